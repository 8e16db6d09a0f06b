// Stand-in for chatkit's ImageLoader: the app loads each image or avatar into its view.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
