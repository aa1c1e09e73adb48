/*
 * Hot-tab list page that supplies the base list view with its adapter, request URL, tab parameter
 * and cache settings, and turns a row tap into a detail-screen launch. The base class loads Movie
 * records into mList, which both the adapter and onItemClick read. setTab sets the value that
 * getRequestParams sends with each request.
 */
package dorrono.com.activity.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.loopj.android.http.RequestParams;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.entity.Movie;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.BaseXListView;
import dorrono.com.activity.ui.adapter.IndexVideoAdapter;
import dorrono.com.activity.ui.detail.BackDetailActivity;
import dorrono.com.activity.ui.detail.MovieDetailActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.Logger2;

public class HotListView extends BaseXListView {

    private String tab;

    public HotListView(BaseActivity context) {
        super(context);
    }

    @Override
    public View getView() {
        // Hides row dividers; mListView is only usable once super.getView() has built it.
        View view = super.getView();
        mListView.setDividerHeight(0);
        return view;
    }

    @Override
    public BaseAdapter getAdapter() {
        return new IndexVideoAdapter(mContext, mList);
    }

    @Override
    public boolean isCache() {
        return true;
    }

    @Override
    public String getCacheKey() {
        // Fixed key, the same whatever tab is set.
        return "hotVideo";
    }

    @Override
    public void getRequestParams(RequestParams params) {
        params.put("tab", tab);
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
    public void onItemClick(AdapterView<?> parent, View view, int position) {
        super.onItemClick(parent, view, position);
        // Assumes position indexes mList directly and that every element is a Movie, as
        // getMessageClass declares.
        Movie movie = (Movie) mList.get(position);

        MyApplication.getInstance().clickStatistics(mContext, "HomePage_clickHotMovie");

        Logger2.info(TAG, "movie : " + movie);

        Bundle data = new Bundle();
        data.putString("id", ((Movie) mList.get(position)).getPostid());
        data.putString("imageUrl", movie.getImage());
        data.putString("title", movie.getTitle());

        // Albums get a combined title such as "Title | Subtitle" and open BackDetailActivity with
        // is_album set; any other value, including null, opens MovieDetailActivity.
        if ("1".equals(movie.getIs_album())) {
            data.putString("title", movie.getTitle() + " | "
                    + movie.getApp_fu_title());
            data.putBoolean("is_album", true);
            ActivityUtil.next(mContext, BackDetailActivity.class, data, 0x4d);

        } else {
            ActivityUtil.next(mContext, MovieDetailActivity.class, data, 0x4d);
        }
    }


    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }
}
