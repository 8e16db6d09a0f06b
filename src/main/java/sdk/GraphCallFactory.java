package sdk;

import android.os.Bundle;

public final class GraphCallFactory {
    private GraphCallFactory() {
    }

    /** A POST request to graphPath with the given parameters (the token and callback are unused). */
    public static GraphCall newRequest(Object accessToken, String graphPath, Bundle parameters, Object callback) {
        return new GraphCall(graphPath, parameters);
    }
}
