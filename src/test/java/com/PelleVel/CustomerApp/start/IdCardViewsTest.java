/*
 * Exercises the ID card widgets and the OK/Cancel dialog fragment in a bare AppCompatActivity.
 * They are driven by synthetic touch events or clicks, and every listener callback is recorded in
 * the told list. A header tap only reports the wanted flip to the listener; the content shows or
 * hides only when showIdDetails or showAdditionalIdDetails is called. The adapter test checks that
 * one row is open at a time, that deleting goes through a confirm dialog, and that the empty
 * callback fires only when the last card goes. The dialog test checks its texts, that it cannot be
 * cancelled, that clicks leave it open, and that a second show under the same tag is ignored while
 * the first is up.
 */
package com.PelleVel.CustomerApp.start;

import static com.PelleVel.CustomerApp.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.adapter.AdditionalIdCardsAdapter;
import com.PelleVel.CustomerApp.fragments.OKCancelDialogFragment;
import com.PelleVel.CustomerApp.models.SavedBidderResponseModel;
import com.PelleVel.CustomerApp.widgets.CustomAdditionalIdView;
import com.PelleVel.CustomerApp.widgets.CustomIdInfoView;
import com.PelleVel.CustomerApp.widgets.SavedItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ID card views and the confirm dialog of the first commit: their toggles and clicks. */
@RunWith(RobolectricTestRunner.class)
public class IdCardViewsTest {
    private AppCompatActivity activity;
    /**
     * JUnit makes a new instance per test method, so each test starts with an empty list and
     * records its callbacks in order.
     */
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() {
        AppTestSupport.resetPreferenceManager();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void idCardHeaderTapReportsTheFlipAndShowIdDetailsShowsIt() {
        CustomIdInfoView card = new CustomIdInfoView(activity);
        card.setListener(new CustomIdInfoView.ItemTouchListener() {
            @Override
            public void onDetailsShown() {
                told.add("shown");
            }

            @Override
            public void onDetailsHidden() {
                told.add("hidden");
            }
        });
        View header = card.findViewById(R.id.header_view);
        View content = card.findViewById(R.id.id_info_content);
        assertEquals(View.GONE, content.getVisibility());

        // The header reacts on ACTION_UP, not ACTION_DOWN. The first tap reports shown, yet the
        // content stays GONE, because the view only reports the flip and does not apply it.
        touch(header, MotionEvent.ACTION_DOWN);
        assertTrue(told.isEmpty());
        touch(header, MotionEvent.ACTION_UP);
        assertEquals(Arrays.asList("shown"), told);
        assertEquals(View.GONE, content.getVisibility());

        // Showing also reveals the delete icon. Hiding sets the content to GONE but the icon to
        // INVISIBLE, so the icon keeps its place in the header.
        card.showIdDetails(true);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.VISIBLE, card.getDeleteIcon().getVisibility());
        // The details are now open, so the tap reports hidden.
        tap(header);
        assertEquals(Arrays.asList("shown", "hidden"), told);
        card.showIdDetails(false);
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.INVISIBLE, card.getDeleteIcon().getVisibility());

        // Opened from outside, the next tap reports hiding.
        card.showIdDetails(true);
        tap(header);
        assertEquals("hidden", told.get(told.size() - 1));

