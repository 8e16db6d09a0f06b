// Stand-in for the Facebook SDK's CallbackManagerImpl: request code to callback (callbacks holds them);
// RequestCodeOffset gives the request codes of the SDK's activities.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;

public class CallbackManagerImpl implements CallbackManager {
    public final HashMap<Integer, Callback> callbacks = new HashMap<>();

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    public enum RequestCodeOffset {
        Login(0),
        Share(1);

        private static final int SDK_REQUEST_CODE_BASE = 0xface;
        private final int offset;

        RequestCodeOffset(int offset) {
            this.offset = offset;
        }

        public int toRequestCode() {
            return SDK_REQUEST_CODE_BASE + offset;
        }
    }
}
