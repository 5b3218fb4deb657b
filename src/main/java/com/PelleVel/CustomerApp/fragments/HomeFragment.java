/*
 * Drives the home screen: a paged list of upcoming auction properties, a suburb search box with
 * local autocomplete, a refine dialog of filters, and advertisement rows that can open a contact
 * form or a web page. On creation it loads the first unfiltered page and either fetches the suburb
 * and property-type lists or reads them from PreferenceManager in the background; once read,
 * isReaddata turns on typing suggestions and any pending preference search. Chosen suburbs gather
 * in searchedSuburbList and in the search box text, whose entries are separated by semicolons.
 * performSearch, performSearchWithoutMaxPrice and getPropertyListForFirst all rebuild the adapter
 * through setAdapter, and the scroll listener then pages on through nextGetURL. propertList must
 * stay in step with the adapter's rows, because item clicks index into it by adapter position.
 * Refine choices wait in temp fields until Apply copies them into the committed fields used by
 * later searches and refreshes.
 */
package com.PelleVel.CustomerApp.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.PelleVel.CustomerApp.MyApplicaion;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.activities.LoginActivity;
import com.PelleVel.CustomerApp.activities.SignupActivity;
import com.PelleVel.CustomerApp.adapter.BaseAdapter;
import com.PelleVel.CustomerApp.adapter.CustomSearchAdapter;
import com.PelleVel.CustomerApp.adapter.PropertyAdapter;
import com.PelleVel.CustomerApp.adapter.PropertyTypeArrayAdapter;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.AuctionStatusResponseModel;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.PropertyTypes;
import com.PelleVel.CustomerApp.models.banner_ads.GetUserDetailsAdsResponse;
import com.PelleVel.CustomerApp.models.banner_ads.UserDetailsAdsResponseData;
import com.PelleVel.CustomerApp.models.customer_preference_choice.CustomerPrefernceChoiceResponseModel;
import com.PelleVel.CustomerApp.models.property.Property;
import com.PelleVel.CustomerApp.models.property.PropertyListResponseModel;
import com.PelleVel.CustomerApp.models.property_search.PropertySearchResponseModel;
import com.PelleVel.CustomerApp.models.property_search.Suberb;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;

/**
 * Acts as the click target for every row of PropertyAdapter, so onItemClick receives taps on whole
 * rows and on the register, view-auction and bid buttons inside them.
 */
