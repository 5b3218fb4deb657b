// Local server: account calls of the stand-in backend (sign-up, login, password, e-mail verification, profile, preferences).
package localserver;

import static localserver.LocalServer.fail;
import static localserver.LocalServer.obj;
import static localserver.LocalServer.ok;
import static localserver.LocalServer.okMessage;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class AccountHandlers {
    /** The web host whose links the app's own code names (see its share link); mailed links use it. */
    static final String WEB_HOST = "https://auctions.example/app/";
    private static final Pattern EMAIL = Pattern.compile(
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    private static final long RESET_LINK_SECONDS = 24 * 3600;

    private AccountHandlers() {
    }

    static void register(LocalServer server) {
        Store s = server.store();
        server.api("POST", "signup/", false, req -> signUp(s, req));
        server.api("POST", "login/", false, req -> logIn(s, req));
        server.api("POST", "logout/", true, req -> logOut(s, req));
        server.api("GET", "user/password/forgot/", false, req -> forgotPassword(s, req));
        server.api("PATCH", "user/password/forgot/reset/{hash_value}/{time_hash}", false, req -> resetPassword(s, req));
        server.api("GET", "user/verify/{user_id_hash}/{email_hash}", false, req -> verifyEmail(s, req));
        server.api("GET", "version_support/", false, req -> versionSupport(s, req));
        server.api("GET", "user/", true, req -> ok(obj("user", Views.user(s, req.user))));
        server.api("PATCH", "user/", true, req -> updateUser(req));
        server.api("PATCH", "user/password/", true, req -> changePassword(req));
        server.api("GET", "user/delete_account/", true, req -> {
            String reason = deleteBlocker(s, req.user);
            return reason != null ? fail(reason) : okMessage("Your account can be deleted.");
        });
        server.api("DELETE", "user/delete_account/", true, req -> deleteAccount(s, req));
        server.api("GET", "customer_preference_choices/", true, req -> preferenceChoices(s, req.user));
        server.api("POST", "customer_preference/", true, req -> savePreference(req));
    }

    // ---- validation shared by the areas (same rules as the app's forms) ----

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean validEmail(String email) {
        return email != null && !email.contains("+") && EMAIL.matcher(email.trim()).matches();
    }

    static boolean validPassword(String pw) {
        return pw != null && pw.length() >= 6 && pw.matches(".*\\d.*") && pw.matches(".*[a-z].*")
                && pw.matches(".*[A-Z].*") && !pw.matches(".*\\s.*");
    }

    static boolean validPhone(String phone) {
        return phone != null && phone.trim().length() >= 6 && phone.trim().length() <= 20;
    }

    static final String PASSWORD_RULE = "Password must have at least 6 characters, with an upper-case letter, a lower-case letter and a digit, and no spaces.";

    // ---- sign-up, login, logout ----

    private static Object signUp(Store s, LocalServer.Request req) {
        JsonNode u = req.node("user");
        String first = LocalServer.Request.text(u, "first_name");
        String last = LocalServer.Request.text(u, "last_name");
        String email = LocalServer.Request.text(u, "email");
        String countryCode = LocalServer.Request.text(u, "country_code");
        String phone = LocalServer.Request.text(u, "phone_number");
        String password = LocalServer.Request.text(u, "password");
        if (blank(first) || blank(last) || blank(email) || blank(phone) || blank(password)) {
            return fail("Please fill in all required fields.");
        }
        if (!validEmail(email)) return fail("Please enter a valid e-mail address.");
        if (!validPhone(phone)) return fail("Please enter a valid phone number.");
        if (!validPassword(password)) return fail(PASSWORD_RULE);
        if (s.userByEmail(email) != null) return fail("An account with this e-mail address already exists.");

        // A secondary buyer signs up from an invitation: the hash must name an invitation to this e-mail.
        String invitationHash = req.text("co_bidder");
        Store.Registration invitation = null;
        if (!blank(invitationHash)) {
            invitation = RegistrationHandlers.invitation(s, invitationHash);
            if (invitation == null || !email.trim().equalsIgnoreCase(invitation.coBidderEmail)) {
                return fail("This application is no longer valid.");
            }
        }
        Store.User user = s.createUser(first.trim(), last.trim(), email, countryCode, phone.trim(), password);
        String favourite = req.text("favourite_property_id");
        if (favourite != null && favourite.matches("\\d+") && s.property(Integer.parseInt(favourite)) != null) {
            user.favourites.add(Integer.parseInt(favourite));
        }
        if (invitation != null) {
            user.verified = true;
            return obj("status", "ok", "message", "Your account has been created.",
                    "data", obj("token", s.newSession(user), "user", Views.user(s, user)));
        }
        s.mail("verify_email", user.email, WEB_HOST + "verify_email?user_id_hash=" + user.userIdHash + "&email_hash=" + user.emailHash);
        return okMessage("A verification e-mail has been sent to " + user.email + ".");
    }

    private static Object logIn(Store s, LocalServer.Request req) {
        String username = req.text("username");
        String password = req.text("password");
        if (blank(username) || blank(password)) return fail("Please enter your e-mail address and password.");
        Store.User u = s.userByEmail(username);
        if (u == null || !u.checkPassword(password)) return fail("Invalid e-mail address or password.");
        if (!u.verified) return fail("Please verify your e-mail address first: a verification link was sent to " + u.email + ".");
        return obj("status", "ok", "message", "", "data", obj("token", s.newSession(u), "user", Views.user(s, u)));
    }

    private static Object logOut(Store s, LocalServer.Request req) {
        s.sessions.remove(req.token);
        String fcmToken = req.text("fcm_token");
        s.pushDevices.removeIf(d -> fcmToken != null && fcmToken.equals(d.fcmToken));
        return okMessage("You have been logged out.");
    }

    // ---- password reset and e-mail verification links ----

    private static Object forgotPassword(Store s, LocalServer.Request req) {
        Store.User u = s.userByEmail(req.query("username"));
        if (u == null) return fail("No account is registered with this e-mail address.");
        Store.ResetToken t = new Store.ResetToken();
        t.userId = u.id;
        t.hashValue = Store.randomHash();
        t.expiresAt = Store.now() + RESET_LINK_SECONDS;
        t.timeHash = Long.toString(t.expiresAt, 36);
        s.resetTokens.add(t);
        s.mail("reset_password", u.email, WEB_HOST + "reset_password?hash_value=" + t.hashValue + "&time_hash=" + t.timeHash);
        return okMessage("A link to reset your password has been sent to " + u.email + ".");
    }

    private static Object resetPassword(Store s, LocalServer.Request req) {
        Store.ResetToken token = null;
        for (Store.ResetToken t : s.resetTokens) {
            if (t.hashValue.equals(req.param("hash_value")) && t.timeHash.equals(req.param("time_hash"))) token = t;
        }
        Store.User u = token == null ? null : s.user(token.userId);
        if (u == null) return fail("This password reset link is invalid.");
        if (token.used) return fail("This password reset link has already been used.");
        if (Store.now() > token.expiresAt) return fail("This password reset link has expired.");
        String password = req.text("new_password");
        if (!validPassword(password)) return fail(PASSWORD_RULE);
        u.setPassword(password);
        token.used = true;
        s.sessions.values().removeIf(id -> id == u.id);
        return okMessage("Your password has been reset.");
    }

    private static Object verifyEmail(Store s, LocalServer.Request req) {
        for (Store.User u : s.users) {
            if (!u.deleted && u.userIdHash.equals(req.param("user_id_hash")) && u.emailHash.equals(req.param("email_hash"))) {
                if (u.verified) return okMessage("Your e-mail address is already verified.");
                u.verified = true;
                return okMessage("Your e-mail address has been verified. You can now log in.");
            }
        }
        return fail("This verification link is invalid.");
    }

    private static Object versionSupport(Store s, LocalServer.Request req) {
        String app = req.query("app_version");
        boolean supported = app == null || compareVersions(app, String.valueOf(s.appVersion.get("minimum_version"))) >= 0;
        return ok(obj("latest_version", String.valueOf(s.appVersion.get("latest_version")), "force_update", !supported));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    // ---- profile ----

    private static Object updateUser(LocalServer.Request req) {
        String first = req.text("first_name"), last = req.text("last_name");
        String phone = req.text("phone_number");
        if (blank(first) || blank(last)) return fail("First name and last name are required.");
        if (phone != null && !phone.isEmpty() && !validPhone(phone)) return fail("Please enter a valid phone number.");
        Store.User u = req.user;
        u.firstName = first.trim();
        u.lastName = last.trim();
        if (req.has("country_code")) u.countryCode = req.text("country_code");
        if (phone != null) u.phone = phone.trim();
        return okMessage("Your profile has been updated.");
    }

    private static Object changePassword(LocalServer.Request req) {
        if (!req.user.checkPassword(req.text("password"))) return fail("Your current password is incorrect.");
        String password = req.text("new_password");
        if (!validPassword(password)) return fail(PASSWORD_RULE);
        req.user.setPassword(password);
        return okMessage("Your password has been changed.");
    }

    /** Why the account cannot be deleted now, or null. */
    private static String deleteBlocker(Store s, Store.User u) {
        for (Store.Registration r : s.registrations(u)) {
            Store.Property p = s.propertyByAuction(r.auctionId);
            if (r.submitted() && p != null && !p.auction.finished() && !p.auction.cancelled()) {
                return "Your account cannot be deleted while you have active bidder registrations.";
            }
        }
        for (Store.Winner w : s.winners) {
            if (w.userId == u.id && !w.signingComplete()) {
                return "Your account cannot be deleted while the documents of an auction you won are not signed.";
            }
        }
        return null;
    }

    private static Object deleteAccount(Store s, LocalServer.Request req) {
        String reason = deleteBlocker(s, req.user);
        if (reason != null) return fail(reason);
        int id = req.user.id;
        req.user.deleted = true;
        s.sessions.values().removeIf(v -> v == id);
        s.pushDevices.removeIf(d -> d.userId != null && d.userId == id);
        return okMessage("Your account has been deleted.");
    }

    // ---- preferences ----

    private static Object preferenceChoices(Store s, Store.User u) {
        Store.Preference p = u.preference;
        Map<String, Object> answers = obj(
                "how_did_you_hear_about_us", p == null || p.howDidYouHearAboutUs == null ? "" : String.valueOf(p.howDidYouHearAboutUs),
                "min_price", String.valueOf(p == null ? 0 : p.minPrice),
                "max_price", String.valueOf(p == null ? 2600000 : p.maxPrice),
                "property_types", strings(p == null ? new ArrayList<>() : p.propertyTypes),
                "suburbs", strings(p == null ? new ArrayList<>() : p.suburbs),
                "why_are_you_here_for", p == null ? "" : String.valueOf(p.whyAreYouHereFor),
                "remember_preference", p != null && p.rememberPreference);
        return ok(obj("is_answered", p != null, "answers", answers,
                "why_are_you_here_for", choices(s.preferenceChoices.get("why_are_you_here_for")),
                "how_did_you_hear_about_us", choices(s.preferenceChoices.get("how_did_you_hear_about_us"))));
    }

    private static List<String> strings(List<Integer> ids) {
        List<String> list = new ArrayList<>();
        for (Integer id : ids) list.add(String.valueOf(id));
        return list;
    }

    private static List<Object> choices(List<Store.Choice> list) {
        List<Object> out = new ArrayList<>();
        if (list != null) for (Store.Choice c : list) out.add(obj("id", String.valueOf(c.id), "choice", c.choice));
        return out;
    }

    private static Object savePreference(LocalServer.Request req) {
        Store.Preference p = new Store.Preference();
        p.suburbs = ints(req.node("suburbs"));
        p.propertyTypes = ints(req.node("property_types"));
        Integer min = req.integer("min_price"), max = req.integer("max_price"), why = req.integer("why_are_you_here_for");
        p.minPrice = min == null ? 0 : min;
        p.maxPrice = max == null || max == 0 ? 2600000 : max;
        if (p.minPrice > p.maxPrice) return fail("The minimum price must be below the maximum price.");
        p.whyAreYouHereFor = why == null ? 0 : why;
        p.howDidYouHearAboutUs = req.integer("how_did_you_hear_about_us");
        p.rememberPreference = req.bool("remember_preference");
        req.user.preference = p;
        return okMessage("Your preferences have been saved.");
    }

    private static List<Integer> ints(JsonNode array) {
        List<Integer> list = new ArrayList<>();
        if (array != null && array.isArray()) {
            for (Iterator<JsonNode> it = array.elements(); it.hasNext(); ) {
                JsonNode n = it.next();
                if (n.canConvertToInt() || n.asText().matches("\\d+")) list.add(n.asInt());
            }
        }
        return list;
    }
}
