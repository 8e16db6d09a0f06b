package session;

import android.content.Context;

import tools.AttributionInfo;
import tools.AttributionLookup;

public final class SessionRegistry {
    private SessionRegistry() {
    }

    /** The identifiers of this device, or null without a context. */
    public static SessionDescriptor lookup(Context context) {
        if (context == null) {
            return null;
        }
        AttributionInfo info = AttributionLookup.lookup(context);
        return new SessionDescriptor(info == null ? null : info.getAttributionId());
    }
}
