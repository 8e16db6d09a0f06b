package sqlite;

/** A query without bound arguments. */
public final class SimpleQuery {
    public final String sql;

    public SimpleQuery(String sql) {
        this.sql = sql;
    }
}
