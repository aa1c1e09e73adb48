/*
 * Adds pull-to-refresh to MagicReboundLayout. At construction a header, custom or default, is
 * added as a full-width child whose negative top margin equals its height, placing it just above
 * the top edge. The parent reports offset and offset-state changes: onOffsetChanged moves between
 * idle and ready while dragging, and onOffsetStateChanged starts the refresh on release and snaps
 * a partly open header. Each state change is pushed to the header view, entering the refreshing
 * state notifies the listener, and startRefresh and stopRefresh drive the same state machine from
 * code.
 */
package me.galterix.sbeauty.ui.view.scroller.refresh;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import me.galterix.sbeauty.ui.view.scroller.MagicReboundLayout;

public class RefreshLayout extends MagicReboundLayout {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Private Static Fields
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private final static String TAG = "RefreshLayout";
    private static boolean Debug = true;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Private Fields
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private IHeaderView header;
    /**
     * Read from the header once in init. It serves as the threshold that arms a refresh, the open
     * position while refreshing and the base of the snap rule.
     */
    private int headerHeight;
    private OnMagicRefreshListener mOnMagicRefreshListener;

    // header states: 1 IDLE, 2 READY, 3 REFRESHING, 4 COMPLETE
    private int mCurHeaderState = 1;
    /**
     * Guards setRefreshing so a new target offset is passed to the parent only when this flag
     * actually flips.
     */
    private boolean mIsRefreshing;
    /**
     * Last offset seen by onOffsetChanged, which onOffsetStateChanged later reads to decide where
     * to snap.
     */
    private int mOffset;
    /**
     * Raw offset state from MagicReboundLayout; OFFSET_STATE_DRAGGING is treated as the finger still
     * dragging and OFFSET_STATE_IDLE as the end of a settle, when the header may snap.
     */
    private int mScrollState = 0;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Public Constructor
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Private Methods
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void init() {
        // createCustomHeader runs from the constructor, before any subclass field initializers, so
        // an override must not rely on the subclass's own instance fields.
        header = createCustomHeader();
        if (header == null) {
            header = new DefaultHeaderView(getContext());
        }
        View headerView = header.getView();
        headerHeight = header.getHeaderHeight();

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, headerHeight);
        // A negative top margin equal to the height puts the whole header just above the layout's
        // top edge.
        lp.topMargin = -headerHeight;
        headerView.setLayoutParams(lp);

