/*
 * Maps a pixel coordinate to a value along a straight line, value = scale * coordinate + offset,
 * where the constructor picks the slope from how the value range fits on each side of the pivot
 * pixel.
 */
package com.dorrono.lib.view;

/**
 * 直线方程映射
 */
class LinearScale {
    long endValue;
    long startValue;
    int endPixel;
    int startPixel;
    int pixelSpan;
    long valueSpan;
    float midPixel;
    float scale;
    float offset;
    float pivot;
    float leftSpan;
    float rightSpan;

    /**
     * Arguments fill fields by position: max becomes endValue, min startPixel, pixel endPixel and
     * maxValue startValue.
     */
    public LinearScale(long max, int min, int pixel, long maxValue, float _pivot) {
        endValue = max;
        startPixel = min;
        endPixel = pixel;
        startValue = maxValue;
        pivot = _pivot;
        leftSpan = pivot - startPixel;
        rightSpan = endPixel - pivot;
        pixelSpan = endPixel - min;
        valueSpan = max - maxValue;
        // The sum is divided as ints before widening, so the half is dropped: pixels 0 and 101
        // give 50.0.
        midPixel = (endPixel + min) / 2;
        if (pixelSpan * maxValue >= max * leftSpan) {
            if (pixelSpan * maxValue > max * leftSpan * 2) {
                scale = (maxValue - max) / (pivot - midPixel);
            } else {
                if (pivot == min) {
                    scale = (maxValue - max) / (pivot - midPixel);
                } else {
                    scale = maxValue / leftSpan;
                }
            }
        } else {
            if (valueSpan * pixelSpan > max * rightSpan * 2) {
                scale = maxValue / (pivot - midPixel);
            } else {
                if (pivot == pixel) {
                    scale = maxValue / (pivot - midPixel);
                } else {
                    // Example: pixels 0 to 100, pivot 50, max 1000, maxValue 0 reach here, giving
                    // scale (0 - 1000) / (50 - 100) = 20.
                    scale = (maxValue - max) / (pivot - pixel);
                }
            }
        }
        // Offset makes the line pass through (pivot, startValue); in the example offset is -1000,
        // so map(50) is 0 and map(100) is 1000.
        offset = maxValue - scale * pivot;
    }

    public int map(float coordinate) {
        // Math.round on a float returns an int, so results past int range are clamped to its
        // limits.
        return Math.round(scale * coordinate + offset);
    }
}
