/*
 * Notice list shown inside MessageActivity, loaded from "notice/getListByTab" with tab=notice
 * through a custom parser that unpacks each item's nested "json" string. Edit mode turns taps into
 * selection toggles. Select-all, bulk delete and long-press delete all act on the shared mList,
 * and each change is followed by notifyDataSetChanged. updateAllBtn and updateRightButton keep the
 * activity's select-all and right-hand buttons in step with the list.
 */
package dorrono.com.activity.ui.usercenter;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.entity.Group;
import dorrono.com.activity.entity.Message;
import dorrono.com.activity.entity.MessageMovie;
import dorrono.com.activity.entity.MessageUser;
import dorrono.com.activity.entity.Reply;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.parser.BaseParser;
import dorrono.com.activity.ui.BaseXListView;
import dorrono.com.activity.ui.adapter.MessageAdapter;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.widget.CustomDialog;

public class MessageListView extends BaseXListView implements AdapterView.OnItemLongClickListener {
	/**
	 * When true, a tap toggles the item's selection instead of replying or marking it read.
	 */
	private boolean isEdit;
	/**
	 * Tells what the select-all action does next: true selects, false clears. updateAllBtn
	 * recomputes it after every selection change.
	 */
	public boolean isClickAll = true;

	public MessageListView(MessageActivity context) {
		super(context);
		// Kept typed as MessageActivity so reply and updateAllBtn can be called on it.
		this.context = context;
	}

	@Override
	public View getView() {
		View view = super.getView();
		// The long-press listener is attached after super.getView() has set up mListView.
		mListView.setOnItemLongClickListener(this);
		return view;
	}

	MessageActivity context;

	/**
	 * Returns mList itself, so a caller's changes show in the adapter after a notify.
	 */
	public Group getDataList() {
		return mList;
	}

	@Override
	public BaseAdapter getAdapter() {
		return new MessageAdapter(context, mList);
	}

	@Override
	public void getRequestParams(RequestParams requestParams) {
		requestParams.put("tab", "notice");
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		// Entering edit mode clears every selection. Leaving it keeps the flags but hides them
		// through the adapter.
		if (isEdit) {
			for (int i = 0; i < mList.size(); i++)
				((Message) mList.get(i)).setSelected(false);
		}
		((MessageAdapter) mAdapter).setEdit(isEdit);
		mAdapter.notifyDataSetChanged();
		updateAllBtn();
	}

	/**
	 * Returns the number of selected items. The ids are collected but only their count is used.
	 */
	public int countDelete() {
		Message deltedata;
		ArrayList<Integer> delteArray = new ArrayList<Integer>();
		for (int i = mList.size() - 1; i >= 0; i--) {
			deltedata = (Message) mList.get(i);
			if (deltedata.isSelected()) {
				delteArray.add(deltedata.getNoticeid());
			}
		}
		return delteArray.size();
	}

	/**
	 * Only sends the selected ids; items leave mList once the server reports success in
	 * delteMessage.
	 */
	public void delteData() {
		ArrayList<Integer> delteArray = new ArrayList<Integer>();
		Message deltedata;
		for (int i = mList.size() - 1; i >= 0; i--) {
			deltedata = (Message) mList.get(i);
			if (deltedata.isSelected()) {
				delteArray.add(deltedata.getNoticeid());
			}
		}
		if (!delteArray.isEmpty())
			delteMessage(delteArray);
	}

	public void selectAll() {
		if (isClickAll) {
			MyApplication.getInstance().clickStatistics(mContext, "Message_selectAll");
		} else {
			MyApplication.getInstance().clickStatistics(mContext, "Message_cancelAll");
		}
		// Items with customType -1 are never selected here, and updateAllBtn ignores them too.
		for (Object item : mList) {
			if (((Message) item).getCustomType() != -1)
				((Message) item).setSelected(isClickAll);
		}
		mAdapter.notifyDataSetChanged();
		updateAllBtn();
	}

	public void updateAllBtn() {

		// An empty list, or one holding only customType -1 items, counts as all selected, so
		// isClickAll becomes false.
		boolean isAllSelected = true;
		for (Object item : mList) {
			if (((Message) item).getCustomType() != -1) {
				if (!((Message) item).isSelected())
					isAllSelected = false;
			}
		}
		// Example: three selectable items with two selected are not all selected, so isClickAll is
		// true and the button offers select-all.
		isClickAll = !isAllSelected;
		context.updateAllBtn(isClickAll);
	}

