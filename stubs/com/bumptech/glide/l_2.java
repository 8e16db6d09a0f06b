// Stand-in for Glide's RequestManager under its renamed name (com.bumptech.glide.l_2): hands on to the served RequestManager.
package com.bumptech.glide;

public class l_2 {
    public final RequestManager requestManager;
    /** The manager's lifecycle: d() (re)attaches the manager to it. */
    public final LifecycleRef c = new LifecycleRef();

    public l_2(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    /** as(resourceClass). */
    public k_2 i(Class<?> resourceClass) {
        return new k_2(requestManager.as(resourceClass));
    }

    /** asBitmap(). */
    public k_2 j() {
        return new k_2(requestManager.asBitmap());
    }

    /** load(string) as a drawable. */
    public k_2 m(String model) {
        k_2 request = new k_2(requestManager.asDrawable());
        request.P = model;
        request.R = true;
        return request;
    }

    public static final class LifecycleRef {
        /** Attaching a manager to its lifecycle lets its requests run. */
        public void d(l_2 manager) {
            manager.requestManager.resumeRequests();
        }
    }
}
