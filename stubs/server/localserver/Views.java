// Local server: JSON shapes of the stand-in backend that several areas share (property, user, registration status).
package localserver;

import static localserver.LocalServer.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Views {
    private Views() {
    }

    static String imageUrl(Store s, String name) {
        return s.server.apiBaseUrl() + "media/image/" + name + ".png";
    }

    /** Relative path of an uploaded image; the app appends the JWT and sends the path back to refer to the image. */
    static String uploadPath(int uploadId) {
        return uploadId == 0 ? null : "media/upload/" + uploadId + "/?token=";
    }

    static String uploadThumbPath(int uploadId) {
        return uploadId == 0 ? null : "media/upload/" + uploadId + "/thumb/?token=";
    }

    static String addressLine(Store s, Store.Property p) {
        Store.Suburb sub = s.suburb(p.suburbId);
        String unit = p.unitNumber == null || p.unitNumber.isEmpty() ? "" : p.unitNumber + "/";
        return unit + p.streetNumber + " " + p.streetName + ", " + (sub == null ? "" : sub.name + " " + sub.state + " " + sub.postalCode);
    }

    static Map<String, Object> user(Store s, Store.User u) {
        return obj("id", u.id, "first_name", u.firstName, "last_name", u.lastName, "email", u.email,
                "country_code", u.countryCode, "phone_number", u.phone,
                "unread_notification_count", String.valueOf(s.unreadCount(u)));
    }

    static Map<String, Object> contact(Store s, int agentId) {
        Store.Agent a = s.agent(agentId);
        if (a == null) return null;
        return obj("first_name", a.firstName, "last_name", a.lastName, "email", a.email, "phone_number", a.phoneNumber,
                "profile_photo", imageUrl(s, "agent-" + a.id));
    }

    /** A Property as the app reads it, with the per-user flags of the given user (null: guest). */
    static Map<String, Object> property(Store s, Store.Property p, Store.User u) {
        Store.Auction a = p.auction;
        Store.Suburb sub = s.suburb(p.suburbId);
        Store.Agency agency = s.agency(p.agencyId);
        List<Object> images = new ArrayList<>();
        for (int i = 1; i <= p.imageCount; i++) {
            images.add(obj("url", imageUrl(s, "property-" + p.id + "-" + i), "thumbnail", imageUrl(s, "property-" + p.id + "-" + i + "-thumb")));
        }
        List<Object> documents = new ArrayList<>();
        for (Store.Document d : a.documents) documents.add(obj("title", d.title, "path", d.path));

        Store.Registration r = s.registration(u, a.id);
        Store.Registration basis = r == null || r.primary ? r : s.registrationById(r.primaryRegistrationId);
        if (basis == null) basis = r;
        boolean registered = r != null && r.submitted();
        boolean approved = basis != null && "ACCEPTED".equals(basis.verificationStatus);
        boolean preAuthorized = basis != null && "SUCCESS".equals(basis.preAuthorizationStatus);
        boolean blocked = r != null && (r.blocked || basis.blocked);

        Map<String, Object> bidder;
        if (r != null) {
            bidder = obj("id", r.id, "bidder_id", r.bidderId, "bidder_name", u.fullName(),
                    "bidding_channel", Store.inputChannel(a.id, r.bidderId),
                    "bid_status_channel", Store.declineChannel(a.id, r.bidderId),
                    "winner_channel", Store.winnerChannel(a.id), "auth_key", r.authKey,
                    "primary_id", r.primary ? null : String.valueOf(basis.id),
                    "primary_bidder_id", r.primary ? null : basis.bidderId);
        } else {
            String watcher = u == null ? "guest" : "watch-" + u.id;
            bidder = obj("id", 0, "bidder_id", "", "bidder_name", u == null ? "" : u.fullName(),
                    "bidding_channel", "", "bid_status_channel", Store.declineChannel(a.id, watcher),
                    "winner_channel", Store.winnerChannel(a.id), "auth_key", "",
                    "primary_id", null, "primary_bidder_id", null);
        }

        return obj("id", p.id, "property_id", p.propertyId, "listing_type", "property",
                "bed_rooms", p.bedRooms, "bath_rooms", p.bathRooms, "parking", p.parking, "land_size", p.landSize,
                "property_type", s.propertyTypeTitle(p.propertyTypeId), "latitude", p.latitude, "longitude", p.longitude,
                "display_price", p.displayPrice, "description", p.description, "description_title", p.descriptionTitle,
                "image", imageUrl(s, "property-" + p.id + "-1"), "thumbnail_image", imageUrl(s, "property-" + p.id + "-1-thumb"),
                "images", images,
                "address", obj("unit_number", p.unitNumber == null ? "" : p.unitNumber, "street_number", p.streetNumber,
                        "street_name", p.streetName, "suburb", sub == null ? "" : sub.name,
                        "state_code", sub == null ? "" : sub.state, "postal_code", sub == null ? "" : sub.postalCode),
                "agency", obj("name", agency == null ? "" : agency.name, "logo", imageUrl(s, "agency-" + p.agencyId)),
                "auction", obj("id", a.id, "auction_date", Store.iso(a.at), "status", a.status, "highest_bid", a.highestBid,
                        "primary_agent", contact(s, a.agentId), "auctioneer", contact(s, a.auctioneerId), "documents", documents),
                "is_favourite", u != null && u.favourites.contains(p.id),
                "is_registered", registered, "is_approved", approved, "is_pre_authorized", preAuthorized, "is_blocked", blocked,
                "has_saved_bidder_data", u != null && u.savedBidder != null,
                "pre_authorization_amount", a.preAuthorizationAmount,
                "bid_ladder_channel", Store.ladderChannel(a.id), "auction_status_channel", Store.statusChannel(a.id),
                "bidder", bidder);
    }

    /** A banner-ad row, as it appears among list results and as the live screen's popup ad. */
    static Map<String, Object> ad(Store s, Store.Ad ad) {
        return obj("id", ad.id, "listing_type", ad.listingType, "has_popup", ad.hasPopup,
                "image_url", imageUrl(s, "ad-" + ad.id), "extension", ad.extension, "position", ad.position,
                "click_url", ad.clickUrl, "logo_url", imageUrl(s, "ad-logo-" + ad.id),
                "popup_wording", ad.popupWording, "success_wording", ad.successWording,
                "auction_popup_wording", ad.auctionPopupWording);
    }

    /** A RegStatus row of GET bidder/. */
    static Map<String, Object> regStatus(Store s, Store.Registration r, Store.User u) {
        Store.Property p = s.propertyByAuction(r.auctionId);
        boolean haveSecondary = r.primary && r.coBidderEmail != null && !r.coBidderEmail.isEmpty();
        return obj("auction", r.auctionId, "is_primary_bidder", r.primary,
                "registration_status", r.registrationStatus, "verification_status", r.verificationStatus,
                "verification_date", r.verificationDate, "id_verified", r.idVerified,
                "pre_authorization_status", r.preAuthorizationStatus, "pre_authorization_date", r.preAuthorizationDate,
                "secondary_registration_status", r.secondaryRegistrationStatus,
                "have_non_bidding_buyer", haveSecondary, "is_non_bidding_buyer", !r.primary,
                "primary_application_submitted_on", r.primaryApplicationSubmittedOn,
                "secondary_application_submitted_on", r.secondaryApplicationSubmittedOn,
                "property", p == null ? null : property(s, p, u));
    }
}
