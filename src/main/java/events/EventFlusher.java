/*
 * Sends the batched app events to the graph service's activities endpoint, one request per token
 * key, holding the batch's lock for the whole pass so EventBatch.add waits until the flush ends.
 * Keys whose events fail to become JSON are skipped and kept. Keys whose call returns no JSON
 * object are kept for a later flush.
 */
package events;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import sdk.GraphCall;
import sdk.GraphCallFactory;
import sdk.TokenTrackerRegistry;

public final class EventFlusher {
    private EventFlusher() {
    }

    /** Sends each token's events to the graph service; events the service took are dropped. */
    public static void flush(EventBatch batch) {
        synchronized (batch) {
            // Iterates over a copy of the keys because entries are removed inside the loop, and
            // removing while iterating the live key set would throw
            // ConcurrentModificationException.
            for (TokenKey key : new ArrayList<>(batch.events.keySet())) {
                JSONArray events = new JSONArray();
                try {
                    for (EventItem item : batch.events.get(key)) {
                        // _logTime is in whole seconds, so 1500 ms becomes 1.
                        events.put(new JSONObject().put("_eventName", item.name).put("_logTime", item.timeMillis / 1000).put("params", item.parametersJson));
                    }
                } catch (JSONException e) {
                    continue;
                }
                Bundle parameters = new Bundle();
                parameters.putString("custom_events", events.toString());
                GraphCall call = GraphCallFactory.newRequest(null, TokenTrackerRegistry.getApplicationId() + "/activities", parameters, null);
                if (call.execute().jsonObject != null) {
                    batch.events.remove(key);
                }
            }
        }
    }
}
