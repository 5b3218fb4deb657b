/*
 * Lists a bidder's saved credit cards, each with its masked number and brand image, and lets the
 * user delete a card from its row. Lifting a finger on a row's delete icon opens a confirm dialog.
 * Confirming calls the delete API through RetrofitManager and shows a progress dialog while the
 * call runs. On a successful response the card is removed from the shared list and the list is
 * redrawn; a rejected or failed call shows an information dialog instead. The
 * ListItemRemoveListener is told when the last card is about to go, and every dialog is shown
 * through the HomeActivity fragment manager, so the context must be a HomeActivity.
 */
package com.PelleVel.CustomerApp.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.fragments.OKCancelDialogFragment;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.SavedBidderResponseModel;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import java.util.List;

import retrofit2.Call;

public class CreditCardsAdapter extends RecyclerView.Adapter<CreditCardsAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list is used directly, so removals made here also change that list.
     */
    private List<SavedBidderResponseModel.CreditCard> creditCards;
    private static final String AMEX = "amex";
    private static final String MAESTRO = "maestro";
    private static final String MASTER = "master";
    private static final String VISA = "visa";

    public CreditCardsAdapter(Context context, List<SavedBidderResponseModel.CreditCard> creditCards) {
        this.context = context;
        this.creditCards = creditCards;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with no parent, so layout parameters on its root view in the XML
        // are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.credit_card_view, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * This listener is optional. When it is set, it is called while the last remaining card is
     * being deleted, just before the card leaves the list.
     */
    private ListItemRemoveListener listener;

    public interface ListItemRemoveListener {
        public void onEmpty();
    }


    public void setListener(ListItemRemoveListener listener) {
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.creditCardMaskedNumber.setText(creditCards.get(position).getMaskedNumber());
        int image = getCardImage(creditCards.get(position).getCardType());
        holder.creditCardImage.setImageResource(image);
    }

    @Override
    public int getItemCount() {
        return creditCards.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView creditCardImage;
        private TextView creditCardMaskedNumber;
        private ImageView deleteIcon;
        /**
         * Each holder keeps its own dialog, so the callback for that holder's request can dismiss
         * the dialog it opened.
         */
        private ProgressDialog progressDialog;

        public ViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View view) {

            creditCardImage = view.findViewById(R.id.card_image);
            creditCardMaskedNumber = view.findViewById(R.id.card_masked_number);

            deleteIcon = (ImageView) view.findViewById(R.id.delete_icon);
            // Returning true for every event consumes the whole gesture, and only ACTION_UP opens
            // the dialog, so one tap gives one dialog.
            deleteIcon.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_UP:
                            // The position is read when the finger lifts. It is then carried
                            // through the dialog to the API call and the removal, and is not read
                            // again later.
                            showDeleteMessage(context.getString(R.string.warning_for_delete_id), getLayoutPosition());
                            break;
                    }
                    return true;
                }
            });
        }

        /**
         * Confirm starts the delete with the position captured at tap time, while Cancel only
         * closes the dialog.
         */
        private void showDeleteMessage(String message, final int position) {
            OKCancelDialogFragment okCancelDialogFragment = OKCancelDialogFragment.newInstance(message, null,
                    "Confirm", "Cancel");
            okCancelDialogFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
                @Override
                public void onOkClicked(Dialog dialog) {
                    dialog.dismiss();
                    callDeleteCardAPI(position);
                }

                @Override
                public void onCancelClicked(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            okCancelDialogFragment.show(((HomeActivity) context).getSupportFragmentManager(), "OKCancelDialogFragment");
        }

        /**
         * With no network the method returns without making a request or showing a message. A
         * success callback removes the card only if the body reports success and otherwise shows
         * the body's message. onFailureResponse shows a fixed "Delete failed" text.
         */
        private void callDeleteCardAPI(final int position) {
            if (AppUtilities.isNetworkAvailable(context)) {
                showProgressDialog(context.getString(R.string.please_wait));
                RetrofitManager.getInstance(context).deleteCreditCard(creditCards.get(position).getId()).enqueue(new RetrofitCallback() {
                    @Override
                    public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                        // Both callbacks hide the progress dialog first, so it is closed before
                        // any removal or message.
                        hideProgressDialog();
                        if (baseResponseModel.isSuccess()) {
                            removeCardFromList(position);
                        } else {
                            showMessage(baseResponseModel.getMessage());
                        }
                    }

                    @Override
                    public void onFailureResponse(Call call, String errorMessage) {
                        hideProgressDialog();
                        showDeleteFailedMessage();
                    }
                });
            }
        }

        /**
         * The empty check runs before removal, while the size is still 1, so onEmpty fires as the
         * last card goes. With no listener set, the card is still removed. Example: with one card
         * left, size is 1, so the listener is told; the list then becomes empty and redraws.
         */
        private void removeCardFromList(int position) {

            if (creditCards.size() == 1 && listener != null) {

                listener.onEmpty();

            }

            creditCards.remove(position);
            notifyDataSetChanged();
        }

        private void showDeleteFailedMessage() {
            String message = "Delete failed";
            showMessage(message);
        }

        /**
         * Shows an information dialog with a single OK button and the given text; both of its
         * callbacks only dismiss it.
         */
        private void showMessage(String message) {
            OKCancelDialogFragment okCancelDialogFragment = OKCancelDialogFragment.newInstance(message,
                    context.getResources().getString(R.string.id_informations), context.getResources().getString(R.string.ok), null);
            okCancelDialogFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
                @Override
                public void onOkClicked(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancelClicked(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            okCancelDialogFragment.show(((HomeActivity) context).getSupportFragmentManager(), "OKCancelDialogFragment");
        }
        private void showProgressDialog(String message) {
            // A new dialog replaces any earlier one held in the field. The user cannot cancel it,
            // so only hideProgressDialog closes it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        private void hideProgressDialog() {
            // Checking for null and isShowing means a response that arrives with no dialog showing
            // does nothing here.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Maps amex, maestro, master and visa to their drawables through an index, matching the
     * strings exactly and case-sensitively. Unlike CreditCardListAdapter, it has no
     * american_express or mastercard alias. Any other string gives -1, and a null type throws
     * NullPointerException in the string switch.
     */
    private int getCardImage(String cardType) {
        int index = -1;
        switch (cardType) {

            case AMEX:
                index = 0;
                break;

            case MAESTRO:
                index = 1;
                break;

            case MASTER:
                index = 2;
                break;

            case VISA:
                index = 3;
                break;

        }
        switch (index) {
            case 0:
                return R.drawable.amex;

            case 1:
                return R.drawable.maestro;

            case 2:
                return R.drawable.mastercard;

            case 3:
                return R.drawable.visa;

            default:
                return -1;
        }
    }
}
