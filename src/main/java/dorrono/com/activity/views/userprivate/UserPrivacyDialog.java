/*
 * Privacy consent dialog that shows HTML text with tappable links and can only be closed through
 * OK. Confirming stores the result, dismisses the dialog, which reports RESULT_OK to the caller
 * through ResultDialogFragment, saves the consent flag and starts the UMConfigure SDK.
 */
package dorrono.com.activity.views.userprivate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.commonsdk.UMConfigure;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.ScreenUtil;

import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.util.ActivityUtil;

public class UserPrivacyDialog extends ResultRoundDialogFragment {

    @BindView(R.id.user_privacy_content)
    TextView mContentView;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_user_privacy,container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyRoundBackground(view,R.drawable.dialog_corner_bg);
        // The dialog cannot be closed by tapping outside it.
        setCancelableOnTouchOutside(false);
        String content = view.getContext().getResources().getString(R.string.user_privacy_content);
        // LinkMovementMethod is needed for taps on the clickable spans to reach their onClick.
        mContentView.setMovementMethod(LinkMovementMethod.getInstance());
        mContentView.setText(SpannableContentParseUtil.parseHtmlContent(view.getContext(),content, new SpannableContentParseUtil.OnClickAHrefListener() {
            @Override
            public void onClickAHref(String url) {
                // Any link in the text opens the privacy policy screen, whatever its URL. A null
                // activity check guards clicks after the dialog is detached.
                if(getActivity() != null) ActivityUtil.startPrivacyPolicy(getActivity());
            }
        }));
    }

    @Override
    public void onStart() {
        super.onStart();
        Context context = getContext();
        if(context == null) return;
        // This replaces the size set by super.onStart with a fixed aspect ratio. For example, if
        // dp2px returns 240 on a 1080 px screen, the width is 840 and the height is 840*377/295 =
        // 1073 after integer division.
        final int width = ScreenUtil.getScreenWidth() - CommonUtil.dp2px(context,80);
        final int height = width * 377 / 295;
        setDialogSize(width,height);
    }

    @OnClick(R.id.user_privacy_cancel)
    void onCancelClick(){
        // Cancel only shows a hint and leaves the dialog open.
        showToast(R.string.user_private_dialog_cancel_tips);
    }

    @OnClick(R.id.user_privacy_ok)
    void onOKClick(){
        // The code must be set before dismiss, because onDismiss reads the stored result.
        // Otherwise the default RESULT_CANCELED would be sent.
        setResultCode(Activity.RESULT_OK);
        dismiss();
        // Stores false under the privacy key after the user accepts.
        CachePreferences.getInstance().putBoolean(PrivacyConstants.USER_PRIVACY,false);
        String appKey = getString(R.string.umeng_appkey);
        String channel = null;
        // The channel is null and no push secret is given. Logging is turned off right after init.
        UMConfigure.init(getContext(),appKey,channel,UMConfigure.DEVICE_TYPE_PHONE,null);
        UMConfigure.setLogEnabled(false);
    }
}
