/*
 * Adds pull-to-refresh and load-more to a ListView by way of a header TextView whose height grows
 * with the pull and a footer TextView. onTouchEvent tracks the finger on each move: pulling down
 * at the top grows the header and changes its text, and pulling up at the bottom adds to
 * mFooterPull. When the gesture ends, a header taller than mHeaderViewHeight starts a refresh and
 * a large enough upward pull starts a load. mPullRefreshing and mPullLoading block repeat calls
 * until stopRefresh and stopLoadMore clear them.
 */
package dorrono.com.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a load-more footer. Pulling the header past its
 * height and releasing calls onRefresh; tapping the footer, or pulling up at the end of the list,
 * calls onLoadMore. The owner ends either state with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

    /**
     * Divides finger movement to give header growth: a 90 px drag grows the header by 50 px, so
     * the pull feels resistant.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Threshold for the summed, scaled upward pull; it needs more than 50, which is roughly 90 px
     * of finger travel.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    /**
     * -1 means no gesture is being tracked; onTouchEvent then takes the first Y it sees as its
     * starting point.
     */
    private float mLastY = -1;
    private IXListViewListener mListViewListener;
    private OnTouchListener mTouchListener;

    private TextView mHeaderView;
    /**
     * Full height of the header in pixels (60 dp); a pull past it arms the refresh, and a running
     * refresh shows the header at exactly this height.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private TextView mFooterView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;
    /**
     * Scaled upward pull summed over one gesture, reset to 0 each time a gesture ends.
     */
    private int mFooterPull;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderViewHeight = (int) (60 * density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        // The header starts at height 0, so it stays hidden until it is pulled or a refresh
        // starts.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setMinHeight((int) (48 * density));
        // a focused footer hidden before the owner's notifyDataSetChanged would relayout the list early
        mFooterView.setFocusable(false);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer goes in once, last, before the adapter is set
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // The footer is added before super.setAdapter so the list wraps the adapter with it,
            // and mIsFooterReady keeps a second setAdapter from adding it twice.
            addFooterView(mFooterView, null, false);
            mFooterView.setVisibility(mEnablePullLoad ? View.VISIBLE : View.GONE);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Turning refresh off during a refresh leaves the header showing until stopRefresh
        // collapses it.
        if (!enable && !mPullRefreshing) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mFooterView.setVisibility(View.GONE);
        } else {
            mFooterView.setVisibility(View.VISIBLE);
            mFooterView.setText(mPullLoading ? "Loading..." : "Load more");
        }
    }

    /**
     * Shows the header in its refreshing state and calls onRefresh, as a pull past the header does.
     */
    public void startRefresh() {
        // Checking first means a refresh is already running or turned off, and then onRefresh is
        // not called again.
        if (!mEnablePullRefresh || mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        mHeaderView.setText("Refreshing...");
        setHeaderHeight(mHeaderViewHeight);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText("Load more");
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("Loading...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        // Clamps to 0 because an upward move can take the pulled height below zero.
        lp.height = Math.max(height, 0);
        mHeaderView.setLayoutParams(lp);
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    public void setTouchListener(OnTouchListener listener) {
        mTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An outside listener that returns true takes the whole event, so no pull tracking runs
        // for it.
        if (mTouchListener != null && mTouchListener.onTouch(this, ev)) {
            return true;
        }
        // Covers a gesture whose ACTION_DOWN never reached this view, so deltaY is not measured
        // from a stale Y.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Grows the header only while the list is at its top, and keeps following the
                // finger on the way back up while the header is still open.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Example: a 36 px downward move adds 20 px (36 / 1.8) to the header height.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    mHeaderView.setText(getHeaderHeight() > mHeaderViewHeight
                            ? "Release to refresh" : "Pull to refresh");
                    // Returning true keeps the list from scrolling while the header is being
                    // pulled.
                    return true;
                } else if (mEnablePullLoad && !mPullLoading
                        && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    // deltaY is negative for an upward pull, so subtracting it adds to
                    // mFooterPull.
                    mFooterPull -= (int) (deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Any action other than DOWN or MOVE, such as UP or CANCEL, ends the gesture.
                mLastY = -1;
                if (!mPullRefreshing && getHeaderHeight() > 0) {
                    if (mEnablePullRefresh && getHeaderHeight() > mHeaderViewHeight) {
                        setHeaderHeight(0);
                        // The header is cleared first, then startRefresh sets it to exactly
                        // mHeaderViewHeight, so it snaps from the pulled height to its resting
                        // height.
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (mFooterPull > PULL_LOAD_MORE_DELTA) {
                    startLoadMore();
                }
                mFooterPull = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
