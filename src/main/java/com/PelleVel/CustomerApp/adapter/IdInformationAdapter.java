/*
 * Shows a bidder's saved identity documents in a RecyclerView list, one row per IdCards entry,
 * choosing each row's kind from the entry's id type string and binding it with a matching holder.
 * Driver licence, passport and photo-holding-ID rows share one expandable info view. Other-ID and
 * credit-card rows host nested adapters, and when one of those reports it is empty, its whole row
 * is removed. Expand and collapse events from any holder write the shared selectedPosition and
 * rebind everything, so after each rebind at most one row shows its details. Delete icons open a
 * confirm dialog, then call the server through RetrofitManager behind a blocking progress dialog,
 * and edit mIdCardList before notifying.
 */
package com.PelleVel.CustomerApp.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.fragments.OKCancelDialogFragment;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.SavedBidderResponseModel;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.PelleVel.CustomerApp.widgets.CustomAdditionalIdView;
import com.PelleVel.CustomerApp.widgets.CustomCreditCardList;
import com.PelleVel.CustomerApp.widgets.CustomIdInfoView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class IdInformationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CreditCardsAdapter.ListItemRemoveListener {

    /**
     * Id type codes as they appear in IdCards.getIdType(). onBindViewHolder and getItemViewType
     * switch on these strings, and only the codes those switches name get a bound row.
     */
    public static final String DRIVER_LICENCE = "0";
    public static final String PASSPORT = "1";
    public static final String OTHER_ID = "2";
    public static final String BANK_STATEMENT = "2";
    public static final String CREDIT_CARD = "3";
    public static final String MEDICARE_CARD = "4";
    private static final String CITIZENSHIP_CERTIFICATE = "5";
    private static final String BIRTH_CERTIFICATE = "6";
    public static final String PHOTO_HOLDING_ID = "7";
    public static final String CREDIT_CARDS = "8";
    /**
     * View types returned by getItemViewType. Each numeric value equals the string code of the
     * same id type, and onCreateViewHolder maps each one to its holder class.
     */
    private static final int DRIVER_LICENCE_TYPE = 0;
    private static final int PASSPORT_TYPE = 1;
    private static final int ADDITIONAL_TYPE = 2;
    private static final int PHOTO_HOLDING_ID_TYPE = 7;
    private static final int CREDIT_CARDS_TYPE = 8;
    private static final String SUCCESS_MESSAGE = "ID card deleted.";

    private Context mContext;
    /**
     * Backing list, held by reference as passed in, so removals made here also change the caller's
     * list.
     */
    private List<SavedBidderResponseModel.IdCards> mIdCardList;
    /**
     * Position of the one row whose details are expanded, or -1 when all rows are collapsed. The
     * holders' expand and collapse listeners write it, and every removal clears it so it cannot
     * point at a shifted row or past the end.
     */
    private int selectedPosition;
    /**
     * Row index waiting on a photo ID delete response, or -1 when none is pending.
     * removeCardFromList reads it and resets it.
     */
    private int deleteClickedPosition;
    /**
     * Told, through getItemCount, when the list has become empty.
     */
    private IdCardsDeleteListener mListener;
    /**
     * Position of the other-ID row as of its last bind, so the nested adapter's empty callback
     * knows which row to drop. It stays -1 until that row is bound.
     */
    private int positionOfAdditionalIdCards;
    /**
     * Position of the credit-card row as of its last bind, read by onEmpty. It stays -1 until that
     * row is bound.
     */
    private int positionOfCreditCard;

    /**
     * Dialog from the latest showProgressDialog call. hideProgressDialog dismisses only this one.
     */
    private ProgressDialog progressDialog;

    /**
     * Implemented by the host so it can react when no rows remain.
     */
    public interface IdCardsDeleteListener {
        public void onUserDeletedAllId();
    }

    /**
     * Every position field starts at -1, the value all methods here treat as none.
     */
    public IdInformationAdapter(Context context, List<SavedBidderResponseModel.IdCards> idCards) {
        mContext = context;
        mIdCardList = idCards;
        deleteClickedPosition = -1;
        positionOfCreditCard = -1;
        positionOfAdditionalIdCards = -1;
        selectedPosition = -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Licence, passport and photo-ID rows share the id_information_view layout. Other-ID and
        // credit-card rows inflate their own list layouts. Any other type, including the -1 that
        // getItemViewType returns for an unknown code, gets an empty row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.id_information_view, null, false);
        if (viewType == DRIVER_LICENCE_TYPE) {
            return new DriverLicenceViewHolder(view);
        } else if (viewType == PASSPORT_TYPE) {
            return new  PassportViewHolder(view);
        } else if (viewType == ADDITIONAL_TYPE) {
            View viewAdditional = LayoutInflater.from(mContext).inflate(R.layout.additional_id_list_item, null);
            return new AdditionalIdViewHolder(viewAdditional);
        } else if (viewType == PHOTO_HOLDING_ID_TYPE) {
            return new PhotoIdViewHolder(view);
        } else if (viewType == CREDIT_CARDS_TYPE) {
            View viewCreditCard = LayoutInflater.from(mContext).inflate(R.layout.credit_card_list_item, null);
            return new CreditCardViewHolder(viewCreditCard);
        }
        View viewEmpty = LayoutInflater.from(mContext).inflate(R.layout.empty_item, null);
        return new EmptyViewHolder(viewEmpty);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below depend on getItemViewType having created the holder that matches this
        // same id type code. An unknown code skips setup, and its empty holder matches no branch
        // in setOnlySingleExpandedView.
        SavedBidderResponseModel.IdCards idCards = mIdCardList.get(position);
        switch (idCards.getIdType()) {
            case DRIVER_LICENCE:
                setupDriverLicence((DriverLicenceViewHolder) holder, position);
                break;
            case PASSPORT:
                setupPassport((PassportViewHolder) holder, position);
                break;
            case OTHER_ID:
                setupAdditionalId((AdditionalIdViewHolder) holder, position);
                break;
            case PHOTO_HOLDING_ID:
                setupPhotoHoldingId((PhotoIdViewHolder) holder, position);
                break;
            case CREDIT_CARDS:
                setupCreditCards((CreditCardViewHolder) holder, position);
                break;
            default:
                break;
        }
        // Runs on every bind, so a recycled holder never keeps the expanded state of the row it
        // showed before.
        setOnlySingleExpandedView(position, holder);
    }

    /**
     * Expands the row at selectedPosition and collapses all others. Each holder kind has its own
     * view class and show or hide method, which is why the method checks each holder type with
     * instanceof in turn.
     */
    private void setOnlySingleExpandedView(int position, RecyclerView.ViewHolder holder) {
        if (position == selectedPosition) {
            if (holder instanceof DriverLicenceViewHolder) {
                DriverLicenceViewHolder driverLicenceViewHolder = (DriverLicenceViewHolder) holder;
                driverLicenceViewHolder.customIdInfoView.showIdDetails(true);
            } else if (holder instanceof PassportViewHolder) {
                PassportViewHolder passportViewHolder = (PassportViewHolder) holder;
                passportViewHolder.customIdInfoView.showIdDetails(true);
            } else if (holder instanceof AdditionalIdViewHolder) {
                AdditionalIdViewHolder additionalIdViewHolder = (AdditionalIdViewHolder) holder;
                additionalIdViewHolder.customAdditionalIdView.showAdditionalIdDetails(true);
            } else if (holder instanceof PhotoIdViewHolder) {
                PhotoIdViewHolder photoIdViewHolder = (PhotoIdViewHolder) holder;
                photoIdViewHolder.customIdInfoView.showIdDetails(true);
            } else if (holder instanceof CreditCardViewHolder) {
                CreditCardViewHolder creditCardViewHolder = (CreditCardViewHolder) holder;
                creditCardViewHolder.customCreditCardList.changeContentVisibility(true);
            }
        } else {
            if (holder instanceof DriverLicenceViewHolder) {
                DriverLicenceViewHolder driverLicenceViewHolder = (DriverLicenceViewHolder) holder;
                driverLicenceViewHolder.customIdInfoView.showIdDetails(false);
            } else if (holder instanceof PassportViewHolder) {
                PassportViewHolder passportViewHolder = (PassportViewHolder) holder;
                passportViewHolder.customIdInfoView.showIdDetails(false);
            } else if (holder instanceof AdditionalIdViewHolder) {
                AdditionalIdViewHolder additionalIdViewHolder = (AdditionalIdViewHolder) holder;
                additionalIdViewHolder.customAdditionalIdView.showAdditionalIdDetails(false);
            } else if (holder instanceof PhotoIdViewHolder) {
                PhotoIdViewHolder photoIdViewHolder = (PhotoIdViewHolder) holder;
                photoIdViewHolder.customIdInfoView.showIdDetails(false);
            } else if (holder instanceof CreditCardViewHolder) {
                CreditCardViewHolder creditCardViewHolder = (CreditCardViewHolder) holder;
                creditCardViewHolder.customCreditCardList.changeContentVisibility(false);
            }
        }
    }

    private void setupCreditCards(CreditCardViewHolder holder, int position) {
        // A fresh CreditCardsAdapter is built on every bind over this row's cards. This adapter
        // registers as its remove listener, so onEmpty runs when the last card is removed.
        CreditCardsAdapter creditCardsAdapter = new CreditCardsAdapter(mContext, mIdCardList.get(position).getCreditCards());
        holder.customCreditCardList.setCreditCardList(creditCardsAdapter);
        // Remembered so that onEmpty knows which row to remove.
        positionOfCreditCard = position;
        creditCardsAdapter.setListener(this);
    }

    /**
     * Maps each known id type code to its numeric view type. Any other code returns -1, which
     * onCreateViewHolder turns into an empty row.
     */
    @Override
    public int getItemViewType(int position) {
        SavedBidderResponseModel.IdCards idCards = mIdCardList.get(position);
        switch (idCards.getIdType()) {
            case DRIVER_LICENCE:
                return DRIVER_LICENCE_TYPE;
            case PASSPORT:
                return PASSPORT_TYPE;
            case OTHER_ID:
                return ADDITIONAL_TYPE;
            case PHOTO_HOLDING_ID:
                return PHOTO_HOLDING_ID_TYPE;
            case CREDIT_CARDS:
                return CREDIT_CARDS_TYPE;
        }
        return -1;
    }

    /**
     * Photo-holding-ID rows show only the front image. The number, the expiry, the back image and
     * the back zoom icon are all hidden.
     */
    private void setupPhotoHoldingId(PhotoIdViewHolder holder, int position) {
        SavedBidderResponseModel.IdCards idCard = mIdCardList.get(position);
        holder.customIdInfoView.setIdNumberLabelVisibility(false);
        holder.customIdInfoView.setIdNumberVisibility(false);
        holder.customIdInfoView.setIdExpiryLabelVisibility(false);
        holder.customIdInfoView.setIdExpiryDateVisibility(false);
        holder.customIdInfoView.setImageFrontViewVisibility(true);
        holder.customIdInfoView.setImageBackViewVisibility(false);
        holder.customIdInfoView.getZoomIconBack().setVisibility(View.GONE);
        holder.customIdInfoView.setHeaderTitle("Photo holding ID");
        // A missing front image or thumbnail throws inside the try and is only logged, leaving the
        // image unset.
        try {
            holder.customIdInfoView.setImageFrontViewUrl(idCard.getFrontViewImage().getThumbnailImage());
        } catch (NullPointerException ex) {
            Log.e("Missing value", "In response");
        }
        // Every touch event is consumed by returning true, but the action runs only on ACTION_UP,
        // so one tap fires it once. Passing true sends a confirmed delete to deletePhotoId.
        holder.customIdInfoView.getDeleteIcon().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    String message = mContext.getString(R.string.warning_for_delete_id);
                    showDeleteMessage(message, position, true);
                }
                return true;
            }
        });
        // Zoom opens the full image from getImage, while the row itself shows the thumbnail. The
        // captured position stays current because every removal calls notifyDataSetChanged, which
        // rebinds the rows and registers these listeners again.
        holder.customIdInfoView.getZoomIcon().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showZoomedImage(mIdCardList.get(position).getFrontViewImage().getImage());
                }
                return true;
            }
        });
    }

    /**
     * Passport rows show the number, the expiry and the front image. The back image and the back
     * zoom icon are hidden.
     */
    private void setupPassport(PassportViewHolder holder, int position) {
        SavedBidderResponseModel.IdCards idCard = mIdCardList.get(position);
        holder.customIdInfoView.setIdNumberLabelVisibility(true);
        holder.customIdInfoView.setIdNumberVisibility(true);
        holder.customIdInfoView.setIdExpiryLabelVisibility(true);
        holder.customIdInfoView.setIdExpiryDateVisibility(true);
        holder.customIdInfoView.setImageFrontViewVisibility(true);
        holder.customIdInfoView.setImageBackViewVisibility(false);
        holder.customIdInfoView.setHeaderTitle("Passport");
        holder.customIdInfoView.setIdNumberLabelText("Passport Number");
        holder.customIdInfoView.setIdExpiryLabelText("Expiry");
        // Each setter runs on its own, so a null field does not skip the ones after it. A null
        // expiry shows as empty text.
        try {
            holder.customIdInfoView.setIdNumberText(idCard.getIdNumber());
        } catch (NullPointerException ex) {
            Log.e("Missing value", "In response");
        }
        // getFormattedDate turns the stored yyyy-MM-dd value into dd-MM-yyyy, or into empty text
        // if it cannot be parsed.
        holder.customIdInfoView.setIdExpiryDateText(idCard.getValidUpto() != null ? getFormattedDate(idCard.getValidUpto()) : "");
        try {
            holder.customIdInfoView.setImageFrontViewUrl(idCard.getFrontViewImage().getThumbnailImage());
        } catch (NullPointerException ex) {
            Log.e("Missing value", "In response");
        }

        holder.customIdInfoView.getDeleteIcon().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    String message = mContext.getString(R.string.warning_for_delete_id);
                    // false takes the ID card delete path in showDeleteMessage.
                    showDeleteMessage(message, position, false);
                }
                return true;
            }
        });

        holder.customIdInfoView.getZoomIcon().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showZoomedImage(mIdCardList.get(position).getFrontViewImage().getImage());
                }
                return true;
            }
        });

        // Hidden because passport rows show no back image to zoom.
        holder.customIdInfoView.getZoomIconBack().setVisibility(View.GONE);
    }

    /**
     * Driver licence rows show every field: the number, the expiry, and the front and back images,
     * with a zoom icon for each side.
     */
    private void setupDriverLicence(DriverLicenceViewHolder holder, int position) {
        final SavedBidderResponseModel.IdCards idCard = mIdCardList.get(position);
        holder.customIdInfoView.setIdNumberLabelVisibility(true);
        holder.customIdInfoView.setIdNumberVisibility(true);
        holder.customIdInfoView.setIdExpiryLabelVisibility(true);
        holder.customIdInfoView.setIdExpiryDateVisibility(true);
        holder.customIdInfoView.setImageFrontViewVisibility(true);
        holder.customIdInfoView.setImageBackViewVisibility(true);
        holder.customIdInfoView.setHeaderTitle("Drivers Licence");
        holder.customIdInfoView.setIdNumberLabelText("Licence Number");
        holder.customIdInfoView.setIdExpiryLabelText("Expiry");
        // As for the passport, a null number or expiry does not skip the images.
        try {
            holder.customIdInfoView.setIdNumberText(idCard.getIdNumber());
        } catch (NullPointerException ex) {
            Log.e("Missing Value", "In th response");
        }
        holder.customIdInfoView.setIdExpiryDateText(idCard.getValidUpto() != null ? getFormattedDate(idCard.getValidUpto()) : "");
        // Both image URLs share one try, so a missing front image also leaves the back image
        // unset.
        try {
            holder.customIdInfoView.setImageFrontViewUrl(idCard.getFrontViewImage().getThumbnailImage());
            holder.customIdInfoView.setImageBackViewUrl(idCard.getBackViewImage().getThumbnailImage());
        } catch (NullPointerException ex) {
            Log.e("Missing Value", "In th response");
        }

        holder.customIdInfoView.getDeleteIcon().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    String message = mContext.getString(R.string.warning_for_delete_id);
                    showDeleteMessage(message, position, false);
                }
                return true;
            }
        });
        holder.customIdInfoView.getZoomIcon().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showZoomedImage(mIdCardList.get(position).getFrontViewImage().getImage());
                }
                return true;
            }
        });
        // Made visible here, and given its own listener that opens the back image at full size.
        holder.customIdInfoView.getZoomIconBack().setVisibility(View.VISIBLE);
        holder.customIdInfoView.getZoomIconBack().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showZoomedImage(mIdCardList.get(position).getBackViewImage().getImage());
                }
                return true;
            }
        });
    }

    /**
     * Rebuilds the nested AdditionalIdCardsAdapter on each bind from this row's additional cards.
     * When that adapter reports it has none left, the whole other-ID row is removed, the expansion
     * is cleared and the list is rebound.
     */
    private void setupAdditionalId(final AdditionalIdViewHolder holder, final int position) {
        // Stored in a field because the empty callback below removes by this index, not by the
        // captured position.
        positionOfAdditionalIdCards = position;
        SavedBidderResponseModel.IdCards idCard = mIdCardList.get(position);
        AdditionalIdCardsAdapter additionalIdCardsAdapter = new AdditionalIdCardsAdapter(mContext, idCard.getAdditionalIdCards());
        holder.customAdditionalIdView.setAdditionalIdCardList(additionalIdCardsAdapter);
        additionalIdCardsAdapter.setListener(new AdditionalIdCardsAdapter.ListItemRemoveListener() {
            @Override
            public void onAdditionalIdsEmpty() {
                if (positionOfAdditionalIdCards != -1) {
                    mIdCardList.remove(positionOfAdditionalIdCards);
                    selectedPosition = -1;
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void deleteIdCardFromList(final int position) {
        // The server deletes every saved ID at once, so on success every row but the credit
        // cards goes; with nothing left getItemCount tells the listener.
        if (AppUtilities.isNetworkAvailable(mContext)) {
            // The progress dialog blocks input until either callback dismisses it.
            showProgressDialog(mContext.getString(R.string.please_wait));
            RetrofitManager.getInstance(mContext).deleteSavedBidderIdCard().enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                    hideProgressDialog();
                    if (baseResponseModel.isSuccess()) {
                        // Walks backwards so that removing index i does not shift entries not yet
                        // checked. Example: with a licence, a passport and credit cards at 0, 1
                        // and 2, i=2 is kept, i=1 and i=0 are removed, and the credit-card row is
                        // left at 0.
                        for (int i = mIdCardList.size() - 1; i >= 0; i--) {
                            if (!mIdCardList.get(i).getIdType().equals(CREDIT_CARDS)) {
                                mIdCardList.remove(i);
                            }
                        }
                        // Cleared because the expanded index may now point at another row or past
                        // the end.
                        selectedPosition = -1;
                        notifyDataSetChanged();
                    } else {
                        showMessage(baseResponseModel.getMessage());
                    }
                }

                @Override
                public void onFailureResponse(Call call, String errorMessage) {
                    hideProgressDialog();
                    // Every transport failure shows this same fixed text.
                    showMessage("Delete failed");
                }
            });
        }
    }

    /**
     * Deletes the photo ID on the server. The row index is saved first so that the success
     * callback can remove that row through removeCardFromList. A request is sent only when a
     * network is available.
     */
    private void deletePhotoId(final int position) {
        deleteClickedPosition = position;
        if (AppUtilities.isNetworkAvailable(mContext)) {
            showProgressDialog(mContext.getString(R.string.please_wait));
            RetrofitManager.getInstance(mContext).deletePhotoId().enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                    hideProgressDialog();
                    if (baseResponseModel.isSuccess()) {
                        removeCardFromList();
                    } else {
                        // A reply that reports failure leaves the list unchanged and shows the
                        // server's message.
                        showMessage(baseResponseModel.getMessage());
                    }
                }

                @Override
                public void onFailureResponse(Call call, String errorMessage) {
                    hideProgressDialog();
                    showMessage("Delete failed");
                }
            });
        }
    }

    private void showMessage(final String message) {
        // One-button dialog titled with the id_informations string. mContext must be a
        // HomeActivity for the fragment manager cast to succeed.
        OKCancelDialogFragment okCancelDialogFragment = OKCancelDialogFragment.newInstance(message, mContext.getResources().getString(R.string.id_informations), mContext.getResources().getString(R.string.ok), null);
        okCancelDialogFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                dialog.dismiss();
                message.equals(SUCCESS_MESSAGE);
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
        okCancelDialogFragment.show(((HomeActivity) mContext).getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    /**
     * Removes the row saved by deletePhotoId and resets both indexes. It does nothing when no
     * delete is pending.
     */
    private void removeCardFromList() {
        if (deleteClickedPosition != -1) {
            mIdCardList.remove(deleteClickedPosition);
            selectedPosition = -1;
            deleteClickedPosition = -1;
            notifyDataSetChanged();
        }
    }

    private void showZoomedImage(final String imageLink) {
        // The full-size image is fetched with the user's token appended to the URL
        String imageURL = "https://api.bidding-service.example/api/mob/v1/" + imageLink + PreferenceManager.getInstance(mContext).getToken();
        // The dialog window gets a transparent background, so only the alert_image layout shows.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        View imageView = LayoutInflater.from(mContext).inflate(R.layout.alert_image, null);
        dialogBuilder.setView(imageView);
        ImageView bidderImageView = (ImageView) imageView.findViewById(R.id.image_view);
        ImageView closeImageView = (ImageView) imageView.findViewById(R.id.img_close);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog opens before loading starts. Picasso fills the view when the download
        // finishes, or shows bidder_placeholder on error, and fit() scales the image to the view's
        // size.
        alertDialog.show();
        if (imageURL != null && !imageURL.isEmpty()) {
            Picasso.get().load(imageURL).error(R.drawable.bidder_placeholder)
                    .fit()
                    .into(bidderImageView);
        }
        // The close icon is the dialog's only in-layout way out.
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Register before the list can become empty, since getItemCount is what calls this listener.
     */
    public void setListener(IdCardsDeleteListener listener) {
        this.mListener = listener;
    }

    /**
     * Wires its info view's expand and collapse callbacks to selectedPosition once, at creation.
     * getLayoutPosition is read when the event fires, so a recycled holder reports the row it
     * currently shows.
     */
    private class DriverLicenceViewHolder extends RecyclerView.ViewHolder {

        private CustomIdInfoView customIdInfoView;

        public DriverLicenceViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
            setListeners();
        }

        private void setListeners() {
            customIdInfoView.setListener(new CustomIdInfoView.ItemTouchListener() {
                @Override
                public void onDetailsShown() {
                    selectedPosition = getLayoutPosition();
                    notifyDataSetChanged();
                }

                @Override
                public void onDetailsHidden() {
                    selectedPosition = -1;
                    notifyDataSetChanged();
                }
            });
        }

        private void initViews(View itemView) {
            customIdInfoView = (CustomIdInfoView) itemView.findViewById(R.id.custom_id_view);
        }
    }

    /**
     * Same expand and collapse wiring as the licence holder, for passport rows.
     */
    private class PassportViewHolder extends RecyclerView.ViewHolder {

        private CustomIdInfoView customIdInfoView;

        public PassportViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
            setListeners();
        }

        private void setListeners() {
            customIdInfoView.setListener(new CustomIdInfoView.ItemTouchListener() {
                @Override
                public void onDetailsShown() {
                    selectedPosition = getLayoutPosition();
                    notifyDataSetChanged();
                }

                @Override
                public void onDetailsHidden() {
                    selectedPosition = -1;
                    notifyDataSetChanged();
                }
            });
        }

        private void initViews(View itemView) {
            customIdInfoView = (CustomIdInfoView) itemView.findViewById(R.id.custom_id_view);
        }
    }

    /**
     * Same wiring for the other-ID row, through CustomAdditionalIdView's own callback interface.
     */
    private class AdditionalIdViewHolder extends RecyclerView.ViewHolder {

        private CustomAdditionalIdView customAdditionalIdView;

        public AdditionalIdViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
            setListeners();
        }

        private void setListeners() {
            customAdditionalIdView.setListener(new CustomAdditionalIdView.AdditionalIdCardsTouchListener() {
                @Override
                public void onAdditionalIdCardsShown() {
                    selectedPosition = getLayoutPosition();
                    notifyDataSetChanged();
                }

                @Override
                public void onAdditionalIdCardsHidden() {
                    selectedPosition = -1;
                    notifyDataSetChanged();
                }
            });
        }

        private void initViews(View itemView) {
            customAdditionalIdView = (CustomAdditionalIdView) itemView.findViewById(R.id.custom_additional_id_card);
        }
    }

    /**
     * Same wiring for photo-holding-ID rows.
     */
    private class PhotoIdViewHolder extends RecyclerView.ViewHolder {

        private CustomIdInfoView customIdInfoView;

        public PhotoIdViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
            setListeners();
        }

        private void setListeners() {
            customIdInfoView.setListener(new CustomIdInfoView.ItemTouchListener() {
                @Override
                public void onDetailsShown() {
                    selectedPosition = getLayoutPosition();
                    notifyDataSetChanged();
                }

                @Override
                public void onDetailsHidden() {
                    selectedPosition = -1;
                    notifyDataSetChanged();
                }
            });
        }

        private void initViews(View itemView) {
            customIdInfoView = (CustomIdInfoView) itemView.findViewById(R.id.custom_id_view);
        }
    }

    /**
     * Registers its expand and collapse listener inside initViews instead of a separate method. It
     * sets selectedPosition the same way as the other holders.
     */
    private class CreditCardViewHolder extends RecyclerView.ViewHolder {

        private CustomCreditCardList customCreditCardList;

        public CreditCardViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            customCreditCardList = (CustomCreditCardList) itemView.findViewById(R.id.custom_credit_card);
            customCreditCardList.setListener(new CustomCreditCardList.CreditCardsTouchListener() {
                @Override
                public void onCreditCardsShown() {
                    selectedPosition = getLayoutPosition();
                    notifyDataSetChanged();
                }

                @Override
                public void onCreditCardsHidden() {
                    selectedPosition = -1;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Blank row for id type codes that have no setup method. It is never expanded.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Besides returning the count, tells mListener whenever the list exists and is empty.
     * RecyclerView calls this often, so the listener can be told more than once. A null list
     * counts as zero rows and tells no one.
     */
    @Override
    public int getItemCount() {
        if (mIdCardList != null && mIdCardList.isEmpty()) {
            if (mListener != null) {
                mListener.onUserDeletedAllId();
            }
        }
        return mIdCardList != null ? mIdCardList.size() : 0;
    }

    /**
     * Called by CreditCardsAdapter when its last card is removed. It drops the credit-card row
     * recorded at that row's last bind.
     */
    @Override
    public void onEmpty() {
        if (positionOfCreditCard != -1) {
            mIdCardList.remove(positionOfCreditCard);
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Asks for confirmation before any server call, and Cancel only closes the dialog. Like
     * showMessage, it needs mContext to be a HomeActivity.
     */
    private void showDeleteMessage(final String message, final int position, final boolean isPhotoId) {

        final OKCancelDialogFragment okCancelDialogFragment = OKCancelDialogFragment.newInstance(message, null, "Confirm", "Cancel");
        okCancelDialogFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                dialog.dismiss();
                // isPhotoId picks the server request: the photo ID alone, or the ID cards.
                if (!isPhotoId) {
                    deleteIdCardFromList(position);
                } else {
                    deletePhotoId(position);
                }
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
        okCancelDialogFragment.show(((HomeActivity) mContext).getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    /**
     * Builds a new non-cancelable dialog on each call and replaces the field, so the user cannot
     * dismiss it while a request runs.
     */
    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reorders yyyy-MM-dd text into dd-MM-yyyy, day first and year last. Text that fails to parse
     * gives empty text. parse reads from the start of the string, so trailing text such as a time
     * part is ignored. SimpleDateFormat is lenient by default, so a month of 13 rolls into the
     * next year instead of failing.
     */
    private String getFormattedDate(String messedDate) {
        SimpleDateFormat sdfNew = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdfNew.parse(messedDate);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            return dateFormat.format(date);
        } catch (ParseException ex) {
            return "";
        }
    }

}
