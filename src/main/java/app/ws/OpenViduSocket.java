/*
 * Runs the client side of a JSON-RPC 2.0 signaling session over a TLS WebSocket and connects it to
 * the WebRTC peer connections of one chat call. doInBackground opens the socket and registers this
 * object as its listener. onConnected then starts a ping loop and sends joinRoom. onTextMessage
 * matches each reply id against the ids stored when requests were sent, and handles server
 * notifications by method name. Every request goes through sendJson, whose returned id must be
 * stored for the reply to be recognized. The room holds the local media and a single remote
 * participant.
 */
package app.ws;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import androidx.browser.trusted.n_2;

import websocket.SocketClient;
import websocket.SocketError;
import websocket.SocketClientFactory;
import websocket.PanelStateListener;
import websocket.PageHtmlCallback;
import websocket.SocketState;
import websocket.MessageBody;

import com.cyrotia.audioguide.ui.activities.chat.ChatSessionActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatSessionRunnable;

import app.clicks.DispatchRunnable;

import java.util.concurrent.ConcurrentHashMap;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpTransceiver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

public final class OpenViduSocket extends AsyncTask<ChatSessionActivity, Void, Void> implements PageHtmlCallback {
    public final String url;
    public final ChatSessionActivity activity;
    public final TrustManager[] trustManagers;
    /**
     * Assigned in doInBackground; sendJson needs it, so no request can be sent before the socket
     * exists.
     */
    public SocketClient socketClient;
    /**
     * Set from the joinRoom reply. When it equals "kurento", this client creates the offer for
     * receiving video; otherwise the server sends one.
     */
    public String mediaServerType;
    /**
     * Next request id: sendJson returns its current value and then increments it.
     */
    public final AtomicInteger requestId = new AtomicInteger(0);
    /**
     * The request id fields start at -1, meaning no such request has been sent; onTextMessage
     * compares reply ids against their current values.
     */
    public final AtomicInteger pingRequestId = new AtomicInteger(-1);
    public final AtomicInteger joinRoomRequestId = new AtomicInteger(-1);
    public final AtomicInteger reconnectRequestId = new AtomicInteger(-1);
    public final AtomicInteger publishRequestId = new AtomicInteger(-1);
    /**
     * Maps a prepareReceiveVideoFrom request id to a pair of (remote peer connection id, stream
     * id). pendingReceiveStreams maps a receiveVideoFrom id to the peer's connection id. The keys
     * are boxed Integers, and the int id taken from a reply boxes to an equal Integer when looked
     * up.
     */
    public final ConcurrentHashMap pendingReceiveRequests = new ConcurrentHashMap();
    public final ConcurrentHashMap pendingReceiveStreams = new ConcurrentHashMap();
    public final Set pendingCandidateIds = Collections.newSetFromMap(new ConcurrentHashMap());
    /**
     * Mode passed to SdpObserverAdapter when a server offer is applied; prepareReceiveVideo passes
     * 1 instead.
     */
    public static final int DEFAULT_MODE = 0;
    public final ChatCallManager room;

    public OpenViduSocket(ChatCallManager room, String url, ChatSessionActivity activity)
    {
        this.trustManagers = new TrustManager[]{new app.net.ServerTrustManager(this, 2)};
        this.room = room;
        this.url = url;
        this.activity = activity;
    }

