// Local server: the in-memory state of the stand-in backend, seeded from seed.json.
package localserver;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Everything the stand-in backend keeps. Fields are public so that tests can read (and, for admin-side
 * changes the app has no call for, set) the state. Handlers run one at a time, synchronized on this object.
 */
public class Store {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

    final LocalServer server;
    private final AtomicInteger ids = new AtomicInteger(10000);

    // reference data
    public List<Suburb> suburbs = new ArrayList<>();
    public Map<String, String> states = new LinkedHashMap<>();
    public List<PropertyType> propertyTypes = new ArrayList<>();
    public List<Agency> agencies = new ArrayList<>();
    public List<Agent> agents = new ArrayList<>();
    public Map<String, List<Choice>> preferenceChoices = new LinkedHashMap<>();
    public List<Map<String, Object>> currencyRates = new ArrayList<>();
    public Map<String, Object> appVersion = new LinkedHashMap<>();

    // content
    public List<User> users = new ArrayList<>();
    public List<Property> properties = new ArrayList<>();
    public List<Ad> ads = new ArrayList<>();
    public Ad popupAd;
    public List<Notification> notifications = new ArrayList<>();
    public List<Registration> registrations = new ArrayList<>();
    public List<Winner> winners = new ArrayList<>();
    public List<Ladder> ladders = new ArrayList<>();

    // sessions, billing, files
    public Map<String, Integer> sessions = new LinkedHashMap<>();
    public List<PushDevice> pushDevices = new ArrayList<>();
    public Map<String, CardToken> cardTokens = new LinkedHashMap<>();
    public Map<String, CardAccount> cardAccounts = new LinkedHashMap<>();
    public Map<Integer, Upload> uploads = new LinkedHashMap<>();
    public List<ResetToken> resetTokens = new ArrayList<>();
    public Map<String, SigningSession> signingSessions = new LinkedHashMap<>();

    // what the server "sent" or was told (append-only logs)
    public List<Mail> mails = new ArrayList<>();
    public List<Map<String, Object>> contactMessages = new ArrayList<>();
    public List<Map<String, Object>> adLeads = new ArrayList<>();
    public List<Map<String, Object>> issueReports = new ArrayList<>();
    public List<Map<String, Object>> interests = new ArrayList<>();

    private Store(LocalServer server) {
        this.server = server;
    }

    // ---- entities ----

    public static class User {
        public int id;
        public String firstName, lastName, email, countryCode, phone;
        public String passwordHash;
        public boolean verified, deleted;
        public String userIdHash, emailHash;
        public SavedBidder savedBidder;
        public Preference preference;
        /** Favourite property ids, in the order they were added. */
        public LinkedHashSet<Integer> favourites = new LinkedHashSet<>();

        public void setPassword(String password) {
            passwordHash = hash("local-server:" + password);
        }

        public boolean checkPassword(String password) {
            return password != null && hash("local-server:" + password).equals(passwordHash);
        }

        public String fullName() {
            return (firstName + " " + lastName).trim();
        }
    }

    public static class Suburb {
        public int id;
        public String name, state, postalCode;
        /** Ids of the suburbs that count as surrounding this one. */
        public List<Integer> surrounding = new ArrayList<>();

        public String label() {
            return name + ", " + state + " " + postalCode;
        }
    }

    public static class PropertyType {
        public int id;
        public String typeTitle;
    }

    public static class Agency {
        public int id;
        public String name;
    }

    public static class Agent {
        public int id;
        public String firstName, lastName, email, phoneNumber;
    }

    public static class Choice {
        public int id;
        public String choice;
    }

    public static class Property {
        public int id;
        public String propertyId;
        public int bedRooms, bathRooms, parking;
        public String landSize;
        public int propertyTypeId, suburbId, agencyId;
        public String unitNumber, streetNumber, streetName;
        public String latitude, longitude;
        public long listingPrice;
        public String displayPrice, descriptionTitle, description;
        public int imageCount = 1;
        public Auction auction;
    }

    public static class Auction {
        public int id;
        /** Seed form: "now+72h", "now-7d", ... */
        public String date;
        public long at;
        /** "Upcoming", "Live", "Cancelled", "Sold" or "Passed In". */
        public String status;
        public String highestBid = "0";
        public int agentId, auctioneerId;
        public String preAuthorizationAmount = "1000";
        public boolean suspended;
        public List<Document> documents = new ArrayList<>();

