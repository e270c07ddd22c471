/*
 * Renders one list row per ZDWlanData: a decoded name, an "auth / encryption" line, a client count
 * with a singular or plural label, and a progress bar scaled against a maximum usage value. Each
 * row inflates wlan_widget_list_item once and caches its child views in a ViewHolder stored as the
 * view's tag. setData swaps the list and the scale together.
 */
package com.cydebex.remote.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydebex.remote.R;
import com.cydebex.remote.model.ZDWlanData;

import java.util.List;

public class WlanListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ZDWlanData> mWlanList;
	private long mMaxUsage = 0;

	private static final String AMP_CODED = "&amp;";
	private static final String AMP = "&";

	class ViewHolder {
		TextView textView1;
		TextView textView2;
		TextView clientCount;
		ProgressBar progress;

	}

	public WlanListAdapter(Context context, List<ZDWlanData> apList,
			long maxUsage) {
		mInflater = LayoutInflater.from(context);
		mWlanList = apList;
		mMaxUsage = maxUsage;
	}

	/**
	 * Nothing here calls notifyDataSetChanged, so rows on screen keep their old content until the
	 * list is refreshed.
	 */
	public void setData(List<ZDWlanData> apList, long maxUsage) {
		mWlanList = apList;
		mMaxUsage = maxUsage;
	}

	@Override
	public int getCount() {
		return mWlanList != null ? mWlanList.size() : 0;
	}

	@Override
	public ZDWlanData getItem(int position) {
		return mWlanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		ZDWlanData zdWlanData = mWlanList.get(position);
		if (v == null) {
			v = mInflater.inflate(R.layout.wlan_widget_list_item, null);
			holder = new ViewHolder();
			holder.textView1 = (TextView) v
					.findViewById(R.id.textView1);
			holder.textView2 = (TextView) v
					.findViewById(R.id.textView2);
			holder.clientCount = (TextView) v
					.findViewById(R.id.clientCount);

			holder.progress = (ProgressBar) v.findViewById(R.id.progress);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// decode throws on a null name. The catch keeps the row rendering, with the name cleared.
		try {

			holder.textView1.setText(decode(zdWlanData.getName()));
		} catch (Exception e) {
			e.printStackTrace();
			holder.textView1.setText("");
		}

		holder.textView2.setText(zdWlanData.getAuth() + " / "
				+ zdWlanData.getEncryption());

		// set client count

		String clientCount = zdWlanData.getClientcount();

		// A null count is shown and scaled as "0"; only "0" and "1" take the singular label.
		if (clientCount != null) {
			if (clientCount.equals("0") || clientCount.equals("1"))
				holder.clientCount.setText(Html.fromHtml("<b>" + clientCount
						+ "</b>" + " " + "Client"));
			else
				holder.clientCount.setText(Html.fromHtml("<b>" + clientCount
						+ "</b>" + " " + "Clients"));

		} else {
			clientCount = "0";
			holder.clientCount.setText(Html.fromHtml("<b>" + clientCount
					+ "</b>" + " " + "Client"));
		}

		// Only the exact string "0" gets the first color; any other count gets the second.
		if (clientCount.equals("0")) {
			holder.clientCount.setTextColor(Color.parseColor("#4d4d4d"));

		} else {
			holder.clientCount.setTextColor(Color.parseColor("#80bdf3"));
		}

		// The count must parse as a number, or NumberFormatException leaves getView. For example,
		// "12" with mMaxUsage 48 gives 12 / 48 * 100 = 25, and "7" gives 14.58, truncated to 14.
		int clientPercentage = (int) computePercentage(Double
				.parseDouble(clientCount));
		holder.progress.setProgress(clientPercentage);

		return v;
	}

	private double computePercentage(double clientCount) {

		// mMaxUsage is widened to double, so no integer truncation happens before the multiply; a
		// zero maximum gives Infinity, or NaN for a zero count, which the caller's int cast turns
		// into Integer.MAX_VALUE or 0.
		double percent = clientCount / mMaxUsage * 100;

		return percent;
	}

	/**
	 * Only &amp; is unescaped, so "A &amp; B" becomes "A & B" and other entities stay as they are.
	 */
	private String decode(String toDecode) {
		if (toDecode.contains(AMP_CODED)) {
			toDecode = toDecode.replace(AMP_CODED, AMP);
		}

		return toDecode;

	}

}
