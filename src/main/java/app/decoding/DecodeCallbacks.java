package app.decoding;

import android.graphics.Bitmap;

import java.io.IOException;

import app.pool.BitmapPool;

/** Steps of decoding an image from a stream. */
public interface DecodeCallbacks {
    /** Called once the stream's header was read, before the bitmap is decoded. */
    void markFilled();

    /** Called with the decoded bitmap; throws if reading the stream failed. */
    void deliverBitmap(Bitmap bitmap, BitmapPool pool) throws IOException;
}
