/*
 * Reacts to a connection event after map data has loaded by passing the list returned by list.a()
 * to AdsManager.matchMarketAds. The event must be a DataLoadedEvent, or the cast throws
 * ClassCastException.
 */
package app.ui;

import androidx.appcompat.widget.j4_2;

import com.cyrotia.audioguide.ui.activities.FastMapActivity;

import app.ads.AdsManager;
import events.ConnectionEvent;
import events.ConnectionEventListener;
import app.events.DataLoadedEvent;

import java.util.ArrayList;

public final class MapDataListener implements ConnectionEventListener {
    public final FastMapActivity activity;
    public final j4_2 list;

    public MapDataListener(FastMapActivity activity, j4_2 list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onEvent(ConnectionEvent connectionEvent) {
        DataLoadedEvent dataLoadedEvent = (DataLoadedEvent) connectionEvent;
        final ArrayList item = list.a();
        AdsManager.getInstance().matchMarketAds(item);
    }
    
}
