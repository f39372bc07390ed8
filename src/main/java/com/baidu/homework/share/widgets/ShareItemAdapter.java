/*
 * Fills one grid cell for each ShareCallback with its icon and title, reusing cells through a
 * ViewHolder stored in the view's tag. It keeps its own list, which only setItems replaces.
 */
package com.baidu.homework.share.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.homework.share.R;
import com.baidu.homework.share.ShareCallback;

import java.util.ArrayList;
import java.util.List;

public class ShareItemAdapter<T extends ShareCallback> extends BaseAdapter {
	public class ViewHolder {
		StateLinearLayout container;
		ImageView icon;
		TextView label;
	}

	private Context context;
	private LayoutInflater inflater;
	private List<T> items = new ArrayList<>();
	public ShareItemAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Copies the given list, so later changes to the caller's list are not shown until setItems is
	 * called again; a null list throws.
	 */
	public void setItems(List<T> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getShareItem(position);
	}

	public ShareCallback getShareItem(int position) {
		if (items == null) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with items across calls to setItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		T item = items.get(position);
		// Inflated with no parent, so the layout_ attributes on the item root are not applied; the
		// holder saves the view lookups for recycled cells.
		if (convertView == null) {
			holder = new ViewHolder();

				view = inflater.inflate(R.layout.common_dialog_new_share_item_view,
						null);
				holder.icon = (ImageView) view.findViewById(R.id.share_imageView);
				holder.label = (TextView) view.findViewById(R.id.share_text);
				holder.container = (StateLinearLayout) view.findViewById(R.id.common_share_ll_container);
			view.setTag(holder);
		} else {

				holder = (ViewHolder) convertView.getTag();
			view = convertView;

		}

		// A null item leaves a recycled cell showing its previous icon and title.
		if (item != null) {
				holder.icon.setImageResource(item.getIconResId());
				holder.label.setText(item.getTitle());

		}
		return view;
	}
}
