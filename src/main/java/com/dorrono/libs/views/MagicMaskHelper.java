/*
 * Builds a closed mask of cubic curves that follows the view's edges with softly rounded corners,
 * scaled to any width and height. Built masks are kept in one static pool shared by all such
 * views. There is no outline override, so the base class uses path convexity to decide whether the
 * outline can clip.
 */
package com.dorrono.libs.views;

import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

public class MagicMaskHelper extends MaskHelper {
    public static MaskPool MAGIC_MASK_POOL;

    public MagicMaskHelper(@NonNull View view, AttributeSet attrs, int defStyleAttr) {
        super(view, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    protected Path createPath(int width, int height) {
        Path mask = new Path();
        // Every control point is a fixed fraction of half the width or height, so the shape scales
        // with the view. Integer division drops half a pixel on odd sizes: width 201 gives
        // halfWidth 100.
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        float leftStartY = halfHeight * 0.562f;
        float firstLeftX = halfWidth * 0.025f;
        float firstLeftY = halfHeight * 0.187f;
        float secondLeftX = halfWidth * 0.038f;
        float secondLeftY = halfHeight * 0.145f;
        float thirdLeftX = halfWidth * 0.048f;
        float thirdLeftY = halfHeight * 0.114f;
        float fourthLeftX = halfWidth * 0.064f;
        float fourthLeftY = halfHeight * 0.097f;
        float fifthLeftX = halfWidth * 0.103f;
        float fifthLeftY = halfHeight * 0.085f;
        float sixthLeftX = halfWidth * 0.133f;
        float sixthLeftY = halfHeight * 0.076f;
        float firstCenterBottomX = halfWidth * 0.526f;

        // Twelve segments run clockwise from the left middle: three to the top centre, three to
        // the right middle, three to the bottom centre and three back. Each quarter mirrors the
        // top-left one through width - x and height - y. For a 200x100 view, the third segment
        // ends at (100, 0) with its last control point at (52.6, 0).
        mask.moveTo(0, halfHeight);//左侧中心点
        mask.cubicTo(0, leftStartY, firstLeftX, firstLeftY, secondLeftX, secondLeftY);//过度倒第二个点1
        mask.cubicTo(thirdLeftX, thirdLeftY, fourthLeftX, fourthLeftY, fifthLeftX, fifthLeftY);
        mask.cubicTo(sixthLeftX, sixthLeftY, firstCenterBottomX, 0, halfWidth, 0);
        mask.cubicTo(width - firstCenterBottomX, 0, width - sixthLeftX, sixthLeftY, width - fifthLeftX, fifthLeftY);
        mask.cubicTo(width - fourthLeftX, fourthLeftY, width - thirdLeftX, thirdLeftY, width - secondLeftX, secondLeftY);
        mask.cubicTo(width - firstLeftX, firstLeftY, width - 0, leftStartY, width - 0, halfHeight);
        mask.cubicTo(width - 0, height - leftStartY, width - firstLeftX, height - firstLeftY, width - secondLeftX, height - secondLeftY);
        mask.cubicTo(width - thirdLeftX, height - thirdLeftY, width - fourthLeftX, height - fourthLeftY, width - fifthLeftX, height - fifthLeftY);
        mask.cubicTo(width - sixthLeftX, height - sixthLeftY, width - firstCenterBottomX, height - 0, width - halfWidth, height - 0);
        mask.cubicTo(firstCenterBottomX, height - 0, sixthLeftX, height - sixthLeftY, fifthLeftX, height - fifthLeftY);
        mask.cubicTo(fourthLeftX, height - fourthLeftY, thirdLeftX, height - thirdLeftY, secondLeftX, height - secondLeftY);
        mask.cubicTo(firstLeftX, height - firstLeftY, 0, height - leftStartY, 0, height - halfHeight);


        mask.close();
        return mask;
    }

    @Override
    protected MaskPool getPool() {
        if (null == MAGIC_MASK_POOL) {
            MAGIC_MASK_POOL = new MaskPool();
        }
        return MAGIC_MASK_POOL;
    }

}
