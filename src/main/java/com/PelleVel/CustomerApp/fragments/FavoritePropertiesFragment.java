/*
 * Shows the signed-in user's favorite properties in a list that loads six per page from the server
 * and fetches more as the user scrolls. getFavoriteListForFirst fetches page 1 and builds a fresh
 * PropertyAdapter through setAdapter. After that, the scroll listener calls loadMoreItems, which
 * advances currentPage and has getFavoriteListForNext append the next page to both favoriteList
 * and the adapter. The flags isLoading, isLastPage and currentPage are shared by these callbacks,
 * and a footer row is shown while the server reports a further page. getFavouriteList restarts
 * from page 1 and runs from onResume after a row opened the details screen.
 */
package com.PelleVel.CustomerApp.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.adapter.BaseAdapter;
import com.PelleVel.CustomerApp.adapter.PropertyAdapter;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.property.FavoriteListResponseModel;
import com.PelleVel.CustomerApp.models.property.Property;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import java.util.ArrayList;

import retrofit2.Call;

public class FavoritePropertiesFragment extends BaseFragment implements BaseAdapter.OnItemClickListener, BaseAdapter.OnReloadClickListener {

    public static String FRAGMENT_NAME = "FavoritePropertiesFragment";
    private RecyclerView recyclerViewFavoriteList;
    /**
     * Request code checked in onActivityResult, where a successful result with it reloads page 1.
     */
    private static final int REQUEST_LOGIN = 124;
    private TextView txtNoResult;
    /**
     * Set once a page arrives with no next link, which stops the scroll listener from asking for
     * more.
     */
    private boolean isLastPage = false;
    /**
     * Number of the last requested page. It is raised before a next-page request and lowered again
     * when that request does not succeed, so the same page is retried on the next scroll.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    private PropertyAdapter propertyAdapter;
    private LinearLayoutManager layoutManager;
    private ProgressDialog progressDialog;
    /**
     * True from loadMoreItems until its reply or failure, so further scroll events cannot start a
     * second next-page request at the same time.
     */
    private boolean isLoading = false;
    // Incremented on every restart so next-page responses for an earlier list are ignored.
    private int listGeneration = 0;
    /**
     * Holds the items in the same order as the adapter's rows, so a click position indexes
     * straight into it.
     */
    private ArrayList<Property> favoriteList;
    /**
     * Set when a row opens the details screen; onResume consumes it to reload the list when the
     * user comes back.
     */
    private boolean isNavigatedFromFavourite;
    /**
     * Turns overlapping getFavouriteList calls into no-ops until the page-1 request it started has
     * ended.
     */
    private boolean isListCalled;
    private String nextUrl;

    /**
     * Time of the last accepted tap from SystemClock.elapsedRealtime, used to drop taps that come
     * within 300 ms of it.
     */
    private long lastClickTime;
    /**
     * Host activity set in onAttach; every callback, alert and navigation goes through it.
     */
    private HomeActivity homeActivity;

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            if (!isLoading && !isLastPage) {
                if (((visibleItemCount + firstVisibleItemPosition) >= totalItemCount)
                        && firstVisibleItemPosition >= 0 && totalItemCount >= 6) {
                    loadMoreItems();
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

    };

    public FavoritePropertiesFragment() {

    }

    public static FavoritePropertiesFragment newInstance() {
        return new FavoritePropertiesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_properties, container, false);
        initVariables(view);
        // The page-1 request starts at once; the adapter and scroll listener are only set up when
        // it returns.
        getFavoriteListForFirst();

        return view;
    }

    private void initVariables(View view) {
        recyclerViewFavoriteList = view.findViewById(R.id.recycler_view_favorite_list);
        txtNoResult = view.findViewById(R.id.txt_no_result);
        propertyAdapter = null;
        lastClickTime = 0;
    }

    private void showAlreadyLoadedData() {
        if (propertyAdapter == null) {
            propertyAdapter = new PropertyAdapter(homeActivity, false);
            propertyAdapter.setOnItemClickListener(this);
            propertyAdapter.setOnReloadClickListener(this);
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerViewFavoriteList.setLayoutManager(layoutManager);
            recyclerViewFavoriteList.setAdapter(propertyAdapter);
            recyclerViewFavoriteList.addOnScrollListener(recyclerViewOnScrollListener);
        } else {
            propertyAdapter.clear();
        }

        propertyAdapter.addAll(favoriteList);

        if (nextUrl != null && nextUrl.length() > 0) {
            propertyAdapter.addFooter();
        }
    }

