/*
 * A dialog with the DayCoverTipDialogStyle theme and the tip layout. Tapping the root view
 * dismisses it, and on API 21 and later the card view is clipped to its outline.
 */
package dorrono.com.activity.ui.user.dayCover;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

import dorrono.com.activity.R;

@Deprecated
public class DayCoverTipDialog extends Dialog {

    public DayCoverTipDialog(@NonNull Context context) {
        super(context, R.style.DayCoverTipDialogStyle);
        setContentView(R.layout.dialog_daycover_tip);
        findViewById(R.id.main_day_cover_tip_rootview).setOnClickListener(v -> dismiss());
        if (Build.VERSION.SDK_INT >= 21) {
            findViewById(R.id.main_day_cover_cardview).setClipToOutline(true);
        }
    }

}
