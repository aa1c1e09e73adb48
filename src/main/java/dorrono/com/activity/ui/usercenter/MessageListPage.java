/*
 * List page of message notices loaded from "notice/getListByTab" with the tab set to notice,
 * parsed by MessageListParser. Outside edit mode a tap opens a reply for comment rows and marks
 * unread rows read. In edit mode a tap toggles a row's selection. MessageActivity calls
 * setEditMode, toggleSelectAll, getSelectedCount and deleteSelected, and the page calls back into
 * it to update the select-all label and the edit button. Deletions, whether of the selected rows
 * or of one long-pressed row, go through deleteNotices, and DeleteMessageHandler removes the rows
 * when the server confirms.
 */
package dorrono.com.activity.ui.usercenter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.entity.Group;
import dorrono.com.activity.entity.Message;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.parser.BaseParser;
import dorrono.com.activity.ui.ListPageBase;
import dorrono.com.activity.ui.adapter.MessageAdapter;
import dorrono.com.activity.widget.CustomDialog;

public class MessageListPage extends ListPageBase implements AdapterView.OnItemLongClickListener {
    /**
     * True means the next toggleSelectAll selects every row. updateSelectAllState sets it to the
     * opposite of whether all eligible rows are already selected.
     */
    public boolean allSelected = true;
    private boolean editMode;
    MessageActivity activity2;

    public MessageListPage(MessageActivity act) {
        super(act);
        activity2 = act;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter position counts list headers, so it is shifted to an index into items; a
        // press on a header falls outside the range and opens no dialog.
        position = position - listView.getHeaderViewsCount();
        if(position>=0 && position<items.size()) {
            new CustomDialog(activity, "删除", "确定要删除所选择的内容么？", "取消", "删除", new DeleteCommentListener(this, position), true).show();
        }
        // Returning true consumes the long press, so Android does not also deliver it as a normal
        // click.
        return true;
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position) {
        super.onListItemClick(parent, view, position);
        if(editMode) {
            Message msg = (Message) items.get(position);
            msg.setSelected(!msg.isSelected());
            if(!msg.isSelected()) {
                MyApplication.getInstance().trackEvent(activity, "Message_selectComment");
            }else {
                MyApplication.getInstance().trackEvent(activity, "Message_cancelSelected");
            }
            updateSelectAllState();
            adapter.notifyDataSetChanged();
        }else {
            Message msg = (Message) items.get(position);
            // Only rows of custom type 0 open the reply dialog; the read marking below applies to
            // every type.
            if(msg.getCustomType()==0) {
                activity2.onCommentClick(msg);
            }
            if(msg.getIsread()==0) {
                // Marked read locally before the log request is posted, so the redraw shows the
                // row as read whatever the request's outcome.
                msg.setIsread(1);

                RequestParams params = new RequestParams();
                params.put("type", 7);
                params.put("operation_type", 1);
                params.put("operation_id", msg.getNoticeid());
                HttpClientApi.post(activity, "Log/log", params, null, new HttpResponseHandler());

                adapter.notifyDataSetChanged();
            }

        }
    }

    public int getSelectedCount() {
        ArrayList<Integer> checkedIds = new ArrayList<Integer>();
        // Collects the selected ids and returns only their count; rows are not changed.
        for (int i = items.size() - 1; i >= 0; i--) {
            Message vo = (Message) items.get(i);
            if(vo.isSelected()) {
                checkedIds.add(vo.getNoticeid());
            }
        }
        return checkedIds.size();
    }

    public void deleteSelected() {
        ArrayList<Integer> checkedIds = new ArrayList<Integer>();
        for (int i = items.size() - 1; i >= 0; i--) {
            Message vo = (Message) items.get(i);
            if(vo.isSelected()) {
                checkedIds.add(vo.getNoticeid());
            }
        }
        // An empty selection sends no request; MessageActivity already blocks this case with a
        // toast.
        if(!checkedIds.isEmpty()) {
            deleteNotices(checkedIds);
        }
    }

    @Override
    public String getUrl() {
        return "notice/getListByTab";
    }

    @Override
    public BaseParser createParser() {
        return new MessageListParser(this);
    }

    @Override
    public BaseAdapter createAdapter() {
        return new MessageAdapter(activity2, items);
    }

    public Group getMessages() {
        // Returns the page's live items, not a copy, so callers see later removals.
        return items;
    }

    @Override
    public Class getItemClass() {
        return Message.class;
    }

    public void setEditMode(boolean mode) {
        editMode = mode;
        // Entering edit mode clears every selection so each session starts empty; leaving keeps
        // the flags, and the adapter is told to stop showing them.
        if(editMode) {
            for(int i=0; i<items.size(); i++) {
                Message msg = (Message) items.get(i);
                msg.setSelected(false);
            }
        }
        ((MessageAdapter)adapter).setEdit(editMode);
        adapter.notifyDataSetChanged();
        updateSelectAllState();
    }

    public void toggleSelectAll() {
        if(allSelected) {
            MyApplication.getInstance().trackEvent(activity, "Message_selectAll");
        }else {
            MyApplication.getInstance().trackEvent(activity, "Message_cancelAll");
        }

        // Rows of custom type -1 are never selected or cleared here. Example: with three eligible
        // rows and two selected, allSelected is true, so all three become selected, and
        // updateSelectAllState then flips it to false.
        for(Message msg : (Group<Message>) items) {
            if(msg.getCustomType()!=-1) {
                msg.setSelected(allSelected);
            }
        }
        adapter.notifyDataSetChanged();
        this.updateSelectAllState();
    }

    public void updateSelectAllState() {
        boolean select = true;
        for(Message msg : (Group<Message>) items) {
            if(msg.getCustomType()!=-1) {
                if(!msg.isSelected()) {
                    select = false;
                }
            }
        }
        // Inverted on purpose: if every eligible row is selected, select stays true and
        // allSelected becomes false, so the next toggle clears all of them.
        this.allSelected = !select;
        activity2.updateSelectAllText(this.allSelected);
    }

    @Override
    public void onDataChanged() {
        ((MessageActivity) activity).setEditButtonVisible(!items.isEmpty());
    }

    @Override
    public void addRequestParams(RequestParams params) {
        params.put("tab", "notice");
    }

    void deleteNotices(ArrayList<Integer> ids) {
        RequestParams params = new RequestParams();
        params.put("noticeid", ids);
        HttpClientApi.post(activity, "Notice/delete", params, new GroupParser(this), new DeleteMessageHandler(this, ids));
    }

    @Override
    public View createView() {
        View view = super.createView();
        // listView exists only after super.createView has built the view, so the long-click
        // listener is attached after that call.
        listView.setOnItemLongClickListener(this);
        return view;
    }
}
