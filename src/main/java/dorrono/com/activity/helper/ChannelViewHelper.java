/*
 * Builds the channel grid page. It inflates the layout and binds a ChannelAdapter to mList. Any
 * channels cached in CachePreferences under "channel" are shown at once, then the list is
 * refreshed from "cate/getList". A successful response replaces the list and re-caches it as JSON.
 * A failure shows the network-error view only when no cache was shown, and its retry button hides
 * that view and fetches again. Tapping a channel records statistics and opens ChannelListActivity
 * with a bundle whose query path and parameter key depend on the channel's cate_type.
 */
package dorrono.com.activity.helper;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.Channel;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.adapter.ChannelAdapter;
import dorrono.com.activity.ui.main.ChannelListActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.DorronoStatistics;

public class ChannelViewHelper implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = ChannelViewHelper.class.getSimpleName();
    /**
     * The adapter holds this same list instance, so it must be changed in place with clear and
     * addAll; assigning a new list would leave the grid showing the old one.
     */
    private ArrayList mList = new ArrayList();
    private ChannelAdapter mAdapter;
    private BaseActivity mContext;
    private View mView;
    private View mNetErrorView;

    public ChannelViewHelper(BaseActivity context) {
        mView = LayoutInflater.from(context).inflate(R.layout.item_viewpager_home_channel, null, false);
        // mView is inflated before initData runs because initData looks up views inside it.
        mContext = context;
        initData();
    }

    public View getView() {
        return mView;
    }

    private void initData() {
        Logger2.info(TAG, "initData");
        GridView channel = (GridView) mView.findViewById(R.id.channel);
        // A transparent ColorDrawable removes the grid's default selection highlight.
        channel.setSelector(new ColorDrawable(0));
        mAdapter = new ChannelAdapter(mContext, mList);
        channel.setAdapter(mAdapter);
        channel.setOnItemClickListener(this);
        mNetErrorView = mView.findViewById(R.id.netError);
        mNetErrorView.findViewById(R.id.goTry).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mNetErrorView.setVisibility(View.GONE);
                getMessage(true);
            }
        });
        
        String theNewStr = CachePreferences.getInstance().get(false, "channel", null);
        // With cached data the grid fills at once and the refresh runs with showError false, so a
        // failed refresh keeps the cached list without an error overlay; with no cache a failure
        // shows the error view.
        if (theNewStr != null) {
            mList.addAll(JSON.parseArray(theNewStr, Channel.class));
            mAdapter.notifyDataSetChanged();
            getMessage(false);
        } else {
            getMessage(true);
        }
    }

    protected void getMessage(final boolean showError) {
        RequestParams requestParams = new RequestParams();
        HttpClientApi.post(mContext, "cate/getList", requestParams, Channel.class, true, new HttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (showError) {
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                // The list is cleared and refilled, then the whole list is saved as JSON, so the
                // cache always mirrors the last successful response.
                mList.clear();
                mList.addAll((List) result);
                mAdapter.notifyDataSetChanged();
                CachePreferences.getInstance().put(false, "channel", JSON.toJSONString(mList));
            }

            @Override
            public void onFailure(int statusCode, String responseString, boolean isServerError) {
                super.onFailure(statusCode, responseString, isServerError);
                // The error view is shown only when this fetch was asked to report errors, which
                // happens on first load without a cache or on retry.
                if (showError) {
                    mNetErrorView.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    public void onClick(View view) {

    }

    public static final String PARAMETER_KEY_CATEID = "cateid";
    public static final String PARAMETER_KEY_TAB = "tab";

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Logger2.info(TAG, "onItemClick...");
        MyApplication.getInstance().clickStatistics(mContext, "Channel_clickChannel");
        // position indexes mList directly, which holds because the adapter is built on the same
        // list.
        Channel data = (Channel) mList.get(position);
        DorronoStatistics.statistics(4, 1, data.getCateid()+"");
        Bundle bundle = new Bundle();
        bundle.putString("catename", data.getCatename());
        // A cate_type of "1" sends the channel's tab under key "tab" to post/getPostByTab; any
        // other value, including null, sends the cateid as text, e.g. 12 becomes "12", under key
        // "cateid" to post/getPostInCate.
        if ("1".equals(data.getCate_type())) {
            bundle.putString("cateParamterVal", data.getTab());
            bundle.putString("paramterKey", PARAMETER_KEY_TAB);
            bundle.putString("path", "post/getPostByTab");
        } else {
            bundle.putString("cateParamterVal", "" + data.getCateid());
            bundle.putString("paramterKey", PARAMETER_KEY_CATEID);
            bundle.putString("path", "post/getPostInCate");
        }
        // Starts the activity with request code 100.
        ActivityUtil.next(mContext, ChannelListActivity.class, bundle, 100);
    }
}
