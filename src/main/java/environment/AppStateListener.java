package environment;

/** Told when the app comes to the foreground (its first activity starts) and leaves it (its last one stops). */
public interface AppStateListener {
    void onStart();

    void onStop();
}
