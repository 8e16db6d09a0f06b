/*
 * Holds WorkManager's prefixed log tag and the journal, shared-memory and write-ahead-log suffixes
 * of SQLite side files.
 */
package app.work;

import androidx.work.Logger;

public abstract class DatabasePathHelper {
    public static final String TAG;
    public static final String[] DB_SUFFIXES;

    static {
        String tagWithPrefix = Logger.tagWithPrefix("WrkDbPathHelper");
        TAG = tagWithPrefix;
        DB_SUFFIXES = new String[] {"-journal", "-shm", "-wal"};
    }
}
