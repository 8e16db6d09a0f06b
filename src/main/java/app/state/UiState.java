package app.state;

/** State of an operation as shown to observers. */
public interface UiState {
    /** The state of an operation that has started and not ended. */
    UiState INITIAL_STATE = new UiState() {
        @Override
        public String toString() {
            return "IN_PROGRESS";
        }
    };
}
