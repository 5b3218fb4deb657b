package com.PelleVel.CustomerApp.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.fragments.HomeFragment;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Steps the profile tests share: start the app, use the drawer, tap views, answer the app's dialogs. */
final class ProfileUi {
    static final int NAV_PAST_RESULTS = 5;
    static final int NAV_PROFILE = 6;
    static final int NAV_LEARNING = 7;
    static final int NAV_HELP = 8;

    private ProfileUi() {
    }

    /** HomeActivity as the launcher starts it, once the upcoming auctions are on screen. */
    static HomeActivity startHome() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.waitFor(() -> activity.getCurrentFragment() instanceof HomeFragment);
        return activity;
    }

    /** Opens the drawer, expands the group and taps its child row. */
    static void drawerChild(HomeActivity activity, int group, int child) {
        activity.openMenuDrawer();
        ExpandableListView list = activity.findViewById(R.id.expandable_list_nav);
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, list.getAdapter().getItemId(flat));
        idle();
    }

    /** Opens the drawer and taps a row without children. */
    static void drawerRow(HomeActivity activity, int group) {
        activity.openMenuDrawer();
        ExpandableListView list = activity.findViewById(R.id.expandable_list_nav);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(null, flat, list.getAdapter().getItemId(flat));
        idle();
    }

    /** The screens guard taps that come within 300 ms of the last one; a user is slower than that. */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }



    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }


    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's message dialog that is showing now, or null. */
    static Dialog messageDialog(HomeActivity activity) {
        idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("OKCancelDialogFragment");
        if (fragment instanceof DialogFragment && fragment.isAdded()) {
            Dialog dialog = ((DialogFragment) fragment).getDialog();
            return dialog != null && dialog.isShowing() ? dialog : null;
        }
        return null;
    }

    /** Waits for the app's message dialog and returns its text. */
    static String waitForMessage(HomeActivity activity) {
        AppTestSupport.waitFor(() -> messageDialog(activity) != null);
        return ((TextView) messageDialog(activity).findViewById(R.id.txt_message)).getText().toString();
    }

    /** Taps OK (or Confirm) on the message dialog showing now. */
    static void ok(HomeActivity activity) {
        AppTestSupport.tap(messageDialog(activity).findViewById(R.id.btn_ok));
    }
}
