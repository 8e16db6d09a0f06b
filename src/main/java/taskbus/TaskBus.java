package taskbus;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The process-wide set of objects that receive task results through their @OnEvent methods.
 */
public final class TaskBus {
    public static final TaskBus instance = new TaskBus();

    public final Set<Object> subscribers = new CopyOnWriteArraySet<>();

    public void register(Object subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }
}
