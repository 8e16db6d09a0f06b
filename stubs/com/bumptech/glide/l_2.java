// Stand-in for Glide's RequestManager under its renamed name (com.bumptech.glide.l_2): hands on to the served RequestManager.
package com.bumptech.glide;

public class l_2 {
    public final RequestManager requestManager;
    /** The manager's lifecycle: addListener() (re)attaches the manager to it. */
    public final LifecycleRef lifecycle = new LifecycleRef();

    public l_2(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    /** as(resourceClass). */
    public k_2 as(Class<?> resourceClass) {
        return new k_2(requestManager.as(resourceClass));
    }

    /** asBitmap(). */
    public k_2 asBitmap() {
        return new k_2(requestManager.asBitmap());
    }

    public static final class LifecycleRef {
        /** Attaching a manager to its lifecycle lets its requests run. */
        public void addListener(l_2 manager) {
            manager.requestManager.resumeRequests();
        }
    }
}
