/*
 * Base for dialogs without a result that are sized to the screen width minus a margin on each side
 * and clipped to a rounded background.
 */
package dorrono.com.activity.views.userprivate;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dorrono.com.activity.util.ScreenUtil;

import dorrono.com.activity.R;

public class RoundDialogFragment extends BaseDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        final int screenWidth = ScreenUtil.getScreenWidth();
        final int margin = getResources().getDimensionPixelOffset(R.dimen.dialog_fragment_margin);
        // For example, a 720 px screen with a 32 px margin gives 656 px. WRAP_CONTENT lets the
        // height follow the layout.
        setDialogSize(screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must come after super so the view binding is already in place.
        applyRoundBackground(view,R.drawable.dialog_corner_bg);
    }
}
