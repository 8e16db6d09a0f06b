package app.adapter;

/**
 * Two journey states: INPROGRESS after initFullEngine, and FINISH_REACHED at start and after each
 * map update.
 */
public enum NavigationStatus {
    INPROGRESS,
    FINISH_REACHED
}
