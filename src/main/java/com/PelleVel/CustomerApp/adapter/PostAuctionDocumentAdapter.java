package com.PelleVel.CustomerApp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.models.post_auction.PostAuctionDocument;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import java.util.ArrayList;

/**
 * Each row shows one document's signing state, and the first document decides whether the rows
 * after it can be acted on.
 */
public class PostAuctionDocumentAdapter extends RecyclerView.Adapter<PostAuctionDocumentAdapter.MyViewHolder> {

    private ArrayList<PostAuctionDocument> list;
    /**
     * Held per adapter instance, so the listener is released together with the adapter.
     */
    private MyClickListener myClickListener;
    private HomeActivity context;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtTitle, txtReview;
        private ImageView imgChecked;

        public MyViewHolder(View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.txt_document_name);
            txtReview = itemView.findViewById(R.id.txt_initiate);
            imgChecked = itemView.findViewById(R.id.img_checked);
            // Reads the adapter's context field, which the constructor sets before any holder is
            // created.
            txtTitle.setTypeface(AppUtilities.getMuseoSans700(context));
            txtReview.setTypeface(AppUtilities.getMuseoSans700(context));
            txtReview.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only the review text is clickable, not the whole row.
            myClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    public PostAuctionDocumentAdapter(HomeActivity context, ArrayList<PostAuctionDocument> list) {
        // Keeps the caller's list itself, so later edits to it show here once a notify call is
        // made.
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_auction, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txtTitle.setText(list.get(position).getName());
        // The first row is shown only from its own status. Statuses 1 and 4 both show the tick.
        if (position == 0) {
           // If the first doc in the list is not signed (signed status = 0), show it as pending
            if (list.get(position).getSignedStatus() == 0) {
                holder.imgChecked.setVisibility(View.GONE);
                holder.txtReview.setVisibility(View.VISIBLE);
                holder.txtReview.setText(context.getResources().getString(R.string.review_and_sign));
                holder.txtReview.setAlpha(1);
                holder.imgChecked.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pending));
                //As soon as the document in the list is signed (signed status = 1) so showing as checked
            } else if (list.get(position).getSignedStatus() == 1) {
                holder.imgChecked.setVisibility(View.VISIBLE);
                holder.txtReview.setVisibility(View.GONE);
                holder.imgChecked.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_checked_post_auction));
                //And if status is 4 here it means it is under admin review so showing as checked
            } else if (list.get(position).getSignedStatus() == 4) {
                holder.imgChecked.setVisibility(View.VISIBLE);
                holder.txtReview.setVisibility(View.GONE);
                holder.imgChecked.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_checked_post_auction));
                //AND if status is 2 here it means it is rejected by admin
            } else if (list.get(position).getSignedStatus() == 2) {
                holder.imgChecked.setVisibility(View.VISIBLE);
                holder.txtReview.setVisibility(View.GONE);
                holder.imgChecked.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.rejected));
                //AND In any other case showing pending
            } else {
                holder.imgChecked.setVisibility(View.GONE);
                holder.txtReview.setVisibility(View.VISIBLE);
                holder.imgChecked.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pending));
            }

        } else {
            // If the first document's signed status is 4 (under admin review), show the others as pending
            if (list.get(0).getSignedStatus() == 4) {
                // While the first document has status 4, every other row shows "Please Wait"
                // dimmed, even rows whose own status is 1 or 2.
                holder.imgChecked.setVisibility(View.GONE);
                holder.txtReview.setVisibility(View.VISIBLE);
                holder.imgChecked.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pending));
                // First document is under admin review, so change the text to "Please Wait" and set its opacity to 0.4
                holder.txtReview.setText("Please Wait");
                if (list.get(0).getSignedStatus() == 4) {
                    holder.txtReview.setAlpha((float) 0.4);
                } else {
                    holder.txtReview.setAlpha(1);
                }
                // This document is not signed yet
            } else if (list.get(position).getSignedStatus() == 0) {
                // Row stays dimmed unless the first document is exactly 1, so a first status of 0,
                // 2 or anything else also dims it.
                holder.imgChecked.setVisibility(View.GONE);
                holder.txtReview.setVisibility(View.VISIBLE);
                holder.txtReview.setText(context.getResources().getString(R.string.review_and_sign));
                holder.imgChecked.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pending));
                //Full opacity only when the first document is signed (status 1), otherwise 0.4
                if (list.get(0).getSignedStatus() != 1) {
                    holder.txtReview.setAlpha((float) 0.4);
                } else {
                    holder.txtReview.setAlpha(1);
                }
                //here if this document's signed status is 1 it is signed, so it's shown as checked
            } else if (list.get(position).getSignedStatus() == 1) {
                holder.imgChecked.setVisibility(View.VISIBLE);
                holder.txtReview.setVisibility(View.GONE);
                holder.imgChecked.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_checked_post_auction));
                //here if this document's signed status is 2 it is rejected by admin
            } else if (list.get(position).getSignedStatus() == 2) {
                holder.imgChecked.setVisibility(View.VISIBLE);
                holder.txtReview.setVisibility(View.GONE);
                holder.imgChecked.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.rejected));
            } else {
                // Statuses other than 0, 1 and 2 fall back to pending, but alpha and text are not
                // set here.
                holder.imgChecked.setVisibility(View.GONE);
                holder.txtReview.setVisibility(View.VISIBLE);
                holder.imgChecked.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pending));
            }
        }
    }

    /**
     * Copies into a fresh list, so later changes to localList do not reach the adapter.
     */
    public void setData(ArrayList<PostAuctionDocument> localList) {
        this.list = new ArrayList<>();
        this.list.addAll(localList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so onBindViewHolder never reads row 0 of an empty list.
        return list.size();
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }
}
