/*
 * Forwards a click on a completed-download row to its view holder's openVideo; the adapter
 * reference is stored but onClick uses only the holder.
 */
package dorrono.com.activity.ui.download2.adapter;

import android.view.View;

class CompleteItemClickListener implements View.OnClickListener {
    final DownloadCompleteAdapter.CompleteViewHolder holder;
    final DownloadCompleteAdapter adapter;

    CompleteItemClickListener(DownloadCompleteAdapter.CompleteViewHolder holder, DownloadCompleteAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        holder.openVideo();
    }
}
