/*
 * Drop-down adapter that shows each choice item's text and sends a tapped item to a
 * PreferenceFragment. It works like the PreferenceScreen variant, but inflation always uses the
 * context as a HomeActivity. getView inflates or reuses a row, fills it from mItems by position,
 * and sets a click listener that calls setHowDidYouHearAboutUs with that item.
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
import com.PelleVel.CustomerApp.fragments.PreferenceFragment;
import com.PelleVel.CustomerApp.models.PreferenceCheckBoxModelItem;

import java.util.ArrayList;
import java.util.List;

public class TextViewOnlyDropDownAdapterNew extends ArrayAdapter<PreferenceCheckBoxModelItem> {

    PreferenceFragment prefernceScreen;
    Context mContext;
    int mLayoutResourceId;
    /**
     * This is the list passed to ArrayAdapter, and getView reads it directly by position.
     */
    List<PreferenceCheckBoxModelItem> mItems = new ArrayList<>();

    int tag;

    public TextViewOnlyDropDownAdapterNew(Context context, int layoutResourceId, ArrayList<PreferenceCheckBoxModelItem> data, PreferenceFragment preferenceScreen) {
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
            // The context is always cast to HomeActivity to get its inflater.
            inflater = ((HomeActivity) mContext).getLayoutInflater();
            view = inflater.inflate(mLayoutResourceId, parent, false);
        }
        TextView itemTextView = view.findViewById(R.id.itemTextView);
        itemTextView.setText(mItems.get(position).getIdChoiceModel().getChoice());

        // The listener is replaced on each bind, so a reused view passes the item for its current
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefernceScreen.setHowDidYouHearAboutUs(mItems.get(position));
            }
        });
        return view;
    }
}
