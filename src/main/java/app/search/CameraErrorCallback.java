package app.search;

import java.io.File;

/**
 * Told when QuickSearchTask has downloaded its file.
 */
public interface CameraErrorCallback {
    void onFileDownloaded(File file);
}
