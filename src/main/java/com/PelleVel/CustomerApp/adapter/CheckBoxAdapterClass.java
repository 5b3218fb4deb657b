/*
 * Binds CheckBoxItemModel rows of text and a check box, flipping an item's checked flag on each
 * tap and redrawing the list. Row 0 works as a check-all row in one direction only: checking it
 * checks every row, while unchecking it clears just row 0 and leaves the others as they are.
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
import com.PelleVel.CustomerApp.models.CheckBoxItemModel;
import com.PelleVel.CustomerApp.utils.views.PreferenceScreen;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxAdapterClass extends ArrayAdapter<CheckBoxItemModel> {
    Context mContext;
    int mLayoutResourceId;
    List<CheckBoxItemModel> mItems = new ArrayList<>();
    PreferenceScreen prefernceScreen;

    public CheckBoxAdapterClass(Context context, int layoutResourceId, ArrayList<CheckBoxItemModel> items,PreferenceScreen pref) {
        super(context, layoutResourceId, items);
        mItems = items;
        prefernceScreen=pref;
        mLayoutResourceId = layoutResourceId;
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View listItem = convertView;

        if (listItem == null) {
            // The context is cast to HomeActivity to get its inflater, so the adapter must be
            // built with a HomeActivity context.
            LayoutInflater inflater = ((HomeActivity) mContext).getLayoutInflater();
            listItem = inflater.inflate(mLayoutResourceId, parent, false);
        }

        TextView text = (TextView) listItem.findViewById(R.id.textViewItem);
        text.setText(mItems.get(position).getText());
        CheckBox checkbox = (CheckBox) listItem.findViewById(R.id.checkboxForItem);
        if (mItems.get(position).isChecked()) {
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(false);

        }
        listItem.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBoxImplementation(position);
            }
        });
        return listItem;
    }


    /**
     * An unchecked row becomes checked, and at position 0 this also checks every row through
     * setAllChecked. A checked row, row 0 included, is only cleared. Example: in [All, A, B] with
     * all checked, tapping All gives [All off, A on, B on].
     */
    private void checkBoxImplementation (int position) {
      if (mItems.get(position).isChecked()==false) {
          mItems.get(position).setChecked(true);
          if (position == 0) {
              setAllChecked();
          }
      }else {
          mItems.get(position).setChecked(false);
      }
        notifyDataSetChanged();
    }

    /**
     * Forces every item, row 0 included, to checked; this adapter has no matching method that
     * unchecks them.
     */
    public void setAllChecked () {
        for (CheckBoxItemModel model : mItems) {
            model.setChecked(true);
        }
    }

}
