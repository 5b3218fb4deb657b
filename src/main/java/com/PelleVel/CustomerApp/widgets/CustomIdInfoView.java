/*
 * Expandable panel for one identity document. The header holds a title, an arrow and a delete
 * icon; the hidden body holds number, expiry and front and back images. Header taps flip the
 * isExpanded flag and report the new state to an ItemTouchListener, and showIdDetails then sets
 * body, arrow and delete icon together from a given state. Setters fill or hide single fields, and
 * images load through Picasso with the stored session token. The delete and zoom icons are handed
 * out so callers can attach their own click handling.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.squareup.picasso.Picasso;

public class CustomIdInfoView extends RelativeLayout {

    private ImageView indicatorIcon;
    private ImageView deleteIcon;
    private TextView headerTitle;
    private TextView idNumberLabel;
    private TextView idNumber;
    private TextView idExpiryLabel;
    private TextView idExpiryDate;
    private ImageView imageFrontView;
    private ImageView imageBackView;
    private ImageView zoomIcon;
    private ImageView zoomIconBack;
    private LinearLayout idInfoContent;
    private RelativeLayout headerView;

    /**
     * Flipped on each header release and set outright by showIdDetails; until the listener
     * answers, it may not match the body's visibility.
     */
    private boolean isExpanded;

    public CustomIdInfoView(Context context) {
        super(context);
        initView(context);
    }

    public CustomIdInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomIdInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomIdInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_id_information, null);
        isExpanded = false;
        // Order matters: setListeners uses headerView, which setupViews has to find first.
        setupViews(view);
        setListeners(view);

        this.addView(view);
    }

    private void setupViews(View view) {

        headerView = view.findViewById(R.id.header_view);
        indicatorIcon = view.findViewById(R.id.indicator_icon);
        deleteIcon = view.findViewById(R.id.delete_icon);
        headerTitle = view.findViewById(R.id.header_title);
        idNumberLabel = view.findViewById(R.id.id_number_label);
        idNumber = view.findViewById(R.id.id_number);
        idExpiryLabel = view.findViewById(R.id.id_expiry_label);
        idExpiryDate = view.findViewById(R.id.expiry_date);
        imageFrontView = view.findViewById(R.id.image_front_view);
        imageBackView = view.findViewById(R.id.image_back_view);
        idInfoContent = view.findViewById(R.id.id_info_content);
        zoomIcon = view.findViewById(R.id.zoom_icon);
        zoomIconBack = view.findViewById(R.id.zoom_icon_for_back);

        // The body starts hidden, in line with isExpanded being false.
        idInfoContent.setVisibility(GONE);
    }

    private void setListeners(View view) {

        headerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Only the finger lifting acts; other actions are taken without any change.
                    case MotionEvent.ACTION_UP: {
                        // only the state flips here; the listener decides how the views change
                        setIsExpanded();
                        // With no listener the flag still flips while nothing on screen changes; a
                        // later showIdDetails call is what brings them back in line.
                        if (listener != null) {
                            if (isExpanded)
                                listener.onDetailsShown();
                            else
                                listener.onDetailsHidden();
                        }
                        break;
                    }
                }


                // Taking every event, ACTION_DOWN included, keeps the gesture here so that the
                // ACTION_UP reaches this handler.
                return true;
            }
        });
    }

    public interface ItemTouchListener {

        void onDetailsShown();

        void onDetailsHidden();

    }

    private ItemTouchListener listener;

    /**
     * Replaces any earlier listener; null turns off the shown and hidden callbacks.
     */
    public void setListener(ItemTouchListener listener) {
        this.listener = listener;
    }

    private void toggleIdContent() {
        int visibility = idInfoContent.getVisibility();
        idInfoContent.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
    }

    private void setIsExpanded() {
        isExpanded = !isExpanded;
    }

    private void toggleDelete() {
        int visibility = deleteIcon.getVisibility();
        deleteIcon.setVisibility(visibility == VISIBLE ? INVISIBLE : VISIBLE);
    }

    private void toggleIndicator() {
        if (isExpanded) {
            indicatorIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.up_arrow));
        } else {
            indicatorIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.down_arrow));
        }
    }

    /**
     * The parameter shadows the field, hence this.isExpanded. The delete icon goes INVISIBLE
     * rather than GONE, so its slot in the header keeps its space. For example, false hides the
     * body, shows the down arrow and leaves the delete slot blank.
     */
    public void showIdDetails(boolean isExpanded) {
        this.isExpanded = isExpanded;
        idInfoContent.setVisibility(isExpanded ? VISIBLE : GONE);
        if (isExpanded) {
            indicatorIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.up_arrow));
        } else {
            indicatorIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.down_arrow));
        }
        deleteIcon.setVisibility(isExpanded ? VISIBLE : INVISIBLE);
    }

    /**
     * false gives GONE, so the view leaves the layout and its neighbours close the gap; the same
     * holds for the other visibility setters below.
     */
    public void setIdNumberLabelVisibility(boolean visibility) {
        idNumberLabel.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setIdNumberVisibility(boolean visibility) {
        idNumber.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setIdExpiryLabelVisibility(boolean visibility) {
        idExpiryLabel.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setIdExpiryDateVisibility(boolean visibility){
        idExpiryDate.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setImageFrontViewVisibility(boolean visibility) {
        imageFrontView.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setImageBackViewVisibility(boolean visibility) {
        imageBackView.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setIdNumberLabelText(String text) {
        idNumberLabel.setText(text);
    }

    public void setIdNumberText(String text){
        idNumber.setText(text);
    }

    public void setIdExpiryLabelText(String text) {
        idExpiryLabel.setText(text);
    }

    public void setIdExpiryDateText(String text) {
        idExpiryDate.setText(text);
    }

    /**
     * The given path is joined to a fixed base address and the token inside loadImage.
     */
    public void setImageFrontViewUrl(String url) {
        loadImage(url, imageFrontView);
    }

    /**
     * Returns the live view, not a copy, so callers can set click listeners on it; the same holds
     * for both zoom getters.
     */
    public ImageView getDeleteIcon() {
        return deleteIcon;
    }

    public ImageView getZoomIcon() {
        return zoomIcon;
    }

    public ImageView getZoomIconBack() {
        return zoomIconBack;
    }

    public void setImageBackViewUrl(String url) {
        loadImage(url, imageBackView);
    }

    public void setHeaderTitle(String title){
        headerTitle.setText(title);
    }

    // the session token is appended directly after the image path
    private void loadImage(String url, ImageView view) {
        // The token is read from PreferenceManager on each load, so a token stored later is used
        // by the next call. A null path or token is joined as the text "null". The placeholder
        // shows while loading and on failure, and fit() waits for the view to be measured, then
        // scales to its bounds.
        Picasso.get()
                .load("https://api.bidhouse.example/api/mob/v1/" + url + PreferenceManager.getInstance(getContext()).getToken())
                .placeholder(R.drawable.bidder_placeholder)
                .error(R.drawable.bidder_placeholder)
                .fit()
                .into(view);
    }

}
