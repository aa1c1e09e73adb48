/*
 * Streams an OkHttp response body into a file in the given directory. It reports a percent to the
 * listener after each 2048-byte read, then reports success or failure. The directory is created
 * when missing, and both streams are closed in the finally block on every path.
 */
package dorrono.com.activity.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DownloadCallback implements Callback {
    final SimpleOkHttpDownloadUtil util;
    final SimpleOkHttpDownloadUtil.OnDownloadListener listener;

    final String dirPath;

    final String fileName;

    DownloadCallback(SimpleOkHttpDownloadUtil util, SimpleOkHttpDownloadUtil.OnDownloadListener listener, String dirPath, String fileName) {
        this.util = util;
        this.listener = listener;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onDownloadFailed(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        InputStream is = null;

        //缓冲区
        byte[] buf = new byte[2048];

        int len = 0;

        FileOutputStream fos = null;

        // 储存下载文件的目录
        File dir = new File(dirPath);

        // If mkdirs fails, the later FileOutputStream throws and the catch block reports the
        // failure.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, fileName);
        try {
            is = response.body().byteStream();
            // A non-2xx status becomes an IOException, so the catch block reports it and no file
            // is opened.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response.code());
            }
            long total = response.body().contentLength();
            fos = new FileOutputStream(file);
            long sum = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Percent is sum / total * 100, truncated to int: 1024 of 4096 bytes gives 25.
                int progress = (int) (sum * 1.0f / total * 100);
                // 下载中
                listener.onDownloading(progress);
            }
            fos.flush();
            // 下载完成
            listener.onDownloadSuccess(file);
        } catch (Exception e) {
            // Every exception reaches onDownloadFailed, including one thrown by the listener's own
            // onDownloading or onDownloadSuccess.
            listener.onDownloadFailed(e);
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }
}
