/*
 * Loads one property's auction details from the server by id and fills a scrolling details screen
 * with them: an image pager, address and description, counts, agent and auctioneer contacts, legal
 * documents, a map marker and the user's registration state. onCreateView binds the views, wires
 * the click handlers and starts the request. A successful reply reveals the hidden root layout and
 * runs setData, which stores the Property that every later click handler reads. The map is
 * requested only after the coordinates are parsed, because onMapReady places the marker from those
 * fields. Favourites are flipped in the UI at once and flipped back if the server call fails.
 * Signing in through the login popup returns through onActivityResult and reloads the details.
 */
package com.PelleVel.CustomerApp.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.DucumentViewActivity;
import com.PelleVel.CustomerApp.activities.EnlargedMapViewActivitty;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.activities.LoginActivity;
import com.PelleVel.CustomerApp.activities.SignupActivity;
import com.PelleVel.CustomerApp.adapter.CustomPagerAdapter;
import com.PelleVel.CustomerApp.adapter.DocumentsAdapter;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.property.Property;
import com.PelleVel.CustomerApp.models.property_details.Document;
import com.PelleVel.CustomerApp.models.property_details.Image;
import com.PelleVel.CustomerApp.models.property_details.PropertDetailsResponse;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.PelleVel.CustomerApp.utils.views.CustomScrollView;
import com.PelleVel.CustomerApp.utils.views.ReadMoreSpanningEightLine;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The hosting Activity is cast to HomeActivity in onAttach, so attaching this fragment to any
 * other Activity type throws a ClassCastException; nearly every method then delegates alerts,
 * navigation and login checks to that activity.
 */
public class PropertyDetailsFragment extends BaseFragment implements OnMapReadyCallback, OnMapsSdkInitializedCallback {
    public static String FRAGMENT_NAME = "PropertyDetailsFragment";
    /**
     * Argument keys written by newInstance and read back in initVariables.
     */
    private static final String KEY_PROPERTY_ID = "propert_id";
    private static final String KEY_FROM = "from";

    /**
     * View references bound once in initVariables; setData fills them and setupClicks wires their
     * listeners.
     */
    private TextView txtAddress, txtSecondaryAddress, txtAgentName, txtPrice, txtAuctionerName, txtDate, btnRegisterToBid;
    private TextView txtAuctioneerEmail, txtAuctioneerPhone, txtAgentPhone, txtAgentEmail, txtPropertyDetails, tvLeganDocs;
    private TextView txtPropertyBedrooms, txtPropertyBathrooms, txtLiveAuction, txtPropertyGarageSpaces, txtPropertyType;
    private TextView txtBedRoomCount, txtBathRoomCount, txtParkingCount, txtPropertyLandSize, txtAgencyName, tvAuctioner, tvAgent;
    private CircleImageView imgContactAgent, imgContactAuctioneer;
    private ImageView imgAgencyLogo, imgEnlargeMap;
    private CustomScrollView scrollView;
    private LinearLayout llContact, auctioneerContact, txtPropertyGarageSpacesContainer, llLegalDocuments, llViewAuction;
    private LinearLayout txtPropertyBedroomsContainer, llAuctioneerView, llFeatures, llHome, llMap, llData, llLandsize;
    private LinearLayout txtPropertyBathroomsContainer;
    private CardView cvDocuments;
    private ViewPager viewPager;
    private ImageView imgLeft, imgRight, imgFavorite, shareProperty;
    /**
     * Set in onAttach and used as the Context for dialogs, Picasso-free helpers, fonts and intents
     * throughout.
     */
    private HomeActivity homeActivity;

    /**
     * Null until the first successful load; the click handlers that read it rely on setData having
     * already run.
     */
    private Property response;
    private TextView tvGeneralFeatures, tvOutdoorFeatures, txtRegisterStatus, txtRegisteredTime;
    private int propertyId;
    /**
     * Kept from the last load so the contact handlers can pass them on; they stay null if the
     * reply had no agent or auctioneer.
     */
    private String agentEmail;
    private String auctioneerEmail;
    private AlertDialog alertDialog;
    private RecyclerView recyclerViewDocument;
    private DocumentsAdapter documentAdapter;
    private ProgressDialog progressDialog;
    private int from;
    private SupportMapFragment mapFragment;
    /**
     * One timestamp shared by every debounced click handler, so a tap within 300 ms of any
     * accepted tap on another control is also dropped.
     */
    private long lastClickTime;
    /**
     * Request code for the login screen, matched in onActivityResult.
     */
    private static final int REQUEST_LOGIN = 124;
    private GoogleMap mMap;
    /**
     * Boxed and null until setData parses them; onMapReady unboxes them, so the map must not be
     * requested before they are set.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Intent extra keys passed to the login, signup and document viewer screens.
     */
    private static final String KEY_FAVOURITE = "favourite";
    private static final String KEY_FAVOURITE_ID = "favourite_id";
    private static final String KEY_REDIRECTION = "redirection";
    private static final String KEY_URL = "docusignUrl";
    private RelativeLayout rlvRegistered;
    /**
     * Two overlays on the map area that switch the outer scroll view on and off; enableScroll and
     * disableScroll keep exactly one of them visible.
     */
    private View transprentView, transprentViewTop;
    private Button btnBidNow;
    private static final String KEY_VIEW_AUCTION = "viewAuction";

