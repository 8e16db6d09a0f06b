package suggestions;

import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * Reports each click on a view as a suggested event of its screen, through the view's
 * accessibility events, so the view's own click listener stays as it is.
 */
public final class ViewListenerInstaller {
    private ViewListenerInstaller() {
    }

    public static void attach(View view, View rootView, String screenName) {
        if (!(view.getAccessibilityDelegate() instanceof Reporter)) {
            view.setAccessibilityDelegate(new Reporter(ViewTraversal.getTextOfView(view), screenName));
        }
    }

    private static final class Reporter extends View.AccessibilityDelegate {
        private final String text;
        private final String screenName;

        Reporter(String text, String screenName) {
            this.text = text;
            this.screenName = screenName;
        }

        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                Log.d("SuggestedEvents", "Click on \"" + text + "\" in " + screenName);
            }
            super.sendAccessibilityEvent(host, eventType);
        }
    }
}
