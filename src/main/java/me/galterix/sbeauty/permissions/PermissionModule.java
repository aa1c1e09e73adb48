/*
 * Turns an Android runtime permission request into a promise that settles when the system reports
 * the user's choice. requestPermission checks the current grant. On API levels above 22, an
 * ungranted permission goes through requestRuntimePermission, which may first let a listener show
 * a rationale before asking. Each pending request is kept in mDeferredMap under its permission
 * name. onRequestPermissionsResult recomputes the request code from each returned name to find and
 * resolve the matching deferred, and onDestroy rejects whatever is still pending.
 */
package me.galterix.sbeauty.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import me.galterix.sbeauty.container.BaseActivity;
import me.galterix.sbeauty.container.BaseFragment;
import me.galterix.sbeauty.container.UICompat;
import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;
import me.galterix.sbeauty.utils.Util;
import me.galterix.utils.async.Promise;
import me.galterix.utils.async.resolver.PromiseDeferred;
import me.galterix.utils.async.resolver.SimplePromiseResolver;

/**
 * 通过特定的与用户交互流程将权限检查、请求和返回抽象化
 */
@SuppressWarnings("unused")
public class PermissionModule extends LifeCycleModule implements UICompat.OnRequestPermissionsResultCallback {

    private static final String TAG = "PermissionModule";

    /**
     * 用于存在多个权限请求的Map存储,当前请求结果返回时通过
     * 当前请求权限名从map中获取对应的promise在resolve或reject
     */
    private Map<String, PromiseDeferred<Result>> mDeferredMap = new HashMap<>();

    /**
     * 创建指定权限名的Deferred添加到Map中且返回该Deferred
     *
     * @param permission 需创建Deferred的权限名
     * @return 指定权限名的Deferred
     */
    @NonNull
    private PromiseDeferred<Result> createDeferred(String permission) {
        final PromiseDeferred<Result> deferred = PromiseDeferred.make();
        mDeferredMap.put(permission, deferred);
        return deferred;
    }

    /**
     * 生成指定权限名对应的请求码
     *
     * @param permission 需要生成请求码的权限名
     * @return 请求码
     */
    private int generatePermissionRequestCode(String permission) {
        // Java's % keeps the sign of hashCode, so the remainder is in -127..127 and adding 128
        // gives 1..255; e.g. a hashCode of -300 gives -44 + 128 = 84, and 300 gives 44 + 128 =
        // 172.
        return permission.hashCode() % 128 + 128;
    }

    /**
     * 获取指定订阅者的PermissionModule
     *
     * @param object 订阅者
     * @return PermissionModule
     */
    public static PermissionModule get(Object object) {
        // Only activities and fragments of the container base types can host the module; any other
        // object, including null, throws IllegalArgumentException.
        if (object instanceof BaseActivity) {
            return ModuleLoader.get(object, PermissionModule.class);
        } else if (object instanceof BaseFragment) {
            return ModuleLoader.get(object, PermissionModule.class);
        }
        throw new IllegalArgumentException();
    }

    /**
     * 将指定权限名对应的Deferred移出Map并返回移出的Deferred
     *
     * @param permission 需要移除Deferred的权限名
     * @return 指定权限名的Deferred
     */
    @Nullable
    private PromiseDeferred<Result> removeDeferred(String permission) {
        return mDeferredMap.remove(permission);
    }

