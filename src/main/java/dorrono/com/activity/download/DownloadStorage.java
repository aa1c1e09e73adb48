/*
 * Chooses where downloaded videos go and reports that location's space. init records the first
 * path from SdCardUtil as internal and the second as external. resolveStorageDir prefers the
 * selected one, falls back to the other, then to the mounted external root or the app files
 * directory. generateFilePath builds and caches a download directory under that root, and
 * setUseExternal clears the cache when the choice flips. init must run first, because later calls
 * read the saved context.
 */
package dorrono.com.activity.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.ui.download.SdCardUtil;

public class DownloadStorage {
  private static Context context;
  private static boolean isExternal = true;
  private static String internalPath;
  private static String externalPath;
  private static File downloadFile;
  private static final String TAG = "d";

  public static void init(Context context) {
    DownloadStorage.context = context.getApplicationContext();
    List<String> paths = SdCardUtil.getInternalAndExternalSDPath(context);
    int count = paths.size();
    // A third or later path is never read, since the loop stops once the external one is saved.
    for (int i = 0; i < count; i++) {
      String path = paths.get(i);
      if (i == 0) {
        internalPath = path;
      } else if (i == 1) {
        externalPath = path;
        break;
      }
    }
  }

  public static long getAvailableSize() {
    String path = null;
    File dir = resolveStorageDir();
    if (dir == null) {
      return 0L;
    }
    path = dir.getPath();
    StatFs sf = new StatFs(path);
    long blockSize = sf.getBlockSize();
    long availCount = sf.getAvailableBlocks();
    // Free space in bytes is available blocks times block size, so 1000 blocks of 4096 bytes give
    // 4,096,000.
    return availCount * blockSize;
  }

  public static long getTotalSize() {
    String path = null;
    File dir = resolveStorageDir();
    if (dir == null) {
      return 0L;
    }
    path = dir.getPath();
    StatFs sf = new StatFs(path);
    long blockSize = sf.getBlockSize();
    long blockCount = sf.getBlockCount();
    return blockCount * blockSize;
  }

  public static boolean isExternalStorageMounted() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  private static File resolveStorageDir() {
    File dir = null;
    // With external chosen but no external path, the internal path is used before any system
    // fallback.
    if (isExternal && !TextUtils.isEmpty(externalPath)) {
      dir = new File(externalPath);
    } else if (!TextUtils.isEmpty(internalPath)) {
      dir = new File(internalPath);
    }
    if (dir == null) {
      if (isExternal && isExternalStorageMounted()) {
        dir = Environment.getExternalStorageDirectory();
      } else {
        dir = context.getFilesDir();
      }
    }
    return dir;
  }

  public static void setUseExternal(boolean useExternal) {
    // XOR is true only when the flag actually changes; clearing downloadFile then makes the next
    // generateFilePath rebuild the directory for the new choice.
    if (isExternal ^ useExternal) {
      isExternal = useExternal;
      downloadFile = null;
    }
  }

  public static String generateFilePath() {
    if (isExternal) {
      if (downloadFile == null) {
        downloadFile = resolveStorageDir();
        // Builds <root>/Android/data/<package>/files/Download, created once and reused until
        // setUseExternal clears it.
        downloadFile = new File(downloadFile, "Android");
        downloadFile = new File(downloadFile, "data");
        downloadFile = new File(downloadFile, context.getPackageName());
        downloadFile = new File(downloadFile, "files");
        downloadFile = new File(downloadFile, Environment.DIRECTORY_DOWNLOADS);
        if (!downloadFile.exists()) {
          downloadFile.mkdirs();
        }
      }
    } else {
      // With internal selected and no internal path, the app files directory is used.
      if (!TextUtils.isEmpty(internalPath)) {
        if (downloadFile == null) {
          downloadFile = resolveStorageDir();
          downloadFile = new File(downloadFile, Environment.DIRECTORY_DOWNLOADS);
          if (!downloadFile.exists()) {
            downloadFile.mkdirs();
          }
        }
      } else if (downloadFile == null) {
        downloadFile = resolveStorageDir();
      }
    }

    Logger2.log(TAG, "downloadFile:" + downloadFile.getAbsolutePath());
    // Each call returns a new file name, a random UUID plus .mp4, inside the cached directory.
    return downloadFile.getAbsolutePath() + "/" + UUID.randomUUID().toString() + ".mp4";
  }
}
