/*
 * Binds message entries into list rows and turns taps on a row's title or comment area into
 * navigation to a detail screen. getView fills a recycled row through a ViewHolder and picks one
 * of three layouts: an empty placeholder, a notice row or a reply row. It also stores the Message
 * as the tag of the two tappable views. The shared touchListener reads that tag back on finger-up,
 * marks the message read, calls the activity's hideReply and opens a screen chosen by message
 * type. The isEdit flag, set through setEdit, both turns off that navigation and switches rows
 * into selection layout.
 */
package dorrono.com.activity.ui.adapter;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.entity.Message;
import dorrono.com.activity.ui.detail.BackDetailActivity;
import dorrono.com.activity.ui.detail.MovieDetailActivity;
import dorrono.com.activity.ui.series.SeriesDetailActivity;
import dorrono.com.activity.ui.usercenter.MessageActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.DateUtil;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.util.Logger2;
import com.dorrono.libs.views.CircleImageView;

public class MessageAdapter extends BaseAdapter {

    private static final String TAG = MessageAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    /**
     * Backing list of Message objects. getItem returns entries uncast, and getView and the touch
     * listener cast them to Message, so any other element type fails when the row is bound.
     */
    private ArrayList list;

    /**
     * Typed as MessageActivity rather than a plain Context because the touch handler calls its
     * hideReply and uses it to start detail screens.
     */
    private MessageActivity context;

    public MessageAdapter(MessageActivity context, ArrayList list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id does not follow its message when the list changes.
        return i;
    }

    private boolean isEdit = false;

    /**
     * Only stores the flag. Rows already on screen keep their old layout until the caller triggers
     * a refresh such as notifyDataSetChanged.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    /**
     * Shared by the title and comment views of every row. The Message comes from the view tag set
     * in getView, since the listener has no position of its own.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The return value decides whether the event is consumed. Outside edit mode every
            // event is consumed; in edit mode none is, so the touch goes to the view's normal
            // handling instead of navigating.
            boolean returnValue = !isEdit;
            // Navigation fires only on finger-up and only outside edit mode. Down and move events
            // just return the consumption flag.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && !isEdit) {
                Message data = (Message) view.getTag();
                MyApplication.getInstance().clickStatistics(context, "Message_clickTitle");
                // Marks an unread message read in memory and refreshes, so the row switches to its
                // read colors before the detail screen opens.
                if (data.getIsread() == 0) {
                    data.setIsread(1);
                    notifyDataSetChanged();
                }
                context.hideReply();
                Bundle bundle = new Bundle();
                switch (data.getType()) {
                    case 101:
                    case 301: {
                        bundle.putString("id", data.getObject().getId());
                        if ("1".equals(data.getIs_album())) {
                            bundle.putBoolean("is_album", true);
                            ActivityUtil.next(context, BackDetailActivity.class, bundle, 77);
                        } else {
                            ActivityUtil.next(context, MovieDetailActivity.class, bundle, 77);
                        }
                    }
                    break;
                    case 102:
                    case 302: {
                        // Series messages need the series id from the object's info JSON, and the
                        // isEmpty check already covers null. Missing info or a parse failure ends
                        // handling with no navigation. Because this point is reached only outside
                        // edit mode, the event is still consumed.
                        if (data.getObject().getInfo() != null && !TextUtils.isEmpty(data.getObject().getInfo())) {
                            String seriesId;
                            try {
                                // getString throws when the seriesid key is absent, which lands in
                                // the catch below.
                                seriesId = new JSONObject(data.getObject().getInfo()).getString("seriesid");
                            } catch (Exception e) {
                                return !isEdit;
                            }

                            bundle.putString("id", seriesId);
                            bundle.putString("postId", data.getObject().getId());
                            ActivityUtil.next(context, SeriesDetailActivity.class, bundle, -1);
                        } else {
                            return !isEdit;
                        }

                    }
                    break;
                    case 107:
                    case 307: {
                        bundle.putString("id", data.getObject().getId());
                        ActivityUtil.next(context, BackDetailActivity.class, bundle, 77);

                    }
                    // Any other type opens nothing, yet the message has still been marked read and
                    // hideReply has still been called.
                    break;
                }

            }
            return returnValue;
        }
    };

    /**
     * Caches a row's child views so recycled rows skip findViewById. It is stored as the row's
     * tag.
     */
    private class ViewHolder {
        public View emptyContent, content;
        public ImageView selected;
        public LinearLayout messageLayout;
        public CircleImageView headPortrait;
        public TextView messageUserName, messageTime, movieName, replyContent, showAll, notice;
        public TextView comment;
        public LinearLayout commentLayout;
    }

    // Estimates how many lines the text takes in the reply area
    private int countLines(TextView replyContent, String value) {
        TextPaint mTextPaint = replyContent.getPaint();
        // Divides the measured single-line text width by the screen width less 80dp. For example,
        // 2000px of text on a 1080px screen where 80dp is 240px gives ceil(2000/840) = 3. Word
        // wrapping is not taken into account.
        int mTextViewWidth = (int) mTextPaint.measureText(value);
        double width = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(80);
        return (int) Math.ceil(mTextViewWidth / width);
    }

