package com.cyrotia.audioguide.json;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts either the completely downloaded media files (mode 0) or the partial ones, whose names
 * end with "_" (mode 1).
 */
public class MediaFileNameFilter implements FilenameFilter {

    private final int mode;

    public MediaFileNameFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean accept(File dir, String name) {
        return mode == 0 ? JsonRequestHelper.acceptCompletedFile(dir, name) : JsonRequestHelper.acceptPartialFile(dir, name);
    }
}
