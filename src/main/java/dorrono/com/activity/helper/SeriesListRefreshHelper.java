/*
 * Shows the series list in a paged RecyclerView on the base helper, with a fixed URL and cache
 * key. Each row binds cover, title, a status line and description, plus a follow button whose tag
 * holds its row position. Tapping a cover opens the series page and remembers that series and its
 * position, which onActivityResult later uses to update the row's follow state. The follow button
 * either sends a logged-out user to login, or posts a log entry and a follow toggle handled by
 * SeriesFollowHandler.
 */
package dorrono.com.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.entity.Series;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.ui.user.LoginActivity2;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.ActivityRouter;
import dorrono.com.activity.util.ScreenUtil;

public class SeriesListRefreshHelper extends AbsLoadMoreRecyclerViewHelper<Series> {
    private static final String TAG = "SeriesListRefreshHelper";

    private int coverWidth = ScreenUtil.getScreenWidth();
    /**
     * Covers use a 750:376 ratio of the screen width, so 1080 wide gives 1080 * 376 / 750 = 541
     * high after integer division.
     */
    private int coverHeight = ScreenUtil.getScreenWidth() * 376 / 750;

    public SeriesListRefreshHelper(Activity activity, View rootView) {
        super(activity, rootView);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new SeriesAdapter();
    }

    @Override
    protected boolean isGestureEnabled() {
        return true;
    }

    @Override
    protected String cacheKey() {
        return "cache_series";
    }

    @Override
    protected Class itemClass() {
        return Series.class;
    }

    @Override
    protected String requestUrl() {
        return "series/getList";
    }

    public void refreshList() {
        // Redraws every row, for callers that changed items in place.
        adapter.notifyDataSetChanged();
    }

    class SeriesAdapter extends RecyclerView.Adapter<SeriesViewHolder> {

        @Override
        public void onBindViewHolder(SeriesViewHolder seriesViewHolder, int position) {

            Series series = items.get(position);

            // The image URL asks for the same width and height the view holder gives the cover.
            ImageLoader.getInstance().displayImage(
                    ScreenUtil.buildImageUrl(series.getImage(), coverWidth, coverHeight),
                    seriesViewHolder.cover,
                    GlobalConfig.imageOption);
            seriesViewHolder.title.setText(series.getTitle());

            String updateTip = "已更新至" + series.getUpdate_to() + "集" + "    ";
            // An ended series shows the end label in place of the update count, and the follower
            // count is added either way.
            String info = series.isEnd() ? "已完结" + "    " : updateTip;
            info += series.getFollower_num() + "人已订阅";
            seriesViewHolder.info.setText(info);
            seriesViewHolder.description.setText(series.getContent());
            // The follow button carries its row position for onSubscribeClick.
            seriesViewHolder.attention.setTag(position);
            // Any isfollow value other than null or "0" counts as followed and shows the finished
            // icon.
            seriesViewHolder.attention.setImageResource(series.getIsfollow() != null && !series.getIsfollow().equals("0")
                    ? R.drawable.attention_finish : R.drawable.attention);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public SeriesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View seriesView = LayoutInflater.from(activity).inflate(
                    R.layout.series_item, viewGroup, false);
            return new SeriesViewHolder(seriesView);
        }
    }

    class SeriesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView cover, attention;
        public TextView title, info, description;

        public SeriesViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            info = (TextView) view.findViewById(R.id.info);
            description = (TextView) view.findViewById(R.id.content);

            ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
            // Each holder fixes the cover height once, to the computed ratio.
            layoutParams.height = coverHeight;
            cover.setLayoutParams(layoutParams);
            cover.setOnClickListener(this);
            attention = (ImageView) view.findViewById(R.id.attention);
            attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubscribeClick(v);
                }
            });
        }

        @Override
        public void onClick(View v) {
            SeriesListRefreshHelper.this.openSeries(getLayoutPosition());
        }
    }

    /**
     * Set by openSeries so that onActivityResult knows which item and row to update.
     */
    private int position;
    private Series selectedSeries;

    private void openSeries(int position) {
        selectedSeries = items.get(position);
        this.position = position;
        ActivityRouter.openSeriesWebPage(activity, selectedSeries.getSeriesid());
        MyApplication.getInstance().trackEvent(activity, "SeriesList_clickSeries");
    }

    private void onSubscribeClick(View v) {
        // The tag set in onBindViewHolder gives the row this button belongs to.
        final int position = (int) v.getTag();
        final Series series = items.get(position);
        // Logged-out users are sent to LoginActivity2, and neither the log entry nor the follow
        // request is sent.
        if (!SessionManager.isLoggedIn()) {
            ActivityUtil.next(activity, LoginActivity2.class, null, 99);
            return;
        }
        MyApplication.getInstance().trackEvent(activity,
                series.getIsfollow() != null && series.getIsfollow().equals("0") ? "SeriesList_clickSubscribe" : "SeriesList_cancelSubscribe");
        RequestParams params = new RequestParams();
        params.put("seriesid", series.getSeriesid());
        final boolean isFollowed = series.getIsfollow() != null && !series.getIsfollow().equals("0");
        // Before the follow call, a log entry is posted with type 3 and operation_type 6 for a new
        // follow or 7 for an unfollow, handled by a plain HttpResponseHandler.
        if (!isFollowed) {
            RequestParams _params = new RequestParams();
            _params.put("type", 3);
            _params.put("operation_type", 6);
            _params.put("operation_id", series.getSeriesid());
            HttpClientApi.post(activity, "Log/log", _params, null, new HttpResponseHandler());
        } else {
            RequestParams _params = new RequestParams();
            _params.put("type", 3);
            _params.put("operation_type", 7);
            _params.put("operation_id", series.getSeriesid());
            HttpClientApi.post(activity, "Log/log", _params, null, new HttpResponseHandler());
        }
        // isfollow asks for the opposite state, 1 when not yet followed and 0 when followed.
        // SeriesFollowHandler receives the old state, the series and the button it may update.
        params.put("isfollow", isFollowed ? 0 : 1);
        HttpClientApi.post(activity, "series/follow", params, null, new SeriesFollowHandler(SeriesListRefreshHelper.this, isFollowed, series, v));
    }

    /**
     * Acts only for 88 with RESULT_OK after a series was opened, and only when the result carries
     * isRefreshFollow. The remembered series changes only if isAdd disagrees with its state. A
     * followed series with isAdd false loses a follower and becomes "0", and an unfollowed one
     * with isAdd true gains one and becomes "1". The remembered row is redrawn after either.
     */
    public void onActivityResult(int i, int i2, Intent intent) {
        if (i == 88 && i2 == Activity.RESULT_OK && selectedSeries != null) {
            if (intent.getBooleanExtra("isRefreshFollow", false)) {
                boolean selIsFollow = selectedSeries.getIsfollow() != null && !selectedSeries.getIsfollow().equals("0");
                boolean isAdd = intent.getBooleanExtra("isAdd", false);
                if (selIsFollow && !isAdd) {
                    selectedSeries.countFollower(isAdd);
                    selectedSeries.setIsfollow("0");
                } else if (!selIsFollow && isAdd) {
                    selectedSeries.countFollower(isAdd);
                    selectedSeries.setIsfollow("1");
                }
                adapter.notifyItemChanged(position);
            }
        }
    }

}
