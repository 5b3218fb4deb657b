/*
 * Robolectric checks of three list adapters, each built on a bare AppCompatActivity. The drawer
 * adapter is driven directly through getGroupView and getChildView. The bid ladder and status
 * steps adapters are shown through a real vertical RecyclerView so their rows are created and
 * bound by layout. The ladder is fed several datasets in turn through setData and setCurrency. The
 * steps adapter is checked collapsed and then expanded. Each change to a shown list is followed by
 * a waitFor on a condition that holds only once the new rows are bound, since the list refreshes
 * on a later pass rather than at once.
 */
package com.PelleVel.CustomerApp.start;

import static com.PelleVel.CustomerApp.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.adapter.BidLadderAdapter;
import com.PelleVel.CustomerApp.adapter.ExpandListAdapter;
import com.PelleVel.CustomerApp.adapter.StatusStepAdapter;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.ApplicationStepObject;
import com.PelleVel.CustomerApp.models.BidLadderItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The first commit's list adapters: what each row shows for the data it is given. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ListAdaptersTest {
    /**
     * Context for every adapter and, through show, the screen that holds each RecyclerView; a new
     * one is built before every test.
     */
    private AppCompatActivity activity;
    /**
     * Parent passed to the drawer adapter's view calls; it is never attached to the activity.
     */
    private FrameLayout parent;

    @Before
    public void setUp() {
        // Reset first so a token saved by another test, as the drawer test does, cannot carry over
        // through the shared PreferenceManager instance.
        AppTestSupport.resetPreferenceManager();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        parent = new FrameLayout(activity);
    }

    @Test
    public void drawerRowsExpandOnlyProfileAndHelpAndCarryTheBadgeAndDividers() {
        // Saves a token before the adapter is built, so the drawer rows below are checked in the
        // signed-in state.
        PreferenceManager.getInstance(activity).saveToken("session");
        List<String> headers = new ArrayList<>();
        HashMap<String, List<String>> children = new HashMap<>();
        // Nine groups, each given five children, so any group reporting fewer than five has had
        // its children withheld by the adapter, not by the data.
        for (int i = 0; i < 9; i++) {
            headers.add("Row " + i);
            children.put("Row " + i, new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E")));
        }
        // Row 6 gets its own three children, showing that the expandable groups report the real
        // list size rather than a fixed count.
        children.put("Row 6", new ArrayList<>(Arrays.asList("My Profile", "Saved", "Preferences")));
        ExpandListAdapter adapter = new ExpandListAdapter(activity, headers, children);

        // Groups 1 and 7 report no children although five were supplied, while 6 and 8 report
        // their full lists of 3 and 5.
        assertEquals(0, adapter.getChildrenCount(1));
        assertEquals(0, adapter.getChildrenCount(7));
        assertEquals(3, adapter.getChildrenCount(6));
        assertEquals(5, adapter.getChildrenCount(8));

        // Group 0 carries the count badge: it reads "0" and is visible even at zero, and a later
        // setNotificationCount shows when the same view is rebound as convertView.
        View notifications = adapter.getGroupView(0, false, null, parent);
        assertEquals("0", text(notifications, R.id.txt_notification_count));
        assertEquals(View.VISIBLE, notifications.findViewById(R.id.txt_notification_count).getVisibility());
        adapter.setNotificationCount("4");
        assertEquals("4", text(adapter.getGroupView(0, false, notifications, parent), R.id.txt_notification_count));
        // Other groups hide the badge with GONE, so it takes no space in their rows.
        assertEquals(View.GONE, adapter.getGroupView(1, false, null, parent).findViewById(R.id.txt_notification_count).getVisibility());

        // The group divider is INVISIBLE while the group is expanded and VISIBLE while collapsed,
        // for group 6 and group 8 alike.
        assertEquals(View.INVISIBLE, adapter.getGroupView(6, true, null, parent).findViewById(R.id.view_group).getVisibility());
        assertEquals(View.VISIBLE, adapter.getGroupView(6, false, null, parent).findViewById(R.id.view_group).getVisibility());
        assertEquals(View.INVISIBLE, adapter.getGroupView(8, true, null, parent).findViewById(R.id.view_group).getVisibility());

        // The last child of a group (isLastChild true) shows the full-width divider and hides the
        // short one with GONE.
        View child = adapter.getChildView(6, 2, true, null, parent);
        assertEquals("Preferences", text(child, R.id.txt_nav_child));
        assertEquals(View.VISIBLE, child.findViewById(R.id.view_child_full).getVisibility());
        assertEquals(View.GONE, child.findViewById(R.id.view_child_small).getVisibility());
        // Reusing child as convertView proves each bind resets both dividers instead of keeping
        // the last row's state: child 3 of group 8 keeps the full divider with the small one
        // INVISIBLE, while child 0 swaps to the small one.
        child = adapter.getChildView(8, 3, false, child, parent);
        assertEquals(View.VISIBLE, child.findViewById(R.id.view_child_full).getVisibility());
        assertEquals(View.INVISIBLE, child.findViewById(R.id.view_child_small).getVisibility());
        child = adapter.getChildView(8, 0, false, child, parent);
        assertEquals(View.GONE, child.findViewById(R.id.view_child_full).getVisibility());
        assertEquals(View.VISIBLE, child.findViewById(R.id.view_child_small).getVisibility());
    }

    @Test
    public void bidLadderTopRowShowsTheOutcomeAndCallAndEveryRowItsBidType() {
        BidLadderAdapter adapter = new BidLadderAdapter(activity, true);
        RecyclerView list = show(adapter);
        // The top row has status 2 and call 0, so it renders as the SOLD banner instead of a
        // ladder row; the lower rows show their bid type as a two-line label, and the OM row's
        // details take the red ladder colour.
        adapter.setData(Arrays.asList(bid("B", 12500000, 0, 2), bid("VB", 1000000, 0, 0), bid("OM", 990000, 0, 0)));
        // The list binds the new data later, so the asserts wait until all three rows are
        // attached.
        AppTestSupport.waitFor(() -> list.getChildCount() == 3);

        View top = list.getChildAt(0);
        assertEquals(View.VISIBLE, top.findViewById(R.id.rlv_sold_passed_in).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.ll_ladder_item).getVisibility());
        assertEquals("SOLD", text(top, R.id.txt_sold_passed_in));
        // The banner amount has a dollar sign and grouping commas and no AUD tag. The ladder rows
        // show the AUD tag instead, and their amount has commas but no sign (see the wait on
        // 1,450,000 below).
        assertEquals("$12,500,000", text(top, R.id.txt_sold_amount));
        assertEquals(View.GONE, top.findViewById(R.id.tv_sold_aud).getVisibility());
        assertEquals(View.INVISIBLE, top.findViewById(R.id.txt_sold_secondary_price).getVisibility());
        assertEquals("Vendor\nBid", text(list.getChildAt(1), R.id.txt_bidder_status));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_aud).getVisibility());
        assertEquals("On the\nMarket", text(list.getChildAt(2), R.id.txt_bidder_status));
        assertEquals(ContextCompat.getColor(activity, R.color.colorBidLadderRed),
                ((ColorDrawable) list.getChildAt(2).findViewById(R.id.ll_bid_details).getBackground()).getColor());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.txt_secondary_price).getVisibility());

        // The secondary price is amount times rate: 1,000,000 × 0.65 = 650,000, shown as "USD
        // 650,000". Before a non-AUD currency is set the field is GONE.
        adapter.setCurrency("USD", 0.65);
        AppTestSupport.waitFor(() -> "USD 650,000".equals(text(list.getChildAt(1), R.id.txt_secondary_price)));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.txt_secondary_price).getVisibility());
        // Setting AUD again, written in lower case, hides the secondary price, so the currency
        // match ignores case.
        adapter.setCurrency("aud", 1);
        AppTestSupport.waitFor(() -> list.getChildAt(1).findViewById(R.id.txt_secondary_price).getVisibility() == View.GONE);

        // The top row now has status 1 and call 2. It shows as an ordinary ladder row with the
        // call badge "2" and suffix "ND"; its bid-type area is hidden and its status label reads
        // "Bid".
        adapter.setData(Arrays.asList(bid("B", 1450000, 2, 1), bid("B", 1400000, 3, 3)));
        // Waiting on the top amount as well as the count keeps the asserts from reading rows still
        // bound to the previous dataset.
        AppTestSupport.waitFor(() -> list.getChildCount() == 2 && "1,450,000".equals(text(list.getChildAt(0), R.id.txt_amount)));
        top = list.getChildAt(0);
        assertEquals(View.VISIBLE, top.findViewById(R.id.ll_ladder_item).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.rlv_sold_passed_in).getVisibility());
        assertEquals(View.VISIBLE, top.findViewById(R.id.ll_call_status).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.ll_bid_type).getVisibility());
        assertEquals("2", text(top, R.id.txt_call_number));
        assertEquals("ND", text(top, R.id.txt_superscript));
        assertEquals("Bid", text(top, R.id.txt_bidder_status));
        // Only the top row carries a call.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ll_call_status).getVisibility());

        // A single row with status 3 and no call shows the PASSED IN banner and keeps its bid-type
        // area visible.
        adapter.setData(Collections.singletonList(bid("B", 1400000, 0, 3)));
        AppTestSupport.waitFor(() -> list.getChildCount() == 1 && "PASSED IN".equals(text(list.getChildAt(0), R.id.txt_sold_passed_in)));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ll_bid_type).getVisibility());
    }

    @Test
    public void statusStepsShowOnlyTheLatestUntilExpandedAndEachStepItsState() {
        List<ApplicationStepObject> steps = new ArrayList<>();
        // Step 0 gets no step number and the others get i + 1, so steps 1 to 4 are numbered 2 to
        // 5.
        for (int i = 0; i < 5; i++) {
            ApplicationStepObject step = new ApplicationStepObject();
            step.setLabel("Step " + i);
            if (i > 0) {
                step.setStepNumber(String.valueOf(i + 1));
            }
            steps.add(step);
        }
        // States set below: step 0 complete, step 1 rejected and latest, step 2 pending card
        // pre-authorisation and latest, step 3 not yet approved, step 4 left at its defaults.
        steps.get(0).setComplete(true);
        steps.get(0).setCompletionDate("01/12/2026");
        steps.get(1).setRejected(true);
        steps.get(1).setStepStatus("Rejected");
        steps.get(1).setLatest(true);
        steps.get(2).setCreditCardPreAuthPending(true);
        steps.get(2).setLatest(true);
        steps.get(3).setNotPending(false);
        steps.get(3).setStepStatus("Pending");
        StatusStepAdapter adapter = new StatusStepAdapter(activity, steps);
        RecyclerView list = show(adapter);
        AppTestSupport.waitFor(() -> list.getChildCount() == 5);

        // Collapsed, only the latest steps 1 and 2 show content; rows 0 and 3 still exist but have
        // no step container.
        assertNull(list.getChildAt(0).findViewById(R.id.step_container));
        assertEquals("Step 1", text(list.getChildAt(1), R.id.tv_step_text));
        assertEquals("Step 2", text(list.getChildAt(2), R.id.tv_step_text));
        assertNull(list.getChildAt(3).findViewById(R.id.step_container));

        // Expanding rebinds every row; the wait checks the first and last rows so both ends have
        // their content before any assert.
        adapter.showOnlyLatestSteps(false);
        AppTestSupport.waitFor(() -> list.getChildAt(0).findViewById(R.id.step_container) != null
                && list.getChildAt(4).findViewById(R.id.step_container) != null);
        View complete = list.getChildAt(0);
        // A complete step hides its number and shows "Complete" with its completion date.
        assertEquals(View.GONE, complete.findViewById(R.id.txt_status_step_number).getVisibility());
        assertEquals("Complete", text(complete, R.id.tv_step_status_text));
        assertEquals("01/12/2026", text(complete, R.id.txt_step_completion_date));
        View rejected = list.getChildAt(1);
        assertEquals("2", text(rejected, R.id.txt_status_step_number));
        assertEquals("Rejected", text(rejected, R.id.tv_step_status_text));
        // A rejected step keeps its number and status text, and its container takes the failure
        // colour.
        assertEquals(ContextCompat.getColor(activity, R.color.status_failure),
                ((ColorDrawable) rejected.findViewById(R.id.step_container).getBackground()).getColor());
        // With five steps the pre-authorisation row shows pending_step_4, and its status text is
        // GONE.
        assertEquals(activity.getString(R.string.pending_step_4), text(list.getChildAt(2), R.id.tv_pending_status_for_approval));
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tv_step_status_text).getVisibility());
        assertEquals("Pending", text(list.getChildAt(3), R.id.tv_step_status_text));
        // A step left at its defaults shows no approval message.
        assertEquals(View.GONE, list.getChildAt(4).findViewById(R.id.tv_pending_status_for_approval).getVisibility());

        // Six steps mean a secondary buyer, so the pre-authorisation is step 5.
        steps.add(new ApplicationStepObject());
        // Expanded before it is attached, so the first bind already shows every step.
        StatusStepAdapter six = new StatusStepAdapter(activity, steps);
        six.showOnlyLatestSteps(false);
        RecyclerView sixList = show(six);
        AppTestSupport.waitFor(() -> sixList.getChildCount() == 6);
        // Row 2 is still the pre-authorisation step, but with six steps it shows pending_step_5.
        assertEquals(activity.getString(R.string.pending_step_5), text(sixList.getChildAt(2), R.id.tv_pending_status_for_approval));
    }

    /**
     * Makes a vertical RecyclerView the activity's whole content so the adapter's rows are created
     * and bound through normal layout.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        return list;
    }

    /**
     * Builds a ladder item; every item gets the same timestamp, so no assert depends on it.
     */
    private static BidLadderItem bid(String type, long amount, int callStatus, int status) {
        BidLadderItem item = new BidLadderItem();
        item.setBidType(type);
        item.setBidAmount(amount);
        item.setCallStatus(callStatus);
        item.setStatus(status);
        item.setTimeStamp("1765990800");
        return item;
    }
}
