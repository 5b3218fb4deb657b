/*
 * Every constructor passes straight through to ArrayAdapter, and getFilter hands back a Filter
 * that does nothing, so an autocomplete view bound to this adapter never narrows what it shows.
 */
package com.PelleVel.CustomerApp.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

/**
 * Generic autocomplete text view adapter that does not filter out any results.
 *
 * @param <T>
 *            The object type backing the autocomplete text view
 */
public class NoFilterArrayAdapter<T> extends ArrayAdapter<T> {

	public NoFilterArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	public NoFilterArrayAdapter(Context context, int resource,
			int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	public NoFilterArrayAdapter(Context context, int textViewResourceId,
			T[] objects) {
		super(context, textViewResourceId, objects);
	}

	public NoFilterArrayAdapter(Context context, int resource,
			int textViewResourceId, T[] objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public NoFilterArrayAdapter(Context context, int textViewResourceId,
			List<T> objects) {
		super(context, textViewResourceId, objects);
	}

	public NoFilterArrayAdapter(Context context, int resource,
			int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	@Override
	public Filter getFilter() {
		// A new no-op filter is made per call. performFiltering yields null and publishResults
		// ignores it, so the rows shown are exactly the items in the adapter, and suggestions
		// change only when its contents change.
		return new Filter() {
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// do nothing
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				return null;
			}
		};
	}
}
