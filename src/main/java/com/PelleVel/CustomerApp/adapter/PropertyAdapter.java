/*
 * Adapts a list of Property records into RecyclerView rows of four kinds: property cards, banner
 * ads, an "other results" divider, and a loading/error footer. getItemViewType chooses the kind
 * for each position, and the create/bind overrides inflate and fill the matching holder. Ad rows
 * load their image with Glide and property cards load theirs with Picasso, and each shows a
 * spinner inside the image's parent layout until loading ends. The footer is a blank Property
 * appended by addFooter. The holder bound for it is kept so that displayLoadMoreFooter and
 * displayErrorFooter can switch it between its loading and error panels.
 */
package com.PelleVel.CustomerApp.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.models.property.Property;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PropertyAdapter extends BaseAdapter<Property> {

    /**
     * Holds the activity passed to this adapter. Its view holders and image loads use it.
     */
    private HomeActivity context;

    /**
     * Last footer holder handed to bindFooterViewHolder; it stays null until a footer row is
     * bound, and until then the two display*Footer methods do nothing.
     */
    private FooterViewHolder footerViewHolder;
    private HomeActivity homeActivity;

    /**
     * Chooses the card layout in createItemViewHolder; both layouts feed the same
     * PropertyViewHolder.
     */
    private boolean isApprovedBidList;
    /**
     * Thumbnail spinner size, converted once from 30 dp to pixels and used for both width and
     * height.
     */
    private int spinnerHeight;

    /**
     * Adapter position of the "other results" divider row; -1 means there is no divider.
     */
    private int otherResultPosition;
    /**
     * Read from the R.bool.isTab resource; when true, non-gif ads load without a placeholder and
     * get black backgrounds once loaded.
     */
    Boolean isLarge = false;

    public PropertyAdapter(HomeActivity context, boolean isApprovedBidList) {
        this.context = context;
        this.isApprovedBidList = isApprovedBidList;
        spinnerHeight = AppUtilities.dpToPixels(30);
        otherResultPosition = -1;
        isLarge = context.getResources().getBoolean(R.bool.isTab);
    }

    /**
     * Only stores the position and does not notify the adapter, so rows already laid out keep
     * their old type until they are rebound.
     */
    public void setOtherResultPosition(int otherResultPosition) {
        this.otherResultPosition = otherResultPosition;
    }

    /**
     * A null listing type counts as a property, and any non-null value other than exactly
     * "property" (case-sensitive) becomes an ad row of type 4. For example, "banner" at position 5
     * gives 4, while null or "property" falls through to checkItemTypeForProperty.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (getItem(position).getListingType() != null) {
            if (getItem(position).getListingType().equals("property")) {
                return checkItemTypeForProperty(position);
            } else {
                // non-property listings are shown as banner ads
                type = 4;
            }
        } else {
            type = checkItemTypeForProperty(position);
        }
        return type;
    }

    // 3: "other results" divider, 2: loading footer, 1: regular property item
    private int checkItemTypeForProperty(int position) {
        // The divider test runs first, so if the divider position is also the last position with a
        // footer added, that row is a divider rather than the footer. Example: with
        // otherResultPosition 7 and 10 rows plus a footer, position 7 gives 3, position 9 gives 2,
        // and the rest give 1.
        return otherResultPosition != -1 && position == otherResultPosition ? 3 :
                (isLastPosition(position) && isFooterAdded) ? 2 : 1;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        RecyclerView.ViewHolder viewHolder;
        View v1;
        // Both layouts are bound by PropertyViewHolder, so each must contain every view id that
        // holder looks up.
        if (isApprovedBidList) {
            v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_approved_for_bidding, parent, false);
        } else {
            v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_property_list, parent, false);
        }
        viewHolder = new PropertyViewHolder(v1);
        viewHolder.getAdapterPosition();
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createOtherResultViewHolder(ViewGroup parent) {
        RecyclerView.ViewHolder viewHolder;
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.other_result, parent, false);
        viewHolder = new OtherResultViewHolder(v);
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        RecyclerView.ViewHolder viewHolder;
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progressbar, parent, false);
        viewHolder = new FooterViewHolder(v);
        return viewHolder;
    }


    @Override
    protected RecyclerView.ViewHolder createAdvertisementViewHolder(ViewGroup parent) {
        RecyclerView.ViewHolder viewHolder;
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ads, parent, false);
        viewHolder = new BannerAdsViewHolder(v);
        return viewHolder;
    }

    /**
     * No header holder is needed because getItemViewType only ever returns 1, 2, 3 or 4.
     */
    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because positions typed 1 get a holder from createItemViewHolder.
        PropertyViewHolder propertyViewHolder = (PropertyViewHolder) holder;
        Property property = getItem(position);
        if (property != null) {
            setViews(propertyViewHolder, property);
        }
    }

    @Override
    protected void bindOtherResultViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
        // Keeps a reference so later footer state changes can reach the visible footer views.
        footerViewHolder = (FooterViewHolder) holder;
    }

    @Override
    protected void bindAdvertisementViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because type-4 positions get a holder from createAdvertisementViewHolder.
        BannerAdsViewHolder bannerAdsViewHolder = (BannerAdsViewHolder) holder;
        Property property = getItem(position);
        if (property != null) {
            setAdViews(bannerAdsViewHolder, property);
        }
    }

    /**
     * Builds a fresh 30 dp white spinner centred over the ad image on every bind. The spinner left
     * by an earlier bind of this holder is removed first, so a recycled holder shows only one. The
     * ad image's parent is assumed to be a RelativeLayout.
     */
    private void setAdViews(final BannerAdsViewHolder viewHolder, Property property) {

        int dimens = AppUtilities.dpToPixels(30);
        RelativeLayout mainLayout = (RelativeLayout) viewHolder.adImage.getParent();

        final ProgressBar spinner = new ProgressBar(context, null,
                android.R.attr.progressBarStyle);

        spinner.getIndeterminateDrawable().setColorFilter(Color.WHITE,
                PorterDuff.Mode.MULTIPLY);

        spinner.setLayoutParams(new RelativeLayout.LayoutParams(dimens, dimens));

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) spinner.getLayoutParams();
        // -1 is the value of RelativeLayout.TRUE, which switches the centring rule on.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        spinner.setLayoutParams(layoutParams);

        if (viewHolder.adSpinner != null) {
            mainLayout.removeView(viewHolder.adSpinner);
        }
        viewHolder.adSpinner = spinner;
        mainLayout.addView(spinner);

        // getExtension must be non-null here. "gif" loads through asGif so the ad animates. Every
        // branch turns off both the disk and memory cache, so each bind fetches the image again.
        if (property.getExtension().equals("gif")) {
            Glide.with(context)
                    .asGif()
                    .load(property.getAdImageUrl())
                    .placeholder(R.drawable.bidder_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            // Returning false from the listener lets Glide go on to update the
                            // target as usual.
                            spinner.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            imageLoadedSuccess(viewHolder.adImage, viewHolder.rlAdBannerBackground, spinner);
                            return false;
                        }
                    })
                    .into(viewHolder.adImage);
        } else {
            // Tablet path: no placeholder is set, and imageLoadedSuccess later paints black
            // backgrounds.
            if (isLarge == true) {
                Glide.with(context)
                        .load(property.getAdImageUrl())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                spinner.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                imageLoadedSuccess(viewHolder.adImage, viewHolder.rlAdBannerBackground, spinner);
                                return false;
                            }
                        })
                        .into(viewHolder.adImage);

            } else {
                Glide.with(context)
                        .load(property.getAdImageUrl())
                        .placeholder(R.drawable.bidder_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                spinner.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                imageLoadedSuccess(viewHolder.adImage, viewHolder.rlAdBannerBackground, spinner);
                                return false;
                            }
                        })
                        .into(viewHolder.adImage);
            }

        }
    }

    /**
     * Runs from the Glide success callbacks. It hides the spinner and, on tablets only, sets black
     * backgrounds on the image and the banner container.
     */
    private void imageLoadedSuccess(ImageView adImage, RelativeLayout rlAdBannerBackground, ProgressBar spinner) {
        spinner.setVisibility(View.GONE);
        if (isLarge == true){
            adImage.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBlack));
            rlAdBannerBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.black_placehilder_209));
        }
    }

    @Override
    public void addFooter() {
        // The appended blank Property is the sentinel row. While isFooterAdded is set,
        // isLastPosition makes it type 2, as long as its listing type is null or "property".
        isFooterAdded = true;
        add(new Property());
    }

    /**
     * Fills every part of a card in order: text, price, images, counts, then the registration
     * block. The registration label's final text is decided by the time check that runs last.
     */
    private void setViews(PropertyViewHolder propertyViewHolder, Property property) {
        setTextData(propertyViewHolder, property);
        setStartingPrice(propertyViewHolder, property);
        setImages(propertyViewHolder, property);
        setCounts(propertyViewHolder, property);
        // A card shows the registered state only when all of these hold: registered, approved,
        // pre-authorised and not blocked. Failing any one of them shows the auction view instead.
        if (property.isRegistered() && property.isApproved() && property.isPreAuthorized() && !property.isBlocked()) {
            propertyViewHolder.imgAgencyRegistered.setVisibility(View.VISIBLE);
            propertyViewHolder.rlvRegistered.setVisibility(View.VISIBLE);
            propertyViewHolder.llViewAuction.setVisibility(View.GONE);
            // getBidder must be non-null on this path. A non-empty primary bidder id marks the
            // user as a secondary buyer, which changes the button to "VIEW NOW".
            if (property.getBidder().getPrimaryBidderId() != null && property.getBidder().getPrimaryBidderId().length() > 0) {
                propertyViewHolder.btnBidNow.setText("VIEW NOW");
                propertyViewHolder.btnBidNow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                propertyViewHolder.txtRegisterStatus.setText("You are an approved Secondary Buyer");
            } else {
                propertyViewHolder.btnBidNow.setText(context.getResources().getString(R.string.bid_now));
                propertyViewHolder.btnBidNow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                propertyViewHolder.txtRegisterStatus.setText("You are approved for bidding");
            }
        } else {
            propertyViewHolder.imgAgencyRegistered.setVisibility(View.GONE);
            propertyViewHolder.rlvRegistered.setVisibility(View.GONE);
            propertyViewHolder.llViewAuction.setVisibility(View.VISIBLE);
            propertyViewHolder.txtRegisterToBid.setText(context.getResources().getString(R.string.register_to_bid));
        }

        // Whatever text the block above set, this branch sets the label's final text. Registration
        // open shows "register to bid". Registration closed shows "registration closed", but hides
        // the label entirely on tablet screens.
        if (context.checkTimeForRegistration(property)) {
            propertyViewHolder.txtRegisterToBid.setText(context.getResources().getString(R.string.register_to_bid));
            propertyViewHolder.txtRegisterToBid.setVisibility(View.VISIBLE);
        } else {
            propertyViewHolder.txtRegisterToBid.setText(context.getResources().getString(R.string.registration_closed));
            boolean isTabScreen = AppUtilities.isTabScreen(context);
            propertyViewHolder.txtRegisterToBid.setVisibility(isTabScreen ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Each field is written only when its data exists, so a missing address or auction date leaves
     * whatever text the recycled holder showed before.
     */
    private void setTextData(PropertyViewHolder propertyViewHolder, Property property) {

        if (property.getAddress() != null) {
            propertyViewHolder.txtTitle.setText(AppUtilities.getAddressInSingleLine(property.getAddress()));
        }

        if (property.getAuction() != null && property.getAuction().getAuctionDate() != null) {
            propertyViewHolder.txtDateTime.setText("Auction: " + AppUtilities.getFormattedDateForAuction(property.getAuction().getAuctionDate()));
        }
    }

    /**
     * setText receives getStartingPrice directly, so the price is shown exactly as the model
     * returns it.
     */
    private void setStartingPrice(PropertyViewHolder propertyViewHolder, Property property) {
        propertyViewHolder.txtPrice.setText(property.getStartingPrice());
    }

    private void setImages(final PropertyViewHolder holder, Property property) {
        // The thumbnail spinner and Picasso load happen only for a non-empty URL. With no
        // thumbnail, the image view keeps whatever the recycled holder had.
        if (property.getThumbnail() != null && property.getThumbnail().length() > 0) {

            RelativeLayout mainLayout = (RelativeLayout) holder.imgProperty.getParent();

            final ProgressBar spinner = new ProgressBar(context, null,
                    android.R.attr.progressBarStyle);

            spinner.getIndeterminateDrawable().setColorFilter(Color.WHITE,
                    PorterDuff.Mode.MULTIPLY);

            spinner.setLayoutParams(new RelativeLayout.LayoutParams(spinnerHeight, spinnerHeight));

            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) spinner.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            spinner.setLayoutParams(layoutParams);

            // Unlike the ad path, the spinner is not tracked in the holder, so nothing removes it
            // from mainLayout on a later bind.
            mainLayout.addView(spinner);

            Handler handler = new Handler();
            // Hides the spinner after 2000 ms even if Picasso has not finished, so it never spins
            // longer than two seconds.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    spinner.setVisibility(View.GONE);
                }
            }, 2000);

            // fit() sizes the decode to the view's measured size. The placeholder covers both the
            // loading and error states, and both callbacks hide the spinner.
            Picasso.get()
                    .load(property.getThumbnail())
                    .placeholder(R.drawable.bidder_placeholder)
                    .error(R.drawable.bidder_placeholder)
                    .fit()
                    .into(holder.imgProperty, new Callback() {
                        @Override
                        public void onSuccess() {
                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            spinner.setVisibility(View.GONE);
                        }
                    });
        }
        // getAgency must be non-null. The same logo goes into both agency image views, since only
        // one of them is visible depending on the registered state set in setViews.
        if (property.getAgency().getLogo() != null && property.getAgency().getLogo().length() > 0) {
            Picasso.get()
                    .load(property.getAgency().getLogo())
                    .placeholder(R.drawable.bidder_placeholder)
                    .error(R.drawable.bidder_placeholder)
                    .fit()
                    .into(holder.imgAgent);
            Picasso.get()
                    .load(property.getAgency().getLogo())
                    .placeholder(R.drawable.bidder_placeholder)
                    .error(R.drawable.bidder_placeholder)
                    .fit()
                    .into(holder.imgAgencyRegistered);
        }
    }

    /**
     * A count of zero hides its label; any other value shows it as plain digits, e.g. 3 bedrooms
     * gives "3".
     */
    private void setCounts(PropertyViewHolder propertyViewHolder, Property property) {
        if (property.getBathRooms() == 0) {
            propertyViewHolder.txtBathRoomCount.setVisibility(View.GONE);

        } else {
            propertyViewHolder.txtBathRoomCount.setVisibility(View.VISIBLE);
            propertyViewHolder.txtBathRoomCount.setText(String.valueOf(property.getBathRooms()));
        }
        if (property.getBedRooms() == 0) {
            propertyViewHolder.txtBedRoomCount.setVisibility(View.GONE);
        } else {
            propertyViewHolder.txtBedRoomCount.setVisibility(View.VISIBLE);
            propertyViewHolder.txtBedRoomCount.setText(String.valueOf(property.getBedRooms()));
        }
        if (property.getParking() == 0) {
            propertyViewHolder.txtParkingCount.setVisibility(View.GONE);
        } else {
            propertyViewHolder.txtParkingCount.setVisibility(View.VISIBLE);
            propertyViewHolder.txtParkingCount.setText(String.valueOf(property.getParking()));
        }
    }

    /**
     * Shows the loading panel and hides the error panel. This has no effect until a footer holder
     * has been bound.
     */
    @Override
    protected void displayLoadMoreFooter() {
        if (footerViewHolder != null) {
            footerViewHolder.errorRelativeLayout.setVisibility(View.GONE);
            footerViewHolder.loadingFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void displayErrorFooter() {
        // Reverse of displayLoadMoreFooter: hides loading and shows the error panel; still a no-op
        // while footerViewHolder is null.
        if (footerViewHolder != null) {
            footerViewHolder.loadingFrameLayout.setVisibility(View.GONE);
            footerViewHolder.errorRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /*view holders*/

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        FrameLayout loadingFrameLayout;
        RelativeLayout errorRelativeLayout;

        /**
         * Looks up the loading and error panels that the display*Footer methods toggle.
         */
        public FooterViewHolder(View itemView) {
            super(itemView);
            this.loadingFrameLayout = (FrameLayout) itemView.findViewById(R.id.loading_fl);
            this.errorRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.error_rl);
        }
    }

    /**
     * Non-static so it can reach the adapter's context and the inherited onItemClickListener. It
     * serves both card layouts.
     */
    public class PropertyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtTitle, txtDateTime, txtPrice, txtBedRoomCount, txtBathRoomCount, txtParkingCount,
                txtRegisterToBid, txtRegisterStatus, txtLiveAuction;
        private RelativeLayout rlvLiveAuction, rlvRegistered, llViewAuction;
        private ImageView imgProperty, imgAgent, imgAgencyRegistered;
        private Button btnBidNow;

        public PropertyViewHolder(View itemView) {
            super(itemView);

            // The base font is applied to the whole item first; the five views set below then
            // override it with the 700 weight.
            AppUtilities.changeAllFontsToMuseoSans500(context, itemView);
            txtTitle = itemView.findViewById(R.id.txt_address);
            txtDateTime = itemView.findViewById(R.id.txt_date_time);
            txtPrice = itemView.findViewById(R.id.txt_price);
            txtRegisterToBid = itemView.findViewById(R.id.txt_register_to_bid);
            txtRegisterStatus = itemView.findViewById(R.id.txt_reg_status);
            txtLiveAuction = itemView.findViewById(R.id.txt_live_auction);
            rlvLiveAuction = itemView.findViewById(R.id.rlv_view_auction);
            rlvRegistered = itemView.findViewById(R.id.rlv_registered);
            llViewAuction = itemView.findViewById(R.id.ll_view_auction);
            txtBedRoomCount = itemView.findViewById(R.id.txt_bedroom_count);
            txtBathRoomCount = itemView.findViewById(R.id.txt_bathroom_count);
            txtParkingCount = itemView.findViewById(R.id.txt_parking_count);
            btnBidNow = itemView.findViewById(R.id.btn_bid_now);
            imgProperty = itemView.findViewById(R.id.img_property);
            imgAgent = itemView.findViewById(R.id.img_agency);
            imgAgencyRegistered = itemView.findViewById(R.id.img_agency_registered);

            //set fonts
            txtDateTime.setTypeface(AppUtilities.getMuseoSans700(context));
            txtRegisterToBid.setTypeface(AppUtilities.getMuseoSans700(context));
            txtLiveAuction.setTypeface(AppUtilities.getMuseoSans700(context));
            txtRegisterStatus.setTypeface(AppUtilities.getMuseoSans700(context));
            btnBidNow.setTypeface(AppUtilities.getMuseoSans700(context));

            // The card, the register label, the live-auction block and the bid button all report
            // to one handler; the listener tells them apart by the view it receives.
            itemView.setOnClickListener(this);
            txtRegisterToBid.setOnClickListener(this);
            rlvLiveAuction.setOnClickListener(this);
            btnBidNow.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the holder's current adapter position along with the tapped view.
            // onItemClickListener must be set before any tap, because it is used without a null
            // check.
            onItemClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    /**
     * Plain holder for the divider; its layout needs no binding.
     */
    private class OtherResultViewHolder extends RecyclerView.ViewHolder {
        public OtherResultViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * adSpinner records the spinner setAdViews last added, so the next bind of this holder can
     * remove it.
     */
    public class BannerAdsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView adImage;
        private RelativeLayout rlAdBannerBackground;
        private ProgressBar adSpinner;
        public BannerAdsViewHolder(View itemView) {
            super(itemView);
            adImage = (ImageView) itemView.findViewById(R.id.img_banner_ad);
            rlAdBannerBackground = (RelativeLayout) itemView.findViewById(R.id.rl_ad_banner_bg);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The whole banner is the click target, reported with the holder's current adapter
            // position.
            onItemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
