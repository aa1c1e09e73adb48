/*
 * Lets an activity or fragment pick an image from the gallery or take one with the camera,
 * optionally passing it through the system crop activity, and reports the outcome to the host's
 * onPictureChosen. A start method records the target uri, its provider uri and the crop settings,
 * then launches an intent. onActivityResult dispatches on the request code and either starts the
 * crop step or reports the final uri. These three fields are the only state shared between launch
 * and result. They are saved and restored with the instance state so a recreated host can still
 * finish, and are cleared after each reported result.
 */
package me.galterix.sbeauty.picture;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import java.io.File;

import me.galterix.sbeauty.container.BaseActivity;
import me.galterix.sbeauty.container.BaseFragment;
import me.galterix.sbeauty.container.UICompat;
import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;
import me.galterix.sbeauty.utils.StatusbarProxy;

/**
 * 从相册和相机得到一个图片。
 */
@SuppressWarnings("unused")
public class SelectPictureModule extends LifeCycleModule implements UICompat.OnRequestActivityResultCallback, UICompat.OnSaveInstanceStateCallback, UICompat.OnRestoreInstanceStateCallback {

    /**
     * 相机拍摄图片请求码
     */
    private static final int REQUEST_CODE_CAMERA = 240;

    /**
     * 相册图片请求码
     */
    private static final int REQUEST_CODE_ALBUM = 241;

    /**
     * 图片裁剪请求码
     */
    private static final int REQUEST_CODE_CROP = 242;

    private static final String MIME_TYPE_IMAGE_ANY = "image/*";

    private static final String STATE_KEY_URI = "TakePictureModule_Uri";
    private static final String STATE_KEY_PROVIDER_URI = "TakePictureModule_Provider_Uri";
    private static final String STATE_KEY_CROP_INFO = "TakePictureModule_Crop_Info";

    private Uri mTargetUri;
    /**
     * file类型的Uri需用FileProvider提供的Uri(即{@link #mProviderUri})指向目标Uri。
     */
    private Uri mProviderUri;
    /**
     * 剪切相关信息
     */
    private CropInfo mCropInfo;

