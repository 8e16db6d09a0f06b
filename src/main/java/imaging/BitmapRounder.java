/*
 * Draws bitmaps into new square ARGB_8888 bitmaps masked to a circle, optionally padded and with a
 * soft drop shadow, and works out byte and disk-cache sizes for the image cache. The three public
 * round methods differ only in the flags they pass to round. round paints the mask oval into an
 * offscreen layer and then draws the source with SRC_IN, so only pixels inside the oval remain.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.StatFs;

import java.io.File;

/**
 * Bitmap helpers: round crops for image views and the sizes the image cache works with.
 */
public final class BitmapRounder {
    private static final long MIN_DISK_CACHE = 5L * 1024 * 1024;
    private static final long MAX_DISK_CACHE = 50L * 1024 * 1024;

    private BitmapRounder() {
    }

    public static int getByteCount(Bitmap bitmap) {
        // getAllocationByteCount counts the whole buffer, which can exceed the pixel bytes when a
        // bitmap reuses a larger allocation.
        int size = bitmap.getAllocationByteCount();
        if (size < 0) {
            throw new IllegalStateException("Negative size: " + bitmap);
        }
        return size;
    }

    /**
     * Two percent of the space of the folder's volume, kept between 5 MB and 50 MB.
     */
    public static long diskCacheSize(File dir) {
        long size = MIN_DISK_CACHE;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Dividing by 50 gives two percent. A 64 GB volume yields about 1.28 GB, later capped
            // to 50 MB. If StatFs rejects the path, the 5 MB starting value stays.
            size = statFs.getBlockCountLong() * statFs.getBlockSizeLong() / 50;
        } catch (IllegalArgumentException ignored) {
        }
        // Clamps into the range: a 100 MB volume gives 2 MB, which is raised to 5 MB.
        return Math.max(Math.min(size, MAX_DISK_CACHE), MIN_DISK_CACHE);
    }

    /**
     * The whole flag scaled into a circle of the given diameter.
     */
    public static Bitmap roundFlagBitmap(Bitmap bitmap, int dim) {
        return round(bitmap, dim, false, false, false);
    }

    /**
     * edgeCut crops the source to its centred square first; usePadding leaves a tenth of the
     * diameter free around the picture.
     */
    public static Bitmap roundBitmap(Bitmap bitmap, int dim, boolean edgeCut, boolean usePadding) {
        return round(bitmap, dim, edgeCut, usePadding, false);
    }

    public static Bitmap roundBitmapWithShadow(Bitmap bitmap, int dim, boolean edgeCut, boolean usePadding) {
        return round(bitmap, dim, edgeCut, usePadding, true);
    }

    private static Bitmap round(Bitmap bitmap, int dim, boolean edgeCut, boolean usePadding, boolean shadow) {
        Bitmap output = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // For dim 100 with padding and shadow, inset is 10 and shadowWidth about 3.33, so the
        // picture spans about 13.3 to 86.7.
        float inset = usePadding ? dim / 10f : 0f;
        float shadowWidth = shadow ? Math.max(dim / 30f, 1f) : 0f;
        RectF target = new RectF(inset + shadowWidth, inset + shadowWidth, dim - inset - shadowWidth, dim - inset - shadowWidth);
        if (shadow) {
            paint.setColor(Color.argb(80, 0, 0, 0));
            // The shadow oval shares the picture's top edge but is wider by shadowWidth on each
            // side and reaches 1.5 shadowWidth lower, so it shows at the sides and below, not
            // above.
            canvas.drawOval(new RectF(inset, inset + shadowWidth, dim - inset, dim - inset + shadowWidth / 2), paint);
        }
        // The offscreen layer keeps SRC_IN from masking against the shadow already drawn;
        // restoreToCount composites the finished circle back over it.
        int saved = canvas.saveLayer(0, 0, dim, dim, null);
        paint.setColor(Color.BLACK);
        canvas.drawOval(target, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect source;
        if (edgeCut) {
            // With edgeCut, a 200x100 source uses its centred 100x100 square, with left 50 and top
            // 0.
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            int left = (bitmap.getWidth() - side) / 2;
            int top = (bitmap.getHeight() - side) / 2;
            source = new Rect(left, top, left + side, top + side);
        } else {
            // Without edgeCut the whole source is scaled into the circle, so a non-square image is
            // squashed.
            source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        canvas.drawBitmap(bitmap, source, target, paint);
        canvas.restoreToCount(saved);
        return output;
    }
}
