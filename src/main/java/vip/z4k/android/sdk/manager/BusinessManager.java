/*
 * Turns a media url into a local p2p url through P2pManager.resolveP2pUrl, optionally after
 * following HTTP redirects to the final address. resolveRedirect handles a single hop.
 * RedirectTask runs the hop loop as an AsyncTask whose result callers wait for. RedirectThread
 * runs the same loop on a plain thread and reports the download url to an OnUrlRedirectedListener.
 * The only state is the lazily created singleton reference.
 */
package vip.z4k.android.sdk.manager;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class BusinessManager {
	public static final String CHARACTERISTIC_FILE_ID = "fuid";
	private static BusinessManager instance;
	private static final String PROTOCOL_HLS = "hls";
	private static final String PROTOCOL_VOD = "vod";
	private static final String PROTOCOL_DOWNLOAD = "download";
	public static interface OnUrlRedirectedListener {
		void onUrlRedirected(String url);
	}
	/**
	 * getP2pUrlAsync fills originUrl with its cid argument, which run later passes as
	 * getDownloadUrl's first parameter.
	 */
	class RedirectThread extends Thread {
		private OnUrlRedirectedListener listener;
		private String currentUrl, originUrl;
		public RedirectThread(String url, String currentPlayUrl, OnUrlRedirectedListener l) {
			originUrl = url;
			currentUrl = currentPlayUrl;
			listener = l;
		}

		@Override
		public void run() {
			
			// An empty url ends the thread without calling the listener.
			if (TextUtils.isEmpty(currentUrl)) {
				Log.e("p2p", "url cannot be empty");
				return;
			}
			// Hops are followed until a response has no Location header, the request fails or a
			// url comes back again.
			String url = currentUrl;
			// Example of the seen set: when a redirects to b and b back to a, b is added and
			// becomes url, then a is already present, so the walk stops at b.
			Set<String> seen = new HashSet<String>();
			seen.add(url);
			while(true) {
				String redirectUrl = resolveRedirect(url);
				if (TextUtils.isEmpty(redirectUrl) || !seen.add(redirectUrl)) {break;}
				url = redirectUrl;
			}
			if (listener != null) {
				listener.onUrlRedirected(getDownloadUrl(originUrl, url));
			}
		}
	}
	/**
	 * Runs the same walk as RedirectThread and returns the last url reached as the task result; a
	 * null first parameter returns null.
	 */
	class RedirectTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			String url;
			if (params[0] == null) {
				Log.e("p2p", "url is must");
				return null;
			}
			url = params[0].toString();
			Set<String> seen = new HashSet<String>();
			seen.add(url);

			while(true) {
				String redirectUrl = resolveRedirect(url);
				if (TextUtils.isEmpty(redirectUrl) || !seen.add(redirectUrl)) {
					return url;
				}
				url = redirectUrl;
			}
		}
		
	}
	/**
	 * clearUploadRlim and setUploadRlim are static in P2pManager, so calling them through
	 * getInstance() works even before any P2pManager exists.
	 */
	public int clearUploadRlim() {
		return P2pManager.getInstance().clearUploadRlim();
	}
	
	public static BusinessManager getInstance() {
		if (instance == null) {
			instance = new BusinessManager();
		}
		return instance;
	}
	
	/**
	 * get() blocks the calling thread until the walk ends; interruption, a task error or a null
	 * result leave the input url as the return value.
	 */
	public String resolveFinalUrl(String url) {
		RedirectTask task = new RedirectTask();
        try {
        	Object oo = task.execute(url).get();
            if (oo != null) {url = oo.toString();}
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
		
        return url;
	}
	
	public String getP2pUrl(String cid, String url) {
		return P2pManager.resolveP2pUrl(url, null, null, cid, null, null, null);
	}
	
	public String getP2pUrlWithFileId(String cid, String url, String fileId) {
		return P2pManager.resolveP2pUrl(url, null, null, cid, fileId, null, null);
	}
	
	public String getP2pUrlWithFileIdAndOption(String cid, String url, String fileId, String option) {
		return P2pManager.resolveP2pUrl(url, null, null, cid, fileId, null, option);
	}
	
	/**
	 * With allowRedirect the redirect walk runs synchronously as in resolveFinalUrl. The result
	 * then goes through the download-type resolve, so on any p2p failure the possibly redirected
	 * url itself comes back.
	 */
	public String getP2pUrlOptionalRedirect(String cid, String url, String fileId, boolean allowRedirect) {
		String characteristic = null;
		if (!TextUtils.isEmpty(fileId)) {
			characteristic = CHARACTERISTIC_FILE_ID;
		}
		
		if (allowRedirect) {
			RedirectTask task = new RedirectTask();
	        try {
	        	Log.d("p2p", "new task to redirect url " + url);
	        	Object oo = task.execute(url).get();
	            if (oo != null) {
	            	Log.d("p2p", "got redirected url " + oo.toString());
	            	url = oo.toString();
	            }
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        } catch (ExecutionException e) {
	            e.printStackTrace();
	        }
		}
		
		
		return P2pManager.resolveP2pUrl(url, characteristic, fileId, cid, PROTOCOL_DOWNLOAD, null, null);
	}
	
	/**
	 * Without a listener the download url is computed and returned at once. With one, the raw url
	 * is returned immediately and the resolved download url reaches the listener later from a new
	 * thread.
	 */
	public String getP2pUrlAsync(String cid, String url, OnUrlRedirectedListener l) {
		String dlUrl = url;
		if (l == null) {
			dlUrl = getDownloadUrl(cid, url);
		}
		else {
			Thread task = new RedirectThread(cid, url, l);
			task.start();
		}
		return dlUrl;
	}
	
	public String getP2pUrlWithRedirect(String cid, String url, boolean allowRedirect) {
		return getP2pUrlOptionalRedirect(cid, url, null, allowRedirect);
	}
	
	public void setUploadRlim(int rlim) {
		P2pManager.getInstance().setUploadRlim(rlim);
	}
	
	public String getDownloadUrl(String cid, String url) {
		return P2pManager.resolveP2pUrl(url, null, null, cid, PROTOCOL_DOWNLOAD, null, null);
	}
	
	public String getDownloadUrlWithFileId(String cid, String url, String fi) {
		return this.getP2pUrlOptionalRedirect(cid, url, fi, true);
	}
	
	/**
	 * Sends one request with automatic redirects off so that a 3xx Location header can be read;
	 * getHeaderField performs the connection. Returns null or empty when there is no Location, the
	 * url is malformed or the request throws IOException, and this ends the walk. A Location that
	 * is not an absolute url fails as malformed on the next hop.
	 */
	private String resolveRedirect(String url) {
		try {
			URL u = new URL(url);
			Log.d("p2p", "get redirect url for " + url);
			HttpURLConnection conn = (HttpURLConnection)u.openConnection();
			conn.setInstanceFollowRedirects(false);
			String ru = conn.getHeaderField("Location");
			if (!TextUtils.isEmpty(ru)) {
				Log.d("p2p", "url " + url + " redirect to " + ru);
				return ru;
			}
			Log.w("p2p", "url " + url + " isnot redirected");
			return ru;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
		
	}
}
