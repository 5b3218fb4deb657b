/*
 * Builds a collapsible section: an inflated layout with a tappable header, an arrow icon and a
 * list of additional ID cards, hidden at first. A tap on the header flips the expanded flag and
 * tells the registered listener whether the cards are now shown or hidden. The tap itself changes
 * no visibility or icon. Only showAdditionalIdDetails shows or hides the list, swaps the arrow and
 * sets the flag, so a caller or the listener is expected to call it.
 */
package com.PelleVel.CustomerApp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.adapter.AdditionalIdCardsAdapter;

public class CustomAdditionalIdView extends RelativeLayout {

    public CustomAdditionalIdView(Context context) {
        super(context);
        // Every constructor ends here, so each way of creating the view builds the same content.
        initView(context);
    }

    public CustomAdditionalIdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomAdditionalIdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomAdditionalIdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
    private RelativeLayout headerView;
    private RecyclerView rcvAdditionalIdCardList;
    private boolean isExpanded;
    private ImageView indicatorIcon;
    /**
     * Optional; it may stay null, and taps then only flip the flag.
     */
    private AdditionalIdCardsTouchListener listener;
    public void setListener(AdditionalIdCardsTouchListener listener){
        this.listener=listener;
    }
    private void initView(Context mContext) {
        // Inflated with no parent and attached below with addView.
        View mview= LayoutInflater.from(mContext).inflate(R.layout.item_additional_id,null);
        // Starts collapsed, matching the list that setupViews hides.
        isExpanded = false;
        // Must run before setListeners, which uses headerView and would throw if it were still
        // null.
        setupViews(mview);
        setListeners(mview);
        addView(mview);
    }

    private void setListeners(View view) {
        headerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent touchEvent) {
                if (touchEvent.getAction() == MotionEvent.ACTION_UP) {
                    // The flag is flipped before the check, so the listener gets the new state: a
                    // tap while collapsed calls onAdditionalIdCardsShown.
                    setIsExpanded();
                    if (listener != null) {
                        if (isExpanded) {
                            listener.onAdditionalIdCardsShown();
                        } else {
                            listener.onAdditionalIdCardsHidden();
                        }
                    }
                }
                // Returning true consumes every touch event on the header, so the ACTION_UP that
                // toggles still arrives after the ACTION_DOWN.
                return true;
            }
        });
    }

    private void setIsExpanded() {
        isExpanded = !isExpanded;
    }

    private void setupViews(View view) {
        indicatorIcon = (ImageView) view.findViewById(R.id.indicator_icon);
        rcvAdditionalIdCardList = (RecyclerView)view.findViewById(R.id.additional_id_cards_list);
        headerView = (RelativeLayout)view.findViewById(R.id.header_view);
        rcvAdditionalIdCardList.setVisibility(View.GONE);
    }

    /**
     * A fresh vertical LinearLayoutManager is set on each call, replacing any earlier one.
     */
    public void setAdditionalIdCardList(AdditionalIdCardsAdapter adapter){
        rcvAdditionalIdCardList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvAdditionalIdCardList.setAdapter(adapter);
    }

    public void showAdditionalIdDetails(boolean b) {
        // Keeps the flag in step with what is displayed, so the next tap toggles from this state.
        // For example, showAdditionalIdDetails(true) followed by a tap sets the flag to false and
        // calls onAdditionalIdCardsHidden.
        isExpanded = b;
        rcvAdditionalIdCardList.setVisibility( b ? View.VISIBLE : View.GONE);

        // The up arrow marks the expanded state and the down arrow the collapsed one.
        if (b) {
            indicatorIcon.setImageDrawable(
                    ContextCompat.getDrawable(getContext(), R.drawable.up_arrow)
            );
        } else {
            indicatorIcon.setImageDrawable(
                    ContextCompat.getDrawable(getContext(), R.drawable.down_arrow)
            );
        }
    }
    /**
     * Callbacks for header taps, carrying the flag's new value: shown when it becomes true, hidden
     * when it becomes false.
     */
    public interface AdditionalIdCardsTouchListener {
        void onAdditionalIdCardsShown();

        void onAdditionalIdCardsHidden();
    }
}
