// Local server: bidder registration (every step, per user and auction) and the PromisePay card stand-in of the stand-in backend.
package localserver;

import static localserver.AccountHandlers.blank;
import static localserver.LocalServer.fail;
import static localserver.LocalServer.obj;
import static localserver.LocalServer.ok;
import static localserver.LocalServer.okMessage;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RegistrationHandlers {
    static final String CLOSED = "Sorry, the time-frame for submitting the bidder registration application has closed.";
    static final String NO_LONGER_VALID = "This application is no longer valid. Please start your registration again.";
    private static final Pattern UPLOAD_PATH = Pattern.compile("media/upload/(\\d+)/");

    private RegistrationHandlers() {
    }

    interface Step {
        Object run(Store.Registration r, Store.Property p) throws Exception;
    }

    static void register(LocalServer server) {
        Store s = server.store();
        server.api("GET", "bidder/", true, req -> applications(s, req));
        server.api("GET", "bidder/{auction_id}", true, req -> details(s, req));
        server.api("POST", "bidder/{auction_id}/accept_info/", true, req -> acceptInfo(s, req));
        server.api("POST", "bidder/{auction_id}/use_saved_info/", true, req -> step(s, req, true, (r, p) -> {
            r.useSavedInfo = req.bool("use_saved_info");
            if (r.useSavedInfo && req.user.savedBidder != null) copySavedInto(s, req.user.savedBidder, r);
            advance(r, "ANSWERED_SAVED_INFO");
            return ok();
        }));
        server.api("POST", "bidder/{auction_id}", true, req -> step(s, req, true, (r, p) -> confirmDetails(s, req, r)));
        server.api("GET", "bidder/{auction_id}/co_bidder/", true, req -> step(s, req, false, (r, p) ->
                ok(obj("co_bidder_name", r.coBidderName, "co_bidder_email", r.coBidderEmail, "purchaser_details", r.purchaserDetails))));
        server.api("POST", "bidder/{auction_id}/co_bidder/", true, req -> step(s, req, true, (r, p) -> coBidder(s, req, r, p)));
        server.api("GET", "bidder/{auction_id}/ids/", true, req -> step(s, req, false, (r, p) -> {
            List<Object> cards = new ArrayList<>();
            for (Store.IdCard c : r.idCards) cards.add(idCard(c));
            return ok(obj("id_cards", cards, "photo", imageId(r.photo)));
        }));
        server.api("POST", "bidder/{auction_id}/id_card/", true, req -> step(s, req, true, (r, p) -> uploadIdCard(s, req, r)));
        server.api("POST", "bidder/{auction_id}/photo/", true, req -> step(s, req, true, (r, p) -> {
            int photo = storeImage(s, req.user, req.body);
            if (photo <= 0) return fail("The photo could not be read. Please choose the photo again.");
            r.photo = photo;
            return okMessage("");
        }));
        server.api("PATCH", "bidder/{auction_id}/ids/status/", true, req -> step(s, req, true, (r, p) -> idsStatus(s, req, r)));
        server.api("POST", "bidder/{auction_id}/save_for_future/", true, req -> step(s, req, true, (r, p) -> {
            r.saveForFuture = req.bool("save_for_future");
            if (r.saveForFuture) saveForFuture(s, req.user, r);
            return ok();
        }));
        server.api("GET", "bidder/{auction_id}/credit_card/", true, req -> step(s, req, false, (r, p) -> cardToken(s, req, r)));
        server.api("POST", "bidder/{auction_id}/credit_card/", true, req -> step(s, req, true, (r, p) -> preAuthorise(s, req, r, p)));
        server.api("GET", "bidder/{auction_id}/withdraw/", true, req -> withdraw(s, req));
        server.page("POST", LocalServer.PROMISEPAY_PREFIX, "card_accounts", req -> createCardAccount(s, req));
    }

    // ---- checks shared by the steps ----

    /** Why no registration change is possible now for this auction, or null. */
    static String closedReason(Store.Property p) {
        if (p.auction.cancelled()) return "This auction has been removed.";
        if (p.auction.suspended) return "This auction has been suspended.";
        if (p.auction.finished() || "Live".equals(p.auction.status) || p.auction.at - Store.now() < 3600) return CLOSED;
        return null;
    }

    /** Runs a step on the caller's registration for the path's auction, after the common checks. */
    private static Object step(Store s, LocalServer.Request req, boolean changes, Step step) throws Exception {
        Store.Property p = s.propertyByAuction(req.intParam("auction_id"));
        if (p == null) return fail("Invalid auction id");
        Store.Registration r = s.registration(req.user, p.auction.id);
        if (r == null) return fail(NO_LONGER_VALID);
        if (r.blocked) return fail("You have been blocked by admin from bidding at this auction.");
        if (changes) {
            String closed = closedReason(p);
            if (closed != null) return fail(closed);
        }
        return step.run(r, p);
    }

    /** The primary registration that invited a secondary buyer with this hash, or null. */
    static Store.Registration invitation(Store s, String hash) {
        if (blank(hash)) return null;
        for (Store.Registration r : s.registrations) {
            if (r.primary && !r.withdrawn && hash.equals(r.coBidderHash)) return r;
        }
        return null;
    }

    private static Store.Registration invitationFor(Store s, Store.User u, int auctionId) {
        for (Store.Registration r : s.registrations) {
            if (r.primary && !r.withdrawn && r.auctionId == auctionId && u.email.equalsIgnoreCase(r.coBidderEmail)) return r;
        }
        return null;
    }

    // ---- overview and entry ----

    private static Object applications(Store s, LocalServer.Request req) {
        List<Store.Registration> list = new ArrayList<>();
        for (Store.Registration r : s.registrations(req.user)) {
            if (s.propertyByAuction(r.auctionId) != null) list.add(r);
        }
        list.sort((a, b) -> Long.compare(s.propertyByAuction(a.auctionId).auction.at, s.propertyByAuction(b.auctionId).auction.at));
        List<Object> data = new ArrayList<>();
        for (Store.Registration r : list) data.add(Views.regStatus(s, r, req.user));
        return obj("status", "ok", "message", "", "unread_notifications", String.valueOf(s.unreadCount(req.user)), "data", data);
    }

    /** GET bidder/{auction_id}: one object that serves both the registration entry and the confirm-details step. */
    private static Object details(Store s, LocalServer.Request req) {
        Store.Property p = s.propertyByAuction(req.intParam("auction_id"));
        if (p == null) return fail("Invalid auction id");
        Store.User u = req.user;
        Store.Registration r = s.registration(u, p.auction.id);
        Store.Registration primary = r == null ? invitationFor(s, u, p.auction.id) : r.primary ? null : s.registrationById(r.primaryRegistrationId);
        boolean isPrimary = r != null ? r.primary : primary == null;
        // The secondary buyer as the primary bidder named them, for either of the two.
        Store.Registration named = isPrimary ? r : primary;
        Map<String, Object> data = obj("auction", p.auction.id, "is_primary_bidder", isPrimary, "is_invited", primary != null,
                "email_hash", primary == null ? null : primary.coBidderHash,
                "bidder_id", r == null ? null : r.bidderId, "bidder_name", u.fullName(), "bidder_email", u.email,
                "first_name", r == null ? null : r.firstName, "middle_name", r == null ? null : r.middleName,
                "last_name", r == null ? null : r.lastName, "country_code", r == null ? null : r.countryCode,
                "mobile", r == null ? null : r.mobile, "phone_number", r == null ? null : r.mobile,
                "residential_address", r == null ? null : address(r.residentialAddress),
                "primary_agent", isPrimary, "address_same_as_primary", r != null && r.addressSameAsPrimary,
                "primary_bidder_address", primary == null ? null : address(primary.residentialAddress),
                "co_bidder_name", named == null ? null : named.coBidderName,
                "co_bidder_email", named == null ? null : named.coBidderEmail,
                "have_non_bidding_buyer", r != null && r.primary && !blank(r.coBidderEmail), "is_non_bidding_buyer", !isPrimary,
                "registration_status", r == null ? null : r.registrationStatus,
                "verification_status", r == null ? null : r.verificationStatus,
                "pre_authorization_status", r == null ? null : r.preAuthorizationStatus,
                "id_verified", r != null && r.idVerified, "verification_date", r == null ? null : r.verificationDate,
                "secondary_registration_status", r == null ? null : r.secondaryRegistrationStatus,
                "secondary_application_submitted_on", r == null ? null : r.secondaryApplicationSubmittedOn,
                "property", Views.property(s, p, u));
        return ok(data);
    }

    /** registration_status step by step, as the app reads it to choose the step to resume at. */
    private static final List<String> STEPS = List.of("IN_PROGRESS", "ACCEPTED_INFO", "ANSWERED_SAVED_INFO",
            "COMPLETED_PERSONAL_DETAILS", "COMPLETED_SECONDARY_BUYER", "COMPLETED_ID_UPLOAD", "COMPLETED_PRIMARY_DETAILS", "COMPLETED_REGISTRATION");

    /** Moves the registration's status on to this step; it never goes back. */
    static void advance(Store.Registration r, String status) {
        if (STEPS.indexOf(status) > STEPS.indexOf(r.registrationStatus)) r.registrationStatus = status;
    }

    private static Object acceptInfo(Store s, LocalServer.Request req) {
        Store.Property p = s.propertyByAuction(req.intParam("auction_id"));
        if (p == null) return fail("Invalid auction id");
        String closed = closedReason(p);
        if (closed != null) return fail(closed);
        Store.User u = req.user;
        Store.Registration r = s.registration(u, p.auction.id);
        if (req.bool("co_bidder")) {
            Store.Registration primary = invitation(s, req.text("email_hash"));
            if (primary == null || primary.auctionId != p.auction.id || !u.email.equalsIgnoreCase(primary.coBidderEmail)) {
                return fail(NO_LONGER_VALID);
            }
            if (r == null) {
                r = newRegistration(s, u, p);
                r.primary = false;
                r.primaryRegistrationId = primary.id;
            }
        } else if (r == null) {
            r = newRegistration(s, u, p);
        } else if (!r.primary) {
            return fail("You are already registered as the secondary buyer for this auction.");
        }
        if (r.blocked) return fail("You have been blocked by admin from bidding at this auction.");
        r.termsAccepted = true;
        advance(r, "ACCEPTED_INFO");
        return okMessage("");
    }

    private static Store.Registration newRegistration(Store s, Store.User u, Store.Property p) {
        Store.Registration r = new Store.Registration();
        r.id = s.nextId();
        r.userId = u.id;
        r.auctionId = p.auction.id;
        r.bidderId = "B-" + r.id;
        r.authKey = "auth-" + Store.randomHash().substring(0, 16);
        s.registrations.add(r);
        return r;
    }

    // ---- step 2: personal details ----

    private static Object confirmDetails(Store s, LocalServer.Request req, Store.Registration r) {
        int action = req.integer("action") == null ? 1 : req.integer("action");
        String first = req.text("first_name"), last = req.text("last_name"), mobile = req.text("mobile");
        boolean same = req.bool("address_same_as_primary");
        Store.Address addr = address(req.node("residential_address"));
        Store.Registration primary = r.primary ? null : s.registrationById(r.primaryRegistrationId);
        if (same && primary != null && primary.residentialAddress != null) addr = primary.residentialAddress.copy();
        if (action >= 1) {
            if (blank(first) || blank(last)) return fail("Please enter your first and last name.");
            if (!AccountHandlers.validPhone(mobile)) return fail("Please enter a valid mobile number.");
            if (addr == null || blank(addr.streetAddress) || blank(addr.suburb) || blank(addr.state) || blank(addr.country)
                    || blank(addr.postalCode) || addr.postalCode.trim().length() > 19) {
                return fail("Please enter your full residential address.");
            }
        }
        r.firstName = first;
        r.middleName = req.text("middle_name");
        r.lastName = last;
        r.countryCode = req.text("country_code");
        r.mobile = mobile;
        r.addressSameAsPrimary = same && primary != null;
        r.residentialAddress = addr;
        r.detailsAction = Math.max(r.detailsAction, action);
        if (action >= 1) advance(r, "COMPLETED_PERSONAL_DETAILS");
        return okMessage("");
    }

    static Store.Address address(JsonNode n) {
        if (n == null || !n.isObject()) return null;
        Store.Address a = new Store.Address();
        a.streetAddress = LocalServer.Request.text(n, "street_address");
        a.suburb = LocalServer.Request.text(n, "suburb");
        a.state = LocalServer.Request.text(n, "state");
        a.country = LocalServer.Request.text(n, "country");
        a.postalCode = LocalServer.Request.text(n, "postal_code");
        return a;
    }

    static Map<String, Object> address(Store.Address a) {
        return a == null ? null : obj("street_address", a.streetAddress, "suburb", a.suburb, "state", a.state,
                "country", a.country, "postal_code", a.postalCode);
    }

    // ---- step 3: secondary buyer and purchaser ----

    private static Object coBidder(Store s, LocalServer.Request req, Store.Registration r, Store.Property p) {
        if (!r.primary) return fail("A secondary buyer cannot add another secondary buyer.");
        int action = req.integer("action") == null ? 1 : req.integer("action");
        String name = req.text("co_bidder_name");
        String email = req.text("co_bidder_email");
        email = blank(email) ? null : email.trim().toLowerCase();
        if (email != null) {
            if (!AccountHandlers.validEmail(email)) return fail("Please enter a valid e-mail address for the secondary buyer.");
            if (email.equalsIgnoreCase(req.user.email)) return fail("Cannot add your email as co-bidder.");
            if (action >= 1 && blank(name)) return fail("Please enter the name of the secondary buyer.");
        }
        JsonNode purchaser = req.node("purchaser_details");
        if (purchaser != null && action >= 1 && blank(LocalServer.Request.text(purchaser, "name"))) {
            return fail("Please enter the name of the purchaser.");
        }
        if (email == null || !email.equals(r.coBidderEmail)) {
            for (Store.Registration other : s.registrations) {
                if (!other.primary && other.primaryRegistrationId == r.id) other.withdrawn = true;
            }
            r.coBidderHash = null;
            r.secondaryRegistrationStatus = null;
            r.secondaryApplicationSubmittedOn = null;
        }
        r.coBidderName = blank(name) ? null : name.trim();
        r.coBidderEmail = email;
        r.purchaserDetails = purchaser == null ? null : toMap(purchaser);
        if (email != null && r.coBidderHash == null && action >= 1) {
            r.coBidderHash = Store.randomHash();
            s.mail("co_bidder_invitation", email, AccountHandlers.WEB_HOST + "co_bidder?auction=" + p.auction.id + "&co_bidder=" + r.coBidderHash);
            Store.User invited = s.userByEmail(email);
            if (invited != null) {
                s.notify(invited, "Secondary buyer invitation", req.user.fullName() + " has nominated you as the secondary buyer for "
                        + Views.addressLine(s, p) + ".", "NORMAL", obj("property_id", p.id, "is_primary", false));
            }
        }
        r.coBidderAction = Math.max(r.coBidderAction, action);
        if (action >= 1) advance(r, "COMPLETED_SECONDARY_BUYER");
        return okMessage("");
    }

    private static Map<String, Object> toMap(JsonNode n) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Iterator<String> it = n.fieldNames(); it.hasNext(); ) {
            String k = it.next();
            m.put(k, LocalServer.Request.text(n, k));
        }
        return m;
    }

    // ---- step 4: IDs and photo ----

    private static Map<String, Object> imageId(int uploadId) {
        if (uploadId == 0) return null;
        return obj("base64_string", Views.uploadPath(uploadId), "thumbnail", Views.uploadThumbPath(uploadId));
    }

    private static Map<String, Object> idCard(Store.IdCard c) {
        return obj("id", c.id, "id_type", c.idType, "id_name", c.idName, "id_number", c.idNumber, "valid_upto", c.validUpto,
                "front_view_image", imageId(c.frontImage), "back_view_image", imageId(c.backImage));
    }

    /**
     * Stores an ImageID: new Base64 data becomes an upload; a path this server handed out refers to the stored
     * image. Returns the upload id, 0 when no image was given, -1 when it cannot be used.
     */
    static int storeImage(Store s, Store.User u, JsonNode image) {
        String data = LocalServer.Request.text(image, "base64_string");
        if (blank(data)) return 0;
        Matcher m = UPLOAD_PATH.matcher(data);
        if (m.find()) {
            Store.Upload up = s.uploads.get(Integer.parseInt(m.group(1)));
            return up != null && up.ownerId == u.id ? up.id : -1;
        }
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(data);
            return bytes.length == 0 ? -1 : s.upload(u.id, bytes).id;
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    private static Object uploadIdCard(Store s, LocalServer.Request req, Store.Registration r) {
        Integer type = req.integer("id_type");
        if (type == null || type < 0 || type > 2) return fail("Please choose the type of ID.");
        String number = req.text("id_number"), validUpto = req.text("valid_upto"), name = req.text("id_name");
        String kind = type == 0 ? "Licence" : "Passport";
        if (type < 2 && blank(number)) return fail(kind + " number is required");
        if (type < 2 && blank(validUpto)) return fail(kind + " expiry date is required");
        if (type == 2 && blank(name)) return fail("Please specify the type of ID you are using");
        int front = storeImage(s, req.user, req.node("front_view_image"));
        int back = storeImage(s, req.user, req.node("back_view_image"));
        if (front < 0 || back < 0) return fail("The image could not be read. Please choose the image again.");
        if (front == 0 || type == 0 && back == 0) {
            return fail(type == 0 ? "Please upload the front and back of your licence." : "Please upload an image of your ID.");
        }
        Store.IdCard c = new Store.IdCard();
        if (type < 2) {
            try {
                if (LocalDate.parse(validUpto.trim()).isBefore(LocalDate.now(ZoneOffset.UTC))) return fail("ID expired");
            } catch (DateTimeParseException e) {
                return fail("Please enter the expiry date as yyyy-MM-dd.");
            }
            c.idNumber = number.trim();
            c.validUpto = validUpto.trim();
        }
        c.id = s.nextId();
        c.idType = type;
        c.idName = blank(name) ? (type == 0 ? "DRIVING LICENCE" : type == 1 ? "PASSPORT" : "OTHER") : name.trim();
        c.frontImage = front;
        c.backImage = type == 0 ? back : 0;
        r.idCards.removeIf(old -> old.idType == c.idType);
        r.idCards.add(c);
        return obj("status", "ok", "message", "", "id_cards", idCard(c));
    }

    private static Object idsStatus(Store s, LocalServer.Request req, Store.Registration r) {
        int action = req.integer("action") == null ? 0 : req.integer("action");
        if (action >= 1) {
            boolean hasId = false;
            List<String> expired = new ArrayList<>();
            for (Store.IdCard c : r.idCards) {
                hasId |= c.frontImage != 0 && (c.idType != 0 || c.backImage != 0);
                if (c.expired()) expired.add(c.idType == 0 ? "Driver's Licence" : "Passport");
            }
            if (!hasId || r.photo == 0) return fail("Please upload a photo ID and a photo of yourself holding it.");
            if (!expired.isEmpty()) {
                return fail("The following previously saved ID documents have expired: " + String.join(", ", expired)
                        + ". Please follow the document upload sequence, and update relevant expired ID documents to continue.");
            }
        }
        r.idsAction = Math.max(r.idsAction, action);
        if (action >= 1) advance(r, "COMPLETED_ID_UPLOAD");
        if (action == 2 && !r.primary) submitSecondary(s, r);
        return okMessage("");
    }

    /** A secondary buyer's whole application is in: it and the primary's application record it. */
    private static void submitSecondary(Store s, Store.Registration r) {
        String today = Store.today();
        r.registrationStatus = "COMPLETED_REGISTRATION";
        r.primaryApplicationSubmittedOn = today;
        r.secondaryApplicationSubmittedOn = today;
        Store.Registration primary = s.registrationById(r.primaryRegistrationId);
        if (primary != null) {
            primary.secondaryRegistrationStatus = "COMPLETED_REGISTRATION";
            primary.secondaryApplicationSubmittedOn = today;
            if ("COMPLETED_PRIMARY_DETAILS".equals(primary.registrationStatus)) primary.registrationStatus = "COMPLETED_REGISTRATION";
        }
        Store.User u = s.user(r.userId);
        Store.Property p = s.propertyByAuction(r.auctionId);
        if (u != null && p != null) {
            s.notify(u, "Application submitted", "Your secondary buyer application for " + Views.addressLine(s, p) + " has been submitted.",
                    "BIDDER_APPLICATION_STATUS", obj("property_id", p.id, "is_primary", false));
        }
    }

    /** Copies the user's saved details (and IDs) into a registration. */
    private static void copySavedInto(Store s, Store.SavedBidder b, Store.Registration r) {
        r.firstName = b.firstName;
        r.middleName = b.middleName;
        r.lastName = b.lastName;
        r.countryCode = b.countryCode;
        r.mobile = b.phoneNumber;
        Store.Address a = new Store.Address();
        a.streetAddress = b.streetAddress;
        a.suburb = b.suburb;
        a.state = b.state;
        a.country = b.country;
        a.postalCode = b.postalCode;
        r.residentialAddress = a;
        r.idCards.clear();
        for (Store.IdCard c : b.idCards) r.idCards.add(c.copy(s.nextId()));
        r.photo = b.photo;
    }

    /** Keeps a registration's details and IDs as the user's saved registration info. */
    private static void saveForFuture(Store s, Store.User u, Store.Registration r) {
        if (u.savedBidder == null) u.savedBidder = new Store.SavedBidder();
        Store.SavedBidder b = u.savedBidder;
        b.firstName = r.firstName;
        b.middleName = r.middleName;
        b.lastName = r.lastName;
        b.email = u.email;
        b.countryCode = r.countryCode;
        b.phoneNumber = r.mobile;
        if (r.residentialAddress != null) {
            b.streetAddress = r.residentialAddress.streetAddress;
            b.suburb = r.residentialAddress.suburb;
            b.state = r.residentialAddress.state;
            b.country = r.residentialAddress.country;
            b.postalCode = r.residentialAddress.postalCode;
        }
        b.idCards.clear();
        for (Store.IdCard c : r.idCards) b.idCards.add(c.copy(s.nextId()));
        b.photo = r.photo;
    }

    // ---- step 5: card pre-authorisation ----

    private static Object cardToken(Store s, LocalServer.Request req, Store.Registration r) {
        Store.CardToken t = new Store.CardToken();
        t.token = "ct_" + Store.randomHash().substring(0, 24);
        t.userId = req.user.id;
        s.cardTokens.put(t.token, t);
        List<Object> cards = new ArrayList<>();
        if (req.user.savedBidder != null) {
            for (Store.Card c : req.user.savedBidder.creditCards) {
                if (c.saveForFuture) cards.add(card(c));
            }
        }
        String name = blank(r.firstName) ? req.user.fullName() : (r.firstName + " " + r.lastName).trim();
        return ok(obj("card_token", t.token, "credit_cards", cards, "full_name", name));
    }

    /** A saved card, as the card step and the saved registration info list it. */
    static Map<String, Object> card(Store.Card c) {
        return obj("id", c.id, "masked_number", c.maskedNumber, "card_type", c.cardType, "card_account_id", c.cardAccountId,
                "expiry_month", c.expiryMonth, "expiry_year", c.expiryYear, "full_name", c.fullName, "save_for_future", c.saveForFuture);
    }

    private static Object preAuthorise(Store s, LocalServer.Request req, Store.Registration r, Store.Property p) {
        if (!r.primary) return fail("A secondary buyer needs no card pre-authorisation.");
        if (!r.termsAccepted || r.detailsAction < 1 || r.idsAction < 1) return fail("Please complete the previous registration steps first.");
        Integer savedCardId = req.integer("saved_card_id");
        Store.SavedBidder saved = req.user.savedBidder;
        Store.Card card = null;
        if (savedCardId != null && savedCardId > 0) {
            if (saved != null) for (Store.Card c : saved.creditCards) if (c.id == savedCardId) card = c;
            if (card == null) return fail("The selected card could not be found.");
        } else {
            Store.CardAccount account = s.cardAccounts.get(req.text("card_account_id"));
            if (account == null || account.userId != req.user.id) return fail("Please check your card details and try again.");
            card = new Store.Card();
            card.fullName = account.fullName;
            card.maskedNumber = account.maskedNumber;
            card.cardType = account.cardType;
            card.cardAccountId = account.id;
            card.expiryMonth = account.expiryMonth;
            card.expiryYear = account.expiryYear;
        }
        String today = Store.today();
        if (!s.server.paymentsApproved()) {
            boolean failedBefore = r.preAuthorizationStatus.endsWith("FAILURE");
            r.preAuthorizationStatus = failedBefore ? "FAILURE" : "FIRST_TIME_FAILURE";
            r.preAuthorizationDate = today;
            return fail("Your card was declined: the pre-authorisation of $" + p.auction.preAuthorizationAmount
                    + " was unsuccessful. Please try another card.");
        }
        r.cardAccountId = card.cardAccountId;
        r.savedCardId = savedCardId == null ? 0 : savedCardId;
        r.preAuthorizationStatus = "SUCCESS";
        r.preAuthorizationDate = today;
        r.primaryApplicationSubmittedOn = today;
        boolean waitingForSecondary = !blank(r.coBidderEmail) && !"COMPLETED_REGISTRATION".equals(r.secondaryRegistrationStatus);
        r.registrationStatus = waitingForSecondary ? "COMPLETED_PRIMARY_DETAILS" : "COMPLETED_REGISTRATION";
        if (!"ACCEPTED".equals(r.verificationStatus)) r.verificationStatus = "PENDING";
        if (req.bool("save_for_future") && card.id == 0) {
            if (req.user.savedBidder == null) saveForFuture(s, req.user, r);
            card.id = s.nextId();
            card.saveForFuture = true;
            req.user.savedBidder.creditCards.add(card);
        }
        s.notify(req.user, "Application submitted", "Your bidder registration for " + Views.addressLine(s, p)
                + " has been submitted and is awaiting approval.", "BIDDER_APPLICATION_STATUS", obj("property_id", p.id, "is_primary", true));
        return okMessage("Your application has been submitted.");
    }

    /** PromisePay's POST card_accounts: checks the one-use card token and the card; declines unless payments are approved. */
    private static Object createCardAccount(Store s, LocalServer.Request req) {
        Store.CardToken token = s.cardTokens.get(req.text("card_token"));
        if (token == null || token.used) {
            throw new LocalServer.HttpError(LocalServer.Raw.json(401, obj("errors", obj("token", List.of("is invalid or already used")))));
        }
        token.used = true;
        String number = req.text("number") == null ? "" : req.text("number").replaceAll("[\\s-]", "");
        String month = req.text("expiry_month"), year = req.text("expiry_year"), cvv = req.text("cvv"), name = req.text("full_name");
        Map<String, Object> errors = new LinkedHashMap<>();
        String type = number.matches("4\\d{12,18}") ? "visa" : number.matches("(5[1-5]|2[2-7])\\d{11,17}") ? "master" : null;
        if (type == null || !luhn(number)) errors.put("number", List.of("is not a valid Visa or Mastercard number"));
        if (name == null || name.trim().split("\\s+").length < 2) errors.put("full_name", List.of("is invalid"));
        if (cvv == null || !cvv.matches("\\d{3,4}")) errors.put("cvv", List.of("is invalid"));
        try {
            int m = Integer.parseInt(month), y = Integer.parseInt(year);
            LocalDate now = LocalDate.now(ZoneOffset.UTC);
            if (m < 1 || m > 12 || y < now.getYear() || y == now.getYear() && m < now.getMonthValue()) {
                errors.put("expiry", List.of("is in the past or invalid"));
            }
        } catch (NumberFormatException e) {
            errors.put("expiry", List.of("is invalid"));
        }
        if (!errors.isEmpty()) throw new LocalServer.HttpError(LocalServer.Raw.json(422, obj("errors", errors)));
        if (!s.server.paymentsApproved()) {
            throw new LocalServer.HttpError(LocalServer.Raw.json(516, obj("errors", obj("card", List.of("was declined")))));
        }
        Store.CardAccount a = new Store.CardAccount();
        a.id = "ca_" + Store.randomHash().substring(0, 20);
        a.userId = token.userId;
        a.fullName = name.trim();
        a.maskedNumber = "XXXX-XXXX-XXXX-" + number.substring(number.length() - 4);
        a.cardType = type;
        a.expiryMonth = month.length() == 1 ? "0" + month : month;
        a.expiryYear = year;
        s.cardAccounts.put(a.id, a);
        return obj("card_accounts", obj("id", a.id, "active", true, "full_name", a.fullName, "card_type", a.cardType,
                "masked_number", a.maskedNumber, "expiry_month", a.expiryMonth, "expiry_year", a.expiryYear));
    }

    static boolean luhn(String digits) {
        int sum = 0;
        boolean twice = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (twice) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    // ---- withdraw ----

    private static Object withdraw(Store s, LocalServer.Request req) {
        Store.Property p = s.propertyByAuction(req.intParam("auction_id"));
        if (p == null) return fail("Invalid auction id");
        Store.Registration r = s.registration(req.user, p.auction.id);
        if (r == null) return fail("There is no application for this auction.");
        if (!p.auction.cancelled() && p.auction.at - Store.now() < 3600) {
            return fail("An application cannot be withdrawn within 1 hour of the auction.");
        }
        r.withdrawn = true;
        for (Store.Registration other : s.registrations) {
            if (!other.primary && other.primaryRegistrationId == r.id) other.withdrawn = true;
        }
        return okMessage("Your application has been withdrawn.");
    }
}
