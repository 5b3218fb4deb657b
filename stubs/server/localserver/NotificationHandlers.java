// Local server: notifications (list, search, read flag, unread count) and push-device registration of the stand-in backend.
package localserver;

import static localserver.LocalServer.fail;
import static localserver.LocalServer.obj;
import static localserver.LocalServer.okMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class NotificationHandlers {
    private NotificationHandlers() {
    }

    static void register(LocalServer server) {
        Store s = server.store();
        server.api("GET", "user/notifications/", true, req -> list(s, req));
        server.api("PATCH", "user/notifications/{id}", true, req -> markRead(s, req));
        server.api("PATCH", "user/push_devices/", false, req -> {
            String fcmToken = req.text("fcm_token");
            if (AccountHandlers.blank(fcmToken)) return fail("The FCM token is required.");
            savePushDevice(s, req.text("device_id"), fcmToken, req.user);
            return okMessage("The device has been registered.");
        });
    }

    /** Binds an FCM token to a device (and the user, when known); one entry per device id or token. */
    static void savePushDevice(Store s, String deviceId, String fcmToken, Store.User user) {
        Store.PushDevice device = null;
        for (Store.PushDevice d : s.pushDevices) {
            boolean sameDevice = deviceId != null && !deviceId.isEmpty() && deviceId.equals(d.deviceId);
            if (sameDevice || fcmToken.equals(d.fcmToken)) device = d;
        }
        if (device == null) {
            device = new Store.PushDevice();
            s.pushDevices.add(device);
        }
        device.deviceId = deviceId;
        device.fcmToken = fcmToken;
        if (user != null) device.userId = user.id;
    }

    private static Object list(Store s, LocalServer.Request req) {
        String read = req.query("read");
        String search = req.query("search");
        List<String> terms = new ArrayList<>();
        if (search != null) {
            for (String t : search.split("[,;]")) if (!t.trim().isEmpty()) terms.add(t.trim().toLowerCase());
        }
        List<Store.Notification> list = new ArrayList<>();
        for (Store.Notification n : s.notifications(req.user)) {
            if (read != null && n.read != Boolean.parseBoolean(read)) continue;
            String text = (n.title + " " + n.description).toLowerCase();
            boolean hit = terms.isEmpty();
            for (String t : terms) hit |= text.contains(t);
            if (hit) list.add(n);
        }
        Map<String, Object> page = LocalServer.page(req, list, 20, NotificationHandlers::json);
        return obj("status", "ok", "message", "",
                "data", obj("notifications", page, "unread_count", String.valueOf(s.unreadCount(req.user))));
    }

    static Map<String, Object> json(Store.Notification n) {
        return obj("id", n.id, "title", n.title, "description", n.description, "sent_at", Store.iso(n.sentAt),
                "read", n.read, "message_type", n.messageType, "extra", n.extra);
    }

    private static Object markRead(Store s, LocalServer.Request req) {
        Store.Notification found = null;
        for (Store.Notification n : s.notifications(req.user)) if (n.id == req.intParam("id")) found = n;
        if (found != null) found.read = !req.has("read") || req.bool("read");
        return obj("status", found == null ? "error" : "ok", "message", found == null ? "Notification not found." : "",
                "data", obj("unread_count", String.valueOf(s.unreadCount(req.user))));
    }
}
