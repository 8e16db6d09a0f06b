// Stand-in for Glide's RequestBuilder under its renamed name (com.bumptech.glide.k_2): model is the model (isModelSet
// tells it is set), requestListeners the listeners; the load is handed on to the served RequestBuilder.
package com.bumptech.glide;

import com.bumptech.glide.request.RequestListener;

import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class k_2 {
    private RequestBuilder builder;
    public Object model;
    public List requestListeners;
    public boolean isModelSet;

    public k_2(RequestBuilder<?> builder) {
        this.builder = builder;
    }

    private RequestBuilder prepared() {
        RequestBuilder request = builder;
        if (isModelSet) {
            request = request.load(model);
        }
        if (requestListeners != null) {
            for (Object listener : requestListeners) {
                request = request.addListener((RequestListener) listener);
            }
        }
        return request;
    }

    /** submit(): loads in the background; the listeners get the result. */
    public void submit() {
        prepared().submit();
    }
}
