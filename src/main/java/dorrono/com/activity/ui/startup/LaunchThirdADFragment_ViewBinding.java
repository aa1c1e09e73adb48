/*
 * Fills the fragment's ad container from the inflated view, and clears it again on unbind.
 */
package dorrono.com.activity.ui.startup;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class LaunchThirdADFragment_ViewBinding implements Unbinder {
    private LaunchThirdADFragment target;

    @UiThread
    public LaunchThirdADFragment_ViewBinding(LaunchThirdADFragment target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a ViewGroup.
        target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.launch_third_ad_container, "field 'mAdContainer'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LaunchThirdADFragment target = this.target;
        // A second unbind call throws, because target was set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAdContainer = null;
    }
}
