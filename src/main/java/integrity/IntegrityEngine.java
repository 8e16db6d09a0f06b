package integrity;

/**
 * Runs the event SDK's on-device models. The models are downloaded by the social SDK, which is
 * not part of this app, so no model is ever present and there is no prediction.
 */
public final class IntegrityEngine {
    private IntegrityEngine() {
    }

    /** One result per text, or null when the model is not available. */
    public static String[] predict(IntegrityMethod method, float[][] dense, String[] texts) {
        return null;
    }
}