    /**
     * Clears the adapter and the cached list and resets paging to page 1. It also increments
     * listGeneration, so next-page callbacks already in flight see a mismatch and return without
     * touching the emptied list. It then reloads page 1.
     */
    public void getFavouriteList() {

        /*If list already loading then return*/
        if (isListCalled) {
            return;
        }
        isListCalled = true;

        if (propertyAdapter != null) {
            propertyAdapter.clear();
        }
        if (favoriteList != null) {
            favoriteList.clear();
        }

        isLastPage = false;
        currentPage = 1;
        listGeneration++;
        getFavoriteListForFirst();
    }

    /**
     * Fetches page 1 with page size 6 behind a non-cancelable progress dialog. An ok status with
     * results replaces favoriteList and rebuilds the adapter, while an empty result only shows the
     * no-result text. isListCalled is cleared on success, failure and no network, so later reloads
     * are not blocked.
     */
    private void getFavoriteListForFirst() {

        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));

            RetrofitManager.getInstance(getContext()).favoriteList(1, 6).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                    hideProgressDialog();
                    isListCalled = false;
                    FavoriteListResponseModel response = (FavoriteListResponseModel) responseModel;
                    isLoading = false;
                    if (response.getStatus().equals("ok")) {

                        if (response.getData().getResults() != null && response.getData().getResults().size() > 0) {
                            txtNoResult.setVisibility(View.GONE);
                            favoriteList = response.getData().getResults();
                            setAdapter(response.getData().getResults());


                            // A non-null next link adds the footer row. Otherwise isLastPage is
                            // set, which matters because setAdapter has just reset it to false.
                            if (response.getData().getNext() != null) {
                                nextUrl = response.getData().getNext();
                                propertyAdapter.addFooter();
                            } else {
                                isLastPage = true;
                            }
                        } else {
                            txtNoResult.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-ok status shows the server's message and leaves the current list
                        // as it was.
                        homeActivity.showErrorAlert(response.getMessage());
                    }

                }

                @Override
                public void onFailureResponse(Call call, String errorMessage) {
                    hideProgressDialog();
                    isLoading = false;
                    isListCalled = false;
                    homeActivity.showErrorAlert(errorMessage);
                }
            });
        } else {
            isListCalled = false;
            homeActivity.showErrorAlert(getString(R.string.network_not_available));
        }
    }

    /**
     * Loads currentPage, already advanced by loadMoreItems, and appends it. requestGeneration
     * captures listGeneration at send time, so a reload since then makes both callbacks return
     * early. On a non-ok status, a failure or no network, currentPage drops by one so the next
     * scroll asks for that page again; for example, a failed page 3 leaves currentPage at 2.
     */
    private void getFavoriteListForNext() {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            final int requestGeneration = listGeneration;
            RetrofitManager.getInstance(getContext()).favoriteList(currentPage, 6).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                    if (requestGeneration != listGeneration) {
                        return;
                    }
                    FavoriteListResponseModel response = (FavoriteListResponseModel) responseModel;

                    isLoading = false;
                    // The footer is removed before the new rows are added. It is added back
                    // afterwards only when another page exists or the status was not ok.
                    propertyAdapter.removeFooter();

                    if (response.getStatus().equals("ok")) {

                        // Appending to favoriteList as well as the adapter keeps click positions
                        // aligned with the list.
                        favoriteList.addAll(response.getData().getResults());
                        propertyAdapter.addAll(response.getData().getResults());

                        if (response.getData().getNext() != null) {
                            propertyAdapter.addFooter();
                        } else {
                            isLastPage = true;
                        }
                    } else {
                        currentPage = currentPage - 1;
                        propertyAdapter.addFooter();
                    }
                }

                @Override
                public void onFailureResponse(Call call, String errorMessage) {
                    if (requestGeneration != listGeneration) {
                        return;
                    }
                    isLoading = false;
                    currentPage = currentPage - 1;
                    homeActivity.showErrorAlert(errorMessage);
                }
            });
        } else {
            isLoading = false;
            currentPage = currentPage - 1;
        }
    }

    @Override
    public void onReloadClick() {

    }

    @Override
    public void onItemClick(int position, View view) {

        // Drops a tap that arrives less than 300 ms after the previous accepted one, so a double
        // tap cannot open two screens.
        if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // The id of the clicked child view picks the action; any other view opens the details
        // screen.
        if (view.getId() == R.id.txt_register_to_bid) {

            // A non-empty stored token counts as signed in. Without one, the bidder login popup is
            // shown for this property.
            if (!PreferenceManager.getInstance(homeActivity).getToken().equals("")) {

                // Blocked bidders get an error. Approved bidders who are not pre-authorized, and
                // bidders already registered, get the status popup for the property's auction. All
                // others go through the registration check.
                if (favoriteList.get(position).isBlocked()) {
                    homeActivity.showErrorAlert(homeActivity.getResources().getString(R.string.bidder_blocked_message));
                } else if ((favoriteList.get(position).isApproved() && !favoriteList.get(position).isPreAuthorized()) || favoriteList.get(position).isRegistered()) {
                    int auctionId = favoriteList.get(position).getAuction().getId();
                    homeActivity.showPreAuthorizationNotCompletePopup(homeActivity.getString(R.string.check_status_message), auctionId);
                } else {
                    homeActivity.checkBidderRegistrationStatus(favoriteList.get(position), false);
                }
            } else {
                homeActivity.showBidderRegLoginPopup(favoriteList.get(position));
            }
        } else if (view.getId() == R.id.rlv_view_auction) {

            // Streaming opens only for signed-in users; otherwise the tap does nothing.
            if (!PreferenceManager.getInstance(homeActivity).getToken().equals("")) {
                homeActivity.navigateToStreamingActivity(favoriteList.get(position));
            }

        } else if (view.getId() == R.id.btn_bid_now) {

            if (!PreferenceManager.getInstance(homeActivity).getToken().equals("")) {
                homeActivity.navigateToStreamingActivity(favoriteList.get(position));
            }
        } else {

            // The position is checked against favoriteList so an out-of-range index or a missing
            // list skips navigation, though the reload flag below is still set.
            if (favoriteList != null && !favoriteList.isEmpty() && position >= 0 && position < favoriteList.size()) {
                navigateToDetailScreen(favoriteList.get(position).getId());
            }
            isNavigatedFromFavourite = true;
        }
    }

    /**
     * Builds a new adapter and layout manager on every page-1 load instead of reusing the old
     * ones. It also resets paging to page 1 before the caller sets isLastPage from the response.
     * The scroll listener is attached here, so loading more becomes possible only after a first
     * page arrives.
     */
    private void setAdapter(ArrayList<Property> favoriteList) {

        isLoading = false;
        currentPage = 1;
        isLastPage = false;

        propertyAdapter = new PropertyAdapter(homeActivity, false);
        propertyAdapter.setOnItemClickListener(this);
        propertyAdapter.setOnReloadClickListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewFavoriteList.setLayoutManager(layoutManager);
        recyclerViewFavoriteList.setAdapter(propertyAdapter);
        recyclerViewFavoriteList.addOnScrollListener(recyclerViewOnScrollListener);

        propertyAdapter.addAll(favoriteList);
    }

    private void navigateToDetailScreen(int propertyId) {
        PropertyDetailsFragment fragment = PropertyDetailsFragment.newInstance(propertyId, 0);
        homeActivity.showFragment(fragment, PropertyDetailsFragment.FRAGMENT_NAME, homeActivity.getBackStackListener());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any Activity context is cast to HomeActivity, so the host must be one; another activity
        // type throws ClassCastException.
        if (context instanceof Activity) {
            homeActivity = (HomeActivity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        homeActivity.updateTitle(homeActivity.getResources().getString(R.string.favorite_properties));
        homeActivity.hideBackToResult();
        homeActivity.showToolbarWhite();
        homeActivity.hideToolbarRed();
        homeActivity.hideBackToResult();

        // Reloads only when this fragment is on top and the user came back from a details screen.
        // The flag is cleared first, so ordinary resumes do not refetch.
        if (homeActivity.getCurrentFragment() instanceof FavoritePropertiesFragment) {
            if (isNavigatedFromFavourite) {
                isNavigatedFromFavourite = false;
                getFavouriteList();
            }
        }
        homeActivity.unlockNavigationDrawer();
    }

    @Override
    public void onPause() {

        // Dismisses a progress dialog that is still showing so it does not stay up while the
        // fragment is paused.
        hideProgressDialog();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_LOGIN reloads page 1.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            getFavoriteListForFirst();
        }
    }

    /**
     * Marks a load in progress before the request so further scroll events are ignored, and
     * advances the page number to request.
     */
    private void loadMoreItems() {

        isLoading = true;
        currentPage = currentPage + 1;

        getFavoriteListForNext();
    }

    private void showProgressDialog(String message) {
        // Each call replaces the field with a new dialog, so hideProgressDialog can dismiss only
        // the most recent one.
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

}
