/*
 * Checks a downloaded file against an expected MD5 in the background by streaming the file through
 * a digest, then reports to the callback. A case-insensitive hex match calls onSuccess with null,
 * and a mismatch fails with code 201. A missing or non-regular file, an unavailable algorithm or
 * any other exception fails with code 200. The callback runs inside doInBackground, so it is
 * called on the background thread, not the main thread.
 */
package com.dorrono.android.lib.downloader.manager;

import android.os.AsyncTask;

import com.dorrono.android.lib.downloader.AsyncCallback;
import com.dorrono.android.lib.downloader.exceptions.DownloadException;
import com.dorrono.android.lib.downloader.util.HexCodec;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Md5VerifyTask extends AsyncTask<Void, Void, Void> {

    final URI file;
    final String md5;
    final AsyncCallback callback;
    final DownloadManagerImpl manager;

    Md5VerifyTask(
            final DownloadManagerImpl manager, final URI file, final String md5,
            final AsyncCallback callback) {
        this.manager = manager;
        this.file = file;
        this.md5 = md5;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        try {
            // File(URI) throws IllegalArgumentException for a URI that is not an absolute file:
            // URI; the outer catch reports that as code 200.
            final File target = new File(file);
            if (target.exists() && target.isFile()) {
                MessageDigest digest;
                DigestInputStream digestStream = null;
                FileInputStream in = null;

                try {
                    digest = MessageDigest.getInstance("MD5");
                    in = new FileInputStream(target);
                    digestStream = new DigestInputStream(in, digest);
                    // Reads in 256 KiB chunks.
                    final byte[] buffer = new byte[256 * 1024];

                    // reading the stream feeds the digest
                    while (digestStream.read(buffer) > 0 && !isCancelled()) {
                    }

                    final String result = HexCodec.toHexString(digest.digest());
                    // The expected MD5 may be given in upper or lower case hex.
                    if (result.equalsIgnoreCase(md5)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(new DownloadException(201,
                                "MD5校验失败"));
                    }
                } catch (NoSuchAlgorithmException e) {
                    callback.onFailure(new DownloadException(200, e));
                } finally {
                    // Both streams are closed here on every path, and failures while closing are
                    // ignored.
                    if (digestStream != null) {
                        try {
                            digestStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else {
                callback.onFailure(new DownloadException(200, "验证时文件错误"));
            }
        } catch (Exception e) {
            callback.onFailure(new DownloadException(200, e));
        }
        return null;
    }
}
