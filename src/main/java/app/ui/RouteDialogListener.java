package app.ui;

import app.state.UiState;

/**
 * The state of an operation that ended with an error.
 */
public final class RouteDialogListener implements UiState {
    public final Throwable error;

    public RouteDialogListener(Throwable error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "FAILURE (" + error.getMessage() + ")";
    }
}