    public static String toWebSocketUrl(String str) {
        try {
            URL url = new URL(str);
            StringBuilder sb = new StringBuilder();
            sb.append("wss://");
            sb.append(url.getHost());
            if (url.getPort() > -1) {
                sb.append(":");
                sb.append(url.getPort());
            }
            sb.append("/openvidu");
            return sb.toString();
        } catch (MalformedURLException e) {
            Log.e("CustomWebSocketListener", "Wrong URL", e);
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The id and metadata keys must be present, or getString throws. Metadata that parses as JSON
     * with a clientData string is reduced to that string, and anything else is kept whole:
     * {"clientData":"guest"} yields guest, while plain text stays as it is. The new holder
     * replaces room.remoteParticipant.
     */
    public final WebRtcHolder parseParticipant(JSONObject jSONObject) throws JSONException {
        String id = jSONObject.getString("id");
        String metadata = "";
        if (jSONObject.getString("metadata") != null) {
            metadata = jSONObject.getString("metadata");
            try {
                String temp = new JSONObject(metadata).getString("clientData");
                if (temp != null) {
                    metadata = temp;
                }
            } catch (JSONException ignore) {
            }
        }
        WebRtcHolder remote = prepareRemotePeer(id, metadata);
        String remoteConnectionId = remote.connectionId;
        ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();
        // Uses one STUN server, TCP candidates, a single bundled transport, continual gathering
        // and ECDSA certificates. Unified Plan is required for the addTransceiver calls below.
        iceServers.add(PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer());
        PeerConnection.RTCConfiguration rtcConfiguration = new PeerConnection.RTCConfiguration(iceServers);
        rtcConfiguration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED;
        rtcConfiguration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfiguration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.NEGOTIATE;
        rtcConfiguration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        rtcConfiguration.keyType = PeerConnection.KeyType.ECDSA;
        rtcConfiguration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        PeerConnection remoteConnection = room.peerFactory.createPeerConnection(rtcConfiguration,
                new RemotePeerObserver(room, remoteConnectionId));
        // the remote peer is only received, never sent to
        RtpTransceiver.RtpTransceiverDirection direction = RtpTransceiver.RtpTransceiverDirection.RECV_ONLY;
        // Both transceivers are receive-only, so this connection takes audio and video from the
        // participant and sends nothing.
        remoteConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                new RtpTransceiver.RtpTransceiverInit(direction));
        remoteConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                new RtpTransceiver.RtpTransceiverInit(direction));
        room.remoteParticipant.peerConnection = remoteConnection;
        return remote;
    }

    /**
     * Stores the holder, with an empty candidate queue, in the room before its PeerConnection
     * exists. It then posts DispatchRunnable to the activity's main looper so that work runs on
     * the UI thread.
     */
    private WebRtcHolder prepareRemotePeer(String str, String str2) {
        WebRtcHolder remote = new WebRtcHolder();
        remote.pendingIceCandidates = new ArrayList();
        remote.connectionId = str;
        remote.participantName = str2;
        room.remoteParticipant = remote;
        final Context appContext = activity;
        final WebRtcHolder finalRemote = remote;
        new Handler(appContext.getMainLooper()).post(new DispatchRunnable(24, appContext, finalRemote));
        return remote;
    }

    public final void onConnected() {
        Log.i("CustomWebSocketListener", "Connected");
        // The single-thread executor sends the first ping at once and each later ping 5 seconds
        // after the previous one ends. sendJson is synchronized, so these pings and joinRoom still
        // get distinct ids.
        new ScheduledThreadPoolExecutor(1).scheduleWithFixedDelay(new ClientTask(this, 0), 0, 5, TimeUnit.SECONDS);
        HashMap map = new HashMap();
        // The name is wrapped as clientData, the same shape that parseParticipant unwraps for
        // remote peers.
        map.put("metadata", "{\"clientData\": \"" + this.room.localMedia.participantName + "\"}");
        map.put("secret", "");
        map.put("session", this.room.sessionId);
        map.put("platform", "Android " + Build.VERSION.SDK_INT);
        final ChatCallManager callManager = this.room;
        map.put("token", callManager.token);
        map.put("sdkVersion", "2.22.0");
        // Storing this id is what lets onTextMessage recognize the join reply and set up the local
        // peer.
        this.joinRoomRequestId.set(this.sendJson("joinRoom", map));
    }

    public final void onDisconnected(PanelStateListener layerState, PanelStateListener code, boolean reason) {
        Log.e("CustomWebSocketListener", "Disconnected " + layerState.getCloseReason() + " " + code.getCloseReason() + " " + reason);
    }

    @Override
    public final Void doInBackground(ChatSessionActivity... activities) {
        try {
            final SocketClientFactory runnableActivity = new SocketClientFactory();
            // With null key and trust managers, init uses the platform defaults; hostname
            // verification is also turned on.
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            runnableActivity.settings.sslContext = sslContext;
            runnableActivity.verifyHostname = true;
            final SocketClient client = runnableActivity.createSocket(toWebSocketUrl(this.url));
            this.socketClient = client;
            // The listener is added before connect, so the connection callbacks reach this object.
            client.addListener(this);
            client.connect();
        } catch (KeyManagementException | NoSuchAlgorithmException | IOException | SocketError e) {
            Log.e("Exception!!!", e.getMessage());
            final ChatSessionActivity runnableActivity = this.activity;
            // The failure is posted to the main looper with this task and the exception; the task
            // still returns null.
            new Handler(runnableActivity.getMainLooper()).post(new DispatchRunnable(15, this, e));
        }
        return null;
    }

