package tg.mob.datatools;

import android.os.Handler;

import com.cyrotia.mtg.model.misc.WebResp;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A batch of data requests and how their answers are read. Each step of the batch is reported to
 * the handler as a message whose what is the batch's request type, arg1 the ResultCode's ordinal
 * and obj the request concerned.
 */
public abstract class ResponseParser {

    /**
     * The requests of a batch.
     */
    public static class Requests extends ArrayList<DataRequest> {
        public void append(DataRequest request) {
            add(request);
        }
    }

    public volatile ResultCode status = ResultCode.NEW;
    public HttpMethod method = HttpMethod.POST;
    public String contentType;
    public String token;

    private final int requestType;
    private final Handler handler;
    private final Requests requests = new Requests();

    protected ResponseParser(int requestType, Handler handler) {
        this.requestType = requestType;
        this.handler = handler;
    }

    /**
     * Reads the answer to the request into it; false when it could not be read.
     */
    public abstract boolean parse(DataRequest request, InputStream is);

    public Requests getRequests() {
        return requests;
    }

    public String getContentType() {
        return contentType;
    }

    public String getAuthToken() {
        return token;
    }

    public void processResponse(DataRequest request, InputStream is) throws IOException {
        if (!parse(request, is)) {
            throw new IOException("The answer to " + request.url + " could not be read");
        }
    }

    public void notifyResult(ResultCode code, DataRequest request) {
        updateStatus(code, request);
    }

    public void deliverResult(ResultCode code, DataRequest request) {
        updateStatus(code, request);
    }

    /**
     * Records the step and reports it. A finished request's response is the server's answer, or,
     * for a local load, an answer holding the request's data box.
     */
    public void updateStatus(ResultCode code, DataRequest request) {
        status = code;
        if (request != null && request.response == null && (code == ResultCode.OKPART || code == ResultCode.OKLOCAL)) {
            if (request.webResp != null) {
                request.response = request.webResp;
            } else if (request.dataBox != null) {
                request.response = new WebResp();
                request.response.put("dataBox", request.dataBox);
            }
        }
        if (handler != null && code != ResultCode.START) {
            handler.sendMessage(handler.obtainMessage(requestType, code.ordinal(), 0, request));
        }
    }
}
