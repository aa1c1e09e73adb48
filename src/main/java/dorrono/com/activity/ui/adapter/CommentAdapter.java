/*
 * Renders a list of comments, each with its replies nested inside it, and toggles a like on any
 * comment through the server. getView binds the top-level comment and then inflates one row for
 * each reply into that row's reply container, and every row is filled by the same bindView.
 * bindView tags the like area and the row with the Comment. The shared like listener and the
 * caller's click listener read that Comment back from the tapped view. A like change is written
 * locally only after the server accepts it, and then the whole list is rebound.
 */
package dorrono.com.activity.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.R;
import dorrono.com.activity.controller.UserManager;
import dorrono.com.activity.entity.Comment;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.login.LoginActivity;
import dorrono.com.activity.ui.video.MyVideoPlayActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.CommonUtil;

public class CommentAdapter extends BaseAdapter {

    private static final String TAG = CommentAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    /**
     * Holds Comment objects. getView casts each item to Comment, so any other element type throws
     * ClassCastException while the list is drawn.
     */
    private ArrayList list;
    /**
     * Receives clicks on a comment's row area (itemWrap), for top-level comments and replies
     * alike. The clicked view's tag is the Comment it shows.
     */
    private final View.OnClickListener clickListener;

    private final BaseActivity mContext;

    public CommentAdapter(Context context, ArrayList list, View.OnClickListener pClickListener) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.clickListener = pClickListener;

        // The context must be a BaseActivity, or the constructor throws ClassCastException.
        // approve() further requires it to be a MyVideoPlayActivity.
        this.mContext = (BaseActivity) context;

        Calendar time = Calendar.getInstance();
        time.set(Calendar.DAY_OF_YEAR, 1);
        time.set(Calendar.HOUR, 0);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        firstTime = time.getTimeInMillis();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // ListView passes back an old row as convertView. Only a new row is inflated and has its
        // child views looked up; a reused row gets its cached holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.comment_item, null);

            holder.itemWrap = convertView.findViewById(R.id.itemWrap);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.goodImage = (ImageView) convertView.findViewById(R.id.goodImage);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.goodText = (TextView) convertView.findViewById(R.id.goodText);
            holder.goodWrap = convertView.findViewById(R.id.goodWrap);
            holder.subWrap = (ViewGroup) convertView.findViewById(R.id.subWrap);
            holder.tv_author = (TextView) convertView.findViewById(R.id.comment_item_author_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Comment data = (Comment) getItem(position);

        bindView(holder, data, false);

        // Reused rows still hold the reply views of the comment they last showed, so they are
        // cleared before this comment's replies are added. Without this, replies would pile up
        // from earlier positions.
        holder.subWrap.removeAllViews();
        if (!data.getSubcomment().isEmpty()) {
            for (int i = 0; i < data.getSubcomment().size(); i++) {
                Comment item = (Comment) data.getSubcomment().get(i);

                // Reply rows are not recycled: each getView call inflates a new comment_sub_item
                // view and holder for every reply.
                final ViewHolder subHolder = new ViewHolder();
                View view = inflater.inflate(R.layout.comment_sub_item, null);

                subHolder.itemWrap = view.findViewById(R.id.itemWrap);
                subHolder.avatar = (ImageView) view.findViewById(R.id.avatar);
                subHolder.goodImage = (ImageView) view.findViewById(R.id.goodImage);
                subHolder.name = (TextView) view.findViewById(R.id.name);
                subHolder.time = (TextView) view.findViewById(R.id.time);
                subHolder.content = (TextView) view.findViewById(R.id.content);
                subHolder.goodText = (TextView) view.findViewById(R.id.goodText);
                subHolder.goodWrap = view.findViewById(R.id.goodWrap);
                subHolder.subWrap = (ViewGroup) view.findViewById(R.id.subWrap);
                // The author badge has a different view id in the reply layout than in the
                // top-level layout.
                subHolder.tv_author = (TextView) view.findViewById(R.id.sub_comment_item_author_tv);

                // isSub true makes bindView prefix the content with the name of the user being
                // replied to.
                bindView(subHolder, item, true);
                holder.subWrap.addView(view);
            }
        }

        return convertView;
    }

