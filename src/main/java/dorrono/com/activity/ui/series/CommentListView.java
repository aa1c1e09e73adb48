/*
 * Loads and shows the comment list for one post, and lets locally posted comments and replies be
 * added to it without a reload. The base list class runs paging and loading. This class gives it
 * the "comment/getLists" URL, the postid and type parameters, a parser that turns the "data" array
 * into a Group of Comment objects, and a CommentAdapter over the shared mList. insertComment and
 * insertSubComment change mList in place and refresh the adapter directly.
 */
package dorrono.com.activity.ui.series;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.entity.Comment;
import dorrono.com.activity.entity.Group;
import dorrono.com.activity.parser.BaseParser;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.BaseXListView;
import dorrono.com.activity.ui.adapter.CommentAdapter;

public class CommentListView extends BaseXListView {

	private String mId;
	private String mTotalNum;
	private final int mType;
	private View.OnClickListener clickListener;

	public CommentListView(BaseActivity context, String id, int type, View.OnClickListener clickListener) {
		super(context);
		mId = id;
		mType = type;
		this.clickListener = clickListener;
	}

	/**
	 * Both page indexes go back to 1 before onRefresh, so the new post loads from its first page
	 * and does not carry on the old post's paging.
	 */
	public void setId(String id) {
		mId = id;
		mOldIndex = 1;
		mCurrentIndex = 1;
		onRefresh();
	}

	@Override
	public boolean isShowEmpty() {
		return true;
	}

	@Override
	public String getEmptyString() {
		return "暂无评论";
	}

	@Override
	public BaseParser GetBaseParser() {
		final Class messageClass = getMessageClass();
		return new BaseParser() {
			@Override
			public Object parseIType(JSONObject json) throws JSONException {
				Group<Comment> list = new Group<Comment>();
				// When "data" is JSON null the parser returns an empty group, and mTotalNum keeps
				// whatever an earlier page set.
				if (json.get("data").toString().equals("null")) {
					list = new Group<Comment>();
				} else {
					List<Comment> temp = (List<Comment>) JSON.parseArray(json.getJSONArray("data").toString(), messageClass);
					list.addAll(temp);
					// mTotalNum is read only when data is present, and becomes "0" when total_num
					// is absent.
					mTotalNum = json.optString("total_num","0");
				}
				return list;
			}
		};
	}

	@Override
	public void onServerSuccess() {

	}

	@Override
	protected boolean isPullRefreshEnable() {
		return false;
	}

	@Override
	public BaseAdapter getAdapter() {
		return new CommentAdapter(mContext, mList, clickListener);
	}

	@Override
	public void getRequestParams(RequestParams requestParams) {
		requestParams.put("postid", mId);
		requestParams.put("type", mType);
	}

	@Override
	public String getUrl() {
		return "comment/getLists";
	}

	@Override
	public Class getMessageClass() {
		return Comment.class;
	}

	public void insertComment(Comment comment) {
		// A null comment is ignored. For approval counts "5", "4", "1", the loop stops at index 2
		// and the new comment goes in before "1".
		if (comment != null) {
			int size = mList.size();
			if (size > 0) {
				// insert before the first comment with fewer than 3 approvals
				for (int i = 0; i < size; i++) {
					Comment c = (Comment) mList.get(i);
					// Approval counts that are not all digits are skipped and never used as the
					// insert point. If every comment has 3 or more approvals, or none has a
					// numeric count, the comment is added at the end.
					if (TextUtils.isDigitsOnly(c.getCount_approve()) && Integer.valueOf(c.getCount_approve()) < 3) {
						mList.add(i,comment);
						notifyDataSetChanged(i);
						return;
					}
				}
				mList.add(comment);
				notifyDataSetChanged(size);
			} else {
				mList.add(comment);
				notifyDataSetChanged(0);
			}
		}
	}

	/**
	 * After the adapter refresh, the list scrolls to the inserted position. The empty view is
	 * hidden because the list now has at least one item.
	 */
	private void notifyDataSetChanged(int i) {
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(i);
		mContentEmptyView.setVisibility(View.GONE);
	}

	public void insertSubComment(Comment comment, Comment subComment) {
		if (comment != null && subComment != null) {
			// The reply is appended to the parent object's own sub-comment list, and the adapter
			// is then refreshed to redraw it.
			comment.getSubcomment().add(subComment);
			mAdapter.notifyDataSetChanged();
			mContentEmptyView.setVisibility(View.GONE);
		}
	}
}
