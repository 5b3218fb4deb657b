/*
 * Collapsible card list: a header sits above a RecyclerView of cards, and the list starts hidden.
 * When a finger lifts off the header, only the expanded flag flips and the registered listener
 * hears which way it went. The list and the arrow change only when a caller then passes a state to
 * changeContentVisibility. setCreditCardList attaches the adapter with a vertical layout manager.
 */
package com.PelleVel.CustomerApp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.adapter.CreditCardsAdapter;

public class CustomCreditCardList extends LinearLayout {

    private static final int ITEM_SPACING = 10;
    private ImageView indicatorIcon;
    private RecyclerView rcvCreditCardList;
    private RelativeLayout headerView;

    /**
     * Whether the list counts as open. It starts false, a header tap flips it, and
     * changeContentVisibility sets it outright. Between a tap and that call it can differ from
     * what is on screen.
     */
    private boolean isExpanded;

    public CustomCreditCardList(Context context) {
        super(context);
        initView(context);
    }

    public CustomCreditCardList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomCreditCardList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomCreditCardList(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Replaces any earlier listener. With null set, header taps still flip isExpanded but nobody
     * hears of it.
     */
    public void setListener(CreditCardsTouchListener listener) {
        this.listener = listener;
    }

    private CreditCardsTouchListener listener;

    public interface CreditCardsTouchListener {
        void onCreditCardsShown();
        void onCreditCardsHidden();
    }

    private void initView(Context context) {
        // Inflated with no parent, so the layout root's own layout parameters are not applied; the
        // view is added to this layout at the end.
        View view = LayoutInflater.from(context).inflate(R.layout.item_credit_card, null);
        isExpanded = false;
        // setupViews must come first, because setListeners reads headerView and would meet a null
        // field otherwise.
        setupViews(view);
        setListeners(view);

        this.addView(view);
    }

    private void setupViews(View view) {

        indicatorIcon = view.findViewById(R.id.indicator_icon);
        rcvCreditCardList = view.findViewById(R.id.credit_cards_list);
        headerView = view.findViewById(R.id.header_view);

        rcvCreditCardList.setVisibility(GONE);
    }

    private void setListeners(View view) {

        headerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Only the lift acts; down, move and cancel events are taken without effect.
                    case MotionEvent.ACTION_UP: {
                        // only the state flips here; the listener decides how the views change
                        setIsExpanded();
                        if (listener != null) {
                            if (isExpanded)
                                listener.onCreditCardsShown();
                            else
                                listener.onCreditCardsHidden();
                        }
                        break;
                    }
                }


                // Returning true for every event, ACTION_DOWN included, keeps the gesture with
                // this handler, which is what lets the later ACTION_UP arrive.
                return true;
            }
        });

    }

    private void toggleIdContent() {
        rcvCreditCardList.setVisibility(isExpanded ? VISIBLE : GONE);
    }

    /**
     * Sets the state rather than toggling, so repeating the same value changes nothing. For
     * example, true after a tap shows the list and the up arrow.
     */
    public void changeContentVisibility(boolean open) {
        this.isExpanded = open;
        rcvCreditCardList.setVisibility(isExpanded ? VISIBLE : GONE);

        if (isExpanded) {
            indicatorIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.up_arrow));
        } else {
            indicatorIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.down_arrow));
        }
    }

    private void setIsExpanded() {
        isExpanded = !isExpanded;
    }

    private void toggleIndicator() {
        if (isExpanded) {
            indicatorIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.up_arrow));
        } else {
            indicatorIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.down_arrow));
        }
    }

    /**
     * Each call builds a new vertical LinearLayoutManager and swaps in the given adapter,
     * replacing any earlier one.
     */
    public void setCreditCardList(CreditCardsAdapter adapter) {
        rcvCreditCardList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvCreditCardList.setAdapter(adapter);
    }

}
