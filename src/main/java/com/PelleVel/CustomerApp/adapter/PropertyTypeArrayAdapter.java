/*
 * Shows a checkable list of property types in which entry 0 is a select-all row and the remaining
 * entries are individual types. A tap on any row goes to checkBoxImplementation. It flips the
 * checked flags stored on the PropertyTypes objects, keeps entry 0 in step with the rest, and
 * recomputes selectionCount and selectedPropertyTypes. It then writes a summary into the outside
 * TextView given to the constructor and redraws the list. getView only reads those flags, so the
 * rows and the summary label share their state through the model objects.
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
import com.PelleVel.CustomerApp.models.PropertyTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to show property types in list
 */

public class PropertyTypeArrayAdapter extends ArrayAdapter<PropertyTypes> {

    /**
     * Must be a HomeActivity, because getView casts it to get the layout inflater.
     */
    Context mContext;
    int mLayoutResourceId;
    int tag;
    /**
     * This is the same list object that is passed to the superclass, so flags set here are what
     * getView renders.
     */
    List<PropertyTypes> mItems = new ArrayList<>();
    /**
     * Label outside the list that receives the summary text; getView uses a local variable of the
     * same name for each row's own text.
     */
    TextView txtPropertyType;
    ArrayList<PropertyTypes> selectedPropertyTypes;
    int selectionCount;

    public PropertyTypeArrayAdapter(Context context, int layoutResourceId, ArrayList<PropertyTypes> data,TextView txtPropertyType) {
        super(context, layoutResourceId, data);
        mItems = data;
        this.mLayoutResourceId = layoutResourceId;
        this.mContext = context;
        this.txtPropertyType = txtPropertyType;
        selectedPropertyTypes = new ArrayList<>();
        selectionCount = 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        if (listItem == null) {
            LayoutInflater inflater = ((HomeActivity) mContext).getLayoutInflater();
            listItem = inflater.inflate(mLayoutResourceId, parent, false);
        }

        TextView txtPropertyType = (TextView) listItem.findViewById(R.id.textViewItem);
        txtPropertyType.setText(mItems.get(position).getPropertyType());

        CheckBox checkboxForItem = (CheckBox) listItem.findViewById(R.id.checkboxForItem);
        // The checkbox is set from the model on every bind, in both directions, because a recycled
        // row would otherwise keep the previous row's state.
        if (mItems.get(position).isChecked()) {
            checkboxForItem.setChecked(true);
        } else {
            checkboxForItem.setChecked(false);
        }

        // The whole row handles the tap, not just the checkbox.
        listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBoxImplementation(position);
            }
        });

        return listItem;
    }

    /**
     * Starts at index 1, so only the individual types count and entry 0's own flag is ignored; an
     * empty list or one holding only entry 0 returns true.
     */
    public boolean isAllItemChecked() {
        for (int i = 1; i < mItems.size(); i++) {
            if (!mItems.get(i).isChecked()) {
                return false;
            }
        }
        return true;
    }

    private void checkBoxImplementation(int position) {

        // Tapping the select-all row checks or unchecks every entry at once, depending on entry
        // 0's current flag.
        if (position == 0) {
            if (!mItems.get(position).isChecked()) {
                setAllChecked(true);
                txtPropertyType.setText("All property types");
                // This count leaves out the all entry, e.g. 5 entries give 4.
                selectionCount = mItems.size() - 1;
                selectedPropertyTypes.addAll(mItems);
                selectedPropertyTypes.remove(0);
            } else {
                setAllChecked(false);
                txtPropertyType.setText("All property types");
                selectionCount = 0;
                selectedPropertyTypes.clear();
            }
        } else {
            // For an individual row, the count and the selection list are rebuilt from scratch
            // over index 1 onward after the flip, so they always match the flags.
            selectionCount = 0;
            mItems.get(position).setChecked(!mItems.get(position).isChecked());
            selectedPropertyTypes.clear();
            for (int i = 1; i < mItems.size(); i++) {
                if (mItems.get(i).isChecked()) {
                    selectionCount++;
                    selectedPropertyTypes.add(mItems.get(i));
                }
            }

            // Entry 0 follows the others: with 5 entries it is checked only when all 4 individual
            // types are checked.
            if (selectionCount == mItems.size() - 1) {
                mItems.get(0).setChecked(true);
            } else {
                mItems.get(0).setChecked(false);
            }

            // Exactly one selection shows the name of the first checked entry, two or more show a
            // count such as "3 items selected", and none falls back to the all label.
            if (selectionCount == 1) {
                for (PropertyTypes item : mItems) {
                    if (item.isChecked()) {
                        txtPropertyType.setText(item.getPropertyType());
                        break;
                    }
                }
            } else if (selectionCount > 0) {
                txtPropertyType.setText(selectionCount + " items selected");
            } else {
                txtPropertyType.setText("All property types");
            }
        }
        notifyDataSetChanged();
    }

    /*
    * Get selected property types from list
    *
    * @return Selected property types
    * */
    public List<PropertyTypes> getSelectedPropertyTypes() {
        // Reads the flags directly rather than selectedPropertyTypes, and includes entry 0
        // whenever it is checked.
        List<PropertyTypes> selectedPropertyTypes = new ArrayList<>();
        for (PropertyTypes propertyTypes : mItems) {
            if (propertyTypes.isChecked()) {
                selectedPropertyTypes.add(propertyTypes);
            }
        }
        return selectedPropertyTypes;
    }

    public void clearSelectedPropertyTypes() {
        selectedPropertyTypes.clear();
        selectionCount = 0;
        // The null check matters because setAllChecked iterates mItems directly.
        if (mItems != null && !mItems.isEmpty()) {
            setAllChecked(false);
        }
    }

    public int getSelectionCount() {
        return selectionCount;
    }

    /**
     * Changes only the model flags; callers must trigger a redraw themselves, as
     * checkBoxImplementation does with notifyDataSetChanged.
     */
    public void setAllChecked(Boolean isChecked) {
        for (PropertyTypes item : mItems) {
            item.setChecked(isChecked);
        }
    }

}
