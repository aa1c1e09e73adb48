/*
 * Handles the channel list response for ChannelGridHelper. On success it replaces the owner's
 * channels, refreshes the adapter and stores the list as JSON under the "channel" key that
 * bindData reads. On failure it reveals the error view only when showErrorOnFailure is set, so a
 * silent refresh over cached data shows nothing.
 */
package dorrono.com.activity.helper;

import android.view.View;

import com.alibaba.fastjson.JSON;

import java.util.List;

import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.http.HttpResponseHandler;

/**
 * 请求频道
 *   /cate/getList
 */
class ChannelRequestHandler extends HttpResponseHandler {

    final ChannelGridHelper owner;
    final boolean showErrorOnFailure;

    ChannelRequestHandler(ChannelGridHelper owner, boolean showErrorOnFailure) {
        this.owner = owner;
        this.showErrorOnFailure = showErrorOnFailure;
    }

    @Override
    public void onFailure(int errorStatus, String msg, boolean isNeedShowToast) {
        super.onFailure(errorStatus, msg, isNeedShowToast);

        if (showErrorOnFailure) {
            owner.netErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (showErrorOnFailure) {
        }
    }

    @Override
    public void onSuccess(Object result) {
        super.onSuccess(result);

        // Cleared first so a refresh replaces the cached entries instead of appending to them.
        owner.channels.clear();
        owner.channels.addAll((List) result);
        owner.channelAdapter.notifyDataSetChanged();

        CachePreferences.getInstance().putString(false, "channel", JSON.toJSONString(owner.channels));
    }
}
