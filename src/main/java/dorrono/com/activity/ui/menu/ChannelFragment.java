/*
 * Shows a grid of channels, filled at once from a cached JSON copy and then refreshed from the
 * server endpoint "cate/getList". initData binds the grid adapter to the shared mList and picks
 * between a quiet refresh and a visible load. Each successful response replaces mList and writes
 * it back to the cache under "channel". The loading indicator and the retry panel appear only when
 * no cached copy existed or the user pressed retry. Tapping a channel opens ChannelListActivity
 * with a bundle built from that channel's fields.
 */
package dorrono.com.activity.ui.menu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import dorrono.com.activity.ui.BaseFragment;
import dorrono.com.activity.ui.adapter.ChannelAdapter;
import dorrono.com.activity.ui.main.ChannelListActivity;
import dorrono.com.activity.ui.main.MainActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.DorronoStatistics;

public class ChannelFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    public static final String TAG = ChannelFragment.class.getSimpleName();

    /**
     * Shared by the adapter and the response handler; it is only cleared and refilled in place,
     * because the adapter was given this exact instance.
     */
    private ArrayList mList = new ArrayList();
    private View mView;
    private BaseActivity mContext;
    private ChannelAdapter mAdapter;
    private View mNetErrorView;
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.channel_fragment, container, false);
        mContext = (BaseActivity)getActivity();
        initData();
        return mView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isFirst keeps this from running more than once. If it fires before onCreateView, mView
        // is still null, so setup waits for a later call.
        if(isVisibleToUser && isFirst && mView != null) {
            isFirst = false;
            initData();
        }
    }

    private void initData() {

        Logger2.info(TAG, "initData");
        GridView channel = (GridView) mView.findViewById(R.id.channel);
        channel.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ChannelAdapter(mContext, mList);
        channel.setAdapter(mAdapter);
        channel.setOnItemClickListener(this);

        mNetErrorView = mView.findViewById(R.id.netError);
        // Retry hides the error panel and reloads with the loading indicator shown, so a second
        // failure brings the panel back.
        mNetErrorView.findViewById(R.id.goTry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNetErrorView.setVisibility(View.GONE);
                getMessage(true);
            }
        });

        // With a cached list the grid is filled at once and refreshed quietly: getMessage(false)
        // shows no spinner and keeps the error panel hidden on failure, leaving the cached items
        // on screen. Without a cache the load is visible and a failure shows the retry panel.
        String theNewStr = CachePreferences.getInstance().get(false,"channel",null);
        if(theNewStr!=null){
            mList.clear();
            mList.addAll(JSON.parseArray(theNewStr, Channel.class));
            mAdapter.notifyDataSetChanged();
            getMessage(false);
        }else {
            getMessage(true);
        }
    }

    protected void getMessage(final boolean showLoading) {

        RequestParams requestParams = new RequestParams();

        HttpClientApi.post(mContext, "cate/getList", requestParams,Channel.class, true, new HttpResponseHandler(){

            @Override
            public void onStart() {
                super.onStart();
                if(showLoading){
                    showLoading(null);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure, so the spinner is dismissed on either path.
                dismissLoading();
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);

                mList.clear();
                mList.addAll((List) result);
                mAdapter.notifyDataSetChanged();
                // The cache is written only on success, so the next start shows the last list the
                // server returned.
                CachePreferences.getInstance().put(false, "channel", JSON.toJSONString(mList));
            }

            @Override
            public void onFailure(int statusCode, String responseString, boolean isServerError) {
                super.onFailure(statusCode, responseString, isServerError);

                if(showLoading){
                    mNetErrorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.banner_menu://显示菜单列表
                ((MainActivity)getActivity()).showMenu();
                break;
            case R.id.banner_search://进入搜索界面
                ((MainActivity)getActivity()).goSearch();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Logger2.info(TAG, "onItemClick...");

        MyApplication.getInstance().clickStatistics(mContext, "Channel_clickChannel");

        Channel data = (Channel) mList.get(position);
        //统计
        DorronoStatistics.statistics(4, 1, data.getCateid() + "");


        Bundle bundle = new Bundle();
        bundle.putString("catename", data.getCatename());
        // Only cate_type "1" passes the channel's tab as cateParamterVal with isHot true; any
        // other value, including null, passes the cateid converted to a string.
        if ("1".equals(data.getCate_type())) {
            bundle.putBoolean("isHot", true);
            bundle.putString("cateParamterVal", data.getTab());
        } else {
            bundle.putBoolean("isHot", false);
            bundle.putString("cateParamterVal", data.getCateid() + "");
        }
        ActivityUtil.next(getActivity(),ChannelListActivity.class, bundle, 100);
    }


}
