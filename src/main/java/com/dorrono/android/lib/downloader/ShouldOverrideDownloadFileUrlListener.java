/*
 * Callback that receives a download URL and returns a URL; IDownloadManager accepts one through
 * its setter.
 */
package com.dorrono.android.lib.downloader;

import java.net.URL;

public interface ShouldOverrideDownloadFileUrlListener {
    URL onShouldOverrideDownloadFileUrl(URL originalUrl);
}
