/*
 * Each download call starts a new thread. That thread runs the request synchronously on the shared
 * OkHttp client, streams the body to disk and reports start, progress, success or failure to the
 * listener from that thread. stop may come from any thread: it sets a volatile flag and cancels
 * the current call. The copy loop and the success and IOException paths check the flag, so a
 * stopped task never reports success.
 */
package dorrono.com.activity.ui.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import dorrono.com.activity.entity.DownloadObject;
import dorrono.com.activity.util.NetworkUtil;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one video file over OkHttp on its own thread into localUrl + fileName. On resume it
 * asks for the bytes after the file's current length (Range) and appends them.
 */
public class VideoDownloader {

	public interface DownloadListener {
		void onDownloadStart(String deId, int contentLength);

		void onDownloadProcess(String deId, float percent, long downloadSize);

		/** errorType 2: no network, the task waits. */
		void onDownloadFail(String deId, String reason, int errorType);

		void onDownloadSuccess(String deId);

		void onStopDownload(String deId);
	}

	private static final OkHttpClient sClient = new OkHttpClient();

	private final Context mContext;
	private final DownloadListener mListener;
	private volatile boolean isStop = false;
	private volatile Call mCall;
	private String mId;

	public VideoDownloader(Context context, DownloadListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void download(final DownloadObject data, final boolean resume) {
		mId = data.getId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				doDownload(data, resume);
			}
		}, "VideoDownloader").start();
	}

	private void doDownload(DownloadObject data, boolean resume) {
		File file = new File(data.getLocalUrl() + data.getFileName());
		// Resume starts at the current file length. A 1000-byte partial file sends "Range:
		// bytes=1000-". Without resume, or without a file, start is 0 and no Range header is sent.
		long start = resume && file.exists() ? file.length() : 0;
		Request.Builder builder = new Request.Builder().url(data.getDownloadUrl());
		if (start > 0) {
			builder.header("Range", "bytes=" + start + "-");
		}
		mCall = sClient.newCall(builder.build());
		// This check after publishing mCall catches a stop that came before the call existed. A
		// stop after this point cancels mCall instead.
		if (isStop) {
			return;
		}
		try (Response response = mCall.execute()) {
			if (!response.isSuccessful()) {
				mListener.onDownloadFail(mId, "下载失败(" + response.code() + ")", 1);
				return;
			}
			if (response.code() != 206) {
				// The whole file came back: write it from the beginning.
				start = 0;
			}
			// total is the size of the whole file. For a 206 reply to bytes=1000- with 4000 body
			// bytes, total is 5000.
			long total = start + response.body().contentLength();
			mListener.onDownloadStart(mId, (int) total);
			try (RandomAccessFile out = new RandomAccessFile(file, "rw");
			     InputStream in = response.body().byteStream()) {
				// setLength cuts off stale bytes past start. A full 200 reply then rewrites the
				// old partial file from byte 0 and leaves none of its old tail.
				out.setLength(start);
				out.seek(start);
				byte[] buffer = new byte[8192];
				long done = start;
				int n;
				while (!isStop && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// percent is a fraction from 0 to 1; for example, 2500 of 5000 gives 0.5. When
					// total is 0, it reports 0 rather than dividing by zero.
					mListener.onDownloadProcess(mId, total > 0 ? (float) done / total : 0, done);
				}
			}
			if (!isStop) {
				mListener.onDownloadSuccess(mId);
			}
		} catch (IOException e) {
			if (!isStop) {
				// errorType is 2 when no network is found and 1 otherwise, the same as a non-2xx
				// reply.
				int type = NetworkUtil.getCurrentNetType(mContext) == NetworkUtil.NET_NONE ? 2 : 1;
				mListener.onDownloadFail(mId, "下载失败", type);
			}
		}
	}

	public void stop() {
		isStop = true;
		Call call = mCall;
		if (call != null) {
			call.cancel();
		}
		// Called on the caller's thread, not the download thread.
		mListener.onStopDownload(mId);
	}
}
