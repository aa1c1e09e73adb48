/*
 * Screen that hosts one MessageListPage and drives its edit mode. The banner's right text toggles
 * edit mode, which shows the footer with select-all and delete. Delete asks for confirmation
 * through a CustomDialog whose button callback comes back to this class. The page calls back here
 * to open a reply dialog for a comment row, to relabel select-all, and to show or hide the edit
 * button.
 */
package dorrono.com.activity.ui.usercenter;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.VMBaseActivity;
import dorrono.com.activity.entity.Message;
import dorrono.com.activity.ui.comment.CommentMaskDialog;
import dorrono.com.activity.ui.ListPageBase;
import dorrono.com.activity.widget.CustomDialog;

public class MessageActivity extends VMBaseActivity implements View.OnClickListener, CustomDialog.OnButtonClickListener{
    private LinearLayout listWrap;
    /**
     * Holds the single MessageListPage added in initViews; every handler reaches it as index 0 and
     * casts it back.
     */
    private List<ListPageBase> pageList;
    /**
     * Starts false to match the hidden footer; toggleEditMode is its only writer and keeps it, the
     * banner label and the page in step.
     */
    private boolean editMode = false;
    private TextView selectAllText;
    private CommentMaskDialog replyDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setupBanner("消息提醒", "编辑", this);
        // setupBanner has just made the right text visible; it stays hidden until the page reports
        // that it has rows.
        setEditButtonVisible(false);
        initViews();
    }

    private void initViews() {
        listWrap = (LinearLayout) findViewById(R.id.listWrap);
        pageList = new ArrayList<>();
        pageList.add(new MessageListPage(this));
        listWrap.addView(pageList.get(0).createView());
        findViewById(R.id.delete).setOnClickListener(this);
        selectAllText = (TextView) findViewById(R.id.selectall);
        selectAllText.setOnClickListener(this);
    }
    /**
     * Called by the page for rows of custom type 0; a null message is ignored.
     */
    public void onCommentClick(Message message) {
        if(message == null){
            return;
        }
        MyApplication.getInstance().trackEvent(this, "Message_clickCommenttoReply");
        showReplyDialog(message);
    }

    private void showReplyDialog(Message message) {
        // The reply id becomes a String by concatenation, and types 102 and 202 pass 1 as the
        // third argument while every other type passes 0.
        Bundle bundle = CommentMaskDialog.newArguments(message.getObject().getId(), message.getReply().getId() + "", (message.getType()==102||message.getType()==202)?1:0, "回复" + message.getUser().getUsername());
        replyDialog = new CommentMaskDialog.Builder(this)
                .setArguments(bundle)
                .setSuccessListener(new MessageReplySuccessListener(this))
                .setCancelListener(new MessageCancelListener(this))
                .create();
        replyDialog.show();
    }

    /**
     * Closes the reply dialog when a message row opens its detail screen.
     */
    public void hideReply() {
        if (replyDialog != null) {
            replyDialog.dismiss();
        }
    }

    /**
     * The label names the action the next tap performs: true means not every row is selected, so
     * it offers to select all.
     */
    public void updateSelectAllText(boolean allSelected) {
        if(allSelected) {
            selectAllText.setText("全选");
        }else {
            selectAllText.setText("取消全选");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                // A delete with nothing selected only shows a toast and never opens the confirm
                // dialog.
                if(((MessageListPage) pageList.get(0)).getSelectedCount()==0) {
                    showToast("请选择要删除的消息");
                    return;
                }
                new CustomDialog(this, "删除", "确定要删除所选择的内容么？", "取消", "删除", this, true).show();
                break;
            case R.id.selectall:
                MessageListPage mlp = (MessageListPage) pageList.get(0);
                mlp.toggleSelectAll();
                break;
            case R.id.banner_right_text:
                // With no messages the edit toggle does nothing, so edit mode is never entered on
                // an empty list.
                if(((MessageListPage) pageList.get(0)).getMessages().size()==0) {
                    return;
                }
                if(!editMode) {
                    MyApplication.getInstance().trackEvent(this, "Message_clickEdit");
                } else {
                    MyApplication.getInstance().trackEvent(this, "Message_cancelEdit");
                }
                toggleEditMode();
                break;
            case R.id.banner_back:
                MyApplication.getInstance().trackEvent(this, "Message_clickBack");
                onBackPressed();
                break;
        }
    }

    private void toggleEditMode() {
        editMode = !editMode;
        ((TextView)findViewById(R.id.banner_right_text)).setText(editMode?"取消":"编辑");
        // The footer and its shadow are shown only in edit mode, where select-all and delete live.
        findViewById(R.id.editLayout).setVisibility(editMode?View.VISIBLE:View.GONE);
        findViewById(R.id.footerShadow).setVisibility(editMode?View.VISIBLE:View.GONE);
        MessageListPage mlp = (MessageListPage) pageList.get(0);
        mlp.setEditMode(editMode);
    }

    @Override
    public void onButtonClick(Dialog dialog, int n) {
        // Only button index 1 deletes; any other button just closes the dialog.
        if(n==1) {
            MyApplication.getInstance().trackEvent(this, "Message_delete");
            MessageListPage mlp = (MessageListPage) pageList.get(0);
            mlp.deleteSelected();
            // Leaves edit mode right after the request is sent; rows disappear later, when
            // DeleteMessageHandler succeeds.
            toggleEditMode();
        }
        dialog.dismiss();
    }

    public void setEditButtonVisible(boolean visible) {
        findViewById(R.id.banner_right_text).setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /**
     * An empty title hides the title view and an empty right text hides the right button; the back
     * button is always shown and wired to the same listener.
     */
    public void setupBanner(String title, String rightTxt, View.OnClickListener listener) {
        findViewById(R.id.banner_back).setVisibility(View.VISIBLE);
        findViewById(R.id.banner_back).setOnClickListener(listener);

        if (!TextUtils.isEmpty(title)) {
            findViewById(R.id.banner_title).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.banner_title)).setText(title);
        } else {
            findViewById(R.id.banner_title).setVisibility(View.GONE);
        }
        if ( !TextUtils.isEmpty(rightTxt)) {
            findViewById(R.id.banner_right_text).setVisibility(View.VISIBLE);
            findViewById(R.id.banner_right_text).setOnClickListener(listener);
            ((TextView) findViewById(R.id.banner_right_text)).setText(rightTxt);
        } else {
            findViewById(R.id.banner_right_text).setVisibility(View.GONE);
        }
    }
}
