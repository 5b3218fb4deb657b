/*
 * Shows and edits a customer's property-search preferences: chosen suburbs, property types, a
 * price range, the reason for using the app, how they heard about it, and a remember-preference
 * flag. onCreateView finds the views, installs listeners, then loads cached suburbs and property
 * types on a worker thread and turns them into checkbox item lists. Back on the UI thread it
 * builds the popups and fetches the server's choice lists and saved answers, which fill labels,
 * the range bar and the fields. Fields stay disabled until the edit icon switches on edit mode.
 * Saving rebuilds the request entirely from view state (field text, item checks, button tags and
 * price label text) and posts it.
 */
package com.PelleVel.CustomerApp.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.adapter.CheckBoxAdapterClass;
import com.PelleVel.CustomerApp.adapter.CheckBoxAdapterNew;
import com.PelleVel.CustomerApp.adapter.PlaceAutoCompleteAdapterNew;
import com.PelleVel.CustomerApp.adapter.SuburbSuggestionsAdapter;
import com.PelleVel.CustomerApp.adapter.TextViewOnlyDropDownAdapterNew;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.CheckBoxItemModel;
import com.PelleVel.CustomerApp.models.PreferenceCheckBoxModelItem;
import com.PelleVel.CustomerApp.models.PropertyTypes;
import com.PelleVel.CustomerApp.models.customer_preference.CustomerPreferenceRequestModel;
import com.PelleVel.CustomerApp.models.customer_preference_choice.CustomerPrefernceChoiceResponseModel;
import com.PelleVel.CustomerApp.models.customer_preference_choice.HowDidYouHearAboutUsModel;
import com.PelleVel.CustomerApp.models.customer_preference_choice.IdChoiceModel;
import com.PelleVel.CustomerApp.models.customer_preference_choice.WhyAreYouHereForModel;
import com.PelleVel.CustomerApp.models.property_search.Suberb;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.PelleVel.CustomerApp.utils.SpaceTokenizer;
import com.PelleVel.CustomerApp.utils.views.AutoCompletTVForProprteyList;
import com.PelleVel.CustomerApp.utils.views.AutoCompleteTVforHearAboutUS;
import com.PelleVel.CustomerApp.utils.views.rangebar.RangeBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;

/**
 * Receives item clicks from the property-type checkbox adapter through onItemClicked, which
 * rewrites the property field's summary text.
 */
public class PreferenceFragment extends BaseFragment implements CheckBoxAdapterNew.ItemClickListener {


    /**
     * Tag values kept on the three reason ImageButtons. Tags are autoboxed Integers compared with
     * equals(), so every button needs a tag before its getTag().equals(...) runs;
     * implementRadioButtonFunctionality sets them during view setup.
     */
    private static final int CHECKED = 1;
    private static final int UNCHECKED = 0;
    /**
     * Assigned only in onAttach and used throughout for resources, threading, dialogs and toolbar
     * control, so the fragment must be attached to a HomeActivity before any of it runs.
     */
    private HomeActivity homeActivity;
    private Button buttonGetStarted;
    /**
     * The min/max value and unit labels are both display and data: sendCustomerPrefernceData
     * parses the number and picks a multiplier from the unit text ("K", "M", "M+" or empty).
     */
    private TextView tvMin, tvMax, tvUnitMin, tvUnitMax, tvConstAUD1, tvConstAUD2;
    private TextView tvConstDollar1, tvConstDollar2;
    private AutoCompletTVForProprteyList autoCompltTvWhatProperties;
    private MultiAutoCompleteTextView autoCompltTvWhatSubrubs;
    private AutoCompleteTVforHearAboutUS autoCompleteHowDidYouHear;
    private RangeBar rangeSeekbar;
    private TextView tvLookingToBuy, tvResearchingToSell, tvOther, txtToolbarName;
    /**
     * The property popup holds the checkbox adapter and is modal. The suburb popup is non-modal
     * and is refilled with every filter result.
     */
    private ListPopupWindow listPropertyTypes, listSuburbSuggestions;
    private String previousString="";
    private ProgressDialog progressDialog;
    private SuburbSuggestionsAdapter sampleAdapter;
    private CheckBoxAdapterNew propertyListAdapter;
    private CheckBoxAdapterClass intrestedPropertyListAdapter;
    private PlaceAutoCompleteAdapterNew suburbsListAdapter;
    private TextViewOnlyDropDownAdapterNew hearAboutUsAdaptetr;
    /**
     * One item per cached suburb whose choice text is "name, state postcode". It drives both
     * suggestion filtering and the display of saved suburbs.
     */
    private ArrayList<PreferenceCheckBoxModelItem> suburbsList;
    private ArrayList<PreferenceCheckBoxModelItem> howHearAboutUsList;
    /**
     * Entry 0 is treated as an "all types" option by setText and by the save logic. The other
     * entries are individual types.
     */
    private ArrayList<PreferenceCheckBoxModelItem> propertyTypeList;
    /**
     * Order matters: indices 0, 1 and 2 correspond to the looking-to-buy, researching-to-sell and
     * other buttons.
     */
    private ArrayList<WhyAreYouHereForModel> whyAreYouHereList;
    private ArrayList<CheckBoxItemModel> intrestedPropertyLists = new ArrayList<>();
    /**
     * Null until the first successful choices fetch. The first edit-icon listener checks it before
     * enabling edit mode.
     */
    private CustomerPrefernceChoiceResponseModel response;
    /**
     * Remember-preference state sent on save. It is mirrored by the checkbox background drawable.
     */
    private boolean isChecked;
    public static String FRAGMENT_NAME = PreferenceFragment.class.getSimpleName();
    private float startMinValue, startMaxValue;
    /**
     * Both start false, so the first range-bar callback for each thumb shows the saved price
     * through showChoosenMinPrice/showChoosenMAxPrice instead of converting the thumb index.
     */
    private boolean isMinFirst, isMaxFirst;
    /**
     * Debounces suburb typing. A cancelled Timer cannot schedule again, so each text change
     * replaces it with a new one.
     */
    private Timer timer;
    /**
     * Unit suffixes written into the price unit labels and compared again at save time to choose
     * the multiplier.
     */
    private static final String MILLION = "M";
    private static final String MILLIONPlus = "M+";
    private static final String THOUSAND = "K";
    /**
     * Raw cached suburbs. Saving rebuilds the same "name, state postcode" text from them to map
     * typed entries back to ids.
     */
    private ArrayList<Suberb> localSuburbList;
    private ArrayList<PropertyTypes> localPropertyTypeList;
    private LinearLayout bottomBtnContainer , inputFieldsContainer;
    private ImageButton radioButtonLookingToBuy, radioButtonResearchingToSell, radioButtonOther, checkBoxPref;
    /**
     * Shared by every debounced button, so a click on one blocks a click on another made within
     * DELAY of it.
     */
    private long lastClickTime = 0;
    /**
     * Used both as the click debounce window and as the wait after the last keystroke before a
     * suburb search.
     */
    private final long DELAY = 300; // mili-seconds
    /**
     * Created in initVarible, so it exists only once the choices fetch has succeeded.
     */
    private ValueFilter suburbFilter;
    /**
     * Item positions in the suburb popup are read back from this list when a suggestion is
     * clicked. publishResults refills it with each non-empty result.
     */
    private List<PreferenceCheckBoxModelItem> suggestions;
    private ScrollView llHome;
    /**
     * False until the edit icon is used. It controls the clear icon, the toolbar title and the
     * bottom save/cancel bar.
     */
    private boolean isEditEnabled;
    private ImageView imgSave, imgMenuIcon, imgEditIcon;
    private TextView txtSave,txtCancel;
    private ImageView imgClear;

    public PreferenceFragment() {
        // Required empty public constructor
    }


