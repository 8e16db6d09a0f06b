/*
 * Binder base for ReceiverService, with a static adapter from an IBinder.
 */
package receiver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class ReceiverServiceStub extends Binder implements ReceiverService {
    public static ReceiverService asInterface(IBinder iBinder) {
        // When the binder lives in the same process and its local interface is a ReceiverService,
        // that object is returned directly. Otherwise the binder is wrapped in a new
        // ReceiverServiceProxy.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");
        if (queryLocalInterface != null && (queryLocalInterface instanceof ReceiverService)) {
            return (ReceiverService) queryLocalInterface;
        }
        ReceiverServiceProxy receiverServiceProxy = new ReceiverServiceProxy();
        receiverServiceProxy.binder = iBinder;
        return receiverServiceProxy;
    }
}
