/*
 * Sync kinds with numeric ids: UPDATEALL is 1 and DBTOSRV is 2.
 */
package app.ui;

public enum SyncType {
    
    UPDATEALL(1),
    DBTOSRV(2);
    
    public final int id;
    
    SyncType(int id) {
        this.id = id;
    }
}
