package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;

/**
 * Reads an image from a rewindable source: its type and orientation from the header, then the
 * bitmap itself.
 */
public interface DelayedLoginArg {
    Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException;

    ImageHeaderParser.ImageType readImageType() throws IOException;

    int readImageOrientation() throws IOException;

    /** Called once the header is read, so the buffer stops growing for later marks. */
    void resetBufferLimit();
}
