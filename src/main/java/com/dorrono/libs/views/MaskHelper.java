/*
 * Shared engine behind every masked view. It reads stroke colour and width from attributes. On
 * each size change it reuses a pooled MaskShape with the same key, or asks the subclass for a new
 * path. Each frame the host calls saveLayer, draws, then calls drawMask and restoreLayer. The
 * outline provider sets clipOutline; while it is true, the layer and the DST_IN pass are skipped
 * and only the stroke is drawn here.
 */
package com.dorrono.libs.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.util.Iterator;

public abstract class MaskHelper {
    private static final String TAG = "MaskHelper";
    private static final boolean DBG = true;
    /**
     * DST_IN keeps the pixels already in the layer only where the mask path is painted, and clears
     * everything else.
     */
    private static final Xfermode XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public static final float DEFAULT_STROKE_WIDTH_DP = 1f;
    public static final int DEFAULT_STROKE_WIDTH_COLOR = 0xCFDDDDDD;

    /**
     * Used as the outline for a path that is not convex, because setConvexPath needs a convex
     * path.
     */
    protected static final Path EMPTY_PATH = new Path();
    protected final View view;
    private final RectF bounds;
    private int strokeColor;
    private int strokeWidth;
    private Paint strokePaint;
    private boolean viewGroup;
    private Paint clipPaint;
    private MaskPool maskPool;
    MaskShape mask;
    boolean clipOutline;

    public MaskHelper(@NonNull View v, AttributeSet attrs, int defStyleAttr) {
        view = v;
        viewGroup = v instanceof ViewGroup;
        if (viewGroup) {
            // A ViewGroup sets willNotDraw by default, which makes the framework skip draw() and
            // with it the saveLayer and restoreLayer steps.
            view.setWillNotDraw(false);
        }
        Context context = view.getContext();
        bounds = new RectF();
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaskImageView, defStyleAttr, 0);
        strokeColor = a.getColor(R.styleable.MaskImageView_stroke_color, DEFAULT_STROKE_WIDTH_COLOR);
        int defaultStrokeWidth = dpToPx(getContext(), DEFAULT_STROKE_WIDTH_DP);
        strokeWidth = a.getDimensionPixelSize(R.styleable.MaskImageView_stroke_width, defaultStrokeWidth);
        a.recycle();
        clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clipPaint.setXfermode(XFERMODE);
        // getPool is called from this constructor before any subclass field is set, so
        // implementations may use only static state.
        maskPool = getPool();

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        // The stroke is centred on the path and its outer half is erased by the DST_IN pass, so
        // the width is doubled to leave strokeWidth pixels visible inside the shape.
        strokePaint.setStrokeWidth(strokeWidth * 2);
        strokePaint.setColor(strokeColor);
        view.setOutlineProvider(new MaskOutlineProvider(this));
    }

    @NonNull
    protected abstract Path createPath(int width, int height);

    protected abstract MaskPool getPool();

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    }

    /**
     * Keys pooled masks by size: 200x100 gives "MaskHelper_200_100". A subclass whose path depends
     * on more than size must add that to the key.
     */
    @NonNull
    protected String maskKey(int width, int height) {
        return TAG + "_" + width + "_" + height;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(strokeWidth * 2);
        view.invalidate();
    }

    @ColorInt
    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * When the outline does not clip, the canvas is first narrowed to the mask bounds if the mask
     * is inset. A full-canvas layer at full alpha is then opened so drawClip can erase outside the
     * shape. The result is the save count for restoreLayer, or 0 when nothing was saved.
     */
    public int saveLayer(Canvas canvas) {
        if (!clipOutline) {
            if(mask != null && mask.isClipped()) {
                mask.clip(canvas);
            }
            return canvas.saveLayerAlpha(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight(), 255);
        }
        return 0;
    }

    protected void buildOutline(Outline outline, int width, int height, @NonNull Path path) {
        boolean decideToClipOutline = path.isConvex();
        MaskHelper.log(getClass() + " path isConvex=" + decideToClipOutline);
        if (decideToClipOutline) {
            outline.setConvexPath(path);
        } else {
            outline.setConvexPath(EMPTY_PATH);
        }
    }

    @CallSuper
    protected void drawStroke(Canvas canvas) {
        MaskHelper.log("onDrawStroke " + mask);
        if (mask != null && !mask.path.isEmpty() && strokeWidth > 0) {
            canvas.drawPath(mask.path, strokePaint);
        }
    }

    @CallSuper
    protected void drawClip(Canvas canvas) {
        if(null != mask && !clipOutline) {
            canvas.drawPath(mask.path, clipPaint);
        }
    }

    protected boolean matches(String key, String keyInPool,
                              int width,
                              int height,
                              Path maskInPool,
                              RectF matchedBounds) {
        return key.equals(keyInPool);
    }

    /**
     * Returns the first pool entry whose key matches, or null. Null entries and empty paths met
     * during the walk are removed through the iterator. matchedBounds is passed through for
     * overrides of matches.
     */
    protected MaskShape findMask(MaskPool maskPool,
                                 int width,
                                 int height,
                                 RectF matchedBounds) {
        Iterator<MaskShape> it = maskPool.iterator();
        MaskShape ret = null;
        MaskHelper.log("get mask width=" + width + ", height=" + height);
        String key = maskKey(width, height);
        while(it.hasNext()) {
            MaskShape item = it.next();
            if(item != null) {
                if(!item.path.isEmpty()) {
                    if(matches(key, item.key, width, height, item.path, matchedBounds)) {
                        ret = item;
                        break;
                    }
                } else {
                    it.remove();
                }
            } else {
                it.remove();
            }
        }
        return ret;
    }

    /**
     * Rounds to the nearest pixel: 1 dp at density 2.75 gives 2.75 + 0.5 = 3.25, which becomes 3.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public Context getContext() {
        return view.getContext();
    }

    public void setStrokeColor(@ColorInt int strokeColor) {
        this.strokeColor = strokeColor;
        strokePaint.setColor(strokeColor);
        view.invalidate();
    }

    /**
     * Works from the measured size rather than w and h. A zero side clears the mask. Otherwise a
     * pooled shape is reused, or a new path is built and pooled. clipped is true when the path
     * stops short of any edge, as a diameter-80 circle in a 101x81 view does.
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        MaskHelper.log("onMeasure: " + width + "_" + height);
        if (width > 0 && height > 0) {
            MaskShape ret = findMask(maskPool, width, height, bounds);
            MaskHelper.log("getMask return " + ret);
            if (null == ret) {
                Path m = createPath(width, height);
                m.computeBounds(bounds, true);
                RectF maskBounds = new RectF(bounds);
                boolean clipped = maskBounds.left > 0
                    || maskBounds.top > 0
                    || maskBounds.bottom < height
                    || maskBounds.right < width;
                mask = MaskShape.create(m, maskKey(width, height), maskBounds, clipped);
                maskPool.add(mask);
            } else {
                mask = ret;
            }
        } else {
            mask = null;
        }
    }

    public void drawMask(Canvas canvas) {
        drawStroke(canvas);
        drawClip(canvas);
    }

    public void restoreLayer(Canvas canvas, int saved) {
        if (!clipOutline) {
            canvas.restoreToCount(saved);
        }
    }

    protected static void log(String msg) {
        if(DBG) {
            Log.d(TAG, msg);
        }
    }
}
