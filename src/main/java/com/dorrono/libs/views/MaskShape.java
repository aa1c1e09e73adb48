/*
 * An immutable pooled mask holding its path, lookup key, bounds and a flag. The flag says whether
 * those bounds fall inside the view, in which case clip narrows the canvas to them.
 */
package com.dorrono.libs.views;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

class MaskShape {
    @NonNull
    final Path path;

    @NonNull
    final String key;

    private final RectF bounds;

    private final boolean clipped;

    private MaskShape(@NonNull Path path, @NonNull String key, @NonNull RectF bounds, boolean clipped) {
        this.path = path;
        this.key = key;
        this.bounds = bounds;
        this.clipped = clipped;
    }

    static MaskShape create(@NonNull Path path, @NonNull String key, @NonNull RectF bounds, boolean clipped) {
        return new MaskShape(path, key, bounds, clipped);
    }

    /**
     * Mixes the path and key hashes. With no equals override, the pool still matches entries by
     * identity.
     */
    @Override
    public int hashCode() {
        return (path.hashCode() << 12) | key.hashCode();
    }

    boolean isClipped() {
        return clipped;
    }

    void clip(Canvas canvas) {
        canvas.clipRect(bounds);
    }
}
