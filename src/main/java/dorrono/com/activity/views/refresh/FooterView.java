/*
 * A footer row that shows one of three load-more states: no more data, click to load, or loading.
 * setFooterState stores the state and calls updateFooter. updateFooter first shows or hides the
 * inner root through the optional EmptyDetector, then sets the spinner, the text and whether the
 * root is clickable. initView inflates the layout and wires a FooterClickListener, which reads the
 * package-private footerState and loadMoreListener fields to decide whether a click reaches the
 * listener.
 */
package dorrono.com.activity.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorrono.com.activity.R;

/**
 * 刷新页尾的View
 */

public class FooterView extends LinearLayout {
    public static final int FOOTER_STATE_NO_MORE_DATA = 10;
    public static final int FOOTER_STATE_CLICK_TO_LOAD = 11;
    public static final int FOOTER_STATE_LOADING = 12;

    /**
     * Starts as no-more-data, and is package-private so that FooterClickListener can read it.
     */
    int footerState = FOOTER_STATE_NO_MORE_DATA;

    private View loadMoreRoot;
    private ProgressBar progressBar;
    private TextView loadMoreText;
    OnClickLoadMoreListener loadMoreListener;
    /**
     * Null when the view is built through the XML constructors; in that case updateFooter always
     * shows the root.
     */
    private EmptyDetector emptyDetector;

    public FooterView(Context context, EmptyDetector emptyDetector) {
        super(context);
        this.emptyDetector = emptyDetector;
        initView(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void updateFooter() {
        if (emptyDetector != null) {
            if (emptyDetector.isEmpty()) {
                hide();
            } else {
                show();
            }
        } else {
            show();
        }
        // An unknown state value leaves the spinner, the text and the clickability as they were.
        switch (footerState) {
            case FOOTER_STATE_NO_MORE_DATA:
                progressBar.setVisibility(View.GONE);
                loadMoreText.setText("- End -");
                loadMoreRoot.setClickable(false);
                break;
            case FOOTER_STATE_CLICK_TO_LOAD:
                progressBar.setVisibility(View.GONE);
                loadMoreText.setText("点击加载更多");
                // This is the only state that makes the root clickable, which matches the state
                // check in FooterClickListener.
                loadMoreRoot.setClickable(true);
                break;
            case FOOTER_STATE_LOADING:
                progressBar.setVisibility(View.VISIBLE);
                loadMoreText.setText("正在加载...");
                loadMoreRoot.setClickable(false);
                break;
            default:
                break;
        }
    }

    public void setFooterState(int state) {
        footerState = state;
        updateFooter();
    }

    public void setOnClickLoadMoreListener(OnClickLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setTextDarkColor(int textDarkColor) {
        loadMoreText.setTextColor(textDarkColor);
    }

    public void initView(Context context) {
        View view = inflate(context, R.layout.footerview_layout, this);
        loadMoreRoot = view.findViewById(R.id.footerview_root_loadmore);
        progressBar = (ProgressBar) view.findViewById(R.id.footerview_pb);
        loadMoreText = (TextView) view.findViewById(R.id.footerview_more_tv);
        loadMoreRoot.setOnClickListener(new FooterClickListener(this));
        // The root stays unclickable until a click-to-load state is applied.
        loadMoreRoot.setClickable(false);

        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * show and hide change only the inflated root; the visibility of this LinearLayout itself is
     * never touched.
     */
    public void show() {
        loadMoreRoot.setVisibility(VISIBLE);
    }

    public void hide() {
        loadMoreRoot.setVisibility(GONE);
    }


    /**
     * 加载更多事件接口
     */
    public interface OnClickLoadMoreListener {
        void onClickLoadMore();
    }

    public interface EmptyDetector {
        boolean isEmpty();
    }
}
