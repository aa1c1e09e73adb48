/*
 * Shows a full-width bottom sheet of share targets. setShareData stores the page's title, text,
 * image and URL. A click on a target builds a ShareData from them, starts the matching
 * ShareManager share with a single WebViewShareCallback that toasts the result, and tells
 * actionListener which target was chosen. The dialog then dismisses. Fields left unset by
 * setShareData go into ShareData as null.
 */
package dorrono.com.activity.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.share.CollectItem;
import app.share.ShareManager;

import com.dorrono.libs.vmshare.share.ShareCallback;
import com.dorrono.libs.vmshare.share.ShareData;

import dorrono.com.activity.R;
import dorrono.com.activity.util.DorronoStatistics;
import dorrono.com.activity.util.ScreenUtil;

public class WebViewShareDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "WebViewShareDialog";

    /**
     * Every constructor calls initView, so each instance has its layout and its six click
     * listeners wired.
     */
    public WebViewShareDialog(Context context) {
        super(context, R.style.ShareDialogStyle);
        initView();
    }

    private String shareText;
    private String title;
    private String imageUrl;
    private String content;
    private String pageUrl;
    /**
     * Cached by initView from getWindow after setContentView.
     */
    private Window window;

    /**
     * shareText becomes the given text, then " | ", then the URL, then a fixed suffix. For
     * example, "Hi" and "u" give "Hi | u" followed by the suffix. Only the vblog target uses it;
     * every other target sends content as its text.
     */
    public void setShareData(String title, String content, String shareText, String imageUrl, String url) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.content = content;
        this.shareText = shareText + " | " + url + "（分享自@示例影音 android客户端）";
        this.pageUrl = url;
    }

    @Override
    public void onClick(View v) {
        // ShareData is built and the statistics call runs before the id is examined, so both also
        // happen for the close button.
        ShareData shareData = new ShareData();
        shareData.setTitle(title);
        shareData.setText(content);
        DorronoStatistics.statistics(getContext(), "");
        shareData.setUrl(pageUrl);
        shareData.setTitleUrl(pageUrl);
        shareData.setSiteUrl(pageUrl);
        shareData.setImageUrl(imageUrl);
        shareData.setSite("示例");
        // Only an id missing from the switch leaves UNKNOWN, and that value is then reported to
        // actionListener.
        CollectItem collectItem = CollectItem.UNKNOWN;
        switch (v.getId()) {
            case R.id.dialog_share_close_imageview:
                // This returns instead of breaking, so actionListener is not notified and the
                // shared dismiss at the end is skipped.
                dismiss();
                return;
            case R.id.dialog_share_circle_imageview:
                collectItem = CollectItem.WEIXIN_CIRCLE;
                ShareManager.createShare().shareWechatCircle(shareData, shareCallback);
                break;
            case R.id.dialog_share_wechat_imageview:
                collectItem = CollectItem.WEIXIN;
                ShareManager.createShare().shareWechat(shareData, shareCallback);
                break;
            case R.id.dialog_share_qq_imageview:
                collectItem = CollectItem.QQ;
                ShareManager.createShare().shareQQ(shareData, shareCallback);
                break;
            case R.id.dialog_share_qzone_imageview:
                collectItem = CollectItem.QZONE;
                ShareManager.createShare().shareQZone(shareData, shareCallback);
                break;
            case R.id.dialog_share_vblog_imageview:
                collectItem = CollectItem.SINA;
                // Only this target swaps in the combined shareText, overriding the content set
                // above. It also dismisses before starting the share.
                shareData.setText(shareText);
                dismiss();
                ShareManager.createShare().shareSina(shareData, shareCallback);
                break;
        }
        // The listener learns which target was picked right after that share starts. It is not
        // told whether the share succeeded; that result goes only to shareCallback.
        if (actionListener != null) {
            actionListener.onShare(collectItem);
        }
        // The dialog closes after any target pick. The callback still shows its toasts through
        // this dialog's context.
        this.dismiss();
    }

    public WebViewShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_share_view);
        window = getWindow();
        window.findViewById(R.id.dialog_share_circle_imageview).setOnClickListener(this);
        window.findViewById(R.id.dialog_share_wechat_imageview).setOnClickListener(this);
        window.findViewById(R.id.dialog_share_qq_imageview).setOnClickListener(this);
        window.findViewById(R.id.dialog_share_qzone_imageview).setOnClickListener(this);
        window.findViewById(R.id.dialog_share_vblog_imageview).setOnClickListener(this);
        window.findViewById(R.id.dialog_share_close_imageview).setOnClickListener(this);
        // The container is sized to the full screen width with its content's height, and the
        // window is pinned to the bottom, so the dialog appears as a full-width bottom sheet.
        LinearLayout ll_bottomsheet = (LinearLayout) window.findViewById(R.id.dialog_share_container);
        FrameLayout.LayoutParams lp_ll = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        ll_bottomsheet.setLayoutParams(lp_ll);
        window.setGravity(Gravity.BOTTOM);
    }

    protected WebViewShareDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    private OnShareSuccess successListener;

    /**
     * A single callback instance is shared by all targets and holds this dialog so it can reach
     * its context for toasts.
     */
    private ShareCallback shareCallback = new WebViewShareCallback(this);

    public void setOnShareSuccessListener(OnShareSuccess l) {
        this.successListener = l;
    }

    public interface OnShareSuccess {
        void onSuccess();
    }

    /**
     * Optional listener; when it is null, a target pick triggers no notification.
     */
    private OnShareActionListener actionListener;

    public void setOnShareActionListener(OnShareActionListener l) {
        this.actionListener = l;
    }

    public interface OnShareActionListener {
        void onShare(CollectItem collectItem);
    }
}
