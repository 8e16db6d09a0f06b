package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;

/**
 * An image that can be inspected before decoding: its type, its orientation index, and the
 * bitmap itself.
 */
public interface BitmapSource {
    Bitmap decodeBitmap(BitmapFactory.Options options);

    int findIndex() throws IOException;

    ImageHeaderParser.ImageType getImageType() throws IOException;
}
