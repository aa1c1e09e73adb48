/*
 * Shows a paged list of behind-the-scenes posts for one category, with an optional banner carousel
 * as the first row. When showBanner is set, reload and refresh request the banners first and pass
 * the refresh flag to the response handler, without calling the base list loading. Otherwise both
 * go straight to the base class. The adapter, item clicks and openArticle share one position rule:
 * while hasBanner is true, each list row's adapter position is one more than its index in items.
 */
package dorrono.com.activity.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.entity.Banner;
import dorrono.com.activity.entity.Movie;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.ui.ActiveWebViewActivity;
import dorrono.com.activity.ui.main.ChannelListActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.ActivityRouter;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.widget.autoScrollViewpager.MyImgScrollViewPager;

/**
 * 幕后花絮定制
 */
public class BackstageListRefreshHelper extends
		AbsLoadMoreRecyclerViewHelper<Movie> implements
		MyImgScrollViewPager.OnSingleTouchListener {

	static final String TAG = "BackstageListRefreshHelper";

	private static int TYPE_BANNER = 0;

	private static int TYPE_OTHER = 1;

	private int cateId;

    List<Banner> banners = new ArrayList<>();

    private boolean showBanner;

    /**
     * Both conditions are needed; with showBanner false, or no banners loaded, the adapter acts as
     * a plain list with no offset.
     */
    private boolean hasBanner() {
        return showBanner && banners.size() > 0;
    }

	public BackstageListRefreshHelper(Activity mActivity, View root, int cateId, boolean showBanner) {
		super(mActivity, root);
		this.cateId = cateId;
		this.showBanner = showBanner;
	}

	@Override
	protected boolean isGestureEnabled() {
		return false;
	}

	@Override
	protected RecyclerView.Adapter createAdapter() {
		return new ListAdapter();
	}

	@Override
	protected String cacheKey() {
		// One cache entry per category, so cateId 7 uses "Backstage_7".
		return "Backstage_" + cateId;
	}

	@Override
	protected Class itemClass() {
		return Movie.class;
	}

	@Override
	protected void addParams(RequestParams p) {
		// Sent as "cateid" along with the base "p" and "size" keys.
		p.put("cateid", cateId);
	}

	@Override
	public void reload() {
        // With banners on, loadBanners(false) runs instead of super.reload, starting with the
        // banner request.
        if(showBanner) {
            loadBanners(false);
        } else {
            super.reload();
        }
	}

	/**
	 * The list part of reload, run once the banners have answered.
	 */
	void reloadList() {
		super.reload();
	}

	public View getRootView() {
		return rootView;
	}

	@Override
	public void onRefresh() {
        // Pull-to-refresh splits the same way, with the banner request marked as a refresh.
        if(showBanner) {
            loadBanners(true);
        } else {
            super.onRefresh();
        }
	}

	@Override
	protected String requestUrl() {
		return "backstage/getPostByCate";
	}


	class ListAdapter extends RecyclerView.Adapter {

		@Override
		public int getItemCount() {
		    if (hasBanner()) {
                // The extra row is the banner header, so 5 movies with banners give 6 rows.
                return items.size() + 1;
            }
			return items.size();
		}

        @Override
        public int getItemViewType(int position) {
            if (position == 0 && hasBanner()) {
                return TYPE_BANNER;
            }

            return TYPE_OTHER;
        }

        @Override
		public void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {

            if (vh instanceof BannerViewHolder) {
			    BannerViewHolder holder = (BannerViewHolder) vh;
                // Each bind passes a fresh copy of banners, so the pager shows the list as it
                // stood at this bind.
                holder.bannerPager.setup(activity, new ArrayList<>(banners), 5000, holder.container);

            } else {
                MovieViewHolder holder = (MovieViewHolder) vh;
                if (hasBanner()) {
                    // For example, with a header, adapter position 3 reads items[2].
                    i = i - 1;
                }
                Movie movie = items.get(i);
                holder.summary.setText(movie.getTitle());
                holder.shareNum.setText(movie.getShare_num());
                holder.likeNum.setText(movie.getLike_num());

                // Asks for the image at ScreenUtil's small-image size and shows it with the app's
                // shared display options.
                String url = ScreenUtil.buildImageUrl(movie.getImage(), ScreenUtil.getSmallImageWidth(), ScreenUtil.getSmallImageHeight());
                ImageLoader.getInstance().displayImage(url, holder.movieImage, GlobalConfig.imageOption);
            }

		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            // Here i is the view type from getItemViewType, not a position.
            if (TYPE_BANNER == i) {
                View view = LayoutInflater.from(activity).inflate(R.layout.index_banner_header, viewGroup, false);
                BannerViewHolder bannerViewHolder = new BannerViewHolder(view);
                return bannerViewHolder;
            } else {
                View view = LayoutInflater.from(activity).inflate(
                        R.layout.list_item_backstagearticle, viewGroup, false);
                return new MovieViewHolder(view);
            }

		}
	}

	private class BannerViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;
        public MyImgScrollViewPager bannerPager;

        public BannerViewHolder(View itemView) {
            super(itemView);

            container = (ViewGroup) itemView.findViewById(R.id.vb);
            bannerPager = (MyImgScrollViewPager) itemView
                    .findViewById(R.id.view_pager);

            // Keeps the banner at 16:9 using integer math, so a 1080 px wide screen gives 1080 * 9
            // / 16 = 607.
            int height = ScreenUtil.getScreenWidth() * 9 / 16;
            RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
            bannerPager.setLayoutParams(bannerLayoutParams);
            // Set up once at creation with the banners known then; onBindViewHolder sets it up
            // again.
            bannerPager.setup(activity, new ArrayList<>(banners), 5000, container);
            // Banner taps come back to this helper's onSingleTouch with the pager position.
            bannerPager.setOnSingleTouchListener(BackstageListRefreshHelper.this);

        }
    }

	class MovieViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {
		public ImageView movieImage;
		public TextView summary;
		public TextView shareNum;
		public TextView likeNum;

		public MovieViewHolder(View itemView) {
			super(itemView);
			movieImage = (ImageView) itemView
					.findViewById(R.id.movieImage);
			summary = (TextView) itemView.findViewById(R.id.summary);
			shareNum = (TextView) itemView.findViewById(R.id.shareNum);
			likeNum = (TextView) itemView.findViewById(R.id.lickNum);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			Logger2.debug(TAG, "onClick");
			// The layout position still counts the header; openArticle removes it.
			BackstageListRefreshHelper.this.openArticle(getLayoutPosition());
		}
	}

	private void openArticle(int position) {
		MyApplication.getInstance().trackEvent(activity,
				"BackStage_clickBackStageArticle");

        // For example, tapping the second movie under a header gives position 2, which becomes
        // index 1.
        if (hasBanner()) {
            position = position - 1;
        }

        Movie movie = items.get(position);
        ActivityRouter.openVideoDetailDefault(activity, movie.getPostid());
	}


    @Override
    public void onSingleTouch(int position) {
        Logger2.debug(TAG, "onSingleTouch : " + position);

        MyApplication.getInstance().trackEvent(activity, "HomePage_clickBanner");
        Bundle bundle = new Bundle();
        // position indexes banners directly, since the pager holds only banners and no header row.
        Banner banner = banners.get(position);
        Logger2.debug(TAG, "banner : " + banner);

        // Records the tap by posting the banner id to "Log/log" with no parser and a plain
        // handler; the navigation below runs right after that call.
        RequestParams p = new RequestParams();
        p.put("type", 5);
        p.put("operation_type", 1);
        p.put("operation_id", banner.getBannerid());

        HttpClientApi.post(activity, "Log/log", p, null, new HttpResponseHandler());

        // A banner type that is not a number makes parseInt throw here, after the log request was
        // already sent.
        int bannerType = Integer.parseInt(banner.getBannerExtra().getApp_banner_type());

        switch (bannerType) {
            // Type 1 opens the banner param as a web address in ActiveWebViewActivity.
            case 1:
                bundle.putString("URL_KEY", banner.getBannerExtra().getApp_banner_param());
                ActivityUtil.next(activity, ActiveWebViewActivity.class, bundle, 2);
                break;
            // Type 2 opens an article when is_album is "1" and the series web page otherwise,
            // passing the param as the id in both cases.
            case 2:
                boolean isAlbum = "1".equals(banner.getExtra_data().getIs_album());
                String id = banner.getBannerExtra().getApp_banner_param();
                if (isAlbum) {
                    ActivityRouter.openArticle(activity, id);
                } else {
                    ActivityRouter.openSeriesWebPage(activity, id);
                }
                break;

            // Type 3 treats the param as a post id.
            case 3:
                String postId = banner.getBannerExtra().getApp_banner_param();
                ActivityRouter.openVideoDetailDefault(activity, postId);
                break;
            // Type 4 lists posts for the tag id in the param, titled with the tag name; any other
            // type only sends the log request.
            case 4:
                bundle.putString("path", "tag/getPostByTag");
                bundle.putString("cateParamterVal", banner.getBannerExtra().getApp_banner_param());
                bundle.putString("catename", banner.getExtra_data().getTag_name());
                bundle.putString("paramterKey", "tagid");
                ActivityUtil.next(activity, ChannelListActivity.class, bundle, 100);
                break;
        }
    }


    private void loadBanners(boolean onRefresh) {
        RequestParams p = new RequestParams();
        // The banner type goes as the string "9". The reply goes to a banner parser and a response
        // handler that also receives the refresh flag.
        p.put("type", "9");

        HttpClientApi.post(activity, "index/getBanner", p, new BannerListParser(this), new BackstageResponseHandler(this, onRefresh));
    }
}
