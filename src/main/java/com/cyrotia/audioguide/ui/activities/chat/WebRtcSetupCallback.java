/*
 * Callback for the connection POST that reads a token from the JSON reply, then builds the local
 * WebRTC side of a call and starts an OpenVidu socket. Setup runs in order: a ChatCallManager
 * holding session id, token and activity; a PeerConnectionFactory with software video codecs; a
 * LocalMediaStream with an audio track, a camera capturer and a video track drawn to the
 * activity's local surface; and finally an OpenViduSocket built from that call manager. A network
 * error, an unreadable body, a missing token or no usable camera each end in showErrorOnUi.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.content.Context;
import android.util.Log;

import app.ws.ChatCallManager;
import app.ws.LocalMediaStream;
import app.ws.OpenViduSocket;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public final class WebRtcSetupCallback implements okhttp3.f_2 {
    /**
     * Supplies the activity and session id from the previous request step.
     */
    public final ConnectionRequestCallback connectionListener;

    public WebRtcSetupCallback(ConnectionRequestCallback connectionListener) {
        this.connectionListener = connectionListener;
    }

    @Override
    public final void onFailure(IOException exception) {
        Log.e("ChatSessionActivity", "Exception!!!", exception);
        this.connectionListener.activity.showErrorOnUi();
    }

    @Override
    public final void onResponse(okhttp3.Response response) {
        String token = null;

        String responseString;
        try {
            // If reading fails, responseString stays null; the JSON parse below then throws and is
            // caught, leaving token null.
            responseString = response.body().string();
        } catch (Exception ex) {
            Log.e("ChatSessionActivity", "Exception!!!", ex);
            responseString = null;
        }

        // The response carries the connection token, so its body is not logged
        Log.d("ChatSessionActivity", "responseString2 received: " + (responseString != null));

        try {
            // A body without a string "token" field also leaves token null, which routes to the
            // error branch.
            token = (new JSONObject(responseString)).getString("token");
        } catch (Exception ex) {
            Log.e("ChatSessionActivity", "Exception!!!", ex);
        }

        if (token != null) {
            ChatSessionActivity activity = this.connectionListener.activity;
            ChatCallManager callManager = new ChatCallManager();
            callManager.sessionId = this.connectionListener.sessionId;
            callManager.token = token;
            callManager.activity = activity;
            // PeerConnectionFactory.initialize has to run before the factory builder is used;
            // internal tracing is switched on here.
            PeerConnectionFactory.InitializationOptions.Builder initBuilder = PeerConnectionFactory.InitializationOptions.builder(activity.getApplicationContext());
            initBuilder.setEnableInternalTracer(true);
            PeerConnectionFactory.initialize(initBuilder.createInitializationOptions());
            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
            SoftwareVideoEncoderFactory encoderFactory = new SoftwareVideoEncoderFactory();
            SoftwareVideoDecoderFactory decoderFactory = new SoftwareVideoDecoderFactory();
            callManager.peerFactory = PeerConnectionFactory.builder().setVideoEncoderFactory(encoderFactory).setVideoDecoderFactory(decoderFactory).setOptions(options).createPeerConnectionFactory();
            // Set on the activity before media setup because the socket is later built from
            // activity.callManager.
            activity.callManager = callManager;
            String userId = activity.userId;
            Context context = activity.getApplicationContext();
            SurfaceViewRenderer renderer = activity.localSurfaceView;
            LocalMediaStream localMedia = new LocalMediaStream();
            localMedia.streams = new ArrayList<>();
            localMedia.userId = userId;
            localMedia.renderer = renderer;
            new ArrayList();
            callManager.localMedia = localMedia;
            EglBase.Context eglContext = org.webrtc.e_2.b().getEglBaseContext();
            PeerConnectionFactory peerFactory = callManager.peerFactory;
            // Track ids 101 for audio and 100 for video label the local tracks; the audio source
            // uses empty constraints.
            localMedia.audioTrack = peerFactory.createAudioTrack("101", peerFactory.createAudioSource(new MediaConstraints()));
            // The helper runs on a thread named CaptureThread and is later handed to the
            // capturer's initialize call.
            localMedia.textureHelper = SurfaceTextureHelper.create("CaptureThread", eglContext);
            CameraEnumerator enumerator = new Camera2Enumerator(context);
            String[] deviceNames = enumerator.getDeviceNames();
            int deviceCount = deviceNames.length;
            VideoCapturer capturer = null;
            int index = 0;

            // Prefer a front-facing camera, otherwise fall back to any other camera
            cameraSearch:
            while (true) {
                // Each pass checks one device: back-facing ones and front ones whose
                // createCapturer returns null are skipped. With devices [back0, front1], index 0
                // is skipped and index 1 yields the capturer.
                if (index < deviceCount) {
                    String deviceName = deviceNames[index];
                    if (!enumerator.isFrontFacing(deviceName)) {
                        ++index;
                        continue;
                    }

                    CameraVideoCapturer frontCapturer = enumerator.createCapturer(deviceName, null);
                    // localMedia.capturer takes each attempt's result, including null, so after a
                    // successful search it holds the chosen capturer.
                    localMedia.capturer = frontCapturer;
                    if (frontCapturer == null) {
                        ++index;
                        continue;
                    }
                    capturer = frontCapturer;
                } else {
                    // Reached once every device was checked without a working front camera;
                    // back-facing devices are then tried in order, and if none yields a capturer,
                    // capturer stays null.
                    int otherCount = deviceNames.length;

                    for (int otherIndex = 0; otherIndex < otherCount; ++otherIndex) {
                        String otherName = deviceNames[otherIndex];
                        if (!enumerator.isFrontFacing(otherName)) {
                            CameraVideoCapturer otherCapturer = enumerator.createCapturer(otherName, null);
                            localMedia.capturer = otherCapturer;
                            if (otherCapturer != null) {
                                capturer = otherCapturer;
                                break cameraSearch;
                            }
                        }
                    }
                }
                break;
            }

            // Zero devices, or none that creates a capturer, lands here.
            if (capturer == null) {
                activity.showErrorOnUi();
                return;
            }
            VideoSource videoSource = peerFactory.createVideoSource(capturer.isScreencast());
            capturer.initialize(localMedia.textureHelper, context, videoSource.getCapturerObserver());
            // Requests 480 by 640 at 30 frames per second; the renderer sink below shows the local
            // preview.
            capturer.startCapture(480, 640, 30);
            VideoTrack videoTrack = peerFactory.createVideoTrack("100", videoSource);
            localMedia.videoTrack = videoTrack;
            videoTrack.addSink(localMedia.renderer);
            // The socket is created only after the local tracks exist, then stored on the call
            // manager it was given.
            OpenViduSocket socket = new OpenViduSocket(activity.callManager, activity.openViduUrl, activity);
            socket.execute(new ChatSessionActivity[0]);
            activity.callManager.socket = socket;
        } else {
            this.connectionListener.activity.showErrorOnUi();
        }

    }
}
