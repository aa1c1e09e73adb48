/*
 * Runs one download as a hierarchical state machine. The current state is mirrored in the integer
 * taskState and saved to the manager's task database after notifyStateChanged marks the task
 * dirty. Commands and events arrive as messages: pause, resume, delete, network-setting changes,
 * and events the download thread posts back. Each state's processMessage turns these into
 * transitions. Entering RunningState sets running and hands the task to the manager's runTask; run
 * then issues a HEAD request when the length is unknown, followed by a GET (ranged when resuming)
 * whose body is streamed into the destination file. The shared lock and the volatile running flag
 * let a state exit stop the transfer and cancel the HTTP call, while a static soft-reference cache
 * keeps one object per task id.
 */
package com.dorrono.android.lib.downloader.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorrono.android.lib.downloader.DownloadRequest;
import com.dorrono.android.lib.downloader.IDownloadTask;
import com.dorrono.android.lib.downloader.ShouldOverrideDownloadFileUrlListener;
import com.dorrono.android.lib.downloader.config.DownloadConfig;
import com.dorrono.android.lib.downloader.debug.DebugLog;
import com.dorrono.android.lib.downloader.events.TaskEvents;
import com.dorrono.android.lib.downloader.hsm.BaseState;
import com.dorrono.android.lib.downloader.hsm.StateMachine;
import com.dorrono.android.lib.downloader.util.DownloaderUtils;
import com.dorrono.android.lib.downloader.util.TimeFormatUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask extends StateMachine implements IDownloadTask, Runnable {

    /**
     * Database _id of the task row; stays -1 until the first persist inserts the row, and restore
     * fills it from the cursor.
     */
    private volatile long id = -1;
    private URL url;
    private URI destinationUri;
    private String title;
    private String description;
    private String mimeType;
    private String md5;
    private String sha1;
    /**
     * Total size in bytes; -1 means unknown and makes run send a HEAD request first. It is
     * volatile because run writes it while the public getters may read it from other threads.
     */
    private volatile long contentLength;
    /**
     * Bytes written so far, and also the resume offset: handleResponse seeks the file to it and
     * buildGetRequest asks for a Range starting there.
     */
    private volatile long progress;
    /**
     * Bytes per 500 ms as measured by handleResponse; reset to 0 whenever a transfer ends.
     */
    private volatile long speed;
    /**
     * Bit code of the current leaf state: 1 as set by create, 2 running, 4 retrying, 8 queued, 16
     * verifying, 32 paused, 64 I/O error, 128 completed, 256 verification failed. Each code is a
     * single bit, so isCurrentState can test several codes at once.
     */
    private volatile int taskState;
    /**
     * Last taskState announced in a TaskStateEvent; notifyStateChanged compares against it so that
     * each change is posted only once.
     */
    private volatile int notifiedState;
    /**
     * Bit 1 allows Wi-Fi and bit 2 allows mobile data; create sets 1, so new tasks start as Wi-Fi
     * only.
     */
    private volatile int networkMode;
    /**
     * True only between RunningState.enter and exit. run and the read loop check it to stop
     * writing and to drop exceptions caused by cancellation.
     */
    private volatile boolean running;
    /**
     * Set by notifyStateChanged and cleared by persist, so the database is written only after
     * something was marked changed.
     */
    private boolean dirty;

    private String taskId;
    private String error;
    private Date createTime;
    private Date modifyTime;

    /**
     * Count of consecutive failed attempts. RetryState increments it, any successfully written
     * chunk resets it to 0, and IoErrorState clears it.
     */
    private int retryCount;
    private List<URL> backupUrls;

    /**
     * Guards running and call between message handling and the thread executing run. It is this
     * object itself.
     */
    private final Object lock;

    /**
     * The HTTP call in flight, replaced for the HEAD and for the GET request, and cancelled by
     * RunningState.exit.
     */
    private Call call;

    private RootState rootState;
    private ActiveState activeState;
    private StoppedState stoppedState;
    private PausedState pausedState;
    private IoErrorState ioErrorState;
    private VerifyingState verifyingState;
    private FinishedState finishedState;
    private DownloadingState downloadingState;
    private QueuedState queuedState;
    private CompletedState completedState;
    private VerifyFailedState verifyFailedState;
    private RetryState retryState;
    private RunningState runningState;


    /**
     * Supplies the configuration, task database, HTTP client, queue order, URL override listener
     * and runTask.
     */
    DownloadManagerImpl manager;
    private DownloadConfig config;

    private EventBus eventBus;


    private final String logTag;
    private Logger logger;
    /**
     * Per-thread read buffer, so downloads running on different threads never share one array.
     */
    private static ThreadLocal<byte[]> ByteBuffer = new ByteBufferLocal();
    /**
     * Event codes start at 200 and are posted by the download thread, by this task or by other
     * tasks. Command codes start at 100 and are sent by the public control methods.
     */
    public static final int EVENT_THREAD_POOL_AVAILABLE = 200;
    public static final int EVENT_TASK_DONE = 201;
    public static final int EVENT_DOWNLOAD_EXCEPTION = 202;
    public static final int EVENT_VERIFY_PASS = 203;
    public static final int EVENT_VERIFY_FAIL = 204;
    public static final int EVENT_REQUEST_RETRY = 205;
    public static final int EVENT_CONNECTION_CHANGE = 206;
    public static final int EVENT_PROGRESS = 207;
    public static final int CMD_START_TASK = 100;
    public static final int CMD_PAUSE_TASK = 101;
    public static final int CMD_DELETE_TASK = 102;
    /**
     * With the limit at 3, an attempt that fails without writing data is retried three times, and
     * the fourth consecutive failure ends in IoErrorState.
     */
    public static final int MAX_RETRY_COUNT = 3;

    /**
     * Returns the live instance for a task id, or null. An entry whose referent has already been
     * collected is removed from the map along the way.
     */
    static DownloadTask getCachedTask(String id) {
        SoftReference<DownloadTask> softReference = CACHE_TASKS_REF.get(id);
        if (softReference != null) {
            DownloadTask task = softReference.get();
            if (task != null) {
                return task;
            } else {
                removeCachedTask(id);
            }
        }
        return null;
    }

    /**
     * Called from the constructor, so every instance, whether created or restored, is registered
     * under its taskId.
     */
    private static void cacheTask(DownloadTask task) {
        CACHE_TASKS_REF.put(task.getTaskId(), new SoftReference<>(task));
    }

    private static void removeCachedTask(String id) {
        CACHE_TASKS_REF.remove(id);
    }


    /**
     * Soft references let unused tasks be collected while keeping a single object per id for as
     * long as it lives. ConcurrentHashMap is used because lookups and the removal in finalize can
     * run on different threads.
     */
    private static Map<String, SoftReference<DownloadTask>> CACHE_TASKS_REF = new ConcurrentHashMap<>();


    /**
     * Needs an id of at least two characters, because the log tag and log messages use its first
     * two; the UUIDs from create satisfy this. Debug output of the state machine follows whether
     * the logger accepts CONFIG level.
     */
    private DownloadTask(String id, Looper looper, DownloadManagerImpl manager) {
        super(id, looper);
        this.taskId = id;
        this.manager = manager;
        this.config = this.manager.getConfiguration();
        this.logTag = this.manager.logTag + ".task.id_" + id.substring(0, 2);
        logger = Logger.getLogger(logTag);
        logConfig("Download task_" + id.substring(0, 2) + " created or recovered since GCed");
        this.setDebug(logger.isLoggable(Level.CONFIG));
        // Using this as the lock makes the synchronized(lock) blocks and synchronized methods such
        // as resolveState share one monitor.
        this.lock = this;
        cacheTask(this);
    }

    /**
     * Rebuilds a task from a database row. It throws on a null or closed cursor and on an unknown
     * manager tag, and turns a malformed URL into IllegalArgumentException. If an object for the
     * row's uuid is still cached, that object is returned and the cursor values are ignored. The
     * init flag decides whether the state machine is built now.
     */
    public static DownloadTask restore(Looper looper, EventBus eventBus, Cursor cursor, String tag, boolean init) {
        if (null == cursor) {
            throw new NullPointerException("cursor is null");
        }
        if (cursor.isClosed()) {
            throw new RuntimeException("cursor is closed");
        }
        com.dorrono.android.lib.downloader.IDownloadManager instance = DownloadManagerImpl.getInstanceByTag(tag);
        if (null == instance) {
            throw new NullPointerException("DownloadManager is null for " + "key=" + tag);
        } else {
            DownloadManagerImpl manager = (DownloadManagerImpl) instance;
            String id = cursor.getString(cursor.getColumnIndex("uuid"));
            DownloadTask d = getCachedTask(id);
            if (null != d) {
                return d;
            }
            DownloadTask downloadTask = new DownloadTask(id, looper, manager);
            try {
                downloadTask.url = new URL(cursor.getString(cursor.getColumnIndex("url")));
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(e);
            }
            downloadTask.id = cursor.getLong(cursor.getColumnIndex("_id"));
            downloadTask.destinationUri = URI.create(cursor.getString(cursor.getColumnIndex("path")));
            downloadTask.title = cursor.getString(cursor.getColumnIndex("title"));
            downloadTask.description = cursor.getString(cursor.getColumnIndex("description"));
            downloadTask.mimeType = cursor.getString(cursor.getColumnIndex("mimetype"));
            downloadTask.taskState = cursor.getInt(cursor.getColumnIndex("state"));
            // Making notifiedState equal to the loaded state keeps notifyStateChanged from
            // re-announcing that state before it actually changes.
            downloadTask.notifiedState = downloadTask.taskState;
            downloadTask.error = cursor.getString(cursor.getColumnIndex("error"));
            downloadTask.md5 = cursor.getString(cursor.getColumnIndex("md5"));
            downloadTask.sha1 = cursor.getString(cursor.getColumnIndex("sha1"));
            downloadTask.contentLength = cursor.getLong(cursor.getColumnIndex("length"));
            downloadTask.networkMode = cursor.getInt(cursor.getColumnIndex("networkmode"));
            downloadTask.progress = cursor.getLong(cursor.getColumnIndex("progress"));
            downloadTask.createTime = TimeFormatUtil.parseTime(cursor.getString(cursor.getColumnIndex("_create")));
            downloadTask.modifyTime = TimeFormatUtil.parseTime(cursor.getString(cursor.getColumnIndex("_modify")));
            // Backup URLs are not read from the row, so a restored task starts with an empty list.
            downloadTask.backupUrls = new ArrayList<>();
            downloadTask.eventBus = eventBus;
            if (init) {
                downloadTask.init();
            }
            return downloadTask;
        }
    }

    /**
     * 根据{@link DownloadRequest} 创建下载任务
     */
    public static DownloadTask create(Looper looper, EventBus eventBus, DownloadRequest request, String tag) {
        // Builds a new, unsaved task with a random UUID, state code 1, unknown length -1, progress
        // 0 and Wi-Fi-only network mode. createTime stays null, so the first persist inserts a
        // row. Unlike restore with init set to true, it does not call init.
        com.dorrono.android.lib.downloader.IDownloadManager instance = DownloadManagerImpl.getInstanceByTag(tag);
        if (null == instance) {
            throw new NullPointerException("DownloadManager is null for " + "key=" + tag);
        } else {
            DownloadManagerImpl manager = (DownloadManagerImpl) instance;
            String id = UUID.randomUUID().toString();
            DownloadTask downloadTask = new DownloadTask(id, looper, manager);
            downloadTask.url = request.getUrl();
            downloadTask.destinationUri = request.getDestinationUri();
            downloadTask.title = request.getTitle();
            downloadTask.description = request.getDescription();
            downloadTask.mimeType = request.getMimeType();
            downloadTask.taskState = 1;
            downloadTask.backupUrls = request.getBackupUrls();
            downloadTask.error = "";
            downloadTask.md5 = request.getTag();
            downloadTask.sha1 = request.getFileName();
            downloadTask.contentLength = -1;
            downloadTask.networkMode = 1;
            downloadTask.progress = 0;
            downloadTask.createTime = null;
            downloadTask.modifyTime = null;
            downloadTask.eventBus = eventBus;
            return downloadTask;
        }
    }


    @Override
    public void deleteTask(boolean deleteFile) {
        // Deletion runs on the state machine: RootState handles CMD_DELETE_TASK and reads
        // deleteFile from the message object.
        sendMessage(CMD_DELETE_TASK, deleteFile);
    }

    /**
     * Runs when the collector reclaims the task. It drops the cache entry and posts a TaskKeyEvent
     * carrying the task id and the configuration name.
     */
    @Override
    protected void finalize() throws Throwable {
        logConfig("Task-" + taskId.substring(0, 2) + " is GCed now ");
        removeCachedTask(taskId);
        eventBus.post(new TaskEvents.TaskKeyEvent(taskId, config.getName()));
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public URL getUrl() {
        return url;
    }

    @Override
    public URI getDestinationUri() {
        return destinationUri;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public long getContentLength() {
        return contentLength;
    }

    @Override
    public long getProgress() {
        // Clamped so that callers never see a negative count.
        return progress >= 0 ? progress : 0;
    }

    @Override
    public boolean getAllowWifiNetwork() {
        // Tests bit 1 of networkMode; for example, mode 3 allows both networks and mode 2 allows
        // only mobile data.
        return (networkMode & 1) > 0;
    }

    @Override
    public boolean getAllowMobileNetwork() {
        return (networkMode & 2) > 0;
    }

    @Override
    public String getError() {
        return error;
    }

    @Override
    public long getSpeed() {
        return speed;
    }

    @Override
    public int getTaskState() {
        return taskState;
    }

    @Override
    public List<URL> getBackupUrls() {
        return backupUrls;
    }

    @Override
    public boolean isCurrentState(int desired) {
        // True if taskState shares any bit with desired; for example, isCurrentState(32 | 64) is
        // true when the task is paused or stopped by an I/O error.
        return (taskState & desired) > 0;
    }

    /**
     * Opens the destination read-only and returns null instead of throwing when the file does not
     * exist.
     */
    @Override
    public ParcelFileDescriptor openDownloadedFile() {
        try {
            return ParcelFileDescriptor.open(new File(destinationUri), ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean needVerify() {
        // True when either checksum string is non-empty; DownloadingState uses it to choose
        // verification over direct completion.
        return !TextUtils.isEmpty(md5) || !TextUtils.isEmpty(sha1);
    }

    @Override
    public void setAllowWifiNetwork(boolean allow) {
        if (allow) {
            networkMode |= 1;
        } else {
            networkMode &= ~1;
        }
        // Unless the state code also changed, notifyStateChanged only marks the task dirty here.
        // EVENT_CONNECTION_CHANGE then lets RunningState or RetryState check again whether
        // downloading is allowed.
        notifyStateChanged();
        sendMessage(EVENT_CONNECTION_CHANGE);
    }

    @Override
    public void setAllowMobileNetwork(boolean allow) {
        if (allow) {
            networkMode |= 2;
        } else {
            networkMode &= ~2;
        }
        notifyStateChanged();
        sendMessage(EVENT_CONNECTION_CHANGE);
    }

    @Override
    public void pauseTask() {
        // ActiveState handles CMD_PAUSE_TASK, so a queued, retrying or running task moves to
        // PausedState.
        this.sendMessage(CMD_PAUSE_TASK);
    }

    @Override
    public void resumeTask() {
        // StoppedState turns CMD_START_TASK into a transition back into the active branch;
        // RetryState also reacts to it.
        this.sendMessage(CMD_START_TASK);
    }

    /**
     * Maps a saved state code back to its leaf state object; codes without a case, such as 1, fall
     * back to the root. init calls it only for codes outside 1, 2, 4 and 8.
     */
    private synchronized BaseState resolveState() {
        switch (taskState) {
            case 2:
                return runningState;
            case 4:
                return retryState;
            case 8:
                return queuedState;
            case 16:
                return verifyingState;
            case 32:
                return pausedState;
            case 64:
                return ioErrorState;
            case 128:
                return completedState;
            case 256:
                return verifyFailedState;
            default:
                return rootState;
        }
    }

    /**
     * Deletes the task's database row and announces the removal; called from RootState.exit.
     */
    protected void postRemovedEvent() {
        manager.getTaskDatabase().deleteTask(taskId);
        eventBus.post(new TaskEvents.TaskRemovedEvent(this));
    }

    /**
     * Writes the task only when it is dirty. A null createTime means no row exists yet, so the
     * full row is inserted and the new _id is kept. Otherwise only the columns that can change are
     * updated: mime type, state, error, length, network mode, progress and modify time.
     */
    @Override
    protected void persist(Message msg) {
        if (dirty) {
            if (null == createTime) {
                createTime = new Date();
                // On insert, creation and modification times start equal.
                modifyTime = (Date) createTime.clone();
                ContentValues contentValues = new ContentValues();
                contentValues.put("uuid", taskId);
                contentValues.put("url", url.toString());
                contentValues.put("path", destinationUri.toString());
                contentValues.put("title", title);
                contentValues.put("description", description);
                contentValues.put("mimetype", mimeType);
                contentValues.put("state", taskState);
                contentValues.put("error", error);
                contentValues.put("md5", md5);
                contentValues.put("sha1", sha1);
                contentValues.put("length", contentLength);
                contentValues.put("networkmode", networkMode);
                contentValues.put("progress", progress);
                contentValues.put("_create", TimeFormatUtil.formatTime(createTime));
                contentValues.put("_modify", TimeFormatUtil.formatTime(modifyTime));
                id = manager.getTaskDatabase().insertTask(contentValues);
                logConfig("db _id=" + id + " is created");
                eventBus.post(new TaskEvents.TaskFailedEvent(this));
            } else {
                modifyTime = new Date();
                ContentValues contentValues = new ContentValues();
                contentValues.put("mimetype", mimeType);
                contentValues.put("state", taskState);
                contentValues.put("error", error);
                contentValues.put("length", contentLength);
                contentValues.put("networkmode", networkMode);
                contentValues.put("progress", progress);
                contentValues.put("_modify", TimeFormatUtil.formatTime(modifyTime));
                manager.getTaskDatabase().updateTask(taskId, contentValues);
            }
            dirty = false;
        }
    }

    /**
     * Makes one download attempt and reports back only through messages. It sends EVENT_PROGRESS
     * after a HEAD, EVENT_TASK_DONE when nothing is left or the body is complete, and
     * EVENT_DOWNLOAD_EXCEPTION on an I/O failure. Each call is created under the lock only while
     * running is still true, so a RunningState.exit that has already run cannot leave a new call
     * uncancelled.
     */
    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        OkHttpClient client = manager.getHttpClient();

        Request request;

        try {
            // Unknown length: the HEAD response sets contentLength and resets progress to 0 before
            // the GET below is built.
            if (contentLength < 0) {
                request = buildHeadRequest(url);
                synchronized (lock) {
                    if (!running) {
                        return;
                    } else {
                        this.call = client.newCall(request);
                    }
                }
                handleResponse(request, this.call.execute());
            }
            // Example with contentLength 1000: progress 0 sends a plain GET, progress 400 sends
            // Range bytes=400-, and progress 1000 skips the request and reports completion.
            if (progress == 0) {
                request = buildGetRequest(url, -1, -1);
            } else if (progress < contentLength) {
                request = buildGetRequest(url, progress, -1);
            } else {
                sendMessage(EVENT_TASK_DONE);
                return;
            }

            synchronized (lock) {
                if (!running) {
                    return;
                } else {
                    this.call = client.newCall(request);
                }
            }

            handleResponse(request, this.call.execute());
        } catch (IOException e) {
            e.printStackTrace();
            logInfo("Exception thrown when downloading: " + e.getMessage());
            // When running is false, a state exit cancelled the call, so the resulting exception
            // is not reported.
            synchronized (lock) {
                if (!running) {
                    return;
                }
            }
            sendMessage(EVENT_DOWNLOAD_EXCEPTION, e);
        }
    }

    /**
     * A HEAD response only records length and type, while a GET body is streamed into the file
     * starting at offset progress. Most failures first store a user-facing message in error. All
     * failures surface as IOException, which run turns into EVENT_DOWNLOAD_EXCEPTION.
     */
    private void handleResponse(
            Request request,
            Response response) throws IOException {

        DebugLog.trace(logTag);
        File mFile = new File(destinationUri);
        RandomAccessFile file = null;

        try {
            if (!response.isSuccessful()) {
                error = "服务器错误: " + response.code();
                throw new IOException("response failure code " + response.code());
            }

            logConfig("successful response code " + response.code());
            if (request.method().equals("HEAD")) {
                // A HEAD is sent only when the length is unknown, which restarts the download from
                // byte 0, so any existing file is deleted first.
                if (mFile.exists()) {
                    boolean delete = mFile.delete();
                    logWarning("The file is already existed, so just delete it before writing");
                    logInfo("Delete result = " + delete);
                }

                try {
                    // A missing header passes null to parseLong, which throws
                    // NumberFormatException and is reported the same way as an unparsable value.
                    contentLength = Long.parseLong(response.header("Content-Length"));
                } catch (NumberFormatException formatException) {
                    error = "无法获取文件大小";
                    throw new IOException("file error content-length does not exist", formatException);
                }

                // Zero and negative sizes are rejected, so contentLength is at least 1 after a
                // successful HEAD.
                if (contentLength < 1) {
                    error = "文件大小错误";
                    throw new IOException("file error content-length: " + contentLength);
                }

                mimeType = response.header("Content-Type");
                logConfig("ContentLength: " + contentLength);
                logConfig("Content-Type: " + mimeType);
                logConfig("ETag: " + response.header("ETag", "<null>"));
                logConfig("Last-Modified: " + response.header("Last-Modified", "<null>"));
                logConfig("Age: " + response.header("Age", "<null>"));
                logConfig("Via: " + response.header("Via", "<null>"));
                progress = 0;
                // Lets RunningState post a progress event and mark the new length and mime type
                // for saving.
                sendMessage(EVENT_PROGRESS);
                return;
            }

            // QueuedState may start the HEAD on a disallowed network while the length is unknown,
            // so the GET body is refused here instead.
            if (config != null && !config.canDownloadTask(this)) {
                throw new IOException("Network Not Allowed");
            }

            logConfig("GET ContentLength=" + contentLength + " Progress=" + progress);
            if (null == response.body()) {
                throw new IOException("Body is blank");
            }
            InputStream stream = response.body().byteStream();
            // Mode rw keeps the bytes already on disk; seeking to progress writes the ranged body
            // exactly where the previous attempt stopped.
            file = new RandomAccessFile(mFile, "rw");

            if (progress > 0) {
                file.seek(progress);
            }

            byte[] buffer = ByteBuffer.get();
            long startTime = SystemClock.elapsedRealtime();
            speed = 0L;
            long lastProgress = progress;
            long lastEscape = 0L;
            int lastStep = 0;

            while (true) {
                int bytesRead = stream.read(buffer);
                // running turns false when RunningState exits, so a pause or any other transition
                // stops writing after the current chunk.
                if (bytesRead < 0 || !running) {
                    break;
                }
                if (bytesRead > 0) {
                    file.write(buffer, 0, bytesRead);
                    progress += (long) bytesRead;
                    // Any written data restores the full retry budget, so MAX_RETRY_COUNT limits
                    // only consecutive attempts that wrote nothing.
                    if (retryCount != 0) {
                        retryCount = 0;
                    }

                    // progress is reported in 500 ms steps
                    long escape = SystemClock.elapsedRealtime() - startTime;
                    // Example: at escape 1230 ms the step is 3, and the progress message is
                    // delayed (1500 - 1230) % 500 = 270 ms so it lands on the 1500 ms mark. With
                    // lastEscape 700 and 100000 new bytes, speed = 500 * 100000 / 530 = 94339
                    // bytes per 500 ms.
                    int step = (int) Math.ceil((float) escape / 500.0F);
                    if (progress < contentLength) {
                        // Only the first chunk of each new 500 ms step schedules a message, so at
                        // most one progress update is queued per step.
                        if (lastStep != step) {
                            sendMessageDelayed(EVENT_PROGRESS, (step * 500L - escape) % 500L);
                            speed = 500L * (progress - lastProgress) / (escape - lastEscape);
                            lastProgress = progress;
                            lastEscape = escape;
                            lastStep = step;
                        }
                    } else {
                        // At full length, any pending delayed update is dropped and an immediate
                        // one is sent, so the final progress message is queued before
                        // EVENT_TASK_DONE.
                        removeMessages(EVENT_PROGRESS);
                        sendMessage(EVENT_PROGRESS);
                    }
                }
            }

            // A loop ended by a stop leaves progress short of the length, so no completion is
            // reported and the next attempt resumes from progress.
            if (progress == contentLength) {
                sendMessage(EVENT_TASK_DONE);
            }
        } catch (SocketException socketException) {
            // Rethrown unchanged; it is an IOException, so run reports it like any other.
            logWarning("OkHttp Bad File Number");
            throw socketException;
        } catch (OutOfMemoryError outOfMemoryError) {
            String msgEx = "内存不够用";
            logError(msgEx, outOfMemoryError);
            // Wrapped so the error reaches run's IOException handler and becomes
            // EVENT_DOWNLOAD_EXCEPTION.
            throw new IOException(outOfMemoryError);
        } finally {
            // Runs on every exit path, including stops and failures, so speed drops back to 0 and
            // the body and file are closed.
            speed = 0L;
            if (response.body() != null) {
                response.body().close();
            }

            if (file != null) {
                file.close();
            }
        }
    }

    private Request buildHeadRequest(URL url) {
        DebugLog.trace(logTag);
        Request.Builder builder = new Request.Builder().url(url).head();
        logConfig("Request Url=" + url);
        return builder.build();
    }

    /**
     * Lets the manager's listener replace the URL of each GET; HEAD requests use the URL as
     * stored. A start below 0 sends no Range. Otherwise the header is bytes=start-, with the
     * inclusive end end - 1 added when end is greater than start, so start 1000 and end 2000 give
     * bytes=1000-1999.
     */
    private Request buildGetRequest(URL fileUrl, long start, long end) {
        ShouldOverrideDownloadFileUrlListener listener = manager.listener;
        if (listener != null) {
            fileUrl = listener.onShouldOverrideDownloadFileUrl(fileUrl);
        }
        DebugLog.trace(logTag);
        Request.Builder builder = new Request.Builder().url(fileUrl).get();
        logConfig("Request Url=" + fileUrl);
        String range = null;
        if (start >= 0) {
            range = "bytes=" + start + "-";
            if (end > start) {
                range = range + (end - 1);
            }
        }
        if (range != null) {
            builder.addHeader("Range", range);
        }
        return builder.build();
    }

    /**
     * These overrides route the state machine's logging to this task's java.util.logging logger;
     * state changes go out at FINE with a [State] prefix.
     */
    @Override
    protected void logFine(String logMsg) {
        logger.fine(logMsg);
    }

    @Override
    protected void logConfig(String logMsg) {
        logger.config(logMsg);
    }

    @Override
    protected void logInfo(String logMsg) {
        logger.info(logMsg);
    }

    @Override
    protected void logWarning(String logMsg) {
        logger.warning(logMsg);
    }

    @Override
    protected void logSevere(String longMsg) {
        logger.severe(longMsg);
    }

    @Override
    protected void logError(String msg, Throwable throwable) {
        logger.log(Level.SEVERE, msg, throwable);
    }

    @Override
    protected void logStateChange(String logMsg) {
        logger.fine("[State] " + logMsg);
    }

    /**
     * Posts a TaskStateEvent with the new and previous codes only when the code changed since the
     * last post. It always marks the task dirty, so persist also saves progress and other fields
     * when the state is unchanged.
     */
    protected void notifyStateChanged() {
        if (taskState != notifiedState) {
            eventBus.post(new TaskEvents.TaskStateEvent(this, taskState, notifiedState));
            notifiedState = taskState;
        }
        dirty = true;
    }

    /**
     * Builds the state tree. Root holds active, stopped, verifying and finished. Active holds
     * downloading (with retry and running) and queued. Stopped holds paused and I/O error.
     * Finished holds completed and verification failed.
     */
    @Override
    public void init() {
        rootState = new RootState(this);
        activeState = new ActiveState(this);
        stoppedState = new StoppedState(this);
        pausedState = new PausedState(this);
        ioErrorState = new IoErrorState(this);
        verifyingState = new VerifyingState(this);
        finishedState = new FinishedState(this);
        downloadingState = new DownloadingState(this);
        queuedState = new QueuedState(this);
        completedState = new CompletedState(this);
        verifyFailedState = new VerifyFailedState(this);
        retryState = new RetryState(this);
        runningState = new RunningState(this);

        addState(rootState);
        addState(activeState, rootState);
        addState(downloadingState, activeState);
        addState(retryState, downloadingState);
        addState(runningState, downloadingState);
        addState(queuedState, activeState);
        addState(stoppedState, rootState);
        addState(pausedState, stoppedState);
        addState(ioErrorState, stoppedState);
        addState(verifyingState, rootState);
        addState(finishedState, rootState);
        addState(completedState, finishedState);
        addState(verifyFailedState, finishedState);
        // states 1, 2, 4 and 8 all start again from the active state
        if (isCurrentState(15)) {
            // ActiveState.enter moves straight on to QueuedState, so a download that was
            // interrupted, for example one saved with code 4 (4 & 15 is non-zero), waits for a
            // slot again.
            setInitialState(activeState);
        } else {
            // Other codes resume their saved leaf: for example, 32 restores PausedState and 128
            // restores CompletedState.
            setInitialState(resolveState());
        }

        super.init();
    }

    /**
     * Leaf state with code 2 for an active transfer. Entering starts run through the manager, and
     * leaving stops it and cancels the HTTP call.
     */
    class RunningState extends TaskListState {

        RunningState(DownloadTask task) {
            super(task);
        }

        @Override
        public void enter() {
            super.enter();
            taskState = 2;
            notifyStateChanged();
            // running is set before runTask is called, so run's first check under the lock finds
            // it true.
            synchronized (lock) {
                DownloadTask.this.running = true;
                DownloadTask.this.manager.runTask(DownloadTask.this);
            }
        }

        @Override
        public void exit() {
            super.exit();
            // Progress or exception messages already queued by the download thread would otherwise
            // be handled by the next state.
            removeMessages(EVENT_PROGRESS);
            removeMessages(EVENT_DOWNLOAD_EXCEPTION);
            synchronized (lock) {
                running = false;
                // Cancelling makes a blocked execute or body read fail; run then sees running
                // false and reports nothing.
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                    call = null;
                }
            }
        }

        /**
         * EVENT_CONNECTION_CHANGE is ignored while downloading is still allowed. Otherwise it
         * falls through like a download exception: transition to RetryState, drop pending
         * progress, then post a progress event and mark the task dirty. A plain EVENT_PROGRESS
         * does only that last step.
         */
        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case EVENT_CONNECTION_CHANGE:
                    if (config.canDownloadTask(task)) {
                        return true;
                    }
                    //don't break here
                case EVENT_DOWNLOAD_EXCEPTION:
                    transitionTo(retryState);
                    removeMessages(EVENT_PROGRESS);
                case EVENT_PROGRESS:
                    logConfig("Progress " + progress + "/" + contentLength);
                    eventBus.post(new TaskEvents.TaskProgressEvent(DownloadTask.this));
                    notifyStateChanged();
                    return true;
            }
            return false;
        }
    }


    /**
     * Leaf state with code 4 between attempts. When the network is allowed it schedules a retry
     * after 3 s; otherwise it waits for a connection change or a start command. retryCount decides
     * when to give up.
     */
    class RetryState extends TaskListState {

        /**
         * Exception that caused this entry, kept only until exit and printed when FINER logging is
         * enabled.
         */
        IOException lastException;

        RetryState(DownloadTask task) {
            super(task);
        }

        @Override
        public void enter() {
            super.enter();
            taskState = 4;
            // The current message is the one whose handling caused this transition, so the
            // exception is captured only when a download failure led here.
            Message msg = DownloadTask.this.getCurrentMessage();
            if ((msg != null) && (msg.what == EVENT_DOWNLOAD_EXCEPTION)) {
                lastException = (IOException) msg.obj;
                if (lastException != null) {
                    if (logger.isLoggable(Level.FINER)) {
                        lastException.printStackTrace();
                    }
                }
            }
            // Trace with no data written: failures raise retryCount to 1, 2 and 3, and each is
            // followed by a new attempt. The fourth failure makes it 4, and the next
            // EVENT_REQUEST_RETRY moves the task to IoErrorState.
            if (config.canDownloadTask(task)) {
                retryCount++;
                sendMessageDelayed(EVENT_REQUEST_RETRY, 3000L);
            } else {
                //等待网络连接
                if (!DownloaderUtils.isNetworkConnected()) {
                    error = "没有网络";
                } else {
                    error = "网络不允许";
                }
                eventBus.post(new TaskEvents.TaskAddedEvent(task));
            }
            notifyStateChanged();
        }

        @Override
        public void exit() {
            super.exit();
            lastException = null;
            // A pending delayed retry must not fire after leaving, for example after a pause.
            removeMessages(EVENT_REQUEST_RETRY);
        }

        /**
         * A start command while downloading is still disallowed only posts a TaskAddedEvent.
         * Otherwise it, the timed retry and a connection change all run the same check. Past the
         * retry limit the task fails with an I/O error. When downloading is allowed, a missing
         * parent directory also fails it; otherwise a new attempt starts. When downloading is
         * disallowed, the task stays here.
         */
        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case CMD_START_TASK:
                    if (!config.canDownloadTask(task)) {
                        eventBus.post(new TaskEvents.TaskAddedEvent(task));
                        return true;
                    }
                    //don't break here
                case EVENT_REQUEST_RETRY:
                case EVENT_CONNECTION_CHANGE:
                    if (retryCount > MAX_RETRY_COUNT) {
                        if (TextUtils.isEmpty(error)) {
                            error = "重试多次均失败";
                        }
                        notifyStateChanged();
                        transitionTo(ioErrorState);
                    } else if (config.canDownloadTask(task)) {
                        File file = new File(destinationUri);
                        File parent = file.getParentFile();
                        if (!parent.exists()) {
                            logSevere("File path(" + parent.getAbsolutePath() + ") does not exist");
                            error = "文件路径不存在";
                            notifyStateChanged();
                            transitionTo(ioErrorState);
                        } else {
                            transitionTo(runningState);
                        }
                    }
                    return true;
            }
            return false;
        }
    }

    /**
     * Parent of the running and retry states. Its exit runs only when the task leaves both, which
     * frees a download slot, so it wakes the manager's next queued task.
     */
    class DownloadingState extends TaskListState {

        int count;

        DownloadingState(DownloadTask task) {
            super(task);
        }

        @Override
        public void enter() {
            super.enter();
            count = 0;
        }

        @Override
        public void exit() {
            super.exit();
            //队列中的其他任务执行
            StateMachine task = manager.getNextQueuedTask();
            if (task != null) {
                task.sendMessage(EVENT_THREAD_POOL_AVAILABLE);
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                // Handled at this level, so completion is accepted while the task is in either
                // child state.
                case EVENT_TASK_DONE:
                    logConfig("Download task ended successfully");
                    notifyStateChanged();
                    if (needVerify()) {
                        transitionTo(verifyingState);
                    } else {
                        transitionTo(completedState);
                    }
                    return true;
            }
            return false;
        }
    }


    /**
     * Leaf state with code 16. When md5 is set, it starts an asynchronous check through the
     * manager. processMessage maps EVENT_VERIFY_PASS to CompletedState and EVENT_VERIFY_FAIL to
     * VerifyFailedState.
     */
    class VerifyingState extends TaskListState {

        VerifyingState(DownloadTask task) {
            super(task);
        }

        DownloadTask getTask() {
            return task;
        }

        @Override
        public void enter() {
            super.enter();
            taskState = 16;
            notifyStateChanged();

            if (!TextUtils.isEmpty(md5)) {
                manager.verifyFileAsync(destinationUri, md5, new VerifyCallback(this));
            } else if (!TextUtils.isEmpty(sha1)) {
                // sha1 is not checked here
            } else {
                // no md5 or sha1, pass directly
                transitionTo(completedState);
            }
        }

        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case EVENT_VERIFY_FAIL:
                    transitionTo(verifyFailedState);
                    return true;
                case EVENT_VERIFY_PASS:
                    transitionTo(completedState);
                    return true;
            }
            return false;
        }
    }

    /**
     * Terminal leaf with code 128, reached after a download that passed verification or needed
     * none.
     */
    class CompletedState extends TaskListState {

        CompletedState(DownloadTask task) {
            super(task, true);
        }

        @Override
        public void enter() {
            taskState = 128;
            notifyStateChanged();
        }
    }

    /**
     * Terminal leaf with code 256, entered on EVENT_VERIFY_FAIL.
     */
    class VerifyFailedState extends TaskListState {

        VerifyFailedState(DownloadTask task) {
            super(task, true);
        }

        @Override
        public void enter() {
            taskState = 256;
            notifyStateChanged();
        }
    }

    /**
     * Leaf state with code 8 that waits for a download slot. Busy slots are counted by
     * downloadingState.taskList and compared with config.getMaxDownloadCount().
     */
    class QueuedState extends TaskListState {

        QueuedState(DownloadTask task) {
            super(task, true);
        }

        @Override
        public void enter() {
            super.enter();
            taskState = 8;
            // Clearing error means a resumed task no longer shows the message from its last
            // failure.
            error = "";
            notifyStateChanged();
            int curSize = downloadingState.taskList.size();
            logConfig("Enqueue task_" + taskId.substring(0, 2) + ", curSize = " + curSize);
            // With a free slot the task wakes itself; otherwise it waits for a
            // DownloadingState.exit to send EVENT_THREAD_POOL_AVAILABLE.
            if (curSize < config.getMaxDownloadCount()) {
                DownloadTask.this.sendMessage(EVENT_THREAD_POOL_AVAILABLE);
            }
        }

        /**
         * Only the manager's head-of-queue task may claim a slot, and any other receiver forwards
         * the event to that head, which keeps queue order. The head starts running when the device
         * is connected and either the network mode allows it or the length is still unknown, so
         * the HEAD can proceed; otherwise it enters RetryState. When no slot is free, the event is
         * consumed with no effect.
         */
        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case EVENT_THREAD_POOL_AVAILABLE:
                    StateMachine top = manager.getNextQueuedTask();
                    if (top == DownloadTask.this) {
                        if (downloadingState.taskList.size() < config.getMaxDownloadCount()) {
                            if (DownloaderUtils.isNetworkConnected()
                                    && (config.canDownloadTask(task) || (contentLength < 0))) {
                                transitionTo(runningState);
                            } else {
                                transitionTo(retryState);
                            }
                        }
                    } else if (top != null) {
                        top.sendMessage(EVENT_THREAD_POOL_AVAILABLE);
                    }
                    return true;
            }
            return false;
        }
    }

    /**
     * Parent of the paused and I/O error states. A start command from either one goes back through
     * ActiveState and therefore into the queue.
     */
    class StoppedState extends TaskListState {

        StoppedState(DownloadTask task) {
            super(task, true);
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case CMD_START_TASK:
                    transitionTo(activeState);
                    return true;
            }
            return false;
        }
    }

    /**
     * Leaf with code 32, entered from any state in the active branch on CMD_PAUSE_TASK.
     */
    class PausedState extends TaskListState {

        PausedState(DownloadTask task) {
            super(task, true);
        }

        @Override
        public void enter() {
            taskState = 32;
            notifyStateChanged();
        }
    }

    class IoErrorState extends TaskListState {

        IoErrorState(DownloadTask task) {
            super(task, true);
        }

        @Override
        public void enter() {
            taskState = 64;
            // Gives the next start a fresh retry budget.
            retryCount = 0;
            logInfo("IOError: " + error);
            notifyStateChanged();
        }
    }

    /**
     * Groups the two terminal leaves and handles no messages of its own.
     */
    class FinishedState extends TaskListState {

        FinishedState(DownloadTask task) {
            super(task, true);
        }
    }


    /**
     * Entering always continues straight to QueuedState, so every start into this branch waits for
     * a slot. It handles CMD_PAUSE_TASK for all of its descendants.
     */
    class ActiveState extends TaskListState {

        ActiveState(DownloadTask task) {
            super(task, true);
        }

        @Override
        public void enter() {
            super.enter();
            DownloadTask.this.transitionTo(queuedState);
        }

        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case CMD_PAUSE_TASK:
                    transitionTo(pausedState);
                    return true;
            }
            return false;
        }
    }

    /**
     * Top of the tree, handling deletion in every state. Its exit deletes the database row and
     * posts a TaskRemovedEvent.
     */
    class RootState extends TaskListState {

        RootState(DownloadTask task) {
            super(task, true);
        }

        @Override
        public void exit() {
            postRemovedEvent();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case CMD_DELETE_TASK:
                    // deleteTask supplies a Boolean here; when it is true, the destination file is
                    // deleted before the machine quits.
                    boolean isDeleteFile = (Boolean) msg.obj;
                    if (isDeleteFile) {
                        new File(destinationUri).delete();
                    }
                    DownloadTask.this.quit();
                    return true;
            }
            return false;
        }
    }
}
