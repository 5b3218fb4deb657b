// Local server: the part of PubNub's HTTP protocol the app's SDK (pubnub-gson 4.33.2) uses: subscribe long-poll, publish, leave, time.
package localserver;

import static localserver.LocalServer.obj;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One message bus for every channel: each message gets a timetoken (17 digits, 100 ns units, increasing), and a
 * subscribe with timetoken T answers the messages after T on its channels, or holds up to {@link #HOLD_MILLIS}
 * waiting for one and then answers empty (a held poll is always answered). The hold waits on this object's monitor,
 * after the store lock is released. Messages published on a bidder's input channel go on to the {@link AuctionDesk}.
 */
final class PubNubHandlers {
    static final long HOLD_MILLIS = 20000;
    private static final int KEEP = 2000;

    private final List<Message> messages = new ArrayList<>();
    private final Set<String> listened = new HashSet<>();
    private long lastTimetoken;
    private boolean closed;
    AuctionDesk desk;

    private static final class Message {
        long timetoken;
        String channel, publisher;
        Object payload;
    }

    static PubNubHandlers register(LocalServer server) {
        PubNubHandlers bus = new PubNubHandlers();
        bus.desk = new AuctionDesk(server.store(), bus);
        server.page("GET", "/", "v2/subscribe/{sub_key}/{channels}/0", req -> {
            List<String> channels = Arrays.asList(req.param("channels").split(","));
            long tt = parseLong(req.query("tt"));
            bus.listen(channels);
            if (tt == 0) return answer(bus.currentTimetoken(), new ArrayList<>());
            return (LocalServer.Deferred) () -> bus.poll(channels, tt, req.param("sub_key"));
        });
        server.page("GET", "/", "publish/{pub_key}/{sub_key}/0/{channel}/0/{message}", req -> {
            JsonNode message;
            try {
                message = LocalServer.JSON.readTree(req.param("message"));
            } catch (IOException e) {
                return LocalServer.Raw.json(400, Arrays.asList(0, "Invalid JSON", "0"));
            }
            String channel = req.param("channel");
            long tt = bus.publish(channel, message, req.query("uuid"));
            bus.desk.published(channel, message);
            return Arrays.asList(1, "Sent", String.valueOf(tt));
        });
        server.page("GET", "/", "v2/presence/sub-key/{sub_key}/channel/{channels}/leave", req -> {
            bus.forget(Arrays.asList(req.param("channels").split(",")));
            return obj("status", 200, "message", "OK", "action", "leave", "service", "Presence");
        });
        server.page("GET", "/", "time/0", req -> Arrays.asList(bus.currentTimetoken()));
        return bus;
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object answer(long timetoken, List<Object> messages) {
        return obj("t", obj("t", String.valueOf(timetoken), "r", 1), "m", messages);
    }

    synchronized long currentTimetoken() {
        if (lastTimetoken == 0) lastTimetoken = System.currentTimeMillis() * 10000L;
        return lastTimetoken;
    }

    /** Puts a message on a channel and wakes the held polls; returns its timetoken. */
    synchronized long publish(String channel, Object payload, String publisher) {
        Message m = new Message();
        m.timetoken = Math.max(System.currentTimeMillis() * 10000L, currentTimetoken() + 1);
        lastTimetoken = m.timetoken;
        m.channel = channel;
        m.payload = payload;
        m.publisher = publisher;
        messages.add(m);
        if (messages.size() > KEEP) messages.subList(0, messages.size() - KEEP).clear();
        notifyAll();
        return m.timetoken;
    }

    /** Whether a client has subscribed to the channel (and not left it). */
    synchronized boolean listened(String channel) {
        return listened.contains(channel);
    }

    private synchronized void listen(List<String> channels) {
        listened.addAll(channels);
    }

    private synchronized void forget(List<String> channels) {
        listened.removeAll(channels);
    }

    /** Answers every held poll at once (the server is stopping). */
    synchronized void close() {
        closed = true;
        notifyAll();
    }

    private synchronized Object poll(List<String> channels, long since, String subscribeKey) {
        long deadline = System.currentTimeMillis() + HOLD_MILLIS;
        List<Object> found = new ArrayList<>();
        long last = since;
        while (true) {
            for (Message m : messages) {
                if (m.timetoken > since && channels.contains(m.channel)) {
                    found.add(obj("a", "1", "f", 0, "i", m.publisher, "p", obj("t", String.valueOf(m.timetoken), "r", 1),
                            "k", subscribeKey, "c", m.channel, "d", m.payload));
                    last = m.timetoken;
                }
            }
            long left = deadline - System.currentTimeMillis();
            if (!found.isEmpty() || closed || left <= 0) return answer(last, found);
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return answer(last, found);
            }
        }
    }
}