        public boolean finished() {
            return "Sold".equals(status) || "Passed In".equals(status);
        }

        public boolean cancelled() {
            return "Cancelled".equals(status);
        }
    }

    public static class Document {
        public String title, path;
    }

    public static class Ad {
        public int id;
        public String listingType = "advertisement";
        public boolean hasPopup;
        public String extension = "png";
        public int position;
        public String clickUrl;
        public Map<String, String> popupWording, successWording, auctionPopupWording;
    }

    public static class Notification {
        public int id, userId;
        public String title, description, messageType;
        /** Seed form: "now-2h". */
        public String sent;
        public long sentAt;
        public boolean read;
        public Map<String, Object> extra = new LinkedHashMap<>();
    }

    public static class Address {
        public String streetAddress, suburb, state, country, postalCode;

        Address copy() {
            Address a = new Address();
            a.streetAddress = streetAddress;
            a.suburb = suburb;
            a.state = state;
            a.country = country;
            a.postalCode = postalCode;
            return a;
        }
    }

    public static class IdCard {
        public int id;
        /** 0 driving licence, 1 passport, 2 other. */
        public int idType;
        public String idName, idNumber, validUpto;
        /** Upload ids of the images (0: none). */
        public int frontImage, backImage;

        IdCard copy(int newId) {
            IdCard c = new IdCard();
            c.id = newId;
            c.idType = idType;
            c.idName = idName;
            c.idNumber = idNumber;
            c.validUpto = validUpto;
            c.frontImage = frontImage;
            c.backImage = backImage;
            return c;
        }

        boolean expired() {
            return validUpto != null && !validUpto.isEmpty() && LocalDate.parse(validUpto).isBefore(LocalDate.now(ZoneOffset.UTC));
        }
    }

    public static class Card {
        public int id;
        public String fullName, maskedNumber, cardType, cardAccountId, expiryMonth, expiryYear;
        public boolean saveForFuture = true;
    }

    /** The user's registration details kept for future registrations ("saved registration info"). */
    public static class SavedBidder {
        public String firstName, middleName, lastName, email, countryCode, phoneNumber;
        public String streetAddress, suburb, state, country, postalCode;
        /** Upload id of the photo holding the ID (0: none). */
        public int photo;
        public List<IdCard> idCards = new ArrayList<>();
        public List<Card> creditCards = new ArrayList<>();
    }

    public static class Preference {
        public List<Integer> suburbs = new ArrayList<>();
        public List<Integer> propertyTypes = new ArrayList<>();
        public long minPrice, maxPrice;
        public int whyAreYouHereFor;
        public Integer howDidYouHearAboutUs;
        public boolean rememberPreference;
    }

    /** One user's bidder registration for one auction, with every step's data. */
    public static class Registration {
        public int id, userId, auctionId;
        public boolean primary = true;
        /** For a secondary buyer: the primary's registration id. */
        public int primaryRegistrationId;
        public String bidderId, authKey;
        // steps
        public boolean termsAccepted;
        public Boolean useSavedInfo, saveForFuture;
        /** Last action of each step: -1 not done, 0 saved and exited, 1 (or 2) done. */
        public int detailsAction = -1, coBidderAction = -1, idsAction = -1;
        // step 2
        public String firstName, middleName, lastName, countryCode, mobile;
        public Address residentialAddress;
        public boolean addressSameAsPrimary;
        // step 3
        public String coBidderName, coBidderEmail, coBidderHash;
        public Map<String, Object> purchaserDetails;
        // step 4
        public List<IdCard> idCards = new ArrayList<>();
        public int photo;
        // step 5
        public String cardAccountId;
        public int savedCardId;
        // state
        public String registrationStatus = "IN_PROGRESS";
        public String verificationStatus = "PENDING";
        public String preAuthorizationStatus = "PENDING";
        public String verificationDate, preAuthorizationDate, primaryApplicationSubmittedOn;
        public String secondaryApplicationSubmittedOn, secondaryRegistrationStatus;
        public boolean idVerified, blocked, withdrawn;

        public boolean submitted() {
            return "COMPLETED_REGISTRATION".equals(registrationStatus) || "COMPLETED_PRIMARY_DETAILS".equals(registrationStatus);
        }

        public boolean approvedToBid() {
            return "ACCEPTED".equals(verificationStatus) && "SUCCESS".equals(preAuthorizationStatus) && !blocked;
        }
    }

