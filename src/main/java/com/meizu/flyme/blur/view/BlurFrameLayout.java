/*
 * Widens the window's pending dirty rectangle by reflection so that this layout's visible area is
 * redrawn whenever a redraw partly covers it. The two reflective handles are looked up once, when
 * the class loads. Attaching registers the draw and layout listeners and detaching removes them.
 * Layout passes record the visible area and draw passes merge it.
 */
package com.meizu.flyme.blur.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BlurFrameLayout extends FrameLayout implements ViewTreeObserver.OnDrawListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Null if the lookup fails; onDraw then throws inside its try block and changes nothing.
     */
    private static final Method sGetViewRootImplMethod;
    private static final Field sDirtyField;

    static {
        sGetViewRootImplMethod = getMethod();
        sDirtyField = getField();
    }

    /**
     * The observer that holds the listeners, kept so they are removed from that same object;
     * non-null means they are registered.
     */
    private ViewTreeObserver mViewTreeObserver;
    /**
     * Starts empty, so no merge happens before the first global layout fills it.
     */
    private Rect mVisibleRect = new Rect();

    public BlurFrameLayout(Context context) {
        super(context);
    }

    public BlurFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any failure, such as a missing class or field or refused access, yields null.
     */
    private static Field getField() {
        try {
            final Class<?> sViewRootImplClass = Class.forName("android.view.ViewRootImpl");
            final Field dirty = sViewRootImplClass.getDeclaredField("mDirty");
            dirty.setAccessible(true);
            return dirty;
        } catch (Exception e) {
            return null;
        }
    }

    private static Method getMethod() {
        try {
            return View.class.getDeclaredMethod("getViewRootImpl");
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers once per attachment; detaching clears the field so a later attach registers
        // again.
        if (mViewTreeObserver == null) {
            mViewTreeObserver = getViewTreeObserver();
            mViewTreeObserver.addOnDrawListener(this);
            mViewTreeObserver.addOnGlobalLayoutListener(this);
        }


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mViewTreeObserver != null) {
            mViewTreeObserver.removeOnDrawListener(this);
            mViewTreeObserver.removeOnGlobalLayoutListener(this);
            mViewTreeObserver = null;
        }
    }

    @Override
    public void onDraw() {
        // Grow the view root's dirty region to cover this view whenever it partly overlaps it
        try {
            final Object viewRootImpl = sGetViewRootImplMethod.invoke(this);
            Rect dirty = (Rect) sDirtyField.get(viewRootImpl);
            // Example: with visible (0,0,100,100) and dirty (50,50,200,200), dirty becomes
            // (0,0,200,200); dirty (0,0,300,300) or (200,200,300,300) stays as it is.
            if (dirty != null && Rect.intersects(mVisibleRect, dirty) && !dirty.contains(mVisibleRect)) {
                dirty.union(mVisibleRect);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onGlobalLayout() {
        // Refreshed on every layout pass so onDraw uses the view's current global position.
        this.getGlobalVisibleRect(mVisibleRect);
    }
}
