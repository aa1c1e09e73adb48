/*
 * Runs the account screens, LoginActivity and the LoginActivity2 family, against the test server's
 * Store. The family covers register, third-party bind, code check, password, phone, nickname and
 * avatar changes. The signed-in state lives in SessionManager and UserManager, and the tests check
 * both. signedIn sets up the server side and SessionManager directly. signedOut clears the session
 * before each test, and noThirdParty resets the third-party result after it. Codes the app
 * requests are read back from the store, and wrongThenRightCode always sends one that differs from
 * the real code first.
 */
package dorrono.com.activity.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.sharesdk.framework.ShareSDK;
import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.Taps;
import dorrono.com.activity.TestServer;
import dorrono.com.activity.controller.UserManager;
import dorrono.com.activity.entity.User;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.ui.login.LoginActivity;
import dorrono.com.activity.ui.main.MainActivity;
import dorrono.stubserver.Store;

/**
 * The account screens of both generations against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Server-side data for the class, set once by startServer; every access below synchronizes on
     * it.
     */
    private static Store store;

    @BeforeClass
    public static void startServer() {
        store = TestServer.start().store();
    }

    @Before
    public void signedOut() {
        // Both the session user and its token are cleared, so each test starts signed out.
        SessionManager.clearUser();
        SessionManager.setAuth(null);
    }

    @After
    public void noThirdParty() {
        // Resets the third-party result that the QQ test sets, so no later test gets it.
        ShareSDK.setTestResult(null, null);
    }

    /**
     * Unlike MainActivityTest's helper, this one does not assert: after at most 5 s it simply
     * returns, and callers check the result themselves. The method declares no checked exception,
     * so an interrupt is rethrown as IllegalStateException.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** A tap, then the main looper runs what it posted (butterknife takes clicks again after that). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String code(String phone) {
        synchronized (store) {
            // Codes are keyed by "+86" plus the phone number, for example "+8613800000003".
            return store.codes.get("+86" + phone);
        }
    }

    /** Signs in a new user on the server side and in the app's session, as a login would; gives its uid. */
    private static String signedIn(String phone) {
        synchronized (store) {
            // The server issues the token, and the user is copied through JSON into the app's User
            // class.
            String uid = store.newUser("Temp", phone, "+86", "").getString("uid");
            SessionManager.setAuth(store.issueToken(uid));
            SessionManager.setUser(JSON.parseObject(store.user(uid).toJSONString(), User.class));
            return uid;
        }
    }

    @Test
    public void emailLoginFromTheMenuStoresTheUserInBothStoresAndShowsItsName() {
        // The main screen far enough for its menu (its lists are not laid out).
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        TextView name = (TextView) main.findViewById(R.id.name);
        Taps.afterDebounce();
        name.performClick();
        // A tap on the menu's name starts LoginActivity for a result, with request code 99.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(99, login.requestCode);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        // The store's account for this e-mail and password has the username harbourfilms, which
        // the asserts below expect.
        type(activity, R.id.name, "harbour@example.com");
        type(activity, R.id.passWord, "secret1");
        Taps.afterDebounce(); // the menu's tap above opened this screen, and both drop a tap within 200 ms
        click(activity, R.id.login);

        // Finishing is the sign that the login went through; the result code and both stores are
        // checked after it.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("harbourfilms", UserManager.getUser().getUsername());
        assertEquals("harbourfilms", SessionManager.getUser().getUsername());
        assertNotNull(SessionManager.getAuth());
        // At least one broadcast must carry the login-success action.
        boolean broadcast = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            broadcast |= LoginActivity.BROADCAST_LOGIN_SUCCESS.equals(intent.getAction());
        }
        assertTrue(broadcast);

        // Hands the login's result back to the main screen, whose name view must then show the
        // username.
        shadowOf(main).receiveResult(login.intent, shadowOf(activity).getResultCode(), null);
        assertEquals("harbourfilms", name.getText().toString());
    }

    @Test
    public void phoneLoginTakesTheSentCodeAndRefusesAWrongOne() {
        LoginActivity2 activity = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        click(activity, R.id.banner_right_text);
        type(activity, R.id.login_phone_number, "13800000003");
        click(activity, R.id.login_send_code);
        // The send button is disabled once the code is sent, and only then does the store hold it.
        waitFor(() -> !activity.findViewById(R.id.login_send_code).isEnabled());
        String code = code("13800000003");

        // Sends "222222" if the real code is "111111" and "111111" otherwise, so the wrong code
        // never matches. A real code of "483920" gives "111111".
        type(activity, R.id.login_password, code.equals("111111") ? "222222" : "111111");
        click(activity, R.id.login_submit2);
        waitFor(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
        // The refused code must leave the session signed out.
        assertFalse(SessionManager.isLoggedIn());

        type(activity, R.id.login_password, code);
        click(activity, R.id.login_submit2);
        waitFor(activity::isFinishing);
        // The store's user for 13800000003 is named viewer, and both stores must hold it.
        assertEquals("viewer", SessionManager.getUser().getUsername());
        assertEquals("viewer", UserManager.getUser().getUsername());
    }

    @Test
    public void regionListGivesThePhoneScreensTheChosenRegion() {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        click(login, R.id.login_region_layout);
        Intent next = shadowOf(login).getNextStartedActivity();
        SelectRegionActivity regions = Robolectric.buildActivity(SelectRegionActivity.class, next).setup().get();
        RecyclerView list = regions.magicRefreshLayout.getLoadMoreRecylerView();
        // Needs more than one child so index 1 exists; that row's region is "+1".
        waitFor(() -> list.getChildCount() > 1);
        list.getChildAt(1).performClick();

        ShadowActivity chosen = shadowOf(regions);
        // Gives the login screen the region screen's result, as the system would on return.
        shadowOf(login).receiveResult(next, chosen.getResultCode(), chosen.getResultIntent());
        assertEquals("+1", ((TextView) login.findViewById(R.id.login_region_number)).getText().toString());
    }

    @Test
    public void registerCreatesAUser() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.login_phone_number, "13900000009");
        type(activity, R.id.login_nickname, "Newcomer");
        click(activity, R.id.login_send_code);
        waitFor(() -> !activity.findViewById(R.id.login_send_code).isEnabled());
        type(activity, R.id.login_password, code("13900000009"));
        click(activity, R.id.login_submit2);

        waitFor(activity::isFinishing);
        synchronized (store) {
            // The store's user for the new phone must carry the nickname typed in the form.
            assertEquals("Newcomer", store.userByLogin("13900000009").getString("nickname"));
        }
        assertEquals("Newcomer", SessionManager.getUser().getNickname());
    }

    @Test
    public void thirdPartyLoginReachesOauthAndBindsAPhone() {
        // The third-party SDK is given this token and user id as its result, so the QQ button gets
        // them without a network sign-in.
        Map<String, String> account = new HashMap<>();
        account.put("token", "qq-token");
        account.put("userID", "qq-openid-7");
        ShareSDK.setTestResult(account, null);

        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        click(login, R.id.login_qq);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        // An id with no linked account leads to the bind screen, with no one logged in yet.
        assertFalse(SessionManager.isLoggedIn());

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();
        type(bind, R.id.login_phone_number, "13800000002");
        click(bind, R.id.login_send_code);
        waitFor(() -> !bind.findViewById(R.id.login_send_code).isEnabled());
        wrongThenRightCode(bind, R.id.login_password, R.id.login_submit2, code("13800000002"));

        assertTrue(bind.isFinishing());
        assertEquals("northroad", SessionManager.getUser().getUsername());
        synchronized (store) {
            // After binding, thirdIds maps this key for the openid to uid "2", the user who owns
            // 13800000002.
            assertEquals("2", store.thirdIds.get("1:qq-openid-7"));
        }
    }

    @Test
    public void nicknameChangeReachesTheServer() {
        String uid = signedIn("13700000001");
        SettingNicknameActivity activity = Robolectric.buildActivity(SettingNicknameActivity.class).setup().get();
        type(activity, R.id.login_password, "Night Viewer");
        // The nickname is typed into the field with the login_password id.
        click(activity, R.id.login_setpassword_submit);

        waitFor(activity::isFinishing);
        synchronized (store) {
            assertEquals("Night Viewer", store.user(uid).getString("nickname"));
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** From the user info screen to the code screen of one of its rows, with the code sent. */
    private static VerificationCodeActivity codeScreen(int row) {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Taps.afterDebounce();
        click(info, row);
        Intent next = shadowOf(info).getNextStartedActivity();
        VerificationCodeActivity activity = Robolectric.buildActivity(VerificationCodeActivity.class, next).setup().get();
        click(activity, R.id.verfication_send_code);
        // Returns only once the code is sent, so code(phone) can read it from the store.
        waitFor(() -> !activity.findViewById(R.id.verfication_send_code).isEnabled());
        return activity;
    }

    /** A wrong code is refused and the right one then goes on to the next screen, which is given back. */
    private static Intent wrongThenRightCode(Activity activity, int field, int submit, String code) {
        type(activity, field, code.equals("111111") ? "222222" : "111111");
        click(activity, submit);
        waitFor(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
        type(activity, field, code);
        click(activity, submit);
        // Peeks, so the intent stays queued for the return below.
        waitFor(() -> activity.isFinishing() || shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void passwordChangeAfterAWrongCodeLetsTheNewPasswordLogIn() {
        signedIn("13700000003");
        VerificationCodeActivity verify = codeScreen(R.id.userinfo_modify_pwd_item);
        Intent next = wrongThenRightCode(verify, R.id.verificationcode_code, R.id.verificationcode_submit, code("13700000003"));
        assertEquals(SettingPasswordActivity.class.getName(), next.getComponent().getClassName());

        SettingPasswordActivity setting = Robolectric.buildActivity(SettingPasswordActivity.class, next).setup().get();
        type(setting, R.id.login_password, "newpass1");
        type(setting, R.id.login_repeat_password, "newpass1");
        click(setting, R.id.login_setpassword_submit);
        waitFor(setting::isFinishing);

        // Only the session user is cleared, and the new login must then succeed with the new
        // password.
        SessionManager.clearUser();
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        type(login, R.id.login_phone_number, "13700000003");
        type(login, R.id.login_password, "newpass1");
        click(login, R.id.login_submit2);
        waitFor(login::isFinishing);
        assertEquals("13700000003", SessionManager.getUser().getPhone());
    }

    @Test
    public void phoneChangeAfterAWrongCodeKeepsTheUserLoggedIn() {
        String uid = signedIn("13700000004");
        VerificationCodeActivity verify = codeScreen(R.id.userinfo_phone_item);
        // Here the right code goes first; the wrong code is tried on the phone-change screen.
        type(verify, R.id.verificationcode_code, code("13700000004"));
        click(verify, R.id.verificationcode_submit);
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(ModifyPhoneActivity.class.getName(), next.getComponent().getClassName());

        ModifyPhoneActivity modify = Robolectric.buildActivity(ModifyPhoneActivity.class, next).setup().get();
        type(modify, R.id.login_phone_number, "13700000005");
        click(modify, R.id.login_send_code);
        waitFor(() -> !modify.findViewById(R.id.login_send_code).isEnabled());
        wrongThenRightCode(modify, R.id.login_password, R.id.login_submit2, code("13700000005"));

        assertTrue(modify.isFinishing());
        assertEquals("13700000005", SessionManager.getUser().getPhone());
        // The uid is unchanged, so the phone change kept the same account.
        assertEquals(uid, UserManager.getUser().getUid());
        synchronized (store) {
            assertEquals("13700000005", store.user(uid).getString("phone"));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen shows the new picture (ImageDecoder) before it uploads it
    public void avatarChosenFromTheAlbumIsUploadedAndTheUserStaysLoggedIn() throws Exception {
        String uid = signedIn("13700000006");
        // Reading the chosen picture needs storage read permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Taps.afterDebounce();
        click(info, R.id.userinfo_avatar_layout);
        // Position 1 of the dialog's list is the album choice this test follows.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // The gallery gives a picture, and the crop app writes its output where it was asked to.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        // The gallery's result is a file URI of the local avatar picture.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(new java.io.File("stubs/server-files/avatar.png"))));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        android.net.Uri output = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.copy(new java.io.File("stubs/server-files/avatar.png").toPath(), new java.io.File(output.getPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // Waits for the upload-success toast, after which the session must still hold the same
        // user.
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(uid, SessionManager.getUser().getUid());
        // The uploaded avatar's URL holds the upload path with the uid appended.
        assertTrue(UserManager.getUser().getAvatar().contains("/files/upload/avatar" + uid));
    }

    @Test
    public void logoutClearsBothStores() {
        signedIn("13700000002");
        assertTrue(UserManager.isLogin());
        LoginActivity2 activity = Robolectric.buildActivity(LoginActivity2.class).setup().get();

        // Logging out through the application must clear the session user, UserManager's user and
        // the token.
        MyApplication.getInstance().logout(activity);
        assertNull(SessionManager.getUser());
        assertNull(UserManager.getUser());
        assertNull(SessionManager.getAuth());
    }
}
