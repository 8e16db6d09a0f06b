/*
 * Fills a marker list shown by a PoiAdapter with AdCampaign entries. onPreExecute clears the list,
 * doInBackground runs populateMarkers, and onProgressUpdate appends each entry and notifies the
 * adapter on the UI thread. The caller sets the fields first: filteredNodes must be non-null, and
 * nameParts needs at least two elements when a placeholder is built.
 */
package app.tasks;

import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdCampaign;

import app.hotel.adapters.PoiAdapter;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.mtg.model.mobile.LatLng;

import environment.NetworkUtils;

import java.util.List;

public final class MapNodeLoadTask extends AsyncTask<Void, AdCampaign, String> {
    public boolean showAll;
    public List markers;
    public PoiAdapter adapter;
    public String filterKey;
    public List allNodes;
    public List filteredNodes;
    public String[] nameParts;

    /**
     * Publishes filteredNodes first, skipping nulls. If that list is empty and showAll is set, it
     * publishes a placeholder titled from nameParts[1] in upper case. Entries of allNodes not
     * already in filteredNodes follow, but only when showAll is false. Example: filtered [A], all
     * [A, B], showAll false publishes A then B.
     */
    public final void populateMarkers() {
        List preferred = this.filteredNodes;
        boolean hasPreferred = !preferred.isEmpty();
        boolean showFallback = this.showAll;
        if (hasPreferred) {
            for (AdCampaign nd : (List<AdCampaign>) preferred) {
                if (nd != null) {
                    publishProgress(new AdCampaign[]{nd});
                }
            }
        } else if (showFallback) {
            String title = nameParts[1].toUpperCase();
            AdCampaign placeholder = new AdCampaign();
            placeholder.title = title;
            placeholder.priority = 1;
            publishProgress(new AdCampaign[]{placeholder});
        }
        List all = this.allNodes;
        if (all != null) {
            for (AdCampaign nd : (List<AdCampaign>) all) {
                if (!preferred.contains(nd) && !showFallback) {
                    publishProgress(new AdCampaign[]{nd});
                }
            }
        }
    }

    @Override
    public final String doInBackground(Void[] voids) {
        if (this.filterKey != null && !this.filterKey.isEmpty()
                && AppData.getInstance().getMapOfNodeFilters() != null) {
            AppData.getInstance().getMapOfNodeFilters().get(this.filterKey);
        }
        AppData.getInstance().getLastUserLocation();
        LatLng userLatLng = NetworkUtils.instance.getLastLatLng();
        AppData.getInstance().getRandomToken();
        if (userLatLng != null
                && this.filterKey != null && !this.filterKey.isEmpty()
                && AppData.getInstance().getMapOfNodeFilters() != null) {
            AppData.getInstance().getMapOfNodeFilters().get(this.filterKey);
        }
        // Results reach the list only through publishProgress, so the list is changed only on the
        // UI thread.
        populateMarkers();
        return "";
    }

    @Override
    public final void onPostExecute(String result) {
        // The result is always the empty string.
        MediaHelpers.mediaHelper.c(new TaskEvent(result));
    }

    @Override
    public final void onPreExecute() {
        this.markers.clear();
        RecyclerView.Adapter recyclerAdapter = this.adapter;
        if (recyclerAdapter != null) recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onProgressUpdate(AdCampaign[] updates) {
        AdCampaign placed = updates[0];
        this.markers.add(placed);
        RecyclerView.Adapter recyclerAdapter = this.adapter;
        if (recyclerAdapter != null) {
            // The index of the element just appended.
            recyclerAdapter.notifyItemInserted(this.markers.size() - 1);
        }
    }
}
