package com.cyrotia.mtg.codec;

/**
 * What the instruction codecs share: the logger, the HTML cleaner and the direction codes.
 */
public class HtmlInstructionsCodecHelper {

    protected static IDaLogger logger = LoggerObtainer.getLogger();
    protected static IDaHtmlCleaner cleaner = LoggerObtainer.getCleaner();

    /**
     * The direction codes of the compass directions; left and right (48, 32) are not among them.
     */
    private static final int[] SIDES_OF_THE_WORLD = {1, 2, 3, 4, 5, 6, 8, 12};

    /**
     * Whether the direction code names a compass direction rather than a turn.
     */
    public static boolean isSideOfTheWorld(int directionCode) {
        for (int side : SIDES_OF_THE_WORLD) {
            if (side == directionCode) {
                return true;
            }
        }
        return false;
    }
}
