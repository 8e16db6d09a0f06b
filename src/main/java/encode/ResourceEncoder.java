package encode;

import java.io.File;

/**
 * Writes data to a file; false when the write failed.
 */
public interface ResourceEncoder {
    boolean writeStreamToFile(Object data, File file, EncodeOptions options);
}
