/*
 * Forwards a tap on the retry button, debounced by the base class, to
 * FaxianFragment.clickErrorToRefresh so the fragment can reload its list.
 */
package dorrono.com.activity.ui.faxian;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ErrorRetryClickListener extends DebouncingOnClickListener {

    final FaxianFragment_ViewBinding binding;
    final FaxianFragment fragment;

    ErrorRetryClickListener(FaxianFragment_ViewBinding binding, FaxianFragment target) {
        this.binding = binding;
        this.fragment = target;
    }

    @Override
    public void doClick(View p0) {
        fragment.clickErrorToRefresh();
    }
}
