// Local server: the auction winner's conveyancer, post-auction documents and a stand-in signing page of the stand-in backend.
package localserver;

import static localserver.AccountHandlers.blank;
import static localserver.LocalServer.escapeHtml;
import static localserver.LocalServer.fail;
import static localserver.LocalServer.obj;
import static localserver.LocalServer.ok;
import static localserver.LocalServer.okMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The outside e-signature service is not rebuilt: winner_signing hands out a page on this server whose buttons
 * record the outcome and end in a redirect to "signing/return?session=..&event=signing_complete" (or
 * "event=decline"), the form the app's signing screen watches for and stops at.
 */
final class WinnerHandlers {
    private WinnerHandlers() {
    }

    static void register(LocalServer server) {
        Store s = server.store();
        server.api("GET", "winner/{winner_id}/conveyancer_details/", true, req -> {
            Store.Winner w = winner(s, req, "winner_id");
            if (w == null) return fail("Invalid winner id");
            Store.Conveyancer c = w.conveyancer == null ? new Store.Conveyancer() : w.conveyancer;
            return ok(obj("is_signing_complete", w.signingComplete(), "name", c.name, "phone_number", c.phoneNumber,
                    "country_code", c.countryCode, "email", c.email, "address", c.address));
        });
        server.api("POST", "winner/{winner_id}/conveyancer_details/", true, req -> saveConveyancer(s, req));
        server.api("GET", "winner/{signer_id}/signed_status/", true, req -> signedStatus(s, req));
        server.api("GET", "winner_signing/{signer_id}/documents/{document_id}", true, req -> signingUrl(s, req));
        server.page("GET", "/", "signing/{session}", req -> signingPage(s, req));
        server.page("GET", "/", "signing/{session}/finish", req -> {
            Store.SigningSession session = s.signingSessions.get(req.param("session"));
            if (session == null) return page("Signing", "This signing session is not known.");
            String event = "sign".equals(req.query("action")) ? "signing_complete" : "decline";
            record(s, session, event);
            return LocalServer.Raw.redirect(s.server.baseUrl() + "signing/return?session=" + session.id + "&event=" + event);
        });
    }

    private static Store.Winner winner(Store s, LocalServer.Request req, String param) {
        for (Store.Winner w : s.winners) if (w.id == req.intParam(param) && w.userId == req.user.id) return w;
        return null;
    }

    private static Object saveConveyancer(Store s, LocalServer.Request req) {
        Store.Winner w = winner(s, req, "winner_id");
        if (w == null) return fail("Invalid winner id");
        String email = req.text("email"), phone = req.text("phone_number");
        if (!blank(email) && !AccountHandlers.validEmail(email)) return fail("Please enter a valid e-mail address.");
        if (!blank(phone) && !AccountHandlers.validPhone(phone)) return fail("Please enter a valid phone number.");
        Store.Conveyancer c = new Store.Conveyancer();
        c.name = req.text("name") == null ? "" : req.text("name").trim();
        c.address = req.text("address") == null ? "" : req.text("address");
        c.email = email == null ? "" : email.trim();
        c.phoneNumber = phone == null ? "" : phone.trim();
        c.countryCode = blank(c.phoneNumber) || req.text("country_code") == null ? "" : req.text("country_code");
        w.conveyancer = c;
        return okMessage("The conveyancer details have been saved.");
    }

    private static Map<String, Object> document(Store.WinnerDocument d) {
        return obj("id", d.id, "name", d.name, "hash_id", d.hashId, "signed_status", d.signedStatus);
    }

    private static Object signedStatus(Store s, LocalServer.Request req) {
        Store.Winner w = winner(s, req, "signer_id");
        if (w == null) return ok(obj("message", "The documents of this sale are not available."));
        boolean anySigned = false;
        List<Object> others = new ArrayList<>();
        for (Store.WinnerDocument d : w.documents) {
            anySigned |= d.signedStatus == 1;
            if (d != w.salesDocument()) others.add(document(d));
        }
        Store.Property p = s.propertyByAuction(w.auctionId);
        return ok(obj("is_first", !anySigned, "is_completed", w.signingComplete(), "name", w.name, "sale_price", w.salePrice,
                "message", null, "sales_document", document(w.salesDocument()), "other_legal_documents", others,
                "property", p == null ? null : Views.property(s, p, req.user)));
    }

    private static Object signingUrl(Store s, LocalServer.Request req) {
        Store.Winner w = winner(s, req, "signer_id");
        if (w == null) return fail("Invalid winner id");
        Store.WinnerDocument doc = null;
        for (Store.WinnerDocument d : w.documents) if (d.hashId.equals(req.param("document_id"))) doc = d;
        if (doc == null) return fail("The document could not be found.");
        if (doc.signedStatus == 1) return fail("This document has already been signed.");
        if (doc != w.salesDocument() && w.salesDocument().signedStatus != 1) return fail("Please sign the sales document first.");
        Store.SigningSession session = new Store.SigningSession();
        session.id = Store.randomHash();
        session.winnerId = w.id;
        session.documentHash = doc.hashId;
        s.signingSessions.put(session.id, session);
        return ok(obj("docusign_url", s.server.baseUrl() + "signing/" + session.id));
    }

    private static Object signingPage(Store s, LocalServer.Request req) {
        Store.SigningSession session = s.signingSessions.get(req.param("session"));
        Store.WinnerDocument doc = session == null ? null : findDocument(s, session);
        if (doc == null) return page("Signing", "This signing session is not known.");
        String base = s.server.baseUrl() + "signing/" + session.id + "/finish?action=";
        return page("Sign: " + doc.name, "<p>Please review and sign <b>" + escapeHtml(doc.name) + "</b>.</p>"
                + "<p><a id=\"sign\" href=\"" + base + "sign\">Sign</a> &nbsp; <a id=\"decline\" href=\"" + base + "decline\">Decline</a></p>");
    }

    private static Store.WinnerDocument findDocument(Store s, Store.SigningSession session) {
        for (Store.Winner w : s.winners) {
            if (w.id != session.winnerId) continue;
            for (Store.WinnerDocument d : w.documents) if (d.hashId.equals(session.documentHash)) return d;
        }
        return null;
    }

    /** Marks the session's document signed (1) or declined (2). */
    private static void record(Store s, Store.SigningSession session, String event) {
        Store.WinnerDocument doc = findDocument(s, session);
        if (doc != null) doc.signedStatus = "signing_complete".equals(event) ? 1 : 2;
    }

    private static LocalServer.Raw page(String title, String body) {
        return LocalServer.Raw.html("<html><head><title>" + escapeHtml(title) + "</title></head><body><h3>" + escapeHtml(title)
                + "</h3>" + body + "</body></html>");
    }
}
