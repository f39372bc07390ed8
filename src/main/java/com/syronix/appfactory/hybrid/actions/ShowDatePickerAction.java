/*
 * Shows a year-month-day picker for a web page and returns the chosen day to it as an eight-digit
 * yyyyMMdd string. The three date parameters are parsed first. If parsing fails, the picker never
 * opens and the page gets no reply. Choosing a day dismisses the dialog and calls the callback
 * with {"date": ...}. Cancelling only dismisses the dialog, so the callback is not called.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.design.dialog.DialogUtil;
import com.syronix.design.picker.builder.DatePickerBuilder;
import com.syronix.design.picker.listener.OnDateSelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowDatePickerAction extends WebAction {

    /**
     * This helper is shared by the select and cancel handlers, which both call dismissDialog on
     * it.
     */
    DialogUtil dialog = new DialogUtil();

    @Override
    public void onAction(Activity activity, JSONObject params, final HybridWebView.ReturnCallback callback)
            throws JSONException {
        final String title = params.optString("title");
        final String titleColor = params.optString("titleColor");
        final String cancelText = params.optString("cancelText");
        final String cancelColor = params.optString("cancelColor");
        final String submitText = params.optString("submitText");
        final String submitColor = params.optString("submitColor");
        final String startDate = params.optString("startDate");
        final String endDate = params.optString("endDate");
        final String defaultDate = params.optString("defaultDate");
        Calendar startCalendar, endCalendar, selectedDate;
        // optString yields "" for a missing key, and parsing "" throws ParseException. So
        // startDate, endDate and defaultDate must all be present and valid, or the method returns
        // without showing anything.
        try {
            startCalendar = toCalendar(startDate);
            endCalendar = toCalendar(endDate);
            selectedDate = toCalendar(defaultDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        // The listener runs when the user confirms. It formats the picked Date with the same
        // yyyyMMdd pattern used for input, so the page gets back what it sends.
        DatePickerBuilder pickerBuilder = new DatePickerBuilder(activity, new OnDateSelectListener() {
            @Override
            public void onDateSelect(Date date, View v) {
                dialog.dismissDialog();
                JSONObject data = new JSONObject();
                try {
                    // If the put fails, the error is only logged and the page receives an empty
                    // JSON object.
                    data.put("date", formatDate(date));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.call(data);
            }
        });

        pickerBuilder
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, false, false, false})
                //标题文字
                .setTitleText(title)
                //标题文字颜色
                .setTitleColor(parseColor(titleColor))
                //取消按钮文字
                .setCancelText(cancelText)
                //取消按钮文字颜色
                .setCancelColor(parseColor(cancelColor))
                .setSubmitText(submitText)
                .setSubmitColor(parseColor(submitColor))
                .setDate(selectedDate)
                .setRange(startCalendar, endCalendar)
                .setCyclic(true)
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                    }
                })
                .build()
                .show();
    }

    // a colour the page leaves out keeps the picker's own (0)
    static int parseColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything else, so a malformed colour aborts onAction.
        return TextUtils.isEmpty(color) ? 0 : Color.parseColor(color);
    }

    /**
     * A new formatter is built on each call, so no SimpleDateFormat is shared between calls. The
     * Calendar keeps the device's default time zone, and the time of day is midnight.
     */
    Calendar toCalendar(String str) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(str));
        return calendar;
    }

    String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(date);
    }
}
