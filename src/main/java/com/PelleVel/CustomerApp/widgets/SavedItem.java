/*
 * Display-only panel for one saved entry, with the same child views as the ID info panel but no
 * header touch handling and no expanded flag. Its body starts hidden and opens or closes only when
 * a caller passes a state to showIdDetails, which also sets the arrow and delete icon. The other
 * public methods fill or hide single fields and load the two images through Picasso with the
 * session token. They also hand out the delete and zoom icons for callers to wire up.
 */
package com.PelleVel.CustomerApp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.squareup.picasso.Picasso;

public class SavedItem extends RelativeLayout {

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


    public SavedItem(Context context) {
        super(context);
        initView(context);
    }

    public SavedItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SavedItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SavedItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent, so the layout root's own layout parameters are dropped. No
        // touch listener is set anywhere here, so the header reacts to nothing unless a caller
        // wires it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_saved_item, null);
        setupViews(view);
        this.addView(view);
    }

    private void setupViews(View view) {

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

        // Hidden at start; no field records this, so the body's visibility is the only open or
        // closed state the class has.
        idInfoContent.setVisibility(GONE);
    }

    private void toggleIdContent() {
        int visibility = idInfoContent.getVisibility();
        idInfoContent.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
    }

    private void toggleDelete() {
        int visibility = deleteIcon.getVisibility();
        deleteIcon.setVisibility(visibility == VISIBLE ? INVISIBLE : VISIBLE);
    }

    /**
     * Each call sets body, arrow and delete icon from the argument alone; callers must track which
     * state they last passed. For example, true shows the body, the up arrow and the delete icon,
     * and false hides the body while the delete icon keeps its space as INVISIBLE.
     */
    public void showIdDetails(boolean isExpanded) {
        idInfoContent.setVisibility(isExpanded ? VISIBLE : GONE);
        if (isExpanded) {
            indicatorIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.up_arrow));
        } else {
            indicatorIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.down_arrow));
        }
        deleteIcon.setVisibility(isExpanded ? VISIBLE : INVISIBLE);
    }

    /**
     * false gives GONE, removing the view from the layout so the fields around it close up; the
     * setters below behave the same way.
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

    /**
     * Replaces the text as given; the visibility of the view is left to its own setter.
     */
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
     * Hands the path to loadImage, which adds the base address and the token.
     */
    public void setImageFrontViewUrl(String url) {
        loadImage(url, imageFrontView);
    }

    /**
     * Returns the live child view so a caller can attach a click listener; the zoom getters below
     * work the same way.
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
        // The token is fetched at each load, and a null path or token is joined as "null". The
        // placeholder covers both loading and failure, and fit() scales to the view once it has
        // been measured.
        Picasso.get()
                .load("https://api.bidhouse.example/api/mob/v1/" + url + PreferenceManager.getInstance(getContext()).getToken())
                .placeholder(R.drawable.bidder_placeholder)
                .error(R.drawable.bidder_placeholder)
                .fit()
                .into(view);
    }

    public interface ItemTouchListener {

        void onDetailsShown();

        void onDetailsHidden();

    }

}
