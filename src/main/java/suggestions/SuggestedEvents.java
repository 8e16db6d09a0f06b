package suggestions;

import java.util.HashSet;

/** Names of the suggested events the server enabled. */
public final class SuggestedEvents {
    public static final HashSet<String> enabledEvents = new HashSet<>();

    private SuggestedEvents() {
    }
}
