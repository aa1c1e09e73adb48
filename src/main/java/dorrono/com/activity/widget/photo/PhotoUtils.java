package dorrono.com.activity.widget.photo;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Files for the pictures the photo picker takes and crops.
 */
public class PhotoUtils {

    /**
     * Creates an empty picture file in the app's external cache (the system's temporary folder
     * when there is none); the camera or the crop writes into it.
     */
    public static File createTmpFile(Context context) {
        try {
            // createTempFile puts a random part between prefix and suffix, so each call makes a
            // new empty file.
            return File.createTempFile("IMG_", ".jpg", context.getExternalCacheDir());
        } catch (IOException e) {
            // Callers get an unchecked exception instead of IOException.
            throw new IllegalStateException(e);
        }
    }
}
