/*
 * Serves several roles of a location-driven navigator from one base, with the two untyped fields
 * holding different objects per constructor. updateLocation takes a new fix and asks the
 * controller's route state for the POIs that apply to it. It diffs that set against the POIs held
 * in the controller's observers, applies the removals and additions, and posts a DataLoadedEvent.
 * registerReceiver and unregisterReceiver pair up around the event handler's context, with
 * subclasses supplying the filter. Most methods cast target or payload to what their constructor
 * stored, so calling them on an instance built by another constructor can throw.
 */
package app.clicks;

import app.events.DataLoadedEvent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;

import androidx.appcompat.widget.j4_2;

import com.cyrotia.mtg.model.mobile.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.util.DiffResult;
import app.util.RouteStore;
import events.ConnectionEvent;
import events.PoiChangeEvent;
import events.RouteMode;
import app.geometry.Circle;
import app.geometry.Shape;
import app.adapter.EventBus;
import app.adapter.NavigationEngine;
import app.adapter.RouteState;
import app.guide.LatLngPoint;
import app.guide.PoiItem;
import resource.ResourceLoader;
import source.DataSource;
import source.ServiceLocator;
import source.SourceFactory;
import geo.index.PoiSpatialTree;
import app.util2.MiscUtils;

public abstract class LocationReceiverBase implements SourceFactory {

    // Context, navigation engine or registered receiver, depending on the constructor used
    public Object target;
    // Resource class, event handler or last location, depending on the constructor used
    public Object payload;

    /**
     * Data-source role: createSource later reads target as the Context and payload as the resource
     * Class.
     */
    public LocationReceiverBase(Context context, Class resourceClass) {
        this.target = context;
        this.payload = resourceClass;
    }

    /**
     * Receiver role: target starts null, and payload is the handler whose context registers the
     * receiver.
     */
    public LocationReceiverBase(PlayerEventHandler playerEventHandler) {
        this.payload = playerEventHandler;
    }

    /**
     * Navigator role: getController and updateLocation read the engine back from target.
     */
    public LocationReceiverBase(NavigationEngine navigationEngine) {
        this.target = navigationEngine;
    }

    public static void post(ConnectionEvent connectionEvent) {
        EventBus.getInstance().dispatch(connectionEvent);
    }

