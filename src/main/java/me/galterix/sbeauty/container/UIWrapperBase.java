package me.galterix.sbeauty.container;

import android.content.ComponentCallbacks;
import android.view.View;

/**
 * What BaseActivity and BaseFragment share: the root view the UI helper binds to.
 */
public interface UIWrapperBase extends ComponentCallbacks {
    /**
     * The decor view for an activity. For a fragment, its own view, which can be null.
     */
    View getView();
}
