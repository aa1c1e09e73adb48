/*
 * Shows or hides the day-cover hint from a day-cover response. On success it writes the day into
 * the day text view. If the date saved under KEY_DAYCOVER_UNREAD differs from the response's date,
 * it shows the container, inflates the stub and fades the cover in, then fades it out later on the
 * manager's main-thread handler, and a tap opens DayCoverActivity. Otherwise it hides the
 * container. On failure it only logs the exception message.
 */
package dorrono.com.activity.ui.user.dayCover;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import me.galterix.utils.async.resolver.DirectResolver;

import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.http2.MagicApiResponse;
import dorrono.com.activity.util.Logger2;

class DayCoverDisplayer implements DirectResolver<MagicApiResponse<DayCoverBean>, Object> {

    final DayCoverManager owner;
    final TextView dayText;
    final View container;
    final ViewStub coverStub;
    final Activity activity;

    DayCoverDisplayer(DayCoverManager owner, TextView dayText, View container, ViewStub coverStub, Activity activity) {
        this.owner = owner;
        this.dayText = dayText;
        this.container = container;
        this.coverStub = coverStub;
        this.activity = activity;
    }

    @Override
    public Object resolve(MagicApiResponse<DayCoverBean> r) {
        String date = CachePreferences.getInstance().getString(DayCoverManager.KEY_DAYCOVER_UNREAD);
        DayCoverBean.Time time = r.data.getTime();
        // This key is compared with the stored value; it is built from the year, month and day, so
        // the hint appears again once the response carries a different date.
        String nowDate = time.getYear() + time.getMonth() + time.getDay();
        dayText.setText(time.getDay());
        if (!date.equals(nowDate)) {
            container.setVisibility(View.VISIBLE);
            // A ViewStub can be inflated only once, so this branch needs a stub that has not been
            // inflated yet.
            View daycoverView = coverStub.inflate();//也可以在这里添加查看日签的点击事件
            TextView dayCoverTitle = (TextView) daycoverView.findViewById(R.id.daycover_unread_title);
            dayCoverTitle.setText(r.data.getTitle());
            TextView dayCoverDate = (TextView) daycoverView.findViewById(R.id.daycover_unread_date);
            dayCoverDate.setText(time.getMonth() + "." + time.getDay());
            // The fade-out starts 5000 ms after this point and runs for 2000 ms; the listener gets
            // the inflated view for the end of the animation.
            owner.handler.postDelayed(() -> {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(daycoverView, "alpha", 1f, 0f);
                objectAnimator.setDuration(2000);
                objectAnimator.start();
                objectAnimator.addListener(new DayCoverAnimatorEndListener(this, daycoverView));
            }, 5000);
            daycoverView.setOnClickListener((clickView -> {
                Intent intent = new Intent(activity, DayCoverActivity.class);
                intent.putExtra("from", "点击日签提示");
                // Request code 1; the zero animations on the next line suppress the activity
                // transition.
                activity.startActivityForResult(intent,1);
                activity.overridePendingTransition(0,0);
            }));
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(daycoverView, "alpha", 0f, 1f);
            objectAnimator.setDuration(2000);
            objectAnimator.start();

        } else {
            container.setVisibility(View.GONE);
        }
        return null;
    }

    @Override
    public Object reject(Exception e) {
        Logger2.error(DayCoverManager.TAG, e.getMessage());
        return null;
    }
}
