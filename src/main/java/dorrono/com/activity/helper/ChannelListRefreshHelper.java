/*
 * Shows one channel's movies in a paged RecyclerView, building on AbsLoadMoreRecyclerViewHelper
 * for requests, caching and paging. setChannel supplies the request URL, the parameter name and
 * value, and the cache key, so it has to run before the first request. The adapter binds each
 * Movie to either an album layout or a normal layout with category and duration. A tap on the
 * cover routes back to onItemClick, which opens an article or a video.
 */
package dorrono.com.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.entity.Movie;
import dorrono.com.activity.entity.MovieCategory;
import dorrono.com.activity.fade.FadeTouchListener;
import dorrono.com.activity.util.ActivityRouter;
import dorrono.com.activity.util.ImageDarkenUtils;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.ScreenUtil;

public class ChannelListRefreshHelper extends AbsLoadMoreRecyclerViewHelper<Movie> {
    private static final String TAG = ChannelListRefreshHelper.class.getSimpleName();
    private String channelKey;
    private String channelId;
    private String listUrl;
    private String cacheKey;

    public ChannelListRefreshHelper(Activity activity, View rootView) {
        super(activity, rootView);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter is given the base class's items list itself, so clear and addAll on that
        // list reach the adapter once a notify call follows.
        return new MovieRecyclerAdapter(activity, items);
    }

    @Override
    protected String cacheKey() {
        // This is null until setChannel runs.
        return cacheKey;
    }

    @Override
    protected Class itemClass() {
        return Movie.class;
    }

    @Override
    protected String requestUrl() {
        return listUrl;
    }

    public void setChannel(String channelKey, String channelId, String listUrl) {
        this.channelKey = channelKey;
        this.channelId = channelId;
        this.listUrl = listUrl;
        // The cache key depends only on the channel id, so id 42 gives cache_42 and channels with
        // the same id share one cache entry.
        this.cacheKey = "cache_" + channelId;
    }

    @Override
    protected void addParams(RequestParams params) {
        // channelKey is the parameter name and channelId its value, so setChannel("cid", "42",
        // url) sends cid=42.
        params.put(channelKey, channelId);
    }

    class MovieRecyclerAdapter extends RecyclerView.Adapter<MovieRecyclerAdapter.MyViewHolder> {
        private List<Movie> movies;
        private Context context;

        public MovieRecyclerAdapter(Context context, List<Movie> movies) {
            this.movies = movies;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final Movie movie = movies.get(position);
            // An is_album value of "1" selects the album layout with title and subtitle. Any other
            // value, null included, selects the normal layout.
            if ("1".equals(movie.getIs_album())) {
                holder.normalLayout.setVisibility(View.GONE);
                holder.specialLayout.setVisibility(View.VISIBLE);
                holder.specialTitle.setText(movie.getTitle());
                holder.specialSubtitle.setText(movie.getApp_fu_title());
                holder.loadCover(true);
            } else {
                holder.normalLayout.setVisibility(View.VISIBLE);
                holder.specialLayout.setVisibility(View.GONE);
                holder.title.setText(movie.getTitle());
                holder.loadCover(false);
                // formatDuration fills durationText only while it is empty, so later binds reuse
                // the stored text.
                formatDuration(movie);
                List<MovieCategory> cates = movie.getCates();
                // When the movie has categories, the first category's name is put in front of the
                // duration, separated by a spaced slash.
                if (cates != null && cates.size() > 0) {
                    holder.subtitle.setText(cates.get(0).getCatename() + "  /  " + movie.getDurationText());
                } else {
                    holder.subtitle.setText(movie.getDurationText());
                }
            }
            holder.cover.getTag();
            // The image is requested screen-wide at a 16:10 ratio, so a width of 1080 gives 1080 *
            // 10 / 16 = 675 high. This matches the content height set in the view holder.
            ImageLoader.getInstance().displayImage(ScreenUtil.buildImageUrl(movie.getImage(), ScreenUtil.getScreenWidth(), ScreenUtil.getScreenWidth() * 10 / 16), holder.cover, GlobalConfig.imageOption, GlobalConfig.animateFirstListener);
        }

        @Override
        public int getItemCount() {
            return movies.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.hot_video_item, viewGroup, false);
            MyViewHolder holder = new MyViewHolder(itemView);
            return holder;
        }

        /**
         * Converts a duration in seconds to minutes'seconds'' text, padding seconds below ten, so
         * 125 gives 2'05'' and 130 gives 2'10''. Existing text is left alone, and a duration that
         * fails to convert leaves an empty string.
         */
        private void formatDuration(Movie movie) {
            try {
                if (TextUtils.isEmpty(movie.getDurationText())) {
                    long duration = Long.valueOf(movie.getDuration());
                    int min = (int) (duration / 60);
                    int sec = (int) (duration % 60);
                    if (sec < 10) {
                        movie.setDurationText(min + "'0" + sec + "''");
                    } else {
                        movie.setDurationText(min + "'" + sec + "''");
                    }
                }
            } catch (Exception e) {
                movie.setDurationText("");
            }
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView cover;
            public TextView title;
            public TextView subtitle;
            public TextView specialTitle;
            public TextView specialSubtitle;
            public RelativeLayout normalLayout, specialLayout;

            public MyViewHolder(View view) {
                super(view);
                cover = (ImageView) view.findViewById(R.id.video_cover_id);
                title = (TextView) view.findViewById(R.id.title);
                subtitle = (TextView) view.findViewById(R.id.home_index_latest_item_subtitle_tv);
                specialTitle = (TextView) view.findViewById(R.id.special_title);
                specialSubtitle = (TextView) view.findViewById(R.id.home_index_latest_item_special_subtitle_tv);
                normalLayout = (RelativeLayout) view.findViewById(R.id.home_index_latest_item_layout);
                specialLayout = (RelativeLayout) view.findViewById(R.id.home_index_latest_item_special_layout);
                // The content area height is fixed to the same 16:10 share of the screen width
                // that the image URL asks for.
                View contentView = view.findViewById(R.id.content);
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                params.height = ScreenUtil.getScreenWidth() * 10 / 16;
                contentView.setLayoutParams(params);
                cover.setOnClickListener(this);
            }

            /**
             * Attaches a darkening mask to the cover whose touch feedback goes to the layout being
             * shown, the album layout when special is true.
             */
            public void loadCover(boolean special) {
                if (special) {
                    ImageDarkenUtils.setDarkenMask(cover, true, new FadeTouchListener(specialLayout));
                } else {
                    ImageDarkenUtils.setDarkenMask(cover, true, new FadeTouchListener(normalLayout));
                }

            }

            @Override
            public void onClick(View v) {
                Logger2.log(TAG, "onClick。。。");
                // getLayoutPosition gives the row as currently laid out, and that index is used on
                // the helper's items list.
                ChannelListRefreshHelper.this.onItemClick(getLayoutPosition(), v);
            }
        }
    }

    /**
     * Albums open as articles, and other movies open as videos with the tapped view passed along.
     * Either way the same tracking event is sent afterwards.
     */
    private void onItemClick(int position, View view) {
        Movie movie = items.get(position);
        String postId = movie.getPostid();
        if ("1".equals(movie.getIs_album())) {
            ActivityRouter.openArticle(activity, postId);
        } else {
            ActivityRouter.openVideoWithCover(activity, postId, view);
        }
        MyApplication.getInstance().trackEvent(activity, "HomePage_clickHotMovie");
    }

    @Override
    protected boolean isGestureEnabled() {
        // Turns on the base class's gesture handling for this list.
        return true;
    }
}
