package tg.mob.datatools;

/**
 * The HTTP methods data requests use.
 */
public enum HttpMethod {
    GET, POST
}
