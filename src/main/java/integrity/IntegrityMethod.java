package integrity;

/**
 * The on-device models the event SDK can run.
 */
public enum IntegrityMethod {
    MTML_INTEGRITY_DETECT,
    MTML_APP_EVENT_PREDICTION
}
