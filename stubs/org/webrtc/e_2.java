// Stand-in for a renamed WebRTC helper (org.webrtc.e_2): b() is the app's one shared root EglBase.
package org.webrtc;

public final class e_2 {
    private static EglBase root;

    private e_2() {
    }

    public static synchronized EglBase b() {
        if (root == null) {
            root = EglBase.create();
        }
        return root;
    }
}
