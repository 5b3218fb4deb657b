/*
 * Binds a paged list of past auction results into a RecyclerView by filling in the hooks of
 * BaseAdapter<Property>. Each item row shows a sold or passed-in header, the price or highest bid,
 * the address, the auction date, agent details, room counts and up to three Picasso images. Every
 * view is reset on each bind, so a recycled holder carries nothing over from its last item. A
 * footer row is appended by addFooter as an empty Property. Its holder is kept in footerViewHolder
 * once bound, so displayLoadMoreFooter and displayErrorFooter can switch it between the loading
 * and error states.
 */
package com.PelleVel.CustomerApp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.models.property.Property;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PastAuctionResultsAdapter extends BaseAdapter<Property> {


    /**
     * Used for drawables, colors and the ProgressBar spinners created while images load.
     */
    private Context context;
    private List<Property> itemList;
    private FooterViewHolder footerViewHolder;
    /**
     * 30 dp converted to pixels once, at construction; each spinner uses it as both width and
     * height.
     */
    private int spinnerHeight;

    public PastAuctionResultsAdapter(Context context) {
        this.context = context;
        spinnerHeight = AppUtilities.dpToPixels(30);
    }

    /**
     * Caches the child views of an item_past_auction_result row so binding does not look them up
     * again.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView propertyImage;
        private TextView txtDateTime, txtBedroomCount, txtBathroomCount, txtParkingCount, txtAddress, txtAgentDetail, txtItemPrice, txtItemStatus, txtItemPriceLabel;
        private TextView priceCode;
        private CharSequence defaultPriceCode;
        private ImageView agencyLogo;
        private RelativeLayout itemHeaderView;
        private CircleImageView agentContactImage;


        public ItemViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            this.propertyImage = itemView.findViewById(R.id.property_image);
            this.txtDateTime = itemView.findViewById(R.id.txt_date_time);
            this.txtAgentDetail = itemView.findViewById(R.id.txt_agent_detail);
            this.agencyLogo = itemView.findViewById(R.id.img_agency_logo);
            this.agentContactImage = itemView.findViewById(R.id.img_contact_agent);
            this.txtAddress = itemView.findViewById(R.id.txt_address);
            this.txtBedroomCount = itemView.findViewById(R.id.txt_bedroom_count);
            this.txtBathroomCount = itemView.findViewById(R.id.txt_bathroom_count);
            this.txtParkingCount = itemView.findViewById(R.id.txt_parking_count);
            this.txtItemStatus = itemView.findViewById(R.id.item_status);
            this.txtItemPriceLabel = itemView.findViewById(R.id.item_price_label);
            this.txtItemPrice = itemView.findViewById(R.id.item_price);
            this.itemHeaderView = itemView.findViewById(R.id.item_header);
            this.priceCode = itemView.findViewById(R.id.item_price_code);
            // Captured from the inflated layout so setupViews can restore it after a sold row with
            // no disclosed price has blanked it.
            this.defaultPriceCode = this.priceCode.getText();
        }
    }

    /**
     * Wraps the item_progressbar row; the loading frame and the error layout are shown one at a
     * time by the footer display methods.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        FrameLayout loadingFrameLayout;
        RelativeLayout errorRelativeLayout;
        public ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingFrameLayout = itemView.findViewById(R.id.loading_fl);
            errorRelativeLayout = itemView.findViewById(R.id.error_rl);
        }
    }


    /**
     * The header, other-result and advertisement hooks do nothing here: their create methods
     * return null and their bind methods are empty.
     */
    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createOtherResultViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    protected void bindOtherResultViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
        // Only the most recently bound footer holder is kept; the display methods below act on
        // this one.
        footerViewHolder = (FooterViewHolder) holder;
    }

    /**
     * The header is set first, then price, address, date and agent text, then images and counts.
     * status and highestBid must be non-null, because equals is called on them.
     */
    private void setupViews(ItemViewHolder itemViewHolder, Property item) {

        setItemHeaderView(itemViewHolder, item.getAuction().getStatus(), item.getAuction().getHighestBid());
        String itemPrice = "$" + AppUtilities.getCommaFormattedPrice(item.getAuction().getHighestBid());
        // Reset on every bind because the sold-with-bid-"0" case blanks it; without this, a
        // recycled holder would keep an empty price code for a later priced row.
        itemViewHolder.priceCode.setText(itemViewHolder.defaultPriceCode);
        // Only the exact, case-sensitive status "Sold" with highestBid "0" blanks the price. Any
        // other status, or a sold row with a real bid, shows "$" followed by the bid as
        // AppUtilities formats it.
        if (item.getAuction().getStatus().equals("Sold")) {
            if (item.getAuction().getHighestBid().equals("0")) {
                itemViewHolder.txtItemPrice.setText("");
                itemViewHolder.priceCode.setText("");
            } else {
                itemViewHolder.txtItemPrice.setText(itemPrice);
            }
        } else
            itemViewHolder.txtItemPrice.setText(itemPrice);
        itemViewHolder.txtAddress.setText(AppUtilities.getAddressInSingleLine(item.getAddress()));
        String auctionDate = "Auction: " + AppUtilities.getFormattedDateForAuction(item.getAuction().getAuctionDate());
        itemViewHolder.txtDateTime.setText(auctionDate);
        // A missing contact agent sets empty text, so a reused row never shows the previous item's
        // agent.
        if (item.getAuction().getContactAgent() != null) {
            String txt = AppUtilities.getFormattedAgentContact(item.getAuction().getContactAgent());
            itemViewHolder.txtAgentDetail.setText(txt);
        } else
            itemViewHolder.txtAgentDetail.setText("");

        setupItemImageViews(itemViewHolder, item);
        setupItemCounts(itemViewHolder, item);
    }

    /**
     * For example, ("Sold", "0") gives "PRICE NOT DISCLOSED"/"SOLD", ("Sold", "500000") gives
     * "SOLD PRICE"/"SOLD", and any other status gives "HIGHEST BID"/"PASSED IN".
     */
    private void setItemHeaderView(ItemViewHolder itemViewHolder, String status, String highestBid) {
        if (status.equals("Sold")) {
            if (highestBid.equals("0")) {
                itemViewHolder.txtItemPriceLabel.setText("PRICE NOT DISCLOSED");
                itemViewHolder.txtItemStatus.setText("SOLD");
            } else {
                itemViewHolder.txtItemPriceLabel.setText("SOLD PRICE");
                itemViewHolder.txtItemStatus.setText("SOLD");
            }

            // Context.getDrawable exists only from API 21, so older devices go through
            // ContextCompat for the same drawable.
            if (Build.VERSION.SDK_INT < 21) {
                itemViewHolder.itemHeaderView.setBackground(ContextCompat.getDrawable(context, R.drawable.item_past_auction_header_bg));

            } else {
                itemViewHolder.itemHeaderView.setBackground(context.getDrawable(R.drawable.item_past_auction_header_bg));
            }

        } else {
            itemViewHolder.txtItemPriceLabel.setText("HIGHEST BID");
            itemViewHolder.txtItemStatus.setText("PASSED IN");
            // A solid color replaces any drawable left from an earlier sold row, so both branches
            // set the background on every bind.
            itemViewHolder.itemHeaderView.setBackgroundColor(ContextCompat.getColor(context, R.color.item_header_passed_bg));
        }
    }

    /**
     * A count of zero hides its view. A nonzero count sets VISIBLE explicitly, because a recycled
     * holder may have been hidden for an earlier item. For example, 2 baths, 0 beds and 1 park
     * shows "2", hides the bed count and shows "1".
     */
    private void setupItemCounts(ItemViewHolder itemViewHolder, Property item) {
        if (item.getBathRooms() == 0) {
            itemViewHolder.txtBathroomCount.setVisibility(View.GONE);
        } else {
            itemViewHolder.txtBathroomCount.setVisibility(View.VISIBLE);
            itemViewHolder.txtBathroomCount.setText(String.valueOf(item.getBathRooms()));
        }


        if (item.getBedRooms() == 0) {
            itemViewHolder.txtBedroomCount.setVisibility(View.GONE);
        } else {
            itemViewHolder.txtBedroomCount.setVisibility(View.VISIBLE);
            itemViewHolder.txtBedroomCount.setText(String.valueOf(item.getBedRooms()));
        }

        if (item.getParking() == 0) {
            itemViewHolder.txtParkingCount.setVisibility(View.GONE);
        } else {
            itemViewHolder.txtParkingCount.setVisibility(View.VISIBLE);
            itemViewHolder.txtParkingCount.setText(String.valueOf(item.getParking()));
        }

    }

    /**
     * Pending Picasso loads are cancelled before the placeholders go in, so a slow load for the
     * previous item cannot land on this reused holder. A null or empty URL leaves its placeholder
     * in place.
     */
    private void setupItemImageViews(ItemViewHolder itemViewHolder, Property item) {
        Picasso.get().cancelRequest(itemViewHolder.propertyImage);
        itemViewHolder.propertyImage.setImageResource(R.drawable.bidder_placeholder);
        Picasso.get().cancelRequest(itemViewHolder.agencyLogo);
        itemViewHolder.agencyLogo.setImageResource(R.drawable.bidder_placeholder);
        Picasso.get().cancelRequest(itemViewHolder.agentContactImage);
        itemViewHolder.agentContactImage.setImageResource(R.drawable.bidder_placeholder);
        if (item.getThumbnail() != null && !item.getThumbnail().isEmpty()) {
            setImageView(item.getThumbnail(), itemViewHolder.propertyImage, false);
        }
        if (item.getAgency().getLogo() != null && !item.getAgency().getLogo().isEmpty()) {
            setImageView(item.getAgency().getLogo(), itemViewHolder.agencyLogo, true);
        }
        if(item.getAuction().getContactAgent() != null) {
            if (item.getAuction().getContactAgent().getProfilePhoto() != null && !item.getAuction().getContactAgent().getProfilePhoto().isEmpty()) {
                setImageView(item.getAuction().getContactAgent().getProfilePhoto(), itemViewHolder.agentContactImage, true);
            }
        }
    }



    /**
     * The spinner path runs only for the property image; the logo and agent photo pass true. The
     * image's parent must be a RelativeLayout or the cast fails. A new spinner is added to that
     * parent on each call and is hidden by whichever comes first: load success, load error or the
     * timed hide.
     */
    private void setImageView(String thumbnail, final ImageView imageView, boolean isNoSpinner) {
        if(!isNoSpinner) {
            final RelativeLayout parent = (RelativeLayout) imageView.getParent();
            final ProgressBar spinner = new ProgressBar(context, null, android.R.attr.progressBarStyle);
            spinner.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            spinner.setLayoutParams(new RelativeLayout.LayoutParams(spinnerHeight, spinnerHeight));
            // The params are read back to add the centering rule, so the spinner sits in the
            // middle of the image's parent.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) spinner.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            spinner.setLayoutParams(params);
            parent.addView(spinner);
            // The no-argument Handler posts to the looper of the thread doing the bind.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // hide the spinner after 2s even if loading has not finished
                    spinner.setVisibility(View.GONE);
                }
            }, 2000);
            Picasso.get().load(thumbnail)
                    .placeholder(R.drawable.bidder_placeholder)
                    .error(R.drawable.bidder_placeholder)
                    .fit()
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            spinner.setVisibility(View.GONE);

                        }
                    });


        }else {
            // Loads without a spinner but with the same placeholder, error image and fit-to-view
            // sizing.
            Picasso.get().load(thumbnail)
                    .placeholder(R.drawable.bidder_placeholder)
                    .error(R.drawable.bidder_placeholder)
                    .fit()
                    .into(imageView);

        }


    }


    @Override
    protected void bindAdvertisementViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Does nothing until a footer has been bound. It hides the error layout before showing the
     * loading frame, so only one of the two is visible.
     */
    @Override
    protected void displayLoadMoreFooter() {
        if(footerViewHolder != null){
            footerViewHolder.errorRelativeLayout.setVisibility(View.GONE);
            footerViewHolder.loadingFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The mirror of displayLoadMoreFooter, and also a no-op before any footer is bound.
     */
    @Override
    protected void displayErrorFooter() {
        if(footerViewHolder != null){
            footerViewHolder.loadingFrameLayout.setVisibility(View.GONE);
            footerViewHolder.errorRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // When getItem gives null, the holder's views keep whatever they showed before.
        Property item = getItem(position);
        if (item != null) {
            setupViews(itemViewHolder, item);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createAdvertisementViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        // Inflated against the parent without attaching, so the root's layout params come from the
        // RecyclerView.
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progressbar, parent, false);
        return new FooterViewHolder(v1);    //view holder for pagination loader, adding the view
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_past_auction_result, parent, false); // created view to represent item view
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        itemViewHolder.getAdapterPosition();
        return itemViewHolder;
    }

    @Override
    public void addFooter() {
        // Setting the flag before the add means getItemViewType already sees the footer when the
        // new last row is queried.
        isFooterAdded = true;
        add(new Property()); // add model , so its viewtype represents the append footer view
    }
    @Override
    public int getItemViewType(int position) {
        // Returns 2 only for the last position while a footer is added, and 1 otherwise. For
        // example, with 10 rows after addFooter, position 9 gives 2 and positions 0 to 8 give 1.
        return (isLastPosition(position) && isFooterAdded) ? 2 : 1;
    }
}
