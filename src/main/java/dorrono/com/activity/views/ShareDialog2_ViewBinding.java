/*
 * Binds the share sheet's views for ShareDialog2: the constructor looks up the five channel views
 * and the close view in the source view and gives each a click listener, and unbind removes the
 * listeners and drops every reference.
 */
package dorrono.com.activity.views;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

/**
 * Routes taps on the five channel views to ShareDialog2.onViewClicked and the close view to
 * onCloseViewClicked.
 */
public class ShareDialog2_ViewBinding implements Unbinder {
    private ShareDialog2 target;

    private View wechatView;
    private View circleView;
    private View qqView;
    private View qzoneView;
    private View weiboView;
    private View closeView;

    @UiThread
    public ShareDialog2_ViewBinding(ShareDialog2 target, View source) {
        this.target = target;
        // findRequiredView throws if the id is missing from the layout, naming the method in its
        // message, so a missing view fails at bind time rather than at click time.
        wechatView = Utils.findRequiredView(source, R.id.dialog_share_wechat_imageview, "method 'onViewClicked'");
        wechatView.setOnClickListener(new ShareDialog2ClickListener1(this, target));
        circleView = Utils.findRequiredView(source, R.id.dialog_share_circle_imageview, "method 'onViewClicked'");
        circleView.setOnClickListener(new ShareDialog2ClickListener2(this, target));
        qqView = Utils.findRequiredView(source, R.id.dialog_share_qq_imageview, "method 'onViewClicked'");
        qqView.setOnClickListener(new ShareDialog2ClickListener3(this, target));
        qzoneView = Utils.findRequiredView(source, R.id.dialog_share_qzone_imageview, "method 'onViewClicked'");
        qzoneView.setOnClickListener(new ShareDialog2ClickListener4(this, target));
        weiboView = Utils.findRequiredView(source, R.id.dialog_share_vblog_imageview, "method 'onViewClicked'");
        weiboView.setOnClickListener(new ShareDialog2ClickListener5(this, target));
        closeView = Utils.findRequiredView(source, R.id.dialog_share_close_imageview, "method 'onCloseViewClicked'");
        closeView.setOnClickListener(new ShareDialog2CloseClickListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        // target doubles as the bound flag, so a second unbind throws instead of touching views
        // that are already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
        // Clearing each listener before dropping the field stops the views from keeping the dialog
        // and this binding reachable through their click handlers.
        wechatView.setOnClickListener(null);
        wechatView = null;
        circleView.setOnClickListener(null);
        circleView = null;
        qqView.setOnClickListener(null);
        qqView = null;
        qzoneView.setOnClickListener(null);
        qzoneView = null;
        weiboView.setOnClickListener(null);
        weiboView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
