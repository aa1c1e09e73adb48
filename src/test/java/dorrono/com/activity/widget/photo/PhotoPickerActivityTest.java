/*
 * Robolectric records started activities instead of launching them, so the test builds each hop
 * itself. First it builds MultiImageSelectorActivity from the intent the picker started. Then it
 * answers the selector's ACTION_PICK with a fake media-store entry. Results are passed back by
 * hand with receiveResult: first into the selector, then from the selector's setResult into the
 * picker.
 */
package dorrono.com.activity.widget.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import dorrono.com.activity.R;

/**
 * The picker's gallery path: the system's picker chooses a picture, and the picture's path goes
 * back to the caller in EXTRA_RESULT.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {

    @Test
    public void galleryReturnsThePickedPicturesPath() {
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();
        picker.findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        MultiImageSelectorActivity selector =
                Robolectric.buildActivity(MultiImageSelectorActivity.class, gallery.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(selector).getNextStartedActivityForResult();
        // The selector's request goes to the system picker over the external images collection.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // A picture in the device's media store, which its gallery picks.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The insert returns a content Uri, which the test hands back as if the gallery had picked
        // it.
        Uri picked = selector.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        shadowOf(selector).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The selector's own result code and intent, set once it handled the pick, go unchanged to
        // the picker as the answer to its request.
        shadowOf(picker).receiveResult(gallery.intent, shadowOf(selector).getResultCode(),
                shadowOf(selector).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The media store keeps the picture as a file in its Pictures folder.
        ArrayList<String> result =
                shadowOf(picker).getResultIntent().getStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT);
        assertEquals(1, result.size());
        // The pattern accepts any leading directories and any text between beach- and .jpg, so the
        // exact generated name does not matter; the path itself is the failure message.
        assertTrue(result.get(0), result.get(0).matches("/.*/Pictures/beach-.*\\.jpg"));
    }
}
