package com.dorrono.android.lib.downloader.manager;

import com.dorrono.android.lib.downloader.AsyncCallback;
import com.dorrono.android.lib.downloader.exceptions.DownloadException;

class VerifyCallback implements AsyncCallback<Void> {
    final DownloadTask.Verifier owner;

    VerifyCallback(DownloadTask.Verifier owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Void aVoid) {
        // 203 is the state set after the checksum matches.
        owner.getTask().setState(203);
    }

    @Override
    public void onFailure(Exception exception) {
        // Known download errors keep code 204; any other exception is reported with a text message
        // instead.
        if (exception instanceof DownloadException)
            owner.getTask().fail(204, exception);
        else
            owner.getTask().fail("校验未知错误", exception);
    }
}
