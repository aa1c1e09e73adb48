package dorrono.com.activity.ui.startup;

import android.os.Bundle;

import androidx.annotation.Nullable;

import me.galterix.sbeauty.container.BaseFragment;
import me.galterix.sbeauty.container.UIHelper;

/**
 * Base of the launch fragments: the sbeauty fragment with its UI helper as {@link #ui}, as
 * VMBaseActivity gives it to activities.
 */
public class StartupFragment extends BaseFragment {

    /**
     * Made in onCreate, so subclasses can use it right after super.onCreate.
     */
    public UIHelper ui;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only after super.onCreate returns, so anything the base class runs inside its own
        // onCreate still sees ui as null.
        ui = UIHelper.get(this);
    }
}
