// Stand-in for OpenTok's SubscriberKit: a subscriber whose video view is a plain dark view.
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class SubscriberKit {

    public interface VideoListener {
        void onVideoDataReceived(SubscriberKit subscriber);

        void onVideoDisabled(SubscriberKit subscriber, String reason);

        void onVideoEnabled(SubscriberKit subscriber, String reason);

        void onVideoDisableWarning(SubscriberKit subscriber);

        void onVideoDisableWarningLifted(SubscriberKit subscriber);
    }

    public interface VideoStatsListener {
        void onVideoStats(SubscriberKit subscriber, SubscriberVideoStats stats);
    }

    public interface SubscriberListener {
    }

    public static class SubscriberVideoStats {
        public int videoPacketsLost;
        public int videoPacketsReceived;
        public int videoBytesReceived;
        public double timeStamp;
    }

    private final FrameLayout view;
    private final BaseVideoRenderer renderer = new BaseVideoRenderer();
    private VideoListener videoListener;
    private VideoStatsListener videoStatsListener;
    private boolean subscribeToAudio = true;
    private boolean subscribeToVideo = true;

    protected SubscriberKit(Context context, Stream stream) {
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.DKGRAY);
    }

    public View getView() {
        return view;
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /** Kept, but no stats are reported: no video bytes flow here, so the app keeps its video area hidden. */
    public void setVideoStatsListener(VideoStatsListener listener) {
        videoStatsListener = listener;
    }

    public void setSubscribeToAudio(boolean subscribeToAudio) {
        this.subscribeToAudio = subscribeToAudio;
    }

    public void setSubscribeToVideo(boolean subscribeToVideo) {
        this.subscribeToVideo = subscribeToVideo;
    }

    /** Called by the Session once it is subscribed: the first video frame has come. */
    void videoDataArrived() {
        if (subscribeToVideo && videoListener != null) {
            videoListener.onVideoDataReceived(this);
        }
    }
}
