package app.image.core;

/**
 * Presents image width and height
 */
public class ImageSize {

    private static final String SEPARATOR = "x";
    /**
     * Only a capacity hint; a longer text still grows the builder.
     */
    private static final int TO_STRING_MAX_LENGHT = 9;

    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * @return The height of image.
     */
    public int getHeight() {
        return height;
    }

    /**
     * @return The width of image.
     */
    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return new StringBuilder(TO_STRING_MAX_LENGHT).append(width).append(SEPARATOR).append(height).toString();
    }

    public ImageSize divide(int scale) {
        // Integer division truncates: 101x75 divided by 2 gives 50x37. A scale of 0 throws
        // ArithmeticException.
        return new ImageSize(width / scale, height / scale);
    }

    public ImageSize scale(float scale) {
        // The cast truncates toward zero: 101x75 at 0.5 gives 50x37.
        return new ImageSize((int) (width * scale), (int) (height * scale));
    }

    /**
     * Creates the size of an image rotated by the given degrees; width and height are swapped
     * unless the rotation is a multiple of 180.
     */
    public ImageSize(int width, int height, int rotation) {
        // 0, 180 and -180 keep the order. 90, 270 and -270 swap width and height.
        if (rotation % 180 == 0) {
            this.width = width;
            this.height = height;
        } else {
            this.width = height;
            this.height = width;
        }
    }
}
