package com.PelleVel.CustomerApp.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.adapter.BaseAdapter;
import com.PelleVel.CustomerApp.adapter.NotificationAdapter;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.Notifications.Notification;
import com.PelleVel.CustomerApp.models.Notifications.NotificationResponseModel;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class NotificationFragment extends BaseFragment implements BaseAdapter.OnItemClickListener, BaseAdapter.OnReloadClickListener, NotificationDetailFragment.NotificationDetailListener {
    public static String FRAGMENT_NAME = "NotificationFragment";
    private NotificationAdapter notificationAdapter;
    private HomeActivity homeActivity;
    private RecyclerView recyclerViewNotificationList;
    private EditText searchView;
    private LinearLayoutManager layoutManager;
    private TextView txtAll, txtRead, txtUnread;
    private LinearLayout llNoResult;
    private boolean isRefreshCalled;
    /**
     * One of ALL, READ, UNREAD or SEARCH. It selects which list onItemClick indexes and which
     * loader loadMoreItems calls.
     */
    private int section;

    private ProgressDialog progressDialog;

    private List<Notification> allNotificationsList;
    private List<Notification> readNotificationsList;
    private List<Notification> unReadNotificationsList;
    private List<Notification> searchNotificationsList;

    private boolean isLoading;
    private String nextGetURL;
    /**
     * Used both as the request page size and as the minimum item count before scroll paging
     * starts.
     */
    private static final int PAGE_SIZE = 20;
    private int currentPage = 1;
    private boolean isLastPage = false;
    private int currentReadPage = 1;
    private int currentUnreadPage = 1;
    private int currentSearchPage = 1;

    /**
     * Last tab chosen (0 = all, 1 = read, 2 = unread). It is kept while section is SEARCH so that
     * searches and an empty search return to the right tab.
     */
    private int currentTab = 0;
    private String searchString;
    // For Section
    private static final int ALL = 0;
    private static final int READ = 1;
    private static final int UNREAD = 2;
    private static final int SEARCH = 3;

    private LinearSmoothScroller smoothScroller;
    private Button btnFocus;
    private TextView txtMessage;

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        // Views and the progress dialog must exist before the click listeners are set and before
        // the first load shows the dialog.
        initVariables(view);
        setupClicks();
        getNotificationsForFirstTime();
        return view;
    }

    private void initVariables(View view) {
        // change font
        ViewGroup contentViewGroup = (ViewGroup) homeActivity.findViewById(android.R.id.content);
        ViewGroup rootView = (ViewGroup) contentViewGroup.getChildAt(0);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, rootView);

        recyclerViewNotificationList = (RecyclerView) view.findViewById(R.id.recycler_view_notification_list);
        searchView = (EditText) view.findViewById(R.id.search_view_notifications);
        llNoResult = (LinearLayout) view.findViewById(R.id.ll_noresult);
        txtAll = (TextView) view.findViewById(R.id.txt_all);
        txtRead = (TextView) view.findViewById(R.id.txt_read);
        txtUnread = (TextView) view.findViewById(R.id.txt_unread);
        btnFocus = (Button) view.findViewById(R.id.btn_focus_change);
        txtMessage = (TextView) view.findViewById(R.id.txt_message);

        section = 0;
        notificationAdapter = null;
        allNotificationsList = new ArrayList<>();
        readNotificationsList = new ArrayList<>();
        unReadNotificationsList = new ArrayList<>();
        searchNotificationsList = new ArrayList<>();
        progressDialog = new ProgressDialog(homeActivity);

        // Scrolls to a target position with that row aligned to the top of the list.
        smoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
    }

    public void reloadList() {
        // The flag is raised before anything is cleared, so responses still in flight are ignored
        // until the new first page arrives.
        isRefreshCalled = true;
        searchView.setText("");
        changeFocusOfSearchView();
        searchString = "";
        if (notificationAdapter != null) {
            notificationAdapter.clear();
        }
        // All four page counters and lists are reset, and the view returns to the ALL tab. Paging
        // for every section then starts from page 1.
        currentReadPage = 1;
        currentUnreadPage = 1;
        currentPage = 1;
        currentSearchPage = 1;
        allNotificationsList.clear();
        readNotificationsList.clear();
        unReadNotificationsList.clear();
        searchNotificationsList.clear();
        isLastPage = false;
        nextGetURL = null;
        enableAllSection();
        section = ALL;
        getNotificationsForFirstTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the toolbar, title and drawer state are set again when the
        // screen returns to the front.
        homeActivity.updateTitle("Notifications");
        homeActivity.hideBackToResult();
        homeActivity.showToolbarWhite();
        homeActivity.hideToolbarRed();
        homeActivity.unlockNavigationDrawer();
    }

    private void clearSearchField() {
        searchString = "";
        searchView.setText("");
        changeFocusOfSearchView();
    }

    private void enableAllSection() {
        txtAll.setBackground(ContextCompat.getDrawable(homeActivity, R.drawable.background_new_font_color));
        txtRead.setBackgroundColor(ContextCompat.getColor(homeActivity, R.color.colorWhite));
        txtUnread.setBackgroundColor(ContextCompat.getColor(homeActivity, R.color.colorWhite));
        txtAll.setTextColor(ContextCompat.getColor(homeActivity, R.color.colorWhite));
        txtRead.setTextColor(ContextCompat.getColor(homeActivity, R.color.newTextColorhalfTransparent));
        txtUnread.setTextColor(ContextCompat.getColor(homeActivity, R.color.newTextColorhalfTransparent));
    }

    private void setupClicks() {
        // ALL
        txtAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchField();
                AppUtilities.hideKeyboard(homeActivity);
                // Make All enable
                enableAllSection();
                // Data is refetched only when switching from another section, including SEARCH.
                // Clicking the tab already shown only clears the search field. Resetting
                // isLastPage lets paging start again for the new section.
                if (section != ALL) {
                    isLastPage = false;
                    currentPage = 1;
                    getNotificationsForFirstTime();
                }
                section = ALL;
                currentTab = 0;
            }
        });
        // READ
        txtRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchField();
                AppUtilities.hideKeyboard(homeActivity);
                txtAll.setBackgroundColor(ContextCompat.getColor(homeActivity, R.color.colorWhite));
                txtRead.setBackground(ContextCompat.getDrawable(homeActivity, R.drawable.background_new_font_color));
                txtUnread.setBackgroundColor(ContextCompat.getColor(homeActivity, R.color.colorWhite));
                txtAll.setTextColor(ContextCompat.getColor(homeActivity, R.color.newTextColorhalfTransparent));
                txtRead.setTextColor(ContextCompat.getColor(homeActivity, R.color.colorWhite));
                txtUnread.setTextColor(ContextCompat.getColor(homeActivity, R.color.newTextColorhalfTransparent));
                // Entering READ restarts its paging at page 1 and loads page 1 again.
                if (section != READ) {
                    isLastPage = false;
                    currentReadPage = 1;
                    switchReadAndUnread(true);
                }
                section = READ;
                currentTab = 1;
            }
        });
        // UNREAD
        txtUnread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchField();
                AppUtilities.hideKeyboard(homeActivity);
                txtAll.setBackgroundColor(ContextCompat.getColor(homeActivity, R.color.transparentColor));
                txtRead.setBackgroundColor(ContextCompat.getColor(homeActivity, R.color.transparentColor));
                txtUnread.setBackground(ContextCompat.getDrawable(homeActivity, R.drawable.background_new_font_color));
                txtAll.setTextColor(ContextCompat.getColor(homeActivity, R.color.newTextColorhalfTransparent));
                txtRead.setTextColor(ContextCompat.getColor(homeActivity, R.color.newTextColorhalfTransparent));
                txtUnread.setTextColor(ContextCompat.getColor(homeActivity, R.color.colorWhite));
                // Entering UNREAD restarts its paging at page 1 and loads page 1 again.
                if (section != UNREAD) {
                    isLastPage = false;
                    currentUnreadPage = 1;
                    switchReadAndUnread(false);
                }
                section = UNREAD;
                currentTab = 2;
            }
        });
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (searchView.getText().toString().trim().length() > 0) {
                        section = SEARCH;
                        currentSearchPage = 1;
                        // Each new search starts from a fresh list, so results from an earlier
                        // keyword are not mixed in.
                        searchNotificationsList = new ArrayList<>();
                        if (notificationAdapter != null) {
                            notificationAdapter.clear();
                        }
                        AppUtilities.hideKeyboard(homeActivity);
                        // The keyword is trimmed and semicolons are sent to the server as commas.
                        String keyword = searchView.getText().toString().trim().replaceAll(";", ",");
                        searchString = keyword;
                        // section is SEARCH by now, so currentTab (0 = all, 1 = read, 2 = unread)
                        // alone decides which search endpoint is used.
                        if (currentTab == 0) {
                            performSearch(keyword);
                        } else { // Here you search against Read Or Unread Section
                            performSearchReadOrUnread(keyword);
                        }
                        changeFocusOfSearchView();
                        return true;
                    } else {
                        AppUtilities.hideKeyboard(homeActivity);
                        // Setting section to SEARCH before clicking the current tab makes that
                        // tab's handler see section != its own value. It then refetches the
                        // unfiltered tab instead of keeping the old search results.
                        section = SEARCH;
                        if (currentTab == 0) {
                            txtAll.callOnClick();
                        } else if (currentTab == 1) {
                            txtRead.callOnClick();
                        } else if (currentTab == 2) {
                            txtUnread.callOnClick();
                        }
                    }
                }
                return false;
            }
        });
    }

    private void performSearchReadOrUnread(String keyword) {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            // This method is only reached with currentTab 1 or 2, so isRead follows the tab: true
            // for read, false for unread.
            boolean isRead = false;
            if (currentTab == 1) {
                isRead = true;
            } else if (currentTab == 2) {
                isRead = false;
            }
            showProgressDialog(getResources().getString(R.string.please_wait));
            Call call = RetrofitManager.getInstance(getContext()).searchReadOrUnread(1, PAGE_SIZE, keyword, isRead);
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                    hideProgressDialog();
                    NotificationResponseModel notificationResponseModel = (NotificationResponseModel) baseResponseModel;
                    isLoading = false;
                    nextGetURL = null;
                    // While a reload is pending, isRefreshCalled drops search and next-page
                    // responses that were already in flight. This keeps them from landing on the
                    // refreshed list.
                    if (notificationResponseModel.getStatus().equals("ok") && !isRefreshCalled) {
                        if (notificationResponseModel.getData() != null && notificationResponseModel.getData().getResults() != null && notificationResponseModel.getData().getResults().size() > 0) {
                            showRecyclerView();
                            searchNotificationsList.addAll(notificationResponseModel.getData().getResults());
                            setAdapter(notificationResponseModel.getData().getResults());
                            if (notificationResponseModel.getData().getNext() != null) {
                                notificationAdapter.addFooter();
                                nextGetURL = notificationResponseModel.getData().getNext();
                            } else {
                                isLastPage = true;
                                nextGetURL = null;
                            }
                        } else {
                            hideRecyclerView();
                            // No search results found
                            String text = getString(R.string.no_search_notifications);
                            txtMessage.setText(text);
                        }
                    }
                }

                @Override
                public void onFailureResponse(Call call, String errorMessage) {
                    hideProgressDialog();
                    isLoading = false;
                }
            });
        }
    }

    private void getNotificationsForFirstTime() {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            // The first load always asks for page 1. Later pages come from getNextNotifications.
            Call call = RetrofitManager.getInstance(homeActivity).notificationList(1, PAGE_SIZE);
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                    hideProgressDialog();
                    NotificationResponseModel notificationResponseModel = (NotificationResponseModel) baseResponseModel;
                    isLoading = false;
                    // The footer is removed only when the adapter has items, before new results
                    // replace the list.
                    if (notificationAdapter != null && notificationAdapter.getItemCount() > 0) {
                        notificationAdapter.removeFooter();
                    }
                    nextGetURL = null;
                    if (notificationResponseModel.getStatus().equals("ok")) {
                        if (notificationResponseModel.getData() != null && notificationResponseModel.getData().getResults() != null && notificationResponseModel.getData().getResults().size() > 0) {
                            showRecyclerView();
                            allNotificationsList.clear();
                            allNotificationsList.addAll(notificationResponseModel.getData().getResults());
                            setAdapter(notificationResponseModel.getData().getResults());
                            if (notificationResponseModel.getData().getNext() != null) {
                                if (notificationAdapter != null) {
                                    notificationAdapter.addFooter();
                                }
                                nextGetURL = notificationResponseModel.getData().getNext();
                            } else {
                                isLastPage = true;
                                nextGetURL = null;
                            }
                        } else {
                            hideRecyclerView();
                            // No All notifications found
                            String text = getString(R.string.no_notifications);
                            txtMessage.setText(text);
                        }
                    }
                    // Only the first-page load clears isRefreshCalled, on success and on failure.
                    // That lets search and paging results be applied again.
                    isRefreshCalled = false;
                }

                @Override
                public void onFailureResponse(Call call, String errorMessage) {
                    hideProgressDialog();
                    homeActivity.showToast(errorMessage, true);
                    isLoading = false;
                    isRefreshCalled = false;
                }
            });
        } else {
            // Only the first-page load reports a missing network. The search and paging loaders
            // return without any message.
            isRefreshCalled = false;
            homeActivity.showErrorAlert(getString(R.string.network_not_available));
        }
    }

    private void performSearch(String keyword) {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            Call call = RetrofitManager.getInstance(getContext()).searchNotificationList(1, PAGE_SIZE, keyword);
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                    hideProgressDialog();
                    NotificationResponseModel notificationResponseModel = (NotificationResponseModel) baseResponseModel;
                    isLoading = false;
                    nextGetURL = null;
                    if (notificationResponseModel.getStatus().equals("ok") && !isRefreshCalled) {
                        if (notificationResponseModel.getData() != null && notificationResponseModel.getData().getResults() != null && notificationResponseModel.getData().getResults().size() > 0) {
                            showRecyclerView();
                            searchNotificationsList.addAll(notificationResponseModel.getData().getResults());
                            setAdapter(notificationResponseModel.getData().getResults());
                            if (notificationResponseModel.getData().getNext() != null) {
                                notificationAdapter.addFooter();
                                nextGetURL = notificationResponseModel.getData().getNext();
                            } else {
                                isLastPage = true;
                                nextGetURL = null;
                            }
                        } else {
                            hideRecyclerView();
                            // No search results found
                            String text = getString(R.string.no_search_notifications);
                            txtMessage.setText(text);
                        }
                    }
                }

                @Override
                public void onFailureResponse(Call call, String errorMessage) {
                    hideProgressDialog();
                    isLoading = false;
                }
            });
        }
    }

    private void switchReadAndUnread(final boolean readStatus) {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            Call call = RetrofitManager.getInstance(getContext()).readOrUnreadNotificationList(1, PAGE_SIZE, readStatus);
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                    hideProgressDialog();
                    NotificationResponseModel notificationResponseModel = (NotificationResponseModel) baseResponseModel;
                    isLoading = false;
                    nextGetURL = null;
                    if (notificationResponseModel.getStatus().equals("ok")) {
                        if (notificationResponseModel.getData() != null && notificationResponseModel.getData().getResults() != null && notificationResponseModel.getData().getResults().size() > 0) {
                            showRecyclerView();
                            if (readStatus) {
                                readNotificationsList.clear();
                                readNotificationsList.addAll(notificationResponseModel.getData().getResults());
                            } else {
                                unReadNotificationsList.clear();
                                unReadNotificationsList.addAll(notificationResponseModel.getData().getResults());
                            }
                            setAdapter(notificationResponseModel.getData().getResults());
                            if (notificationResponseModel.getData().getNext() != null) {
                                notificationAdapter.addFooter();
                                nextGetURL = notificationResponseModel.getData().getNext();
                            } else {
                                isLastPage = true;
                                nextGetURL = null;
                            }
                        } else {
                            hideRecyclerView();
                            // No Read or Unread notifications found
                            String text = (readStatus) ? getString(R.string.no_read_notifications) : getString(R.string.no_unread_notifications);
                            txtMessage.setText(text);
                        }
                    }
                }

                @Override
                public void onFailureResponse(Call call, String errorMessage) {
                    hideProgressDialog();
                    isLoading = false;
                }
            });
        }
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            AppUtilities.hideKeyboard(homeActivity);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // isLoading is set in loadMoreItems and cleared by every next-page callback. It stops
            // repeated scroll events from sending the same page request twice.
            if (!isLoading && !isLastPage) {
                // Pagination fires when the last visible row reaches the end of the list. Example:
                // 20 items, first visible position 12 and 8 visible gives 12 + 8 >= 20, so the
                // next page loads. The totalItemCount >= PAGE_SIZE check means a first page
                // shorter than 20 never pages further. The firstVisibleItemPosition >= 0 check
                // skips the -1 returned while nothing is laid out.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                    loadMoreItems(section);
                }
            }
        }
    };

    /**
     * setAdapter resets currentPage and isLastPage. Callers must set isLastPage from getNext()
     * after this call, or the reset would wipe it.
     */
    private void setAdapter(ArrayList<Notification> notifications) {
        isLoading = false;
        currentPage = 1;
        isLastPage = false;
        if (notificationAdapter == null) {
            notificationAdapter = new NotificationAdapter(homeActivity);
            notificationAdapter.setOnItemClickListener(this);
            notificationAdapter.setOnReloadClickListener(this);
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerViewNotificationList.setLayoutManager(layoutManager);
            recyclerViewNotificationList.setAdapter(notificationAdapter);
            // The scroll listener is added only when the adapter is first created, so it is
            // attached once for the life of the view.
            recyclerViewNotificationList.addOnScrollListener(recyclerViewOnScrollListener);
        } else {
            notificationAdapter.clear();
        }
        notificationAdapter.addAll(notifications);
    }

    private void showRecyclerView() {
        llNoResult.setVisibility(View.GONE);
        recyclerViewNotificationList.setVisibility(View.VISIBLE);
    }

    private void hideRecyclerView() {
        llNoResult.setVisibility(View.VISIBLE);
        recyclerViewNotificationList.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position, View view) {
        AppUtilities.hideKeyboard(homeActivity);
        switch (section) {
            case ALL:
                // Records whether the item was unread before marking it read, so the badge count
                // drops only once per notification.
                boolean wasRead = allNotificationsList.get(position).isRead();
                allNotificationsList.get(position).setRead(true);
                navigateToDetailScreen(allNotificationsList.get(position));
                if (!wasRead) {
                    decrementNotificationCount();
                }
                notificationAdapter.notifyDataSetChanged();
                break;
            case READ:
                navigateToDetailScreen(readNotificationsList.get(position));
                break;
            case UNREAD:
                // Position indexes the list for the current section, so that list must stay in the
                // same order as the adapter. The item is taken before removal because it is then
                // moved to the front of the read list and removed from the adapter by object.
                Notification selectedNotification = unReadNotificationsList.get(position);
                unReadNotificationsList.get(position).setRead(true);
                readNotificationsList.add(0, selectedNotification);
                unReadNotificationsList.remove(selectedNotification);
                notificationAdapter.remove(selectedNotification);
                navigateToDetailScreen(selectedNotification);
                // Every unread item opened here was unread, so the count is always decremented.
                decrementNotificationCount();
                break;
            case SEARCH:
                navigateToDetailScreen(searchNotificationsList.get(position));
                break;
        }
    }

    /**
     * The unread count is stored as a string. A null or empty value is skipped, and the count
     * never goes below zero. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void decrementNotificationCount() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
        String unreadCount = preferenceManager.getUserUnreadNotifications();
        if (unreadCount != null && !unreadCount.isEmpty()) {
            int count = Integer.parseInt(unreadCount);
            if (count > 0) {
                count--;
                String newCount = Integer.toString(count);
                preferenceManager.saveUserNotificationCount(newCount);
                homeActivity.updateNotificationCount(newCount);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HomeActivity. Any other Activity makes this cast throw
        // ClassCastException. initVariables and every callback rely on homeActivity being set
        // here.
        if (context instanceof Activity) {
            homeActivity = (HomeActivity) context;
        }
    }

    private void showProgressDialog(String message) {
        progressDialog.setMessage(message);
        // The dialog cannot be dismissed by the user. Every first-page and search callback hides
        // it on success and on failure.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void navigateToDetailScreen(Notification notification) {
        NotificationDetailFragment notificationDetailFragment = NotificationDetailFragment.newInstance(notification);
        // Only ALL and UNREAD register this fragment as the detail listener. Opening from READ or
        // SEARCH gets no callback.
        if (section == ALL || section == UNREAD) {
            notificationDetailFragment.setListener(this);
        }
        homeActivity.showFragment(notificationDetailFragment, NotificationDetailFragment.FRAGMENT_NAME, homeActivity.getBackStackListener());
    }

    @Override
    public void onReloadClick() {

    }

    /**
     * The section's page counter is advanced before the request, so the request asks for the next
     * page. Example: after page 1, currentPage becomes 2.
     */
    private void loadMoreItems(int section) {
        if (!AppUtilities.isNetworkAvailable(homeActivity)) {
            return;
        }
        isLoading = true;
        switch (section) {
            case ALL:
                currentPage++;
                getNextNotifications();
                break;
            case READ:
                currentReadPage++;
                getNextReadOrUnreadNotifications(true);
                break;
            case UNREAD:
                currentUnreadPage++;
                getNextReadOrUnreadNotifications(false);
                break;
            case SEARCH:
                currentSearchPage++;
                // With no stored keyword, no search page is requested.
                if (searchString != null) {
                    if (currentTab == 0) {
                        getNextSearchNotifications(searchString);
                    } else {
                        getNextSearchReadOrUnreadNotifications(searchString);
                    }
                    break;
                }
                break;
        }
    }

    /**
     * Next-page loads show no dialog. The footer row is the only progress indicator.
     */
    private void getNextNotifications() {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            final int page = currentPage;
            Call call = RetrofitManager.getInstance(getContext()).notificationList(currentPage, PAGE_SIZE);
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                    NotificationResponseModel notificationResponseModel = (NotificationResponseModel) baseResponseModel;
                    isLoading = false;
                    // The loading footer is removed before new rows are appended so that it stays
                    // the last item.
                    if (notificationAdapter != null && notificationAdapter.getItemCount() > 0) {
                        notificationAdapter.removeFooter();
                    }
                    nextGetURL = null;
                    if (notificationResponseModel.getStatus().equals("ok") && !isRefreshCalled) {
                        if (notificationResponseModel.getData() != null && notificationResponseModel.getData().getResults() != null && notificationResponseModel.getData().getResults().size() > 0) {
                            notificationAdapter.addAll(notificationResponseModel.getData().getResults());
                            allNotificationsList.addAll(notificationResponseModel.getData().getResults());
                            if (notificationResponseModel.getData().getNext() != null) {
                                // A footer is shown only while the server reports a next page.
                                // Without one, isLastPage stops further scroll loads.
                                notificationAdapter.addFooter();
                                nextGetURL = notificationResponseModel.getData().getNext();
                            } else {
                                isLastPage = true;
                                nextGetURL = null;
                            }
                        }
                    }
                }

                @Override
                public void onFailureResponse(Call call, String errorMessage) {
                    // The footer stays on failure, so that the retry's success removes it and
                    // not a row; isLoading is cleared so that scrolling can retry the same page.
                    if (currentPage == page) {
                        currentPage--;
                    }
                    isLoading = false;
                }
            });
        }
    }

    private void getNextReadOrUnreadNotifications(final boolean isRead) {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            // Read and unread keep separate page counters, so switching between them does not
            // shift the other's position.
            final int page = isRead ? currentReadPage : currentUnreadPage;
            Call call = RetrofitManager.getInstance(getContext()).readOrUnreadNotificationList(page, PAGE_SIZE, isRead);
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                    NotificationResponseModel notificationResponseModel = (NotificationResponseModel) baseResponseModel;
                    isLoading = false;
                    if (notificationAdapter != null && notificationAdapter.getItemCount() > 0) {
                        notificationAdapter.removeFooter();
                    }
                    nextGetURL = null;
                    if (notificationResponseModel.getStatus().equals("ok") && !isRefreshCalled) {
                        // An empty page leaves isLastPage unchanged and adds nothing.
                        if (notificationResponseModel.getData() != null && notificationResponseModel.getData().getResults() != null && notificationResponseModel.getData().getResults().size() > 0) {
                            notificationAdapter.addAll(notificationResponseModel.getData().getResults());
                            if (isRead) {
                                readNotificationsList.addAll(notificationResponseModel.getData().getResults());
                            } else {
                                unReadNotificationsList.addAll(notificationResponseModel.getData().getResults());
                            }

                            if (notificationResponseModel.getData().getNext() != null) {
                                notificationAdapter.addFooter();
                                nextGetURL = notificationResponseModel.getData().getNext();
                            } else {
                                isLastPage = true;
                                nextGetURL = null;
                            }
                        }
                    }
                }

                @Override
                public void onFailureResponse(Call call, String errorMessage) {
                    if (isRead && currentReadPage == page) {
                        currentReadPage--;
                    } else if (!isRead && currentUnreadPage == page) {
                        currentUnreadPage--;
                    }
                    isLoading = false;
                }
            });
        }
    }

    private void getNextSearchNotifications(String keyword) {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            final int page = currentSearchPage;
            Call call = RetrofitManager.getInstance(getContext()).searchNotificationList(currentSearchPage, PAGE_SIZE, keyword);
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                    NotificationResponseModel notificationResponseModel = (NotificationResponseModel) baseResponseModel;
                    isLoading = false;
                    if (notificationAdapter != null && notificationAdapter.getItemCount() > 0) {
                        notificationAdapter.removeFooter();
                    }
                    nextGetURL = null;
                    if (notificationResponseModel.getStatus().equals("ok") && !isRefreshCalled) {
                        if (notificationResponseModel.getData() != null && notificationResponseModel.getData().getResults() != null && notificationResponseModel.getData().getResults().size() > 0) {
                            notificationAdapter.addAll(notificationResponseModel.getData().getResults());
                            searchNotificationsList.addAll(notificationResponseModel.getData().getResults());
                            if (notificationResponseModel.getData().getNext() != null) {
                                notificationAdapter.addFooter();
                                nextGetURL = notificationResponseModel.getData().getNext();
                            } else {
                                isLastPage = true;
                                nextGetURL = null;
                            }
                        }
                    }
                }

                @Override
                public void onFailureResponse(Call call, String errorMessage) {
                    if (currentSearchPage == page) {
                        currentSearchPage--;
                    }
                    isLoading = false;
                }
            });
        }
    }

    private void getNextSearchReadOrUnreadNotifications(String keyword) {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            boolean isRead = false;
            if (currentTab == 1) {
                isRead = true;
            } else if (currentTab == 2) {
                isRead = false;
            }
            final int page = currentSearchPage;
            Call call = RetrofitManager.getInstance(getContext()).searchReadOrUnread(currentSearchPage, PAGE_SIZE, keyword, isRead);
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                    NotificationResponseModel notificationResponseModel = (NotificationResponseModel) baseResponseModel;
                    isLoading = false;
                    if (notificationAdapter != null && notificationAdapter.getItemCount() > 0) {
                        notificationAdapter.removeFooter();
                    }
                    nextGetURL = null;
                    if (notificationResponseModel.getStatus().equals("ok") && !isRefreshCalled) {
                        if (notificationResponseModel.getData() != null && notificationResponseModel.getData().getResults() != null && notificationResponseModel.getData().getResults().size() > 0) {
                            notificationAdapter.addAll(notificationResponseModel.getData().getResults());
                            searchNotificationsList.addAll(notificationResponseModel.getData().getResults());
                            if (notificationResponseModel.getData().getNext() != null) {
                                notificationAdapter.addFooter();
                                nextGetURL = notificationResponseModel.getData().getNext();
                            } else {
                                isLastPage = true;
                                nextGetURL = null;
                            }
                        }
                    }
                }

                @Override
                public void onFailureResponse(Call call, String errorMessage) {
                    if (currentSearchPage == page) {
                        currentSearchPage--;
                    }
                    isLoading = false;
                }
            });
        }
    }

    @Override
    public void onBtnBackPressed(Notification selectedNotification) {
    }

    /**
     * Focus is handed to btnFocus, so clearing the search field's focus does not leave it with the
     * first focusable view.
     */
    private void changeFocusOfSearchView() {
        searchView.clearFocus();
        btnFocus.requestFocus();
    }

    @Override
    public void onPause() {
        // Hides the dialog so it is not left showing after the fragment pauses. Focus moves to
        // btnFocus so the search field does not keep it.
        hideProgressDialog();
        changeFocusOfSearchView();
        super.onPause();
    }

    private int findPositionOfNotification(Notification notification) {
        List<Notification> list = new ArrayList<>();
        if (section == ALL) {
            list = allNotificationsList;
        } else {
            list = unReadNotificationsList;
        }
        for (Notification notification1 : list) {
            if (notification1.equals(notification)) {
                return list.indexOf(notification1);
            }
        }
        // Returns 0 when the notification is not found, the same value as a match at the first
        // position. Any section other than ALL searches the unread list.
        return 0;
    }
}
