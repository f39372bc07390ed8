/*
 * Draws a non-title debug row. It greys out both texts when the item is disabled and hides the
 * content line when the value is empty. The checkbox appears only for checkable items and always
 * mirrors item.checked.
 */
package com.syronix.appfactory.debug;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syronix.appfactory.R;

public class CheckableViewHolder extends DebugViewHolder{

    public TextView titleView;
    public TextView contentView;
    public CheckBox checkBox;

    public CheckableViewHolder(Context context, View itemView) {
            super(context, itemView);

            titleView = (TextView) itemView.findViewById(R.id.debug_key_title);
            contentView = (TextView) itemView.findViewById(R.id.debug_key_content);
            checkBox = (CheckBox) itemView.findViewById(R.id.debug_key_checkbox);
    }


    @Override
    public void bind(DebugItem item, int position) {
        boolean enabled = item.enabled;
        // The adapter also sets this flag before calling bind; setting it here keeps the holder
        // correct on its own.
        itemView.setEnabled(item.enabled);
        checkBox.setEnabled(enabled);
        if (enabled) {
            titleView.setTextColor(context.getResources().getColor(R.color.c1_2));
            contentView.setTextColor(context.getResources().getColor(R.color.c1_2));
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.c1_4));
            contentView.setTextColor(context.getResources().getColor(R.color.c1_4));
        }

        titleView.setText(item.title);
        contentView.setText(item.value);
        // Rows created with an empty value, such as the environment and tool entries, collapse to
        // a single title line.
        contentView.setVisibility(TextUtils.isEmpty(item.value) ? View.GONE : View.VISIBLE);
        checkBox.setVisibility(item.checkable ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.checked);
        // The box never toggles itself, so a tap reaches the row's click listener and the state
        // changes only through DebugActivity and its preferences.
        checkBox.setClickable(false);
    }
}
