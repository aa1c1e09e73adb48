/*
 * Runs a bottom-anchored popup activity with three choices: take a photo with the system camera,
 * pick images through MultiImageSelectorActivity, or cancel. Selected file paths collect in
 * resultList, which starts from the default-selected list extra. Camera and gallery results go
 * through handleResult. In single mode with cropping requested, it sends the first path to
 * CropActivity; otherwise, and after a crop, it returns the paths under EXTRA_RESULT. The camera's
 * temporary file path survives activity recreation through the saved state, and any touch that no
 * view handles closes the popup.
 */
package dorrono.com.activity.widget.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;

import dorrono.com.activity.R;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.widget.photo.crop.CropActivity;

public class PhotoPickerActivity extends BaseActivity implements View.OnClickListener{

    public static final String EXTRA_CROP_WIDTH = "cropWidth";
    public static final String EXTRA_CROP_URI = "cropPath";
    public static final String EXTRA_CROP_HEIGHT = "cropHeight";
    public static final String EXTRA_CROP_SCALE = "cropScale";
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_IS_CROP = "isCrop";
    /**
     * These request codes tell onActivityResult which sub-activity answered: camera, gallery
     * selector or crop.
     */
    private static final int REQUEST_CAMERA = 100;
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    private static final int REQUEST_IMAGE = 101;
    private static final int REQUEST_CROP_IMAGE = 0x67;

    /**
     * Holds absolute image paths; it is returned to the caller as a string ArrayList extra.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    /**
     * The camera output file, created just before the camera is launched and read back when the
     * result arrives.
     */
    private File mTmpFile;
    private static final String STATE_TMP_FILE = "tmp_file";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the path lets a camera result still find its file if the activity was
        // recreated while the camera was open.
        if(savedInstanceState != null && savedInstanceState.getString(STATE_TMP_FILE) != null){
            mTmpFile = new File(savedInstanceState.getString(STATE_TMP_FILE));
        }
        setContentView(R.layout.activity_sel_pic_popup);

        ArrayList<String> tmp = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if(tmp != null) resultList.addAll(tmp);

        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        //设置Window显示位置为底部
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        // The window spans the full screen width, and with bottom gravity the popup sits along the
        // lower edge.
        lp.width = ScreenUtil.getScreenWidth();

        //设置Window的属性
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_take_photo: {
                // In multi mode, a full selection blocks another photo: with the default limit of
                // 9 and 9 preselected paths, it shows a toast and closes. The check is equality,
                // so it fires only when the count exactly equals the limit.
                if(getIntent().getIntExtra(EXTRA_SELECT_MODE, 0) == MODE_MULTI) {
                    int maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
                    if(maxCount == resultList.size()) {
                        showToastMsg("已达到最大选择数");
                        finish();
                        break;
                    }
                }
                showCameraAction();
                break;
            }
            case R.id.btn_pick_photo: {
                Class<MultiImageSelectorActivity> c = MultiImageSelectorActivity.class;
                Bundle bundle = getIntent().getExtras();
                // The whole incoming extras bundle is forwarded, so the mode, the limit and the
                // default list reach the selector unchanged.
                ActivityUtil.next(this, c, bundle, REQUEST_IMAGE);
                break;
            }
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    private void showCameraAction() {
        // 跳转到系统照相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can handle image capture, and starting the
        // intent in that case would throw ActivityNotFoundException.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {

            // 设置系统相机拍照后的输出路径
            // 创建临时文件
            mTmpFile = PhotoUtils.createTmpFile(this);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } else {
            showToastMsg(getResources().getString(R.string.msg_no_camera));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mTmpFile != null){
            outState.putString(STATE_TMP_FILE, mTmpFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_CAMERA) {
            if(resultCode == RESULT_OK) {
                // mTmpFile is restored from the saved instance state if the activity was recreated
                // while the camera was open.
                if(mTmpFile != null){
                    resultList.add(mTmpFile.getAbsolutePath());
                    handleResult();
                }
            } else {
                // On a cancelled or failed capture, the empty temporary file is removed before the
                // popup closes.
                if (mTmpFile != null && mTmpFile.exists()){
                    mTmpFile.delete();
                }
                finish();
            }
        } else if(requestCode == REQUEST_IMAGE) {
            if(resultCode == RESULT_OK) {
                // The gallery result replaces the list instead of appending to it, because the
                // selector was given the default list and returns the whole selection.
                resultList.clear();
                resultList.addAll(data.getStringArrayListExtra(EXTRA_RESULT));
                handleResult();
            } else {
                finish();
            }
        } else if(requestCode == REQUEST_CROP_IMAGE) {
            if(resultCode == RESULT_OK) {
                resultList.clear();
                // The crop activity returns the cropped image's Uri under the same key that
                // carried the source Uri, and that path becomes the only result.
                Uri mCropUri = data.getParcelableExtra(EXTRA_CROP_URI);
                resultList.add(mCropUri.getPath());
                Bundle bundle = new Bundle();
                bundle.putStringArrayList(EXTRA_RESULT, resultList);
                ActivityUtil.goBackWithResult(this, RESULT_OK, bundle);
            } else {
                finish();
            }
        }

    }

    private void handleResult() {
        // Cropping applies only in single mode, with isCrop true and at least one path; the
        // defaults are 200 by 200 with scaling enabled.
        if(getIntent().getIntExtra(EXTRA_SELECT_MODE, 0) == MODE_SINGLE
                && getIntent().getBooleanExtra(EXTRA_IS_CROP, false) && !resultList.isEmpty()) {
            Bundle bundle = new Bundle();
            Uri mSourceUri = Uri.parse("file://" + resultList.get(0));
            bundle.putParcelable(EXTRA_CROP_URI, mSourceUri);
            bundle.putInt(EXTRA_CROP_WIDTH, getIntent().getIntExtra(EXTRA_CROP_WIDTH, 200));
            bundle.putInt(EXTRA_CROP_HEIGHT, getIntent().getIntExtra(EXTRA_CROP_HEIGHT, 200));
            bundle.putBoolean(EXTRA_CROP_SCALE, getIntent().getBooleanExtra(EXTRA_CROP_SCALE, true));
            ActivityUtil.next(this, CropActivity.class, bundle, REQUEST_CROP_IMAGE);
        } else {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(PhotoPickerActivity.EXTRA_RESULT, resultList);
            ActivityUtil.goBackWithResult(this, RESULT_OK, bundle);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
