// Stand-in for Picasso's RequestCreator under its renamed name (com.squareup.picasso.a0_2): b() fits the image to the
// view, a() crops it to fill the view, c(view) shows it there (from the memory cache or through the dispatcher).
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class a0_2 {
    private final w_2 picasso;
    private final z_2 request;
    private boolean fit;

    a0_2(w_2 picasso, z_2 request) {
        this.picasso = picasso;
        this.request = request;
    }

    public a0_2 b() {
        fit = true;
        return this;
    }

    public a0_2 a() {
        request.centerCrop = true;
        return this;
    }

    public void c(final ImageView view) {
        if (fit && (view.getWidth() == 0 || view.getHeight() == 0)) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (view.getWidth() > 0 && view.getHeight() > 0) {
                        c(view);
                    } else {
                        fit = false;
                        c(view);
                    }
                }
            });
            return;
        }
        if (fit) {
            request.targetWidth = view.getWidth();
            request.targetHeight = view.getHeight();
        }
        if (request.centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Bitmap cached = picasso.cache.get(request.key());
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        picasso.dispatcher.submit(new l_2(picasso, request, view));
    }
}
