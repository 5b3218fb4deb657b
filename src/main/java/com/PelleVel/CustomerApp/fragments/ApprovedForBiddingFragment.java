/*
 * Lists properties approved for bidding, six per page, and loads further pages as the user
 * scrolls. getPropertyListForFirst fetches page 1 under a progress dialog and builds a fresh
 * adapter; the scroll listener calls loadMoreItems, which advances currentPage and has
 * getPropertyListForSecond append the next page. isLoading and isLastPage gate those requests, a
 * footer row marks that more pages exist, and listGeneration lets getApprovedList restart the list
 * while stale page responses are dropped. Row taps are routed to HomeActivity according to the
 * tapped view and whether a login token is stored.
 */
package com.PelleVel.CustomerApp.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.adapter.BaseAdapter;
import com.PelleVel.CustomerApp.adapter.PropertyAdapter;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.property.Property;
import com.PelleVel.CustomerApp.models.property.PropertyListResponseModel;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import java.util.ArrayList;

import retrofit2.Call;

public class ApprovedForBiddingFragment extends BaseFragment implements BaseAdapter.OnItemClickListener, BaseAdapter.OnReloadClickListener {
    public static String FRAGMENT_NAME = "ApprovedForBiddingFragment";
    private HomeActivity homeActivity;
    private ProgressDialog progressDialog;

    private RecyclerView recyclerViewPropertyList;
    private PropertyAdapter propertyAdapter;
    private LinearLayoutManager layoutManager;
    private LinearLayout llNoResult;
    /**
     * nextUrl is set only from the page-1 response and decides whether showAlreadyLoadedData adds
     * a footer; nextGetURL holds the next link from later pages.
     */
    private String nextUrl;
    private String nextGetURL;

    /**
     * Every loaded property in adapter order; onItemClick indexes it by adapter position, so it
     * must be appended together with the adapter.
     */
    private ArrayList<Property> propertList;
    /**
     * currentPage is the last page requested: loadMoreItems raises it before the request and the
     * failure paths lower it again.
     */
    private int currentPage = 1, totalPages = 1;
    private boolean isLoading = false, isLastPage = false;
    // Incremented on every restart so responses for an earlier list are ignored.
    private int listGeneration = 0;
    /**
     * elapsedRealtime of the last tap that was acted on; zero lets the first tap through.
     */
    private long lastClickTime;

