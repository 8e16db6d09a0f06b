package receiver;

import android.os.IInterface;

/**
 * The remote receiver service, seen through its binder.
 */
public interface ReceiverService extends IInterface {
}
