// Stand-in for Glide's RequestBuilder under its renamed name (com.bumptech.glide.k_2): P is the model (R tells it is
// set), Q the listeners; the load is handed on to the served RequestBuilder.
package com.bumptech.glide;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;

import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class k_2 {
    private RequestBuilder builder;
    public Object P;
    public List Q;
    public boolean R;

    public k_2(RequestBuilder<?> builder) {
        this.builder = builder;
    }

    /** centerCrop(). */
    public k_2 c() {
        builder = (RequestBuilder) builder.centerCrop();
        return this;
    }

    /** placeholder(resourceId). */
    public k_2 j(int resourceId) {
        builder = (RequestBuilder) builder.placeholder(resourceId);
        return this;
    }

    private RequestBuilder prepared() {
        RequestBuilder request = builder;
        if (R) {
            request = request.load(P);
        }
        if (Q != null) {
            for (Object listener : Q) {
                request = request.addListener((RequestListener) listener);
            }
        }
        return request;
    }

    /** into(view): loads the image and shows it in the view. */
    public void v(ImageView view) {
        prepared().into(view);
    }

    /** submit(): loads in the background; the listeners get the result. */
    public void x() {
        prepared().submit();
    }
}
