/*
 * Supplies location suggestions for a filterable view and shows each Suberb as name, state and
 * postal code. The framework calls getFilter, runs performFiltering off the UI thread, and then
 * publishResults replaces suggestions. getCount, getItem and getView all read that list, so the
 * adapter reports zero items until a filter pass has published.
 */
package com.PelleVel.CustomerApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.models.property_search.Suberb;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to show suggestions related to property location
 */
public class ProperySuberbAdapter extends BaseAdapter implements Filterable {
    /**
     * Starts empty, so nothing is listed before the first filter run.
     */
    private List<Suberb> suggestions = new ArrayList<>();
    private Filter filter = new CustomFilter();
    private Context context;
    /**
     * Source for every filter pass, kept by reference, so changes the caller makes to this list
     * show up on the next pass.
     */
    private List<Suberb> originalList;

    public ProperySuberbAdapter(Context context, List<Suberb> originalList) {
        this.context = context;
        this.originalList = originalList;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    /**
     * Returns only the name, not the Suberb, so whatever turns the chosen item into text gets just
     * the name.
     */
    @Override
    public Object getItem(int position) {
        return suggestions.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_query, parent, false);
            holder = new ViewHolder();
            holder.autoText = (TextView) convertView.findViewById(R.id.itemTextView);
            holder.autoText.setTypeface(AppUtilities.getMuseoSans500(context));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: name "Kew", state "VIC" and postal code "3101" give "Kew, VIC 3101".
        String suberbString =  suggestions.get(position).getName() + ", " + suggestions.get(position).getState()
                + " " +   suggestions.get(position).getPostalCode();

        // The trimmed text ends with a comma only when state and postal code add nothing but
        // spaces, so "Kew,  " becomes "Kew"; replace removes every comma in the text, not just the
        // last one.
        if( suberbString.trim().endsWith(",")){
            holder.autoText.setText( suberbString.trim().replace( ",", "" ) );
        }else{
            holder.autoText.setText( suberbString );
        }


        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class CustomFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            // The shown list is a copy, and it is only swapped in on the UI thread in publishResults.
            List<Suberb> filtered = new ArrayList<>(originalList);
            // Every suggestion from the original list is shown, regardless of the constraint
            Filter.FilterResults results = new Filter.FilterResults();
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            suggestions = (List<Suberb>) results.values;
            // An empty result invalidates the data set rather than reporting a change, which tells
            // observers there is nothing valid to show.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    private static class ViewHolder {
        TextView autoText;
    }

}
