/*
 * Lets the helper shape the view outline once a mask exists. Outline clipping is switched on only
 * when the outline supports it, and that also makes the helper skip its own layer and clip.
 */
package com.dorrono.libs.views;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

class MaskOutlineProvider extends ViewOutlineProvider {
    final MaskHelper helper;
    MaskOutlineProvider(MaskHelper maskHelper) {
        this.helper = maskHelper;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        if(helper.mask != null) {
            helper.buildOutline(outline, view.getWidth(), view.getHeight(), helper.mask.path);
            helper.clipOutline = outline.canClip();
            MaskHelper.log(helper.getClass() + "mDecideToClipOutline=" + helper.clipOutline);
            helper.view.setClipToOutline(helper.clipOutline);
        }
    }
}