	private void delteMessage(final ArrayList<Integer> delteArray) {
		RequestParams requestParams = new RequestParams();
		// All ids go in one request under "noticeid".
		requestParams.put("noticeid", delteArray);

		HttpClientApi.post(mContext, "Notice/delete", requestParams, new BaseParser() {
			@Override
			public Object parseIType(JSONObject json) throws JSONException {
				// The delete response body is ignored. An empty Group stands for success.
				Group list = new Group();
				return list;
			}
		}, new HttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				mContext.showWaitingDialog(null);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mContext.cancelWaitingDialog();
			}

			@Override
			public void onSuccess(Object iType) {
				Message deltedata;// 这里是从后往前跑的，如果选了就删除，然后上移一位
				for (int i = mList.size() - 1; i >= 0; i--) {
					deltedata = (Message) mList.get(i);
					if (deltedata.isSelected()) {
						mList.remove(i);
					}
				}

				// Button state is recomputed after removal so that it reflects only the remaining
				// items.
				updateAllBtn();

				mAdapter.notifyDataSetChanged();
				mContext.showToastMsg("消息删除成功!");
				((MessageActivity) mContext).updateRightButton(!mList.isEmpty());

			}

			@Override
			public void onFailure(int statusCode, String responseString, boolean isServerError) {
				super.onFailure(statusCode, responseString, isServerError);
				// On failure the server's response text is shown, and the list and selections stay
				// as they were.
				mContext.showToastMsg(responseString);
			}

		});
	}

	@Override
	public void onServerSuccess() {
		((MessageActivity) mContext).updateRightButton(!mList.isEmpty());
	}

	@Override
	public String getUrl() {
		return "notice/getListByTab";
	}

	@Override
	public Class getMessageClass() {
		return Message.class;
	}

	@Override
	public BaseParser GetBaseParser() {
		return new BaseParser() {
			@Override
			public Object parseIType(JSONObject json) throws JSONException {
				Group list = new Group();
				// Throws if "data" or "list" is missing, which fails the whole page. An item
				// without a "user" key is kept without a user.
				JSONArray temp = json.getJSONObject("data").getJSONArray("list");
				for (int i = 0; i < temp.length(); i++) {
					JSONObject item = (JSONObject) temp.get(i);

					Logger2.info(TAG, "item : " + item.toString(4));
					// Top-level fields map straight onto Message. The "json" field holds a second
					// JSON string that is parsed for the nested user, reply, comment and object.
					Message msg = com.alibaba.fastjson.JSON.parseObject(item.toString(), Message.class);
					Logger2.info(TAG, "msg : " + msg.toString());
					String jsonStr = item.optString("json");
					com.alibaba.fastjson.JSONObject jsondata = com.alibaba.fastjson.JSON.parseObject(jsonStr);
					if (jsondata != null && jsondata.get("user") != null)
						msg.setUser(com.alibaba.fastjson.JSON.parseObject(jsondata.get("user").toString(), MessageUser.class));
					// An exception here is printed and the message is still added, keeping
					// whatever fields were set before the failure.
					try {
						if (jsondata.containsKey("reply"))
							msg.setReply(com.alibaba.fastjson.JSON.parseObject(jsondata.get("reply").toString(), Reply.class));

						if (jsondata.containsKey("comment"))
							msg.setComment( com.alibaba.fastjson.JSON.parseObject(jsondata.get("comment").toString(), Reply.class));

						if (jsondata.containsKey("object")) {
							String object = jsondata.get("object").toString();
							msg.setObject(com.alibaba.fastjson.JSON.parseObject(object, MessageMovie.class));
							// The object string is parsed a second time with org.json so that
							// info.is_album and info.app_fu_title can be copied onto the message
							// itself. A missing "info" throws and is caught below.
							JSONObject info = new JSONObject(object).getJSONObject("info");
							if (info != null) {
								msg.setIs_album(info.getString("is_album"));
								msg.setApp_fu_title(info.getString("app_fu_title"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					list.add(msg);
				}
				return list;
			}
		};

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index) {
		super.onItemClick(parent, view, index);

		// Edit mode only flips the tapped item's selection and refreshes the select-all state.
		if (isEdit) {
			Message item = (Message) mList.get(index);
			item.setSelected(!item.isSelected());
			if (!item.isSelected())
				MyApplication.getInstance().clickStatistics(mContext, "Message_selectComment");
			else
				MyApplication.getInstance().clickStatistics(mContext, "Message_cancelSelected");
			updateAllBtn();
			mAdapter.notifyDataSetChanged();
		} else {
			Message item = (Message) mList.get(index);
			// A customType 0 item is handed to the activity's reply. Any unread item is also
			// marked read, whatever its type.
			if (item.getCustomType() == 0) {
				context.reply(item);
			}
			// The item is marked read locally before the log request is sent. The request goes out
			// without a parser and with a plain handler, so its result is not used.
			if (item.getIsread() == 0) {
				item.setIsread(1);
				RequestParams params1 = new RequestParams();
				params1.put("type", 7);
				params1.put("operation_type", 1);
				params1.put("operation_id", item.getNoticeid());
				HttpClientApi.post(mContext, "Log/log", params1, null, new HttpResponseHandler());
				mAdapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {

		// Positions from the ListView include header rows, so the header count is subtracted. A
		// press on a header or footer is consumed without a dialog.
		int index = i - mListView.getHeaderViewsCount();
		if (index < 0 || index >= mList.size())
			return true;
		final int position = index;
		CustomDialog dialog = new CustomDialog(mContext, "删除", "确定要删除所选择的内容么？", "取消", "删除", new CustomDialog.OnButtonClickListener() {

			@Override
			public void onButtonClick(Dialog dialog, int index) {
				// Index 1 is the second button label passed to the dialog. Any other button only
				// dismisses.
				if (index == 1) {
					MyApplication.getInstance().clickStatistics(mContext, "Message_deletComment");
					ArrayList<Integer> delteArray = new ArrayList<Integer>();
					delteArray.add(((Message) mList.get(position)).getNoticeid());
					delteMessage(delteArray);
					// The item is removed locally right after the request is sent, without waiting
					// for the server. position was fixed when the long press happened.
					mList.remove(position);
					mAdapter.notifyDataSetChanged();
				}
				dialog.dismiss();
			}
		}, true);
		dialog.show();
		return true;
	}
}
