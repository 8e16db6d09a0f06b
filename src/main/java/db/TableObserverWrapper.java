package db;

/**
 * A registered observer together with the names of the tables it watches.
 */
public final class TableObserverWrapper {
    public final TableObserver observer;
    public final String[] tableNames;

    public TableObserverWrapper(TableObserver observer, String[] tableNames) {
        this.observer = observer;
        this.tableNames = tableNames;
    }
}
