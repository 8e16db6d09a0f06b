/*
 * Process-wide event hub that keeps a list of listeners for each event class and delivers each
 * dispatched event to the list for its exact runtime class. It also owns the current navigation
 * engine. As an OnLocationCallback it receives location fixes and passes them to whichever engine
 * initFullEngine or initBasicEngine set up last, doing nothing until one of them has run. The app
 * start and stop callbacks attach and detach the optional listener field for ActionEvent. A
 * JourneyListener registered at creation resets the status field when a map update arrives.
 */
package app.adapter;

import android.content.SharedPreferences;
import android.location.Location;

import app.events.ActionEvent;
import events.ConnectionEvent;
import events.ConnectionEventListener;
import app.events.MapUpdateEvent;
import app.events.PlaybackEvent;
import app.location.LocationTracker;
import app.location.OnLocationCallback;
import app.prefs.AppPreferences;
import app.log.Logger2;

import environment.AppStateListener;
import environment.AppStateObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import navigation.RouteNavigator;
import navigation.ModeApproachNavigator;
import navigation.StepNavigator;
import navigation.FastNavigator;
import navigation.NavigationState;

public final class EventBus implements AppStateListener, AppStateObserver, OnLocationCallback {
    /**
     * Maps an event Class to a mutable List of ConnectionEventListener; addListener creates each
     * list on first use, and a list stays in the map even after it is emptied.
     */
    public HashMap listenersByEvent;
    public NavigationEngine engine;
    public NavigationStatus status;
    /**
     * Optional listener that onStart registers and onStop unregisters for ActionEvent; while it is
     * null, both callbacks do nothing.
     */
    public ConnectionEventListener listener;
    /**
     * Declared volatile so the double-checked locking in getInstance makes the fully built bus
     * visible to other threads.
     */
    public static volatile EventBus instance;

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    EventBus eventBus = new EventBus();
                    // Status starts as FINISH_REACHED; initFullEngine sets INPROGRESS, and a
                    // MapUpdateEvent sets it back through the JourneyListener of type 0.
                    eventBus.status = NavigationStatus.FINISH_REACHED;
                    eventBus.listenersByEvent = new HashMap();
                    eventBus.addListener(MapUpdateEvent.class, new JourneyListener(eventBus, 0));
                    eventBus.addListener(PlaybackEvent.class, new JourneyListener(eventBus, 1));
                    // The bus joins the location tracker before the instance is published, so
                    // fixes can arrive while engine is still null; onLocation ignores them until
                    // an engine exists.
                    LocationTracker.instance.addListener(eventBus);
                    instance = eventBus;
                }
            }
        }
        return instance;
    }

    @Override
    public final void onStop() {
        // Reads the field once so that the null check and the removal use the same listener.
        ConnectionEventListener listener = this.listener;
        if (listener != null) {
            removeListener(ActionEvent.class, listener);
        }
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onStart() {
        ConnectionEventListener listener = this.listener;
        if (listener != null) {
            addListener(ActionEvent.class, listener);
        }
    }

    /**
     * Appends the listener to the list for the given event class, creating the list on first use.
     * A listener already present (by equals) is not added again, so repeated onStart calls don't
     * duplicate delivery.
     */
    public final void addListener(Class listenerClass, ConnectionEventListener listener) {
        HashMap hashMap = listenersByEvent;
        List list = (List) hashMap.get(listenerClass);
        if (list == null) {
            list = new ArrayList();
            hashMap.put(listenerClass, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public final void dispatch(ConnectionEvent connectionEvent) {
        // Lookup uses the event's exact runtime class, so listeners registered for a superclass or
        // interface of that class are not called.
        List list = (List) listenersByEvent.get(connectionEvent.getClass());
        if (list != null) {
            for (ConnectionEventListener eventListener : (List<ConnectionEventListener>) list) {
                // Each call is wrapped so that an exception from one listener is logged and
                // delivery goes on to the next. Listeners must not change this list during
                // delivery, because the ArrayList iterator would then throw outside this catch.
                try {
                    eventListener.onEvent(connectionEvent);
                } catch (Exception e) {
                    Logger2.logErrorWithCause("RouteController", "call listener error: " + (eventListener != null ? eventListener.getClass().getName() : " listener is null!!!"), e);
                }
            }
        }
    }

    /**
     * Removes one occurrence by equals; an unknown class or listener is ignored, and the emptied
     * list stays in the map.
     */
    public final void removeListener(Class listenerClass, ConnectionEventListener listener) {
        List list = (List) listenersByEvent.get(listenerClass);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Builds an ExtendedNavigationEngine with one navigator per state and reads four distance
     * settings from shared preferences, with defaults 5, 30, 30 and 30. It then marks the journey
     * INPROGRESS and starts in startState. Replacing the engine field sends all later location
     * fixes to this engine.
     */
    public final void initFullEngine() {
        ExtendedNavigationEngine extendedEngine = new ExtendedNavigationEngine(this);
        extendedEngine.timerState = new NavigationState(14);
        extendedEngine.startState = new RouteNavigator(extendedEngine, 3);
        extendedEngine.trackingState = new RouteNavigator(extendedEngine, 5);
        extendedEngine.routingState = new RouteNavigator(extendedEngine, 1);
        extendedEngine.turnState = new ModeApproachNavigator(extendedEngine, 0);
        extendedEngine.arrivalState = new ModeApproachNavigator(extendedEngine, 1);
        extendedEngine.deviationState = new RouteNavigator(extendedEngine, 0);
        extendedEngine.recalcState = new StepNavigator(extendedEngine);
        extendedEngine.segmentState = new RouteNavigator(extendedEngine, 2);
        extendedEngine.stopState = new RouteNavigator(extendedEngine, 4);
        extendedEngine.finishState = new FastNavigator(extendedEngine);
        // Preferences store these settings as ints, which are widened to double; the keys must
        // match the stored preference names exactly as written.
        extendedEngine.thresholdDistance = (double) ((SharedPreferences) AppPreferences.sInstance.source).getInt("engine_treshold_distance", 5);
        extendedEngine.endpointRadius = (double) ((SharedPreferences) AppPreferences.sInstance.source).getInt("engine_segment_endpoint_radius", 30);
        extendedEngine.turnNotificationDistance = (double) ((SharedPreferences) AppPreferences.sInstance.source).getInt("engine_turn_notification_distance", 30);
        extendedEngine.stopNotificationDistance = (double) ((SharedPreferences) AppPreferences.sInstance.source).getInt("engine_route_stop_notification_distance", 30);
        extendedEngine.speed = 2.7777777777777777d;
        this.engine = extendedEngine;
        this.status = NavigationStatus.INPROGRESS;
        // During the base constructor, the overridden getEngine returned finishState while it was
        // still null. activeEngine only becomes usable here, after every state exists.
        extendedEngine.activeEngine = extendedEngine.startState;
    }

    /**
     * Sets up a plain NavigationEngine whose active receiver is its FreeNavigator; status is left
     * as it was.
     */
    public final void initBasicEngine() {
        NavigationEngine navigationEngine = new NavigationEngine(this);
        this.engine = navigationEngine;
        navigationEngine.activeEngine = navigationEngine.getEngine();
    }

    /**
     * Forwards each fix to the current engine; the boolean argument is not used.
     */
    @Override
    public final void onLocation(Location location, boolean z) {
        NavigationEngine navigationEngine = this.engine;
        if (navigationEngine != null) {
            navigationEngine.updateLocation(location);
        }
    }
}
