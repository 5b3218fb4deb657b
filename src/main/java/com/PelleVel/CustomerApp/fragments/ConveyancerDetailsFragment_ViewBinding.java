/*
 * Connects the fragment's fields to views in the inflated layout and routes clicks on the phone
 * prefix field and the proceed button to the fragment's handlers. The constructor finds each view
 * by id and fails if a required view is missing or has the wrong type. unbind nulls those fields
 * and removes both click listeners, and it can run only once.
 */
package com.PelleVel.CustomerApp.fragments;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.PelleVel.CustomerApp.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class ConveyancerDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private ConveyancerDetailsFragment target;

  /**
   * The two clickable views are kept only so unbind can remove their listeners.
   */
  private View view7f0a01f6;

  private View view7f0a035a;

  public ConveyancerDetailsFragment_ViewBinding(final ConveyancerDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.edt_number_prefix, "field 'phoneCodeEdt' and method 'phoneCodeTapped'");
    target.phoneCodeEdt = Utils.castView(view, R.id.edt_number_prefix, "field 'phoneCodeEdt'", TextInputEditText.class);
    view7f0a01f6 = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.phoneCodeTapped(clicked);
      }
    });
    target.nameEdt = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'nameEdt'", TextInputEditText.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.name_text_layout, "field 'nameLayout'", TextInputLayout.class);
    target.phoneEdt = Utils.findRequiredViewAsType(source, R.id.edt_phone_number, "field 'phoneEdt'", TextInputEditText.class);
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.til_phone_number, "field 'phoneLayout'", TextInputLayout.class);
    target.emailEdt = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'emailEdt'", TextInputEditText.class);
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.til_email, "field 'emailLayout'", TextInputLayout.class);
    target.addressEdt = Utils.findRequiredViewAsType(source, R.id.edt_address, "field 'addressEdt'", AppCompatEditText.class);
    target.errorAddressTxt = Utils.findRequiredViewAsType(source, R.id.error_address, "field 'errorAddressTxt'", TextView.class);
    target.radioGroupSpecialConditions = Utils.findRequiredViewAsType(source, R.id.radio_group_special_conditions, "field 'radioGroupSpecialConditions'", RadioGroup.class);
    target.radioYes = Utils.findRequiredViewAsType(source, R.id.radio_yes, "field 'radioYes'", RadioButton.class);
    target.radioNo = Utils.findRequiredViewAsType(source, R.id.radio_no, "field 'radioNo'", RadioButton.class);
    // The proceed button is bound only for its click and is not stored in the fragment.
    view = Utils.findRequiredView(source, R.id.proceed_button, "method 'proceedButtonTapped'");
    view7f0a035a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.proceedButtonTapped(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ConveyancerDetailsFragment target = this.target;
    // A second call throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneCodeEdt = null;
    target.nameEdt = null;
    target.nameLayout = null;
    target.phoneEdt = null;
    target.phoneLayout = null;
    target.emailEdt = null;
    target.emailLayout = null;
    target.addressEdt = null;
    target.errorAddressTxt = null;
    target.radioGroupSpecialConditions = null;
    target.radioYes = null;
    target.radioNo = null;

    // Removing the listeners stops the views from holding the fragment once the bindings are
    // cleared.
    view7f0a01f6.setOnClickListener(null);
    view7f0a01f6 = null;
    view7f0a035a.setOnClickListener(null);
    view7f0a035a = null;
  }
}
