package tools;

import java.util.Locale;

import sdk.TokenTrackerRegistry;

public final class DotsScrollListener {
    private DotsScrollListener() {
    }

    /** The locale the app's resources use, or null before the app has a context. */
    public static Locale getCurrentLocale() {
        try {
            return TokenTrackerRegistry.getContext().getResources().getConfiguration().getLocales().get(0);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
