package dorrono.com.activity.util;

import app.share.CollectItem;
import com.dorrono.libs.vmshare.share.ShareCallback;

import me.galterix.utils.async.resolver.DirectResolver;

/**
 * Ends the module's pending share and reports its outcome: a cancel as cancelled, any other
 * failure (a failed share or the timeout) as failed.
 */
final class ShareResultHandler implements DirectResolver<CollectItem, Void> {
    final ShareModule module;
    final ShareCallback callback;
    final CollectItem item;

    ShareResultHandler(ShareModule module, ShareCallback callback, CollectItem item) {
        this.module = module;
        this.callback = callback;
        this.item = item;
    }

    @Override
    public Void resolve(CollectItem result) {
        // The pending share is cleared in both outcomes, so a later resume starts no timeout for a
        // finished share.
        module.resultLocker = null;
        module.pauseDefer = null;
        // With a null callback the share ends without reporting anything.
        if (callback != null) {
            callback.onSuccess(item);
        }
        return null;
    }

    @Override
    public Void reject(Exception e) {
        module.resultLocker = null;
        module.pauseDefer = null;
        if (callback != null) {
            // Only ShareCancelException counts as a cancel; a TimeoutException is reported as a
            // failure.
            if (e instanceof ShareModule.ShareCancelException) {
                callback.onCancel(item);
            } else {
                callback.onFail(item);
            }
        }
        return null;
    }
}
