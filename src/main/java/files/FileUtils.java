package files;

import java.io.File;

/**
 * File system helpers of the chat's media cache.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Creates the folder and any missing parents; returns whether the folder exists afterwards. */
    public static boolean createDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
