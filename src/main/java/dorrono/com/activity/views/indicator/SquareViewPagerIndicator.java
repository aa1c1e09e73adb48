/*
 * Draws a page indicator whose highlight follows the pager as it scrolls. The whole view is filled
 * with originalColor, then a selectedColor rectangle of the view's full height is drawn at a left
 * edge worked out from the stored page and scroll fraction. setViewPager subscribes the view to
 * the pager and takes its current page. onPageScrolled and onPageSelected update the stored page
 * and fraction, and every change, the colour and width setters included, invalidates the view so
 * onDraw runs again.
 */
package dorrono.com.activity.views.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Bar under the page tabs: a square of the selected colour and width sWidth, centred in the
 * current page's slot, follows the pager's scrolling; the rest is the original colour.
 */
public class SquareViewPagerIndicator extends View implements ViewPagerIndicator, ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int originalColor;
    private int selectedColor;
    /**
     * Width of the highlight in pixels, since onDraw passes it to drawRect unchanged; 0 draws no
     * visible highlight.
     */
    private int sWidth;
    private ViewPager viewPager;
    /**
     * Page index and scroll fraction (0 to 1) from the latest pager callback; onDraw adds them to
     * place the highlight between two slots.
     */
    private int position;
    private float offset;

    public SquareViewPagerIndicator(Context context) {
        super(context);
    }

    public SquareViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOriginalColor(int color) {
        originalColor = color;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setSWidth(int width) {
        sWidth = width;
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // Unhooks any earlier pager so the view does not follow two pagers at once.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        position = viewPager.getCurrentItem();
        offset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(originalColor);
        // With no pager, no adapter or no pages, only the background is drawn, which also avoids
        // dividing the width by zero.
        if (viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0) {
            return;
        }
        // Example: width 300 and 3 pages give slots of 100; with sWidth 40, page 1 and offset 0.5,
        // left = 1.5 * 100 + 30 = 180, so the rectangle spans 180 to 220.
        float slot = (float) getWidth() / viewPager.getAdapter().getCount();
        float left = (position + offset) * slot + (slot - sWidth) / 2;
        paint.setColor(selectedColor);
        canvas.drawRect(left, 0, left + sWidth, getHeight(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs on every scroll frame, so the highlight slides with the finger rather than jumping
        // when the page settles.
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