    @Override
    public View getView(int position, View rowView, ViewGroup viewGroup) {

        final ViewHolder holder;

        // A null rowView means there is no recycled row, so the layout is inflated and its
        // children looked up once. Otherwise the holder comes back from the tag.
        if (rowView == null) {
            holder = new ViewHolder();

            rowView = inflater.inflate(R.layout.list_item_message, null);
            holder.emptyContent = rowView.findViewById(R.id.emptyContent);
            holder.content = rowView.findViewById(R.id.content);
            holder.selected = (ImageView) rowView.findViewById(R.id.selected);
            holder.messageLayout = (LinearLayout) rowView.findViewById(R.id.messageLayout);
            holder.headPortrait = (CircleImageView) rowView.findViewById(R.id.headPortrait);
            holder.messageUserName = (TextView) rowView.findViewById(R.id.messageUserName);
            holder.messageTime = (TextView) rowView.findViewById(R.id.messageTime);
            holder.movieName = (TextView) rowView.findViewById(R.id.movieName);
            holder.replyContent = (TextView) rowView.findViewById(R.id.replyContent);
            holder.showAll = (TextView) rowView.findViewById(R.id.showAll);
            holder.notice = (TextView) rowView.findViewById(R.id.notice);
            holder.comment = (TextView) rowView.findViewById(R.id.comment);
            holder.commentLayout = (LinearLayout) rowView.findViewById(R.id.commentLayout);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        final Message data = (Message) getItem(position);

        // customType -1 marks a placeholder entry. Only the empty view shows, and nothing else is
        // bound, including tags and touch listeners.
        if (data.getCustomType() == -1) {
            holder.emptyContent.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.GONE);
        } else {
            holder.emptyContent.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
            // Unread and read rows get separate pairs of background colors. Both branches set
            // colors because a recycled row may carry the other state.
            if (data.getIsread() == 0) {
                holder.content.setBackgroundColor(0xFFE5F2FF);
                holder.comment.setBackgroundColor(0xFFD1E9FA);
            } else {
                holder.content.setBackgroundColor(0xFFFFFFFF);
                holder.comment.setBackgroundColor(0xFFEDEDED);
            }
            ImageLoader.getInstance().displayImage(data.getUser().getAvatar(),
                    holder.headPortrait, GlobalConfig.avatarOption);
            holder.messageUserName.setText(data.getUser().getUsername());
            // addtime must be a numeric string. Long.parseLong throws NumberFormatException on
            // anything else, which fails the bind.
            holder.messageTime.setText(DateUtil.transferLongToDate("M.d HH:mm", Long.parseLong(data.getAddtime())));
            Logger2.info(TAG, "album : " + data.getIs_album() + "  " + data.getApp_fu_title());
            // Album entries append the app_fu_title text directly after the object content, with
            // no separator.
            if ("1".equals(data.getIs_album())) {
                holder.movieName.setText(data.getObject().getContent() + data.getApp_fu_title());
            } else {
                holder.movieName.setText(data.getObject().getContent());
            }


            holder.comment.setText(data.getComment().getContent());

            // customType 1 rows show a fixed notice text in place of the reply and never offer
            // expansion.
            if (data.getCustomType() == 1) {
                holder.replyContent.setVisibility(View.GONE);
                holder.notice.setVisibility(View.VISIBLE);
                holder.notice.setText("赞了你");
                holder.showAll.setVisibility(View.GONE);
            } else {
                holder.replyContent.setVisibility(View.VISIBLE);
                holder.notice.setVisibility(View.GONE);
                holder.replyContent.setText(data.getReply().getContent());
                // isShowAll lives on the Message, so an expanded reply stays expanded when the row
                // scrolls away and is rebound.
                if (!data.isShowAll()) {
                    if (countLines(holder.replyContent, data.getReply().getContent()) > 2) {
                        // In this branch a long reply collapses to two lines. A short reply
                        // resets maxLines so a recycled row does not keep a previous limit.
                        holder.replyContent.setMaxLines(2);
                        holder.showAll.setVisibility(View.VISIBLE);
                        holder.showAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MyApplication.getInstance().clickStatistics(context, "Message_expandComment");
                                // 999 lines serves as a practically unlimited cap. The click
                                // captures this holder and Message, which match as long as the row
                                // shows this message, because a later bind replaces the listener.
                                holder.replyContent.setMaxLines(999);
                                holder.showAll.setVisibility(View.GONE);
                                data.setShowAll(true);
                            }
                        });

                    } else {
                        holder.replyContent.setMaxLines(999);
                        holder.showAll.setVisibility(View.GONE);
                    }
                } else {
                    holder.replyContent.setMaxLines(999);
                    holder.showAll.setVisibility(View.GONE);
                }
            }

            // Edit mode shows the selection marker and shifts messageLayout with a -42dp right
            // margin. The else branch restores 0 because recycled rows keep their old layout
            // params.
            if (isEdit) {
                holder.selected.setVisibility(View.VISIBLE);

                LinearLayout messageLayout = holder.messageLayout;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageLayout.getLayoutParams();
                params.rightMargin = ScreenUtil.dp2px(-42.0f);
                messageLayout.setLayoutParams(params);
                // Selection is read from the Message on every bind, so the caller changes it on
                // the entity and refreshes.
                if (data.isSelected()) {
                    holder.selected.setImageResource(R.drawable.red_shape);
                } else {
                    holder.selected.setImageResource(R.drawable.gray_e6e6e6_shape);
                }
            } else {
                holder.selected.setVisibility(View.GONE);
                LinearLayout messageLayout = holder.messageLayout;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageLayout.getLayoutParams();
                params.rightMargin = 0;
                messageLayout.setLayoutParams(params);
            }

            // These tags are how touchListener finds the Message for the touched row.
            holder.movieName.setTag(data);
            holder.commentLayout.setTag(data);

            holder.movieName.setOnTouchListener(touchListener);
            holder.commentLayout.setOnTouchListener(touchListener);

        }
        return rowView;
    }
}
