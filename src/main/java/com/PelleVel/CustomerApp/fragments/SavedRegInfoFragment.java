/*
 * Shows a user's saved registration details in a two-tab pager: tab 0 holds personal details and
 * tab 1 a list of ID entries. On view creation it fetches the saved record from the server, keeps
 * it in savedBidder, builds idCardsList from its ID cards, photo and credit cards, and refreshes
 * the adapter in read-only mode. The save icon, never visible on tablet screens, collects fields
 * from the adapter's edit fragment, validates them and sends an update. After the user confirms
 * the success dialog, the same values are copied into savedBidder and the view returns to
 * read-only mode. Pages and other callers read state back through the public getters and change
 * the ID list through removeIdCard.
 */
package com.PelleVel.CustomerApp.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.adapter.SavedRegInfoAdapter;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.SavedBidderResponseModel;
import com.PelleVel.CustomerApp.models.SavedBidderUpdateRequest;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.PelleVel.CustomerApp.widgets.CustomFragmentPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SavedRegInfoFragment extends BaseFragment {

    public static final String FRAGMENT_NAME = "SavedRegInfoFragment";
    /**
     * Tab positions in the pager: updateProfileDetails saves only while PERSONAL_DETAILS is the
     * current page, and selecting ID_INFORMATION hides the save icon.
     */
    public static final int PERSONAL_DETAILS = 0;

    public static final int ID_INFORMATION = 1;

    private TextView txtToolbarTitle;
    private ImageView imgMenuIcon, imgSaveIcon;
    private HomeActivity homeActivity;
    private CustomFragmentPager vpScreenContainer;
    private TabLayout tlScreenTabs;
    private SavedRegInfoAdapter savedRegInfoAdapter;
    private ProgressDialog progressDialog;
    /**
     * Set by the tab listener, true while the ID tab is selected, and exposed through
     * isIDListingScreen.
     */
    private boolean isIDListingScreen;
    /**
     * Whether the personal page is in edit mode; it decides whether going back to tab 0 shows the
     * save icon again.
     */
    private boolean editEnabled;
    /**
     * Last record from the server: null until a fetch succeeds, set back to null when the server
     * has no saved data, and patched in place after a successful update.
     */
    private SavedBidderResponseModel.SavedData savedBidder;

    /**
     * Entries for the ID tab: at most three ordered ID cards, then an optional photo entry and an
     * optional credit card entry.
     */
    private List<SavedBidderResponseModel.IdCards> idCardsList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_reg_info, container, false);
        // Views and the adapter must exist before the fetch starts, because its callback calls
        // showPersonalDetails on them.
        initViews(view);
        initVariables();
        setupClicks();
        fetchSavedBidder();
        return view;
    }

    private void initVariables() {
        idCardsList = new ArrayList<>();
    }

    private void setupClicks() {
        imgMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeActivity.openMenuDrawer();
            }
        });

        imgSaveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                updateProfileDetails();
            }
        });

        tlScreenTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The ID tab never offers saving, so the keyboard is dismissed and the icon
                // hidden; going back to tab 0 shows the icon only if edit mode is on.
                if (tab.getPosition() == ID_INFORMATION) {
                    hideKeyboard();
                    isIDListingScreen = true;
                    enableSaveIcon(false);
                } else {
                    isIDListingScreen = false;
                    if (editEnabled) {
                        enableSaveIcon(true);
                    } else {
                        enableSaveIcon(false);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Shows a one-button dialog. A non-null request means an update has just succeeded, so OK
     * applies it to savedBidder and switches to read-only view. A null request means the server
     * had no saved data, so OK leaves for the home screen.
     */
    private void showMessage(String alertMessage, final SavedBidderUpdateRequest request) {
        OKCancelDialogFragment okCancelDialogFragment = OKCancelDialogFragment.newInstance(alertMessage, null,
                getResources().getString(R.string.ok), null);
        okCancelDialogFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                dialog.dismiss();
                if (request != null) {
                    updateCurrentSavedBidder(request);
                    showPersonalDetails(false);
                } else {
                    homeActivity.showHomeFragment();
                }
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
        okCancelDialogFragment.show(homeActivity.getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    public List<SavedBidderResponseModel.IdCards> getIdCardsList() {
        return idCardsList;
    }

    private void hideKeyboard() {
        // getCurrentFocus() returns null when no view has focus; the NullPointerException that
        // follows is caught and logged so the keyboard step is simply skipped.
        InputMethodManager imm = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
            Log.v("HideKeyboard", e.toString());
        }
    }

    /**
     * Switches the personal page between view and edit mode: it stores the flag, sets the save
     * icon (always hidden on tablets), passes the flag to the adapter, rebuilds the pages with
     * notifyDataSetChanged and reapplies the tab title font.
     */
    public void showPersonalDetails(boolean showEditOption) {
        setEditEnabled(showEditOption);
        if (AppUtilities.isTabScreen(getContext())) {
            enableSaveIcon(false);
        } else {
            enableSaveIcon(showEditOption);
        }
        savedRegInfoAdapter.setEditEnabled(showEditOption);
        savedRegInfoAdapter.notifyDataSetChanged();
        setTabTextViews();
    }

    public boolean isIDListingScreen() {
        return isIDListingScreen;
    }

    public boolean isEditEnabled() {
        return editEnabled;
    }

    /**
     * Copies every form field into one request: the three name parts go through the constructor
     * and the rest through setters, in the same order updateCurrentSavedBidder reads them back.
     */
    private SavedBidderUpdateRequest createUpdateRequest(PersonalDetailsEditFragment editFragment) {

        String firstname = editFragment.getFirstName();
        String middlename = editFragment.getMiddleName();
        String lastname = editFragment.getLastName();
        String countryCode = editFragment.getCountryCode();
        String mobile = editFragment.getContactNumber();
        String streetAddress = editFragment.getAddressLine();
        String suburb = editFragment.getCityName();
        String state = editFragment.getStateName();
        String country = editFragment.getCountryName();
        String postalCode = editFragment.getPostCode();

        SavedBidderUpdateRequest savedBidderUpdateRequest =
                new SavedBidderUpdateRequest(firstname, middlename, lastname);
        savedBidderUpdateRequest.setCountryCode(countryCode);
        savedBidderUpdateRequest.setPhoneNumber(mobile);
        savedBidderUpdateRequest.setStreetAddress(streetAddress);
        savedBidderUpdateRequest.setSuburb(suburb);
        savedBidderUpdateRequest.setState(state);
        savedBidderUpdateRequest.setCountry(country);
        savedBidderUpdateRequest.setPostalCode(postalCode);
        return savedBidderUpdateRequest;
    }

    /**
     * Saves only from the personal tab, and only when the adapter has an edit fragment whose
     * fields are complete and pass validate(); in every other case nothing is sent.
     */
    public void updateProfileDetails() {
        if (vpScreenContainer.getCurrentItem() == PERSONAL_DETAILS) {
            if (savedRegInfoAdapter.getEditFragment() != null) {
                PersonalDetailsEditFragment personalDetailsEditFragment = savedRegInfoAdapter.getEditFragment();
                if (personalDetailsEditFragment.isFieldsComplete()) {
                    if (personalDetailsEditFragment.validate()) {
                        SavedBidderUpdateRequest request = createUpdateRequest(personalDetailsEditFragment);
                        callUpdateAPI(request);
                    }
                }
            }
        }
    }

    /**
     * Without a network nothing happens, not even an alert. The request is final so the success
     * dialog can later apply the same values locally.
     */
    private void callUpdateAPI(final SavedBidderUpdateRequest request) {
        if (AppUtilities.isNetworkAvailable(getContext())) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            Call<BaseResponseModel> call = RetrofitManager.getInstance(getContext()).updateSavedBidder(request);
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                    // The dialog is hidden before the isAdded check so it does not stay on screen
                    // when the fragment was detached during the call.
                    hideProgressDialog();
                    if (!isAdded()) {
                        return;
                    }
                    // A response whose isSuccess is false shows no message, and the form stays in
                    // edit mode.
                    if (baseResponseModel.isSuccess()) {
                        showMessage(getString(R.string.saved_details_updated), request);
                    }
                }

                @Override
                public void onFailureResponse(Call call, String error) {
                    hideProgressDialog();
                }
            });
        }
    }

    /**
     * Mirrors createUpdateRequest field by field, so the shown record matches what was sent
     * without fetching it again. It relies on savedBidder having been set by an earlier successful
     * fetch.
     */
    private void updateCurrentSavedBidder(SavedBidderUpdateRequest request) {
        savedBidder.setFirstName(request.getFirstName());
        savedBidder.setMiddleName(request.getMiddleName());
        savedBidder.setLastName(request.getLastName());
        savedBidder.setCountryCode(request.getCountryCode());
        savedBidder.setPhoneNumber(request.getPhoneNumber());
        savedBidder.setStreetAddress(request.getStreetAddress());
        savedBidder.setSuburb(request.getSuburb());
        savedBidder.setState(request.getState());
        savedBidder.setCountry(request.getCountry());
        savedBidder.setPostalCode(request.getPostalCode());
    }

    /**
     * Unlike callUpdateAPI, a missing network here shows an error alert.
     */
    private void fetchSavedBidder() {
        if (AppUtilities.isNetworkAvailable(getContext())) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            Call<SavedBidderResponseModel> call = RetrofitManager.getInstance(getContext()).getSavedBidder();
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                    hideProgressDialog();
                    if (!isAdded()) {
                        return;
                    }
                    // The callback hands back the base model type, so this cast depends on the
                    // response type of getSavedBidder.
                    SavedBidderResponseModel savedBidderResponseModel = (SavedBidderResponseModel) baseResponseModel;
                    if (savedBidderResponseModel.isSuccess()) {
                        // A successful response without saved data clears savedBidder and shows
                        // the dialog whose OK goes to the home screen.
                        if (savedBidderResponseModel.getData().getSavedData() != null) {
                            savedBidder = savedBidderResponseModel.getData().getSavedData();
                            createIdCardList();
                            showPersonalDetails(false);
                        } else {
                            savedBidder = null;
                            showMessage(getString(R.string.no_saved_data), null);
                        }
                    }
                }

                @Override
                public void onFailureResponse(Call call, String error) {
                    hideProgressDialog();
                }
            });
        } else {
            homeActivity.showErrorAlert(getString(R.string.network_not_available));
        }
    }

    /**
     * Builds the ID tab list. When ID cards exist, the list is replaced by their ordered subset;
     * otherwise it keeps what it already held. A photo becomes an entry of type "7" that uses the
     * photo as its front image, and all credit cards are grouped into one entry of type "8".
     * Example: cards of types 2, 0 and 5, a photo and two credit cards give [0, 2, photo, credit
     * cards], and the type 5 card is left out.
     */
    private void createIdCardList() {
        if (savedBidder != null) {
            if (savedBidder.getIdCards() != null && !savedBidder.getIdCards().isEmpty()) {
                idCardsList = getOrderedIdCardList();
            }
            if (savedBidder.getPhoto() != null) {
                SavedBidderResponseModel.IdCards photoCard = new SavedBidderResponseModel.IdCards();
                photoCard.setId(savedBidder.getPhoto().getId());
                photoCard.setIdType("7");
                photoCard.setFrontViewImage(savedBidder.getPhoto());
                idCardsList.add(photoCard);
            }

            if (savedBidder.getCreditCards() != null && !savedBidder.getCreditCards().isEmpty()) {
                SavedBidderResponseModel.IdCards creditCard = new SavedBidderResponseModel.IdCards();
                creditCard.setIdType("8");
                creditCard.setCreditCards(savedBidder.getCreditCards());
                idCardsList.add(creditCard);
            }
        }
    }

    // Takes the first card of type "0", "1" and "2" in that order, removing them from the saved list
    private List<SavedBidderResponseModel.IdCards> getOrderedIdCardList() {
        List<SavedBidderResponseModel.IdCards> idCards = savedBidder.getIdCards();
        List<SavedBidderResponseModel.IdCards> orderedCards = new ArrayList<>();

        // position counts the cards taken so far, so each match goes after the earlier ones; a
        // type with no match leaves no gap.
        int position = 0;

        for (SavedBidderResponseModel.IdCards idcard : idCards) {
            if (idcard.getIdType().equalsIgnoreCase("0")) {
                orderedCards.add(position, idcard);
                // The break right after the removal ends the for-each loop before its iterator
                // advances past the changed list.
                idCards.remove(idcard);
                position++;
                break;
            }
        }

        for (SavedBidderResponseModel.IdCards idcard : idCards) {
            if (idcard.getIdType().equalsIgnoreCase("1")) {
                orderedCards.add(position, idcard);
                position++;
                idCards.remove(idcard);
                break;
            }
        }

        for (SavedBidderResponseModel.IdCards idcard : idCards) {
            if (idcard.getIdType().equalsIgnoreCase("2")) {
                orderedCards.add(position, idcard);
                position++;
                idCards.remove(idcard);
                break;
            }
        }
        return orderedCards;
    }

    private void showProgressDialog(String message) {
        // A new dialog is created on each call and replaces the reference, so hideProgressDialog
        // can dismiss only the most recent one.
        progressDialog = new ProgressDialog(homeActivity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void initViews(View view) {
        txtToolbarTitle = view.findViewById(R.id.toolbar_title);
        imgMenuIcon = view.findViewById(R.id.img_nav);
        imgSaveIcon = view.findViewById(R.id.img_save);
        vpScreenContainer = view.findViewById(R.id.page_container);
        tlScreenTabs = view.findViewById(R.id.tabs);
        AppUtilities.changeAllFontsToMuseoSans500(getContext(), view);
        idCardsList = new ArrayList<>();

        // The child fragment manager scopes the pager's pages to this fragment, and the adapter
        // also receives this fragment itself.
        savedRegInfoAdapter = new SavedRegInfoAdapter(getActivity(), this, getChildFragmentManager());
        vpScreenContainer.setPagingEnabled(false);
        vpScreenContainer.setAdapter(savedRegInfoAdapter);
        // Links tabs to pages, so tapping a tab changes the page and fires the listener set up in
        // setupClicks.
        tlScreenTabs.setupWithViewPager(vpScreenContainer);
        setTabTextViews();
    }

    // The title text of each tab is the second child of its tab view
    private void setTabTextViews() {
        // tlScreenTabs.getChildAt(0) is the container of tab views, and its children 0 and 1 are
        // the two tabs; this lookup needs both tabs to exist already.
        TextView txtTabOne = (TextView) ((LinearLayout) ((LinearLayout) tlScreenTabs.getChildAt(0)).getChildAt(0)).getChildAt(1);
        txtTabOne.setTypeface(AppUtilities.getMuseoSans500(getContext()));
        TextView txtTabTwo = (TextView) ((LinearLayout) ((LinearLayout) tlScreenTabs.getChildAt(0)).getChildAt(1)).getChildAt(1);
        txtTabTwo.setTypeface(AppUtilities.getMuseoSans500(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        txtToolbarTitle.setText(getString(R.string.saved_reg_title));
        homeActivity.hideBackToResult();
        homeActivity.hideToolbarWhite();
        homeActivity.hideToolbarRed();
        homeActivity.unlockNavigationDrawer();
    }

    public static SavedRegInfoFragment newInstance() {
        SavedRegInfoFragment fragment = new SavedRegInfoFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to HomeActivity; any other host throws ClassCastException.
        homeActivity = (HomeActivity) context;
    }

    public void enableSaveIcon(boolean isEnable) {
        if (AppUtilities.isTabScreen(getContext())) {
            imgSaveIcon.setVisibility(View.INVISIBLE);
        } else {
            if (isEnable) {
                imgSaveIcon.setVisibility(View.VISIBLE);
            } else {
                imgSaveIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setEditEnabled(boolean editEnabled) {
        this.editEnabled = editEnabled;
    }

    public SavedBidderResponseModel.SavedData getSavedBidder() {
        return savedBidder;
    }

    @Override
    public void onPause() {
        // Dismissing the dialog here keeps it from staying over other screens. A callback that
        // arrives later calls hide again, finds the dialog not showing and does nothing.
        hideProgressDialog();
        super.onPause();
    }

    // An id of -1 removes every card except the credit card entry ("8"); any other id removes that credit card
    public void removeIdCard(int id) {
        if (id == -1) {
            // i is stepped back after each removal so the element that shifts into slot i is
            // checked too. Example: types [0, 2, 8] become [8].
            for (int i = 0; i < idCardsList.size(); i++) {
                if (!idCardsList.get(i).getIdType().equals("8")) {
                    idCardsList.remove(i);
                    i--;
                }
            }
        } else {
            for (int i = 0; i < idCardsList.size(); i++) {
                // Every entry that holds credit cards loses the cards whose id matches, and an
                // entry left with no cards is removed from the list.
                if (idCardsList.get(i).getCreditCards() != null && !idCardsList.get(i).getCreditCards().isEmpty()) {
                    List<SavedBidderResponseModel.CreditCard> cards = idCardsList.get(i).getCreditCards();
                    for (int j = 0; j < cards.size(); j++) {
                        if (cards.get(j).getId() == id) {
                            cards.remove(j);
                        }
                    }
                    idCardsList.get(i).setCreditCards(cards);
                    if (cards.isEmpty()) {
                        idCardsList.remove(i);
                    }
                }
            }
        }
    }
}
