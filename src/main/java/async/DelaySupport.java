package async;

/** Marks a dispatcher that can run work after a delay itself. */
public interface DelaySupport {
}
