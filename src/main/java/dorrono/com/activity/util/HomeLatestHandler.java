/*
 * Runs the home screen's "latest" list: a RecyclerView inside MagicRefreshLayout whose adapter
 * position 0 is a banner header, followed by movie rows and date-divider rows. A pull-to-refresh
 * first fetches banners from index/getBanner, and only when that succeeds calls doRequest(true)
 * for page 1 of post/getPostByTab; load-more calls doRequest(false) for the next page. Every
 * fetched batch goes through addDateDividers, which formats durations and inserts non-movie
 * divider rows where the publish date changes, so adapter position p maps to movies[p-1]. Page 1
 * and the banners are cached in CachePreferences and read back when the handler or banner holder
 * is built, and a scroll listener reports the date title of the top row to an
 * OnChangeTitleListener.
 */
package dorrono.com.activity.util;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.Banner;
import dorrono.com.activity.entity.BannerExtra;
import dorrono.com.activity.entity.Group;
import dorrono.com.activity.entity.Movie;
import dorrono.com.activity.entity.MovieCategory;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.listener.FadeAnimatorImageMaskTouchListener;
import dorrono.com.activity.parser.BaseParser;
import dorrono.com.activity.ui.ActiveWebViewActivity;
import dorrono.com.activity.ui.detail.BackDetailActivity;
import dorrono.com.activity.ui.detail.MovieDetailActivity;
import dorrono.com.activity.ui.main.ChannelListActivity;
import dorrono.com.activity.views.DoubleClickRelativeLayou;
import dorrono.com.activity.views.refresh.LoadMoreRecyclerView;
import dorrono.com.activity.views.refresh.MagicRefreshLayout;
import dorrono.com.activity.widget.autoScrollViewpager.MyImgScrollViewPager;

/**
 * 首页最新下面具体逻辑，独立part<br>
 */
