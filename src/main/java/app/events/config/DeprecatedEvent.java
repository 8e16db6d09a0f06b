package app.events.config;

import java.util.List;

/**
 * An analytics event whose listed parameters are no longer sent.
 */
public final class DeprecatedEvent {
    public String eventName;
    public List deprecatedParams;
}
