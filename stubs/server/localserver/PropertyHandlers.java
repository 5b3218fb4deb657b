// Local server: properties, search, favourites, approved list, banner ads, their images and documents of the stand-in backend.
package localserver;

import static localserver.LocalServer.fail;
import static localserver.LocalServer.obj;
import static localserver.LocalServer.ok;
import static localserver.LocalServer.okMessage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PropertyHandlers {
    private PropertyHandlers() {
    }

    static void register(LocalServer server) {
        Store s = server.store();
        server.api("GET", "property_search_data/", false, req -> searchData(s));
        server.api("GET", "properties/", false, req -> list(s, req));
        server.api("GET", "properties/{id}", false, req -> {
            Store.Property p = s.property(req.intParam("id"));
            return p == null ? fail("This property is no longer available.") : ok(Views.property(s, p, req.user));
        });
        server.api("GET", "properties/{id}/auction_status/", false, req -> auctionStatus(s, req));
        server.api("POST", "favourite_properties/{id}", true, req -> {
            Store.Property p = s.property(req.intParam("id"));
            if (p == null) return fail("This property is no longer available.");
            req.user.favourites.add(p.id);
            return okMessage("The property has been added to your favourites.");
        });
        server.api("DELETE", "favourite_properties/{id}", true, req -> {
            req.user.favourites.remove(req.intParam("id"));
            return okMessage("The property has been removed from your favourites.");
        });
        server.api("GET", "favourite_properties/", true, req -> favourites(s, req));
        server.api("GET", "bidders/approved/", true, req -> approved(s, req));
        server.api("GET", "advertisement/get_user_data/", false, req -> adUserData(req));
        server.api("POST", "advertisement/submit_interest/", false, req -> submitAdInterest(s, req));
        // the images whose URLs the server hands out (Views.imageUrl), and the auction documents
        server.api("GET", "media/image/{name}", false, req -> new LocalServer.Raw(200, "image/png", LocalServer.png(req.param("name"))));
        server.api("GET", "auction/documents/{path}/{token}", false, req -> document(s, req));
    }

    private static Object searchData(Store s) {
        List<Object> types = new ArrayList<>();
        for (Store.PropertyType t : s.propertyTypes) types.add(obj("id", String.valueOf(t.id), "type_title", t.typeTitle));
        List<Object> suburbs = new ArrayList<>();
        for (Store.Suburb sub : s.suburbs) {
            suburbs.add(obj("id", String.valueOf(sub.id), "name", sub.name, "state", sub.state, "postal_code", sub.postalCode));
        }
        return ok(obj("property_types", types, "suburbs", suburbs));
    }

    // ---- list and search ----

    private static Object list(Store s, LocalServer.Request req) {
        List<Store.Property> pool = new ArrayList<>();
        for (Store.Property p : s.properties) {
            if (!p.auction.finished() && matchesFilters(p, req)) pool.add(p);
        }
        List<Store.Property> direct = new ArrayList<>(), nearby = new ArrayList<>();
        String search = req.query("search");
        if (search == null || search.trim().isEmpty()) {
            direct.addAll(pool);
        } else {
            Set<Integer> suburbIds = new HashSet<>();
            Set<String> stateCodes = new HashSet<>();
            List<String> words = new ArrayList<>();
            for (String t : searchTerms(search)) {
                Store.Suburb sub = findSuburb(s, t);
                String state = findState(s, t);
                if (sub != null) suburbIds.add(sub.id);
                else if (state != null) stateCodes.add(state);
                else words.add(t.toLowerCase());
            }
            Set<Integer> around = new HashSet<>();
            for (int id : suburbIds) around.addAll(s.suburb(id).surrounding);
            boolean withSurrounding = "true".equalsIgnoreCase(req.query("include_surrounding_suburbs"));
            for (Store.Property p : pool) {
                Store.Suburb sub = s.suburb(p.suburbId);
                String text = (Views.addressLine(s, p) + " " + p.descriptionTitle).toLowerCase();
                boolean hit = suburbIds.contains(p.suburbId) || (sub != null && stateCodes.contains(sub.state));
                for (String w : words) hit |= text.contains(w);
                if (hit) direct.add(p);
                else if (withSurrounding && around.contains(p.suburbId)) nearby.add(p);
            }
        }
        direct.sort(BY_AUCTION_DATE);
        nearby.sort(BY_AUCTION_DATE);
        List<Store.Property> all = new ArrayList<>(direct);
        all.addAll(nearby);
        Map<String, Object> data = LocalServer.page(req, all, 6, p -> Views.property(s, p, req.user));
        if (req.queryInt("page", 1) == 1) {
            @SuppressWarnings("unchecked")
            List<Object> results = (List<Object>) data.get("results");
            for (Store.Ad ad : s.ads) results.add(Views.ad(s, ad));
        }
        data.put("section_count", direct.size());
        data.put("also_found", direct.isEmpty() && !nearby.isEmpty());
        data.put("unread_count", String.valueOf(s.unreadCount(req.user)));
        return obj("status", "ok", "message", "", "android_version", s.appVersion.get("latest_version"), "data", data);
    }

    /**
     * The terms of a search, separated by ';' or ','. A suburb comes as "Name, STATE POSTCODE" or
     * "Name,STATE POSTCODE": a "STATE POSTCODE" term belongs to the name before it.
     */
    private static List<String> searchTerms(String search) {
        List<String> terms = new ArrayList<>();
        for (String part : search.split("[;,]")) {
            String t = part.trim();
            if (t.isEmpty()) continue;
            if (!terms.isEmpty() && t.matches("[A-Za-z]+ \\d{4}")) {
                terms.set(terms.size() - 1, terms.get(terms.size() - 1) + ", " + t);
            } else {
                terms.add(t);
            }
        }
        return terms;
    }

    private static Store.Suburb findSuburb(Store s, String token) {
        for (Store.Suburb sub : s.suburbs) {
            if (sub.label().equalsIgnoreCase(token) || sub.name.equalsIgnoreCase(token)) return sub;
        }
        return null;
    }

    private static String findState(Store s, String token) {
        for (Map.Entry<String, String> e : s.states.entrySet()) {
            if (e.getKey().equalsIgnoreCase(token) || e.getValue().equalsIgnoreCase(token)) return e.getKey();
        }
        return null;
    }

    private static boolean matchesFilters(Store.Property p, LocalServer.Request req) {
        if (p.bedRooms < req.queryInt("bed_rooms__gte", 0)) return false;
        if (p.bathRooms < req.queryInt("bath_rooms__gte", 0)) return false;
        if (p.parking < req.queryInt("parking__gte", 0)) return false;
        Long min = number(req.query("listing_price__gte")), max = number(req.query("listing_price__lte"));
        if (min != null && p.listingPrice < min) return false;
        if (max != null && p.listingPrice > max) return false;
        Long land = number(req.query("land_size__gte"));
        if (land != null && (number(p.landSize) == null || number(p.landSize) < land)) return false;
        String types = req.query("property_type__id__in");
        if (types != null && !types.trim().isEmpty()) {
            Set<String> ids = new HashSet<>();
            for (String t : types.split(",")) ids.add(t.trim());
            if (!ids.contains("0") && !ids.contains(String.valueOf(p.propertyTypeId))) return false;
        }
        return true;
    }

    /** The whole-number part of a free-text number ("450", "450.5", "1,200"), or null. */
    static Long number(String text) {
        if (text == null) return null;
        String digits = text.replace(",", "").trim().replaceAll("\\..*$", "");
        return digits.matches("\\d+") ? Long.parseLong(digits) : null;
    }

    /** The one ordering the app asks for ("auction__auction_date,id"). */
    private static final Comparator<Store.Property> BY_AUCTION_DATE =
            Comparator.comparingLong((Store.Property p) -> p.auction.at).thenComparingInt(p -> p.id);

    private static Object auctionStatus(Store s, LocalServer.Request req) {
        Store.Property p = s.property(req.intParam("id"));
        if (p == null) return fail("This property is no longer available.");
        Store.Auction a = p.auction;
        if (a.cancelled()) return obj("status", "ok", "message", "Auction has been cancelled", "data", obj("status", 1));
        if (a.finished()) return obj("status", "ok", "message", "This auction has finished.", "data", obj("status", 2));
        if ("Live".equals(a.status) || a.at - Store.now() <= 3600) return ok(obj("status", 0));
        return obj("status", "ok", "message", "This auction is not live yet. It can be viewed from one hour before it starts.",
                "data", obj("status", 2));
    }

    // ---- favourites and approved ----

    private static Object favourites(Store s, LocalServer.Request req) {
        List<Store.Property> list = new ArrayList<>();
        for (Integer id : req.user.favourites) {
            Store.Property p = s.property(id);
            if (p != null) list.add(0, p);
        }
        Map<String, Object> data = LocalServer.page(req, list, 6, p -> Views.property(s, p, req.user));
        data.put("unread_count", String.valueOf(s.unreadCount(req.user)));
        return ok(data);
    }

    private static Object approved(Store s, LocalServer.Request req) {
        List<Store.Property> list = new ArrayList<>();
        for (Store.Registration r : s.registrations(req.user)) {
            Store.Registration basis = r.primary ? r : s.registrationById(r.primaryRegistrationId);
            Store.Property p = s.propertyByAuction(r.auctionId);
            if (basis != null && basis.approvedToBid() && !r.blocked && r.submitted() && p != null
                    && !p.auction.finished() && !p.auction.cancelled()) {
                list.add(p);
            }
        }
        list.sort(BY_AUCTION_DATE);
        Map<String, Object> data = LocalServer.page(req, list, 6, p -> Views.property(s, p, req.user));
        data.put("unread_count", String.valueOf(s.unreadCount(req.user)));
        return ok(data);
    }

    // ---- banner ads ----

    private static Object adUserData(LocalServer.Request req) {
        Store.User u = req.user;
        return ok(obj("full_name", u == null ? "" : u.fullName(), "email", u == null ? "" : u.email,
                "country_code", u == null || u.countryCode == null ? "" : u.countryCode,
                "phone_number", u == null || u.phone == null ? "" : u.phone));
    }

    private static Object submitAdInterest(Store s, LocalServer.Request req) {
        String name = req.text("full_name"), email = req.text("email"), phone = req.text("phone_number");
        if (AccountHandlers.blank(name)) return fail("Please enter your name.");
        if (!AccountHandlers.validEmail(email)) return fail("Please enter a valid e-mail address.");
        if (!AccountHandlers.validPhone(phone)) return fail("Please enter a valid phone number.");
        s.adLeads.add(s.logEntry("ad_id", req.integer("ad_id"), "full_name", name, "email", email,
                "country_code", req.text("country_code"), "phone_number", phone, "user_id", req.user == null ? null : req.user.id));
        return okMessage("Your request has been submitted.");
    }

    private static Object document(Store s, LocalServer.Request req) {
        if (s.userForToken(req.param("token")) == null) throw LocalServer.HttpError.unauthorised();
        for (Store.Property p : s.properties) {
            for (Store.Document d : p.auction.documents) {
                if (d.path.equals(req.param("path"))) {
                    return new LocalServer.Raw(200, "application/pdf", LocalServer.pdf(d.title, Views.addressLine(s, p)));
                }
            }
        }
        return new LocalServer.Raw(404, "text/plain", "no such document".getBytes());
    }
}