public class HomeFragment extends BaseFragment implements BaseAdapter.OnItemClickListener,
        BaseAdapter.OnReloadClickListener {

    // <editor-fold defaultstate="collapsed" desc="View level Declarations">
    public static String FRAGMENT_NAME = "HomeFragment";
    /**
     * The entered text is the suburb query for every search: each completed entry reads "Name, ST
     * 1234" and ends with "; ", and any text after the last semicolon is the partial word that
     * drives autocomplete.
     */
    private EditText searchView;
    private TextView tvRefine;
    private RecyclerView recyclerViewPropertyList;
    /**
     * Receives focus in changeFocusOfSearchView so that the search box loses it without another
     * input field taking it.
     */
    private Button btnFocus;
    /**
     * Visible only when the latest first-page or search response reports isAlsoFound.
     */
    private LinearLayout llOtherResult;
    private SwipeRefreshLayout pulltoRefresh;
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Variable Declarations">

    private static final int PHONE_POPUP_HEIGHT = 200;
    private static final int TAB_POPUP_HEIGHT = 250;
    private static final int TAB_POPUP_WIDTH = 90;
    /**
     * None of these key constants is read anywhere in the fragment; only the keys used as login
     * extras further down matter here.
     */
    private static final String KEY_DATA = "key_response";

    /**
     * Set to true when a search response comes back with status "ok", even when it holds no
     * results. refreshList, onResume and the refine checkbox branch on it, and the close button
     * clears it once one suburb or none is left.
     */
    private boolean isSearched;
    private static final int RC_SETTINGS_SCREEN_PERM = 123;
    private static final int REQUEST_LOGIN = 124;

    /**
     * beds, bathrooms and parkings hold popup index strings committed by Apply, and landSize holds
     * the committed land size; minPrice and maxPrice are written by the price popups; suburbQuery
     * is the text built from preference suburb ids.
     */
    private String minPrice, maxPrice, beds, bathrooms, parkings, landSize, suburbQuery;
    /**
     * Rows in adapter order, including the blank Property inserted as the "other results" divider,
     * so onItemClick and the ad popup can read the tapped row by position.
     */
    private ArrayList<Property> propertList;
    private ArrayList<PropertyTypes> propertyTypeList;
    /**
     * Every suburb known to autocomplete, filled from the preference cache or from the fetch; it
     * stays null until one of those finishes, which is why suggestions wait for isReaddata.
     */
    private ArrayList<Suberb> suberbList;
    private PropertyAdapter propertyAdapter;
    private PropertyTypeArrayAdapter propertyTypeArrayAdapterAdapter;
    /**
     * Indexes into the price string array; -1 means no choice. The temp positions record popup
     * picks, and the plain ones are copied from them on Apply.
     */
    private int minPricePosition, maxPricePosition, tempMinPricePosition, tempMaxPricePosition,
            preferenceTypeCount;
    private String tempMinBeds, tempMinBathrooms, tempMinParking, tempMaxPrice, tempMinPrice;
    private HomeActivity homeActivity;
    /**
     * isSurroundingSearch is the committed "include surrounding suburbs" flag and
     * isTempSurroundingSearch mirrors the checkbox until Apply. isLastPage stops scroll paging,
     * and isRefineCleared tells Apply to drop the selected property types.
     */
    private boolean isRefinePopupShown, isSurroundingSearch, isTempSurroundingSearch, isLastPage = false,
            isRefineCleared, isSearch;
    /**
     * currentPage only counts loads; the request for each next page uses nextGetURL, not this
     * number.
     */
    private int currentPage = 1, totalPages = 1;
    /**
     * True from the moment a next page is requested until it answers or fails, so scrolling cannot
     * start a second request for the same page.
     */
    private boolean isLoading = false;
    private ListView listViewSearch;
    private LinearLayoutManager layoutManager;
    /**
     * Suburbs picked from the suggestion list, with no two sharing the same "name, state postcode"
     * key; the close button removes the last one and searches again with the rest.
     */
    private ArrayList<Suberb> searchedSuburbList;
    /**
     * Static because the static filter helpers read it. initVariables refills it from a resource
     * array, so the helpers may only run after a view has been created.
     */
    private static ArrayList<String> stateList;
    /**
     * Shared by the list and search requests through showProgressDialog and hideProgressDialog;
     * the ad, auction and search-data requests create their own dialogs instead.
     */
    private ProgressDialog progressDialog;
    /**
     * One timestamp shared by every tappable control here, so a second tap on any of them within
     * 300 ms of the last accepted tap is ignored.
     */
    private long lastClickTime;
    /**
     * The most recently inflated refine dialog view; clearRefine moves focus onto it.
     */
    private View refineRootView;
    private ImageView imgClose;
    /**
     * Debounce delay in ms for suggestions after a keystroke, shortened on tablets by
     * initVariables.
     */
    private long DELAY = 250L;
    private static final long MESSAGE_DURATION = 3000L;
    /**
     * Replaced on every keystroke, because a cancelled Timer cannot schedule new tasks.
     */
    private Timer timer;
    View view;
    private CustomerPrefernceChoiceResponseModel preferenceResponse;
    private static final String KEY_LANDING_PAGE = "landingPage";
    private static final String KEY_REDIRECTION = "redirection";
    private static final String KEY_VIEW_AUCTION = "viewAuction";
    private static final String KEY_FAVOURITE = "favourite";
    private static final String KEY_FAVOURITE_ID = "favourite_id";
    /**
     * Position in propertList where the blank divider row goes; -1 means none. It is reset after
     * the divider is inserted, but it stays set when the position lies beyond the rows loaded so
     * far, so a later page can insert it.
     */
    private int otherItemPosition;
    /**
     * isReaddata becomes true once suburbs and property types are loaded. refineActivated flips
     * each time Apply takes its filtered branch.
     */
    private boolean isReaddata, refineActivated;
    private static final String BEDS = "Beds";
    private static final String BATHROOMS = "Bathrooms";
    private static final String PARKINGS = "Parkings";
    /**
     * Length of the "Min. " and "Max. " prefixes, so a substring from this index starts at the "$"
     * of the price label.
     */
    private static final int INDEX_OF_DOLLAR = 5;
    /**
     * Next-page URL from the latest list response, or null when no further page exists.
     */
    private String nextGetURL;
    /**
     * Set when leaving for bidding, streaming or the detail screen, so that the next onResume
     * reloads the list once.
     */
    private boolean previousActivityisBiddingScreen = false;
    ProgressDialog progressDialogForBackgroundTask;
    public boolean appBackgrounded = false;
    /**
     * The ad row being handled: its id is sent with the contact form, and its position is used to
     * read the popup and success wording from propertList.
     */
    private Integer adIdValue = -1, adPosition = -1;
    /**
     * Opened in a browser after the contact form's success message is closed.
     */
    private String bannerAdclickUrl;
   // </editor-fold>

    public static HomeFragment newInstance(String landingPage) {
        // Stores landingPage in the fragment arguments under KEY_LANDING_PAGE.
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LANDING_PAGE, landingPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        pulltoRefresh = view.findViewById(R.id.pullToRefresh);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, view);
        initVariables(view);
        initValues();

        // Deep-link flags on the activity are handled one at a time, and each navigate method
        // clears its flag so the redirect does not repeat when the view is rebuilt.
        if (homeActivity.isFavourite()) {
            navigateToFavourite();
        } else if (homeActivity.isPropertyDetail()) {
            navigateToDetailScreen(Integer.parseInt(homeActivity.getPropertyId()));
        } else if (homeActivity.isPostAuction()) {
            navigateToPostAuction();
        }
        // A preference search loads its own results after the suburb data is ready, so the
        // unfiltered first page is skipped in that case.
        if (!homeActivity.isSearchWithPreference()) {
            getPropertyListForFirst();
        }
        // The flag is saved by saveDataAsyncTask after the first successful fetch, so later
        // launches read the cached lists instead of calling the server.
        if (!PreferenceManager.getInstance(homeActivity).isIfPropertySearchListFetched()) {
            getPropertySearchData();
        } else {

            readDataAsynctask();
        }

        swipeLayoutListener(view);
        setupClicks();
        setupSearch();
        changeFocusOfSearchView();
        return view;
    }

    /**
     * Reads the cached suburb and type lists on a single worker thread, then on the UI thread
     * marks the data ready and starts any pending preference search. shutdown lets the executor
     * end once its one task completes.
     */
    private void readDataAsynctask() {
        ExecutorService excecutor = Executors.newSingleThreadExecutor();
        excecutor.execute(new Runnable() {
            @Override
            public void run() {
                homeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

                // Both reads assign fields from the worker thread; the UI callback below runs only
                // after they return, so handlePreferenceSearch sees the filled lists.
                readSuburdData();
                readPropertTypesData();

                homeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isReaddata = true;
                        if (homeActivity.isSearchWithPreference()) {
                            handlePreferenceSearch();
                        }
                    }
                });

            }
        });
        excecutor.shutdown();
    }


    /**
     * A pull-to-refresh gesture reruns whatever the list currently shows, through refreshList.
     */
    public void swipeLayoutListener(View view) {
        pulltoRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

    }
    /**
     * Reloads the current view of the list. Before any search it fetches the first unfiltered
     * page, which is skipped during a preference search. After a search it replays the last refine
     * Apply, or falls back to a plain suburb search with the committed surrounding flag.
     */
    public void refreshList(){
        if (!isSearched) {
            if (!homeActivity.isSearchWithPreference()) {
                getPropertyListForFirst();
            }
        } else {
            // applyFilterListener exists once the refine dialog has been opened; calling it with a
            // null view skips its keyboard hiding and reuses that dialog's views to rebuild the
            // filters.
            if (applyFilterListener !=null)
                applyFilterListener.onClick(null);
            else
                performSearch(searchView.getText().toString().trim(), null,
                        null, null, null,
                        null, null, null, isSurroundingSearch);
        }
    }


    /**
     * Turns a comma-separated id list into search text; for example "7,9" becomes "A, ST 1000;B,
     * ST 2000;". An unknown id adds an empty segment, so it yields just ";", and performSearch
     * strips the trailing semicolon.
     */
    private String getSuburbQuery(String ids) {
        String result = "";
        String[] selectedSuburbsIds = ids.split(",");
        for (String suburbsId : selectedSuburbsIds) {
            result += getSuburbById(suburbsId) + ";";
        }
        return result;
    }

    /**
     * Scans the whole list, so the last suburb whose id matches wins; returns "" when none
     * matches. Needs suberbList loaded.
     */
    private String getSuburbById(String id) {
        String suburb = "";
        for (Suberb data : suberbList) {
            if (data.getId().equals(id)) {
                suburb = data.getName() + ", " + data.getState() + " " + data.getPostalCode();
            }
        }
        return suburb;
    }

    /**
     * Runs a search from the activity's saved preferences, always including surrounding suburbs.
     * It then puts the suburb text in the box and marks the property types and prices, so the
     * refine dialog opens showing them. It must run after the data is read, because getSuburbQuery
     * and checkAllPropertyTypes scan the loaded lists.
     */
    private void handlePreferenceSearch() {

        String maxPrice = homeActivity.getPreferenceMaxPrice();
        String minPrice = homeActivity.getPreferenceMinPrice();
        String suburb = homeActivity.getPreferenceSuburb();
        String propertType = homeActivity.getPreferencePropertyTypes();

        if (suburb != null && !suburb.isEmpty()) {
            suburbQuery = getSuburbQuery(suburb);
        } else {
            suburbQuery = "";
        }

        performSearch(suburbQuery, propertType,
                minPrice, maxPrice, null, null, null, null, true);

        // The text ends with ";" or is empty, so the debounced text watcher hides the suggestion
        // list instead of looking up a partial suburb.
        searchView.setText(suburbQuery);

        if ((propertType != null) && !propertType.isEmpty()) {
            checkAllPropertyTypes(propertType);
        }
        if ((minPrice != null) && !minPrice.isEmpty()) {
            setChosenMinPrice(minPrice);
        }
        if ((maxPrice != null) && !maxPrice.isEmpty()) {
            setChosenMaxPrice(maxPrice);
        }
    }

    /**
     * Checks each item of propertyTypeList whose id matches one of the given ids. A non-numeric
     * id throws.
     */
    private void checkAllPropertyTypes(String ids) {
        String[] idList = ids.split(",");
        // Holds the number of ids received, duplicates and unmatched ids included.
        preferenceTypeCount = idList.length;
        for (String id : idList) {
            int typeId = Integer.parseInt(id);
            if (propertyTypeList != null && !propertyTypeList.isEmpty()) {
                for (PropertyTypes type : propertyTypeList) {
                    if (String.valueOf(type.getId()).equals(String.valueOf(typeId))) {
                        type.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Clearing the flag after showing the favourites screen keeps the redirect from repeating on
     * the next onCreateView.
     */
    private void navigateToFavourite() {
        homeActivity.showFragment(FavoritePropertiesFragment.newInstance(),
                FavoritePropertiesFragment.FRAGMENT_NAME, homeActivity.getBackStackListener());
        homeActivity.setFavourite(false);
    }

    private void navigateToPostAuction() {
        // The winner id is parsed from the activity's string; a non-numeric value throws
        // NumberFormatException.
        homeActivity.showFragment(PostAuctionFragment.newInstance(Integer.parseInt(homeActivity.getWinnerId()), false),
                PostAuctionFragment.FRAGMENT_NAME, homeActivity.getBackStackListener());
        homeActivity.setPostAuction(false);
    }

    private void initValues() {
        // -1 marks "no price chosen"; the surrounding-suburb search starts switched on both
        // committed and in the dialog.
        minPricePosition = maxPricePosition = tempMinPricePosition = tempMaxPricePosition = -1;
        isRefinePopupShown = false;
        isSurroundingSearch = isTempSurroundingSearch = true;
        lastClickTime = 0L;
    }

    /**
     * Binds views and resets per-view state. propertyAdapter is set to null so the next setAdapter
     * builds a fresh adapter for the newly inflated RecyclerView, while searchedSuburbList is kept
     * if it already exists.
     */
    private void initVariables(View view) {
        progressDialog = new ProgressDialog(homeActivity);
        searchView = view.findViewById(R.id.search_view_property);
        tvRefine = view.findViewById(R.id.tv_refine);
        imgClose = view.findViewById(R.id.img_close);
        recyclerViewPropertyList = view.findViewById(R.id.recycler_view_property_list);
        llOtherResult = view.findViewById(R.id.ll_other_result);
        btnFocus = view.findViewById(R.id.btn_focus_change);
        listViewSearch = view.findViewById(R.id.lv_search_result);
        String[] stateArray = homeActivity.getResources().getStringArray(R.array.state_list_for_search);
        stateList = new ArrayList<>(Arrays.asList(stateArray));
        if (searchedSuburbList == null) {
            searchedSuburbList = new ArrayList<>();
        }

        searchView.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        propertyAdapter = null;
        listViewSearch.setVisibility(View.GONE);
        timer = new Timer();
        otherItemPosition = -1;
        if (getResources().getBoolean(R.bool.isTab)) {
            DELAY = 200L;
        }
    }

    /**
     * Hides the keyboard and hands focus to the hidden button, so the search box stops showing its
     * cursor.
     */
    private void changeFocusOfSearchView() {
        AppUtilities.hideKeyboard(homeActivity);
        searchView.clearFocus();
        btnFocus.requestFocus();
    }

    private void setupClicks() {
        tvRefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities.hideKeyboard(homeActivity);
                // Ignores a tap within 300 ms of the previous accepted tap on any control sharing
                // lastClickTime.
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                listViewSearch.setVisibility(View.GONE);
                showRefinePopup();
            }
        });
    }

    /**
     * Replaces the list contents with results and resets paging, so callers must set isLastPage
     * and the footer after calling it. The first call builds the adapter, layout manager and
     * scroll listener; later calls clear and refill the same adapter.
     */
    private void setAdapter(ArrayList<Property> results) {
        isLoading = false;
        currentPage = 1;
        isLastPage = false;
        if (propertyAdapter == null) {
            propertyAdapter = new PropertyAdapter(homeActivity, false);
            propertyAdapter.setOnItemClickListener(this);
            propertyAdapter.setOnReloadClickListener(this);
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerViewPropertyList.setLayoutManager(layoutManager);
            recyclerViewPropertyList.setAdapter(propertyAdapter);
            recyclerViewPropertyList.addOnScrollListener(recyclerViewOnScrollListener);
        } else {
            propertyAdapter.clear();
        }
        propertyAdapter.addAll(results);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the first page only after a successful return from an activity started with
        // REQUEST_LOGIN.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            getPropertyListForFirst();
        }
    }

    /**
     * Wires the search box: debounced suggestions while typing, a search on the keyboard's search
     * action, and the clear button.
     */
    private void setupSearch() {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {

                // Typing does nothing until the suburb data is loaded. Each keystroke cancels the
                // pending lookup and schedules a new one DELAY ms later, so only the last
                // keystroke in a burst triggers a lookup.
                if (isReaddata) {
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            homeActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // The lookup uses the text after the last semicolon. For
                                    // example "A, ST 1000; Be" searches for "Be", while text
                                    // ending in ";" means the last entry is complete and nothing
                                    // is looked up. One character hides the list, and empty text
                                    // also hides the clear icon.
                                    if (text.length() > 1) {
                                        imgClose.setVisibility(View.VISIBLE);
                                        String[] arr = text.toString().trim().split(";");
                                        if (arr.length > 0) {
                                            if (!text.toString().trim().endsWith(";")) {
                                                getSuburbList(arr[arr.length - 1].toString().trim());
                                            }
                                        }
                                    } else {
                                        if (text.length() > 0) {
                                            listViewSearch.setVisibility(View.GONE);
                                        } else {
                                            imgClose.setVisibility(View.INVISIBLE);
                                            listViewSearch.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });
                        }
                    }, DELAY);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Returns true only when a non-empty query was handled, so other editor actions and the
        // empty case fall through to default handling.
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // With text, the last refine Apply is replayed if the dialog has been opened,
                    // so the filters carry over; otherwise a plain search runs with the committed
                    // surrounding flag.
                    if (searchView.getText().toString().trim().length() > 0) {
                        AppUtilities.hideKeyboard(homeActivity);
                        String suburb = searchView.getText().toString().trim();
                        if (applyFilterListener!=null)
                            applyFilterListener.onClick(null);
                        else
                            performSearch(suburb, null, null, null, null, null, null, null, isSurroundingSearch);
                          changeFocusOfSearchView();
                        return true;
                    } else {
                        // An empty box searches with an empty suburb and surrounding suburbs off.
                        performSearch("", null, null, null, null, null, null, null, false);
                        AppUtilities.hideKeyboard(homeActivity);

                    }
                }
                return false;
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                performCloseButtonClick();
            }
        });
    }

    /**
     * Acts as a step-back: with two or more picked suburbs it removes the last one, rewrites the
     * box and searches again with the rest. With one or none it clears the box, the picks and the
     * temp refine values, and reloads the unfiltered first page if a search had run.
     */
    private void performCloseButtonClick() {
        changeFocusOfSearchView();
        String suburbs = "";
        String queryUrl = "";
        if (searchedSuburbList.size() > 1) {
            searchedSuburbList.remove(searchedSuburbList.size() - 1);
            // The refine adapter exists once the dialog has been opened, so only then are the
            // selected types and committed refine values sent along with the remaining suburbs.
            if (propertyTypeArrayAdapterAdapter != null) {
                for (int i = 0; i < searchedSuburbList.size(); i++) {
                    // queryUrl uses "Name,ST 1234," entries, while the box gets "Name, ST 1234; "
                    // entries; an entry with an empty state, which is a state-only pick, is shown
                    // as just its name.
                    queryUrl = queryUrl + searchedSuburbList.get(i).getName() + "," + searchedSuburbList.get(i).getState() + " " + searchedSuburbList.get(i).getPostalCode() + ",";
                    suburbs = suburbs + searchedSuburbList.get(i).getName();
                    if (searchedSuburbList.get(i).getState().length() > 0)
                        suburbs = suburbs + ", " + searchedSuburbList.get(i).getState() + " " + searchedSuburbList.get(i).getPostalCode() + "; ";
                    else
                        suburbs = suburbs + "; ";
                }
                searchView.setText(suburbs);
                searchView.setSelection(suburbs.length());
                String types = "";
                List<PropertyTypes> propertTypeList = propertyTypeArrayAdapterAdapter.getSelectedPropertyTypes();
                for (PropertyTypes list : propertTypeList) {
                    types = types + list.getId() + ",";
                }
                // Drops the trailing comma, so "3,5," becomes "3,5".
                if (types.length() > 1)
                    types = types.substring(0, types.length() - 1);

                String minPriceValue = null;
                String maxPriceValue = null;
                String bedValue = null;
                String bathRoomvalue = null;
                String parkingValue = null;
                String landSizeValue = null;

                minPriceValue = minPrice !=null ? minPrice:null ;
                maxPriceValue = maxPrice !=null ? maxPrice:null ;
                bedValue = beds !=null ? beds : null;
                bathRoomvalue = bathrooms!=null ? bathrooms:null ;
                parkingValue = parkings!= null ? parkings:null ;
                landSizeValue = landSize !=null? landSize:null ;
                boolean surroundingValue = isSurroundingSearch;
                if (!isSearched && searchedSuburbList.size()==1) {
                    performSearch(queryUrl, types, minPriceValue, maxPriceValue, bedValue, bathRoomvalue, parkingValue, landSizeValue, surroundingValue);
                }else {
                    performSearch(queryUrl, types, minPriceValue, maxPriceValue, bedValue, bathRoomvalue, parkingValue, landSizeValue, surroundingValue);

                }
            } else {
                // Each query entry ends in "; ", and performSearch strips that final separator.
                String query = "";
                for (int i = 0; i < searchedSuburbList.size(); i++) {
                    query = query + searchedSuburbList.get(i).getName() + "," + searchedSuburbList.get(i).getState() + " " + searchedSuburbList.get(i).getPostalCode() + "; ";
                    suburbs = suburbs + searchedSuburbList.get(i).getName();
                    if (searchedSuburbList.get(i).getState().length() > 0)
                        suburbs = suburbs + ", " + searchedSuburbList.get(i).getState() + " " + searchedSuburbList.get(i).getPostalCode() + "; ";
                    else
                        suburbs = suburbs + "; ";
                }
                searchView.setText(suburbs);
                searchView.setSelection(suburbs.length());
                performSearch(query, null, null, null, null, null, null, null, isSurroundingSearch);
            }
        } else {
            searchView.setText("");
            if (isSearched) {
                getPropertyListForFirst();
            }
            // Only the dialog's temp values and the picked suburbs are cleared here; the committed
            // beds, prices and other filters stay set.
            clearRefine();
            homeActivity.hideBackToResult();
            isSearched = false;
        }
    }

    /**
     * Resets the dialog's pending choices and the picked suburbs without touching the committed
     * filters, which change only on Apply.
     */
    private void clearRefine() {
        tempMinBeds = "";
        tempMinBathrooms = "";
        tempMinParking = "";
        tempMinPricePosition = -1;
        tempMaxPricePosition = -1;
        isTempSurroundingSearch = true;
        searchedSuburbList.clear();
        listViewSearch.setVisibility(View.GONE);
        // Move focus to the refine popup's root view
        if (refineRootView!=null)
            refineRootView.requestFocus();

    }

    /**
     * Shows suggestions for a partial entry of at least two characters with no semicolon. The list
     * and its click handler are rebuilt on every call, so the handler always reads the matching
     * filteredList.
     */
    private void getSuburbList(String key) {
        if (key.length() > 1 && !key.contains(";")) {
            listViewSearch.setVisibility(View.VISIBLE);
            final List<Suberb> filteredList = filter(suberbList, key);
            CustomSearchAdapter adapter = new CustomSearchAdapter(filteredList, homeActivity);
            listViewSearch.setAdapter(adapter);
            listViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    String suburbSel = "";
                    String[] arr = searchView.getText().toString().trim().split(";");
                    if (arr[arr.length - 1].contains(";")) {
                        for (int j = 0; j < arr.length; j++) {
                            suburbSel = suburbSel + arr[j] + "; ";
                        }
                    } else {
                        // Keeps every completed entry and drops the last piece, which is the
                        // partial text being typed; "A, ST 1000; Be" becomes "A, ST 1000; ".
                        for (int j = 0; j < arr.length - 1; j++) {
                            suburbSel = suburbSel + arr[j] + "; ";
                        }
                    }

                    searchView.setText(suburbSel);
                    searchView.setSelection(suburbSel.length());

                    // checkSuburbAlreadySearched returns true when the suburb is not yet in the
                    // box, so a suburb already typed is never appended twice.
                    if (checkSuburbAlreadySearched(filteredList.get(i).getName() + ", " + filteredList.get(i).getState() + " " + filteredList.get(i).getPostalCode())) {
                        String str = searchView.getText().toString();
                        String suburb = filteredList.get(i).getName();
                        // State-only suggestions have an empty state, so only their name is
                        // appended.
                        if (filteredList.get(i).getState().length() > 0)
                            suburb = suburb + ", " + filteredList.get(i).getState() + " " + filteredList.get(i).getPostalCode();
                        str = str + suburb + "; ";
                        searchView.setText(str);
                        searchView.setSelection(str.length());

                        // Adds the pick to searchedSuburbList only if no entry has the same "name,
                        // state postcode" key, compared case-insensitively.
                        boolean alreadyAdded = false;
                        for (Suberb suburb2 : searchedSuburbList) {
                            if ((suburb2.getName() + ", " + suburb2.getState() + " " + suburb2.getPostalCode()).equalsIgnoreCase(filteredList.get(i).getName() + ", " + filteredList.get(i).getState() + " " + filteredList.get(i).getPostalCode())) {
                                alreadyAdded = true;
                                break;
                            }
                        }
                        if (!alreadyAdded) {
                            searchedSuburbList.add(filteredList.get(i));
                        }
                    }
                    listViewSearch.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Returns false as soon as a semicolon-separated entry, trimmed and compared
     * case-insensitively, equals name; returns true otherwise, meaning the name is not yet chosen.
     */
    private boolean checkSuburbAlreadySearched(String name) {
        for (String chosen : searchView.getText().toString().split(";")) {
            if (chosen.trim().equalsIgnoreCase(name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lowercases the query and returns matches in order. When the query is a state code or the
     * start of a state name, a state-only entry is added first, holding the full state name with
     * empty state and postcode. Each suburb then matches if its lowercased "name, state postcode"
     * starts with the query, or with the expanded form when the last word is a known street
     * abbreviation.
     */
    private static List<Suberb> filter(List<Suberb> list, String query) {
        query = query.toLowerCase();
        final List<Suberb> filteredList = new ArrayList<>();

        if (checkAbbreviatedState(query)) {
            Suberb state = new Suberb();
            state.setName(getAbbreviatedState(query));
            state.setPostalCode("");
            state.setState("");
            filteredList.add(state);
        }

        for (Suberb model : list) {
            final String text = model.getName().toLowerCase() + ", " + model.getState().toLowerCase() + " " + model.getPostalCode().toLowerCase();
            // For example "main rd" expands to "main Road", which is compared in lowercase as
            // "main road".
            if (checkAbbreviatedString(query)) {
                String abbreviateText = text.toLowerCase();
                String ss = getAbbreviatedString(query);
                if ((abbreviateText.toLowerCase()).startsWith(ss.toLowerCase())) {
                    filteredList.add(model);
                }
            } else {
                if (text.startsWith(query)) {
                    filteredList.add(model);
                }
            }
        }
        return filteredList;
    }

    /**
     * Returns names containing key, case-sensitive, with no state or postcode.
     */
    private List<String> getFilteredList(String key) {
        List<String> list = new ArrayList<>();
        for (Suberb array : suberbList) {
            if (array.getName().contains(key)) {
                list.add(array.getName());
            }
        }
        return list;
    }

    /**
     * Falls back to an empty list when nothing is cached, so later scans of suberbList do not meet
     * a null list.
     */
    private void readSuburdData() {
        Suberb[] suberbs = PreferenceManager.getInstance(homeActivity).getPropertySearchQuery();
        if (suberbs != null && suberbs.length > 0) {
            suberbList = new ArrayList<>(Arrays.asList(suberbs));
        } else {
            suberbList = new ArrayList<>();
        }
    }

    private void readPropertTypesData() {
        PropertyTypes[] propertyTypes = PreferenceManager.getInstance(homeActivity).getPropertyTypes();
        if (propertyTypes != null && propertyTypes.length > 0) {
            propertyTypeList = new ArrayList<>(Arrays.asList(propertyTypes));
        } else {
            propertyTypeList = new ArrayList<>();
        }
    }

    /**
     * Sends a filtered first-page search and, on an "ok" status with rows, replaces the list. The
     * suburb text loses one trailing ";" and then a trailing "; ", and any remaining semicolons
     * are sent as "%3B": "A, ST 1000; B, ST 2000;" becomes "A, ST 1000%3B B, ST 2000". Null
     * filters are passed on as null.
     */
    private void performSearch(String suburb, String propertyType, String minPrice, String maxPrice,
                               String beds, String bathrooms, String parking, String landsize, boolean isSurroundingSearch) {
        AppUtilities.hideKeyboard(homeActivity);
        listViewSearch.setVisibility(View.GONE);
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            String url = suburb;
            if (suburb.endsWith(";")) {
                url = suburb.substring(0, suburb.length() - 1);
            }
            if (url.endsWith("; ")) {
                url = url.substring(0, url.length() - 2);
            }

            Call<PropertyListResponseModel> call = RetrofitManager.getInstance(getContext()).getSearchResults(1, 6, beds, bathrooms,
                    maxPrice, minPrice, propertyType, parking, landsize, url.replaceAll(";", "%3B"),
                    isSurroundingSearch, "auction__auction_date,id");
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    hideProgressDialog();
                    PropertyListResponseModel model = (PropertyListResponseModel) response;
                    isLoading = false;
                    nextGetURL = null;
                    // A non-"ok" status leaves the list and isSearched unchanged; an "ok" status
                    // with no rows still marks the search done and shows the back-to-results
                    // control.
                    if (model.getStatus().equals("ok")) {
                        if ((model.getData() != null) && (model.getData().getResults() != null)
                                && (model.getData().getResults().size() > 0)) {
                            showRecyclerView();

                            if (model.getData() != null && model.getData().getUnreadCount() != null) {
                                homeActivity.updateNotificationCount(model.getData().getUnreadCount());
                                PreferenceManager.getInstance(getContext()).saveUserNotificationCount(model.getData().getUnreadCount());
                            }
                            // Makes sure the adapter exists before setOtherResultPosition is
                            // called on it.
                            if (propertyAdapter == null) {
                                setAdapter(new ArrayList<Property>());
                            }

                            // A divider goes in only when the section count is non-zero and
                            // differs from the total count; for example section 4 of count 10
                            // places it before the fifth row. Otherwise the adapter is told -1.
                            if (model.getData().getSectionCount() != 0 && model.getData().getCount() != model.getData().getSectionCount()) {
                                otherItemPosition = model.getData().getSectionCount();
                            } else {
                                otherItemPosition = -1;
                                propertyAdapter.setOtherResultPosition(otherItemPosition);
                            }

                            propertList = new ArrayList<>();
                            propertList.addAll(model.getData().getResults());
                            // The divider is inserted only when its position falls within this
                            // page; otherwise the position is kept for getPropertyListForSecond to
                            // insert once enough rows arrive.
                            if (otherItemPosition != -1 && otherItemPosition < propertList.size()) {
                                propertList.add(otherItemPosition, new Property());
                                propertyAdapter.setOtherResultPosition(otherItemPosition);
                                otherItemPosition = -1;
                            }
                            setAdapter(propertList);

                            // The footer row shows that more pages exist, and nextGetURL lets the
                            // scroll listener fetch them; without a next link paging stops.
                            if (model.getData().getNext() != null) {
                                propertyAdapter.addFooter();
                                nextGetURL = model.getData().getNext();
                            } else {
                                isLastPage = true;
                                nextGetURL = null;
                            }
                            showAlsoFountTextView(model.getData().isAlsoFound());
                        }
                        homeActivity.showBackToResult();
                        isSearched = true;
                    }
                    pulltoRefresh.setRefreshing(false);
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    hideProgressDialog();
                    isLoading = false;
                    pulltoRefresh.setRefreshing(false);
                }
            });
        } else {
            homeActivity.showToast(getResources().getString(R.string.network_not_available), true);
            pulltoRefresh.setRefreshing(false);
        }
    }

    /**
     * Same flow as performSearch but calls the endpoint that takes no max price. It is used when
     * the top max-price entry is chosen, and it strips only a single trailing ";".
     */
    private void performSearchWithoutMaxPrice(String suburb, String propertyType, String minPrice,
                                              String beds, String bathrooms, String parking, String landsize, boolean isSurroundingSearch) {
        AppUtilities.hideKeyboard(homeActivity);
        listViewSearch.setVisibility(View.GONE);
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            String url = suburb;
            if (suburb.endsWith(";")) {
                url = suburb.substring(0, suburb.length() - 1);
            }
            Call<PropertyListResponseModel> call = RetrofitManager.getInstance(getContext()).getSearchResultsWithoutMaxPrice(
                    1, 6, beds, bathrooms, minPrice, propertyType, parking,
                    landsize, url.replaceAll(";", "%3B"), isSurroundingSearch, "auction__auction_date,id");
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    pulltoRefresh.setRefreshing(false);
                    hideProgressDialog();
                    PropertyListResponseModel model = (PropertyListResponseModel) response;
                    isLoading = false;
                    nextGetURL = null;
                    if (model.getStatus().equals("ok")) {
                        if ((model.getData() != null) && (model.getData().getResults() != null)
                                && (model.getData().getResults().size() > 0)) {
                            if (model.getData() != null && model.getData().getUnreadCount() != null) {
                                homeActivity.updateNotificationCount(model.getData().getUnreadCount());
                                PreferenceManager.getInstance(getContext()).saveUserNotificationCount(model.getData().getUnreadCount());
                            }
                            if (propertyAdapter == null) {
                                setAdapter(new ArrayList<Property>());
                            }

                            if (model.getData().getSectionCount() != 0 && model.getData().getCount() != model.getData().getSectionCount()) {
                                otherItemPosition = model.getData().getSectionCount();
                            } else {
                                otherItemPosition = -1;
                                propertyAdapter.setOtherResultPosition(otherItemPosition);
                            }
                            showRecyclerView();
                            propertList = new ArrayList<>();
                            propertList.addAll(model.getData().getResults());

                            if (otherItemPosition != -1 && otherItemPosition < propertList.size()) {
                                propertList.add(otherItemPosition, new Property());
                                propertyAdapter.setOtherResultPosition(otherItemPosition);
                                otherItemPosition = -1;
                            }
                            setAdapter(propertList);
                            if (model.getData().getNext() != null) {
                                propertyAdapter.addFooter();
                                nextGetURL = model.getData().getNext();
                            } else {
                                isLastPage = true;
                                nextGetURL = null;
                            }
                            showAlsoFountTextView(model.getData().isAlsoFound());
                        }
                        homeActivity.showBackToResult();
                        isSearched = true;
                    }
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    hideProgressDialog();
                    isLoading = false;
                    pulltoRefresh.setRefreshing(false);
                }
            });
        } else {
            homeActivity.showToast(getResources().getString(R.string.network_not_available), true);
            pulltoRefresh.setRefreshing(false);
        }
    }

    /**
     * Rebuilds the adapter from propertList and restores the footer when a next URL is pending.
     * Unlike setAdapter, it leaves the paging flags alone.
     */
    private void showAlreadyLoadedData() {
        showRecyclerView();
        if (propertyAdapter == null) {
            propertyAdapter = new PropertyAdapter(homeActivity, false);
            propertyAdapter.setOnItemClickListener(this);
            propertyAdapter.setOnReloadClickListener(this);
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerViewPropertyList.setLayoutManager(layoutManager);
            recyclerViewPropertyList.setAdapter(propertyAdapter);
            recyclerViewPropertyList.addOnScrollListener(recyclerViewOnScrollListener);
        } else {
            propertyAdapter.clear();
        }
        propertyAdapter.addAll(propertList);
        if ((nextGetURL != null) && (nextGetURL.length() > 0)) {
            propertyAdapter.addFooter();
        }
    }

    /**
     * Loads the first unfiltered page. An "ok" response carrying an app version other than "3.1"
     * hands off to the activity's version check and returns without touching the list. Other
     * non-ok statuses and failures show an error alert.
     */
    private void getPropertyListForFirst() {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            Call<PropertyListResponseModel> call = RetrofitManager.getInstance(homeActivity).propertList(1, 6, "auction__auction_date,id");
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    hideProgressDialog();
                    PropertyListResponseModel model = (PropertyListResponseModel) response;
                    isLoading = false;
                    nextGetURL = null;
                    otherItemPosition = -1;
                    if (model.getStatus().equals("ok")) {
                        if (model.getAndroidVersion() != null && !model.getAndroidVersion().equals("3.1")) {
                            homeActivity.checkVersion();
                            return;
                        }

                        if ((model.getData() != null) && (model.getData().getResults() != null)
                                && (model.getData().getResults().size() > 0)) {
                            showRecyclerView();
                            propertList = new ArrayList<>();
                            propertList.addAll(model.getData().getResults());
                            // The first page never has a divider, so the adapter's divider
                            // position is reset to -1.
                            otherItemPosition = -1;
                            if (propertyAdapter != null) {
                                propertyAdapter.setOtherResultPosition(otherItemPosition);

                            }
                            // propertList holds a copy of these rows, so positions match the
                            // adapter because no divider is inserted on this path.
                            setAdapter(model.getData().getResults());
                            if (model.getData() != null && model.getData().getUnreadCount() != null) {
                                homeActivity.updateNotificationCount(model.getData().getUnreadCount());
                                PreferenceManager.getInstance(getContext()).saveUserNotificationCount(model.getData().getUnreadCount());
                            }
                            if (model.getData().getNext() != null) {
                                propertyAdapter.addFooter();
                                nextGetURL = model.getData().getNext();
                            } else {
                                isLastPage = true;
                                nextGetURL = null;
                            }
                            showAlsoFountTextView(model.getData().isAlsoFound());
                        }
                    } else {
                        homeActivity.showErrorAlert(model.getMessage());
                    }
                    pulltoRefresh.setRefreshing(false);
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    hideProgressDialog();
                    isLoading = false;
                    pulltoRefresh.setRefreshing(false);
                    homeActivity.showErrorAlert(message);
                }
            });
        } else {
            pulltoRefresh.setRefreshing(false);
            homeActivity.showToast(getResources().getString(R.string.network_not_available), true);
        }
    }

    /**
     * Appends the page at nextGetURL. The footer is removed first so new rows follow the last
     * property, and it is added back only when another next link arrives. Offline or failed calls
     * just reset isLoading, so a later scroll can try again.
     */
    private void getPropertyListForSecond() {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            Call<PropertyListResponseModel> call = RetrofitManager.getInstance(getContext()).getSearchResultsForNextPages(nextGetURL);
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    PropertyListResponseModel model = (PropertyListResponseModel) response;
                    isLoading = false;
                    propertyAdapter.removeFooter();
                    nextGetURL = null;
                    if (model.getStatus().equals("ok")) {

                        if ((model.getData() != null) && (model.getData().getResults() != null)
                                && (model.getData().getResults().size() > 0)) {
                            // Both the backing list and the adapter grow by the same rows, divider
                            // included, so that positions still line up for onItemClick.
                            int start = propertList.size();
                            propertList.addAll(model.getData().getResults());
                            // The divider kept from an earlier page goes in once propertList grows
                            // past its position.
                            if (otherItemPosition != -1 && otherItemPosition < propertList.size()) {
                                propertList.add(otherItemPosition, new Property());
                                propertyAdapter.setOtherResultPosition(otherItemPosition);
                                otherItemPosition = -1;
                            }
                            propertyAdapter.addAll(new ArrayList<>(propertList.subList(start, propertList.size())));
                            if (model.getData() != null && model.getData().getUnreadCount() != null) {
                                homeActivity.updateNotificationCount(model.getData().getUnreadCount());
                                PreferenceManager.getInstance(getContext()).saveUserNotificationCount(model.getData().getUnreadCount());
                            }
                            if (model.getData().getNext() != null) {
                                propertyAdapter.addFooter();
                                nextGetURL = model.getData().getNext();
                            } else {
                                isLastPage = true;
                                nextGetURL = null;
                            }
                        }
                    }
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    isLoading = false;
                }
            });
        } else {
            isLoading = false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to HomeActivity, so any other activity host throws ClassCastException
        // here.
        if (context instanceof Activity) {
            homeActivity = (HomeActivity) context;
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses a showing progress dialog before the view is torn down, so it is not left on
        // screen attached to a destroyed view.
        hideProgressDialog();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        homeActivity.updateTitle(homeActivity.getResources().getString(R.string.upcoming_auctions));
        homeActivity.showToolbarWhite();
        homeActivity.hideToolbarRed();
        if (isSearched) {
            homeActivity.showBackToResult();
        } else {
            homeActivity.hideBackToResult();
        }
        homeActivity.unlockNavigationDrawer();
        homeActivity.unlockWhiteNavigationDrawer();
        // Refreshes once after returning from bidding, streaming or the detail screen, or after
        // the application object flagged that the app went to the background, clearing the flag it
        // used.
        if (previousActivityisBiddingScreen) {
            previousActivityisBiddingScreen = false;
            refreshList();
        } else if (((MyApplicaion) getActivity().getApplication()).appWasBackgrounded){
            ((MyApplicaion) getActivity().getApplication()).appWasBackgrounded = false;
            refreshList();
        }
    }

    private void navigateToDetailScreen(int propertyId) {
        homeActivity.showFragment(PropertyDetailsFragment.newInstance(propertyId, 0),
                PropertyDetailsFragment.FRAGMENT_NAME, homeActivity.getBackStackListener());
        // Clears the activity's deep-link flag so the detail redirect does not repeat.
        homeActivity.setPropertyDetail(false);
    }

    /**
     * Debounced by lastClickTime. A row with listing type "property", or with no listing type,
     * goes to property handling unless it sits at otherItemPosition; any other listing type is
     * handled as an advertisement, with its position kept in adPosition.
     */
    @Override
    public void onItemClick(int position, View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (propertList.get(position).getListingType()!=null) {
            if (propertList.get(position).getListingType().equalsIgnoreCase("property")) {
                if (otherItemPosition != position) {
                    navigationForPropertyClick(position, view);
                }
            } else {
                adPosition = position;
                navigationForAdvertisementClick(propertList.get(position).getHasPopup(), propertList.get(position).getId(), propertList.get(position).getClickUrl());

            }
        }else
            if (otherItemPosition != position)
                navigationForPropertyClick(position, view);

    }

    /**
     * hasPopup is a Boolean unboxed in the test, so a null value throws. With a popup the user
     * details are fetched before the contact form opens; without one a non-empty click URL opens
     * in a browser.
     */
    private void navigationForAdvertisementClick(Boolean hasPopup, Integer id, String clickUrl) {
        adIdValue = id;
        if (hasPopup) {
            bannerAdclickUrl = clickUrl;
            getUserDetailsForAdPopup();
        } else if ((clickUrl!=null) && !clickUrl.equals("")) {
            navigateToBrowser(clickUrl);
        }
    }

    /**
     * Fetches the user's saved details for the ad form and opens the form only on an "ok" status;
     * failures show an alert, and offline nothing happens.
     */
    private void getUserDetailsForAdPopup() {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            final ProgressDialog progressDialog = new ProgressDialog(homeActivity);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            Call<GetUserDetailsAdsResponse> call = RetrofitManager.getInstance(homeActivity).getUserDetailsForBannerAd(adIdValue);
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {

                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    GetUserDetailsAdsResponse getUserDetailsAdsResponse = (GetUserDetailsAdsResponse) response;
                    if (getUserDetailsAdsResponse.getStatus().equalsIgnoreCase("ok")) {
                        openUserDetailsPopupForAd(getUserDetailsAdsResponse.getData());
                    }
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    homeActivity.showErrorAlert(message);
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            });
        }

    }

    /**
     * Asks one specific browser package to view the URL first; if that package is not installed, a
     * plain ACTION_VIEW intent lets the system pick a handler.
     */
    public void navigateToBrowser(String url) {
        try {
            Intent intent = new Intent();
            intent.setPackage("com.android.chrome");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Builds the advertisement contact form: the ad's wording and logo, prefilled user details,
     * live clearing of errors, validation on submit, and a country-code menu on the prefix field.
     */
    private void openUserDetailsPopupForAd(UserDetailsAdsResponseData userDetails) {
        AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity);
        builder.setCancelable(false);
        View view1 = homeActivity.getLayoutInflater().inflate(R.layout.alert_user_details_banner_ad, null);
        builder.setView(view1);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, view1);

        TextInputEditText edtPrefix = view1.findViewById(R.id.edt_number_prefix);
        TextView txtClose = view1.findViewById(R.id.txt_close);
        Button btnSubmit = view1.findViewById(R.id.btn_submit);
        LinearLayout rlvErrorLayer = view1.findViewById(R.id.rlv_error_layer);

        final TextInputLayout firstNameLayout = view1.findViewById(R.id.user_first_name_layout);
        final TextInputLayout eMailAddressLayout = view1.findViewById(R.id.user_email_layout);

        TextInputEditText edtFirstName = view1.findViewById(R.id.edt_user_first_name);
        TextInputEditText edtEMailAddress = view1.findViewById(R.id.edt_user_email);
        TextInputEditText edtContactNumber = view1.findViewById(R.id.edt_contact_number);
        TextView tvErrorContactNumber = (TextView) view1.findViewById(R.id.error_contact_number);
        TextView tvRequestContact = (TextView) view1.findViewById(R.id.tv_request_contact);
        TextView tvRequestContactDescription = (TextView) view1.findViewById(R.id.request_contact_description);
        final ImageView imgAdLogo = (ImageView) view1.findViewById(R.id.img_ad_logo);
        final RelativeLayout rlAdLogo = (RelativeLayout) view1.findViewById(R.id.rl_ad_logo);

        final AlertDialog alertDialog = builder.create();
        // A transparent window background lets the layout's own background shape show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // On tablets the dialog gets a fixed 450 dp width with wrap-content height; the attributes
        // are set after show so the window already exists.
        if (getResources().getBoolean(R.bool.isTab)) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(alertDialog.getWindow().getAttributes());
            lp.width = AppUtilities.convertDpToPixel(450);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            alertDialog.show();
            Window window = alertDialog.getWindow();
            window.setAttributes(lp);

        }
        tvRequestContact.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        // Reads the tapped ad's popup wording by adPosition. A white spinner is centred over the
        // logo until Glide reports the image ready; on failure the spinner stays. Caching is
        // switched off, so the logo is fetched every time.
        if (propertList != null) {
            if (adPosition!=-1) {
                tvRequestContact.setText(propertList.get(adPosition).getPopupWording().getTitle());
                tvRequestContactDescription.setText(propertList.get(adPosition).getPopupWording().getDescription());
                int size = AppUtilities.dpToPixels(20);
                RelativeLayout rl =(RelativeLayout) imgAdLogo.getParent();
                final ProgressBar pd = new ProgressBar(homeActivity, null, android.R.attr.progressBarStyle);
                pd.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
                pd.setLayoutParams(lp);

                lp = (RelativeLayout.LayoutParams) pd.getLayoutParams();
                // -1 equals RelativeLayout.TRUE, which turns on the centre-in-parent rule.
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                pd.setLayoutParams(lp);

                rl.addView(pd);
                if (propertList.get(adPosition).getAdLogoUrl() != null) {
                    rlAdLogo.setVisibility(View.VISIBLE);
                    String adLogo = propertList.get(adPosition).getAdLogoUrl();
                    Glide.with(homeActivity).load(adLogo).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            pd.setVisibility(View.GONE);
                            rlAdLogo.setBackgroundResource(0);
                            return false;
                        }
                    }).into(imgAdLogo);
                }
            }
        }
        // An email already on file is shown read-only; with no stored country code the prefix
        // defaults to "+61".
        if (userDetails != null) {
            edtFirstName.setText(userDetails.getFullName());
            edtContactNumber.setText(userDetails.getPhoneNumber());
            if (userDetails.getEmail() != null && !userDetails.getEmail().equals("")) {
                edtEMailAddress.setText(userDetails.getEmail());
                edtEMailAddress.setEnabled(false);
            } else {
                edtEMailAddress.setEnabled(true);
            }
            if (userDetails.getCountryCode() != null && !userDetails.getCountryCode().equals("")) {
                edtPrefix.setText(userDetails.getCountryCode());
            } else {
                edtPrefix.setText("+61");
            }
        }


        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                AppUtilities.hideKeyboard(homeActivity);
                alertDialog.dismiss();
            }
        });

        disableErrorForEditText(edtFirstName, firstNameLayout);
        final LinearLayout rlvErrorF = rlvErrorLayer;
        edtContactNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                rlvErrorF.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edtEMailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                eMailAddressLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Strips every space from the email as it is typed; setText calls this watcher
                // again, but the second pass finds no change and stops.
                String val = editable.toString().replaceAll(" ", "");
                if (!editable.toString().equals(val)) {
                    edtEMailAddress.setText(val);
                    edtEMailAddress.setSelection(val.length());
                }
            }
        });


        // Checks every field, not stopping at the first failure, so all errors show at once: an
        // empty field gets "Required field", and a non-empty one is checked with the AppUtilities
        // validators. Valid input is sent with the ad id, and the dialog closes without waiting
        // for the response.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean isValid = true;
                AppUtilities.hideKeyboard(homeActivity);
                if (edtFirstName.getText().toString().trim().length() > 0) {
                    if (AppUtilities.isValidName(edtFirstName.getText().toString())) {
                        firstNameLayout.setErrorEnabled(false);
                    } else {
                        firstNameLayout.setErrorEnabled(true);
                        firstNameLayout.setError(getResources().getString(R.string.please_enter_valid_first_name));
                        isValid = false;
                    }
                } else {
                    firstNameLayout.setErrorEnabled(true);
                    firstNameLayout.setError("Required field");
                    isValid = false;
                }
                if (edtEMailAddress.getText().toString().trim().length() > 0) {
                    if (AppUtilities.isValidEmail(edtEMailAddress.getText().toString())) {
                        eMailAddressLayout.setErrorEnabled(false);
                    } else {
                        eMailAddressLayout.setErrorEnabled(true);
                        eMailAddressLayout.setError(getResources().getString(R.string.please_enter_valid_email));
                        isValid = false;
                    }
                } else {
                    eMailAddressLayout.setErrorEnabled(true);
                    eMailAddressLayout.setError("Required field");
                    isValid = false;
                }
                if (edtContactNumber.getText().toString().trim().length() > 0) {
                    if (!AppUtilities.isValidPhone(edtContactNumber.getText().toString())) {
                        rlvErrorF.setVisibility(View.VISIBLE);
                        tvErrorContactNumber.setText(getResources().getString(R.string.please_enter_valid_phone));
                        isValid = false;
                    } else {
                        rlvErrorF.setVisibility(View.GONE);
                    }
                } else {
                    rlvErrorF.setVisibility(View.VISIBLE);
                    tvErrorContactNumber.setText("Required field");
                    isValid = false;
                }

                if (isValid) {
                    UserDetailsAdsResponseData userDetailsAdsResponse = new UserDetailsAdsResponseData();
                    userDetailsAdsResponse.setFullName(edtFirstName.getText().toString());
                    userDetailsAdsResponse.setEmail(edtEMailAddress.getText().toString());
                    userDetailsAdsResponse.setCountryCode(edtPrefix.getText().toString());
                    userDetailsAdsResponse.setPhoneNumber(edtContactNumber.getText().toString());
                    userDetailsAdsResponse.setAdId(adIdValue);

                    submitUserDetailsApi(userDetailsAdsResponse);

                    alertDialog.dismiss();
                }



            }
        });

        edtEMailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                eMailAddressLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String val = editable.toString().replaceAll(" ", "");
                if (!editable.toString().equals(val)) {
                    edtEMailAddress.setText(val);
                    edtEMailAddress.setSelection(val.length());
                }
            }
        });

        // Returning true consumes every touch, so the prefix field never takes focus or opens the
        // keyboard. On release the keyboard is hidden and the country menu is posted 100 ms later,
        // anchored to the field.
        edtPrefix.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AppUtilities.hideKeyboard(homeActivity);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PopupMenu popup = new PopupMenu(homeActivity, edtPrefix);
                            MenuInflater inflater = popup.getMenuInflater();
                            inflater.inflate(R.menu.country_code_menu, popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // The country code is the text between the parentheses of the title
                                    String countryCodeTitle = item.getTitle().toString();
                                    edtPrefix.setText(countryCodeTitle.substring(countryCodeTitle.indexOf("(") + 1, countryCodeTitle.indexOf(")")));
                                    return true;
                                }
                            });
                            popup.show();
                        }
                    }, 100);
                }
                return true;
            }
        });
    }

    /**
     * Clears the layout's error as soon as the user edits the field, so an error stays only until
     * the next keystroke.
     */
    private void disableErrorForEditText(final TextInputEditText editText, final TextInputLayout editTextLayout) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                editTextLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Posts the ad contact details. On "ok" it shows the ad's success wording when the row has
     * one, otherwise a generic "Request submitted"; other statuses and failures show an error
     * alert.
     */
    private void submitUserDetailsApi(UserDetailsAdsResponseData userDetails) {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            final ProgressDialog progressDialog = new ProgressDialog(homeActivity);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            Call<BaseResponseModel> call = RetrofitManager.getInstance(homeActivity).submitUserDetailsForBannerAd(userDetails);
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    if (response.getStatus().equalsIgnoreCase("ok")) {
                        if (adPosition!=-1 && propertList.get(adPosition).getSuccessWording()!=null)
                            showMessage(propertList.get(adPosition).getSuccessWording().getDescription(), propertList.get(adPosition).getSuccessWording().getTitle());
                        else
                            showMessage("", "Request submitted");
                    } else {
                        homeActivity.showErrorAlert(response.getMessage());
                    }
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    homeActivity.showErrorAlert(message);
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                }
            });
        }

    }

    /**
     * Shows a confirmation with the given title and message; OK closes it and opens
     * bannerAdclickUrl when one was set by the ad click.
     */
    private void showMessage(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity);
        builder.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.alert_ad_details_submitted, null);
        builder.setView(view);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, view);
        Button okBtn = view.findViewById(R.id.btn_ok);
        TextView txtMessage = view.findViewById(R.id.txt_message);
        TextView txtTitle = view.findViewById(R.id.txt_title);
        txtTitle.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        // Tablets get a fixed 400 dp width, while phones wrap the content.
        if (getResources().getBoolean(R.bool.isTab)) {
            lp.width = AppUtilities.convertDpToPixel(400);
        } else {
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setAttributes(lp);

        txtTitle.setText(title);
        txtMessage.setText(message);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                alertDialog.dismiss();
                if ((bannerAdclickUrl!=null) && !bannerAdclickUrl.equals("")) {
                    navigateToBrowser(bannerAdclickUrl);
                }
            }
        });
    }

    /**
     * While the suggestion list is visible, a tap only closes it. Otherwise the tapped view's id
     * decides the action: register to bid, view the auction, bid now, or any other part of the row
     * opening the detail screen.
     */
    private void navigationForPropertyClick(int position, View view) {
        AppUtilities.hideKeyboard(homeActivity);
        if (listViewSearch.getVisibility() != View.VISIBLE) {
            if (view.getId() == R.id.txt_register_to_bid) {
                // Inside the registration window a logged-in user, meaning a non-empty token, gets
                // one of three outcomes in order: blocked bidders see an alert; approved but not
                // pre-authorized, or already registered, users see the status popup; everyone else
                // goes through the registration status check. Logged-out users get the bidder
                // login popup.
                if (homeActivity.checkTimeForRegistration(propertList.get(position))) {
                    if (!PreferenceManager.getInstance(homeActivity).getToken().equals("")) {

                        if (propertList.get(position).isBlocked()) {
                            homeActivity.showErrorAlert(homeActivity.getResources().getString(R.string.bidder_blocked_message));
                        } else if ((propertList.get(position).isApproved() && !propertList.get(position).isPreAuthorized())
                                || propertList.get(position).isRegistered()) {
                            int id = propertList.get(position).getAuction().getId();
                            homeActivity.showPreAuthorizationNotCompletePopup(
                                    homeActivity.getString(R.string.check_status_message), id);
                        } else {
                            homeActivity.checkBidderRegistrationStatus(propertList.get(position), false);
                        }
                    } else {
                        homeActivity.showBidderRegLoginPopup(propertList.get(position));
                    }
                } else {
                    TextView txt = (TextView) view;

                    // Outside the window an alert explains the closure, unless the button already
                    // reads "registrations closed"; its OK reloads the list.
                    if (!txt.getText().toString().toLowerCase().contains("registrations closed")) {
                        homeActivity.showErrorAlertWithOkListener("Sorry, cannot register within 1 hour of the auction start time",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        refreshList();
                                    }
                                }, "Registration closed");
                    }
                }
            } else if (view.getId() == R.id.rlv_view_auction) {
                // Logged-in users have the auction status checked before streaming starts. Status
                // 2 shows the server message, status 1 shows a cancellation notice, and both
                // reload the list on OK; any other status opens streaming and marks the list for a
                // refresh on return.
                if (!PreferenceManager.getInstance(homeActivity).getToken().equals("")) {
                    if (AppUtilities.isNetworkAvailable(homeActivity)) {
                        final ProgressDialog progressDialog = new ProgressDialog(homeActivity);
                        progressDialog.setMessage(getResources().getString(R.string.please_wait));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        Call<AuctionStatusResponseModel> call = RetrofitManager.getInstance(getContext()).getAuctionStatus(propertList.get(position).getId());
                        call.enqueue(new RetrofitCallback() {
                            @Override
                            public void onSuccessResponse(Call call, BaseResponseModel response) {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();

                                AuctionStatusResponseModel model = (AuctionStatusResponseModel) response;
                                if (model.getStatus().equalsIgnoreCase("ok")) {
                                    if (model.getData().getStatus() == 2) {
                                        homeActivity.showErrorAlertWithOkListener(model.getMessage(), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                               refreshList();
                                            }
                                        });
                                    }else if (model.getData().getStatus() == 1){
                                        homeActivity.showErrorAlertWithOkListener("Auction has been cancelled", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                refreshList();
                                            }
                                        });
                                    }else {
                                        homeActivity.navigateToStreamingActivity(propertList.get(position));
                                        previousActivityisBiddingScreen = true;
                                    }
                                } else {
                                    homeActivity.showErrorAlertWithOkListener(model.getMessage(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            refreshList();
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onFailureResponse(Call call, String message) {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                homeActivity.showErrorAlert(message);

                            }
                        });
                    } else {
                        homeActivity.showErrorAlert(getString(R.string.network_not_available));
                    }
                } else {
                    // Logged-out users get the login popup flagged for viewing the auction,
                    // carrying the property id.
                    showLoginpopup(true, propertList.get(position).getId());
                }

            } else if (view.getId() == R.id.btn_bid_now) {
                if (!PreferenceManager.getInstance(homeActivity).getToken().equals("")) {
                    homeActivity.navigateToStreamingActivity(propertList.get(position));
                    previousActivityisBiddingScreen = true;
                } else {
                    showLoginpopup(false, propertList.get(position).getId());
                }
            } else {
                AppUtilities.hideKeyboard(homeActivity);
                navigateToDetailScreen(propertList.get(position).getId());
                // Setting the flag makes onResume reload the list when the detail screen closes.
                previousActivityisBiddingScreen = true;
            }
        } else {
            listViewSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Offers sign-in, sign-up or close, each debounced. Sign-in passes the redirection flag, the
     * property id, and the view-auction flag only when requested. Both screens start with
     * startActivity, so the REQUEST_LOGIN result path is not reached from here.
     */
    private void showLoginpopup(final boolean isViewAuction, final int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity);
        builder.setCancelable(false);
        View view1 = homeActivity.getLayoutInflater().inflate(R.layout.alert_login, null);
        builder.setView(view1);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, view1);
        Button signInBtn = view1.findViewById(R.id.btn_signin);
        Button createBtn = view1.findViewById(R.id.btn_create);
        TextView txtClose = view1.findViewById(R.id.txt_close);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Intent signInIntent = new Intent(homeActivity, LoginActivity.class);
                signInIntent.putExtra(KEY_REDIRECTION, true);
                if (isViewAuction) {
                    signInIntent.putExtra(KEY_VIEW_AUCTION, true);
                }
                signInIntent.putExtra(KEY_FAVOURITE_ID, id);
                startActivity(signInIntent);
                alertDialog.dismiss();
            }
        });

        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Intent createIntent = new Intent(homeActivity, SignupActivity.class);
                startActivity(createIntent);
                alertDialog.dismiss();
            }
        });

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                alertDialog.dismiss();
            }
        });
    }

    private void loadMoreItems() {
        // isLoading is set before the request, so the scroll listener cannot start another request
        // for the same page.
        isLoading = true;
        currentPage += 1;
        getPropertyListForSecond();
    }

    /**
     * Fetches suburbs and property types once; they are saved only when the suburb list is
     * non-empty. If this fails, isReaddata stays false, so suggestions and the type popup stay off
     * until data is loaded.
     */
    private void getPropertySearchData() {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            final ProgressDialog progressDialog = new ProgressDialog(homeActivity);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            Call<PropertySearchResponseModel> call = RetrofitManager.getInstance(getContext()).propertSearch();
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    PropertySearchResponseModel propertySearch = (PropertySearchResponseModel) response;
                    if (propertySearch.getStatus().equalsIgnoreCase("ok")) {
                        if (propertySearch.getData().getSuberbs() != null && propertySearch.getData().getSuberbs().size() > 0) {
                            saveDataAsyncTask(propertySearch);
                        }
                    }
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Sorts, caches and publishes the fetched search data on a worker thread while a blocking
     * dialog shows, then marks the data ready and runs any pending preference search on the UI
     * thread.
     */
    private void saveDataAsyncTask(final PropertySearchResponseModel propertySearch) {

        ExecutorService excecutor = Executors.newSingleThreadExecutor();
        excecutor.execute(new Runnable() {
            @Override
            public void run() {
                homeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialogForBackgroundTask = new ProgressDialog(getContext());
                        progressDialogForBackgroundTask.setMessage(getString(R.string.please_wait));
                        progressDialogForBackgroundTask.setCancelable(false);
                        progressDialogForBackgroundTask.show();
                    }
                });

                ArrayList<Suberb> suberbs = propertySearch.getData().getSuberbs();
                // Collections.sort is stable, so three passes by postcode, then state, then name
                // leave the list ordered by name, with ties ordered by state and then by postcode;
                // two suburbs named "A" in states "x" and "w" end as "A, w" before "A, x".
                Collections.sort(suberbs, new Comparator<Suberb>() {
                    @Override
                    public int compare(Suberb lhs, Suberb rhs) {
                        return lhs.getPostalCode().compareTo(rhs.getPostalCode());
                    }
                });
                Collections.sort(suberbs, new Comparator<Suberb>() {
                    @Override
                    public int compare(Suberb lhs, Suberb rhs) {
                        return lhs.getState().toLowerCase().compareTo(rhs.getState().toLowerCase());
                    }
                });
                Collections.sort(suberbs, new Comparator<Suberb>() {
                    @Override
                    public int compare(Suberb lhs, Suberb rhs) {
                        return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                    }
                });

                PreferenceManager.getInstance(homeActivity).savePropertySearchQuery(propertySearch.getData().getSuberbs());
                PreferenceManager.getInstance(homeActivity).savePropertyTypes(propertySearch.getData().getPropertyTypes());
                // Saving this flag makes later onCreateView calls read the cache instead of
                // fetching again.
                PreferenceManager.getInstance(homeActivity).saveIfPropertySearchListFetched("true");

                // The fields are set on the worker thread before the UI callback sets isReaddata,
                // so code gated on that flag sees the full lists.
                suberbList = suberbs;
                propertyTypeList = propertySearch.getData().getPropertyTypes();
                homeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialogForBackgroundTask.dismiss();
                        isReaddata = true;
                        if (homeActivity.isSearchWithPreference()) {
                            handlePreferenceSearch();
                        }
                    }
                });

            }
        });
        excecutor.shutdown();

    }

    private void showRecyclerView() {
        recyclerViewPropertyList.setVisibility(View.VISIBLE);
    }

    private void showAlsoFountTextView(boolean flag) {
        llOtherResult.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Any scroll state change hides the keyboard and the suggestion list. A new page loads when
     * the last row is in view, at least six rows exist, and no load is running or finished; with 4
     * visible rows starting at position 3 of 7, 3 + 4 >= 7, so loading starts.
     */
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            AppUtilities.hideKeyboard(homeActivity);
            listViewSearch.setVisibility(View.GONE);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            if ((!isLoading) && (!isLastPage)) {
                if (((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) && (firstVisibleItemPosition >= 0)
                        && (totalItemCount >= 6)) {
                    loadMoreItems();
                }
            }
        }
    };

    /**
     * Uses the fragment's shared dialog, so only one list or search request shows progress at a
     * time.
     */
    private void showProgressDialog(String message) {
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onReloadClick() {
    }

    // <editor-fold defaultstate="collapsed" desc="Refine popup">

    private void setPropertyTypesText(TextView txtType, List<PropertyTypes> list) {
        if (list != null && list.size() == 1) {
            for (PropertyTypes data : list) {
                if (data.isChecked()) {
                    txtType.setText(data.getPropertyType());
                    break;
                }
            }
        } else if (list.size() > 1) {
            if (list.size() == (propertyTypeList.size() - 1))
                txtType.setText("All property types");
            else
                txtType.setText(list.size() + " items selected");
        } else {
            txtType.setText("All property types");
        }
    }

    /**
     * Opens the refine dialog showing the committed filters, lets each popup record a pending
     * choice, and on Apply commits the choices and searches. A new dialog, type adapter and
     * applyFilterListener are made on each opening, replacing the previous ones.
     */
    private void showRefinePopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity);
        builder.setCancelable(false);
        refineRootView = homeActivity.getLayoutInflater().inflate(R.layout.alert_refine, null);
        builder.setView(refineRootView);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, refineRootView);
        isRefineCleared = false;
        Button btnApply = refineRootView.findViewById(R.id.btn_apply_filter);
        Button btnCancel = refineRootView.findViewById(R.id.btn_cancel);
        final AutoCompleteTextView txtAllProperties = refineRootView.findViewById(R.id.txt_all_properties);
        TextView txtTitle = refineRootView.findViewById(R.id.txt_title);
        TextView txtClear = refineRootView.findViewById(R.id.txt_clear);
        final TextView txtMinPrice = refineRootView.findViewById(R.id.txt_min_price);
        final TextView txtAllPropertys = refineRootView.findViewById(R.id.tv_all_properties);
        final TextView txtMaxPrice = refineRootView.findViewById(R.id.txt_max_price);
        final TextView txtBeds = refineRootView.findViewById(R.id.txt_beds);
        final TextView txtBathrooms = refineRootView.findViewById(R.id.txt_bathrooms);
        final TextView txtParking = refineRootView.findViewById(R.id.txt_parking);
        final EditText edtlandSize = refineRootView.findViewById(R.id.txt_land_size);
        final CheckBox chkSurroundingSuburb = refineRootView.findViewById(R.id.chk_including_surround_suburbs);
        LinearLayout llymainView = refineRootView.findViewById(R.id.view_holder);
        LinearLayout minMaxHolder = refineRootView.findViewById(R.id.min_max_holder);

        // Consuming touches on the background hides the keyboard when the user taps outside a
        // field.
        llymainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    homeActivity.hideKeyBoardForced(v);
                }
                return true;
            }
        });

        minMaxHolder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    homeActivity.hideKeyBoardForced(v);
                }
                return true;
            }
        });

        // TYPE_NULL keeps the keyboard from opening on the property-type field, which only opens a
        // list popup.
        txtAllProperties.setInputType(InputType.TYPE_NULL);
        String[] minPriceArray = homeActivity.getResources().getStringArray(R.array.min_price_array);
        ArrayList<String> minPriceList = new ArrayList<>(Arrays.asList(minPriceArray));
        // The max-price list is built from the same string array as the min list, so positions and
        // labels line up between the two.
        String[] maxPriceArray = homeActivity.getResources().getStringArray(R.array.min_price_array);
        ArrayList<String> maxPriceList = new ArrayList<>(Arrays.asList(maxPriceArray));

        txtTitle.setTypeface(AppUtilities.getMuseoSans700(homeActivity));

        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();
        AppUtilities.setMaxWidthForAlertDialog(alertDialog);
        // After a preference search the label comes from the checked flags set by
        // checkAllPropertyTypes; an existing adapter's selection then takes over.
        if(homeActivity.isSearchWithPreference()){
            setPropertyTypesText(txtAllPropertys, getSelectedPropertyTypesFromList(propertyTypeList));
        }
        if (propertyTypeArrayAdapterAdapter != null) {
            setPropertyTypesText(txtAllPropertys, propertyTypeArrayAdapterAdapter.getSelectedPropertyTypes());
        }

        // Only positions above 0 are restored, because choosing entry 0 in a price popup stores
        // -1.
        if (minPricePosition > 0)
            setPrice(txtMinPrice, minPriceList.get(minPricePosition), true);
        if (maxPricePosition > 0)
            setPrice(txtMaxPrice, maxPriceList.get(maxPricePosition), false);
        // The bed, bathroom and parking values are popup indexes, so "0" shows the placeholder and
        // 3 shows "3+ Beds".
        if (beds != null && beds.length() > 0) {
            if (beds.equalsIgnoreCase("0"))
                txtBeds.setText("Min Beds");
            else
                txtBeds.setText(beds + "+ Beds");
        }
        if (bathrooms != null && !bathrooms.isEmpty()) {
            if (bathrooms.equals("0"))
                txtBathrooms.setText("Min Bathrooms");
            else
                txtBathrooms.setText(bathrooms + "+ Bathrooms");
        }
        if (parkings != null && parkings.length() > 0) {
            if (parkings.equals("0"))
                txtParking.setText("Min Parking");
            else
                txtParking.setText(parkings + "+ Parking");
        }
        if (landSize != null && landSize.length() > 0) {
            edtlandSize.setText(landSize);
        }
        // The committed surrounding flag is shown only after a search has run; before that the box
        // starts checked.
        if (isSearched) {
            if (isSurroundingSearch) {
                chkSurroundingSuburb.setChecked(true);
            } else {
                chkSurroundingSuburb.setChecked(false);
            }
        } else {
            chkSurroundingSuburb.setChecked(true);
        }

        // Getting the selected types from this new adapter is how Apply, the close button and the
        // next opening learn which types were chosen.
        propertyTypeArrayAdapterAdapter = new PropertyTypeArrayAdapter(homeActivity, R.layout.item_drop_down_with_checkbox, propertyTypeList, txtAllPropertys);
        txtAllPropertys.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                homeActivity.hideKeyBoardForced(view);
                // The type list opens only after the data is loaded; it is 150 dp wide, with a 250
                // dp height on phones and the popup's own height on tablets.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && isReaddata) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                        return true;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    ListPopupWindow lPopup = new ListPopupWindow(getContext());
                    lPopup.setAdapter(propertyTypeArrayAdapterAdapter);
                    lPopup.setWidth(AppUtilities.dpToPixels(150));
                    if (!AppUtilities.isTabScreen(getContext()))
                        lPopup.setHeight(AppUtilities.dpToPixels(250));
                    lPopup.setModal(true);
                    lPopup.setAnchorView(txtAllPropertys);
                    lPopup.show();
                }
                return true;
            }
        });

        txtMinPrice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                homeActivity.hideKeyBoardForced(view);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                        return true;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    ListPopupWindow popup = customPopupWindow(minPriceList, txtMinPrice, "minPrice");
                    popup.setAnchorView(txtMinPrice);
                    popup.show();
                }
                return true;
            }
        });

        txtMaxPrice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                homeActivity.hideKeyBoardForced(view);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                        return true;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    ListPopupWindow popup = customPopupWindow(maxPriceList, txtMaxPrice, "maxPrice");
                    popup.setAnchorView(txtMaxPrice);
                    popup.show();
                }
                return true;
            }
        });

        txtBeds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeActivity.hideKeyBoardForced(view);
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                String[] bedsArray = homeActivity.getResources().getStringArray(R.array.beds);
                ArrayList<String> bedsList = new ArrayList<>(Arrays.asList(bedsArray));
                ListPopupWindow popup = customPopupWindow(bedsList, txtBeds, BEDS);
                popup.setAnchorView(txtBeds);
                popup.show();
            }
        });

        txtBathrooms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeActivity.hideKeyBoardForced(v);
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                String[] bathroomArray = homeActivity.getResources().getStringArray(R.array.bathrooms);
                ArrayList<String> bedroomList = new ArrayList<>(Arrays.asList(bathroomArray));
                ListPopupWindow popup = customPopupWindow(bedroomList, txtBathrooms, BATHROOMS);
                popup.setAnchorView(txtBathrooms);
                popup.setWidth(AppUtilities.dpToPixels(150));
                popup.show();
            }
        });

        txtParking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeActivity.hideKeyBoardForced(v);
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                String[] parkingArray = homeActivity.getResources().getStringArray(R.array.parking);
                ArrayList<String> parkingList = new ArrayList<>(Arrays.asList(parkingArray));
                ListPopupWindow popup = customPopupWindow(parkingList, txtParking, PARKINGS);
                popup.setAnchorView(txtParking);
                popup.setWidth(AppUtilities.dpToPixels(150));
                popup.setHeight(AppUtilities.dpToPixels(150));
                popup.show();
            }
        });

        // The checkbox changes only the pending flag; Apply copies it into isSurroundingSearch.
        chkSurroundingSuburb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isTempSurroundingSearch = b;
            }
        });

        // Cancel drops the pending popup choices; the type selection is also cleared unless
        // refineActivated is set.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeActivity.hideKeyBoardForced(v);
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                clearTempVariables();
                alertDialog.dismiss();
            }
        });

        // Kept in a field so refreshList and the keyboard search can replay it with a null view;
        // it then reads this dialog's views even after the dialog is dismissed.
        applyFilterListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v!=null)
                    homeActivity.hideKeyBoardForced(v);
                // Copies the pending choices into the committed fields, so a Clear before Apply
                // commits empty strings and -1 positions.
                beds = tempMinBeds;
                bathrooms = tempMinBathrooms;
                parkings = tempMinParking;
                maxPricePosition = tempMaxPricePosition;
                minPricePosition = tempMinPricePosition;
                isSurroundingSearch = isTempSurroundingSearch;
                if ((isRefineCleared) && (propertyTypeArrayAdapterAdapter != null)) {
                    propertyTypeArrayAdapterAdapter.clearSelectedPropertyTypes();
                }
                String types = "";
                if(propertyTypeArrayAdapterAdapter != null){
                    List<PropertyTypes> propertTypeList = propertyTypeArrayAdapterAdapter.getSelectedPropertyTypes();
                    for (PropertyTypes list : propertTypeList) {
                        types = types + list.getId() + ",";
                    }
                    if (types.length() > 1) {
                        types = types.substring(0, types.length() - 1);
                    }
                }


                // Positions above 0 are turned into numbers; for example "$500K" becomes "500000".
                String minPrice = null;
                if (minPricePosition > 0)
                    minPrice = getPrice(minPriceList.get(minPricePosition));
                String maxPrice = null;
                if (maxPricePosition > 0) {
                    // The last max entry is sent as its raw label, which the check below spots to
                    // pick the endpoint without a max price.
                    if (maxPricePosition != (maxPriceList.size() - 1))
                        maxPrice = getPrice(maxPriceList.get(maxPricePosition));
                    else
                        maxPrice = maxPriceList.get(maxPricePosition);
                }

                // A value is sent only when the label is not a placeholder, "any" or empty, so the
                // committed field alone does not decide it.
                String beds = null;
                if ((HomeFragment.this.beds != null) && !txtBeds.getText().toString().trim().equalsIgnoreCase(getString(R.string.min_beds))
                        && !txtBeds.getText().toString().trim().equalsIgnoreCase("any") && !txtBeds.getText().toString().trim().equalsIgnoreCase(""))
                    beds = HomeFragment.this.beds;
                String bathrooms = null;
                if ((HomeFragment.this.bathrooms != null) && !txtBathrooms.getText().toString().trim().equalsIgnoreCase(getString(R.string.min_bathrooms))
                        && !txtBathrooms.getText().toString().trim().equalsIgnoreCase("any")  && !txtBathrooms.getText().toString().trim().equalsIgnoreCase(""))
                    bathrooms = HomeFragment.this.bathrooms;
                String parking = null;
                if ((parkings != null) && !txtParking.getText().toString().trim().equalsIgnoreCase(getString(R.string.min_parking_spaces))
                        && !txtParking.getText().toString().trim().equalsIgnoreCase("any") && !txtParking.getText().toString().trim().equalsIgnoreCase(""))
                    parking = parkings;
                // Commits the land size, storing null when the field is empty.
                landSize = !edtlandSize.getText().toString().isEmpty() ? edtlandSize.getText().toString() : null;
                boolean surroundingSearch = isSurroundingSearch;
                String searchText = searchView.getText().toString().trim();
                // With no filter set and refineActivated off, a plain search runs. Otherwise
                // refineActivated flips and the search runs, through the endpoint without a max
                // price when the top max entry is chosen. With filters set, successive Applies
                // therefore alternate refineActivated between true and false.
                if (!refineActivated && checkForEmptyFields(types, minPrice, maxPrice, beds, bathrooms, parking, landSize)) {
                    if (isSearched) {
                        performSearch(searchText, types, minPrice, maxPrice, beds, bathrooms,
                                parking, landSize, surroundingSearch);
                        alertDialog.dismiss();
                    } else {
                        performSearch(searchText, types, minPrice, maxPrice, beds, bathrooms,
                                parking, landSize, surroundingSearch);
                        alertDialog.dismiss();
                    }
                } else {
                    refineActivated = !refineActivated;
                    if ((maxPrice != null) && (maxPrice.equals(maxPriceList.get(maxPriceList.size() - 1)))) {
                        performSearchWithoutMaxPrice(searchText, types, minPrice, beds,
                                bathrooms, parking, landSize, surroundingSearch);
                    } else {
                        performSearch(searchText, types, minPrice, maxPrice, beds, bathrooms,
                                parking, landSize, surroundingSearch);
                    }
                    alertDialog.dismiss();
                }
                changeFocusOfSearchView();
            }
        };

        btnApply.setOnClickListener(applyFilterListener);

        // Resets every pending value and label to its placeholder, and marks the types for
        // clearing on the next Apply; committed filters change only if Apply is then pressed.
        txtClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeActivity.hideKeyBoardForced(v);
                clearRefine();
                isRefineCleared = true;
                txtAllPropertys.setText(homeActivity.getResources().getString(R.string.all_property_type));
                txtMinPrice.setText(homeActivity.getResources().getString(R.string.min_price));
                txtMaxPrice.setText(homeActivity.getResources().getString(R.string.max_price));
                txtBeds.setText(R.string.min_beds);
                txtBathrooms.setText(R.string.min_bathrooms);
                edtlandSize.setText("");
                txtParking.setText(R.string.min_parking_spaces);
                chkSurroundingSuburb.setChecked(true);
                AppUtilities.hideKeyboard(homeActivity);
            }
        });
    }

    /**
     * Returns the checked types in list order; it reads the flags set on the shared PropertyTypes
     * objects.
     */
    private List<PropertyTypes> getSelectedPropertyTypesFromList(List<PropertyTypes> propertyTypeList) {
        List<PropertyTypes> list = new ArrayList<>();
        for (PropertyTypes data : propertyTypeList) {
            if (data.isChecked())
                list.add(data);
        }
        return list;
    }

    private View.OnClickListener applyFilterListener;

    /**
     * Drops the pending popup choices without touching the committed values or the
     * surrounding-suburb flag.
     */
    private void clearTempVariables() {
        tempMinBeds = "";
        tempMinBathrooms = "";
        tempMinParking = "";
        tempMinPricePosition = -1;
        tempMaxPricePosition = -1;
        if ((propertyTypeArrayAdapterAdapter != null) && !refineActivated) {
            propertyTypeArrayAdapterAdapter.clearSelectedPropertyTypes();
        }
    }

    /**
     * Returns true only when every filter is null or empty; the suburb text is not checked here.
     */
    private boolean checkForEmptyFields(String types, String minPrice, String maxPrice,
                                        String beds, String bathrooms, String parking, String landsize) {
        if ((types != null) && (!types.isEmpty())) {
            return false;
        } else if ((minPrice != null) && !minPrice.isEmpty()) {
            return false;
        } else if ((maxPrice != null) && !maxPrice.isEmpty()) {
            return false;
        } else if ((beds != null) && !beds.isEmpty()) {
            return false;
        } else if ((bathrooms != null) && !bathrooms.isEmpty()) {
            return false;
        } else if ((parking != null) && !parking.isEmpty()) {
            return false;
        } else if ((landsize != null) && !landsize.isEmpty()) {
            return false;
        } else
            return true;
    }

    @Override
    public void onPause() {
        // Closes the shared progress dialog and clears search focus whenever the fragment leaves
        // the foreground.
        hideProgressDialog();
        changeFocusOfSearchView();
        super.onPause();
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Custom Popup">
    private class PopupAdapter extends android.widget.BaseAdapter {
        private ArrayList<String> result;

        public PopupAdapter(ArrayList<String> result) {
            this.result = result;
        }

        @Override
        public int getCount() {
            return result.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            LayoutInflater inflater = (LayoutInflater) homeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView;
            rowView = inflater.inflate(R.layout.single_custom_popup_menu, null);
            holder.txtCurrencyName = rowView.findViewById(R.id.txt_item);
            holder.txtCurrencyName.setText(result.get(position));
            return rowView;
        }

        private class Holder {
            private TextView txtCurrencyName;
        }
    }

    /**
     * Builds a modal list popup whose click handler updates the pending field chosen by title and
     * the label view. Bed, bathroom and parking picks store the index as a string, and index 0
     * shows the placeholder; picking index 3 stores "3" and shows entry 3.
     */
    private ListPopupWindow customPopupWindow(final ArrayList<String> tempList, final TextView view, final String title) {

        final ListPopupWindow listPopup = new ListPopupWindow(getContext());
        listPopup.setAdapter(new PopupAdapter(tempList));
        listPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int i, long l) {

                switch (title) {
                    case BEDS:
                        tempMinBeds = Integer.toString(i);
                        if (i > 0) {
                            view.setText(tempList.get(i));
                        } else
                            view.setText(R.string.min_beds);
                        break;

                    case BATHROOMS:
                        tempMinBathrooms = Integer.toString(i);
                        if (i > 0)
                            view.setText(tempList.get(i));
                        else
                            view.setText(R.string.min_bathrooms);
                        break;

                    case PARKINGS:
                        tempMinParking = Integer.toString(i);
                        if (i > 0)
                            view.setText(tempList.get(i));
                        else
                            view.setText(R.string.min_parking_spaces);
                        break;

                    case "minPrice":
                        // A min price must sit below any pending max position. With max at index
                        // 5, picking min 5 or above resets the label, shows a timed error and
                        // keeps the old pending position. Entry 0 clears the min choice.
                        if (i > 0) {
                            minPrice = getPrice(tempList.get(i).toString());
                            // getPrice gives null for labels ending in neither K nor M, such as
                            // one ending in "+", so a fixed fallback value is used.
                            if (minPrice == null) {
                                minPrice = String.valueOf(2500000);
                            }
                            if (tempMaxPricePosition != -1 && i >= tempMaxPricePosition) {
                                minPrice = "0";
                                view.setText("Min price");
                                homeActivity.showAutoDismissPopup(getString(R.string.title_error), getString(R.string.min_price_msg), MESSAGE_DURATION);
                            } else {
                                setPrice(view, tempList.get(i).toString(), true);
                                tempMinPricePosition = i;
                            }
                        } else {
                            minPrice = "0";
                            tempMinPricePosition = -1;
                            view.setText("Min price");
                        }
                        break;

                    case "maxPrice":
                        if (i > 0) {
                            maxPrice = getPrice(tempList.get(i).toString());
                            if (maxPrice == null) {
                                maxPrice = String.valueOf(2500000);
                            }
                            // A max price must sit above any pending min position; a pick at or
                            // below it is refused, resetting the label and showing an error. Entry
                            // 0 clears the max choice.
                            if (tempMinPricePosition != -1 && i <= tempMinPricePosition) {
                                maxPrice = "0";
                                view.setText("Max price");
                                homeActivity.showAutoDismissPopup(getString(R.string.title_error), getString(R.string.max_price_msg), MESSAGE_DURATION);

                            } else {
                                setPrice(view, tempList.get(i).toString(), false);
                                tempMaxPricePosition = i;
                            }
                        } else {
                            maxPrice = "0";
                            view.setText("Max price");
                            tempMaxPricePosition = -1;
                        }
                        break;
                }
                listPopup.dismiss();
            }
        });
        // The width is always TAB_POPUP_WIDTH dp; the height is the phone or tablet constant in
        // dp.
        listPopup.setWidth(AppUtilities.dpToPixels(TAB_POPUP_WIDTH));
        int height = PHONE_POPUP_HEIGHT;
        if (AppUtilities.isTabScreen(getContext()))
            height = TAB_POPUP_HEIGHT;
        if (title.equalsIgnoreCase("Parking"))
            listPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        else
            listPopup.setHeight(AppUtilities.dpToPixels(height));
        listPopup.setModal(true);
        return listPopup;
    }

    /**
     * Parses a price label by dropping its first character and its last one. A "K" suffix
     * multiplies an integer by 1000, so "$500K" gives "500000"; an "M" suffix multiplies a decimal
     * by 1000000, so "$1.5M" gives "1500000". Any other suffix, "+" included, returns null.
     */
    private String getPrice(String oldPrice) {
        String price = oldPrice.substring(1, oldPrice.length() - 1);
        if (("K").equalsIgnoreCase(oldPrice.substring(oldPrice.length() - 1, oldPrice.length()))) {
            price = String.valueOf(Integer.parseInt(price) * 1000);
        } else if (("M").equalsIgnoreCase(oldPrice.substring(oldPrice.length() - 1, oldPrice.length()))) {
            if (("+").equalsIgnoreCase(oldPrice.substring(oldPrice.length() - 1, oldPrice.length()))) {
                price = String.valueOf(2500000);
            } else {
                price = String.valueOf((int) (Double.parseDouble(price) * 1000000));
            }
        } else {
            price = null;
        }
        return price;
    }

    /**
     * Adds "Min. " or "Max. " before the list label, so the refine dialog shows, for example,
     * "Min. $500K".
     */
    private void setPrice(TextView view, String chosenPrice, boolean isSelectMin) {
        if (isSelectMin) {
            view.setText("Min. " + chosenPrice);
        } else {
            view.setText("Max. " + chosenPrice);
        }
    }
    // </editor-fold>

    private void setChosenMinPrice(String price) {

        float priceFloat = Float.parseFloat(price);
        String minPriceChosen;
        if (priceFloat == 0) {
            minPriceChosen = "Min price";
        } else if (priceFloat <= 900000) {
            minPriceChosen = "Min. $" + String.valueOf((int) priceFloat / 1000) + "K";
        } else {
            minPriceChosen = "Min. $" + String.valueOf(priceFloat / 1000000) + "M";
        }
        minPriceChosen = minPriceChosen.substring(INDEX_OF_DOLLAR, minPriceChosen.length());
        minPricePosition = findPositionOfPrice(minPriceChosen, true);
    }

    /**
     * Same conversion as for the min price, with a third band: prices above 2500000 become the
     * "M+" label built from a string resource.
     */
    private void setChosenMaxPrice(String price) {

        float priceFloat = Float.parseFloat(price);
        String maxPriceChosen;
        if (priceFloat == 0) {
            maxPriceChosen = "Max price";
        } else if (priceFloat <= 900000) {
            maxPriceChosen = "Max. $" + String.valueOf((int) priceFloat / 1000) + "K";
        } else if (priceFloat <= 2500000) {
            maxPriceChosen = "Max. $" + String.valueOf(priceFloat / 1000000) + "M";
        } else {
            maxPriceChosen = "Max. $" + getString(R.string.max_price_value) + "M+";
        }
        maxPriceChosen = maxPriceChosen.substring(INDEX_OF_DOLLAR, maxPriceChosen.length());
        maxPricePosition = findPositionOfPrice(maxPriceChosen, false);
    }

    /**
     * Looks the label up in the price array, which serves both min and max; indexOf returns -1
     * when no entry matches exactly.
     */
    private int findPositionOfPrice(String minPriceChosen, boolean isMin) {
        String[] minPriceArray = homeActivity.getResources().getStringArray(R.array.min_price_array);
        String[] maxPriceArray = homeActivity.getResources().getStringArray(R.array.min_price_array);
        ArrayList<String> list = isMin ? new ArrayList<>(Arrays.asList(minPriceArray)) : new ArrayList<>(Arrays.asList(maxPriceArray));
        return list.indexOf(minPriceChosen);
    }

    /**
     * Lets the host activity ask whether search results, rather than the unfiltered list, are
     * showing.
     */
    public boolean isSearched() {
        return isSearched;
    }

    /**
     * Lets the host activity step back through the search the same way a tap on the clear button
     * does.
     */
    public void removeSearchResults() {
        performCloseButtonClick();
    }

    /**
     * Joins every word but the last with no separator and adds a space plus the expanded street
     * type of the last word. "main rd" gives "main Road", "a b cr" gives "ab Crescent", and a lone
     * "rd" gives " Road" with a leading space. Callers first confirm the last word is known with
     * checkAbbreviatedString.
     */
    private static String getAbbreviatedString(String query) {
        String temp = "";
        String[] str = query.split(" ");
        for (int i = 0; i < (str.length - 1); i++) {
            temp += str[i];
        }

        String lastWord = str[str.length - 1];
        String finalString = "";


        String chk = lastWord.toUpperCase();
        switch (chk) {

            case "ACCS":
                query = "Access";
                break;

            case "ALLY":
                query = "Alley";
                break;

            case "ALWY":
                query = "ALWY";
                break;

            case "ARTL":
                query = "Arterial";
                break;

            case "ARTY":
                query = "Artery";
                break;

            case "BWLK":
                query = "Boardwalk";
                break;

            case "BVD":
                query = "Boulevard";
                break;

            case "BRK":
                query = "Break";
                break;

            case "BYWY":
                query = "Byway";
                break;

            case "CSWY":
                query = "Causeway";
                break;

            case "CTR":
                query = "Centre";
                break;

            case "CCT":
                query = "Circuit";
                break;

            case "CRCS":
                query = "Circus";
                break;

            case "CPS":
                query = "Copse";
                break;

            case "CNR":
                query = "Corner";
                break;

            case "CT":
                query = "Court";
                break;

            case "CTYD":
                query = "Courtyard";
                break;

            case "CR":
                query = "Crescent";
                break;

            case "CRSS":
                query = "Cross";
                break;

            case "CSAC":
                query = "Cul-de-sac";
                break;

            case "DR":
                query = "Drive";
                break;

            case "DVWY":
                query = "Driveway";
                break;

            case "FAWY":
                query = "Fairway";
                break;

            case "FOLW":
                query = "Follow";
                break;

            case "FTWY":
                query = "Footway";
                break;

            case "FWY":
                query = "Freeway";
                break;

            case "FRTG":
                query = "Frontage";
                break;

            case "GDNS":
                query = "Gardens";
                break;

            case "GTE":
                query = "Gate";
                break;

            case "GLDE":
                query = "Glade";
                break;

            case "GRN":
                query = "Green";
                break;

            case "HTS":
                query = "Heights";
                break;

            case "HIRD":
                query = "Highroad";
                break;

            case "HWY":
                query = "Highway";
                break;

            case "INTG":
                query = "Interchange";
                break;

            case "JNC":
                query = "Junction";
                break;

            case "LNWY":
                query = "Laneway";
                break;

            case "LKT":
                query = "Lookout";
                break;

            case "MNDR":
                query = "Meander";
                break;

            case "MTWY":
                query = "Motorway";
                break;

            case "OTLK":
                query = "Outlook";
                break;

            case "PDE":
                query = "Parade";
                break;

            case "PWY":
                query = "Parkway";
                break;

            case "PSGE":
                query = "Passage";
                break;

            case "PWAY":
                query = "Pathway";
                break;

            case "PIAZ":
                query = "Piazza";
                break;

            case "PLZA":
                query = "Plaza";
                break;

            case "PKT":
                query = "Pocket";
                break;

            case "PNT":
                query = "Point";
                break;

            case "QDRT":
                query = "Quadrant";
                break;

            case "QYS":
                query = "Quays";
                break;

            case "RMBL":
                query = "Ramble";
                break;

            case "RTT":
                query = "Retreat";
                break;

            case "RDGE":
                query = "Ridge";
                break;

            case "RD":
                query = "Road";
                break;

            case "RTY":
                query = "Rotary";
                break;

            case "RTE":
                query = "Route";
                break;

            case "SVWY":
                query = "Serviceway";
                break;

            case "SBWY":
                query = "Subway";
                break;

            case "TCE":
                query = "Terrace";
                break;

            case "THFR":
                query = "Thoroughfare";
                break;

            case "TLWY":
                query = "Tollway";
                break;

            case "TRK":
                query = "Track";
                break;

            case "TRL":
                query = "Trail";
                break;

            case "UPAS":
                query = "Underpass";
                break;

            case "VSTA":
                query = "Vista";
                break;

            case "WKWY":
                query = "Walkway";
                break;

            case "WHRF":
                query = "Wharf";
                break;
        }


        finalString = temp + " " + query;

        return finalString;

    }

    /**
     * Accepts exactly the abbreviations that getAbbreviatedString expands; a code added to one
     * switch must be added to the other, or filter will not expand it.
     */
    private static boolean checkAbbreviatedString(String query) {
        String[] str = query.split(" ");
        switch (str[str.length - 1].toUpperCase()) {
            case "ACCS":
            case "ALLY":
            case "ALWY":
            case "ARTL":
            case "ARTY":
            case "BWLK":
            case "BVD":
            case "BRK":
            case "BYWY":
            case "CSWY":
            case "CTR":
            case "CCT":
            case "CRCS":
            case "CPS":
            case "CNR":
            case "CT":
            case "CTYD":
            case "CR":
            case "CRSS":
            case "CSAC":
            case "DR":
            case "DVWY":
            case "FAWY":
            case "FOLW":
            case "FTWY":
            case "FWY":
            case "FRTG":
            case "GDNS":
            case "GTE":
            case "GLDE":
            case "GRN":
            case "HTS":
            case "HIRD":
            case "HWY":
            case "INTG":
            case "JNC":
            case "LNWY":
            case "LKT":
            case "MNDR":
            case "MTWY":
            case "OTLK":
            case "PDE":
            case "PWY":
            case "PSGE":
            case "PWAY":
            case "PIAZ":
            case "PLZA":
            case "PKT":
            case "PNT":
            case "QDRT":
            case "QYS":
            case "RMBL":
            case "RTT":
            case "RDGE":
            case "RD":
            case "RTY":
            case "RTE":
            case "SVWY":
            case "SBWY":
            case "TCE":
            case "THFR":
            case "TLWY":
            case "TRK":
            case "TRL":
            case "UPAS":
            case "VSTA":
            case "WKWY":
            case "WHRF":
                return true;
            default:
                return false;
        }
    }


    /**
     * Maps two- and three-letter state codes to full state names. Any other query becomes the
     * first stateList entry starting with it, case-insensitive, or stays unchanged when none does.
     * It reads the static stateList, so initVariables must have filled it first.
     */
    private static String getAbbreviatedState(String query) {
        boolean found = false;

        String chk = query.toUpperCase();
        switch (chk) {

            case "NS":
                query = "New South Wales";
                found = true;
                break;

            case "NSW":
                query = "New South Wales";
                found = true;
                break;

            case "QL":
                query = "Queensland";
                found = true;
                break;

            case "QLD":
                query = "Queensland";
                found = true;
                break;

            case "SA":
                query = "South Australia";
                found = true;
                break;

            case "TA":
                query = "Tasmania";
                found = true;
                break;

            case "TAS":
                query = "Tasmania";
                found = true;
                break;

            case "VI":
                query = "Victoria";
                found = true;
                break;

            case "VIC":
                query = "Victoria";
                found = true;
                break;

            case "WA":
                query = "Western Australia";
                found = true;
                break;

            case "AC":
                query = "Australian Capital Territory";
                found = true;
                break;

            case "ACT":
                query = "Australian Capital Territory";
                found = true;
                break;

            case "NT":
                query = "Northern Territory";
                found = true;
                break;
        }
        if (!found) {
            for (int i = 0; i < stateList.size(); i++) {
                if (stateList.get(i).toLowerCase().startsWith(query.toLowerCase())) {
                    query = stateList.get(i);
                    break;
                }
            }
        }

        return query;
    }

    /**
     * True for a listed state code, or for any query that starts a state name in stateList; this
     * decides whether filter adds a state-only suggestion first.
     */
    private static boolean checkAbbreviatedState(String query) {
        boolean found = false;
        String chk = query.toUpperCase();
        switch (chk) {
            case "NS":
            case "NSW":
            case "QL":
            case "QLD":
            case "SA":
            case "TA":
            case "TAS":
            case "VI":
            case "VIC":
            case "WA":
            case "AC":
            case "ACT":
            case "NT":
                found = true;
                break;
        }
        if (!found) {
            for (int i = 0; i < stateList.size(); i++) {
                if (stateList.get(i).toLowerCase().startsWith(query.toLowerCase())) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

}
