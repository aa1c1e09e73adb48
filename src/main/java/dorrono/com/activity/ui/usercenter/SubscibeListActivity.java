/*
 * Fills a BaseXListViewActivity list from "series/getSubscriptionByUser" into Subscription rows,
 * using the shared dataList and adapter. A tap on a row with a new episode clears its flag locally
 * and posts a read notice. Every tap then opens SeriesDetailActivity with the series id and post
 * id.
 */
package dorrono.com.activity.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.entity.Subscription;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.ui.BaseXListViewActivity;
import dorrono.com.activity.ui.adapter.SubscibeListAdapter;
import dorrono.com.activity.ui.series.SeriesDetailActivity;
import dorrono.com.activity.util.ActivityUtil;

/**
 * Shows the user's series subscriptions. fillRequestParams adds nothing, so the request carries no
 * extra parameters.
 */
public class SubscibeListActivity extends BaseXListViewActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_global_xlist);
		((TextView) findViewById(R.id.banner_title)).setText("我的订阅");
		findViewById(R.id.banner_back).setOnClickListener(this);
		initViews();
	}

	@Override
	public BaseAdapter createAdapter() {
		return new SubscibeListAdapter(this, dataList);
	}
	
	@Override
	public void fillRequestParams(RequestParams requestParams) {

	}

	@Override
	public boolean hasEmptyText() {
		return true;
	}

	@Override
	public String getEmptyText() {
		return "还没有订阅";
	}

	@Override
	public String getUrl() {
		return "series/getSubscriptionByUser";
	}

	@Override
	public Class getItemClass() {
		return Subscription.class;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result only redraws the rows already loaded, without reloading them; any other
		// result changes nothing.
		if (resultCode == RESULT_OK) {
			adapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onClick(View view) {
		// Only the back banner is counted in statistics, but every click this activity handles
		// ends in onBackPressed.
		if (view.getId() == R.id.banner_back)
			MyApplication.getInstance().clickStatistics(this, "SubscribeList_clickBack");

		onBackPressed();
	}

	@Override
	public void onItemClicked(AdapterView<?> parent, View view, int index) {
		Subscription data = (Subscription) dataList.get(index);
		// A null hasnew or the string "0" means nothing new. Any other value, for example "2", is
		// treated as a new episode.
		if (data.getHasnew() != null && !data.getHasnew().equals("0")) {
			MyApplication.getInstance().clickStatistics(this, "SubscribeList_clickNewEpisode");
			// The flag is cleared and redrawn before the request, so the row updates at once. The
			// request passes series_postid in the URL query with empty params, and its response is
			// not used.
			data.setHasnew("0");
			adapter.notifyDataSetChanged();
			RequestParams params = new RequestParams();
			HttpClientApi.post(this, "notice/read?noticeid=" + data.getSeries_postid(), params, null, new HttpResponseHandler());
		} else
			MyApplication.getInstance().clickStatistics(this, "SubscribeList_clickHistoryEpisode");
		Bundle bundle = new Bundle();
		// "id" carries the series id and "postId" carries the series post id, both as strings.
		bundle.putString("id", data.getSeriesid());
		bundle.putString("postId", data.getSeries_postid());
		ActivityUtil.next(this, SeriesDetailActivity.class, bundle, 99);

	}

	@Override
	protected void onDestroy() {
		// Adds nothing beyond the base class's teardown.
		super.onDestroy();
	}
}
