// Stand-in for the Pili streaming SDK's CameraStreamingManager (com.pili.pldroid.streaming): takes the settings, streams nowhere.
package com.pili.pldroid.streaming;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.pili.pldroid.streaming.widget.AspectFrameLayout;

import java.util.List;

/**
 * No camera, encoder or connection behind it. resume() reports READY (1) to the state listener;
 * startStreaming() then reports STREAMING (3) and, until stopStreaming() or pause() reports
 * SHUTDOWN (4), a StreamStatus every StreamStatusConfig interval. All reports come on the main
 * thread. Preview, surface and session callbacks are never called: there are no frames or errors.
 */
public class CameraStreamingManager {
    public enum EncodingType { SW_VIDEO_CODEC, SW_VIDEO_WITH_SW_AUDIO_CODEC }

    public interface StreamingStateListener {
        void onStateChanged(int state, Object extra);

        boolean onStateHandled(int state, Object extra);
    }

    public interface StreamingSessionListener {
        boolean onRecordAudioFailedHandled(int err);

        boolean onRestartStreamingHandled(int err);

        Camera.Size onPreviewSizeSelected(List<Camera.Size> list);
    }

    private static final int READY = 1;
    private static final int STREAMING = 3;
    private static final int SHUTDOWN = 4;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile EncodingType encodingType;
    private volatile CameraStreamingSetting.VIDEO_FILTER_TYPE videoFilterType;
    private volatile int cameraId;
    private StreamingProfile profile;
    private StreamingStateListener stateListener;
    private StreamStatusCallback statusCallback;
    private boolean ready;
    private boolean streaming;

    private final Runnable reportStatus = new Runnable() {
        @Override
        public void run() {
            if (statusCallback != null) statusCallback.notifyStreamStatusChanged(new StreamingProfile.StreamStatus());
            main.postDelayed(this, profile.streamStatusConfig.intervalSec * 1000L);
        }
    };

    /**
     * Context, layout and view are ignored, so no camera preview is ever drawn, unlike the SDK,
     * which renders its preview into the GLSurfaceView.
     */
    public CameraStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView view, EncodingType encodingType) {
        this.encodingType = encodingType;
    }

    /**
     * Only the profile and camera id are kept and the answer is always true, since no camera or
     * microphone is opened here as the SDK does.
     */
    public boolean prepare(CameraStreamingSetting camera, MicrophoneStreamingSetting microphone, StreamingProfile profile) {
        this.profile = profile;
        cameraId = camera.cameraId;
        return true;
    }

    public void setStreamingStateListener(StreamingStateListener listener) {
        stateListener = listener;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
        statusCallback = callback;
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
    }

    public void setNativeLoggingEnabled(boolean enabled) {
    }

    /**
     * The filter is only stored, since no frames ever pass through it.
     */
    public void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
        videoFilterType = type;
    }

    public void updateEncodingType(EncodingType type) {
        encodingType = type;
    }

    /**
     * Only the stored id cycles and no camera is reopened; with no cameras on the device, Math.max
     * keeps the id at 0.
     */
    public boolean switchCamera() {
        cameraId = (cameraId + 1) % Math.max(1, Camera.getNumberOfCameras());
        return true;
    }

    public boolean resume() {
        ready = true;
        report(READY);
        return true;
    }

    public void pause() {
        stopStreaming();
        ready = false;
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        stateListener = null;
        statusCallback = null;
    }

    public boolean startStreaming() {
        if (!ready || profile == null) return false;
        if (!streaming) {
            streaming = true;
            report(STREAMING);
            main.postDelayed(reportStatus, profile.streamStatusConfig.intervalSec * 1000L);
        }
        return true;
    }

    public boolean stopStreaming() {
        if (!streaming) return false;
        streaming = false;
        main.removeCallbacks(reportStatus);
        report(SHUTDOWN);
        return true;
    }

    private void report(final int state) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) stateListener.onStateChanged(state, null);
            }
        });
    }
}