    private void bindView(final ViewHolder holder, Comment data, final boolean isSub) {
        ImageLoader.getInstance().displayImage(data.getUserinfo().getAvatar(), holder.avatar, GlobalConfig.avatarOption);
        holder.name.setText(data.getUserinfo().getUsername());
        // addtime must be a decimal number string. Long.parseLong throws NumberFormatException
        // otherwise, and the row fails to bind.
        holder.time.setText(CommonUtil.formatTimeAgo(Long.parseLong(data.getAddtime())));

        if (isSub) {
            // Reply text uses the pattern "回复 <reply_username>：<content>". For example,
            // reply_username "amy" with content "ok" gives "回复 amy：ok".
            holder.content.setText(String.format("回复 %s：%s", data.getReply_username(), data.getContent()));
        } else {
            holder.content.setText(data.getContent());
        }

        holder.goodText.setText(data.getCount_approve());
        // Only the exact string "0" counts as not yet liked, and any other value shows the liked
        // icon and color. A null has_approve would throw NullPointerException here.
        if (data.getHas_approve().equals("0")) {
            holder.goodImage.setImageResource(R.drawable.comment_handle);
            holder.goodText.setTextColor(0xFF5D5D5D);
        } else {
            holder.goodImage.setImageResource(R.drawable.comment_handle_);
            holder.goodText.setTextColor(0xFF32AFFE);
        }

        // The constant comes first in the comparison, so a null flag hides the badge instead of
        // throwing.
        if("1".equals(data.getUserinfo().getIs_xpc_author())){
            holder.tv_author.setVisibility(View.VISIBLE);
        }else {
            holder.tv_author.setVisibility(View.GONE);
        }

        // The Comment is stored on the view so that the single shared mGoodListener can tell which
        // comment was tapped.
        holder.goodWrap.setTag(data);
        holder.goodWrap.setOnClickListener(mGoodListener);

        holder.itemWrap.setTag(data);
        holder.itemWrap.setOnClickListener(clickListener);
    }

    /**
     * A user who is not logged in goes to LoginActivity and no request is sent. Otherwise a tap
     * toggles the like: has_approve "0" means approve, anything else means withdraw.
     */
    private View.OnClickListener mGoodListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!UserManager.isLogin()) {
                ActivityUtil.next(mContext, LoginActivity.class);
            } else {
                final Comment data = (Comment) v.getTag();
                approve(data, data.getHas_approve().equals("0"));
            }
        }
    };

    /**
     * isParise true sends an approve request, and false sends an unApprove request. The casts to
     * MyVideoPlayActivity below throw ClassCastException if the adapter runs in any other
     * activity.
     */
    private void approve(final Comment data, final boolean isParise) {
        //点赞事件统计
        if (isParise) {
            mContext.clickStatistics(((MyVideoPlayActivity) mContext).eventTag + "appreciateComment");
        } else {
            mContext.clickStatistics(((MyVideoPlayActivity) mContext).eventTag + "cancelAppreciate");
        }

        RequestParams params = new RequestParams();
        params.put("commentid", data.getCommentid());

        // Only the comment id is posted. The endpoint path chosen by isParise decides whether the
        // like is added or removed.
        HttpClientApi.post(mContext, isParise ? "comment/approve" : "comment/unApprove", params, null, new HttpResponseHandler() {
            @Override
            public void onSuccess(Object content) {
                // The local flag and count change only after the server succeeds.
                // notifyDataSetChanged then rebinds every row, so the icon, color and count update
                // together.
                data.setHas_approve(isParise ? "1" : "0");
                data.countApprove(isParise);
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String responseString, boolean isServerError) {
                // On failure the local state is left as it was and the server's response text is
                // shown as a toast.
                mContext.showToastMsg(responseString);
            }
        });
    }

    /**
     * Used for both the top-level and the reply layout. Only the top-level holder's subWrap gets
     * reply rows added to it.
     */
    private class ViewHolder {
        public View itemWrap;
        public ImageView avatar;
        public TextView name;
        public TextView time;
        public TextView content;
        public ImageView goodImage;
        public TextView goodText;
        public View goodWrap;
        public ViewGroup subWrap;
        public TextView tv_author;
    }

    private final long firstTime;

}