public class HomeLatestHandler implements LoadMoreRecyclerView.OnCheckMoreContentListener,
		MagicRefreshLayout.OnLoadingListener, View.OnClickListener, MyImgScrollViewPager.OnSingleTouchListener {
	public static final String TAG = HomeLatestHandler.class.getSimpleName();

	/**
	 * View types returned by MyAdapter.getItemViewType and switched on in onCreateViewHolder: the
	 * banner only at position 0, and the date divider for rows whose Movie is flagged isNotMovie.
	 */
	public static final int TYPE_BANNER = 0, TYPE_MOVIE = 1,
			TYPE_DATE_DIV = 2;

	private View view;

	/**
	 * Sent as the "size" request parameter on every page request.
	 */
	private int mPageSize = 20;
	/**
	 * Page number of the last request: set to 1 on refresh, incremented on load-more, restored on
	 * failure. Starting at 0, a first load-more without a refresh asks for page 1, and the value 1
	 * is what makes onSuccess clear and re-cache the list.
	 */
	private int mCurrentPage;


	private View mErrorView;

	/**
	 * Shared by the banner holder, which hands it to the pager, and onSingleTouch, which indexes
	 * it by the touched page.
	 */
	private List<Banner> mBannerList = new ArrayList<Banner>();

	private MyImgScrollViewPager mMyImgScrollViewPager;
	private ViewGroup mVbView;

	private Activity mContext;

	private MagicRefreshLayout mRefreshLayout;

	private DoubleClickRelativeLayou title_layout;

	private final LinearLayoutManager mLinearManager;

	private RecyclerView.Adapter mAdapter;

	/**
	 * Backing list of the adapter, holding real movies and the divider rows inserted by
	 * addDateDividers; adapter position p reads movies[p-1] because position 0 is the banner.
	 */
	private Group<Movie> movies = new Group<Movie>();

	/**
	 * US month abbreviation plus day, so a movie published on March 5 yields "Mar.5"; divider
	 * insertion compares these strings, so rows are grouped by month and day only.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("MMM.d", Locale.US);

	public HomeLatestHandler(Activity ctx, View view,
                             DoubleClickRelativeLayou title_layout) {
		mContext = ctx;
		this.view = view;

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());

		this.title_layout = title_layout;
		// A double tap on the title bar scrolls the list smoothly back to the banner row.
		this.title_layout
				.setOnDoubleClickListener(new DoubleClickRelativeLayou.OnDoubleClickListener() {

					@Override
					public void onDoubleClick(View v) {
						mRefreshLayout.getLoadMoreRecylerView().smoothScrollToPosition(0);
					}

				});

		mRefreshLayout = (MagicRefreshLayout) view.findViewById(R.id.home_new_refreshlayout);

		mErrorView = view.findViewById(R.id.netError);
		// The retry button in the network error view is handled by onClick.
		view.findViewById(R.id.goTry).setOnClickListener(this);

		mRefreshLayout.setOnLoadingListener(this);
		mRefreshLayout.setOnCheckMoreContentListener(this);


		mLinearManager = new LinearLayoutManager(mContext);

		mRefreshLayout.setLayoutManager(mLinearManager);

		// Rows cached from the last successful page 1 are restored here so the list has content
		// before any network reply.
		String str = CachePreferences.getInstance().get(false, "latestVideo", null);
		if(str != null){
			List<Movie> data= JSON.parseArray(str, Movie.class);
			int size = movies.size();
			movies.addAll(data);
			// size is 0 here, so addDateDividers starts a fresh pass and resets hasLatest.
			addDateDividers(movies,size);

		}
		// The adapter is attached only after the cached rows are in movies, so its first layout
		// already shows them.
		mAdapter = new MyAdapter();
		mRefreshLayout.setAdapter(mAdapter);

		mRefreshLayout.getLoadMoreRecylerView().addOnScrollListener(
				new RecyclerView.OnScrollListener() {

                    private int lastPosition;
                    private String currTitle = "最新";

                    @Override
                    public void onScrollStateChanged(
							RecyclerView recyclerView, int newState) {
					}

					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						//上滑或下滑的监听
						isDown = dy < 0;
							int position = mLinearManager
									.findFirstVisibleItemPosition();
							// Position 0 is the banner and -1 means no visible item; in both cases
							// the title is left unchanged.
							if (position - 1 < 0)
								return;

							String title = getDateTitleByPosition(isDown, position);

							// The title is reported only when it changes; currTitle starts as
							// "最新", the same text getDateTitleByPosition returns near the banner,
							// so no event fires until a dated row reaches the top.
							if (!title.equals(currTitle) && titleListener != null){
								currTitle = title;
								titleListener.onChange(isDown,currTitle);
							}
					}

				});
	}

	private boolean isDown;

	@Override
	public void onLoadMore() {
		Logger2.info(TAG, "onLoadMore");
		doRequest(false);
	}

	@Override
	public boolean canContentLoadMore() {
		// Always reports more content, so the layout keeps triggering onLoadMore; a page with no
		// data simply appends no rows.
		return true;
	}

	@Override
	public void onRefresh() {
		Logger2.info(TAG, "onRefresh");
		// A refresh starts with the banners; the movie list is reloaded from the banner success
		// callback.
		doReqestBanner();
	}

	private void toast(String str) {
		Toast.makeText(mContext.getApplicationContext(), str, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onClick(View v) {
		Logger2.info(TAG, "onClick");
		switch (v.getId()) {
		case R.id.goTry:
			// The error view is hidden before the refresh so the list shows again while the
			// request runs.
			mErrorView.setVisibility(View.GONE);
			startRefresh();
			break;
		}
	}


	private void onItemClick(int position) {
		Logger2.info(TAG, "position : " + position);
		// Subtracts the banner row; divider rows return early because they carry no post to open.
		Movie movie = movies.get(position - 1);
		Logger2.info(TAG, "notMovie : " + movie.isNotMovie());
		if (movie.isNotMovie())
			return;
		Bundle bundle = new Bundle();
		bundle.putString("id", movie.getPostid());
		bundle.putString("imageUrl", movie.getImage());
		// An is_album value of "1" opens the album detail with title and subtitle joined by " | ";
		// anything else opens the movie detail. Both log a statistics event and use request code
		// 77.
		if ("1".equals(movie.getIs_album())) {// 专辑
			bundle.putBoolean("is_album", true);
			bundle.putString("title", movie.getTitle() + " | " + movie.getApp_fu_title());
			MyApplication.getInstance().clickStatistics(mContext, "BackStage_clickBackStageArticle");
			ActivityUtil.next(mContext, BackDetailActivity.class, bundle, 77);
		} else { // 普通视频
			bundle.putString("title", movie.getTitle());
			MyApplication.getInstance().clickStatistics(mContext, "HomePage_clickNewMovie");
			ActivityUtil.next(mContext, MovieDetailActivity.class, bundle, 77);
		}

	}

	public void startRefresh() {
		mRefreshLayout.startRefresh();
	}

	@Override
	public void onSingleTouch(int pos) {
		Logger2.info(TAG, "onSingleTouch : " + pos);
		MyApplication.getInstance().clickStatistics(mContext, "HomePage_clickBanner");
		Bundle bundle = new Bundle();
		// pos indexes mBannerList directly, so it must match the order the pager was set up with.
		Banner data = mBannerList.get(pos);
		Logger2.info(TAG, "banner : " + data);
		RequestParams params = new RequestParams();
		params.put("type", 5);
		params.put("operation_type", 1);
		params.put("operation_id", data.getBannerid());
		// Fires a click log for this banner id with no parser; the reply is only handed to a plain
		// HttpResponseHandler.
		HttpClientApi.post(mContext, "Log/log", params, null,
				new HttpResponseHandler());


		// The banner type string must be numeric or parseInt throws. 1 opens the parameter as a
		// web URL, 2 opens a post as album or movie depending on extra_data, 3 opens an album, 4
		// opens a tag listing with the parameter as tagid; other values open nothing.
		switch (Integer.parseInt(data.getBannerExtra().getApp_banner_type())) {
		case 1:
			bundle.putString("URL_KEY", data.getBannerExtra()
					.getApp_banner_param());
			ActivityUtil.next(mContext, ActiveWebViewActivity.class, bundle, 2);
			break;
		case 2:
			Logger2.info(TAG, "is_album :" + data.getExtra_data().getIs_album());
			bundle.putString("id", data.getBannerExtra().getApp_banner_param());
			if ("1".equals(data.getExtra_data().getIs_album())) {// 专辑
				bundle.putBoolean("is_album", true);
				ActivityUtil.next(mContext, BackDetailActivity.class, bundle, 77);
			} else {// 普通视频
				bundle.putString("imageUrl", data.getImage());
				bundle.putString("title", data.getTitle());

				ActivityUtil.next(mContext, MovieDetailActivity.class, bundle, 77);
			}

			break;
		case 3:// 专辑
			bundle.putString("id", data.getBannerExtra().getApp_banner_param());
			bundle.putString("imageUrl", data.getImage());
			bundle.putString("title", data.getTitle());
			ActivityUtil.next(mContext, BackDetailActivity.class, bundle, 77);
			break;
		case 4:// 标签分类
			bundle.putString("path", "tag/getPostByTag");
			bundle.putString("cateParamterVal", data.getBannerExtra()
					.getApp_banner_param());
			bundle.putString("catename", data.getExtra_data()
					.getTag_name());
			bundle.putString("paramterKey", "tagid");
			ActivityUtil.next(mContext, ChannelListActivity.class, bundle, 100);
			break;
		}
	}

	/**
	 * 网络请求<br>
	 * 第一页请求成功时清空列表，否则追加数据，然后通知适配器刷新
	 * @param isRefresh : 是否是下拉刷新
	 */
	public void doRequest(boolean isRefresh) {
		// Captured before the page changes so onFailure can roll the counter back.
		final int lastPage = mCurrentPage;
		if (isRefresh) {
			mCurrentPage = 1;
		} else {
			mCurrentPage++;
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("p", mCurrentPage);
		requestParams.put("size", mPageSize);
		requestParams.put("tab", "latest");
		HttpClientApi.post(mContext, "post/getPostByTab",
				requestParams, new BaseParser() {
					@Override
					public Object parseIType(JSONObject json) throws JSONException {
						Group<Movie> list = new Group<Movie>();
						// A missing or JSON-null "data" key yields an empty group rather than an
						// exception.
						if (json.isNull("data")) {
							list = new Group<Movie>();
						} else {
							List<Movie> temp = JSON.parseArray(json
									.getJSONArray("data").toString(), Movie.class);
							list.addAll(temp);
						}
						return list;
					}
				}, new HttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						mErrorView.setVisibility(View.GONE);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(Object iType) {
						Group<Movie> data;
						// The checked string is a non-empty literal, so data is always the parsed
						// group.
						if (TextUtils.isEmpty("post/getPostByTab")) {
							data = new Group<Movie>();
						} else {
							data = (Group<Movie>) iType;
						}
						// Page 1 replaces the whole list and caches only the raw server rows,
						// without dividers; the constructor rebuilds the dividers when it reloads
						// them.
						if (mCurrentPage == 1) {
							movies.clear();
							CachePreferences.getInstance().put(false, "latestVideo", JSON.toJSONString(data));
						}
						// size is taken before appending so addDateDividers only formats the new rows,
						// using movies[size-1] as the previous row for the date comparison.
						int size = movies.size();
						movies.addAll(data);
						addDateDividers(movies, size);
						// Later pages append at the end, so only the inserted range is announced;
						// addDateDividers may add divider rows, making the real count larger than
						// data.size().
						if (mCurrentPage > 1) {
							mAdapter.notifyItemRangeInserted(size + 1, movies.size() - size);
						} else {
							mAdapter.notifyDataSetChanged();
						}

						// Ends whichever indicator, refresh or load-more, started this request.
						mRefreshLayout.finishLoading();
					}

					@Override
					public void onFailure(int statusCode, String responseString,
							boolean isServerError) {
						super.onFailure(statusCode, responseString, isServerError);
						// Restores the page from before doRequest, so the next load-more asks for
						// the same page again; a failed refresh keeps the pages already loaded.
						mCurrentPage = lastPage;
						mRefreshLayout.finishLoading();
						// The full-screen error view appears only when nothing is shown and the
						// failure was not a server error; otherwise the response text is toasted.
						if (movies.isEmpty() && !isServerError) {
							mErrorView.setVisibility(View.VISIBLE);
						} else {
							toast(responseString);
						}
					}

				});
	}

	/**
	 * First half of a refresh: loads banners, and on success chains to doRequest(true) for the
	 * list.
	 */
	public void doReqestBanner() {
		RequestParams parames = new RequestParams();
		HttpClientApi.post(mContext, "index/getBanner", parames,
				new BaseParser() {
					@Override
					public Object parseIType(JSONObject json) throws JSONException {
						Group<Banner> list = new Group<Banner>();
						// getJSONArray throws JSONException when "data" is missing; each item's
						// "extra" object is parsed separately into a BannerExtra because the plain
						// Banner parse does not fill it.
						JSONArray temp = json.getJSONArray("data");
						for (int i = 0; i < temp.length(); i++) {
							JSONObject item = (JSONObject) temp.get(i);
							Banner banner = JSON.parseObject(item.toString(),
									Banner.class);
							Logger2.info(TAG, "extra:" + item.get("extra"));
							banner.setBannerExtra((BannerExtra) JSON.parseObject(item.get("extra").toString(),
									BannerExtra.class));
							list.add(banner);
						}
						return list;
					}
				}, new HttpResponseHandler() {

					@Override
					public void onStart() {
						mErrorView.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(Object content) {
						// The new banners are cached but only reach the header when doRequest's
						// page-1 success calls notifyDataSetChanged, which rebinds position 0.
						mErrorView.setVisibility(View.GONE);
						mBannerList.clear();
						mBannerList.addAll((Collection<Banner>) content);
						CachePreferences.getInstance().put(false, "banner", JSON.toJSONString(mBannerList));
						doRequest(true);
					}

					@Override
					public void onFailure(int statusCode, String responseString,
							boolean isServerError) {
						if (movies.isEmpty() && !isServerError) {
							mErrorView.setVisibility(View.VISIBLE);
						} else {
							toast(responseString);
						}
						// No list request was started on this path, so the refresh indicator has
						// to be finished here.
						mRefreshLayout.finishLoading();
					}
				});
	}

	/**
	 * 获取当前可见的第一个view对应的日期title<br>
	 * 
	 * @param isDown
	 *            方向
	 * @param pos
	 *            位置
	 * @return 日期title
	 */
	private String getDateTitleByPosition(boolean isDown, int pos) {

		// pos is an adapter position; pos 0 is the banner and pos 1 is movies[0], and both keep
		// the default title.
		String dateDivTitle = "最新";// 无，在banner区
		if (pos > 1) {
			Movie m;
			if (isDown)
				m = movies.get(pos - 2);
			else
				m = movies.get(pos - 2);
			dateDivTitle = m.getDivisionText();
		}
		return dateDivTitle;
	}
	private boolean hasLatest;
	/**
	 * Processes rows from position to the end of the list, setting duration text and date strings
	 * and inserting a divider row before each row whose date differs from the row above. The loop
	 * bound is read each pass, so rows it inserts are covered.
	 */
	private void addDateDividers(List<Movie> movies, int position) {

		// A pass from 0 rebuilds the whole list, so labelling starts again at "最新"; a pass from a
		// later position keeps hasLatest from the rows already processed.
		if (position == 0)
			hasLatest = false;
		Movie parent = null, currMovie;
		// The row just before position seeds the comparison, so a page appended with the same date
		// as the previous page's last row gets no extra divider.
		if (position - 1 >= 0)
			parent = movies.get(position - 1);
		for (int i = position; i < movies.size(); i++) {
			currMovie = movies.get(i);

			// Duration is in seconds: 125 gives min 2 and sec 5, shown as "2'05''", while 610
			// gives "10'10''". A non-numeric value makes Long.valueOf throw NumberFormatException.
			long dur = Long.valueOf(currMovie.getDuration());
			int min = (int) (dur / 60), sec = (int) (dur % 60);
			String str;
			if (sec < 10)
				str = min + "'0" + sec + "''";
			else
				str = min + "'" + sec + "''";
			currMovie.setDurationText(str);// 设置视频持续时间

			Calendar cal = Calendar.getInstance();
			// publish_time is in seconds and is converted to milliseconds for Calendar.
			long time = Long.valueOf(currMovie.getPublish_time()) * 1000L;
			cal.setTimeInMillis(time);

			String date = format.format(cal.getTime());
			// Until the first date change of the pass, rows carry "最新" as their title; after it,
			// rows carry their own date.
			if(!hasLatest){
				currMovie.setDivisionText("最新");// 设置日期分割线文字
			}else{
				currMovie.setDivisionText(date);// 设置日期分割线文字
			}
			currMovie.setDivDate(date);
			boolean isAddDivision = false;
			if (i > 0) {
				// With A and B on Mar.5 and C on Mar.4, at i=2 a divider "Mar.4" is inserted at 2
				// and C moves to 3. The next iteration processes C again: its date now matches the
				// divider's, so no second divider is added, and C gets "Mar.4" as its title
				// because hasLatest is now true.
				if(!currMovie.getDivDate().equals(parent.getDivDate())){
					hasLatest = true;
					Movie aDiv = new Movie();
					aDiv.setDivisionText(date);
					aDiv.setDivDate(date);
					aDiv.setNotMovie(true);
					movies.add(i, aDiv);
					currMovie = aDiv;
				}
			}
			currMovie.setDivision(isAddDivision);
			// The row just processed, or the inserted divider, becomes the comparison base for the
			// next index.
			parent = currMovie;
		}
	}


	/**
	 * Movie card holder; taps on the cover reach onItemClick through onClick.
	 */
	private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		ImageView image_cover;
        TextView tv_title;
        TextView tv_subtitle;
        RelativeLayout layout;

        RelativeLayout special_layout;
        TextView tv_spec_title;
        TextView tv_spec_subtitle;

        TextView tv_recent_hot;
		TextView tv_promote;

		public MyViewHolder(View itemView) {
			super(itemView);
			image_cover = (ImageView) itemView
					.findViewById(R.id.home_latest_cover_imageview);
            tv_title = (TextView) itemView.findViewById(R.id.title);
            tv_subtitle = (TextView) itemView
                    .findViewById(R.id.home_index_latest_item_subtitle_tv);
            layout = (RelativeLayout) itemView.findViewById(R.id.home_index_latest_item_layout);

            special_layout = (RelativeLayout) itemView.findViewById(R.id.home_index_latest_item_special_layout);
            tv_spec_title = (TextView) itemView.findViewById(R.id.special_title);
            tv_spec_subtitle = (TextView) itemView
                    .findViewById(R.id.home_index_latest_item_special_subtitle_tv);

            tv_recent_hot = (TextView) itemView.findViewById(R.id.home_index_latest_item_recent_hot);
			tv_promote = (TextView) itemView.findViewById(R.id.home_index_latest_promote_tv);
			View content = itemView.findViewById(R.id.content);
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			// Card content height is 10/16 of the screen width, e.g. 675 px on a 1080 px screen,
			// the same ratio used for the image URL in onBindViewHolder.
			lp.height = ScreenUtil.getScreenWidth() * 10 / 16;
			content.setLayoutParams(lp);
			image_cover.setOnClickListener(this);

		}

        /**
         * Adds a darkening mask to the cover whose fade listener targets the overlay that is
         * visible for this row type.
         */
        public void setAlbum(boolean isAlbum) {

            if (isAlbum) {
                ImageMaskUtils.enableDarkenImageMask(image_cover, true,
                        new FadeAnimatorImageMaskTouchListener(special_layout));
            } else {
                ImageMaskUtils.enableDarkenImageMask(image_cover, true,
                        new FadeAnimatorImageMaskTouchListener(layout));
            }
        }

		@Override
		public void onClick(View v) {
			// The layout position includes the banner row; onItemClick removes that offset.
			onItemClick(getLayoutPosition());
		}
	}

	public class DateDivViewHolder extends RecyclerView.ViewHolder {
		TextView tv_content;

		public DateDivViewHolder(View itemView) {
			super(itemView);
			tv_content = (TextView) itemView
					.findViewById(R.id.item_date_div_text_tv);
		}
	}

	public class MyAdapter extends RecyclerView.Adapter {

		@Override
		public int getItemCount() {
			// One extra item for the banner header at position 0.
			return movies.size() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			if(position == 0){
				return TYPE_BANNER;
			}else{
				// Offset by one for the banner; divider rows are recognised by their isNotMovie
				// flag.
				Movie m = movies.get(position - 1);
				if (m.isNotMovie())
					return TYPE_DATE_DIV;
			}

            return TYPE_MOVIE;

		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

            RecyclerView.ViewHolder holder;
			if(position == TYPE_BANNER){
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.index_banner_header, viewGroup, false);

				holder = new ViewHolderBanner(view);
			} else if(position == TYPE_MOVIE) {

                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.hot_video_item, viewGroup, false);
                holder = new MyViewHolder(view);

            } else {
                View view = LayoutInflater.from(mContext).inflate(
						R.layout.item_recyclerview_date_div, viewGroup, false);
                holder = new DateDivViewHolder(view);
            }
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder,
				int position) {
			if(recyclerViewHolder instanceof MyViewHolder){
				MyViewHolder holder = (MyViewHolder) recyclerViewHolder;
				Movie movie = movies.get(position - 1);
				// Flag fields are strings, and only the exact value "1" counts as set.
				if ("1".equals(movie.getIs_promote()))
					holder.tv_promote.setVisibility(View.VISIBLE);
				else
					holder.tv_promote.setVisibility(View.GONE);

                if ("1".equals(movie.getIs_album())) {//专辑
                    holder.layout.setVisibility(View.GONE);
                    holder.special_layout.setVisibility(View.VISIBLE);

                    holder.tv_spec_title.setText(movie.getTitle());
                    holder.tv_spec_subtitle.setText(movie.getApp_fu_title());

                    holder.setAlbum(true);
                } else {//普通视频
					if ("1".equals(movie.getRecent_hot()))
						holder.tv_recent_hot.setVisibility(View.VISIBLE);
					else
						holder.tv_recent_hot.setVisibility(View.GONE);
                    holder.layout.setVisibility(View.VISIBLE);
                    holder.special_layout.setVisibility(View.GONE);

                    holder.tv_title.setText(movie.getTitle());
                    holder.setAlbum(false);
					List<MovieCategory> list = movie.getCates();
					// Subtitle is the first category name, two spaces, a slash and the duration
					// text, or the duration text alone when there is no category.
					if(null!=list&&list.size()>0){
						holder.tv_subtitle.setText(list.get(0).getCatename()+"  /  "+movie.getDurationText());
					}else{
						holder.tv_subtitle.setText(movie.getDurationText());
					}
                }

				// The image URL is built for the screen width and a 10/16 height, matching the
				// card size set in MyViewHolder.
				ImageLoader.getInstance().displayImage(
						ScreenUtil.buildImageUrl(movie.getImage(),
								ScreenUtil.getScreenWidth(),
								ScreenUtil.getScreenWidth() * 10 / 16), holder.image_cover, GlobalConfig.imageOption,
						GlobalConfig.animateFirstListener);

			}else if(recyclerViewHolder instanceof DateDivViewHolder){
				DateDivViewHolder holder = (DateDivViewHolder) recyclerViewHolder;
				// Unlike the movie branch this reads movies[position] without the banner offset,
				// so it shows the text of the row below the divider, which in addDateDividers is the
				// movie carrying the same date.
				Movie udm = movies.get(position);

				holder.tv_content.setText(udm.getDivisionText());

			}else if(recyclerViewHolder instanceof ViewHolderBanner){
				ViewHolderBanner holder = (ViewHolderBanner) recyclerViewHolder;
				// An empty banner list leaves the header as its constructor set it.
				if(mBannerList.size()>0){
					holder.viewPager.setVisibility(View.VISIBLE);
					holder.mVbView.setVisibility(View.VISIBLE);
					holder.viewPager.setup(mContext, mBannerList, 5000, holder.mVbView);

				}
			}

		}
	}
	/**
	 * May stay null; the scroll listener checks it before each call.
	 */
	private OnChangeTitleListener titleListener;

	public void setTitleListener(OnChangeTitleListener titleListener) {
		this.titleListener = titleListener;
	}

	/**
	 * Receives the scroll-direction flag and the new date title whenever the top row's title
	 * changes.
	 */
	public interface OnChangeTitleListener {
		void onChange(boolean isPlus,String title);
	}

	/**
	 * Banner header holder; its constructor reloads cached banners, sizes the pager and registers
	 * this handler for taps that reach onSingleTouch.
	 */
	private class ViewHolderBanner extends RecyclerView.ViewHolder {
		public MyImgScrollViewPager viewPager;

		public ViewGroup mVbView;

		public ViewHolderBanner(View itemView) {
			super(itemView);
			mVbView = (ViewGroup) itemView.findViewById(R.id.vb);

			viewPager = (MyImgScrollViewPager) itemView
					.findViewById(R.id.view_pager);
			// Pager height is 9/16 of the screen width, e.g. 9720 / 16 = 607 px on a 1080 px
			// screen after integer division.
			int height = ScreenUtil.getScreenWidth() * 9 / 16;
			viewPager.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, height));

			String bannerStr = CachePreferences.getInstance().get(false, "banner", null);
			if (bannerStr != null) {
				List<Banner> banners = JSON.parseArray(bannerStr, Banner.class);
				// Cached banners are appended to the shared mBannerList rather than replacing its
				// contents.
				mBannerList.addAll(banners);
			}

			if (mBannerList.size() > 0) {
				viewPager.setVisibility(View.VISIBLE);
				mVbView.setVisibility(View.VISIBLE);
				viewPager.setup(mContext, mBannerList, 5000, mVbView);

			} else {
				viewPager.setVisibility(View.GONE);
				mVbView.setVisibility(View.GONE);
			}

			viewPager.setOnSingleTouchListener(HomeLatestHandler.this);

		}

	}

}
