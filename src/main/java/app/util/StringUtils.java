package app.util;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class StringUtils {
    private StringUtils() {
    }

    /** Text made fit for speech: markup marks dropped, whitespace runs joined, ends trimmed. */
    public static String sanitize(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("[*_#~|<>\\[\\]{}]", " ").replaceAll("\\s+", " ").trim();
    }

    /** A builder holding first followed by separator, for example "A1|". */
    public static StringBuilder startBuilder(String first, String separator) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(separator);
        return builder;
    }

    /** All parts one after the other; a leading StringBuilder is appended to. */
    public static String concat(Object first, Object... rest) {
        StringBuilder builder = first instanceof StringBuilder ? (StringBuilder) first : new StringBuilder(String.valueOf(first));
        for (Object part : rest) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * Width of one of columns pictures side by side across widthPixels, less a margin of
     * marginDp density-independent pixels.
     */
    public static float computeSize(float density, float marginDp, float widthPixels, float columns) {
        return (widthPixels - marginDp * density) / columns;
    }

    public static ImageHeaderParser.ImageType getType(ArrayPool pool, InputStream stream, List<ImageHeaderParser> parsers) throws IOException {
        return ImageHeaderParserUtils.getType(parsers, stream, pool);
    }

    public static int getOrientation(ArrayPool pool, InputStream stream, List<ImageHeaderParser> parsers) throws IOException {
        return ImageHeaderParserUtils.getOrientation(parsers, stream, pool);
    }
}
