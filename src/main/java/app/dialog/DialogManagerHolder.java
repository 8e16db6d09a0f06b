package app.dialog;

/**
 * The single shared DialogManager. Its fields always hold the views and lists of the last dialog
 * it built.
 */
public abstract class DialogManagerHolder {
    public static final DialogManager manager;
    // callers read the same manager under these names too
    public static final DialogManager instance;
    public static final DialogManager INSTANCE;

    static {
        DialogManager dialogManager = new DialogManager();
        manager = dialogManager;
        instance = dialogManager;
        INSTANCE = dialogManager;
    }
}
