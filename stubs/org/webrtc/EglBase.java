// Stand-in for WebRTC's EglBase: video calls are not rebuilt, so there is no EGL context behind it.
package org.webrtc;

public interface EglBase {
    interface Context {
    }

    static EglBase create() {
        return new EglBase() {
            private final Context context = new Context() {
            };

            @Override
            public Context getEglBaseContext() {
                return context;
            }

            @Override
            public void release() {
            }
        };
    }

    Context getEglBaseContext();

    void release();
}
