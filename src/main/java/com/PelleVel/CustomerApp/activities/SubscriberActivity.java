/*
 * Runs the live auction bidding screen. It loads property details and the bid ladder over REST,
 * listens on four PubNub channels for ladder, decline, winner and status messages, and plays the
 * agent's video through an OpenTok session. onCreate binds views, takes a wake lock, reads intent
 * extras, subscribes to PubNub, then fetches property details, either at once or after the
 * bandwidth popup; a successful details fetch chains the bid ladder fetch. REST results and socket
 * messages share state such as bidList, isPaused, isCompleted, isCurrentHighestBid and the agent
 * flags, and socket messages are applied on the UI thread. Bids typed on an in-screen keypad are
 * confirmed and then published to the bid input channel, and their outcome comes back as ladder or
 * decline messages.
 */
package com.PelleVel.CustomerApp.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.adapter.BidLadderAdapter;
import com.PelleVel.CustomerApp.adapter.CustomPagerAdapter;
import com.PelleVel.CustomerApp.adapter.DocumentAuctionAdapter;
import com.PelleVel.CustomerApp.fragments.OKCancelDialogFragment;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.BidLadderItem;
import com.PelleVel.CustomerApp.models.BidLadderResponseModel;
import com.PelleVel.CustomerApp.models.Currency;
import com.PelleVel.CustomerApp.models.ExpressInterestRequestModel;
import com.PelleVel.CustomerApp.models.ReportIssueRequestModel;
import com.PelleVel.CustomerApp.models.banner_ads.BannerAdsData;
import com.PelleVel.CustomerApp.models.banner_ads.GetBannerAdResponseModal;
import com.PelleVel.CustomerApp.models.banner_ads.GetUserDetailsAdsResponse;
import com.PelleVel.CustomerApp.models.banner_ads.TitleDescriptionData;
import com.PelleVel.CustomerApp.models.banner_ads.UserDetailsAdsResponseData;
import com.PelleVel.CustomerApp.models.property.Property;
import com.PelleVel.CustomerApp.models.property_details.Document;
import com.PelleVel.CustomerApp.models.property_details.Image;
import com.PelleVel.CustomerApp.models.property_details.PropertDetailsResponse;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.opentok.android.BaseVideoRenderer;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNReconnectionPolicy;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult;
import com.pubnub.api.models.consumer.objects_api.membership.PNMembershipResult;
import com.pubnub.api.models.consumer.objects_api.uuid.PNUUIDMetadataResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.files.PNFileEventResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;

/**
 * Implements the OpenTok session and subscriber video listener interfaces so the SDK calls back
 * into the activity for connect, disconnect, error and stream events. The subscriber video
 * callbacks at the end of the class are empty; only the session callbacks and the video stats
 * listener attached in subscribeToStream change state.
 */
public class SubscriberActivity extends BaseActivity implements Session.SessionListener, SubscriberKit.VideoListener {

    /**
     * Minimum time between two video stats samples before checkVideoStats recomputes packet loss
     * and bandwidth. It is compared against a difference of timestamps divided by 1000, so with
     * millisecond stats timestamps it is one second.
     */
    private static final int TIME_WINDOW = 1;
    private static final int TIME_VIDEO_TEST = 15;
    private ImageView toastImage;
    private TextView txtToastMessage, txtToastTime, txtNoNetwork, txtWaitingForBid, tvLeadingBids, txtCurrentHighestBid, txtEnterSecondaryPrice, tvNotStarted, txtSecondaryPrice;
    private Button btnSubmitBid;
    private EditText edtBidAmount;
    private ImageView imgMenu, imgBackground, imgBackArrow;
    private RecyclerView recyclerViewBidLadder;
    private TextView tvTimer, tvPause, txtAddress, txtNoAgent, tvUsd, tvAud;
    private RelativeLayout rlvAddress;
    private TableLayout tblNumbers;
    private LinearLayout llBidladder, llCustomToast, llSecondaryPrice, llBidView;
    private TextView tvPlaceYourBid, tvTag;
    private RelativeLayout rlvEditBox;
    private BidLadderAdapter bidLadderAdapter;
    /**
     * Updated time of the bid last matched or added in the ladder merge. updateBidLadder and
     * removeBidIfContains compare an incoming item's updated_time against it to decide whether the
     * item is newer than the copy already held.
     */
    private long lastUpdatedTime = 0;
    private boolean firstTimeCheck;
    /**
     * Chooses caret handling in the bid field's TextWatcher: false moves the caret to the end
     * after every change, true keeps it at the current selection end. The keypad buttons and
     * clearFocusOfEditText reset it to false.
     */
    private boolean isClearing;
    /**
     * Becomes true once a completed message arrives or the ladder's top bid carries a completion
     * status. After that submitBid shows the completed dialog instead of publishing, and
     * onBackPressed goes to the home screen instead of finishing.
     */
    private boolean isCompleted;
    private static final String TAG = "SubscriberActivity";
    /**
     * Intent extra keys that getData reads. The launching screen must use exactly these names; a
     * missing string extra leaves its field null and a missing int extra leaves it 0.
     */
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_TOKEN = "opentokToken";
    private static final String KEY_API_KEY = "opentokApiKey";
    private static final String KEY_AUCTION_ID = "auctionId";
    private static final String KEY_PROPERTY_ID = "propertyId";
    private static final String KEY_BIDDER_ID = "bidderId";
    private static final String KEY_BIDDER_NAME = "bidderName";
    private static final String KEY_CO_BIDDER = "keyCoBidder";
    private static final String KEY_BID_LADDER_CHANNEL = "bid_ladder_channel";
    private static final String KEY_BID_INPUT_CHANNEL = "bid_input_channel";
    private static final String KEY_DECLINE_BID_CHANNEL = "decline_messages_channel";
    private static final String KEY_STATUS_CHANNEL = "auction_status_channel";
    private static final String KEY_WINNER_CHANNEL = "winner_channel";
    private static final String KEY_AUTH_KEY = "authKey";
    /**
     * Extra key under which navigateToHomeScreen passes winnerFirstId to HomeActivity.
     */
    private static final String KEY_WINNER_ID = "winnerId";
    private static final String KEY_MESSAGE_NAVIGATION = "messageNavigation";
    /**
     * Extra key under which navigateToHomeScreen passes the banner ad click URL to HomeActivity,
     * possibly null or empty.
     */
    private static final String KEY_BANNER_AD_CLICK_URL = "banner_ad_redirection_url";
    private RelativeLayout mSubscriberViewContainer;
    private Session mSession;
    private Publisher mPublisher;
    private Subscriber mSubscriber;
    private SubscriberKit.SubscriberListener mSubscriberListener;
    private Session.ReconnectionListener mReconnectionListener;
    private ProgressDialog mSessionDialog;
    private PubNub pubnub;
    private PNConfiguration pnConfiguration;
    private String opentokToken;
    private String opentokApiKey;
    private String opentokSessionId;
    private int propertyId;
    private int auctionId;
    private String bidderId;
    private String coBidderId;
    private String bidderName;
    private String authKey;
    /**
     * PubNub UUID built in getData from the logged-in user id and the auction id joined by a dash,
     * for example user 42 in auction 7 gives "42-7".
     */
    private String uuid;
    private String bidLadderChannelName;
    private String bidInputChannelName;
    private String declineMessageChannelName;
    private String statusChannelName;
    private String winnerChannelName;
    /**
     * True between onConnected and either onDisconnected or disconnectSession. connectToOpentok
     * checks it so a second session is not built while one is connected, and onError only
     * reconnects while it is false.
     */
    private boolean isSessionConnected;
    /**
     * True between onResume and onPause. The delayed connect in onResume, the delayed reconnect in
     * the network receiver and the reconnect in onDisconnected all check it, so they do nothing
     * once the screen has been paused.
     */
    private boolean isAppForeground;
    /**
     * Lets the network receiver skip its first broadcast. A connectivity broadcast is delivered as
     * soon as the receiver is registered in initVariables, and it should not trigger a reconnect
     * or retries.
     */
    private boolean isSecondTime;
    /**
     * Set false when PubNub reports an unexpected disconnect or a timeout, and true again when it
     * reports a reconnect. submitBid refuses to publish and shows the network error popup while it
     * is false.
     */
    private boolean isPubnubConnected;
    /**
     * True between onStart and onStop. subscribeToStream only attaches a subscriber while it is
     * true, so a stream that arrives while the screen is stopped is not rendered.
     */
    private boolean isOnStartCalled;
    /**
     * soldDialog is shared by showSoldPopup and showThankyouPopup, and whichever ran last owns it.
     * The winner channel handler checks whether it is showing before touching btnProceedToEsign.
     */
    private AlertDialog soldDialog, alertDialogPauseResume;
    /**
     * Local copy of the ladder, kept sorted by amount with the highest first, so index 0 is the
     * current top bid. It holds at most seven entries after updateBidLadder trims it, and the
     * adapter is given at most the first three.
     */
    private ArrayList<BidLadderItem> bidList;
    /**
     * Currency codes for the secondary currency picker. getBidLadderList fills it with "AUD" first
     * and then each code from the rates list; it stays empty until a ladder response carries
     * rates, and then the picker shows nothing.
     */
    private ArrayList<String> currencyList;
    /**
     * Multiplier applied to the typed bid to get the secondary price. getForexRate returns 0.0 for
     * a code it cannot find, and the converted price is then zero.
     */
    private double secondaryCurrencyForexRate;
    /**
     * Ids of bids retracted by the auctioneer. updateBidLadder ignores any item whose id is in
     * this list, so a late or repeated ladder message cannot bring a retracted bid back.
     */
    private ArrayList<String> retractedBidIds;
    /**
     * Primary button of the most recent sold popup. Its label text decides what a click does, and
     * the winner channel handler changes its alpha.
     */
    private Button btnProceedToEsign;
    /**
     * Mirrors whether the auction has started, from the ladder response or a status channel
     * message. manageAgentStatus shows agent trouble banners only while it is true.
     */
    private boolean isAutionStarted;
    /**
     * Records a completed message that arrived while bidList was still empty. getBidLadderList
     * then shows the popup once the ladder has loaded. isSoldPasssedInBeforeLadder holds the
     * argument for showSoldPopup: false for status 1, true for any other status.
     */
    private boolean isCompleteBeforeLadder;
    private boolean isSoldPasssedInBeforeLadder;
    /**
     * True while the ladder's top bid belongs to this bidder id. For a primary bidder it blocks
     * leaving through onBackPressed and dims the back arrow to half alpha.
     */
    private boolean isCurrentHighestBid;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Id of the last top bid for which the accepted toast was shown, so that reprocessing the same
     * bid does not show the toast again. It starts as an empty string, so the first own top bid
     * always differs from it.
     */
    private String lastAcceptedBidId;
    /**
     * Set by setValues when the bidder record names a primary bidder. A co-bidder has the bid view
     * hidden, ladder matches use the primary bidder's id, accepted and retracted toasts are
     * skipped in most paths, and leaving is allowed even while the primary is highest.
     */
    private boolean isCobidder;
    /**
     * Becomes true once the "asp" agent has been reported connected or has a non-zero status in
     * the ladder response. manageAgentStatus uses it to choose between the "stopped" and "not
     * started" messages.
     */
    private boolean isAspStarted;
    /**
     * Both agent flags start true in initVariables, so no agent banner is shown until a ladder
     * response or a status message reports a disconnect.
     */
    private boolean isPaused, aspConnected, aipConnected;
    private FrameLayout frameLayoutNoAgent, frameLayoutNotStarted, frameLayoutPause;
    /**
     * Shared debounce timestamp from SystemClock.elapsedRealtime. Document clicks and the ad form
     * close button ignore a tap that comes within 300 ms of the last accepted one.
     */
    private long lastClickTime;
    private View anchorView;
    private Button btnToastClose;
    private ArrayList<Currency> currencyRates;
    private ListPopupWindow popupWindow;
    private String secondaryCurrency;
    /**
     * First winner id from the winner channel. Only non-zero values are stored, and
     * navigateToHomeScreen passes it on only when isWinner is true.
     */
    private long winnerFirstId;
    private long winnerSecondId;
    private boolean audioOnly = false;
    /**
     * Fraction of video packets lost over the last stats window, for example 5 lost out of 105
     * gives about 0.048. It is only computed after the first full window.
     */
    private double mVideoPLRatio = 0.0;
    /**
     * Received video bits per second over the last stats window. checkVideoStats shows the video
     * container only while it is above zero.
     */
    private long mVideoBw = 0;
    /**
     * Counters and timestamp from the previous stats window. checkVideoStats takes the differences
     * against them and then replaces them, and a zero timestamp marks that no baseline exists yet.
     */
    private long mPrevVideoPacketsLost = 0;
    private long mPrevVideoPacketsRcvd = 0;
    private double mPrevVideoTimestamp = 0.0;
    private long mPrevVideoBytes = 0;
    /**
     * Set when the details or ladder fetch failed or could not start without a network. The
     * network receiver retries the failed fetch when connectivity returns.
     */
    private boolean isBidladderApiFailed;
    private boolean isDetailApiFailed;
    /**
     * Set only by a successful details fetch. The menu button does nothing while it is null, and
     * every popup opened from the menu reads it without a null check.
     */
    private Property property;

    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button btn5;
    private Button btn6;
    private Button btn7;
    private Button btn8;
    private Button btn9;
    private Button btn0;
    private TextView btnClear;
    private TextView btnThreeZero;

    /**
     * Time in seconds of the first video stats callback; it is set once and never reset.
     */
    private long mStartTestTime;
    /**
     * Ad data loaded by adApiandThankyouPopup. showThankyouPopup, openUserDetailsPopupForAd and
     * submitUserDetailsApi read its wording and images.
     */
    private BannerAdsData bannerAdsData = null;
    /**
     * Id of the ad whose image was shown, or -1. getUserDetailsForAdPopup and the lead form
     * submission send it.
     */
    private Integer bannerAdId = -1;
    /**
     * Ad click URL passed to HomeActivity. The OK and close buttons of the thank-you popup clear
     * it to an empty string before navigating, so only an ad image click carries it through.
     */
    private String bannerAdlickUrl;
    /**
     * Tablet flag from resources, read at the end of onCreate. The ad image callbacks use it to
     * paint the image area black on tablets.
     */
    private Boolean isLarge = false;
    /**
     * Set when the winner variant of the sold popup is shown. Closing that popup then goes to the
     * home screen, and navigateToHomeScreen adds the winner id.
     */
    private boolean isWinner =false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views are bound first, getData must run before initiatePubnub
        // because the UUID, auth key and channel names come from it, and listeners are attached
        // only after their views exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriber);
        initVariables();
        keepDeviceAwake();
        getData();
        initiatePubnub();
        setListeners();
        setupClicks();
        // Preference saved by the bandwidth popup's OK button. When it is set, the popup is
        // skipped and the details fetch starts at once; otherwise the fetch waits for that button.
        boolean bandwidthPopup = PreferenceManager.getInstance(this).isBandwidthChecked();

