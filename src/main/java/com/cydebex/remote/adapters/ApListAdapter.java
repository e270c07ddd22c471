/*
 * Shows access points in a list, each row with name and IP (or "N/A" when blank), the 11an
 * spectrum text and a status area. getView picks one of three states: unapproved, disconnected or
 * connected. A connected row shows its client count and a progress bar giving that AP's share of
 * all clients in the list. mMaxUsage is that total client count, recomputed whenever a non-null
 * list is set, and computePercentage divides by it.
 */
package com.cydebex.remote.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydebex.remote.R;
import com.cydebex.remote.model.ZDAPInfo;

import java.util.List;

public class ApListAdapter extends BaseAdapter {

	private List<ZDAPInfo> mApList;

	private LayoutInflater mInflater;

	/**
	 * Total of getAllClients over the list, not a maximum; for example, APs with 2 and 6 clients
	 * give 8.
	 */
	private long mMaxUsage = 0;

	private Context context;

	public ApListAdapter(Context context, List<ZDAPInfo> apList) {
		mInflater = LayoutInflater.from(context);
		mApList = apList;
		mMaxUsage = getMaxUsage(apList);
		this.context = context;
	}
	public void setData(List<ZDAPInfo> apList) {
		// A null list leaves the old total in place; getCount then returns 0, so no row reads it.
		if (apList != null) {
			mMaxUsage = getMaxUsage(apList);
		}
		this.mApList = apList;
	}

	@Override
	public int getCount() {
		return mApList != null ? mApList.size() : 0;
	}

	@Override
	public ZDAPInfo getItem(int position) {
		// Needs a non-null list, unlike getCount.
		return mApList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		TextView textView1;
		TextView textView2;
		TextView textView3;
		ProgressBar progress;
		TextView clientCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ZDAPInfo zdInfo = mApList.get(position);
		ViewHolder holder;

		if (view == null) {
			view = mInflater.inflate(R.layout.ap_widget_list_item, null);
			holder = new ViewHolder();
			holder.textView1 = (TextView) view.findViewById(R.id.textView1);
			holder.textView2 = (TextView) view.findViewById(R.id.textView2);
			holder.textView3 = (TextView) view.findViewById(R.id.textView3);
			holder.clientCount = (TextView) view.findViewById(R.id.clientCount);
			holder.progress = (ProgressBar) view.findViewById(R.id.progress);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Blank or whitespace-only names and addresses fall back to "N/A".
		String apName = "N/A";
		if (zdInfo.getDevname() != null && zdInfo.getDevname().trim().length() > 0) {
			apName = zdInfo.getDevname();
		}
		
		String ipaddress = "N/A";
		if(zdInfo.getIpaddress() != null && zdInfo.getIpaddress().trim().length() > 0)
		{
			ipaddress = zdInfo.getIpaddress();
		}
		
		holder.textView1.setText(apName);
		holder.textView2.setText(ipaddress);
		holder.textView3.setText(zdInfo.getSpectrum11an());
		// A new LayoutParams on each bind, so margins and rules from an earlier state of a
		// recycled row are not carried over.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Unapproved wins: approved "false" in any case, or state "2". Otherwise a non-null state
		// other than "1" is disconnected, and state "1" or null is connected.
		if ((zdInfo.getApproved() != null && zdInfo.getApproved()
				.equalsIgnoreCase("false"))
				|| (zdInfo.getState() != null && zdInfo.getState()
						.equalsIgnoreCase("2"))) {
			setUnapprovedData(holder, lp);
		} else if (zdInfo.getState() != null && !zdInfo.getState().equals("1")) {
			setDisconnectedData(holder, lp);
		} else {
			String count = zdInfo.getAllClients();
			setConnectedData(holder, lp, view, count);
		}

		return view;
	}

	private void setDisconnectedData(ViewHolder holder,
			RelativeLayout.LayoutParams lp) {
		holder.textView1.setTextColor(Color.parseColor("#c6282d"));
		holder.textView2.setTextColor(Color.parseColor("#c6282d"));
		holder.progress.setProgressDrawable(new ColorDrawable(Color.parseColor("#424242")));
		holder.clientCount.setText("Disconnected");
		holder.clientCount.setTextColor(Color.parseColor("#999999"));
		lp.rightMargin = 10;
		lp.leftMargin = 0;
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		holder.clientCount.setLayoutParams(lp);
	}

	private void setConnectedData(ViewHolder holder,
			RelativeLayout.LayoutParams lp, View view, String count) {
		holder.textView1.setTextColor(context.getResources().getColor(
                R.color.green_list_row_color));
		holder.textView2.setTextColor(Color.parseColor("#a5aaaa"));
		holder.progress.setProgressDrawable(view.getResources().getDrawable(
				R.drawable.progress_bar_bg));
		if (count != null) {
			if (count.equals("0") || count.equals("1")) {
				// Counts 0 and 1 take the singular "Client"; any other count, such as "5", reads
				// "5 Clients".
				holder.clientCount.setText(Html.fromHtml("<b>" + count
						+ "</b>" + " Client"));
			} else {
				holder.clientCount.setText(Html.fromHtml("<b>" + count
						+ "</b>" + " Clients"));
			}
		} else {
			// A null count is shown as 0 and gives an empty bar.
			count = "0";
			holder.clientCount.setText(Html.fromHtml("<b>" + count + "</b>"
					+ " Client"));
		}
		if (count.equals("0")) {
			holder.clientCount.setTextColor(Color.parseColor("#4d4d4d"));
		} else {
			holder.clientCount.setTextColor(Color.parseColor("#80bdf3"));
		}
		// The label sits over the bar, aligned to its left edge with a 20 px inset, while the
		// other two states pin it to the parent's right edge with a 10 px margin.
		lp.addRule(RelativeLayout.ALIGN_LEFT, holder.progress.getId());
		lp.leftMargin = 20;
		lp.rightMargin = 0;
		holder.clientCount.setLayoutParams(lp);

		// Example: with counts 2 and 6 the total is 8, so the rows get 25 and 75. The count must
		// parse as a number; with a total of 0, 0.0/0 is NaN and the bar gets 0.
		int progress = (int) computePercentage(Double.parseDouble(count));
		holder.progress.setProgress(progress);

	}

	private void setUnapprovedData(ViewHolder holder,
			RelativeLayout.LayoutParams lp) {
		holder.textView1.setTextColor(Color.DKGRAY);
		holder.textView2.setTextColor(Color.DKGRAY);
		holder.progress.setProgressDrawable(new ColorDrawable(Color.parseColor("#424242")));
		holder.clientCount.setText("Unapproved");
		holder.clientCount.setTextColor(Color.parseColor("#999999"));
		lp.rightMargin = 10;
		lp.leftMargin = 0;
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		holder.clientCount.setLayoutParams(lp);
	}

	private double computePercentage(double clientsCount) {
		return ((clientsCount / mMaxUsage) * 100);
	}

	private long getMaxUsage(List<ZDAPInfo> clientInfo) {
		// Resets then re-sums the field, so it holds the new total before the constructor or
		// setData assigns the result to it.
		mMaxUsage = 0;
		if (clientInfo != null)
			for (ZDAPInfo zdClientInfo : clientInfo) {
				if (zdClientInfo.getAllClients() != null) {
					// Each non-null count must be a whole-number string or Long.parseLong throws
					// NumberFormatException; setConnectedData later reads the same value with
					// parseDouble.
					long tempMaxUsage = Long.parseLong(zdClientInfo
							.getAllClients());
					mMaxUsage += tempMaxUsage;
				}
			}

		return mMaxUsage;
	}
}
