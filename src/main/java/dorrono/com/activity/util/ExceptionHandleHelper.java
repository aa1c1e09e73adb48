package dorrono.com.activity.util;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Shows a page's net error view when loading fails; a tap on it hides the view and asks the page
 * to load again.
 */
public class ExceptionHandleHelper {

    View netErrorView;

    private final OnRefreshListener listener;

    public ExceptionHandleHelper(View source, OnRefreshListener listener) {
        this.listener = listener;
        // This binds netErrorView and its click; source must contain a view with id netError, or
        // binding throws.
        ButterKnife.bind(this, source);
    }

    void clickToRefresh() {
        netErrorView.setVisibility(View.GONE);
        listener.onRefresh();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
