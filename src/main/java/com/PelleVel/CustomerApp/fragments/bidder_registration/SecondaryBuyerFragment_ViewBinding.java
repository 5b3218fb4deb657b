/*
 * Connects SecondaryBuyerFragment to its layout. The constructor finds each view in the given root
 * by id and stores it in the matching fragment field, and unbind clears those fields again. The
 * bound views form two yes/no questions, each with radio buttons and a form container. They also
 * include input layouts for the purchaser's details and info buttons and icons beside the
 * questions. unbind must come after construction and only once.
 */
package com.PelleVel.CustomerApp.fragments.bidder_registration;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.PelleVel.CustomerApp.R;
import com.google.android.material.textfield.TextInputLayout;

public class SecondaryBuyerFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets this to null, which is how a repeated unbind
   * is detected.
   */
  private SecondaryBuyerFragment target;

  /**
   * Each lookup fails with an exception naming the quoted field if the id is absent from source or
   * the view has another type. The layout must therefore contain all nineteen ids.
   */
  public SecondaryBuyerFragment_ViewBinding(SecondaryBuyerFragment target, View source) {
    this.target = target;

    target.purchaserQuestionContainer = Utils.findRequiredViewAsType(source, R.id.purchaser_question_container, "field 'purchaserQuestionContainer'", LinearLayout.class);
    target.radioPurchaserNo = Utils.findRequiredViewAsType(source, R.id.radio_purchaser_no, "field 'radioPurchaserNo'", RadioButton.class);
    target.radioPurchaserYes = Utils.findRequiredViewAsType(source, R.id.radio_purchaser_yes, "field 'radioPurchaserYes'", RadioButton.class);
    target.purchaserForm = Utils.findRequiredViewAsType(source, R.id.purchaser_form, "field 'purchaserForm'", LinearLayout.class);
    target.tilNameOfAuthority = Utils.findRequiredViewAsType(source, R.id.til_name_of_authority, "field 'tilNameOfAuthority'", TextInputLayout.class);
    target.tilPurchaserName = Utils.findRequiredViewAsType(source, R.id.til_purchaser_name, "field 'tilPurchaserName'", TextInputLayout.class);
    target.tilPurchaserAddress = Utils.findRequiredViewAsType(source, R.id.til_purchaser_address, "field 'tilPurchaserAddress'", TextInputLayout.class);
    target.tilAbnAcn = Utils.findRequiredViewAsType(source, R.id.til_abn_acn, "field 'tilAbnAcn'", TextInputLayout.class);
    target.tilPurchaserEmail = Utils.findRequiredViewAsType(source, R.id.til_purchaser_email, "field 'tilPurchaserEmail'", TextInputLayout.class);
    target.secQuestionContainer = Utils.findRequiredViewAsType(source, R.id.sec_question_container, "field 'secQuestionContainer'", LinearLayout.class);
    target.radioSecNo = Utils.findRequiredViewAsType(source, R.id.radio_sec_no, "field 'radioSecNo'", RadioButton.class);
    target.radioSecYes = Utils.findRequiredViewAsType(source, R.id.radio_sec_yes, "field 'radioSecYes'", RadioButton.class);
    target.secForm = Utils.findRequiredViewAsType(source, R.id.sec_form, "field 'secForm'", LinearLayout.class);
    target.natureOfAuthorityInfoButton = Utils.findRequiredViewAsType(source, R.id.nature_of_authority_info_button, "field 'natureOfAuthorityInfoButton'", Button.class);
    target.natureOfAuthorityInfoIcon = Utils.findRequiredViewAsType(source, R.id.nature_of_authority_info_icon, "field 'natureOfAuthorityInfoIcon'", ImageButton.class);
    target.purchaserInfoIcon = Utils.findRequiredViewAsType(source, R.id.purchaser_info_icon, "field 'purchaserInfoIcon'", ImageButton.class);
    target.purchaserInfoButton = Utils.findRequiredViewAsType(source, R.id.purchaser_info_button, "field 'purchaserInfoButton'", Button.class);
    target.secondaryInfoIcon = Utils.findRequiredViewAsType(source, R.id.secondary_info_icon, "field 'secondaryInfoIcon'", ImageButton.class);
    target.secondaryInfoButton = Utils.findRequiredViewAsType(source, R.id.secondary_info_button, "field 'secondaryInfoButton'", Button.class);
  }

  @Override
  public void unbind() {
    SecondaryBuyerFragment target = this.target;
    // A second call finds target already null and throws rather than clearing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this object no longer keeps the
    // fragment reachable.
    this.target = null;

    // Nulling every field lets the views be collected once their hierarchy is gone, even while the
    // fragment itself lives on.
    target.purchaserQuestionContainer = null;
    target.radioPurchaserNo = null;
    target.radioPurchaserYes = null;
    target.purchaserForm = null;
    target.tilNameOfAuthority = null;
    target.tilPurchaserName = null;
    target.tilPurchaserAddress = null;
    target.tilAbnAcn = null;
    target.tilPurchaserEmail = null;
    target.secQuestionContainer = null;
    target.radioSecNo = null;
    target.radioSecYes = null;
    target.secForm = null;
    target.natureOfAuthorityInfoButton = null;
    target.natureOfAuthorityInfoIcon = null;
    target.purchaserInfoIcon = null;
    target.purchaserInfoButton = null;
    target.secondaryInfoIcon = null;
    target.secondaryInfoButton = null;
  }
}
