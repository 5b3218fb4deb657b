package com.PelleVel.CustomerApp.notifications;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/** Steps the notification tests share: the drawer's badge and list rows. */
final class NotificationScreens {
    static final int ROW_NOTIFICATIONS = 0;
    static final int ROW_APPROVED = 3;
    static final int ROW_REGISTRATION_STATUS = 4;

    private NotificationScreens() {
    }

    /** The number on the drawer's Notifications row. */
    static String badge(HomeActivity activity) {
        ExpandableListView list = activity.findViewById(R.id.expandable_list_nav);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        View row = list.getChildAt(ROW_NOTIFICATIONS - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(R.id.txt_notification_count)).getText().toString();
    }

    /** Texts of the given view in each bound row of a list, laying out every row first. */
    static List<String> rowTexts(RecyclerView recycler, int viewId) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView text = recycler.getChildAt(i).findViewById(viewId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The row view (of a laid out list) whose view with that id shows the text. */
    static View rowShowing(RecyclerView recycler, int viewId, String text) {
        rowTexts(recycler, viewId);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView view = recycler.getChildAt(i).findViewById(viewId);
            if (view != null && view.getText().toString().contains(text)) {
                return recycler.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
