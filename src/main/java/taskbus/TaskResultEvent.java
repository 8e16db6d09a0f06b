package taskbus;

/**
 * The event an asynchronous task posts when it ends; subscribers take it in an @OnEvent method.
 */
public final class TaskResultEvent {
}
