package workers;

/**
 * Holds the registry whose tokens are stopped when their work ends.
 */
public final class TokenRegistryHolder {
    public final Object registry;

    public TokenRegistryHolder(Object registry) {
        this.registry = registry;
    }
}
