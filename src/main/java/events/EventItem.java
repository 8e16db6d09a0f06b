package events;

/**
 * One app event: its name, when it happened and its parameters as JSON text.
 */
public final class EventItem {
    public final String name;
    public final long timeMillis;
    public final String parametersJson;

    public EventItem(String name, long timeMillis, String parametersJson) {
        this.name = name;
        this.timeMillis = timeMillis;
        this.parametersJson = parametersJson;
    }
}
