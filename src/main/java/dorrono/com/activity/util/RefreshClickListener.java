/*
 * Click listener on ButterKnife's debouncing base class, which drops rapid repeat clicks before
 * doClick runs; each click that gets through calls clickToRefresh on the helper passed in.
 */
package dorrono.com.activity.util;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RefreshClickListener extends DebouncingOnClickListener {
    final ExceptionHandleHelper_ViewBinding binding;
    final ExceptionHandleHelper helper;

    RefreshClickListener(ExceptionHandleHelper_ViewBinding binding, ExceptionHandleHelper helper) {
        this.binding = binding;
        this.helper = helper;
    }

    @Override
    public void doClick(View view) {
        helper.clickToRefresh();
    }
}
