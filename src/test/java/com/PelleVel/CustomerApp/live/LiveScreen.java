package com.PelleVel.CustomerApp.live;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.activities.SubscriberActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import localserver.Store;

/** The live-auction tests' shared steps: open the live screen from Home's list, use its keypad, read what it shows. */
final class LiveScreen {
    static final int AUCTION = 220;
    static final String ROW_TEXT = "Marlborough Street";

    final LocalServer server;
    private ActivityController<HomeActivity> home;
    private ActivityController<SubscriberActivity> live;

    LiveScreen(LocalServer server) {
        this.server = server;
    }

    /**
     * Signed in as the user, taps the button (btn_bid_now or rlv_view_auction) on the live auction's row of Home's
     * list, opens the screen the app starts, accepts the bandwidth notice and waits for the ladder and PubNub.
     */
    SubscriberActivity open(String email, int button) {
        AppTestSupport.signIn(server, email);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        AppTestSupport.waitFor(() -> row() != null && row().findViewById(button).getVisibility() == View.VISIBLE);
        AppTestSupport.tap(row().findViewById(button));
        AppTestSupport.waitFor(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        live = Robolectric.buildActivity(SubscriberActivity.class, intent).setup();
        Dialog bandwidth = ShadowDialog.getLatestDialog();
        bandwidth.findViewById(R.id.btn_ok).performClick();
        AppTestSupport.waitFor(() -> !ladderAmounts().isEmpty()
                && server.pubNubListening(Store.ladderChannel(AUCTION)));
        return live.get();
    }

    void close() {
        if (live != null) live.pause().stop().destroy();
        if (home != null) home.pause().stop().destroy();
    }

    /** The live auction's row of Home's list, or null while the list does not show it. */
    private View row() {
        RecyclerView list = home.get().findViewById(R.id.recycler_view_property_list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (!texts(list.getChildAt(i), ROW_TEXT).isEmpty()) return list.getChildAt(i);
        }
        return null;
    }

    /** The amounts the ladder shows, top first. */
    List<String> ladderAmounts() {
        RecyclerView ladder = live.get().findViewById(R.id.recyclerviewbid_ladder);
        List<String> amounts = new ArrayList<>();
        for (int i = 0; i < ladder.getChildCount(); i++) {
            TextView amount = ladder.getChildAt(i).findViewById(R.id.txt_amount);
            if (amount.getVisibility() == View.VISIBLE) amounts.add(amount.getText().toString());
        }
        return amounts;
    }

    /** Types an amount on the on-screen keypad ("000" is its own key). */
    void type(String keys) {
        SubscriberActivity a = live.get();
        a.findViewById(R.id.edt_bid_amount).performClick();
        for (int i = 0; i < keys.length(); i++) {
            if (keys.startsWith("000", i)) {
                a.findViewById(R.id.btn_three_zero).performClick();
                i += 2;
            } else {
                int id = a.getResources().getIdentifier("btn_" + keys.charAt(i), "id", a.getPackageName());
                a.findViewById(id).performClick();
            }
        }
    }

    String amountField() {
        return ((TextView) live.get().findViewById(R.id.edt_bid_amount)).getText().toString();
    }

    /** Taps "Submit bid"; returns the confirm dialog, or null when the screen refused the bid. */
    Dialog submit() {
        live.get().findViewById(R.id.btn_submit_bid).performClick();
        AppTestSupport.waitFor(() -> true);
        DialogFragment confirm = dialogFragment();
        return confirm == null ? null : confirm.getDialog();
    }

    DialogFragment dialogFragment() {
        for (Fragment f : live.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /** The text of the latest short toast the screen showed (its own toast layout). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() != null) return ((TextView) toast.getView().findViewById(R.id.txt_message)).getText().toString();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the screen's own bid toast (accepted, declined), or null while hidden. */
    String bidToast() {
        SubscriberActivity a = live.get();
        if (a.findViewById(R.id.ll_custom_toast).getVisibility() != View.VISIBLE) return null;
        return ((TextView) a.findViewById(R.id.ll_custom_toast).findViewById(R.id.txt_message)).getText().toString();
    }

    /** Another bidder's app publishing a bid on its own input channel, as the PubNub SDK sends it. */
    void otherBidderBids(String bidderId, String name, long amount) throws Exception {
        String json = "{\"bidder_id\":\"" + bidderId + "\",\"bidder_name\":\"" + name + "\",\"bid_amount\":" + amount + "}";
        URL url = new URL(server.baseUrl() + "publish/pub-key/sub-key/0/" + Store.inputChannel(AUCTION, bidderId)
                + "/0/" + URLEncoder.encode(json, StandardCharsets.UTF_8).replace("+", "%20") + "?uuid=other");
        try (InputStream in = url.openStream()) {
            in.readAllBytes();
        }
    }

    /** Taps the row with the given text in the popup list on screen (the ⋮ menu, the currency picker). */
    static void pickFromPopupList(String text) {
        AppTestSupport.waitFor(() -> true);
        ListView listView = AppTestSupport.shownDropDown();
        for (int i = 0; i < listView.getChildCount(); i++) {
            if (!texts(listView.getChildAt(i), text).isEmpty()) {
                int position = listView.getFirstVisiblePosition() + i;
                listView.performItemClick(listView.getChildAt(i), position, listView.getItemIdAtPosition(position));
                AppTestSupport.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no popup row " + text);
    }

    /** Every TextView under the view whose text contains the given text. */
    static List<TextView> texts(View view, String text) {
        List<TextView> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return found;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i), text));
        }
        return found;
    }

    static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }
}