    public void updateLocation(Location location) {
        location.toString();
        // From here on payload holds the last fix, which the search below reads back.
        this.payload = location;
        // The removed and added lists are created here so the loops below can append to them.
        DiffResult event = new DiffResult(14);
        event.added = new ArrayList<>();
        event.removed = new ArrayList<>();

        NavigationEngine player = this.getController();
        // The old POI set is read before any change so the diff compares against the previous
        // state.
        List<PoiItem> beforeLoad = player.observers.current().a();
        RouteState pni = player.routeState;
        Location placemark = (Location) this.payload;
        double start = player.searchRadius;
        double maxDistance = player.maxDistance;
        List<PoiItem> pois;
        // A zero or negative maxDistance uses only the radius search; a positive one takes pois
        // from area containment in the spatial index instead.
        if (maxDistance <= 0.0) {
            pois = pni.findNearbyPois(placemark, start);
        } else {
            List<PoiItem> pnis = pni.findNearbyPois(placemark, start);
            MiscUtils.joinObjects(pnis);

            PoiSpatialTree index = pni.index;
            // With no index the new set is empty, so every stored POI lands in removed below.
            if (index == null) {
                pois = new ArrayList<>();
            } else {
                // Circle takes longitude first, the reverse of the LatLng built below.
                Circle range = new Circle(placemark.getLongitude(), placemark.getLatitude(), maxDistance);
                ArrayList<PoiItem> objects = index.findNearby(range);

                // Only items with at least one area shape can match the containment test.
                ArrayList<PoiItem> pnit = new ArrayList<>();
                int count = objects.size();
                for (int i = 0; i < count; i++) {
                    PoiItem item = objects.get(i);
                    List<Shape> areaList = item.areaList;
                    if (areaList == null || areaList.isEmpty()) {
                        item.toString();
                    } else {
                        pnit.add(item);
                    }
                }

                LatLngPoint coordinate = new LatLngPoint();
                coordinate.location = new LatLng(placemark.getLatitude(), placemark.getLongitude());
                // The set drops items the index returned more than once, so the result order
                // follows hashing, not distance.
                HashSet<PoiItem> seen = new HashSet<>();
                int modCount = pnit.size();
                for (int i = 0; i < modCount; i++) {
                    PoiItem item2 = pnit.get(i);
                    item2.toString();
                    placemark.toString();
                    if (seen.contains(item2)) {
                        continue;
                    }
                    List<Shape> areaList = item2.areaList;
                    if (areaList == null || areaList.isEmpty()) {
                        continue;
                    }
                    int size = areaList.size();
                    // One containing shape is enough to accept the item.
                    for (int j = 0; j < size; j++) {
                        Shape shape = areaList.get(j);
                        if (shape.contains(coordinate)) {
                            seen.add(item2);
                            break;
                        }
                    }
                }
                seen.size();
                pois = new ArrayList<>(seen);
            }
        }

        MiscUtils.joinObjects(beforeLoad);
        MiscUtils.joinObjects(pois);

        int idx;
        PoiItem item3;
        // Remove POIs stored before but not present now
        for (idx = 0; idx < beforeLoad.size(); idx += 1) {
            item3 = beforeLoad.get(idx);
            if (!pois.contains(item3)) {
                ((List) event.removed).add(item3);
            }
        }

        RouteStore route = player.observers;
        List<PoiItem> deleted = (List) event.removed;
        // Removals run while holding the store's monitor.
        synchronized (route) {
            java.util.Iterator<PoiItem> it = deleted.iterator();
            while (it.hasNext()) {
                route.remove(it.next());
            }
        }

        // Insert pois listed now but not before
        for (idx = 0; idx < pois.size(); idx += 1) {
            item3 = pois.get(idx);
            if (!beforeLoad.contains(item3)) {
                player.observers.add(item3);
                ((List) event.added).add(item3);
            }
        }
        // This snapshot is taken after the store changed, so it reflects the new set.
        j4_2 current = this.getController().observers.current();
        List added = (List) event.added;
        // The listeners of DataLoadedEvent (player, audio cues, map, route screen) get the POIs
        // that came into range and the snapshot that decides which are announced.
        post(new DataLoadedEvent(added, current));
    }

    /** Roles that keep state to bring up to date override this; the navigators have none. */
    public void refresh() {
    }

    @Override
    public final DataSource createSource(ServiceLocator serviceLocator) {
        return new ResourceLoader(
                (Context) this.target,
                serviceLocator.build(File.class, (Class) this.payload),
                serviceLocator.build(Uri.class, (Class) this.payload),
                (Class) this.payload);
    }

    /**
     * The getClass call throws on a null owner before the engine is changed.
     */
    public final void attachOwner(LocationReceiverBase owner) {
        owner.getClass();
        this.getController().activeEngine = owner;
    }

    public NavigationEngine getController() {
        return (NavigationEngine) this.target;
    }

    /**
     * Subclasses may override this default route mode.
     */
    public RouteMode getMode() {
        return RouteMode.route;
    }

    /**
     * unregisterReceiver runs first and leaves target null, so each registration creates a fresh
     * LocationBroadcastReceiver; a null or empty filter registers nothing.
     */
    public final void registerReceiver() {
        BroadcastReceiver receiver;
        this.unregisterReceiver();
        IntentFilter filter = this.createIntentFilter();
        if (filter != null && filter.countActions() != 0) {
            if ((receiver = (BroadcastReceiver) this.target) == null) {
                receiver = new LocationBroadcastReceiver(this, 0);
            }
            this.target = receiver;
            ((PlayerEventHandler) this.payload).context
                    .registerReceiver((BroadcastReceiver) this.target, filter);
        }
    }

    public final void unregisterReceiver() {
        BroadcastReceiver receiver;
        // Android throws IllegalArgumentException for a receiver that is not registered; it is
        // ignored, and target is cleared either way.
        if ((receiver = (BroadcastReceiver) this.target) != null) {
            try {
                ((PlayerEventHandler) this.payload).context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
            this.target = null;
        }
    }

    /** The broadcasts a receiving role listens to; null for the navigators, which register none. */
    public IntentFilter createIntentFilter() {
        return null;
    }

    /** The request code of a receiving role's pending intent; the navigators use none. */
    public int getRequestCode() {
        return 0;
    }
}