    /**
     * Packs both values into the arguments bundle, which initVariables later reads back and casts
     * to int, so both keys must be present.
     */
    public static PropertyDetailsFragment newInstance(int propertyId, int from) {
        PropertyDetailsFragment fragment = new PropertyDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PROPERTY_ID, propertyId);
        bundle.putInt(KEY_FROM, from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout parameters are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_property_details, null);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, view);
        // initVariables must run first: setupClicks needs the bound views and getPropertyDetails
        // needs the propertyId it reads from the arguments.
        initVariables(view);
        setupClicks();
        getPropertyDetails(propertyId);
        if (homeActivity != null) {
            // Asks the Maps SDK for its latest renderer; onMapsSdkInitialized reports which one
            // was granted. The call is skipped if the fragment is not attached to an activity yet.
            MapsInitializer.initialize(homeActivity, MapsInitializer.Renderer.LATEST, this);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //Don't call
    }

    /**
     * Shows a blocking progress dialog and enqueues the details request. On an "ok" status the
     * root layout is revealed and setData fills it; any other status or a failed call shows an
     * error whose OK button leaves the screen. When there is no network only an alert appears and
     * the root layout stays hidden.
     */
    private void getPropertyDetails(int propertyId) {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            RetrofitManager.getInstance(getContext()).getPropertyDetails(propertyId).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                    // Dismissed before branching so the progress dialog never sits over the data
                    // or the error alert.
                    hideProgressDialog();
                    PropertDetailsResponse response = (PropertDetailsResponse) responseModel;
                    // Compared case-insensitively, so "OK" and "ok" both count as success.
                    if (response.getStatus().equalsIgnoreCase("ok")) {
                        llHome.setVisibility(View.VISIBLE);
                        setData(response.getData());
                    } else {
                        // The alert's OK triggers the activity's back-to-results control, so the
                        // user leaves this empty screen instead of staying on it.
                        homeActivity.showErrorAlertWithOkListener(response.getMessage(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                homeActivity.imgBackToResult.performClick();
                            }
                        });
                    }
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    homeActivity.showErrorAlertWithOkListener(message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            homeActivity.imgBackToResult.performClick();
                        }
                    });
                    hideProgressDialog();
                }
            });
        } else {
            homeActivity.showErrorAlert(getResources().getString(R.string.network_not_available));
        }
    }

    /**
     * Guarded by isAdded because getChildFragmentManager throws once the fragment is detached, and
     * the reply that leads here can arrive after that. The map fragment comes from the inflated
     * layout under the id map, and getMapAsync calls back into onMapReady.
     */
    private void setMap() {
        if (isAdded()) {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Binds every view by id, sets the bold typeface on the price, dates, status and buttons,
     * hides the root layout until data arrives, and reads the two arguments.
     */
    private void initVariables(View view) {
        lastClickTime = 0;
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, view);
        llHome = view.findViewById(R.id.ll_home);
        llFeatures = view.findViewById(R.id.ll_details);
        llContact = view.findViewById(R.id.ll_contact);
        llAuctioneerView = view.findViewById(R.id.ll_auctioneer_view);
        txtAddress = view.findViewById(R.id.txt_address);
        txtSecondaryAddress = view.findViewById(R.id.tv_location_info_in_details);
        txtAgentName = view.findViewById(R.id.txt_agent_name);
        txtPrice = view.findViewById(R.id.txt_price);
        txtAgentPhone = view.findViewById(R.id.txt_contact_agent_phone);
        txtAgentEmail = view.findViewById(R.id.txt_contact_agent_email);
        txtAuctionerName = view.findViewById(R.id.txt_auctioner_name);
        txtAuctioneerEmail = view.findViewById(R.id.txt_contact_auctioner_email);
        txtAuctioneerPhone = view.findViewById(R.id.txt_contact_auctioner_phone);
        shareProperty = view.findViewById(R.id.share_property);
        tvAgent = view.findViewById(R.id.tv_agent);
        txtLiveAuction = view.findViewById(R.id.txt_live_auction);
        tvAuctioner = view.findViewById(R.id.tv_auctioner);
        tvLeganDocs = view.findViewById(R.id.tv_legal_docs);
        tvGeneralFeatures = view.findViewById(R.id.tv_general_features);
        tvOutdoorFeatures = view.findViewById(R.id.tv_outdoor_features);
        txtPropertyType = view.findViewById(R.id.txt_property_type);
        txtPropertyBathrooms = view.findViewById(R.id.txt_property_bathroomus);
        txtPropertyBedrooms = view.findViewById(R.id.txt_property_bedrooms);
        txtPropertyGarageSpaces = view.findViewById(R.id.txt_property_garage_spaces);
        txtPropertyBathroomsContainer = view.findViewById(R.id.property_bathrooms_container);
        txtPropertyBedroomsContainer = view.findViewById(R.id.property_bedrooms_container);
        txtPropertyGarageSpacesContainer = view.findViewById(R.id.property_garage_spaces_container);
        auctioneerContact = view.findViewById(R.id.auctioneer_contact);
        txtPropertyLandSize = view.findViewById(R.id.txt_property_land_size);
        txtBedRoomCount = view.findViewById(R.id.txt_bedroom_count);
        txtBathRoomCount = view.findViewById(R.id.txt_bathroom_count);
        txtParkingCount = view.findViewById(R.id.txt_parking_count);
        txtPropertyDetails = view.findViewById(R.id.tv_property_details);
        txtAgencyName = view.findViewById(R.id.txt_agency_name);
        txtDate = view.findViewById(R.id.txt_date_time);
        imgAgencyLogo = view.findViewById(R.id.img_agency_logo);

        imgRight = view.findViewById(R.id.img_right);
        imgLeft = view.findViewById(R.id.img_left);
        imgFavorite = view.findViewById(R.id.img_favorite);
        imgEnlargeMap = view.findViewById(R.id.img_enlarge);
        imgContactAgent = view.findViewById(R.id.img_contact_agent);
        imgContactAuctioneer = view.findViewById(R.id.img_contact_auctioneer);

        recyclerViewDocument = view.findViewById(R.id.recyclerview_documents);
        viewPager = view.findViewById(R.id.pager);
        btnRegisterToBid = view.findViewById(R.id.btn_register);
        scrollView = view.findViewById(R.id.scrollview);
        llData = view.findViewById(R.id.ll_data);
        llMap = view.findViewById(R.id.ll_map);
        llLandsize = view.findViewById(R.id.ll_land_size);
        llLegalDocuments = view.findViewById(R.id.ll_legal_documents);
        transprentView = view.findViewById(R.id.transparent_view);
        transprentViewTop = view.findViewById(R.id.transparent_view_top);
        rlvRegistered = view.findViewById(R.id.rlv_registered);
        llViewAuction = view.findViewById(R.id.ll_view_auction);
        btnBidNow = view.findViewById(R.id.btn_bid_now);
        txtRegisterStatus = view.findViewById(R.id.txt_reg_status);
        txtRegisteredTime = view.findViewById(R.id.txt_date_time_registered);

        txtPrice.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        txtDate.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        txtRegisteredTime.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        txtLiveAuction.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        txtRegisterStatus.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        btnRegisterToBid.setTypeface(AppUtilities.getMuseoSans700(homeActivity));

        btnBidNow.setTypeface(AppUtilities.getMuseoSans700(homeActivity));

        // Stays hidden until getPropertyDetails gets a successful reply, so an empty form is never
        // shown.
        llHome.setVisibility(View.GONE);


        // Bundle.get returns an Object, and the cast unboxes it; a missing key would make the
        // unboxing throw a NullPointerException.
        propertyId = (int) getArguments().get(KEY_PROPERTY_ID);
        from = (int) getArguments().get(KEY_FROM);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; it is cast straight to HomeActivity.
        if (context instanceof Activity) {
            this.homeActivity = (HomeActivity) context;
        }
    }

    /**
     * Reapplied on each resume because the activity's toolbar and drawer are shared by other
     * fragments, which may have changed them while this one was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        homeActivity.updateTitle(homeActivity.getResources().getString(R.string.property_details));
        homeActivity.showBackToResult();
        homeActivity.showToolbarWhite();
        homeActivity.hideToolbarRed();
        homeActivity.unlockNavigationDrawer();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called after getMapAsync in setMap, which setData calls only after latitude and longitude
     * are parsed, so both are set by the time the marker is placed.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setMarkerOnMap(latitude, longitude);
    }

    /**
     * Unboxes both values into a LatLng, adds a marker there and centres the camera on it without
     * changing the zoom level.
     */
    private void setMarkerOnMap(Double lat, Double lon) {
        LatLng position = new LatLng(lat, lon);
        mMap.addMarker(new MarkerOptions().position(position));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(position));
    }

    /**
     * Fills every section from one Property and keeps it for the click handlers. Optional text is
     * shown only when it is non-null and non-empty; zero counts hide their rows; a missing agent
     * leaves that block as inflated, and a missing auctioneer hides its block while keeping the
     * space.
     */
    private void setData(Property response) {
        // The register button is hidden when the activity's time check on this property returns
        // false; it is never shown again here, even on a reload.
        if (!homeActivity.checkTimeForRegistration(response)) {
            btnRegisterToBid.setVisibility(View.GONE);
        }
        this.response = response;

        setViewPager(response.getImages());
        txtAddress.setText(AppUtilities.getAddressInSingleLine(response.getAddress()));
        if (response.getPropertyDescriptionTitle() != null && response.getPropertyDescriptionTitle().length() > 0) {
            txtSecondaryAddress.setVisibility(View.VISIBLE);
            txtSecondaryAddress.setText(response.getPropertyDescriptionTitle());
        } else {
            txtSecondaryAddress.setVisibility(View.GONE);
        }
        // Both date labels get the same text, for example "Auction: " followed by the formatted
        // auction date; only one of them sits in the registered banner.
        txtDate.setText("Auction: " + AppUtilities.getFormattedDateForAuction(response.getAuction().getAuctionDate()));
        txtRegisteredTime.setText("Auction: " + AppUtilities.getFormattedDateForAuction(response.getAuction().getAuctionDate()));
        if (response.getPropertyDescription() != null && response.getPropertyDescription().length() > 0) {
            // Each newline gains an HTML break after it, so "Line one\nLine two" becomes "Line
            // one\n<br />Line two".
            txtPropertyDetails.setText(response.getPropertyDescription().replaceAll("\n", "\n<br />"));
            txtPropertyDetails.setVisibility(View.VISIBLE);
            // Passes a limit of 8 lines and the label "... Show more" to the helper that shortens
            // the text view.
            ReadMoreSpanningEightLine.makeTextViewResizable(txtPropertyDetails, 8, "... Show more", true);
        } else {
            txtPropertyDetails.setVisibility(View.GONE);
        }
        txtAgencyName.setText(response.getAgency().getAgencyName());
        // parseDouble throws on a null or non-numeric string, and that would stop setData before
        // the map and the later sections are filled.
        latitude = Double.parseDouble(response.getLatitude());
        longitude = Double.parseDouble(response.getLongitude());

        // Called only after both coordinates are parsed, because onMapReady reads them.
        setMap();
        // The summary row is made INVISIBLE, keeping its space, only when all three counts are
        // zero; otherwise each count is shown or removed on its own. For example, 3 bedrooms, 0
        // bathrooms and 1 parking space show "3" and "1" and remove the bathroom count.
        if (response.getBedRooms() == 0 && response.getBathRooms() == 0 && response.getParking() == 0) {
            llFeatures.setVisibility(View.INVISIBLE);
        } else {
            llFeatures.setVisibility(View.VISIBLE);
            if (response.getBathRooms() != 0) {
                txtBathRoomCount.setVisibility(View.VISIBLE);
                txtBathRoomCount.setText(String.valueOf(response.getBathRooms()));
            } else {
                txtBathRoomCount.setVisibility(View.GONE);
            }

            if (response.getBedRooms() != 0) {
                txtBedRoomCount.setVisibility(View.VISIBLE);
                txtBedRoomCount.setText(String.valueOf(response.getBedRooms()));
            } else {
                txtBedRoomCount.setVisibility(View.GONE);
            }

            if (response.getParking() != 0) {
                txtParkingCount.setVisibility(View.VISIBLE);
                txtParkingCount.setText(String.valueOf(response.getParking()));
            } else {
                txtParkingCount.setVisibility(View.GONE);
            }
        }

        // The logo is loaded only for a non-empty URL; the same placeholder shows while it loads
        // and if it fails, and fit() scales the image to the view's bounds.
        if (response.getAgency().getLogo() != null && response.getAgency().getLogo().length() > 0)
            Picasso.get().load(response.getAgency().getLogo()).placeholder(R.drawable.bidder_placeholder)
                    .error(R.drawable.bidder_placeholder).fit().into(imgAgencyLogo);

        if (response.getAuction().getContactAgent() != null) {
            if (response.getAuction().getContactAgent().getProfilePhoto() != null && response.getAuction().getContactAgent().getProfilePhoto().length() > 0)
                Picasso.get().load(response.getAuction().getContactAgent().getProfilePhoto()).placeholder(R.drawable.bidder_placeholder)
                        .error(R.drawable.bidder_placeholder).fit().into(imgContactAgent);
            // First and last names are joined with a space; a null part would show as the text
            // "null".
            txtAgentName.setText(response.getAuction().getContactAgent().getFirstName() + " " + response.getAuction().getContactAgent().getLastName());
            agentEmail = response.getAuction().getContactAgent().getEmail();
            // Only a null phone number hides the field; an empty string is still passed to the
            // formatter.
            if (response.getAuction().getContactAgent().getPhoneNumber() != null)
                txtAgentPhone.setText(AppUtilities.getFormattedPhoneNumber(response.getAuction().getContactAgent().getPhoneNumber()));
            else txtAgentPhone.setVisibility(View.GONE);

        }

        // The auctioneer block is shown only when the auction has an auctioneer; otherwise it is
        // made INVISIBLE, so its space stays in the layout.
        if (response.getAuction().getAuctioneer() != null) {
            llAuctioneerView.setVisibility(View.VISIBLE);
            if (response.getAuction().getAuctioneer().getProfilePhoto() != null && response.getAuction().getAuctioneer().getProfilePhoto().length() > 0)
                Picasso.get().load(response.getAuction().getAuctioneer().getProfilePhoto()).placeholder(R.drawable.bidder_placeholder)
                        .error(R.drawable.bidder_placeholder).fit().into(imgContactAuctioneer);
            txtAuctionerName.setText(response.getAuction().getAuctioneer().getFirstName() + " " + response.getAuction().getAuctioneer().getLastName());
            auctioneerEmail = response.getAuction().getAuctioneer().getEmail();
            if (response.getAuction().getAuctioneer().getPhoneNumber() != null)
                txtAuctioneerPhone.setText(AppUtilities.getFormattedPhoneNumber(response.getAuction().getAuctioneer().getPhoneNumber()));
            else txtAuctioneerPhone.setVisibility(View.GONE);
        } else {
            llAuctioneerView.setVisibility(View.INVISIBLE);
        }
        txtPropertyType.setText(response.getPropertyType());

        // Unlike the summary row above, these detail rows are removed with GONE whenever their
        // count is zero.
        if (response.getBedRooms() == 0) {
            txtPropertyBedroomsContainer.setVisibility(View.GONE);
        } else {
            txtPropertyBedroomsContainer.setVisibility(View.VISIBLE);
            txtPropertyBedrooms.setText(String.valueOf(response.getBedRooms()));
        }

        if (response.getBathRooms() == 0) {
            txtPropertyBathroomsContainer.setVisibility(View.GONE);
        } else {
            txtPropertyBathroomsContainer.setVisibility(View.VISIBLE);
            txtPropertyBathrooms.setText(String.valueOf(response.getBathRooms()));
        }

        if (response.getParking() == 0) {
            txtPropertyGarageSpacesContainer.setVisibility(View.GONE);
        } else {
            txtPropertyGarageSpacesContainer.setVisibility(View.VISIBLE);
            txtPropertyGarageSpaces.setText(String.valueOf(response.getParking()));
        }

        // Land size shows only when it is present, non-empty and not the literal "0". For example,
        // "450" shows as "450 " plus the square metre string, while "0" hides the row.
        if (response.getLandSize() != null && response.getLandSize().length() > 0 && !response.getLandSize().equalsIgnoreCase("0")) {
            llLandsize.setVisibility(View.VISIBLE);
            txtPropertyLandSize.setText(response.getLandSize() + " " + homeActivity.getResources().getString(R.string.meter_square));
        } else {
            llLandsize.setVisibility(View.GONE);
        }
        setRecyclerViewForDocuments(response.getAuction().getDocuments());

        txtPrice.setVisibility(View.VISIBLE);
        // The starting price is shown exactly as the server sent it, with no formatting here.
        txtPrice.setText(response.getStartingPrice());

        // The icon mirrors the stored flag; toggleFavorite keeps the icon and the flag in step
        // after this.
        if (response.isFavourite())
            imgFavorite.setImageResource(R.drawable.favorite_new_yellow);
        else
            imgFavorite.setImageResource(R.drawable.favoreite_new);

        // The registered banner replaces the view-auction row only when all four conditions hold:
        // registered, approved, pre-authorized and not blocked. A non-empty primary bidder id
        // marks the user as a secondary buyer, who gets a "VIEW NOW" button; everyone else gets
        // the bid-now label. Both clear the button's compound drawables.
        if (response.isRegistered() && response.isApproved() && response.isPreAuthorized() && !response.isBlocked()) {
            rlvRegistered.setVisibility(View.VISIBLE);
            llViewAuction.setVisibility(View.GONE);
            if (response.getBidder().getPrimaryBidderId() != null && response.getBidder().getPrimaryBidderId().length() > 0) {
                btnBidNow.setText("VIEW NOW");
                btnBidNow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtRegisterStatus.setText("You are an approved Secondary Buyer");
            } else {
                btnBidNow.setText(homeActivity.getResources().getString(R.string.bid_now));
                btnBidNow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtRegisterStatus.setText("You are approved for bidding");
            }
        } else {
            rlvRegistered.setVisibility(View.GONE);
            llViewAuction.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Binds the images to a new adapter and keeps the arrow buttons in step with the page while
     * the pager scrolls.
     */
    private void setViewPager(ArrayList<Image> images) {
        CustomPagerAdapter adapter = new CustomPagerAdapter(homeActivity, images, true, false);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The left arrow is hidden on the first page. The right arrow is hidden on the
                // last page, or when there is only one image; with one image both arrows are
                // hidden. With 4 images, position 3 hides the right arrow.
                if (position == 0)
                    imgLeft.setVisibility(View.INVISIBLE);
                else
                    imgLeft.setVisibility(View.VISIBLE);
                if (position == viewPager.getAdapter().getCount() - 1 || viewPager.getAdapter().getCount() == 1)
                    imgRight.setVisibility(View.INVISIBLE);
                else
                    imgRight.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Wires every click and touch listener. Most click handlers first drop any tap that comes
     * within 300 ms of the last accepted one, then record the new time.
     */
    protected void setupClicks() {
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SystemClock.elapsedRealtime is monotonic, so the 300 ms debounce is not thrown
                // off by changes to the wall clock.
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                int totalCount = viewPager.getAdapter().getCount();
                if (viewPager.getCurrentItem() > totalCount - 1)
                    return;
                // ViewPager clamps an index past the last page, so on the last page this call
                // leaves the page where it is.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Checked so the index never goes below zero.
                if (viewPager.getCurrentItem() > 0)
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        shareProperty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                // Builds a plain-text share: the single-line address followed by a link that uses
                // the propertyId argument. The result goes through a chooser titled "Share Using".
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // Opens the chosen target as its own document task, so it is not stacked inside
                // this app's task.
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                String address = AppUtilities.getAddressInSingleLine(response.getAddress());
                String url = "https://auctions.example/app/property?propertyId=" + propertyId;
                String shareBody = "Watch live or bid online at the auction for " + address + "\n " + url;
                share.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
                share.putExtra(Intent.EXTRA_TEXT, shareBody);

                startActivity(Intent.createChooser(share, "Share Using"));

            }
        });

        // The action depends on registration and login. An empty stored token means signed out. A
        // registered user who is signed out gets the login popup; a registered user who is blocked
        // gets the blocked message. An unregistered user who is signed in gets the activity's
        // registration check, and one who is signed out gets the bidder-registration login popup.
        btnRegisterToBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                if (response.isRegistered()) {
                    if (!PreferenceManager.getInstance(homeActivity).getToken().equals("")) {
                        // Blocked status is checked first, so a blocked bidder sees only the
                        // blocked message.
                        if (response.isBlocked()) {
                            homeActivity.showErrorAlert(homeActivity.getResources().getString(R.string.bidder_blocked_message));
                        } else if (response.isApproved() && !response.isPreAuthorized() || response.isRegistered()) { // Pre authorization
                            int auctionId = response.getAuction().getId();
                            homeActivity.showPreAuthorizationNotCompletePopup(homeActivity.getString(R.string.check_status_message), auctionId);
                        } else {
                            homeActivity.checkBidderRegistrationStatus(response, false);
                        }
                    } else {
                        showLoginpopup(false, false);
                    }
                } else {
                    // Unregistered users skip the blocked and approval checks entirely.
                    if (!PreferenceManager.getInstance(homeActivity).getToken().equals("")) {
                        homeActivity.checkBidderRegistrationStatus(response, false);
                    } else {
                        homeActivity.showBidderRegLoginPopup(response);
                    }
                }

            }
        });

        llContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Passes the phone text as it is displayed, which is the formatted number or the
                // layout's default text when no agent was loaded, together with agentEmail, which
                // may be null.
                homeActivity.contactPerson(txtAgentPhone.getText().toString().trim(), agentEmail, llContact, null);
            }
        });

        auctioneerContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                homeActivity.contactPerson(txtAuctioneerPhone.getText().toString().trim(), auctioneerEmail, auctioneerContact, null);
            }
        });

        // Any touch that starts on the page turns outer scrolling back on if an earlier map touch
        // turned it off. Returning false lets the touch go on to the child views.
        llHome.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (!scrollView.isEnableScrolling()) {
                            enableScroll();
                        }
                        break;
                }

                return false;
            }
        });

        // Touching the overlay on the map stops the outer scroll view from taking vertical drags,
        // so the map can be panned. disableScroll also hides this overlay and shows the top one.
        // Returning false leaves the touch unconsumed, so views beneath can still receive it.
        transprentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disableScroll();
                return false;
            }
        });

        // The top overlay does the reverse: touching it turns scrolling back on and brings back
        // the lower overlay.
        transprentViewTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                enableScroll();
                return false;
            }
        });


        imgFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Signed-in users toggle the favourite straight away; signed-out users get the
                // login popup with the favourite wording and extras.
                if (!PreferenceManager.getInstance(homeActivity).getToken().equals(""))
                    toggleFavorite(response.isFavourite(), response.getId());
                else showLoginpopup(true, false);

            }
        });

        txtLiveAuction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Live auction and bid now open the same streaming screen; they differ only in
                // that a signed-out tap here sets the view-auction flag on the login intent.
                if (!PreferenceManager.getInstance(homeActivity).getToken().equals(""))
                    homeActivity.navigateToStreamingActivity(response);
                else showLoginpopup(false, true);
            }
        });

        btnBidNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                if (!PreferenceManager.getInstance(homeActivity).getToken().equals(""))
                    homeActivity.navigateToStreamingActivity(response);
                else showLoginpopup(false, false);
            }
        });

        imgEnlargeMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                showEnlargedMapview();
            }
        });


    }

    /**
     * Shows a custom login dialog that cannot be cancelled by back or by tapping outside, so it
     * closes only through its three buttons. Sign-in starts the login screen for a result; create
     * starts signup without one. The two flags only change the message text and the extras passed
     * on.
     */
    private void showLoginpopup(boolean isFavorite, boolean isVIewAuction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity);
        builder.setCancelable(false);
        View customLayout = homeActivity.getLayoutInflater().inflate(R.layout.alert_login, null);
        builder.setView(customLayout);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, customLayout);
        Button btnLogin = customLayout.findViewById(R.id.btn_signin);
        Button btnCreate = customLayout.findViewById(R.id.btn_create);
        TextView txtClose = customLayout.findViewById(R.id.txt_close);
        TextView dataTxt = customLayout.findViewById(R.id.txt_data);
        if (isFavorite)
            dataTxt.setText("Please sign in or create a profile to favorite this property");

        AlertDialog dialog = builder.create();
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(homeActivity, LoginActivity.class);
                intent.putExtra(KEY_REDIRECTION, true);
                if (isFavorite)
                    intent.putExtra(KEY_FAVOURITE, true);
                if (isVIewAuction) {
                    intent.putExtra(KEY_VIEW_AUCTION, true);
                }
                // The property id is sent as the favourite id on every sign-in, even when the
                // favourite flag is not set.
                intent.putExtra(KEY_FAVOURITE_ID, propertyId);
                // The login result comes back to onActivityResult under REQUEST_LOGIN, which
                // reloads the details once the user is signed in.
                startActivityForResult(intent, REQUEST_LOGIN);
                dialog.dismiss();
            }
        });
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(homeActivity, SignupActivity.class);
                // Signup always gets the favourite flag and the property id, whatever action
                // opened the popup.
                intent.putExtra(KEY_FAVOURITE, true);
                intent.putExtra(KEY_FAVOURITE_ID, propertyId);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                dialog.dismiss();
            }
        });

    }

    /**
     * Removes the lower overlay and shows the top one, so the next touch on the map area reaches
     * the map instead of the overlay.
     */
    private void disableScroll() {
        transprentView.setVisibility(View.GONE);
        transprentViewTop.setVisibility(View.VISIBLE);
        scrollView.setEnableScrolling(false);
    }

    /**
     * Restores outer scrolling and the lower overlay, so the map goes back to passing vertical
     * drags to the page.
     */
    private void enableScroll() {
        scrollView.setEnableScrolling(true);
        transprentView.setVisibility(View.VISIBLE);
        transprentViewTop.setVisibility(View.GONE);

    }

    /**
     * Passes the parsed coordinates to the full-screen map; they are still null if no details have
     * loaded.
     */
    private void showEnlargedMapview() {
        Intent intent = new Intent(homeActivity, EnlargedMapViewActivitty.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        startActivity(intent);
    }

    /**
     * Shows a horizontal list of documents, or hides the section for a null or empty list. A
     * signed-in tap opens the document viewer; a signed-out tap shows a popup asking the user to
     * complete registration. Touching an item turns outer scrolling back on.
     */
    private void setRecyclerViewForDocuments(ArrayList<Document> legalDocumentsList) {
        if (legalDocumentsList != null && legalDocumentsList.size() > 0) {
            llLegalDocuments.setVisibility(View.VISIBLE);
            recyclerViewDocument.setLayoutManager(new LinearLayoutManager(homeActivity, LinearLayoutManager.HORIZONTAL, false));
            documentAdapter = new DocumentsAdapter(homeActivity, legalDocumentsList);
            recyclerViewDocument.setAdapter(documentAdapter);
            documentAdapter.setOnItemClickListener(new DocumentsAdapter.MyClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    if (!PreferenceManager.getInstance(homeActivity).getToken().equals("")) {
                        // The list passed in is captured by the listener, so positions refer to
                        // the documents of the load that built this adapter.
                        showDocumentWebView(legalDocumentsList.get(position).getPath());
                    } else {
                        showLegalDocumentPopup();
                    }
                }
            });
            documentAdapter.setOnTouchListener(new DocumentsAdapter.MyTouchListener() {
                @Override
                public void onItemTouch() {
                    enableScroll();
                }
            });
        } else {
            llLegalDocuments.setVisibility(View.GONE);
        }
    }

    /**
     * The API link, made from the document path and the stored session token, is appended to the
     * viewer address as its url parameter. The result is handed to the viewer activity under
     * KEY_URL.
     */
    private void showDocumentWebView(String path) {
        String url = "https://api.auctions.example/api/mob/v1/auction/documents/" + path + "/" + PreferenceManager.getInstance(homeActivity).getToken();
        String urlForViewing = "https://auctions.example/view_pdf/?url=" + url;
        Intent intent = new Intent(homeActivity, DucumentViewActivity.class);
        intent.putExtra(KEY_URL, urlForViewing);
        startActivity(intent);

    }

    /**
     * The child map fragment is removed before the view is torn down. commitAllowingStateLoss lets
     * the removal go through even after state has been saved, where a plain commit would throw an
     * IllegalStateException.
     */
    @Override
    public void onDestroyView() {
        if (mapFragment != null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.remove(mapFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        // Dismissed here and in onPause and onStop so the progress dialog never outlives the view
        // it was shown over.
        hideProgressDialog();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideProgressDialog();

    }

    /**
     * Updates the icon and the stored flag at once, before the reply arrives, because enqueue
     * returns immediately. Both are reverted and an error is shown if the call fails or the status
     * is not exactly "ok"; unlike the details load, this check is case-sensitive. For example,
     * starting from a favourite sends a remove request, shows the outline icon now, and brings the
     * yellow icon back only on failure. When offline, a toast is shown and nothing changes.
     */
    private void toggleFavorite(boolean isFavorite, int propertyId) {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            if (isFavorite) {
                RetrofitManager.getInstance(homeActivity).removeFavoriteProperty(propertyId).enqueue(new RetrofitCallback() {
                    @Override
                    public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                        if (!responseModel.getStatus().equals("ok")) {
                            imgFavorite.setImageResource(R.drawable.favorite_new_yellow);
                            response.setFavourite(true);
                            homeActivity.showErrorAlert(responseModel.getMessage());
                        }
                    }

                    @Override
                    public void onFailureResponse(Call call, String message) {
                        imgFavorite.setImageResource(R.drawable.favorite_new_yellow);
                        response.setFavourite(true);
                        homeActivity.showErrorAlert(message);
                    }
                });
                imgFavorite.setImageResource(R.drawable.favoreite_new);
                response.setFavourite(false);
            } else {
                RetrofitManager.getInstance(homeActivity).addFavoriteProperty(propertyId).enqueue(new RetrofitCallback() {
                    @Override
                    public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                        if (!responseModel.getStatus().equals("ok")) {
                            imgFavorite.setImageResource(R.drawable.favoreite_new);
                            response.setFavourite(false);
                            homeActivity.showErrorAlert(responseModel.getMessage());
                        }
                    }

                    @Override
                    public void onFailureResponse(Call call, String message) {
                        imgFavorite.setImageResource(R.drawable.favoreite_new);
                        response.setFavourite(false);
                        homeActivity.showErrorAlert(message);
                    }
                });

                imgFavorite.setImageResource(R.drawable.favorite_new_yellow);
                response.setFavourite(true);
            }
        } else {
            homeActivity.showToast(getResources().getString(R.string.network_not_available), true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen reloads the details, which now reflect
        // the signed-in user, and asks the activity to refresh its login state.
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                getPropertyDetails(propertyId);
                homeActivity.checkLogin();
            }
        }
    }

    /**
     * Each call creates a new dialog and keeps only the latest in the field, so only that one can
     * be hidden by hideProgressDialog.
     */
    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(homeActivity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The null and isShowing checks let onPause, onStop, onDestroyView and the callbacks all call
     * this safely in any order.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Exposes the from value given to newInstance.
     */
    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * Shows a single-button prompt asking the user to complete bidder registration; both listener
     * methods only dismiss the dialog.
     */
    private void showLegalDocumentPopup() {
        OKCancelDialogFragment dialogFragment = OKCancelDialogFragment.newInstance(homeActivity.getResources().getString(R.string.please_complete_bidder_registration), null, "Ok", null);
        dialogFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });

        dialogFragment.show(homeActivity.getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    @Override
    public void onPause() {
        hideProgressDialog();
        super.onPause();
    }

    /**
     * Called after MapsInitializer.initialize in onCreateView, and only logs which renderer the
     * SDK picked; the map itself does not depend on the result.
     */
    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
        switch (renderer) {
            case LATEST:
                Log.d("MapsDemo", "The latest version of the renderer is used.");
                break;
            case LEGACY:
                Log.d("MapsDemo", "The legacy version of the renderer is used.");
                break;
        }
    }

}