    public static class Winner {
        public int id, userId, auctionId;
        public String name, salePrice;
        public List<WinnerDocument> documents = new ArrayList<>();
        public Conveyancer conveyancer;

        public WinnerDocument salesDocument() {
            for (WinnerDocument d : documents) if (d.sales) return d;
            return documents.isEmpty() ? null : documents.get(0);
        }

        public boolean signingComplete() {
            for (WinnerDocument d : documents) if (d.signedStatus != 1) return false;
            return !documents.isEmpty();
        }
    }

    public static class WinnerDocument {
        public int id;
        public String name, hashId;
        /** 0 to sign, 1 signed, 2 declined. */
        public int signedStatus;
        public boolean sales;
    }

    public static class Conveyancer {
        public String name = "", phoneNumber = "", countryCode = "", email = "", address = "";
    }

    /** A live auction's REST-visible state: the ladder (highest first) and the flags. */
    public static class Ladder {
        public int auctionId;
        public boolean started, paused;
        /** null while running, else "sold" or "passed_in". */
        public String result;
        public int aipStatus, aspStatus;
        public long increment = 1000;
        public List<Bid> bids = new ArrayList<>();

        public Bid top() {
            return bids.isEmpty() ? null : bids.get(0);
        }

        /** 0 paused, 1 live, 2 sold, 3 passed in: the top entry's status. */
        public int stateCode() {
            if ("sold".equals(result)) return 2;
            if ("passed_in".equals(result)) return 3;
            return paused ? 0 : 1;
        }

        public void sort() {
            bids.sort((a, b) -> Long.compare(b.bidAmount, a.bidAmount));
        }
    }

    public static class Bid {
        public String bidId, bidderId, bidderName;
        /** "B" bid, "VB" vendor bid, "OM" on the market. */
        public String bidType = "B";
        public long bidAmount;
        public int callStatus;
        /** Seed form of approvedTime: "now-5m". */
        public String at;
        /** Epoch seconds. */
        public double approvedTime;
        public long updatedTime;
    }

    public static class PushDevice {
        public String deviceId, fcmToken;
        public Integer userId;
    }

    public static class CardToken {
        public String token;
        public int userId;
        public boolean used;
    }

    public static class CardAccount {
        public String id, fullName, maskedNumber, cardType, expiryMonth, expiryYear;
        public int userId;
    }

    public static class Upload {
        public int id, ownerId;
        /** Null for seeded images: a generated PNG is served. */
        public byte[] bytes;
    }

    public static class ResetToken {
        public int userId;
        public String hashValue, timeHash;
        public long expiresAt;
        public boolean used;
    }

    public static class SigningSession {
        public String id;
        public int winnerId;
        public String documentHash;
    }

    /** A message the server "would mail": verification, password reset, secondary-buyer invitation. */
    public static class Mail {
        public String kind, to, link;
    }

    /** Shape of seed.json. */
    public static class Seed {
        public List<User> users = new ArrayList<>();
        public List<Suburb> suburbs = new ArrayList<>();
        public Map<String, String> states = new LinkedHashMap<>();
        public List<PropertyType> propertyTypes = new ArrayList<>();
        public List<Agency> agencies = new ArrayList<>();
        public List<Agent> agents = new ArrayList<>();
        public Map<String, List<Choice>> preferenceChoices = new LinkedHashMap<>();
        public List<Map<String, Object>> currencyRates = new ArrayList<>();
        public Map<String, Object> appVersion = new LinkedHashMap<>();
        public List<Property> properties = new ArrayList<>();
        public List<Ad> ads = new ArrayList<>();
        public Ad popupAd;
        public List<Notification> notifications = new ArrayList<>();
        public List<Registration> registrations = new ArrayList<>();
        public List<Winner> winners = new ArrayList<>();
        public List<Ladder> ladders = new ArrayList<>();
        public List<CardAccount> cardAccounts = new ArrayList<>();
        public List<Upload> uploads = new ArrayList<>();
    }

    // ---- loading ----

