package tg.mob.datatools;

import android.os.Handler;

import com.cyrotia.model.DataBox;
import com.cyrotia.model.ObjBox;
import com.cyrotia.model.ObjGr;
import com.cyrotia.model.ObjRq;
import com.cyrotia.model.data.Rcond;
import com.cyrotia.model.data.Rlist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.adapter.MultiAdapter;
import app.transport.DispatchRunnable;

/**
 * Builds data request batches and runs them: exchanges with the server on the network worker,
 * loads from the local object store on the database worker. Results reach the batch's handler.
 */
public class DataManager {

    /**
     * The server's sync endpoint.
     */
    public static final String SYNC_URL = "https://tours.example/rest/ds/upd";
    /**
     * Kind of the network worker's run (any kind that is not one of its other jobs).
     */
    private static final int HTTP_WORKER = 25;
    /**
     * Kind of the database worker's run (any kind that is not one of its other jobs).
     */
    private static final int DB_WORKER = 4;

    public static MultiAdapter adapter = new MultiAdapter(0);
    private static final ExecutorService network = Executors.newSingleThreadExecutor();
    private static final ExecutorService database = Executors.newSingleThreadExecutor();

    /**
     * A batch of one request to the url with the given body, sent with the user's token.
     */
    public static SyncResponseParser createRequest(Handler handler, String url, HttpMethod method, Object body, int requestType) {
        SyncResponseParser parser = new SyncResponseParser(requestType, handler);
        parser.method = method;
        parser.token = com.cyrotia.audioguide.data.hotels.HotelInfoPreferences.getToken();
        DataRequest request = new DataRequest();
        request.url = url;
        request.setBody(body);
        parser.getRequests().append(request);
        return parser;
    }

    /**
     * A batch of one sync request with the command; its ObjRq (the request's payload) gets the
     * object groups before the batch is sent.
     */
    public static RequestBatch createRequest(Handler handler, ObjRq.CMD cmd, int requestType, Object unused1,
                                             Object unused2, Object unused3, String destinationId, boolean unused4) {
        RequestBatch batch = new RequestBatch(handler, requestType);
        ObjRq objRq = new ObjRq();
        objRq.setCmd(cmd);
        if (destinationId != null) {
            ObjGr group = new ObjGr();
            group.setGroup(ObjGr.GROUP.DST);
            group.setId(destinationId);
            objRq.getGroups().add(group);
        }
        DataRequest request = new DataRequest();
        request.url = SYNC_URL;
        request.payload = objRq;
        batch.getRequests().append(request);
        return batch;
    }

    /**
     * A sync batch for the user's objects and those of the destination and partner (hotel), when
     * given.
     */
    public static SyncResponseParser createSyncRequest(Handler handler, ObjRq.CMD cmd, int requestType, String userId,
                                                       String destinationId, String hotelId, String unused, boolean unused2) {
        ObjRq objRq = new ObjRq();
        objRq.setCmd(cmd);
        ObjGr user = new ObjGr();
        user.setGroup(ObjGr.GROUP.USR);
        user.setId(userId);
        objRq.getGroups().add(user);
        if (destinationId != null) {
            ObjGr destination = new ObjGr();
            destination.setGroup(ObjGr.GROUP.DST);
            destination.setId(destinationId);
            objRq.getGroups().add(destination);
        }
        if (hotelId != null) {
            ObjGr hotel = new ObjGr();
            hotel.setGroup(ObjGr.GROUP.HTL);
            hotel.setId(hotelId);
            objRq.getGroups().add(hotel);
        }
        DataBox box = new DataBox();
        box.setObjRequest(objRq);
        SyncResponseParser parser = createRequest(handler, SYNC_URL, HttpMethod.POST, null, requestType);
        parser.getRequests().get(0).dataBox = box;
        parser.getRequests().get(0).objRequest = objRq;
        return parser;
    }

    /**
     * Runs the batch's exchanges with the server.
     */
    public static void submit(ResponseParser parser) {
        network.execute(new com.squareup.picasso.s_2(HTTP_WORKER, null, parser));
    }

    public static void execute(SyncResponseParser parser) {
        submit(parser);
    }

    /**
     * Sends the batch's requests, each with a data box holding its ObjRq.
     */
    public static void send(RequestBatch batch) {
        SyncResponseParser parser = new SyncResponseParser(batch.requestType, batch.handler);
        parser.token = com.cyrotia.audioguide.data.hotels.HotelInfoPreferences.getToken();
        for (DataRequest request : batch.getRequests()) {
            DataBox box = new DataBox();
            box.setObjRequest((ObjRq) request.payload);
            request.dataBox = box;
            request.objRequest = box.getObjRequest();
            parser.getRequests().append(request);
        }
        submit(parser);
    }

    /**
     * Loads the user's journals of the destination from the local object store; the handler gets
     * them as the request's response.
     */
    public static void load(Handler handler, int requestType, String destinationId) {
        Rcond type = new Rcond();
        type.setName("type");
        type.setType(Rcond.OPERATIONS.eq);
        type.setValues(new ArrayList<>(Arrays.asList("Journal")));
        Rcond destination = new Rcond();
        destination.setName("destinationId");
        destination.setType(Rcond.OPERATIONS.eq);
        destination.setValues(new ArrayList<>(Arrays.asList(String.valueOf(destinationId))));
        Rcond both = new Rcond();
        both.setType(Rcond.OPERATIONS.and);
        both.setConds(new ArrayList<>(Arrays.asList(type, destination)));
        Rlist list = new Rlist();
        list.setFilter(both);
        ObjGr group = new ObjGr();
        group.setGroup(ObjGr.GROUP.USR);
        group.setRlist(list);
        ObjRq objRq = new ObjRq();
        objRq.setCmd(ObjRq.CMD.pull);
        objRq.getGroups().add(group);
        DataBox box = new DataBox();
        box.setObjRequest(objRq);

        SyncResponseParser parser = new SyncResponseParser(requestType, handler);
        DataRequest request = new DataRequest();
        request.dataBox = box;
        parser.getRequests().append(request);
        database.execute(new DispatchRunnable(parser, DB_WORKER));
    }

    public static void requestData(Handler handler, int requestType, String destinationId) {
        load(handler, requestType, destinationId);
    }

    /**
     * The first object of the given class in the box; null if there is none.
     */
    public static <T> T extract(DataBox box, Class<T> cls) {
        if (box == null || box.getObjects() == null) {
            return null;
        }
        for (ObjBox objBox : box.getObjects()) {
            Object object = ObjBox.getObject(objBox);
            if (cls.isInstance(object)) {
                return cls.cast(object);
            }
        }
        return null;
    }
}
