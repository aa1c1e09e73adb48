/*
 * Adapts an RMHDPlayer, which is also the SurfaceView handed out for rendering, to the
 * AbstractInternalPlayer2 base. Calls are delegated to the player, and most IllegalStateExceptions
 * are swallowed. The player's callbacks come back through one PlayerListenerAdapter, which
 * forwards each of them to the base class's notify methods. Listeners are attached in prepareAsync
 * and attached again after reset, so callbacks start flowing only after setDataSource followed by
 * prepareAsync. Buffer progress is cached from those callbacks rather than queried from the
 * player, and each instance takes a serial id from a static counter that is used only in lifecycle
 * log lines.
 */
package com.dorrono.realplayerlib.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.altarel.rmhd.RMHDPlayer;
import com.dorrono.realplayerlib.utils.LogUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

class RealPlayerWrapper extends com.dorrono.realplayerlib.player.AbstractInternalPlayer2 {
	/**
	 * The counter is shared by all instances; the constructor increments it and copies the result,
	 * so the first wrapper gets id 1.
	 */
	private static int PLAYER_ID = 0;
	/**
	 * getSurfaceView returns this same object, so the rendering view and the playback engine are
	 * one instance.
	 */
	private final RMHDPlayer player;
	private final String tag;
	/**
	 * Holds the string exactly as given, so getDataSource returns the original URI even when only
	 * a file path was handed to the player.
	 */
	private String dataSource;
	/**
	 * A single adapter object is registered for all nine RMHDPlayer callback types.
	 */
	private final PlayerListenerAdapter listener;
	/**
	 * Stays 0 until the first onBufferingUpdate arrives.
	 */
	private int bufferedPercentage;
	private boolean released;
	private final int playerId;

	RealPlayerWrapper(Context context) {
		this.tag = RealPlayerWrapper.class.getSimpleName();

		this.bufferedPercentage = 0;

		this.player = new RMHDPlayer(context);
		this.listener = new PlayerListenerAdapter(this);

		PLAYER_ID++;
		playerId = PLAYER_ID;
		LogUtils.log("Lifecycle","WrapRealPlayer wrapClass init , Player Id is " + playerId);
	}

	/**
	 * prepareAsync and reset both call this method, and it registers the one adapter for every
	 * callback type.
	 */
	private void bindListeners() {
		player.setOnPreparedListener(listener);
		player.setOnBufferingUpdateListener(listener);
		player.setOnCompletionListener(listener);
		player.setOnSeekCompleteListener(listener);
		player.setOnVideoSizeChangedListener(listener);
		player.setOnErrorListener(listener);
		player.setOnInfoListener(listener);
		player.setOnHLSBitrateInfoListener(listener);
		player.setOnSwitchingStateUpdateListener(listener);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		LogUtils.log("Lifecycle","WrapRealPlayer wrapClass finalize , Player Id is " + playerId);
	}

	@Override
	public SurfaceView getSurfaceView() {
		return player;
	}

	@Override
	public int getVideoWidth() {
		return player.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return player.getVideoHeight();
	}

	@Override
	public void setAudioStreamType(int streamType) {
	}

