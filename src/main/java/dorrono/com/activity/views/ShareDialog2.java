/*
 * Bottom share sheet. The Builder collects title, links, images and listeners, and show builds the
 * dialog; the constructor inflates the layout, binds the views through ButterKnife, stretches the
 * container to screen width and docks the window at the bottom. A tap on a channel view reaches
 * onViewClicked, which maps it to a CollectItem, notifies the listeners, fills a ShareData from
 * the builder and hands it to ShareManager with a ShareDialog2Callback for this dialog.
 */
package dorrono.com.activity.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.share.CollectItem;
import app.share.ShareManager;

import com.dorrono.libs.vmshare.share.ShareData;

import butterknife.ButterKnife;
import dorrono.com.activity.R;
import dorrono.com.activity.util.ScreenUtil;

/**
 * Bottom share sheet built through {@link #builder(Activity)}: a tap on a channel sends the
 * builder's title, link and image to that channel; the result is reported by ShareDialog2Callback.
 */
public class ShareDialog2 extends Dialog {
    public static final String TAG = "ShareDialog2";

    private final Builder builder;

    private ShareDialog2(Builder builder) {
        super(builder.activity, R.style.ShareDialogStyle);
        this.builder = builder;
        setContentView(R.layout.dialog_share_view);
        // Binding has to follow setContentView, since the channel and close views are looked up in
        // the decor view.
        ButterKnife.bind(this, getWindow().getDecorView());
        getWindow().findViewById(R.id.dialog_share_container).setLayoutParams(
                new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    void onViewClicked(View view) {
        CollectItem item;
        // Any id other than the five channel views returns early, so no listener fires and nothing
        // is shared.
        switch (view.getId()) {
            case R.id.dialog_share_wechat_imageview:
                item = CollectItem.WEIXIN;
                break;
            case R.id.dialog_share_circle_imageview:
                item = CollectItem.WEIXIN_CIRCLE;
                break;
            case R.id.dialog_share_qq_imageview:
                item = CollectItem.QQ;
                break;
            case R.id.dialog_share_qzone_imageview:
                item = CollectItem.QZONE;
                break;
            case R.id.dialog_share_vblog_imageview:
                item = CollectItem.SINA;
                break;
            default:
                return;
        }
        // platformClickListener is told first, then shareListener; either may be null and is then
        // skipped.
        if (builder.platformClickListener != null) {
            builder.platformClickListener.onSharePlatformClick(item);
        }
        if (builder.shareListener != null) {
            builder.shareListener.onSharePlatformClick(item);
        }
        ShareData shareData = new ShareData();
        shareData.setTitle(builder.title);
        // Weibo gets title and link joined by a space as its text, so title "Cats" and link L give
        // "Cats L"; every other channel gets subTitle.
        shareData.setText(item == CollectItem.SINA ? builder.title + " " + builder.link : builder.subTitle);
        shareData.setUrl(builder.link);
        shareData.setTitleUrl(builder.link);
        shareData.setSiteUrl(builder.link);
        // Weibo uses weiboImage when set and falls back to image; the other channels always use
        // image.
        shareData.setImageUrl(item == CollectItem.SINA && builder.weiboImage != null ? builder.weiboImage : builder.image);
        shareData.setImagePath(builder.imagePath);
        ShareManager.createShare().share(item, shareData, new ShareDialog2Callback(this));
    }

    void onCloseViewClicked() {
        // cancel rather than dismiss, so a cancel listener set on the dialog also runs.
        cancel();
    }

    void toast(String message) {
        Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fields are package-private so the dialog reads them directly; every setter returns the
     * builder for chaining, and any field left unset stays null in the ShareData.
     */
    public static class Builder {
        final Activity activity;
        String imagePath;
        String title;
        String link;
        String subTitle;
        String image;
        String weiboImage;
        SharePlatformClickListener shareListener;
        SharePlatformClickListener platformClickListener;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setShareTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShareLink(String link) {
            this.link = link;
            return this;
        }

        public Builder setShareSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setImage(String image) {
            this.image = image;
            return this;
        }

        public Builder setWeiboShareImage(String weiboImage) {
            this.weiboImage = weiboImage;
            return this;
        }

        public Builder setOnShareListener(SharePlatformClickListener listener) {
            this.shareListener = listener;
            return this;
        }

        public Builder setSharePlatformClickListener(SharePlatformClickListener listener) {
            this.platformClickListener = listener;
            return this;
        }

        /**
         * Each call builds and shows a new dialog from the builder's current values.
         */
        public ShareDialog2 show() {
            ShareDialog2 dialog = new ShareDialog2(this);
            dialog.show();
            return dialog;
        }
    }
}
