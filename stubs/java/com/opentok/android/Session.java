// Stand-in for OpenTok's Session (no video service here): connecting reports the session's one stream.
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A session that connects at once and then reports the auction's stream, one per session id.
 * Callbacks come on the main looper, after the call that caused them has returned.
 */
public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onError(Session session, OpentokError error);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);
    }

    public interface ReconnectionListener {
    }

    public static class Builder {
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(sessionId);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String sessionId;
    private SessionListener listener;
    private boolean connected;

    private Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    public void connect(String token) {
        if (connected) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(Session.this, new OpentokError(OpentokError.ErrorCode.SessionIllegalState));
                }
            });
            return;
        }
        connected = true;
        final Stream stream = new Stream(sessionId + "-stream");
        post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    listener.onConnected(Session.this);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    listener.onStreamReceived(Session.this, stream);
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDisconnected(Session.this);
            }
        });
    }

    /** No video flows here: a subscriber gets nothing to show. */
    public void subscribe(SubscriberKit subscriberKit) {
    }

    public void unsubscribe(SubscriberKit subscriberKit) {
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
