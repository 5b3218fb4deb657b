/*
 * Shows one notification's title, description and relative send time, with a confirm button whose
 * label and action depend on the notification's message type. The Notification arrives in the
 * fragment arguments from newInstance and is read back in initVariables before setvalues,
 * setupClicks and setupConfirmButton use it. Creating the view also marks the notification as read
 * on the server, and the reply's data string goes to HomeActivity's notification count. Back
 * presses, from the in-layout button or from the activity's toolbar through
 * HomeScreenInteractionListener, are passed with the notification to an optional
 * NotificationDetailListener.
 */
package com.PelleVel.CustomerApp.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.Notifications.Notification;
import com.PelleVel.CustomerApp.models.Notifications.NotificationReadUpdateModel;
import com.PelleVel.CustomerApp.models.ReadUpdate;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import retrofit2.Call;

/**
 * Must be attached to a HomeActivity: onAttach casts the context to it, and every lifecycle and
 * click path calls into it. It registers as the activity's HomeScreenInteractionListener from
 * onResume until onDestroyView.
 */
public class NotificationDetailFragment extends BaseFragment implements HomeActivity.HomeScreenInteractionListener {

    public static String FRAGMENT_NAME = NotificationDetailFragment.class.getSimpleName();
    /**
     * Message type values compared with Notification.getMessageType in both setupConfirmButton and
     * handleConfirmButtonClick; the two switches must stay in step so the button label matches
     * what a click does.
     */
    private static final String APPROVED_FOR_BIDDING = "APPROVED_FOR_BIDDING";
    private static final String NORMAL = "NORMAL";
    private static final String PROPERTY_SEARCH = "PROPERTY_SEARCH";
    private static final String SIGN_VIEW = "SIGN_VIEW";
    private static final String BIDDER_APPLICATION_STATUS = "BIDDER_APPLICATION_STATUS";
    private static final String SUCCESS_ESIGN = "Congratulations! Electronic contract signing successful";
    private Notification notificationObj;
    private TextView txtTitle;
    private TextView txtDescription;
    private TextView txtConfirm;
    private TextView txtTime;
    private TextView txtBack;
    /**
     * Time of the last handled click, used to prevent multiple clicks
     */
    private long lastClickTime;
    private ProgressDialog progressDialog;
    private HomeActivity homeActivity;
    /**
     * Optional and set by the screen that opens this fragment; while it is null, back presses are
     * not reported.
     */
    private NotificationDetailListener listener;
    /**
     * Stores the notification under the "notificationObj" key that initVariables reads, so the
     * fragment can be rebuilt from its arguments alone.
     */
    public static NotificationDetailFragment newInstance(Notification notificationObj)
    {
        NotificationDetailFragment notificationDetailFragment = new NotificationDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("notificationObj",notificationObj);
        notificationDetailFragment.setArguments(bundle);
        return notificationDetailFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
        {
            homeActivity = (HomeActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initVariables must run first because it loads notificationObj and the
        // views that setupClicks, setvalues and updateReadStatus use.
        View returnView = inflater.inflate(R.layout.fragment_notification_details, container, false);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, returnView);
        initVariables(returnView);
        setupClicks();
        setvalues();
        // The read update is sent on every view creation, not only the first.
        updateReadStatus();
        return returnView;
    }

    @Override
    public void onResume() {
        super.onResume();
        homeActivity.updateTitle("Notifications");
        homeActivity.showBackToResult();
        homeActivity.showToolbarWhite();
        homeActivity.hideToolbarRed();
        homeActivity.setListener(this);

        // Runs on every resume rather than once per view; it only hides the button or sets its
        // text, so repeating it gives the same result.
        setupConfirmButton();
        homeActivity.unlockNavigationDrawer();
    }

    public void setListener(NotificationDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Types not listed fall to default and keep the layout's own label and visibility. SIGN_VIEW
     * hides the button when there is no extra or when proceedToSign is true, and otherwise offers
     * a property search.
     */
    private void setupConfirmButton() {
        if (notificationObj != null)
        {
            switch (notificationObj.getMessageType())
            {
                case BIDDER_APPLICATION_STATUS:
                {
                    txtConfirm.setText(R.string.view_application_status);
                }
                break;
                case SIGN_VIEW:
                {
                    if (notificationObj.getExtra() != null) {
                        if (notificationObj.getExtra().isProceedToSign()) {
                            txtConfirm.setVisibility(View.GONE);
                        } else {
                            txtConfirm.setText(R.string.search_for_property);
                        }
                    }else {
                        txtConfirm.setVisibility(View.GONE);
                    }
                }
                break;
                case PROPERTY_SEARCH:
                {
                    txtConfirm.setText(R.string.search_for_property);
                }
                break;
                case APPROVED_FOR_BIDDING:
                {
                    txtConfirm.setText(R.string.view_approved_bidding);
                }
                break;
                case NORMAL:
                {
                    txtConfirm.setVisibility(View.GONE);
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * getArguments is assumed non-null, which holds when the fragment was built through
     * newInstance.
     */
    private void initVariables(View returnView) {
        lastClickTime = 0;
        notificationObj = getArguments().getParcelable("notificationObj");
        txtDescription = (TextView) returnView.findViewById(R.id.txt_description);
        txtTime = (TextView) returnView.findViewById(R.id.txt_time);
        txtTitle = (TextView) returnView.findViewById(R.id.txt_title);
        txtConfirm = (TextView) returnView.findViewById(R.id.txt_confirm);
        txtBack = (TextView) returnView.findViewById(R.id.txt_back);
        // Lets a long description scroll inside the TextView itself.
        txtDescription.setMovementMethod(new ScrollingMovementMethod());
        txtTitle.setTypeface(AppUtilities.getMuseoSans700(getContext()));
    }
    private void setvalues() {
        txtTitle.setText(notificationObj.getTitle());
        txtDescription.setText(notificationObj.getDescription());
        txtTime.setText(setNotificationTime(notificationObj.getSentAt()));
    }
    /**
     * Turns a UTC timestamp in the yyyy-MM-dd'T'HH:mm:ss'Z' form into a label by whole minutes
     * elapsed: up to 60 gives "Just Now", up to 1440 gives an hour count, and anything older uses
     * AppUtilities' notification date format. A null or empty input gives an empty string.
     */
    private String setNotificationTime(String time) {

        long currentTime = Calendar.getInstance().getTime().getTime();
        
        if( time != null && !time.isEmpty()) {
            // The 'Z' is matched as literal text, so the UTC zone has to be set explicitly for the
            // parsed instant to be right.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // If parsing fails this stays 0, so the elapsed time spans the whole epoch and the
            // label falls through to the formatted-date branch.
            long notificationTime = 0;
            try {
                Date date = sdf.parse(time);
                notificationTime = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long different = (currentTime - notificationTime);
            // Integer division truncates: 90 minutes gives hour 1 and "1 hour ago", 150 minutes
            // gives "2 hours ago", and exactly 60 minutes still counts as "Just Now". A future
            // timestamp makes minute negative and also yields "Just Now".
            long minute = different / 60000L;
            long hour = minute / 60L;
            if (minute <= 60L)
            {
                return "Just Now";
            } else if (minute <= 1440L) {
                if (hour == 1)
                {
                    return hour + " hour ago";
                }else {
                    return hour + " hours ago";
                }
            }else {
                return AppUtilities.getFormattedDateForNotification(time);
            }
        }else {
            return "";
        }
    }

    /**
     * Both buttons share lastClickTime, so a tap on either within 300 ms of the last accepted tap
     * on either is ignored.
     */
    private void setupClicks() {
        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // to stop multiple time click
                if (SystemClock.elapsedRealtime() - lastClickTime < 300)
                    return;
                else
                    lastClickTime = SystemClock.elapsedRealtime();

                handleConfirmButtonClick();
            }
        });
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // to stop multiple time click
                if (SystemClock.elapsedRealtime() - lastClickTime < 300)
                    return;
                else
                    lastClickTime = SystemClock.elapsedRealtime();

                // Pops this screen first, then tells the listener which notification was being
                // viewed.
                homeActivity.onBackPressed();
                if (listener != null)
                    listener.onBtnBackPressed(notificationObj);
            }
        });
    }

    /**
     * Mirrors setupConfirmButton: BIDDER_APPLICATION_STATUS opens the registration status for the
     * notification's property and needs a non-null extra; SIGN_VIEW and PROPERTY_SEARCH return to
     * home; APPROVED_FOR_BIDDING opens the approved list; NORMAL just goes back. Other types do
     * nothing.
     */
    private void handleConfirmButtonClick() {
        switch (notificationObj.getMessageType())
        {
            case BIDDER_APPLICATION_STATUS:
            {
                RegistrationStatusFragment registrationStatusFragment = RegistrationStatusFragment.newInstance(0);
                registrationStatusFragment.setPropertyId(notificationObj.getExtra().getPropertyId());
                homeActivity.showFragment(registrationStatusFragment, RegistrationStatusFragment.FRAGMENT_NAME, homeActivity.getBackStackListener());
            }
            break;
            case SIGN_VIEW:
            {
                if (notificationObj.getExtra() != null)
                {
                    homeActivity.showHomeFragment();
                }
            }
            break;
            case PROPERTY_SEARCH:
            {
                homeActivity.showHomeFragment();
            }
            break;
            case APPROVED_FOR_BIDDING:
            {
                homeActivity.showFragment(ApprovedForBiddingFragment.newInstance(), ApprovedForBiddingFragment.FRAGMENT_NAME, homeActivity.getBackStackListener());
            }
            break;
            case NORMAL:
            {
                homeActivity.onBackPressed();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Implemented by the opening screen to learn which notification the user left.
     */
    public interface NotificationDetailListener
    {
        void onBtnBackPressed(Notification notificationObj);
    }

    /**
     * Skipped silently without network. On success the response is cast to
     * NotificationReadUpdateModel and its data string is handed on to the activity's notification
     * count.
     */
    private void updateReadStatus() {
        if (AppUtilities.isNetworkAvailable(homeActivity))
        {
            ReadUpdate readUpdate = new ReadUpdate();
            readUpdate.setRead(true);
            RetrofitManager.getInstance(homeActivity).updateReadStatus(notificationObj.getId(), readUpdate).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                    hideProgressDialog();
                    NotificationReadUpdateModel responseModel1 = (NotificationReadUpdateModel) responseModel;
                    updateNotificationCount(responseModel1.getData());
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                }
            });
        }
    }

    /**
     * Null or empty data leaves the displayed count unchanged.
     */
    private void updateNotificationCount(String data) {
        if (data != null && !data.isEmpty())
        {
            homeActivity.updateNotificationCount(data);
        }
    }

    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(homeActivity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Undoes the back-to-result toolbar state and the listener registration made in onResume,
     * before the base class tears the view down.
     */
    @Override
    public void onDestroyView() {
        homeActivity.hideBackToResult();
        homeActivity.setListener(null);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Dismisses any progress dialog so it does not stay on screen over the next fragment.
        hideProgressDialog();
        super.onPause();
    }

    /**
     * Called from HomeActivity's toolbar back; unlike the in-layout back button, it only notifies
     * the listener and does not call onBackPressed here.
     */
    @Override
    public void onImgBackPressed() {
        if (listener != null)
            listener.onBtnBackPressed(notificationObj);
    }

    @Override
    public void onMenuClicked() {

    }
}
