// Stand-in for the Facebook SDK's CallbackManager (renamed s3.m_2): hands activity results on to the registered callbacks.
package s3;

import android.content.Intent;

public interface m_2 {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
