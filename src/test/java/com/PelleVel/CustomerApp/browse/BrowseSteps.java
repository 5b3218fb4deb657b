package com.PelleVel.CustomerApp.browse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.adapter.PropertyAdapter;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.property.Property;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/** Steps the browse tests share: start the app, read the list, tap rows and popups, ask the server. */
final class BrowseSteps {
    private BrowseSteps() {
    }

    /** Starts the launcher and waits until the upcoming-auction list shows its first rows. */
    static HomeActivity startWithList() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.waitFor(() -> adapter(activity) != null && adapter(activity).getItemCount() > 0);
        return activity;
    }

    static RecyclerView list(HomeActivity activity) {
        return activity.findViewById(R.id.recycler_view_property_list);
    }

    static PropertyAdapter adapter(HomeActivity activity) {
        RecyclerView list = list(activity);
        return list == null ? null : (PropertyAdapter) list.getAdapter();
    }

    /** Ids of the property rows the list holds, in order (no ads, divider or footer). */
    static List<Integer> shownIds(HomeActivity activity) {
        List<Integer> ids = new ArrayList<>();
        PropertyAdapter adapter = adapter(activity);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Property p = adapter.getItem(i);
            if (p.getId() != 0 && (p.getListingType() == null || "property".equals(p.getListingType()))) {
                ids.add(p.getId());
            }
        }
        return ids;
    }

    static int positionOf(HomeActivity activity, int propertyId) {
        PropertyAdapter adapter = adapter(activity);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getId() == propertyId) {
                return i;
            }
        }
        throw new AssertionError("row of property " + propertyId + " not in the list");
    }

    /** The row at that position, scrolled onto the screen and laid out. */
    static View row(HomeActivity activity, int position) {
        RecyclerView list = list(activity);
        list.scrollToPosition(position);
        AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the search reference data is cached and the list screen has read it. */
    static void waitForSearchData(HomeActivity activity) {
        AppTestSupport.waitFor(() -> PreferenceManager.getInstance(activity).isIfPropertySearchListFetched());
        for (int i = 0; i < 10; i++) {
            AppTestSupport.waitFor(() -> true);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Taps the row at that position of the drop-down list open on screen (rows with their own click). */
    static void tapPopupRow(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView listView = AppTestSupport.shownDropDown();
        AppTestSupport.tap(listView.getChildAt(position - listView.getFirstVisiblePosition()));
    }

    /** Picks the entry at that position of the drop-down list open on screen. */
    static void pickInPopup(int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ListView listView = AppTestSupport.shownDropDown();
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the entry at that position of the drop-down list open on screen. */
    static String popupEntry(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(AppTestSupport.shownDropDown().getAdapter().getItem(position));
    }

    /** The latest dialog on screen, once one with that view shows. */
    static Dialog dialogWith(int viewId) {
        AppTestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(viewId) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the alert (OKCancelDialogFragment) on screen. */
    static String alertMessage() {
        return AppTestSupport.text(dialogWith(R.id.txt_message), R.id.txt_message);
    }

    /** What the server itself answers to that GET (path and query under the API base). */
    static JsonNode get(LocalServer server, String pathAndQuery) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.apiBaseUrl() + pathAndQuery).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new ObjectMapper().readTree(in);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ids of the properties the server lists for that query, all pages. */
    static List<Integer> serverIds(LocalServer server, String query) {
        List<Integer> ids = new ArrayList<>();
        JsonNode data = get(server, "properties/?page_size=100&" + query).get("data");
        for (JsonNode row : data.get("results")) {
            if ("property".equals(row.path("listing_type").asText())) {
                ids.add(row.get("id").asInt());
            }
        }
        return ids;
    }
}
