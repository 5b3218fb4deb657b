/*
 * Shows the signed-in bidder's registration statuses as a list, fetched through RetrofitManager
 * and drawn by RegistrationStatusAdapter. onCreateView binds the views and starts the request. The
 * callback hides the progress dialog, passes the unread notification count to HomeActivity and
 * preferences, then either builds a fresh adapter or shows the empty layout. The number of
 * returned entries is kept in count, which drives the "active application(s)" secondary title in
 * HomeActivity and drops by one each time the adapter reports a withdrawal. Every UI update goes
 * through the HomeActivity stored in onAttach, so the fragment must be attached to that activity.
 */
package com.PelleVel.CustomerApp.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.adapter.ApplicationStatusAdapter;
import com.PelleVel.CustomerApp.adapter.BaseAdapter;
import com.PelleVel.CustomerApp.adapter.RegistrationStatusAdapter;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.bidder_reg_status.BidderRegStatusResponse;
import com.PelleVel.CustomerApp.models.bidder_reg_status.RegStatus;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Registers itself as the adapter's withdraw listener, so withdrawals made inside a row come back
 * here to adjust the active count.
 */
public class RegistrationStatusFragment extends BaseFragment implements BaseAdapter.OnItemClickListener, BaseAdapter.OnReloadClickListener, RegistrationStatusAdapter.ApplicationWithdrawListener {
    public static String FRAGMENT_NAME = "RegistrationStatusFragment";
    private ProgressDialog progressDialog;
    private RecyclerView recyclerViewPropertyList;
    private boolean isLoading = false;
    private static final String KEY_FROM = "from";
    /**
     * Read from the argument bundle in initVariables; setFrom can overwrite it afterwards.
     */
    private int from;
    private int currentPage = 1;
    private boolean isLastPage = false;
    private LinearLayoutManager layoutManager;
    private ArrayList<RegStatus> applicationStatusList = new ArrayList<>();
    private ApplicationStatusAdapter applicationStatusAdapter;
    private RegistrationStatusAdapter registrationStatusAdapter;
    /**
     * A null value requests the first page and shows the blocking dialog, while a non-null value
     * requests that URL instead; every successful response resets it to null.
     */
    private String nextGetURL = null;
    private LinearLayout llNoResult;
    /**
     * Number of entries in the last successful response, lowered by withdrawals; onResume uses it
     * to restore the secondary title after returning to this screen.
     */
    private int count;
    /**
     * Entry to scroll to when the list is built; setAdapter resets it to -1 afterwards, so later
     * reloads do not jump back to it.
     */
    private int auctionId;
    private HomeActivity homeActivity;
    private RecyclerView.SmoothScroller smoothScroller;
    /**
     * Fallback scroll target, used only when no entry matches auctionId; unlike auctionId it is
     * not reset after use.
     */
    private int propertyId;

    public RegistrationStatusFragment() {
        // Required empty public constructor
    }

    public void setAuctionId(int auctionId) {
        this.auctionId = auctionId;
    }

