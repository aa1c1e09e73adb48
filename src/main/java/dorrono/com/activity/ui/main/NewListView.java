/*
 * Shows the home-screen list of latest videos under a banner carousel header. onSetAdapter builds
 * the header, sizes it to 16:9 and fills it from the cached banner JSON so banners appear before
 * any network reply. Each refresh first posts to "index/getBanner". On success it replaces the
 * banners, re-caches them, resets paging to page 1 and calls the inherited getMessage. The
 * overrides below supply the endpoint, the "tab" parameter, the item class, the adapter and the
 * cache key used for the list. Taps on list rows and banners record statistics and open detail
 * screens.
 */
package dorrono.com.activity.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.Banner;
import dorrono.com.activity.entity.BannerExtra;
import dorrono.com.activity.entity.Group;
import dorrono.com.activity.entity.Movie;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.parser.BaseParser;
import dorrono.com.activity.ui.ActiveWebViewActivity;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.BaseXListView;
import dorrono.com.activity.ui.adapter.IndexVideoAdapter;
import dorrono.com.activity.ui.detail.BackDetailActivity;
import dorrono.com.activity.ui.detail.MovieDetailActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.widget.autoScrollViewpager.MyImgScrollViewPager;

/**
 * Implements the carousel's single-touch listener so that banner taps arrive in onSingleTouch.
 */
public class NewListView extends BaseXListView implements MyImgScrollViewPager.OnSingleTouchListener {


    private View mHeaderView;
    private MyImgScrollViewPager mMyImgScrollViewPager;
    private ViewGroup mVbView;
    /**
     * The carousel, the banner cache and onSingleTouch all use this one list instance, so it is
     * cleared and refilled rather than reassigned.
     */
    private ArrayList<Banner> mBannerList = new ArrayList<>();

    public NewListView(BaseActivity context) {
        super(context);

    }

    @Override
    public View getView() {
        View view = super.getView();
        // A height of zero removes the separator lines between video rows.
        mListView.setDividerHeight(0);
        return view;
    }

    @Override
    public void onRefresh() {
        // The list request only starts once the banner request succeeds, so a banner failure stops
        // the refresh without loading the list.
        getBanner();

    }

    private void getBanner() {
        //异步请求
        RequestParams params = new RequestParams();
        HttpClientApi.post(mContext,"index/getBanner", params,
                new BaseParser() {
                    @Override
                    public Object parseIType(JSONObject json) throws JSONException {
                        Logger2.info("NewListView",json.toString(4));

                        // Each element of "data" is parsed twice: the whole object into a Banner,
                        // and its "extra" member separately into a BannerExtra. An element without
                        // "extra" makes item.get throw JSONException.
                        Group list = new Group<>();
                        JSONArray temp = json.getJSONArray("data");
                        for (int i = 0; i < temp.length(); i++) {
                            JSONObject item = (JSONObject) temp.get(i);
                            Banner banner = JSON.parseObject(item.toString(), Banner.class);
                            banner.setBannerExtra(JSON.parseObject(item.get("extra").toString(),BannerExtra.class));
                            list.add(banner);
                        }
                        return list;

                    }
                },
                new HttpResponseHandler() {

                    @Override
                    public void onSuccess(Object content) {
                        // Clearing and refilling keeps the instance that was handed to the
                        // carousel in setup.
                        mBannerList.clear();
                        mBannerList.addAll((Collection<? extends Banner>) content);
                        // When no banners come back, the carousel and its indicator container are
                        // hidden, so the header takes up no height.
                        if(mBannerList.size() >0){
                            mMyImgScrollViewPager.setVisibility(View.VISIBLE);
                            mVbView.setVisibility(View.VISIBLE);
                        }else{
                            mMyImgScrollViewPager.setVisibility(View.GONE);
                            mVbView.setVisibility(View.GONE);
                        }
                        // setup is called even for an empty list so that the carousel is rebuilt
                        // from the new contents.
                        mMyImgScrollViewPager.setup(mContext,
                                mBannerList, 5000, mVbView);
                        // onSetAdapter reads this "banner" entry the next time the view is built.
                        CachePreferences.getInstance().put(false,"banner", JSON.toJSONString(mBannerList));

                        mNetErrorView.setVisibility(View.GONE);
                        // The previous page index is kept, and the page is reset to 1 before the
                        // list is requested again from the start.
                        mOldIndex = mCurrentIndex;
                        mCurrentIndex = 1;
                        getMessage();
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString, boolean isServerError) {
                        // The network-error view replaces content only when nothing is shown and
                        // the failure was not a server error. Otherwise the list stays and the
                        // message is shown as a toast.
                        mLoadingView.setVisibility(View.GONE);
                        mListView.stopRefresh();

                        if (mList.isEmpty() && !isServerError) {
                            mNetErrorView.setVisibility(View.VISIBLE);
                        }
                        else {
                            mContext.showToastMsg(responseString);
                        }
                    }

                });
    }

