// Stand-in for Picasso's Action under its renamed name (com.squareup.picasso.l_2): one request to show an image in a
// view; a is the loader, b the request, h its key.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class l_2 {
    public final w_2 a;
    public final z_2 b;
    public final String h;
    private final WeakReference<ImageView> target;

    public l_2(w_2 picasso, z_2 request, ImageView target) {
        this.a = picasso;
        this.b = request;
        this.h = request.key();
        this.target = new WeakReference<>(target);
    }

    public void complete(Bitmap bitmap) {
        ImageView view = target.get();
        if (view != null && bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
