/*
 * Lists backstage articles for one category id, with a cached copy per category and a layout built
 * by getView itself. begin loads the list only on its first call: it shows cached items at once,
 * then refreshes from "backstage/getPostByCate". getView must run before begin, because begin
 * notifies the adapter that getView creates.
 */
package dorrono.com.activity.ui.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.Movie;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.BaseXListView;
import dorrono.com.activity.ui.adapter.BackstageArticleAdapter2;
import dorrono.com.activity.ui.detail.BackDetailActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.widget.XListView;

/* 幕后文 列表 */
public class BackstageArticleListView2 extends BaseXListView {

    /**
     * A category id of 0 sends no "cateid" parameter at all.
     */
    private final int mId;
    /**
     * Guards begin so that a page shown again does not reload.
     */
    private boolean isFirst = true;


    public BackstageArticleListView2(BaseActivity context, int cateid) {
        super(context);
        mId = cateid;

    }

    public void begin(){
        if (isFirst){
            isFirst = false;


            if(isCache()){
                //读缓存
                String str = CachePreferences.getInstance().get(false,getCacheKey(),null);
                if(str != null){
                    // Cached items are appended and shown straight away, before the network
                    // refresh replaces them.
                    mList.addAll(JSON.parseArray(str,getMessageClass()));
                    mAdapter.notifyDataSetChanged();
                }
            }

            // Both branches refresh; the loading view is only shown when there is nothing from the
            // cache to display.
            if (mList.isEmpty()) {
                mLoadingView.setVisibility(View.VISIBLE);
                onRefresh();

            }else {
                onRefresh();
            }
        }

    }

    @Override
    public View getView() {

        // Builds the whole list layout here instead of calling super.getView.
        View view = mContext.getLayoutInflater().inflate(R.layout.global_xlistview,null);
        mListView = (XListView) view.findViewById(R.id.list);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mLoadingView = view.findViewById(R.id.loading);
        mNetErrorView = view.findViewById(R.id.netError);
        mNetErrorView.findViewById(R.id.goTry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNetErrorView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                onRefresh();
            }
        });
        mContentEmptyView = view.findViewById(R.id.contentEmpty);
        TextView emptyTextView = (TextView) mContentEmptyView.findViewById(R.id.emptyText);
        if(isShowEmpty()){
            emptyTextView.setText(getEmptyString());
        }
        mListView.setXListViewListener(this);
        // Paging by pulling up is turned off; only pull-to-refresh is enabled.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        // The list is emptied before the adapter is created over it, so a rebuilt view starts
        // blank until begin runs.
        mList.clear();
        mAdapter = getAdapter();
        onSetAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public boolean isCache() {
        return true;
    }

    @Override
    public String getCacheKey() {
        // One cache entry per category, for example cateid 7 gives "BackstageArticle7".
        return "BackstageArticle" + mId;
    }

    @Override
    public BaseAdapter getAdapter() {
        return new BackstageArticleAdapter2(mContext, mList);
    }

    @Override
    public void getRequestParams(RequestParams requestParams) {
        if(mId != 0 ){
            requestParams.put("cateid", mId);
        }

    }

    @Override
    public String getUrl() {
        return "backstage/getPostByCate";
    }

    @Override
    public Class getMessageClass() {
        return Movie.class;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index) {
        super.onItemClick(parent, view, index);
        MyApplication.getInstance().clickStatistics(mContext,"BackStage_clickBackStageArticle");
        Movie m = (Movie) mList.get(index);
        Bundle bundle = new Bundle();
        // Passes the post id, image and title to the detail screen in the bundle.
        bundle.putString("id",m.getPostid());
        bundle.putString("imageUrl",m.getImage());
        bundle.putString("title",m.getTitle());
        ActivityUtil.next(mContext, BackDetailActivity.class, bundle, 77);
    }

}
