/*
 * Lays out a parsed article as RecyclerView rows on top of a comment adapter base. View types 401
 * to 408 get article layouts and holders, and every other type is left to the base class. bindItem
 * takes the item at a position and passes its payload to the holder when the holder implements
 * BindableHolder, so each holder renders its own bean. Text rows turn markup into clickable spans
 * and apply alignment, size and color attributes. Image rows size themselves from the image's
 * aspect ratio, and video rows forward their clicks to a listener. Both listeners come in through
 * setters, may stay null, and are checked before every use.
 */
package dorrono.com.activity.ui.article.article;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dorrono.lib.player.IPlayer;
import com.dorrono.lib.view.BasicVideoView;
import com.dorrono.lib.view.DorroNoTimeBar;

import java.util.Date;

import dorrono.com.activity.R;
import dorrono.com.activity.ui.adapter.TypedAdapter;
import dorrono.com.activity.ui.article.videodetail.BaseCommentAdapter;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.FormatUtils;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.videoplay.videobean.ArticleContentBean;
import dorrono.com.activity.videoplay.videobean.ArticleImageBean;
import dorrono.com.activity.videoplay.videobean.ArticleTextBean;
import dorrono.com.activity.videoplay.videobean.VideoBean;
import dorrono.com.activity.videoplay.videobean.VideoDetailUserProfileBean;

public class ArticleDetailAdapter extends BaseCommentAdapter {
    private static final String TAG = ArticleDetailAdapter.class.getSimpleName();

    /**
     * Article row types run from 401 to 408 and the segment constants from 301 to 302, so the two
     * ranges never collide.
     */
    private static final int BASE_ARTICLE_TYPE = 400;

    public final static int TYPE_NORMAL = BASE_ARTICLE_TYPE + 1;
    public final static int TYPE_TITLE = BASE_ARTICLE_TYPE + 2;
    public final static int TYPE_LIST = BASE_ARTICLE_TYPE + 3;
    public final static int TYPE_QUOTE = BASE_ARTICLE_TYPE + 4;
    public final static int TYPE_IMAGE = BASE_ARTICLE_TYPE + 5;
    public final static int TYPE_VIDEO = BASE_ARTICLE_TYPE + 6;
    public final static int TYPE_EDITOR = BASE_ARTICLE_TYPE + 7;
    public final static int TYPE_MAIN_TITLE = BASE_ARTICLE_TYPE + 8;

    public static final int BASE_SEGMENT_TYPE = 300;
    public static final int ARTICLE_SEGMENT_TYPE = BASE_SEGMENT_TYPE + 1;
    public static final int COMMENT_SEGMENT_TYPE = BASE_SEGMENT_TYPE + 2;

    /**
     * These strings are compared with a text bean's align attribute; any other value, including
     * null, centers the text.
     */
    public static final String ALIGN_LEFT = "left";
    public static final String ALIGN_RIGHT = "right";
    public static final String ALIGN_CENTER = "center";

    /**
     * Receives every video row click and the detach notice; it may be null.
     */
    private OnArticleDetailVideoListener videoListener;

