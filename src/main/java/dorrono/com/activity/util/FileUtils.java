package dorrono.com.activity.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import dorrono.com.activity.MyApplication;

/**
 * Compressed copies of images to upload, kept in a cache folder of their own until the upload ends.
 */
public class FileUtils {

    /**
     * Longest side an image is decoded to before upload.
     */
    private static final int MAX_SIZE = 1280;

    private static File getCacheDir() {
        File dir = new File(MyApplication.getInstance().getCacheDir(), "upload");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Decodes the image scaled down by a power of two until its longest side is at most MAX_SIZE;
     * null if the file can't be decoded.
     */
    public static Bitmap compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the image size. For an unreadable file the width and height are -1, so the
        // loop ends with sampleSize 1.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // E.g. a 4000x3000 image: 4000/2 is 2000, still too large, and 4000/4 is 1000, so
        // sampleSize is 4, giving a 1000x750 bitmap.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as a JPEG file in the cache folder and returns its path.
     */
    public static String saveBitmap(Bitmap bitmap) throws IOException {
        // createTempFile makes each name unique, so saved files never overwrite each other.
        File file = File.createTempFile("upload", ".jpg", getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        try {
            // JPEG at quality 80. The stream is closed even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * Deletes the files saveBitmap wrote.
     */
    public static void deleteCacheFile() {
        // listFiles returns null when the folder can't be read.
        File[] files = getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
