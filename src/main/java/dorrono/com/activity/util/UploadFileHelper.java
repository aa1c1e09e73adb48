/*
 * Uploads a list of local images. sendImage starts a Compress AsyncTask that shows a waiting
 * dialog and builds multipart RequestParams in the background, optionally recompressing each image
 * first. It then hands them to send for an HTTP post. Only one task is kept, in the static
 * mCompress, and starting a new upload cancels the previous one. Results reach the caller through
 * CallBack.onSuccess, and failures appear on the activity as a toast.
 */
package dorrono.com.activity.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.ui.BaseActivity;

/**
 * 上传图片工具类
 */
public class UploadFileHelper {

    /**
     * Most recently started task, shared by all callers.
     */
    public static Compress mCompress;

    /**
     * 上传图片，会取消尚未完成的上一次任务
     */
    public static void sendImage(BaseActivity activity, ArrayList<String> mImageUriList, boolean isCompress, CallBack callBack) {

        if (mCompress != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the older task
            // never sends its params.
            mCompress.cancel(true);
        }

        mCompress = new Compress(activity, mImageUriList, isCompress, callBack);
        mCompress.execute();
    }

    private static void send(final BaseActivity activity, RequestParams params, final CallBack callBack) {

        HttpClientApi.post(activity, "", params, null, new HttpResponseHandler() {

            @Override
            public void onSuccess(Object object) {

                if (callBack != null) {
                    // The response object is cast to ArrayList unchecked before reaching the
                    // callback.
                    callBack.onSuccess((ArrayList)object);
                }
            }

            @Override
            public void onFailure(int code, String message, boolean isServerError) {
                activity.showToastMsg(message);
                activity.cancelWaitingDialog();
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure.
                FileUtils.deleteCacheFile();
            }
        });

    }

    public static class Compress extends AsyncTask {

        private final BaseActivity activity;
        private final ArrayList<String> mImageUriList;
        private final CallBack callBack;
        private final boolean isCompress;

        public Compress(BaseActivity activity, ArrayList<String> mImageUriList, boolean isCompress, CallBack callBack) {
            this.activity = activity;
            this.mImageUriList = mImageUriList;
            this.callBack = callBack;
            this.isCompress = isCompress;
        }

        @Override
        protected void onPreExecute() {
            activity.showWaitingDialog(null);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            RequestParams params = new RequestParams();
            try {

                for (String path : mImageUriList) {
                    if (path != null) {

                        // If compression yields no bitmap or saving it throws, the original path
                        // is uploaded unchanged.
                        if (isCompress) {
                            Bitmap bitmap = FileUtils.compressImage(path);
                            if (bitmap != null) {
                                try {
                                    path = FileUtils.saveBitmap(bitmap);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        File file = new File(path);
                        InputStream inputStream = new FileInputStream(file);
                        String fileName = file.getName();
                        // The type comes from the part right after the first dot. photo.png gives
                        // image/png, but photo.v2.png yields v2 and keeps the image/jpeg default,
                        // as does a name with no dot.
                        String[] temp = fileName.split("\\.");
                        String type = "image/jpeg";
                        if (temp.length >= 2) {
                            if (temp[1].equalsIgnoreCase("jpg") || temp[1].equalsIgnoreCase("jpeg")) {
                                type = "image/jpeg";
                            } else if (temp[1].equalsIgnoreCase("png")) {
                                type = "image/png";
                            }
                        }
                        // Every file is added under the same key, upload_file.
                        params.put("upload_file", inputStream, fileName, type);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as a missing file, discards the whole batch by returning null,
                // which onPostExecute reports as a failed upload.
                params = null;
            }

            return params;
        }

        @Override
        protected void onPostExecute(Object object) {

            // If the waiting dialog is no longer showing, the result is dropped: nothing is sent
            // and no message is shown.
            if (activity.mProgressDialog != null && activity.mProgressDialog.isShowing()) {
                if (object == null) {
                    activity.showToastMsg("上传文件失败");
                    activity.cancelWaitingDialog();
                } else {
                    RequestParams params = (RequestParams) object;
                    UploadFileHelper.send(activity, params, callBack);
                    cancel(true);
                }
            }
        }
    }

    public interface CallBack {
        void onSuccess(ArrayList images);
    }
}