    /**
     * 请求指定的权限，需要显示原因时先用监听器给用户显示原因，
     * 原因确认后再请求权限
     *
     * @param permission             指定的权限名
     * @param onShouldShowRationaleListener 给用户显示原因的监听器
     * @return 处理结果
     */
    @TargetApi(Build.VERSION_CODES.M)
    private Promise<Result> requestRuntimePermission(
            final String permission, OnShouldShowRationaleListener onShouldShowRationaleListener) {
        final Activity activity = getActivity();
        // A missing, destroyed or finishing host cannot show the system dialog, so the promise is
        // rejected at once with InterruptedException.
        if (activity == null || isDestroyed() || activity.isFinishing()) {
            return Promise.reject(new InterruptedException());
        }
        // The rationale is only offered when a listener was given and the system reports that one
        // should be shown.
        if (onShouldShowRationaleListener != null &&
                ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            final PromiseDeferred<Void> rationaleDeferred = PromiseDeferred.make();
            onShouldShowRationaleListener.onShowRationale(rationaleDeferred, permission);
            // Once the listener resolves the locker, the request is repeated with a null listener,
            // so the rationale appears at most once per call and the system dialog follows.
            return rationaleDeferred.promise().then(new SimplePromiseResolver<Void, Result>() {
                @Override
                public Promise<Result> resolve(Void result) {
                    return requestRuntimePermission(permission, null);
                }
            });
        } else {
            // The request code is derived from the permission name, so the result callback can
            // match it back without storing the code.
            requestPermissions(new String[]{permission}, generatePermissionRequestCode(permission));
            return createDeferred(permission).promise();
        }
    }

    protected PermissionModule(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public boolean hasPermission(String permission) {
        return Util.hasPermission(getApplicationContext(), permission);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending callers are rejected with InterruptedException when the host is destroyed;
        // entries already answered were removed in onRequestPermissionsResult.
        for (PromiseDeferred<Result> deferred : mDeferredMap.values()) {
            deferred.reject(new InterruptedException());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        final FragmentActivity activity = getActivity();
        // Without an activity, Result cannot compute neverAskAgain, so the callback does nothing
        // and the matching deferreds stay in the map.
        if (activity == null) return;

        if (permissions.length == 0) return;
        for (int index = 0; index < permissions.length; index++) {
            final String permission = permissions[index];
            // Results whose code was generated from another name are skipped; removing the
            // deferred before resolving it means each one is settled once.
            if (requestCode == generatePermissionRequestCode(permission)) {
                final int grantResult = grantResults[index];
                final PromiseDeferred<Result> deferred = removeDeferred(permission);
                if (deferred != null) {
                    deferred.resolve(new Result(
                            permission,
                            grantResult == PackageManager.PERMISSION_GRANTED,
                            activity));
                }
            }
        }
    }

    public Promise<Result> requestPermission(String permission) {
        return requestPermission(
                permission,
                null);
    }

    public Promise<Result> requestPermission(String permission,
                                             OnShouldShowRationaleListener onShouldShowRationaleListener) {
        final boolean hasPermission = hasPermission(permission);
        // SDK levels above LOLLIPOP_MR1 (22) use runtime permissions; below that the install-time
        // grant reported by hasPermission is final, and a granted permission also falls through to
        // an immediate result.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.d(TAG, (hasPermission ? "I have been granted " : "I haven't been granted ") + permission);
            if (!hasPermission) {
                return requestRuntimePermission(permission, onShouldShowRationaleListener);
            }
        }
        final Activity activity = getActivity();
        if (activity == null || isDestroyed() || activity.isFinishing()) {
            return Promise.reject(new InterruptedException());
        }
        // Resolved straight away with the current grant; no dialog is shown on this path.
        return Promise.resolve(new Result(permission, hasPermission, activity));
    }

    /**
     * 在{@link #requestRuntimePermission}需要显示原因时，
     * 用于给用户显示对权限的解释并通过Locker继续请求
     */
    public interface OnShouldShowRationaleListener {
        /**
         * The listener must resolve the locker for the system permission request to go ahead.
         */
        void onShowRationale(Promise.Locker<Void> locker, String permission);
    }

    public static class Result {
        public final String permission;
        public final boolean granted;
        public final boolean neverAskAgain;

        private Result(String permission, boolean granted, Activity activity) {
            this.permission = permission;
            this.granted = granted;
            // Computed once at construction from the activity's current rationale state; toString
            // mentions it only when the permission is denied.
            this.neverAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }

        @Override
        @NonNull
        public String toString() {
            return permission + " is " +
                    (granted ? "GRANTED" :
                            "DENIED" +
                                    ", 'Never Asked' is" + (neverAskAgain ? "" : "n't") + " Chosen");
        }
    }
}
