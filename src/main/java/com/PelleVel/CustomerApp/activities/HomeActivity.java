/*
 * Builds the shell around every screen. On a fresh start it reads the launch intent (flags from
 * sign-in, a winner id, a link) and, for a signed-in user, fetches the saved search preferences.
 * Only then does it show the first screens and handle the link. Screens are added to one container
 * with a back stack. backStackListener calls onResume again on a screen uncovered by a pop, so
 * that screen can reclaim the toolbars and drawer through the public show, hide and lock methods.
 * The HomeFragment at the bottom pulls the one-shot flags through the getters. Server calls share
 * one progress dialog and report failures through the alerts of BaseActivity.
 */
package com.PelleVel.CustomerApp.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.adapter.ExpandListAdapter;
import com.PelleVel.CustomerApp.fragments.BidderRegistrationBaseFragment;
import com.PelleVel.CustomerApp.fragments.ChangePasswordFragment;
import com.PelleVel.CustomerApp.fragments.ContactUsFragment;
import com.PelleVel.CustomerApp.fragments.ConveyancerDetailsFragment;
import com.PelleVel.CustomerApp.fragments.FavoritePropertiesFragment;
import com.PelleVel.CustomerApp.fragments.HomeFragment;
import com.PelleVel.CustomerApp.fragments.ApprovedForBiddingFragment;
import com.PelleVel.CustomerApp.fragments.MyProfileFragment;
import com.PelleVel.CustomerApp.fragments.NotificationFragment;
import com.PelleVel.CustomerApp.fragments.OKCancelDialogFragment;
import com.PelleVel.CustomerApp.fragments.PastAuctionResultsFragment;
import com.PelleVel.CustomerApp.fragments.PostAuctionFragment;
import com.PelleVel.CustomerApp.fragments.PreferenceFragment;
import com.PelleVel.CustomerApp.fragments.PropertyDetailsFragment;
import com.PelleVel.CustomerApp.fragments.RegistrationStatusFragment;
import com.PelleVel.CustomerApp.fragments.SavedRegInfoFragment;
import com.PelleVel.CustomerApp.fragments.WebViewFragment;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.BidderRegistrationStatusData;
import com.PelleVel.CustomerApp.models.BidderRegistrationStatusResponse;
import com.PelleVel.CustomerApp.models.StreamingsessioninfoResponseModel;
import com.PelleVel.CustomerApp.models.User;
import com.PelleVel.CustomerApp.models.VersionCheckResponseModel;
import com.PelleVel.CustomerApp.models.customer_preference_choice.AnswersModel;
import com.PelleVel.CustomerApp.models.customer_preference_choice.CustomerPrefernceChoiceResponseModel;
import com.PelleVel.CustomerApp.models.property.Bidder;
import com.PelleVel.CustomerApp.models.property.Property;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * The launcher and the host of every screen but sign-in, sign-up, live bidding and the viewers.
 * Screens are fragments added on top of each other in one container, with HomeFragment (the
 * upcoming auctions) at the bottom; a white toolbar (menu, back arrow, title, second title line)
 * or the red one of the bidder registration (title, EXIT) sits above, and the navigation drawer
 * beside.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Told when the menu opens and when the toolbar's back arrow is tapped.
     */
    public interface HomeScreenInteractionListener {
        /**
         * Called from notifyMenuClicked. A tap on the menu icon calls it and then opens the
         * drawer, and onDrawerOpened calls it again, so one opening from the icon reaches the
         * listener twice.
         */
        void onMenuClicked();

        /**
         * Called before onBackPressed runs, while the listener's screen is still on top.
         */
        void onImgBackPressed();
    }

    // Extras this screen is started with.
    private static final String KEY_NOTIFICATION_RECEIVED = "Notification_received";
    private static final String KEY_BANNER_AD_CLICK_URL = "banner_ad_redirection_url";
    private static final String KEY_REDIRECTION = "redirection";
    private static final String KEY_VIEW_AUCTION = "viewAuction";
    private static final String KEY_FAVOURITE = "favourite";
    private static final String KEY_FAVOURITE_ID = "favourite_id";
    private static final String KEY_WINNER_ID = "winnerId";

    // Query keys of a link https://auctions.example/app/...?<key>=<value>&... (a winner's link: ?winnerId=<id>)
    private static final String KEY_HASH_VALUE = "hash_value";
    private static final String KEY_TIME_HASH = "time_hash";
    private static final String KEY_USER_ID_HASH = "user_id_hash";
    private static final String KEY_EMAIL_HASH = "email_hash";
    private static final String KEY_PROPERTY_ID = "propertyId";
    /**
     * handleLink reads co_bidder only when neither hash pair is complete, so a link that carries a
     * full pair and co_bidder is not sent on to LoginActivity.
     */
    private static final String KEY_CO_BIDDER = "co_bidder";

    // Extras SubscriberActivity reads.
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_TOKEN = "opentokToken";
    private static final String KEY_API_KEY = "opentokApiKey";
    private static final String KEY_AUCTION_ID = "auctionId";
    /**
     * Same string as KEY_PROPERTY_ID, but here it names an extra for SubscriberActivity rather
     * than a query parameter.
     */
    private static final String KEY_STREAM_PROPERTY_ID = "propertyId";
    private static final String KEY_BIDDER_ID = "bidderId";
    private static final String KEY_BIDDER_NAME = "bidderName";
    private static final String KEY_BID_LADDER_CHANNEL = "bid_ladder_channel";
    private static final String KEY_BID_INPUT_CHANNEL = "bid_input_channel";
    private static final String KEY_DECLINE_BID_CHANNEL = "decline_messages_channel";
    private static final String KEY_STATUS_CHANNEL = "auction_status_channel";
    private static final String KEY_WINNER_CHANNEL = "winner_channel";
    private static final String KEY_AUTH_KEY = "authKey";

    // Broadcast of MyFirebaseMessagingService.
    private static final String ACTION_NEW_NOTIFICATION = "New Notification received";
    private static final String KEY_NOTIFICATION_TITLE = "Notification title";
    private static final String KEY_NOTIFICATION_BODY = "Notification body";
    /**
     * A push with this flag runs the version check; it neither raises the count nor shows its
     * title and body.
     */
    private static final String KEY_FORCE_UPDATE = "is_force_update_notification";

    /**
     * What this build sends to the version check: the API version of the Version header, the app
     * version the property list compares android_version with, and the customer app's type.
     */
    private static final String API_VERSION = "1.2.6";
    /**
     * checkVersion compares this string for equality with the server's latest version. Any textual
     * difference, even "3.1" against "3.1.0", brings up the update popup.
     */
    private static final String APP_VERSION = "3.1";
    private static final String OS = "android";
    private static final int APP_TYPE = 1;

    /**
     * registration_status of one auction's registration, step by step. The number of steps done
     * is where the registration resumes (BidderRegistrationBaseFragment's navigationValue).
     */
    private static final String STATUS_ACCEPTED_INFO = "ACCEPTED_INFO";
    private static final String STATUS_ANSWERED_SAVED_INFO = "ANSWERED_SAVED_INFO";
    private static final String STATUS_COMPLETED_PERSONAL_DETAILS = "COMPLETED_PERSONAL_DETAILS";
    private static final String STATUS_COMPLETED_SECONDARY_BUYER = "COMPLETED_SECONDARY_BUYER";
    private static final String STATUS_COMPLETED_ID_UPLOAD = "COMPLETED_ID_UPLOAD";
    /**
     * COMPLETED_PRIMARY_DETAILS and COMPLETED_REGISTRATION lead to the application status screen.
     * The other five statuses become a navigationValue in startRegistration.
     */
    private static final String STATUS_COMPLETED_PRIMARY_DETAILS = "COMPLETED_PRIMARY_DETAILS";
    private static final String STATUS_COMPLETED_REGISTRATION = "COMPLETED_REGISTRATION";

    /**
     * These pages open as web screens through showWebContent, either right above the list or in
     * place of a web screen already on top.
     */
    private static final String HOW_TO_BID_URL = "https://bidding-site.example/how-to-bid?is_mobile=true";
    private static final String FAQ_URL = "https://bidding-site.example/faq/";
    private static final String TERMS_URL = "https://bidding-site.example/consumer-tc/";
    private static final String PRIVACY_URL = "https://bidding-site.example/privacy-policy/";

    // Drawer rows; ExpandListAdapter gives each position its icon and visibility.
    private static final int NAV_NOTIFICATIONS = 0;
    private static final int NAV_AUCTIONS = 1;
    private static final int NAV_FAVOURITES = 2;
    private static final int NAV_APPROVED = 3;
    private static final int NAV_REGISTRATION_STATUS = 4;
    private static final int NAV_PAST_RESULTS = 5;
    private static final int NAV_PROFILE = 6;
    private static final int NAV_LEARNING = 7;
    /**
     * Profile and Help expand instead of opening a screen: the group click listener returns false
     * for them and lets the list toggle their children.
     */
    private static final int NAV_HELP = 8;
    /**
     * Children are counted by position within their own group. The last Help child reads Log in or
     * Log out depending on the session.
     */
    private static final int PROFILE_MY_PROFILE = 0;
    private static final int PROFILE_SAVED_INFO = 1;
    private static final int PROFILE_PREFERENCES = 2;
    private static final int HELP_CONTACT_US = 0;
    private static final int HELP_FAQ = 1;
    private static final int HELP_TERMS = 2;
    private static final int HELP_PRIVACY = 3;
    private static final int HELP_LOG_IN_OUT = 4;

    /**
     * The white toolbar's back arrow. Screens may click it to leave themselves.
     */
    public ImageView imgBackToResult;

    private DrawerLayout drawerLayout;
    private RelativeLayout toolbarWhite, toolbarRed;
    private ImageView imgNav;
    private TextView txtTitle, txtSecondaryTitle, txtRedTitle, txtExit, txtNavHeaderName;
    private ExpandableListView expandableListView;
    private ExpandListAdapter expandListAdapter;
    private List<String> listDataHeader;
    private HashMap<String, List<String>> listDataChild;
    private HomeScreenInteractionListener listener;
    private ProgressDialog progressDialog;
    /**
     * The drawer stays closed while either lock is set; only the white lock also hides the menu
     * icon.
     */
    private boolean isNavigationDrawerLocked, isWhiteNavigationDrawerLocked;
    private boolean hasCoBidderStatus;

    /**
     * Back stack size at the last change, and whether a screen was just put on top: a screen
     * shown again after a pop gets its onResume called, as it stayed resumed under the one above.
     */
    private int backStackCount;
    private boolean newScreenPending;

    // One-shot flags HomeFragment reads when it is created, and their values.
    private boolean isFavourite, isPropertyDetail, isPostAuction, isSearchWithPreference;
    private String propertyId, winnerId;
    private String preferenceSuburb, preferencePropertyTypes, preferenceMinPrice, preferenceMaxPrice;

    /**
     * Read once from the launch intent and acted on in showFirstScreens.
     */
    private boolean isNotificationReceived;
    private String bannerAdClickUrl;
    private Uri link;

    /**
     * Registered once in onCreate and runs after every push or pop. showFragment also takes it as
     * a parameter but registers nothing with it.
     */
    private final FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            Fragment current = getCurrentFragment();
            // Example: popping from three entries to two gives 2 < 3, so the uncovered screen is
            // resumed again. A push sets newScreenPending beforehand, so the new screen, which
            // resumes by itself, is not resumed a second time.
            if (!newScreenPending && count < backStackCount && current != null && current.isResumed()) {
                // The screen below stayed resumed, so it sets its title, toolbar and drawer again.
                current.onResume();
            }
            newScreenPending = false;
            backStackCount = count;
            // Each change of screen hides any keyboard the previous screen left open.
            AppUtilities.hideKeyboard(HomeActivity.this);
        }
    };

    /**
     * Screens below the top one keep their views; a root that takes touches keeps them from
     * reaching the screen underneath.
     */
    private final FragmentManager.FragmentLifecycleCallbacks screenCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
            // The callbacks are registered non-recursively, so registration steps in child
            // managers are not reached. The id check also leaves out dialog fragments, which have
            // no container.
            if (f.getId() == R.id.fragment_container) {
                v.setClickable(true);
            }
        }
    };

    /**
     * Registered only between onResume and onPause, so pushes that arrive while this screen is in
     * the background are neither counted nor shown here.
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(KEY_FORCE_UPDATE, false)) {
                checkVersion();
                return;
            }
            if (isLoggedIn()) {
                // A stored count that is empty or not a number counts as 0, so the first push
                // shows 1.
                int count = 0;
                try {
                    count = Integer.parseInt(PreferenceManager.getInstance(HomeActivity.this).getUserUnreadNotifications());
                } catch (NumberFormatException e) {
                    // no count stored yet
                }
                updateNotificationCount(String.valueOf(count + 1));
                Fragment current = getCurrentFragment();
                if (current instanceof NotificationFragment) {
                    ((NotificationFragment) current).reloadList();
                }
            }
            // Shown to guests as well. A null title simply leaves the alert without one.
            showSuccessAlert(intent.getStringExtra(KEY_NOTIFICATION_TITLE), intent.getStringExtra(KEY_NOTIFICATION_BODY));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initViews();
        setupNavigationDrawer();
        setupClicks();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(backStackListener);
        // Non-recursive: only screens in this activity's own manager are seen.
        fragmentManager.registerFragmentLifecycleCallbacks(screenCallbacks, false);
        // Starts from the restored count, so the first change after a re-creation is compared with
        // the real stack size.
        backStackCount = fragmentManager.getBackStackEntryCount();
        // After a re-creation the screens come back by themselves.
        if (savedInstanceState == null) {
            readIntent();
            // A signed-in user gets no screen until the preference call answers; a guest gets the
            // first screens at once.
            if (isLoggedIn()) {
                loadPreferenceSearch();
            } else {
                showFirstScreens();
            }
        }
    }

    private void initViews() {
        AppUtilities.changeAllFontsToMuseoSans500(this, (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbarWhite = findViewById(R.id.toolbar_white);
        toolbarRed = findViewById(R.id.toolbar_red);
        imgNav = findViewById(R.id.img_nav);
        imgBackToResult = findViewById(R.id.img_back_to_result);
        txtTitle = findViewById(R.id.txt_toolbar_title);
        txtSecondaryTitle = findViewById(R.id.txt_secondary_title);
        txtRedTitle = findViewById(R.id.txt_toolbar_red_title);
        txtExit = findViewById(R.id.txt_exit);
        txtNavHeaderName = findViewById(R.id.txt_nav_header_name);
        expandableListView = findViewById(R.id.expandable_list_nav);
        // A DrawerArrowDrawable at its unrotated state draws the three-line menu icon, tinted
        // black for the white toolbar.
        DrawerArrowDrawable menuIcon = new DrawerArrowDrawable(this);
        menuIcon.setColor(ContextCompat.getColor(this, R.color.colorBlack));
        imgNav.setImageDrawable(menuIcon);
        txtTitle.setTypeface(AppUtilities.getMuseoSans700(this));
        txtRedTitle.setTypeface(AppUtilities.getMuseoSans700(this));
        txtExit.setTypeface(AppUtilities.getMuseoSans700(this));
    }

    private void setupNavigationDrawer() {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        // The lists must be filled before the adapter is built on them. checkLogin then sets the
        // header, the badge and the Log in / Log out child.
        prepareNavigationData();
        expandListAdapter = new ExpandListAdapter(this, listDataHeader, listDataChild);
        expandableListView.setAdapter(expandListAdapter);
        checkLogin();
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Profile and Help open and close their children.
                if (groupPosition == NAV_PROFILE || groupPosition == NAV_HELP) {
                    return false;
                }
                // The drawer closes first and the chosen screen opens behind it.
                drawerLayout.closeDrawer(GravityCompat.START);
                openNavigationItem(groupPosition);
                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                drawerLayout.closeDrawer(GravityCompat.START);
                // Only Profile and Help have children, so any other group here is Help.
                if (groupPosition == NAV_PROFILE) {
                    openProfileItem(childPosition);
                } else {
                    openHelpItem(childPosition);
                }
                return true;
            }
        });
        // A swipe that opens the drawer also notifies the listener and hides the keyboard, just
        // like the icon.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                notifyMenuClicked();
            }
        });
    }

    /**
     * Nine rows whose meaning is fixed by position; the adapter looks children up by row title,
     * so every title has a (possibly empty) child list. Help ends with Log in or Log out.
     */
    private void prepareNavigationData() {
        // Cleared and refilled in place rather than replaced, because the adapter was built on
        // these same list and map objects.
        listDataHeader.clear();
        listDataChild.clear();
        String[] headers = {
                getString(R.string.home_nav_notifications),
                getString(R.string.home_nav_auctions),
                getString(R.string.home_nav_favourites),
                getString(R.string.approved_for_bidding),
                getString(R.string.home_nav_registration_status),
                getString(R.string.past_auction_screen_title),
                getString(R.string.home_nav_profile),
                getString(R.string.home_nav_learning),
                getString(R.string.home_nav_help)};
        for (String header : headers) {
            listDataHeader.add(header);
            listDataChild.put(header, new ArrayList<String>());
        }
        listDataChild.get(headers[NAV_PROFILE]).addAll(Arrays.asList(
                getString(R.string.my_profile),
                getString(R.string.saved_reg_title),
                getString(R.string.my_preferences)));
        // isLoggedIn is read on every rebuild, so the last Help child follows the session each
        // time checkLogin runs.
        listDataChild.get(headers[NAV_HELP]).addAll(Arrays.asList(
                getString(R.string.contact_us),
                getString(R.string.home_nav_faq),
                getString(R.string.terms_and_conditions),
                getString(R.string.privacy_statement),
                getString(isLoggedIn() ? R.string.home_nav_log_out : R.string.home_nav_log_in)));
    }

    private void setNavigationHeader() {
        User user = PreferenceManager.getInstance(this).getCurrentUser();
        // A user without a first name shows as guest even when signed in. A missing last name
        // leaves the first name alone instead of appending "null".
        if (isLoggedIn() && user != null && user.getFirstName() != null) {
            txtNavHeaderName.setText(user.getLastName() == null ? user.getFirstName() : user.getFirstName() + " " + user.getLastName());
        } else {
            txtNavHeaderName.setText(getString(R.string.home_nav_guest));
        }
    }

    private void setupClicks() {
        imgNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenuDrawer();
            }
        });
        imgBackToResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before Back is handled, while its screen is still current.
                if (listener != null) {
                    listener.onImgBackPressed();
                }
                onBackPressed();
            }
        });
    }

    // <editor-fold defaultstate="collapsed" desc="Start">

    /**
     * LoginActivity hands on the extras of the guest popup that led to it: with favourite the
     * favourites open, otherwise the property of favourite_id. winnerId comes with a won auction.
     * A link carries its values in the query.
     */
    private void readIntent() {
        Intent intent = getIntent();
        isNotificationReceived = intent.getBooleanExtra(KEY_NOTIFICATION_RECEIVED, false);
        bannerAdClickUrl = intent.getStringExtra(KEY_BANNER_AD_CLICK_URL);
        // favourite takes precedence over a property id. favourite_id is read as an int, so an
        // extra of 42 gives propertyId "42".
        if (intent.getBooleanExtra(KEY_FAVOURITE, false)) {
            isFavourite = true;
        } else if ((intent.getBooleanExtra(KEY_REDIRECTION, false) || intent.getBooleanExtra(KEY_VIEW_AUCTION, false))
                && intent.hasExtra(KEY_FAVOURITE_ID)) {
            isPropertyDetail = true;
            propertyId = String.valueOf(intent.getIntExtra(KEY_FAVOURITE_ID, 0));
        }
        // Read through get(), so the winner id may arrive as a number or as text. String.valueOf
        // turns either into text, and showFirstScreens uses it only if every character is a digit.
        if (intent.getExtras() != null && intent.getExtras().get(KEY_WINNER_ID) != null) {
            isPostAuction = true;
            winnerId = String.valueOf(intent.getExtras().get(KEY_WINNER_ID));
        }
        // Only hierarchical view links are kept, because getQueryParameter throws on opaque ones.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null && intent.getData().isHierarchical()) {
            link = intent.getData();
            String linkPropertyId = link.getQueryParameter(KEY_PROPERTY_ID);
            // Values from a link must be all digits. ?propertyId=17 opens property 17, while
            // ?propertyId=17a is ignored and any id taken from the extras stays.
            if (linkPropertyId != null && linkPropertyId.matches("\\d+")) {
                isPropertyDetail = true;
                propertyId = linkPropertyId;
            }
            String linkWinnerId = link.getQueryParameter(KEY_WINNER_ID);
            if (linkWinnerId != null && linkWinnerId.matches("\\d+")) {
                isPostAuction = true;
                winnerId = linkWinnerId;
            }
        }
    }

    /**
     * A user who chose to remember the preferences gets the list searched with them, so they are
     * read before the list is shown.
     */
    private void loadPreferenceSearch() {
        // Without a network the preferences are skipped and the list loads unfiltered.
        if (!AppUtilities.isNetworkAvailable(this)) {
            showFirstScreens();
            return;
        }
        showProgressDialog(getString(R.string.please_wait));
        RetrofitManager.getInstance(this).customerPreferenceChoice().enqueue(new RetrofitCallback() {
            @Override
            public void onSuccessResponse(Call call, BaseResponseModel response) {
                hideProgressDialog();
                CustomerPrefernceChoiceResponseModel model = (CustomerPrefernceChoiceResponseModel) response;
                if (model.isSuccess() && model.getData() != null && model.getData().getAnswers() != null) {
                    AnswersModel answers = model.getData().getAnswers();
                    // Boolean.TRUE.equals treats a null remember flag as false.
                    if (Boolean.TRUE.equals(answers.getRememberPrefernce())) {
                        isSearchWithPreference = true;
                        // Ids are joined with commas, so suburbs {"3","8"} become "3,8"; a null
                        // array stays null.
                        preferenceSuburb = joinIds(answers.getSuburbs());
                        preferencePropertyTypes = joinIds(answers.getPropertyTypes());
                        preferenceMinPrice = answers.getMinPrice();
                        preferenceMaxPrice = answers.getMaxPrice();
                    }
                }
                // Runs whatever the answer says, and the failure path does the same, so the first
                // screens appear even when the preferences cannot be read.
                showFirstScreens();
            }

            @Override
            public void onFailureResponse(Call call, String message) {
                hideProgressDialog();
                showFirstScreens();
            }
        });
    }

    private String joinIds(String[] ids) {
        return ids == null ? null : TextUtils.join(",", ids);
    }

    /**
     * The winner of an auction starts at the conveyancer's details, which lead on to the
     * contract documents; everyone else at the upcoming auctions.
     */
    private void showFirstScreens() {
        // The preference answer can arrive after the user has left, so nothing is added to a
        // finishing or destroyed activity.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // winnerId is set whenever isPostAuction is, so the digit check never sees null. A
        // non-numeric id, or a guest, falls back to the list.
        if (isPostAuction && isLoggedIn() && winnerId.matches("\\d+")) {
            newScreenPending = true;
            // A replace with no back stack entry makes the conveyancer's details the bottom
            // screen, so onBackPressed handles leaving it.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, ConveyancerDetailsFragment.newInstance(Integer.parseInt(winnerId), true), ConveyancerDetailsFragment.FRAGMENT_NAME)
                    .commitAllowingStateLoss();
        } else {
            // Cleared so that a guest or a rejected id does not leave the winner flag set for
            // HomeFragment to read.
            isPostAuction = false;
            showHomeFragment();
        }
        if (isNotificationReceived && isLoggedIn()) {
            // Notifications go on top of whichever first screen was chosen.
            showFragment(NotificationFragment.newInstance(), NotificationFragment.FRAGMENT_NAME, backStackListener);
        }
        if (bannerAdClickUrl != null && !bannerAdClickUrl.isEmpty()) {
            // The banner's target opens in another app, over the screens just added.
            openInBrowser(bannerAdClickUrl);
        }
        if (link != null) {
            // Handled last, so the reset form, the verification alert or the hand-off to sign-in
            // appears over the first screens.
            handleLink(link);
        }
    }

    /**
     * A password reset link opens the reset form, an e-mail verification link is checked with the
     * server, and a secondary buyer's invitation goes to LoginActivity, where that sign-up is.
     */
    private void handleLink(Uri uri) {
        String hashValue = uri.getQueryParameter(KEY_HASH_VALUE);
        String timeHash = uri.getQueryParameter(KEY_TIME_HASH);
        String userIdHash = uri.getQueryParameter(KEY_USER_ID_HASH);
        String emailHash = uri.getQueryParameter(KEY_EMAIL_HASH);
        // The pairs are checked in order: a link that carries both pairs opens the reset form, and
        // co_bidder counts only when neither pair is complete.
        if (hashValue != null && timeHash != null) {
            ChangePasswordFragment changePasswordFragment = ChangePasswordFragment.newInstance();
            changePasswordFragment.setResetPaswordScreen(timeHash, hashValue);
            changePasswordFragment.show(getSupportFragmentManager(), "ChangePasswordFragment");
        } else if (userIdHash != null && emailHash != null) {
            verifyEmail(userIdHash, emailHash);
        } else if (uri.getQueryParameter(KEY_CO_BIDDER) != null) {
            // The whole link goes along as the intent data, so LoginActivity reads the same query.
            startActivity(new Intent(this, LoginActivity.class).setData(uri));
        }
    }

    private void verifyEmail(String userIdHash, String emailHash) {
        if (AppUtilities.isNetworkAvailable(this)) {
            showProgressDialog(getString(R.string.please_wait));
            RetrofitManager.getInstance(this).verifyEmail(userIdHash, emailHash).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    hideProgressDialog();
                    if (response.isSuccess()) {
                        String message = response.getMessage();
                        // A missing or empty server message falls back to the app's own text.
                        showSuccessAlert(getString(R.string.home_email_verified_title),
                                message == null || message.isEmpty() ? getString(R.string.home_email_verified_message) : message);
                    } else {
                        showErrorAlert(response.getMessage());
                    }
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    hideProgressDialog();
                    showErrorAlert(message);
                }
            });
        } else {
            showToast(getString(R.string.network_not_available), true);
        }
    }

    private void openInBrowser(String url) {
        try {
            // When no app can handle the url, a short toast says so instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.home_no_app_found), false);
        }
    }

    // </editor-fold>

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(ACTION_NEW_NOTIFICATION);
        // The exported flag exists from API 33. RECEIVER_NOT_EXPORTED lets only this app's own
        // broadcasts reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, filter);
        }
        // A sign-in or sign-out on another screen shows here on return.
        checkLogin();
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws, so the two calls must stay balanced.
        unregisterReceiver(notificationReceiver);
        // Calls still pending may finish later. Dismissing here keeps a dialog from staying on a
        // screen that is in the background.
        hideProgressDialog();
        super.onPause();
    }

    // <editor-fold defaultstate="collapsed" desc="Navigation">

    private void openNavigationItem(int position) {
        Fragment current = getCurrentFragment();
        switch (position) {
            case NAV_NOTIFICATIONS:
                // A row for the screen already on top reloads that screen's data instead of
                // stacking a second copy. The next four rows with a screen behave the same way.
                if (current instanceof NotificationFragment) {
                    ((NotificationFragment) current).reloadList();
                } else {
                    showScreenFromMenu(NotificationFragment.newInstance(), NotificationFragment.FRAGMENT_NAME);
                }
                break;
            case NAV_AUCTIONS:
                // Drops every screen above the list, or puts a fresh list at the bottom.
                showHomeFragment();
                break;
            case NAV_FAVOURITES:
                if (current instanceof FavoritePropertiesFragment) {
                    ((FavoritePropertiesFragment) current).getFavouriteList();
                } else {
                    showScreenFromMenu(FavoritePropertiesFragment.newInstance(), FavoritePropertiesFragment.FRAGMENT_NAME);
                }
                break;
            case NAV_APPROVED:
                if (current instanceof ApprovedForBiddingFragment) {
                    ((ApprovedForBiddingFragment) current).getApprovedList();
                } else {
                    showScreenFromMenu(ApprovedForBiddingFragment.newInstance(), ApprovedForBiddingFragment.FRAGMENT_NAME);
                }
                break;
            case NAV_REGISTRATION_STATUS:
                if (current instanceof RegistrationStatusFragment) {
                    ((RegistrationStatusFragment) current).getStatusList();
                } else {
                    showScreenFromMenu(RegistrationStatusFragment.newInstance(0), RegistrationStatusFragment.FRAGMENT_NAME);
                }
                break;
            case NAV_PAST_RESULTS:
                if (current instanceof PastAuctionResultsFragment) {
                    ((PastAuctionResultsFragment) current).getPastResults();
                } else {
                    showScreenFromMenu(PastAuctionResultsFragment.newInstance(), PastAuctionResultsFragment.FRAGMENT_NAME);
                }
                break;
            case NAV_LEARNING:
                // false puts the page right above the list, unless a web screen is on top, which
                // loads the page in place.
                showWebContent(HOW_TO_BID_URL, getString(R.string.home_learning_title), false);
                break;
            default:
                break;
        }
    }

    private void openProfileItem(int position) {
        Fragment current = getCurrentFragment();
        // Picking the screen already on top does nothing, and so does a position outside the
        // three.
        if (position == PROFILE_MY_PROFILE && !(current instanceof MyProfileFragment)) {
            showScreenFromMenu(MyProfileFragment.newInstance(), MyProfileFragment.FRAGMENT_NAME);
        } else if (position == PROFILE_SAVED_INFO && !(current instanceof SavedRegInfoFragment)) {
            showScreenFromMenu(SavedRegInfoFragment.newInstance(), SavedRegInfoFragment.FRAGMENT_NAME);
        } else if (position == PROFILE_PREFERENCES && !(current instanceof PreferenceFragment)) {
            showScreenFromMenu(PreferenceFragment.newInstance(), PreferenceFragment.FRAGMENT_NAME);
        }
    }

    private void openHelpItem(int position) {
        switch (position) {
            case HELP_CONTACT_US:
                if (!(getCurrentFragment() instanceof ContactUsFragment)) {
                    showScreenFromMenu(ContactUsFragment.newInstance(), ContactUsFragment.FRAGMENT_NAME);
                }
                break;
            case HELP_FAQ:
                showWebContent(FAQ_URL, getString(R.string.home_nav_faq), false);
                break;
            case HELP_TERMS:
                showWebContent(TERMS_URL, getString(R.string.terms_and_conditions), false);
                break;
            case HELP_PRIVACY:
                showWebContent(PRIVACY_URL, getString(R.string.privacy_statement), false);
                break;
            case HELP_LOG_IN_OUT:
                // logout shows its own dialog and restarts the app through finishSession. A guest
                // goes to sign in, and checkLogin in onResume updates the drawer on return.
                if (isLoggedIn()) {
                    logout();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * A screen picked in the drawer sits right above the upcoming auctions.
     */
    private void showScreenFromMenu(Fragment fragment, String tag) {
        // The pop inside showHomeFragment and the add here are both queued and run in that order,
        // so the new screen becomes the only back stack entry.
        showHomeFragment();
        showFragment(fragment, tag, backStackListener);
    }

    /**
     * Puts the screen on top of the current one; Back returns to that one. Every caller passes
     * getBackStackListener(), which is registered in onCreate.
     */
    public void showFragment(Fragment fragment, String tag, FragmentManager.OnBackStackChangedListener backStackChangedListener) {
        // A destroyed activity cannot commit. commitAllowingStateLoss lets the add go ahead after
        // onSaveInstanceState, though it is then lost if the activity is re-created.
        if (isDestroyed()) {
            return;
        }
        // Marks the coming change as a push, so backStackListener does not resume the screen
        // below.
        newScreenPending = true;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public FragmentManager.OnBackStackChangedListener getBackStackListener() {
        return backStackListener;
    }

    /**
     * Returns the fragment most recently added to the container, or null before the first screen
     * is committed.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Drops every screen above the upcoming auctions, or shows them afresh when they are not at
     * the bottom.
     */
    public void showHomeFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After state is saved, a pop would throw, so nothing happens while screens are stacked.
        // With an empty stack the replace below still goes ahead, with state loss allowed.
        if (isDestroyed() || (fragmentManager.isStateSaved() && fragmentManager.getBackStackEntryCount() > 0)) {
            return;
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // Inclusive with a null name pops every entry and leaves only what was added without
            // the back stack.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // HomeFragment is never put on the back stack, so finding it by its tag means it is
        // already the bottom screen. Otherwise, for example after the winner's start, a fresh list
        // replaces whatever sits there.
        if (!(fragmentManager.findFragmentByTag(HomeFragment.FRAGMENT_NAME) instanceof HomeFragment)) {
            newScreenPending = true;
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, HomeFragment.newInstance(HomeFragment.FRAGMENT_NAME), HomeFragment.FRAGMENT_NAME)
                    .commitAllowingStateLoss();
        }
    }

    public void navigateToMainActivity() {
        showHomeFragment();
    }

    /**
     * Removes the screen with this tag. The registration steps live in the child fragment manager
     * of the registration screen, so those are searched too.
     */
    public void removeFragment(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            return;
        }
        // Only added screens have a usable child manager. The first match is removed and the
        // search stops.
        for (Fragment screen : fragmentManager.getFragments()) {
            if (screen.isAdded()) {
                FragmentManager childManager = screen.getChildFragmentManager();
                Fragment child = childManager.findFragmentByTag(tag);
                if (child != null) {
                    childManager.beginTransaction().remove(child).commitAllowingStateLoss();
                    return;
                }
            }
        }
    }

    /**
     * Some screens first undo their own state (a search, an edit, a registration step), and
     * screens reached at the end of a flow go back to the upcoming auctions.
     */
    @Override
    public void onBackPressed() {
        // Each case is checked in order: the drawer, then screens that undo their own state, then
        // screens that go back to the list, then a plain pop. The first one that matches handles
        // Back.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        Fragment current = getCurrentFragment();
        // Back on a searched list clears the search; a second Back then leaves the app.
        if (current instanceof HomeFragment && ((HomeFragment) current).isSearched()) {
            ((HomeFragment) current).removeSearchResults();
        } else if (current instanceof BidderRegistrationBaseFragment) {
            leaveRegistrationStep((BidderRegistrationBaseFragment) current);
        } else if (current instanceof PreferenceFragment && ((PreferenceFragment) current).isEditEnabled()) {
            ((PreferenceFragment) current).showMyPreferences();
        } else if (current instanceof SavedRegInfoFragment && ((SavedRegInfoFragment) current).isEditEnabled()) {
            ((SavedRegInfoFragment) current).showPersonalDetails(false);
        } else if (current instanceof ConveyancerDetailsFragment) {
            // The menu icon and the drawer come back before the conveyancer's details are left.
            unlockWhiteNavigationDrawer();
            // With isFromBidPortal the winner flag is cleared and the list replaces the screen;
            // otherwise the entry below comes back.
            if (((ConveyancerDetailsFragment) current).isFromBidPortal()) {
                setPostAuction(false);
                showHomeFragment();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else if ((current instanceof PostAuctionFragment && ((PostAuctionFragment) current).isFromBidPortal())
                || (current instanceof PropertyDetailsFragment && ((PropertyDetailsFragment) current).getFrom() == 1)
                || (current instanceof RegistrationStatusFragment && ((RegistrationStatusFragment) current).getFrom() == 1)) {
            showHomeFragment();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Any other stacked screen goes back one step.
            getSupportFragmentManager().popBackStack();
        } else if (current != null && !(current instanceof HomeFragment)) {
            // A bottom screen that is not the list is swapped for the list instead of closing the
            // app.
            showHomeFragment();
        } else {
            // Back leaves the activity only from the unsearched list with an empty stack.
            super.onBackPressed();
        }
    }

    /**
     * From the second step Back returns to the first; from the first and the thank-you it leaves;
     * the other steps leave the way their EXIT / SAVE & EXIT does.
     */
    private void leaveRegistrationStep(BidderRegistrationBaseFragment registrationFragment) {
        if (registrationFragment.isSecondScreen()) {
            registrationFragment.navigateToInformationFragment();
        } else if (registrationFragment.isFirstScreen() || registrationFragment.isFinalScreen()) {
            showHomeFragment();
        } else {
            // Clicking EXIT runs whatever listener the current step has set on it, so Back and
            // EXIT do the same thing on these steps.
            txtExit.performClick();
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Toolbars and drawer">

    public void setListener(HomeScreenInteractionListener listener) {
        this.listener = listener;
    }

    private void notifyMenuClicked() {
        if (listener != null) {
            listener.onMenuClicked();
        }
        // Hides the keyboard through the drawer's window, so it closes even when no view has
        // focus.
        hideKeyBoardForced(drawerLayout);
    }

    public void openMenuDrawer() {
        // While either lock is set, a tap on the icon is ignored without notifying anyone.
        if (!isNavigationDrawerLocked && !isWhiteNavigationDrawerLocked) {
            notifyMenuClicked();
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public void lockNavigationDrawer() {
        isNavigationDrawerLocked = true;
        applyDrawerLock();
    }

    public void unlockNavigationDrawer() {
        isNavigationDrawerLocked = false;
        applyDrawerLock();
    }

    /**
     * While locked, the white toolbar has no menu icon and the drawer does not open.
     */
    public void lockWhiteNavigationDrawer() {
        isWhiteNavigationDrawerLocked = true;
        imgNav.setVisibility(View.INVISIBLE);
        applyDrawerLock();
    }

    public void unlockWhiteNavigationDrawer() {
        isWhiteNavigationDrawerLocked = false;
        imgNav.setVisibility(View.VISIBLE);
        applyDrawerLock();
    }

    private void applyDrawerLock() {
        // LOCK_MODE_LOCKED_CLOSED also blocks the edge swipe and closes a drawer that is already
        // open.
        if (isNavigationDrawerLocked || isWhiteNavigationDrawerLocked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * The title of both toolbars; null leaves it empty.
     */
    public void updateTitle(String title) {
        txtTitle.setText(title);
        txtRedTitle.setText(title);
    }

    public void updateSecovadryTitle(SpannableString title) {
        // Setting a title also shows the second line; only hideSecovadryTitle removes it.
        txtSecondaryTitle.setText(title);
        txtSecondaryTitle.setVisibility(View.VISIBLE);
    }

    public void showSecovadryTitle() {
        txtSecondaryTitle.setVisibility(View.VISIBLE);
    }

    public void hideSecovadryTitle() {
        txtSecondaryTitle.setVisibility(View.GONE);
    }

    public void showToolbarWhite() {
        toolbarWhite.setVisibility(View.VISIBLE);
    }

    public void hideToolbarWhite() {
        toolbarWhite.setVisibility(View.GONE);
    }

    public void showToolbarRed() {
        toolbarRed.setVisibility(View.VISIBLE);
    }

    public void hideToolbarRed() {
        toolbarRed.setVisibility(View.GONE);
    }

    public void showBackToResult() {
        imgBackToResult.setVisibility(View.VISIBLE);
    }

    public void hideBackToResult() {
        imgBackToResult.setVisibility(View.GONE);
    }

    /**
     * The red toolbar's EXIT / SAVE & EXIT; each registration step sets what it does.
     */
    public TextView getExitButton() {
        return txtExit;
    }

    public void showExit() {
        txtExit.setVisibility(View.VISIBLE);
    }

    public void changeExitText(String text) {
        txtExit.setText(text);
    }

    /**
     * The unread count on the drawer's Notifications row, also kept for the screens that count
     * it down.
     */
    public void updateNotificationCount(String count) {
        // Stored first, so checkLogin, which runs on every onResume, shows the same count.
        PreferenceManager.getInstance(this).saveUserNotificationCount(count);
        expandListAdapter.setNotificationCount(count);
    }

    /**
     * Brings the drawer (rows for users, Log in / Log out, name) and the badge in line with the
     * stored session.
     */
    public void checkLogin() {
        // Needs expandListAdapter, so it can only run once setupNavigationDrawer has built the
        // adapter; onResume calls it again each time.
        prepareNavigationData();
        setNavigationHeader();
        String count = PreferenceManager.getInstance(this).getUserUnreadNotifications();
        // Nothing stored yet shows as no unread notifications.
        expandListAdapter.setNotificationCount(count.isEmpty() ? null : count);
    }

    private boolean isLoggedIn() {
        // finishSession clears the stored token, which makes this false.
        return !PreferenceManager.getInstance(this).getToken().equals("");
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Bidder registration and live auction">

    public boolean checkTimeForRegistration(Property property) {
        return AppUtilities.checkTimeForRegistration(property);
    }

    /**
     * Asks where this auction's registration stands: a submitted one shows its application
     * status, any other resumes after the steps already done.
     */
    public void checkBidderRegistrationStatus(final Property property, boolean isFromStatus) {
        if (AppUtilities.isNetworkAvailable(this)) {
            showProgressDialog(getString(R.string.please_wait));
            // The status is asked for by auction id, not by property id.
            RetrofitManager.getInstance(this).getBidderRegistrationStatus(String.valueOf(property.getAuction().getId())).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    hideProgressDialog();
                    BidderRegistrationStatusResponse statusResponse = (BidderRegistrationStatusResponse) response;
                    if (statusResponse.isSuccess()) {
                        BidderRegistrationStatusData data = statusResponse.getData();
                        // Missing data means no status, which resumes at the first step.
                        String registrationStatus = data == null ? null : data.getRegistrationStatus();
                        // COMPLETED_PRIMARY_DETAILS counts as submitted too and shows the status
                        // screen, just like a finished registration.
                        if (STATUS_COMPLETED_REGISTRATION.equalsIgnoreCase(registrationStatus)
                                || STATUS_COMPLETED_PRIMARY_DETAILS.equalsIgnoreCase(registrationStatus)) {
                            showRegistrationStatus(property.getAuction().getId());
                        } else {
                            startRegistration(property, data);
                        }
                    } else {
                        showErrorAlert(statusResponse.getMessage());
                    }
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    hideProgressDialog();
                    showErrorAlert(message);
                }
            });
        } else {
            showToast(getString(R.string.network_not_available), true);
        }
    }

    /**
     * An invited secondary buyer registers with the invitation's e-mail hash. Without saved
     * details there is no question about them, so accepting the information counts for both.
     */
    private void startRegistration(Property property, BidderRegistrationStatusData data) {
        int navigationValue = 0;
        boolean hasCoBidder = false;
        String emailHash = null, coBidderName = null, coBidderEmail = null;
        if (data != null) {
            // A secondary buyer counts when the user was invited or isNonBiddingBuyer is set. A
            // null invited flag reads as false.
            hasCoBidder = Boolean.TRUE.equals(data.getInvited()) || data.isNonBiddingBuyer();
            emailHash = data.getEmailHash();
            coBidderName = data.getCoBidderName();
            coBidderEmail = data.getCoBidderEmail();
            String registrationStatus = data.getRegistrationStatus();
            if (STATUS_ACCEPTED_INFO.equalsIgnoreCase(registrationStatus)) {
                // Example: ACCEPTED_INFO with saved data resumes at 1, the question about the
                // saved details. Without saved data that question is skipped and the registration
                // resumes at 2.
                navigationValue = property.isHasSavedBidderData() ? 1 : 2;
            } else if (STATUS_ANSWERED_SAVED_INFO.equalsIgnoreCase(registrationStatus)) {
                navigationValue = 2;
            } else if (STATUS_COMPLETED_PERSONAL_DETAILS.equalsIgnoreCase(registrationStatus)) {
                navigationValue = 3;
            } else if (STATUS_COMPLETED_SECONDARY_BUYER.equalsIgnoreCase(registrationStatus)) {
                navigationValue = 4;
            } else if (STATUS_COMPLETED_ID_UPLOAD.equalsIgnoreCase(registrationStatus)) {
                // An unknown status, or none at all, leaves 0 and starts at the first step.
                navigationValue = 5;
            }
        }
        hasCoBidderStatus = hasCoBidder;
        BidderRegistrationBaseFragment registration = BidderRegistrationBaseFragment.newInstance(property, navigationValue,
                hasCoBidder, emailHash, property.isHasSavedBidderData(), coBidderName, coBidderEmail);
        registration.setPreAuthorizationAmount(property.getPreAuthorizationAmount());
        showFragment(registration, BidderRegistrationBaseFragment.FRAGMENT_NAME, backStackListener);
    }

    public void setHasCoBidderStatus(boolean hasCoBidderStatus) {
        this.hasCoBidderStatus = hasCoBidderStatus;
    }

    private void showRegistrationStatus(int auctionId) {
        RegistrationStatusFragment registrationStatusFragment = RegistrationStatusFragment.newInstance(0);
        registrationStatusFragment.setAuctionId(auctionId);
        showFragment(registrationStatusFragment, RegistrationStatusFragment.FRAGMENT_NAME, backStackListener);
    }

    /**
     * Offers the application status of that auction.
     */
    public void showPreAuthorizationNotCompletePopup(String message, final int auctionId) {
        OKCancelDialogFragment dialogFragment = OKCancelDialogFragment.newInstance(message, null,
                getString(R.string.view_application_status), getString(R.string.home_cancel));
        dialogFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                dialog.dismiss();
                // OK opens the status screen for this auction on top of the current screen.
                showRegistrationStatus(auctionId);
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    /**
     * A guest who wants to register is asked to sign in (and comes back to the property) or to
     * create a profile.
     */
    public void showBidderRegLoginPopup(final Property property) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only its three buttons close it.
        builder.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.alert_login, null);
        builder.setView(view);
        AppUtilities.changeAllFontsToMuseoSans500(this, view);
        Button btnSignIn = view.findViewById(R.id.btn_signin);
        Button btnCreate = view.findViewById(R.id.btn_create);
        TextView txtClose = view.findViewById(R.id.txt_close);
        TextView txtData = view.findViewById(R.id.txt_data);
        txtData.setText(getString(R.string.home_login_to_register));
        final AlertDialog alertDialog = builder.create();
        // A transparent window background lets the layout's own shape show instead of the dialog
        // frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                // After sign-in, readIntent finds redirection together with favourite_id and opens
                // this property.
                intent.putExtra(KEY_REDIRECTION, true);
                intent.putExtra(KEY_FAVOURITE_ID, property.getId());
                startActivity(intent);
            }
        });
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                startActivity(new Intent(HomeActivity.this, SignupActivity.class));
            }
        });
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the auction's video session, then opens the live auction with it and the
     * property's and bidder's channels.
     */
    public void navigateToStreamingActivity(final Property property) {
        if (AppUtilities.isNetworkAvailable(this)) {
            showProgressDialog(getString(R.string.please_wait));
            RetrofitManager.getInstance(this).getStreamingSessionInfo(property.getAuction().getId()).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    hideProgressDialog();
                    StreamingsessioninfoResponseModel model = (StreamingsessioninfoResponseModel) response;
                    if (model.isSuccess() && model.getData() != null) {
                        startStreaming(property, model.getData());
                    } else {
                        showErrorAlert(model.getMessage());
                    }
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    hideProgressDialog();
                    showErrorAlert(message);
                }
            });
        } else {
            showToast(getString(R.string.network_not_available), true);
        }
    }

    private void startStreaming(Property property, StreamingsessioninfoResponseModel.StreamingSessionData session) {
        Intent intent = new Intent(this, SubscriberActivity.class);
        intent.putExtra(KEY_STREAM_PROPERTY_ID, property.getId());
        intent.putExtra(KEY_AUCTION_ID, property.getAuction().getId());
        intent.putExtra(KEY_SESSION_ID, session.getSessionId());
        intent.putExtra(KEY_TOKEN, session.getToken());
        intent.putExtra(KEY_API_KEY, session.getApiKey());
        intent.putExtra(KEY_BID_LADDER_CHANNEL, property.getBidLadderChannel());
        intent.putExtra(KEY_STATUS_CHANNEL, property.getAuctionStatusChannel());
        Bidder bidder = property.getBidder();
        // A property without a bidder still opens the stream, but SubscriberActivity then gets no
        // bidder id, name, channels or auth key.
        if (bidder != null) {
            intent.putExtra(KEY_BIDDER_ID, bidder.getBidderId());
            intent.putExtra(KEY_BIDDER_NAME, bidder.getBidderName());
            intent.putExtra(KEY_BID_INPUT_CHANNEL, bidder.getBiddingChannel());
            intent.putExtra(KEY_DECLINE_BID_CHANNEL, bidder.getDeclineMessagesChannel());
            intent.putExtra(KEY_WINNER_CHANNEL, bidder.getWinnerChannel());
            intent.putExtra(KEY_AUTH_KEY, bidder.getAuthKey());
        }
        startActivity(intent);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Version and account">

    /**
     * Asks the server whether this version may still be used; a forced update, or a version other
     * than this one, leaves only the way to the store.
     */
    public void checkVersion() {
        if (AppUtilities.isNetworkAvailable(this)) {
            showProgressDialog(getString(R.string.please_wait));
            RetrofitManager.getInstance(this).getVersion(API_VERSION, APP_VERSION, OS, APP_TYPE).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    hideProgressDialog();
                    VersionCheckResponseModel model = (VersionCheckResponseModel) response;
                    if (model.isSuccess()) {
                        // Example: with no forced update and latest version "3.1", nothing is
                        // shown. Both "3.2" and "3.0" show the popup, because only equality is
                        // checked, not order. A null latest version with no forced update shows
                        // nothing.
                        if (model.getData() != null && (model.getData().isForceUpdate()
                                || (model.getData().getLatestVersion() != null && !APP_VERSION.equals(model.getData().getLatestVersion())))) {
                            showUpdatePopup();
                        }
                    } else {
                        showErrorAlert(model.getMessage());
                    }
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    hideProgressDialog();
                    showErrorAlert(message);
                }
            });
        } else {
            showToast(getString(R.string.network_not_available), true);
        }
    }

    /**
     * The property list is withheld whenever its version differs from this one, so there is no
     * way on without updating: the popup stays on screen and offers only the store.
     */
    private void showUpdatePopup() {
        OKCancelDialogFragment dialogFragment = OKCancelDialogFragment.newInstance(getString(R.string.home_update_message),
                getString(R.string.home_update_title), getString(R.string.home_update), null);
        dialogFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                // OK opens the store without dismissing, so the popup is still there on return.
                openStore();
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "UpdatePopup");
    }

    private void openStore() {
        try {
            // market: opens the store app; when no app handles it, the store's web listing opens
            // through openInBrowser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            openInBrowser("https://play.google.com/store/apps/details?id=" + getPackageName());
        }
    }

    /**
     * The server says whether the account may go (it may not while it has live registrations or
     * won auctions); if so, the user confirms on the profile screen that asked.
     */
    public void canDeleteUserProfile() {
        if (AppUtilities.isNetworkAvailable(this)) {
            showProgressDialog(getString(R.string.please_wait));
            RetrofitManager.getInstance(this).canDeleteCustomerProfile().enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    hideProgressDialog();
                    if (response.isSuccess()) {
                        // The answer is used only if the profile screen is still on top; otherwise
                        // nothing is shown.
                        Fragment current = getCurrentFragment();
                        if (current instanceof MyProfileFragment) {
                            ((MyProfileFragment) current).showMessage();
                        }
                    } else {
                        showErrorAlert(response.getMessage());
                    }
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    hideProgressDialog();
                    showErrorAlert(message);
                }
            });
        } else {
            showToast(getString(R.string.network_not_available), true);
        }
    }

    /**
     * Once the account is gone, the session ends and the app starts again as a guest.
     */
    public void deleteUserProfile() {
        if (AppUtilities.isNetworkAvailable(this)) {
            showProgressDialog(getString(R.string.please_wait));
            RetrofitManager.getInstance(this).deleteCustomerAccount().enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    hideProgressDialog();
                    if (response.isSuccess()) {
                        OKCancelDialogFragment dialogFragment = OKCancelDialogFragment.newInstance(getString(R.string.home_account_deleted),
                                null, getString(R.string.ok), null);
                        dialogFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
                            @Override
                            public void onOkClicked(Dialog dialog) {
                                dialog.dismiss();
                                // Goes straight to finishSession, so unlike logout the push token
                                // is not sent to the server.
                                finishSession();
                            }

                            @Override
                            public void onCancelClicked(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialogFragment.show(getSupportFragmentManager(), "OKCancelDialogFragment");
                    } else {
                        showErrorAlert(response.getMessage());
                    }
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    hideProgressDialog();
                    showErrorAlert(message);
                }
            });
        } else {
            showToast(getString(R.string.network_not_available), true);
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Popups">

    public void showErrorAlertWithOkListener(String message, View.OnClickListener onOkListener) {
        showErrorAlertWithOkListener(message, onOkListener, null);
    }

    /**
     * One OK button; OK closes the alert and then runs the listener with the alert's view.
     */
    public void showErrorAlertWithOkListener(String message, final View.OnClickListener onOkListener, String title) {
        OKCancelDialogFragment dialogFragment = OKCancelDialogFragment.newInstance(message, title, getString(R.string.ok), null);
        dialogFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                dialog.dismiss();
                if (onOkListener != null) {
                    // The listener gets the dialog's decor view, or null once the window is gone,
                    // so it should not depend on a particular view.
                    onOkListener.onClick(dialog.getWindow() == null ? null : dialog.getWindow().getDecorView());
                }
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    /**
     * A message without buttons that closes itself after the given milliseconds.
     */
    public void showAutoDismissPopup(String title, String message, long duration) {
        final OKCancelDialogFragment dialogFragment = OKCancelDialogFragment.newInstance(message, title, null, null);
        dialogFragment.show(getSupportFragmentManager(), "AutoDismissPopup");
        // Runs on the main looper after the delay. The isAdded check and dismissAllowingStateLoss
        // let it run even when the popup is already closed or the state is saved.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialogFragment.isAdded()) {
                    dialogFragment.dismissAllowingStateLoss();
                }
            }
        }, duration);
    }

    /**
     * Shows the bitmap, or else the image at the url.
     */
    public void showImageInPopup(Bitmap bitmap, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.alert_image, null);
        builder.setView(view);
        ImageView imageView = view.findViewById(R.id.image_view);
        ImageView imgClose = view.findViewById(R.id.img_close);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // A bitmap takes precedence over the url; with neither, the popup opens empty.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (url != null && !url.isEmpty()) {
            // No placeholder is set, so the view stays empty while loading; a failed load shows
            // the bidder placeholder.
            Picasso.get().load(url).error(R.drawable.bidder_placeholder).into(imageView);
        }
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * A web page in a popup; links open inside it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void showWebContentPopup(String url, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.webview_popup, null);
        builder.setView(view);
        WebView webView = view.findViewById(R.id.web_view);
        TextView tvTitle = view.findViewById(R.id.txt_title);
        TextView tvClose = view.findViewById(R.id.txt_close);
        tvTitle.setTypeface(AppUtilities.getMuseoSans700(this));
        tvClose.setTypeface(AppUtilities.getMuseoSans500(this));
        tvTitle.setText(title);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the activity's shared progress dialog and replaces any
                // other dialog it was showing.
                showProgressDialog(getString(R.string.please_wait));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgressDialog();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.loadUrl(url);
        final AlertDialog alertDialog = builder.create();
        // Not cancelable, so Back and outside touches do nothing and Close is the way out.
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * A web page as a screen. An open page loads the new one in place; otherwise it goes on top
     * of the current screen (true) or right above the upcoming auctions (false).
     */
    public void showWebContent(String url, String title, boolean onCurrentScreen) {
        Fragment current = getCurrentFragment();
        // A web screen on top loads the new url and title in place, whatever onCurrentScreen says.
        if (current instanceof WebViewFragment) {
            ((WebViewFragment) current).reload(url, title);
            return;
        }
        if (!onCurrentScreen) {
            showHomeFragment();
        }
        showFragment(WebViewFragment.newInstance(url, title), WebViewFragment.FRAGMENT_NAME, backStackListener);
    }

    /**
     * No long-press menu, selection or paste on the field, so an address has to be typed.
     */
    public void disablePasteOption(EditText editText) {
        if (editText == null) {
            return;
        }
        ActionMode.Callback callback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false here cancels the action mode, so neither the selection bar nor
                // the paste bubble appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        editText.setLongClickable(false);
        editText.setCustomSelectionActionModeCallback(callback);
        // The insertion callback, which controls the paste bubble on a tapped cursor, exists from
        // API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            editText.setCustomInsertionActionModeCallback(callback);
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="One-shot flags">

    public boolean isFavourite() {
        return isFavourite;
    }

    /**
     * Only isFavourite, isPropertyDetail and isPostAuction can be reset from outside; the ids and
     * preference values stay as they were read.
     */
    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public boolean isPropertyDetail() {
        return isPropertyDetail;
    }

    public void setPropertyDetail(boolean propertyDetail) {
        isPropertyDetail = propertyDetail;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public boolean isPostAuction() {
        return isPostAuction;
    }

    public void setPostAuction(boolean postAuction) {
        isPostAuction = postAuction;
    }

    public String getWinnerId() {
        return winnerId;
    }

    public boolean isSearchWithPreference() {
        // True only when the server said to remember the preferences, and each value below may
        // still be null.
        return isSearchWithPreference;
    }

    public String getPreferenceSuburb() {
        return preferenceSuburb;
    }

    public String getPreferencePropertyTypes() {
        return preferencePropertyTypes;
    }

    public String getPreferenceMinPrice() {
        return preferenceMinPrice;
    }

    public String getPreferenceMaxPrice() {
        return preferenceMaxPrice;
    }

    // </editor-fold>

    private void showProgressDialog(String message) {
        // One dialog at a time: a new call replaces the one showing, so with overlapping calls the
        // first answer to arrive hides the only dialog.
        hideProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        // Does nothing when no dialog has been made or it is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
