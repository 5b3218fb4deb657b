/*
 * Shows an auction bid ladder by binding each BidLadderItem into one shared row layout, with row 0
 * handled specially. Row 0 can be replaced by a sold or passed-in panel and can show an animated
 * call counter. Its text colors follow its bid type, while later rows show only the bid-type
 * block. A currency and exchange rate given through setCurrency add a converted secondary price
 * beside each amount. Because holders are recycled, the visibilities set for row 0 are set again
 * for every other row. The whole list is rebound after any data, currency or removal change.
 */
package com.PelleVel.CustomerApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.models.BidLadderItem;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import java.util.ArrayList;
import java.util.List;

public class BidLadderAdapter extends RecyclerView.Adapter<BidLadderAdapter.MyViewHolder> {
    /**
     * Replaced rather than changed in place by setData, so the caller's list is copied and not
     * shared. getList, however, hands out this internal instance.
     */
    private ArrayList<BidLadderItem> list=new ArrayList<>();
    private Context context;
    /**
     * Null until setCurrency is called, and forexRate stays 0.0 until then. While currency is
     * null, the null check in onBindViewHolder hides the secondary price.
     */
    private String currency;
    private double forexRate;
    private boolean isRegistered;
    private RelativeLayout rlvHome;

    public BidLadderAdapter(Context context, boolean isRegistered) {
        this.context = context;
        this.isRegistered = isRegistered;
    }

