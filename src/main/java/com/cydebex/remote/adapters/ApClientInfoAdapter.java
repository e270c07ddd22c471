/*
 * Shows the clients attached to an access point, one row per ZDActiveClientsInfo with its IP
 * address, its MAC address and the data transferred as formatted by Utils.convertData. setData
 * only swaps the list reference, so the caller refreshes the view itself. getCount and getItem
 * need a non-null list.
 */
package com.cydebex.remote.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydebex.remote.R;
import com.cydebex.remote.model.ZDActiveClientsInfo;
import com.cydebex.remote.utils.Utils;

import java.util.List;

public class ApClientInfoAdapter extends BaseAdapter {

	/**
	 * List of {@link ZDActiveClientsInfo}
	 */
	private List<ZDActiveClientsInfo> apClientInfoList;

	private LayoutInflater mInflater;

	public ApClientInfoAdapter(Context context,
			List<ZDActiveClientsInfo> apClientInfoList) {
		mInflater = LayoutInflater.from(context);
		this.apClientInfoList = apClientInfoList;
	}

	public void setData(List<ZDActiveClientsInfo> apClientInfoList) {
		this.apClientInfoList = apClientInfoList;
	}

	@Override
	public int getCount() {
		return apClientInfoList.size();
	}

	@Override
	public ZDActiveClientsInfo getItem(int position) {
		return apClientInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	class ViewHolder {
		TextView apClientIPAddress;
		TextView apClientMacAddress;
		TextView apClientDataTransferred;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (apClientInfoList != null) {
			ZDActiveClientsInfo zdAPClientInfo = apClientInfoList
					.get(position);

			ViewHolder holder = null;

			// A row is inflated only when there is no view to reuse and an inflater exists; if
			// both are missing, holder stays null and null is returned.
			if (view == null && mInflater != null) {
				view = mInflater.inflate(R.layout.ap_client_info_item, null);
				holder = new ViewHolder();
				holder.apClientIPAddress = (TextView) view
						.findViewById(R.id.apClientIPAddress);

				holder.apClientMacAddress = (TextView) view
						.findViewById(R.id.apClientMacAddress);
				holder.apClientDataTransferred = (TextView) view
						.findViewById(R.id.apClientTransferredData);
				view.setTag(holder);
			} else if (view != null) {
				holder = (ViewHolder) view.getTag();
			}

			if (holder != null && zdAPClientInfo != null) {
				if (holder.apClientIPAddress != null) {
					holder.apClientIPAddress.setText(zdAPClientInfo
							.getIpaddress());
				}

				if (holder.apClientMacAddress != null) {
					holder.apClientMacAddress.setText(zdAPClientInfo
							.getMacAddress());
				}
				String dataUsage = zdAPClientInfo.getUserdatausage();
				// A missing usage is converted and shown as 0 rather than leaving the field blank.
				if (dataUsage == null) {
					dataUsage = "0";
				}
				// On a non-numeric value the trace is printed, and the field shows the raw value.
				try {
					String usage = Utils.convertData(Double
							.parseDouble(dataUsage));
					holder.apClientDataTransferred.setText(usage);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					holder.apClientDataTransferred.setText(dataUsage);
				}
			}

		}
		return view;
	}
}
