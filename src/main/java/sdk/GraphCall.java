package sdk;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the social-login SDK's graph request: this build has no graph service, so a call
 * answers with no JSON, which its callers read as "feature off".
 */
public final class GraphCall {
    public static final String TAG = "GraphCall";
    public final String graphPath;
    public Bundle parameters;

    public GraphCall(String graphPath, Bundle parameters) {
        this.graphPath = graphPath;
        this.parameters = parameters;
    }

    public Response execute() {
        Log.d(TAG, "No graph service for " + graphPath);
        return new Response(null);
    }

    public static final class Response {
        public final JSONObject jsonObject;

        public Response(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }
    }
}
