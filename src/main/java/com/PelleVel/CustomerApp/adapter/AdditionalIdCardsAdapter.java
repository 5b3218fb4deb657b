/*
 * Binds each IdCards entry into a CustomIdInfoView row and tracks which row is expanded in one
 * shared index, selectedPosition, with -1 meaning none. A row's expand and collapse callbacks
 * update that index and rebind every row, so opening one row closes the row that was open before.
 * When the finger lifts off a row's delete icon, an OKCancelDialogFragment opens, and Confirm
 * removes that index from the list passed to the constructor. That list is held by reference, so
 * the caller's list shrinks too.
 */
package com.PelleVel.CustomerApp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.fragments.OKCancelDialogFragment;
import com.PelleVel.CustomerApp.models.SavedBidderResponseModel;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.PelleVel.CustomerApp.widgets.CustomIdInfoView;

import java.util.List;

/**
 * RecyclerView of a saved bidder's additional ID cards, one CustomIdInfoView a row, at most one
 * row open. A row's delete icon asks for confirmation, then takes the card off the list; the
 * listener is told when the last one has gone.
 */
public class AdditionalIdCardsAdapter extends RecyclerView.Adapter<AdditionalIdCardsAdapter.ViewHolder> {

    private Context context;
    private List<SavedBidderResponseModel.IdCards> idCards;
    private ListItemRemoveListener listener;
    /**
     * Index of the expanded row, or -1 when every row is collapsed; onBindViewHolder compares each
     * row's position against it.
     */
    private int selectedPosition = -1;

    /**
     * Called only once a confirmed delete has left the list empty, not on every removal.
     */
    public interface ListItemRemoveListener {
        public void onAdditionalIdsEmpty();
    }

    public AdditionalIdCardsAdapter(Context context, List<SavedBidderResponseModel.IdCards> idCards) {
        this.context = context;
        this.idCards = idCards;
    }

    public void setListener(ListItemRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.id_information_view, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SavedBidderResponseModel.IdCards idCard = idCards.get(position);
        CustomIdInfoView view = holder.customIdInfoView;
        view.setHeaderTitle(idCard.getIdName());
        // TextUtils.isEmpty treats null and empty alike, so a missing number hides both its label
        // and its value; the text is still set on the hidden view.
        boolean hasNumber = !TextUtils.isEmpty(idCard.getIdNumber());
        view.setIdNumberLabelVisibility(hasNumber);
        view.setIdNumberVisibility(hasNumber);
        view.setIdNumberLabelText("ID Number");
        view.setIdNumberText(idCard.getIdNumber());
        // Some of these IDs (a birth certificate) have no expiry.
        boolean hasExpiry = !TextUtils.isEmpty(idCard.getValidUpto());
        view.setIdExpiryLabelVisibility(hasExpiry);
        view.setIdExpiryDateVisibility(hasExpiry);
        view.setIdExpiryLabelText("Expiry");
        // Turns the stored yyyy-MM-dd value into dd-MM-yyyy for display; this runs even when
        // hasExpiry is false.
        view.setIdExpiryDateText(AppUtilities.getFormattedDateForRegStatus("yyyy-MM-dd", "dd-MM-yyyy", idCard.getValidUpto()));
        // Each side's image is shown only when it is present, and a present image loads its
        // thumbnail url.
        view.setImageFrontViewVisibility(idCard.getFrontViewImage() != null);
        if (idCard.getFrontViewImage() != null) {
            view.setImageFrontViewUrl(idCard.getFrontViewImage().getThumbnailImage());
        }
        view.setImageBackViewVisibility(idCard.getBackViewImage() != null);
        if (idCard.getBackViewImage() != null) {
            view.setImageBackViewUrl(idCard.getBackViewImage().getThumbnailImage());
        }
        // Both zoom icons stay hidden in this list.
        view.getZoomIcon().setVisibility(View.GONE);
        view.getZoomIconBack().setVisibility(View.GONE);
        // Only the row whose position equals selectedPosition binds with its details shown; every
        // other row binds collapsed.
        view.showIdDetails(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        // A null list reads as zero rows.
        return idCards != null ? idCards.size() : 0;
    }

    /**
     * The position is taken when the icon is lifted and used unchanged when Confirm is pressed;
     * Cancel only dismisses the dialog and leaves the list as it was.
     */
    private void showDeleteMessage(final int position) {
        OKCancelDialogFragment okCancelDialogFragment = OKCancelDialogFragment.newInstance(
                context.getString(R.string.warning_for_delete_id), null, "Confirm", "Cancel");
        okCancelDialogFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                dialog.dismiss();
                removeCardFromList(position);
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
        // The cast requires the constructor's context to be a FragmentActivity, whose fragment
        // manager shows the dialog.
        okCancelDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    private void removeCardFromList(int position) {
        // Removes the card from the caller's own list, not from a copy.
        idCards.remove(position);
        // Rows after the removed one move down by one index, so the open row is reset instead of
        // pointing at a different card.
        selectedPosition = -1;
        notifyDataSetChanged();
        if (idCards.isEmpty() && listener != null) {
            listener.onAdditionalIdsEmpty();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CustomIdInfoView customIdInfoView;

        public ViewHolder(View itemView) {
            super(itemView);
            customIdInfoView = (CustomIdInfoView) itemView.findViewById(R.id.custom_id_view);
            customIdInfoView.setListener(new CustomIdInfoView.ItemTouchListener() {
                @Override
                public void onDetailsShown() {
                    // Records this row as the open one and rebinds all rows, so the row that was
                    // open before collapses.
                    selectedPosition = getLayoutPosition();
                    notifyDataSetChanged();
                }

                @Override
                public void onDetailsHidden() {
                    selectedPosition = -1;
                    notifyDataSetChanged();
                }
            });
            // Acts on the finger lift, like the other ID rows.
            customIdInfoView.getDeleteIcon().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showDeleteMessage(getLayoutPosition());
                    }
                    // Returning true for every event keeps the whole gesture on the icon, so only
                    // the lift opens the dialog.
                    return true;
                }
            });
        }
    }
}
