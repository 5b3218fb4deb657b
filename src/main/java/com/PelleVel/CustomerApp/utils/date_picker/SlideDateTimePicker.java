/*
 * The Builder collects the settings, build wraps it, and show hands that same Builder to a new
 * PickerDialogFragment. The fragment reads the Builder only when it creates its dialog. The
 * Builder sits in a plain field, not in the fragment's arguments, so a fragment that the system
 * rebuilds has none. onCreate handles that case by dismissing the fragment.
 */
package com.PelleVel.CustomerApp.utils.date_picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.PelleVel.CustomerApp.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker dialog: the chosen day (or month and year, when the day is hidden) goes to the
 * listener's onDateTimeSet, keeping the initial date's time of day; Cancel just closes it.
 */
public class SlideDateTimePicker {

    /**
     * The tag under which the dialog fragment is added to the FragmentManager.
     */
    private static final String TAG = "SlideDateTimePicker";

    private final Builder builder;

    private SlideDateTimePicker(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        PickerDialogFragment fragment = new PickerDialogFragment();
        // The Builder is passed by reference, so setter calls made after show but before the
        // dialog is created still take effect.
        fragment.builder = builder;
        fragment.show(builder.fragmentManager, TAG);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        /**
         * Called only from the OK button, and it is not null-checked there, so setListener must be
         * called before OK can be pressed.
         */
        private SlideDateTimeListener listener;
        /**
         * initialDate and minDate are dereferenced without a null check when the dialog is built,
         * so both must be set. maxDate may stay null.
         */
        private Date initialDate;
        private Date minDate;
        private Date maxDate;
        /**
         * Painted on the picker_indicator view. If it is never set it stays 0, which as an ARGB
         * color is fully transparent.
         */
        private int indicatorColor;
        private int theme;
        private boolean shouldShowDay = true;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setMinDate(Date minDate) {
            this.minDate = minDate;
            return this;
        }

        public Builder setMaxDate(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public Builder setIndicatorColor(int indicatorColor) {
            this.indicatorColor = indicatorColor;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setShouldShowDay(boolean shouldShowDay) {
            this.shouldShowDay = shouldShowDay;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    public static class PickerDialogFragment extends DialogFragment {

        /**
         * Set directly by show before the fragment is added. It is null after the system recreates
         * the fragment, because it is never saved.
         */
        private Builder builder;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (builder == null) {
                // Recreated by the system without its builder: there is no one to answer.
                setShowsDialog(false);
                // Turning off the dialog first keeps onCreateDialog, which reads builder, from
                // running. dismissAllowingStateLoss then removes the fragment even if state was
                // already saved.
                dismissAllowingStateLoss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The layout is inflated through a wrapper context that carries the Builder's theme,
            // while the AlertDialog below uses the plain context.
            Context context = new ContextThemeWrapper(requireContext(), builder.theme);
            View view = LayoutInflater.from(context).inflate(R.layout.slide_date_time_picker, null);
            view.findViewById(R.id.picker_indicator).setBackgroundColor(builder.indicatorColor);
            final DatePicker datePicker = view.findViewById(R.id.date_picker);
            // The calendar starts at initialDate and is captured by the OK handler. Only its date
            // fields are changed later, so the result keeps the time of day of initialDate.
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(builder.initialDate);
            // DatePicker takes its bounds in milliseconds since the epoch, hence getTime.
            datePicker.setMinDate(builder.minDate.getTime());
            if (builder.maxDate != null) {
                datePicker.setMaxDate(builder.maxDate.getTime());
            }
            // Calendar.MONTH is zero-based, as DatePicker expects, so 15 March is passed as month
            // 2, day 15.
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            if (!builder.shouldShowDay) {
                // The day spinner is found by the platform id name "day". getIdentifier returns 0
                // when no such id exists, and findViewById can return null when the picker's
                // layout lacks it. In either case the day stays visible.
                int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
                View day = dayId != 0 ? datePicker.findViewById(dayId) : null;
                if (day != null) {
                    day.setVisibility(View.GONE);
                }
            }
            return new AlertDialog.Builder(requireContext())
                    .setView(view)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // For an initialDate of 1 May at 14:30 and a pick of 20 June, set
                            // changes only year, month and day, so the listener receives 20 June
                            // at 14:30.
                            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                            builder.listener.onDateTimeSet(calendar.getTime());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }
}
