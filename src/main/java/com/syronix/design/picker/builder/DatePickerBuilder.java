/*
 * Holds a date picker's settings in public fields set through chained setters, then passes itself
 * to DatePickerView, which reads them. Unset texts, colours left at 0, a null date and a null
 * range fall back to the view's defaults.
 */
package com.syronix.design.picker.builder;

import android.content.Context;
import android.view.View;

import com.syronix.design.picker.listener.OnDateSelectListener;
import com.syronix.design.picker.view.DatePickerView;

import java.util.Calendar;

/**
 * Collects a date picker's options; build makes the picker.
 */
public class DatePickerBuilder {
    public final Context context;
    public final OnDateSelectListener selectListener;
    /**
     * Indexes 0 to 5 are year, month, day, hour, minute and second; the view reads only the first
     * three, so by default all its wheels show.
     */
    public boolean[] type = {true, true, true, false, false, false};
    public String titleText;
    /**
     * 0 keeps the layout's colour; the same holds for cancelColor and submitColor.
     */
    public int titleColor;
    public String cancelText;
    public int cancelColor;
    public String submitText;
    public int submitColor;
    /**
     * Null starts the picker at the current date.
     */
    public Calendar date;
    /**
     * A null start or end leaves the year wheel at 1900 or 2100 on that side and sets no date
     * bound there.
     */
    public Calendar startDate;
    public Calendar endDate;
    /**
     * Whether the wheels wrap from their last value to their first.
     */
    public boolean cyclic;
    public View.OnClickListener cancelListener;

    public DatePickerBuilder(Context context, OnDateSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    /**
     * Which of year, month, day, hour, minute and second show.
     */
    public DatePickerBuilder setType(boolean[] type) {
        // The array is stored as given and needs at least three entries.
        this.type = type;
        return this;
    }

    public DatePickerBuilder setTitleText(String text) {
        this.titleText = text;
        return this;
    }

    public DatePickerBuilder setTitleColor(int color) {
        this.titleColor = color;
        return this;
    }

    public DatePickerBuilder setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    public DatePickerBuilder setCancelColor(int color) {
        this.cancelColor = color;
        return this;
    }

    public DatePickerBuilder setSubmitText(String text) {
        this.submitText = text;
        return this;
    }

    public DatePickerBuilder setSubmitColor(int color) {
        this.submitColor = color;
        return this;
    }

    public DatePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public DatePickerBuilder setRange(Calendar start, Calendar end) {
        this.startDate = start;
        this.endDate = end;
        return this;
    }

    public DatePickerBuilder setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    public DatePickerBuilder setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public DatePickerView build() {
        // Each call makes a new picker. The cancel listener is read from this builder at click
        // time, so a later setCancelListener reaches pickers already built.
        return new DatePickerView(this);
    }
}
