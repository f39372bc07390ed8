/*
 * Feeds DebugItem rows to a RecyclerView using two view types: 0 for section titles and 1 for
 * every other entry, drawn by CheckableViewHolder. Each bind installs a row click listener that
 * forwards the holder and its current position to OnItemClickListener, so setListener must be
 * called before rows are tapped.
 */
package com.syronix.appfactory.debug;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.syronix.appfactory.R;

import java.util.ArrayList;
import java.util.List;

public class DebugAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DebugItem> items = new ArrayList<>();
    OnItemClickListener listener;

    public DebugAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<DebugItem> items) {
        // Clearing and then copying replaces the contents; the caller's list itself is not kept.
        this.items.clear();
        this.items.addAll(items);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    // view type 1 is a regular entry, anything else a section title
    public DebugViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return viewType == 1 ? new CheckableViewHolder(context, View.inflate(context,
                 R.layout.debug_item_normal_layout, null)) :
                 new TitleViewHolder(context, View.inflate(context,
                         R.layout.debug_item_title_layout, null));
    }

    public void bindItem(final DebugViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so the
                // listener gets the row's current index.
                listener.onItemClick(holder, holder.getAdapterPosition());
            }
        });
        // Set here as well as in the holder so that title rows also follow the item's enabled
        // flag.
        holder.itemView.setEnabled(items.get(position).enabled);
        holder.bind(items.get(position), position);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DebugViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public int getItemViewType(int position) {
        // TYPE_TITLE maps to 0 and every other type maps to 1, matching the two branches in
        // newViewHolder.
        if ((this.items != null && this.items.get(position).type != DebugItem.TYPE_TITLE)) {
            return 1;
        }
        return 0;
    }

    public int getItemCount() {
        return this.items.size() > 0 ? this.items.size() : 0;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(DebugViewHolder holder, int position);
    }
}
