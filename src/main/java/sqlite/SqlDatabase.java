/*
 * Thin pass-through over one SQLiteDatabase. beginTransaction, setTransactionSuccessful and
 * endTransaction must be called in that order. endTransaction commits only when
 * setTransactionSuccessful ran before it, and otherwise rolls the transaction back.
 */
package sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * Writable database handle with the transaction calls the invalidation tracker uses.
 */
public final class SqlDatabase {
    public final SQLiteDatabase db;

    public SqlDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public SqlStatement compileStatement(String sql) {
        // Each call compiles a new statement and wraps it in a fresh SqlStatement.
        return new SqlStatement(db.compileStatement(sql));
    }
}
