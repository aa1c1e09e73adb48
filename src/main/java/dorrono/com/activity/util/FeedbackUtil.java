/*
 * Gathers the current user's details and the device id into a JSON object and passes it to the
 * feedback library as extra info.
 */
package dorrono.com.activity.util;

import com.dorrono.libs.feedbacklib.FeedbackCore;

import org.json.JSONObject;

import dorrono.com.activity.controller.UserManager;
import dorrono.com.activity.entity.User;

public class FeedbackUtil {

    public static final String USER_ID = "userId";
    public static final String USER_NAME = "用户名";
    public static final String DEVICE_ID = "deviceId";
    public static final String USER_LOGIN_TYPE = "登陆渠道";
    public static void configFeedbackExtInfo(){
        User user = UserManager.getUser();
        JSONObject extInfo = new JSONObject();
        // JSONObject.put can throw JSONException; any failure is only printed, and FeedbackCore is
        // then not called on this run.
        try {
            // With no user, only the device id is sent.
            if(user!=null) {
                extInfo.put(USER_ID, user.getUid());
                extInfo.put(USER_NAME, user.getUsername());
                extInfo.put(USER_LOGIN_TYPE, user.getLoginType());
            }
            // Sends whatever value the static IMEI field holds at call time.
            extInfo.put(DEVICE_ID, Api23PermissionUtil.IMEI);
            FeedbackCore.configFeedbackExtInfo(extInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
