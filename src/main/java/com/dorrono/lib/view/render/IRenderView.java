/*
 * A contract for a surface the video is drawn on. The player side sets the video size, rotation
 * and scale type, and registers IRenderCallback listeners. Each listener receives an
 * ISurfaceHolder on every create, change and destroy of the surface, and the player is bound
 * through that holder.
 */
package com.dorrono.lib.view.render;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrono.lib.player.IPlayer;

/**
 * A view the video is drawn on; it reports its surface through IRenderCallback.
 */
public interface IRenderView {

    View getView();

    boolean shouldWaitForResize();

    /** See MeasureHelper's SCALE_ constants. */
    void setScaleType(int scaleType);

    void setVideoRotation(int degree);

    void setVideoSize(int videoWidth, int videoHeight, float videoRatio);

    void addRenderCallback(@NonNull IRenderCallback callback);

    void removeRenderCallback(@NonNull IRenderCallback callback);

    Bitmap getScreenShot();

    interface ISurfaceHolder {

        void bindToMediaPlayer(IPlayer mp);

        @NonNull
        IRenderView getRenderView();

        /**
         * Both getters here are nullable, so a holder may offer a SurfaceHolder, a SurfaceTexture,
         * or neither.
         */
        @Nullable
        SurfaceHolder getSurfaceHolder();

        @Nullable
        SurfaceTexture getSurfaceTexture();

        @Nullable
        Surface openSurface();
    }

    interface IRenderCallback {

        void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull ISurfaceHolder holder);
    }
}
