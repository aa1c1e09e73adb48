package dorrono.com.activity.views.userprivate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Dialog that hands a result code and Intent back to whoever showed it, once, when it is
 * dismissed.
 */
public abstract class ResultDialogFragment extends BaseDialogFragment {

    private static final String TAG = "ResultDialogFragment";
    /**
     * A dialog closed without a stored result reports RESULT_CANCELED.
     */
    private int resultCode = Activity.RESULT_CANCELED;
    private Intent resultIntent;

    public interface Callback {
        /**
         * On dialog result
         *
         * @param requestCode the request code
         * @param resultCode  the result code
         * @param result      the result data intent
         */
        void onDialogResult(int requestCode, int resultCode, Intent result);
    }

    /**
     * Show for the target fragment
     *
     * @param from        the source
     * @param requestCode the request code
     */
    public void showWithTarget(Fragment from, int requestCode) {
        setTargetFragment(from, requestCode);
        show(from.getFragmentManager(), getClass().getName());
    }

    /**
     * Show from activity
     *
     * @param activity    the source
     * @param requestCode the request code
     */
    public void showFromActivity(AppCompatActivity activity, int requestCode) {
        // The request code is keyed by the activity's class name and read back with the same key
        // when the dialog is dismissed.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt(activity.getClass().getName() + "requestCode", requestCode);
        setArguments(bundle);
        show(activity.getSupportFragmentManager(), getClass().getName());
    }

    /**
     * Set the dialog result code
     *
     * @param resultCode the result of dialog
     */
    protected void setResultCode(int resultCode) {
        storeResult(resultCode,null);
    }

    /**
     * Set the dialog result code and data
     *
     * @param resultCode the result
     * @param result the result intent
     */
    protected void storeResult(int resultCode,Intent result){
        this.resultCode = resultCode;
        this.resultIntent = result;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, so the callback sees whatever was stored last, or the cancelled
        // default.
        notifyResult(resultCode,resultIntent);
    }

    private void  notifyResult(int resultCode ,Intent intent) {
        Fragment targetFragment = getTargetFragment();
        Callback callback = null;
        int requestCode = 0;
        // A target fragment that is not a Callback gets nothing, and the activity is not tried in
        // that case.
        if (targetFragment != null && targetFragment instanceof Callback) {
            callback = (Callback) targetFragment;
            requestCode = getTargetRequestCode();
        }else if (targetFragment == null){
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity != null && fragmentActivity instanceof  Callback){
                callback = (Callback) fragmentActivity;
                // getArguments is assumed non-null here, which holds when the dialog was shown
                // through showFromActivity.
                requestCode = getArguments().getInt(fragmentActivity.getClass().getName() + "requestCode");
            }
        }
        if (callback != null) {
            callback.onDialogResult(requestCode, resultCode,intent);
        }
    }
}
