/*
 * Runs the performer's live broadcast screen. It reads a LiveShowResult from the launching intent,
 * sets up a camera and microphone streaming manager from the show's stream description, and lays a
 * LiveShowForActorFragment over the preview. The streaming manager follows the activity lifecycle
 * and starts pushing once it reports state 1 to onStateChanged. Closing always goes through a
 * confirmation dialog: finish() is replaced by showEndLiveDialog, and only endLiveShow reaches the
 * real super.finish(), after it stops the stream and calls the close API.
 */
package com.weldero.app.ui.show.activity

import android.content.Context
import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import com.google.gson.Gson
import com.weldero.app.R
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.data.show.model.LiveShowModel
import com.weldero.app.data.show.result.LiveShowResult
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.BaseActivity
import com.weldero.app.ui.show.live.LiveShowForActorFragment
import com.weldero.app.util.getModel
import com.weldero.app.util.putModel
import com.weldero.app.util.setClickHandler
import com.weldero.app.view.layout.AlertDialogLayout
import com.weldero.app.view.layout.AlertLayout
import com.pili.pldroid.streaming.CameraStreamingManager
import com.pili.pldroid.streaming.CameraStreamingSetting
import com.pili.pldroid.streaming.MicrophoneStreamingSetting
import com.pili.pldroid.streaming.StreamStatusCallback
import com.pili.pldroid.streaming.StreamingPreviewCallback
import com.pili.pldroid.streaming.StreamingProfile
import com.pili.pldroid.streaming.SurfaceTextureCallback
import com.pili.pldroid.streaming.widget.AspectFrameLayout
import com.qiniu.android.dns.DnsManager
import com.qiniu.android.dns.IResolver
import com.qiniu.android.dns.NetworkInfo
import com.qiniu.android.dns.http.DnspodFree
import com.qiniu.android.dns.local.AndroidDnsServer
import com.qiniu.android.dns.local.Resolver
import kotlinx.android.synthetic.main.activity_live_show_for_actor.*
import org.jetbrains.anko.async
import org.json.JSONObject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.io.IOException
import java.net.InetAddress

/**
 * 演员开播页面
 */


