package camera;

import android.net.Uri;

import source.InputSource;

/** Opens a content URI as an input source. */
public interface CameraPictureCallback {
    InputSource openInput(Uri uri);
}
