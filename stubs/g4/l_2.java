// Stand-in for the Facebook SDK's CallbackManagerImpl (renamed g4.l_2): request code to callback; a holds them.
package g4;

import android.content.Intent;

import java.util.HashMap;

public class l_2 implements s3.m_2 {
    public final HashMap<Integer, p4.j_2> a = new HashMap<>();

    /** onActivityResult. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        p4.j_2 callback = a.get(requestCode);
        return callback != null && callback.a(resultCode, data);
    }
}