        addView(headerView);
    }

    private void logD(String text) {
        if (Debug) Log.d(TAG, text);
    }

    private void logOffsetPercentage() {
        int per;
        // Integer math capped at 100: with a height of 180, an offset of 45 logs 25 and an offset
        // of 200 logs 100.
        if (mOffset <= headerHeight) per = mOffset * 100 / headerHeight;
        else per = 100;
        logD("percentage = " + per);
    }

    private void setHeaderState(int state) {
        // Logged before the equality check, so a request for the current state still logs.
        logD(stateToString(mCurHeaderState) + " -------> " + stateToString(state));
        // Re-entering the current state is ignored, which keeps the listener from firing twice for
        // one refresh.
        if (state == mCurHeaderState) return;

        setInternalHeaderState(state);

        // Only entering REFRESHING notifies the listener, and only after the header view has
        // already been switched.
        if (mCurHeaderState == 3) {
            if (mOnMagicRefreshListener != null) mOnMagicRefreshListener.onRefresh();
        }
    }

    private void setRefreshing(boolean refreshing) {
        if (mIsRefreshing == refreshing) return;
        mIsRefreshing = refreshing;
        // Targets full header height while refreshing and zero otherwise; the parent applies this
        // target.
        setTargetHeaderOffsetY(refreshing ? headerHeight : 0);
    }

    private String stateToString(int state) {
        switch (state) {
            case 1:
                return "IDLE";
            case 2:
                return "READY";
            case 3:
                return "REFRESHING";
            case 4:
                return "COMPLETE";
        }
        // Unknown state values log as an empty name.
        return "";
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Override Methods
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    @Override
    protected void offsetBy(int offset) {
        super.offsetBy(offset);
    }

    @Override
    protected void onOffsetChanged(int offset, int oldOffset) {
        super.onOffsetChanged(offset, oldOffset);

        mOffset = offset;

        logOffsetPercentage();

        // State changes here only happen while dragging; moving past the header height arms a
        // refresh from IDLE.
        if (offset >= headerHeight) {
            // Arms only from IDLE. READY and REFRESHING stay as they are, and COMPLETE must return
            // to IDLE first.
            if (mScrollState == OFFSET_STATE_DRAGGING) {
                if (mCurHeaderState == 1) {
                    setHeaderState(2);
                    // The target offset is set as soon as the header is armed, before the finger
                    // lifts.
                    setRefreshing(true);
                }
            }
        } else {
            if (mScrollState == OFFSET_STATE_DRAGGING) {
                // Dragging back under the threshold disarms the header and clears the target
                // offset set on entering READY.
                if (mCurHeaderState == 2) {
                    setHeaderState(1);
                    setRefreshing(false);
                } else if (mCurHeaderState == 4 && oldOffset <= 10) {
                    setHeaderState(1);
                }
            }
        }
    }

    @Override
    protected void onOffsetStateChanged(int state, int oldState) {
        super.onOffsetStateChanged(state, oldState);
        mScrollState = state;
        // Any non-dragging offset state counts as a release, so a READY header starts refreshing,
        // which notifies the listener.
        if (state != OFFSET_STATE_DRAGGING) {
            if (mCurHeaderState == 2) setHeaderState(3);
            else if (mCurHeaderState == 3) {
                // While refreshing and short of full height, reaching OFFSET_STATE_IDLE snaps to whichever end
                // is nearer: with a height of 180, an offset of 90 or more opens fully and less
                // closes.
                if (mOffset < headerHeight) {
                    // Snaps only at the end of a settle; a header at or past full height is left
                    // where it is.
                    if (state == OFFSET_STATE_IDLE) {
                        if (mOffset >= headerHeight / 2) {
                            smoothOffsetTo(headerHeight);
                        } else {
                            smoothOffsetTo(0);
                        }
                    }
                }
            }
        }
    }

    /**
     * 若要实现自定义HeaderView，则需重写此方法，并且包装为新的IHeaderView并返回
     *
     * @return 新的HeaderView
     */
    protected IHeaderView createCustomHeader() {
        // Returning null makes init fall back to DefaultHeaderView.
        return null;
    }

    /**
     * Sets the state and updates the header only, skipping setHeaderState's equality check and
     * listener call. Values outside 1 to 4 are stored but leave the header unchanged.
     */
    public void setInternalHeaderState(int state) {
        mCurHeaderState = state;
        switch (state) {
            case 1:
                logD("下拉刷新");
                header.onPrepared();
                break;
            case 2:
                logD("释放立即刷新");
                header.onReady();
                break;
            case 3:
                logD("正在刷新...");
                header.onRefreshing();
                break;
            case 4:
                logD("刷新完成");
                header.onCompleted();
                break;
            default:
                break;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Public Methods
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void setOnRefreshListener(OnMagicRefreshListener listener) {
        mOnMagicRefreshListener = listener;
    }

    public void startRefresh() {
        // Entering REFRESHING here fires the listener at once, before the header has opened.
        setHeaderState(3);
        setRefreshing(true);
        // The no-argument Handler posts to the calling thread's Looper, so this must be called
        // from a thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If stopRefresh ran within the 500 ms delay, the state is COMPLETE and the header
                // does not open.
                if (mCurHeaderState == 3) smoothOffsetTo(headerHeight);
            }
        }, 500);
    }

    public void stopRefresh() {
        // Only a running refresh can be completed; in any other state this call does nothing.
        if (mCurHeaderState != 3) return;
        setHeaderState(4);
        setRefreshing(false);
        // While the finger still drags, the close animation is skipped and the offset is left
        // under the user's control.
        if (mScrollState != OFFSET_STATE_DRAGGING) {
            smoothOffsetTo(0);
        }
    }

    /**
     * Fired each time the state enters REFRESHING, whether from a release past the threshold or
     * from startRefresh.
     */
    public interface OnMagicRefreshListener {
        void onRefresh();
    }
}
