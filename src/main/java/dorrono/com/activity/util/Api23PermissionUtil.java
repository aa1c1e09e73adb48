/*
 * Runs one Android runtime permission request for one activity and resolves a promise once the
 * permission is granted. The phone-state permission takes an extra step that reads a device
 * identifier and caches it. Dialog texts come from string resources named after the permission.
 * requestPermissionIfNeeded grants at once on API 22 and below or when the permission is already
 * held; otherwise it shows the rationale dialog or asks the system. The activity must forward
 * onRequestPermissionsResult here, and locker must be assigned before any grant path runs, because
 * those paths resolve it.
 */
package dorrono.com.activity.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.UUID;

import me.galterix.utils.async.Promise;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.cache.CachePreferences;

/**
 * Api23 运行时权限申请
 */
public class Api23PermissionUtil {

    static final String TAG = Api23PermissionUtil.class.getSimpleName();

    /**
     * Request code 10 marks this helper's request; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private int requestCode = 10;

    private String title;
    private String message;
    private String cancelText;
    private String confirmText;
    String permission;
    Activity activity;
    private MyApplication application;

    /**
     * Static, so the value is shared by all instances. hasImei and fetchImei refresh it from the
     * cache.
     */
    public static String IMEI;
    /**
     * Resolved at the end of every grant path. It is never assigned in this class, so it must be
     * set from outside first.
     */
    Promise.Locker<String> locker;

    public Api23PermissionUtil(Activity activity, String permission) {
        this.activity = activity;
        this.permission = permission;

        Logger2.logWithTag(TAG, "permission : " + permission);
        // Resource names are the permission string plus a suffix, so android.permission.CAMERA
        // looks up android.permission.CAMERA.title and so on.
        this.title = ResourceUtils.getStringRes(permission + ".title", this.activity);
        this.message = ResourceUtils.getStringRes(permission + ".message", this.activity);
        this.cancelText = ResourceUtils.getStringRes(permission + ".cancel", this.activity);
        this.confirmText = ResourceUtils.getStringRes(permission + ".confirm", this.activity);
    }

    /**
     * Phone-state grants go on to fetchImei, which resolves the locker itself; any other
     * permission resolves it right away.
     */
    final void onPermissionGranted() {
        if (Manifest.permission.READ_PHONE_STATE.equals(this.permission)) {
            fetchImei();
        } else {
            this.locker.resolve();
        }
    }

    private void showRationaleDialog() {
        // The dialog cannot be cancelled, so the user must choose one of the two buttons, whose
        // listeners receive this instance.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirmText, new PositiveClickListener(this))
                .setNegativeButton(cancelText, new NegativeClickListener(this))
                .show();
    }

    final void openAppSettings() {
        //打开应用详情页面
        try {
            // The package: URI selects this app's own details screen in system settings.
            Uri packageUri = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logWithTag(TAG, "开启失败一次...");
            try {
                //如果某些手机无法打开对应页面，就跳转到应用列表页
                Intent intent = new
                        Intent(Settings.ACTION_APPLICATION_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void fetchImei() {
        Logger2.logWithTag(TAG, "fetchIMEI");
        // The cached value wins. The device id is read only when the cache is empty, and a random
        // UUID takes its place when the read fails or returns empty, so a non-empty value is
        // always stored before the locker resolves.
        IMEI = CachePreferences.getInstance().getString("IMEI");
        Logger2.logWithTag(TAG, "IMEI : " + IMEI);
        if (TextUtils.isEmpty(IMEI)) {
            try {
                //请求这个权限才能获取到deviceId
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                IMEI = tm.getDeviceId();
                Logger2.logWithTag(TAG, "IMEI : " + IMEI);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (TextUtils.isEmpty(IMEI)) {
                Logger2.logWithTag(TAG, "IMEI : " + IMEI);
                IMEI = UUID.randomUUID().toString();
            }
            CachePreferences.getInstance().putString("IMEI", IMEI);
        }
        locker.resolve();
    }

    final void requestPermissionIfNeeded() {
        // On API 22 and below permissions are granted at install time, so the flow goes straight
        // to the grant path.
        if (Build.VERSION.SDK_INT <= 22) {
            onPermissionGranted();
        } else if (ContextCompat.checkSelfPermission(activity, this.permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, this.permission)) {
                // 之前被拒绝过，先显示说明对话框
                showRationaleDialog();
            } else {
                // 第一次申请
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{this.permission},
                        requestCode);
            }
        } else {
            onPermissionGranted();
        }
    }

    public static class PermissionException extends Exception {

        public PermissionException(String message) {
            super(message);
        }
    }

    public Promise<String> requestPermissionPromise() {
        application = (MyApplication) activity.getApplicationContext();
        // Both promise methods run their task on the application's work-thread looper and differ
        // only in the task class.
        return Promise.make(new PermissionPromiseTask(this), application.getWorkThread().getLooper());
    }

    public Promise<String> requestPermissionOnLooper() {
        application = (MyApplication) activity.getApplicationContext();
        return Promise.make(new PermissionLooperTask(this), application.getWorkThread().getLooper());
    }

    public boolean hasImei() {
        // Refreshes the static IMEI from the cache as a side effect.
        IMEI = CachePreferences.getInstance().getString("IMEI");
        return !TextUtils.isEmpty(IMEI);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //申请回调
        Logger2.logWithTag(TAG, "handlePermissionCallback ：" + requestCode);
        if (requestCode == this.requestCode) {
            // Only the first permission is checked, since requests are made one at a time. Empty
            // arrays, from an interrupted request, are handled like a denial.
            if (permissions.length == 0 || grantResults.length == 0) {
                showRationaleDialog();
                return;
            }
            String permission = permissions[0];
            int result = grantResults[0];
            Logger2.logWithTag(TAG, "result : " + result);
            // A result for a different permission under the same request code is ignored and
            // leaves the locker unresolved.
            if (this.permission.equals(permission)) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted();
                } else {
                    showRationaleDialog();
                }
            }
        }
    }
}
