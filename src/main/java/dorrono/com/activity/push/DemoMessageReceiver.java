/*
 * Receives Xiaomi push callbacks and keeps the latest message content, topic or alias,
 * registration id and command results in instance fields. The arrival and pass-through callbacks
 * only record these fields; the click callback also routes the message through handleMessage.
 * handleMessage either opens the content as a dorrono URI or reads it as JSON with category and
 * id, and either opens ActiveWebViewActivity or builds a dorrono URI for openUri. A register
 * command result also sets the push alias to CommonUtil.getDeviceId2() and copies that value to
 * the clipboard.
 */
package dorrono.com.activity.push;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.ui.ActiveWebViewActivity;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.Logger2;

/**
 * 小米推送消息接收器：<br/>
 * 记录消息内容、topic、alias 及命令结果，点击通知时按消息内容跳转。
 */
public class DemoMessageReceiver extends PushMessageReceiver {
    private static final String TAG = DemoMessageReceiver.class.getSimpleName();
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // Topic takes precedence: when a message has both a topic and an alias, only mTopic is
        // updated and mAlias keeps its previous value.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        // Fields are recorded first, and then the click is turned into navigation.
        handleMessage(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    private void handleMessage(Context context, MiPushMessage message) {
        String content = message.getContent();
        Logger2.info(TAG, "content : " + content);
        if (!TextUtils.isEmpty(content)) {
            if (content.contains("dorrono://")) {
                openUri(context, content);
            } else {
                try {

                    JSONObject jsonObject = new JSONObject(content);
                    String category = jsonObject.getString("category");
                    String id = jsonObject.getString("id");
                    if ("web".equals(category)) {
                        Intent intent = new Intent(context, ActiveWebViewActivity.class);
                        intent.putExtra("TITLE_KEY", "详情");
                        intent.putExtra("URL_KEY", id);
                        // The context here is the receiver's, not an activity, so Android requires
                        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("dorrono://").append(category).append("/").append(id);
                        openUri(context, sb.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null or short argument list yields null arguments instead of throwing; accept-time is
        // the only command that reads the second argument.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Only a zero result code updates the stored state; other codes leave the previous
            // values in place.
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
            }
            // The alias is set whether or not registration succeeded, so after every register
            // result the alias request and clipboard copy run.
            MiPushClient.setAlias(context, CommonUtil.getDeviceId2(), null);
            CommonUtil.copyToClipboard(CommonUtil.getDeviceId2());
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                // For accept-time, the first argument is stored as the start time and the second
                // as the end time.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
            }
        }
    }

    /**
     * The VIEW intent's action is then replaced with the custom
     * "android.intent.action.dorrono.VIEW", so only activities filtering for that action can
     * receive the URI. If none exists, ActivityNotFoundException is printed and nothing opens.
     */
    public void openUri(Context context, String uri) {
        try {
            Uri uri1 = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.dorrono.VIEW");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
