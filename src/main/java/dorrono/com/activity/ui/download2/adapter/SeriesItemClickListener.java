/*
 * Forwards a click on a series row to its view holder's openEpisode; the adapter reference is
 * stored but onClick uses only the holder.
 */
package dorrono.com.activity.ui.download2.adapter;

import android.view.View;

class SeriesItemClickListener implements View.OnClickListener {
    final DownloadSeriesAdapter.SeriesViewHolder holder;
    final DownloadSeriesAdapter adapter;

    SeriesItemClickListener(DownloadSeriesAdapter.SeriesViewHolder holder, DownloadSeriesAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        holder.openEpisode();
    }
}