class LiveShowForActorActivity : BaseActivity(),
        CameraStreamingManager.StreamingSessionListener
        , CameraStreamingManager.StreamingStateListener
        , StreamStatusCallback
        , StreamingPreviewCallback
        , SurfaceTextureCallback {
    companion object {

        /**
         * The result is packed into the intent with putModel, and onCreate reads it back with
         * getModel, so both must use the same LiveShowResult type.
         */
        fun launch(context: Context, liveShowResult: LiveShowResult) {
            val intent = Intent(context, LiveShowForActorActivity::class.java)
            intent.putModel(liveShowResult)
            context.startActivity(intent)
            BaseActivity.overrideTransition(context, R.anim.bottom_in, R.anim.hold)
        }

        /**
         * Create the DnsManager with the specified IResolver array.
         *
         * @return the new DnsManager
         */
        fun createDnsManager(): DnsManager? {
            // The resolvers are passed to DnsManager in this order: DnspodFree, the device's
            // default resolver, then a resolver for a fixed address.
            val dnspodFree = DnspodFree()
            val androidDnsServer = AndroidDnsServer.defaultResolver()
            val resolver: Resolver = try {
                Resolver(InetAddress.getByName("119.29.29.29"))
            } catch (e: IOException) {
                return null
            }

            return DnsManager(NetworkInfo.normal,
                    arrayOf<IResolver>(dnspodFree, androidDnsServer, resolver))
        }
    }

    /**
     * 直播API
     */
    lateinit var liveShowService : LiveShowService
    /**
     * 当前直播对象
     */
    lateinit var liveShowModel : LiveShowModel


    /**
     * 推流器
     */
    lateinit var cameraStreamingManager: CameraStreamingManager

    // This is nullable because it is created only when the intent carries a result, which is why
    // endLiveShow uses a safe call on it.
    private var liveShowFragment: LiveShowForActorFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These flags keep the screen awake and hide the status bar for as long as the broadcast
        // screen is open.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live_show_for_actor)

        // Injection fills liveShowService, which endLiveShow later needs for the close request.
        component.inject(this)
        closeLiveShowImageView.setClickHandler { showEndLiveDialog() }

        val liveShowResult: LiveShowResult? = intent.getModel(LiveShowResult::class.java)
        // Without a result in the intent, none of the streaming setup below runs and no fragment
        // is added.
        if (liveShowResult !== null) {
            liveShowModel = liveShowResult.liveShow

            cameraPreviewAspectFrameLayout.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
            // The audio arguments are 44100 and 96 * 1024 = 98304, and the video bitrate argument
            // is 800 * 1000 = 800000.
            val audioProfile = StreamingProfile.AudioProfile(44100, 96 * 1024);
            val videoQuality = StreamingProfile.VideoProfile(30, 800 * 1000, 48);
            val avProfile = StreamingProfile.AVProfile(videoQuality, audioProfile);

            val gson = Gson()
            // The stream model goes through Gson to a JSON string and then into a JSONObject,
            // because StreamingProfile.Stream is built from a JSONObject. The model's field names
            // therefore become the keys that the Stream reads.
            val streamLiveProfileJson = gson.toJson(liveShowModel.stream)
            val streamLiveJsonObject = JSONObject(streamLiveProfileJson)
            val stream = StreamingProfile.Stream(streamLiveJsonObject)
            val streamProfile = StreamingProfile();
            streamProfile.setEncodingSizeLevel(1)
                    .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                    .setStream(stream)
                    .setAVProfile(avProfile)
                    .setDnsManager(createDnsManager())
                    .setStreamStatusConfig(StreamingProfile.StreamStatusConfig(3))
                    .setSendingBufferProfile(StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000L))

            val cameraSetting = CameraStreamingSetting();
            cameraSetting.setContinuousFocusModeEnabled(true)
                    .setRecordingHint(false)
                    .setResetTouchFocusDelayInMs(3000)
                    .setFocusMode(CameraStreamingSetting.FOCUS_MODE_CONTINUOUS_PICTURE)
                    .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.LARGE)
                    .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                    .setCameraId(Camera.getNumberOfCameras() - 1);

            val mSettings = MicrophoneStreamingSetting();
            mSettings.setBluetoothSCOEnabled(false);

            cameraStreamingManager = CameraStreamingManager(this, cameraPreviewAspectFrameLayout,
                    cameraPreviewSurfaceView, CameraStreamingManager.EncodingType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
            cameraStreamingManager.prepare(cameraSetting, mSettings, streamProfile);


            //Set StreamingStateChangedListener
            cameraStreamingManager.setStreamingStateListener(this);

            //Set PreviewCallback
            cameraStreamingManager.setStreamingPreviewCallback(this);

            //Set SurfaceTextureCallback
            cameraStreamingManager.setSurfaceTextureCallback(this);

            cameraStreamingManager.setStreamingSessionListener(this);

            cameraStreamingManager.setStreamStatusCallback(this);
            cameraStreamingManager.setNativeLoggingEnabled(false);

            // The beauty filter is on from the start, and setBeautyFilter can switch it off or on
            // again.
            cameraStreamingManager.setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);


            // The fragment receives the show model, the connector endpoint and the task count from
            // the same result that configured the stream.
            liveShowFragment = LiveShowForActorFragment.newInstance(liveShowModel, liveShowResult.connectorEndpoint, liveShowResult.taskCount);
            supportFragmentManager.beginTransaction().add(R.id.liveShowFragmentLayout, liveShowFragment).commit()

        }

    }

    // The streaming manager resumes before the base class does, and pauses with the activity.
    override fun onResume() {
        cameraStreamingManager.resume()
        super.onResume()
    }

    override fun onPause() {
        cameraStreamingManager.pause()
        super.onPause()
    }

    override fun onDestroy() {
        // Pausing first mirrors onPause, so the manager is stopped before it is destroyed.
        cameraStreamingManager.pause();
        cameraStreamingManager.destroy();
        super.onDestroy()
    }

    override fun onStateChanged(state: Int, extra: Any?) {
        when (state) {
            // state 1: start pushing the stream
            1 -> {
                cameraStreamingManager.startStreaming();
            }
            else -> {
            }
        }
    }

    override fun onStateHandled(p0: Int, p1: Any?): Boolean {
        // Returning false reports the state as not handled here.
        return false
    }

    // If audio recording fails, the manager switches to video-only software encoding and restarts
    // pushing. Returning true reports that this activity handled the failure.
    override fun onRecordAudioFailedHandled(p0: Int): Boolean {
        cameraStreamingManager.updateEncodingType(CameraStreamingManager.EncodingType.SW_VIDEO_CODEC);
        cameraStreamingManager.startStreaming();
        return true
    }

    override fun notifyStreamStatusChanged(p0: StreamingProfile.StreamStatus?) {

    }

    override fun onRestartStreamingHandled(p0: Int): Boolean {
        // Whether the restart counts as handled is simply the value returned by startStreaming.
        return cameraStreamingManager.startStreaming();
    }

    override fun onPreviewFrame(p0: ByteArray?, p1: Camera?) {

    }

    override fun onPreviewFrame(p0: ByteArray?, p1: Int, p2: Int): Boolean {
        // Returning true without looking at the frame lets every frame pass.
        return true;
    }

    override fun onPreviewSizeSelected(p0: MutableList<Camera.Size>?): Camera.Size? {
        // Returning null picks no preview size here.
        return null;
    }

    override fun onSurfaceDestroyed() {
    }

    override fun onSurfaceChanged(p0: Int, p1: Int) {
    }

    override fun onSurfaceCreated() {

    }

    override fun onDrawFrame(p0: Int, p1: Int, p2: Int, p3: FloatArray?): Int {
        // Returning the incoming texture id unchanged means nothing extra is drawn on the frame.
        return p0;
    }

    /**
     * 切换前后置摄像头
     */
    fun switchCamera() {
        // Switching cameras runs through anko's async block rather than directly on the calling
        // thread.
        this.async {
            cameraStreamingManager.switchCamera();
        }
    }

    /**
     * 美颜
     */
    fun setBeautyFilter(open: Boolean) {
        this.async {
            if (open) {
                cameraStreamingManager.setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);
            } else {
                cameraStreamingManager.setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back handling is left to the default, which ends in finish(). Here that opens the end
        // dialog instead of closing the screen.
        return super.onKeyDown(keyCode, event)

    }

    override fun finish() {
        // Every call to finish() shows the dialog. The activity actually closes only through
        // super.finish() in endLiveShow.
        showEndLiveDialog()

    }

    /**
     * 显示结束直播对话框
     */
    fun showEndLiveDialog() {
        // The left button only carries a label and keeps the broadcast going. The right button
        // ends the show.
        AlertDialogLayout.create(this.window)
                .setMessage(R.string.confirm_to_end_live_show)
                .showLeftButton(R.string.confirm_to_open_live_show)
                .showRightButton(R.string.end, {
                    endLiveShow()
                })
                .show();
    }

    /**
     * 结束直播
     */
    fun endLiveShow() {
        // The stream is stopped and a progress overlay is shown before the close request is sent.
        liveShowFragment?.setTaskCenter(true)
        AlertLayout.attachTo(this.window).showProgress()
        cameraStreamingManager.stopStreaming();

        // doOnTerminate removes the progress overlay on success or error, and doAfterTerminate
        // then really closes the activity. On success the summary screen gets the returned
        // summary. On error the failure is passed to ErrorHandler and the summary screen opens
        // without one.
        val disposable: Subscription = liveShowService.closeLiveShow(liveShowModel.itemId)
                .map(ResultUnwrapper())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate { AlertLayout.detachFrom(this.window) }
                .doAfterTerminate { super.finish() }
                .subscribe({
                    result ->
                    run {
                        LiveShowSummaryActivity.starter(this@LiveShowForActorActivity, liveShowModel, result.summary)
                    }
                }, {
                    error -> run {
                        ErrorHandler.handle(error)
                        LiveShowSummaryActivity.starter(this@LiveShowForActorActivity, liveShowModel)
                    }
                })
        addSubscription(disposable)

    }
}
