/*
 * Lists past auction results in a RecyclerView, page by page, PAGE_SIZE items per request. The
 * first page comes through getPastAuctionResults under a progress dialog, and handleResponse
 * builds the adapter and attaches the scroll listener; further pages are requested by that
 * listener through loadMoreItems and appended by getPastAuctionResultsForNext. isLoading,
 * isLastPage and currentPage are shared by these paths, and listGeneration lets getPastResults
 * restart from page one while older next-page replies are discarded. A missing or empty first page
 * shows the no-results layout instead of the list.
 */
package com.PelleVel.CustomerApp.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.adapter.PastAuctionResultsAdapter;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.past_auction_results.PastAuctionResultsResponseModel;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import retrofit2.Call;

/**
 * Must be attached to a HomeActivity; onAttach casts the context to it.
 */
public class PastAuctionResultsFragment extends BaseFragment {

    public static final String FRAGMENT_NAME=PastAuctionResultsFragment.class.getSimpleName();

    private RecyclerView pastAuctionsResults;
    private PastAuctionResultsAdapter pastAuctionResultsAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Page size sent to the server, and also the minimum item count before the scroll listener
     * asks for more.
     */
    private static final int PAGE_SIZE = 6;
    /**
     * True while a next-page request is in flight; set by loadMoreItems and cleared on every path
     * of getPastAuctionResultsForNext, so the scroll listener starts one request at a time.
     */
    private boolean isLoading;
    private boolean isLastPage;
    private String nextUrl;
    /**
     * 1-based page index; advanced before each next-page request and moved back when that request
     * fails, so the same page is retried on the next scroll.
     */
    private int currentPage;
    // Incremented on every restart so next-page responses for an earlier list are ignored.
    private int listGeneration = 0;
    private static final int VERTICAL_SPACE = 15;
    private HomeActivity homeActivity;
    private LinearLayout tvNoPastAuctionResults;
    private ProgressDialog progressDialog;

