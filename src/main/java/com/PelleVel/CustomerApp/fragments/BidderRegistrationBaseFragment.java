/*
 * Runs a multi-step bidder registration flow inside one fragment. It reads property, navigation
 * and co-bidder arguments from the Bundle built by newInstance, fills an address and auction
 * header, and swaps step sub-fragments into a child container through showFragment. Five
 * bottom-bar step views act as navigation: a tap proceeds only when that view's alpha is exactly
 * 1, which enableViewN and disableViewN control, and it first removes the later step fragments
 * through the host activity. Sub-fragments get this fragment through setBaseFragment and use its
 * getters and setters as shared flow state. onAttach must run before onCreateView, because views
 * and callbacks use homeActivity.
 */
package com.PelleVel.CustomerApp.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.fragments.bidder_registration.BaseSubFragment;
import com.PelleVel.CustomerApp.fragments.bidder_registration.ConfirmDetailFragment;
import com.PelleVel.CustomerApp.fragments.bidder_registration.CreditCardDetailsFragment;
import com.PelleVel.CustomerApp.fragments.bidder_registration.InformationFragment;
import com.PelleVel.CustomerApp.fragments.bidder_registration.SecondaryBuyerFragment;
import com.PelleVel.CustomerApp.fragments.bidder_registration.UploadIdFragment;
import com.PelleVel.CustomerApp.models.property.Property;
import com.PelleVel.CustomerApp.utils.AppUtilities;

public class BidderRegistrationBaseFragment extends BaseFragment {

    public static String FRAGMENT_NAME = "BidderRegistrationBaseFragment";

    /**
     * Bundle keys shared by newInstance and setValues. If a value is written under one key and
     * read under another, the read silently returns the default (0, false or null).
     */
    private static final String KEY_PROPERTY = "property";
    private static final String KEY_NAVIGATION_VALUE = "navigationValue";
    private static final String KEY_HAS_CO_BIDDER = "hasCobidder";
    private static final String KEY_HASH_CO_BIDDER = "hashCobidder";
    private static final String KEY_HAS_SAVED_DATA = "hassavedData";
    private static final String KEY_CO_BIDDER_NAME = "coBoidderName";
    private static final String KEY_CO_BIDDER_EMAIL = "coBoidderEmail";

    private static final int PADDING_LEFT = 20;

    /**
     * Assigned in onAttach and null before it. Every listener, color lookup and toolbar call
     * dereferences it.
     */
    private HomeActivity homeActivity;
    /**
     * auctionId comes from the property's auction in setValues. It stays 0 when the property or
     * its auction is null, and it is passed to every step sub-fragment.
     */
    private int navigationValue, auctionId;
    private Property property;
    private boolean isFirstScreen, isSecondScreen, isFinalScreen;
    private LinearLayout llAddress;
    private LinearLayout llBottombar;
    private TextView txtTime, txt4, txt5, txtEdit, txtAddress, tvNavigate, txtSecondaryBuyer;
    private RelativeLayout rlvSecondaryBuyer, rlv1, rlv2, rlv3, rlv4, rlv5, rlvHome;

    private View view1, view2, view3, view4, view5;

    /**
     * Sub-fragments set the isNEnabled flags, and disableView1 to disableView4 consult them, so a
     * step marked enabled keeps full alpha and stays tappable.
     */
    private boolean is1Enabled, is2Enabled, is3Enabled, is4Enabled, is5Enabled, is1Available, is2Available, is3Available, is4Available, is5Available;

    /**
     * Stays null until a sub-fragment calls setPreAuthorizationAmount.
     */
    private String preAuthorizationAmount;

    private boolean isPreviousdataAsked, isUserSkipped;

    /**
     * isSavedDataAvailable starts from the hassavedData argument and can be changed later through
     * its setter.
     */
    private boolean hasCoBidderStatus, isSavedDataAvailable, isCreditcardDeatailsRead;

    /**
     * secondaryEmail is the text that showSecondaryBuyer displays. setValues seeds it with the
     * co-bidder name argument when both name and email are present.
     */
    private String hashCoBidder, secondaryEmail;

    private String cobidderName, cobidderEmail;

    /**
     * increaseMarginForAddressBar toggles viewEmpty, and setValues swaps viewLarge for viewSmall
     * when there is a co-bidder.
     */
    private View viewEmpty, viewLarge, viewSmall;

