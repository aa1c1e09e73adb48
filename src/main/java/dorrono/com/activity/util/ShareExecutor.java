package dorrono.com.activity.util;

import app.share.CollectItem;
import app.share.ShareManager;
import com.dorrono.libs.vmshare.share.ShareData;

import me.galterix.utils.async.Promise;

/**
 * Keeps the promise's locker on the module, so a resume starts its timeout, and runs the share;
 * the share callback settles the locker.
 */
final class ShareExecutor implements Promise.DirectFunction<CollectItem> {
    final ShareModule module;
    final CollectItem item;
    final ShareData shareData;

    ShareExecutor(ShareModule module, CollectItem item, ShareData shareData) {
        this.module = module;
        this.item = item;
        this.shareData = shareData;
    }

    @Override
    public void run(Promise.Locker<CollectItem> locker) {
        // Stored before the share starts, so a resume during the share finds it and can start the
        // timeout.
        module.resultLocker = locker;
        // The callback is given this locker itself, not the module field, which a later share may
        // replace.
        ShareManager.createShare().share(item, shareData, module.new ShareCallbackListener(locker));
    }
}
