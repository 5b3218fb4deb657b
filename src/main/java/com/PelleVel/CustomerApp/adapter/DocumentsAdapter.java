/*
 * Lists Document titles with the item_document layout and reports two kinds of events. Every touch
 * event on a row reaches MyTouchListener, and completed taps reach MyClickListener with the
 * adapter position. Both listeners live on the adapter and each holder reads them when an event
 * arrives. Both setters must therefore have been called before the user touches a row.
 */
package com.PelleVel.CustomerApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.models.property_details.Document;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import java.util.ArrayList;

public class DocumentsAdapter  extends RecyclerView.Adapter<DocumentsAdapter.MyViewHolder> {
    /**
     * Each instance holds its own listeners, and the last setter call wins.
     */
    private MyClickListener myClickListener;
    private MyTouchListener myTouchListener;

    /**
     * Null is allowed and counts as no rows.
     */
    ArrayList<Document> list;
    private Context context;

    public DocumentsAdapter(Context context, ArrayList<Document> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document, parent, false);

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

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener
    {
        private TextView txtTitle;

        public MyViewHolder(View itemView)
        {
            super(itemView);

            txtTitle = (TextView) itemView.findViewById(R.id.txt_document_name);
            itemView.setOnClickListener(this);
            // The row carries both listeners; onTouch lets the event pass on, so the click still
            // reaches onClick.
            itemView.setOnTouchListener(this);
            txtTitle.setTypeface(AppUtilities.getMuseoSans500(context));
        }

        @Override
        public void onClick(View v)
        {
            // Called without a null check, so a click listener must already be set.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // This runs for each MotionEvent, so one tap (down, any moves, up) calls onItemTouch
            // several times. Returning false leaves the event unconsumed, so the view's own click
            // handling still runs and onClick follows.
            myTouchListener.onItemTouch();
            return false;
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public void setOnTouchListener(MyTouchListener myTouchListener) {
        this.myTouchListener = myTouchListener;
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public interface MyTouchListener {
        public void onItemTouch();
    }
}
