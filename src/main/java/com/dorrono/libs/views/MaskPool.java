/*
 * Holds built masks weakly, so a shape stays reusable only while some helper still holds it.
 * Membership goes by MaskShape identity, since MaskShape does not override equals.
 */
package com.dorrono.libs.views;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class MaskPool implements Iterable<MaskShape>{
    private final Set<MaskShape> masks;
    public MaskPool() {
        masks = Collections.newSetFromMap(new WeakHashMap<MaskShape, Boolean>());
    }

    public void add(MaskShape mask) {
        masks.add(mask);
    }

    @NonNull
    @Override
    public Iterator<MaskShape> iterator() {
        return masks.iterator();
    }
}
