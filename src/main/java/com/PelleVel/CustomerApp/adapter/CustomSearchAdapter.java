/*
 * Shows each Suberb as a one-line text row built from its name, state and postal code.
 */
package com.PelleVel.CustomerApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.models.property_search.Suberb;

import java.util.List;

public class CustomSearchAdapter extends android.widget.BaseAdapter {

    private List<Suberb> result;
    private Context context;

    public CustomSearchAdapter(List<Suberb> result, Context context) {
        this.result = result;
        this.context = context;
    }

    @Override
    public int getCount() {
        return result.size();
    }

    @Override
    public Object getItem(int i) {
        // This returns the position index, not the Suberb, so callers that need the entry must
        // read it from their own list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A new row is inflated on every call; neither the passed-in view nor the Holder is
        // reused.
        Holder holder = new Holder();
        final View rowView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.single_custom_popup_menu, null);
        holder.txtCurrencyName = (TextView) rowView.findViewById(R.id.txt_item);
        String address = result.get(i).getName() + ", " + result.get(i).getState() + " " + result.get(i).getPostalCode();
        // Trace: name Foo with an empty state and postal code gives "Foo,  ", which trims to
        // "Foo," and is shown as "Foo". The replace removes every comma, including any inside the
        // name.
        if (address.trim().endsWith(",")) {
            holder.txtCurrencyName.setText(address.trim().replace(",", ""));
        } else {
            holder.txtCurrencyName.setText(address);
        }

        return rowView;
    }

    private class Holder {
        private TextView txtCurrencyName;
    }
}
