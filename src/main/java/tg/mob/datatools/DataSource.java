package tg.mob.datatools;

/**
 * Where requested data comes from: the local store, the server, or the local store first and
 * then the server.
 */
public enum DataSource {
    LOCAL, REMOTE, LOC_REM
}
