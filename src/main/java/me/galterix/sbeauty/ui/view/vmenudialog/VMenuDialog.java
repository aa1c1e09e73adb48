package me.galterix.sbeauty.ui.view.vmenudialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;


import java.util.ArrayList;

import me.galterix.sbeauty.views.R;

import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.ScreenUtil;

/**
 * Bottom sheet menu: one row per item, plus a cancel button from the layout; any click closes the
 * dialog.
 */
public class VMenuDialog implements View.OnClickListener {

    private Dialog mDialog;
    private TextView mCancelBtn;

    private VMenuDialogItemClickListener mItemClickListener;

    /**
     * Private; instances come from create.
     */
    private VMenuDialog(Context context, ArrayList<VMenuDialogItem> menus, VMenuDialogItemClickListener listener) {
        mItemClickListener = listener;

        mDialog = new Dialog(context, R.style.MenuDialog);

        View mMenuView = View.inflate(context, R.layout.vmenudialog, null);
        LinearLayout contentLayout = (LinearLayout) mMenuView.findViewById(R.id.menudialog_contentLayout);

        addView(context, contentLayout, menus);

        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        mCancelBtn = mMenuView.findViewById(R.id.menudialog_cancle);
        mCancelBtn.setOnClickListener(this);

        mDialog.setContentView(mMenuView);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window dialogWindow = mDialog.getWindow();
        // Starts from the window's current attributes so only width, height and gravity change,
        // and the sheet spans the full screen width at the bottom.
        layoutParams.copyFrom(dialogWindow.getAttributes());
        layoutParams.width = ScreenUtil.getScreenWidth();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(layoutParams);

        // Every close path, including back and outside touch, ends here, so the listener's dismiss
        // runs after itemClick as well.
        mDialog.setOnDismissListener(dialog -> {
            if (mItemClickListener != null) {
                mItemClickListener.dismiss();
            }
        });
    }

    private void addView(Context context, LinearLayout parent, ArrayList<VMenuDialogItem> items) {
        for (int i = 0; i < items.size(); i++) {
            TextView textView = new TextView(context);
            VMenuDialogItem item = items.get(i);
            textView.setText(item.getContent());
            textView.setTextColor(item.getColor());
            textView.setTextSize(15);
            // The background depends on the count: one item uses the cancel shape, otherwise the
            // first and last rows get rounded ends; an empty list adds no rows.
            if (items.size() == 1) {
                textView.setBackgroundResource(R.drawable.menudialog_bg_cancle);
            } else if (items.size() == 2) {
                if (i == 0) {
                    textView.setBackgroundResource(R.drawable.menudialog_bg_topitem);
                } else {
                    textView.setBackgroundResource(R.drawable.menudialog_bg_bottom);
                }
            } else {
                if (i == 0) {
                    textView.setBackgroundResource(R.drawable.menudialog_bg_topitem);
                } else if (i == items.size() - 1) {
                    textView.setBackgroundResource(R.drawable.menudialog_bg_bottom);
                } else {
                    textView.setBackgroundResource(R.drawable.menudialog_bg_miditem);
                }
            }
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(context, 45.0F));
            textParams.leftMargin = CommonUtil.dp2px(context, 15.0F);
            textParams.rightMargin = CommonUtil.dp2px(context, 15.0F);

            textView.setGravity(Gravity.CENTER);
            parent.addView(textView, textParams);

            // A 1px divider goes between rows only, never after the last.
            if (items.size() > 1 && i != items.size() - 1) {
                View viewSpacer = new View(context);
                LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                spaceParams.leftMargin = CommonUtil.dp2px(context, 15.0F);
                spaceParams.rightMargin = CommonUtil.dp2px(context, 15.0F);
                viewSpacer.setBackgroundResource(R.color.divider_on_white);
                parent.addView(viewSpacer, spaceParams);
            }
            // The tag holds the item index that onClick passes to itemClick.
            textView.setTag(i);
            textView.setOnClickListener(this);
        }
    }

    @MainThread
    public static VMenuDialog create(Context context, ArrayList<VMenuDialogItem> menus, VMenuDialogItemClickListener listener) {
        return new VMenuDialog(context, menus, listener);
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button lacks an index tag; every other clickable view is a menu row
        // tagged by addView.
        if (v.getId() != R.id.menudialog_cancle) {
            if (mItemClickListener != null) {
                mItemClickListener.itemClick((int) v.getTag());
            }
        }
        dismiss();
    }

    public void setCancleText(CharSequence text) {
        // A null or empty text keeps the current cancel label.
        if (mCancelBtn != null && !TextUtils.isEmpty(text)) {
            mCancelBtn.setText(text);
        }
    }

    public void setCancleTextColor(VMenuDialogItem menuDialogItem) {
        if (mCancelBtn != null) {
            mCancelBtn.setTextColor(menuDialogItem.getColor());
        }
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public interface VMenuDialogItemClickListener {
        void itemClick(int position);

        void dismiss();
    }
}
