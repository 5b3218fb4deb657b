/*
 * Stateless static helpers for the registration tests; the only field is one constant list.
 * registerToBid finds a property's row in the home list and clicks its register control. wizard
 * and step read which wizard step is showing, and waitForStep polls them until a step of the
 * wanted class has a view and no progress dialog is up. type, text, error and edit reach a
 * TextInputLayout's inner field or its error. pickDate and pickImage work the picker dialogs, and
 * registrationAt writes a registration straight into the local server's store at a chosen status.
 */
package com.PelleVel.CustomerApp.registration;

import static com.PelleVel.CustomerApp.AppTestSupport.tap;
import static com.PelleVel.CustomerApp.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.adapter.PropertyAdapter;
import com.PelleVel.CustomerApp.fragments.BidderRegistrationBaseFragment;
import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.shadows.ShadowDialog;

import localserver.LocalServer;
import localserver.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** Steps the registration tests share: reach "Register to bid" on the home list, read the wizard's step, fill and pick. */
final class RegistrationScreens {
    private RegistrationScreens() {
    }

    /** Taps "Register to bid" on the home list's row of this property. */
    static void registerToBid(HomeActivity activity, int propertyId) {
        RecyclerView list = activity.findViewById(R.id.recycler_view_property_list);
        // Waits until the adapter is set and holds the property, since the list can be filled
        // after the activity starts.
        waitFor(() -> list.getAdapter() != null && position(list, propertyId) >= 0);
        int position = position(list, propertyId);
        // Advances the main looper's clock by 400 ms, running any delayed main-thread work that
        // falls due, before scrolling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        list.scrollToPosition(position);
        // Forces an exact 1080 by 1920 pixel measure and layout so the row scrolled to is bound to
        // a view holder. findViewHolderForAdapterPosition returns null for a row that is not laid
        // out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_register_to_bid).performClick();
        // Runs the main-thread work the click posted, such as opening the wizard.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Linear scan that skips null items. It returns -1 when the property is absent, which the
     * waitFor in registerToBid treats as not ready yet.
     */
    private static int position(RecyclerView list, int propertyId) {
        PropertyAdapter adapter = (PropertyAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) != null && adapter.getItem(i).getId() == propertyId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null when the activity's current fragment is not the wizard container.
     */
    static BidderRegistrationBaseFragment wizard(HomeActivity activity) {
        Fragment current = activity.getCurrentFragment();
        return current instanceof BidderRegistrationBaseFragment ? (BidderRegistrationBaseFragment) current : null;
    }

    /** The step the wizard shows now, or null. */
    static Fragment step(HomeActivity activity) {
        BidderRegistrationBaseFragment wizard = wizard(activity);
        // getChildFragmentManager throws on a fragment that is not attached, so isAdded is checked
        // first.
        return wizard == null || !wizard.isAdded() ? null : wizard.getChildFragmentManager().findFragmentById(R.id.container_bidder_registration);
    }

    /** Waits until the wizard shows a step of this class with its view, and returns it. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T waitForStep(HomeActivity activity, Class<T> type) {
        // Also waiting for the progress dialog to close keeps the test from typing or tapping
        // while a call is still in flight.
        waitFor(() -> type.isInstance(step(activity)) && step(activity).getView() != null && !progressShowing());
        return (T) step(activity);
    }

    /** True while a "please wait" progress dialog is up (a call is on its way). */
    static boolean progressShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is checked, so a progress dialog with a newer dialog shown
        // over it is not seen.
        return dialog instanceof android.app.ProgressDialog && dialog.isShowing();
    }

    static void type(View root, int textInputLayoutId, String text) {
        TextInputLayout layout = root.findViewById(textInputLayoutId);
        // Sets only the field text; an error appears only when the form validates, for example on
        // a Next or Submit tap.
        layout.getEditText().setText(text);
    }

    static String text(View root, int textInputLayoutId) {
        TextInputLayout layout = root.findViewById(textInputLayoutId);
        return layout.getEditText().getText().toString();
    }

    static CharSequence error(View root, int textInputLayoutId) {
        // Returns null when the layout has no error set.
        return ((TextInputLayout) root.findViewById(textInputLayoutId)).getError();
    }

    /** Picks this day in the date picker that the tap opened and confirms it. */
    static void pickDate(HomeActivity activity, View field, Calendar day) {
        tap(field);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SlideDateTimePicker") != null);
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SlideDateTimePicker");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        DatePicker datePicker = dialog.findViewById(R.id.date_picker);
        // Calendar.MONTH is zero-based, as updateDate expects, so it is passed unchanged.
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Taps the slot that opens the image picker, chooses the gallery and hands back a small JPEG file. */
    static void pickImage(HomeActivity activity, View slot) throws IOException {
        tap(slot);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PickImageDialog") != null
                && activity.getSupportFragmentManager().findFragmentByTag("PickImageDialog").getView() != null);
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PickImageDialog");
        // The gallery choice is taken as the second child (index 1) of the picker's root view.
        Button gallery = (Button) ((android.view.ViewGroup) picker.getView()).getChildAt(1);
        tap(gallery);
        // Captures the intent the gallery tap started, so the result can be routed back to it.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The file is created in the app's own cache directory so the app can open it through the
        // file URI.
        File file = File.createTempFile("picked", ".jpg", activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 1, 2, 3, 4, (byte) 0xff, (byte) 0xd9});
        }
        // Returns RESULT_OK with the file URI as the data, the form a gallery pick takes, then
        // runs the work that result posts.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Wizard statuses in order. A status's index decides which action flags registrationAt sets.
     */
    private static final List<String> STEPS = List.of("ACCEPTED_INFO", "ANSWERED_SAVED_INFO", "COMPLETED_PERSONAL_DETAILS",
            "COMPLETED_SECONDARY_BUYER", "COMPLETED_ID_UPLOAD");

