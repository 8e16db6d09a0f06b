package tg.mob.datatools;

/**
 * The state of a batch of data requests: new, started, one request done (OKPART) or failed
 * (ERRPART), or answered from local data (OKLOCAL).
 */
public enum ResultCode {
    NEW, START, OKPART, ERRPART, OKLOCAL
}
