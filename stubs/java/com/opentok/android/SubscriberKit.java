// Stand-in for OpenTok's SubscriberKit: a subscriber whose video view is a plain dark view; no video or stats arrive.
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

    protected SubscriberKit(Context context) {
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.DKGRAY);
    }

    public View getView() {
        return view;
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    /** No video data arrives here, so the listener is never told. */
    public void setVideoListener(VideoListener listener) {
    }

    /** No stats are reported: no video bytes flow here, so the app keeps its video area hidden. */
    public void setVideoStatsListener(VideoStatsListener listener) {
    }

    public void setSubscribeToAudio(boolean subscribeToAudio) {
    }

    public void setSubscribeToVideo(boolean subscribeToVideo) {
    }
}
