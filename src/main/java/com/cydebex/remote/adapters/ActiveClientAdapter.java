/*
 * Feeds a client list to a list view, drawing each active client with its IP address, MAC address,
 * usage text and a bar for its share of total usage, and every other client as a red blocked entry
 * with an optional unblock button. The list is sorted with UsageComparator when it is set, and
 * active rows sort it again in getView, so positions refer to the sorted order. maxUsage is
 * recomputed from the list on each set. Tapping unblock calls back into the owning ClientsFragment
 * with the client's MAC address.
 */
package com.cydebex.remote.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydebex.remote.ApplicationData;
import com.cydebex.remote.R;
import com.cydebex.remote.ZDRCApplication;
import com.cydebex.remote.fragment.ClientsFragment;
import com.cydebex.remote.model.ZDActiveClientsInfo;
import com.cydebex.remote.model.ZDClientsModel;
import com.cydebex.remote.utils.Utils;

import java.util.Collections;
import java.util.List;

/**
 * {@link ActiveClientAdapter} class implements {@link BaseAdapter}. All
 * operations are done through {@link ZDClientsModel}.
 * 
 */
public class ActiveClientAdapter extends BaseAdapter {

	private List<ZDClientsModel> activeClientList;
	private Context context;
	private LayoutInflater mInflater;
	private ClientsFragment clientFragment;

	/**
	 * Sum of all clients' usage, not the largest value; computePercentage divides by it, so each
	 * bar shows a client's share of the total.
	 */
	private long maxUsage;

	private final ApplicationData appData = ApplicationData.getInstance();
	/**
	 * Read once when the adapter is built; a later change of privilege is not seen by this
	 * adapter.
	 */
	private final String userPrevilege = appData.getUserPrevilege();

	class ViewHolder {
		TextView mtitle;
		TextView mvalue;
		TextView data_usage;
		public Button unblockButton;
		ProgressBar progress;
	}

	public ActiveClientAdapter(ClientsFragment clientFragment,
			List<ZDClientsModel> clientList) {
		super();
		// The fragment must be attached here, since getActivity() is dereferenced.
		this.context = clientFragment.getActivity().getApplicationContext();
		this.clientFragment = clientFragment;
		this.activeClientList = clientList;
		if (activeClientList != null)
			Collections.sort(activeClientList,
					new ZDClientsModel.UsageComparator());
		mInflater = LayoutInflater.from(context);
		maxUsage = computeMaxUsage(activeClientList);

	}

