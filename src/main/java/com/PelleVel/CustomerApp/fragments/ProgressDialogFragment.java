/*
 * Wraps a non-cancellable spinner ProgressDialog in a DialogFragment, and takes its message from
 * arguments that newInstance builds.
 */
package com.PelleVel.CustomerApp.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

    public static final String TAG = "ProgressDialogFragment";
    private static final String KEY_MESSAGE = "message";

    /**
     * The framework calls this empty constructor when it re-creates the fragment; the message then
     * comes back from the saved arguments.
     */
    public ProgressDialogFragment() {
    }

    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, message);
        progressDialogFragment.setArguments(bundle);
        return progressDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs the arguments set by newInstance; getArguments() is null otherwise.
        String message = getArguments().getString(KEY_MESSAGE);
        ProgressDialog progressDialog;
        // On API 21 and above it uses the Material light alert theme; below that it uses the
        // fragment's own theme.
        if (Build.VERSION.SDK_INT >= 21)
            progressDialog = new ProgressDialog(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        else
            progressDialog = new ProgressDialog(getActivity(), getTheme());


        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling is blocked on the fragment, which stops back-press dismissal, while the line
        // above stops taps outside the dialog from closing it.
        setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progressDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
