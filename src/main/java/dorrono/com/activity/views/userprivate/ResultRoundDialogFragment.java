/*
 * Result-reporting dialog that gets a rounded background and a width inset from both screen edges.
 * The result is still delivered on dismiss by ResultDialogFragment.
 */
package dorrono.com.activity.views.userprivate;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dorrono.com.activity.util.ScreenUtil;

import dorrono.com.activity.R;

public class ResultRoundDialogFragment extends ResultDialogFragment {

    @Override
    public void onStart() {
        // The base onStart runs first and clears the title divider, and then the size is applied.
        super.onStart();
        final Context context = getContext();
        final int screenWidth = ScreenUtil.getScreenWidth();
        final int margin = getResources().getDimensionPixelOffset(R.dimen.dialog_fragment_margin);
        // With a 1080 px screen and a 48 px margin the dialog is 984 px wide. Its height follows
        // the content.
        setDialogSize(screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyRoundBackground(view,R.drawable.dialog_corner_bg);
    }
}