    static Store fromSeed(LocalServer server) {
        ObjectMapper mapper = new ObjectMapper()
                .setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, true)
                .configure(JsonParser.Feature.ALLOW_COMMENTS, true);
        Seed seed;
        try (InputStream in = LocalServer.class.getResourceAsStream("/localserver/seed.json")) {
            if (in == null) throw new IllegalStateException("/localserver/seed.json is not on the class path");
            seed = mapper.readValue(in, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json could not be read", e);
        }
        Store s = new Store(server);
        s.users = seed.users;
        s.suburbs = seed.suburbs;
        s.states = seed.states;
        s.propertyTypes = seed.propertyTypes;
        s.agencies = seed.agencies;
        s.agents = seed.agents;
        s.preferenceChoices = seed.preferenceChoices;
        s.currencyRates = seed.currencyRates;
        s.appVersion = seed.appVersion;
        s.properties = seed.properties;
        s.ads = seed.ads;
        s.popupAd = seed.popupAd;
        s.notifications = seed.notifications;
        s.registrations = seed.registrations;
        s.winners = seed.winners;
        s.ladders = seed.ladders;
        for (User u : s.users) {
            u.email = u.email.toLowerCase();
            if (u.userIdHash == null) u.userIdHash = randomHash();
            if (u.emailHash == null) u.emailHash = randomHash();
        }
        for (Property p : s.properties) p.auction.at = when(p.auction.date);
        for (Notification n : s.notifications) n.sentAt = when(n.sent);
        for (Registration r : s.registrations) {
            r.verificationDate = day(r.verificationDate);
            r.preAuthorizationDate = day(r.preAuthorizationDate);
            r.primaryApplicationSubmittedOn = day(r.primaryApplicationSubmittedOn);
            r.secondaryApplicationSubmittedOn = day(r.secondaryApplicationSubmittedOn);
            if (r.authKey == null) r.authKey = "auth-" + randomHash().substring(0, 16);
        }
        long clock = System.currentTimeMillis();
        for (Ladder l : s.ladders) {
            for (Bid b : l.bids) {
                b.approvedTime = when(b.at);
                b.updatedTime = clock++;
            }
            l.sort();
        }
        for (CardAccount a : seed.cardAccounts) s.cardAccounts.put(a.id, a);
        for (Upload u : seed.uploads) s.uploads.put(u.id, u);
        return s;
    }

    // ---- time ----

    /** Epoch seconds of a seed time: "now+72h", "now-7d", "now+30m". */
    static long when(String spec) {
        char unit = spec.charAt(spec.length() - 1);
        double amount = Double.parseDouble(spec.substring(3, spec.length() - 1));
        long scale = unit == 'd' ? 86400 : unit == 'h' ? 3600 : 60;
        return now() + Math.round(amount * scale);
    }

    /** A seed date ("now-3d") as yyyy-MM-dd; other values are kept. */
    static String day(String spec) {
        if (spec == null || !spec.startsWith("now")) return spec;
        return LocalDate.ofInstant(Instant.ofEpochSecond(when(spec)), ZoneOffset.UTC).toString();
    }

    static String today() {
        return LocalDate.now(ZoneOffset.UTC).toString();
    }

    /** UTC "yyyy-MM-dd'T'HH:mm:ss'Z'", without fractional seconds, as the app parses it. */
    static String iso(long epochSeconds) {
        return ISO.format(Instant.ofEpochSecond(epochSeconds));
    }

    static long now() {
        return Instant.now().getEpochSecond();
    }

    // ---- ids, hashes ----

    int nextId() {
        return ids.incrementAndGet();
    }

