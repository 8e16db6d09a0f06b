package clicks;

/** When a search field was last typed in; 0 lets the next keystroke start a quick search. */
public final class ClickTracker {
    public long lastTime;
}