    protected SelectPictureModule(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Only RESULT_OK and RESULT_CANCELED reach the callback; any other code is dropped, but the
     * pending state is cleared in every case, so later results are ignored by onActivityResult.
     */
    private void informResult(int resultCode, Uri uri) {
        if (resultCode == Activity.RESULT_OK) {
            getWrapperBase().onPictureChosen(new Result(uri, false));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            getWrapperBase().onPictureChosen(new Result(null, true));
        }
        mTargetUri = null;
        mProviderUri = null;
        mCropInfo = null;
    }

    /**
     * The callback must also be a container base activity or fragment, since the module is loaded
     * through it; anything else throws IllegalArgumentException.
     */
    public static SelectPictureModule register(OnPictureChosenCallback callback) {
        if (callback instanceof BaseActivity) {
            return ModuleLoader.get(callback, SelectPictureModule.class);
        } else if (callback instanceof BaseFragment) {
            return ModuleLoader.get(callback, SelectPictureModule.class);
        }
        throw new IllegalArgumentException();
    }

    private void setUri(Uri uri) {
        mTargetUri = uri;
        // The uri must be non-null. A file uri is wrapped with FileProvider under the authority
        // formed by the package name plus ".provider", so other apps can write to it; other uris
        // are used as they are.
        if (ContentResolver.SCHEME_FILE.equals(mTargetUri.getScheme())) {
            String authorities = getApplicationContext().getPackageName() + ".provider";
            mProviderUri = FileProvider.getUriForFile(getApplicationContext(), authorities, new File(mTargetUri.getPath()));
        } else {
            mProviderUri = mTargetUri;
        }
    }

    private void startAlbum(Uri uri) {
        setUri(uri);
        // In the album flow the target uri is only used as the crop output; without cropping, the
        // picked uri is reported instead.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MIME_TYPE_IMAGE_ANY);
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    private void startCamera(Uri uri) {
        setUri(uri);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its photo to the provider uri, which for a file target points at the
        // same file as mTargetUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mProviderUri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void startCrop(Uri src, Uri target, CropInfo cropInfo) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        Activity activity = getActivity();
        Window window;
        boolean isMiui = false;
        if (activity != null && (window = activity.getWindow()) != null) {
            isMiui = StatusbarProxy.isMiui(window);
        }
        // Read and write uri grants are added unless StatusbarProxy recognises the window as MIUI;
        // without an activity or window the grants are always added.
        if (!isMiui) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        intent.setDataAndType(src, MIME_TYPE_IMAGE_ANY);
        intent.putExtra("crop", "true");

        int aspectX = cropInfo.cropWidth;
        int aspectY = cropInfo.cropHeight;

        // On HUAWEI devices an equal ratio is skewed by one, e.g. a 300 by 300 request sends
        // aspectX 301 and aspectY 300, while outputX and outputY stay 300 by 300.
        if (Build.MANUFACTURER.equals("HUAWEI") && aspectX == aspectY) {
            aspectX = aspectX + 1;
        }

        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", cropInfo.cropWidth);
        intent.putExtra("outputY", cropInfo.cropHeight);
        // The crop writes to the target uri itself, and return-data false asks for the image in
        // that file rather than in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, target);

        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", cropInfo.cropFormat.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scaleUpIfNeeded", true);

        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No selection is in progress, either never started or already reported, so unrelated
        // results are ignored.
        if (mTargetUri == null || mProviderUri == null) return;
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    if (mCropInfo != null) {
                        // The crop reads from the provider uri and writes to the target uri, which
                        // for a file target are the same file.
                        startCrop(mProviderUri, mTargetUri, mCropInfo);
                    } else {
                        informResult(resultCode, mTargetUri);
                    }
                } else {
                    informResult(resultCode, null);
                }
                break;
            case REQUEST_CODE_ALBUM:
                // A successful pick without result data is reported as a non-canceled Result with
                // a null uri.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (mCropInfo != null) {
                        startCrop(uri, mTargetUri, mCropInfo);
                    } else {
                        informResult(resultCode, uri);
                    }
                } else {
                    informResult(resultCode, null);
                }
                break;
            case REQUEST_CODE_CROP:
                // The crop result is reported with the target uri, whatever data the crop activity
                // returned; a canceled crop becomes a canceled Result.
                informResult(resultCode, mTargetUri);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Missing keys restore as null, which makes onActivityResult ignore results until a new
        // selection starts.
        mTargetUri = savedInstanceState.getParcelable(STATE_KEY_URI);
        mProviderUri = savedInstanceState.getParcelable(STATE_KEY_PROVIDER_URI);
        mCropInfo = savedInstanceState.getParcelable(STATE_KEY_CROP_INFO);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(STATE_KEY_URI, mTargetUri);
        outState.putParcelable(STATE_KEY_PROVIDER_URI, mProviderUri);
        outState.putParcelable(STATE_KEY_CROP_INFO, mCropInfo);
    }

    public void startGetPictureFromAlbum(@NonNull Uri targetUri) {
        // Clearing the crop settings makes the result handler report the picked image directly
        // instead of cropping it.
        mCropInfo = null;
        startAlbum(targetUri);
    }

    public void startTakePictureFromCamera(@NonNull Uri targetUri) {
        mCropInfo = null;
        startCamera(targetUri);
    }

    @Override
    public OnPictureChosenCallback getWrapperBase() {
        ComponentCallbacks callback = super.getWrapperBase();
        // The host must implement OnPictureChosenCallback; otherwise every result report throws.
        if (!(callback instanceof OnPictureChosenCallback)) {
            throw new IllegalArgumentException("Wrapper Base should implements OnPictureChosenCallback");
        }
        return (OnPictureChosenCallback) callback;
    }

    public void startGetPictureFromAlbum(@NonNull Uri targetUri, int width, int height, @NonNull Bitmap.CompressFormat format) {
        // width and height become both the crop aspect ratio and the output size.
        mCropInfo = new CropInfo(width, height, format);
        startAlbum(targetUri);
    }

    public void startTakePictureFromCamera(@NonNull Uri targetUri, int width, int height, @NonNull Bitmap.CompressFormat format) {
        mCropInfo = new CropInfo(width, height, format);
        startCamera(targetUri);
    }

    /**
     * 结果
     */
    public static class Result {

        public final Uri uri;

        public final boolean canceled;

        Result(Uri uri, boolean canceled) {
            this.uri = uri;
            this.canceled = canceled;
        }

        @NonNull
        @Override
        public String toString() {
            return "Get Picture Result is " + (canceled ? "canceled" : uri.toString());
        }

    }

    public interface OnPictureChosenCallback extends ComponentCallbacks {

        void onPictureChosen(Result result);

    }

    /**
     * Parcelable so the crop settings survive instance state saving between launching the picker
     * and receiving its result.
     */
    private static class CropInfo implements Parcelable {

        final int cropWidth;
        final int cropHeight;
        final Bitmap.CompressFormat cropFormat;

        CropInfo(int width, int height, Bitmap.CompressFormat format) {
            cropWidth = width;
            cropHeight = height;
            cropFormat = format;
        }

        public static final Creator<CropInfo> CREATOR = new Creator<CropInfo>() {
            @Override
            public CropInfo createFromParcel(Parcel in) {
                return new CropInfo(in);
            }

            @Override
            public CropInfo[] newArray(int size) {
                return new CropInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flag) {
            // Fields are written and read in the same order: width, height, then the format's enum
            // name, which valueOf turns back into the constant.
            dest.writeInt(cropWidth);
            dest.writeInt(cropHeight);
            dest.writeString(cropFormat.toString());
        }

        CropInfo(Parcel parcel) {
            cropWidth = parcel.readInt();
            cropHeight = parcel.readInt();
            cropFormat = Bitmap.CompressFormat.valueOf(parcel.readString());
        }

    }

}
