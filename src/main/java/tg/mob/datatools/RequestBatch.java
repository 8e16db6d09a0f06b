package tg.mob.datatools;

import android.os.Handler;

/**
 * Sync requests being put together; each request's payload is its ObjRq. DataManager.send turns
 * the batch into a sync exchange with the server.
 */
public class RequestBatch {

    final Handler handler;
    final int requestType;
    private final ResponseParser.Requests requests = new ResponseParser.Requests();

    public RequestBatch(Handler handler, int requestType) {
        this.handler = handler;
        this.requestType = requestType;
    }

    public ResponseParser.Requests getRequests() {
        return requests;
    }
}
