/*
 * Connects the app to the feedback SDK. init configures the SDK with the app key and secret from
 * string resources, starts the app's feedback service and uploads user extras. updateUserExtInfo
 * sends the logged-in user's id and nickname plus the device id as extra JSON. Unread-message
 * counts arrive through the shared callback, which stores them in one reusable event object and
 * posts that object on the default EventBus.
 */
package dorrono.com.activity.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dorrono.libs.feedbacklib.FeedbackService;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import dorrono.com.activity.R;
import dorrono.com.activity.entity.User;
import dorrono.com.activity.services.VMFeedbackService;
import dorrono.com.activity.session.SessionManager;

public class FeedbackHelper {
    public static final  String  USER_LOGIN_TYPE = "登陆渠道";
    public static final  String  USER_NAME       = "用户名";
    public static final  String  USER_ID         = "userId";
    public static final  String  DEVICE_ID       = "DEVICE_ID";
    /**
     * One instance is reused for every post, so all subscribers receive the same object, and a
     * count read later may already hold a newer value.
     */
    public static       UnreadCount sUnReadFeedbackMessageEvent = new UnreadCount();
  
    public static FeedbackService.OnUnReadFeedbackCallback mOnUnReadFeedbackCallback = number -> {
        sUnReadFeedbackMessageEvent.setCount(number);
        EventBus.getDefault().post(sUnReadFeedbackMessageEvent);
    };
    
    public static void init(Application application) {
        FeedbackAPI.init(application, application.getResources().getString(R.string.baichuan_appKey),
            application.getResources().getString(R.string.baichuan_appSecret));
        VMFeedbackService.startFeedback(application.getApplicationContext());
        updateUserExtInfo();
    }
    
    public static void disableTranslucent() {
        FeedbackAPI.setTranslucent(false);
    }
    
    public static void openFeedbackActivity() {
        FeedbackAPI.openFeedbackActivity();
    }
    
    
    /**
     * Captures the session user at the moment of the call; when nobody is logged in, only
     * DEVICE_ID is sent. A JSON error is printed and swallowed, and setAppExtInfo is then skipped.
     */
    public static void updateUserExtInfo() {
        User             user   = SessionManager.getUser();
        JSONObject obj_val = new JSONObject();
        try {
            if (user != null) {
                obj_val.put(FeedbackHelper.USER_ID, user.getUser_id());
                obj_val.put(FeedbackHelper.USER_NAME, user.getNickname());
            }
            obj_val.put(FeedbackHelper.DEVICE_ID, SessionManager.DEVICE_ID);
            FeedbackAPI.setAppExtInfo(obj_val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void startFeedbackService(Context context, Class<?> cls, Intent intent) {
        FeedbackService.enqueueFeedbackWork(context, cls, intent);
    }
    
    public static class UnreadCount {
        int count;
        
        public int getCount() {
            return count;
        }
        
        public void setCount(int count) {
            this.count = count;
        }
    }
}
