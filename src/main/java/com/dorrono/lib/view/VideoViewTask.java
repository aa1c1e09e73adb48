/*
 * Wraps the video view's runPendingTask call as a Runnable so it can be posted.
 */
package com.dorrono.lib.view;

class VideoViewTask implements Runnable {
   final BasicVideoView videoView;

    VideoViewTask(BasicVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void run() {
        videoView.runPendingTask();
    }
}
