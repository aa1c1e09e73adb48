package dorrono.com.activity.util;

import me.galterix.utils.async.Promise;

/**
 * Like PermissionPromiseTask, but the request itself runs on the activity's main thread.
 */
final class PermissionLooperTask implements Promise.DirectFunction<String> {
    final Api23PermissionUtil util;

    PermissionLooperTask(Api23PermissionUtil util) {
        this.util = util;
    }

    @Override
    public void run(Promise.Locker<String> locker) {
        // The locker is stored before the request is posted, so the code that settles it finds it
        // in place.
        util.locker = locker;
        util.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                util.requestPermissionIfNeeded();
            }
        });
    }
}
