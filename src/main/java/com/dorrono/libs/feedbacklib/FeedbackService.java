/*
 * Checks for unread feedback in the background. enqueueFeedbackWork queues the concrete subclass
 * through JobIntentService. onHandleWork then asks the feedback SDK for the unread count on the
 * worker thread and passes it to the subclass's callback. When the count is above zero and the
 * subclass allows it, one notification is posted. Subclasses supply the callback, title, ticker,
 * icon and tap intent.
 */
package com.dorrono.libs.feedbacklib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

/**
 * 查询未读反馈数：交给 getUnReadCallback()，有未读时发通知
 */
public abstract class FeedbackService extends JobIntentService {

    private static final String TAG = "FeedbackService";
    /**
     * JobIntentService needs the same job id for every enqueue of a class.
     */
    private static final int JOB_ID = 0x7eed;
    /**
     * A fixed id makes each new notification replace the last one.
     */
    private static final int NOTIFICATION_ID = 0x7eed;
    private static final String CHANNEL_ID = "feedback";

    public interface OnUnReadFeedbackCallback {
        void onUnReadFeedback(int number);
    }

    public static void enqueueFeedbackWork(Context context, Class<?> cls, Intent intent) {
        // cls names the subclass that is declared as a service in the manifest.
        enqueueWork(context, cls, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        int number = FeedbackAPI.getFeedbackUnreadCount();
        FeedbackLog.d(TAG, "unread feedback : " + number);
        // The callback runs on the worker thread, not the main thread, and a null callback is
        // skipped.
        OnUnReadFeedbackCallback callback = getUnReadCallback();
        if (callback != null) {
            callback.onUnReadFeedback(number);
        }
        if (number > 0 && isNotificationEnabled()) {
            showNotification();
        }
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8.0 on, and creating a channel that already exists again
        // only updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getContentTitle(),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getIconRes())
                .setContentTitle(getContentTitle())
                .setTicker(getTickerTip())
                .setContentIntent(getOpenIntent())
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }

    @NonNull
    protected abstract PendingIntent getOpenIntent();

    protected abstract OnUnReadFeedbackCallback getUnReadCallback();

    protected abstract boolean isNotificationEnabled();

    @NonNull
    protected abstract String getContentTitle();

    @NonNull
    protected abstract String getTickerTip();

    protected abstract int getIconRes();
}
