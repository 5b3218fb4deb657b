/*
 * Binds a list of preference choices to rows of a label and a check box, where row 0 acts as a
 * select-all toggle for the other rows. Each row tap changes state in the shared item list through
 * checkBoxImplementation, which keeps row 0 in step with the other rows and redraws the list. The
 * tap then tells the PreferenceScreen whether every row after 0 is checked (0) or not (1).
 */
package com.PelleVel.CustomerApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.activities.LoginActivity;
import com.PelleVel.CustomerApp.models.PreferenceCheckBoxModelItem;
import com.PelleVel.CustomerApp.utils.views.PreferenceScreen;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxAdapter extends ArrayAdapter<PreferenceCheckBoxModelItem> {
    Context mContext;
    int mLayoutResourceId;
    List<PreferenceCheckBoxModelItem> mItems = new ArrayList<>();
    PreferenceScreen prefernceScreen;
    int tag;

    public CheckBoxAdapter(Context context, int layoutResourceId, ArrayList<PreferenceCheckBoxModelItem> items,PreferenceScreen pref) {
        super(context, layoutResourceId, items);
        mItems = items;
        prefernceScreen=pref;
        mLayoutResourceId = layoutResourceId;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;

        if (listItem == null) {
            LayoutInflater inflater = null;
            // The context must be a LoginActivity or a HomeActivity; any other context fails the
            // cast when a new row is inflated.
            if(mContext instanceof LoginActivity)
                inflater = ((LoginActivity) mContext).getLayoutInflater();
            else
                inflater = ((HomeActivity) mContext).getLayoutInflater();

            listItem = inflater.inflate(mLayoutResourceId, parent, false);
        }

        TextView text = listItem.findViewById(R.id.textViewItem);
        text.setText(mItems.get(position).getIdChoiceModel().getChoice());
        CheckBox checkbox = listItem.findViewById(R.id.checkboxForItem);
        if (mItems.get(position).isChecked()) {
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(false);
        }
        // A new listener is set on every bind because a recycled row can show a different
        // position, so the captured position is always the one bound last.
        listItem.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBoxImplementation(position);
                if (isAllItemChecked())
                   prefernceScreen.setText(0);
                else
                    prefernceScreen.setText(1);
            }
        });
        return listItem;
    }

    /**
     * Index 0 is skipped because it is the select-all row, whose state is derived from the others.
     * With only row 0, or no rows, the loop runs zero times and the result is true. Example: rows
     * [All, A, B] with A checked and B unchecked returns false at i = 2.
     */
    public Boolean isAllItemChecked(){
        for (int i=1; i <mItems.size(); i++){
            if (mItems.get(i).isChecked() == false){
                return false;
            }
        }
        return true;
    }

    /**
     * Tapping row 0 sets every row, row 0 included, to the opposite of row 0's current state.
     * Tapping another row flips it and then sets row 0 from isAllItemChecked. Example: in [All
     * off, A on, B off], tapping B turns B on, and then All turns on as well.
     */
    private void checkBoxImplementation (int position) {
        if (position ==0) {
            if (mItems.get(position).isChecked()==false) {
                setAllChecked(true);
            }else {
                setAllChecked(false);
            }
        } else {
          mItems.get(position).setChecked(!mItems.get(position).isChecked());
          mItems.get(0).setChecked(isAllItemChecked());
        }
        notifyDataSetChanged();
    }

    public void setAllChecked (Boolean checked) {
        for (PreferenceCheckBoxModelItem model : mItems) {
            model.setChecked(checked);
        }
    }
}
