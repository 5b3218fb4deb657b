/*
 * Renders a paged list of Notification rows followed by a footer that shows either a loading
 * spinner or an error view, by filling in the create and bind hooks of the project's BaseAdapter.
 * Only item and footer holders are built; the header, other-result and advertisement hooks return
 * null or do nothing. Each row shows its title, dimmed when read, and a relative time derived from
 * the UTC sentAt string. Row taps go to the inherited onItemClickListener, with one debounce
 * window shared by the whole adapter.
 */
package com.PelleVel.CustomerApp.adapter;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.models.Notifications.Notification;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NotificationAdapter extends BaseAdapter<Notification> {
    /**
     * Holds the activity passed to this adapter. Holders use it for fonts.
     */
    private HomeActivity context;
    /**
     * Shared by all rows, so a tap on any row within 300 ms of the last accepted tap on any row is
     * dropped.
     */
    private long lastClickTime;
    /**
     * Captured when the footer is bound and null until then, so display*Footer calls made earlier
     * have no effect.
     */
    private FooterViewHolder footerViewHolder;

    public NotificationAdapter(HomeActivity context) {
        this.context = context;
        lastClickTime = 0;
    }

    /**
     * A row is a footer only when it is last and isFooterAdded is set, so the placeholder appended
     * by addFooter must stay at the end.
     */
    @Override
    public int getItemViewType(int position) {
        // 2 = footer view, 1 = regular item view
        return (isLastPosition(position) && isFooterAdded) ? 2 : 1;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        // This list has no header, other-result or advertisement rows, so these factories return
        // null.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createOtherResultViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createAdvertisementViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_notification, parent, false);
        viewHolder = new PropertyViewHolder(view);
        viewHolder.getAdapterPosition();
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        RecyclerView.ViewHolder viewHolderFooter = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_progressbar, parent, false);
        viewHolderFooter = new FooterViewHolder(view);

        return viewHolderFooter;
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    protected void bindOtherResultViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    protected void bindAdvertisementViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PropertyViewHolder viewHolder = (PropertyViewHolder) holder;
        // When the item is null, setViews is skipped and a recycled holder keeps whatever it last
        // showed.
        Notification notification = getItem(position);
        if (notification != null) {
            setViews(viewHolder, notification);
        }
    }

    private void setViews(PropertyViewHolder viewHolder, Notification notification) {
        setTextData(viewHolder, notification);
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
        FooterViewHolder viewHolderFooter = (FooterViewHolder) holder;
        // Only one footer reference is kept, and binding a footer holder replaces it.
        footerViewHolder = viewHolderFooter;

    }

    @Override
    protected void displayLoadMoreFooter() {
        if (footerViewHolder != null) {
            footerViewHolder.errorRelativeLayout.setVisibility(View.GONE);
            footerViewHolder.loadingFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void displayErrorFooter() {
        if (footerViewHolder != null) {
            footerViewHolder.loadingFrameLayout.setVisibility(View.GONE);
            footerViewHolder.errorRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addFooter() {
        // An empty Notification is appended as a placeholder so the footer has a real last
        // position in the data.
        isFooterAdded = true;
        add(new Notification());
    }

    public class PropertyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtTime;
        private TextView txtTitle;
        private TextView txtAll;
        private TextView txtRead;
        private TextView txtUnread;

        public PropertyViewHolder(View itemView) {
            super(itemView);
            // Fonts are applied once per holder, using the activity passed to the adapter.
            AppUtilities.changeAllFontsToMuseoSans700(context, itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            txtTime = (TextView) itemView.findViewById(R.id.txt_time);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // elapsedRealtime is monotonic, so wall-clock changes do not affect the 300 ms
            // debounce.
            if (elapsedRealtime - lastClickTime < 300)
                return;

            lastClickTime = SystemClock.elapsedRealtime();
            // The inherited listener is called without a null check, so it must be set before rows
            // can be tapped.
            onItemClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        RelativeLayout errorRelativeLayout;

        FrameLayout loadingFrameLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingFrameLayout = (FrameLayout) itemView.findViewById(R.id.loading_fl);
            errorRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.error_rl);
        }
    }

    private void setTextData(PropertyViewHolder viewHolder, Notification notification) {
        viewHolder.txtTitle.setText(notification.getTitle());
        // Both alpha values are set on every bind because holders are recycled between read and
        // unread rows.
        if (notification.isRead()) {
            viewHolder.txtTitle.setAlpha(0.6f);
            viewHolder.txtTime.setAlpha(0.6f);
        } else {
            viewHolder.txtTitle.setAlpha(1f);
            viewHolder.txtTime.setAlpha(1f);
        }

        String createdAt = notification.getSentAt();
        Date date = Calendar.getInstance().getTime();
        long toDaysMillsecond = date.getTime();

        // Without a sentAt value the time text is left untouched, so a recycled holder keeps its
        // previous time.
        if (createdAt != null && createdAt.length() > 0) {
            // here to calculate the difference between current date and notification sent date.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = calendar.getTimeZone();
            // The quoted 'Z' in the pattern is matched as a literal, not read as a zone, so UTC is
            // set explicitly.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            long startTimeMills = 0;
            // If parsing fails, startTimeMills stays 0, the difference spans decades, and the
            // date-format branch below is taken.
            try {
                startTimeMills = simpleDateFormat.parse(createdAt).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Whole minutes since sending, truncated. For example, 150 minutes gives 2 hours and
            // "2 hours ago", and 90 minutes gives 1 hour and the singular text. 60 minutes or
            // less, including a sentAt in the future, shows "Just Now", and more than 1440 minutes
            // shows the formatted date.
            long minuteFromStartTime = (toDaysMillsecond - startTimeMills) / (60 * 1000);
            long hoursFromStartTime = minuteFromStartTime / (60);
            if (minuteFromStartTime <= 60) {
                viewHolder.txtTime.setText("Just Now");
            } else if (minuteFromStartTime > 60 && minuteFromStartTime <= 60 * 24) {
                if (hoursFromStartTime == 1) {
                    viewHolder.txtTime.setText(hoursFromStartTime + " hour ago");
                } else {
                    viewHolder.txtTime.setText(hoursFromStartTime + " hours ago");
                }
            } else {
                viewHolder.txtTime.setText(AppUtilities.getFormattedDateForNotification(createdAt));
            }
        }
    }

}
