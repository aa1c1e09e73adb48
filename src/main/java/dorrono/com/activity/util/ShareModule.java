/*
 * Wraps third-party sharing in promises and uses the host screen's lifecycle to notice when the
 * other app opens and returns. share starts a ShareExecutor and passes its result to
 * ShareResultHandler. onPause rejects the pending pauseDefer, which settles the timeout race from
 * startTimeoutPromise. onResume, if a resultLocker is pending, starts a new 6-second race handled
 * by ShareTimeoutHandler. The platform callbacks in ShareCallbackListener first reject any
 * pauseDefer, then resolve or reject the locker with the result.
 */
package dorrono.com.activity.util;

import androidx.fragment.app.FragmentManager;

import app.share.CollectItem;
import com.dorrono.libs.vmshare.share.IShare;
import com.dorrono.libs.vmshare.share.ShareCallback;
import com.dorrono.libs.vmshare.share.ShareData;

import java.util.concurrent.TimeoutException;

import me.galterix.sbeauty.container.BaseActivity;
import me.galterix.sbeauty.container.BaseFragment;
import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;
import me.galterix.utils.async.Promise;
import me.galterix.utils.async.resolver.PromiseDeferred;

/**
 * 封装了分享
 */
public class ShareModule extends LifeCycleModule implements IShare {

    private static final String TAG = ShareModule.class.getSimpleName();
    private static final long TIMEOUT = 6000;

    private class ShareFailedException extends Exception {
        ShareFailedException(String message) {
            super(message);
        }
    }

    class ShareCancelException extends Exception {
        ShareCancelException(String message) {
            super(message);
        }
    }

    private class ThirdPartyReturnException extends Exception {
        ThirdPartyReturnException(String message) {
            super(message);
        }
    }

    private class ThirdPartyLaunchedException extends Exception {
        ThirdPartyLaunchedException(String message) {
            super(message);
        }
    }

    PromiseDeferred<Void> pauseDefer;
    Promise.Locker<CollectItem> resultLocker;

    protected ShareModule(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Only BaseFragment or BaseActivity hosts are accepted, and the module comes from ModuleLoader
     * for that host; any other object throws IllegalArgumentException.
     */
    public static ShareModule getInstance(Object object) {
        if ((object instanceof BaseFragment) || (object instanceof BaseActivity)) {
            return ModuleLoader.get(object, ShareModule.class);
        }
        throw new IllegalArgumentException();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.info(TAG, "onPause");

        // 被第三方app中断分享操作，抛出异常
        if (pauseDefer != null) {
            // Rejecting the deferred settles the race in startTimeoutPromise before its timeout
            // fires.
            pauseDefer.reject(new ThirdPartyLaunchedException("第三方页面已启动"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger2.info(TAG, "onResume");

        if (resultLocker != null) {
            // Each resume replaces pauseDefer with a fresh race, so the next onPause or callback
            // settles this new race and not an earlier one.
            pauseDefer = startTimeoutPromise(resultLocker);
        }
    }

    /**
     * 创建计时器，如果超时了，抛出异常
     *
     * @param locker 放弃该 locker，如果超时了
     * @return PromiseDeferred
     */
    final PromiseDeferred<Void> startTimeoutPromise(final Promise.Locker<CollectItem> locker) {

        // 超时异常
        Promise<Void> raceTimeout = Promise.timeout(TIMEOUT, new TimeoutException("分享超时"));

        // 控制 PAUSE 的解锁逻辑
        final PromiseDeferred<Void> signalPauseDefer = PromiseDeferred.make();
        // Whichever settles first, the timeout after TIMEOUT ms or the deferred, decides the
        // race's outcome.
        Promise<Object> s1 = Promise.race(raceTimeout, signalPauseDefer.promise());

        // timeout ,进入超时事件logic
        // signalPauseDefer pause 中断第三方事件，正常的后续流程
        s1.then(new ShareTimeoutHandler(this, locker));

        // The returned deferred is stored as pauseDefer so that onPause and the share callbacks
        // can settle the race early.
        return signalPauseDefer;
    }

    /**
     * Passes each platform result to the locker it was created with, and settles any pending pause
     * race first.
     */
    class ShareCallbackListener implements ShareCallback {

        private Promise.Locker<CollectItem> locker;

        ShareCallbackListener(Promise.Locker<CollectItem> locker) {
            this.locker = locker;
        }

        @Override
        public void onSuccess(CollectItem collectItem) {
            if (pauseDefer != null) {
                // Rejecting with ThirdPartyReturnException tells the pending race that the other
                // app has already answered.
                pauseDefer.reject(new ThirdPartyReturnException("第三方返回成功"));
            }

            if (locker != null) {
                locker.resolve(collectItem);
            }
        }

        @Override
        public void onCancel(CollectItem collectItem) {

            if (pauseDefer != null) {
                pauseDefer.reject(new ThirdPartyReturnException("第三方返回取消"));
            }

            if (locker != null) {
                locker.reject(new ShareCancelException("分享取消"));
            }
        }

        @Override
        public void onFail(CollectItem collectItem) {

            if (pauseDefer != null) {
                pauseDefer.reject(new ThirdPartyReturnException("第三方返回失败"));
            }

            if (locker != null) {
                locker.reject(new ShareFailedException("分享失败"));
            }
        }
    }

    @Override
    public void share(final CollectItem item, final ShareData shareData, final ShareCallback shareCallback) {
        // Runs ShareExecutor for the chosen platform, then passes its outcome to
        // ShareResultHandler with the caller's callback.
        Promise.make(new ShareExecutor(this, item, shareData))
                .then(new ShareResultHandler(this, shareCallback, item));
    }

    @Override
    public void shareWechat(ShareData shareData, ShareCallback callback) {
        // Each platform method only fixes the CollectItem and delegates to share.
        share(CollectItem.WEIXIN, shareData, callback);
    }

    @Override
    public void shareWechatCircle(ShareData shareData, ShareCallback callback) {
        share(CollectItem.WEIXIN_CIRCLE, shareData, callback);
    }

    @Override
    public void shareQQ(ShareData shareData, ShareCallback callback) {
        share(CollectItem.QQ, shareData, callback);
    }

    @Override
    public void shareQZone(ShareData shareData, ShareCallback callback) {
        share(CollectItem.QZONE, shareData, callback);
    }

    @Override
    public void shareSina(ShareData shareData, ShareCallback callback) {
        share(CollectItem.SINA, shareData, callback);
    }
}
