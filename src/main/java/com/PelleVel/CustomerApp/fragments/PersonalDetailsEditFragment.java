/*
 * Builds a form of the bidder's name, phone and address fields, each a TextInputLayout, and
 * prefills it from a SavedData object set before the view is built. onCreateView runs initViews,
 * then setupClicks, then setupProfileDetails. That order creates the country code popup before the
 * touch listener that opens it, and fills the fields last. Save and Cancel share one 300 ms
 * debounce, and each only notifies the listener. The required-field check, the format check and
 * the trimmed getters all read through getText.
 */
package com.PelleVel.CustomerApp.fragments;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.models.SavedBidderResponseModel;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Editable twin of PersonalDetailsFragment, page 0 of the saved registration info while editing.
 * SavedRegInfoFragment reads the field getters after isFieldsComplete and validate pass; Save and
 * Cancel are handed to the PersonalEditListener.
 */
public class PersonalDetailsEditFragment extends BaseFragment {

    private TextInputLayout tilFirstName, tilMiddleName, tilLastName, tilNumberPrefix, tilContactNumber,
            tilStreetAddress, tilSuburb, tilState, tilCountry, tilPostalCode;
    private Button btnCancel, btnSave;
    private ScrollView scrollView;
    private PopupMenu popupMenu;
    /**
     * Time in SystemClock.elapsedRealtime of the last Save or Cancel tap that got through; both
     * buttons share it, so a tap on either blocks the other for 300 ms.
     */
    private long lastClickTime;
    private PersonalEditListener listener;
    /**
     * Null until setSavedBidder is called; while it is null, setupProfileDetails fills nothing.
     */
    private SavedBidderResponseModel.SavedData savedBidder;

