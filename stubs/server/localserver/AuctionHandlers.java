// Local server: the live auction's REST calls of the stand-in backend (bid ladder read, issue report, interest, stream info, popup ad).
package localserver;

import static localserver.AccountHandlers.blank;
import static localserver.LocalServer.fail;
import static localserver.LocalServer.obj;
import static localserver.LocalServer.ok;
import static localserver.LocalServer.okMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AuctionHandlers {
    private AuctionHandlers() {
    }

    static void register(LocalServer server) {
        Store s = server.store();
        server.api("GET", "auction/{auction_id}/bid_data/", false, req -> {
            Store.Property p = s.propertyByAuction(req.intParam("auction_id"));
            return p == null ? fail("Invalid auction id") : ok(bidData(s, s.ladder(p.auction.id)));
        });
        server.api("POST", "auction/{auction_id}/report_issue/", true, req -> {
            Store.Property p = s.propertyByAuction(req.intParam("auction_id"));
            if (p == null) return fail("Invalid auction id");
            String issue = req.text("issue"), description = req.text("description");
            if (!"0".equals(issue) && !"1".equals(issue)) return fail("Please choose the kind of issue.");
            if (blank(description)) return fail("Please describe the issue.");
            s.issueReports.add(s.logEntry("user_id", req.user.id, "auction_id", p.auction.id, "issue", issue, "description", description));
            return okMessage("Issue has been reported.");
        });
        server.api("POST", "auction/{auction_id}/express_interest/", true, req -> {
            Store.Property p = s.propertyByAuction(req.intParam("auction_id"));
            if (p == null) return fail("Invalid auction id");
            s.interests.add(s.logEntry("user_id", req.user.id, "auction_id", p.auction.id,
                    "comment", req.text("comment") == null ? "" : req.text("comment")));
            return okMessage("Expression of Interest successfully sent.");
        });
        server.api("GET", "auction/{auction_id}/streaming_info/", true, req -> {
            Store.Property p = s.propertyByAuction(req.intParam("auction_id"));
            if (p == null) return fail("Invalid auction id");
            return ok(obj("session_id", "session-" + p.auction.id, "token", "T1==" + Store.hash(req.token + p.auction.id).substring(0, 32),
                    "api_key", "local"));
        });
        server.api("GET", "advertisement/popup/", false, req ->
                s.popupAd == null ? fail("No advertisement.") : ok(Views.ad(s, s.popupAd)));
    }

    /** The ladder snapshot as GET bid_data returns it: highest bid first, the top entry carrying the auction state. */
    static Map<String, Object> bidData(Store s, Store.Ladder ladder) {
        List<Object> bids = new ArrayList<>();
        for (Store.Bid b : ladder.bids) {
            bids.add(obj("bid_id", b.bidId, "bidder_id", b.bidderId, "bidder_name", b.bidderName, "bid_type", b.bidType,
                    "bid_amount", b.bidAmount, "updated_time", b.updatedTime, "call_status", b.callStatus,
                    "status", bids.isEmpty() ? ladder.stateCode() : 1,
                    "approved_time", AuctionDesk.seconds(b.approvedTime)));
        }
        return obj("bid_ladder", bids, "currency_rates", s.currencyRates, "auction_status", ladder.started ? 1 : 0,
                "aip_status", ladder.aipStatus, "asp_status", ladder.aspStatus);
    }
}
