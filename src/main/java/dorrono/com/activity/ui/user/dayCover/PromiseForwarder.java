/*
 * Resolves its locker with the wrapped promise, so the promise that snapshot returns takes its
 * outcome from the snapshot task's promise.
 */
package dorrono.com.activity.ui.user.dayCover;

import me.galterix.utils.async.Promise;

class PromiseForwarder implements Promise.PromiseFunction<String> {

    final DayCoverManager owner;
    final Promise promise;

    PromiseForwarder(DayCoverManager owner, Promise promise){
        this.owner = owner;
        this.promise = promise;
    }

    @Override
    public void run(Promise.Locker<Promise<? extends String>> locker) {
        locker.resolve(promise);
    }
}
