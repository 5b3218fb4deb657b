/*
 * Adapter that lists choice items as plain text rows, such as in a suggestion dropdown. Each row
 * shows the choice text of the item's choice model. Counting and item lookup are left to
 * ArrayAdapter, so any filtering it applies decides which items appear.
 */
package com.PelleVel.CustomerApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.models.PreferenceCheckBoxModelItem;

import java.util.List;

public class SuburbSuggestionsAdapter extends ArrayAdapter<PreferenceCheckBoxModelItem> {

    /**
     * List of suggestions
     */
    private List<PreferenceCheckBoxModelItem> suggestions;

    public SuburbSuggestionsAdapter(@NonNull Context context, int resource,
                                    @NonNull List<PreferenceCheckBoxModelItem> objects) {
        super(context, resource, objects);
        // This is the same list that was given to super. getCount and getView read super's
        // list, which its filter may replace with the matches.
        this.suggestions = objects;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // A recycled row view is reused, and a new one is inflated only when none is given.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_with_text_view_only, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.itemTextView);
        // getItem reads ArrayAdapter's current list, which may be a filtered subset, so the
        // position matches the displayed rows.
        textView.setText(getItem(position).getIdChoiceModel().getChoice());

        return convertView;
    }

}
