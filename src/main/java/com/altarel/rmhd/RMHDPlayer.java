/*
 * A SurfaceView-based media player that forwards its public control calls to native methods in the
 * libraries loaded by the static block, and takes events back from native code through
 * postEventFromNative. Each native event becomes a Message on a Handler, which later calls
 * whichever listener is registered for that code, on the handler's thread. The private static
 * audio and surface helpers have no Java caller and are reached through JNI; they share one static
 * AudioTrack and the static SurfaceHolder. Construction runs native setup and a reset, start asks
 * for audio focus unless a call is active, and release shuts native state down and stops listening
 * to call state. Many fields are static, so every instance shares them and the most recently
 * constructed view wins.
 */
package com.altarel.rmhd;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Without this annotation, the private members with no Java caller, such as postEventFromNative
 * and the audio helpers, would be flagged as unused.
 */
@SuppressWarnings("unused")
public class RMHDPlayer extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = RMHDPlayer.class.getSimpleName();

    // MEDIA EVENT
    private static final int MEDIA_PREPARED = 1;
    /**
     * Each code arrives as the msg argument of postEventFromNative and is matched in RMHDHandler.
     * A code with no case there, such as MEDIA_TIMED_TEXT, passes through the switch and has no
     * effect.
     */
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_HLS_BITRATE_INFO = 0x61;
    private static final int MEDIA_SWITCHING_STATE = 0x62;
    private static final int MEDIA_TIMED_TEXT = 0x63;  // not used.
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;

    // AudioTrack Playback speed
    private static float AUDIOTRACK_PLAYBACK_MAXSPEED = 4;

    /**
     * Static, and postEventFromNative reads only this field, so events go to the handler of the
     * last view constructed. init creates it with the Looper of the constructing thread. release
     * sets it to null, after which native events are dropped.
     */
    private static RMHDHandler mRMHDHandler;

    private int mNativeRMHDPlayer;
    private int mListenerContext;
    /**
     * Only read in surfaceChanged, where its refresh rate is passed to onNativeResize.
     */
    private Display mDisplay;
    /**
     * Set when surfaceDestroyed pauses native processing and cleared when surfaceChanged resumes
     * it, so nativePause and nativeResume stay paired across a lost surface.
     */
    private boolean mIsPaused = false;

    /**
     * Set by release and cleared by setDataSource or setDateSourceFd. While it is true,
     * RMHDHandler drops every event before any listener runs.
     */
    private boolean isReleased = false;

    // for call state
    private static TelephonyManager mTelephonyManager;
    private static MyPhoneListener mPhoneListener;
    /**
     * Last state reported by MyPhoneListener. init sets it to 0, which equals
     * TelephonyManager.CALL_STATE_IDLE. Any other value makes muteAudioFocus report success
     * without touching focus.
     */
    private static int mCallState;
    private static AudioManager mAudioManager;
    /**
     * Static, so getNativeSurface returns the surface of the last view constructed, not
     * necessarily this one's.
     */
    private static SurfaceHolder mSurfaceHolder;

    /**
     * The single output track, created lazily by audioOpen and freed by audioClose. The write and
     * speed helpers dereference it without a check, so audioOpen must have returned 0 first.
     */
    private static AudioTrack mAudioTrack;

    /**
     * Each listener is called from RMHDHandler on the handler's thread. A null listener means its
     * event is silently ignored.
     */
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnHLSBitrateInfoListener mOnHLSBitrateInfoListener;
    private OnSwitchingStateUpdateListener mOnSwitchingStateUpdateListener;

    /**
     * init calls this after nativeInit, passing this view and its context to native code.
     */
    private static native void _native_setup(Object mediaplayerThis, Object context);

    /**
     * These underscore-prefixed natives back the public methods below, mostly one to one. All of
     * them except _setOption are static, so they receive no reference to the calling instance.
     */
    private static native boolean _isPlaying();

    private static native void _setDataSource(String path) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException;

    private static native void _setDataSourceFd(int fd) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException;

    private static native void _prepare() throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException;

    private static native void _prepareAsync() throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException;

    private static native void _start();

    private static native void _stop();

    private static native void _pause();

    private static native float _getPlaybackRate();

    private static native void _setPlaybackRate(float rate);

    private static native void _seekTo(long msec);

    /**
     * Position and duration come back as long; the public getters narrow them to int.
     */
    private static native long _getCurrentPosition();

    private static native long _getDuration();

    private static native void _setVideoSurface(Surface surface);

    private static native int _getVideoWidth();

    private static native int _getVideoHeight();

    private static native void _reset();

    private static native void _release();

    private static native void _setLogPrintLevel(int level);

    private native void _setOption(String name, long value);

    /**
     * flag is a StreamingInfoQueryFlag ordinal, so the order of that enum decides which query
     * native code receives.
     */
    private static native int _queryStreamingInfo(int flag);

    private static native long _getBufferingTotalTime();

    private static native int _getBufferingTotalEvents();

    private static native long _getBufferingLongestTime();

    private static native long _getThroughput();

    // native interface
    private static native int nativeInit(Object args);

    private static native int nativeQuit();

    private static native void nativePause();

    private static native void nativeResume();

    /**
     * Called from surfaceChanged with the surface size, the native format code picked there and
     * the display refresh rate.
     */
    private static native void onNativeResize(int x, int y, int format, float rate);

    private static native void onNativeAccel(float x, float y, float z);

    private static native void onNativeSurfaceChanged();

    private static native void onNativeSurfaceDestroyed();

    /**
     * All three constructors run init after the SurfaceView constructor, so each new instance
     * repeats the shared static setup.
     */
    public RMHDPlayer(Context context) {
        super(context);
        init(context);
    }

    public RMHDPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RMHDPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * The handler and system services are created before any native call, so an event native code
     * posts during _native_setup or reset finds a handler to queue on. nativeInit gets an empty
     * String array, _native_setup then hands this view to native code, and reset puts playback in
     * its initial state. A second instance overwrites the static handler, holder and phone
     * listener.
     */
    private void init(Context context) {

        setFocusable(true);
        setFocusableInTouchMode(true);

        mDisplay = ((WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();

        mRMHDHandler = new RMHDHandler();

        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneListener = new MyPhoneListener();
        // Call-state updates feed mCallState, which muteAudioFocus checks before asking for focus.
        mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        mSurfaceHolder = getHolder();
        // Registering this view routes surfaceCreated, surfaceChanged and surfaceDestroyed to the
        // methods below.
        mSurfaceHolder.addCallback(this);
        mCallState = 0;
        nativeInit(new String[0]);
        _native_setup(this, context);
        reset();

        Log.i(TAG, "RMHDSDK Version: " + Version.getVersion());
    }

    /**
     * Keeps only the new state; the phone number is ignored.
     */
    private final class MyPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            mCallState = state;
        }
    }

    /**
     * While a call is ringing or active it returns true without touching focus, so start still
     * plays. Otherwise on=true requests transient focus on the music stream and on=false abandons
     * it, and the result is whether the framework answered AUDIOFOCUS_REQUEST_GRANTED. A null
     * AudioManager gives false, which stops start from playing. The null listener means focus loss
     * is never reported back.
     */
    private static boolean muteAudioFocus(boolean on) {
        if (mAudioManager == null) {
            LogPrint.e(TAG, "mAudioManager is null.");
            return false;
        }

        if (mCallState != TelephonyManager.CALL_STATE_IDLE) {
            return true;
        }

        int result;
        if (on) {
            result = mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            result = mAudioManager.abandonAudioFocus(null);
        }

        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }


    /**
     * Called from native code.
     */
    private static boolean setActivityTitle(byte[] title) {
        // Returns true without using the title.
        return true;
    }

    /**
     * Called from native code.
     */
    private static boolean sendMessage(int command, int param) {
        // Returns false whatever command and param arrive.
        return false;
    }

    // AudioTrack
    private static int audioOpen(
            int sampleRate,
            boolean is16Bit,
            boolean isStereo,
            int desiredFrames) {
        // Maps the native request onto AudioTrack constants: stereo or mono channels, 16- or 8-bit
        // PCM.
        int channelConfig = isStereo ? AudioFormat.CHANNEL_CONFIGURATION_STEREO
                : AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT
                : AudioFormat.ENCODING_PCM_8BIT;
        // Bytes per frame: stereo 16-bit is 2 * 2 = 4, mono 8-bit is 1 * 1 = 1.
        int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);

        LogPrint.d(TAG, "SDL audio: wanted " + (isStereo ? "stereo" : "mono") + " "
                + (is16Bit ? "16-bit" : "8-bit") + " " + ((float) sampleRate / 1000)
                + "kHz, " + desiredFrames + " frames buffer");

        // Raises desiredFrames to the platform minimum buffer converted to frames, rounded up. A
        // 3530-byte minimum at 4 bytes per frame gives (3530 + 3) / 4 = 883 frames. The result
        // only feeds the log line below; the track itself is sized with the raw minimum byte
        // count.
        desiredFrames = Math.max(desiredFrames,
                (AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat) + frameSize
                        - 1) / frameSize);

        // An existing track is reused as it is, so the rate and format asked for here apply only
        // when no track exists. A later call with other settings keeps the old track until
        // audioClose.
        if (mAudioTrack == null) {
            mAudioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    sampleRate,
                    channelConfig,
                    audioFormat,
                    AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat),
                    AudioTrack.MODE_STREAM
            );

            // Instantiating AudioTrack can "succeed" without an exception and the track
            // may still be invalid
            if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                LogPrint.e(TAG, "Failed during initialization of Audio Track");
                // Clearing the field lets the next audioOpen try again. -1 reports failure, while
                // 0 means a valid, already playing track.
                mAudioTrack = null;
                return -1;
            }

            // Playing at once in streaming mode means each later write is played as soon as the
            // track accepts it.
            mAudioTrack.play();
        }

        // Logs what the track actually uses, which may differ from the request when an older track
        // was reused.
        LogPrint.d(TAG, "SDL audio: got " +
                ((mAudioTrack.getChannelCount() >= 2) ? "stereo" : "mono") + " " +
                ((mAudioTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) ? "16-bit" : "8-bit") + " " +
                ((float) mAudioTrack.getSampleRate() / 1000) + "kHz, " + desiredFrames + " frames buffer");

        return 0;
    }

    /**
     * Blocks until the whole buffer is handed over. write may take fewer samples than offered, so
     * the offset advances by the count returned; 1024 samples taken as 600 and then 424 need two
     * passes. A return of 0 means no room yet, so it sleeps 1 ms and retries. A negative error
     * code drops the rest of the buffer after a warning.
     */
    private static void audioWriteShortBuffer(short[] buffer) {
        for (int i = 0; i < buffer.length; ) {
            int result = mAudioTrack.write(buffer, i, buffer.length - i);
            if (result > 0) {
                i += result;
            } else if (result == 0) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    // retry the write
                }
            } else {
                LogPrint.w(TAG, "SDL audio: error return from write(short)");
                return;
            }
        }
    }

    /**
     * Same loop as audioWriteShortBuffer, with offsets and counts in bytes instead of shorts.
     */
    private static void audioWriteByteBuffer(byte[] buffer) {
        for (int i = 0; i < buffer.length; ) {
            int result = mAudioTrack.write(buffer, i, buffer.length - i);
            if (result > 0) {
                i += result;
            } else if (result == 0) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    // retry the write
                }
            } else {
                LogPrint.w(TAG, "SDL audio: error return from write(byte)");
                return;
            }
        }
    }

    /**
     * Stop comes before release and the field is cleared, so the next audioOpen builds a fresh
     * track. With no track, it only logs.
     */
    private static void audioClose() {
        LogPrint.d(TAG, "audioClose enter");
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            LogPrint.d(TAG, "audioClose mAudioTrack.release");
            mAudioTrack = null;
        }
        LogPrint.d(TAG, "audioClose leave");
        return;
    }

    /**
     * Caps speed at AUDIOTRACK_PLAYBACK_MAXSPEED; no lower bound is checked here.
     */
    private static void audioSetSpeed(float speed) {
        LogPrint.v(TAG, "audioSetSpeed invoke "+speed);

        if (speed > AUDIOTRACK_PLAYBACK_MAXSPEED) {
            LogPrint.w(TAG, "too large playback speed: " + speed + ">" + AUDIOTRACK_PLAYBACK_MAXSPEED + " use max speed");
            speed = AUDIOTRACK_PLAYBACK_MAXSPEED;
        }

        // Before API 23, speed is applied by changing the output sample rate, which also shifts
        // pitch: a 44100 Hz track at 1.5 plays at 66150 Hz. From API 23 on, only the speed in the
        // track's current PlaybackParams is changed.
        if (Build.VERSION.SDK_INT < 23) {
            mAudioTrack.setPlaybackRate((int) (mAudioTrack.getSampleRate() * speed));
            LogPrint.v(TAG, "audioSetSpeed build version < 23"+speed);
        }
        else {
            mAudioTrack.setPlaybackParams(mAudioTrack.getPlaybackParams().setSpeed(speed));
        }
    }

    // Surface for native rendering
    private static Surface getNativeSurface() {
        // Reads the static holder, so the surface returned belongs to the last view constructed.
        return mSurfaceHolder.getSurface();
    }


    /**
     * Each setter replaces the previous listener, and null unregisters it. The change applies to
     * the next event the handler processes.
     */
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }


    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnHLSBitrateInfoListener(OnHLSBitrateInfoListener listener) {
        this.mOnHLSBitrateInfoListener = listener;
    }

    public void setOnSwitchingStateUpdateListener(OnSwitchingStateUpdateListener listener) {
        this.mOnSwitchingStateUpdateListener = listener;
    }

    public interface OnPreparedListener {
        void onPrepared(RMHDPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(RMHDPlayer mp);
    }

    /**
     * percent is arg1 of the buffering event, passed on unchanged.
     */
    public interface OnBufferingUpdateListener {

        void onBufferingUpdate(RMHDPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {

        void onSeekComplete(RMHDPlayer mp);
    }

    /**
     * width and height are arg1 and arg2 of the size event.
     */
    public interface OnVideoSizeChangedListener {

        void onVideoSizeChanged(RMHDPlayer mp, int width, int height);
    }

    /**
     * RMHDHandler ignores the boolean returned, so true and false have the same effect here.
     */
    public interface OnErrorListener {

        boolean onError(RMHDPlayer mp, int what, int extra);
    }

    /**
     * As with OnErrorListener, the returned boolean is ignored.
     */
    public interface OnInfoListener {

        boolean onInfo(RMHDPlayer mp, int what, int extra);
    }

    /**
     * hlsStreamSwitchInfo is the event's object and may be null; isStopped is its arg2.
     */
    public interface OnHLSBitrateInfoListener {

        void onHLSBitrateInfoChanged(RMHDPlayer mp, int[] hlsStreamSwitchInfo, int isStopped);
    }

    /**
     * switchStatus and alternateStreamNumber carry arg1 and arg2 of the switching-state event.
     */
    public interface OnSwitchingStateUpdateListener {

        void onSwitchingStateUpdate(RMHDPlayer mp, int switchStatus, int alternateStreamNumber);
    }

    /**
     * Packs the code, both ints and the object into a pooled Message and queues it on the handler.
     * Listeners therefore run on the handler's thread, not the native caller's. Once release has
     * cleared the handler, the event is dropped here.
     */
    private static void postEventFromNative(int msg, int arg1,
                                            int arg2, Object obj) {

        if (mRMHDHandler != null) {
            Message m = Message.obtain();
            m.what = msg;
            m.arg1 = arg1;
            m.arg2 = arg2;
            m.obj = obj;
            mRMHDHandler.sendMessage(m);
        }
    }

    /**
     * Delivers queued events by code. Once isReleased is set, it discards even events queued
     * before release, and a missing listener turns an event into a no-op.
     */
    private class RMHDHandler extends Handler {
        public void handleMessage(Message msg) {

            if (isReleased || RMHDPlayer.this == null) {
                return;
            }

            switch (msg.what) {
                case MEDIA_PREPARED:
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(RMHDPlayer.this);
                    }
                    return;

                case MEDIA_PLAYBACK_COMPLETE:
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(RMHDPlayer.this);
                    }
                    return;

                case MEDIA_BUFFERING_UPDATE:
                    if (mOnBufferingUpdateListener != null) {
                        mOnBufferingUpdateListener.onBufferingUpdate(RMHDPlayer.this, msg.arg1);
                    }
                    return;

                case MEDIA_SEEK_COMPLETE:
                    if (mOnSeekCompleteListener != null) {
                        mOnSeekCompleteListener.onSeekComplete(RMHDPlayer.this);
                    }
                    return;

                case MEDIA_SET_VIDEO_SIZE:
                    if (mOnVideoSizeChangedListener != null) {
                        mOnVideoSizeChangedListener.onVideoSizeChanged(RMHDPlayer.this, msg.arg1, msg.arg2);
                    }
                    return;

                case MEDIA_HLS_BITRATE_INFO:
                    if (mOnHLSBitrateInfoListener != null) {
                        mOnHLSBitrateInfoListener.onHLSBitrateInfoChanged(RMHDPlayer.this,
                                (msg.obj == null) ? null : (int[]) msg.obj, msg.arg2);
                    }
                    return;

                case MEDIA_SWITCHING_STATE:
                    if (mOnSwitchingStateUpdateListener != null) {
                        mOnSwitchingStateUpdateListener.onSwitchingStateUpdate(RMHDPlayer.this,
                                msg.arg1, msg.arg2);
                    }
                    return;

                case MEDIA_ERROR:
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(RMHDPlayer.this, msg.arg1, msg.arg2);
                    }
                    return;

                case MEDIA_INFO:
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(RMHDPlayer.this, msg.arg1, msg.arg2);
                    }
                    return;
            }
        }
    }

    /**
     * True only for a native loop count above 1. setLooping(true) stores Integer.MAX_VALUE and
     * setLooping(false) stores 1, so the two methods agree.
     */
    public boolean isLooping() {
        if (_getLoopCount() > 1)
            return true;
        return false;
    }

    public boolean isPlaying() {
        return _isPlaying();
    }

    public int getVideoWidth() {
        return _getVideoWidth();
    }

    public int getVideoHeight() {
        return _getVideoHeight();
    }

    public float getPlaybackRate() {
        return _getPlaybackRate();
    }

    /**
     * Accepts 0.01 to AUDIOTRACK_PLAYBACK_MAXSPEED inclusive. 0.005 or 5 are logged and leave the
     * rate unchanged, while 4 is passed on.
     */
    public void setPlaybackRate(float rate) {
        if (rate < 0.01f || rate > AUDIOTRACK_PLAYBACK_MAXSPEED) {
            Log.e(TAG, "setPlaybackRate invalid playback rate " + rate);
            return;
        }
        Log.v(TAG, "setPlaybackRate set playback rate " + rate);
        _setPlaybackRate(rate);
    }

    /**
     * The native long is narrowed to int, keeping only its low 32 bits.
     */
    public int getCurrentPosition() {
        return (int) _getCurrentPosition();
    }

    public int getDuration() {
        return (int) _getDuration();
    }

    /**
     * Sends the ordinal, so BOTTOM, MIDDLE and TOP reach native code as 0, 1 and 2. Reordering
     * SubtitleShowPos changes what is sent.
     */
    public void setSubtitlePosition(SubtitleShowPos position) {
        _setSubtitlePosition(position.ordinal());
    }

    public void setLogPrintLevel(int level) {
        _setLogPrintLevel(level);
    }

    /**
     * The selected id is stored as a string in the native track bundle and parsed here. The result
     * is -1 when the bundle is null or empty, or when the string is missing or not a number;
     * Integer.parseInt throws NumberFormatException for null as well.
     */
    public int getSelectedAudioTrack() {

        Bundle bundle = _getAudioTracks();
        if (bundle != null && !bundle.isEmpty()) {
            String id_string = bundle.getString(RMXD_KEY_SELECTED_AUD_TRACK);
            int id_int = -1;
            try {
                id_int = Integer.parseInt(id_string);
            } catch (NumberFormatException error) {
                Log.e(TAG, "Failed to getSelectedAudioTrack()");
            }

            return id_int;
        } else {
            return -1;
        }
    }

    /**
     * Wraps each stream Bundle under RMXD_KEY_STREAMS in an AudioTrackInfo, keeping list order. It
     * returns null when there is no bundle or no stream list, but a zero-length array for an empty
     * list.
     */
    public AudioTrackInfo[] getAudioTrackInfos() {
        Bundle bundle = _getAudioTracks();
        if (bundle != null && !bundle.isEmpty()) {
            ArrayList<Bundle> streams = bundle.getParcelableArrayList(RMXD_KEY_STREAMS);
            if (streams == null) {
                LogPrint.e(TAG, "getAudioTrackInfos bundle.getParcelableArrayList(RMXD_KEY_STREAMS) failed ");
                return null;
            }
            ArrayList<AudioTrackInfo> trackInfos = new ArrayList<AudioTrackInfo>();
            for (Bundle stream : streams) {
                trackInfos.add(new AudioTrackInfo(stream));
            }

            return trackInfos.toArray(new AudioTrackInfo[trackInfos.size()]);
        } else {
            return null;
        }
    }

    /**
     * Parses the selected subtitle id the same way as getSelectedAudioTrack, with -1 for every
     * failure case.
     */
    public int getSelectedSubtitleTrack() {
        Bundle bundle = _getSubtitleTracks();
        if (bundle != null && !bundle.isEmpty()) {
            String id_string = bundle.getString(RMXD_KEY_SELECTED_SUB_TRACK);
            int id_int = -1;
            try {
                id_int = Integer.parseInt(id_string);
            } catch (NumberFormatException error) {
                Log.e(TAG, "Failed to getSelectedSubtileTrack()");
            }
            return id_int;
        } else {
            return -1;
        }
    }

    /**
     * Builds SubtitleTrackInfo objects with the same null and empty rules as getAudioTrackInfos.
     */
    public SubtitleTrackInfo[] getSubtitleTrackInfos() {
        Bundle bundle = _getSubtitleTracks();
        if (bundle != null && !bundle.isEmpty()) {
            ArrayList<Bundle> streams = bundle.getParcelableArrayList(RMXD_KEY_STREAMS);
            if (streams == null) {
                LogPrint.e(TAG, "getSubtitleTrackInfos bundle.getParcelableArrayList(RMXD_KEY_STREAMS) failed ");
                return null;
            }
            ArrayList<SubtitleTrackInfo> trackInfos = new ArrayList<SubtitleTrackInfo>();
            for (Bundle stream : streams) {
                trackInfos.add(new SubtitleTrackInfo(stream));
            }

            return trackInfos.toArray(new SubtitleTrackInfo[trackInfos.size()]);
        } else {
            return null;
        }
    }

    /**
     * Looping is stored as a loop count: Integer.MAX_VALUE for on, 1 for off.
     */
    public void setLooping(boolean looping) {
        if (looping == true)
            _setLoopCount(Integer.MAX_VALUE);
        else
            _setLoopCount(1);
    }

    /**
     * Clears isReleased like setDataSource, so events reach listeners again.
     */
    private void setDateSourceFd(int fd) throws IOException {
        isReleased = false;
        _setDataSourceFd(fd);
    }

    /**
     * Clearing isReleased re-enables delivery in RMHDHandler. The static handler is not recreated
     * here, so after release, events still stop in postEventFromNative.
     */
    public void setDataSource(String path) throws IOException {

        isReleased = false;
        _setDataSource(path);
    }

    public void prepare() throws IOException {
        _prepare();
    }

    public void prepareAsync() throws IOException {
        _prepareAsync();
    }

    /**
     * Native playback starts only if muteAudioFocus succeeds. On a denied request it logs an
     * error, playback does not start, and no listener is told.
     */
    public void start() {

        if (true == muteAudioFocus(true)) {
            _start();
        } else {
            LogPrint.e(TAG, "requestAudioFocus failed.");
        }
    }

    /**
     * Resumes native processing, abandons audio focus, then stops. mIsPaused is left as it is, so
     * a later surfaceChanged may call nativeResume again.
     */
    public void stop() {

        nativeResume();
        muteAudioFocus(false);
        _stop();
    }

    /**
     * Keeps the audio focus that start took; stop is the method that abandons it.
     */
    public void pause() {
        _pause();
    }

    /**
     * mode is passed to native code unchanged; the SCALE_MODE_ constants below are the named
     * values.
     */
    public void setVideoScalingMode(int mode) {
        _setScaleMode(mode);
    }

    /**
     * The position in milliseconds is passed on with no range check.
     */
    public void seekTo(long msec) {
        _seekTo(msec);
    }

    /**
     * isReleased is set first so queued events are dropped. Then native playback is released,
     * native state is shut down, the static handler is cleared so later native events are
     * discarded, and call-state listening stops. Audio focus is not abandoned here, and the
     * AudioTrack is left to audioClose.
     */
    public void release() {
        isReleased = true;

        nativeResume();
        _release();

        nativeQuit();

        mRMHDHandler = null;

        if (mTelephonyManager != null && mPhoneListener != null) {
            mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
            mTelephonyManager = null;
            mPhoneListener = null;
        }
    }

    /**
     * Resumes native processing before resetting it; isReleased and the listeners are untouched.
     */
    public void reset() {

        nativeResume();
        _reset();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Only sets the holder type, which the platform ignores from API 11 on. Native resize and the
     * video surface wait for surfaceChanged.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        LogPrint.d(TAG, "surfaceCreated");
        holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
    }

    /**
     * mIsPaused makes nativePause run at most once per loss, however many destroys arrive. Native
     * code is then told the surface is gone.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mIsPaused == false) {
            nativePause();
            mIsPaused = true;
        }
        onNativeSurfaceDestroyed();
    }

    /**
     * Maps the Android pixel format to a native format code. A_8, LA_88, L_8 and unknown formats
     * keep the default. It then reports size, code and display refresh rate, sets the new surface
     * on the player, and resumes native processing last if surfaceDestroyed paused it. For
     * RGBA_8888 at 1080x1920 on a 60 Hz display, onNativeResize gets (1080, 1920, the RGBA_8888
     * code, 60.0).
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        int sdlFormat = 0x15151002; // RGB_565 by default
        switch (format) {
            case PixelFormat.A_8:
                LogPrint.v(TAG, "pixel format A_8");
                break;
            case PixelFormat.LA_88:
                LogPrint.v(TAG, "pixel format LA_88");
                break;
            case PixelFormat.L_8:
                LogPrint.v(TAG, "pixel format L_8");
                break;
            case PixelFormat.RGBA_4444:
                LogPrint.v(TAG, "pixel format RGBA_4444");
                sdlFormat = 0x15421002;
                break;
            case PixelFormat.RGBA_5551:
                LogPrint.v(TAG, "pixel format RGBA_5551");
                sdlFormat = 0x15441002;
                break;
            case PixelFormat.RGBA_8888:
                LogPrint.v(TAG, "pixel format RGBA_8888");
                sdlFormat = 0x16462004;
                break;
            case PixelFormat.RGBX_8888:
                LogPrint.v(TAG, "pixel format RGBX_8888");
                sdlFormat = 0x16261804;
                break;
            case PixelFormat.RGB_332:
                LogPrint.v(TAG, "pixel format RGB_332");
                sdlFormat = 0x14110801;
                break;
            case PixelFormat.RGB_565:
                LogPrint.v(TAG, "pixel format RGB_565");
                sdlFormat = 0x15151002;
                break;
            case PixelFormat.RGB_888:
                LogPrint.v(TAG, "pixel format RGB_888");
                sdlFormat = 0x16161804;
                break;
            default:
                LogPrint.v(TAG, "pixel format unknown " + format);
                break;
        }

        LogPrint.d(TAG, "surfaceChanged onNativeResize: width:" + width + ", height:" + height + ", pixel format:" + Integer.toHexString(sdlFormat));
        onNativeResize(width, height, sdlFormat, mDisplay.getRefreshRate());

        _setVideoSurface(holder.getSurface());

        if (mIsPaused) {
            nativeResume();
            mIsPaused = false;
        }
    }

    public String getVersion() {
        return Version.getVersion();
    }

    /**
     * The buffering statistics and throughput below come straight from native code with no
     * conversion.
     */
    public long getBufferingLongestTime() {
        return _getBufferingLongestTime();
    }

    public int getBufferingTotalEvents() {
        return _getBufferingTotalEvents();
    }

    public long getBufferingTotalTime() {
        return _getBufferingTotalTime();
    }

    public long getThroughput() {
        return _getThroughput();
    }

    /**
     * Returns the raw answer to the live-or-VOD query; setStartSegNum acts only when it is 1.
     */
    public int isStreamingLiveOrVOD() {
        return _queryStreamingInfo(StreamingInfoQueryFlag.STREAMING_INFO_QUERY_LIVE_OR_VOD.ordinal());
    }

    public int isHLSAutoMode() {
        return _isAutoSwitch();
    }

    /**
     * True only when native code reports exactly 1.
     */
    public boolean isHLSStream() {
        return (_isHLSStream() == 1) ? true : false;
    }

    public int getPlaylistMaxSegNum() {
        return _queryStreamingInfo(StreamingInfoQueryFlag.STREAMING_INFO_QUERY_MAX_SEGMENT_NUM.ordinal());
    }

    public int isSupportLowLatency() {
        return _queryStreamingInfo(StreamingInfoQueryFlag.STREAMING_INFO_QUERY_SUPPORT_LIVE_LOW_LATENCY.ordinal());
    }

    /**
     * The id is passed through and the native int returned as is; declared native exceptions reach
     * the caller.
     */
    public int selectTrack(int id)
            throws IOException, NullPointerException, IllegalStateException, IllegalArgumentException {
        return _selectTrack(id);
    }

    public void hlsSetAutoswitch(boolean enable) {
        _hlsSetAutoswitch(enable);
    }

    /**
     * Auto-switching is turned off first and stays off until hlsSetAutoswitch(true). The int from
     * the native switch call is dropped.
     */
    public void hlsManualSwitch2Bitrate(int bitrate) {
        hlsSetAutoswitch(false);
        _hlsManualSwitch2Bitrate(bitrate);
    }

    private static native boolean _hlsSetAutoswitch(boolean enable);

    private static native int _hlsManualSwitch2Bitrate(int bitrate);

    private static native int _isAutoSwitch();

    private static native int _isHLSStream();

    private static native void _setSubtitlePosition(int position);

    private static native int _getLoopCount();

    private static native void _setLoopCount(int count);

    private static native int _selectTrack(int id) throws IOException, NullPointerException, IllegalStateException, IllegalArgumentException;

    private static native Bundle _getAudioTracks();

    private static native Bundle _getSubtitleTracks();

    private static native boolean _hlsSetStartSegNum(int segNum);

    /**
     * segNum is applied only when the live-or-VOD query returns 1; any other answer ignores it
     * silently, and the native boolean result is dropped.
     */
    public void setStartSegNum(int segNum) {
        if (1 == isStreamingLiveOrVOD()) {
            _hlsSetStartSegNum(segNum);
        }
    }

    /**
     * Ordinals 0 to 2 are the queries sent to _queryStreamingInfo. The last constant, at ordinal
     * 3, is never queried here.
     */
    private enum StreamingInfoQueryFlag {
        STREAMING_INFO_QUERY_SUPPORT_LIVE_LOW_LATENCY,
        STREAMING_INFO_QUERY_MAX_SEGMENT_NUM,
        STREAMING_INFO_QUERY_LIVE_OR_VOD,
        STREAMING_INFO_QUERY_FLAGS_NUMBER
    }

    /**
     * Read-only view over one stream Bundle, where each getter reads a string key. getIndex parses
     * RMXD_KEY_ID and returns -1 when the value is missing or not a number.
     */
    static public class AudioTrackInfo {
        public AudioTrackInfo(Bundle meta) {
            mMeta = meta;
        }

        public int getIndex() {
            int index = -1;
            try {
                index = Integer.parseInt(mMeta.getString(RMXD_KEY_ID));
            } catch (final NumberFormatException e) {
                LogPrint.e(TAG, "AudioTrackInfo getIndex Integer.parseInt() Fail " + e.toString());
            }
            return index;
        }

        public String getCodec() {
            return mMeta.getString(RMXD_KEY_CODEC);
        }

        public String getLanguage() {
            return mMeta.getString(RMXD_KEY_LANGUAGE);
        }

        public String getSampleRate() {
            return mMeta.getString(RMXD_KEY_SAMPLE_RATE);
        }

        private final Bundle mMeta;
    }

    /**
     * Same shape as AudioTrackInfo, exposing language and title instead of codec and sample rate.
     */
    static public class SubtitleTrackInfo {
        public SubtitleTrackInfo(Bundle meta) {
            mMeta = meta;
        }

        public int getIndex() {
            int index = -1;
            try {
                index = Integer.parseInt(mMeta.getString(RMXD_KEY_ID));
            } catch (final NumberFormatException e) {
                LogPrint.e(TAG, "SubtitleTrackInfo getIndex Integer.parseInt() Fail " + e.toString());
            }
            return index;
        }

        public String getLanguage() {
            return mMeta.getString(RMXD_KEY_LANGUAGE);
        }

        public String getTitle() {
            return mMeta.getString(RMXD_KEY_TITLE);
        }

        private final Bundle mMeta;
    }

    static {
        // Load the native libraries in this order
        String libraries[] = {
                "rvdecDll",
                "ffmpeg",
                "rmhls",
                "rmhdplayer_jni"
        };

        // Loads the libraries in array order. A missing one throws UnsatisfiedLinkError when the
        // class is initialized, before any constructor runs.
        for (String library : libraries) {
            System.loadLibrary(library);
        }
    }

    /**
     * Keys of the Bundles from _getAudioTracks and _getSubtitleTracks. The top-level bundle holds
     * the stream list and the selected-track ids, and each stream bundle holds the per-track keys.
     */
    public static final String RMXD_KEY_STREAMS = "streams";
    public static final String RMXD_KEY_SELECTED_AUD_TRACK = "selected_aud_track";
    public static final String RMXD_KEY_SELECTED_SUB_TRACK = "selected_sub_track";
    public static final String RMXD_KEY_ID = "index";
    public static final String RMXD_KEY_TITLE = "title";
    public static final String RMXD_KEY_LANGUAGE = "language";
    public static final String RMXD_KEY_CODEC = "codec";
    public static final String RMXD_KEY_SAMPLE_RATE = "sample_rate";
    public static final String RMXD_KEY_CHANNEL_LAYOUT = "channel_layout";
    public static final String RMXD_KEY_FORMAT = "format";
    public static final int FF_SUBTITLE_DISABLE = -11;

    public enum SubtitleShowPos {
        BOTTOM,
        MIDDLE,
        TOP
    }

    // ScaleMode
    public static final int SCALE_MODE_FIT_WINDOW = 0;
    public static final int SCALE_MODE_ENLARGE_AND_CROP = 1;
    public static final int SCALE_MODE_ORIGINAL = 2;
    public static final int SCALE_MODE_STRETCH = 3;
    /**
     * Receives the mode from setVideoScalingMode unchanged.
     */
    private static native void _setScaleMode(int scaleMode);

    // Error codes reported through OnErrorListener
    public static final int MEDIA_ERROR_IO = -1004;
    public static final int MEDIA_ERROR_NETWORK_ERR = -1003;
    public static final int MEDIA_ERROR_TIMED_OUT = -110;
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;
    public static final int MEDIA_ERROR_INVALID_PARAMETER = -1004;
    public static final int MEDIA_ERROR_UNKNOWN = 1;

    // Info codes reported through OnInfoListener
    public static final int MEDIA_INFO_UNKNOWN = 1;
    public static final int MEDIA_INFO_TRACK_SWITCHING = 901;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_NETWORK_BANDWIDTH = 200;
    public static final int MEDIA_INFO_NOT_SEEKABLE = 300;

}
