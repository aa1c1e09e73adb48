package dorrono.com.activity.ui.download;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Storage helpers of the offline cache: the roots the app may write its video folder under
 * (internal storage first, then an SD card), the folder below a root, and space figures.
 */
public class SdCardUtil {

	private static final String ANDROID_DATA = "/Android/data/";

	/** True when the folder exists or can be made under a writable folder. */
	public static boolean checkPath(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File dir = existingDir(path);
		// A path not made yet is judged by the write access of its nearest existing parent.
		return dir != null && dir.canWrite();
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		// False both when nothing was there and when the delete failed.
		return file.exists() && file.delete();
	}

	public static long getTotalSize(String path) {
		File dir = existingDir(path);
		if (dir == null) {
			return 0;
		}
		StatFs stat = new StatFs(dir.getPath());
		// Gives the size of the file system holding the nearest existing folder, and 0 when none
		// exists. Example: 4,096-byte blocks × 1,000 blocks gives 4,096,000 bytes.
		return stat.getBlockSizeLong() * stat.getBlockCountLong();
	}

	public static long getAvailableSize(String path) {
		File dir = existingDir(path);
		if (dir == null) {
			return 0;
		}
		StatFs stat = new StatFs(dir.getPath());
		return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
	}

	/** The video folder below a storage root: the app's own files folder there, then video/. */
	public static String getVideoSubDir(Context context) {
		// Example: package "x" gives "/Android/data/x/files/video/", which is appended to a root
		// from getInternalAndExternalSDPath.
		return ANDROID_DATA + context.getPackageName() + "/files/video/";
	}

	/** Roots of the storages that hold an app files folder: [internal, SD card]. */
	public static ArrayList<String> getInternalAndExternalSDPath(Context context) {
		ArrayList<String> paths = new ArrayList<String>();
		// getExternalFilesDirs lists primary storage first. Entries are null for storage that is
		// not available, so those are skipped.
		for (File dir : context.getExternalFilesDirs(null)) {
			if (dir == null) {
				continue;
			}
			String path = dir.getAbsolutePath();
			int index = path.indexOf(ANDROID_DATA);
			// Cuts off the app part, e.g. "/storage/emulated/0/Android/data/p/files" gives
			// "/storage/emulated/0". A path without it is kept whole.
			paths.add(index >= 0 ? path.substring(0, index) : path);
		}
		return paths;
	}

	/** The folder itself or its nearest existing parent. */
	private static File existingDir(String path) {
		if (path == null) {
			return null;
		}
		File dir = new File(path);
		while (dir != null && !dir.exists()) {
			// Returns null only when no part of the path exists, which a relative path can reach.
			dir = dir.getParentFile();
		}
		return dir;
	}
}