    /**
     * Packs every input into the arguments Bundle, so the values survive when the framework
     * recreates the fragment through its no-argument constructor. Any of the string arguments may
     * be null, and setValues checks the name and email for null and empty.
     */
    public static BidderRegistrationBaseFragment newInstance(Property property, int navigationValue, boolean hasCoBidder, String coBidderString, boolean hasSavedData, String cobidderName, String cobidderEmail) {
        BidderRegistrationBaseFragment myFragment = new BidderRegistrationBaseFragment();

        Bundle args = new Bundle();
        args.putParcelable(KEY_PROPERTY, property);
        args.putInt(KEY_NAVIGATION_VALUE, navigationValue);
        args.putBoolean(KEY_HAS_CO_BIDDER, hasCoBidder);
        args.putBoolean(KEY_HAS_SAVED_DATA, hasSavedData);
        args.putString(KEY_HASH_CO_BIDDER, coBidderString);
        args.putString(KEY_CO_BIDDER_NAME, cobidderName);
        args.putString(KEY_CO_BIDDER_EMAIL, cobidderEmail);

        myFragment.setArguments(args);

        return myFragment;
    }


    /**
     * Span that forces a given Typeface on the text. It fakes bold or italic when the paint's
     * previous style asked for one that the new typeface lacks.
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

        /**
         * Draw and measure both route through this method, so the measured width matches the drawn
         * text.
         */
        private void applyCustomTypeFace(Paint paint, Typeface tf) {
            int oldStyle;
            Typeface old = paint.getTypeface();
            if (old == null) {
                oldStyle = 0;
            } else {
                oldStyle = old.getStyle();
            }

            // fake holds the style bits the old typeface had and the new one lacks. For example,
            // an old BOLD_ITALIC (3) with a new BOLD (1) gives 3 & ~1 = 2, so only italic is
            // faked. A null old typeface counts as style 0, so nothing is faked.
            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                // A negative skew slants glyphs to the right, which gives synthetic italic.
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }
    }

    /**
     * Span whose click shows a short toast chosen by the id of the clicked TextView. An id that
     * matches neither branch does nothing.
     */
    class MyClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View tv) {
            if (tv.getId() == R.id.txt_sec_feature) {
                Toast.makeText(homeActivity, "Clicked on credit card", Toast.LENGTH_SHORT).show();
            } else if (tv.getId() == R.id.txt_secondry_buyer) {
                Toast.makeText(homeActivity, "Clicked on secondary buyer", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The color is a packed ARGB int. Turning off the underline removes the default
            // ClickableSpan link styling.
            int spanColor = -65536;// specify color here
            ds.setColor(spanColor);
            ds.setUnderlineText(false);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Steps run in this order: inflate, apply fonts, bind views (initVariables), read
        // arguments into them (setValues), show the first step, then wire listeners. setValues
        // writes into views that only exist after initVariables.
        View view = inflater.inflate(R.layout.fragment_bidder_registration, container, false);

        /*Do not remove this*/
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Empty method. to avoid onclick passing to background
            }
        });

        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, view);

        // initVariables sets another click listener on this same root view. A View keeps one click
        // listener, so the keyboard-hiding listener replaces the empty one, and root taps are
        // still consumed.
        initVariables(view);

        setValues();

        // The first step receives the incoming navigationValue. The bottom-bar tap and
        // navigateToInformationFragment pass 0 instead.
        if (hasCoBidderStatus) {
            showFragment(InformationFragment.newInstance(auctionId, navigationValue), InformationFragment.FRAGMENT_NAME);
        } else {
            showFragment(InformationFragment.newInstance(auctionId, navigationValue), InformationFragment.FRAGMENT_NAME);
        }

        setupClicks();

        return view;
    }

    /**
     * Assumes the arguments exist, as newInstance always sets them. For example, navigationValue 2
     * marks previous data as already asked, while 0 or 1 leaves the flag false.
     */
    private void setValues() {

        navigationValue = getArguments().getInt(KEY_NAVIGATION_VALUE);
        property = getArguments().getParcelable(KEY_PROPERTY);

        hasCoBidderStatus = getArguments().getBoolean(KEY_HAS_CO_BIDDER);
        isSavedDataAvailable = getArguments().getBoolean(KEY_HAS_SAVED_DATA);

        hashCoBidder = getArguments().getString(KEY_HASH_CO_BIDDER);

        if (navigationValue > 1) {
            isPreviousdataAsked = true;
        }

        // With no property, the header stays empty and auctionId stays 0. With a property but no
        // auction, the activity is sent to its main screen, yet the address line below is still
        // filled.
        if (property != null) {
            if (property.getAuction() != null) {
                auctionId = property.getAuction().getId();

                txtTime.setText("Auction: " + AppUtilities.getFormattedDateForAuction(property.getAuction().getAuctionDate()));
            } else {
                homeActivity.navigateToMainActivity();
            }

            txtAddress.setText(AppUtilities.getAddressInSingleLine(property.getAddress()));
        }

        // With a co-bidder, the markers and labels for steps 4 and 5 become INVISIBLE, which keeps
        // their layout space, and the small spacer replaces the large one.
        if (hasCoBidderStatus) {
            view4.setVisibility(View.INVISIBLE);
            view5.setVisibility(View.INVISIBLE);

            txt4.setVisibility(View.INVISIBLE);
            txt5.setVisibility(View.INVISIBLE);

            viewSmall.setVisibility(View.VISIBLE);
            viewLarge.setVisibility(View.GONE);
        }

        cobidderName = getArguments().getString(KEY_CO_BIDDER_NAME);
        cobidderEmail = getArguments().getString(KEY_CO_BIDDER_EMAIL);

        // Both the name and the email must be non-null and non-empty, but only the name is stored
        // as the secondary buyer text.
        if (cobidderName != null && cobidderEmail != null && cobidderName.length() > 0 && cobidderEmail.length() > 0) {
            setSecondaryEmail(cobidderName);
        }
    }

    /**
     * Returns -1 when no property was passed in.
     */
    public int getPropertyId() {
        if (property != null) {
            return property.getId();
        }

        return -1;
    }

    /**
     * Finds every view later used by setValues, setupClicks and the public show, hide and enable
     * methods. It must run first, or those calls dereference null fields.
     */
    private void initVariables(View view) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeActivity.hideKeyBoardForced(v);
            }
        });

        txtTime = view.findViewById(R.id.txt_time);
        txt4 = view.findViewById(R.id.txt_4);
        txt5 = view.findViewById(R.id.txt_5);
        txtEdit = view.findViewById(R.id.txt_edit);
        txtAddress = view.findViewById(R.id.txt_address);

        llAddress = view.findViewById(R.id.ll_address);
        llBottombar = view.findViewById(R.id.ll_bottom_bar);

        rlvSecondaryBuyer = view.findViewById(R.id.rlv_secondary_added);

        rlv1 = view.findViewById(R.id.rlv_1);
        rlv2 = view.findViewById(R.id.rlv_2);
        rlv3 = view.findViewById(R.id.rlv_3);
        rlv4 = view.findViewById(R.id.rlv_4);
        rlv5 = view.findViewById(R.id.rlv5);
        rlvHome = view.findViewById(R.id.rlv_home);

        tvNavigate = view.findViewById(R.id.tv_navigate);
        txtSecondaryBuyer = view.findViewById(R.id.txt_secondary_buyer);

        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        view3 = view.findViewById(R.id.view3);
        view4 = view.findViewById(R.id.view4);
        view5 = view.findViewById(R.id.view5);

        viewEmpty = view.findViewById(R.id.empty_view);

        viewLarge = view.findViewById(R.id.view_large);
        viewSmall = view.findViewById(R.id.view_small);

    }

    /**
     * Wires the bottom bar. Tapping step N removes, by tag through homeActivity, the fragments for
     * step N and every later step, then shows step N in the child container with a fresh instance.
     */
    private void setupClicks() {


        llBottombar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so children and click handling
                // still receive it.
                return false;
            }
        });

        rlvHome.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Taking focus pulls it away from any focused input before the keyboard is hidden.
                // Returning false lets the touch continue.
                rlvHome.requestFocus();
                homeActivity.hideKeyBoardForced(v);
                return false;
            }
        });


        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is an exact float comparison. enableView1 sets exactly 1f, so the check
                // passes after it, while a dimmed alpha such as 0.4f ignores the tap.
                if (view1.getAlpha() == 1) {

                    homeActivity.removeFragment(InformationFragment.FRAGMENT_NAME);
                    homeActivity.removeFragment(ConfirmDetailFragment.FRAGMENT_NAME);
                    homeActivity.removeFragment(SecondaryBuyerFragment.FRAGMENT_NAME);

                    removeUploadIdFragment();

                    homeActivity.removeFragment(CreditCardDetailsFragment.FRAGMENT_NAME);

                    showFragment(InformationFragment.newInstance(auctionId, 0), InformationFragment.FRAGMENT_NAME);
                }
            }
        });

        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view2.getAlpha() == 1) {

                    homeActivity.removeFragment(ConfirmDetailFragment.FRAGMENT_NAME);
                    homeActivity.removeFragment(SecondaryBuyerFragment.FRAGMENT_NAME);

                    removeUploadIdFragment();

                    homeActivity.removeFragment(CreditCardDetailsFragment.FRAGMENT_NAME);

                    // Opens the confirm-details step with arguments (auctionId, 1, 0).
                    showFragment(ConfirmDetailFragment.newInstance(auctionId, 1, 0), ConfirmDetailFragment.FRAGMENT_NAME);
                }
            }
        });

        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view3.getAlpha() == 1) {

                    // With a co-bidder, the third step opens the ID upload step using the stored
                    // navigationValue. Without one, it opens the secondary buyer step.
                    if (isHasCoBidderStatus()) {
                        removeUploadIdFragment();

                        homeActivity.removeFragment(CreditCardDetailsFragment.FRAGMENT_NAME);

                        showUploadIdFragment();
                    } else {
                        homeActivity.removeFragment(SecondaryBuyerFragment.FRAGMENT_NAME);

                        removeUploadIdFragment();

                        homeActivity.removeFragment(CreditCardDetailsFragment.FRAGMENT_NAME);

                        showFragment(SecondaryBuyerFragment.newInstance(auctionId, 1, 0), SecondaryBuyerFragment.FRAGMENT_NAME);
                    }
                }
            }
        });

        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view4.getAlpha() == 1) {

                    removeUploadIdFragment();

                    homeActivity.removeFragment(CreditCardDetailsFragment.FRAGMENT_NAME);

                    boolean iSTAB = getResources().getBoolean(R.bool.isTab);

                    // Opens the ID upload step with a fixed navigation value of 4 instead of the
                    // stored one.
                    showFragment(UploadIdFragment.newInstance(auctionId, 4, 0), UploadIdFragment.FRAGMENT_NAME);
                }
            }
        });

        view5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view5.getAlpha() == 1) {

                    homeActivity.removeFragment(CreditCardDetailsFragment.FRAGMENT_NAME);

                    // Removes and re-adds the credit card step, so a tap always shows a new
                    // instance.
                    showFragment(CreditCardDetailsFragment.newInstance(auctionId), CreditCardDetailsFragment.FRAGMENT_NAME);
                }
            }
        });


        // The edit link skips the alpha check. It always returns to the secondary buyer step and
        // clears every later step.
        txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeActivity.removeFragment(SecondaryBuyerFragment.FRAGMENT_NAME);

                removeUploadIdFragment();

                homeActivity.removeFragment(CreditCardDetailsFragment.FRAGMENT_NAME);

                showFragment(SecondaryBuyerFragment.newInstance(auctionId, 1, 0), SecondaryBuyerFragment.FRAGMENT_NAME);
            }
        });

    }

    public boolean isSavedDataAvailable() {
        return isSavedDataAvailable;
    }

    public void setSavedDataAvailable(boolean savedDataAvailable) {
        isSavedDataAvailable = savedDataAvailable;
    }

    public void showAddressBar() {
        llAddress.setVisibility(View.VISIBLE);
    }

    public void hideAddressBar() {
        llAddress.setVisibility(View.GONE);
    }

    public void showBottomBar() {
        llBottombar.setVisibility(View.VISIBLE);
    }

    public void hideBottomBar() {
        llBottombar.setVisibility(View.GONE);
    }

    public boolean isCreditcardDeatailsRead() {
        return isCreditcardDeatailsRead;
    }

    public void setCreditcardDeatailsRead(boolean creditcardDeatailsRead) {
        isCreditcardDeatailsRead = creditcardDeatailsRead;
    }

    public String getPreAuthorizationAmount() {
        return preAuthorizationAmount;
    }

    public int getAuctionId() {
        return auctionId;
    }

    /**
     * enableView1 to enableView5 set alpha to exactly 1f, which is the value the tap handlers test
     * for.
     */
    public void enableView1() {
        view1.setAlpha(1f);
    }

    public void enableView2() {
        view2.setAlpha(1f);
    }

    public void enableView3() {
        view3.setAlpha(1f);
    }

    public void enableView4() {
        view4.setAlpha(1f);
    }

    public void enableView5() {
        view5.setAlpha(1f);
    }

    /**
     * Dims the view only while is1Enabled is false. For example, after setIs1Enabled(true) this
     * call leaves view1 at full alpha and tappable.
     */
    public void disableView1() {
        if (!is1Enabled()) {
            view1.setAlpha(0.4f);
        }
    }

    public void disableView2() {
        if (!is2Enabled()) {
            view2.setAlpha(0.4f);
        }
    }

    public void disableView3() {
        if (!is3Enabled()) {
            view3.setAlpha(0.4f);
        }
    }

    public void disableView4() {
        if (!is4Enabled()) {
            view4.setAlpha(0.4f);
        }
    }

    /**
     * Dims step 5 every time; is5Enabled is not consulted here.
     */
    public void disableView5() {
        view5.setAlpha(0.4f);
    }


    public void showNavigateText() {
        tvNavigate.setVisibility(View.VISIBLE);
    }

    public void hideNavigateText() {
        // INVISIBLE keeps the text's layout space, so the bar does not shift.
        tvNavigate.setVisibility(View.INVISIBLE);
    }

    public boolean isHasCoBidderStatus() {
        return hasCoBidderStatus;
    }

    public void setHasCoBidderStatus(boolean hasCoBidderStatus) {
        this.hasCoBidderStatus = hasCoBidderStatus;
    }

    public String getHashCoBidder() {
        return hashCoBidder;
    }

    /**
     * Shows the row only when secondaryEmail is non-empty; otherwise the row keeps its current
     * visibility.
     */
    public void showSecondaryBuyer() {
        if (secondaryEmail != null && secondaryEmail.length() > 0) {
            txtSecondaryBuyer.setText(secondaryEmail);
            rlvSecondaryBuyer.setVisibility(View.VISIBLE);
        }
    }

    public void hideSecondaryBuyer() {
        rlvSecondaryBuyer.setVisibility(View.INVISIBLE);
    }

    public String getSecondaryEmail() {
        return secondaryEmail;
    }

    public void setSecondaryEmail(String secondaryEmail) {
        this.secondaryEmail = secondaryEmail;
    }

    public boolean is1Enabled() {
        return is1Enabled;
    }

    public void setIs1Enabled(boolean is1Enabled) {
        this.is1Enabled = is1Enabled;
    }

    public boolean is2Enabled() {
        return is2Enabled;
    }

    public void setIs2Enabled(boolean is2Enabled) {
        this.is2Enabled = is2Enabled;
    }

    public boolean is3Enabled() {
        return is3Enabled;
    }

    public void setIs3Enabled(boolean is3Enabled) {
        this.is3Enabled = is3Enabled;
    }

    public boolean is4Enabled() {
        return is4Enabled;
    }

    public void setIs4Enabled(boolean is4Enabled) {
        this.is4Enabled = is4Enabled;
    }

    public boolean is5Enabled() {
        return is5Enabled;
    }

    public void setIs5Enabled(boolean is5Enabled) {
        this.is5Enabled = is5Enabled;
    }

    /**
     * Any Activity host is cast to HomeActivity, so the host must be a HomeActivity, or the cast
     * throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            homeActivity = (HomeActivity) context;
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the title, red toolbar and locked drawer are applied again
        // after returning from another screen.
        super.onResume();

        homeActivity.updateTitle("REGISTER TO BID");
        homeActivity.hideBackToResult();
        homeActivity.hideToolbarWhite();
        homeActivity.showToolbarRed();

        homeActivity.lockNavigationDrawer();
    }

    /**
     * Highlight uses a gradient background with white text. Otherwise the background is white and
     * the header uses its own address and time colors.
     */
    public void changeAddressBackgroundColor(boolean highlight) {
        if (highlight) {
            llAddress.setBackground(ContextCompat.getDrawable(homeActivity, R.drawable.bd_reg_gradient_red));
            txtAddress.setTextColor(ContextCompat.getColor(homeActivity, R.color.colorWhite));
            txtTime.setTextColor(ContextCompat.getColor(homeActivity, R.color.colorWhite));
        } else {
            llAddress.setBackgroundColor(ContextCompat.getColor(homeActivity, R.color.colorWhite));
            txtAddress.setTextColor(ContextCompat.getColor(homeActivity, R.color.bidder_reg_address_color));
            txtTime.setTextColor(ContextCompat.getColor(homeActivity, R.color.bidder_reg_time_color));
        }
    }

    /**
     * Removal goes through the host activity by tag, not through this fragment's child manager.
     */
    private void removeUploadIdFragment() {
        boolean iSTAB = getResources().getBoolean(R.bool.isTab);

        homeActivity.removeFragment(UploadIdFragment.FRAGMENT_NAME);
    }

    private void showUploadIdFragment() {
        boolean iSTAB = getResources().getBoolean(R.bool.isTab);

        // Uses the stored navigationValue, unlike the step 4 tap, which passes 4.
        showFragment(UploadIdFragment.newInstance(auctionId, navigationValue, 0), UploadIdFragment.FRAGMENT_NAME);
    }


    /**
     * True shows the spacer above the address bar. False sets it to GONE, which also removes its
     * space.
     */
    public void increaseMarginForAddressBar(boolean isDocusian) {
        if (isDocusian) {
            viewEmpty.setVisibility(View.VISIBLE);
        } else {
            viewEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Paints the bar and all six cells with one color, so the whole bar changes together.
     */
    public void changeBottomBackgroundColor(boolean highlight) {
        if (highlight) {
            int greyColor = ContextCompat.getColor(homeActivity, R.color.colorGreyBidderReg);
            llBottombar.setBackgroundColor(greyColor);

            rlv1.setBackgroundColor(greyColor);
            rlv2.setBackgroundColor(greyColor);
            rlv3.setBackgroundColor(greyColor);
            rlv4.setBackgroundColor(greyColor);
            rlv5.setBackgroundColor(greyColor);
            rlvHome.setBackgroundColor(greyColor);

        } else {
            int colorWhite = ContextCompat.getColor(homeActivity, R.color.colorWhite);
            llBottombar.setBackgroundColor(colorWhite);

            rlv1.setBackgroundColor(colorWhite);
            rlv2.setBackgroundColor(colorWhite);
            rlv3.setBackgroundColor(colorWhite);
            rlv4.setBackgroundColor(colorWhite);
            rlv5.setBackgroundColor(colorWhite);
            rlvHome.setBackgroundColor(colorWhite);
        }
    }

    public void showFragment(BaseSubFragment subFragment, String TAG) {
        // The back reference is set before the transaction, so the sub-fragment can reach this
        // fragment once it is attached.
        subFragment.setBaseFragment(this);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace drops whatever step currently fills the container. Nothing is added to the back
        // stack, so Back does not return to the previous step.
        fragmentTransaction.replace(R.id.container_bidder_registration, subFragment, TAG);
        // Allowing state loss lets the commit run after onSaveInstanceState without throwing,
        // though the change can be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void setPreAuthorizationAmount(String preAuthorizationAmount) {
        this.preAuthorizationAmount = preAuthorizationAmount;
    }

    public boolean isPreviousdataAsked() {
        return isPreviousdataAsked;
    }

    /**
     * Stores the flag that isUserSkipped returns.
     */
    public void setUserSkippedStep3(boolean isUserSkipped) {
        this.isUserSkipped = isUserSkipped;
    }

    public boolean isUserSkipped() {
        return isUserSkipped;
    }

    public void setPreviousdataAsked(boolean previousdataAsked) {
        isPreviousdataAsked = previousdataAsked;
    }


    /**
     * Sub-fragments set and read these screen flags; nothing in this class reads them.
     */
    public boolean isFirstScreen() {
        return isFirstScreen;
    }

    public void setFirstScreen(boolean firstScreen) {
        isFirstScreen = firstScreen;
    }

    public boolean isSecondScreen() {
        return isSecondScreen;
    }

    public void setSecondScreen(boolean secondScreen) {
        isSecondScreen = secondScreen;
    }

    public boolean isFinalScreen() {
        return isFinalScreen;
    }

    public void setFinalScreen(boolean finalScreen) {
        isFinalScreen = finalScreen;
    }

    public void navigateToInformationFragment() {
        // Restarts the flow at step 1 with navigation value 0.
        showFragment(InformationFragment.newInstance(auctionId, 0), InformationFragment.FRAGMENT_NAME);
    }
}
