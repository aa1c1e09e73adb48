/*
 * After any layout is set, the optional banner back view is wired to onBackPressed, so subclasses
 * get back navigation just by calling setContentView.
 */
package dorrono.com.activity.ui.user;

import android.view.View;

import androidx.annotation.LayoutRes;

import dorrono.com.activity.R;
import dorrono.com.activity.VMBaseActivity;

public class UserBaseActivity extends VMBaseActivity {
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        View view = findViewById(R.id.banner_back);
        if (view != null) {
            view.setOnClickListener(v -> onBackPressed());
        }
    }
}
