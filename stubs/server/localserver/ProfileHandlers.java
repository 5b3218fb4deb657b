// Local server: saved registration info, past auction results and contact-us of the stand-in backend.
package localserver;

import static localserver.AccountHandlers.blank;
import static localserver.LocalServer.fail;
import static localserver.LocalServer.obj;
import static localserver.LocalServer.ok;
import static localserver.LocalServer.okMessage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ProfileHandlers {
    private ProfileHandlers() {
    }

    static void register(LocalServer server) {
        Store s = server.store();
        server.api("GET", "user/saved_bidder/", true, req -> ok(obj("saved_data", savedData(req.user.savedBidder))));
        server.api("PATCH", "user/saved_bidder/", true, req -> updateSaved(req));
        server.api("DELETE", "user/saved_bidder/photo/", true, req -> {
            Store.SavedBidder saved = req.user.savedBidder;
            if (saved == null || saved.photo == 0) return fail("There is no saved photo to delete.");
            saved.photo = 0;
            return okMessage("The photo has been deleted.");
        });
        // The app's screen removes every ID entry (ID cards and the photo holding the ID) after this call.
        server.api("DELETE", "user/saved_bidder/id_cards/", true, req -> {
            Store.SavedBidder saved = req.user.savedBidder;
            if (saved == null || saved.idCards.isEmpty() && saved.photo == 0) return fail("There are no saved ID documents to delete.");
            saved.idCards.clear();
            saved.photo = 0;
            return okMessage("The ID documents have been deleted.");
        });
        server.api("DELETE", "user/saved_bidder/credit_cards/{id}", true, req -> {
            Store.SavedBidder saved = req.user.savedBidder;
            if (saved == null || !saved.creditCards.removeIf(c -> c.id == req.intParam("id"))) return fail("The card could not be found.");
            return okMessage("The card has been deleted.");
        });
        server.api("GET", "past_auction_results/", false, req -> pastResults(s, req));
        server.api("POST", "contact_us/", false, req -> contactUs(s, req));
    }

    /** The saved_data object, with exactly the keys the app's strict model accepts. */
    private static Map<String, Object> savedData(Store.SavedBidder b) {
        if (b == null) return null;
        List<Object> cards = new ArrayList<>();
        for (Store.IdCard c : b.idCards) {
            Map<String, Object> card = obj("id", String.valueOf(c.id), "id_type", String.valueOf(c.idType), "id_name", c.idName,
                    "id_number", c.idNumber, "valid_upto", c.validUpto,
                    "front_view_image", image(c.frontImage), "back_view_image", image(c.backImage));
            // The app shows the "other" ID (type 2) as the group of additional IDs that it holds.
            if (c.idType == 2) card.put("additionalIdCards", List.of(new LinkedHashMap<>(card)));
            cards.add(card);
        }
        List<Object> creditCards = new ArrayList<>();
        for (Store.Card c : b.creditCards) creditCards.add(RegistrationHandlers.card(c));
        return obj("first_name", b.firstName, "middle_name", b.middleName, "last_name", b.lastName, "email", b.email,
                "country_code", b.countryCode, "phone_number", b.phoneNumber, "street_address", b.streetAddress,
                "suburb", b.suburb, "state", b.state, "country", b.country, "postal_code", b.postalCode,
                "photo", image(b.photo), "id_cards", cards, "credit_cards", creditCards);
    }

    private static Map<String, Object> image(int uploadId) {
        if (uploadId == 0) return null;
        return obj("id", String.valueOf(uploadId), "image", Views.uploadPath(uploadId), "thumbnail_image", Views.uploadThumbPath(uploadId));
    }

    private static Object updateSaved(LocalServer.Request req) {
        Store.SavedBidder b = req.user.savedBidder;
        if (b == null) return fail("You have no saved registration information.");
        String first = req.text("first_name"), last = req.text("last_name"), phone = req.text("phone_number");
        String postcode = req.text("postal_code");
        if (blank(first) || blank(last)) return fail("First name and last name are required.");
        if (!AccountHandlers.validPhone(phone)) return fail("Please enter a valid phone number.");
        if (blank(req.text("street_address")) || blank(req.text("suburb")) || blank(req.text("state")) || blank(req.text("country"))) {
            return fail("Please enter your full residential address.");
        }
        if (blank(postcode) || postcode.trim().length() > 19) return fail("Please enter a valid postal code.");
        b.firstName = first.trim();
        b.middleName = req.text("middle_name");
        b.lastName = last.trim();
        b.countryCode = req.text("country_code");
        b.phoneNumber = phone.trim();
        b.streetAddress = req.text("street_address");
        b.suburb = req.text("suburb");
        b.state = req.text("state");
        b.country = req.text("country");
        b.postalCode = postcode.trim();
        return okMessage("Your saved details have been updated.");
    }

    private static Object pastResults(Store s, LocalServer.Request req) {
        List<Store.Property> list = new ArrayList<>();
        for (Store.Property p : s.properties) if (p.auction.finished()) list.add(p);
        list.sort(Comparator.comparingLong((Store.Property p) -> p.auction.at).reversed().thenComparingInt(p -> p.id));
        return ok(LocalServer.page(req, list, 6, p -> Views.property(s, p, req.user)));
    }

    private static Object contactUs(Store s, LocalServer.Request req) {
        Integer type = req.integer("requester_type");
        String first = req.text("first_name"), last = req.text("last_name"), email = req.text("email");
        String phone = req.text("phone_number"), agency = req.text("agency_name"), message = req.text("message");
        if (type == null || type < 0 || type > 2) return fail("Please tell us whether you are a buyer, a vendor or an agent.");
        if (blank(first) || blank(last)) return fail("Please enter your first and last name.");
        if (!AccountHandlers.validEmail(email)) return fail("Please enter a valid e-mail address.");
        if (!AccountHandlers.validPhone(phone)) return fail("Please enter a valid phone number.");
        if (type == 2 && blank(agency)) return fail("Please enter your agency name.");
        if (blank(message)) return fail("Please enter your enquiry.");
        s.contactMessages.add(s.logEntry("requester_type", type, "first_name", first, "last_name", last, "email", email,
                "country_code", req.text("country_code"), "phone_number", phone, "agency_name", type == 2 ? agency : null,
                "message", message, "user_id", req.user == null ? null : req.user.id));
        return okMessage("Your query has been successfully received. One of our team members will be in touch soon.");
    }
}
