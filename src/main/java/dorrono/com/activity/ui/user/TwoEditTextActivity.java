package dorrono.com.activity.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dorrono.com.activity.R;

/**
 * Base screen for two-field forms: onCreate sets the activity_setting_password layout and binds
 * the submit button, title and two edit texts. A click on the submit button calls the subclass's
 * onSubmit. Subclasses can use the bound fields in their own onCreate only after calling super.
 */
public abstract class TwoEditTextActivity extends UserBaseActivity implements View.OnClickListener {
    @BindView(R.id.login_setpassword_submit)
    Button mSubmit;
    @BindView(R.id.banner_title)
    TextView mTitle;
    @BindView(R.id.login_password)
    EditText mPassword;
    @BindView(R.id.login_repeat_password)
    EditText mRepeatPassword;

    /**
     * Called for each submit click; subclasses validate the fields and send their request here.
     */
    protected abstract void onSubmit();

    @OnClick({R.id.login_setpassword_submit})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_setpassword_submit:
                onSubmit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password);
        // Binding has to follow setContentView, since the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);
    }
}
