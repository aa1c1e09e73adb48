/*
 * Lists the user's collected items in a paged RecyclerView, using the base helper for requests and
 * caching. The constructor's position picks the collection kind, 1 for movies and 2 for backstage
 * articles. That number is sent as pid, selects the cache key and steers both row binding and
 * click routing. Movie rows show duration and rating, or a title with subtitle for albums, and
 * backstage rows show a like count. A tap opens an article, a video or an article detail page.
 */
package dorrono.com.activity.helper;

import android.app.Activity;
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
import dorrono.com.activity.entity.Collect;
import dorrono.com.activity.util.ActivityRouter;
import dorrono.com.activity.util.DateUtil;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.widget.CustomRate;

public class CollectListRefreshHelper extends AbsLoadMoreRecyclerViewHelper<Collect> {
    private static final String TAG = CollectListRefreshHelper.class.getSimpleName();
    private String[] types = {"movie", "backstage"};
    private String cacheKey;
    private int type;

    public CollectListRefreshHelper(Activity activity, View rootView, int position) {
        super(activity, rootView);
        this.type = position;
        // types is indexed by position minus one, so only 1 and 2 work: 1 gives cache_movie and 2
        // gives cache_backstage, and any other value throws ArrayIndexOutOfBoundsException.
        this.cacheKey = "cache_" + types[position - 1];
    }

    @Override
    protected boolean isGestureEnabled() {
        return false;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new CollectAdapter();
    }

    @Override
    protected String cacheKey() {
        return cacheKey;
    }

    @Override
    protected String requestUrl() {
        // Both kinds share one URL, and the pid parameter tells them apart.
        return "user/getCollect";
    }

    @Override
    protected Class itemClass() {
        return Collect.class;
    }

    public View getEmptyView() {
        return rootView;
    }

    @Override
    protected void addParams(RequestParams params) {
        params.put("pid", type);
    }

    private class CollectAdapter extends RecyclerView.Adapter<CollectViewHolder> {

        @Override
        public void onBindViewHolder(CollectViewHolder viewHolder, int position) {
            Collect collect = items.get(position);
            // The cover's tag remembers the URL last loaded into it, so a recycled holder showing
            // the same image skips a second load. A holder with no tag yet always loads.
            Object tag = viewHolder.cover.getTag();
            if (tag != null) {
                if (!tag.equals(collect.getImage())) {
                    ImageLoader.getInstance().displayImage(collect.getImage(), viewHolder.cover, GlobalConfig.imageOption);
                    viewHolder.cover.setTag(collect.getImage());
                }
            } else {
                ImageLoader.getInstance().displayImage(collect.getImage(), viewHolder.cover, GlobalConfig.imageOption);
                viewHolder.cover.setTag(collect.getImage());
            }
            // For movie collections, an album row joins title and subtitle and hides time and
            // rating. Other movie rows show time and a rating.
            if (type == 1) {
                if ("1".equals(collect.getIs_album())) {
                    viewHolder.titleText.setText(collect.getTitle() + collect.getApp_fu_title());
                    viewHolder.timeText.setVisibility(View.GONE);
                    viewHolder.rating.setVisibility(View.GONE);
                    viewHolder.likeCount.setVisibility(View.VISIBLE);
                    viewHolder.likeCount.setText(collect.getCount_like());
                } else {
                    viewHolder.timeText.setVisibility(View.VISIBLE);
                    viewHolder.rating.setVisibility(View.VISIBLE);
                    viewHolder.rating.setRate(collect.getRating(),false);
                    viewHolder.titleText.setText(collect.getTitle());
                }
                viewHolder.likeCount.setVisibility(View.GONE);
                // Every movie row gets its duration text from DateUtil.formatTime, even when the
                // time view is hidden.
                viewHolder.timeText.setText(DateUtil.formatTime(collect.getDuration()));
            } else {
                // Backstage rows hide time and rating and show title and like count.
                viewHolder.timeText.setVisibility(View.GONE);
                viewHolder.rating.setVisibility(View.GONE);
                viewHolder.likeCount.setVisibility(View.VISIBLE);
                viewHolder.likeCount.setText(collect.getCount_like());
                viewHolder.titleText.setText(collect.getTitle());
            }
            // The share count is set for both kinds.
            viewHolder.shareCount.setText(collect.getCount_share());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public CollectViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.list_item_collet, viewGroup, false);
            return new CollectViewHolder(view);
        }
    }

    private class CollectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView cover;
        public TextView timeText, titleText, shareCount, likeCount;
        public CustomRate rating;

        public CollectViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.video_cover_id);
            timeText = (TextView) view.findViewById(R.id.time);
            titleText = (TextView) view.findViewById(R.id.name);
            rating = (CustomRate) view.findViewById(R.id.rate);
            shareCount = (TextView) view.findViewById(R.id.shareNum);
            likeCount = (TextView) view.findViewById(R.id.lickNum);
            // The whole row's root layout takes the click, not only the cover.
            view.findViewById(R.id.item_collect_root_layout).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Logger2.log(TAG, "onClick");
            CollectListRefreshHelper.this.onItemClick(getLayoutPosition(), v);
        }
    }

    /**
     * Movie collections route albums to openArticle and other items to openVideoWithCover, then
     * send Like_clickMovie. Backstage items send their event first and then open the article
     * detail page.
     */
    private void onItemClick(int position, View view) {
        Collect collect = items.get(position);
        String id = collect.getPostid() + "";
        if (this.type == 1) {
            if ("1".equals(collect.getIs_album())) {
                ActivityRouter.openArticle(activity, id);
            } else {
                ActivityRouter.openVideoWithCover(activity, id, view);
            }
            MyApplication.getInstance().trackEvent(activity, "Like_clickMovie");
        } else {
            MyApplication.getInstance().trackEvent(activity, "Like_clickBackStageArticle");
            ActivityRouter.openArticleDetail(activity, id);
        }
    }
}
