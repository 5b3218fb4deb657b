/*
 * Shows a non-cancelable confirmation dialog with an optional title, message and up to two
 * buttons, whose texts come from the arguments set by newInstance. onCreateDialog inflates a
 * custom layout into an AlertDialog, hides each part whose argument is missing, and forwards
 * button taps, together with the dialog, to a SelectionListener set separately. The overridden
 * show refuses to add a second dialog under a tag that is already present.
 */
package com.PelleVel.CustomerApp.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.tracing.Trace;

/**
 * Implements the New Relic TraceFieldInterface so the agent can attach a Trace through
 * _nr_setTrace.
 */
public class OKCancelDialogFragment extends DialogFragment implements TraceFieldInterface {

    public static final String FRAGMENT_NAME = OKCancelDialogFragment.class.getSimpleName();
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_CANCEL_TEXT = "cancel_text";
    private static final String KEY_OK_TEXT = "ok_text";
    /**
     * Held only in this field and not in the arguments, so a new instance has no listener until
     * setSelectionListener is called, and button taps are ignored until then.
     */
    private SelectionListener mListener;
    public Trace _nr_trace;

    @Override
    public void _nr_setTrace(Trace trace) {
        _nr_trace = trace;
    }

    /**
     * A fragment already registered under fragmentTag blocks the call, so repeated show requests
     * with one tag display a single dialog.
     */
    @Override
    public void show(FragmentManager manager, String fragmentTag) {
        try {
            DialogFragment dialogFragment = (DialogFragment) manager.findFragmentByTag(fragmentTag);
            if (dialogFragment == null)
                super.show(manager, fragmentTag);
        } catch (IllegalStateException e) {
            // state already saved; the dialog is not shown
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Any null text hides its view or button in onCreateDialog; passing null for cancelText gives
     * a single-button dialog.
     */
    public static OKCancelDialogFragment newInstance(String message, String title,
                                                     String okText,String cancelText) {
        OKCancelDialogFragment dialogFragment = new OKCancelDialogFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(KEY_MESSAGE, message);
        arguments.putString(KEY_TITLE, title);
        arguments.putString(KEY_OK_TEXT,okText);
        arguments.putString(KEY_CANCEL_TEXT,cancelText);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder alertDialogBuilder = AppUtilities.getAlertDialogBuilder(getActivity());
        alertDialogBuilder.setCancelable(false);
        View okCancelView = getActivity().getLayoutInflater().inflate(R.layout.fragment_ok_cancel,
                null);
        alertDialogBuilder.setView(okCancelView);
        AppUtilities.changeAllFontsToMuseoSans500(getActivity(), okCancelView);

        final TextView title_txtView = (TextView) okCancelView.findViewById(R.id.txt_title);
        final TextView message_txtView = (TextView) okCancelView.findViewById(R.id.txt_message);
        final Button ok_txtBtn = (Button) okCancelView.findViewById(R.id.btn_ok);
        final Button cancel_txtBtn = (Button) okCancelView.findViewById(R.id.btn_cancel);
        title_txtView.setTypeface(AppUtilities.getMuseoSans700(getActivity()));

        message_txtView.setTypeface(AppUtilities.getMuseoSans500(getActivity()));
        final Dialog dialog = alertDialogBuilder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (getArguments() != null) {
            // The title needs a non-empty value to show, while the message shows for any non-null
            // value, even an empty one.
            if (getArguments().get(KEY_TITLE)!= null && String
                    .valueOf(getArguments().get(KEY_TITLE)).length() > 0) {
                title_txtView.setVisibility(View.VISIBLE);
                title_txtView.setText(String.valueOf(getArguments().get(KEY_TITLE)));
            } else {
                title_txtView.setVisibility(View.GONE);
            }
            if (getArguments().get(KEY_MESSAGE) != null) {
                message_txtView.setVisibility(View.VISIBLE);
                message_txtView.setText(String.valueOf(getArguments().get(KEY_MESSAGE)));
            } else {
                message_txtView.setVisibility(View.GONE);
            }
        }

        if (getArguments() != null && getArguments().get(KEY_OK_TEXT) != null) {
            ok_txtBtn.setVisibility(View.VISIBLE);
            ok_txtBtn.setText(String.valueOf(getArguments().get(KEY_OK_TEXT)));
        } else {
            ok_txtBtn.setVisibility(View.GONE);
        }

        if (getArguments() != null && getArguments().get(KEY_CANCEL_TEXT) != null) {
            cancel_txtBtn.setVisibility(View.VISIBLE);
            cancel_txtBtn.setText(String.valueOf(getArguments().get(KEY_CANCEL_TEXT)));
        } else {
            cancel_txtBtn.setVisibility(View.GONE);
        }

        // Neither button dismisses the dialog itself; the listener receives the dialog and decides
        // whether to dismiss it.
        ok_txtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mListener!=null){
                    mListener.onOkClicked(dialog);
                }
            }
        });

        cancel_txtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mListener!=null){
                    mListener.onCancelClicked(dialog);
                }
            }
        });
        // Cancellation is blocked at three levels: the builder, outside touches, and the
        // DialogFragment itself, whose setting governs the back key. The dialog closes only when
        // code dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);

        return dialog;
    }

    public void setSelectionListener(SelectionListener selectionListener){
        this.mListener = selectionListener;
    }

    public interface SelectionListener{
        void onOkClicked(Dialog dialog);
        void onCancelClicked(Dialog dialog);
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
