/*
 * Background worker that runs one of three jobs chosen by taskType and reports back on the UI
 * thread. Type 0 searches addresses for a FastMapActivity, keeps the one hit inside the
 * destination map nearest its centre, stores it in the static FastMapActivity.searchedAddresses
 * and posts a UiTaskRunner. Type 2 writes a user comment's image as a JPEG into the MediaStore and
 * opens a share chooser. Any other type loads an ImageResource through a MediaTask and posts the
 * drawable to an Activity via ChatTaskRunnable.
 */
package app.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import app.guide.PoiItem;
import app.image.ImageResource;
import app.log.Logger2;
import app.media.MediaTask;
import app.util.GeoUtils;
import app.util2.MiscUtils;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.places.Address;
import com.cyrotia.audioguide.data.places.AddressContainer;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatTaskRunnable;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoInformationActivity;
import com.cyrotia.audioguide.ui.activities.hotels.SlideShowCommentActivity;
import com.cyrotia.audioguide.ui.activities.hotels.SlideShowUiRunnable;
import com.cyrotia.mtg.model.mobile.BoundingBox;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.MapArea;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import com.vontobelcoaching.guide.R;

import java.util.Objects;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class TaskThread extends Thread {

    /**
     * These fields are untyped and cast per taskType: for 0 a FastMapActivity and two Strings, for
     * 2 a SlideShowCommentActivity and a String comment id, otherwise a MediaTask, an
     * ImageResource and an Activity.
     */
    public final Object target;
    public final int taskType;
    public final Object payload;
    public final Object extra;

    /**
     * General constructor; extra is typed as KeyEvent.Callback, which Activity implements, so the
     * default job can cast it to Activity.
     */
    public TaskThread(int taskType, KeyEvent.Callback extra, Object target, Object payload) {
        super();
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Address search constructor: fixes taskType 0 and names the thread; location is the first
     * request sent as is, address the free text used in the fallback search.
     */
    public TaskThread(FastMapActivity activity, String name, String location, String address) {
        super(name);
        this.taskType = 0;
        this.target = activity;
        this.payload = location;
        this.extra = address;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                try {
                    try {
                        List<Address> addresses;
                        // Starting best distance, so a candidate whose distance is not below 1e7
                        // is never chosen.
                        double LEAST_DISTANCE = 1e7;
                        MapArea area;
                        BoundingBox destBox = null;

                        ResponseHolder<AddressContainer> response = HttpRequestHelper.sendHttpRequestFoAddresses((String) payload);
                        List<MapArea> listOfArea = AppData.getInstance().getDestination().getMaps();
                        // Without a first map area there is no bounding box to filter by, so the
                        // search ends with searchedAddresses unchanged; the finally block still
                        // posts the UI update.
                        if (listOfArea != null && listOfArea.size() > 0 && listOfArea.get(0) != null) {
                            area = listOfArea.get(0);
                            destBox = area.getBoundingBox();
                            addresses = response.getResponse().getList();
                            if (addresses.size() > 0) {
                                Address desAddress;
                                LatLng latLng = new LatLng(listOfArea.get(0).getCenterLat(), listOfArea.get(0).getCenterLng());
                                double rumanian = LEAST_DISTANCE;
                                int rnd = -1;
                                // keep only the result inside the map bounds that is nearest to the map centre
                                for (int i = 0; i < addresses.size(); i++) {
                                    desAddress = addresses.get(i);
                                    // Bounds are strict, so a point exactly on an edge is dropped:
                                    // with west 8 and east 9, lon 8.5 passes but lon 9.0 fails;
                                    // entries without a display name are skipped as well.
                                    if (desAddress.getLon() < destBox.getEast() && desAddress.getLon() > destBox.getWest() && desAddress.getLat() < destBox.getNorth() && desAddress.getLat() > destBox.getSouth() && desAddress.getDisplay_name() != null) {
                                        // The y values are latitude in radians times 6371008.8,
                                        // the mean Earth radius in metres, which gives a north to
                                        // south distance; x comes from GeoUtils.projectX.
                                        double osm_a = GeoUtils.projectX(latLng.getLat(), latLng.getLng());
                                        double osm_b = GeoUtils.planarDistance(osm_a,
                                                Math.toRadians(latLng.getLat()) * 6371008.8,
                                                GeoUtils.projectX(desAddress.getLat(), desAddress.getLon()),
                                                Math.toRadians(desAddress.getLat()) * 6371008.8);
                                        // Strict less-than keeps the earlier index on ties; rnd
                                        // stays -1 when nothing passes the filter.
                                        if (osm_b < rumanian) {
                                            rumanian = osm_b;
                                            rnd = i;
                                        }
                                    }
                                }

                                List<Address> destList = new ArrayList<Address>();
                                if (rnd >= 0) {
                                    destList.add(addresses.get(rnd));
                                }

                                // A match stores a one-element list and clears addressNotFound;
                                // with no match in bounds the static list becomes null and the
                                // flag is left as it was.
                                if (destList.isEmpty()) {
                                    FastMapActivity.searchedAddresses = null;
                                } else {
                                    FastMapActivity.searchedAddresses = destList;
                                    ((FastMapActivity) target).addressNotFound = false;
                                }

                                // A non-empty first result returns here even if none fell inside
                                // the box, so the fallback search runs only when the first search
                                // returned no addresses at all.
                                return;
                            }
                        } else {
                            return;
                        }
                        // nothing found: search again together with the destination's country
                        String name = "";
                        // A failure while reading the country name is swallowed, so the fallback
                        // query is then just a space followed by extra.
                        try {
                            name = AppData.getInstance().getContainer().destinationInfoDoc.countryNameEn;
                        } catch (Exception e) {
                        }
                        // The query text is URL-encoded as UTF-8 and capped at 50 JSON results;
                        // destBox is still the box taken from the first area before the first
                        // filter.
                        response = HttpRequestHelper.sendHttpRequestFoAddresses("https://nominatim.openstreetmap.org/search.php?q=" + URLEncoder.encode(name + " " + (String) extra, "UTF-8") + "&limit=" + 50 + "&format=json");
                        if (listOfArea != null && listOfArea.size() > 0 && listOfArea.get(0) != null) {
                            addresses = response.getResponse().getList();
                            if (addresses.size() > 0) {
                                LatLng latLng = new LatLng(listOfArea.get(0).getCenterLat(), listOfArea.get(0).getCenterLng());
                                double rumanian = LEAST_DISTANCE;
                                int rnd = -1;
                                for (int i = 0; i < addresses.size(); i++) {
                                    Address desAddress = addresses.get(i);
                                    if (desAddress.getLon() < destBox.getEast() && desAddress.getLon() > destBox.getWest() && desAddress.getLat() < destBox.getNorth() && desAddress.getLat() > destBox.getSouth() && desAddress.getDisplay_name() != null) {
                                        double osm_a = GeoUtils.projectX(latLng.getLat(), latLng.getLng());
                                        double osm_b = GeoUtils.planarDistance(osm_a,
                                                Math.toRadians(latLng.getLat()) * 6371008.8,
                                                GeoUtils.projectX(desAddress.getLat(), desAddress.getLon()),
                                                Math.toRadians(desAddress.getLat()) * 6371008.8);
                                        if (osm_b < rumanian) {
                                            rumanian = osm_b;
                                            rnd = i;
                                        }
                                    }
                                }
                                List<Address> destList = new ArrayList<Address>();
                                if (rnd >= 0) {
                                    destList.add(addresses.get(rnd));
                                }
                                if (destList.isEmpty()) {
                                    FastMapActivity.searchedAddresses = null;
                                } else {
                                    FastMapActivity.searchedAddresses = destList;
                                    ((FastMapActivity) target).addressNotFound = false;
                                }
                                return;
                            }
                        }
                        // Reached when the fallback search also returns no addresses.
                        FastMapActivity.searchedAddresses = null;
                    } catch (Exception e) {
                        // Any exception is logged and clears searchedAddresses.
                        Logger2.logErrorWithCause("FastMapActivity", "Exception!!!", e);
                        FastMapActivity.searchedAddresses = null;
                    }
                } finally {
                    // This runs on every path, whether match, early return or exception, so the
                    // map always gets UiTaskRunner with argument 1 on its UI thread.
                    UiTaskRunner runner = new UiTaskRunner(this, 1);
                    ((FastMapActivity) target).runOnUiThread(runner);
                }
                return;
            }
            case 2: {
                OutputStream outstream = null;
                try {
                    String comment_id = (String) payload;
                    // requireNonNull turns a missing comment into a NullPointerException that the
                    // catch below handles.
                    PoiItem poiItem = UserDb.getCommentAsAGPoiById(comment_id);
                    Bitmap bitmap = HotelInfoInformationActivity.drawableToBitmap(AppData.getInstance().getDrawableForUserComments(Objects.requireNonNull(poiItem), true));
                    ContentValues values = new ContentValues();
                    // The random suffix gives each saved image its own title; the JPEG is then
                    // written at quality 100 into a new external MediaStore entry.
                    values.put(MediaStore.Images.Media.TITLE, "shared_image_" + MiscUtils.randomString());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    Uri uri = ((SlideShowCommentActivity) target).getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    outstream = ((SlideShowCommentActivity) target).getContentResolver().openOutputStream(uri);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstream);

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, ((SlideShowCommentActivity) target).getString(R.string.share_image_title));
                    // The app picked in the chooser needs this read grant to open the MediaStore
                    // uri.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ((SlideShowCommentActivity) target).startActivity(Intent.createChooser(shareIntent, ((SlideShowCommentActivity) target).getString(R.string.share_with_others)));
                } catch (Exception e) {
                    // On failure SlideShowUiRunnable 0 is posted and the finally block then posts
                    // 1 too, so the UI sees 0 followed by 1; on success only 1 arrives.
                    Logger2.logErrorWithCause("SlideShowCommentActivity", "Exception!!!", e);
                    ((SlideShowCommentActivity) target).runOnUiThread(new SlideShowUiRunnable(this, 0));
                } finally {
                    // The stream is still null if insert or open failed before assignment; an
                    // IOException from close is ignored.
                    if (outstream != null) {
                        try {
                            outstream.close();
                        } catch (IOException ioe) {
                        }
                    }
                    ((SlideShowCommentActivity) target).runOnUiThread(new SlideShowUiRunnable(this, 1));
                }
                return;
            }
            default: {
                try {
                    // Errors here are only logged; unlike the other job types, no UI callback is
                    // posted on failure.
                    Drawable drawable = MediaTask.loadDrawable((MediaTask) target, (ImageResource) payload);
                    ((Activity) extra).runOnUiThread(new ChatTaskRunnable(10, this, drawable));
                } catch (Exception e) {
                    Logger2.logErrorWithCause("ImgDowInThread", "Exception!!!", e);
                }
                return;
            }
        }
    }
}
