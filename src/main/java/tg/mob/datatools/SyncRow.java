package tg.mob.datatools;

/**
 * A row of the sync table: an object group (and its id), the stamp it was last synced at, and
 * the group's own object (destination, business or user) when stored.
 */
public class SyncRow {

    public String group;
    public String oid;
    public long stamp;
    public Object data;
}
