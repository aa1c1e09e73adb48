/*
 * A startup fragment that shows a layout with an ad container, starts an ad loader once its view
 * exists, and tells the host activity when the launch step is finished. The listener is taken from
 * the host in onAttach and cleared in onDetach, so any finish signal outside that window is
 * dropped. Finishing is reported from onActivityResult, or put off through pendingFinish until the
 * next onResume.
 */
package dorrono.com.activity.ui.startup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.com.ad4.quad.base.a_2;

import dorrono.com.activity.R;
import dorrono.com.activity.util.Logger2;

public class LaunchThirdADFragment extends StartupFragment {
    public static final String TAG = "LaunchThirdADFragment";

    @BindView(R.id.launch_third_ad_container)
    ViewGroup mAdContainer;

    private OnLaunchThirdADFinishListener listener;

    // Set when the ad finished while the fragment was not resumed; handled in onResume
    boolean pendingFinish;

    /**
     * Reads the field once into a local; when it is null (the host does not implement the
     * interface, or after onDetach), the notification is lost.
     */
    final void notifyLaunchFinish() {
        OnLaunchThirdADFinishListener listener = this.listener;
        if (listener != null) {
            listener.onLaunchFinish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.log(TAG, "onActivityResult : " + requestCode);
        // Any returning result, whatever its request or result code, counts as the launch being
        // finished.
        notifyLaunchFinish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener null.
        if (context instanceof OnLaunchThirdADFinishListener) {
            listener = (OnLaunchThirdADFinishListener) context;
            Logger2.log(TAG, "onAttach && Context is OnLaunchFinishListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置视图内容
        setContentView(R.layout.fragment_launch_thrid_ad);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger2.log(TAG, "onDetach");
        // Clearing here stops notifications to an activity that is going away.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.log(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log(TAG, "onResume");
        if (pendingFinish) {
            Logger2.log(TAG, "go delay finish");
            // Notifies before resetting the flag; the reset stops a later resume from notifying
            // again.
            notifyLaunchFinish();
            pendingFinish = false;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //绑定视图
        ui.bindView(true);

        // This fragment is handed to the callback, so loading starts only after the view and
        // bindings are in place.
        a_2.getSplashvAdLoader(getActivity(), new SplashAdLoadCallback(this));
    }

    public interface OnLaunchThirdADFinishListener {
        void onLaunchFinish();
    }
}
