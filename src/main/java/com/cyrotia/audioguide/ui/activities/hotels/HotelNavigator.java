package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import app.guide.PoiItem;
import app.util2.MiscUtils;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/** Leaves a screen for a place, a link or a poi. */
public final class HotelNavigator {
    private HotelNavigator() {
    }

    /** Starts route guidance in a maps app to "lat,lng" or to a place name. */
    public static void navigate(Activity activity, String target) {
        if (target == null || target.trim().isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Uri.encode(target.trim())));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(target.trim()))));
            } catch (ActivityNotFoundException e2) {
                AGActionBarActivity.showToast(activity.getString(R.string.object_not_found));
            }
        }
    }

    /** Opens a link (web, phone or mail) in the app that handles it. */
    public static void open(Context context, String value) {
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, MiscUtils.parseUriWithDefaultScheme(value.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AGActionBarActivity.showToast(context.getString(R.string.object_not_found));
        }
    }

    /** Opens the screen of the poi with that id in the current destination. */
    public static void openPoi(AGActionBarActivity activity, String poiId) {
        PoiItem item = poiId == null ? null : AppData.getInstance().getDestinationPoiById(poiId);
        if (item == null) {
            AGActionBarActivity.showToast(activity.getString(R.string.object_not_found));
            return;
        }
        AppData.getInstance().setPoiIdFromLink(poiId);
        activity.openPoi(item);
    }

    /** The numbers from from (inclusive) to to (exclusive). */
    public static IntRange until(int from, int to) {
        return RangesKt.until(from, to);
    }
}
