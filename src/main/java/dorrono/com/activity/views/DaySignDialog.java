/*
 * Shows a centred card dialog that slides down into place when shown and slides back up before it
 * really closes. setContentView must run before show, dismiss or cancel, because it looks up the
 * card view that both animations move and gives the card its fixed size. Dismiss and cancel both
 * start the closing animation, and its end listener makes the actual Dialog dismissal.
 */
package dorrono.com.activity.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import dorrono.com.activity.R;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.util.Logger2;

public class DaySignDialog extends Dialog {
    private static final String TAG = DaySignDialog.class.getSimpleName();

    private View cardView;
    private View root_layout;

    /**
     * Card width is 80% of the screen width, e.g. 1080 px gives 864.
     */
    private int width = ScreenUtil.getScreenWidth() * 8 / 10;

    /**
     * Multiplying before dividing keeps integer precision: 1080 * 8 * 16 = 138240, / 100 = 1382
     * px, i.e. 1.6 times the card width.
     */
    private int height = (ScreenUtil.getScreenWidth() * 8 * 16) / 100;

    public DaySignDialog(Context context) {
        super(context);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        cardView = window.findViewById(R.id.day_sign_cardview);
        root_layout = window.findViewById(R.id.day_sign_root_layout);
        RelativeLayout.LayoutParams fParams = new RelativeLayout.LayoutParams(width, height);
        cardView.setLayoutParams(fParams);

    }

    @Override
    public void show() {
        super.show();
        Logger2.info(TAG,"height : " + height);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(cardView,"rotationX",0f,5f,0f).setDuration(300);

        // The card starts shifted up by its own height and eases into place over two seconds,
        // slowing sharply near the end (decelerate factor 3).
        ObjectAnimator animTranslationY = ObjectAnimator.ofFloat(cardView,"translationY",-1 * height,0);
        animTranslationY.setInterpolator(new DecelerateInterpolator(3.0f));
        animTranslationY.setDuration(2000);


        set.play(animTranslationY);
        set.start();
    }

    @Override
    public void dismiss() {
        // super.dismiss is not called here; the dialog only closes once the closing animation ends
        // and animListener runs.
        closeAnimator();
    }

    @Override
    public void cancel() {
        closeAnimator();
    }

    private void superDismiss() {
        super.dismiss();
    }

    private void closeAnimator() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(cardView,"rotationX",0f,5f,0f).setDuration(300);

        // Mirrors the opening slide: the card moves up by its height, starting slowly and speeding
        // up (accelerate factor 3).
        ObjectAnimator animTranslationY = ObjectAnimator.ofFloat(cardView,"translationY",0,-1 * height);
        animTranslationY.setInterpolator(new AccelerateInterpolator(3.0f));
        animTranslationY.setDuration(2000);
        set.play(animTranslationY);
        set.start();

        set.addListener(animListener);
    }

    private Animator.AnimatorListener animListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // This is the only path that reaches Dialog.dismiss, so the window stays until the
            // slide-out has finished.
            superDismiss();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
}
