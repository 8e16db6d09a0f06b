// Stand-in for lifecycle's LiveData under its renamed name (androidx.lifecycle.b0_2): a is the lock, f the value
// posted but not yet delivered (k while none), i() sets the value on the main thread.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

public class b0_2 extends MutableLiveData<Object> {
    public static final Object k = new Object();
    public final Object a = new Object();
    public volatile Object f = k;

    /** setValue. */
    public void i(Object value) {
        setValue(value);
    }

    /** postValue: the newest value wins; it is delivered by androidx.activity.i_2 case 6. */
    public void j(Object value) {
        boolean post;
        synchronized (a) {
            post = f == k;
            f = value;
        }
        if (post) {
            new Handler(Looper.getMainLooper()).post(new androidx.activity.i_2(this, 6));
        }
    }
}
