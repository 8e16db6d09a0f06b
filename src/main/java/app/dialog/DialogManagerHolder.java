package app.dialog;

/**
 * The single shared DialogManager. Its fields always hold the views and lists of the last dialog
 * it built.
 */
public abstract class DialogManagerHolder {
    public static final DialogManager manager;

    static {
        DialogManager dialogManager = new DialogManager();
        manager = dialogManager;
    }
}
