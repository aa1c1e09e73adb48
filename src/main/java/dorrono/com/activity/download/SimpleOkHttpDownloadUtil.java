/*
 * Starts file downloads with one shared OkHttp client. download builds a GET request for the URL
 * and enqueues it, so the call returns at once. DownloadCallback, given the listener and the
 * target folder and name, reports back through OnDownloadListener. The TLS socket factory and the
 * hostname verifier defined here both rely on the platform defaults.
 */
package dorrono.com.activity.download;

import java.io.File;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SimpleOkHttpDownloadUtil {

  private static SimpleOkHttpDownloadUtil downloadUtil;
  private final OkHttpClient client;

  public static SimpleOkHttpDownloadUtil getInstance() {
    if (downloadUtil == null) {
      downloadUtil = new SimpleOkHttpDownloadUtil();
    }
    return downloadUtil;
  }

  private SimpleOkHttpDownloadUtil() {
    client = new OkHttpClient();
  }

  public void download(String url, String savePath, String saveName, OnDownloadListener listener) {
    final Request request = new Request.Builder().url(url).build();
    client.newCall(request).enqueue(new DownloadCallback(this, listener, savePath, saveName));
  }

  private static SSLSocketFactory createSocketFactory() {
    SSLSocketFactory socketFactory = null;
    try {
      // Null key and trust managers make the context use the platform's default ones; any failure
      // leaves the result null.
      SSLContext sslContext = SSLContext.getInstance("TLS");
      // 使用系统默认的证书校验
      sslContext.init(null, null, new SecureRandom());
      socketFactory = sslContext.getSocketFactory();
    } catch (Exception e) {
      // ignore...
    }
    return socketFactory;
  }

  private static class SystemHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession sslsession) {
      return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslsession);
    }
  }

  /**
   * Receives what DownloadCallback reports: an int progress, the saved file, or the exception.
   */
  public interface OnDownloadListener {
    void onDownloadSuccess(File file);

    void onDownloading(int progress);

    void onDownloadFailed(Exception e);
  }
}
