package workers;

/**
 * Holds the registry whose tokens are stopped when their work ends.
 */
public final class TokenHolder2 {
    public final Object registry;

    public TokenHolder2(Object registry) {
        this.registry = registry;
    }
}