    public PastAuctionResultsFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retView=inflater.inflate(R.layout.fragment_past_auction_results, container, false);
        initViews(retView);
        getPastAuctionResults();
        return retView;
    }

    /**
     * Public restart: clears the shown items, resets to page 1 and bumps listGeneration before
     * fetching, so next-page replies still pending for the old list are dropped when they arrive.
     */
    public void getPastResults() {
        if (pastAuctionResultsAdapter != null)
            pastAuctionResultsAdapter.clear();
        isLastPage = false;
        currentPage = 1;
        listGeneration++;
        getPastAuctionResults();
    }

    private void getPastAuctionResults() {
        // Without network only an error alert is shown and no request is made.
        if (AppUtilities.isNetworkAvailable(homeActivity))
        {
            showProgressDialog(getResources().getString(R.string.please_wait));
            RetrofitManager.getInstance(getContext()).getPastAuctionResults(currentPage, PAGE_SIZE).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                    hideProgressDialog();
                    if (responseModel.isSuccess())
                    {
                        PastAuctionResultsResponseModel responseModel1=(PastAuctionResultsResponseModel) responseModel;
                        handleResponse(responseModel1);
                    }
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    hideProgressDialog();
                }
            });
        }else {
            homeActivity.showErrorAlert(getString(R.string.network_not_available));
        }
    }

    /**
     * Each non-empty first-page reply creates a fresh layout manager and adapter that replace the
     * old ones. A next link adds a loading footer; no next link marks the list complete, so the
     * scroll listener stops asking.
     */
    private void handleResponse(PastAuctionResultsResponseModel responseModel1) {
        if (responseModel1.getResultsData().getPropertyList() != null) {
            if (!responseModel1.getResultsData().getPropertyList().isEmpty()) {
                pastAuctionsResults.setVisibility(View.VISIBLE);
                tvNoPastAuctionResults.setVisibility(View.GONE);
                layoutManager=new LinearLayoutManager(getContext());
                pastAuctionsResults.setLayoutManager(layoutManager);
                pastAuctionResultsAdapter=new PastAuctionResultsAdapter(getContext());
                pastAuctionsResults.setAdapter(pastAuctionResultsAdapter);
                pastAuctionsResults.addOnScrollListener(recyclerViewOnScrollListener);
                pastAuctionResultsAdapter.addAll(responseModel1.getResultsData().getPropertyList());
            } else {
                showNoResults();
            }
        }else {
            showNoResults();
        }

        if (responseModel1.getResultsData().getNext()!=null)
        {
            nextUrl=responseModel1.getResultsData().getNext();
            pastAuctionResultsAdapter.addFooter();
        }else {
            isLastPage=true;
        }
    }

    /**
     * Setting isLoading before the request keeps further scroll events from starting a second load
     * for the same page.
     */
    private void loadMoreItems() {
        isLoading=true;
        currentPage++;
        getPastAuctionResultsForNext();
    }

    private void showNoResults() {
        pastAuctionsResults.setVisibility(View.GONE);
        tvNoPastAuctionResults.setVisibility(View.VISIBLE);
    }


    private void getPastAuctionResultsForNext() {
        if (AppUtilities.isNetworkAvailable(homeActivity))
        {
            // Captured so the callbacks can tell whether getPastResults restarted the list while
            // this request was pending.
            final int requestGeneration = listGeneration;
            RetrofitManager.getInstance(getContext()).getPastAuctionResults(currentPage, PAGE_SIZE).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                    PastAuctionResultsResponseModel responseModel1=(PastAuctionResultsResponseModel) responseModel;
                    // Cleared before the generation check so a stale reply still reopens loading
                    // for the current list.
                    isLoading=false;
                    if (requestGeneration != listGeneration) {
                        return;
                    }
                    // With page 2 pending, a successful reply removes the footer, appends its
                    // items and adds a footer again only if another page exists.
                    pastAuctionResultsAdapter.removeFooter();
                    if (responseModel1.isSuccess())
                    {
                        pastAuctionResultsAdapter.addAll(responseModel1.getResultsData().getPropertyList());
                        if (responseModel1.getResultsData().getNext()!=null)
                        {
                            pastAuctionResultsAdapter.addFooter();
                        }else {
                            isLastPage=true;
                        }
                    }else {
                        // An unsuccessful reply steps the page back and restores the footer, so
                        // the next scroll requests the same page again.
                        currentPage--;
                        pastAuctionResultsAdapter.addFooter();
                    }
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    isLoading=false;
                    if (requestGeneration != listGeneration) {
                        return;
                    }
                    // Stale failures skip this because getPastResults has already reset
                    // currentPage to 1.
                    currentPage--;
                }
            });
        }else {
            // Undoes loadMoreItems' changes so scrolling can try again once the network returns.
            isLoading=false;
            currentPage--;
        }
    }


    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void initViews(View retView) {
        // showProgressDialog replaces this object with a new dialog each time it runs.
        progressDialog = new ProgressDialog(homeActivity);
        currentPage = 1;
        isLastPage = false;
        pastAuctionsResults=(RecyclerView)retView.findViewById(R.id.results_container);
        tvNoPastAuctionResults=(LinearLayout) retView.findViewById(R.id.ll_noresult);
        AppUtilities.changeAllFontsToMuseoSans500(getContext(),retView);
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            if (!isLoading && !isLastPage)
            {
                // Loads more when the end of the list is on screen: with 6 items, first visible
                // position 2 and 4 visible children, 2 + 4 >= 6 triggers a load. The
                // totalItemCount >= PAGE_SIZE guard keeps a short first page from asking for more,
                // and firstVisibleItemPosition >= 0 skips the case where no position is reported.
                if ((visibleItemCount + firstVisibleItemPosition)>= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE)
                {
                    loadMoreItems();
                }
            }
        }
    };

    private class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration
    {
        private int verticalSpaceHeight;

        public VerticalSpaceItemDecoration(int verticalSpaceHeight){
            this.verticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1)
                outRect.bottom = verticalSpaceHeight;
        }
    }

    /**
     * Resets the shared HomeActivity toolbar each time this screen returns to the front, since
     * other screens change the same state.
     */
    @Override
    public void onResume() {
        super.onResume();

        homeActivity.updateTitle(getString(R.string.past_auction_screen_title));
        homeActivity.showToolbarWhite();
        homeActivity.hideToolbarRed();
        homeActivity.hideBackToResult();
        homeActivity.unlockNavigationDrawer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        homeActivity=(HomeActivity)context;
    }

    public static PastAuctionResultsFragment newInstance() {
        return new PastAuctionResultsFragment();
    }

    /**
     * Hides any dialog still showing before creating a new one, so only the latest is on screen
     * and referenced.
     */
    private void showProgressDialog(String message) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(homeActivity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onPause() {
        // Dismisses the dialog when the screen leaves the foreground; a reply arriving later calls
        // hideProgressDialog, which does nothing once the dialog is not showing.
        hideProgressDialog();
        super.onPause();
    }
}
