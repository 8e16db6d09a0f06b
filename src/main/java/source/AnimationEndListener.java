package source;

/**
 * Told to free what it holds once the work it served has ended.
 */
public interface AnimationEndListener {
    void cleanup();
}