    public static PreferenceFragment newInstance() {
        PreferenceFragment fragment = new PreferenceFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Order matters: views are found first because setupListeneres dereferences them, and
        // loading starts last because its UI-thread step builds adapters on those views.
        View view = inflater.inflate(R.layout.fragment_preference, container, false);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, view);
        initPrefresenceView(view);
        setupListeneres();
        readDataAsynctask();
        return view;

    }

    private void initPrefresenceView(View view) {
        lastClickTime = 0;

        // Created before setupListeneres because the suburb text watcher dismisses this popup on
        // every change.
        listSuburbSuggestions = new ListPopupWindow(getContext());

        // Returning true consumes touch events that reach the root without being handled by a
        // child, so they are not passed on to whatever lies beneath this view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        autoCompltTvWhatSubrubs = (MultiAutoCompleteTextView) view.findViewById(R.id.act_what_suburbs);
        autoCompltTvWhatProperties = (AutoCompletTVForProprteyList) view.findViewById(R.id.act_what_properties);
        autoCompleteHowDidYouHear = (AutoCompleteTVforHearAboutUS) view.findViewById(R.id.AutoTVHearAboutUs);
        imgClear = (ImageView) view.findViewById(R.id.img_close);
        autoCompltTvWhatSubrubs.setTokenizer(new SpaceTokenizer());
        llHome = view.findViewById(R.id.ll_preference);
        TextView tvPriceIAmLooking = view.findViewById(R.id.tv_price_range_looking_for);
        TextView tvWhatBringsYou = view.findViewById(R.id.tv_what_brings_youu_to);
        rangeSeekbar = (RangeBar) view.findViewById(R.id.rangeSeekbar3);
        tvMin = view.findViewById(R.id.tv_Min);
        tvMax = view.findViewById(R.id.tv_max);
        tvUnitMin = view.findViewById(R.id.tv_unit_min);
        tvUnitMax = view.findViewById(R.id.tv_unit_max);
        tvConstAUD1 = view.findViewById(R.id.tv_COnstantAUD1);
        tvConstAUD2 = view.findViewById(R.id.tv_COnstantAUD2);
        tvConstDollar1 = view.findViewById(R.id.tv_constant_dollar_1);
        tvConstDollar2 = view.findViewById(R.id.tv_constant_dollar_2);
        tvLookingToBuy = (TextView) view.findViewById(R.id.tv_looking_to_buy);
        tvResearchingToSell = (TextView) view.findViewById(R.id.tv_researching_to_sell);
        tvOther = (TextView) view.findViewById(R.id.tv_other);
        txtToolbarName = (TextView) view.findViewById(R.id.toolbar_title);
        buttonGetStarted = view.findViewById(R.id.button_get_started);
        checkBoxPref = view.findViewById(R.id.check_box_remeber_pref);
        imgSave = view.findViewById(R.id.img_save);
        imgMenuIcon = view.findViewById(R.id.img_nav);
        imgEditIcon = view.findViewById(R.id.img_edit_profile);
        txtSave = view.findViewById(R.id.txt_save);
        txtCancel = view.findViewById(R.id.txt_cancel);
        bottomBtnContainer = view.findViewById(R.id.bottom_view);
        inputFieldsContainer = view.findViewById(R.id.input_fields_container);

        listPropertyTypes = new ListPopupWindow(getContext());
        suburbsList = new ArrayList<>();
        propertyTypeList = new ArrayList<>();
        howHearAboutUsList = new ArrayList<>();
        whyAreYouHereList = new ArrayList<>();
        // On a fresh view isEditEnabled is still false here, so the save/cancel bar starts hidden.
        bottomBtnContainer.setVisibility(isEditEnabled ? View.VISIBLE : View.GONE);
        timer = new Timer();
        isChecked = true;
        // TYPE_NULL keeps the soft keyboard from opening for these two fields; their values come
        // only from the dropdowns.
        autoCompltTvWhatProperties.setInputType(InputType.TYPE_NULL);
        autoCompleteHowDidYouHear.setInputType(InputType.TYPE_NULL);
        // The reason buttons must be found and tagged before enableAllEditableViews, which toggles
        // their enabled state.
        implementRadioButtonFunctionality(view);
        // The screen starts read-only; enablePreferenceEdit(true) unlocks it.
        enableAllEditableViews(false);
    }

    private void setupListeneres() {
        // Debounce shared by the buttons below: a click less than DELAY (300 ms) after the
        // previous debounced click is ignored. For example, a click at 1000 ms records the time,
        // and a click at 1200 ms gives 200 < 300 and returns.
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < DELAY) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                clearLocationsField();
            }
        });

        // The image button and the text button both post the same request through
        // sendCustomerPrefernceData.
        imgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < DELAY) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                sendCustomerPrefernceData();
            }
        });

        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < DELAY) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                sendCustomerPrefernceData();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < DELAY) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                homeActivity.onBackPressed();
            }
        });

        // Edit mode is only allowed once choices have loaded, because enablePreferenceEdit(true)
        // reads response.getData(). setRangeBar later replaces this listener.
        imgEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < DELAY) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                if (response != null) {
                    enablePreferenceEdit(true);
                }
            }
        });

        imgMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeActivity.openMenuDrawer();
            }
        });

        // Returning false lets the scroll view keep its normal scrolling.
        llHome.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                return false;
            }
        });

        // Every change hides the current suggestions and restarts a DELAY countdown, so the search
        // runs only after typing pauses.
        autoCompltTvWhatSubrubs.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Old suggestions refer to the previous text, so they are hidden as soon as the
                // text changes.
                listSuburbSuggestions.dismiss();

                // The clear icon appears only in edit mode when the box has text.
                if (s.length() > 0 && isEditEnabled) {
                    imgClear.setVisibility(View.VISIBLE);
                } else {
                    imgClear.setVisibility(View.GONE);
                }

                //Reset timer and schedule a new search after a short delay
                timer.cancel();
                timer = new Timer();
                // TimerTask runs on the timer's own thread, so the search is posted back to the UI
                // thread because the filter result drives the popup.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        homeActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Entries are separated by ';', and only the last segment is being
                                // typed. For example, "Alpha, NSW 2000; Bet" splits into "Alpha,
                                // NSW 2000" and " Bet", and "Bet" is searched.
                                String[] listOfItem = s.toString().trim().split(";");

                                // Text ending in ';' means the last entry was just completed, so
                                // no search runs.
                                if (s.length() > 0 && listOfItem.length > 0 && !s.toString().trim().endsWith(";")) {
                                    suburbFilter.filter(listOfItem[listOfItem.length - 1].trim());
                                }
                            }
                        });
                    }
                }, DELAY);
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // On finger-up the property popup opens and the keyboard is hidden. Returning false keeps
        // the view's default touch handling.
        autoCompltTvWhatProperties.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    if (autoCompltTvWhatProperties != null) {

                        listPropertyTypes.show();
                    }

                    homeActivity.hideKeyBoard(view);
                }
                return false;

            }
        });

        // With no key listener the field cannot be typed into; its text is set only from the
        // checkbox popup.
        autoCompltTvWhatProperties.setKeyListener(null);

        autoCompltTvWhatProperties.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    autoCompltTvWhatProperties.dismissDropDown();
                }
            }
        });

        // Any touch event on the field opens its dropdown, and returning false keeps default
        // handling.
        autoCompleteHowDidYouHear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                autoCompleteHowDidYouHear.showDropDown();

                return false;

            }
        });

        // Flips the remember flag and swaps the checkbox drawable to match. setRangeBar installs
        // an identical listener later.
        checkBoxPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isChecked) {
                    checkBoxPref.setBackground(ContextCompat.getDrawable(homeActivity, R.drawable.check_box_new_round_unchecked));
                    isChecked = false;
                } else {
                    checkBoxPref.setBackground(ContextCompat.getDrawable(homeActivity, R.drawable.round_check_box_checked));
                    isChecked = true;
                }
            }
        });


        // Emulates a radio group where a second click deselects. Clicking the checked button
        // leaves none checked; clicking another checks it and unchecks the other two. Backgrounds
        // are then redrawn from the tags.
        radioButtonLookingToBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (radioButtonLookingToBuy.getTag().equals(CHECKED)) {
                    radioButtonLookingToBuy.setTag(UNCHECKED);
                } else {
                    radioButtonLookingToBuy.setTag(CHECKED);
                    radioButtonResearchingToSell.setTag(UNCHECKED);
                    radioButtonOther.setTag(UNCHECKED);

                }

                setRadioButtonBackGroundImage();

            }
        });

        radioButtonResearchingToSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (radioButtonResearchingToSell.getTag().equals(CHECKED)) {
                    radioButtonResearchingToSell.setTag(UNCHECKED);
                } else {
                    radioButtonResearchingToSell.setTag(CHECKED);
                    radioButtonLookingToBuy.setTag(UNCHECKED);
                    radioButtonOther.setTag(UNCHECKED);
                }
                setRadioButtonBackGroundImage();
            }
        });

        radioButtonOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (radioButtonOther.getTag().equals(CHECKED)) {
                    radioButtonOther.setTag(UNCHECKED);
                } else {
                    radioButtonOther.setTag(CHECKED);
                    radioButtonResearchingToSell.setTag(UNCHECKED);
                    radioButtonLookingToBuy.setTag(UNCHECKED);
                }
                setRadioButtonBackGroundImage();
            }
        });
    }

    /**
     * Removes the last suburb entry or a half-typed tail. "A; B;" (trimmed) ends at its last ';',
     * splits into "A" and " B", and becomes "A; ". "A;" alone becomes empty. "A; Bo" is cut back
     * to "A;". Text with no ';' is cleared.
     */
    private void clearLocationsField() {
        String text = autoCompltTvWhatSubrubs.getText().toString().trim();
        if (text.contains(";")) {
            int index = text.lastIndexOf(";");

            String substringText = text.substring(0, index+1);
            // The text equals its prefix up to the last ';' only when that ';' is the final
            // character, meaning no partial entry follows.
            if (text.equals(substringText)) {
                String[] charList = substringText.split(";");
                if (charList.length == 1) {
                    autoCompltTvWhatSubrubs.setText("");
                } else {
                    String finalString = "";
                    for (int i = 0; i < charList.length -1; i++) {
                        finalString = finalString + charList[i].trim() + "; ";
                    }
                    autoCompltTvWhatSubrubs.setText(finalString);
                    // The cursor is moved to the end so further typing appends a new entry.
                    autoCompltTvWhatSubrubs.setSelection(autoCompltTvWhatSubrubs.getText().toString().length());
                }
            } else {
                autoCompltTvWhatSubrubs.setText(substringText);
                autoCompltTvWhatSubrubs.setSelection(autoCompltTvWhatSubrubs.getText().toString().length());
            }
        }
        else {
            autoCompltTvWhatSubrubs.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity title always reads "Edit My Preferences", while the fragment's own toolbar
        // text follows edit mode.
        homeActivity.updateTitle("Edit My Preferences");
        if (isEditEnabled) {
            txtToolbarName.setText("Edit My Preferences");
        } else {
            txtToolbarName.setText(R.string.my_preferences);
        }
        // The activity's toolbars are hidden because this layout carries its own toolbar views
        // (title, menu and edit icons).
        homeActivity.hideBackToResult();
        homeActivity.hideToolbarWhite();

        homeActivity.hideToolbarRed();

        homeActivity.unlockNavigationDrawer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host Activity is not a HomeActivity.
        if (context instanceof Activity) {
            homeActivity = (HomeActivity) context;
        }
    }

    /**
     * Fetches the server choice lists and saved answers. Every branch hides the progress dialog
     * that callers may have shown.
     */
    private void showPreferenceDialog() {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            RetrofitManager.getInstance(homeActivity).customerPreferenceChoice().enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                    hideProgressDialog();
                    CustomerPrefernceChoiceResponseModel response = (CustomerPrefernceChoiceResponseModel) responseModel;
                    if (response.getStatus().equals("ok")) {
                        // On success the steps run in order: store the response, build the choice
                        // lists, labels and filter (initVarible), register range-bar listeners,
                        // place the thumbs, then show saved answers or first-time defaults.
                        PreferenceFragment.this.response = response;
                        initVarible();
                        setRangeBar();
                        showMinMAxPrice();
                        if (PreferenceFragment.this.response.getData().getIsAnswered()) {
                            setInitialValue();
                        } else {
                            setDefaultValueForFirstTime();
                        }
                    } else {
                        // A status other than "ok" leaves the previous response and views
                        // untouched and shows the server's message.
                        homeActivity.showErrorAlert(response.getMessage());
                    }
                }

                @Override
                public void onFailureResponse(Call call, String errorDescription) {
                    hideProgressDialog();
                    homeActivity.showErrorAlert(errorDescription);
                }
            });
        } else {
            // When offline no request is made; only a toast is shown.
            hideProgressDialog();
            homeActivity.showToast(getResources().getString(R.string.network_not_available), true);
        }
    }

    /**
     * Used when no answers were ever saved: remember is off, looking-to-buy is selected and the
     * text fields are empty. Entering edit mode later turns remember back on for this case.
     */
    private void setDefaultValueForFirstTime() {
        checkBoxPref.setBackground(ContextCompat.getDrawable(homeActivity, R.drawable.check_box_new_round_unchecked));
        isChecked = false;
        radioButtonLookingToBuy.setTag(CHECKED);
        setCheckedBackGround(radioButtonLookingToBuy);
        setUncheckedBackGround(radioButtonResearchingToSell);
        setUncheckedBackGround(radioButtonOther);

        autoCompltTvWhatSubrubs.setText("");
        autoCompltTvWhatProperties.setText("");
        autoCompleteHowDidYouHear.setText("");
    }

    /**
     * If the adapter reports every item checked, the field shows only entry 0's text (the
     * all-types option). Otherwise it lists the checked entries from index 1 on.
     */
    @Override
    public void onItemClicked(int position) {

        if (propertyListAdapter.isAllItemChecked()) {
            setText(0);

        } else {

            setText(1);
        }
    }

    private void readDataAsynctask() {
        // A single-thread executor keeps the cached reads and list building off the main thread.
        // shutdown() lets the submitted task finish and then releases the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The dialog is posted to the UI thread, so it may appear after the reads below
                // have already started.
                homeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog("Please wait...");
                    }
                });
                // Both read methods always assign a list, possibly empty, so the loops below never
                // see null.
                readSuburdData();
                readPropertTypesData();

                for (int i = 0; i < localSuburbList.size(); i++) {
                    IdChoiceModel dao = new IdChoiceModel();
                    dao.setId(localSuburbList.get(i).getId());
                    // Choice text is "name, state postcode", for example "Alpha", "NSW", "2000"
                    // gives "Alpha, NSW 2000". sendCustomerPrefernceData rebuilds the same format
                    // to find ids, so the two must stay identical.
                    dao.setChoice(localSuburbList.get(i).getName() + ", " + localSuburbList.get(i).getState() +
                            " " + localSuburbList.get(i).getPostalCode());
                    PreferenceCheckBoxModelItem item = new PreferenceCheckBoxModelItem(dao, false);
                    suburbsList.add(item);
                }

                for (int i = 0; i < localPropertyTypeList.size(); i++) {
                    IdChoiceModel dao = new IdChoiceModel();
                    dao.setId(localPropertyTypeList.get(i).getId());
                    dao.setChoice(localPropertyTypeList.get(i).getPropertyType());
                    PreferenceCheckBoxModelItem item = new PreferenceCheckBoxModelItem(dao, false);
                    propertyTypeList.add(item);
                }

                // Adapters and the network fetch start only after both lists are complete, and on
                // the UI thread.
                homeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        setAdapters();
                        showPreferenceDialog();
                    }
                });

            }
        });
        executor.shutdown();

    }

    private void readSuburdData() {
        // An absent or empty cache gives an empty list rather than null.
        Suberb[] suberbs = PreferenceManager.getInstance(homeActivity).getPropertySearchQuery();
        if (suberbs != null && suberbs.length > 0) {
            localSuburbList = new ArrayList<>(Arrays.asList(suberbs));
        } else {
            localSuburbList = new ArrayList<>();
        }
    }

    private void readPropertTypesData() {
        PropertyTypes[] propertyTypes = PreferenceManager.getInstance(homeActivity).getPropertyTypes();
        if (propertyTypes != null && propertyTypes.length > 0) {
            localPropertyTypeList = new ArrayList<>(Arrays.asList(propertyTypes));
        } else {
            localPropertyTypeList = new ArrayList<>();
        }
    }

    /**
     * Clears the three text fields and then fills every answer in turn. A NullPointerException
     * from any missing part of the answers stops the remaining steps and is only logged.
     */
    private void setInitialValue() {
        try {
            autoCompltTvWhatSubrubs.setText("");
            autoCompltTvWhatProperties.setText("");
            autoCompleteHowDidYouHear.setText("");
            showChoosenSuburbList();
            showChoosenPropertyList();
            showChoosenWhyHere();
            showChoosenHHowHearAboutUs();
            showChoosenRemindMeOrNot();
        } catch (NullPointerException e) {
            Log.e("ConveyancerData missing", "captured");
        }
    }

    /**
     * Converts prices to range-bar indices of 100,000 each. A min of 300000 gives 3 and a max of
     * 1500000 gives 15; integer division truncates, so 350000 also gives 3. Without answers the
     * defaults 0 and 2,600,000 give indices 0 and 26, the "2.5M+" end.
     */
    private void showMinMAxPrice() {
        int minPrice, maxPrice;
        if (response.getData().getIsAnswered()) {
            // parseInt throws NumberFormatException if a saved price is not a plain integer
            // string.
            minPrice = Integer.parseInt(response.getData().getAnswers().getMinPrice());
            maxPrice = Integer.parseInt(response.getData().getAnswers().getMaxPrice());
        } else {
            minPrice = 0;
            maxPrice = 2600000;
        }
        if (minPrice == 0) {
            startMinValue = 0;
        } else {
            startMinValue = (int) minPrice / 100000;
        }
        if (maxPrice == 0) {
            startMaxValue = 0;
        } else {
            startMaxValue = (int) maxPrice / 100000;
            // Thumbs are placed only when the max is non-zero.
            rangeSeekbar.setThumbIndices((int) minPrice / 100000, (int) maxPrice / 100000);
        }
    }

    /**
     * Appends "choice; " for each cached suburb whose id appears in the saved ids. The text
     * follows suburbsList order, not the saved order.
     */
    private void showChoosenSuburbList() {
        String[] suburtTyps = response.getData().getAnswers().getSuburbs();

        if (suburbsList != null && suburbsList.size() > 0) {
            for (int i = 0; i < suburbsList.size(); i++) {
                String id = suburbsList.get(i).getIdChoiceModel().getId();
                for (String subrb : suburtTyps) {
                    if (id.equals(subrb)) {
                        autoCompltTvWhatSubrubs.setText(autoCompltTvWhatSubrubs.getText() + suburbsList.get(i).getIdChoiceModel().getChoice() + "; ");
                    }
                }
            }
        }
    }

    /**
     * Joins the matched names with "," in list order. Each saved id then checks the entry in
     * propertyTypeList that has the same id.
     */
    private void showChoosenPropertyList() {
        String[] propertyTypes = response.getData().getAnswers().getPropertyTypes();
        int count = 0;
        for (int i = 0; i < propertyTypeList.size(); i++) {
            String id = propertyTypeList.get(i).getIdChoiceModel().getId();
            for (int j = 0; j < propertyTypes.length; j++) {
                String propertyId = propertyTypes[j];
                if (id.equals(propertyId)) {
                    if (count == 0) {
                        // Names are joined with "," and no space here, while addTextToView uses ",
                        // ".
                        autoCompltTvWhatProperties.setText(autoCompltTvWhatProperties.getText() + propertyTypeList.get(i).getIdChoiceModel().getChoice());
                    } else {
                        autoCompltTvWhatProperties.setText(autoCompltTvWhatProperties.getText() + "," + propertyTypeList.get(i).getIdChoiceModel().getChoice());
                    }
                    count++;
                }

            }
        }

        // All checks are reset first so ticks from an earlier load do not remain when the saved
        // ids are applied.
        setAllPropertyTypesUnchecked();
        for (String propertyId : propertyTypes) {
            for (PreferenceCheckBoxModelItem item : propertyTypeList) {
                if (item.getIdChoiceModel().getId().equals(propertyId)) {
                    item.setChecked(true);
                }
            }
        }
        // The adapter exists only after setAdapters has run; it is then re-fed the updated list
        // and re-attached to the popup.
        if (propertyListAdapter != null) {
            propertyListAdapter.setPropertyTypes(propertyTypeList);
            if (listPropertyTypes != null) {
                listPropertyTypes.setAdapter(propertyListAdapter);
            }
        }

    }

    private void setAllPropertyTypesUnchecked() {
        for (int i = 0; i < propertyTypeList.size(); i++) {
            propertyTypeList.get(i).setChecked(false);
        }
    }

    /**
     * Formats the saved minimum into the labels. 0 gives "0" with no unit. Up to 900000 shows
     * thousands (500000 gives "500" K). Up to 2500000 shows millions with ".0" removed (1500000
     * gives "1.5" M, 2000000 gives "2" M). Above that the labels read "2.5" M+ and the min labels
     * are hidden.
     */
    private void showChoosenMinPrice() {
        float minPrice;
        if (response.getData().getIsAnswered()) {
            minPrice = Float.parseFloat(response.getData().getAnswers().getMinPrice());
        } else {
            minPrice = 0;
        }
        if (minPrice == 0) {
            startMinValue = 0;
            tvMin.setText("0");
            tvUnitMin.setText("");
        } else if (minPrice <= 900000) {
            int minPriceThousand = (int) minPrice / 1000;
            startMinValue = minPriceThousand;
            tvMin.setText(String.valueOf(minPriceThousand));
            tvUnitMin.setText(THOUSAND);
        } else if (minPrice <= 2500000) {
            startMinValue = (int) minPrice / 100000;
            String minPriceMillion = String.valueOf(minPrice / 1000000);
            tvMin.setText((minPriceMillion.replace(".0", "")));
            tvUnitMin.setText(MILLION);
        } else {
            tvMin.setText("2.5");
            startMinValue = 26;
            tvUnitMin.setText(MILLIONPlus);
            tvUnitMin.setVisibility(View.INVISIBLE);
            tvMin.setVisibility(View.INVISIBLE);
            tvConstAUD1.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same formatting for the maximum. Here 0 is shown as "2.5" M+, the open top end, and no
     * answers defaults to 2,600,000, which also shows "2.5" M+.
     */
    private void showChoosenMAxPrice() {
        float maxPrice;
        if (response.getData().getIsAnswered()) {
            maxPrice = Float.parseFloat(response.getData().getAnswers().getMaxPrice());
        } else {
            maxPrice = 2600000f;
        }
        // Because 0 is displayed as "2.5" M+, saving without moving the thumb sends 2,600,000
        // instead of 0.
        if (maxPrice == 0) {
            startMaxValue = 0;
            tvMax.setText("2.5");
            tvUnitMax.setText(MILLIONPlus);
        } else if (maxPrice <= 900000) {
            int maxPriceThousand = (int) maxPrice / 1000;
            startMaxValue = maxPriceThousand;
            tvMax.setText(String.valueOf(maxPriceThousand));
            tvUnitMax.setText(THOUSAND);
        } else if (maxPrice <= 2500000) {
            startMaxValue = (int) maxPrice / 100000;
            String maxPriceMillion = String.valueOf(maxPrice / 1000000);
            tvMax.setText((maxPriceMillion.replace(".0", "")));
            tvUnitMax.setText(MILLION);
        } else {
            startMaxValue = 26;
            tvMax.setText("2.5");
            tvUnitMax.setText(MILLIONPlus);
        }
    }

    /**
     * All three tags are cleared first. The saved id's position in whyAreYouHereList picks the
     * button, and no match leaves none checked.
     */
    private void showChoosenWhyHere() {
        String whyHere = response.getData().getAnswers().getWhyAreYouHereFor();

        radioButtonLookingToBuy.setTag(UNCHECKED);
        radioButtonResearchingToSell.setTag(UNCHECKED);
        radioButtonOther.setTag(UNCHECKED);

        for (int i = 0; i < whyAreYouHereList.size(); i++) {
            if (whyHere.equals(whyAreYouHereList.get(i).getId())) {
                if (i == 0) {
                    radioButtonLookingToBuy.setTag(CHECKED);
                } else if (i == 1) {
                    radioButtonResearchingToSell.setTag(CHECKED);
                } else if (i == 2) {
                    radioButtonOther.setTag(CHECKED);
                }
                break;
            }
        }
        setRadioButtonBackGroundImage();
    }

    /**
     * The tag stores the option id, which save parses as an integer. The loop does not break, so
     * the last matching entry wins.
     */
    private void showChoosenHHowHearAboutUs() {
        String system = response.getData().getAnswers().getHowDidYouHearAboutUs();
        for (int i = 0; i < howHearAboutUsList.size(); i++) {
            if (system.equals(howHearAboutUsList.get(i).getIdChoiceModel().getId())) {
                autoCompleteHowDidYouHear.setTag(howHearAboutUsList.get(i).getIdChoiceModel().getId());
                autoCompleteHowDidYouHear.setText(howHearAboutUsList.get(i).getIdChoiceModel().getChoice());
            }
        }

    }

    private void showChoosenRemindMeOrNot() {
        if (response.getData().getAnswers().getRememberPrefernce()) {
            checkBoxPref.setBackground(ContextCompat.getDrawable(homeActivity, R.drawable.round_check_box_checked));
            isChecked = true;
        } else {
            checkBoxPref.setBackground(ContextCompat.getDrawable(homeActivity, R.drawable.check_box_new_round_unchecked));
            isChecked = false;
        }
    }

    /**
     * Assumes at least three reasons (get(0..2)); fewer throw IndexOutOfBoundsException. The lists
     * are cleared so a reload through showMyPreferences does not duplicate entries.
     */
    private void initVarible() {
        tvLookingToBuy.setText(response.getData().getWhyAreYouHereFor().get(0).getChoice());
        tvResearchingToSell.setText(response.getData().getWhyAreYouHereFor().get(1).getChoice());
        tvOther.setText(response.getData().getWhyAreYouHereFor().get(2).getChoice());
        tvLookingToBuy.setTypeface(AppUtilities.getMuseoSans300(homeActivity));
        tvResearchingToSell.setTypeface(AppUtilities.getMuseoSans300(homeActivity));
        tvOther.setTypeface(AppUtilities.getMuseoSans300(homeActivity));

        // Reset to true here; setInitialValue or setDefaultValueForFirstTime then sets the real
        // value.
        isChecked = true;

        howHearAboutUsList.clear();
        whyAreYouHereList.clear();
        List<HowDidYouHearAboutUsModel> hearAboutUsList = response.getData().getHowDidYouHearAboutUs();
        for (int i = 0; i < hearAboutUsList.size(); i++) {
            howHearAboutUsList.add(new PreferenceCheckBoxModelItem(hearAboutUsList.get(i), false));
        }
        List<WhyAreYouHereForModel> resoponseList = response.getData().getWhyAreYouHereFor();
        for (int i = 0; i < resoponseList.size(); i++) {
            whyAreYouHereList.add(resoponseList.get(i));
        }

        hearAboutUsAdaptetr = new TextViewOnlyDropDownAdapterNew(homeActivity, R.layout.item_with_text_view_only, howHearAboutUsList, this);
        autoCompleteHowDidYouHear.setAdapter(hearAboutUsAdaptetr);

        // The filter and suggestion list are created only now, which is why suburb search depends
        // on a successful choices fetch.
        suburbFilter = new ValueFilter();
        suggestions = new ArrayList<>();

    }

    /**
     * Compares ignoring case against each segment split on ';', after trimming it.
     */
    private boolean checkIfAlreadySelectedSuburb(String suburbName) {
        boolean isSuburbAlreadySelected = false;

        String[] selectedSuburbs = autoCompltTvWhatSubrubs.getText().toString().trim().split(";");
        if (selectedSuburbs.length > 0) {
            for (String selctedSub : selectedSuburbs) {
                if (suburbName.equalsIgnoreCase(selctedSub.trim())) {
                    isSuburbAlreadySelected = true;
                    break;
                }
            }
        }

        return isSuburbAlreadySelected;
    }

    private void setAdapters() {

        // The suggestions popup is non-modal so the user can keep typing while it shows. Its width
        // copies the field's width at this moment.
        SuburbSuggestionsAdapter adapter = new SuburbSuggestionsAdapter(homeActivity, R.layout.item_with_text_view_only, suggestions);
        listSuburbSuggestions.setAnchorView(autoCompltTvWhatSubrubs);
        listSuburbSuggestions.setWidth(autoCompltTvWhatSubrubs.getWidth());
        listSuburbSuggestions.setModal(false);
        listSuburbSuggestions.setAdapter(adapter);

        // Replaces the typed tail with the picked suburb. "A; Bo" plus "Bob, S 1" gives "A;" + " "
        // + "Bob, S 1; ". If that suburb is already listed, the text is cut to just after the last
        // "; " so the partial tail is dropped. With no ';' yet, the box becomes "choice; ".
        listSuburbSuggestions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String suggestion = autoCompltTvWhatSubrubs.getText().toString();
                String finalText;

                if (suggestion.contains(";")) {
                    boolean isSuburbAlreadySelected = checkIfAlreadySelectedSuburb(suggestions.get(position).getIdChoiceModel().getChoice());
                    if (!isSuburbAlreadySelected) {
                        String text = suggestion.substring(0, suggestion.lastIndexOf(";") + 1);
                        text = text + " ";
                        text = text + suggestions.get(position).getIdChoiceModel().getChoice() + "; ";
                        finalText = text;
                    }
                    else {
                        String text = suggestion.substring(0, suggestion.lastIndexOf("; ") + 1);
                        finalText = text;
                    }

                } else {
                    finalText = suggestions.get(position).getIdChoiceModel().getChoice() + "; ";
                }

                autoCompltTvWhatSubrubs.setText(finalText);
                // The cursor is moved to the end so the next entry starts after the "; ".
                autoCompltTvWhatSubrubs.setSelection(autoCompltTvWhatSubrubs.getText().toString().length());
                listSuburbSuggestions.dismiss();


            }
        });


        // The property popup is modal so an outside touch closes it before other views react.
        propertyListAdapter = new CheckBoxAdapterNew(homeActivity, R.layout.item_drop_down_with_checkbox, propertyTypeList, this,null,true);
        propertyListAdapter.setListener(this);
        AppUtilities.dpToPixels(20);

        int maxPropertiesListAvailable = propertyTypeList.size();

        listPropertyTypes.setAdapter(propertyListAdapter);
        listPropertyTypes.setAnchorView(autoCompltTvWhatProperties);
        listPropertyTypes.setWidth(autoCompltTvWhatProperties.getWidth());
        listPropertyTypes.setModal(true);

        hearAboutUsAdaptetr = new TextViewOnlyDropDownAdapterNew(homeActivity, R.layout.item_with_text_view_only, howHearAboutUsList, this);
        autoCompleteHowDidYouHear.setAdapter(hearAboutUsAdaptetr);

    }

    /**
     * Returns suburbs whose text starts with the constraint, ignoring case, minus those already in
     * the box. The box is split on ';' and each segment is compared as is, without trimming. A
     * constraint containing ';' gives an empty list.
     */
    public ArrayList<PreferenceCheckBoxModelItem> getFilteredList(CharSequence constraint) {

        ArrayList<PreferenceCheckBoxModelItem> newList = new ArrayList<>();
        if (!constraint.toString().trim().contains(";")) {

            ArrayList<PreferenceCheckBoxModelItem> filteredList = new ArrayList<>();

            if (suburbsList != null && suburbsList.size() > 0) {
                for (PreferenceCheckBoxModelItem s : suburbsList) {
                    if (s.getIdChoiceModel().getChoice().toLowerCase().startsWith(constraint.toString().toLowerCase()))
                        filteredList.add(s);
                }
            }

            String[] listOfSuburbs = autoCompltTvWhatSubrubs.getText().toString().split(";");
            for (int i = 0; i < filteredList.size(); i++) {
                boolean flag = true;
                for (String suburbsInSearchbox : listOfSuburbs) {
                    if (filteredList.get(i).getIdChoiceModel().getChoice().equalsIgnoreCase(suburbsInSearchbox)) {
                        flag = false;
                    }
                }

                if (flag) {
                    newList.add(filteredList.get(i));
                }

            }

        }


        return newList;

    }


    private void setRangeBar() {

        rangeSeekbar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, final int minValue, final int maxValue) {
                // new Handler() binds to the calling thread's looper, so the label work runs after
                // the current callback returns instead of inside it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Indices are clamped to 0..26, the range the label mapping below covers.
                        if (minValue < 0) {
                            rangeSeekbar.setThumbIndices(0, maxValue);
                        }
                        if (maxValue > 26) {
                            rangeSeekbar.setThumbIndices(minValue, 26);
                        }
                        tvMin.setVisibility(View.VISIBLE);
                        tvUnitMin.setVisibility(View.VISIBLE);
                        tvConstAUD1.setVisibility(View.VISIBLE);
                        // Index i stands for i × 100,000. Below 10 it shows i×100 K (3 gives "300"
                        // K, 0 gives "0" with no unit). From 10 to 25 it shows i/10 M (15 gives
                        // "1.5", 10 gives "1"). Index 26 shows "2.5" M+ and hides the min labels.
                        if (isMinFirst) {
                            if (minValue < 10) {
                                tvMin.setText(String.valueOf(minValue * 100));
                                tvUnitMin.setText(THOUSAND);
                                if (minValue == 0) {
                                    tvUnitMin.setText("");
                                }
                            } else if (minValue <= 25) {
                                if (minValue == 10) {
                                    String minPriceMillion = String.valueOf((float) minValue / 10);
                                    tvMin.setText((minPriceMillion.replace(".0", "")));
                                } else {
                                    String minPriceMillion = String.valueOf((float) minValue / 10);
                                    tvMin.setText((minPriceMillion.replace(".0", "")));
                                }
                                tvUnitMin.setText(MILLION);
                            } else {
                                tvMin.setText("2.5");
                                tvUnitMin.setText(MILLIONPlus);
                                tvMin.setVisibility(View.INVISIBLE);
                                tvUnitMin.setVisibility(View.INVISIBLE);
                                tvConstAUD1.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // The first callback shows the saved minimum instead of the index
                            // mapping, then marks later callbacks to use the mapping.
                            if (response.getData().getIsAnswered()) {
                                showChoosenMinPrice();
                                isMinFirst = true;
                            }
                            showChoosenMinPrice();
                            isMinFirst = true;
                        }

                        if (isMaxFirst) {
                            if (maxValue < 10) {
                                tvMax.setText(String.valueOf(maxValue * 100));
                                tvUnitMax.setText(THOUSAND);
                                if (maxValue == 0) {
                                    tvUnitMax.setText("");
                                }
                            } else if (maxValue <= 25) {
                                if (maxValue == 10) {
                                    String maxPriceMillion = String.valueOf((float) maxValue / 10);
                                    tvMax.setText((maxPriceMillion.replace(".0", "")));
                                } else {
                                    String maxPriceMillion = String.valueOf((float) maxValue / 10);
                                    tvMax.setText(maxPriceMillion.replace(".0", ""));
                                }
                                tvUnitMax.setText(MILLION);
                            } else {
                                tvMax.setText("2.5");
                                tvUnitMax.setText(MILLIONPlus);
                            }
                        } else {
                            // The first max callback likewise shows the saved or default maximum.
                            showChoosenMAxPrice();
                            isMaxFirst = true;
                        }

                    }
                });

            }
        });


        // These calls replace the listeners set in setupListeneres, because a View keeps a single
        // click listener. imgClear, txtSave and txtCancel keep their first listeners.
        radioButtonLookingToBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioButtonLookingToBuy.getTag().equals(CHECKED)) {
                    radioButtonLookingToBuy.setTag(UNCHECKED);
                } else {
                    radioButtonLookingToBuy.setTag(CHECKED);
                    radioButtonResearchingToSell.setTag(UNCHECKED);
                    radioButtonOther.setTag(UNCHECKED);

                }

                setRadioButtonBackGroundImage();

            }
        });

        checkBoxPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isChecked) {
                    checkBoxPref.setBackground(ContextCompat.getDrawable(homeActivity, R.drawable.check_box_new_round_unchecked));
                    isChecked = false;
                } else {
                    checkBoxPref.setBackground(ContextCompat.getDrawable(homeActivity, R.drawable.round_check_box_checked));
                    isChecked = true;
                }
            }
        });


        radioButtonResearchingToSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (radioButtonResearchingToSell.getTag().equals(CHECKED)) {
                    radioButtonResearchingToSell.setTag(UNCHECKED);
                } else {
                    radioButtonResearchingToSell.setTag(CHECKED);
                    radioButtonLookingToBuy.setTag(UNCHECKED);
                    radioButtonOther.setTag(UNCHECKED);
                }
                setRadioButtonBackGroundImage();
            }
        });

        radioButtonOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (radioButtonOther.getTag().equals(CHECKED)) {
                    radioButtonOther.setTag(UNCHECKED);
                } else {
                    radioButtonOther.setTag(CHECKED);
                    radioButtonResearchingToSell.setTag(UNCHECKED);
                    radioButtonLookingToBuy.setTag(UNCHECKED);
                }
                setRadioButtonBackGroundImage();
            }
        });

        imgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < DELAY) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                sendCustomerPrefernceData();
            }
        });

        // This replacement has neither the debounce nor the response null check; response is
        // already set whenever setRangeBar has run.
        imgEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                enablePreferenceEdit(true);
            }
        });

        imgMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                homeActivity.openMenuDrawer();

            }
        });
    }

    /**
     * Switches between view and edit mode: field enablement, title, bottom bar and edit icon. The
     * edit branch reads response.getData(), so response must be non-null when enabling.
     */
    private void enablePreferenceEdit(boolean isEnablePrefGoneForEdite) {
        isEditEnabled = isEnablePrefGoneForEdite;
        enableAllEditableViews(isEnablePrefGoneForEdite);

        txtToolbarName.setText(isEnablePrefGoneForEdite ? R.string.edit_my_preferences : R.string.my_preferences);
        bottomBtnContainer.setVisibility(isEnablePrefGoneForEdite ? View.VISIBLE : View.GONE);
        imgEditIcon.setVisibility(isEnablePrefGoneForEdite ? View.INVISIBLE : View.VISIBLE);

        if (!isEnablePrefGoneForEdite) {
            // Moving focus to the container takes it off the fields as they lock. The dropdown
            // arrows are removed so locked fields do not look selectable.
            inputFieldsContainer.requestFocus();
            autoCompleteHowDidYouHear.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            autoCompltTvWhatProperties.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        } else {
            // For a first-time user, entering edit mode turns remember on, overriding
            // setDefaultValueForFirstTime.
            if (!response.getData().getIsAnswered()) {
                checkBoxPref.setBackground(ContextCompat.getDrawable(homeActivity, R.drawable.round_check_box_checked));
                isChecked = true;
            }
            autoCompleteHowDidYouHear.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.drop_down_arrow,0);
            autoCompltTvWhatProperties.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.drop_down_arrow,0);
        }
    }

    private void sendCustomerPrefernceData() {

        CustomerPreferenceRequestModel model = new CustomerPreferenceRequestModel();

        List<Integer> suburbIdList = new ArrayList<>();
        // Each ';' segment is mapped back to an id by rebuilding "name, state postcode" for every
        // cached suburb and comparing exactly after trimming. Unmatched or partial segments are
        // dropped, and parseInt throws if an id is not numeric.
        String[] selectedSuburbs = autoCompltTvWhatSubrubs.getText().toString().trim().split(";");
        if (localSuburbList != null && !localSuburbList.isEmpty()) {
            for (String selectedSuburb : selectedSuburbs) {
                for (Suberb suber : localSuburbList) {
                    String name = suber.getName() + ", " + suber.getState() +
                            " " + suber.getPostalCode();
                    String nameAftrTrim = selectedSuburb.trim();
                    if (name.equals(nameAftrTrim)) {
                        suburbIdList.add(Integer.parseInt(suber.getId()));
                    }
                }
            }
        }
        model.setSuburbs(suburbIdList);

        // The box is brought in line with what is sent. If nothing matched it is cleared;
        // otherwise it is cut after the last ';', so "A; Bo" becomes "A;".
        if(suburbIdList.isEmpty()) {
            autoCompltTvWhatSubrubs.setText("");
        } else if (autoCompltTvWhatSubrubs.getText().toString().contains(";")) {
            String text = autoCompltTvWhatSubrubs.getText().toString();
            String substringText = text.substring(0, text.lastIndexOf(";") + 1);
            autoCompltTvWhatSubrubs.setText(substringText);
        }

        // If entry 0 (all types) is checked only its id is sent and the loop stops. Otherwise
        // every checked entry's id is sent; for example, 2 and 4 checked gives their two ids.
        List<Integer> properties = new ArrayList<>();
        if (propertyTypeList != null && propertyTypeList.size() > 0) {
            for (int i = 0; i < propertyTypeList.size(); i++) {
                if (propertyTypeList.get(i).isChecked()) {
                    properties.add(Integer.parseInt(propertyTypeList.get(i).getIdChoiceModel().getId()));
                    // The first entry covers all property types
                    if (i == 0) {
                        break;
                    }
                }
            }
        }
        model.setProperties(properties);

        // The id comes from the field's tag, set by showChoosenHHowHearAboutUs or
        // setHowDidYouHearAboutUs. An empty field sends nothing.
        if (!autoCompleteHowDidYouHear.getText().toString().isEmpty()) {
            model.setHow_did_you_hear_about_us(Integer.parseInt(autoCompleteHowDidYouHear.getTag().toString()));
        }

        // The reason id comes from the server list at the button's index, or from the bare index
        // 0/1/2 when no response is held. The "other" check runs separately, and with none checked
        // no reason is set.
        if (radioButtonLookingToBuy.getTag().equals(CHECKED)) {
            if (response == null || response.getData() == null) {
                model.setWhyAreYouHereFor(0);
            } else {
                model.setWhyAreYouHereFor(Integer.parseInt(response.getData().getWhyAreYouHereFor().get(0).getId()));
            }
        } else if (radioButtonResearchingToSell.getTag().equals(CHECKED)) {
            if (response == null || response.getData() == null) {
                model.setWhyAreYouHereFor(1);
            } else {
                model.setWhyAreYouHereFor(Integer.parseInt(response.getData().getWhyAreYouHereFor().get(1).getId()));
            }
        }

        if (radioButtonOther.getTag().equals(CHECKED)) {
            if (response == null || response.getData() == null) {
                model.setWhyAreYouHereFor(2);
            } else {
                model.setWhyAreYouHereFor(Integer.parseInt(response.getData().getWhyAreYouHereFor().get(2).getId()));
            }
        }

        // The minimum is rebuilt from the labels. "500" K gives 500000, "1.5" M gives 1500000, a
        // non-empty unit such as "M+" gives 2,600,000, and an empty unit gives 0.
        if (tvUnitMin.getText().toString().equals(MILLION)) {
            model.setMinPrice((int) (Float.parseFloat(tvMin.getText().toString()) * 1000000));
        } else if (tvUnitMin.getText().toString().equals(THOUSAND)) {
            model.setMinPrice((int) (Float.parseFloat(tvMin.getText().toString()) * 1000));
        } else {
            if (!tvUnitMin.getText().toString().trim().isEmpty() && !tvUnitMin.getText().toString().trim().
                    equalsIgnoreCase("") && !tvUnitMin.getText().toString().trim().equals("0")) {
                model.setMinPrice((int) (Float.parseFloat("2.6") * 1000000));
            } else {
                model.setMinPrice(0);
            }
        }

        // The maximum uses the same mapping, except that an empty unit gives 0 and any other unit,
        // such as "M+", gives 2,600,000.
        if (tvUnitMax.getText().toString().equals(MILLION)) {
            model.setMaxPrice((int) (Float.parseFloat(tvMax.getText().toString()) * 1000000));
        } else if (tvUnitMax.getText().toString().equals(THOUSAND)) {
            model.setMaxPrice((int) (Float.parseFloat(tvMax.getText().toString()) * 1000));
        } else {
            if (tvUnitMax.getText().toString().isEmpty()) {
                model.setMaxPrice(0);
            } else {
                model.setMaxPrice((int) (Float.parseFloat("2.6") * 1000000));

            }
        }

        model.setShouldRememberPrefernce(isChecked);
        showProgressDialog("Updating Preferences");
        // On an "ok" status, edit mode ends, the preference manager is told preferences exist, and
        // a confirmation dialog opens whose OK button ends edit mode again. On failure or another
        // status, an error is shown and edit mode stays on.
        RetrofitManager.getInstance(homeActivity).customerPreference(model).enqueue(new RetrofitCallback() {
            @Override
            public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                hideProgressDialog();
                if (responseModel.getStatus().equals("ok")) {

                    enablePreferenceEdit(false);

                    PreferenceManager.getInstance(homeActivity).updatePreference("true");
                    OKCancelDialogFragment dialogFragment = OKCancelDialogFragment.newInstance(homeActivity.getResources().getString(R.string.prefernce_screen_updated_succesfully),
                            "Preferences Saved",
                            homeActivity.getResources().getString(R.string.ok), null);

                    dialogFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
                        @Override
                        public void onOkClicked(Dialog dialog) {
                            dialog.dismiss();
                            enablePreferenceEdit(false);
                        }

                        @Override
                        public void onCancelClicked(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialogFragment.show(homeActivity.getSupportFragmentManager(), "OKCancelDialogFragment");

                } else {
                    homeActivity.showErrorAlert(responseModel.getMessage());
                }
            }

            @Override
            public void onFailureResponse(Call call, String errorDescription) {
                hideProgressDialog();
                homeActivity.showErrorAlert(errorDescription);
            }
        });

    }

    /**
     * Finds the reason buttons, which setupListeneres needs, and defaults to looking-to-buy before
     * any data loads.
     */
    private void implementRadioButtonFunctionality(View view) {

        radioButtonLookingToBuy = view.findViewById(R.id.rb_looking_to_buy);
        radioButtonResearchingToSell = view.findViewById(R.id.rb_researching_to_sell);
        radioButtonOther = view.findViewById(R.id.rb_other);
        radioButtonLookingToBuy.setTag(CHECKED);
        radioButtonResearchingToSell.setTag(UNCHECKED);
        radioButtonOther.setTag(UNCHECKED);
        setRadioButtonBackGroundImage();
    }

    public boolean isEditEnabled() {
        return isEditEnabled;
    }

    /**
     * Public entry that leaves edit mode and reloads choices and answers from the server. It needs
     * the view to exist, since it touches views and shows a dialog.
     */
    public void showMyPreferences() {

        isEditEnabled = false;
        enableAllEditableViews(false);
        enablePreferenceEdit(false);
        showProgressDialog("Please wait...");
        showPreferenceDialog();
    }

    /**
     * Tags are checked in order and the first CHECKED one gets the checked drawable; with none
     * checked all three show unchecked.
     */
    private void setRadioButtonBackGroundImage() {

        if (radioButtonLookingToBuy.getTag().equals(CHECKED)) {

            setCheckedBackGround(radioButtonLookingToBuy);
            setUncheckedBackGround(radioButtonResearchingToSell);
            setUncheckedBackGround(radioButtonOther);

        } else if (radioButtonResearchingToSell.getTag().equals(CHECKED)) {
            setUncheckedBackGround(radioButtonLookingToBuy);
            setCheckedBackGround(radioButtonResearchingToSell);
            setUncheckedBackGround(radioButtonOther);

        } else if (radioButtonOther.getTag().equals(CHECKED)) {
            setUncheckedBackGround(radioButtonLookingToBuy);
            setUncheckedBackGround(radioButtonResearchingToSell);
            setCheckedBackGround(radioButtonOther);

        } else {
            setUncheckedBackGround(radioButtonLookingToBuy);
            setUncheckedBackGround(radioButtonResearchingToSell);
            setUncheckedBackGround(radioButtonOther);
        }
    }

    private void setUncheckedBackGround(ImageButton imageButton) {
        imageButton.setBackground(ContextCompat.getDrawable(homeActivity, R.drawable.check_box_grey_unchecked));
    }

    private void setCheckedBackGround(ImageButton imageButton) {
        imageButton.setBackground(ContextCompat.getDrawable(homeActivity, R.drawable.check_box_grey_checked));
    }

    /**
     * Dismisses the property and suburb popups so they do not outlive the views they are anchored to.
     */
    @Override
    public void onDestroyView() {
        if (listPropertyTypes != null) {
            listPropertyTypes.dismiss();
        }
        if (listSuburbSuggestions != null) {
            listSuburbSuggestions.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * In view mode the clear icon is INVISIBLE and keeps its space; the text watcher hides it with
     * GONE.
     */
    private void enableAllEditableViews(boolean b) {
        imgClear.setEnabled(b);

        if (b) {
            boolean isLocationBoxEmpty = autoCompltTvWhatSubrubs.getText().toString().isEmpty();
            imgClear.setVisibility(isLocationBoxEmpty ? View.INVISIBLE : View.VISIBLE);
        } else {
            imgClear.setVisibility(View.INVISIBLE);
        }
        checkBoxPref.setEnabled(b);
        autoCompltTvWhatSubrubs.setEnabled(b);
        autoCompltTvWhatProperties.setEnabled(b);
        rangeSeekbar.setEnabled(b);
        radioButtonLookingToBuy.setEnabled(b);
        radioButtonResearchingToSell.setEnabled(b);
        radioButtonOther.setEnabled(b);
        autoCompleteHowDidYouHear.setEnabled(b);
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread. The search matches suburb text by prefix, ignoring case.
     */
    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint1) {
            CharSequence constraint = selectLastWrittenCharacter(constraint1);
            FilterResults results = new FilterResults();
            List<PreferenceCheckBoxModelItem> filteredList = new ArrayList<>();

            // A null constraint yields empty results with a count of 0.
            if (constraint != null) {
                for (int i = 0; i < suburbsList.size(); i++) {
                    if (suburbsList.get(i).getIdChoiceModel().getChoice().toLowerCase().startsWith(constraint.toString().toLowerCase()))
                        filteredList.add(suburbsList.get(i));
                }
                results.values = filteredList;
                results.count = filteredList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Each result replaces the popup adapter. With no matches an empty list is shown, and
            // suggestions keeps its previous items, which cannot be clicked because the shown list
            // is empty.
            listSuburbSuggestions.dismiss();
            ArrayList<PreferenceCheckBoxModelItem> list = new ArrayList<>();
            if (results != null && results.count > 0) {
                suggestions.clear();
                list = (ArrayList<PreferenceCheckBoxModelItem>) results.values;
                suggestions.addAll(list);
            }
            SuburbSuggestionsAdapter adapter = new SuburbSuggestionsAdapter(getContext(), R.layout.item_with_text_view_only, list);
            listSuburbSuggestions.setAdapter(adapter);
            listSuburbSuggestions.show();
        }

        /**
         * Returns the untrimmed text after the last ';' when the constraint contains one and does
         * not end with it; otherwise it returns the constraint unchanged. The text watcher already
         * passes only the last segment.
         */
        private CharSequence selectLastWrittenCharacter(CharSequence constraint) {

            if (constraint != null && constraint.toString().contains(";") && !constraint.toString().endsWith(";")) {
                String[] strings = constraint.toString().split(";");
                if (strings.length > 0) {
                    int index = strings.length - 1;
                    constraint = strings[index];
                }
            }

            return constraint;
        }
    }

    /**
     * 0 writes entry 0's text (all types); any other value lists the checked entries through
     * addTextToView.
     */
    public void setText(int toFill){

        if(toFill==0){
            autoCompltTvWhatProperties.setText(propertyTypeList.get(0).getIdChoiceModel().getChoice());
        }else {
            addTextToView(autoCompltTvWhatProperties, propertyTypeList);
        }
    }

    /**
     * Rebuilds the text from the checked items, starting at index 1 so entry 0 is skipped, with ",
     * " between names. For example, entries 2 and 3 checked give "name2, name3".
     */
    public void addTextToView(TextView textView, ArrayList<PreferenceCheckBoxModelItem> propertiesList) {
        textView.setText("");
        int count = 0;
        for (int i = 1; i < propertiesList.size(); i++) {

            if (propertiesList.get(i).isChecked()) {
                if (count > 0) {
                    addText(textView, ", ");
                }

                addText(textView, propertiesList.get(i).getIdChoiceModel().getChoice());
                count++;

            }
        }
    }

    private void addText(TextView textView, String text) {
        textView.setText(textView.getText() + text);
    }

    /**
     * Sets both the visible text and the tag holding the id, which sendCustomerPrefernceData
     * parses on save.
     */
    public void setHowDidYouHearAboutUs(PreferenceCheckBoxModelItem item){
        autoCompleteHowDidYouHear.setText(item.getIdChoiceModel().getChoice());
        autoCompleteHowDidYouHear.setTag(item.getIdChoiceModel().getId());
    }

    /**
     * Returns the box text with ';' and the item's choice appended, without changing the box.
     */
    public String getSuburbList(Object object) {
        String text = autoCompltTvWhatSubrubs.getText().toString();
        text = text + ";" + ((PreferenceCheckBoxModelItem) object).getIdChoiceModel().getChoice();
        return text;
    }

    public void closeSuburbListDropDown() {
        listSuburbSuggestions.dismiss();

    }

    /**
     * A new dialog is created on each call and replaces the field, so hideProgressDialog can
     * dismiss only the latest one.
     */
    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(homeActivity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        // The dialog is dismissed so it does not stay up while the fragment is paused. Focus moves
        // off the suburb box to the bottom container.
        hideProgressDialog();
        changeFocus();
        super.onPause();
    }

    private void changeFocus() {
        autoCompltTvWhatSubrubs.clearFocus();
        bottomBtnContainer.requestFocus();
    }



}