    /**
     * An inner (non-static) class, so it can read the adapter's context when setting fonts.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtPrice,txtSecondaryPrice,txtBidderStatus,txtBidTime,txtCallNumber,txtSuperscript,txtCall,tvAud,tvSoldAud;
        private TextView txtSoldPassedIn,txtSoldAmount,txtSoldSecondaryAmount,txtSoldTime;
        private LinearLayout llBidDetails,llBidType,llLadderItem;
        private RelativeLayout llCallStatus,rlvSold;

        public MyViewHolder(View view) {
            super(view);
            // Runs before the individual setTypeface calls below, so the specific weights for the
            // chosen views are applied on top of the base font.
            AppUtilities.changeAllFontsToMuseoSans500(context,view);
            txtPrice = view.findViewById(R.id.txt_amount);
            txtSecondaryPrice = view.findViewById(R.id.txt_secondary_price);
            txtBidderStatus = view.findViewById(R.id.txt_bidder_status);
            txtBidTime = view.findViewById(R.id.txt_bid_time);
            txtCallNumber = view.findViewById(R.id.txt_call_number);
            txtSuperscript = view.findViewById(R.id.txt_superscript);
            txtCall = view.findViewById(R.id.txt_call);
            tvAud = view.findViewById(R.id.tv_aud);
            tvSoldAud = view.findViewById(R.id.tv_sold_aud);
            txtSoldPassedIn = view.findViewById(R.id.txt_sold_passed_in);
            txtSoldAmount = view.findViewById(R.id.txt_sold_amount);
            txtSoldSecondaryAmount = view.findViewById(R.id.txt_sold_secondary_price);
            txtSoldTime = view.findViewById(R.id.txt_sold_time);
            llBidDetails = view.findViewById(R.id.ll_bid_details);
            llCallStatus = view.findViewById(R.id.ll_call_status);
            llBidType = view.findViewById(R.id.ll_bid_type);
            llLadderItem = view.findViewById(R.id.ll_ladder_item);
            rlvSold = view.findViewById(R.id.rlv_sold_passed_in);

            txtSecondaryPrice.setTypeface(AppUtilities.getMuseoSans700(context));
            txtBidderStatus.setTypeface(AppUtilities.getMuseoSans900(context));
            txtBidTime.setTypeface(AppUtilities.getMuseoSans300(context));
            txtCallNumber.setTypeface(AppUtilities.getMuseoSans900(context));
            txtCall.setTypeface(AppUtilities.getMuseoSans300(context));
            txtSoldPassedIn.setTypeface(AppUtilities.getMuseoSans900(context));
            txtSoldAmount.setTypeface(AppUtilities.getMuseoSans700(context));
            txtSuperscript.setTypeface(AppUtilities.getMuseoSans900(context));
        }
    }

    @Override
    public BidLadderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row and viewType is ignored. Row differences come only from the
        // visibility and color changes in onBindViewHolder.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bid_right, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.txtPrice.setText(AppUtilities.getCommaFormattedPrice(String.valueOf(list.get(position).getBidAmount())));
        // The secondary amount is the bid times forexRate. With currency "USD", a rate of 0.65 and
        // a bid of 1000, the formatter receives "650.0" and the text reads "USD " followed by its
        // result. When currency is null the text starts with "null", but the next check hides it.
        holder.txtSecondaryPrice.setText(currency+" "+AppUtilities.getCommaFormattedPriceForSecondaryPrice(String.valueOf(list.get(position).getBidAmount()*forexRate)));
        // Shown only for a non-empty currency other than aud in any letter case, so "AUD" and
        // "aud" both hide it.
        if (currency != null && currency.length() > 0 && !currency.equalsIgnoreCase("aud")) {
            holder.txtSecondaryPrice.setVisibility(View.VISIBLE);
        }
        else {
            holder.txtSecondaryPrice.setVisibility(View.GONE);
        }
        if (AppUtilities.isTabScreen(context)){
            holder.tvAud.setVisibility(View.VISIBLE);
        }
        else{
            // Counts every character of String.valueOf, including digits, any decimal point and
            // any fraction. An 8-character string such as "12345678" hides the label, while a
            // 7-character one keeps it; tablets always show it.
            if (String.valueOf(list.get(position).getBidAmount()).length()>7){
                holder.tvAud.setVisibility(View.GONE);
            }
            else{
                holder.tvAud.setVisibility(View.VISIBLE);
            }
        }

        // Shared by the OM and B branches below.
        int white = ContextCompat.getColor(context, R.color.colorWhite);
        if (position == 0) {                //bid details at index 0
            // Status 2 or 3 replaces the ladder row with the result panel. Any other status
            // restores the ladder row, which matters because a recycled holder may still have the
            // panel showing.
            if (list.get(0).getStatus()==2 || list.get(0).getStatus()==3){
                holder.llLadderItem.setVisibility(View.GONE);
                holder.rlvSold.setVisibility(View.VISIBLE);
                // Same conversion as the ladder row, applied to the result panel's secondary
                // amount.
                holder.txtSoldSecondaryAmount.setText(currency+" "+AppUtilities.getCommaFormattedPriceForSecondaryPrice(String.valueOf(list.get(position).getBidAmount()*forexRate)));
                if (currency != null && currency.length() > 0 && !currency.equalsIgnoreCase("aud")) {
                    holder.txtSoldSecondaryAmount.setVisibility(View.VISIBLE);
                }
                else {
                    // INVISIBLE rather than GONE, so the panel's layout keeps the space for this
                    // text.
                    holder.txtSoldSecondaryAmount.setVisibility(View.INVISIBLE);
                }
                if (AppUtilities.isTabScreen(context)){
                    holder.tvSoldAud.setVisibility(View.VISIBLE);
                }
                else{
                    if (String.valueOf(list.get(position).getBidAmount()).length()>7){
                        holder.tvSoldAud.setVisibility(View.GONE);
                    }
                    else{
                        holder.tvSoldAud.setVisibility(View.VISIBLE);
                    }
                }
                // The main sold amount is prefixed with a dollar sign whatever the currency; the
                // converted amount goes in txtSoldSecondaryAmount.
                holder.txtSoldAmount.setText("$"+AppUtilities.getCommaFormattedPrice(String.valueOf(list.get(position).getBidAmount())));
                holder.txtSoldTime.setText(AppUtilities.getDateCurrentTime(list.get(0).getTimeStamp()));
                // Status 2 gives the red SOLD panel with white text, and status 3 falls to the
                // else branch for PASSED IN.
                if (list.get(0).getStatus()==2){
                    holder.rlvSold.setBackground(ContextCompat.getDrawable(context,R.drawable.red_gradient));
                    holder.txtSoldPassedIn.setText("SOLD");
                    if (AppUtilities.isTabScreen(context)) {
                        // setTextSize with a single float argument uses scaled pixels.
                        holder.txtSoldPassedIn.setTextSize(18);
                    } else {
                        holder.txtSoldPassedIn.setTextSize(16);
                    }
                    int color = ContextCompat.getColor(context, R.color.colorWhite);
                    holder.txtSoldPassedIn.setTextColor(color);
                    holder.txtSoldAmount.setTextColor(color);
                    holder.tvSoldAud.setTextColor(color);
                    holder.txtSoldSecondaryAmount.setTextColor(color);
                    holder.txtSoldTime.setTextColor(color);
                }
                else{
                    holder.rlvSold.setBackground(ContextCompat.getDrawable(context,R.drawable.passed_in_gradient));
                    holder.txtSoldPassedIn.setText("PASSED IN");
                    if (AppUtilities.isTabScreen(context)) {
                        holder.txtSoldPassedIn.setTextSize(16);
                    } else {
                        holder.txtSoldPassedIn.setTextSize(12);
                        // setPadding takes raw pixels, so this top padding of 5 is not scaled by
                        // screen density.
                        holder.txtSoldPassedIn.setPadding(0,5,0,0);
                        holder.txtSoldAmount.setTextSize(15);
                    }
                    int color = ContextCompat.getColor(context, R.color.passed_in_text_color);
                    holder.txtSoldPassedIn.setTextColor(color);
                    holder.txtSoldAmount.setTextColor(color);
                    holder.tvSoldAud.setTextColor(color);
                    holder.txtSoldSecondaryAmount.setTextColor(color);
                    holder.txtSoldTime.setTextColor(color);
                }
            }
            else {
                holder.llLadderItem.setVisibility(View.VISIBLE);
                holder.rlvSold.setVisibility(View.GONE);
            }
            // Any nonzero call status shows the call counter in place of the bid-type block, and
            // zero does the reverse.
            if (list.get(0).getCallStatus() != 0) {     //Call status view
                holder.llCallStatus.setVisibility(View.VISIBLE);
                holder.llBidType.setVisibility(View.GONE);
                // Values 1 to 3 set the ordinal and restart the pulse; for example, 2 shows "2"
                // with "ND". Other nonzero values change neither the text nor the animation.
                switch (list.get(0).getCallStatus()) {
                    case 1:
                        holder.txtCallNumber.setText("1");
                        holder.txtSuperscript.setText("ST");
                        // These colors are replaced straight after by the bid-type switch, which
                        // sets txtCallNumber, txtSuperscript and txtCall for every bid type.
                        holder.txtCallNumber.setTextColor(ContextCompat.getColor(context, R.color.vendorBidFontColor));
                        holder.txtSuperscript.setTextColor(ContextCompat.getColor(context, R.color.vendorBidFontColor));
                        holder.txtCall.setTextColor(ContextCompat.getColor(context, R.color.colorBidLadderWhite));

                        runAnimation(holder.llCallStatus);
                        break;
                    case 2:
                        holder.txtCallNumber.setText("2");
                        holder.txtSuperscript.setText("ND");
                        runAnimation(holder.llCallStatus);
                        break;
                    case 3:
                        holder.txtCallNumber.setText("3");
                        holder.txtSuperscript.setText("RD");
                        runAnimation(holder.llCallStatus);
                        break;
                }
                // A String switch matches by equals, so "VB" is found even though it comes after
                // default. Any unrecognised type gets the blue Bid style, and a null type throws
                // NullPointerException. Unlike the switch further down, each branch here also
                // colors the call texts to match the background.
                switch (list.get(0).getBidType()) {  //choose background color according to bid type and bidder type
                    case "OM":
                        holder.llBidDetails.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBidLadderRed));
                        holder.txtBidTime.setText(AppUtilities.getDateCurrentTime(list.get(position).getTimeStamp()));
                        holder.txtBidderStatus.setTextColor(white);
                        holder.txtBidTime.setTextColor(white);
                        // The "\n" splits the label over two lines.
                        holder.txtBidderStatus.setText("On the\nMarket");
                        holder.txtCallNumber.setTextColor(white);
                        holder.txtSuperscript.setTextColor(white);
                        holder.txtCall.setTextColor(white);
                        break;
                    case "B":
                    default:
                        holder.llBidDetails.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBidLadderBlue));
                        holder.txtBidTime.setText(AppUtilities.getDateCurrentTime(list.get(position).getTimeStamp()));
                        holder.txtBidderStatus.setText("Bid");
                        holder.txtBidderStatus.setTextColor(white);
                        holder.txtBidTime.setTextColor(white);
                        holder.txtCallNumber.setTextColor(white);
                        holder.txtSuperscript.setTextColor(white);
                        holder.txtCall.setTextColor(white);
                        break;
                    case "VB":
                        holder.llBidDetails.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBidLadderWhite));
                        int fontColor = ContextCompat.getColor(context, R.color.vendorBidFontColor);
                        holder.txtBidderStatus.setTextColor(fontColor);
                        holder.txtBidTime.setTextColor(fontColor);
                        holder.txtBidTime.setText(AppUtilities.getDateCurrentTime(list.get(position).getTimeStamp()));
                        holder.txtBidderStatus.setText("Vendor\nBid");
                        holder.txtCallNumber.setTextColor(fontColor);
                        holder.txtSuperscript.setTextColor(fontColor);
                        holder.txtCall.setTextColor(fontColor);
                        break;
                }
            } else {
                holder.llCallStatus.setVisibility(View.GONE);
                holder.llBidType.setVisibility(View.VISIBLE);
                // Same bid-type styling, but without the call-text colors, since the call counter
                // is hidden in this branch.
                switch (list.get(0).getBidType()) {  //choose background color according to bid type and bidder type
                    case "OM":
                        holder.llBidDetails.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBidLadderRed));
                        holder.txtBidTime.setText(AppUtilities.getDateCurrentTime(list.get(position).getTimeStamp()));
                        holder.txtBidderStatus.setTextColor(white);
                        holder.txtBidTime.setTextColor(white);
                        holder.txtBidderStatus.setText("On the\nMarket");
                        break;
                    case "B":
                    default:
                        holder.llBidDetails.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBidLadderBlue));
                        holder.txtBidTime.setText(AppUtilities.getDateCurrentTime(list.get(position).getTimeStamp()));
                        holder.txtBidderStatus.setText("Bid");
                        holder.txtBidderStatus.setTextColor(white);
                        holder.txtBidTime.setTextColor(white);
                        break;
                    case "VB":
                        holder.llBidDetails.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBidLadderWhite));
                        int fontColor = ContextCompat.getColor(context, R.color.vendorBidFontColor);
                        holder.txtBidderStatus.setTextColor(fontColor);
                        holder.txtBidTime.setTextColor(fontColor);
                        holder.txtBidTime.setText(AppUtilities.getDateCurrentTime(list.get(position).getTimeStamp()));
                        holder.txtBidderStatus.setText("Vendor\nBid");
                        break;
                }
            }

        } else {                                //bid details from 1 to end of list
            // All four visibilities are reset here, because this holder may last have shown row 0
            // with its result panel or call counter.
            holder.llCallStatus.setVisibility(View.GONE);
            holder.llBidType.setVisibility(View.VISIBLE);
            holder.llLadderItem.setVisibility(View.VISIBLE);
            holder.rlvSold.setVisibility(View.GONE);

            // Rows after the first use their own bid type; call status and result status are read
            // only from row 0.
            switch (list.get(position).getBidType()) {  //choose background color according to bid type and bidder type
                case "OM":
                    holder.llBidDetails.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBidLadderRed));
                    holder.txtBidTime.setText(AppUtilities.getDateCurrentTime(list.get(position).getTimeStamp()));
                    holder.txtBidderStatus.setTextColor(white);
                    holder.txtBidTime.setTextColor(white);
                    holder.txtBidderStatus.setText("On the\nMarket");
                    break;
                case "B":
                default:
                    holder.llBidDetails.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBidLadderBlue));
                    holder.txtBidTime.setText(AppUtilities.getDateCurrentTime(list.get(position).getTimeStamp()));
                    holder.txtBidderStatus.setText("Bid");
                    holder.txtBidderStatus.setTextColor(white);
                    holder.txtBidTime.setTextColor(white);
                    break;
                case "VB":
                    holder.llBidDetails.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBidLadderWhite));
                    int fontColor = ContextCompat.getColor(context, R.color.vendorBidFontColor);
                    holder.txtBidderStatus.setTextColor(fontColor);
                    holder.txtBidTime.setTextColor(fontColor);
                    holder.txtBidTime.setText(AppUtilities.getDateCurrentTime(list.get(position).getTimeStamp()));
                    holder.txtBidderStatus.setText("Vendor\nBid");
                    break;
            }
        }
    }

    /**
     * Clearing first drops any animation still running, so each bind starts the pulse from the
     * beginning.
     */
    private void runAnimation(RelativeLayout llCallStatus) {
        Animation a = AnimationUtils.loadAnimation(context, R.anim.bid_animation);
        llCallStatus.clearAnimation();
        llCallStatus.startAnimation(a);
    }

    public void setData(List<BidLadderItem> list) {
        // Copies the entries into a new list, then rebinds every row, since any position may have
        // changed.
        this.list = new ArrayList<>();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setCurrency(String currency,double forexRate) {
        // Every row shows a converted price, so the whole list is rebound.
        this.forexRate=forexRate;
        this.currency = currency;
        notifyDataSetChanged();
    }

    public void removeItem(BidLadderItem item) {
        // Removes the first element equal to item by equals. The full refresh runs even when
        // nothing matched.
        list.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ArrayList<BidLadderItem> getList() {
        // Returns the live backing list. Changes made through it trigger no notification until the
        // next refresh.
        return list;
    }
}
