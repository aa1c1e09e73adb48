/*
 * Applies the result of a follow or unfollow request to one Series and its button. When unfollow
 * is true the series is marked "0", countFollower(false) runs, the plain icon is set and a toast
 * is shown. Otherwise it is marked "1" with the finished icon. A failure only toasts the server
 * message and leaves the series and button unchanged.
 */
package dorrono.com.activity.helper;

import android.view.View;
import android.widget.ImageView;

import dorrono.com.activity.R;
import dorrono.com.activity.entity.Series;
import dorrono.com.activity.http.HttpResponseHandler;

class SeriesFollowHandler extends HttpResponseHandler {

    final Series series;
    final View followButton;
    final boolean unfollow;
    final SeriesListRefreshHelper refreshHelper;

    SeriesFollowHandler(SeriesListRefreshHelper refreshHelper1, boolean value
            , Series series1, View followButton1) {
        refreshHelper = refreshHelper1;
        unfollow = value;
        series = series1;
        followButton = followButton1;
    }

    @Override
    public void onFailure(int errorCode, String message, boolean isShowToast) {
        refreshHelper.showToast(message);
    }

    @Override
    public void onSuccess(Object result) {
        if (unfollow) {
            series.setIsfollow("0");
            series.countFollower(false);
            ((ImageView) followButton).setImageResource(R.drawable.attention);
            refreshHelper.showToast("取消追剧成功");
        } else {
            series.setIsfollow("1");
            series.countFollower(true);
            ((ImageView) followButton).setImageResource(R.drawable.attention_finish);
            refreshHelper.showToast("已成功追剧");
        }
    }

}
