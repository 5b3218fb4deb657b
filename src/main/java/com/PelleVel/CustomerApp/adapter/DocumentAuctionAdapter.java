/*
 * Lists Document titles in a RecyclerView and reports a tapped row to one registered
 * MyClickListener along with the row's adapter position. Each holder installs its click handler
 * and font once, when it is created, and binding only updates the title text.
 */
package com.PelleVel.CustomerApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.models.property_details.Document;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import java.util.ArrayList;

public class DocumentAuctionAdapter extends RecyclerView.Adapter<DocumentAuctionAdapter.MyViewHolder> {
    /**
     * Each instance of this adapter has its own listener and the last
     * setOnItemClickListener call wins.
     */
    private MyClickListener myClickListener;

    /**
     * Package-visible and held by reference; a null list counts as zero rows in getItemCount.
     */
    ArrayList<Document> list;
    private Context context;

    public DocumentAuctionAdapter(Context context, ArrayList<Document> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document_auction, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(v);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.txtTitle.setText(list.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        if (list != null)
            return list.size();
        else
            return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView txtTitle;

        public MyViewHolder(View itemView)
        {
            super(itemView);

            txtTitle = (TextView) itemView.findViewById(R.id.txt_document_name);
            itemView.setOnClickListener(this);
            // The font is applied once per holder rather than on each bind, since recycled holders
            // keep it.
            txtTitle.setTypeface(AppUtilities.getMuseoSans500(context));
        }

        @Override
        public void onClick(View v)
        {
            // There is no null check, so setOnItemClickListener must be called before any row can
            // be tapped. getAdapterPosition gives the row's current place and can be NO_POSITION
            // while the adapter is updating.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public interface MyClickListener {

        void onItemClick(int position, View v);
    }

    public interface MyTouchListener {
        public void onItemTouch();
    }
}
