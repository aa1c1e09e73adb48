package dorrono.com.activity.views.userprivate;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base for this package's dialogs: binds views with ButterKnife in onViewCreated and releases them
 * in onDestroyView, so subclasses that override onViewCreated must call super.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onDestroyView() {
        // Bindings are cleared before the superclass tears the view down; releaseBinding assumes
        // onViewCreated ran, since unbinder is dereferenced without a null check.
        releaseBinding();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The title divider is looked up by name at runtime; if the platform has no such id,
            // getIdentifier gives 0 and findViewById finds nothing, which the null check below
            // absorbs.
            int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        super.onStart();
    }

    /**
     * set the dialog size
     *
     * @param width  the width of dialog
     * @param height the height of dialog
     */
    protected void setDialogSize(int width, int height) {
        setDialogSizeAndGravity(width, height, Gravity.CENTER);
    }

    /**
     * set the dialog size and gravity
     *
     * @param width   the width of dialog
     * @param height  the height of dialog
     * @param gravity the gravity of dialog
     */
    protected void setDialogSizeAndGravity(int width, int height, int gravity) {
        // Does nothing before the dialog exists, so call from onStart or later, not from
        // onCreateView.
        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            // Clearing the window background lets a rounded view background show its corners
            // instead of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Starting from the current attributes keeps flags and animations already set; only
            // size and gravity are replaced.
            lp.copyFrom(window.getAttributes());
            lp.width = width;
            lp.height = height;
            lp.gravity = gravity;
            window.setAttributes(lp);
        }
    }

    /**
     * set whether touching outside cancels the dialog
     *
     * @param cancelable true to cancel on touch outside
     */
    protected void setCancelableOnTouchOutside(boolean cancelable) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    /**
     * Apply round background to view
     *
     * @param view       which view
     * @param bgResource the background drawable resource
     */
    protected void applyRoundBackground(View view, int bgResource) {
        view.setBackgroundResource(bgResource);
        // Clipping to the outline only exists from Lollipop on; older versions draw the background
        // but do not clip children to its shape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setClipToOutline(true);
        }
    }

    /**
     * set window animation
     *
     * @param resId the resource id of animation
     */
    protected void setWindowAnimation(int resId) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(resId);
            }
        }
    }

    /**
     * show toast!
     *
     * @param message the message to show
     */
    protected void showToast(int message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * show toast!
     *
     * @param message the message to show
     */
    protected void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private Unbinder unbinder;

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Kept so releaseBinding can undo it; calling releaseBinding twice fails on the null
        // unbinder.
        unbinder = ButterKnife.bind(this,view);
    }

    /**
     * release the bindings
     */
    protected void releaseBinding(){
        unbinder.unbind();
        unbinder = null;
    }
}
