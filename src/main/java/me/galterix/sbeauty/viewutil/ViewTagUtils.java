/*
 * Returns a view's tag as the requested type, or null when the tag is missing or has another type,
 * so a mismatch never raises ClassCastException.
 */
package me.galterix.sbeauty.viewutil;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

public class ViewTagUtils {
    private ViewTagUtils() {
    }

    private static <T> T cast(Object value, Class<T> clazz) {
        // isInstance is false for null.
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }

    public static <T> T getTag(@NonNull View view, Class<T> clazz) {
        return cast(view.getTag(), clazz);
    }

    public static <T> T getTag(@NonNull View view, @IdRes int key, Class<T> clazz) {
        return cast(view.getTag(key), clazz);
    }
}
