// Stand-in for a renamed event-bus class (android.support.v4.media.b_2): delivers each posted event (c or post), on
// the main thread, to the methods of the registered subscribers that are marked @EventSubscriber and take that
// event's type.
package android.support.v4.media;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

public class b_2 {
    private final CopyOnWriteArrayList<Object> subscribers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }

    public void c(Object event) {
        post(event);
    }

    public void post(final Object event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
            return;
        }
        deliver(event);
    }

    private void deliver(Object event) {
        for (Object subscriber : subscribers) {
            for (Method method : subscriber.getClass().getMethods()) {
                if (method.getParameterTypes().length == 1 && method.getParameterTypes()[0].isInstance(event) && isSubscriber(method)) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (Exception e) {
                        Log.e("EventBus", "Could not deliver " + event.getClass().getSimpleName(), e);
                    }
                }
            }
        }
    }

    private static boolean isSubscriber(Method method) {
        for (Annotation annotation : method.getAnnotations()) {
            if (annotation.annotationType().getSimpleName().equals("EventSubscriber")) {
                return true;
            }
        }
        return false;
    }
}
