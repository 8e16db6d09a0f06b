package com.cyrotia.model;

/**
 * Where a file to transfer stands.
 */
public enum FileStatus {
    CREATED, UPLOADED, DOWNLOADED
}
