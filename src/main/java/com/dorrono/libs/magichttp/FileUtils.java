package com.dorrono.libs.magichttp;

import android.webkit.MimeTypeMap;

import java.net.URLConnection;

public class FileUtils {

    /**
     * The MIME type from the file name's extension, or defaultType when it is unknown.
     */
    public static String getMimeType(String path, String defaultType) {
        String type = null;
        // MimeTypeMap is tried first; URLConnection's name-based guess covers types it lacks.
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension != null && extension.length() > 0) {
            // Lower-cased because MimeTypeMap lookups are case sensitive.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(path);
        }
        return type == null ? defaultType : type;
    }
}