    public static ApprovedForBiddingFragment newInstance() {
        ApprovedForBiddingFragment fragment = new ApprovedForBiddingFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_approved_for_bidding, container, false);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, rootView);
        initVariables(rootView);
        // Page 1 is fetched every time the view is created, so returning from the back stack
        // reloads the list.
        getPropertyListForFirst();
        lastClickTime = 0;
        return rootView;
    }

    /**
     * Restarts the list from page 1; bumping listGeneration makes any later-page response already
     * in flight return without touching the cleared adapter.
     */
    public void getApprovedList() {
        if (propertyAdapter != null)
            propertyAdapter.clear();
        if (propertList != null)
            propertList.clear();
        isLastPage = false;
        currentPage = 1;
        listGeneration++;
        getPropertyListForFirst();
    }

    private void initVariables(View rootView) {
        recyclerViewPropertyList = rootView.findViewById(R.id.recycler_view_property_list);
        llNoResult = rootView.findViewById(R.id.ll_noresult);
        // The view is new, so the adapter is discarded and rebuilt against this RecyclerView when
        // the first response arrives.
        propertyAdapter = null;
    }

    /**
     * Redisplays propertList without a network call: it creates and wires the adapter if none
     * exists or empties the current one, and adds a footer only when nextUrl is non-empty.
     */
    private void showAlreadyLoadedData() {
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
        if (nextUrl != null && nextUrl.length() > 0) {
            propertyAdapter.addFooter();
        }
    }

    /**
     * Shows either the list or the no-result layout, never both.
     */
    private void setResults(boolean setData) {
        recyclerViewPropertyList.setVisibility(setData ? View.VISIBLE : View.GONE);
        llNoResult.setVisibility(setData ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is cast to HomeActivity, so attaching to any other Activity throws
        // ClassCastException.
        if (context instanceof Activity) {
            homeActivity = (HomeActivity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title, toolbar and drawer are set on every resume because other screens change them.
        homeActivity.updateTitle(homeActivity.getResources().getString(R.string.approved_for_bidding));
        homeActivity.showToolbarWhite();
        homeActivity.hideBackToResult();
        homeActivity.hideToolbarRed();
        homeActivity.hideBackToResult();
        homeActivity.unlockNavigationDrawer();
    }

    /**
     * Resets paging to page 1. Only when no adapter exists does it create one, set the layout
     * manager and attach the scroll listener; otherwise the existing adapter is emptied before the
     * new items are added.
     */
    private void setAdapter(ArrayList<Property> propertyList) {
        isLoading = false;
        currentPage = 1;
        isLastPage = false;
        if (propertyAdapter == null) {
            propertyAdapter = new PropertyAdapter(homeActivity, true);
            propertyAdapter.setOnItemClickListener(this);
            propertyAdapter.setOnReloadClickListener(this);
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerViewPropertyList.setLayoutManager(layoutManager);
            recyclerViewPropertyList.setAdapter(propertyAdapter);
            recyclerViewPropertyList.addOnScrollListener(recyclerViewOnScrollListener);
        } else {
            propertyAdapter.clear();
        }
        propertyAdapter.addAll(propertyList);
    }

    private void getPropertyListForFirst() {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            // Always page 1 with a page size of 6; the scroll listener's threshold of 6 items
            // matches this size.
            Call<PropertyListResponseModel> getApprovedForBiddingListCall = RetrofitManager.getInstance(homeActivity).getApprovedForBiddingList(1, 6);
            getApprovedForBiddingListCall.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                    hideProgressDialog();
                    PropertyListResponseModel propertyListResponseModel = (PropertyListResponseModel) baseResponseModel;
                    isLoading = false;
                    nextGetURL = null;
                    if (propertyListResponseModel.getStatus().equals("ok")) {
                        if (propertyListResponseModel.getData().getResults() != null && propertyListResponseModel.getData().getResults().size() > 0) {
                            setResults(true);
                            // Nulling the adapter makes setAdapter build and attach a new one for
                            // each first-page response.
                            propertyAdapter = null;
                            // propertList refers to the response's own list, and later pages are
                            // appended to it.
                            propertList = propertyListResponseModel.getData().getResults();
                            setAdapter(propertyListResponseModel.getData().getResults());
                            // A next link means more pages, so the footer is shown; without one,
                            // isLastPage stops the scroll listener from requesting.
                            if (propertyListResponseModel.getData().getNext() != null) {
                                nextUrl = propertyListResponseModel.getData().getNext();
                                propertyAdapter.addFooter();
                            } else {
                                isLastPage = true;
                            }
                        } else {
                            // An ok response with no results shows the no-result layout; null
                            // results are treated the same.
                            setResults(false);
                        }
                    } else {
                        homeActivity.showErrorAlert(propertyListResponseModel.getMessage());
                    }
                }

                @Override
                public void onFailureResponse(Call call, String errorMessage) {
                    hideProgressDialog();
                    isLoading = false;
                    homeActivity.showErrorAlert(errorMessage);
                }
            });
        } else {
            homeActivity.showErrorAlert(getString(R.string.network_not_available));
        }
    }

    private void getPropertyListForSecond() {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            // Captures the generation at request time so the callbacks can tell whether
            // getApprovedList has restarted the list meanwhile.
            final int requestGeneration = listGeneration;
            Call<PropertyListResponseModel> getApprovedForBiddingListCall = RetrofitManager.getInstance(getContext()).getApprovedForBiddingList(currentPage, 6);
            getApprovedForBiddingListCall.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                    if (requestGeneration != listGeneration) {
                        return;
                    }
                    PropertyListResponseModel propertyListResponseModel = (PropertyListResponseModel) baseResponseModel;
                    isLoading = false;
                    // The footer is removed before new rows are appended and is added back after
                    // them only if another page follows, so it stays the last row.
                    propertyAdapter.removeFooter();
                    nextGetURL = null;
                    if (propertyListResponseModel.getStatus().equals("ok")) {
                        // An ok response with no results leaves isLastPage false and currentPage
                        // advanced, so the next scroll to the end asks for the following page.
                        if (propertyListResponseModel.getData() != null && propertyListResponseModel.getData().getResults() != null && propertyListResponseModel.getData().getResults().size() > 0) {
                            propertList.addAll(propertyListResponseModel.getData().getResults());
                            propertyAdapter.addAll(propertyListResponseModel.getData().getResults());
                            if (propertyListResponseModel.getData().getNext() != null) {
                                propertyAdapter.addFooter();
                                nextGetURL = propertyListResponseModel.getData().getNext();
                            } else {
                                isLastPage = true;
                                nextGetURL = null;
                            }
                        }
                    } else {
                        // A non-ok status undoes the page increment and restores the footer, so
                        // the same page is requested on the next scroll to the end.
                        currentPage -= 1;
                        propertyAdapter.addFooter();
                        homeActivity.showErrorAlert(propertyListResponseModel.getMessage());
                    }
                }

                @Override
                public void onFailureResponse(Call call, String errorMessage) {
                    if (requestGeneration != listGeneration) {
                        return;
                    }
                    // Clearing isLoading lets the scroll listener request again; currentPage is
                    // stepped back so the same page is requested.
                    isLoading = false;
                    currentPage -= 1;
                    homeActivity.showErrorAlert(errorMessage);
                }
            });
        } else {
            // Without network the request is never sent, so the state loadMoreItems set is undone
            // here.
            isLoading = false;
            currentPage -= 1;
            homeActivity.showErrorAlert(getString(R.string.network_not_available));
        }
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

            // Load the next page once the end of the list is reached
            if (!isLoading && !isLastPage) {
                // Example: with 7 rows including the footer, first visible position 3 and 4 rows
                // on screen, 3 + 4 = 7 reaches the total and triggers a load. pastVisibleItems is
                // -1 when nothing is laid out, and lists shorter than 6 rows never trigger a load.
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0 && totalItemCount >= 6) {
                    loadMoreItems();
                }
            }
        }
    };

    private void loadMoreItems() {
        // isLoading is set before the request so further scroll events during it cannot start a
        // duplicate.
        isLoading = true;
        currentPage += 1;
        getPropertyListForSecond();
    }

    private void showProgressDialog(String message) {
        // Any dialog still showing is dismissed before a new one is created.
        hideProgressDialog();
        progressDialog = new ProgressDialog(homeActivity);
        progressDialog.setMessage(message);
        // Not cancelable, so the user cannot dismiss it while page 1 is loading.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // Ignore repeated taps within 300 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Register to bid checks the bidder's registration when a login token is stored, and
        // otherwise shows the login popup for that property.
        if (view.getId() == R.id.txt_register_to_bid) {
            if (!PreferenceManager.getInstance(homeActivity).getToken().equals("")) {
                homeActivity.checkBidderRegistrationStatus(propertList.get(position), false);
            } else {
                homeActivity.showBidderRegLoginPopup(propertList.get(position));
            }
        } else if (view.getId() == R.id.rlv_view_auction) {
            // View auction and bid now both open streaming, and only when a token is stored;
            // otherwise the tap does nothing.
            if (!PreferenceManager.getInstance(homeActivity).getToken().equals("")) {
                homeActivity.navigateToStreamingActivity(propertList.get(position));
            }
        } else if (view.getId() == R.id.btn_bid_now) {
            if (!PreferenceManager.getInstance(homeActivity).getToken().equals("")) {
                homeActivity.navigateToStreamingActivity(propertList.get(position));
            }
        } else {
            // Any other tapped view opens the detail screen for the property's id.
            navigateToDetailScreen(propertList.get(position).getId());
        }
    }

    public void navigateToDetailScreen(int propertyTd) {
        homeActivity.showFragment(PropertyDetailsFragment.newInstance(propertyTd, 0), PropertyDetailsFragment.FRAGMENT_NAME, homeActivity.getBackStackListener());
    }

    @Override
    public void onReloadClick() {

    }

    @Override
    public void onPause() {
        // The dialog is dismissed before pausing so it does not stay on screen after the fragment
        // leaves; a later response calls hideProgressDialog, which does nothing once the dialog is
        // no longer showing.
        hideProgressDialog();
        super.onPause();
    }
}
