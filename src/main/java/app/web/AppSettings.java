package app.web;

/**
 * Settings of the app as the platform reports them; eventConfigJson holds the event filter rules.
 */
public final class AppSettings {
    public final String eventConfigJson;

    public AppSettings(String eventConfigJson) {
        this.eventConfigJson = eventConfigJson;
    }
}
