/*
 * Provides the paged search results list shown inside SearchActivity, built on the pull-to-refresh
 * list logic of BaseXListView. search() stores the keyword, resets paging to page 1, empties the
 * list and calls onRefresh. getMessage posts kw, p and size to "search/index" and parses the reply
 * with the parser from GetBaseParser, which turns each typed item into a SearchMovie or
 * SearchSeries held in a Group. Page 1 replaces mList, later pages append, and the size of each
 * returned page decides whether loading more stays enabled. Tapping an item opens a detail screen
 * chosen by the item's class and type.
 */
package dorrono.com.activity.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.entity.Group;
import dorrono.com.activity.entity.SearchMovie;
import dorrono.com.activity.entity.SearchSeries;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.parser.BaseParser;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.BaseXListView;
import dorrono.com.activity.ui.adapter.SeachListAdapter;
import dorrono.com.activity.ui.detail.BackDetailActivity;
import dorrono.com.activity.ui.detail.MovieDetailActivity;
import dorrono.com.activity.ui.series.SeriesDetailActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.widget.XListView;

public class SearchListView extends BaseXListView {

    /**
     * Current keyword, read when building the request, when tagging the parsed Group and when
     * filling the empty-result text.
     */
    private String kw = "";
    private TextView emptyTextView;

    public void search(String kw) {
        this.kw = kw;

        // Paging is reset to 1 and the list emptied before onRefresh, so results for a new keyword
        // replace the previous keyword's items instead of being appended, while the loading view
        // covers the empty list.
        HttpClientApi.cancel(mContext);
        mLoadingView.setVisibility(View.VISIBLE);
        mNetErrorView.setVisibility(View.GONE);
        mContentEmptyView.setVisibility(View.GONE);
        mOldIndex = 1;
        mCurrentIndex = 1;
        mList.clear();
        mAdapter.notifyDataSetChanged();
        onRefresh();
    }

    public SearchListView(BaseActivity context) {
        super(context);
    }