	/**
	 * Only replaces, sorts and re-totals the list; it does not notify the view.
	 */
	public void setClientData(List<ZDClientsModel> activeClientList) {
		this.activeClientList = activeClientList;
		if (activeClientList != null)
			Collections.sort(activeClientList,
					new ZDClientsModel.UsageComparator());
		maxUsage = computeMaxUsage(activeClientList);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return activeClientList != null ? activeClientList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return activeClientList != null ? activeClientList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;

		// A fresh row looks up its views once and stores them as the tag; a recycled row reuses
		// that holder.
		if (view == null) {
			view = mInflater.inflate(R.layout.client_widget_list_item, null);
			holder = new ViewHolder();
			holder.mtitle = (TextView) view.findViewById(R.id.textView1);
			holder.mvalue = (TextView) view.findViewById(R.id.textView2);
			holder.data_usage = (TextView) view.findViewById(R.id.datausages);
			holder.unblockButton = (Button) view
					.findViewById(R.id.unblock_button);
			holder.progress = (ProgressBar) view.findViewById(R.id.progress);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		/**
		 * These invisibility flags are set because some items hide and show
		 * based on whether or not they are blocked (see below). When an item
		 * becomes un-blocked, these flags are used to ensure they get
		 * re-enabled if they had been hidden previously.
		 */
		if (holder != null) {
			if (holder.unblockButton != null)
				holder.unblockButton.setVisibility(View.GONE);
			if (holder.data_usage != null)
				holder.data_usage.setVisibility(View.VISIBLE);
			if (holder.mvalue != null)
				holder.mvalue.setVisibility(View.VISIBLE);

		}

		if (activeClientList != null) {
			ZDClientsModel client = activeClientList.get(position);
			// Only ZDActiveClientsInfo entries are drawn as active; any other ZDClientsModel takes
			// the blocked branch below.
			if (client instanceof ZDActiveClientsInfo) {
				ZDActiveClientsInfo activeClientInfo = (ZDActiveClientsInfo) client;
				if (activeClientInfo != null && holder != null) {

					if (activeClientInfo.getDeviceinfo() != null
							&& !activeClientInfo.getDeviceinfo().trim()
									.equals("")) {
						holder.mtitle.setText(activeClientInfo.getDeviceinfo());
					} else {
						holder.mtitle.setText(activeClientInfo.getMacAddress());
					}

					holder.mtitle.setTextColor(context.getResources().getColor(
							R.color.green_list_row_color));
					holder.mtitle.setText(activeClientInfo.getIpaddress());
					holder.mvalue.setText(activeClientInfo.getMacAddress());

				}
				if (activeClientList != null) {

					// Sorting again here keeps get(position) in the sorted order even if the list
					// was changed after setClientData.
					Collections.sort(activeClientList,
							new ZDClientsModel.UsageComparator());
					final String usagesdata = activeClientList.get(position)
							.getUserdatausage();

					if (usagesdata != null && holder != null) {
						if (holder != null && holder.progress != null) {
							// Example: usages 30 and 70 give maxUsage 100, so the bars read 30 and
							// 70. If every usage is 0, 0.0/0 is NaN and the int cast yields 0.
							holder.progress
									.setProgress((int) computePercentage(Double
											.parseDouble(usagesdata)));
							if (holder.progress != null) {
								holder.progress.setVisibility(View.VISIBLE);
							}
						}
						if (holder != null) {
							// Only the exact string "0" gets the dim colour; "0.0" or any other
							// text gets the blue one.
							if (usagesdata.equals("0"))
								holder.data_usage.setTextColor(Color
										.parseColor("#4d4d4d"));
							else
								holder.data_usage.setTextColor(Color
										.parseColor("#80bdf3"));
						}
						Spanned usage = Utils
								.convertDataIntoHtml(Double
										.parseDouble(usagesdata));
						if (holder != null && holder.data_usage != null) {
							holder.data_usage.setText(usage);
						}
					}
				}
			}

			/** Special code for blocked clients! */
			else {
				// Final so the click listener can use it; the listener is set anew on each bind
				// where the button is shown, so a recycled button carries the current row's MAC.
				final String macAddress = client.getMacAddress();
				holder.progress.setVisibility(View.GONE);
				holder.mvalue.setVisibility(View.GONE);
				holder.data_usage.setVisibility(View.GONE);
				// The unblock button appears only when configuration is allowed, the privilege is
				// "rw" in any case, and the standby flag is not "1"; getZdStandbyModeEnable must
				// not return null here.
				if (ZDRCApplication.getInstance().isConfigurationAllowed()
						&& userPrevilege != null && !userPrevilege.isEmpty()
						&& userPrevilege.equalsIgnoreCase("rw")
						&& !appData.getZdStandbyModeEnable()
								.equalsIgnoreCase("1")) {
					holder.unblockButton.setVisibility(View.VISIBLE);
					holder.unblockButton.setTextColor(Color.WHITE);
					holder.unblockButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									clientFragment
											.onUnblock(macAddress);
								}
							});
				} else {
					holder.unblockButton.setVisibility(View.GONE);
				}
				holder.mtitle.setText(macAddress);
				holder.mtitle.setTextColor(Color.parseColor("#c6282d"));
			}
		}

		return view;
	}

	private double computePercentage(double mbs) {
		return ((mbs / maxUsage) * 100);
	}

	private long computeMaxUsage(List<ZDClientsModel> clientInfo) {
		// Resets the field and refills it, so the field and the return value both hold the new
		// total.
		maxUsage = 0;
		if (clientInfo != null)
			for (ZDClientsModel zdClientInfo : clientInfo) {
				if (zdClientInfo != null && zdClientInfo.getUserdatausage() != null) {
					// Each non-null usage must be a whole-number string, or Long.parseLong throws
					// NumberFormatException, while getView parses the same value with parseDouble.
					long tempMaxUsage = Long.parseLong(zdClientInfo
								.getUserdatausage());
					maxUsage = maxUsage + tempMaxUsage;
				}
			}

		return maxUsage;
	}
}