    static String randomHash() {
        byte[] bytes = new byte[20];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- users and sessions ----

    public User user(int id) {
        for (User u : users) if (u.id == id && !u.deleted) return u;
        return null;
    }

    public User userByEmail(String email) {
        if (email == null) return null;
        for (User u : users) if (u.email.equalsIgnoreCase(email.trim()) && !u.deleted) return u;
        return null;
    }

    User userForToken(String token) {
        Integer id = token == null ? null : sessions.get(token);
        return id == null ? null : user(id);
    }

    public String newSession(User u) {
        String token = randomHash();
        sessions.put(token, u.id);
        return token;
    }

    User createUser(String first, String last, String email, String countryCode, String phone, String password) {
        User u = new User();
        int maxId = 0;
        for (User other : users) maxId = Math.max(maxId, other.id);
        u.id = maxId + 1;
        u.firstName = first;
        u.lastName = last;
        u.email = email.trim().toLowerCase();
        u.countryCode = countryCode;
        u.phone = phone;
        u.setPassword(password);
        u.userIdHash = randomHash();
        u.emailHash = randomHash();
        users.add(u);
        return u;
    }

    // ---- mail ----

    void mail(String kind, String to, String link) {
        Mail m = new Mail();
        m.kind = kind;
        m.to = to;
        m.link = link;
        mails.add(m);
    }

    /** The last mail of a kind ("verify_email", "reset_password", "co_bidder_invitation"), or null. */
    public Mail lastMail(String kind) {
        for (int i = mails.size() - 1; i >= 0; i--) if (mails.get(i).kind.equals(kind)) return mails.get(i);
        return null;
    }

    /** The last password-reset link the server would have mailed, or null. */
    public String lastResetLink() {
        Mail m = lastMail("reset_password");
        return m == null ? null : m.link;
    }

    /** The last e-mail verification link the server would have mailed, or null. */
    public String lastVerificationLink() {
        Mail m = lastMail("verify_email");
        return m == null ? null : m.link;
    }

    // ---- properties and auctions ----

    public Property property(int id) {
        for (Property p : properties) if (p.id == id) return p;
        return null;
    }

    public Property propertyByAuction(int auctionId) {
        for (Property p : properties) if (p.auction.id == auctionId) return p;
        return null;
    }

    Suburb suburb(int id) {
        for (Suburb s : suburbs) if (s.id == id) return s;
        return null;
    }

    Agent agent(int id) {
        for (Agent a : agents) if (a.id == id) return a;
        return null;
    }

    Agency agency(int id) {
        for (Agency a : agencies) if (a.id == id) return a;
        return null;
    }

    String propertyTypeTitle(int id) {
        for (PropertyType t : propertyTypes) if (t.id == id) return t.typeTitle;
        return "";
    }

    // ---- registrations ----

    /** The user's live (not withdrawn) registration for an auction, or null. */
    public Registration registration(User u, int auctionId) {
        if (u == null) return null;
        for (Registration r : registrations) if (r.userId == u.id && r.auctionId == auctionId && !r.withdrawn) return r;
        return null;
    }

    public List<Registration> registrations(User u) {
        List<Registration> list = new ArrayList<>();
        for (Registration r : registrations) if (r.userId == u.id && !r.withdrawn) list.add(r);
        return list;
    }

    public Registration registrationById(int id) {
        for (Registration r : registrations) if (r.id == id) return r;
        return null;
    }

    // ---- channels (shared with the PubNub part) ----

    public static String ladderChannel(int auctionId) {
        return "bid-ladder-" + auctionId;
    }

    public static String statusChannel(int auctionId) {
        return "auction-status-" + auctionId;
    }

    public static String winnerChannel(int auctionId) {
        return "winner-" + auctionId;
    }

    public static String inputChannel(int auctionId, String bidderId) {
        return "bid-input-" + auctionId + "-" + bidderId;
    }

    public static String declineChannel(int auctionId, String bidderId) {
        return "bid-status-" + auctionId + "-" + bidderId;
    }

    public Ladder ladder(int auctionId) {
        for (Ladder l : ladders) if (l.auctionId == auctionId) return l;
        Ladder l = new Ladder();
        l.auctionId = auctionId;
        ladders.add(l);
        return l;
    }

    // ---- notifications ----

    public Notification notify(User u, String title, String description, String type, Map<String, Object> extra) {
        Notification n = new Notification();
        n.id = nextId();
        n.userId = u.id;
        n.title = title;
        n.description = description;
        n.messageType = type;
        n.sentAt = now();
        n.extra = extra;
        notifications.add(n);
        return n;
    }

    public List<Notification> notifications(User u) {
        List<Notification> list = new ArrayList<>();
        for (Notification n : notifications) if (n.userId == u.id) list.add(n);
        list.sort((a, b) -> a.sentAt != b.sentAt ? Long.compare(b.sentAt, a.sentAt) : Integer.compare(b.id, a.id));
        return list;
    }

    public int unreadCount(User u) {
        int count = 0;
        if (u != null) for (Notification n : notifications) if (n.userId == u.id && !n.read) count++;
        return count;
    }

    // ---- uploads ----

    Upload upload(int ownerId, byte[] bytes) {
        Upload up = new Upload();
        up.id = nextId();
        up.ownerId = ownerId;
        up.bytes = bytes;
        uploads.put(up.id, up);
        return up;
    }

    /** A log entry (contact message, lead, report, ...) stamped with the time it arrived. */
    Map<String, Object> logEntry(Object... kv) {
        Map<String, Object> m = LocalServer.obj(kv);
        m.put("at", iso(now()));
        return m;
    }
}
