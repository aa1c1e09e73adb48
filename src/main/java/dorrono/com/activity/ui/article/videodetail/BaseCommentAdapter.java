/*
 * Shows a video's comment section in a RecyclerView: a total count title row, comment rows and
 * reply rows, each bound from a typed item. onBindViewHolder sends view types 100 to 199 to the
 * holders' ItemBinder.bind and every other type to bindItem, which subclasses can override.
 * Comment holders report taps, praise toggles and avatar taps to an OnCommentClickListener, but
 * only after OnCheckLoginListener confirms the user is logged in. Context and inflater exist only
 * while the adapter is attached to a RecyclerView.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;

import dorrono.com.activity.R;
import dorrono.com.activity.ui.adapter.SegmentAdapter;
import dorrono.com.activity.ui.adapter.TypedAdapter;
import dorrono.com.activity.ui.holder.BaseViewHolder;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.videoplay.videobean.CommentBean;
import dorrono.com.activity.videoplay.videobean.VideoDetailUserProfileBean;

/**
 * 实现适配器控制逻辑
 */
public class BaseCommentAdapter extends SegmentAdapter {
    /**
     * The comment row types form the range 100 to 199: 101 title, 102 comment, 103 reply.
     * onBindViewHolder depends on that range through integer division by 100.
     */
    public static final int BASE_COMMENT_TYPE = 100;
    public static final int TOTAL_COMMENT_TITLE_TYPE = BASE_COMMENT_TYPE + 1;
    public static final int COMMENT_TYPE = BASE_COMMENT_TYPE + 2;
    public static final int SUB_COMMENT_TYPE = BASE_COMMENT_TYPE + 3;

    /**
     * Segment types start at 200, so integer division by 100 gives 2 and onBindViewHolder sends
     * them to bindItem, never to ItemBinder.
     */
    private static final int SEGMENT_BASE_TYPE = 200;
    static final int SEGMENT_VIDEO_DETAIL_TYPE = SEGMENT_BASE_TYPE + 1;
    static final int SEGMENT_COMMENT_TYPE = SEGMENT_BASE_TYPE + 2;
    /**
     * These are set on attach and cleared on detach; onCreateViewHolder uses inflater, so holders
     * can only be created while the adapter is attached.
     */
    protected Context context;
    protected LayoutInflater inflater;
    private OnCommentClickListener commentClickListener;
    private OnCheckLoginListener checkLoginListener;

    public BaseCommentAdapter() {
    }

    /**
     * Each holder keeps the listener it receives when it is created, so a listener set after rows
     * exist reaches only rows created later.
     */
    public void setCommentClickListener(OnCommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        context = recyclerView.getContext();
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Integer division selects the path: COMMENT_TYPE 102 / 100 = 1 uses ItemBinder, while
        // SEGMENT_COMMENT_TYPE 202 / 100 = 2 uses bindItem. A holder in the 100 to 199 range that
        // is not an ItemBinder is left unbound.
        if (items.get(position).getViewType() / BASE_COMMENT_TYPE == 1) {
            TypedAdapter.TypedItem<?> typedItem = items.get(position);
            if (holder instanceof ItemBinder) {
                ((ItemBinder) holder).bind(typedItem.getData());
            }
        } else {
            bindItem(holder, position);
        }
    }

