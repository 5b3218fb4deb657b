/*
 * Works like the ';'-separated suburb autocomplete adapter over PreferenceCheckBoxModelItem
 * choices, but can serve either a PreferenceFragment or a PreferenceScreen. isFromFragment picks
 * which of the two receives closeSuburbListDropDown and getFilteredList calls, and the picked one
 * must be non-null. Filtering still takes the segment after the last ';' and prefix-matches it,
 * case-insensitively, against a copy of the starting items. Each pass builds a new suggestions
 * list, and publishResults copies the matches into the displayed list.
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
import com.PelleVel.CustomerApp.fragments.PreferenceFragment;
import com.PelleVel.CustomerApp.models.PreferenceCheckBoxModelItem;
import com.PelleVel.CustomerApp.utils.views.PreferenceScreen;

import java.util.ArrayList;
import java.util.List;

public class PlaceAutoCompleteAdapterNew extends ArrayAdapter<PreferenceCheckBoxModelItem> {
    /**
     * The list handed to super; publishResults and updateData refill it in place.
     */
    private List<PreferenceCheckBoxModelItem> mItems;
    /**
     * A snapshot taken at construction; each filter pass searches it, not the currently displayed
     * rows.
     */
    List<PreferenceCheckBoxModelItem> mItemsAll = new ArrayList<>();
    List<PreferenceCheckBoxModelItem> suggestions = new ArrayList<>();
    Context mContext;
    int mLayoutResourceId;
    PreferenceFragment prefernceScreen;
    PreferenceScreen prefernce;
    int tag;
    /**
     * true routes dropdown calls to prefernceScreen, false routes them to prefernce.
     */
    boolean isFromFragment;

    public PlaceAutoCompleteAdapterNew(Context context, int tvResourceId, ArrayList<PreferenceCheckBoxModelItem> items, PreferenceFragment screen, PreferenceScreen screenNormal, boolean isFromFragment) {
        super(context, tvResourceId, items);
        this.mItems = items;
        this.prefernceScreen = screen;
        this.prefernce = screenNormal;
        mLayoutResourceId = tvResourceId;
        mContext = context;
        this.mItemsAll = new ArrayList<>(items);
        this.isFromFragment=isFromFragment;
    }

    @Override
    public int getCount() {
        // Sized from mItems, giving 0 when it is null.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        View v = convertView;
        // Taken from any Context, so unlike the older adapter no HomeActivity cast is needed.
        LayoutInflater inflater =  LayoutInflater.from(mContext);
        if (v == null) {
            // Inflated with no parent, and the layout must contain itemTextView.
            v = inflater.inflate(mLayoutResourceId, null, false);
        }
        TextView textView = v.findViewById(R.id.itemTextView);
        textView.setText(mItems.get(postion).getIdChoiceModel().getChoice());
        return v;
    }

    /**
     * Changes the displayed rows only; later filtering still uses mItemsAll.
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
                // For example, "Bondi;Coo" filters on "Coo", while "Bondi" or "Bondi;" is used
                // whole.
                constraint = selectLastWrittenCharacter(constraint);
                if (constraint != null) {
                    suggestions = new ArrayList<>();
                    for (PreferenceCheckBoxModelItem state : mItemsAll) {
                        if (state.getIdChoiceModel().getChoice().toLowerCase().startsWith(constraint.toString().toLowerCase()))
                            suggestions.add(state);
                    }

                    // Work around to stop dropdown opening after autofill set text
                    if (suggestions.size() == 1 && suggestions.get(0).getIdChoiceModel().getChoice().equalsIgnoreCase(constraint.toString())) {
                        // Only the dropdown-closing side effect matters; the returned string is
                        // dropped.
                        convertResultToString(suggestions.get(0));
                    }
                    FilterResults filterResults = new FilterResults();
                    // suggestions is a shared field, but every pass gives it a new list object, so
                    // a list already handed out is never refilled.
                    filterResults.values = suggestions;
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

            // Refills suggestions in place with the same prefix rule as performFiltering.
            private void filterItems(CharSequence constraint) {
                suggestions.clear();
                for (PreferenceCheckBoxModelItem state : mItemsAll) {
                    if (state.getIdChoiceModel().getChoice().toLowerCase().startsWith(constraint.toString().toLowerCase()))
                        suggestions.add(state);
                }
            }

            // Keeps only the text after the last ';' when the input contains one and does not end
            // with it.
            private CharSequence selectLastWrittenCharacter(CharSequence constraint) {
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
                // A count of 0 keeps the previously displayed matches instead of clearing the
                // dropdown.
                if (filterResults != null && filterResults.count > 0) {
                    mItems.clear();
                    // A plain loop copy, so mItems never shares its list object with the results.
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
                    // Choosing an item closes whichever screen isFromFragment selects, then
                    // returns the choice plus ";" to start the next entry.
                    if(isFromFragment)
                        prefernceScreen.closeSuburbListDropDown();
                    else
                        prefernce.closeSuburbListDropDown();

                    str = ((PreferenceCheckBoxModelItem) resultValue).getIdChoiceModel().getChoice() + ";";


                } else {

                    // The lookup goes to the same screen the flag selects, and the returned list
                    // must be non-null because size() is called on it.
                    ArrayList<PreferenceCheckBoxModelItem> mSuburbPostcodeMap =null;
                    if(isFromFragment)
                        mSuburbPostcodeMap =  prefernceScreen.getFilteredList(resultValue.toString());
                    else
                      mSuburbPostcodeMap =   prefernce.getFilteredList(resultValue.toString());
                    // workaround to stop dropdown opening after autofill set text
                    if (mSuburbPostcodeMap.size() == 1 && mSuburbPostcodeMap.get(0).getIdChoiceModel().getChoice().equalsIgnoreCase(resultValue.toString())) {
                        str = (String) super.convertResultToString(resultValue + ";");
                    } else
                        str = (String) super.convertResultToString(resultValue);
                }
                return str;
            }



            // Invokes convertResultToString only so that an item closes the dropdown.
            public void setText(PreferenceCheckBoxModelItem item) {
                convertResultToString(item);

            }

        };
    }
}
