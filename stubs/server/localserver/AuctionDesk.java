// Local server: a plain stand-in for the auctioneer's side of a live auction (takes bids, keeps the ladder, pauses and closes).
package localserver;

import static localserver.LocalServer.obj;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Locale;
import java.util.Map;

/**
 * A bid published on a bidder's input channel is accepted when it beats the top bid by the auction's increment: it
 * joins the ladder and goes out on the ladder channel. Otherwise a decline goes out on that bidder's decline channel
 * with its reason code (2 below the increment, 3 below the top, 4 equal to the top, 5 refused: bidder not approved,
 * auction not started, paused or over). {@link #control} is the auctioneer's console. Called holding the store lock.
 */
final class AuctionDesk {
    static final String PUBLISHER = "auctioneer";

    private final Store s;
    private final PubNubHandlers bus;

    AuctionDesk(Store s, PubNubHandlers bus) {
        this.s = s;
        this.bus = bus;
    }

    /** A client published a message: a bid when the channel is a bidder's input channel. */
    void published(String channel, JsonNode message) {
        for (Store.Registration r : s.registrations) {
            if (r.bidderId != null && !r.withdrawn && channel.equals(Store.inputChannel(r.auctionId, r.bidderId))) {
                bid(r, message);
                return;
            }
        }
    }

    private void bid(Store.Registration r, JsonNode message) {
        Store.Ladder ladder = s.ladder(r.auctionId);
        String declineChannel = Store.declineChannel(r.auctionId, r.bidderId);
        long amount = message.path("bid_amount").asLong();
        if (r.blocked) {
            bus.publish(declineChannel, obj("is_blocked", true), PUBLISHER);
            return;
        }
        Store.Bid top = ladder.top();
        int code = 0;
        if (!r.approvedToBid() || !r.bidderId.equals(message.path("bidder_id").asText())
                || !ladder.started || ladder.paused || ladder.result != null) {
            code = 5;
        } else if (top != null && amount == top.bidAmount) {
            code = 4;
        } else if (top != null && amount < top.bidAmount) {
            code = 3;
        } else if (top != null && amount < top.bidAmount + ladder.increment) {
            code = 2;
        }
        if (code != 0) {
            bus.publish(declineChannel, obj("message", code, "bid_amount", amount, "timestamp", seconds(now())), PUBLISHER);
            return;
        }
        Store.User u = s.user(r.userId);
        Store.Bid b = new Store.Bid();
        b.bidId = "b-" + r.auctionId + "-" + s.nextId();
        b.bidderId = r.bidderId;
        b.bidderName = u == null ? message.path("bidder_name").asText() : u.fullName();
        b.bidType = "B";
        b.bidAmount = amount;
        b.approvedTime = now();
        b.updatedTime = nextUpdatedTime(ladder);
        ladder.bids.add(b);
        ladder.sort();
        Store.Property p = s.propertyByAuction(r.auctionId);
        if (p != null) p.auction.highestBid = String.valueOf(amount);
        bus.publish(Store.ladderChannel(r.auctionId), bidMessage(b), PUBLISHER);
    }

    /**
     * The auctioneer's console: "start", "pause", "resume", "sold" (to the top bidder) or "passed_in". Publishes the
     * status, ladder and winner messages the live screen reads; a sale to a registered bidder creates the winner.
     */
    void control(int auctionId, String action) {
        Store.Ladder ladder = s.ladder(auctionId);
        Store.Property p = s.propertyByAuction(auctionId);
        switch (action) {
            case "start":
                ladder.started = true;
                if (p != null) p.auction.status = "Live";
                bus.publish(Store.statusChannel(auctionId), obj("is_started", true), PUBLISHER);
                break;
            case "pause":
            case "resume":
                ladder.paused = action.equals("pause");
                bus.publish(Store.ladderChannel(auctionId), obj("paused", ladder.paused), PUBLISHER);
                break;
            case "sold":
                ladder.result = "sold";
                if (p != null) p.auction.status = "Sold";
                Store.Winner w = winner(auctionId, ladder.top());
                bus.publish(Store.ladderChannel(auctionId), obj("completed", true, "status", 2), PUBLISHER);
                bus.publish(Store.winnerChannel(auctionId), obj("e_signing", w != null,
                        "first_winner_id", w == null ? null : w.id, "second_winner_id", null), PUBLISHER);
                break;
            case "passed_in":
                ladder.result = "passed_in";
                if (p != null) p.auction.status = "Passed In";
                bus.publish(Store.ladderChannel(auctionId), obj("completed", true, "status", 1), PUBLISHER);
                bus.publish(Store.winnerChannel(auctionId), obj("e_signing", false,
                        "first_winner_id", null, "second_winner_id", null), PUBLISHER);
                break;
            default:
                throw new IllegalArgumentException("unknown auction action " + action);
        }
    }

    /** The post-auction record of a sale to a registered bidder, with its documents to sign; null for a vendor bid. */
    private Store.Winner winner(int auctionId, Store.Bid top) {
        if (top == null || top.bidderId == null) return null;
        for (Store.Registration r : s.registrations) {
            if (r.auctionId != auctionId || !top.bidderId.equals(r.bidderId) || r.withdrawn) continue;
            Store.User u = s.user(r.userId);
            Store.Winner w = new Store.Winner();
            w.id = s.nextId();
            w.userId = r.userId;
            w.auctionId = auctionId;
            w.name = u == null ? top.bidderName : u.fullName();
            w.salePrice = top.bidAmount + ".00";
            w.documents.add(document(s.nextId(), "Contract of sale", "d-" + w.id + "-contract", true));
            w.documents.add(document(s.nextId(), "Vendor statement", "d-" + w.id + "-vendor", false));
            s.winners.add(w);
            return w;
        }
        return null;
    }

    private static Store.WinnerDocument document(int id, String name, String hashId, boolean sales) {
        Store.WinnerDocument d = new Store.WinnerDocument();
        d.id = id;
        d.name = name;
        d.hashId = hashId;
        d.sales = sales;
        return d;
    }

    /** The ladder channel's bid record, every key the live screen reads. */
    static Map<String, Object> bidMessage(Store.Bid b) {
        return obj("bid_id", b.bidId, "bidder_id", b.bidderId, "bidder_name", b.bidderName, "bid_type", b.bidType,
                "bid_amount", b.bidAmount, "updated_time", b.updatedTime, "call_status", b.callStatus,
                "timestamp", seconds(b.approvedTime), "retract", false);
    }

    private static long nextUpdatedTime(Store.Ladder ladder) {
        long t = System.currentTimeMillis();
        for (Store.Bid b : ladder.bids) t = Math.max(t, b.updatedTime + 1);
        return t;
    }

    private static double now() {
        return System.currentTimeMillis() / 1000.0;
    }

    static String seconds(double epochSeconds) {
        return String.format(Locale.ROOT, "%.2f", epochSeconds);
    }
}