    private ArticleParseUtil.OnClickAHrefListener aHrefListener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_TITLE:
            // Titles and quotes share one layout and holder, so they differ only by the attributes
            // in their data.
            case TYPE_QUOTE: {
                View normalView = inflater.inflate(R.layout.item_article_detail_title, parent, false);
                holder = new TitleHolder(normalView);
            }
            break;
            case TYPE_MAIN_TITLE: {
                View normalView = inflater.inflate(R.layout.item_article_detail_maintitle, parent, false);
                holder = new TitleHolder(normalView);
            }
            break;
            case TYPE_NORMAL: {
                View normalView = inflater.inflate(R.layout.item_article_detail_normal, parent, false);
                holder = new NormalTextHolder(normalView);
            }
            break;
            case TYPE_LIST: {
                View normalView = inflater.inflate(R.layout.item_article_detail_list, parent, false);
                holder = new ListHolder(normalView);
            }
            break;
            case TYPE_IMAGE: {
                View normalView = inflater.inflate(R.layout.item_article_detail_image, parent, false);
                holder = new ImageHolder(normalView);
            }
            break;
            case TYPE_EDITOR: {
                View normalView = inflater.inflate(R.layout.item_article_detail_author, parent, false);
                holder = new EditorViewHolder(normalView);
            }
            break;
            case TYPE_VIDEO: {

                View normalView = inflater.inflate(R.layout.item_article_detail_video, parent, false);
                View videoGroup = normalView.findViewById(R.id.videoGroup);

                // 16:9 video area, with a fixed fallback height when the screen width is unknown
                int width = ScreenUtil.getScreenWidth();
                // The 202.5dp height is used only when the screen width reads as 0. Otherwise the
                // height follows from integer division done before the multiply: a width of 1080
                // gives 1080 / 16 = 67, then 67 * 9 = 603, not 607.5.
                int height = ScreenUtil.dp2px(202.5f);
                if (width != 0) {
                    height = width / 16 * 9;
                }
                videoGroup.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
                // The row is 13.5dp taller than the video group.
                normalView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height + ScreenUtil.dp2px(13.5f)));
                holder = new VideoViewHolder(normalView);
            }
            break;
            // Any other type goes to the base adapter, which must be able to build it.
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // When a video row leaves the window, its player is paused and stopped, so playback does
        // not continue off screen. The listener is told only when a player existed; a null player
        // is just logged.
        if (holder instanceof VideoViewHolder) {
            IPlayer player = ((VideoViewHolder) holder).mBasicVideoView.getPlayer();
            if (player != null) {
                player.pause();
                player.stopPlayback();
                if (videoListener != null) {
                    videoListener.onVideoViewDetachedFromWindow();
                }
            } else {
                Logger2.debug(TAG, "onViewDetachedFromWindow and Player is null");
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The cast is unchecked. The item at this position must carry the bean type its holder
        // expects, or bind fails with a ClassCastException. Holders that do not implement
        // BindableHolder are left untouched.
        TypedAdapter.TypedItem<?> data = items.get(position);
        if (holder instanceof BindableHolder) {
            ((BindableHolder) holder).bind(data.getData());
        }
    }

    public void setVideoListener(OnArticleDetailVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setAHrefListener(ArticleParseUtil.OnClickAHrefListener aHrefListener) {
        this.aHrefListener = aHrefListener;
    }

    /**
     * The inflated layout root is itself the TextView.
     */
    private class NormalTextHolder extends TextHolder {

        public NormalTextHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }

    private class TitleHolder extends TextHolder {

        public TitleHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

    }

    /**
     * Unlike the other text holders, the text sits in a child view of the row.
     */
    private class ListHolder extends TextHolder {

        public ListHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.article_detail_list_content);
        }
    }

    /**
     * Shared rendering for normal, title, quote and list rows; each subclass must set textView in
     * its constructor before any bind.
     */
    private class TextHolder extends RecyclerView.ViewHolder implements BindableHolder<ArticleContentBean<ArticleTextBean>> {

        TextView textView;

        public TextHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(ArticleContentBean<ArticleTextBean> data) {
            Logger2.info(TAG,"bindData");
            // Without LinkMovementMethod, the clickable spans built below would not receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // The wrapper reads aHrefListener at click time, so a listener set after binding still
            // gets the click; with none set, the click is only logged.
            CharSequence spanned = ArticleParseUtil.applyAHrefAndBoldMarkup(data.getContent(), new ArticleParseUtil.OnClickAHrefListener() {
                @Override
                public void onClickAHref(String content) {
                    Logger2.debug(TAG,"clickContent : " + content);
                    if(aHrefListener != null){
                        aHrefListener.onClickAHref(content);
                    }
                }
            });
            textView.setText(spanned);

            ArticleTextBean attr = data.getAttr();
            // Without attributes, the text keeps whatever gravity, size and color the view already
            // has.
            if (attr == null) return;

            String align = attr.getAlign();
            int gravity;
            if (ALIGN_LEFT.equals(align)) {
                gravity = Gravity.LEFT;
            } else if (ALIGN_RIGHT.equals(align)) {
                gravity = Gravity.RIGHT;
            } else {
                gravity = Gravity.CENTER;
            }
            textView.setGravity(gravity);

            String size = attr.getSize();
            // The size must be a whole number of dp: "14" becomes dp2px(14) pixels, while "14.5"
            // or "" is skipped and the current size stays.
            if (!TextUtils.isEmpty(size) && TextUtils.isDigitsOnly(size)) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtil.dp2px(context, Integer.valueOf(size)));
            }

            String color = attr.getColor();
            if (!TextUtils.isEmpty(color)) {
                try {
                    // The color is six hex digits without '#', with full opacity prefixed:
                    // "333333" becomes "#FF333333". A string parseColor rejects throws, is caught,
                    // and leaves the color unchanged. A null or empty color resets to the same
                    // dark gray.
                    textView.setTextColor(Color.parseColor("#FF" + color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                textView.setTextColor(0xFF333333);
            }
        }
    }

    private class ImageHolder extends RecyclerView.ViewHolder implements BindableHolder<ArticleContentBean<ArticleImageBean>> {
        ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }

        @Override
        public void bind(ArticleContentBean<ArticleImageBean> data) {
            ArticleImageBean bean = data.getAttr();
            int width = ScreenUtil.getScreenWidth();
            // The height keeps the image's aspect ratio at screen width, capped at a square. For
            // example, a 800x600 image on a 1080 screen gives 600 * 1080 / 800 = 810, while
            // 400x1000 gives 2700, which is capped to 1080.
            int height = (int) ((int) (bean.getHeight() * width) / bean.getWidth());
            if (height > width) {
                height = width;
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            imageView.setLayoutParams(layoutParams);
            // Glide decodes at the bean's own pixel size, while the view's height comes from the
            // screen width; the placeholder color shows until the load finishes.
            Glide.with(context).load(bean.getSrc()).override((int)bean.getWidth(), (int)bean.getHeight())
                    .placeholder(R.color.colorArticleDefault).into(imageView);
        }
    }

    class EditorViewHolder extends RecyclerView.ViewHolder implements BindableHolder<VideoDetailUserProfileBean> {
        @BindView(R.id.article_detail_author)
        TextView author;
        @BindView(R.id.article_detail_author_date)
        TextView date;

        public EditorViewHolder(View itemView) {
            super(itemView);
            // The matching _ViewBinding class fills author and date here.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(VideoDetailUserProfileBean data) {
            author.setText(String.format("by %s", data.getUsername()));
            // publish_time is taken as seconds; the long literal makes the millisecond product
            // long, so a value near two billion times 1000 does not overflow int.
            String dateStr = FormatUtils.formatDate(new Date(data.getPublish_time() * 1000L));
            date.setText(dateStr);
        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder implements BindableHolder<VideoBean> {

        /**
         * Set on each bind and passed to every listener call; a click before the first bind would
         * pass null.
         */
        private VideoBean video;
        @BindView(R.id.videoGroup)
        FrameLayout mVideoGroup;
        @BindView(R.id.videoView)
        BasicVideoView mBasicVideoView;
        @BindView(R.id.videoControlLoading)
        ProgressBar mLoading;
        @BindView(R.id.videoErrorView)
        View mErrorView;
        @BindView(R.id.videoRetryImageView)
        ImageView mErrorRetryImageView;
        @BindView(R.id.videoRetryTextView)
        TextView mErrorTextView;
        @BindView(R.id.posterLayout)
        View mPosterLayout;
        @BindView(R.id.posterImageView)
        ImageView mPosterImageView;
        @BindView(R.id.videoSeekBar)
        DorroNoTimeBar mSeekBar;
        @BindView(R.id.player_control_center_layout)
        View mCenterLayout;
        @BindView(R.id.player_control_play)
        View mPlayView;
        @BindView(R.id.player_control_pause)
        View mPauseView;
        @BindView(R.id.goWebPlayLayout)
        View mGoWebLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // init runs after ButterKnife.bind, because mSeekBar is null until the binding fills
            // it.
            mSeekBar.init();
        }

        /**
         * Each click handler hands the listener this holder and the video from the latest bind, so
         * the receiver can drive this row's views.
         */
        @OnClick(R.id.posterPlayView)
        void onPlayClick() {
            if (videoListener != null) {
                videoListener.onPlayClick(this, video);
            }
        }

        @OnClick(R.id.videoControlBack)
        void onVideoControlBackClick() {
            if (videoListener != null) {
                videoListener.onBackClick(this, video);
            }
        }

        @OnClick(R.id.posterLayout)
        void onPosterLayoutClick() {

        }

        @OnClick(R.id.videoControlSwitch)
        void onVideoControlSwitchClick() {
            if (videoListener != null) {
                videoListener.onFullScreenClick(this, video);
            }
        }

        @OnClick(R.id.videoRetryImageView)
        void onRetryClick() {
            if (videoListener != null) {
                videoListener.onRetryClick(this, video);
            }
        }
        @OnClick(R.id.goWebTextView)
        void goWebClick(){
            if(videoListener != null){
                videoListener.onGoWebClick(this,video);
            }
        }

        @Override
        public void bind(VideoBean data) {
            video = data;
            // Type "0" shows the go-web layout and hides the seek bar without loading a poster.
            // Every other type loads the image URL as the poster and shows the seek bar.
            if (data.getType().equals("0")) {
                mGoWebLayout.setVisibility(View.VISIBLE);
                mSeekBar.setVisibility(View.GONE);
            } else {
                String url = data.getImage();
                Glide.with(context).load(url).placeholder(R.drawable.default_image).into(mPosterImageView);
                mGoWebLayout.setVisibility(View.GONE);
                mSeekBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lets bindItem hand any payload to a holder without knowing which holder class it has.
     */
    private interface BindableHolder<T> {
        void bind(T data);
    }

    /**
     * The adapter only forwards video events; the receiver owns playback, retry, full screen and
     * the web fallback.
     */
    public interface OnArticleDetailVideoListener {
        void onRetryClick(VideoViewHolder holder, VideoBean bean);
        void onGoWebClick(VideoViewHolder holder,VideoBean videoBean);
        void onPlayClick(VideoViewHolder holder, VideoBean bean);
        void onBackClick(VideoViewHolder holder, VideoBean bean);
        void onFullScreenClick(VideoViewHolder holder, VideoBean bean);
        void onVideoViewDetachedFromWindow();
    }

}
