/*
 * Drop-down adapter that shows each choice item's text and reports a tapped item to a
 * PreferenceScreen. The items, the row layout and the receiving screen are fixed at construction.
 * getView inflates or reuses a row, fills in the text from mItems, and attaches a click listener
 * that calls setHowDidYouHearAboutUs with that row's item.
 */
package com.PelleVel.CustomerApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.activities.LoginActivity;
import com.PelleVel.CustomerApp.models.PreferenceCheckBoxModelItem;
import com.PelleVel.CustomerApp.utils.views.PreferenceScreen;

import java.util.ArrayList;
import java.util.List;

public class TextViewOnlyDropDownAdapter extends ArrayAdapter<PreferenceCheckBoxModelItem> {

    PreferenceScreen prefernceScreen;
    Context mContext;
    int mLayoutResourceId;
    /**
     * Holds the same list that is given to ArrayAdapter. getView indexes this field directly
     * instead of calling getItem.
     */
    List<PreferenceCheckBoxModelItem> mItems = new ArrayList<>();

    int tag;

    public TextViewOnlyDropDownAdapter(Context context, int layoutResourceId, ArrayList<PreferenceCheckBoxModelItem> data, PreferenceScreen preferenceScreen) {
        super(context, layoutResourceId, data);
        mItems = data;
        prefernceScreen = preferenceScreen;
        mLayoutResourceId = layoutResourceId;
        mContext = context;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater;
            // The inflater comes from the hosting activity. Any context that is not a
            // LoginActivity is cast to HomeActivity.
            if (mContext instanceof LoginActivity) {
                inflater = ((LoginActivity) mContext).getLayoutInflater();
            } else {
                inflater = ((HomeActivity) mContext).getLayoutInflater();
            }
            view = inflater.inflate(mLayoutResourceId, parent, false);
        }
        TextView itemTextView = view.findViewById(R.id.itemTextView);
        itemTextView.setText(mItems.get(position).getIdChoiceModel().getChoice());

        // A new listener is attached on every call, so a recycled row always reports the item at
        // its current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefernceScreen.setHowDidYouHearAboutUs(mItems.get(position));
            }
        });
        return view;
    }
}
