package resources;

import android.os.Handler;
import android.os.Message;

/** Recycles the PooledResource carried by message 1 on the handler's thread. */
public final class RecycleCallback implements Handler.Callback {

    @Override
    public boolean handleMessage(Message message) {
        if (message.what != 1) {
            return false;
        }
        ((PooledResource) message.obj).recycle();
        return true;
    }
}
