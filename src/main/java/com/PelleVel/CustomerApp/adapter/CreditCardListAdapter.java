/*
 * Shows saved cards in a RecyclerView, each as a masked number, a card-brand image and a grey
 * check box image drawn from the card's clicked flag. A row tap goes through the view holder to
 * the MyClickListener along with the adapter position. The adapter never changes the clicked flags
 * itself, so the listener's owner must update the list and notify the adapter before the check box
 * image changes. setData copies the given cards into a new list, while the constructor and add
 * work directly on the list they are given.
 */
package com.PelleVel.CustomerApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.models.Creditcard;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import java.util.ArrayList;

public class CreditCardListAdapter extends RecyclerView.Adapter<CreditCardListAdapter.MyViewHolder> {
    private ArrayList<Creditcard> list;
    /**
     * Each instance holds its own listener, and the last setOnItemClickListener call wins. It must
     * be set before any row is tapped.
     */
    private MyClickListener myClickListener;
    /**
     * getCardImage matches card type strings exactly and case-sensitively, so a value such as
     * "Visa" matches none of these.
     */
    private static final String MASTERCARD = "mastercard";
    private static final String VISA = "visa";
    private static final String MAESTRO = "maestro";
    private static final String AMEX = "amex";
    private static final String AMEX_FULL = "american_express";
    private static final String MASTER = "master";
    private Context context;

    /**
     * The holder is non-static so that it can read the adapter's context and click listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
                                    implements View.OnClickListener {
        private ImageView imgCheckBox;
        private ImageView imgCard;
        private TextView txtCardNum;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fonts are changed once per created holder rather than once per bind, and recycled
            // rows keep them.
            AppUtilities.changeAllFontsToMuseoSans500(context, itemView);
            imgCheckBox = (ImageView) itemView.findViewById(R.id.check_box);
            imgCard = (ImageView) itemView.findViewById(R.id.card_image);
            txtCardNum = (TextView) itemView.findViewById(R.id.card_masked_number);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the list is being
            // updated, and the listener receives that value unchanged.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }

    }

    public CreditCardListAdapter(Context context, ArrayList<Creditcard> list) {
        this.list = list;
        this.context = context;
    }



    @Override
    public CreditCardListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_saved_credit_card, parent, false);

        CreditCardListAdapter.MyViewHolder viewHolder = new CreditCardListAdapter.MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.txtCardNum.setText(list.get(position).getMaskedNumber());


        // Both branches set an image, so a recycled holder never keeps the previous card's check
        // state.
        if (list.get(position).isClicked())
            holder.imgCheckBox.setImageResource(R.drawable.check_box_grey_checked);
        else
            holder.imgCheckBox.setImageResource(R.drawable.check_box_grey_unchecked);

        int image = getCardImage(list.get(position).getCardType());
        holder.imgCard.setImageResource(image);

    }

    /**
     * Because of the copy, later changes to the caller's list don't reach the adapter, unlike the
     * list given to the constructor, which is used directly.
     */
    public void setData(ArrayList<Creditcard> list){
        this.list = new ArrayList<>();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void add(Creditcard data){
        this.list.add(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made through it only show after a notify call.
     */
    public ArrayList<Creditcard> getList(){
        return list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * Maps a card type in two steps: the string picks an index, and the index picks a drawable, so
     * aliases share one image. Both amex and american_express give the amex drawable, and both
     * master and mastercard give the mastercard drawable. Any other string yields -1, and a null
     * type throws NullPointerException from the string switch.
     */
    private int getCardImage(String cardType) {
        int index = -1;
        switch (cardType) {
            case AMEX:
                index = 0;
                break;

            case AMEX_FULL:
                index = 1;
                break;

            case MAESTRO:
                index = 2;
                break;

            case MASTER:
                index = 3;
                break;

            case MASTERCARD:
                index = 4;
                break;

            case VISA:
                index = 5;
                break;
        }
        switch (index) {
            case 0:
            case 1:
                return R.drawable.amex;

            case 2:
                return R.drawable.maestro;

            case 3:
            case 4:
                return R.drawable.mastercard;

            case 5:
                return R.drawable.visa;

            default:
                return -1;

        }
    }
}
