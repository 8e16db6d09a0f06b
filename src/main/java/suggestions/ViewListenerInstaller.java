/*
 * attach takes ViewTraversal.getTextOfView(view) once and stores it, with the screen name, in a
 * Reporter that becomes the view's accessibility delegate, so the logs keep the text as it was
 * when attach ran. Calling attach again on a view that already has a Reporter does nothing, so
 * each click is logged once however often the view is scanned.
 */
package suggestions;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

/**
 * Reports each click on a view as a suggested event of its screen, through the view's
 * accessibility events, so the view's own click listener stays as it is. A delegate the view
 * already has is wrapped: every call is handed on to it.
 */
public final class ViewListenerInstaller {
    private ViewListenerInstaller() {
    }

    public static void attach(View view, View rootView, String screenName) {
        View.AccessibilityDelegate existing = view.getAccessibilityDelegate();
        // This instanceof test keeps Reporters from stacking. Without it, each attach would wrap
        // the previous Reporter, and a single click would be logged once per layer.
        if (!(existing instanceof Reporter)) {
            view.setAccessibilityDelegate(new Reporter(ViewTraversal.getTextOfView(view), screenName, existing));
        }
    }

    private static final class Reporter extends View.AccessibilityDelegate {
        private final String text;
        private final String screenName;
        private final View.AccessibilityDelegate wrapped;

        Reporter(String text, String screenName, View.AccessibilityDelegate wrapped) {
            this.text = text;
            this.screenName = screenName;
            // A missing delegate is replaced by a plain View.AccessibilityDelegate, which does the
            // view's default accessibility work, so forwarding needs no null checks.
            this.wrapped = wrapped != null ? wrapped : new View.AccessibilityDelegate();
        }

        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                // The log line is written before forwarding, so it appears even if the wrapped
                // delegate throws; other event types pass through without being logged.
                Log.d("SuggestedEvents", "Click on \"" + text + "\" in " + screenName);
            }
            // Forwarding keeps whatever the earlier delegate did, including the platform's own
            // event sending when the wrapped delegate is the default one.
            wrapped.sendAccessibilityEvent(host, eventType);
        }

        /**
         * These overrides only forward. Without them, the base class would act for the view on its
         * own and skip the wrapped delegate's behaviour.
         */
        @Override
        public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) { wrapped.sendAccessibilityEventUnchecked(host, event); }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) { return wrapped.dispatchPopulateAccessibilityEvent(host, event); }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) { wrapped.onPopulateAccessibilityEvent(host, event); }

        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) { wrapped.onInitializeAccessibilityEvent(host, event); }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) { wrapped.onInitializeAccessibilityNodeInfo(host, info); }

        @Override
        public void addExtraDataToAccessibilityNodeInfo(View host, AccessibilityNodeInfo info, String extraDataKey, Bundle arguments) { wrapped.addExtraDataToAccessibilityNodeInfo(host, info, extraDataKey, arguments); }

        @Override
        public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) { return wrapped.onRequestSendAccessibilityEvent(host, child, event); }

        @Override
        public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) { return wrapped.getAccessibilityNodeProvider(host); }

        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) { return wrapped.performAccessibilityAction(host, action, args); }
    }
}