	@Override
	public void setDataSource(String dataSource) throws IOException, IllegalArgumentException, SecurityException,
			IllegalStateException {
		this.dataSource = dataSource;
		Uri uri = Uri.parse(dataSource);
		String scheme = uri.getScheme();
		if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("file")) {
			player.setDataSource(uri.getPath());
		} else {
			player.setDataSource(dataSource);
		}
	}

	@Override
	public void prepareAsync() {
		Log.d(tag, "prepareAsync");
		try {
			// The listeners are bound before preparing so that the prepared and error callbacks
			// have a receiver. Neither of the caught exceptions reaches the caller.
			bindListeners();
			player.prepareAsync();
		} catch (IllegalStateException e) {

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void pause() {
		Log.d(tag, "pause");
		try {
			player.pause();
		} catch (IllegalStateException e) {
		}
	}

	@Override
	public void release() {
		LogUtils.log(tag, "release");
		released = true;
		player.release();
		// resetListeners from the base class runs after the player is released.
		resetListeners();
	}

	@Override
	public void reset() {
		LogUtils.log(tag, "reset");
		try {
			player.reset();
		} catch (IllegalStateException e) {
		}
		// The adapter is re-registered on the player after the reset, and this happens even if
		// player.reset threw.
		resetListeners();
		bindListeners();
	}

	@Override
	public void seekTo(long msec) throws IllegalStateException {
		//拖到接近结尾时，退回到结尾前2秒
		long frameTime = 3000;
		// Seeks that land within 3 s of the end are pulled back to 2 s before the end. For
		// example, with a duration of 60000 a target of 57500 gives 60500 >= 60000, so the seek
		// goes to 58000, while a target of 56000 stays as it is. A duration of 0, reported when
		// getDuration failed, skips the clamp.
		final long duration = getDuration();
		if(msec + frameTime >= duration && duration != 0){
			msec = duration - 2000;
		}
		// The target is narrowed to int because the RMHDPlayer seek takes an int position.
		player.seekTo((int) msec);
	}

	@Override
	public void setVideoScalingMode(int mode) {
		player.setVideoScalingMode(mode);
	}

	@Override
	public void setLooping(boolean looping) {
		player.setLooping(looping);
	}

	@Override
	public void setVolume(float leftVolume) {
	}

	@Override
	public void start() {
		Log.d(tag, "start");
		try {
			player.start();
		} catch (IllegalStateException e) {
		}
	}

	@Override
	public void stop() {
		Log.d(tag, "suspend");
		try {
			player.stop();
		} catch (IllegalStateException e) {
		}
	}

	@Override
	public long getCurrentPosition() {
		// Returns 0 when the player is in a state that rejects the query.
		try {
			return player.getCurrentPosition();
		} catch (IllegalStateException e) {
		}
		return 0;
	}

	/**
	 * Returns the cached value from the adapter, not a live query to the player.
	 */
	@Override
	public int getBufferedPercentage() {
		return bufferedPercentage;
	}

	@Override
	public long getDuration() {
		try {
			return player.getDuration();
		} catch (IllegalStateException e) {
		}
		return 0;
	}

	@Override
	public boolean isPlaying() {
		try {
			// An illegal player state reads as not playing.
			return player.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	@Override
	public boolean isLooping() {
		return player.isLooping();
	}

	@Override
	public String getDataSource() {
		return dataSource;
	}

	/**
	 * for HLS Adaptive Bitrate
	 */
	@Override
	public void hlsSetAutoswitch(boolean flag){
		player.hlsSetAutoswitch(flag);
	}

	@Override
	public void hlsManualSwitch2Bitrate(int bitrate){
		player.hlsManualSwitch2Bitrate(bitrate);
	}

	/**
	 * 包装了播放的时候的各种回调
	 */
	private class PlayerListenerAdapter implements RMHDPlayer.OnBufferingUpdateListener,RMHDPlayer.OnCompletionListener,
			RMHDPlayer.OnErrorListener, RMHDPlayer.OnHLSBitrateInfoListener, RMHDPlayer.OnSwitchingStateUpdateListener,
			RMHDPlayer.OnInfoListener, RMHDPlayer.OnPreparedListener, RMHDPlayer.OnSeekCompleteListener, RMHDPlayer.OnVideoSizeChangedListener {

		public final WeakReference<RealPlayerWrapper> outerRef;

		public PlayerListenerAdapter(RealPlayerWrapper realPlayerWrapper) {
			super();
			this.outerRef = new WeakReference<>(realPlayerWrapper);
		}

		@Override
		public void onBufferingUpdate(RMHDPlayer player2, int percent) {
			RealPlayerWrapper outer = outerRef.get();
			if(outer == null){
				return;
			}

			// The percent is cached before notifying, so listeners that call getBufferedPercentage
			// see the new value.
			bufferedPercentage = percent;
			RealPlayerWrapper.this.notifyOnBufferingUpdate(percent);
		}

		@Override
		public void onCompletion(RMHDPlayer player2) {
			RealPlayerWrapper outer = outerRef.get();
			if(outer == null){
				return;
			}

			RealPlayerWrapper.this.notifyOnCompletion();
		}

		@Override
		public boolean onError(RMHDPlayer player2, int what, int extra) {
			RealPlayerWrapper outer = outerRef.get();
			LogUtils.log(tag, "onError what is " + what + " , extra is " + extra);
			// Only the extra code goes into MediaError2, while the what code is only logged.
			return outer != null && RealPlayerWrapper.this.notifyOnError(new MediaError2(extra));
		}

		@Override
		public void onHLSBitrateInfoChanged(RMHDPlayer mp, int[] bitrates, int index) {
			RealPlayerWrapper outer = outerRef.get();
			if(outer == null){
				return;
			}

			RealPlayerWrapper.this.notifyOnHLSBitrateInfoChanged(bitrates,index);
		}

		@Override
		public boolean onInfo(RMHDPlayer mp, int what, int extra) {
			RealPlayerWrapper outer = outerRef.get();
			LogUtils.log(tag, "onInfo#   what -->" + what+ "   extra -->" + extra);
			// The switch only adds log lines for buffering start and end; what is forwarded with
			// its original value.
			switch (what) {
				case MEDIA_INFO_BUFFERING_START:
					LogUtils.log(tag, "loading : start");
					what = MEDIA_INFO_BUFFERING_START;
					break;
				case MEDIA_INFO_BUFFERING_END:
					LogUtils.log(tag, "loading : end");
					what = MEDIA_INFO_BUFFERING_END;
					break;
			}
			return outer != null && RealPlayerWrapper.this.notifyOnInfo(what,extra);
		}

		@Override
		public void onPrepared(RMHDPlayer mp) {
			RealPlayerWrapper outer = outerRef.get();
			if(outer == null){
				return;
			}

			RealPlayerWrapper.this.notifyOnPrepared();
		}

		@Override
		public void onSeekComplete(RMHDPlayer mp) {
			RealPlayerWrapper outer = outerRef.get();
			if(outer == null){
				return;
			}

			RealPlayerWrapper.this.notifyOnSeekComplete();
		}

		@Override
		public void onSwitchingStateUpdate(RMHDPlayer mp, int state, int extra) {
			RealPlayerWrapper outer = outerRef.get();
			if(outer == null){
				return;
			}

			RealPlayerWrapper.this.notifyOnSwitchingStateUpdate(state,extra);
			Log.d(tag, "onSwitchingStateUpdate: i = " + state + ", i1 = " + extra);
		}

		@Override
		public void onVideoSizeChanged(RMHDPlayer mp, int width, int height) {
			RealPlayerWrapper outer = outerRef.get();
			if(outer == null){
				return;
			}

			// RMHDPlayer reports only width and height, so the two trailing arguments are passed
			// as fixed 1s.
			RealPlayerWrapper.this.notifyOnVideoSizeChanged(width, height, 1, 1);
		}
	}
}
