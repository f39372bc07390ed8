/*
 * The constructor builds the whole dialog from the builder's fields at once; show only displays
 * it. Every change to any of the three wheels goes through updateDays, which resizes the day wheel
 * for the chosen month and pulls the date back into the range. selected reads the wheels as a
 * Calendar for the submit callback.
 */
package com.syronix.design.picker.view;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.syronix.design.R;
import com.syronix.design.picker.builder.DatePickerBuilder;

import java.util.Calendar;

/**
 * A bottom dialog with a cancel button, a title, a submit button and one wheel for each of year,
 * month and day that the builder's type shows, kept inside its range. Submit hands the date to
 * the listener; either button closes the dialog.
 */
public class DatePickerView {
    private final DatePickerBuilder builder;
    private final Dialog dialog;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    public DatePickerView(final DatePickerBuilder builder) {
        this.builder = builder;
        dialog = new Dialog(builder.context, R.style.common_alert_dialog_theme_transparent);
        View root = View.inflate(builder.context, R.layout.design_date_picker, null);
        bar(root, R.id.picker_cancel, builder.cancelText, builder.cancelColor).setOnClickListener(v -> {
            if (builder.cancelListener != null) {
                builder.cancelListener.onClick(v);
            }
            dialog.dismiss();
        });
        bar(root, R.id.picker_title, builder.titleText, builder.titleColor);
        bar(root, R.id.picker_submit, builder.submitText, builder.submitColor).setOnClickListener(v -> {
            // The builder's select listener must be non-null. The date comes from the wheels at
            // the moment of the click, at midnight.
            builder.selectListener.onDateSelect(selected().getTime(), v);
            dialog.dismiss();
        });
        // Entries 0, 1 and 2 of builder.type decide whether year, month and day show; hidden
        // wheels still hold values that selected uses.
        year = wheel(root, R.id.picker_year, 0);
        month = wheel(root, R.id.picker_month, 1);
        day = wheel(root, R.id.picker_day, 2);
        Calendar start = builder.startDate;
        Calendar end = builder.endDate;
        // Only the years come from the bounds. For example, a start of 2020-03-15 gives a year
        // minimum of 2020, while January and February of 2020 stay pickable until updateDays pulls
        // them up.
        year.setMinValue(start == null ? 1900 : start.get(Calendar.YEAR));
        year.setMaxValue(end == null ? 2100 : end.get(Calendar.YEAR));
        month.setMinValue(1);
        month.setMaxValue(12);
        Calendar date = builder.date == null ? Calendar.getInstance() : builder.date;
        year.setValue(date.get(Calendar.YEAR));
        // Calendar counts months from 0 and the wheel from 1, so March is 2 in Calendar and 3
        // here.
        month.setValue(date.get(Calendar.MONTH) + 1);
        // Sets the day wheel's size and value; for example, day 31 in a 30-day month shows 30.
        updateDays(date.get(Calendar.DAY_OF_MONTH));
        // Each change re-fits the day from the current day value: moving from January 31 to
        // February 2023 leaves the day at 28. setValue calls inside updateDays do not fire this
        // listener.
        NumberPicker.OnValueChangeListener onChange = (picker, oldValue, newValue) -> updateDays(day.getValue());
        year.setOnValueChangedListener(onChange);
        month.setOnValueChangedListener(onChange);
        day.setOnValueChangedListener(onChange);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Sets a bar view's text and colour only when they are given; empty text and colour 0 keep the
     * layout's own values.
     */
    private static TextView bar(View root, int id, String text, int color) {
        TextView view = root.findViewById(id);
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
        if (color != 0) {
            view.setTextColor(color);
        }
        return view;
    }

    private NumberPicker wheel(View root, int id, int typeIndex) {
        NumberPicker picker = root.findViewById(id);
        // Hidden wheels are GONE, so they take no space.
        picker.setVisibility(builder.type[typeIndex] ? View.VISIBLE : View.GONE);
        picker.setWrapSelectorWheel(builder.cyclic);
        return picker;
    }

    /** Fits the day wheel to the chosen month and the chosen date into the range. */
    private void updateDays(int wantedDay) {
        // The first of the chosen month gives that month's length; clear drops the time so only
        // year and month count.
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year.getValue(), month.getValue() - 1, 1);
        day.setMinValue(1);
        // For example, year 2024, month 2 gives 29 and 2023 gives 28.
        day.setMaxValue(first.getActualMaximum(Calendar.DAY_OF_MONTH));
        // A day past the new month's end falls back to its last day.
        day.setValue(Math.min(wantedDay, day.getMaxValue()));
        Calendar chosen = selected();
        // A date before startDate is set to startDate and one after endDate to endDate; a date in
        // range is left as it is.
        Calendar bound = builder.startDate != null && chosen.before(builder.startDate) ? builder.startDate
                : builder.endDate != null && chosen.after(builder.endDate) ? builder.endDate : null;
        if (bound != null) {
            year.setValue(bound.get(Calendar.YEAR));
            month.setValue(bound.get(Calendar.MONTH) + 1);
            // Recurs with the bound's own day so the day wheel is re-fitted for the bound's month.
            updateDays(bound.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Reads the three wheels as a Calendar at midnight in the default time zone; clear drops the
     * current time.
     */
    private Calendar selected() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year.getValue(), month.getValue() - 1, day.getValue());
        return calendar;
    }

    public void show() {
        dialog.show();
    }
}
