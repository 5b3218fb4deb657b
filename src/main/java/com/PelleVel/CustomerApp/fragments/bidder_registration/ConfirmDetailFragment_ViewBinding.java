/*
 * Butter Knife binding for ConfirmDetailFragment: the constructor finds three views in the source
 * view and assigns them to the fragment's fields, and unbind clears those fields so the fragment
 * stops holding views once its layout is gone. Unbinding is allowed once per binding.
 */
package com.PelleVel.CustomerApp.fragments.bidder_registration;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.PelleVel.CustomerApp.R;

public class ConfirmDetailFragment_ViewBinding implements Unbinder {
    private ConfirmDetailFragment target;

    public ConfirmDetailFragment_ViewBinding(ConfirmDetailFragment target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has another type; the quoted field name goes
        // into the error message.
        target.lastNameInfoIcon = Utils.findRequiredViewAsType(source, R.id.last_name_info_icon, "field 'lastNameInfoIcon'", ImageButton.class);
        target.lastNameInfoButton = Utils.findRequiredViewAsType(source, R.id.last_name_info_button, "field 'lastNameInfoButton'", Button.class);
        target.txtNameEntered = Utils.findRequiredViewAsType(source, R.id.txt_name_entered, "field 'txtNameEntered'", TextView.class);
    }

    @Override
    public void unbind() {
        ConfirmDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields lets a second unbind call hit the check above and
        // throw.
        this.target = null;

        target.lastNameInfoIcon = null;
        target.lastNameInfoButton = null;
        target.txtNameEntered = null;
    }
}
