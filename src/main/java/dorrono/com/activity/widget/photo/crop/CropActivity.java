/*
 * Crops a picture for PhotoPickerActivity using the system crop action. onCreate creates an empty
 * temporary file, saves its Uri in mOutputUri and starts the crop with the requested size and that
 * file as its output. onSaveInstanceState and the restore branch carry mOutputUri across
 * recreation. On success the activity returns mOutputUri, not anything from the crop's result
 * intent.
 */
package dorrono.com.activity.widget.photo.crop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.widget.photo.PhotoPickerActivity;
import dorrono.com.activity.widget.photo.PhotoUtils;

/**
 * The crop step of PhotoPickerActivity: lets the system's crop cut the picture at EXTRA_CROP_URI
 * to EXTRA_CROP_WIDTH x EXTRA_CROP_HEIGHT into a new file, whose file Uri it returns under
 * EXTRA_CROP_URI.
 */
public class CropActivity extends BaseActivity {

    private static final int REQUEST_CROP = 1;

    private static final String KEY_OUTPUT_URI = "output_uri";

    /**
     * The only record of where the crop writes; it must survive recreation, or a result arriving
     * after rotation would return no Uri.
     */
    private Uri mOutputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity has already launched the crop, so it only recovers the output Uri
        // and waits for the pending result.
        if (savedInstanceState != null) {
            mOutputUri = savedInstanceState.getParcelable(KEY_OUTPUT_URI);
            return;
        }
        Intent extras = getIntent();
        // Sizes default to 200 by 200 when the caller gives none.
        int width = extras.getIntExtra(PhotoPickerActivity.EXTRA_CROP_WIDTH, 200);
        int height = extras.getIntExtra(PhotoPickerActivity.EXTRA_CROP_HEIGHT, 200);
        mOutputUri = Uri.fromFile(PhotoUtils.createTmpFile(this));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType((Uri) extras.getParcelableExtra(PhotoPickerActivity.EXTRA_CROP_URI), "image/*");
        intent.putExtra("crop", "true");
        // The requested size is used both as the aspect ratio and as the output size: 300 by 150
        // gives a 2:1 frame saved at 300 by 150 pixels.
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", extras.getBooleanExtra(PhotoPickerActivity.EXTRA_CROP_SCALE, true));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);
        // Asks the crop to write into the EXTRA_OUTPUT file instead of sending a bitmap back in
        // the result intent.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_OUTPUT_URI, mOutputUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        // Returns the file this activity created, since the crop's result intent is not read.
        bundle.putParcelable(PhotoPickerActivity.EXTRA_CROP_URI, mOutputUri);
        ActivityUtil.goBackWithResult(this, RESULT_OK, bundle);
    }
}
