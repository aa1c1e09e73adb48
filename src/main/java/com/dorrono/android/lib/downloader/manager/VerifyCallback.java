/*
 * Turns the result of an asynchronous file check into messages for the owning verifying state's
 * task: success sends EVENT_VERIFY_PASS, and any failure sends EVENT_VERIFY_FAIL carrying the
 * exception.
 */
package com.dorrono.android.lib.downloader.manager;

import com.dorrono.android.lib.downloader.AsyncCallback;
import com.dorrono.android.lib.downloader.exceptions.DownloadException;

class VerifyCallback implements AsyncCallback<Void> {
    final DownloadTask.VerifyingState owner;

    VerifyCallback(DownloadTask.VerifyingState owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Void aVoid) {
        owner.getTask().sendMessage(DownloadTask.EVENT_VERIFY_PASS);
    }

    @Override
    public void onFailure(Exception exception) {
        // A DownloadException and any other exception take the same path.
        if (exception instanceof DownloadException)
            owner.getTask().sendMessage(DownloadTask.EVENT_VERIFY_FAIL, exception);
        else
            owner.getTask().sendMessage(DownloadTask.EVENT_VERIFY_FAIL, exception);
    }
}
