/*
 * Wraps a compiled statement; executeUpdateDelete runs it and returns the number of rows an UPDATE
 * or DELETE changed.
 */
package sqlite;

import android.database.sqlite.SQLiteStatement;

public final class SqlStatement {
    public final SQLiteStatement statement;

    public SqlStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }
}
