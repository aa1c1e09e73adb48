/*
 * Paged list of the user's collected items, built on BaseXListView, which holds mList,
 * mCurrentIndex and mContext. Each page is requested from "user/getCollect" with the page index
 * and this list's type, and rows are parsed into Collect. A tap chooses a detail screen from the
 * type and the item's album flag and passes it the post id, image and title.
 */
package dorrono.com.activity.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.loopj.android.http.RequestParams;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.entity.Collect;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.BaseXListView;
import dorrono.com.activity.ui.adapter.CollectListAdapter;
import dorrono.com.activity.ui.detail.BackDetailActivity;
import dorrono.com.activity.ui.detail.MovieDetailActivity;
import dorrono.com.activity.util.ActivityUtil;

public class CollectListView extends BaseXListView {
	/**
	 * Fixed at construction. It is sent as the "pid" parameter, given to the adapter, and chooses
	 * which detail screen a tap opens.
	 */
	private int type = 0;
	private boolean selectall = false;

	public CollectListView(int type, BaseActivity context) {
		super(context);
		this.type = type;
	}

	@Override
	public BaseAdapter getAdapter() {
		return new CollectListAdapter(type, mContext, mList);
	}

	@Override
	public void getRequestParams(RequestParams requestParams) {
		// "p" carries the base class's current page index and "pid" carries this list's type.
		requestParams.put("p", mCurrentIndex);
		requestParams.put("pid", type);
	}

	@Override
	public boolean isShowEmpty() {
		// Returning true makes the base class show getEmptyString's text when a load yields no
		// rows.
		return true;
	}

	@Override
	public String getEmptyString() {

		return "还没有喜欢的内容";
	}

	@Override
	public String getUrl() {
		return "user/getCollect";
	}

	@Override
	public Class getMessageClass() {
		return Collect.class;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index) {
		super.onItemClick(parent, view, index);
		Collect c = (Collect) mList.get(index);
		Bundle bundle = new Bundle();
		// The post id is converted to a string because the bundle carries every value as a string
		// except the album flag.
		bundle.putString("id", String.valueOf(((Collect) mList.get(index)).getPostid()));
		bundle.putString("imageUrl", c.getImage());
		bundle.putString("title", c.getTitle());
		// For type 1, an item whose is_album is the string "1" opens BackDetailActivity with
		// is_album true, and other type-1 items open MovieDetailActivity. Any other type always
		// opens BackDetailActivity.
		if (type == 1) {
			MyApplication.getInstance().clickStatistics(mContext, "Like_clickMovie");
			if ("1".equals(c.getIs_album())) {
				// Overwrites the title put above with the main title joined directly to the
				// subtitle, for example "A" and "B" give "AB".
				bundle.putString("title", c.getTitle() + c.getApp_fu_title());
				bundle.putBoolean("is_album", true);
				ActivityUtil.next(mContext, BackDetailActivity.class, bundle, 77);
			} else
				ActivityUtil.next(mContext, MovieDetailActivity.class, bundle, 77);
		} else {
			MyApplication.getInstance().clickStatistics(mContext, "Like_clickBackStageArticle");
			ActivityUtil.next(mContext, BackDetailActivity.class, bundle, 78);
		}

	}
}
