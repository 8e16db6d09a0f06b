package com.cyrotia.audioguide.data.graphhopper;

import java.io.File;

/**
 * File name helpers for routing graph files.
 */
public final class AndroidHelper {

    private AndroidHelper() {
    }

    /**
     * The last part of a path, without its folders.
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }
}
