/*
 * Binds preference choices to check box rows with row 0 as a select-all toggle, using the same
 * toggle rules as CheckBoxAdapter. Instead of a preference screen, it reports each tap to an
 * optional ItemClickListener. The item list can be swapped at runtime with setPropertyTypes, and
 * getCount reads that same list, so the row count follows the swap. The fragment, the screen and
 * isFromFragment given to the constructor are kept in fields.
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
import com.PelleVel.CustomerApp.fragments.PreferenceFragment;
import com.PelleVel.CustomerApp.models.PreferenceCheckBoxModelItem;
import com.PelleVel.CustomerApp.utils.views.PreferenceScreen;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxAdapterNew extends ArrayAdapter<PreferenceCheckBoxModelItem> {
    Context mContext;
    int mLayoutResourceId;
    List<PreferenceCheckBoxModelItem> mItems = new ArrayList<>();
    PreferenceFragment prefernceScreen;
    int tag;
    boolean isFromFragment ;
    PreferenceScreen  prefernce;
    /**
     * This listener is optional; when it is null, taps still update the items and redraw the list,
     * but no one is told.
     */
    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClicked(int position);
    }

    public CheckBoxAdapterNew(Context context, int layoutResourceId, ArrayList<PreferenceCheckBoxModelItem> items, PreferenceFragment pref, PreferenceScreen prefernce, boolean isFromFragment) {
        super(context, layoutResourceId, items);
        mItems = items;
        prefernceScreen=pref;
        mLayoutResourceId = layoutResourceId;
        mContext = context;
        this.prefernce=prefernce;
        this.isFromFragment=isFromFragment;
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
        listItem.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the visible box first gives immediate feedback. The
                // notifyDataSetChanged call inside checkBoxImplementation then rebinds the row
                // from the model, which now holds the same new state.
                checkbox.setChecked(!checkbox.isChecked());
                checkBoxImplementation(position);

                // The listener runs after the model has changed, so it sees the updated checked
                // states, including row 0's recomputed state.
                if (listener != null)
                    listener.onItemClicked(position);
            }
        });
        return listItem;
    }

    /**
     * Row 0 is left out because its state follows from the rest, so an empty list or a list with
     * only row 0 counts as all checked.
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
     * Tapping row 0 sets every row to the opposite of row 0's state. Tapping another row flips it
     * and recomputes row 0, so unchecking any row also unchecks row 0.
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

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * Stores a reference to the given list, so later changes to it appear at the next redraw; the
     * notify call redraws the rows now.
     */
    public void setPropertyTypes(List<PreferenceCheckBoxModelItem> propertyTypes) {
        this.mItems = propertyTypes;
        notifyDataSetChanged();
    }

}
