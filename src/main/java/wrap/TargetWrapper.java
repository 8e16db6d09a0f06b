package wrap;

/**
 * Wraps the object a request target belongs to.
 */
public final class TargetWrapper {
    public final Object owner;

    public TargetWrapper(Object owner) {
        this.owner = owner;
    }
}
