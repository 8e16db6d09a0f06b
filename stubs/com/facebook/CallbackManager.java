// Stand-in for the Facebook SDK's CallbackManager: hands activity results on to the registered callbacks.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