    @Override
    public View getView() {
        View view = mContext.getLayoutInflater().inflate(R.layout.global_xlistview, null);
        mListView = (XListView) view.findViewById(R.id.list);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mLoadingView = view.findViewById(R.id.loading);
        mNetErrorView = view.findViewById(R.id.netError);

        // Retry shows the loading view again and repeats the load through onRefresh.
        mNetErrorView.findViewById(R.id.goTry).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNetErrorView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                onRefresh();
            }
        });
        mContentEmptyView = view.findViewById(R.id.contentEmpty);

        emptyTextView = (TextView) mContentEmptyView.findViewById(R.id.emptyText);

        mListView.setXListViewListener(this);
        // Pull-up loading starts off; getMessage turns it on only after a full page arrives.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mList.clear();

        mAdapter = getAdapter();
        onSetAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public BaseAdapter getAdapter() {
        return new SeachListAdapter(mContext, mList);
    }

    @Override
    public void getRequestParams(RequestParams requestParams) {
        // Called after getMessage has already put p and size, so p is written again with the same
        // value and kw is added.
        requestParams.put("kw", kw);
        requestParams.put("p", mCurrentIndex);
    }

    @Override
    public String getUrl() {
        return "search/index";
    }

    @Override
    public Class getMessageClass() {
        return null;
    }

    @Override
    public BaseParser GetBaseParser() {
        return new BaseParser() {
            @Override
            public Object parseIType(JSONObject json) throws JSONException {
                Group list = new Group();
                // A missing total falls back to 0; the keyword is stored as the tag so the Group
                // records what was searched.
                list.setCount(json.optInt("total", 0));
                list.setTag(kw);

                // A reply without a data array throws JSONException here, so no partial Group is
                // returned.
                JSONArray data = json.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    Object obj = null;
                    // Types 1 and 2 both become SearchMovie and type 3 becomes SearchSeries; any
                    // other type, or a missing one read as -1, leaves obj null and the item is
                    // skipped, so the Group can hold fewer items than data had.
                    int type = item.optInt("type", -1);
                    switch (type) {
                        case 1:
                            obj = JSON.parseObject(item.toString(), SearchMovie.class);
                            break;
                        case 2:
                            obj = JSON.parseObject(item.toString(), SearchMovie.class);
                            break;
                        case 3:
                            obj = JSON.parseObject(item.toString(), SearchSeries.class);
                            break;
                    }

                    if (obj != null) {
                        list.add(obj);
                    }
                }

                return list;
            }
        };
    }

    @Override
    protected void getMessage() {
        mNetErrorView.setVisibility(View.GONE);
        mContentEmptyView.setVisibility(View.GONE);

        RequestParams requestParams = new RequestParams();
        String url = getUrl();
        requestParams.put("p", mCurrentIndex);
        requestParams.put("size", mPageSize);
        getRequestParams(requestParams);

        // On page 1 only pull-to-refresh is allowed; on later pages refresh is switched off while
        // the page loads, and onFinish turns it back on.
        if (mCurrentIndex == 1) {
            mListView.setPullLoadEnable(false);
            mListView.setPullRefreshEnable(true);
        } else {
            mListView.setPullLoadEnable(true);
            mListView.setPullRefreshEnable(false);
        }

        HttpClientApi.post(mContext, url, requestParams, GetBaseParser(), new HttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mListView.setPullRefreshEnable(true);
            }

            @Override
            public void onSuccess(Object result) {
                mLoadingView.setVisibility(View.GONE);
                Group data = (Group) result;
                // Page 1 replaces the contents and later pages append; count and tag always come
                // from the newest reply.
                if (mCurrentIndex == 1) {
                    mList.clear();
                }
                mList.addAll(data);
                mList.setCount(data.getCount());
                mList.setTag(data.getTag());
                mListView.stopRefresh();
                mListView.stopLoadMore();

                // A short page means no further results: if mPageSize were 10 and 7 items came
                // back, loading more is disabled. Items skipped by the parser also make the page
                // look short.
                if (data.size() < mPageSize) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }

                mAdapter.notifyDataSetChanged();

                onServerSuccess();

                // The empty text, which includes the keyword, is shown only when the whole list is
                // empty, not just the latest page.
                if (mList.size() == 0) {
                    mContentEmptyView.setVisibility(View.VISIBLE);
                    emptyTextView.setText("暂未找到与\"" + kw + "\"相关的视频");
                } else {
                    mContentEmptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, boolean isServerError) {
                super.onFailure(statusCode, responseString, isServerError);
                mLoadingView.setVisibility(View.GONE);
                // The page index goes back to mOldIndex so the failed page can be requested again.
                mCurrentIndex = mOldIndex;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // An empty list with a non-server error shows the retry panel; status -1 with an
                // index below 1 shows the empty-result text and clears the list; any other failure
                // shows responseString as a toast and keeps the items already loaded.
                if (mList.isEmpty() && !isServerError) {
                    mNetErrorView.setVisibility(View.VISIBLE);
                } else if (statusCode == -1 && mCurrentIndex < 1) {
                    mContentEmptyView.setVisibility(View.VISIBLE);
                    emptyTextView.setText("暂未找到与\"" + kw + "\"相关的视频");
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    mLoadingView.setVisibility(View.GONE);
                } else {
                    mContext.showToastMsg(responseString);
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position) {
        super.onItemClick(parent, view, position);
        Bundle bundle = new Bundle();
        Object obj = mList.get(position);

        // A SearchMovie of type 1 opens MovieDetailActivity, or BackDetailActivity with the
        // subtitle appended to the title when is_album is "1"; any other SearchMovie type opens
        // BackDetailActivity. A SearchSeries opens SeriesDetailActivity with its series ids, image
        // and title.
        if (obj instanceof SearchMovie) {
            SearchMovie data = (SearchMovie) obj;
            bundle.putString("id", data.getPostid());
            bundle.putString("imageUrl", data.getImage());
            bundle.putString("title", data.getTitle());

            if (data.getType() == 1) {
                MyApplication.getInstance().clickStatistics(mContext, "Search_clickMovie");
                if ("1".equals(data.getIs_album())) {
                    bundle.putBoolean("is_album", true);
                    bundle.putString("title", data.getTitle() + data.getApp_fu_title());
                    ActivityUtil.next(mContext, BackDetailActivity.class, bundle, 77);

                } else {
                    ActivityUtil.next(mContext, MovieDetailActivity.class, bundle, 77);
                }
            } else {
                MyApplication.getInstance().clickStatistics(mContext, "Search_clickBackStageArticle");
                ActivityUtil.next(mContext, BackDetailActivity.class, bundle, 77);
            }
        } else if (obj instanceof SearchSeries) {
            MyApplication.getInstance().clickStatistics(mContext, "Search_clickEpisode");
            SearchSeries data = (SearchSeries) obj;
            bundle.putString("id", data.getSeriesid());
            bundle.putString("postId", data.getSeries_postid());
            bundle.putString("imageUrl", data.getSeries_post_image());
            bundle.putString("title", data.getSeries_post_title());
            ActivityUtil.next(mContext, SeriesDetailActivity.class, bundle, -1);
        }

    }
}
