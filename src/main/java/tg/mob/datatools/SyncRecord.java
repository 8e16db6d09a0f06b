package tg.mob.datatools;

/**
 * A sync table row as the sync parser moves its stamp forward.
 */
public class SyncRecord extends SyncRow {
}
