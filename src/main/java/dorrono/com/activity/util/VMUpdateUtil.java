/*
 * Checks a server for a newer app build, downloads the APK with the system DownloadManager and
 * opens the installer when the download completes. init creates one instance, whose constructor
 * picks the download directory and registers a receiver for download completion. checkVersion
 * fetches the version record and alertDialog offers the update. doUpdate enqueues the download and
 * records its id and file name, which the receiver uses to find the file. The shared currentState
 * field blocks new checks while a check or download runs, and the archive is installed only if its
 * package name and signatures match the installed app.
 */
package dorrono.com.activity.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.parser.BaseParser;

public class VMUpdateUtil {
    private static final String TAG = VMUpdateUtil.class.getSimpleName();
    private  static  VMUpdateUtil instance;
    private Context context;
    private  DownloadManager mSystemDownloadManager;
    private  final static String checkVersionPath = "version";
    private long mDownloadId;
    private  File downloadFile;
    private String fileName;




    /**
     * Later calls, even with another context, are ignored, so the receiver is registered only
     * once.
     */
    public static void init(Context context){
        if (instance==null){
            instance = new VMUpdateUtil(context);
        }
    }


    public static  VMUpdateUtil getInstance(){
        return  instance;
    }


    private final static int STATE_DOWNLOADING = 10;
    private final static int STATE_IDLE        = 11;
    private final static int STATE_CHECKING    = 12;

    /**
     * Starts at 0, which is none of the constants; only DOWNLOADING and CHECKING are ever tested,
     * so 0 behaves like idle.
     */
    private   int currentState;

