/*
 * Builds round photo markers for the map in the background. For each point of interest without a
 * cached photo, it picks an image name, loads its thumb variant, crops it to a circle and draws it
 * over a scaled marker icon. The result is cached in AppData. Afterwards a TaskEvent is passed to
 * the shared mediaHelper.
 */
package app.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import app.guide.PoiItem;

import app.log.Logger2;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;

public final class MapMarkerThumbsTask extends AsyncTask<Void, Void, Void> {

    // Crops the bitmap to a centred square of the given size and masks it to a circle
    public static Bitmap makeCircleBitmap(Bitmap bitmap, int pixels) {
        Bitmap output;
        // A bitmap already at the target size skips cropping and scaling.
        if (bitmap.getWidth() != pixels || bitmap.getHeight() != pixels) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Crops only when at least one side reaches the target; a bitmap smaller than the
            // target on both sides is only scaled, so a non-square one is stretched.
            if (pixels <= width || pixels <= height) {
                // A tall bitmap is cut to a width-by-width square from its vertical centre,
                // otherwise to a height-by-height square from its horizontal centre. Example:
                // 200x300 with target 100 crops at y 150 - 100 = 50 to 200x200. A 300x200 bitmap
                // crops at x 50 instead.
                bitmap = pixels > width || (pixels <= height && height > width)
                        ? Bitmap.createBitmap(bitmap, 0, (height / 2) - (width / 2), width, width)
                        : Bitmap.createBitmap(bitmap, (width / 2) - (height / 2), 0, height, height);
            }
            // filter false scales by nearest neighbour.
            bitmap = Bitmap.createScaledBitmap(bitmap, pixels, pixels, false);
        }
        output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // Clears to fully transparent, so pixels outside the circle stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.parseColor("#BAB399"));
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                bitmap.getWidth() / 2, paint);
        // SRC_IN keeps photo pixels only where the circle was drawn; the circle's colour never
        // shows, only its coverage matters.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    @Override
    public final Void doInBackground(Void[] voids) {
        try {
            AppDataContainer cache = AppData.getInstance().getContainer();
            if (cache != null) {
                Context context = AGApplication.context;
                int markerSize = (int) context.getResources().getDimension(R.dimen.map_marker_size);
                int markerBorder = (int) context.getResources().getDimension(R.dimen.map_marker_border);
                Drawable markerIcon = context.getResources().getDrawable(R.drawable.ic_marker);
                for (PoiItem poi : cache.destinationDAO.getAGPOIs()) {
                    // Points that already have a cached photo are skipped, so reruns only fill in
                    // the missing ones.
                    if (AppData.getInstance().getPhotoFromCache(poi) == null) {
                        String src = poi.getImageUrl();
                        // Without an image URL, the first photo URL is used, if there is one.
                        if (src == null) {
                            ArrayList photoUrls = poi.getPhotoUrls();
                            if (photoUrls.size() > 0) src = (String) photoUrls.get(0);
                        }
                        if (src != null) {
                            // Prefers swapping "tablet" for "thumb"; "mobile" is swapped only when
                            // "tablet" is absent, and every occurrence is replaced.
                            if (src.contains("tablet")) src = src.replace("tablet", "thumb");
                            else if (src.contains("mobile")) src = src.replace("mobile", "thumb");
                            Bitmap rawPhoto = ResourceProvider.getInstance().getBitmapResourceByNameFromMedia(src);
                            if (rawPhoto != null) {
                                Bitmap markerIconBitmap = ((BitmapDrawable) markerIcon).getBitmap();
                                // Example: border 4 and size 40 give 4 * 2 * 1.9 + 40 = 55.2,
                                // truncated to 55. An icon of 100x120 then scales to height 55 *
                                // 120 / 100 = 66.
                                int newWidth = (int) (markerBorder * 2 * 1.9f + markerSize);
                                int newHeight = newWidth * markerIconBitmap.getHeight() / markerIconBitmap.getWidth();
                                Bitmap scaledMarker = Bitmap.createScaledBitmap(markerIconBitmap, newWidth, newHeight, false);
                                Bitmap circlePhoto = makeCircleBitmap(rawPhoto, markerSize);
                                scaledMarker.setDensity(circlePhoto.getDensity());
                                Bitmap result = Bitmap.createBitmap(scaledMarker.getWidth(), scaledMarker.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(result);
                                Paint paint = new Paint();
                                canvas.drawBitmap(scaledMarker, 0.0f, 0.0f, paint);
                                // The photo is inset by the border on both axes from the marker's
                                // top-left corner.
                                canvas.drawBitmap(circlePhoto, (float) markerBorder, (float) markerBorder, paint);
                                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), result);
                                AppData.getInstance().putPhotoToCache(poi, drawable);
                            }
                        }
                    }
                }
                return null;
            }
        } catch (Exception e) {
            // One failure ends the whole loop; markers cached before it remain.
            Logger2.logErrorWithCause("TaskLoadPointThumbsForMap", "Exception!!! ", e);
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void nxt) {
        MediaHelpers.mediaHelper.c(new TaskEvent(""));
    }

    @Override
    public final void onPreExecute() {
    }

    @Override
    public final void onProgressUpdate(Void[] values) {
    }
}
