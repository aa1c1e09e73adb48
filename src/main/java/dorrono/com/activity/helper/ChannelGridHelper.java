/*
 * Builds the channel grid for a home pager page, fills it from a cached JSON list, refreshes it
 * from the server, and routes each tap to a screen chosen by the channel's type and tab. The
 * constructor inflates the layout and calls bindData. bindData wires the adapter and the retry
 * view, reads the "channel" cache and starts loadChannels. ChannelRequestHandler then writes the
 * server result into the same channels list, notifies the adapter and rewrites the cache. The
 * channels list, adapter and error view are package-visible so that handler can reach them.
 */
package dorrono.com.activity.helper;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.Channel;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.ui.adapter.ChannelAdapter;
import dorrono.com.activity.util.ActivityRouter;
import dorrono.com.activity.util.DorronoStatistics;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.StatisticsTracker;

public class ChannelGridHelper implements View.OnClickListener
        , AdapterView.OnItemClickListener {

    public static final String PARAMETER_KEY_CATEID = "cateid";
    public static final String PARAMETER_KEY_TAB = "tab";
    public static final String PARAMETER_KEY_TAGID = "tagid";

    private final static String TAG = "j";
    /**
     * Tab values checked in onItemClick only when cate_type is "1".
     */
    private final static String TAB_BACKSTAGE = "Backstage";
    private final static String TAB_SERIES = "Series";

    ChannelAdapter channelAdapter;
    /**
     * Mutated in place by bindData and ChannelRequestHandler, each followed by
     * notifyDataSetChanged on the adapter built from this list.
     */
    ArrayList channels = new ArrayList();
    View netErrorView;

    private View contentView;
    private Activity activity;

    public ChannelGridHelper(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Inflated without a parent, so the view is detached and callers attach it through
        // getView.
        contentView = inflater.inflate(R.layout.item_viewpager_home_channel, null, false);
        this.activity = activity;

        // Must run after activity is set, since bindData passes it to the adapter and to the
        // request.
        bindData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger2.log(TAG, "onItemClick...");

        MyApplication.getInstance().trackEvent(activity, "Channel_clickChannel");

        // The grid position is used directly as an index into channels, so the adapter has to show
        // the list in its own order.
        Channel channel = (Channel) channels.get(position);

        DorronoStatistics.statistics(4, 1, channel.getCateid() + "");
        StatisticsTracker.trackChannelVisit(channel.getCatename());

        // Dispatch by type: "1" goes by tab (Backstage, Series, or any other tab), "2" opens the
        // channel's link as a web page, and anything else, null included, opens a category by
        // cateid. For example, type "1" with tab "Series" calls openSeriesList with the catename.
        if ("1".equals(channel.getCate_type())) {
            String tab = channel.getTab();
            if (TAB_BACKSTAGE.equals(tab)) { //幕后
                ActivityRouter.openBackStageList(activity);
            } else if (TAB_SERIES.equals(tab)) { //系列
                ActivityRouter.openSeriesList(activity, channel.getCatename());
            } else {
                ActivityRouter.openChannelByTab(activity, channel.getCatename(), tab);
            }
        } else if ("2".equals(channel.getCate_type())) { //活动
            ActivityRouter.openActiveWebPage(activity, channel.getLink());
        } else { //otherwise
            ActivityRouter.openCategoryChannel(activity, channel.getCatename(), channel.getCateid() + "");
        }
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        Logger2.log(TAG, "bindData");

        GridView channelGrid = (GridView) contentView.findViewById(R.id.channel);
        // A transparent colour (0) as selector hides the grid's default press highlight.
        channelGrid.setSelector(new ColorDrawable(0));
        channelAdapter = new ChannelAdapter(activity, channels);
        channelGrid.setAdapter(channelAdapter);
        channelGrid.setOnItemClickListener(this);


        netErrorView = contentView.findViewById(R.id.netError);
        netErrorView.findViewById(R.id.goTry).setOnClickListener(new HideAndReloadClickListener(this));

        // With a cache hit the cached list shows at once and the refresh runs with errors hidden,
        // because content is already visible. With no cache the error view is shown if loading
        // fails.
        String channelCache = CachePreferences.getInstance().getString(false, "channel", null);
        if (channelCache != null) {
            channels.addAll(JSON.parseArray(channelCache, Channel.class));
            channelAdapter.notifyDataSetChanged();
            loadChannels(false);
        } else {
            loadChannels(true);
        }
    }

    public View getView() {
        return contentView;
    }

    /**
     * 加载频道
     */
    protected void loadChannels(final boolean showErrorOnFailure) {
        RequestParams params = new RequestParams();

        HttpClientApi.post(activity, "cate/getList", params, Channel.class, true,
                new ChannelRequestHandler(this, showErrorOnFailure));
    }
}
