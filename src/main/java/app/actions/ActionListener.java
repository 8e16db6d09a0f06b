package app.actions;

/** Marks a listener of playback actions, told through its target and index. */
public interface ActionListener {
}
