package db;

import java.util.Set;

/**
 * Told which of its tables changed.
 */
public interface TableObserver {
    void onInvalidated(Set<String> tables);
}
