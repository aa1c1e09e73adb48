/*
 * On click, hides a ChannelGridHelper's network error view and calls its loadChannels with true as
 * a retry.
 */
package dorrono.com.activity.helper;

import android.view.View;

class HideAndReloadClickListener implements View.OnClickListener {
    final ChannelGridHelper holder;

    HideAndReloadClickListener(ChannelGridHelper holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.netErrorView.setVisibility(View.GONE);
        holder.loadChannels(true);
    }
}
