// Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.PushMessageReceiver (the SDK can't be had): a
// receiver that hands a MiPushMessage / MiPushCommandMessage carried in the intent's
// EXTRA_MESSAGE to the matching callback (EXTRA_TYPE: TYPE_PASS_THROUGH, TYPE_CLICKED,
// TYPE_ARRIVED, TYPE_COMMAND, TYPE_REGISTER).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_MESSAGE = "mipush_message";
    public static final String EXTRA_TYPE = "mipush_type";
    public static final int TYPE_PASS_THROUGH = 1;
    public static final int TYPE_CLICKED = 2;
    public static final int TYPE_ARRIVED = 3;
    public static final int TYPE_COMMAND = 4;
    public static final int TYPE_REGISTER = 5;

    @Override
    public void onReceive(Context context, Intent intent) {
        // In Xiaomi's SDK its push service feeds this receiver; here only these two extras drive
        // it. With no message extra, no callback runs, and a missing type (0) falls to
        // onReceivePassThroughMessage or onCommandResult.
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        if (message instanceof MiPushMessage) {
            MiPushMessage m = (MiPushMessage) message;
            if (type == TYPE_CLICKED) {
                onNotificationMessageClicked(context, m);
            } else if (type == TYPE_ARRIVED) {
                onNotificationMessageArrived(context, m);
            } else {
                onReceivePassThroughMessage(context, m);
            }
        } else if (message instanceof MiPushCommandMessage) {
            MiPushCommandMessage m = (MiPushCommandMessage) message;
            if (type == TYPE_REGISTER) {
                onReceiveRegisterResult(context, m);
            } else {
                onCommandResult(context, m);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
