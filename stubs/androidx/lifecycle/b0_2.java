// Stand-in for lifecycle's LiveData under its renamed name (androidx.lifecycle.b0_2): mDataLock is the lock,
// mPendingData the value posted but not yet delivered (NOT_SET while none), i() sets the value on the main thread.
package androidx.lifecycle;

public class b0_2 extends MutableLiveData<Object> {
    public static final Object NOT_SET = new Object();
    public final Object mDataLock = new Object();
    public volatile Object mPendingData = NOT_SET;

    /** setValue. */
    public void i(Object value) {
        setValue(value);
    }
}
