/*
 * Picks one picture for PhotoPickerActivity through the system's picker and sends back its file
 * path. On first creation it opens the picker; on its result it reads the picture's MediaStore
 * DATA column through the content resolver and returns a one-item list to its caller. A cancelled
 * pick finishes with no data.
 */
package dorrono.com.activity.widget.photo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;

import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.util.ActivityUtil;

/**
 * The gallery step of PhotoPickerActivity: lets the system's picker choose a picture and returns
 * its file path in PhotoPickerActivity.EXTRA_RESULT.
 */
public class MultiImageSelectorActivity extends BaseActivity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; an activity recreated while the picker is open waits for the
        // pending result instead of opening a second picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick finishes at once, and the caller gets no result bundle.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        // The media store gives the picked picture's file path.
        Cursor cursor = getContentResolver().query(data.getData(),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        // The path always goes back as a one-element list under EXTRA_RESULT.
        ArrayList<String> result = new ArrayList<>();
        result.add(cursor.getString(0));
        cursor.close();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(PhotoPickerActivity.EXTRA_RESULT, result);
        ActivityUtil.goBackWithResult(this, RESULT_OK, bundle);
    }
}