    private  VMUpdateUtil(Context context){

        this.context = context;

        // Set before the receiver exists; replaced only when doUpdate falls back to another
        // directory.
        downloadFile = getExternalDownloadDir();
        Logger2.info(TAG,"init downloadFile  : "+downloadFile.getAbsolutePath());
        mSystemDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        BroadcastReceiver receive = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)){
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    Logger2.info(TAG,"complete downloadId : "+downloadId);
                    Logger2.info(TAG,"complete downloadFile  : "+downloadFile.getAbsolutePath());
                    // Any completed download resets the state to idle, even one this class did not
                    // start; the id check below only gates installing.
                    currentState = STATE_IDLE;
                    // Only the download from the latest doUpdate is installed, and its path is
                    // rebuilt from the current downloadFile and fileName.
                    if(downloadId==mDownloadId){

                        Uri downloadFileUri = getDownloadFile(downloadFile,fileName);

                        // A file that does not parse as a package, names another package or is
                        // signed differently is refused with a toast.
                        if (!matchesInstalledPackage(downloadFileUri)) {
                            Logger2.e(TAG,"package check failed : "+downloadFileUri.getPath());
                            toast("安装包校验失败");
                            return;
                        }

                        Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                        promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri installUri = downloadFileUri;
                        // From Android N a file URI cannot be handed to another app, so the
                        // installer gets the DownloadManager content URI with read permission. The
                        // file URI is still what was verified above.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            installUri = mSystemDownloadManager.getUriForDownloadedFile(downloadId);
                            promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        promptInstall.setDataAndType(installUri , "application/vnd.android.package-archive");
                        try{
                            context.startActivity(promptInstall);

                        }catch (ActivityNotFoundException e){
                            e.printStackTrace();
                        }


                    }
                }
            }
        };

        // Registered on the init context, so completions are heard whichever activity started the
        // download.
        context.registerReceiver(receive,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }


    public void checkVersion(final Activity activity, final boolean autoCheck) {
        // Both manual and automatic checks are refused while a download or another check is
        // running, with a toast saying which.
        if (currentState== STATE_DOWNLOADING){
            toast("正在下载更新...");
            return;
        }else if (currentState == STATE_CHECKING){
            toast("正在检查更新...");
            return;
        }

        PackageInfo versionInfo = getVersionInfo();
        // Without the app's own package info, the check stops with only a log line.
        if (versionInfo == null){
            Logger2.e(TAG,"版本信息获取失败...");
            return;
        }

        HttpClientApi.get(activity, checkVersionPath, null, new BaseParser(){

            @Override
            public Object parseIType(JSONObject response) throws JSONException {

                VersionInfo versionInfoResult = null;
                if (response!=null){
                    // Only the data object is mapped; if it is missing, getJSONObject throws
                    // JSONException. A null response yields null, which onSuccess ignores.
                    versionInfoResult = JSON.parseObject(response.getJSONObject( "data").toString(), VersionInfo.class);
                }

                return versionInfoResult;

            }

        }, new HttpResponseHandler() {

            @Override
            public void onStart() {
                // The state becomes checking when the request starts and returns to idle in
                // onFinish, whatever the outcome.
                currentState = STATE_CHECKING;
            }

            @Override
            public void onFinish() {
                currentState = STATE_IDLE;
            }

            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    final VersionInfo info = (VersionInfo) result;
                    // Only the exact string 1 means an update; any other value, null included,
                    // counts as up to date.
                    if ("1".equals(info.getUpdate())) {
                        alertDialog(activity, info);
                    } else {
                        // autoCheck only hides the up-to-date toast; the update dialog appears
                        // either way.
                        if (!autoCheck) {
                            toast("已经是最新版本...");
                        }
                    }
                }
            }


            @Override
            public void onFailure(int code, String message, boolean isServerError) {

            }
        });

    }

    /**
     * Returns null, after printing the error, if the package manager cannot find this app's own
     * package.
     */
    private PackageInfo getVersionInfo() {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    private void alertDialog(Activity activity,final VersionInfo info) {

        StringBuilder sb = new StringBuilder();
        // The message lists the version, the size in megabytes such as 2.50 M, and the description
        // after a blank line when it is not empty.
        sb.append("最新版本: " + info.getVersion());
        sb.append("\n新版本大小: " + info.getNumberSize() + " M");

        if (!TextUtils.isEmpty(info.getDescription())){
            sb.append("\n\n更新内容:\n" + info.getDescription());
        }
        sb.append("\n");

        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(sb.toString())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doUpdate(info);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();

    }



    private void doUpdate(VersionInfo info) {

        String downloadUrl = info.getUrl();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));

        // The name depends only on the version, so downloading the same version again targets the
        // same path.
        fileName = "dorrono-"+info.version+".apk";

        Logger2.info(TAG,"download file : "+getDownloadFile(downloadFile,fileName).getPath());
        request.setDestinationUri(getDownloadFile(downloadFile,fileName));

        try {
            mDownloadId = mSystemDownloadManager.enqueue(request);
            currentState = STATE_DOWNLOADING;
        }catch (SecurityException e){
            // 转到app私有目录下

            File f_storage    = Environment.getExternalStorageDirectory();
            // Builds Android/data/<package>/files/Download on external storage by hand and creates
            // it if needed.
            File f_android    = new File(f_storage,"Android");
            File f_data       = new File(f_android,"data");
            File f_package    = new File(f_data,context.getPackageName());
            File f_files      = new File(f_package,"files");
            File f_downloads  = new File(f_files, Environment.DIRECTORY_DOWNLOADS);
            if (!f_downloads.exists()){
                f_downloads.mkdirs();
            }
            // The receiver finds the finished file through downloadFile, so it must point at the
            // fallback directory too.
            downloadFile = f_downloads;
            request.setDestinationUri(getDownloadFile(f_downloads,fileName));
            mDownloadId  = mSystemDownloadManager.enqueue(request);
            currentState = STATE_DOWNLOADING;

        }

    }

    /**
     * Accepts the file only if it parses as an archive with at least one signature, declares this
     * app's package name and has the same set of signatures as the installed app.
     */
    private boolean matchesInstalledPackage(Uri fileUri) {
        PackageManager pm = context.getPackageManager();
        String path = fileUri.getPath();
        if (path == null) {
            return false;
        }
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Comparing as sets ignores order and duplicates, so the same certificates listed
            // differently still match.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Joins directory and name into a file Uri; the download destination and the completion check
     * both use it, so they agree on the path.
     */
    private Uri getDownloadFile(@NonNull File downloadFile,String fileName){
        return Uri.fromFile(new File(downloadFile, fileName));
    }


    /**
     * With category files and type Download this yields external
     * storage/Android/data/<package>/files/Download; a null type stops at the category folder.
     */
    private File getExternalDir(String type_category,String type){


        File f_storage    = Environment.getExternalStorageDirectory();
        File f_android    = new File(f_storage,"Android");
        File f_data       = new File(f_android,"data");
        File f_package    = new File(f_data,context.getPackageName());
        File f_files      = new File(f_package,type_category);

        if (type!=null){
            f_files = new File(f_files,type);
        }
        if (!f_files.exists()){
            f_files.mkdirs();
        }

        return f_files;

    }


    private File getExternalFilesDir(String type){

        File file = context.getExternalFilesDir(type);
        // getExternalFilesDir returns null when shared storage is unavailable, and the path is
        // then built by hand.
        if (file == null){
            file = getExternalDir("files",type);
        }
        return  file;
    }

    public File getExternalDownloadDir(){
        return  getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }



    public void  cancelCheckVersion(Activity activity){
        // Does nothing unless a check is running; the state is reset at once rather than waiting
        // for onFinish.
        if (currentState== STATE_CHECKING) {
            HttpClientApi.cancel(activity);
            currentState = STATE_IDLE;
        }
    }

    private  void  toast(String content){
        Toast.makeText(context,content,Toast.LENGTH_SHORT).show();
    }

    /**
     * Filled from the data JSON object. Setting size also derives numberSize, which has no setter
     * of its own and stays null until size is set.
     */
    public static class VersionInfo {

        private String update;
        private String version;
        private String url;
        private String size;
        private String numberSize;
        private String description;
        private String force;
        private String version_compare;
        private String local_version;

        public String getLocal_version() {
            return local_version;
        }

        public void setLocal_version(String local_version) {
            this.local_version = local_version;
        }

        public String getUpdate() {
            return update;
        }

        public void setUpdate(String update) {
            this.update = update;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
            try {
                float v = Float.valueOf(size);
                // Divides the size by 1000 twice to get the figure the dialog shows in megabytes:
                // 2500000 becomes 2.50. A non-numeric size leaves 0.
                this.numberSize = String.format("%.2f", (v / 1000.0F / 1000.0F));
            } catch (NumberFormatException e) {
                numberSize = "0";
                e.printStackTrace();
            }
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getForce() {
            return force;
        }

        public void setForce(String force) {
            this.force = force;
        }

        public String getVersion_compare() {
            return version_compare;
        }

        public void setVersion_compare(String version_compare) {
            this.version_compare = version_compare;
        }

        public String getNumberSize() {
            return numberSize;
        }
    }
}
