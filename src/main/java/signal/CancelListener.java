package signal;

/** Told when a running animation is to be cancelled. */
public interface CancelListener {
    void cancelAnimation();
}