        // SavedItem's show and hide are checked the same way, without a listener.
        SavedItem saved = new SavedItem(activity);
        assertEquals(View.GONE, saved.findViewById(R.id.id_info_content).getVisibility());
        saved.showIdDetails(true);
        assertEquals(View.VISIBLE, saved.findViewById(R.id.id_info_content).getVisibility());
        assertEquals(View.VISIBLE, saved.getDeleteIcon().getVisibility());
        saved.showIdDetails(false);
        assertEquals(View.GONE, saved.findViewById(R.id.id_info_content).getVisibility());
        assertEquals(View.INVISIBLE, saved.getDeleteIcon().getVisibility());
    }

    @Test
    public void additionalIdsHeaderTapReportsTheFlipAndShowDetailsShowsTheList() {
        CustomAdditionalIdView view = new CustomAdditionalIdView(activity);
        view.setListener(new CustomAdditionalIdView.AdditionalIdCardsTouchListener() {
            @Override
            public void onAdditionalIdCardsShown() {
                told.add("shown");
            }

            @Override
            public void onAdditionalIdCardsHidden() {
                told.add("hidden");
            }
        });
        View header = view.findViewById(R.id.header_view);
        View list = view.findViewById(R.id.additional_id_cards_list);
        assertEquals(View.GONE, list.getVisibility());

        // As with the ID card, the tap reports the flip but leaves the list GONE until the test
        // shows it.
        tap(header);
        assertEquals(Arrays.asList("shown"), told);
        assertEquals(View.GONE, list.getVisibility());
        view.showAdditionalIdDetails(true);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list is open, so this tap reports hidden; the test then closes the list itself.
        tap(header);
        view.showAdditionalIdDetails(false);
        assertEquals(Arrays.asList("shown", "hidden"), told);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void additionalIdCardsOpenOneAtATimeAndDeleteAfterConfirming() {
        // The second card has no number or expiry, so its row hides both fields. The list is
        // mutable because the adapter deletes from it.
        List<SavedBidderResponseModel.IdCards> cards = new ArrayList<>(Arrays.asList(
                card("Medicare Card", "2123 45670 1", "2030-05-01"), card("Birth Certificate", null, null)));
        AdditionalIdCardsAdapter adapter = new AdditionalIdCardsAdapter(activity, cards);
        // Expected to fire only when the last card is deleted.
        adapter.setListener(() -> told.add("empty"));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        AppTestSupport.waitFor(() -> list.getChildCount() == 2);

        assertEquals("Medicare Card", text(row(list, 0), R.id.header_title));
        assertEquals("2123 45670 1", text(row(list, 0), R.id.id_number));
        // The stored year-month-day value is shown day first, as day-month-year with dashes.
        assertEquals("01-05-2030", text(row(list, 0), R.id.expiry_date));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.id_number).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.expiry_date).getVisibility());

        tap(row(list, 0).findViewById(R.id.header_view));
        AppTestSupport.waitFor(() -> row(list, 0).findViewById(R.id.id_info_content).getVisibility() == View.VISIBLE);
        // Opening the second row closes the first, so only one row is open at a time.
        tap(row(list, 1).findViewById(R.id.header_view));
        AppTestSupport.waitFor(() -> row(list, 1).findViewById(R.id.id_info_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.id_info_content).getVisibility());

        // Cancel closes the dialog and keeps both cards in the backing list.
        tap(row(list, 1).getDeleteIcon());
        AppTestSupport.waitFor(() -> dialog() != null);
        assertEquals(activity.getString(R.string.warning_for_delete_id), text(dialog().getDialog().getWindow().getDecorView(), R.id.txt_message));
        dialog().getDialog().findViewById(R.id.btn_cancel).performClick();
        AppTestSupport.waitFor(() -> dialog() == null);
        assertEquals(2, cards.size());

        tap(row(list, 1).getDeleteIcon());
        AppTestSupport.waitFor(() -> dialog() != null);
        // OK removes the card from the test's own list, leaving the first card. The empty callback
        // does not fire while one card remains.
        dialog().getDialog().findViewById(R.id.btn_ok).performClick();
        AppTestSupport.waitFor(() -> dialog() == null && list.getChildCount() == 1);
        assertEquals("Medicare Card", cards.get(0).getIdName());
        assertTrue(told.isEmpty());

        // The remaining row is opened first, which makes its delete icon visible before it is
        // tapped.
        tap(row(list, 0).findViewById(R.id.header_view));
        AppTestSupport.waitFor(() -> row(list, 0).getDeleteIcon().getVisibility() == View.VISIBLE);
        tap(row(list, 0).getDeleteIcon());
        AppTestSupport.waitFor(() -> dialog() != null);
        dialog().getDialog().findViewById(R.id.btn_ok).performClick();
        AppTestSupport.waitFor(() -> list.getChildCount() == 0);
        assertEquals(Arrays.asList("empty"), told);
    }

    @Test
    public void confirmDialogHandsClicksToItsListenerAndHidesWhatItIsNotGiven() {
        final List<Dialog> clicked = new ArrayList<>();
        // The arguments are message, title, OK label and cancel label, as the text checks below
        // show.
        OKCancelDialogFragment fragment = OKCancelDialogFragment.newInstance("Leave the form?", "Unsaved", "Leave", "Stay");
        fragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                told.add("ok");
                clicked.add(dialog);
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                told.add("cancel");
                clicked.add(dialog);
            }
        });
        fragment.show(activity.getSupportFragmentManager(), OKCancelDialogFragment.FRAGMENT_NAME);
        AppTestSupport.waitFor(() -> fragment.getDialog() != null && fragment.getDialog().isShowing());
        Dialog dialog = fragment.getDialog();
        assertEquals("Unsaved", text(dialog.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("Leave the form?", text(dialog.getWindow().getDecorView(), R.id.txt_message));
        assertEquals("Leave", text(dialog.getWindow().getDecorView(), R.id.btn_ok));
        assertEquals("Stay", text(dialog.getWindow().getDecorView(), R.id.btn_cancel));
        // Not cancelable, so the back key or a touch outside does not dismiss it.
        assertFalse(fragment.isCancelable());

        dialog.findViewById(R.id.btn_ok).performClick();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Arrays.asList("ok", "cancel"), told);
        // Both callbacks receive the dialog being shown, so a listener can dismiss it itself.
        assertSame(dialog, clicked.get(0));
        assertSame(dialog, clicked.get(1));
        assertTrue("a click leaves closing to the listener", dialog.isShowing());

        // A second dialog under the same tag is not shown while the first is up.
        OKCancelDialogFragment second = OKCancelDialogFragment.newInstance("Other", null, "OK", null);
        second.show(activity.getSupportFragmentManager(), OKCancelDialogFragment.FRAGMENT_NAME);
        AppTestSupport.waitFor(() -> true);
        assertFalse(second.isAdded());

        // Once the first dialog is dismissed and its fragment removed, the tag is free and the
        // second dialog shows. Its null title and null cancel label hide those views.
        dialog.dismiss();
        AppTestSupport.waitFor(() -> dialog() == null);
        second.show(activity.getSupportFragmentManager(), OKCancelDialogFragment.FRAGMENT_NAME);
        AppTestSupport.waitFor(() -> second.getDialog() != null && second.getDialog().isShowing());
        View view = second.getDialog().getWindow().getDecorView();
        assertEquals(View.GONE, view.findViewById(R.id.txt_title).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_ok).getVisibility());
        second.getDialog().findViewById(R.id.btn_ok).performClick();
        // The second dialog has no listener, so its OK click adds nothing to told.
        assertEquals(2, told.size());
    }

    /**
     * Finds any confirm dialog by tag, both those the adapter opens and those the test shows.
     * Returns null once it has been dismissed and removed.
     */
    private OKCancelDialogFragment dialog() {
        return (OKCancelDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("OKCancelDialogFragment");
    }

    /**
     * Looks up the CustomIdInfoView inside the child at this index. The child index equals the
     * adapter position only while every row fits on screen.
     */
    private static CustomIdInfoView row(RecyclerView list, int position) {
        return list.getChildAt(position).findViewById(R.id.custom_id_view);
    }

    private static SavedBidderResponseModel.IdCards card(String name, String number, String validUpto) {
        SavedBidderResponseModel.IdCards card = new SavedBidderResponseModel.IdCards();
        card.setIdName(name);
        card.setIdNumber(number);
        card.setValidUpto(validUpto);
        return card;
    }

    /**
     * The header views respond to touch events, so a tap is sent as DOWN followed by UP rather
     * than through performClick.
     */
    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The event is placed at (1, 1), inside the view's bounds, with no meta keys, and is
        // recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, 1f, 1f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
