/*
 * Static helpers that read a view's default tag or a keyed tag and return it only if it is an
 * instance of the requested class.
 */
package com.dorrono.lib.view;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

public class ViewTagUtils {

    private ViewTagUtils() {
    }

    public static <T> T getViewTag(@NonNull View view, Class<T> clazz) {
        return castTag(view.getTag(), clazz);
    }

    public static <T> T getViewTagById(@NonNull View view, @IdRes int id, Class<T> clazz) {
        return castTag(view.getTag(id), clazz);
    }

    @SuppressWarnings("unchecked")
    private static <T> T castTag(Object tag, Class<T> clazz) {
        // isInstance is false for null, so a missing tag and a tag of another type both give null.
        if (clazz.isInstance(tag)) {
            return (T) tag;
        }
        return null;
    }
}
