/*
 * Presenter of the video detail screen. get binds the data source to the module the loader keeps
 * for the activity, and onCreate adopts the activity as the view when it implements the contract.
 * getVideoInfo turns data-source callbacks into loading, detail and error states on that view.
 * Every callback checks the view first, since onDestroy clears it while a request may still be in
 * flight.
 */
package dorrono.com.activity.videoplay;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;

import dorrono.com.activity.videoplay.videobean.VideoDetailResult;

/**
 * Presenter of a detail screen: fetches the detail through the data source and tells the screen
 * (the activity, a VideoDetailContract.View) to show loading, the detail, or a network or server
 * error.
 */
public class VideoDetailModule extends LifeCycleModule implements VideoDetailContract.Presenter {
    private IVideoDetailDataSource dataSource;
    private VideoDetailContract.View view;

    public VideoDetailModule(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * dataSource is assigned on every call, so get must run before getVideoInfo or collectVideo,
     * which use it unchecked.
     */
    public static VideoDetailModule get(FragmentActivity activity, Bundle bundle, IVideoDetailDataSource dataSource) {
        VideoDetailModule module = ModuleLoader.get(activity, bundle, VideoDetailModule.class);
        module.dataSource = dataSource;
        return module;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity does not implement the view interface, view stays null; requests still
        // run but their results are dropped.
        if (getActivity() instanceof VideoDetailContract.View) {
            view = (VideoDetailContract.View) getActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }

    @Override
    public void getVideoInfo(String postId) {
        // Both error views are hidden before loading is shown, so a retry after a failure starts
        // from a clean screen.
        if (view != null) {
            view.setNetErrorViewVisibility(false);
            view.setServerErrorViewVisibility(false);
            view.setLoadingViewVisibility(true);
        }
        dataSource.getVideoDetail(postId, () -> {
            if (view != null) {
                view.setLoadingViewVisibility(false);
            }
        }, result -> {
            if (view != null) {
                view.onFetchVideoDetail(result);
            }
        }, error -> {
            if (view == null) {
                return;
            }
            // No connection or a timeout counts as a network error; any other VolleyError, such as
            // an HTTP error status, shows the server error view.
            if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                view.setNetErrorViewVisibility(true);
            } else {
                view.setServerErrorViewVisibility(true);
            }
        });
    }

    @Override
    public void collectVideo(String postId, String isCollect) {
        dataSource.collectVideo(postId, isCollect);
    }

    public interface onFetchVideoFinishCallback {
        void onFetchVideoFinish();
    }

    public interface OnFetchVideoSuccessCallback {
        void onFetchVideoSuccess(VideoDetailResult videoDetailResult);
    }

    public interface OnFetchVideoFailedCallback {
        void onFetchVideoFailed(VolleyError error);
    }
}
