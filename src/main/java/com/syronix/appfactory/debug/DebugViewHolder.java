/*
 * Base for debug row holders; keeps the Context for resource lookups. DebugAdapter calls bind with
 * the row's item and position each time the row is shown.
 */
package com.syronix.appfactory.debug;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class DebugViewHolder extends RecyclerView.ViewHolder{

    protected Context context;

    public DebugViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public abstract void bind(DebugItem item, int position);
}
