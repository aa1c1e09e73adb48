/*
 * Delivers debounced clicks from one login-screen view to the activity's onClick, where the view
 * id decides what happens.
 */
package dorrono.com.activity.ui.user;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LoginBaseClickListener4 extends DebouncingOnClickListener {
    final LoginBaseActivity_ViewBinding binding;
    final LoginBaseActivity activity;

    LoginBaseClickListener4(LoginBaseActivity_ViewBinding loginBaseActivity_viewBinding, LoginBaseActivity loginBaseActivity) {
        this.binding = loginBaseActivity_viewBinding;
        this.activity = loginBaseActivity;
    }

    /**
     * Reached only for clicks the base class lets through, so the activity never sees a double tap
     * from the same frame.
     */
    @Override
    public void doClick(View view) {
        this.activity.onClick(view);
    }
}
