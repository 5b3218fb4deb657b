/*
 * Drives a suburb-style autocomplete dropdown over PreferenceCheckBoxModelItem choices, where the
 * text field holds several entries separated by ';'. Filtering takes only the segment after the
 * last ';' and prefix-matches it, case-insensitively, against a fixed copy of the starting items.
 * It then swaps the matches into the list the ArrayAdapter displays. Picking an entry turns it
 * into its choice text plus ";" and asks the PreferenceScreen to close the dropdown. An exact
 * single match triggers the same close while filtering.
 */
package com.PelleVel.CustomerApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.models.PreferenceCheckBoxModelItem;
import com.PelleVel.CustomerApp.utils.views.PreferenceScreen;

import java.util.ArrayList;
import java.util.List;

public class PlaceAutoCompleteAdapter extends ArrayAdapter<PreferenceCheckBoxModelItem> {
    /**
     * The list passed to super, so clearing or refilling it changes what the dropdown shows.
     */
    List<PreferenceCheckBoxModelItem> mItems = new ArrayList<>();
    /**
     * A copy taken at construction; filtering always searches this full set, even after updateData
     * or publishResults has changed mItems.
     */
    List<PreferenceCheckBoxModelItem> mItemsAll = new ArrayList<>();
    List<PreferenceCheckBoxModelItem> suggestions = new ArrayList<>();
    Context mContext;
    int mLayoutResourceId;
    PreferenceScreen prefernceScreen;
    int tag;

    /**
     * tvResourceId is both the ArrayAdapter resource and the layout getView inflates, and that
     * layout must contain itemTextView.
     */
    public PlaceAutoCompleteAdapter(Context context, int tvResourceId, ArrayList<PreferenceCheckBoxModelItem> items, PreferenceScreen screen) {
        super(context, tvResourceId, items);
        this.mItems = items;
        this.prefernceScreen = screen;
        mLayoutResourceId = tvResourceId;
        mContext = context;
        this.mItemsAll = new ArrayList<>(items);
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // mContext must be a HomeActivity, because the inflater is taken from it.
            LayoutInflater inflater = ((HomeActivity) mContext).getLayoutInflater();
            v = inflater.inflate(mLayoutResourceId, parent, false);
        }
        TextView textView = v.findViewById(R.id.itemTextView);
        textView.setText(mItems.get(postion).getIdChoiceModel().getChoice());
        return v;
    }

    /**
     * Replaces only the displayed rows; mItemsAll is untouched, so the next filter pass searches
     * the original items again.
     */
    public void updateData(List<PreferenceCheckBoxModelItem> list) {
        mItems.clear();
        mItems.addAll(list);
        notifyDataSetChanged();
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // For example, "Bondi;Coo" becomes "Coo", which matches choices such as "Coogee".
                // "Bondi;" is left whole, so it matches only choices that start with "bondi;".
                constraint = selectLastWrittenCharacter(constraint);
                if (constraint != null) {
                    suggestions.clear();
                    for (PreferenceCheckBoxModelItem state : mItemsAll) {
                        if (state.getIdChoiceModel().getChoice().toLowerCase().startsWith(constraint.toString().toLowerCase()))
                            suggestions.add(state);
                    }

                    // Work around to stop dropdown opening after autofill set text
                    if (suggestions.size() == 1 && suggestions.get(0).getIdChoiceModel().getChoice().equalsIgnoreCase(constraint.toString())) {
                        // Called only for its side effect of closing the dropdown; the returned
                        // string is discarded.
                        convertResultToString(suggestions.get(0));
                    }

                    FilterResults filterResults = new FilterResults();
                    // suggestions is a shared field, so every pass hands out a copy of it rather
                    // than the list object that the next pass refills.
                    filterResults.values = new ArrayList<>(suggestions);
                    if (suggestions != null)
                        filterResults.count = suggestions.size();
                    else
                        filterResults.count = 0;
                    return filterResults;
                }else {
                    FilterResults filterResults = new FilterResults();
                    return filterResults;
                }


            }

            // Rebuilds suggestions in place with the same prefix rule as performFiltering.
            private void filterItems(CharSequence constraint) {
                suggestions.clear();
                for (PreferenceCheckBoxModelItem state : mItemsAll) {
                    if (state.getIdChoiceModel().getChoice().toLowerCase().startsWith(constraint.toString().toLowerCase()))
                        suggestions.add(state);
                }
            }

            private CharSequence selectLastWrittenCharacter(CharSequence constraint) {
                // Input without ';', or ending in ';', is returned unchanged.
                if (constraint != null && constraint.toString().contains(";") && !constraint.toString().endsWith(";")) {
                    String[] strings = constraint.toString().split(";");
                    if (strings.length > 0 && !strings.equals(null)) {
                        constraint = strings[strings.length - 1];
                    }
                }
                return constraint;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // Filter calls this on the UI thread. A count of 0, from no matches or a null
                // constraint, leaves mItems as it was, so the previous suggestions stay listed.
                if (filterResults != null && filterResults.count > 0) {
                    mItems.clear();
                    for (PreferenceCheckBoxModelItem states : (ArrayList<PreferenceCheckBoxModelItem>) filterResults.values) {
                        mItems.add(states);
                    }
                    notifyDataSetChanged();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                String str = "";

                if (resultValue instanceof PreferenceCheckBoxModelItem) {
                    // Choosing an item closes the dropdown, and the trailing ";" starts the next
                    // entry in the text.
                    prefernceScreen.closeSuburbListDropDown();
                    str = ((PreferenceCheckBoxModelItem) resultValue).getIdChoiceModel().getChoice() + ";";


                } else {

                    // For plain text, an exact single case-insensitive match also gets a ";". For
                    // example, "Manly" with one match "manly" becomes "Manly;", while any other
                    // text comes back as its own string.
                    ArrayList<PreferenceCheckBoxModelItem> mSuburbPostcodeMap = prefernceScreen.getFilteredList(resultValue.toString());
                    // workaround to stop dropdown opening after autofill set text
                    if (mSuburbPostcodeMap.size() == 1 && mSuburbPostcodeMap.get(0).getIdChoiceModel().getChoice().equalsIgnoreCase(resultValue.toString())) {
                        str = (String) super.convertResultToString(resultValue + ";");
                    } else
                        str = (String) super.convertResultToString(resultValue);
                }
                return str;
            }



            // Runs convertResultToString only for its dropdown-closing side effect.
            public void setText(PreferenceCheckBoxModelItem item) {
                convertResultToString(item);

            }

        };
    }
}
