/*
 * Each row is inflated from ap_details_items only when the list has no recycled view to pass back;
 * getView then fills it from the item at that position with its title and value.
 */
package com.cydebex.remote.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydebex.remote.R;
import com.cydebex.remote.views.ExpandableListItem;

import java.util.List;

/**
 * Plain list of title/value rows, for the details of an AP or a client. A null list shows no row.
 */
public class ApInfoAdapter extends BaseAdapter {
	private Context mContext;
	private List<ExpandableListItem> mItems;

	public ApInfoAdapter(Context context, List<ExpandableListItem> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		// Returning 0 here keeps the list from ever calling getItem or getView while the list is
		// null.
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public ExpandableListItem getItem(int position) {
		// No bounds check: the list only asks for positions below getCount.
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow position, so they change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds both text views, so only their text is reset below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ap_details_items, parent, false);
		}
		ExpandableListItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(item.title);
		TextView value = (TextView) convertView.findViewById(R.id.value);
		value.setText(item.value);
		value.setSelected(true);
		return convertView;
	}
}
