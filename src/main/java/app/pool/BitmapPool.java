package app.pool;

import android.graphics.Bitmap;

import java.util.ArrayDeque;

/** Keeps unused bitmaps for reuse, up to a byte budget; bitmaps past it are recycled. */
public final class BitmapPool {
    private final ArrayDeque<Bitmap> bitmaps = new ArrayDeque<>();
    private final long maxBytes;
    private long bytes;

    public BitmapPool(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    public synchronized void put(Bitmap bitmap) {
        if (bitmap.isRecycled() || !bitmap.isMutable() || bytes + bitmap.getAllocationByteCount() > maxBytes) {
            bitmap.recycle();
            return;
        }
        bitmaps.push(bitmap);
        bytes += bitmap.getAllocationByteCount();
    }
}
