/*
 * Callback pair for asynchronous results: onSuccess receives the value, and onFailure receives the
 * exception.
 */
package com.dorrono.android.lib.downloader;

public interface AsyncCallback<T> {

    void onSuccess(T data);

    void onFailure(Exception ex);
}
