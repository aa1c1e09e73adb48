package dorrono.com.activity.util;

import me.galterix.utils.async.Promise;

/**
 * Keeps the promise's locker on the util and starts the permission request; the util resolves
 * the locker once the permission is granted.
 */
final class PermissionPromiseTask implements Promise.DirectFunction<String> {
    final Api23PermissionUtil util;

    PermissionPromiseTask(Api23PermissionUtil util) {
        this.util = util;
    }

    @Override
    public void run(Promise.Locker<String> locker) {
        // The locker is set first, so anything the request settles finds it already in place.
        util.locker = locker;
        util.requestPermissionIfNeeded();
    }
}
