package app.data;

import java.util.Arrays;

/**
 * Which tables are observed (a count per table id); androidx.activity.d_2 kind 6 resets it when
 * the database closes.
 */
public final class TableChangeTracker {
    public final Object lock = new Object();
    public boolean initialized;
    public final ObservedTables observedTables;

    public TableChangeTracker(int tableCount) {
        observedTables = new ObservedTables(tableCount);
    }

    public static final class ObservedTables {
        public final long[] observerCounts;

        ObservedTables(int tableCount) {
            observerCounts = new long[tableCount];
        }

        public void reset() {
            synchronized (this) {
                Arrays.fill(observerCounts, 0L);
            }
        }
    }
}