    public static PersonalDetailsEditFragment newInstance() {
        return new PersonalDetailsEditFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_details_edit, container, false);
        initViews(view);
        setupClicks();
        // A recreated view then gets back what was typed, since view state is restored later.
        setupProfileDetails();
        return view;
    }

    public void setListener(PersonalEditListener listener) {
        this.listener = listener;
    }

    /**
     * Arrives before the view exists; the fields are filled when it is created.
     */
    public void setSavedBidder(SavedBidderResponseModel.SavedData savedBidder) {
        this.savedBidder = savedBidder;
    }

    private void setupProfileDetails() {
        // With no saved bidder, every field keeps what the layout or restored view state gives it.
        if (savedBidder != null) {
            setText(tilFirstName, savedBidder.getFirstName());
            setText(tilMiddleName, savedBidder.getMiddleName());
            setText(tilLastName, savedBidder.getLastName());
            setText(tilNumberPrefix, savedBidder.getCountryCode());
            setText(tilContactNumber, savedBidder.getPhoneNumber());
            setText(tilStreetAddress, savedBidder.getStreetAddress());
            setText(tilSuburb, savedBidder.getSuburb());
            setText(tilState, savedBidder.getState());
            setText(tilCountry, savedBidder.getCountry());
            setText(tilPostalCode, savedBidder.getPostalCode());
        }
    }

    private void initViews(View view) {
        // Reset each time a view is created, so the first tap on a new view always passes the
        // debounce.
        lastClickTime = 0;
        tilFirstName = view.findViewById(R.id.til_first_name);
        tilMiddleName = view.findViewById(R.id.til_middle_name);
        tilLastName = view.findViewById(R.id.til_last_name);
        tilNumberPrefix = view.findViewById(R.id.til_number_prefix);
        tilContactNumber = view.findViewById(R.id.til_contact_number);
        tilStreetAddress = view.findViewById(R.id.til_street_address);
        tilSuburb = view.findViewById(R.id.til_suburb);
        tilState = view.findViewById(R.id.til_state);
        tilCountry = view.findViewById(R.id.til_country);
        tilPostalCode = view.findViewById(R.id.til_postal_code);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnSave = view.findViewById(R.id.btn_save);
        scrollView = view.findViewById(R.id.scrollview);
        // The code is set only from the country code popup menu.
        tilNumberPrefix.getEditText().setInputType(InputType.TYPE_NULL);
        AppUtilities.changeAllFontsToMuseoSans500(getContext(), view);
        // Must run after tilNumberPrefix is found, because the popup anchors to its EditText.
        setupCountryCodes();
    }

    private void setupClicks() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden even when the debounce then drops the tap.
                AppUtilities.hideKeyboard(getActivity());
                // Example: Save is accepted at 5000 ms, then Cancel at 5200 ms gives 200 < 300 and
                // is dropped; at 5300 ms it gives 300 and goes through.
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                if (listener != null) {
                    listener.onUserClickedSave();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities.hideKeyboard(getActivity());
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                if (listener != null) {
                    listener.onUserClickedCancel();
                }
            }
        });
        tilNumberPrefix.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch so the field never gets the cursor; the popup opens on
                // ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AppUtilities.hideKeyboard(getActivity());
                    // popupMenu is built in initViews, which runs before setupClicks, so it exists
                    // by the time this listener can fire.
                    popupMenu.show();
                }
                return true;
            }
        });
        // Returning false passes the touch on to the ScrollView, so scrolling still works while
        // every touch hides the keyboard.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtilities.hideKeyboard(getActivity());
                return false;
            }
        });
    }

    private void setupCountryCodes() {
        popupMenu = new PopupMenu(getContext(), tilNumberPrefix.getEditText());
        popupMenu.getMenuInflater().inflate(R.menu.country_code_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // "Australia (+61)" gives "+61".
                String code = item.getTitle().toString();
                // Every menu title must hold its code between '(' and ')'; with no ')', the end
                // index is -1 and substring throws.
                tilNumberPrefix.getEditText().setText(code.substring(code.indexOf("(") + 1, code.indexOf(")")));
                // Picking a code clears any required-field error that isFieldsComplete left on
                // this field.
                tilNumberPrefix.setErrorEnabled(false);
                return true;
            }
        });
    }

    /**
     * Every field but the middle name is required. Each empty one shows the required error; the
     * topmost of them takes focus.
     */
    public boolean isFieldsComplete() {
        boolean result = true;
        // Listed from bottom to top, so each empty field requests focus in turn and the last
        // request, from the topmost empty field, is the one that holds.
        TextInputLayout[] requiredFields = {tilPostalCode, tilCountry, tilState, tilSuburb, tilStreetAddress,
                tilContactNumber, tilNumberPrefix, tilLastName, tilFirstName};
        for (TextInputLayout field : requiredFields) {
            // Cleared on each pass, so a field filled since the last check loses its old error.
            field.setErrorEnabled(false);
            // getText trims, so a field holding only spaces counts as empty. Example: with suburb
            // and last name empty, suburb takes focus first, then last name takes it and keeps it,
            // and both show the error.
            if (getText(field).isEmpty()) {
                result = false;
                field.setError(getString(R.string.required_field));
                field.getEditText().requestFocus();
            }
        }
        return result;
    }

    /**
     * Checks the filled fields with the same rules as the other forms, from the bottom up, so the
     * topmost invalid field ends with focus.
     */
    public boolean validate() {
        // Starts true and is only ever set to false, since showError always returns false; one
        // failing check makes the whole result false.
        boolean result = true;
        // Only postal code, phone and the names get a format check here; country code, street
        // address, suburb, state and country are only checked for presence in isFieldsComplete.
        if (!AppUtilities.isValidPostalCode(getText(tilPostalCode))) {
            result = showError(tilPostalCode, R.string.please_enter_valid_postalcode);
        }
        if (!AppUtilities.isValidPhone(getText(tilContactNumber))) {
            result = showError(tilContactNumber, R.string.please_enter_valid_phone);
        }
        if (!AppUtilities.isValidName(getText(tilLastName))) {
            result = showError(tilLastName, R.string.please_enter_valid_last_name);
        }
        // The middle name is optional, so only a typed one is checked.
        tilMiddleName.setErrorEnabled(false);
        // The emptiness test runs on trimmed text, so a middle name of only spaces counts as none
        // and passes.
        if (!getText(tilMiddleName).isEmpty() && !AppUtilities.isValidMiddleName(getText(tilMiddleName))) {
            result = showError(tilMiddleName, R.string.please_enter_valid_middle_name);
        }
        if (!AppUtilities.isValidName(getText(tilFirstName))) {
            result = showError(tilFirstName, R.string.please_enter_valid_first_name);
        }
        return result;
    }

    /**
     * Sets the message, moves focus to the field and returns false, so callers can assign the call
     * straight to their result.
     */
    private boolean showError(TextInputLayout field, int messageId) {
        field.setError(getString(messageId));
        field.getEditText().requestFocus();
        return false;
    }

    private void setText(TextInputLayout field, String text) {
        field.getEditText().setText(text);
    }

    private String getText(TextInputLayout field) {
        // Every check and getter reads through this method, so all values come back without
        // leading or trailing spaces.
        return field.getEditText().getText().toString().trim();
    }

    /**
     * Each getter returns the field's current trimmed text at the time of the call, not the value
     * loaded from savedBidder.
     */
    public String getFirstName() {
        return getText(tilFirstName);
    }

    public String getMiddleName() {
        return getText(tilMiddleName);
    }

    public String getLastName() {
        return getText(tilLastName);
    }

    /**
     * Holds only a code picked from the menu, such as "+61", because the field takes no typed
     * input.
     */
    public String getCountryCode() {
        return getText(tilNumberPrefix);
    }

    public String getContactNumber() {
        return getText(tilContactNumber);
    }

    public String getAddressLine() {
        return getText(tilStreetAddress);
    }

    public String getCityName() {
        return getText(tilSuburb);
    }

    public String getStateName() {
        return getText(tilState);
    }

    public String getCountryName() {
        return getText(tilCountry);
    }

    public String getPostCode() {
        return getText(tilPostalCode);
    }

    /**
     * Each callback fires only for a tap that passes the shared 300 ms debounce, and only when a
     * listener has been set.
     */
    public interface PersonalEditListener {
        void onUserClickedCancel();

        void onUserClickedSave();
    }
}
