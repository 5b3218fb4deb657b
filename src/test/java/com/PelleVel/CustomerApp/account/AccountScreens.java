package com.PelleVel.CustomerApp.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;

import org.robolectric.Robolectric;

/** Steps a user takes on the account screens: drawer rows, the next screen, typing. */
final class AccountScreens {
    static final int HELP = 8, PROFILE = 6;
    static final int HELP_LOG_IN_OUT = 4, PROFILE_PREFERENCES = 2;

    private AccountScreens() {
    }

    /** Taps a child row of the drawer, as a finger on the open group would. */
    static void tapDrawerChild(Activity home, int group, int child) {
        ExpandableListView list = home.findViewById(R.id.expandable_list_nav);
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        list.performItemClick(row, flat, list.getExpandableListAdapter().getChildId(group, child));
        AppTestSupport.waitFor(() -> true);
    }

    static String drawerChildText(Activity home, int group, int child) {
        ExpandableListView list = home.findViewById(R.id.expandable_list_nav);
        return String.valueOf(list.getExpandableListAdapter().getChild(group, child));
    }

    /** The screen the activity started last, brought up with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
