/*
 * Provides the fallback refresh header. It is a FrameLayout that inflates a layout holding one
 * title TextView, and each IHeaderView stage callback replaces that title's text. It reports
 * itself as the view to add and gives a fixed height.
 */
package me.galterix.sbeauty.ui.view.scroller.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.galterix.sbeauty.views.R;

class DefaultHeaderView extends FrameLayout implements IHeaderView {

    private final static String TAG = "DefaultHeaderView";
    private final static boolean Debug = true;

    private TextView mTitle;

    public DefaultHeaderView(Context context) {
        this(context, null);
    }

    public DefaultHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflating with this as root attaches the layout as a child, so the returned view is this
     * layout and the title lookup searches the freshly inflated tree.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.layout_header, this);
        mTitle = layout.findViewById(R.id.header_title);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getHeaderHeight() {
        // RefreshLayout uses this value as both the header's layout height and its negative top
        // margin, and Android layout params read it as pixels.
        return 180;
    }

    @Override
    public void onPrepared() {
        mTitle.setText("下拉刷新");
    }

    @Override
    public void onReady() {
        mTitle.setText("释放立即刷新");
    }

    @Override
    public void onRefreshing() {
        mTitle.setText("正在刷新...");
    }

    @Override
    public void onCompleted() {
        mTitle.setText("刷新完成");
    }
}
