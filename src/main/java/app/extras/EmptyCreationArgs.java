package app.extras;

/**
 * The default when the caller gives no creation extras.
 */
public final class EmptyCreationArgs extends CreationArgs {
    public static final EmptyCreationArgs INSTANCE = new EmptyCreationArgs();

    private EmptyCreationArgs() {
    }
}
