package com.PelleVel.CustomerApp.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.fragments.OKCancelDialogFragment;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.logout.LogoutRequestModel;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import retrofit2.Call;

/**
 * Helpers shared by every activity: field text, toasts, alerts, keyboard, image loading, contact
 * menu and log out.
 */
public class BaseActivity extends AppCompatActivity {

    private static final int MENU_CALL = 1;
    private static final int MENU_EMAIL = 2;

    private ProgressDialog logoutProgressDialog;

    /**
     * The trimmed text of the field; "" for a null field or empty text, never null.
     */
    public String getTextFromEditText(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        return editText.getText().toString().trim();
    }

    /**
     * true shows the toast for a long time, false for a short time.
     */
    public void showToast(String message, boolean isLong) {
        Toast.makeText(this, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * A message containing "unauthorised" (what RetrofitCallback reports for HTTP 401) logs the
     * user out when OK is pressed.
     */
    public void showErrorAlert(final String message) {
        OKCancelDialogFragment dialog = OKCancelDialogFragment.newInstance(message, null, getString(R.string.ok), null);
        dialog.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                dialog.dismiss();
                if (message != null && message.contains("unauthorised")) {
                    logout();
                }
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    /**
     * The title may be null, which hides it.
     */
    public void showSuccessAlert(String title, String message) {
        OKCancelDialogFragment dialog = OKCancelDialogFragment.newInstance(message, title, getString(R.string.ok), null);
        dialog.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    /**
     * Hides the keyboard of whichever view has focus.
     */
    public void hideKeyBoard(View view) {
        AppUtilities.hideKeyboard(this);
    }

    /**
     * Hides the keyboard through the window of the given view, whether or not that view has focus.
     */
    public void hideKeyBoardForced(View view) {
        if (view != null) {
            AppUtilities.hideKeyBoardForced(this, view.getWindowToken());
        }
    }

    /**
     * A null or empty url shows the placeholder, which also stands in while loading and on error.
     * Placeholder 0 means none: an empty url then clears the view.
     */
    public void setImageForImageView(ImageView imageView, String url, int placeholder) {
        if (url == null || url.isEmpty()) {
            imageView.setImageResource(placeholder);
            return;
        }
        RequestCreator request = Picasso.get().load(url);
        if (placeholder != 0) {
            request.placeholder(placeholder).error(placeholder);
        }
        request.into(imageView);
    }

    /**
     * Offers "Call" and "Email" in a menu on the anchor, for whichever of the two is given. The
     * phone may carry spaces from formatting. The dialog, when given, is closed once a choice is
     * made.
     */
    public void contactPerson(final String phone, final String email, LinearLayout anchor, final AlertDialog dialog) {
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        if (phone != null && !phone.trim().isEmpty()) {
            popupMenu.getMenu().add(0, MENU_CALL, 0, getString(R.string.home_call) + " " + phone.trim());
        }
        if (email != null && !email.trim().isEmpty()) {
            popupMenu.getMenu().add(0, MENU_EMAIL, 1, getString(R.string.home_email) + " " + email.trim());
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Intent intent;
                if (item.getItemId() == MENU_CALL) {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replace(" ", "")));
                } else {
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.trim()));
                }
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast(getString(R.string.home_no_app_found), false);
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Tells the server that this device's push token no longer belongs to the user, then ends the
     * session here whatever the answer, since a refused or expired token ends it too.
     */
    public void logout() {
        LogoutRequestModel request = new LogoutRequestModel();
        request.setFcmFoken(PreferenceManager.getInstance(this).getFcmToken());
        if (AppUtilities.isNetworkAvailable(this)) {
            logoutProgressDialog = new ProgressDialog(this);
            logoutProgressDialog.setMessage(getString(R.string.please_wait));
            logoutProgressDialog.setCancelable(false);
            logoutProgressDialog.show();
            // The service is made before the token is cleared, so the request still carries it.
            RetrofitManager.getInstance(this).logout(request).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    hideLogoutProgressDialog();
                    finishSession();
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    hideLogoutProgressDialog();
                    finishSession();
                }
            });
        } else {
            finishSession();
        }
    }

    /**
     * Clears the stored session (token, user, bidder name, unread count, a skipped questionnaire)
     * and restarts the app as a guest on the home screen. The push token stays, as it belongs to
     * the device.
     */
    protected void finishSession() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(this);
        preferenceManager.saveToken("");
        preferenceManager.updatePreference("false");
        preferenceManager.saveCurrentUser(null);
        preferenceManager.saveBidderName("");
        preferenceManager.saveUserNotificationCount("");
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void hideLogoutProgressDialog() {
        if (logoutProgressDialog != null && logoutProgressDialog.isShowing()) {
            logoutProgressDialog.dismiss();
        }
    }
}
