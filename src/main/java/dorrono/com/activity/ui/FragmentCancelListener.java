/*
 * When a dialog shown by a BaseFragment is cancelled, the fragment's host activity is passed to
 * HttpClientApi.cancel.
 */
package dorrono.com.activity.ui;

import android.content.DialogInterface;

import dorrono.com.activity.http.HttpClientApi;

class FragmentCancelListener implements DialogInterface.OnCancelListener {
    final BaseFragment fragment;

    FragmentCancelListener(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        HttpClientApi.cancel(fragment.getActivity());
    }
}
