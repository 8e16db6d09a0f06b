/*
 * Builds one ListenerRegistry at class load, wiring in a Handler, two empty lists and a
 * TypedHolder that points back at the registry.
 */
package app.audio;

import android.os.Handler;

import app.adapter.TypedHolder;
import app.web.ListenerRegistry;

import java.util.ArrayList;

public abstract class SharedBus {
    public static volatile ListenerRegistry sharedConfig;

    static {
        ListenerRegistry registry = new ListenerRegistry();
        registry.handler = new Handler();
        registry.listeners = new ArrayList<>();
        registry.pendingListeners = new ArrayList<>();
        registry.typedHolder = new TypedHolder(registry);
        // Assigned last, so threads reading the volatile field see the registry fully wired.
        sharedConfig = registry;
    }
}
