/*
 * Extends FeedbackService with the notification text, icon and tap target for feedback replies.
 * Each request for the unread callback schedules the service to start again two minutes later, so
 * the service keeps polling for unread replies. startFeedback is the entry point both for the
 * first start and for each scheduled restart.
 */
package dorrono.com.activity.services;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.dorrono.libs.feedbacklib.FeedbackService;

import dorrono.com.activity.R;
import dorrono.com.activity.ui.main.MainActivity;
import dorrono.com.activity.util.FeedbackHelper;

public class VMFeedbackService extends FeedbackService {

    private static final Handler sHandler = new Handler();
    private static final int POLLING_INTERVAL = 120000;
    private static final int POLLING_INTERVAL_DEBUG = 10000;

    public static void startFeedback(Context context) {
        // The application context is used so the delayed restart posted on the static handler
        // holds no reference to an activity.
        FeedbackHelper.startFeedbackService(context.getApplicationContext(),
                VMFeedbackService.class, new Intent());
    }


    @NonNull
    @Override
    protected PendingIntent getOpenIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", "notification");
        // The request code is random in 0..99. Equal codes reuse one PendingIntent, and
        // FLAG_UPDATE_CURRENT then replaces its extras; different codes create separate
        // PendingIntents.
        return PendingIntent.getActivity(getApplicationContext(), (int) (Math.random() * 100), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected OnUnReadFeedbackCallback getUnReadCallback() {
        // 定时重新启动服务，轮询未读反馈
        sHandler.postDelayed(() -> startFeedback(getApplicationContext()), POLLING_INTERVAL);
        // Pending restarts are never removed, so each call here adds another restart 120000 ms
        // later.
        return FeedbackHelper.mOnUnReadFeedbackCallback;
    }

    @Override
    protected boolean isNotificationEnabled() {
        return true;
    }

    @NonNull
    @Override
    protected String getContentTitle() {
        return "你的App收到回复了";
    }

    @NonNull
    @Override
    protected String getTickerTip() {
        return "场库反馈回复";
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_launcher;
    }
}