        if (bandwidthPopup) {
            // If user has already checked the checkbox earlier
            getPropertyDetails(propertyId);
        } else {
            showBandwidthPopup();
        }
        // Read last because only the ad popup callbacks, which run much later, use it.
        isLarge = getResources().getBoolean(R.bool.isTab);
    }

    /**
     * Shows a non-cancelable notice with a "don't show again" toggle. The property details fetch
     * is started only from its OK button, so the screen stays without data until the user
     * confirms. The toggle is saved as the string "true" or "false".
     */
    private void showBandwidthPopup() {

        // One-element array so the anonymous click listeners can change the flag; locals captured
        // by inner classes must be effectively final.
        boolean[] isChecked = {false};

        AlertDialog.Builder alert = new AlertDialog.Builder(SubscriberActivity.this);
        alert.setCancelable(false);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_bandwidth, null);
        alert.setView(dialogView);

        AppUtilities.changeAllFontsToMuseoSans500(SubscriberActivity.this, dialogView);

        LinearLayout chkDontShow = dialogView.findViewById(R.id.chk_dont_show);
        ImageView imgCheck = dialogView.findViewById(R.id.check_box);

        Button btnOk = dialogView.findViewById(R.id.btn_ok);

        AlertDialog alertDialog = alert.create();
        // Skips showing the dialog when the activity is already finishing; the click listeners are
        // still attached below.
        if (!isFinishing()) {
            alertDialog.show();
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (isChecked[0]) {
                    PreferenceManager.getInstance(SubscriberActivity.this).saveCheckedBandwidthPopup("true");
                } else {
                    PreferenceManager.getInstance(SubscriberActivity.this).saveCheckedBandwidthPopup("false");
                }
                // The fetch starts after the dialog is dismissed whether or not the toggle was
                // set.
                getPropertyDetails(propertyId);
            }
        });

        chkDontShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChecked[0]) {
                    isChecked[0] = false;
                    imgCheck.setImageResource(R.drawable.check_box_new_round_unchecked);
                } else {
                    isChecked[0] = true;
                    imgCheck.setImageResource(R.drawable.round_check_box_checked);
                }
            }
        });
    }

    /**
     * Binds every view, applies fonts, creates the ladder, retraction and currency lists, and
     * registers the connectivity receiver that onDestroy later unregisters. It also sets the
     * initial agent and toast flags the later code expects.
     */
    private void initVariables() {
        // Applies the font to the whole tree under the activity's root layout, the first child of
        // the content frame.
        AppUtilities.changeAllFontsToMuseoSans500(this, (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
        mSubscriberViewContainer = findViewById(R.id.subscriberview);
        // The video container stays hidden until checkVideoStats measures a bandwidth above zero.
        mSubscriberViewContainer.setVisibility(View.GONE);
        imgBackArrow = findViewById(R.id.img_back);
        imgBackground = findViewById(R.id.img_background);
        tvTimer = findViewById(R.id.tv_timer);
        imgMenu = findViewById(R.id.image_view_more);
        recyclerViewBidLadder = findViewById(R.id.recyclerviewbid_ladder);
        edtBidAmount = findViewById(R.id.edt_bid_amount);
        rlvEditBox = findViewById(R.id.rlv_edit_box);
        txtAddress = findViewById(R.id.txt_address); // Address textview on erdit box
        txtNoAgent = findViewById(R.id.txt_no_agent); // No agent status text on edit box
        txtWaitingForBid = findViewById(R.id.txt_waiting_bid);
        tblNumbers = findViewById(R.id.tbl_numbers);
        llBidladder = findViewById(R.id.ll_bidladder); // For bidladder header
        llBidView = findViewById(R.id.ll_bid_view); // For bid view
        rlvAddress = findViewById(R.id.linearLayout2); // For Address textview and No status textview
        tvLeadingBids = findViewById(R.id.tv_leading_bids); // Leading bids text view
        tvUsd = findViewById(R.id.txt_usd); // Primary currency code
        tvAud = findViewById(R.id.txt_aud); // Secondary currency code
        txtCurrentHighestBid = findViewById(R.id.txt_current_highest_bidder);
        txtNoNetwork = findViewById(R.id.tv_no_network); // Network status
        tvPause = findViewById(R.id.tv_pause); // Pause status
        tvNotStarted = findViewById(R.id.tv_not_started); // Not started status
        txtSecondaryPrice = findViewById(R.id.txt_secondary_price);
        tvPlaceYourBid = findViewById(R.id.tv_place_your_bid);
        txtEnterSecondaryPrice = findViewById(R.id.txt_type_secondary_price);
        anchorView = findViewById(R.id.view_anchor);
        toastImage = findViewById(R.id.img_green);
        txtToastMessage = findViewById(R.id.txt_message);
        txtToastTime = findViewById(R.id.txt_time);
        btnToastClose = findViewById(R.id.btn_close);
        llCustomToast = findViewById(R.id.ll_custom_toast);
        llSecondaryPrice = findViewById(R.id.ll_secondry_price);
        frameLayoutNotStarted = findViewById(R.id.fr_not_started);
        frameLayoutNoAgent = findViewById(R.id.fr_agent_offline);
        frameLayoutPause = findViewById(R.id.fr_pause);

        btn0 = findViewById(R.id.btn_0);
        btn1 = findViewById(R.id.btn_1);
        btn2 = findViewById(R.id.btn_2);
        btn3 = findViewById(R.id.btn_3);
        btn4 = findViewById(R.id.btn_4);
        btn5 = findViewById(R.id.btn_5);
        btn6 = findViewById(R.id.btn_6);
        btn7 = findViewById(R.id.btn_7);
        btn8 = findViewById(R.id.btn_8);
        btn9 = findViewById(R.id.btn_9);
        btnClear = findViewById(R.id.btn_clear);
        btnSubmitBid = findViewById(R.id.btn_submit_bid);
        btnThreeZero = findViewById(R.id.btn_three_zero);
        tvLeadingBids.setTypeface(AppUtilities.getMuseoSans700(this));
        tvPlaceYourBid.setTypeface(AppUtilities.getMuseoSans700(this));
        txtCurrentHighestBid.setTypeface(AppUtilities.getMuseoSans700(this));
        txtNoNetwork.setTypeface(AppUtilities.getMuseoSans700(this));
        tvPause.setTypeface(AppUtilities.getMuseoSans700(this));
        tvNotStarted.setTypeface(AppUtilities.getMuseoSans700(this));
        edtBidAmount.setTypeface(AppUtilities.getMuseoSans500(this));
        btnSubmitBid.setTypeface(AppUtilities.getMuseoSans700(this));
        txtEnterSecondaryPrice.setTypeface(AppUtilities.getMuseoSans700(this));

        // Prevent default keyboard from opening
        edtBidAmount.setInputType(InputType.TYPE_NULL);

        mSessionDialog = new ProgressDialog(this);

        bidList = new ArrayList<>();
        retractedBidIds = new ArrayList<>();
        currencyList = new ArrayList<>();

        // The first broadcast delivered on registration is skipped through isSecondTime.
        // unregisterReceiver in onDestroy must stay paired with this call.
        registerReceiver(networkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // An empty last accepted id makes the first own top bid differ from it, so its accepted
        // toast is shown.
        lastAcceptedBidId = "";
        winnerFirstId = 0;
        isSecondTime = false;
        // Both agents are treated as connected until the ladder response or a status message says
        // otherwise, which keeps the no-agent banner hidden at start.
        aipConnected = true;
        aspConnected = true;
        lastClickTime = 0;

    }

    /**
     * Acquires a wake lock with no timeout for the life of the bidding screen. onDestroy and
     * navigateToHomeScreen each release it only if it is still held, so either may run first.
     */
    private void keepDeviceAwake() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(128, "App: Bidding Screen Awake");
        mWakeLock.acquire();
    }

    /**
     * Copies every session, channel and id parameter from the launching intent into fields and
     * builds the PubNub UUID. It dereferences the current user from PreferenceManager, so a
     * logged-in user must be stored before this screen starts.
     */
    private void getData() {
        propertyId = getIntent().getIntExtra(KEY_PROPERTY_ID, 0);
        auctionId = getIntent().getIntExtra(KEY_AUCTION_ID, 0);
        bidderId = getIntent().getStringExtra(KEY_BIDDER_ID);
        bidderName = getIntent().getStringExtra(KEY_BIDDER_NAME);
        opentokSessionId = getIntent().getStringExtra(KEY_SESSION_ID);
        opentokToken = getIntent().getStringExtra(KEY_TOKEN);
        opentokApiKey = getIntent().getStringExtra(KEY_API_KEY);
        bidLadderChannelName = getIntent().getStringExtra(KEY_BID_LADDER_CHANNEL);
        bidInputChannelName = getIntent().getStringExtra(KEY_BID_INPUT_CHANNEL);
        declineMessageChannelName = getIntent().getStringExtra(KEY_DECLINE_BID_CHANNEL);
        statusChannelName = getIntent().getStringExtra(KEY_STATUS_CHANNEL);
        winnerChannelName = getIntent().getStringExtra(KEY_WINNER_CHANNEL);
        authKey = getIntent().getStringExtra(KEY_AUTH_KEY);
        uuid = String.valueOf(PreferenceManager.getInstance(this).getCurrentUser().getId()) + "-" + String.valueOf(auctionId);
    }

    /**
     * Wires the toast close, back arrow, menu, keypad, submit and currency picker clicks. The
     * keypad buttons share numberClickListener, and every change to the bid field passes through
     * the TextWatcher from setListeners.
     */
    private void setupClicks() {
        btnToastClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llCustomToast.setVisibility(View.GONE);
            }
        });
        imgBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu opens only after the details fetch has set property, because every menu
                // popup reads it.
                if (property != null) {
                    showPopupMenu();
                }
            }
        });
        edtBidAmount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Passes the touch to the field so it still takes focus and places its caret, then
                // shows the in-screen keypad. Returning true consumes the event, and with
                // TYPE_NULL input the system keyboard does not open.
                v.onTouchEvent(event);
                tblNumbers.setVisibility(View.VISIBLE);
                return true;
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtBidAmount.setText("");
            }
        });
        // Tapping the video area hides the keypad only when the field is empty, so a partly typed
        // bid keeps the keypad on screen.
        mSubscriberViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edtBidAmount.getText().toString().trim().length() < 1) {
                    tblNumbers.setVisibility(View.GONE);
                    clearFocusOfEditText();
                }
            }
        });
        btn1.setOnClickListener(numberClickListener);
        btn2.setOnClickListener(numberClickListener);
        btn3.setOnClickListener(numberClickListener);
        btn4.setOnClickListener(numberClickListener);
        btn5.setOnClickListener(numberClickListener);
        btn6.setOnClickListener(numberClickListener);
        btn7.setOnClickListener(numberClickListener);
        btn8.setOnClickListener(numberClickListener);
        btn9.setOnClickListener(numberClickListener);
        btn0.setOnClickListener(numberClickListener);
        btnThreeZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends three zeros to the shown text, commas included. For example "250,000"
                // becomes "250,000000", and the TextWatcher strips non-digits and reformats it to
                // "250,000,000".
                edtBidAmount.setText(edtBidAmount.getText().toString().trim() + "000");
            }
        });
        btnSubmitBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input does nothing. Otherwise the amount is compared with bidList's first
                // entry, which is the highest because the list is kept sorted. With a top bid of
                // 500,000, entering 500,000 shows the toast and 510,000 opens the confirmation; an
                // empty ladder accepts any amount.
                if (edtBidAmount.getText().toString().trim().length() > 0) {
                    if (!isPaused) {
                        // Check for highest bid
                        if (bidList != null && bidList.size() > 0) {

                            long highestBid = Long.parseLong(edtBidAmount.getText().toString().trim().replaceAll(",", ""));
                            long latestBid = bidList.get(0).getBidAmount();
                            if (highestBid > latestBid) {
                                submitBid();
                            } else {
                                showToastMessage("Entered amount is not higher than current highest bid");
                            }
                        } else {
                            submitBid();

                        }
                    } else {
                        showToastMessage("The auction has been paused");
                    }
                }
            }
        });
        llSecondaryPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new currency popup on every click from currencyList, anchored under the
                // secondary currency label. It has no rows until a ladder response has filled the
                // list.
                ListPopupWindow listPopupWindow = popupWindowForCurrency(currencyList);
                listPopupWindow.setAnchorView(txtSecondaryPrice);
                listPopupWindow.setModal(true);
                listPopupWindow.show();
            }
        });
    }

    /**
     * Clears focus from the bid field only when it has it, and resets isClearing so later changes
     * move the caret to the end.
     */
    private void clearFocusOfEditText() {
        if (edtBidAmount.hasFocus()) {
            edtBidAmount.clearFocus();
            isClearing = false;
        }
    }

    /**
     * Adds the bid field's TextWatcher. It keeps the caret at the end, recomputes the converted
     * secondary price on every change, and regroups the digits with commas once the text is longer
     * than three characters.
     */
    private void setListeners() {
        edtBidAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // After a keypad press isClearing is false and the caret goes to the end, so the
                // next digit appends.
                if (!isClearing) {
                    edtBidAmount.setSelection(s.length());
                } else {
                    int pos = edtBidAmount.getSelectionEnd();
                    edtBidAmount.setSelection(pos);
                }

                // Set secondary price
                if (s.length() > 0) {
                    // Converts the typed amount with the current rate, for example "100,000" at a
                    // rate of 0.65 gives 65000.0, which is formatted and prefixed with the
                    // currency code. An empty field resets the label to a zero price and hides it.
                    long forexPrice = Long.parseLong(s.toString().replaceAll(",", ""));
                    double conversionAmount = forexPrice * (secondaryCurrencyForexRate);
                    txtEnterSecondaryPrice.setText(secondaryCurrency + " " + AppUtilities.getCommaFormattedPriceForSecondaryPrice(String.valueOf(conversionAmount)));
                } else {
                    txtEnterSecondaryPrice.setText(secondaryCurrency + " 0");
                    txtEnterSecondaryPrice.setVisibility(View.INVISIBLE);
                }
                if (s.toString().trim().length() > 0) {

                    // Check if currency code is aud then hide secondary price
                    if (secondaryCurrency != null && secondaryCurrency.length() > 0 && !secondaryCurrency.equalsIgnoreCase("aud")) {
                        txtEnterSecondaryPrice.setVisibility(View.VISIBLE);
                    } else {
                        txtEnterSecondaryPrice.setVisibility(View.INVISIBLE);
                    }
                } else {
                    txtEnterSecondaryPrice.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Regrouping starts above three characters, so "1000" becomes "1,000" while "999"
                // stays as typed.
                if (s.toString().trim().length() > 3) {
                    // s.replace below fires this watcher again; the flag makes that nested call
                    // return at once instead of reformatting in a loop.
                    if (isEditing)
                        return;

                    isEditing = true;
                    String userInput = s.toString();
                    // Drops every non-digit, commas included, before regrouping, so "1,0000"
                    // parses as 10000 and is shown as "10,000".
                    double number = Double.parseDouble(userInput.replaceAll("[^\\d]", ""));
                    NumberFormat number_format = NumberFormat.getInstance(Locale.ENGLISH);
                    ((DecimalFormat) number_format).applyPattern("###,###.###");

                    String formatted = number_format.format(number);
                    s.replace(0, s.length(), formatted);
                    isEditing = false;
                }
            }

            // Re-entry flag for afterTextChanged, held by this watcher instance.
            boolean isEditing;
        });

    }

    /**
     * Appends the pressed button's label to the trimmed field text. The TextWatcher then regroups
     * the result, so pressing 5 on "1,000" gives "1,0005", which is shown as "10,005".
     */
    View.OnClickListener numberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Button btn = (Button) view;
            isClearing = false;
            edtBidAmount.setText(edtBidAmount.getText().toString().trim() + btn.getText().toString().trim());
        }
    };

    /**
     * Creates the ladder adapter with the property's approval flag. It runs from setValues, so
     * bidLadderAdapter stays null until the details fetch succeeds, and getBidLadderList, which
     * runs after it, relies on the adapter existing.
     */
    private void setupRecyclerView() {

        recyclerViewBidLadder.setHasFixedSize(true);
        recyclerViewBidLadder.setLayoutManager(new LinearLayoutManager(this));
        bidLadderAdapter = new BidLadderAdapter(this, property.isApproved());
        recyclerViewBidLadder.setAdapter(bidLadderAdapter);
    }

    /**
     * Marks the screen as started so subscribeToStream may attach the video subscriber.
     */
    @Override
    protected void onStart() {
        Log.d("Session", "onStart");
        super.onStart();
        isOnStartCalled = true;
    }

    /**
     * Clears the started flag first so no new subscriber is attached, then tears down the OpenTok
     * session.
     */
    @Override
    protected void onStop() {
        isOnStartCalled = false;
        disconnectSession();
        super.onStop();
        Log.d("Session", "onStop");
    }

    /**
     * Connects to OpenTok 1.5 s after resuming, and only if the screen is still in the foreground
     * then, so a quick pause in between skips the connect. It also hides the no-network label if
     * the network is available.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Session", "onResume");
        isAppForeground = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAppForeground) {
                    connectToOpentok();
                }
            }
        }, 1500);
        hideNoNetworkMessage();
    }

    /**
     * Clears the foreground flag before disconnecting, so the onDisconnected callback that follows
     * does not start a reconnect and a pending delayed connect from onResume does nothing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Session", "onPause");
        isAppForeground = false;
        disconnectSession();
    }

    /**
     * Releases everything the screen holds: the OpenTok session, the four PubNub subscriptions,
     * the listener and client, the wake lock if still held, the keep-screen-on flag, the
     * connectivity receiver and any progress dialog.
     */
    @Override
    protected void onDestroy() {
        disconnectSession();
        pubnub.unsubscribe().channels(Arrays.asList(bidLadderChannelName, declineMessageChannelName, winnerChannelName, statusChannelName)).execute();
        pubnub.removeListener(subscribeCallback);
        pubnub.disconnect();
        pubnub.destroy();
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        unregisterReceiver(networkBroadcastReceiver);
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Fetches the property with a progress dialog. On an "ok" status it stores the property, fills
     * the views and then fetches the bid ladder, so the ladder is only loaded after the adapter
     * and bidder ids are set. A failure, or no network, sets isDetailApiFailed for the network
     * receiver to retry; a non-ok status only shows a toast.
     */
    private void getPropertyDetails(int propertyId) {

        if (AppUtilities.isNetworkAvailable(this)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            RetrofitManager.getInstance(this).getPropertyDetails(propertyId).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                    hideProgressDialog();
                    PropertDetailsResponse propertDetailsResponse = (PropertDetailsResponse) responseModel;
                    if (propertDetailsResponse.getStatus().equals("ok")) {
                        property = propertDetailsResponse.getData();
                        isDetailApiFailed = false;
                        setValues(propertDetailsResponse.getData());
                        getBidLadderList();
                    } else {
                        showToast(propertDetailsResponse.getMessage(), true);
                    }
                }

                @Override
                public void onFailureResponse(Call call, String error) {
                    hideProgressDialog();
                    isDetailApiFailed = true;
                }
            });
        } else {
            isDetailApiFailed = true;
        }

    }

    /**
     * Fills the screen from the property and decides what this user may do. The first image
     * becomes the background, so the images list must not be empty. Unapproved, unauthorised or
     * blocked users see only the ladder; co-bidders see only the ladder and take over the primary
     * bidder's id and name.
     */
    private void setValues(Property property) {
        // Setup property image in background
        setImageForImageView(imgBackground, property.getImages().get(0).getUrl(), R.drawable.bidder_placeholder);
        // The adapter must exist before getBidLadderList passes currency data to it.
        setupRecyclerView();
        txtAddress.setText(AppUtilities.getAddressInSingleLineWithStateCode(property.getAddress()));
        txtAddress.setVisibility(View.VISIBLE);

        // Show the bid view only for approved, pre-authorized and unblocked bidders
        if (property.isApproved() && property.isPreAuthorized() && !property.isBlocked()) {
            llBidView.setVisibility(View.VISIBLE);
            llBidladder.setVisibility(View.VISIBLE);
        } else {
            llBidView.setVisibility(View.GONE);
            llBidladder.setVisibility(View.VISIBLE);
            // With an empty bidder id no ladder entry ever matches this user, so there is no
            // highest-bid state and no own-bid toasts, and manageSoldOrPassedin routes this user
            // to the thank-you popup.
            bidderId = "";
        }

        // For a co-bidder the primary bidder's id replaces bidderId, so ladder comparisons and any
        // published bids use the primary's id, while the user's own id is kept in coBidderId.
        if (property.getBidder().getPrimaryBidderId() != null && property.getBidder().getPrimaryBidderId().length() > 0) {
            llBidView.setVisibility(View.GONE);
            llBidladder.setVisibility(View.VISIBLE);
            coBidderId = property.getBidder().getBidderId();
            bidderId = property.getBidder().getPrimaryBidderId();
            bidderName = property.getBidder().getBidderName();
            isCobidder = true;
        }
        clearFocusOfEditText();
    }

    /**
     * Opens the overflow menu anchored on the menu icon and maps each item to its popup. All of
     * them read property, which the menu button guarantees is set.
     */
    private void showPopupMenu() {
        PopupMenu popupMenu = new PopupMenu(this, imgMenu);
        popupMenu.getMenuInflater().inflate(R.menu.streaming_menu, popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {

                    case R.id.property_details:
                        showProprtyDetailPopup();
                        break;
                    case R.id.agent_contact:
                        showContactPopup();
                        break;
                    case R.id.property_photos:
                        showPropertyPhotoPopup();
                        break;
                    case R.id.legal_documents:
                        showLegalDocumentsPopup();
                        break;
                    case R.id.report_issue:
                        showReportIssuePopup();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Shows the address, description and room counts. A blank description falls back to a string
     * resource, and a count of zero hides its view instead of showing 0.
     */
    private void showProprtyDetailPopup() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_property_detail, null);
        alert.setView(dialogView);
        AppUtilities.changeAllFontsToMuseoSans500(this, dialogView);
        ImageView imgClose = dialogView.findViewById(R.id.img_close);
        TextView txtAddress, tvSeeDetails, txtBedroomCount, txtBathroomCount, txtParkingCount;
        txtAddress = dialogView.findViewById(R.id.txt_address);
        tvSeeDetails = dialogView.findViewById(R.id.tv_property_details);
        txtBedroomCount = dialogView.findViewById(R.id.txt_bedroom_count);
        txtBathroomCount = dialogView.findViewById(R.id.txt_bathroom_count);
        txtParkingCount = dialogView.findViewById(R.id.txt_parking_count);

        tvSeeDetails.setMovementMethod(new ScrollingMovementMethod());

        txtAddress.setTypeface(AppUtilities.getMuseoSans700(this));

        txtAddress.setText(AppUtilities.getAddressInSingleLine(property.getAddress()));
        if (property.getPropertyDescription() != null && !property.getPropertyDescription().isEmpty()) {
            tvSeeDetails.setText(property.getPropertyDescription());
        } else {
            tvSeeDetails.setText(R.string.no_property_description);
        }

        if (property.getBedRooms() == 0) {
            txtBedroomCount.setVisibility(View.GONE);
        } else {
            txtBedroomCount.setText(String.valueOf(property.getBedRooms()));
        }
        if (property.getBathRooms() == 0) {
            txtBathroomCount.setVisibility(View.GONE);
        } else {
            txtBathroomCount.setText(String.valueOf(property.getBathRooms()));
        }
        if (property.getParking() == 0) {
            txtParkingCount.setVisibility(View.GONE);
        } else {
            txtParkingCount.setText(String.valueOf(property.getParking()));
        }
        AlertDialog alertDialog = alert.create();
        // A transparent window background lets the layout's own background shape show instead of
        // the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!isFinishing()) {
            alertDialog.show();
        }
        AppUtilities.setMaxWidthForAlertDialog(alertDialog);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Lists the auction's documents horizontally; tapping one opens it in a web view. With no
     * documents the list is hidden and only the close control remains.
     */
    private void showLegalDocumentsPopup() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_legal_documents, null);
        alert.setView(dialogView);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerview_docs);
        TextView txtClose = dialogView.findViewById(R.id.txt_close);
        if (property.getAuction().getDocuments() != null && property.getAuction().getDocuments().size() > 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            DocumentAuctionAdapter documentAuctionAdapter = new DocumentAuctionAdapter(this, property.getAuction().getDocuments());
            recyclerView.setAdapter(documentAuctionAdapter);
            documentAuctionAdapter.setOnItemClickListener(new DocumentAuctionAdapter.MyClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // A second tap within 300 ms of the last accepted one is ignored, so a double
                    // tap does not open two document dialogs.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    showDocumentWebView(property.getAuction().getDocuments().get(position).getPath());
                }
            });
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        AlertDialog alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!isFinishing()) {
            alertDialog.show();
        }
        AppUtilities.setMaxWidthForAlertDialog(alertDialog);
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Builds the document address from the document path and the stored user token, wraps it as
     * the url parameter of the site's viewer page, and loads that page in a web view inside a
     * cancelable dialog. A progress dialog covers the loading until a page finishes.
     */
    private void showDocumentWebView(String docPath) {

        String stringUrl = "https://api.northgate-bidding.example/api/mob/v1/auction/documents/" + docPath + "/" + PreferenceManager.getInstance(this).getToken();
        ProgressDialog progressDialog = new ProgressDialog(SubscriberActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(true);
        View alertView = getLayoutInflater().inflate(R.layout.alert_webview, null);
        alertDialog.setView(alertView);

        String pdfURL = "https://northgate-bidding.example/view_pdf/?url=" + stringUrl;
        final WebView webView = alertView.findViewById(R.id.web_view);
        final TextView txtClose = alertView.findViewById(R.id.txt_close);
        txtClose.setTypeface(AppUtilities.getMuseoSans500(this));

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // Keeps every link inside the same web view: each navigation is loaded here and returning
        // true tells WebView the app handled it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress dialog closes when the first page finishes; the null and showing
                // checks make later page loads harmless.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

        webView.loadUrl(pdfURL);
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        progressDialog.show();
        AppUtilities.setMaxWidthForAlertDialog(dialog);
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the property images in a pager with left and right arrows. On each scroll the left
     * arrow hides on the first page and the right arrow hides on the last page or when there is
     * only one image; for example with three images, index 1 shows both arrows and index 2 only
     * the left one.
     */
    private void showPropertyPhotoPopup() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_proprty_photo, null);
        alert.setView(dialogView);
        AppUtilities.changeAllFontsToMuseoSans500(this, dialogView);
        ImageView imgClose = dialogView.findViewById(R.id.img_close);
        final ViewPager viewPager = dialogView.findViewById(R.id.pager);
        ArrayList<Image> imgList = property.getImages();
        ImageView imgRight = dialogView.findViewById(R.id.img_right);
        ImageView imgLeft = dialogView.findViewById(R.id.img_left);
        CustomPagerAdapter adapter = new CustomPagerAdapter(this, imgList, false, true);
        viewPager.setAdapter(adapter);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (i == 0) {
                    imgLeft.setVisibility(View.GONE);

                } else {
                    imgLeft.setVisibility(View.VISIBLE);

                }
                if (i != (viewPager.getAdapter().getCount() - 1) && viewPager.getAdapter().getCount() != 1) {
                    imgRight.setVisibility(View.VISIBLE);

                } else {
                    imgRight.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!isFinishing()) {
            alertDialog.show();
        }
        AppUtilities.setMaxWidthForAlertDialog(alertDialog);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one page forward; the left arrow below moves one page back and does
                // nothing on the first page.
                int size = viewPager.getAdapter().getCount() - 1;
                if (viewPager.getCurrentItem() > size) {
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() <= 0) {
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });

    }

    /**
     * Shows the contact agent's name, phone, email and photo. The phone row is hidden when the
     * number is null or empty, and tapping the contact row hands the phone, email, row and dialog
     * to contactPerson.
     */
    private void showContactPopup() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_contact_agent, null);
        alert.setView(dialogView);
        AppUtilities.changeAllFontsToMuseoSans500(this, dialogView);
        ImageView imgClose = dialogView.findViewById(R.id.img_close);
        TextView txtAgentName, txtAgentNumber, txtAgentEmail;
        txtAgentName = dialogView.findViewById(R.id.txt_agent_name);
        txtAgentNumber = dialogView.findViewById(R.id.txt_contact_agent_phone);
        txtAgentEmail = dialogView.findViewById(R.id.txt_contact_agent_email);
        CircleImageView imgBidder = dialogView.findViewById(R.id.img_contact_agent);
        final LinearLayout llContact = dialogView.findViewById(R.id.ll_contact);
        txtAgentName.setText(property.getAuction().getContactAgent().getFirstName() + " " + property.getAuction().getContactAgent().getLastName());
        if (property.getAuction().getContactAgent().getPhoneNumber() == null || property.getAuction().getContactAgent().getPhoneNumber().contentEquals("")) {
            txtAgentNumber.setVisibility(View.GONE);
        } else {
            txtAgentNumber.setText(AppUtilities.getFormattedPhoneNumber(property.getAuction().getContactAgent().getPhoneNumber()));
        }
        txtAgentEmail.setText(property.getAuction().getContactAgent().getEmail());
        setImageForImageView(imgBidder, property.getAuction().getContactAgent().getProfilePhoto(), R.drawable.bidder_placeholder);
        AlertDialog alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!isFinishing()) {
            alertDialog.show();
        }
        AppUtilities.setMaxWidthForAlertDialog(alertDialog);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        llContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactPerson(property.getAuction().getContactAgent().getPhoneNumber(), property.getAuction().getContactAgent().getEmail(), llContact, alertDialog);
            }
        });
    }

    /**
     * Shows the report form with two radio-like rows tracked in one-element arrays; objectionable
     * content is selected by default. Reporting needs a network and a non-empty trimmed
     * description, and sends "0" for objectionable content or "1" for a technical issue.
     */
    private void showReportIssuePopup() {
        boolean[] isObjectionalClicked = {true};
        boolean[] isTechnicalClicked = {false};

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_report_problem, null);
        alert.setView(dialogView);
        AppUtilities.changeAllFontsToMuseoSans500(this, dialogView);
        TextView txtBack, txtRequied;
        txtBack = dialogView.findViewById(R.id.txt_back);
        txtRequied = dialogView.findViewById(R.id.txt_requied);
        LinearLayout llObjectionalContent = dialogView.findViewById(R.id.ll_objectional_content);
        LinearLayout llTechnical = dialogView.findViewById(R.id.ll_technical);
        ImageView imgObjectionalContent = dialogView.findViewById(R.id.img_objectional_content);
        ImageView imgTechnical = dialogView.findViewById(R.id.img_technical);
        EditText edtReport = dialogView.findViewById(R.id.edt_report);
        Button btnReport = dialogView.findViewById(R.id.btn_report);
        AlertDialog alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!isFinishing()) {
            alertDialog.show();
        }
        AppUtilities.setMaxWidthForAlertDialog(alertDialog);

        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtilities.isNetworkAvailable(SubscriberActivity.this)) {
                    if (isObjectionalClicked[0]) {
                        if (edtReport.getText().toString().trim().length() > 0) {
                            alertDialog.dismiss();
                            callReportIssue("0", edtReport.getText().toString().trim());
                        } else {
                            // An empty description shows the required label, which the text
                            // watcher below hides again as soon as the text changes.
                            txtRequied.setVisibility(View.VISIBLE);
                        }
                    } else if (isTechnicalClicked[0]) {
                        if (edtReport.getText().toString().trim().length() > 0) {
                            alertDialog.dismiss();
                            callReportIssue("1", edtReport.getText().toString().trim());
                        } else {
                            txtRequied.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showToastMessage("Please select any issue");
                    }
                }


            }
        });


        llObjectionalContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgObjectionalContent.setImageResource(R.drawable.radio_button_checked);
                imgTechnical.setImageResource(R.drawable.radio_button_unchecked);
                isObjectionalClicked[0] = true;
                isTechnicalClicked[0] = false;
            }
        });
        llTechnical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgObjectionalContent.setImageResource(R.drawable.radio_button_unchecked);
                imgTechnical.setImageResource(R.drawable.radio_button_checked);
                isObjectionalClicked[0] = false;
                isTechnicalClicked[0] = true;
            }
        });
        edtReport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (txtRequied.getVisibility() == View.VISIBLE) {
                    txtRequied.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sends the comment as an expression of interest for this auction. It is called from the
     * passed-in popup's "Request Call Back" button; on an "ok" status a confirmation dialog is
     * shown, otherwise the message or error appears as a toast. Without a network nothing is sent.
     */
    private void requestCallback(String comment) {
        if (AppUtilities.isNetworkAvailable(this)) {
            ExpressInterestRequestModel model = new ExpressInterestRequestModel();
            model.setComment(comment);
            showProgressDialog(getResources().getString(R.string.please_wait));
            RetrofitManager.getInstance(this).expressInterest(auctionId, model).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                    hideProgressDialog();
                    if (responseModel.getStatus().equals("ok")) {
                        OKCancelDialogFragment alertDialog = OKCancelDialogFragment.newInstance("Expression of Interest successfully sent.", "Passed In Protection", "OK", null);
                        alertDialog.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
                            @Override
                            public void onOkClicked(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancelClicked(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        if (!isFinishing()) {
                            alertDialog.show(getSupportFragmentManager(), "OKCancelDialogFragment");
                        }
                    } else {
                        showToast(responseModel.getMessage(), true);
                    }
                }

                @Override
                public void onFailureResponse(Call call, String error) {
                    hideProgressDialog();
                    showToast(error, true);
                }
            });
        }
    }

    /**
     * Configures the PubNub client with the keys, the UUID from getData, the auth key when one was
     * passed, and linear reconnection, then subscribes to the ladder, decline, winner and status
     * channels. The bid input channel is only published to and is not subscribed.
     */
    private void initiatePubnub() {
        pnConfiguration = new PNConfiguration();
        pnConfiguration.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
        pnConfiguration.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
        pnConfiguration.setUuid(uuid);
        if (authKey != null && authKey.length() > 0) {
            pnConfiguration.setAuthKey(authKey);
        }
        pnConfiguration.setReconnectionPolicy(PNReconnectionPolicy.LINEAR); // set reconnection policy here
        // A "pubnub.origin" system property, when set, replaces the origin and turns TLS off for
        // the client.
        if (System.getProperty("pubnub.origin") != null) {
            pnConfiguration.setOrigin(System.getProperty("pubnub.origin")).setSecure(false);
        }
        pubnub = new PubNub(pnConfiguration);
        // The listener is added before subscribing, so messages arriving right after the subscribe
        // reach it.
        pubnub.addListener(subscribeCallback);
        pubnub.subscribe().channels(Arrays.asList(bidLadderChannelName, declineMessageChannelName, winnerChannelName, statusChannelName)).execute();
        // Marked connected as soon as the subscribe is issued; the status callback clears the flag
        // on a disconnect or timeout.
        isPubnubConnected = true;
    }

    /**
     * Handles a completed message. Status 1 marks the top ladder entry with status 3 and uses
     * showSoldPopup(false); any other status marks it with status 2 and uses showSoldPopup(true).
     * The top bidder sees the popup at once, others after 3 s, and users without a bidder id get
     * the thank-you and ad popup instead when the status is not 1. With an empty ladder the
     * outcome is stored for getBidLadderList.
     */
    private void manageSoldOrPassedin(final int status) {
        isCompleted = true;
        if (bidList != null && bidList.size() > 0) {

            if (status == 1) {
                bidList.get(0).setStatus(3);
                if (bidLadderAdapter != null) {
                    bidLadderAdapter.notifyDataSetChanged();
                }
            } else {
                bidList.get(0).setStatus(2);
                if (bidLadderAdapter != null) {
                    bidLadderAdapter.notifyDataSetChanged();
                }
            }

            if (bidList.get(0).getBidderId() != null && bidList.get(0).getBidderId().length() > 0 && bidList.get(0).getBidderId().equalsIgnoreCase(bidderId)) {
                if (status == 1) {
                    showSoldPopup(false);
                    pubnub.subscribe().channels(Arrays.asList(winnerChannelName));
                } else {
                    showSoldPopup(true);
                }
            } else {
                pubnub.subscribe().channels(Arrays.asList(winnerChannelName));

                // Wait for 3 sec before showing the popup for other bidders
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (status == 1) {
                            showSoldPopup(false);
                        } else if (bidderId != null && bidderId.length() > 0) {
                            showSoldPopup(true);
                        } else {
                            adApiandThankyouPopup();
                        }
                    }
                }, 3000);
            }
            // Once completed, the address banner replaces any agent warning.
            rlvAddress.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSubscriberAddressBG));
            txtAddress.setVisibility(View.VISIBLE);
            txtNoAgent.setVisibility(View.GONE);
            frameLayoutNoAgent.setVisibility(View.GONE);
        } else {
            // The ladder has no entries yet, so the popup, which reads the top entry, is deferred
            // until getBidLadderList has loaded bids.
            isCompleteBeforeLadder = true;
            if (status == 1) {
                isSoldPasssedInBeforeLadder = false;
            } else {
                isSoldPasssedInBeforeLadder = true;
            }
        }
    }

    // pubnub listener callback
    SubscribeCallback subscribeCallback = new SubscribeCallback() {
        // An unexpected disconnect or a timeout marks PubNub disconnected, which blocks bid
        // submission, and calls reconnect after 2 s. A reconnected status restores the flag and
        // hides the no-network label; other categories are ignored.
        @Override
        public void status(PubNub pubnub, PNStatus status) {
            if (status.getCategory() == PNStatusCategory.PNUnexpectedDisconnectCategory) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pubnub.reconnect();
                    }
                }, 2000);
                isPubnubConnected = false;
            } else if (status.getCategory() == PNStatusCategory.PNTimeoutCategory) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pubnub.reconnect();
                    }
                }, 2000);
                isPubnubConnected = false;
            } else if (status.getCategory() == PNStatusCategory.PNReconnectedCategory) {
                isPubnubConnected = true;
                hideNoNetworkMessage();
            }
        }

        @Override
        public void message(PubNub pubnub, final PNMessageResult message) {
            // Messages with a channel are handed to manageSocketMessagesAsyncTask, which applies
            // them on the UI thread. A message arriving also proves the connection is up, so the
            // no-network label is hidden when the device reports a network.
            if (message.getChannel() != null) {
                manageSocketMessagesAsyncTask(message);
                hideNoNetworkMessage();
            }
        }

        // Presence, signal, metadata, membership, message action and file events are not used by
        // this screen.
        @Override
        public void presence(PubNub pubnub, PNPresenceEventResult presence) {
        }

        @Override
        public void signal(PubNub pubnub, PNSignalResult pnSignalResult) {
        }

        @Override
        public void uuid(PubNub pubnub, PNUUIDMetadataResult pnUUIDMetadataResult) {
        }

        @Override
        public void channel(PubNub pubnub, PNChannelMetadataResult pnChannelMetadataResult) {
        }

        @Override
        public void membership(PubNub pubnub, PNMembershipResult pnMembershipResult) {
        }

        @Override
        public void messageAction(PubNub pubnub, PNMessageActionResult pnMessageActionResult) {
        }

        @Override
        public void file(PubNub pubnub, PNFileEventResult pnFileEventResult) {
        }
    };

    /**
     * Fetches the mobile ad data for a viewer who cannot bid and then shows the thank-you popup
     * with it. A non-success response shows an error alert instead, and a failure or no network
     * shows no popup at all.
     */
    private void adApiandThankyouPopup() {

        if (AppUtilities.isNetworkAvailable(this)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            boolean isTab = getResources().getBoolean(R.bool.isTab);
            RetrofitManager.getInstance(this).getAdvertisementData("mob").enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                    hideProgressDialog();
                    GetBannerAdResponseModal GetBannerAd = (GetBannerAdResponseModal) responseModel;
                    if (responseModel.isSuccess()) {

                        bannerAdsData = GetBannerAd.getData();
                        bannerAdlickUrl = GetBannerAd.getData().getClickUrl();
                        showThankyouPopup();

                    } else {
                        showErrorAlert(responseModel.getMessage());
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
     * Builds the thank-you popup, optionally carrying an ad. The ad wording and image decide which
     * controls appear and how wide the dialog is. OK and close both clear the click URL and go
     * home; tapping the ad image either opens the lead form or goes home with the URL.
     */
    private void showThankyouPopup() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_thankyou_for_attending, null);
        alert.setView(dialogView);
        AppUtilities.changeAllFontsToMuseoSans500(this, dialogView);
        TextView txtClose, txtTitle, txtMessage;
        Button btnOk;
        txtClose = dialogView.findViewById(R.id.txt_close);
        txtTitle = dialogView.findViewById(R.id.txt_title);
        txtMessage = dialogView.findViewById(R.id.txt_message);
        btnOk = dialogView.findViewById(R.id.btn_ok);
        ImageView imgBannerAd = dialogView.findViewById(R.id.img_banner_ad);
        LinearLayout llAdBanner = dialogView.findViewById(R.id.ll_ad_banner);
        TextView banner_messgage = dialogView.findViewById(R.id.banner_message);
        LinearLayout ll_title = dialogView.findViewById(R.id.ll_title);
        RelativeLayout rlAdImage = dialogView.findViewById(R.id.rl_ad_image);
        btnOk.setText("Browse Listings");
        btnOk.setAlpha(1.0f);


        // With ad wording present the title and description come from it. If its message is also
        // non-empty the ad banner row shows and the OK button hides; otherwise the banner hides
        // and OK shows.
        if (bannerAdsData != null && bannerAdsData.getAuctionPopupWording() != null) {
            llAdBanner.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.GONE);
            TitleDescriptionData titleDescriptionData = bannerAdsData.getAuctionPopupWording();
            txtTitle.setText(titleDescriptionData.getTitle());
            txtMessage.setText(titleDescriptionData.getDescription());
            if (titleDescriptionData.getMessage() != null && !titleDescriptionData.getMessage().equals("")) {
                banner_messgage.setText(titleDescriptionData.getMessage());
            } else {
                llAdBanner.setVisibility(View.GONE);
                btnOk.setVisibility(View.VISIBLE);
            }

        } else {
            llAdBanner.setVisibility(View.GONE);
            btnOk.setVisibility(View.VISIBLE);

        }


        if (bannerAdsData != null && bannerAdsData.getAdImageUrl() != null && !bannerAdsData.getAdImageUrl().equals("") && bannerAdsData.getAdImageUrl() != null) {
            int width = 30;
            int height = AppUtilities.dpToPixels(width);
            RelativeLayout parent = (RelativeLayout) imgBannerAd.getParent();
            // init progressbar
            final ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
            // set color of progressbar
            progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
            // set layout
            progressBar.setLayoutParams(new RelativeLayout.LayoutParams(height, height));
            // get LayoutParams from progressbar to add rules
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            // add rule
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            // apply rule
            progressBar.setLayoutParams(params);
            // add progressbar to parent view (caution: the parent MUST have width and height because image is placed centered !)
            parent.addView(progressBar);

            // The ad id is kept only when an image is shown; the lead form request and submission
            // send it.
            bannerAdId = bannerAdsData.getId();
            imgBannerAd.setVisibility(View.VISIBLE);
            // GIF ads load through Glide as animated drawables, other images through Picasso.
            // Neither uses the memory cache, and Glide also skips the disk cache, so each popup
            // loads the image fresh.
            if (bannerAdsData.getExtension().equals("gif")) {

                Glide.with(this)
                        .asGif()
                        .load(bannerAdsData.getAdImageUrl())
                        .placeholder(R.drawable.bidder_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                // Returning false lets Glide go on to put the error or resource
                                // into the target itself.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);

                                if (isLarge) {
                                    rlAdImage.setBackgroundColor(ContextCompat.getColor(SubscriberActivity.this, R.color.colorBlack));
                                }
                                return false;

                            }
                        })
                        .into(imgBannerAd);

            } else {
                Picasso.get().load(bannerAdsData.getAdImageUrl())
                        .placeholder(R.drawable.bidder_placeholder)
                        .error(R.drawable.bidder_placeholder)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .fit()
                        .into(imgBannerAd, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);

                                if (isLarge) {
                                    rlAdImage.setBackgroundColor(ContextCompat.getColor(SubscriberActivity.this, R.color.colorBlack));
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
            }


        } else {
            // Without an ad image the banner hides, OK shows, and the title gets vertical padding.
            llAdBanner.setVisibility(View.GONE);
            btnOk.setVisibility(View.VISIBLE);
            ll_title.setPadding(0, AppUtilities.convertDpToPixel(10), 0, AppUtilities.convertDpToPixel(10));
        }
        soldDialog = alert.create();

        soldDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        boolean isTab = getResources().getBoolean(R.bool.isTab);
        if (!isFinishing()) {
            soldDialog.show();
        }
        // With an ad image phones use the max-width helper and tablets 800 dp; without one tablets
        // use 450 dp and phones 400 dp. setDialogSize shows the dialog again before applying its
        // size.
        if (bannerAdsData != null && bannerAdsData.getAdImageUrl() != null) {
            if (!isTab) {
                AppUtilities.setMaxWidthForAlertDialog(soldDialog);

            } else {
                setDialogSize(soldDialog, 800);

            }
        } else {
            if (isTab) {
                setDialogSize(soldDialog, 450);
            } else {
                setDialogSize(soldDialog, 400);

            }

        }

        // Both OK and close clear the click URL, so HomeActivity receives an empty one when the ad
        // itself was not tapped.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soldDialog.dismiss();
                bannerAdlickUrl = "";
                navigateToHomeScreen();
            }
        });

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soldDialog.dismiss();
                bannerAdlickUrl = "";
                navigateToHomeScreen();
            }
        });

        // The ad image click is attached only when the image is shown. An ad with a popup flag
        // opens the lead form; otherwise a non-empty click URL sends the user home, where the URL
        // is passed on.
        if (imgBannerAd.getVisibility() == View.VISIBLE) {
            imgBannerAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    soldDialog.dismiss();
                    if (bannerAdsData != null && bannerAdsData.getHasPopup() != null && bannerAdsData.getHasPopup()) {
                        getUserDetailsForAdPopup();
                    } else if (bannerAdlickUrl != null && !bannerAdlickUrl.equals("")) {
                        navigateToHomeScreen();
                    }

                }
            });
        }
    }

    /**
     * Sets the dialog width in dp, converted to pixels through AppUtilities, with wrap-content
     * height. The attributes are copied from the window, and the dialog is shown before they are
     * applied to its window.
     */
    private void setDialogSize(AlertDialog soldDialog, Integer width) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = soldDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        width = AppUtilities.convertDpToPixel(width);
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        soldDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        soldDialog.show();
        soldDialog.getWindow().setAttributes(lp);
    }

    /**
     * Removes a retracted bid from the ladder and recomputes the highest-bid state. The red toast
     * checks whether the top entry belongs to this primary bidder and reports the top entry's
     * amount. The next entries move up after removal, and with no entries left the waiting label
     * returns.
     */
    private void removeBidAndUpdateBidLadder(String bidId) {
        if (bidList != null && bidList.size() > 0) {

            // Check if Bid retracted is buyers bid then.. if highest bid then show toast else do nothing
            if (bidList.get(0).getBidderId() != null && bidList.get(0).getBidderId().length() > 0 && bidList.get(0).getBidderId().equalsIgnoreCase(bidderId) && !isCobidder) {

                long timeCurrentToast = System.currentTimeMillis() / 1000; // Get current time in seconds
                showCustomToast("Your bid of $" + AppUtilities.getCommaFormattedPrice(String.valueOf(bidList.get(0).getBidAmount())) + " has been retracted by the auctioneer", false, String.valueOf(timeCurrentToast)); // Show toast for this bid without setting the highest bid flag

            }
            // Every entry with the retracted id is removed from both the adapter and bidList.
            for (int i = 0; i < bidList.size(); i++) {
                if (bidId.equals(bidList.get(i).getBidId())) {
                    bidLadderAdapter.removeItem(bidList.get(i));
                    bidList.remove(bidList.get(i));
                }
            }

            if (bidList != null && bidList.size() > 0) {
                // The new top entry's call status goes back to 0.
                bidList.get(0).setCallStatus(0);
            }

            if (bidList.size() > 0) {
                // With isFirstCall false, updateBidLadder skips the merge and only re-trims the
                // list and hands it to the adapter.
                updateBidLadder(bidList.get(0), false, false);
                if (bidList.get(0).getBidderId() != null && bidList.get(0).getBidderId().length() > 0 && bidList.get(0).getBidderId().equalsIgnoreCase(bidderId)) {
                    txtCurrentHighestBid.setVisibility(View.VISIBLE);
                    isCurrentHighestBid = true;
                    if (!isCobidder) {
                        imgBackArrow.setAlpha(0.5f);
                    }
                } else {
                    txtCurrentHighestBid.setVisibility(View.INVISIBLE);
                    isCurrentHighestBid = false;
                    imgBackArrow.setAlpha(1.0f);
                }
            } else {
                txtCurrentHighestBid.setVisibility(View.INVISIBLE);
                isCurrentHighestBid = false;
                imgBackArrow.setAlpha(1.0f);
                bidLadderAdapter.setData(bidList);
                txtWaitingForBid.setVisibility(View.VISIBLE);
            }



        }
    }

    /**
     * Merges one bid into the ladder and refreshes the adapter. isFirstCall true merges and sorts;
     * false only refreshes the adapter. isAsc true, used by the REST load, skips the highest-bid
     * and toast update that socket bids get. Retracted ids are ignored except for hiding the
     * waiting label.
     */
    private void updateBidLadder(BidLadderItem result, boolean isFirstCall ,boolean isAsc) { // To update ladder and check highest bid in offline mode also from bid ladder api call list
        if (txtWaitingForBid.getVisibility() == View.VISIBLE) {
            txtWaitingForBid.setVisibility(View.GONE);
        }

        // Check if bid already retracted then do not proceed.
        if (!retractedBidIds.contains(result.getBidId())) {

            if (isFirstCall) {

                ArrayList<BidLadderItem> toRemoveList = new ArrayList<>();
                boolean isExisting = false;
                boolean isAdded = false;

                // Copies with the same id whose updated time is not newer than the incoming one
                // are dropped, and the incoming item replaces them. For example, a held bid
                // updated at 100 followed by the same id at 120 is replaced; the same id at 90
                // removes nothing and, since 100 > 90, is not added.
                for (int p = 0; p < bidList.size(); p++) {
                    if (result.getBidId().equals(bidList.get(p).getBidId())) {
                        lastUpdatedTime = bidList.get(p).getUpdatedTime();
                        isExisting = true;
                        if ((bidList.get(p).getUpdatedTime() <= result.getUpdatedTime())) {
                            toRemoveList.add(bidList.get(p));
                            isAdded = true;
                        }
                    }
                }
                bidList.removeAll(toRemoveList);

                if (!isExisting) {
                    bidList.add(0, result);
                } else {
                    if (lastUpdatedTime <= result.getUpdatedTime()) {
                        bidList.add(0, result);
                    }
                }

                // Sorts by amount from highest to lowest, so 510,000 comes before 500,000.
                Collections.sort(bidList, new Comparator<BidLadderItem>() {

                    @Override
                    public int compare(BidLadderItem lhs, BidLadderItem rhs) {
                        return (int) (rhs.getBidAmount() - lhs.getBidAmount());
                    }
                });

                // A replaced copy of an existing bid does not redo the highest check, so a re-sent
                // bid does not show the accepted toast again.
                if (!isAsc && !isAdded) {
                    if (bidList.get(0).getBidderId() != null && bidList.get(0).getBidderId().length() > 0 && bidList.get(0).getBidderId().equalsIgnoreCase(bidderId)) {
                        txtCurrentHighestBid.setVisibility(View.VISIBLE);
                        isCurrentHighestBid = true;
                        if (!isCobidder) {
                            imgBackArrow.setAlpha(0.5f);
                        }

                        // Show toast message when this bidder's latest bid has been accepted
                        if (!isCobidder) {
                            // The accepted toast shows once per bid id and never for co-bidders;
                            // the id is stored right after showing it.
                            if (lastAcceptedBidId != null && !lastAcceptedBidId.equalsIgnoreCase(bidList.get(0).getBidId())) {
                                showCustomToast("Your bid of $" + AppUtilities.getCommaFormattedPrice(String.valueOf(bidList.get(0).getBidAmount())) + " has been accepted", true, bidList.get(0).getTimeStamp());
                                lastAcceptedBidId = bidList.get(0).getBidId();
                            }
                        }
                    } else {
                        txtCurrentHighestBid.setVisibility(View.INVISIBLE);
                        isCurrentHighestBid = false;
                        imgBackArrow.setAlpha(1.0f);
                    }
                }

            }
            if (bidLadderAdapter != null) {
                // The adapter shows the top three. The list itself is cut to seven once it grows
                // past that, for example nine entries keep the first seven, so after a retraction
                // the lower bids can move up into view.
                if (bidList.size() > 3) {
                    bidLadderAdapter.setData(bidList.subList(0, 3));

                    if (bidList.size() > 7) { // Clear extra Bid ladder entries
                        bidList.subList(7, bidList.size()).clear();
                    }
                } else {
                    bidLadderAdapter.setData(bidList);
                }
            }
        }
    }

    /**
     * Another merge path. It drops held copies with the same id that are not newer, puts the item
     * first when its updated time is not older than lastUpdatedTime and advances that time. For a
     * new id outside the first load it recomputes the highest-bid state and the accepted toast. It
     * does not sort and returns whether the item was added.
     */
    private boolean removeBidIfContains(BidLadderItem result, boolean isFirstTime) {
        boolean isExisting = false;
        boolean isAdded = false;

        for (int p = 0; p < bidList.size(); p++) {
            if (result.getBidId().equals(bidList.get(p).getBidId()) && (bidList.get(p).getUpdatedTime() <= result.getUpdatedTime())) {
                bidList.remove(bidList.get(p));
                isExisting = true;
            }
        }
        if (lastUpdatedTime <= result.getUpdatedTime()) {
            bidList.add(0, result);
            lastUpdatedTime = result.getUpdatedTime();
            isAdded = true;
        }else{
            isAdded = false;
        }

        if (!isFirstTime && !isExisting) {
            if (bidList.get(0).getBidderId() != null && bidList.get(0).getBidderId().length() > 0 && bidList.get(0).getBidderId().equalsIgnoreCase(bidderId)) {
                txtCurrentHighestBid.setVisibility(View.VISIBLE);
                isCurrentHighestBid = true;
                if (!isCobidder) {
                    imgBackArrow.setAlpha(0.5f);
                }
                // Show toast message when this bidder's latest bid has been accepted
                if (lastAcceptedBidId != null && !lastAcceptedBidId.equalsIgnoreCase(bidList.get(0).getBidId())) {
                    showCustomToast("Your bid of $" + AppUtilities.getCommaFormattedPrice(String.valueOf(bidList.get(0).getBidAmount())) + " has been accepted", true, bidList.get(0).getTimeStamp());
                    lastAcceptedBidId = bidList.get(0).getBidId();
                }
            } else {
                txtCurrentHighestBid.setVisibility(View.INVISIBLE);
                isCurrentHighestBid = false;
                imgBackArrow.setAlpha(1.0f);
            }
        }
        return isAdded;
    }

    /**
     * Tells the user the auction is over; submitBid shows it when a bid is confirmed after
     * completion.
     */
    private void showAuctionCompleted() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_auction_completed, null);
        alert.setView(dialogView);
        AppUtilities.changeAllFontsToMuseoSans500(this, dialogView);
        Button btnOk = dialogView.findViewById(R.id.btn_ok);
        AlertDialog alertDialog = alert.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Asks the user to confirm the typed amount, shown comma-formatted. Confirming re-checks pause
     * and completion, which may change while the dialog is open, then needs a network and a
     * connected PubNub. It publishes the bidder id, name and amount, then clears the field and
     * hides the keypad. The result arrives later on the ladder or decline channel.
     */
    private void submitBid() {
        OKCancelDialogFragment alertDialog = OKCancelDialogFragment.newInstance("Place Bid for $" + AppUtilities.getCommaFormattedPrice(edtBidAmount.getText().toString().trim().replaceAll(",", "")), "Confirm Bid", "Confirm", "Cancel");
        alertDialog.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                dialog.dismiss();
                if (!isPaused) {
                    if (!isCompleted) {
                        if (AppUtilities.isNetworkAvailable(SubscriberActivity.this) && isPubnubConnected) {
                            String bidAMount = edtBidAmount.getText().toString().trim().replaceAll(",", "");
                            BidModel bidModel = new SubscriberActivity.BidModel();
                            bidModel.setBidder_id(bidderId);
                            bidModel.setBidder_name(bidderName);
                            bidModel.setBid_amount(Long.parseLong(bidAMount));
                            publishToSocket(bidModel, bidInputChannelName); // Publish to Bid input channel
                            tblNumbers.setVisibility(View.GONE);
                            edtBidAmount.setText("");
                        } else {
                            showNetworkErrorPopup();
                        }
                    } else {
                        showAuctionCompleted();
                    }
                } else {
                    showToastMessage("The auction has been paused");
                }
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });

        if (!isFinishing()) {
            alertDialog.show(getSupportFragmentManager(), "OKCancelDialogFragment");
        }
    }

    private void showNetworkErrorPopup() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_offline_bidportal, null);
        alert.setView(dialogView);
        AppUtilities.changeAllFontsToMuseoSans500(this, dialogView);
        Button btnOk = dialogView.findViewById(R.id.btn_ok);
        AlertDialog alertDialog = alert.create();

        if (!isFinishing()) {
            alertDialog.show();
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Publishes a bid. Only an unexpected-disconnect error triggers another attempt with the same
     * data; other errors, except the cancel when the screen closes, tell the user the bid was not
     * sent.
     */
    private void publishToSocket(final BidModel bidJson, final String channel) {
        pubnub.publish().message(bidJson).channel(channel).async(new PNCallback<PNPublishResult>() {
            @Override
            public void onResponse(PNPublishResult result, PNStatus status) {
                if (!status.isError()) {
                    if (channel.equalsIgnoreCase(bidInputChannelName)) {

                    }
                } else if (status.getCategory() == PNStatusCategory.PNUnexpectedDisconnectCategory) {
                    publishToSocket(bidJson, channel);

                } else if (status.getCategory() != PNStatusCategory.PNCancelledCategory) {
                    // The publish callback may run off the UI thread, so the toast, which inflates
                    // a view, is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToastMessage(getString(R.string.offline_bid_message));
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts the issue type and description for this auction. Success shows a confirmation; a
     * non-success status or a failure shows an error alert. Without a network nothing is sent.
     */
    private void callReportIssue(String issueName, String issueDescription) {
        ReportIssueRequestModel reportIssueRequestModel = new ReportIssueRequestModel();
        reportIssueRequestModel.setIssue(issueName);
        reportIssueRequestModel.setDescription(issueDescription);
        if (AppUtilities.isNetworkAvailable(this)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            RetrofitManager.getInstance(this).reportIssue(auctionId, reportIssueRequestModel).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                    hideProgressDialog();
                    if (responseModel.isSuccess()) {
                        showSuccessAlert(null, "Issue has been reported. A member of the Northgate Bidding team will attend to the matter shortly");
                    } else {
                        showErrorAlert(responseModel.getMessage());
                    }
                }

                @Override
                public void onFailureResponse(Call call, String error) {
                    hideProgressDialog();
                    showErrorAlert(error);
                }
            });
        }
    }

    /**
     * Loads the ladder and the auction state. It sets up currency, merges the returned bids,
     * applies the top bid's status, the started flag and the agent statuses, and finally shows a
     * completion popup that arrived earlier. A failure or no network sets isBidladderApiFailed for
     * the network receiver; a non-ok status changes nothing.
     */
    private void getBidLadderList() {
        if (AppUtilities.isNetworkAvailable(this)) {
            showProgressDialog("Please wait...");
            RetrofitManager.getInstance(this).getBidladder(auctionId).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                    hideProgressDialog();
                    BidLadderResponseModel bidLadderResponseModel = (BidLadderResponseModel) responseModel;
                    if (bidLadderResponseModel.getStatus().equalsIgnoreCase("ok")) {
                        isBidladderApiFailed = false;
                        if (bidLadderResponseModel.getData().getCurrencyList() != null && bidLadderResponseModel.getData().getCurrencyList().size() > 0) {
                            // Default currency AUD
                            currencyRates = bidLadderResponseModel.getData().getCurrencyList();

                            // The picker lists "AUD" first and then every code from the rates. The
                            // saved secondary currency is restored, its rate is looked up (0.0
                            // when not found), and both go to the adapter.
                            if (currencyRates != null && currencyRates.size() > 0) {
                                currencyList.clear();
                                currencyList.add("AUD");
                                for (Currency currency : currencyRates) {
                                    currencyList.add(currency.getCurrency());
                                }
                            }
                            secondaryCurrency = PreferenceManager.getInstance(SubscriberActivity.this).getSecondaryCurrency();
                            txtEnterSecondaryPrice.setText(secondaryCurrency + " 0");
                            txtSecondaryPrice.setText(secondaryCurrency);

                            // Both branches hide the converted price until something is typed;
                            // only an empty saved currency also sets the label to "AUD".
                            if (secondaryCurrency != null && secondaryCurrency.length() < 1 && !secondaryCurrency.equalsIgnoreCase("aud")) {
                                txtEnterSecondaryPrice.setVisibility(View.INVISIBLE);
                                txtSecondaryPrice.setText("AUD");
                            } else {
                                txtEnterSecondaryPrice.setVisibility(View.INVISIBLE);
                            }
                            secondaryCurrencyForexRate = getForexRate(PreferenceManager.getInstance(SubscriberActivity.this).getSecondaryCurrency());

                            bidLadderAdapter.setCurrency(secondaryCurrency, secondaryCurrencyForexRate);

                        }
                        if (bidLadderResponseModel.getData().getBids() != null && bidLadderResponseModel.getData().getBids().size() > 0) {
                            txtWaitingForBid.setVisibility(View.GONE);

                            // Check for highest bid

                            if (bidLadderResponseModel.getData().getBids().get(0).getBidderId() != null && bidLadderResponseModel.getData().getBids().get(0).getBidderId().length() > 0 && bidLadderResponseModel.getData().getBids().get(0).getBidderId().equalsIgnoreCase(bidderId)) {
                                txtCurrentHighestBid.setVisibility(View.VISIBLE);
                                isCurrentHighestBid = true;
                                if (!isCobidder) {
                                    imgBackArrow.setAlpha(0.5f);
                                }

                            } else {
                                txtCurrentHighestBid.setVisibility(View.INVISIBLE);
                                isCurrentHighestBid = false;
                                imgBackArrow.setAlpha(1.0f);
                            }

                            // Bids are merged from the last returned to the first with isAsc true.
                            // For a response [530k, 520k, 500k], 500k is merged first, then 520k,
                            // then 530k, and each merge resorts the list without touching the
                            // highest-bid flags set above.
                            for (int i = bidLadderResponseModel.getData().getBids().size(); i > 0; i--) {
                                updateBidLadder(bidLadderResponseModel.getData().getBids().get(i - 1), true, true);
                            }

                            // The top bid's status sets the pause overlay, or completion: 2 and 3
                            // mark the auction completed and release the back arrow, while 1 and 0
                            // unpause or pause it.
                            int status = bidLadderResponseModel.getData().getBids().get(0).getStatus();
                            switch (status) {
                                case 1:// Unpause message
                                    isPaused = false;
                                    break;
                                case 2:// Passed in message
                                    pubnub.subscribe().channels(Arrays.asList(winnerChannelName));
                                    isCurrentHighestBid = false;
                                    imgBackArrow.setAlpha(1.0f);
                                    isCompleted = true;

                                    break;
                                case 3:// Sold message
                                    pubnub.subscribe().channels(Arrays.asList(winnerChannelName));
                                    isCurrentHighestBid = false;
                                    imgBackArrow.setAlpha(1.0f);
                                    isCompleted = true;

                                    break;
                                case 0: // Pause message
                                    isPaused = true;
                                    showPauseAlert(true);
                                    break;
                            }
                        }
                        if (bidLadderResponseModel.getData().getAuctionStatus() == 0) { // Auction not started
                            showNotStartedAlert(false);
                            isAutionStarted = false;
                        } else { // Auction started
                            showNotStartedAlert(true);
                            isAutionStarted = true;
                        }

                        // An aip status of 0 leaves aipConnected unchanged; any other value means
                        // connected only when it equals 1.
                        if (bidLadderResponseModel.getData().getAipStatus() != 0) {
                            boolean isConnected = bidLadderResponseModel.getData().getAipStatus() == 1;
                            manageAgentStatus(isConnected, "aip");
                        }

                        if (bidLadderResponseModel.getData().getAspStatus() != 0) {
                            isAspStarted = true;
                            boolean isConnected = bidLadderResponseModel.getData().getAspStatus() == 1;
                            manageAgentStatus(isConnected, "asp");
                        } else {
                            // An asp status of 0 marks the stream agent disconnected. With the
                            // auction started and the aip agent connected, the banner says the
                            // video stream has not started.
                            aspConnected = false;
                            if (isAutionStarted && aipConnected) {
                                rlvAddress.setBackgroundColor(ContextCompat.getColor(SubscriberActivity.this, R.color.colorSubscriberErrorBG));
                                txtAddress.setVisibility(View.GONE);
                                frameLayoutNoAgent.setVisibility(View.GONE);
                                txtNoAgent.setVisibility(View.VISIBLE);
                                txtNoAgent.setText("Video stream has not started");
                            }
                        }
                        // A completion that arrived before any bids is shown now, but only if the
                        // load produced ladder entries.
                        if (isCompleteBeforeLadder && bidList.size() > 0) {
                            showSoldPopup(isSoldPasssedInBeforeLadder);
                        }
                    }
                }

                @Override
                public void onFailureResponse(Call call, String error) {
                    hideProgressDialog();
                    isBidladderApiFailed = true;
                }
            });
        } else {
            isBidladderApiFailed = true;
        }
    }

    /**
     * Shows the in-layout toast banner, not a system toast: green for an accepted own bid, red for
     * retractions and declines. The time text comes from the given timestamp, and the banner stays
     * until its close button is tapped.
     */
    private void showCustomToast(String message, boolean isHighest, String timestamp) {

        if (isHighest) {
            toastImage.setImageDrawable(ContextCompat.getDrawable(SubscriberActivity.this, R.drawable.gradient_green));

        } else {
            toastImage.setImageDrawable(ContextCompat.getDrawable(SubscriberActivity.this, R.drawable.gradient_red));
        }
        txtToastMessage.setText(message);
        txtToastTime.setText(AppUtilities.getDateCurrentTime(timestamp));
        llCustomToast.setVisibility(View.VISIBLE);
    }

    private void showPauseAlert(boolean show) { // Show Pause alert over edit and bidladder area
        if (show) {
            frameLayoutPause.setVisibility(View.VISIBLE);
            tvPause.setVisibility(View.VISIBLE);
        } else {
            frameLayoutPause.setVisibility(View.GONE);
            tvPause.setVisibility(View.GONE);
        }
    }

    private void showNotStartedAlert(boolean started) { // Show not started alert over edit and bidladder area
        if (started) {
            frameLayoutNotStarted.setVisibility(View.GONE);
            tvNotStarted.setVisibility(View.GONE);
        } else {
            frameLayoutNotStarted.setVisibility(View.VISIBLE);
            tvNotStarted.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the rate of the first entry whose code matches case-insensitively, or 0.0 when there
     * are no rates or no match.
     */
    private double getForexRate(String currency) {
        if (currencyRates != null && currencyRates.size() > 0) {

            for (Currency currencyModel : currencyRates) {
                if (currencyModel.getCurrency().equalsIgnoreCase(currency)) {
                    return currencyModel.getForexRate();
                }
            }
        }
        return 0.0;
    }

    /**
     * Builds one layout in four variants, chosen by the flag and by whether the top ladder entry
     * is this bidder, so bidList must not be empty. True: winner congratulations, or a sorry
     * message with "Browse Listings". False: the passed-in popup with agent details and "Close"
     * for the top bidder, or a comment box with "Request Call Back" for others.
     */
    private void showSoldPopup(boolean isPassedin) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_sold, null);
        alert.setView(dialogView);
        AppUtilities.changeAllFontsToMuseoSans500(this, dialogView);
        TextView txtComments = dialogView.findViewById(R.id.txt_comments);
        AppCompatEditText edtComments = dialogView.findViewById(R.id.edt_comment);
        TextView txtClose = dialogView.findViewById(R.id.txt_close);
        TextView txtTitle = dialogView.findViewById(R.id.txt_title);
        TextView txtTitlePassedIn = dialogView.findViewById(R.id.txt_title_passed_in);
        TextView txtAgentName = dialogView.findViewById(R.id.txt_agent_name);
        TextView txtAgentNumber = dialogView.findViewById(R.id.txt_agent_number);
        TextView txtMessage = dialogView.findViewById(R.id.txt_message);
        LinearLayout llAgentData = dialogView.findViewById(R.id.ll_agent_data);
        ImageView imgSold = dialogView.findViewById(R.id.img_sold);
        btnProceedToEsign = dialogView.findViewById(R.id.btn_ok);
        View paddddinngView = dialogView.findViewById(R.id.paddding_view_congrats);
        txtAgentName.setTypeface(AppUtilities.getMuseoSans700(this));
        txtAgentNumber.setTypeface(AppUtilities.getMuseoSans700(this));
        if (isPassedin) {
            if (bidList.get(0).getBidderId() != null && bidList.get(0).getBidderId().length() > 0 && bidList.get(0).getBidderId().equalsIgnoreCase(bidderId)) { // Winning bidder
                // Marks the winner so that closing goes home and navigateToHomeScreen adds the
                // winner id.
                isWinner = true;
                imgSold.setImageResource(R.drawable.congrats_winner);
                txtTitle.setText(getResources().getString(R.string.congrats_winning_bidder));
                setMessageForCongratsPopup(txtMessage);
                btnProceedToEsign.setVisibility(View.GONE);
                txtClose.setVisibility(View.VISIBLE);
                btnProceedToEsign.setAlpha(1.0f);
                paddddinngView.setVisibility(View.VISIBLE);
            } else {// Non winning bidder
                imgSold.setImageResource(R.drawable.no_the_winner_sorry);
                txtTitle.setText(getResources().getString(R.string.other_winning_bidder));
                txtMessage.setText(getResources().getString(R.string.other_winning_bidder_data));
                btnProceedToEsign.setText("Browse Listings");
                txtClose.setVisibility(View.VISIBLE);
                btnProceedToEsign.setAlpha(1.0f);
            }
            txtComments.setVisibility(View.GONE);
            edtComments.setVisibility(View.GONE);
            txtTitle.setVisibility(View.VISIBLE);
            txtTitlePassedIn.setVisibility(View.GONE);
            llAgentData.setVisibility(View.GONE);
        } else {// Passed in winner popup
            if (bidList.get(0).getBidderId() != null && bidList.get(0).getBidderId().length() > 0 && bidList.get(0).getBidderId().equalsIgnoreCase(bidderId)) { // Winning bidder
                txtTitle.setText("Property has Passed In - You are the highest bidder");
                txtTitle.setVisibility(View.VISIBLE);
                txtTitlePassedIn.setVisibility(View.GONE);
                imgSold.setImageResource(R.drawable.passedin_protection);
                txtMessage.setText(getResources().getString(R.string.auction_passed_in_winner_data));
                btnProceedToEsign.setText("Close");
                txtAgentName.setText("Agent Name: " + property.getAuction().getContactAgent().getFirstName() + " " + property.getAuction().getContactAgent().getLastName());
                txtAgentNumber.setText("Contact Number: " + AppUtilities.getFormattedPhoneNumber(property.getAuction().getContactAgent().getPhoneNumber()));
                edtComments.setVisibility(View.GONE);
                txtComments.setVisibility(View.GONE);
                llAgentData.setVisibility(View.VISIBLE);
            } else { // Non Winning bidder
                txtClose.setVisibility(View.VISIBLE);
                edtComments.setVisibility(View.VISIBLE);
                txtComments.setVisibility(View.VISIBLE);
                txtTitle.setVisibility(View.VISIBLE);
                txtTitlePassedIn.setVisibility(View.VISIBLE);
                imgSold.setImageResource(R.drawable.passedin_protection);
                txtTitle.setText(getResources().getString(R.string.passed_in_make_offer));
                txtTitlePassedIn.setText(getResources().getString(R.string.auction_passed_in));
                txtMessage.setText(getResources().getString(R.string.auction_passed_in_data));
                btnProceedToEsign.setText("Request Call Back");
                btnProceedToEsign.setAlpha(1.0f);
                llAgentData.setVisibility(View.GONE);
            }
        }
        soldDialog = alert.create();
        soldDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!isFinishing()) {
            soldDialog.show();
        }
        AppUtilities.setMaxWidthForAlertDialog(soldDialog);
        // The click action depends on the button's label text: "browse listings" goes home,
        // "Request Call Back" sends the typed comment, and any other label only dismisses.
        // Changing a label string changes the behaviour.
        btnProceedToEsign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnProceedToEsign.getText().toString().equalsIgnoreCase("browse listings")) {
                    soldDialog.dismiss();
                    navigateToHomeScreen();
                } else if (btnProceedToEsign.getText().toString().equalsIgnoreCase("Request Call Back")) {
                    requestCallback(edtComments.getText().toString().trim());
                    soldDialog.dismiss();
                } else {
                    soldDialog.dismiss();
                }
            }
        });

        // Close dismisses for everyone, and only the winner is sent home.
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soldDialog.dismiss();
                if (isWinner){
                   navigateToHomeScreen();
                }
            }
        });

    }

    /**
     * Appends two paragraphs to the message view, the second in bold across its whole length, each
     * followed by a blank line. It appends rather than replaces, so any text already in the view
     * stays in front.
     */
    private void setMessageForCongratsPopup(TextView txtMessage) {
        // creating span for congrats message
        SpannableString spannableStringWithdata = new SpannableString(getResources().getString(R.string.congrats_winner_message));
        SpannableString spannableString2WithdataBoldNames = new SpannableString(getResources().getString(R.string.congrats_winner_message_additional));
        spannableString2WithdataBoldNames.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString2WithdataBoldNames.length(), 0);

        txtMessage.append(spannableStringWithdata);
        txtMessage.append("\n\n");
        txtMessage.append(spannableString2WithdataBoldNames);
        txtMessage.append("\n\n");
    }

    /**
     * Fetches the user's saved contact details for the shown ad with its own local progress
     * dialog, separate from the shared one. An "ok" status opens the prefilled lead form; a
     * failure shows an error alert.
     */
    private void getUserDetailsForAdPopup() {
        if (AppUtilities.isNetworkAvailable(this)) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            RetrofitManager.getInstance(this).getUserDetailsForBannerAd(bannerAdId).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    GetUserDetailsAdsResponse contactDetailsAds = (GetUserDetailsAdsResponse) responseModel;
                    if (contactDetailsAds.getStatus().equalsIgnoreCase("ok")) {
                        openUserDetailsPopupForAd(contactDetailsAds.getData());
                    }
                }

                @Override
                public void onFailureResponse(Call call, String error) {
                    showErrorAlert(error);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                }
            });
        }

    }

    /**
     * Shows the message in an OK dialog. If the message contains "unauthorised", pressing OK logs
     * the user out.
     */
    @Override
    public void showErrorAlert(final String message) {
        OKCancelDialogFragment dialog = OKCancelDialogFragment.newInstance(message, null, "Ok", null);
        dialog.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                if (message.contains("unauthorised")) {
                    logout();
                }
                dialog.dismiss();
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });

        dialog.show(getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    /**
     * Builds the lead form for an ad: ad wording and logo, name, email and phone fields prefilled
     * from the server, and a country code picker. Submitting validates all three fields and posts
     * them with the ad id.
     */
    private void openUserDetailsPopupForAd(UserDetailsAdsResponseData userDetailsAds) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_user_details_banner_landscape, null);
        alert.setView(dialogView);
        AppUtilities.changeAllFontsToMuseoSans500(this, dialogView);
        TextInputEditText edtPrefix, edtContactNumber, edtEMailAddress, edtFirstName;
        TextView txtClose, tvRequestContact, request_contact_description, txtErrorContact, txtErrorEmail;
        Button btnSubmit;
        ImageView imgAdLogo;
        TextInputLayout txtFirstName;
        RelativeLayout rlAdLogo;
        LinearLayout ll_error_email_layer, ll_error_contact_layer;

        edtPrefix = dialogView.findViewById(R.id.edt_number_prefix);
        txtClose = dialogView.findViewById(R.id.txt_close);
        btnSubmit = dialogView.findViewById(R.id.btn_submit);
        txtErrorContact = dialogView.findViewById(R.id.error_contact_number);
        tvRequestContact = dialogView.findViewById(R.id.tv_request_contact);
        request_contact_description = dialogView.findViewById(R.id.request_contact_description);
        txtErrorEmail = dialogView.findViewById(R.id.error_email_address);
        txtFirstName = dialogView.findViewById(R.id.user_first_name_layout);

        edtFirstName = dialogView.findViewById(R.id.edt_user_first_name);
        edtEMailAddress = dialogView.findViewById(R.id.edt_user_email);
        edtContactNumber = dialogView.findViewById(R.id.edt_contact_number);
        ll_error_email_layer = dialogView.findViewById(R.id.ll_error_email_layer);
        ll_error_contact_layer = dialogView.findViewById(R.id.ll_error_contact_layer);

        imgAdLogo = dialogView.findViewById(R.id.img_ad_logo);
        rlAdLogo = dialogView.findViewById(R.id.rl_ad_logo);

        AlertDialog alertDialog = alert.create();
        boolean isTab = getResources().getBoolean(R.bool.isTab);
        ColorDrawable d = new ColorDrawable(Color.TRANSPARENT);

        // Tablets get a transparent inset background of 500 px left and right and 30 px top and
        // bottom. Phones get a 500 dp width, applied after showing the dialog.
        if (isTab) {
            InsetDrawable insetDrawable = new InsetDrawable(d, 500, 30, 500, 30);
            alertDialog.getWindow().setBackgroundDrawable(insetDrawable);
        } else {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = alertDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            int width = 500;
            width = AppUtilities.convertDpToPixel(width);
            lp.width = width;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            alertDialog.show();
            alertDialog.getWindow().setAttributes(lp);
        }

        // Resize mode lets the form shrink above the keyboard instead of being covered by it.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        alertDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        tvRequestContact.setTypeface(AppUtilities.getMuseoSans700(this));
        // The title and description come from the ad's popup wording, and the logo loads without
        // caching under a small spinner.
        if (bannerAdsData != null) {
            tvRequestContact.setText(bannerAdsData.getPopupWording().getTitle());
            request_contact_description.setText(bannerAdsData.getPopupWording().getDescription());
            int width = 20;
            int height = AppUtilities.dpToPixels(width);
            RelativeLayout parent = (RelativeLayout) imgAdLogo.getParent();
            // init progressbar
            final ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
            // set color of progressbar
            progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
            // set layout
            progressBar.setLayoutParams(new RelativeLayout.LayoutParams(height, height));
            // get LayoutParams from progressbar to add rules
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            // add rule
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            // apply rule
            progressBar.setLayoutParams(params);
            parent.addView(progressBar);

            if (bannerAdsData.getAdLogoUrl() != null) {
                rlAdLogo.setVisibility(View.VISIBLE);
                String adlogo = bannerAdsData.getAdLogoUrl();
                Glide.with(this)
                        .load(adlogo)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                // After the logo loads, the spinner hides and the logo container
                                // loses its background.
                                rlAdLogo.setBackgroundResource(0);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(imgAdLogo);

            }
        }
        if (userDetailsAds != null) {
            edtFirstName.setText(userDetailsAds.getFullName());
            edtContactNumber.setText(userDetailsAds.getPhoneNumber());
            // An email provided by the server is shown and locked; without one the user can type
            // it. The country code is filled only when non-empty.
            if (userDetailsAds.getEmail() != null && !userDetailsAds.getEmail().equals("")) {
                edtEMailAddress.setText(userDetailsAds.getEmail());
                edtEMailAddress.setEnabled(false);
            } else {
                edtEMailAddress.setEnabled(true);
            }
            if (!userDetailsAds.getCountryCode().equals("")) {
                edtPrefix.setText(userDetailsAds.getCountryCode());
            }
        }

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the 300 ms debounce with the document list, then hides the keyboard
                // before dismissing.
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                AppUtilities.hideKeyboard(SubscriberActivity.this);
                alertDialog.dismiss();
            }
        });


        disableErrorForEditText(edtFirstName, txtFirstName);

        edtContactNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ll_error_contact_layer.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        edtEMailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ll_error_email_layer.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String valueWithoutSpaces = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(valueWithoutSpaces)) {
                    edtEMailAddress.setText(valueWithoutSpaces);
                    edtEMailAddress.setSelection(valueWithoutSpaces.length());
                }
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is checked, so all errors show at once. An empty field shows
                // "Required field" and an invalid one shows a specific message. Only when all
                // three pass is the form submitted with the ad id and dismissed.
                Boolean isAllDetailsOk = true;
                AppUtilities.hideKeyboard(SubscriberActivity.this);

                if (edtFirstName.getText().toString().trim().length() > 0) {
                    // Check for name
                    if (AppUtilities.isValidName(edtFirstName.getText().toString())) {
                        txtFirstName.setErrorEnabled(false);
                    } else {
                        isAllDetailsOk = false;
                        txtFirstName.setErrorEnabled(true);
                        txtFirstName.setError(getResources().getString(R.string.please_enter_valid_first_name));
                    }

                } else {
                    isAllDetailsOk = false;

                    txtFirstName.setErrorEnabled(true);
                    txtFirstName.setError("Required field");
                }
                if (edtEMailAddress.getText().toString().trim().length() > 0) {
                    if (AppUtilities.isValidEmail(edtEMailAddress.getText().toString())) {
                        ll_error_email_layer.setVisibility(View.GONE);
                    } else {
                        isAllDetailsOk = false;
                        ll_error_email_layer.setVisibility(View.VISIBLE);
                        txtErrorEmail.setText(getResources().getString(R.string.please_enter_valid_email));

                    }
                } else {
                    isAllDetailsOk = false;
                    ll_error_email_layer.setVisibility(View.VISIBLE);

                    txtErrorEmail.setText("Required field");
                }


                if (edtContactNumber.getText().toString().trim().length() > 0) {
                    if (AppUtilities.isValidPhone(edtContactNumber.getText().toString())) {
                        ll_error_contact_layer.setVisibility(View.GONE);
                    } else {
                        isAllDetailsOk = false;
                        ll_error_contact_layer.setVisibility(View.VISIBLE);
                        txtErrorContact.setText(getResources().getString(R.string.please_enter_valid_phone));

                    }
                } else {
                    isAllDetailsOk = false;
                    ll_error_contact_layer.setVisibility(View.VISIBLE);
                    txtErrorContact.setText("Required field");
                }

                if (isAllDetailsOk) {

                    UserDetailsAdsResponseData userDetailsAds = new UserDetailsAdsResponseData();

                    userDetailsAds.setFullName(edtFirstName.getText().toString());
                    userDetailsAds.setEmail(edtEMailAddress.getText().toString());
                    userDetailsAds.setCountryCode(edtPrefix.getText().toString());
                    userDetailsAds.setPhoneNumber(edtContactNumber.getText().toString());
                    userDetailsAds.setAdId(bannerAdId);
                    submitUserDetailsApi(userDetailsAds);
                    alertDialog.dismiss();
                }
            }
        });
        edtPrefix.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger up the keyboard is hidden and, 100 ms later, the country code menu
                // opens. A choice keeps the text between the parentheses of the item title, so a
                // title ending in "(+61)" gives "+61".
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AppUtilities.hideKeyboard(SubscriberActivity.this);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final android.widget.PopupMenu popupMenu = new android.widget.PopupMenu(SubscriberActivity.this, edtPrefix);
                            popupMenu.getMenuInflater().inflate(R.menu.country_code_menu, popupMenu.getMenu());
                            popupMenu.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem menuItem) {
                                    String code = menuItem.getTitle().toString();
                                    edtPrefix.setText(code.substring(code.indexOf("(") + 1, code.indexOf(")")));
                                    return true;
                                }
                            });
                            popupMenu.show();
                        }
                    }, 100);
                }
                // Consuming every touch keeps the prefix field from taking focus or opening the
                // keyboard.
                return true;
            }


        });
    }

    /**
     * Clears the input layout's error as soon as the text changes.
     */
    private void disableErrorForEditText(TextInputEditText
                                                 edtText, final TextInputLayout textInputLayout) {
        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textInputLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Posts the lead form with its own progress dialog. An "ok" status shows the ad's success
     * wording, or a default "Request submitted" title when the ad has none; otherwise an error
     * alert is shown.
     */
    private void submitUserDetailsApi(UserDetailsAdsResponseData userDetailsAds) {
        if (AppUtilities.isNetworkAvailable(this)) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            RetrofitManager.getInstance(this).submitUserDetailsForBannerAd(userDetailsAds).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (responseModel.getStatus().equalsIgnoreCase("ok")) {

                        if (bannerAdsData != null && bannerAdsData.getSuccessWording() != null) {
                            showMessage(bannerAdsData.getSuccessWording().getDescription(), bannerAdsData.getSuccessWording().getTitle());
                        } else {
                            showMessage("", "Request submitted");
                        }
                    } else {
                        showErrorAlert(responseModel.getMessage());
                    }
                }

                @Override
                public void onFailureResponse(Call call, String error) {
                    showErrorAlert(error);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                }
            });
        }
    }

    /**
     * Shows a 400 dp wide confirmation with the given title and message; its OK button goes to the
     * home screen.
     */
    private void showMessage(String message, String title) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_ad_details_submitted, null);
        alert.setView(dialogView);
        AppUtilities.changeAllFontsToMuseoSans500(this, dialogView);

        Button btnOk;
        TextView txtMessage, txtTitle;

        btnOk = dialogView.findViewById(R.id.btn_ok);
        txtMessage = dialogView.findViewById(R.id.txt_message);
        txtTitle = dialogView.findViewById(R.id.txt_title);
        txtTitle.setTypeface(AppUtilities.getMuseoSans700(this));
        AlertDialog alertDialog = alert.create();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        int width = 400;
        width = AppUtilities.convertDpToPixel(width);
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();
        txtTitle.setText(title);
        txtMessage.setText(message);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                navigateToHomeScreen();
            }
        });
    }

    /**
     * Releases the wake lock if held and starts the home screen in a new, cleared task, which also
     * removes this screen. The click URL is always passed, and the winner id only when this user
     * won and the id is non-zero.
     */
    private void navigateToHomeScreen() {

        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(KEY_BANNER_AD_CLICK_URL, bannerAdlickUrl);
        if (isWinner && winnerFirstId != 0) intent.putExtra(KEY_WINNER_ID, winnerFirstId);
        startActivity(intent);
    }


    /**
     * Co-bidders may always leave. A primary bidder is blocked with a toast while holding the top
     * bid. Leaving disconnects the video, then goes home if the auction is completed or else
     * returns to the previous screen.
     */
    @Override
    public void onBackPressed() {
        if (isCobidder) {
            disconnectSession();
            if (isCompleted) {
                navigateToHomeScreen();
            } else {
                finish();
            }
        } else {
            if (!isCurrentHighestBid) {
                disconnectSession();
                if (isCompleted) {
                    navigateToHomeScreen();
                } else {
                    finish();
                }
            } else {
                showToastMessage("You cannot exit the bid portal as you are currently the highest bidder");
            }
        }
    }

    /**
     * Creates a single-thread executor per message whose only task posts the handling to the UI
     * thread, then shuts it down after the task. All parsing and view changes therefore run on the
     * UI thread, and the branch is chosen by the channel name.
     */
    private void manageSocketMessagesAsyncTask(final PNMessageResult result) {
        ExecutorService myExecutor = Executors.newSingleThreadExecutor();
        myExecutor.execute(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Bid messages Listener
                        if (result.getChannel().equalsIgnoreCase(bidLadderChannelName)) {
                            JsonObject jsonObject = result.getMessage().getAsJsonObject();
                            if (jsonObject.has("paused")) {
                                boolean isPaused = jsonObject.get("paused").getAsBoolean();
                                if (isPaused) {
                                    SubscriberActivity.this.isPaused = true;
                                } else {
                                    SubscriberActivity.this.isPaused = false;
                                }
                                showPauseAlert(isPaused);
                            } else if (jsonObject.has("completed")) {
                                isCurrentHighestBid = false;
                                int status = jsonObject.get("status").getAsInt();
                                manageSoldOrPassedin(status);

                            } else {
                                if ((!jsonObject.has("retract")) || (!jsonObject.get("retract").getAsBoolean())) {
                                    boolean isFirstCall = false;
                                    String biderId = "";
                                    if(!jsonObject.get("bidder_id").isJsonNull()){
                                        biderId = jsonObject.get("bidder_id").getAsString();
                                    }
                                    String bidType = jsonObject.get("bid_type").getAsString();
                                    int callStatus = 0;
                                    if(!jsonObject.get("call_status").isJsonNull()){
                                        callStatus = jsonObject.get("call_status").getAsInt();
                                    }

                                    String timeStamp =jsonObject.get("timestamp").getAsString();
                                    long bidAmount = jsonObject.get("bid_amount").getAsLong();
                                    long updatedTime = jsonObject.get("updated_time").getAsLong();
                                    String bidId = jsonObject.get("bid_id").getAsString();

                                    BidLadderItem bidLadderItem = new BidLadderItem();
                                    bidLadderItem.setBidderId(biderId);
                                    bidLadderItem.setBidType(bidType);
                                    bidLadderItem.setCallStatus(callStatus);

                                    bidLadderItem.setTimeStamp(timeStamp);
                                    bidLadderItem.setBidAmount(bidAmount);
                                    bidLadderItem.setBidId(bidId);
                                    bidLadderItem.setUpdatedTime(updatedTime);



                                    // The local flag is passed as isAsc, so socket bids do update
                                    // the highest-bid state and may show the accepted toast.
                                    updateBidLadder(bidLadderItem, true , isFirstCall);
                                } else {
                                    String bidId = jsonObject.get("bid_id").getAsString();
                                    // The id is remembered before removal so any later copy of the
                                    // bid is ignored.
                                    retractedBidIds.add(bidId);
                                    removeBidAndUpdateBidLadder(bidId);
                                }
                            }
                        } else if (result.getChannel().equalsIgnoreCase(declineMessageChannelName)) {
                            // A decline message either blocks the bidder, with OK leading home, or
                            // carries a code: 2 for too small an increment, 3 for not the highest,
                            // 4 for an earlier bid of the same amount, 5 for rejection by the
                            // auctioneer. Code 1 and other codes show nothing.
                            JsonObject jsonObject = result.getMessage().getAsJsonObject();
                            if (jsonObject.has("is_blocked")) {
                                boolean isBlocked = jsonObject.get("is_blocked").getAsBoolean();
                                if (isBlocked) {
                                    showBidderBlockedMessage(getResources().getString(R.string.bidder_blocked_message));
                                }
                            } else {
                                String timeStamp = jsonObject.get("timestamp").getAsString();
                                int status = jsonObject.get("message").getAsInt();
                                long bidAmount = jsonObject.get("bid_amount").getAsLong();
                                switch (status) {

                                    case 1:
                                        break;
                                    case 2:
                                        showCustomToast("Your bid of $" + AppUtilities.getCommaFormattedPrice(String.valueOf(bidAmount)) + " has not been accepted as it has not met the minimum increment", false, timeStamp);
                                        break;
                                    case 3:
                                        showCustomToast("Your bid of $" + AppUtilities.getCommaFormattedPrice(String.valueOf(bidAmount)) + " has not been accepted as it is not the highest bid placed", false, timeStamp);
                                        break;
                                    case 4:
                                        showCustomToast("Your bid of $" + AppUtilities.getCommaFormattedPrice(String.valueOf(bidAmount)) + " has not been accepted as it has been preceded by an earlier bid for the same amount", false, timeStamp);
                                        break;
                                    case 5:
                                        showCustomToast("Your bid has been rejected by the auctioneer", false, timeStamp);
                                        break;
                                }
                            }
                        } else if (result.getChannel().equalsIgnoreCase(winnerChannelName)) {
                            // Non-zero winner ids are stored. An e_signing value of true while the
                            // sold popup is showing sets its button to full alpha.
                            JsonObject jsonObject = result.getMessage().getAsJsonObject();
                            boolean electronicSign = jsonObject.get("e_signing").getAsBoolean();
                            if (!jsonObject.get("first_winner_id").isJsonNull()) {
                                long firstId = jsonObject.get("first_winner_id").getAsLong();
                                if (firstId != 0) {
                                    winnerFirstId = firstId;
                                }
                            }
                            if (!jsonObject.get("second_winner_id").isJsonNull()) {
                                long secondId = jsonObject.get("second_winner_id").getAsLong();
                                if (secondId != 0) {
                                    winnerSecondId = secondId;
                                }
                            }
                            if (soldDialog != null && soldDialog.isShowing() && !isFinishing() && electronicSign) {
                                btnProceedToEsign.setAlpha(1.0f);
                            }
                        } else if (result.getChannel().equalsIgnoreCase(statusChannelName)) {
                            // A status message blocks the auction, reports an agent's connection,
                            // or, with neither key, toggles the not-started overlay from
                            // is_started.
                            JsonObject jsonObject = result.getMessage().getAsJsonObject();
                            if (jsonObject.has("is_blocked")) {
                                boolean isBlocked = jsonObject.get("is_blocked").getAsBoolean();
                                if (isBlocked) {
                                    showBidderBlockedMessage(getResources().getString(R.string.auction_blocked_message));
                                }
                            } else {
                                // Property Agent connected
                                // { "user" : "asp",  "connected"  : true  }
                                // { "user" : "aip", "connected"  : false }
                                if (jsonObject.has("user")) {
                                    boolean isAgentConnected = jsonObject.get("connected").getAsBoolean();
                                    String agent = jsonObject.get("user").getAsString();
                                    manageAgentStatus(isAgentConnected, agent);

                                } else {
                                    // Auction started{ "is_started" : true}  Auction not started { "is_started" : false}

                                    boolean isAuctionStarted = jsonObject.get("is_started").getAsBoolean();
                                    showNotStartedAlert(isAuctionStarted);
                                    isAutionStarted = isAuctionStarted;
                                }
                            }
                        }
                    }
                });
            }
        });
        // shutdown lets the already submitted task run and then ends the executor's thread.
        myExecutor.shutdown();

    }

    private void showBidderBlockedMessage(String message) {
        OKCancelDialogFragment alertDialog = OKCancelDialogFragment.newInstance(message, null, "Ok", null);
        alertDialog.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                dialog.dismiss();
                navigateToHomeScreen();
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });

        alertDialog.show(getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    /**
     * Records the agent's state, where "asp" is the stream agent and any other name the aip agent,
     * then picks the banner. It only warns while the auction is started and not completed. Neither
     * connected gives an overlay and a message based on isAspStarted; only aip gives a stream
     * message without overlay; only asp gives an overlay and a ladder message; both restore the
     * address.
     */
    private void manageAgentStatus(boolean isAgentConnected, String agent) {

        if (agent.equalsIgnoreCase("asp")) {
            if (isAgentConnected) {
                aspConnected = true;
                isAspStarted = true;
            } else {
                aspConnected = false;
            }
        } else {
            if (isAgentConnected) {
                aipConnected = true;
            } else {
                aipConnected = false;
            }
        }

        if (!isCompleted && isAutionStarted) {
            if (!aspConnected && !aipConnected) {
                rlvAddress.setBackgroundColor(ContextCompat.getColor(SubscriberActivity.this, R.color.colorSubscriberErrorBG));
                txtAddress.setVisibility(View.GONE);
                txtNoAgent.setVisibility(View.VISIBLE);
                frameLayoutNoAgent.setVisibility(View.VISIBLE);
                if (isAspStarted) {
                    txtNoAgent.setText("This auction stream and bid ladder are currently experiencing technical difficulties. The service will resume shortly.");
                } else {
                    txtNoAgent.setText("This bid ladder is currently experiencing technical difficulties. The service will resume shortly.");
                }
            } else {
                if (aipConnected && !aspConnected) {
                    if (isAspStarted) {
                        rlvAddress.setBackgroundColor(ContextCompat.getColor(SubscriberActivity.this, R.color.colorSubscriberErrorBG));
                        txtAddress.setVisibility(View.GONE);
                        frameLayoutNoAgent.setVisibility(View.GONE);
                        txtNoAgent.setVisibility(View.VISIBLE);
                        txtNoAgent.setText("This auction stream has been stopped. It will resume shortly.");
                    } else {
                        rlvAddress.setBackgroundColor(ContextCompat.getColor(SubscriberActivity.this, R.color.colorSubscriberErrorBG));
                        txtAddress.setVisibility(View.GONE);
                        frameLayoutNoAgent.setVisibility(View.GONE);
                        txtNoAgent.setVisibility(View.VISIBLE);
                        txtNoAgent.setText("Video stream has not started.");
                    }

                } else if (!aipConnected && aspConnected) {
                    rlvAddress.setBackgroundColor(ContextCompat.getColor(SubscriberActivity.this, R.color.colorSubscriberErrorBG));
                    txtAddress.setVisibility(View.GONE);
                    txtNoAgent.setVisibility(View.VISIBLE);
                    frameLayoutNoAgent.setVisibility(View.VISIBLE);
                    txtNoAgent.setText("This bid ladder is currently experiencing technical difficulties. The service will resume shortly.");
                } else {
                    rlvAddress.setBackgroundColor(ContextCompat.getColor(SubscriberActivity.this, R.color.colorSubscriberAddressBG));
                    txtAddress.setVisibility(View.VISIBLE);
                    txtNoAgent.setVisibility(View.GONE);
                    frameLayoutNoAgent.setVisibility(View.GONE);

                }
            }
        } else {
            rlvAddress.setBackgroundColor(ContextCompat.getColor(SubscriberActivity.this, R.color.colorSubscriberAddressBG));
            txtAddress.setVisibility(View.VISIBLE);
            txtNoAgent.setVisibility(View.GONE);
            frameLayoutNoAgent.setVisibility(View.GONE);
        }

    }

    /**
     * Bid payload published to the bid input channel. Its field names become the JSON keys when
     * PubNub serialises the object.
     */
    private class BidModel {
        String bidder_id;
        String bidder_name;
        long bid_amount;

        public String getBidder_id() {
            return bidder_id;
        }

        public void setBidder_id(String bidder_id) {
            this.bidder_id = bidder_id;
        }

        public String getBidder_name() {
            return bidder_name;
        }

        public void setBidder_name(String bidder_name) {
            this.bidder_name = bidder_name;
        }

        public long getBid_amount() {
            return bid_amount;
        }

        public void setBid_amount(long bid_amount) {
            this.bid_amount = bid_amount;
        }
    }

    //region communication via open tok code

    BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a reconnect while in the foreground, the video session is torn down and rebuilt
            // after 2 s. A failed details fetch is retried first, and it chains the ladder fetch;
            // otherwise only a failed ladder fetch is retried. Offline shows the label, and in
            // both cases the label is hidden again 5 s later if the network is back.
            if (isSecondTime) {
                boolean isConnected = AppUtilities.isNetworkAvailable(SubscriberActivity.this);
                if (isConnected) {
                    Log.d("Session", "Network change");

                    if (isAppForeground) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                disconnectSession();
                                reconnectToOpenTok();
                            }
                        }, 2000);

                    }
                    txtNoNetwork.setVisibility(View.INVISIBLE);
                    // Network is connected so call both apis again get property details and bid ladder api call
                    if (isDetailApiFailed) {
                        getPropertyDetails(propertyId);
                    } else {
                        if (isBidladderApiFailed) {
                            getBidLadderList();
                        }
                    }
                } else {
                    txtNoNetwork.setVisibility(View.VISIBLE);

                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideNoNetworkMessage();
                    }
                }, 5000);
            }
            isSecondTime = true;

        }
    };

    /**
     * Builds and connects a new session only when none is connected; onConnected sets the flag.
     */
    private void connectToOpentok() {
        if (!isSessionConnected) {
            mSession = new Session.Builder(this, opentokApiKey, opentokSessionId).build();
            mSession.setSessionListener(this);
            mSession.connect(opentokToken);
        }
    }

    /**
     * disconnectSession leaves the session null, so after it this builds a new session; otherwise
     * the existing session reconnects with the same token.
     */
    private void reconnectToOpenTok() {
        if (mSession == null) {
            connectToOpentok();
        } else {
            mSession.connect(opentokToken);
        }
    }

    @Override
    public void onConnected(Session session) {
        Log.d("Session", "onConnected");
        isSessionConnected = true;
    }

    /**
     * Reconnects automatically while in the foreground. onPause clears the foreground flag before
     * disconnecting, so a paused screen does not reconnect here.
     */
    @Override
    public void onDisconnected(Session session) {
        Log.d("Session", "onDisconnected");
        isSessionConnected = false;
        if (isAppForeground) {
            reconnectToOpenTok();
        }
    }

    /**
     * Retries after 1 s only when the device has a network, the session is not connected, and the
     * error is not an illegal-state error. The old subscriber view is dropped first so the retry
     * starts clean.
     */
    @Override
    public void onError(Session session, final OpentokError opentokError) {
        hideProgressDialog();
        boolean isConnected = AppUtilities.isNetworkAvailable(SubscriberActivity.this);
        if (isConnected && !isSessionConnected && opentokError.getErrorCode().getErrorCode() != OpentokError.ErrorCode.SessionIllegalState.getErrorCode()) {
            if (mSubscriber != null) {
                mSubscriberViewContainer.removeAllViews();
                mSubscriber = null;
            }
            isSessionConnected = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("Session", "onError");
                    reconnectToOpenTok();

                }
            }, 1000);

        }
    }


    @Override
    public void onStreamReceived(Session session, final Stream stream) {
        // The stream id is kept so onStreamDropped removes the video only for this stream.
        currentStreamId = stream.getStreamId();
        subscribeToStream(stream);
        hideNoNetworkMessage();
    }

    private String currentStreamId;

    @Override
    public void onStreamDropped(Session session, final Stream stream) {
        // A dropped stream other than the current one leaves the video in place.
        if (mSubscriber != null) {
            if (currentStreamId != null && currentStreamId.equals(stream.getStreamId())) {
                mSubscriber = null;
                mSubscriberViewContainer.removeAllViews();
            }

        }
    }

    /**
     * Replaces any current subscriber with one for the new stream and attaches its view in
     * fill-scale mode. The container stays hidden until checkVideoStats measures bandwidth above
     * zero. Nothing happens while the screen is stopped or has no session.
     */
    private void subscribeToStream(Stream stream) {
        if (isOnStartCalled) {
            if (mSession != null) {
                if (mSubscriber != null) {
                    mSession.unsubscribe(mSubscriber);
                    mSubscriber = null;
                }
                mSubscriberViewContainer.setVisibility(View.GONE);
                mSubscriberViewContainer.removeAllViews();
                mSubscriber = new Subscriber.Builder(this, stream).build();
                mSubscriber.setVideoListener(this);
                mSession.subscribe(mSubscriber);
                mSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
                mSubscriberViewContainer.addView(mSubscriber.getView());
                mSubscriber.setVideoStatsListener(new SubscriberKit.VideoStatsListener() {
                    @Override
                    public void onVideoStats(SubscriberKit subscriberKit, SubscriberKit.SubscriberVideoStats subscriberVideoStats) {
                        if (0 == mStartTestTime) {
                            mStartTestTime = System.currentTimeMillis() / 1000;
                        }

                        checkVideoStats(subscriberVideoStats);

                    }
                });
            }
        }
    }

    /**
     * Recomputes packet loss and bandwidth once at least one window has passed. For example, a
     * baseline at 10.0 s with 0 bytes and a sample at 11.2 s with 150,000 bytes gives 8 × 150000 /
     * 1.2 = 1,000,000 bits per second, and the video is shown. A window with no new bytes gives 0
     * and hides it.
     */
    private void checkVideoStats(SubscriberKit.SubscriberVideoStats stats) {

        double curTimeStampMs = (double) stats.timeStamp / 1000.0;

        // The first sample only sets the baseline, so the first window starts from it.
        if (0 == mPrevVideoTimestamp) {
            mPrevVideoTimestamp = curTimeStampMs;
            mPrevVideoBytes = stats.videoBytesReceived;
        }

        double elapsedSecs = curTimeStampMs - mPrevVideoTimestamp;

        if (elapsedSecs >= TIME_WINDOW) {
            // Loss needs a previous packet count, so the first window skips it. Received 1000 to
            // 1100 with lost 10 to 15 gives 5 lost out of 105, about 0.048.
            if (0 != mPrevVideoPacketsRcvd) {
                long lostDelta = stats.videoPacketsLost - mPrevVideoPacketsLost;
                long totalPackets = stats.videoPacketsReceived - mPrevVideoPacketsRcvd + lostDelta;

                if (totalPackets > 0) {
                    mVideoPLRatio = (double) (lostDelta) / (double) (totalPackets);
                }
            }
            mPrevVideoPacketsLost = stats.videoPacketsLost;
            mPrevVideoPacketsRcvd = stats.videoPacketsReceived;

            mVideoBw = (long) ((8 * (stats.videoBytesReceived - mPrevVideoBytes)) / (curTimeStampMs - mPrevVideoTimestamp));
            mPrevVideoTimestamp = curTimeStampMs;
            mPrevVideoBytes = stats.videoBytesReceived;
            if (mVideoBw > 0) {
                mSubscriberViewContainer.setVisibility(View.VISIBLE);
            } else {
                mSubscriberViewContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Can be called repeatedly. It stops the subscriber's audio and video, removes its view,
     * unsubscribes, disconnects the session, and clears the session and flag so the next connect
     * builds a fresh session.
     */
    private void disconnectSession() {
        currentStreamId = null;
        if (mSubscriber != null) {
            mSubscriber.setSubscribeToAudio(false);
            mSubscriber.setSubscribeToVideo(false);
            mSubscriberViewContainer.removeView(mSubscriber.getView());
            if (mSession != null) {
                mSession.unsubscribe(mSubscriber);
            }
            mSubscriber = null;
        }


        if (mSession != null) {
            mSession.disconnect();
        }
        isSessionConnected = false;
        mSession = null;
    }

    @Override
    public void onVideoDataReceived(SubscriberKit subscriberKit) {

    }

    @Override
    public void onVideoDisabled(SubscriberKit subscriberKit, String s) {

    }

    @Override
    public void onVideoEnabled(SubscriberKit subscriberKit, String s) {

    }

    @Override
    public void onVideoDisableWarning(SubscriberKit subscriberKit) {

    }

    @Override
    public void onVideoDisableWarningLifted(SubscriberKit subscriberKit) {

    }

    //endregion

    private void showToastMessage(String message) {
        // Shows a short system toast with the app's custom layout, centred on screen.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.custom_toast_new));

        TextView textView = layout.findViewById(R.id.txt_message);
        textView.setTypeface(AppUtilities.getMuseoSans500(this));
        textView.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Hides the no-network label only when the device reports a network again.
     */
    private void hideNoNetworkMessage() {
        if (AppUtilities.isNetworkAvailable(this)) {
            if (txtNoNetwork.getVisibility() == View.VISIBLE) {
                txtNoNetwork.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Rows for the currency popup. Each call inflates a new row showing the code, and getItem
     * returns the position rather than the code.
     */
    private class CurrencyAdapter extends BaseAdapter {
        private ArrayList<String> result;

        public CurrencyAdapter(ArrayList<String> result) {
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
            Holder mHolder = new Holder();
            View rowView;
            LayoutInflater inflater = (LayoutInflater) SubscriberActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.currency_list_item, null);
            mHolder.txtCurrencyName = (TextView) rowView.findViewById(R.id.txt_currency_name);
            mHolder.imgCurrency = (ImageView) rowView.findViewById(R.id.img_currency);
            mHolder.txtCurrencyName.setText(result.get(position));
            return rowView;
        }

        private class Holder {
            private TextView txtCurrencyName;
            private ImageView imgCurrency;

        }
    }

    /**
     * Builds a fresh popup on each click and stores it in popupWindow. A pick is accepted when
     * exactly one rate entry has that code, or when it is "AUD"; any other pick leaves the popup
     * open. An accepted pick is saved, updates the rate and the adapter, and recomputes the
     * converted price for the typed amount.
     */
    private ListPopupWindow popupWindowForCurrency(final ArrayList<String> currencyList) {

        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.currency_popup, null);
        ListView listView = (ListView) popupView.findViewById(R.id.list_view);

        // init popup window
        popupWindow = new ListPopupWindow(this);
        CurrencyAdapter currencyAdapter = new CurrencyAdapter(currencyList);
        listView.setAdapter(currencyAdapter);
        popupWindow.setOnItemClickListener((arg0, arg1, position, arg3) -> {
            String str = currencyList.get(position);
            ArrayList<Currency> currencyArrayList = new ArrayList<>();
            // Rows exist only after the ladder response filled currencyRates, so it is set
            // whenever a row can be clicked.
            for (Currency currency : currencyRates) {
                if (currency.getCurrency().equals(str)) {
                    currencyArrayList.add(currency);
                }
            }
            if (currencyArrayList.size() == 1) {
                txtSecondaryPrice.setText(currencyArrayList.get(0).getCurrency());
                secondaryCurrency = currencyArrayList.get(0).getCurrency();
            } else {
                if (str.contentEquals("AUD")) {
                    txtSecondaryPrice.setText("AUD");
                    secondaryCurrency = "AUD";
                } else {
                    return;
                }
            }

            // Save the selected currency in preferences for next time
            PreferenceManager.getInstance(this).saveSecondaryCurrency(secondaryCurrency);
            secondaryCurrencyForexRate = getForexRate(secondaryCurrency);
            bidLadderAdapter.setCurrency(secondaryCurrency, secondaryCurrencyForexRate);

            // Calculate the secondary price
            String amountEntered = edtBidAmount.getText().toString().trim();
            // Same conversion and visibility rules as the bid field's TextWatcher, applied at once
            // so the label follows the new currency.
            if (amountEntered.length() > 0) {
                long forexPrice = Long.parseLong(amountEntered.toString().replaceAll(",", ""));
                double conversionAmount = forexPrice * (secondaryCurrencyForexRate);
                txtEnterSecondaryPrice.setText(secondaryCurrency + " " + AppUtilities.getCommaFormattedPriceForSecondaryPrice(String.valueOf(conversionAmount)));

            } else {
                txtEnterSecondaryPrice.setText(secondaryCurrency + " 0");
                txtEnterSecondaryPrice.setVisibility(View.INVISIBLE);
            }
            if (secondaryCurrency != null && secondaryCurrency.length() > 0 && !secondaryCurrency.equalsIgnoreCase("aud")) {
                if (amountEntered.length() > 0) {
                    txtEnterSecondaryPrice.setVisibility(View.VISIBLE);
                } else {
                    txtEnterSecondaryPrice.setVisibility(View.INVISIBLE);
                }
            } else {
                txtEnterSecondaryPrice.setVisibility(View.INVISIBLE);
            }
            // close the popup window
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
        // set width
        popupWindow.setWidth(250);
        // set adapter and popup background
        popupWindow.setAdapter(currencyAdapter);
        popupWindow.setBackgroundDrawable(ContextCompat
                .getDrawable(this, R.drawable.white_bg));
        if (AppUtilities.isTabScreen(this)) {
            // adjust height
            popupWindow.setHeight(AppUtilities.convertDpToPixel(282));
        } else {
            // adjust height
            popupWindow.setHeight(AppUtilities.convertDpToPixel(220));
        }

        // return the popup
        return popupWindow;
    }

    /**
     * The single shared progress dialog. showProgressDialog hides any earlier one before creating
     * its own, so chained requests never stack two, and whichever request finishes calls
     * hideProgressDialog.
     */
    private ProgressDialog progressDialog;

    private void showProgressDialog(String message) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
