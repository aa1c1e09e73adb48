package app.image.core;

import android.widget.ImageView;

/**
 * Represents how an image is fitted into a view
 */
public enum CropMode {

    /**
     * Scale image to fit view. Image height and/or width will be less or equal to view dimensions.
     */
    FIT_INSIDE,

    /**
     * Crop image to fill view. Some parts of the image may be clipped.
     */
    CROP;

    public static CropMode fromImageView(ImageView imageView) {
        // Scale types not listed, such as MATRIX, fall through to CROP. A null view throws.
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
            case CENTER:
            case CENTER_CROP:
            default:
                return CROP;
        }
    }
}
