package com.cydebex.remote.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cydebex.remote.model.KeyValueModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter of key/value pairs. Each row shows the key; getItem returns the KeyValueModel,
 * so the caller reads the value to send from the selected item.
 */
public class SpinAdapter extends ArrayAdapter<KeyValueModel> {

	public SpinAdapter(Context context, int textViewResourceId,
			List<KeyValueModel> values) {
		super(context, textViewResourceId, new ArrayList<KeyValueModel>(values));
	}

	/**
	 * Replaces the entries with the given list and redraws the spinner.
	 */
	public void updateList(List<KeyValueModel> values) {
		setNotifyOnChange(false);
		clear();
		addAll(values);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return showKey(position, super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return showKey(position, super.getDropDownView(position, convertView, parent));
	}

	private View showKey(int position, View view) {
		((TextView) view).setText(getItem(position).getKey());
		return view;
	}
}