    @Override
    protected void onSetAdapter() {
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.index_banner_header, null);
        mMyImgScrollViewPager = (MyImgScrollViewPager) mHeaderView.findViewById(R.id.view_pager);
        mVbView = (ViewGroup) mHeaderView.findViewById(R.id.vb);
        mListView.addHeaderView(mHeaderView);
        // The height is integer 16:9 of the screen width, for example 1080 × 9 / 16 = 607 px. The
        // -1 width is MATCH_PARENT.
        int height = ScreenUtil.getScreenWidth() * 9 / 16;
        mMyImgScrollViewPager.setLayoutParams(new RelativeLayout.LayoutParams(-1, height));


        //读一次缓存
        String bannerStr = CachePreferences.getInstance().get(false,"banner",null);
        // With no cache entry the list stays empty and the carousel starts hidden.
        if(bannerStr!= null){
            mBannerList.addAll(JSON.parseArray(bannerStr, Banner.class));
        }
        if(mBannerList.size() >0){
            mMyImgScrollViewPager.setVisibility(View.VISIBLE);
            mVbView.setVisibility(View.VISIBLE);
        }else{
            mMyImgScrollViewPager.setVisibility(View.GONE);
            mVbView.setVisibility(View.GONE);
        }
        mMyImgScrollViewPager.setup(mContext,
                mBannerList, 5000, mVbView);

        mMyImgScrollViewPager.setOnSingleTouchListener(this);

    }

    @Override
    public void onServerSuccess() {
        super.onServerSuccess();
        // Only the first page is stored, under "theNew", so the cache holds the newest items and
        // not every loaded page.
        if(mCurrentIndex == 1){
            CachePreferences.getInstance().put(false,"theNew", JSON.toJSONString(mList));
        }

    }

    @Override
    public boolean isCache() {
        return true;
    }

    @Override
    public String getCacheKey() {
        return "newVideo";
    }

    @Override
    public BaseAdapter getAdapter() {
        return new IndexVideoAdapter(mContext, mList);
    }

    @Override
    public void getRequestParams(RequestParams requestParams) {
        requestParams.put("tab","latest");
    }

    @Override
    public String getUrl() {
        return "post/getPostByTab";
    }

    @Override
    public Class getMessageClass() {
        return Movie.class;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index) {
        super.onItemClick(parent, view, index);
        MyApplication.getInstance().clickStatistics(mContext,"HomePage_clickNewMovie");
        Bundle bundle = new Bundle();
        bundle.putString("id",((Movie) mList.get(index)).getPostid());
        ActivityUtil.next(mContext,MovieDetailActivity.class,bundle,77);

    }

    @Override
    public void onSingleTouch(int pos) {
        MyApplication.getInstance().clickStatistics(mContext,"HomePage_clickBanner");
        Bundle bundle = new Bundle();
        // The banner is chosen by the carousel's own current index; the pos argument is not used.
        Banner mData = mBannerList.get(mMyImgScrollViewPager.getCurIndex());
        //发送Banner统计
        RequestParams params1 = new RequestParams();
        // A fire-and-forget log request with no parser and a default handler. Navigation below
        // does not wait for it.
        params1.put("type", 5);
        params1.put("operation_type",1);
        params1.put("operation_id",mData.getBannerid());
        HttpClientApi.post(mContext,"Log/log", params1,
                null,
                new HttpResponseHandler());
        // The banner type string is parsed as an int: 1 opens a web page, 2 a movie detail, 3 a
        // backstage detail. Any other number only sends the log request, and a non-numeric string
        // throws NumberFormatException.
        switch (Integer.parseInt(mData.getBannerExtra().getApp_banner_type())){
            case 1: //网页
                bundle.putString("URL_KEY",mData.getBannerExtra().getApp_banner_param());
                ActivityUtil.next(mContext,ActiveWebViewActivity.class,bundle,2);
                break;
            case 2: //影视
                bundle.putString("id",mData.getBannerExtra().getApp_banner_param());
                ActivityUtil.next(mContext, MovieDetailActivity.class, bundle, 77);
                break;
            case 3: //幕后
                bundle.putString("id",mData.getBannerExtra().getApp_banner_param());
                ActivityUtil.next(mContext, BackDetailActivity.class, bundle, 77);
                break;



        }
    }
}
