package dorrono.com.activity.util;

import java.util.concurrent.TimeoutException;

import app.share.CollectItem;

import me.galterix.utils.async.Promise;
import me.galterix.utils.async.resolver.DirectResolver;

/**
 * Settles the race of the share timer: on timeout the pending share's locker is rejected with the
 * timeout; a pause or a callback (the other side of the race) leaves the share to its callback.
 */
final class ShareTimeoutHandler implements DirectResolver<Object, Void> {
    final ShareModule module;
    final Promise.Locker<CollectItem> locker;

    ShareTimeoutHandler(ShareModule module, Promise.Locker<CollectItem> locker) {
        this.module = module;
        this.locker = locker;
    }

    @Override
    public Void resolve(Object result) {
        // Nothing is done here; the share's own callback settles it.
        return null;
    }

    @Override
    public Void reject(Exception e) {
        // Only a timeout rejects the share. Any other error of the race is ignored.
        if (e instanceof TimeoutException) {
            Logger2.info("ShareModule", "share timeout");
            locker.reject(e);
        }
        return null;
    }
}
