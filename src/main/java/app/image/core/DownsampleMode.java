package app.image.core;

/**
 * Define the strategy of downsampling used to reduce bitmap in memory.
 */
public enum DownsampleMode {

    /** The bitmap will be used as decoded, with no downsampling */
    NONE,

    /** The image will be downsampled using {@link android.graphics.BitmapFactory.Options#inSampleSize} as a power of 2 */
    IN_SAMPLE_POWER_OF_2,

    /** The image will be downsampled using {@link android.graphics.BitmapFactory.Options#inSampleSize} as an int value */
    IN_SAMPLE_INT,

    /** The bitmap will be scaled exactly to the dimensions sent into the decoding pipeline */
    EXACTLY,

    /** The bitmap will be scaled exactly to the dimensions sent into the decoding pipeline, regardless of aspect ratio */
    EXACTLY_STRETCHED
}
