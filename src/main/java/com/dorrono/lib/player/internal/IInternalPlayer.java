package com.dorrono.lib.player.internal;

import android.net.Uri;
import android.view.Surface;

import com.dorrono.lib.player.MediaError;

import java.util.Map;

import java.io.IOException;

 /**
  * Common contract for the concrete player backends; info codes below are passed through onInfo as
  * the "what" argument.
  */
 public interface IInternalPlayer {

	//类型
	public static int PLAYERTYPE_ANDROIDMEDIA = 1;
	/**
	 * Type ids are consecutive, so adding a backend means taking the next value after
	 * PLAYERTYPE_EXO.
	 */
	public static int PLAYERTYPE_EXO = PLAYERTYPE_ANDROIDMEDIA + 1;

    /**
     * Bad interleaving means that a media has been improperly interleaved or
     * not interleaved at all, e.g has all audio chunks first, then all video chunks.
     * This problem can result in high memory usage as well as long stalls in video playback,
     * so the progressive player usually chooses to avoid it.
     */
    int MEDIA_INFO_BAD_INTERLEAVING = 800;

    /**
     * The media cannot be seeked.
     */
    int MEDIA_INFO_NOT_SEEKABLE = 801;

    /**
     * Shares the 700 range with buffering codes but carries no buffering meaning of its own.
     */
    int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;

    /**
     * The player just pushed the very first video frame for rendering.
     */
    //视频开始播放可以
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    /**
     * MediaPlayer is temporarily pausing playback internally in order to
     * buffer more data.
     */
    //开始缓冲
    int MEDIA_INFO_BUFFERING_START = 701;

    /**
     * MediaPlayer is resuming playback after filling buffers.
     */
    //缓冲结束
    int MEDIA_INFO_BUFFERING_END = 702;

    /**
     * Bandwidth in recent past
     */
    int MEDIA_INFO_NETWORK_BANDWIDTH = 703;

    /** Unspecified media player info.
     */
    //未知的信息
    int MEDIA_INFO_UNKNOWN = 1;

    //The player just pushed the very first audio frame for rendering.
    //音频开始播放可以
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    /**
     * A new set of metadata is available.
     */
    //更新了一组新的Meta数据
    int MEDIA_INFO_METADATA_UPDATE = 802;

    /** The player just completed the preroll of new data source and are
     * re-starting for new source.
     */
    int MEDIA_INFO_STARTED_AS_NEXT = 2;

    /** Subtitle track was not supported by the media framework.
     */
    int MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901;

    /** Reading the subtitle track takes too long.
     */
    int MEDIA_INFO_SUBTITLE_TIMED_OUT = 902;

    /** A timed text error has informed.
     * Check the prompt information for the error details which is returned at runtime.
     */
    int MEDIA_INFO_TIMED_TEXT_ERROR = 900;

    /**
     * The video has now been rotated to match the device
     */
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;

    //-----------------------------------------------------------------------------------

    public interface OnInfoListener {
        /**
         * Called to indicate an info or a warning.
         *
         * @param mp the IPlayer the info pertains to.
         * @param what the type of info or warning.
         * @return True if the method handled the info, false if it didn't.
         */
        public boolean onInfo(IInternalPlayer mp, int what, int extra);
    }

    /**
     * The error is passed as a MediaError object rather than raw what/extra integers.
     */
    public interface OnErrorListener {
        /**
         * Called to indicate an error.
         *
         * @param mp the IPlayer the error pertains to.
         * @param error the type of error that has occurred.
         * @return True if the method handled the error, false if it didn't.
         */
        public boolean onError(IInternalPlayer mp, MediaError error);
    }

    /**
     * Percent counts played plus buffered content, so it can only be compared with playback
     * position, not read as buffer size alone.
     */
    public interface OnBufferingUpdateListener {
        /**
         * Called to update status in buffering a media stream received through
         * progressive HTTP download. The received buffering percentage
         * indicates how much of the content has been buffered or played.
         * For example a buffering update of 80 percent when half the content
         * has already been played indicates that the next 30 percent of the
         * content to play has been buffered.
         *
         * @param mp   the IPlayer the update pertains to
         * @param percent the percentage (0-100) of the content
         *                that has been buffered or played thus far
         */
        public void onBufferingUpdate(IInternalPlayer mp, int percent);
    }

    /**
     * In BasicInternalPlayer this fires from MediaPlayer's onCompletion.
     */
    public interface OnCompletionListener {
        /**
         * Called when the end of a media source has been reached during playback.
         * @param mp the IPlayer that reached the end of the file
         */
        public void onCompletion(IInternalPlayer mp);
    }

    /**
     * Fires once prepareAsync has finished; prepareAsync itself returns before that.
     */
    public interface OnPreparedListener {
        /**
         * Called when the media file is ready for playback.
         *
         * @param mp the IPlayer that is ready for playback
         */
        public void onPrepared(IInternalPlayer mp);
    }

    /**
     * Fires after a seekTo has been carried out.
     */
    public interface OnSeekCompleteListener {
        /**
         * Called to indicate the completion of a seek operation.
         *
         * @param mp the IPlayer that issued the seek operation
         */
        public void onSeekComplete(IInternalPlayer mp);
    }

    /**
     * BasicInternalPlayer always passes 1f as the pixel ratio.
     */
    public interface OnVideoSizeChangedListener {
        /**
         * Called to indicate the video size
		 *
         * @param mp the IPlayer associated with this callback
         * @param width the width of the video
         * @param height the height of the video
         * @param pixelWidthHeightRatio the pixel aspect ratio of the video
         */
        public void onVideoSizeChanged(IInternalPlayer mp, int width, int height,
                                              float pixelWidthHeightRatio);
    }


    /**
     * Width and height may be 0 until the backend has reported a video size.
     */
    int getVideoWidth() ;

    /**
     * Like the width, this may be 0 until the backend reports a size.
     */
    int getVideoHeight();

    /**
     * In BasicInternalPlayer this goes to MediaPlayer.setAudioStreamType, which must be called
     * before preparing.
     */
    void setAudioStreamType(int streamType);

    /**
     * The path may be a plain file path or a URI string; implementations decide how to interpret
     * the scheme.
     */
    void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * Opens the uri sending the given request headers (may be null).
     */
    void setDataSource(Uri uri, Map<String, String> headers) throws IOException;

    /**
     * Needs a data source set first; readiness arrives later through OnPreparedListener.
     */
    void prepareAsync() throws IllegalStateException ;

    /**
     * Null detaches the video output; BasicVideoView passes null when it unbinds a player.
     */
    void setSurface(Surface surface);

	void pause() throws IllegalStateException ;

	/**
	 * BasicInternalPlayer clears its listeners before releasing the engine.
	 */
	void release();

	/**
	 * Clears the source; setDataSource and prepareAsync are needed again, and the buffered
	 * percentage drops to 0.
	 */
	void reset();

	/**
	 * Position is in milliseconds as a long; implementations may narrow it to int.
	 */
	void seekTo(long msec) throws IllegalStateException ;

	void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnErrorListener(OnErrorListener listener);

	void setOnInfoListener(OnInfoListener listener);

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnSeekCompleteListener(OnSeekCompleteListener listener);

	void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

	void setVideoScalingMode(int mode);

	void setLooping(boolean looping);

	/**
	 * Takes a single level for both channels.
	 */
	void setVolume(float leftVolume);

	void start() throws IllegalStateException;

	/**
	 * On MediaPlayer, a stopped player must be prepared again before start.
	 */
	void stop() throws IllegalStateException;

    /**
     * In milliseconds.
     */
    long getCurrentPosition() ;

    /**
     * 0 to 100, counting played and buffered content; this is the last value reported, and 0 after
     * reset.
     */
    int getBufferedPercentage();

    /**
     * In milliseconds; MediaPlayer returns -1 when no duration is known, as with live streams.
     */
    long getDuration();

    boolean isPlaying() ;

    boolean isLooping();

    /**
     * Returns the string recorded by setDataSource; ContextInternalPlayer records the uri string.
     */
    String getDataSource();
}
