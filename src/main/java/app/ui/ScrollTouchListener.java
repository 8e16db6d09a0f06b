package app.ui;

import app.state.UiState;

/**
 * The state of an operation that ended successfully.
 */
public final class ScrollTouchListener implements UiState {
    @Override
    public String toString() {
        return "SUCCESS";
    }
}