    /**
     * Stores from in the argument bundle so it survives fragment recreation; initVariables reads
     * it back under KEY_FROM.
     */
    public static RegistrationStatusFragment newInstance(int from) {
        RegistrationStatusFragment registrationStatusFragment = new RegistrationStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FROM, from);
        registrationStatusFragment.setArguments(bundle);
        return registrationStatusFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_application_status, container, false);
        // Views must be bound before the request starts, because the response callback writes to
        // recyclerViewPropertyList and llNoResult.
        initVariables(view);
        getActionStatusList();
        return view;
    }

    /**
     * Public refresh: clears the old entries and paging state, then reloads through the same path
     * as the initial load.
     */
    public void getStatusList() {
        if (applicationStatusAdapter != null) {
            applicationStatusAdapter.clear();
        }
        if (applicationStatusList != null)
            applicationStatusList.clear();
        isLastPage = false;
        currentPage = 1;

        getActionStatusList();
    }

    private void getActionStatusList() {
        Boolean isGetMore = false;

        // When offline, only an alert is shown and the current list is left as it is.
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            Call call;
            // Only the first-page request shows the non-cancelable dialog; a follow-up URL loads
            // without blocking the screen.
            if (nextGetURL == null) {
                showProgressDialog(getResources().getString(R.string.please_wait));
                call = RetrofitManager.getInstance(homeActivity).getApplicationStatus();
            } else {
                call = RetrofitManager.getInstance(homeActivity).getApplicationStatus(nextGetURL);
                isGetMore = true;
            }
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    hideProgressDialog();
                    BidderRegStatusResponse result = (BidderRegStatusResponse) response;

                    hideProgressDialog();

                    isLoading = false;
                    // Clearing this makes the next call start from the first-page endpoint unless
                    // a new URL is set.
                    nextGetURL = null;

                    // Any status other than "ok" shows the server message and leaves the list and
                    // count untouched.
                    if (result.getStatus().equals("ok")) {
                        // The badge and the stored count are updated only when the server sends a
                        // non-empty value.
                        if (result.getUnreadCount() != null && !result.getUnreadCount().isEmpty()) {
                            homeActivity.updateNotificationCount(result.getUnreadCount());
                            PreferenceManager.getInstance(getContext()).saveUserNotificationCount(result.getUnreadCount());
                        }
                        if (result.getData() != null) {
                            if (!result.getData().isEmpty()) {
                                // For example, 3 entries set count to 3 and the title to "3 "
                                // followed by the plural active-applications string.
                                count = result.getData().size();
                                recyclerViewPropertyList.setVisibility(View.VISIBLE);
                                llNoResult.setVisibility(View.GONE);
                                setAdapter(result.getData());
                                // getString inside showActiveCount needs an attached fragment, and
                                // the response can arrive after detachment.
                                if (getActivity() != null)
                                    showActiveCount(Integer.toString(result.getData().size()));
                            } else {
                                // An empty list and a null data field both lead to the same empty
                                // state.
                                showNoResults();
                            }
                        } else {
                            showNoResults();
                        }
                    } else {
                        homeActivity.showErrorAlert(result.getMessage());
                    }
                }

                @Override
                public void onFailureResponse(Call call, String errorMsg) {
                    hideProgressDialog();
                    homeActivity.showErrorAlert(errorMsg);
                }
            });
        } else {
            homeActivity.showErrorAlert(getString(R.string.network_not_available));
        }
    }

    /**
     * Resetting count to 0 makes onResume hide the title instead of showing a stale number.
     */
    private void showNoResults() {
        count = 0;
        homeActivity.hideSecovadryTitle();
        recyclerViewPropertyList.setVisibility(View.GONE);
        llNoResult.setVisibility(View.VISIBLE);
    }

    /**
     * "1" uses the singular string and any other non-zero value the plural one; null, empty and
     * "0" all hide the title, e.g. "2" gives "2 " plus the plural string.
     */
    private void showActiveCount(String activeCount) {
        if (activeCount != null && !activeCount.isEmpty()) {
            if (activeCount.equals("0")) {
                homeActivity.hideSecovadryTitle();
            } else {
                SpannableString text;
                if (activeCount.equals("1")) {
                    text = new SpannableString(activeCount + " " + getString(R.string.active_application));
                } else {
                    text = new SpannableString(activeCount + " " + getString(R.string.active_applications));
                }
                homeActivity.updateSecovadryTitle(text);
            }
        } else {
            homeActivity.hideSecovadryTitle();
        }
    }

    /**
     * Only the counter changes and nothing is re-fetched: count 3 becomes 2 and the title shows 2,
     * while count 1 becomes 0 and the empty layout replaces the list.
     */
    private void updateActiveCount() {
        count--;
        if (count > 0) {
            showActiveCount(Integer.toString(count));
        } else {
            homeActivity.hideSecovadryTitle();
            showNoResults();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is reset on every resume, so the state is correct again after returning from
        // another screen that changed it.
        homeActivity.updateTitle(homeActivity.getResources().getString(R.string.application_status));
        homeActivity.showToolbarWhite();
        homeActivity.hideToolbarRed();
        homeActivity.hideBackToResult();
        if (count > 0) {
            showActiveCount(Integer.toString(count));
        } else {
            homeActivity.hideSecovadryTitle();
        }
        homeActivity.unlockNavigationDrawer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other activity type fails the cast with ClassCastException; a context that is not an
        // Activity leaves homeActivity null.
        if (context instanceof Activity) {
            homeActivity = (HomeActivity) context;
        }
    }

    private void initVariables(View view) {
        recyclerViewPropertyList = view.findViewById(R.id.recycler_view_property_list);
        llNoResult = view.findViewById(R.id.ll_noresult);
        // Requires the argument bundle set by newInstance; without it getArguments() returns null
        // and this line throws.
        from = (int) getArguments().get(KEY_FROM);
        AppUtilities.changeAllFontsToMuseoSans500(getContext(), view);

        // Snaps the target item to the top of the list; setAdapter supplies the target position.
        smoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    public void onItemClick(int position, View viewType) {

    }


    @Override
    public void onReloadClick() {

    }

    /**
     * Builds a new adapter for each response, replacing the previous one. The scroll target is the
     * first entry whose auction matches auctionId, otherwise the first whose property matches
     * propertyId, otherwise 0. For example, auctionId 7 found at index 2 scrolls to 2.
     */
    private void setAdapter(List<RegStatus> list) {
        isLoading = false;
        currentPage = 1;
        isLastPage = false;
        int scrollPosition = getScrollToPosition(list, true);
        // A match at index 0 cannot be told apart from no match, so the property search also runs
        // in that case; both outcomes fall back to 0 when nothing else matches.
        if (scrollPosition == 0) {
            scrollPosition = getScrollToPosition(list, false);
        }
        RegistrationStatusAdapter applicationStatusAdapter = new RegistrationStatusAdapter(getContext(), list);
        applicationStatusAdapter.setWithdrawListener(this);
        registrationStatusAdapter = applicationStatusAdapter;
        applicationStatusAdapter.setHomeActivity(homeActivity);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerViewPropertyList.setLayoutManager(layoutManager);
        recyclerViewPropertyList.setAdapter(applicationStatusAdapter);
        smoothScroller
                .setTargetPosition(scrollPosition);
        layoutManager.scrollToPosition(scrollPosition);
        auctionId = -1;
    }

    /**
     * Returns the index of the first match, or 0 when none matches; the property branch calls
     * getProperty() on each entry it checks.
     */
    private int getScrollToPosition(List<RegStatus> list, boolean check) {
        int scrollPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            if (check) {
                if (list.get(i).getAuctionId() == auctionId) {
                    scrollPosition = i;
                    break;
                }
            } else {
                if (list.get(i).getProperty().getId() == propertyId) {
                    scrollPosition = i;
                    break;
                }
            }
        }
        return scrollPosition;
    }

    /**
     * Marks a load in progress and advances the page before requesting; the success callback
     * clears isLoading again.
     */
    private void loadMoreItems() {
        isLoading = true;
        currentPage++;
        getActionStatusList();
    }

    /**
     * Dismissing any existing dialog first keeps at most one visible; setCancelable(false) keeps
     * it open until a response or failure hides it.
     */
    private void showProgressDialog(String s) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(homeActivity);
        progressDialog.setMessage(s);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The end is reached when first visible position plus visible count covers the total,
            // e.g. first 6 plus 4 visible against 10 items gives 10 >= 10.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            if (!isLoading && !isLastPage) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                }
            }
        }
    };

    /**
     * Called by the adapter after a row's application is withdrawn.
     */
    @Override
    public void onApplicationWithdrawn() {
        updateActiveCount();
    }

    /**
     * Clearing the listeners keeps the adapters from calling into a fragment whose view is gone,
     * and the title and back button set for this screen are removed from the shared activity.
     */
    @Override
    public void onDestroyView() {
        if (applicationStatusAdapter != null) {
            applicationStatusAdapter.setWithdrawListener(null);
        }
        if (registrationStatusAdapter != null) {
            registrationStatusAdapter.setWithdrawListener(null);
        }
        homeActivity.hideBackToResult();
        homeActivity.hideSecovadryTitle();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Closes the dialog when the fragment leaves the foreground, so it does not stay on screen
        // over another view.
        hideProgressDialog();
        super.onPause();
    }

    /**
     * Must be set before the response arrives to affect the initial scroll position.
     */
    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }
}