    /**
     * A registration of this user for this auction with personal details, left at this
     * registration_status with the steps up to it done, as the wizard would leave it.
     */
    static Store.Registration registrationAt(LocalServer server, Store.User user, int auctionId, String status) {
        Store.Registration r = new Store.Registration();
        // The id is 9000 plus the current number of registrations: with three already stored it is
        // 9003, and the bidder id becomes B-9003.
        r.id = 9000 + server.store().registrations.size();
        r.userId = user.id;
        r.auctionId = auctionId;
        r.bidderId = "B-" + r.id;
        r.termsAccepted = true;
        r.useSavedInfo = false;
        r.firstName = user.firstName;
        r.lastName = user.lastName;
        r.countryCode = "+61";
        r.mobile = "0498765432";
        r.residentialAddress = new Store.Address();
        r.residentialAddress.streetAddress = "9 Queen Street";
        r.residentialAddress.suburb = "Richmond";
        r.residentialAddress.state = "VIC";
        r.residentialAddress.country = "Australia";
        r.residentialAddress.postalCode = "3121";
        // A status not in STEPS gives -1, leaving all three flags at -1. For example,
        // COMPLETED_SECONDARY_BUYER is index 3, so detailsAction and coBidderAction are 1 and
        // idsAction is -1.
        int step = STEPS.indexOf(status);
        r.detailsAction = step >= 2 ? 1 : -1;
        r.coBidderAction = step >= 3 ? 1 : -1;
        r.idsAction = step >= 4 ? 1 : -1;
        r.registrationStatus = status;
        // The record is added by reference, so the returned object is the one the store holds, and
        // tests can change it after the wizard has opened.
        server.store().registrations.add(r);
        return r;
    }

    /**
     * Gives the inner EditText itself, for tests that need the widget rather than its text.
     */
    static EditText edit(View root, int textInputLayoutId) {
        return ((TextInputLayout) root.findViewById(textInputLayoutId)).getEditText();
    }
}
