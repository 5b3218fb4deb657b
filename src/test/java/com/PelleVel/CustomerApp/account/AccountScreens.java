package com.PelleVel.CustomerApp.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.fragments.OKCancelDialogFragment;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps a user takes on the account screens: drawer rows, the next screen, the message dialog. */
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

    /** Clicks, past the screens' 300 ms guard against double taps. */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        AppTestSupport.waitFor(() -> true);
    }

    /** A touch (down and up) on a view whose action is a touch listener. */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        AppTestSupport.waitFor(() -> true);
    }

    /** The message dialog on top of the screen, once it shows. */
    static OKCancelDialogFragment waitForMessage(FragmentActivity activity) {
        AppTestSupport.waitFor(() -> message(activity) != null);
        return message(activity);
    }

    static OKCancelDialogFragment message(FragmentActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("OKCancelDialogFragment");
        return f instanceof OKCancelDialogFragment && f.isAdded() && ((OKCancelDialogFragment) f).getDialog() != null
                && ((OKCancelDialogFragment) f).getDialog().isShowing() ? (OKCancelDialogFragment) f : null;
    }

    static String messageText(OKCancelDialogFragment dialog) {
        return ((TextView) dialog.getDialog().findViewById(R.id.txt_message)).getText().toString();
    }

    static String titleText(OKCancelDialogFragment dialog) {
        return ((TextView) dialog.getDialog().findViewById(R.id.txt_title)).getText().toString();
    }

    static void pressOk(OKCancelDialogFragment dialog) {
        dialog.getDialog().findViewById(R.id.btn_ok).performClick();
        AppTestSupport.waitFor(() -> true);
    }

    /** The list of a drop-down (a popup window of the app) that is showing now, or null. */
    @SuppressWarnings("unchecked")
    static ListView shownDropDown() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = new ArrayList<>((List<View>) views.get(global));
            for (int i = roots.size() - 1; i >= 0; i--) {
                ListView list = findList(roots.get(i));
                if (list != null && roots.get(i).isShown()) {
                    return list;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