    /**
     * sdpMLineIndex is sent as a string like every other parameter, and endpointName is sent only
     * when it is given. The request id is kept so the server's acknowledgement is dropped
     * silently.
     */
    public final void sendIceCandidate(IceCandidate iceCandidate, String endpointName) {
        HashMap map = new HashMap();
        if (endpointName != null) {
            map.put("endpointName", endpointName);
        }
        map.put("candidate", iceCandidate.sdp);
        map.put("sdpMid", iceCandidate.sdpMid);
        map.put("sdpMLineIndex", Integer.toString(iceCandidate.sdpMLineIndex));
        Integer sendJson = this.sendJson("onIceCandidate", map);
        this.pendingCandidateIds.add(sendJson);
    }

    /**
     * Replies, meaning messages with result, are checked in a fixed order: pong, then the join,
     * reconnect and publish ids, then the pending maps and the candidate set. Anything else needs
     * params and a method. result and params are re-parsed from their string form, so each must
     * hold a JSON object.
     */
    public final void onTextMessage(String text) throws JSONException {
        Log.i("CustomWebSocketListener", "Text Message " + text);
        JSONObject jSONObject = new JSONObject(text);
        if (jSONObject.has("result")) {
            int i = jSONObject.getInt("id");
            JSONObject result = new JSONObject(jSONObject.getString("result"));
            if (result.has("value") && result.getString("value").equals("pong")) {
                Log.i("CustomWebSocketListener", "pong");
            } else if (i == this.joinRoomRequestId.get()) {
                ChatSessionActivity runnableActivity = this.activity;
                runnableActivity.runOnUiThread(new ChatSessionRunnable(runnableActivity, 1));
                final ChatCallManager streamHolder = this.room;
                String resultString = result.getString("id");
                // This value decides the receive flow for every participant handled afterwards.
                this.mediaServerType = result.getString("mediaServer");
                streamHolder.localMedia.connectionId = resultString;
                final ArrayList arrayList = new ArrayList();
                arrayList.add(PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer());
                final PeerConnection.RTCConfiguration rTCConfiguration = new PeerConnection.RTCConfiguration(arrayList);
                rTCConfiguration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED;
                rTCConfiguration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
                rTCConfiguration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.NEGOTIATE;
                rTCConfiguration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
                rTCConfiguration.keyType = PeerConnection.KeyType.ECDSA;
                rTCConfiguration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
                // The local peer only sends: each existing track gets a send-only transceiver, and
                // a missing track is skipped. The offer below likewise asks to receive nothing.
                PeerConnection localPeer = streamHolder.peerFactory.createPeerConnection(rTCConfiguration, new CameraPictureCallback(streamHolder));
                AudioTrack audioTrack = streamHolder.localMedia.audioTrack;
                if (audioTrack != null) {
                    localPeer.addTransceiver(audioTrack, new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_ONLY));
                }
                VideoTrack videoTrack = streamHolder.localMedia.videoTrack;
                if (videoTrack != null) {
                    localPeer.addTransceiver(videoTrack, new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_ONLY));
                }
                streamHolder.localMedia.peerConnection = localPeer;
                MediaConstraints mediaConstraints = new MediaConstraints();
                MediaConstraints.KeyValuePair localMandatory = new MediaConstraints.KeyValuePair("offerToReceiveAudio", "false");
                mediaConstraints.mandatory.add(localMandatory);
                MediaConstraints.KeyValuePair localMandatory2 = new MediaConstraints.KeyValuePair("offerToReceiveVideo", "false");
                mediaConstraints.mandatory.add(localMandatory2);
                streamHolder.localMedia.peerConnection.createOffer(new TaskRunnable(streamHolder), mediaConstraints);
                // Participants already in the room arrive in value. Each one is parsed and each of
                // its streams gets a receive request. Every parseParticipant call replaces
                // room.remoteParticipant, so after the loop the room refers to the last one. A
                // stream error is logged for that participant only, and the loop continues.
                if (result.getJSONArray("value").length() > 0) {
                    for (int y = 0; y < result.getJSONArray("value").length(); y = y + 1) {
                        JSONObject tempParticipant = result.getJSONArray("value").getJSONObject(y);
                        final WebRtcHolder remotePeer = this.parseParticipant(tempParticipant);
                        try {
                            JSONArray jSONArray = tempParticipant.getJSONArray("streams");
                            for (int x = 0; x < jSONArray.length(); x = x + 1) {
                                this.prepareReceiveVideo(remotePeer, jSONArray.getJSONObject(x).getString("id"));
                            }
                        } catch (Exception ee) {
                            Log.e("CustomWebSocketListener", "Error in addRemoteParticipantsAlreadyInRoom: " + ee.getLocalizedMessage());
                        }
                    }
                }
            } else if (i == this.reconnectRequestId.get()) {
                SocketClient webSocketClient = this.socketClient;
                if (webSocketClient.isInState(SocketState.OPEN)) {
                    this.socketClient.disconnect();
                }
            } else if (i == this.publishRequestId.get()) {
                final ChatCallManager chatCallManager = this.room;
                chatCallManager.localMedia.peerConnection.setRemoteDescription(new n_2("publishVideo_setRemoteDescription"), new SessionDescription(SessionDescription.Type.ANSWER, result.getString("sdpAnswer")));
            } else if (this.pendingReceiveRequests.containsKey(i)) {
                // remove both reads and consumes the entry, so a repeated reply with this id no
                // longer matches here. The server's sdpOffer is applied to the remote peer, and
                // the stream id goes to the observer.
                final Pair localRequest = (Pair) this.pendingReceiveRequests.remove(i);
                final WebRtcHolder remotePeer = this.room.remoteParticipant;
                final String remoteConnectionId = (String) localRequest.second;
                remotePeer.peerConnection.setRemoteDescription(new SdpObserverAdapter(this, "prepareReceiveVideoFrom_setRemoteDescription", remotePeer, remoteConnectionId, DEFAULT_MODE), new SessionDescription(SessionDescription.Type.OFFER, result.getString("sdpOffer")));
            } else if (this.pendingReceiveStreams.containsKey(i)) {
                // The reply's sdpAnswer is applied only in the kurento flow; in the other flow the
                // client has already sent its answer, so the entry is just removed.
                this.pendingReceiveStreams.remove(i);
                if ("kurento".equals(this.mediaServerType)) {
                    final ChatCallManager chatCallManager = this.room;
                    final SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.ANSWER,
                            result.getString("sdpAnswer"));
                    chatCallManager.remoteParticipant.peerConnection.setRemoteDescription(new n_2("remoteSetRemoteDesc"), sessionDescription);
                }
            } else if (this.pendingCandidateIds.contains(i)) {
                this.pendingCandidateIds.remove(i);
            } else {
                Log.e("CustomWebSocketListener", "Unrecognized server response: " + result);
            }
        } else {
            // A message with neither result nor params is logged and dropped.
            if (!jSONObject.has("params")) {
                Log.e("CustomWebSocketListener", "No params " + jSONObject.toString());
                return;
            }
            JSONObject jSONObject2 = new JSONObject(jSONObject.getString("params"));
            String method = jSONObject.getString("method");
            String str2 = "Unknown method: " + method;
            switch (method) {
                case "iceCandidate":
                    final JSONObject jSONObject5 = jSONObject2;
                    final IceCandidate iceCandidate = new IceCandidate(jSONObject5.getString("sdpMid"), jSONObject5.getInt("sdpMLineIndex"), jSONObject5.getString("candidate"));
                    // A candidate whose sender is the local connection goes to the local peer; any
                    // other goes to the current remote participant.
                    String stringFromParams = jSONObject2.getString("senderConnectionId");
                    Participant streamHolder2;
                    if (!this.room.localMedia.connectionId.equals(stringFromParams)) {
                        streamHolder2 = this.room.remoteParticipant;
                    } else {
                        streamHolder2 = this.room.localMedia;
                    }
                    // CLOSED drops the candidate, and STABLE with a remote description adds it
                    // now. STABLE without one falls through, and every other state queues the
                    // candidate in pendingIceCandidates, because a candidate cannot be added
                    // before a remote description is set.
                    switch (streamHolder2.peerConnection.signalingState()) {
                        case CLOSED:
                            Log.e("saveIceCandidate error", "PeerConnection object is closed");
                            return;
                        case STABLE:
                            if (streamHolder2.peerConnection.getRemoteDescription() != null) {
                                streamHolder2.peerConnection.addIceCandidate(iceCandidate);
                                return;
                            }
                            // no remote description yet: keep the candidate for later
                        default:
                            streamHolder2.pendingIceCandidates.add(iceCandidate);
                            return;
                    }
                case "participantPublished":
                    // The id is read but not used; the key must still exist, or getString throws.
                    jSONObject2.getString("id");
                    final WebRtcHolder remotePeer = this.room.remoteParticipant;
                    // Only the first listed stream is requested, for whichever participant the
                    // room currently holds.
                    this.prepareReceiveVideo(remotePeer, jSONObject2.getJSONArray("streams").getJSONObject(0).getString("id"));
                    return;
                case "participantJoined":
                    // This creates only the peer; media is requested when participantPublished
                    // arrives.
                    this.parseParticipant(jSONObject2);
                    return;
                case "participantLeft":
                    // The peer is disposed here, while finishing the activity is posted to the
                    // main looper through ClientTask type 1.
                    this.room.remoteParticipant.dispose();
                    new Handler(this.activity.getMainLooper()).post(new ClientTask(this, 1));
                    return;
                default:
                    // An unknown method throws a JSONException naming it, and the exception passes
                    // on to this method's caller.
                    throw new JSONException(str2);
            }
        }
    }

    /**
     * Under kurento the description is the client's offer and is sent as sdpOffer; otherwise it
     * answers the server's offer and is sent as sdpAnswer. The id is stored so the reply can be
     * matched.
     */
    public final void sendReceiveVideoRequest(SessionDescription description, final WebRtcHolder remotePeer, String connectionId) {
        final OpenViduSocket openViduSocket = this;
        HashMap map = new HashMap();
        map.put("sender", connectionId);
        map.put("kurento".equals(openViduSocket.mediaServerType) ? "sdpOffer" : "sdpAnswer", description.description);
        openViduSocket.pendingReceiveStreams.put(openViduSocket.sendJson("receiveVideoFrom", map), remotePeer.connectionId);
    }

    /**
     * Because the method is synchronized, reading the id, sending and incrementing cannot
     * interleave across threads: with the counter at 0 it returns 0 and leaves 1. On a
     * JSONException it returns -1 and uses no id.
     */
    public final synchronized int sendJson(String method, HashMap params) {
        int currentId = requestId.get();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonParams = new JSONObject();
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                jsonParams.put((String) entry.getKey(), entry.getValue());
            }
            jsonObject.put("jsonrpc", "2.0");
            jsonObject.put("method", method);
            jsonObject.put("id", currentId);
            jsonObject.put("params", jsonParams);
        } catch (JSONException e) {
            Log.e("CustomWebSocketListener", "JSONException raised on sendJson", e);
            return -1;
        }
        String midMessage = jsonObject.toString();
        SocketClient socket = socketClient;
        // single text frame
        PanelStateListener paneControl = new PanelStateListener();
        // Under the WebSocket protocol, fin marks the final frame and opcode 1 marks text, so the
        // whole message goes in one unfragmented frame.
        paneControl.fin = true;
        paneControl.opcode = 1;

        if (midMessage != null && midMessage.length() != 0) {
            byte[] binArray = MessageBody.toUtf8Bytes(midMessage);
            paneControl.setPayload(binArray);
        } else {
            paneControl.setPayload(null);
        }
        socket.sendFrame(paneControl);
        // The counter moves only after sendFrame returns, so a send that throws leaves the id for
        // the next request.
        requestId.incrementAndGet();
        return currentId;
    }

    /**
     * At both call sites the second argument is a stream id from the participant's streams array.
     * Under kurento the client creates an offer to receive audio and video and passes it to
     * SdpObserverAdapter with mode 1. Otherwise it asks the server to prepare the stream and
     * records the request so the server's offer can be applied when the reply arrives.
     */
    public final void prepareReceiveVideo(final WebRtcHolder remotePeer, final String connectionId) {
        if ("kurento".equals(this.mediaServerType)) {
            MediaConstraints mediaConstraints = new MediaConstraints();
            MediaConstraints.KeyValuePair localMandatory = new MediaConstraints.KeyValuePair(
                    "offerToReceiveAudio", "true");
            mediaConstraints.mandatory.add(localMandatory);
            MediaConstraints.KeyValuePair localMandatory2 = new MediaConstraints.KeyValuePair(
                    "offerToReceiveVideo", "true");
            mediaConstraints.mandatory.add(localMandatory2);
            remotePeer.peerConnection.createOffer(
                    new SdpObserverAdapter(this, "remote offer sdp", remotePeer, connectionId, 1), mediaConstraints);
            return;
        }
        HashMap params = new HashMap();
        params.put("sender", connectionId);
        params.put("reconnect", "false");
        String localParticipantId = remotePeer.connectionId;

        this.pendingReceiveRequests.put(this.sendJson("prepareReceiveVideoFrom", params),
                new Pair<>(localParticipantId, connectionId));
    }

    @Override
    public final void onProgressUpdate(Void... values) {
        // Only logs; this runs on the UI thread whenever progress is published.
        Log.i("CustomWebSocketListener", "PROGRESS " + Arrays.toString(values));
    }
}
