package markers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.guide.PoiItem;

/**
 * Marker images drawn in code for POIs that have no picture of their own.
 */
public class BitmapRounder {

    private static final int EAT_DRINK_COLOR = Color.rgb(230, 81, 0);

    /**
     * Whether the POI brings its own marker icon (a tag picture).
     */
    public static boolean hasPicture(PoiItem poiItem) {
        String tagPic = poiItem.poi.getTagPic();
        return tagPic != null && !tagPic.isEmpty();
    }

    /**
     * A round marker in the eat and drink colour, larger and with a white ring when selected; with
     * shadow set, a soft dark rim is drawn under it.
     */
    public static Drawable createMarkerDrawable(Context ctx, PoiItem poiItem, boolean selected, boolean shadow) {
        float density = ctx.getResources().getDisplayMetrics().density;
        int size = Math.round((selected ? 40 : 28) * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float center = size / 2f;
        float radius = center - 2 * density;
        if (shadow) {
            paint.setColor(Color.argb(90, 0, 0, 0));
            canvas.drawCircle(center, center + density, radius, paint);
        }
        if (selected) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(center, center, radius, paint);
            radius -= 3 * density;
        }
        paint.setColor(EAT_DRINK_COLOR);
        canvas.drawCircle(center, center, radius, paint);
        return new BitmapDrawable(ctx.getResources(), bitmap);
    }

    /**
     * Whether the POI brings its own marker icon (a tag picture).
     */
    public static boolean isCustomMarker(PoiItem poiItem) {
        return hasPicture(poiItem);
    }

    /**
     * The eat and drink marker; see createMarkerDrawable.
     */
    public static Drawable createEatDrinkMarker(Context ctx, PoiItem poiItem, boolean selected, boolean shadow) {
        return createMarkerDrawable(ctx, poiItem, selected, shadow);
    }
}
