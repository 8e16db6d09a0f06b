package environment;

/** Told when an activity of the app resumes or pauses. */
public interface AppStateObserver {
    void onResume();

    void onPause();
}
