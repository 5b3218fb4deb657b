/*
 * Runs the post-auction contract-signing screen for one auction winner. It loads the winner's
 * documents, property and agent details through RetrofitManager and lists the documents in a
 * PostAuctionDocumentAdapter. Tapping a document opens DocusignWebViewActivity for it. The signing
 * result returns through onActivityResult, which updates the shared documents list in place. While
 * the sales document at index 0 is not at status 1, it polls the server through a Handler. The
 * Finish button returns home only after its alpha has been raised to 1, which happens when the
 * server reports completion or when every document reaches status 1.
 */
package com.PelleVel.CustomerApp.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.DocusignWebViewActivity;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.adapter.PostAuctionDocumentAdapter;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.post_auction.PostAuctionDocuSignResponse;
import com.PelleVel.CustomerApp.models.post_auction.PostAuctionDocument;
import com.PelleVel.CustomerApp.models.post_auction.PostAuctionResponse;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import java.util.ArrayList;

import retrofit2.Call;

public class PostAuctionFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back by getData.
     */
    public static final String KEY_ID = "key_winner_id";
    public static final String KEY_FROM = "key_from";
    /**
     * Intent extra keys shared with DocusignWebViewActivity: the URL is sent to it, and the
     * message is read from its result.
     */
    private static final String KEY_URL = "docusignUrl";
    private static final String KEY_MESSAGE = "message";
    /**
     * Request code given to startActivityForResult; onActivityResult ignores results that carry
     * any other code.
     */
    private static final int REQUEST_CODE_STATUS = 1002;

    public static String FRAGMENT_NAME = "PostAuctionFragment";
    private TextView txtAddress, txtBedRoom, txtBathRoom, txtParking, txtAgentDetail, txtBuyerName, tvBuyer, txtWait;
    private LinearLayout llData;
    private ImageView imgAgent, imgAgency, imgProperty;
    private Button btnFinish;
    /**
     * One list object is shared: the adapter is built over it in setuprecyclerView and
     * getDocumentList refills it, so after a load index 0 holds the sales document.
     */
    private ArrayList<PostAuctionDocument> documents;
    private RecyclerView recyclerViewDocuments;
    private PostAuctionDocumentAdapter adapter;
    private HomeActivity homeActivity;
    private int winnerId;
    private ProgressDialog progressDialog;
    /**
     * -1 means no document has been initiated yet; onActivityResult then leaves every status
     * unchanged.
     */
    private int clickedPosition = -1;
    /**
     * The pending poll: autoRefreshEveryMinut replaces both, and checkDocumentList and onDestroy
     * remove the runnable from the handler.
     */
    private Handler handler;
    private Runnable runnable;
    private boolean fromBidPortal;


    /**
     * Keeps the winner id and bid-portal flag in the arguments so they survive fragment
     * re-creation; getData reads them back in onCreateView.
     */
    public static PostAuctionFragment newInstance(int id, boolean isFromBidPortal) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, id);
        bundle.putBoolean(KEY_FROM, isFromBidPortal);
        PostAuctionFragment postAuctionFragment = new PostAuctionFragment();
        postAuctionFragment.setArguments(bundle);
        return postAuctionFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: homeActivity comes from onAttach, initVariables creates the list and
        // progress dialog that setuprecyclerView and getDocumentList use, and getData must set
        // winnerId before getDocumentList sends it.
        View v = inflater.inflate(R.layout.fragment_post_auction, container, false);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, v);
        initVariables(v);
        getData();
        setuprecyclerView();
        setupClicks();
        setvalues();
        getDocumentList();
        return v;
    }

    private void initVariables(View v) {
        recyclerViewDocuments = v.findViewById(R.id.recyclerview_documents);
        txtWait = (TextView) v.findViewById(R.id.txt_please_wait);
        txtAddress = (TextView) v.findViewById(R.id.txt_address);
        tvBuyer = (TextView) v.findViewById(R.id.tv_buyer);
        txtBedRoom = (TextView) v.findViewById(R.id.txt_bedroom_count);
        txtBathRoom = (TextView) v.findViewById(R.id.txt_bathroom_count);
        txtParking = (TextView) v.findViewById(R.id.txt_parking_count);
        txtAgentDetail = (TextView) v.findViewById(R.id.txt_agent_detail);
        txtBuyerName = (TextView) v.findViewById(R.id.txt_name);
        imgAgent = (ImageView) v.findViewById(R.id.img_contact_agent);
        imgAgency = (ImageView) v.findViewById(R.id.img_agency_logo);
        llData = (LinearLayout) v.findViewById(R.id.ll_data);
        btnFinish = (Button) v.findViewById(R.id.btn_finish);
        imgProperty = v.findViewById(R.id.img_property);
        documents = new ArrayList<>();
        progressDialog = new ProgressDialog(homeActivity);
        tvBuyer.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        txtWait.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
    }

    private void getData() {
        // getArguments() is null unless the fragment was built by newInstance, and these calls
        // rely on it being present.
        winnerId = getArguments().getInt(KEY_ID);
        fromBidPortal = getArguments().getBoolean(KEY_FROM);
    }

    /**
     * Loads documents and screen data for winnerId; when offline it sends nothing and shows
     * nothing. A non-null message inside the data replaces the list with a popup showing that
     * message.
     */
    private void getDocumentList() {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            RetrofitManager.getInstance(homeActivity).getPostAuctionDocuments(winnerId).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    hideProgressDialog();
                    PostAuctionResponse postAuctionResponse = (PostAuctionResponse) response;
                    if (postAuctionResponse.getStatus().equalsIgnoreCase("ok")) {
                        if (postAuctionResponse.getData().getMessage() != null) {
                            showMissingDataPopup(postAuctionResponse.getData().getMessage());
                        } else {
                            // Clearing first stops repeated loads from duplicating rows. The sales
                            // document is added first, so index 0 is what checkDocumentList and
                            // onActivityResult treat as the sales document.
                            documents.clear();

                            documents.add(postAuctionResponse.getData().getSalesDocument());
                            documents.addAll(postAuctionResponse.getData().getLegalDocuments());

                            Boolean allReady;
                            if (postAuctionResponse.getData().isFirst()) {
                                allReady = false;
                                for (PostAuctionDocument document : documents) {
                                    if (document.getSignedStatus() == 1) {
                                        allReady = true;
                                        break;
                                    }
                                }
                            }
                            adapter.setData(documents);
                            setValues(postAuctionResponse);
                            llData.setVisibility(View.VISIBLE);
                            btnFinish.setVisibility(View.VISIBLE);
                            // A completed flag from the server enables Finish at once by raising
                            // its alpha to 1.
                            if (postAuctionResponse.getData().isCompleted())
                                btnFinish.setAlpha(1);
                            // The price string is parsed as a double and cast to long, which drops
                            // any fraction: "850000.75" becomes 850000 before AppUtilities formats
                            // it, then " AUD" is appended.
                            String text=AppUtilities.getCommaFormattedPrice(String.valueOf((long)Double.parseDouble(postAuctionResponse.getData().getSalePrice())))+" AUD";;
                            SpannableString s = new SpannableString("Sale Price: $" + text);
                            int start = 0;
                            // The span covers indices 0 to 10, exactly the 10 characters of "Sale
                            // Price", so only that label gets MuseoSans300; the colon, dollar sign
                            // and amount keep the default face.
                            int end = 10;
                            s.setSpan(new CustomTypefaceSpan("", AppUtilities.getMuseoSans300(homeActivity)), start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            homeActivity.updateSecovadryTitle(s);
                        }

                    } else {
                        // A status other than "ok" shows the server's message and leaves the list
                        // empty and hidden.
                        homeActivity.showToast(postAuctionResponse.getMessage(), true);
                    }
                }

                @Override
                public void onFailureResponse(Call call, String msg) {
                    hideProgressDialog();
                    homeActivity.showToast(msg, true);
                }
            });
        }
    }

    /**
     * Polling step run by the handler. It refetches the same endpoint but reads only the sales
     * document's signed status. At 1, it marks the local entry at index 0, hides the wait text and
     * removes the pending poll; otherwise it schedules another poll. A non-ok status or a failed
     * call schedules nothing further.
     */
    private void checkDocumentList() {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            RetrofitManager.getInstance(homeActivity).getPostAuctionDocuments(winnerId).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    hideProgressDialog();
                    PostAuctionResponse postAuctionResponse = (PostAuctionResponse) response;
                    if (postAuctionResponse.getStatus().equalsIgnoreCase("ok")) {
                        if (postAuctionResponse.getData().getSalesDocument().getSignedStatus() == 1) {
                            txtWait.setVisibility(View.GONE);
                            // Updates the local entry in place instead of rebuilding the list, so
                            // the adapter only needs to redraw.
                            documents.get(0).setSignedStatus(1);
                            adapter.notifyDataSetChanged();
                            if (runnable != null) {
                                handler.removeCallbacks(runnable);
                            }
                            if (postAuctionResponse.getData().isCompleted()) {
                                btnFinish.setAlpha(1);
                            }
                        } else {
                            autoRefreshEveryMinut();
                        }
                    }
                }

                @Override
                public void onFailureResponse(Call call, String msg) {
                    hideProgressDialog();
                }

            });
        }
    }

    /**
     * OK navigates to the main activity and then dismisses; cancel only dismisses.
     */
    private void showMissingDataPopup(String msg) {
        OKCancelDialogFragment dialog = OKCancelDialogFragment.newInstance(msg, null, "BACK", null);
        dialog.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog alertDialog) {
                homeActivity.navigateToMainActivity();
                alertDialog.dismiss();
            }

            @Override
            public void onCancelClicked(Dialog alertDialog) {
                alertDialog.dismiss();
            }
        });
        dialog.show(homeActivity.getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    /**
     * Reads property, auction, contact agent and agency straight off the response with no null
     * checks, so each must be present. The agent line is first name, last name, five spaces,
     * "Contact:" and the formatted phone.
     */
    private void setValues(PostAuctionResponse response) {
        txtBuyerName.setText(response.getData().getName());
        txtAddress.setText(AppUtilities.getAddressInSingleLine(response.getData().getProperty().getAddress()));
        txtBedRoom.setText(String.valueOf(response.getData().getProperty().getBedRooms()));
        txtBathRoom.setText(String.valueOf(response.getData().getProperty().getBathRooms()));
        txtParking.setText(String.valueOf(response.getData().getProperty().getParking()));
        txtAgentDetail.setText(response.getData().getProperty().getAuction().getContactAgent().getFirstName() + " " + response.getData().getProperty().getAuction().getContactAgent().getLastName() + "     Contact: " + AppUtilities.getFormattedPhoneNumber(response.getData().getProperty().getAuction().getContactAgent().getPhoneNumber()));
        homeActivity.setImageForImageView(imgAgent, response.getData().getProperty().getAuction().getContactAgent().getProfilePhoto(), R.drawable.bidder_placeholder);
        homeActivity.setImageForImageView(imgAgency, response.getData().getProperty().getAgency().getLogo(), R.drawable.bidder_placeholder);
        homeActivity.setImageForImageView(imgProperty, response.getData().getProperty().getThumbnail(), R.drawable.bidder_placeholder);
    }

    /**
     * Requests a signing URL for one document by its hash id and opens it for a result. The caller
     * sets clickedPosition right after this call, before the asynchronous reply can arrive, so
     * onActivityResult knows which row was opened.
     */
    private void getDocusignUrl(String hashId, int position) {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            RetrofitManager.getInstance(homeActivity).getDocusignURL(winnerId, hashId).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    hideProgressDialog();
                    PostAuctionDocuSignResponse postAuctionDocuSignResponse = (PostAuctionDocuSignResponse) response;
                    if (postAuctionDocuSignResponse.getStatus().equalsIgnoreCase("ok")) {
                        Intent i = new Intent(homeActivity, DocusignWebViewActivity.class);
                        i.putExtra(KEY_URL, postAuctionDocuSignResponse.getData().getDocusignUrl());
                        startActivityForResult(i, REQUEST_CODE_STATUS);
                    } else {
                        homeActivity.showToast(postAuctionDocuSignResponse.getMessage(), true);
                    }
                }

                @Override
                public void onFailureResponse(Call call, String msg) {
                    homeActivity.showToast(msg, true);
                    hideProgressDialog();
                }
            });
        } else {
            // Unlike the document load, a missing network here is reported to the user.
            homeActivity.showToast(getString(R.string.network_not_available), true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Portrait orientation is restored for every result, before the request or result code is
        // checked.
        homeActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 is handled. Its message is compared case-insensitively with
        // "complete" and "declined", and any other value changes no status.
        if (requestCode == REQUEST_CODE_STATUS && resultCode == 2) {
            String str = data.getStringExtra(KEY_MESSAGE);
            if (str.equalsIgnoreCase("complete")) {
                if (clickedPosition != -1) {
                    // On completion, the sales document at index 0 becomes status 4 and any other
                    // row becomes status 1. Because 4 is not 1, completing row 0 shows the wait
                    // text and schedules checkDocumentList after 10 seconds, until the server
                    // reports the sales document as 1.
                    if (clickedPosition == 0) {
                        documents.get(clickedPosition).setSignedStatus(4);
                    } else {
                        documents.get(clickedPosition).setSignedStatus(1);
                    }
                    adapter.notifyDataSetChanged();
                    if (documents.get(0).getSignedStatus() != 1) {
                        autoRefreshEveryMinut();
                        txtWait.setVisibility(View.VISIBLE);
                    } else {
                        txtWait.setVisibility(View.GONE);
                    }
                }
            } else if (str.equalsIgnoreCase("declined")) {
                if (clickedPosition != -1) {
                    // A declined signing marks the clicked row with status 2.
                    documents.get(clickedPosition).setSignedStatus(2);
                    adapter.notifyDataSetChanged();
                }

            }
            // Checked after either outcome: Finish becomes usable only if every document is now at
            // status 1.
            if (chekAllDocumentsReady()) {
                btnFinish.setAlpha(1);
            }

        }

    }

    public boolean isFromBidPortal() {
        return fromBidPortal;
    }

    public void setFromBidPortal(boolean fromBidPortal) {
        this.fromBidPortal = fromBidPortal;
    }

    private void setupClicks() {
        // The alpha doubles as the enabled state: taps while it is below 1 do nothing.
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnFinish.getAlpha() == 1) {
                    homeActivity.showHomeFragment();
                }
            }
        });
    }

    // An empty document list is not considered ready
    private boolean chekAllDocumentsReady() {
        // Returns false at the first document not at status 1, so statuses [1, 4] give false and
        // [1, 1] give true.
        boolean anyDocument = false;
        for (PostAuctionDocument document : documents) {
            if (document.getSignedStatus() != 1) {
                return false;
            }
            anyDocument = true;
        }
        return anyDocument;

    }

    /**
     * Row taps act only on the initiate view, and only while that view's alpha is 1, so the
     * adapter decides which documents can be started.
     */
    private void setuprecyclerView() {
        recyclerViewDocuments.setHasFixedSize(true);
        recyclerViewDocuments.setLayoutManager(new LinearLayoutManager(homeActivity));
        adapter = new PostAuctionDocumentAdapter(homeActivity, documents);
        recyclerViewDocuments.setAdapter(adapter);
        adapter.setOnItemClickListener(new PostAuctionDocumentAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (v.getId() == R.id.txt_initiate) {
                    if (v.getAlpha() == 1) {
                        getDocusignUrl(documents.get(position).getHashId(), position);
                        clickedPosition = position;
                    }
                }
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The instanceof check only proves the context is an Activity; the cast still needs a
        // HomeActivity.
        if (context instanceof Activity)
            homeActivity = (HomeActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        homeActivity.updateTitle("Post Auction Contract Signing");
        homeActivity.showBackToResult();
        homeActivity.showToolbarWhite();
        homeActivity.showSecovadryTitle();
        // Keeps the screen on while visible; onPause and onDestroyView clear the flag again.
        homeActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        homeActivity.unlockNavigationDrawer();
        homeActivity.unlockWhiteNavigationDrawer();

    }

    @Override
    public void onPause() {
        // Hides any progress dialog so none stays up over a paused screen.
        hideProgressDialog();
        super.onPause();
        homeActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void setvalues() {
    }

    /**
     * Not cancellable, so the user cannot close it while a request is running; every response and
     * failure path in this class hides it again.
     */
    private void showProgressDialog(String message) {
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Dismisses only when the dialog is showing, so callbacks and onPause can call it without
     * checking first.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }


    /**
     * A span that applies a given Typeface object instead of a font family name. It overrides both
     * the draw and measure states, so text is measured with the same face it is drawn in.
     */
    public class CustomTypefaceSpan extends TypefaceSpan {
        private final Typeface newType;

        public CustomTypefaceSpan(String family, Typeface type) {
            super(family);
            newType = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            applyCustomTypeFace(ds, newType);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyCustomTypeFace(paint, newType);
        }

        private void applyCustomTypeFace(Paint paint, Typeface tf) {
            int oldStyle;
            Typeface old = paint.getTypeface();
            if (old == null) {
                oldStyle = 0;
            } else {
                oldStyle = old.getStyle();
            }

            // Style bits the old face had but the new one lacks are simulated. An old BOLD_ITALIC
            // (3) over a NORMAL (0) face gives fake 3, so both fake bold and a -0.25 skew apply.
            // Over a BOLD (1) face, fake is 2 and only the skew applies.
            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }
    }

    /**
     * Keeps at most one poll pending: the previous runnable is removed from the previous handler
     * before a new handler posts checkDocumentList after 10000 ms, which is 10 seconds.
     */
    private void autoRefreshEveryMinut() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                checkDocumentList();
            }
        };
        handler = new Handler();
        handler.postDelayed(runnable, 10000);


    }

    @Override
    public void onDestroy() {
        // Removing the pending poll stops checkDocumentList from running after the fragment is
        // gone; the secondary title set during loading is hidden as well.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        homeActivity.hideSecovadryTitle();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clears the keep-screen-on flag here too, in case the view is torn down without a
        // matching onPause clearing it.
        homeActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroyView();
    }
}
