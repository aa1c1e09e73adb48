/*
 * Computes a render view's measured size. The owner sets the video size, pixel ratio, rotation and
 * scale type, calls doMeasure with the measure specs, then reads getMeasuredWidth and
 * getMeasuredHeight.
 */
package com.dorrono.lib.view.render;

import android.view.View;

/**
 * Works out a render view's size from the video size, its pixel ratio, rotation and scale type.
 */
public class MeasureHelper {

    /** Whole video inside the view, bars on two sides. */
    public static final int SCALE_FIT_PARENT = 0;
    /** View covered, video cropped on two sides. */
    public static final int SCALE_FILL_PARENT = 1;
    /** Stretched to the view. */
    public static final int SCALE_MATCH_PARENT = 2;

    private final View view;
    private int videoWidth;
    private int videoHeight;
    private float videoRatio = 1f;
    private int videoRotationDegree;
    private int scaleType = SCALE_FIT_PARENT;
    private int measuredWidth;
    private int measuredHeight;

    public MeasureHelper(View view) {
        this.view = view;
    }

    public void setVideoSize(int videoWidth, int videoHeight, float videoRatio) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoRatio = videoRatio;
    }

    public void setVideoRotation(int videoRotationDegree) {
        this.videoRotationDegree = videoRotationDegree;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A quarter turn swaps the two specs, so the size is worked out in the video's own axes.
        if (videoRotationDegree == 90 || videoRotationDegree == 270) {
            int spec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = spec;
        }
        // This is the result when the video size is unknown or the scale type is MATCH_PARENT: the
        // spec size, or the video size under an UNSPECIFIED spec.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && scaleType != SCALE_MATCH_PARENT) {
            int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            // This is the display aspect: a 1440x1080 video with a pixel ratio of 4/3 gives 1440 *
            // 1.333 / 1080 = 1.778.
            float aspect = videoWidth * videoRatio / videoHeight;
            if (specWidth > 0 && specHeight > 0) {
                boolean wider = aspect > (float) specWidth / specHeight;
                // With FIT, a video wider than the box takes the full width and otherwise the full
                // height; FILL does the reverse and overflows the other side. Any scale type other
                // than FIT and MATCH_PARENT acts as FILL. In a 1080x1080 spec, an aspect of 1.778
                // gives 1080x607 for FIT and 1920x1080 for FILL.
                if (wider == (scaleType == SCALE_FIT_PARENT)) {
                    width = specWidth;
                    height = (int) (specWidth / aspect);
                } else {
                    height = specHeight;
                    width = (int) (specHeight * aspect);
                }
            } else if (specWidth > 0) {
                width = specWidth;
                height = (int) (specWidth / aspect);
            } else if (specHeight > 0) {
                height = specHeight;
                width = (int) (specHeight * aspect);
            }
        }
        measuredWidth = width;
        measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }
}
