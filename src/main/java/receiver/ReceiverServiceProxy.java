/*
 * Adapts a raw IBinder to ReceiverService by returning it from asBinder.
 */
package receiver;

import android.os.IBinder;

public final class ReceiverServiceProxy implements ReceiverService {
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
