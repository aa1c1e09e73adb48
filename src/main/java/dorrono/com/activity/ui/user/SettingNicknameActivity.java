/*
 * Reuses the set-password screen as a nickname editor: a single text field limited to 30
 * characters, prefilled from the KEY_NICKNAME extra. Submit posts the trimmed nickname, updates
 * the cached session user when one exists, and finishes with the new nickname in a "nickname"
 * extra.
 */
package dorrono.com.activity.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import dorrono.com.activity.entity.User;
import dorrono.com.activity.http2.MagicApiRequest;
import dorrono.com.activity.http2.UrlConfig;
import dorrono.com.activity.session.SessionManager;

public class SettingNicknameActivity extends SettingPasswordActivity {
    public static final String KEY_NICKNAME = "key_nickname";

    @Override
    protected void onSubmit() {
        String nickname = mPassword.getText().toString();
        // The empty check uses the untrimmed text. The server and the session user get the trimmed
        // value, while the result intent carries the text as typed.
        if (TextUtils.isEmpty(nickname)) {
            showToast("昵称不能为空");
        } else {
            MagicApiRequest.builder()
                    .post(UrlConfig.UPDATE_NICKNAME)
                    .form("nickname", nickname.trim())
                    .success(response -> {

                        User user = SessionManager.getUser();
                        if (user != null) {
                            user.setNickname(nickname.trim());
                            // The changed user is written back through replaceUser so later reads
                            // from SessionManager see the new nickname.
                            SessionManager.replaceUser(user);
                        }

                        Intent data = new Intent();
                        data.putExtra("nickname", nickname);
                        setResult(RESULT_OK, data);
                        showToast("修改成功");
                        finish();
                    })
                    .error(this::showError)
                    .finish(this::dismissLoading)
                    .buildAndStart(this);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super sets the password title and layout first; the lines below then override that title
        // and repurpose the first field.
        super.onCreate(savedInstanceState);
        mTitle.setText("修改昵称");
        mRepeatPassword.setVisibility(View.GONE);
        mPassword.setHint("昵称");
        mPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        mPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        String nickname = getIntent().getStringExtra(KEY_NICKNAME);
        if (!TextUtils.isEmpty(nickname)) {
            mPassword.setText(nickname);
            // Puts the cursor after the prefilled nickname so typing appends to it.
            mPassword.setSelection(nickname.length());
        }
    }
}
