package com.cyrotia.model;

/**
 * The sync state of a stored object.
 */
public enum SyncStatus {
    New, Synced, Changed, Deleted
}
