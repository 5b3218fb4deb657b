/*
 * Provides a list adapter skeleton that keeps its rows in one list and hands RecyclerView's create
 * and bind callbacks to abstract hooks chosen by a view-type code. Subclasses supply each kind of
 * holder and decide which type each row has. The base class handles adding and removing rows and
 * sends a matching change notification for each. Footer tracking goes through isFooterAdded, which
 * clear and removeFooter reset, while adding and displaying the footer are left to subclasses.
 */
package com.PelleVel.CustomerApp.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An abstract class which must be overridden.
 * @param <T> item class
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes that rows report and that both onCreateViewHolder and onBindViewHolder
     * switch on. A code outside 0 to 4 matches no case.
     */
    protected static final int HEADER = 0;
    protected static final int ITEM = 1;
    protected static final int FOOTER = 2;
    protected static final int OTHER_RESULT = 3;
    protected static final int ADVERTISEMENT = 4;

    // Preventing adding footer item duplication
    protected boolean isFooterAdded = false;
    protected List<T> items = new ArrayList<>();

    public OnItemClickListener onItemClickListener;

    protected OnReloadClickListener onReloadClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null when viewType matches no case, and that null is what RecyclerView receives.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case HEADER: viewHolder = createHeaderViewHolder(parent); break;

            case ITEM: viewHolder = createItemViewHolder(parent); break;

            case FOOTER: viewHolder = createFooterViewHolder(parent); break;

            case OTHER_RESULT: viewHolder = createOtherResultViewHolder(parent); break;

            case ADVERTISEMENT: viewHolder = createAdvertisementViewHolder(parent); break;
        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Relies on getItemViewType. RecyclerView.Adapter's default returns 0, which equals
        // HEADER, so a subclass that does not override it binds every row as a header. Only the
        // ITEM and ADVERTISEMENT hooks receive the position.
        switch (getItemViewType(position)) {

            case HEADER: bindHeaderViewHolder(viewHolder); break;

            case ITEM: bindItemViewHolder(viewHolder, position); break;

            case FOOTER: bindFooterViewHolder(viewHolder); break;

            case OTHER_RESULT: bindOtherResultViewHolder(viewHolder); break;

            case ADVERTISEMENT: bindAdvertisementViewHolder(viewHolder, position); break;
        }

    }

    @Override
    public int getItemCount() {
        // Counts every entry in items, including any footer entry a subclass stores there.
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Add item.
     *
     * @param item item
     */
    public void add(T item) {
        items.add(item);
        // The new entry is last, so its index is the new size minus one.
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Add item at position.
     *
     * @param item item
     * @param index position index
     */
    public void add(T item, int index) {
        items.add(index, item);
        notifyItemInserted(index);
    }

    /**
     * Add items.
     *
     * @param items items which must be added
     */
    public void addAll(List<T> items) {
        // Each element goes through add, so one insert notification is sent per item rather than a
        // single range notification.
        for(T item : items){
            add(item);
        }
    }

    /**
     * Remove item.
     *
     * @param item item
     */
    public void remove(T item) {
        // indexOf matches by equals and returns the first match. A result of -1 means the item is
        // absent, so nothing changes and no notification is sent.
        int position = items.indexOf(item);
        if(position > -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clear adapter.
     */
    public void clear() {
        // Cleared first so that a later addFooter call is not blocked by a stale flag.
        isFooterAdded = false;
        // Removes index 0 repeatedly, sending one notification per row; for 3 rows this sends
        // three removals, each at position 0.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    /**
     * Check adapter is empty.
     *
     * @return true if adapter is empty
     */
    public boolean isEmpty() {
        return (getItemCount() == 0);
    }

    public boolean isLastPosition( int position){
        // On an empty list this compares against -1, so no non-negative position matches.
        return position == items.size()-1;
    }

    protected abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);

    protected abstract void bindHeaderViewHolder(RecyclerView.ViewHolder holder);

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent);

    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent);

    protected abstract void bindFooterViewHolder(RecyclerView.ViewHolder holder);

    protected abstract RecyclerView.ViewHolder createOtherResultViewHolder(ViewGroup parent);

    protected abstract void bindOtherResultViewHolder(RecyclerView.ViewHolder holder);

    protected abstract RecyclerView.ViewHolder createAdvertisementViewHolder(ViewGroup parent);

    protected abstract void bindAdvertisementViewHolder(RecyclerView.ViewHolder holder, int position);

    /** Add footer item. */
    public abstract void addFooter();

    /** Remove footer item. */
    public void removeFooter() {

        // Reset even when nothing is removed below.
        isFooterAdded = false;

        // Treats the last entry as the footer. With an empty list this index is -1, and getItem
        // throws IndexOutOfBoundsException.
        int position = items.size() - 1;

        T item = getItem( position );

        // Only a null last entry is removed; a non-null last item stays in the list.
        if (item != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Update footer item.
     *
     * @param footerType footer type we want update
     */
    public void updateFooter (final FooterType footerType){
        // Switching on a null footerType throws NullPointerException.
        switch (footerType){
            case LOAD_MORE: displayLoadMoreFooter(); break;
            case ERROR: displayErrorFooter(); break;
        }
    }

    protected abstract void displayLoadMoreFooter();

    protected abstract void displayErrorFooter();

    /**
     * 添加 Item click listener.
     * @param listener listener
     */
    public void setOnItemClickListener (OnItemClickListener listener){
        onItemClickListener = listener;
    }

    /**
     * Stored for subclasses; the base class never calls it.
     */
    public void setOnReloadClickListener (OnReloadClickListener listener){
        onReloadClickListener = listener;
    }

    /**
     * Item click listener.
     */
    public interface OnItemClickListener {
        /**
         * On item click.
         *
         * @param index item position index
         * @param view view which has been clicked
         */
        void onItemClick(int index,View view);
    }

    public interface OnReloadClickListener {
        void onReloadClick();
    }

    /** Footer item type. */
    public enum FooterType {
        LOAD_MORE, ERROR
    }
}
