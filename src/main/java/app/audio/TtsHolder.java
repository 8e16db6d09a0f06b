/*
 * Creates the single TtsHelper eagerly on first class load.
 */
package app.audio;

public abstract class TtsHolder {

    public static volatile TtsHelper instance;

    static {
        TtsHelper helper = new TtsHelper();
        instance = helper;
    }

}
