/*
 * A TextureView that draws video for a player, sizes itself through a MeasureHelper and passes
 * SurfaceTexture lifecycle events on to registered render callbacks. Video size, scale type and
 * rotation go into the MeasureHelper, and each change requests layout or rotates the view.
 * SurfaceTextureCallbacks records the latest texture and size, so a callback added late gets the
 * created and changed events replayed at once. Callbacks receive a SurfaceHolderImpl that pairs
 * this view with a texture, and a player binds to it by opening a new Surface on that texture.
 */
package com.dorrono.lib.view.render;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrono.lib.player.IPlayer;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class TextureRenderView extends TextureView implements IRenderView {
    private static final String TAG = "TextureRenderView";

    private MeasureHelper measureHelper;

    private SurfaceTextureCallbacks surfaceListener;

    public TextureRenderView(Context context) {
        super(context);
        initViews(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Every constructor calls this, so both helpers exist before the first measure pass or
     * callback registration.
     */
    private void initViews(Context context) {
        measureHelper = new MeasureHelper(this);
        surfaceListener = new SurfaceTextureCallbacks(this);
        setSurfaceTextureListener(surfaceListener);
    }

    @Override
    public void addRenderCallback(@NonNull IRenderCallback callback) {
        surfaceListener.addCallback(callback);
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback callback) {
        surfaceListener.removeCallback(callback);
    }

    @Override
    public Bitmap getScreenShot() {
        return this.getBitmap();
    }

    public ISurfaceHolder getSurfaceHolder() {
        // A fresh holder is built on each call from the current texture. That texture is null
        // until one first becomes available, and openSurface then returns null.
        return new SurfaceHolderImpl(this, surfaceListener.surfaceTexture);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(TextureRenderView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TextureRenderView.class.getName());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes entirely from MeasureHelper, which combines the incoming specs with the
        // video size, scale type and rotation set below.
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        return false;
    }

    @Override
    public void setScaleType(int scaleType) {
        measureHelper.setScaleType(scaleType);
        // requestLayout leads to a new onMeasure, so the new scale type takes effect.
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        measureHelper.setVideoRotation(degree);
        // MeasureHelper gets the degree for measuring, and setRotation turns the drawn view by it.
        // No layout is requested here.
        setRotation(degree);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight, float videoRatio) {
        // Non-positive sizes are ignored, as is a ratio that is zero, negative or NaN, since
        // !(ratio > 0) is true for NaN. For example, (1920, 0, 1.0) leaves the current size
        // unchanged.
        if (videoWidth <= 0 || videoHeight <= 0 || !(videoRatio > 0.0f)) {
            return;
        }

        measureHelper.setVideoSize(videoWidth, videoHeight, videoRatio);
        requestLayout();
    }

    /**
     * Pairs the render view with the texture it was built from. It has no SurfaceHolder, so
     * getSurfaceHolder returns null.
     */
    private static final class SurfaceHolderImpl implements ISurfaceHolder {
        private TextureRenderView renderView;
        private SurfaceTexture surfaceTexture;

        public SurfaceHolderImpl(@NonNull TextureRenderView renderView, @Nullable SurfaceTexture surfaceTexture) {
            this.renderView = renderView;
            this.surfaceTexture = surfaceTexture;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void bindToMediaPlayer(IPlayer mp) {
            if (mp == null) return;
            // The player gets a new Surface each time, or null if this holder has no texture.
            mp.setSurface(openSurface());
        }

        @NonNull
        @Override
        public IRenderView getRenderView() {
            return renderView;
        }

        @Nullable
        @Override
        public SurfaceHolder getSurfaceHolder() {
            return null;
        }

        @Nullable
        @Override
        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }

        @Nullable
        @Override
        public Surface openSurface() {
            if (surfaceTexture == null) return null;
            return new Surface(surfaceTexture);
        }
    }

    /**
     * The view is held weakly, so viewRef.get() can give null once the view is gone.
     * surfaceTexture, width, height and sizeChanged record the last event, so addCallback can
     * replay it.
     */
    private static final class SurfaceTextureCallbacks implements SurfaceTextureListener {

        private SurfaceTexture surfaceTexture;
        private boolean sizeChanged;
        private WeakReference<TextureRenderView> viewRef;
        /**
         * Each callback maps to itself, so the map works as a set. A ConcurrentHashMap allows adds
         * and removes while an event loop iterates its keys.
         */
        private Map<IRenderCallback, Object> callbacks;
        private int width;
        private int height;
        private boolean releaseOnDestroy = true;

        public SurfaceTextureCallbacks(@NonNull TextureRenderView view) {
            callbacks = new ConcurrentHashMap<>();
            viewRef = new WeakReference<>(view);
        }

        public void removeCallback(@NonNull IRenderCallback mCallback) {
            callbacks.remove(mCallback);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            surfaceTexture = surface;
            sizeChanged = false;
            // The stored size is reset and callbacks get 0 x 0 here, not the width and height
            // passed in. A real size is only stored by onSurfaceTextureSizeChanged.
            this.width = 0;
            this.height = 0;
            SurfaceHolderImpl holder = new SurfaceHolderImpl(viewRef.get(), surface);
            for (IRenderCallback renderSurfaceCallback : callbacks.keySet()) {
                renderSurfaceCallback.onSurfaceCreated(holder, this.width, this.height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The texture passed in is still stored, so a callback added after destruction is
            // replayed onSurfaceCreated for it.
            surfaceTexture = surface;
            sizeChanged = false;
            this.width = 0;
            this.height = 0;
            SurfaceHolderImpl holder = new SurfaceHolderImpl(viewRef.get(), surface);
            for (IRenderCallback renderSurfaceCallback : callbacks.keySet()) {
                renderSurfaceCallback.onSurfaceDestroyed(holder);
            }
            Log.d(TAG, "onSurfaceTextureDestroyed: destroy: " + releaseOnDestroy);
            // Returning true lets TextureView release the SurfaceTexture. Returning false keeps
            // the texture alive.
            return releaseOnDestroy;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            surfaceTexture = surface;
            // sizeChanged tells addCallback that a real size is known and that onSurfaceChanged
            // should be replayed as well.
            sizeChanged = true;
            this.width = width;
            this.height = height;
            SurfaceHolderImpl holder = new SurfaceHolderImpl(viewRef.get(), surface);
            for (IRenderCallback renderSurfaceCallback : callbacks.keySet()) {
                renderSurfaceCallback.onSurfaceChanged(holder, 0, width, height);
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

        /**
         * surface 销毁时是否释放 SurfaceTexture。
         */
        public void setReleaseOnDestroy(boolean releaseOnDestroy) {
            this.releaseOnDestroy = releaseOnDestroy;
        }

        public void addCallback(@NonNull IRenderCallback mCallback) {
            // The callback is registered first and then replayed. For example, after a texture
            // becomes available and then resizes to 1080x608, a new callback gets
            // onSurfaceCreated(1080, 608) and then onSurfaceChanged(0, 1080, 608).
            callbacks.put(mCallback, mCallback);
            SurfaceHolderImpl outsideSurface = null;
            if (surfaceTexture != null) {
                outsideSurface = new SurfaceHolderImpl(viewRef.get(), surfaceTexture);
                mCallback.onSurfaceCreated(outsideSurface, width, height);
            }
            if (sizeChanged) {
                if (outsideSurface == null)
                    outsideSurface = new SurfaceHolderImpl(viewRef.get(), surfaceTexture);
                mCallback.onSurfaceChanged(outsideSurface, 0, width, height);
            }
        }
    }
}
