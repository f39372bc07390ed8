/*
 * Section header holder: shows only the item's title. Taps on it still reach
 * DebugActivity.onItemClick, where TYPE_TITLE matches no case.
 */
package com.syronix.appfactory.debug;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syronix.appfactory.R;

public class TitleViewHolder extends DebugViewHolder{

    public TextView titleView ;

    public TitleViewHolder(Context context, View itemView) {
        super(context, itemView);
        titleView = (TextView) itemView.findViewById(R.id.debug_key_title);
    }


    @Override
    public void bind(DebugItem item, int position) {
        titleView.setText(item.title);
    }
}
