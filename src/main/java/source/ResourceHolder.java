package source;

/**
 * Data that can be read again from its start: reset2 rewinds and returns it, release2 frees it.
 */
public interface ResourceHolder {
    Object reset2();

    void release2();
}
