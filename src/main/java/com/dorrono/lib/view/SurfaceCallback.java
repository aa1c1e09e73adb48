/*
 * Handles surface events for a BasicVideoView: when a surface is created or destroyed on the
 * view's current render view, it stores or clears the view's surfaceHolder and binds that holder,
 * or null, to the player.
 */
package com.dorrono.lib.view;

import androidx.annotation.NonNull;

import dorrono.com.activity.util.Logger2;
import com.dorrono.lib.view.render.IRenderView;

/**
 * 处理 ISurfaceHolder 通用回调
 */
 class SurfaceCallback implements IRenderView.IRenderCallback {
    final BasicVideoView videoView;

    SurfaceCallback(BasicVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int width, int height) {
        // Size and format changes are only logged; nothing is rebound.
        Logger2.debug(BasicVideoView.TAG, "onSurfaceChanged");
    }

    @Override
    public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
        Logger2.debug(BasicVideoView.TAG, "onSurfaceCreated  + " + this.toString());
        // A callback from a render view other than the video view's current one is logged and
        // dropped, so its surface is not bound to the player.
        if (holder.getRenderView() != videoView.renderView) {
            Logger2.error(BasicVideoView.TAG, "onSurfaceCreated: unmatched render callback\n");
            return;
        }
        videoView.surfaceHolder = holder;
        videoView.bindSurfaceHolder(videoView.player, holder);
    }

    @Override
    public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
        Logger2.debug(BasicVideoView.TAG, "onSurfaceDestroyed  + " + this.toString());
        if (holder.getRenderView() != videoView.renderView) {
            Logger2.error(BasicVideoView.TAG, "onSurfaceDestroyed: unmatched render callback\n");
            return;
        }
        videoView.surfaceHolder = null;
        videoView.bindSurfaceHolder(videoView.player, null);
    }
}
