package com.PelleVel.CustomerApp.browse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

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
import java.lang.reflect.Field;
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

    /** Lets the clock pass the screens' 300 ms double-tap guard, then taps. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch release, for the views that act on touch instead of clicks. */
    static void touch(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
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
        ListView listView = popupList();
        tap(listView.getChildAt(position - listView.getFirstVisiblePosition()));
    }

    /** Picks the entry at that position of the drop-down list open on screen. */
    static void pickInPopup(int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ListView listView = popupList();
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the entry at that position of the drop-down list open on screen. */
    static String popupEntry(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(popupList().getAdapter().getItem(position));
    }

    private static ListView popupList() {
        List<View> roots = rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            ListView listView = find(roots.get(i), ListView.class);
            if (listView != null && listView.getAdapter() != null && listView.isShown()) {
                return listView;
            }
        }
        throw new AssertionError("no drop-down list on screen");
    }

    @SuppressWarnings("unchecked")
    private static List<View> rootViews() {
        try {
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
        return text(dialogWith(R.id.txt_message), R.id.txt_message);
    }

    static String text(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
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
