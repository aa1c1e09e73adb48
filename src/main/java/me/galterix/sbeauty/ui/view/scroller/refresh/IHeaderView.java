package me.galterix.sbeauty.ui.view.scroller.refresh;

import android.view.View;

/**
 * The header a {@link RefreshLayout} shows above its content, told of each refresh state.
 */
public interface IHeaderView {
    View getView();

    /**
     * In pixels, like the view it belongs to.
     */
    int getHeaderHeight();

    void onPrepared();

    void onReady();

    void onRefreshing();

    void onCompleted();
}
