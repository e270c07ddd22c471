/*
 * Fills the login screen's server picker with two sections, discovered services and recently used
 * addresses, each headed by a title row. Positions run as follows: header at 0, services from 1 to
 * n, a second header at n+1, then recent entries; if one list is empty, its section and header are
 * left out. Tapping an entry calls bindViews's listener, which records the address and its section
 * in selectedIP and selectedFrom. It then writes the address into LoginActivity's host field,
 * clears the password and closes the popup. The refresh that follows lets getView tick only the
 * matching row.
 */
package com.cydebex.remote.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydebex.remote.LoginActivity;
import com.cydebex.remote.R;
import com.cydebex.remote.ZDRCApplication;
import com.cydebex.remote.model.ZDBonjorueDiscoveryModel;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZDBonjureDiscoveryAdapter extends BaseAdapter {
	private List<ZDBonjorueDiscoveryModel> mData;
	private List<String> mRecenetIPs;
	private LayoutInflater mInflater;
	private Context context;
	private Resources res;
	public ZDBonjureDiscoveryAdapter(Context mContext, List<ZDBonjorueDiscoveryModel> discoveredServices,List<String> recentsIPs) {
		this.mInflater = LayoutInflater.from(mContext);
		mData = discoveredServices;
		mRecenetIPs = recentsIPs;
		context = mContext;
		res = mContext.getResources();
	}

	public int getCount() {
		// With 3 services and 2 recent addresses, the count is 3+2+2=7: the rows are header 0,
		// services 1 to 3, header 4 and recents 5 to 6. With only one list of k entries it is k+1,
		// and with both empty it is 0.
		return  (mData!=null && mData.size()>0 && mRecenetIPs!=null && mRecenetIPs.size()>0) ?(mData.size()+ mRecenetIPs.size()+2) :
			    (mData!=null && mData.size()>0) ?(mData.size()+1) :
				(mRecenetIPs!=null && mRecenetIPs.size()>0) ?(mRecenetIPs.size()+1) : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public LayoutInflater getInflater() {
		return mInflater;
	}

	/**
	 * The list is filtered in place, dropping entries whose service name does not start with "zd"
	 * in any case, plus those with a null name. Null entries stay. A null input becomes an empty
	 * list. LoginActivity is told about the update, and any other host context is skipped through
	 * the caught ClassCastException.
	 */
	public void setUpdatedData(List<ZDBonjorueDiscoveryModel> data) {
		if (data != null) {
			mData = data;
			Iterator<ZDBonjorueDiscoveryModel> iter = data.iterator();
			while(iter.hasNext()){
				ZDBonjorueDiscoveryModel model = iter.next();
				//The service name must start with "ZD", lower case is also checked.
				if(model != null && model.getServiceName() != null && !model.getServiceName().toLowerCase().startsWith("zd")){
					iter.remove();
					continue;
				}
				if(model != null && (model.getServiceName() == null || model.getServiceName().equals(""))){
					iter.remove();
				}
			}
		} else {
			mData = new ArrayList<ZDBonjorueDiscoveryModel>();
		}
		try
		{
		((LoginActivity) context).listUpdated();
		}catch(ClassCastException cce)
		{
			
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Null is accepted here, and getCount then treats the recent section as empty.
	 */
	public void setUpdatedRecentIPs(List<String> data)
	{
		mRecenetIPs=data;
        notifyDataSetChanged();
	}

	private static class ViewHolder {
		TextView title;
		TextView name;
		LinearLayout serviceLayout;
		ImageView ipAddressTicked;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		final ZDRCApplication typeFaceData = ZDRCApplication.getInstance();
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.bonjure_discovery,
					parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.titleIPs);
			holder.name = (TextView) convertView.findViewById(R.id.serviceName);
			holder.serviceLayout = (LinearLayout) convertView
					.findViewById(R.id.serviceLayout);
			holder.ipAddressTicked = (ImageView) convertView
					.findViewById(R.id.ipAddressTicked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Setting layout as selected
		if(holder.serviceLayout != null)
		    holder.serviceLayout.setSelected(true);
		
		// The tick is hidden on every bind and shown again only for the row that matches the
		// current selection, so recycled rows do not keep a stale tick.
		holder.ipAddressTicked.setVisibility(View.INVISIBLE);
		
		holder.name.setEllipsize(TextUtils.TruncateAt.END);
		
		if (position <= mData.size() && mData.size() > 0) {
			if (position == 0) {
				if(res!=null)
				{
					String title = "";
					try {
						if(res!=null)
						{
							title = res.getString(R.string.localzd);
						}
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
					holder.title.setText(title);
				}
				holder.title.setVisibility(View.VISIBLE);
				holder.name.setVisibility(View.GONE);
				holder.serviceLayout.setVisibility(View.GONE);
			} else {
				ZDBonjorueDiscoveryModel zdBonjourModel =null;
				try{
				 // Row positions are one past the service index because of the header row at 0.
				 zdBonjourModel = mData.get(position - 1);
				 }catch(IndexOutOfBoundsException e){
					 e.printStackTrace();
				 }
				 
					String ipAddress = "";
				if(zdBonjourModel != null)
				{
					ipAddress = zdBonjourModel.getIpaddress();

					holder.title.setVisibility(View.GONE);
					holder.serviceLayout.setVisibility(View.VISIBLE);
					holder.name.setVisibility(View.VISIBLE);

					if (zdBonjourModel.getServiceName() != null && zdBonjourModel.getServiceName().length() > 0)
					{
						holder.name.setText(Html.fromHtml("<font color=\"#ff9300\">"+ zdBonjourModel.getServiceName()+ "</font><font color=\"#ff9300\"> ("+ ipAddress+ ")</font>"));
					} 
					else 
					{
						holder.name.setText(Html.fromHtml("<font color=\"#ff9300\">"+ ipAddress + "</font>"));
					}
				}
				bindViews(holder, position, ipAddress);

				// The tick needs both a matching address and a matching section, so the same IP
				// listed under both sections is ticked only where it was chosen.
				if (ipAddress.equals(selectedIP) && selectedFrom.equals("LOCAL")) 
				{
					holder.ipAddressTicked.setVisibility(View.VISIBLE);
					if(typeFaceData!=null && holder.name!=null)
					{
					  holder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					}
				}
			}
		} else if ((position == mData.size() + 1 && mData.size() > 0)|| (mData.size() == 0 && position == 0)) {
			// This header sits at n+1 after the services, or at 0 when there are no services.
			String title ="";
			
			try {
				if(res!=null)
				{
					title = res.getString(R.string.recentzd);
				}
				
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
			holder.title.setText(title);

			holder.serviceLayout.setVisibility(View.GONE);
			holder.title.setVisibility(View.VISIBLE);
			holder.name.setVisibility(View.GONE);

		} else {

			holder.title.setVisibility(View.GONE);
			holder.serviceLayout.setVisibility(View.VISIBLE);
			holder.name.setVisibility(View.VISIBLE);
            // This turns the position into a recent-list index. With 3 services, position 5 gives
            // 5-3-2=0. With no services, position 1 gives 1-0-1=0.
            int index = position - mData.size();

			int size = mData.size();
			try {
				if(size==0)index--;
				else
					index=index-2;
				
				// Entries are split on "-": the first part is taken as the address and the second
				// as the model name, and any further parts are ignored. With no dash, the whole
				// entry is the address, and the literal "null" is shown as blank.
				String[] modelNameIp = mRecenetIPs.get(index).split("-");
				String modelName = "";
				String IpAddress = "";
				if (modelNameIp != null && modelNameIp.length > 1) {
					if (modelNameIp[1] != null)
						modelName = modelNameIp[1];

					IpAddress = modelNameIp[0];
					holder.name
							.setText(Html
									.fromHtml("<font color=\"#ff9300\">"
											+ modelName
											+ "</font><font color=\"#ff9300\"> ("
											+ IpAddress
											+ ")</font>"));
				} else {
					if (modelNameIp != null && modelNameIp[0] != null)
						IpAddress = modelNameIp[0];

					if (!IpAddress.equals("null"))
					   holder.name.setText(Html
							.fromHtml("<font color=\"#ff9300\">"
									+ IpAddress + "</font>"));
					else
					   holder.name.setText("");
				}
				bindViews(holder, position, IpAddress);
				if (IpAddress.equals(selectedIP) && selectedFrom.equals("RECENT")) 
				{
					holder.ipAddressTicked.setVisibility(View.VISIBLE);
					if(typeFaceData!=null && holder.name!=null)
					{
						holder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					}
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		
		return convertView;
	}
	
	private String selectedIP;
	private String selectedFrom;
	/**
	 * The listener captures this row's position and address. A position above the service count
	 * marks the selection as RECENT and anything else as LOCAL, which matches the layout in
	 * getView. After the selection is recorded, notifyDataSetChanged redraws the rows so the tick
	 * moves to the chosen one.
	 */
	public void bindViews(final ViewHolder holder, final int position, final String IpAddress) 
	{
		if (holder == null) 
		{
			return;
		}

		holder.serviceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				String ipAddress = IpAddress;
				RWAnalytics.onClick(context, "Bonjour discovery view", "Ip address clicked", "Ip address", null); 
				selectedIP = ipAddress;
				if (context != null && ipAddress != null) 
				{
					if (mData != null && position > mData.size()) 
					{
						selectedFrom = "RECENT";
					}
					else 
					{
						selectedFrom = "LOCAL";
					}
					holder.ipAddressTicked.setVisibility(View.VISIBLE);

					EditText view = ((LoginActivity) context).getHostView();
					EditText paswordView = ((LoginActivity) context).getPasswordView();
					if(view!=null)
					{
						view.setText(ipAddress);
					}

					if(paswordView!=null)
					{
						paswordView.setText("");
					}
					notifyDataSetChanged();
					((LoginActivity) context).dismissPopUpWindow();
				}
			}
		});
	}

}