    /**
     * Does nothing here; types outside 100 to 199 are bound only if a subclass overrides this
     * method.
     */
    protected void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @CallSuper
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;
        View view;
        switch (viewType) {
            // Comments and replies share CommentViewHolder and differ only in their layout files,
            // so both layouts need the same view ids.
            case TOTAL_COMMENT_TITLE_TYPE:
                view = inflater.inflate(R.layout.item_video_detail_comment_total_title, parent, false);
                result = new TotalCommentTitleViewHolder(view);
                break;
            case COMMENT_TYPE:
                view = inflater.inflate(R.layout.item_comment, parent, false);
                result = new CommentViewHolder(view, commentClickListener, checkLoginListener);
                break;
            case SUB_COMMENT_TYPE:
                view = inflater.inflate(R.layout.item_sub_comment, parent, false);
                result = new CommentViewHolder(view, commentClickListener, checkLoginListener);
                break;
            default:
                // Any view type not listed here returns null from this method.
                result = null;
        }
        return result;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        context = null;
        inflater = null;
    }

    public void setCheckLoginListener(OnCheckLoginListener checkLoginListener) {
        this.checkLoginListener = checkLoginListener;
    }


    /**
     * Binds a CommentBean to one comment or reply row and handles that row's taps and praise
     * toggling.
     */
    static class CommentViewHolder extends BaseViewHolder implements ItemBinder<CommentBean> {
        @BindView(R.id.item_comment_user_avatar)
        ImageView userAvatarView;
        @BindView(R.id.item_comment_user_avatar_v_icon)
        ImageView userAvatarVIconView;
        @BindView(R.id.item_comment_user_name)
        TextView userNameView;
        @BindView(R.id.item_comment_content)
        TextView contentView;
        @BindView(R.id.item_comment_praise_layout)
        View praiseLayout;
        @BindView(R.id.item_comment_praise_icon)
        LottieAnimationView praiseIcon;
        @BindView(R.id.item_comment_praise_num_text)
        TextView praiseTextView;
        @BindView(R.id.item_comment_add_time)
        TextView addTimeView;
        @BindView(R.id.item_comment_author_tv)
        View authorVView;
        @BindView(R.id.item_comment_editor)
        View editorView;

        CommentBean comment;
        OnCommentClickListener commentClickListener;
        OnCheckLoginListener checkLoginListener;

        @OnClick(R.id.item_comment_root_layout)
        void clickComment() {
            // If the login check returns false, nothing is reported. getLayoutPosition gives the
            // row's position in the current layout.
            if (!checkLoginListener.onCheckLogin()) return;
            commentClickListener.onCommentItemClick(getLayoutPosition(), comment);
        }

        @OnClick(R.id.item_comment_praise_layout)
        void praise() {
            if (!checkLoginListener.onCheckLogin()) return;
            // The approval is changed first, so both updatePraiseState and the listener read the
            // state after the toggle. For example, a comment that was not approved is reported as
            // isPraised true.
            comment.changeApprove();
            updatePraiseState();

            commentClickListener.onCommentPraiseClick(comment.isApprove(), comment.getCommentid());
        }

        public CommentViewHolder(View itemView, OnCommentClickListener commentClickListener,
                                 OnCheckLoginListener checkLoginListener) {
            super(itemView);
            this.commentClickListener = commentClickListener;
            this.checkLoginListener = checkLoginListener;
            // praiseIcon is used right after super(itemView), so its field must already be filled
            // by then. Lottie loads like.json from the app's assets.
            praiseIcon.setAnimation("like.json");
        }

        @Override
        public void bind(CommentBean data) {
            this.comment = data;
            // A comment with no userinfo shows no user name.
            userNameView.setText(data.getUserinfo() != null ? data.getUserinfo().getUsername() : null);

            String content = data.getContent().trim();
            contentView.setText(data.getContent().trim());


            // When userinfo is null, the avatar, badges and avatar click listener are not touched,
            // so a recycled holder keeps their state from its previous comment.
            VideoDetailUserProfileBean userinfo = data.getUserinfo();
            if (userinfo != null) {
                String icon = userinfo.getAvatar();
                Glide.with(itemView.getContext())
                        .load(icon)
                        .placeholder(R.drawable.default_avatar)
                        .into(userAvatarView);
                // Editors get the editor badge only: the author and V badges are hidden and the
                // avatar is not clickable.
                if (userinfo.isEditor()) {
                    editorView.setVisibility(View.VISIBLE);
                    authorVView.setVisibility(View.GONE);
                    userAvatarVIconView.setVisibility(View.GONE);
                    userAvatarView.setOnClickListener(null);
                } else {
                    editorView.setVisibility(View.GONE);
                    if (userinfo.isNormal()) {
                        userAvatarVIconView.setVisibility(View.GONE);
                        userAvatarView.setOnClickListener(null);
                    } else {
                        userAvatarVIconView.setVisibility(View.VISIBLE);
                        int vIcon = userinfo.isBlueVUser() ? R.mipmap.icon_composer_v_blue : R.mipmap.icon_composer_v_yellow;
                        userAvatarVIconView.setImageResource(vIcon);
                        userAvatarView.setOnClickListener(v -> commentClickListener.onCommentAvatarClick(userinfo.getMcard_url()));
                    }
                    // The author badge depends on the listener's isAuthor check of the user's uid.
                    if (commentClickListener.isAuthor(userinfo.getUid())) {
                        authorVView.setVisibility(View.VISIBLE);
                    } else {
                        authorVView.setVisibility(View.GONE);
                    }
                }
            }

            // For a reply with reply_userinfo, the text is prefixed with the reply target's name:
            // username u1 and content "hi" give "回复 u1：hi". Otherwise the trimmed content is shown
            // as it is.
            if (data.isSubComment()) {
                VideoDetailUserProfileBean reply_user = data.getReply_userinfo();
                if (reply_user != null) {
                    String reply = String.format("回复 %s：%s", reply_user.getUsername(), content);
                    content = reply;
                }
            }
            contentView.setText(content);

            // Binding sets the icon straight to its first or last frame without playing it; only a
            // praise tap plays the animation.
            praiseIcon.setProgress(comment.isApprove() ? 1f : 0f);
            praiseTextView.setText(String.format("%d", comment.getCount_approve()));

            praiseTextView.setTextColor(comment.isApprove() ? praiseTextView.getResources().getColor(R.color.item_comment_praise_num_text_praised_color)
                    : praiseTextView.getResources().getColor(R.color.item_comment_praise_num_text_normal_color));

            addTimeView.setText(CommonUtil.formatTimeAgo(data.getAddtime()));
        }

        /**
         * Called after a praise toggle. On approve, an icon left at full progress is first set
         * back to 0 and then played; on un-approve, it is reset to 0 without animation. Text color
         * and count are updated in both cases.
         */
        void updatePraiseState() {
            if (comment.isApprove()) {
                if (praiseIcon.getProgress() == 1f) {
                    praiseIcon.setProgress(0f);
                }
                praiseIcon.playAnimation();
                praiseTextView.setTextColor(praiseTextView.getResources().getColor(R.color.item_comment_praise_num_text_praised_color));
            } else {
                praiseIcon.setProgress(0f);
                praiseTextView.setTextColor(praiseTextView.getResources().getColor(R.color.item_comment_praise_num_text_normal_color));
            }
            praiseTextView.setText(String.format("%d", comment.getCount_approve()));

        }
    }

    /**
     * Shows the total number of comments as the section title.
     */
    static class TotalCommentTitleViewHolder extends BaseViewHolder implements ItemBinder<Long> {
        @BindView(R.id.item_video_detail_comment_total_title_tv)
        TextView titleView;

        public TotalCommentTitleViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Long data) {
            // A count of 12 shows as "12 条评论".
            titleView.setText(String.format("%s 条评论", data));
        }
    }

    /**
     * Lets onBindViewHolder bind any comment-range holder without knowing its concrete type; bind
     * receives the typed item's data.
     */
    private interface ItemBinder<T> {
        void bind(T value);
    }

    /**
     * Implemented by the screen that hosts the adapter, to act on comment taps and praise changes
     * and to tell which uid is the content's author.
     */
    public interface OnCommentClickListener {
        void onCommentItemClick(int position, CommentBean data);

        void onCommentItemLongClick();


        boolean isAuthor(String uid);


        void onCommentPraiseClick(boolean isPraised, String commentId);

        void onCommentAvatarClick(String url);
    }

    /**
     * Returns true when the user may go on; returning false makes comment taps and praise taps do
     * nothing.
     */
    public interface OnCheckLoginListener {
        boolean onCheckLogin();
    }
}
