package strictmode;

/**
 * A breach of the fragment strict mode policy.
 */
public class StrictModeViolation extends RuntimeException {
    public StrictModeViolation(String message) {
        super(message);
    }
}
