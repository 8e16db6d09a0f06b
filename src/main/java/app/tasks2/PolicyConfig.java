package app.tasks2;

/**
 * How a worker thread runs: with preventNetworkOperations set, any network call on it is fatal.
 */
public final class PolicyConfig {
    public final boolean preventNetworkOperations;

    public PolicyConfig(boolean preventNetworkOperations) {
        this.preventNetworkOperations = preventNetworkOperations;
    }
}
