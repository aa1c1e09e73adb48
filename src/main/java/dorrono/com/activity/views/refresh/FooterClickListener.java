/*
 * Forwards a click on the footer to the footer's load-more listener, but only while the footer is
 * in the click-to-load state and a listener has been set.
 */
package dorrono.com.activity.views.refresh;

import android.view.View;

class FooterClickListener implements View.OnClickListener {
    final FooterView footerView;

    FooterClickListener(FooterView footerView) {
        this.footerView = footerView;
    }

    @Override
    public void onClick(View view) {
        if (footerView.footerState == FooterView.FOOTER_STATE_CLICK_TO_LOAD && footerView.loadMoreListener != null) {
            footerView.loadMoreListener.onClickLoadMore();
        }
    }
}
