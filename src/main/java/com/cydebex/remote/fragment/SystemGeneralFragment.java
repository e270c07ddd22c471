/*
 * Shows a controller's system details (name, addresses, uptime, model, licences, serial, version,
 * management IP) as an expandable list with nine fixed groups, each holding one child item. On
 * view creation it builds the group keys, then either asks the router engine for system info,
 * showing the parent activity's progress bar, or fills the list from info it already holds.
 * Replies arrive through appEventOccured, which logs out on a session-timeout redirect, or stores
 * the ZDSystemInfo, hands it to the parent activity and rebuilds the list on the UI thread. The
 * edit button opens the parent activity's edit flow.
 */
package com.cydebex.remote.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.cydebex.remote.ApplicationData;
import com.cydebex.remote.R;
import com.cydebex.remote.SystemActivity;
import com.cydebex.remote.ZDRCApplication;
import com.cydebex.remote.adapters.DetailsAdapter;
import com.cydebex.remote.model.ZDSystemInfo;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDAPIRequest;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.remote.views.ExpandableListItem;
import com.cydebex.remote.views.ExpandableListKey;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemGeneralFragment extends Fragment implements AppEventListener, View.OnClickListener
{
	/**
	 * Set in onAttach by casting the host, so hosting this fragment in any activity other than
	 * SystemActivity throws ClassCastException.
	 */
	private SystemActivity parentActivity;
	
	/**
	 * Each label serves twice, as a group header text and as the label of that group's single
	 * child item.
	 */
	public static final String SYSTEM_NAME_TEXT = "Name";
	public static final String SYSTEM_IP_TEXT = "IP Address";
	public static final String SYSTEM_MAC_TEXT = "MAC Address";
	public static final String SYSTEM_UP_TIME_TEXT = "Uptime";
	public static final String SYSTEM_MODEL_TEXT = "Model";
	public static final String SYSTEM_LICENSED_APs_TEXT = "Licensed APs";
	public static final String SYSTEM_SERIAL_NUMBER_TEXT = "Serial Number";
	public static final String SYSTEM_VERSION_TEXT = "Version";
	public static final String SYSTEM_MANAGEMENT_IP_TEXT = "Management IP";
	
	private Button leftButton;
	private Button rightButton;
	private View systemInfoView;
	private ExpandableListView mListView;
	
	/**
	 * Recreated on every onCreateView; the header list and the child map must be built from the
	 * same instances so each header finds its children.
	 */
	private ExpandableListKey systemNameKey;
	private ExpandableListKey systemIPKey;
	private ExpandableListKey systemMacKey;
	private ExpandableListKey systemUpTimeKey;
	private ExpandableListKey systemModelKey;
	private ExpandableListKey systemLicensedAPsKey;
	private ExpandableListKey systemSerialNumberKey;
	private ExpandableListKey systemVersionKey;
	private ExpandableListKey systemManagementIPKey;
	
	private List<ExpandableListKey> listDataHeader;
	private HashMap<ExpandableListKey, List<ExpandableListItem>> mListDataChild;
	/**
	 * Kept across view recreation, so onCreateView can redraw from it without another network
	 * request.
	 */
	private ZDSystemInfo systemInfo;
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		parentActivity = (SystemActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		systemInfoView = inflater.inflate(R.layout.ap_details, container, false);
		initializeUIComponents();
		// Keys must exist before the header list is built, or the list would hold nulls.
		allocateMemoryForExpandableListParentKeys();
		generateListOfExpandableListParentKeys();
		if(systemInfo == null)
		{
			makeNetworkRequestToLoadSystemInformation();
		}
		else
		{
			this.generateListOfExpandableListParentKeysAndTheirChildList();
			setupSystemDetailListView();
		}
		
		ApplicationData appData = ApplicationData.getInstance();
		String userPrevilege = appData.getUserPrevilege();
		// The edit button is visible only when configuration is allowed, the privilege is "rw" and
		// the standby flag is not "1"; INVISIBLE keeps its layout space, unlike the GONE right
		// button.
		if(ZDRCApplication.getInstance().isConfigurationAllowed() && userPrevilege != null && !userPrevilege.isEmpty())
		{
			if(userPrevilege.equalsIgnoreCase("rw") && !appData.getZdStandbyModeEnable().equalsIgnoreCase("1"))
				leftButton.setVisibility(View.VISIBLE);
			else 
				leftButton.setVisibility(View.INVISIBLE);
		}
		else
			leftButton.setVisibility(View.INVISIBLE);
		return systemInfoView;
	}
	
	public void makeNetworkRequestToLoadSystemInformation()
	{
		if(parentActivity != null)
			parentActivity.hideShowProgressBar(true);
		// The fragment registers itself as the listener, so the reply is delivered to
		// appEventOccured rather than returned here.
		ZDRouterEngine.getSingletonInstance().systemInfoOperation(0, SystemGeneralFragment.this);
	}
	
	private void initializeUIComponents()
	{
		leftButton = (Button) systemInfoView.findViewById(R.id.apEditButton); 
		rightButton = (Button) systemInfoView.findViewById(R.id.apDeleteButton); 
		leftButton.setOnClickListener(this);
		rightButton.setVisibility(View.GONE);
		mListView = (ExpandableListView) systemInfoView.findViewById(R.id.list_items);
	}
	
	private void allocateMemoryForExpandableListParentKeys()
	{
		systemNameKey = new ExpandableListKey(SYSTEM_NAME_TEXT, true);
		systemIPKey = new ExpandableListKey(SYSTEM_IP_TEXT, true);
		systemMacKey = new ExpandableListKey(SYSTEM_MAC_TEXT, true);
		systemUpTimeKey = new ExpandableListKey(SYSTEM_UP_TIME_TEXT, true);
		systemModelKey = new ExpandableListKey(SYSTEM_MODEL_TEXT, true);
		systemLicensedAPsKey = new ExpandableListKey(SYSTEM_LICENSED_APs_TEXT, true);
		systemSerialNumberKey = new ExpandableListKey(SYSTEM_SERIAL_NUMBER_TEXT, true);
		systemVersionKey = new ExpandableListKey(SYSTEM_VERSION_TEXT, true);
		systemManagementIPKey = new ExpandableListKey(SYSTEM_MANAGEMENT_IP_TEXT, true);
	}
	
	public void generateListOfExpandableListParentKeys() 
	{
		// Insertion order here is the order in which the groups are displayed.
		listDataHeader = new ArrayList<ExpandableListKey>();
		listDataHeader.add(systemNameKey);
		listDataHeader.add(systemIPKey);
		listDataHeader.add(systemMacKey);
		listDataHeader.add(systemUpTimeKey);
		listDataHeader.add(systemModelKey);
		listDataHeader.add(systemLicensedAPsKey);
		listDataHeader.add(systemSerialNumberKey);
		listDataHeader.add(systemVersionKey);
		listDataHeader.add(systemManagementIPKey);
	}
	
	public void generateListOfExpandableListParentKeysAndTheirChildList()
	{
		// A fresh map on every call; with no systemInfo it stays empty, and the adapter gets
		// headers without children.
		mListDataChild = new HashMap<ExpandableListKey, List<ExpandableListItem>>();
		if(systemInfo != null)
		{
			ArrayList<ExpandableListItem> 	systemNameItemList = new ArrayList<ExpandableListItem>();
			systemNameItemList.add(new ExpandableListItem(SYSTEM_NAME_TEXT, systemInfo.getSystemName()));
			mListDataChild.put(systemNameKey, systemNameItemList);
	
			ArrayList<ExpandableListItem> systemIPItemList = new ArrayList<ExpandableListItem>();
			systemIPItemList.add(new ExpandableListItem(SYSTEM_IP_TEXT, systemInfo.getIPAdress()));
			mListDataChild.put(systemIPKey, systemIPItemList);
			
			ArrayList<ExpandableListItem> systemMacItemList = new ArrayList<ExpandableListItem>();
			systemMacItemList.add(new ExpandableListItem(SYSTEM_MAC_TEXT, systemInfo.getMacAddress()));
			mListDataChild.put(systemMacKey, systemMacItemList);
			
			ArrayList<ExpandableListItem> systemUpTimeItemList = new ArrayList<ExpandableListItem>();
			// Uptime arrives as seconds; if it does not parse as a long (a null string included),
			// ms stays 0 and the uptime text ends up empty.
			long ms = 0;
			
			try
			{
				ms = Long.valueOf(systemInfo.getUptime());
			}
			catch(NumberFormatException exception)
			{
				exception.printStackTrace();
			}
			ms = ms*1000;
			StringBuffer upTime = new StringBuffer("");
			// Strict comparisons peel off days, hours, then minutes. Example: 90061 s gives
			// 90061000 ms, which yields "1d ", leaving 3661000 ms, which yields "1h ", leaving
			// 61000 ms, which yields "1m "; the last 1000 ms is dropped, giving "1d 1h 1m ".
			// Exactly 86400 s does not pass the day test, so it shows "24h ". Anything under a
			// minute shows as an empty string.
			if(ms > 1*24*60*60*1000) 
			{
				upTime.append(ms/(1*24*60*60*1000)).append("d ");
				ms = ms%(1*24*60*60*1000);
			}
	
			if(ms > 1*60*60*1000) 
			{
				upTime.append(ms/(1*60*60*1000)).append("h ");
				ms = ms%(1*60*60*1000);
			}
	
			if(ms > 1*60*1000) 
			{
				upTime.append(ms/(1*60*1000)).append("m ");
				ms = ms%(1*60*1000);
			}
			systemUpTimeItemList.add(new ExpandableListItem(SYSTEM_UP_TIME_TEXT, upTime.toString()));
			mListDataChild.put(systemUpTimeKey, systemUpTimeItemList);
			
			ArrayList<ExpandableListItem> systemModelItemList = new ArrayList<ExpandableListItem>();
			systemModelItemList.add(new ExpandableListItem(SYSTEM_MODEL_TEXT, systemInfo.getModel()));
			mListDataChild.put(systemModelKey, systemModelItemList);
			
			ArrayList<ExpandableListItem> systemLicensedAPsItemList = new ArrayList<ExpandableListItem>();
			systemLicensedAPsItemList.add(new ExpandableListItem(SYSTEM_LICENSED_APs_TEXT, systemInfo.getLicensedAP()));
			mListDataChild.put(systemLicensedAPsKey, systemLicensedAPsItemList);
			
			ArrayList<ExpandableListItem> systemSerialNumberItemList = new ArrayList<ExpandableListItem>();
			systemSerialNumberItemList.add(new ExpandableListItem(SYSTEM_SERIAL_NUMBER_TEXT, systemInfo.getSerial()));
			mListDataChild.put(systemSerialNumberKey, systemSerialNumberItemList);
			
			ArrayList<ExpandableListItem> systemVersionItemList = new ArrayList<ExpandableListItem>();
			systemVersionItemList.add(new ExpandableListItem(SYSTEM_VERSION_TEXT, systemInfo.getVersion()));
			mListDataChild.put(systemVersionKey, systemVersionItemList); 
			
			// The IP is shown only when the flag string equals "true" exactly, case-sensitive;
			// anything else, or a null flag, shows "Disabled". Appending "" turns a null IP into
			// the text "null".
			String managementIp = "Disabled";
			if(systemInfo != null && systemInfo.getIsManagementIpEnabled() != null) 
			{
				if(systemInfo.getIsManagementIpEnabled().equals("true"))
					managementIp = systemInfo.getManagementIp() + "";
				else
					managementIp = "Disabled";
			}

			ArrayList<ExpandableListItem> systemManagementIPItemList = new ArrayList<ExpandableListItem>();
			systemManagementIPItemList.add(new ExpandableListItem(SYSTEM_MANAGEMENT_IP_TEXT, managementIp));
			mListDataChild.put(systemManagementIPKey, systemManagementIPItemList);
		}
	}
	
	public void setupSystemDetailListView()
	{
		// A new adapter is built on every call, so a rebuilt child map shows up only after this
		// runs again.
		DetailsAdapter apDetailsAdapter = new DetailsAdapter(getActivity(), listDataHeader, mListDataChild, false);
		if(mListView != null)
		{
			mListView.setAdapter(apDetailsAdapter);
			// Returning true consumes group taps, so the default expand and collapse on tap never
			// runs.
			mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() 
			{
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) 
				{
					return true;
				}});
		}
	}
	
	@Override
	public void onClick(View view) 
	{
		switch(view.getId())
		{
			case R.id.apEditButton:
				// Editing is only offered once system info has loaded with a non-null IP;
				// otherwise the tap does nothing.
				if(parentActivity != null && systemInfo != null && systemInfo.getIPAdress()!= null) 
				{
					parentActivity.editSystemInformation();
					RWAnalytics.onClick(getActivity(), "SystemGeneralView", "System ap edit selected", "System ap edit", null);
				}
			break;
		}
	}
	
	/**
	 * UI changes from here are posted through runOnUiThread rather than applied directly.
	 */
	@Override
	public void appEventOccured(AppEvent appEvent) 
	{
		if(appEvent != null)
		{
			ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
			ZDAPIResponse apiResponse = appEvent.getApiResponse();
			if(apiResponse != null)
			{
				String redirectionURL = apiResponse.getRedirectionURL();
				ApplicationData appData = ApplicationData.getInstance();
				// The logout flag is set before handleLogout, so later responses carrying the same
				// login redirect do not start a second logout.
				if(appData.getIsLogout() == false && redirectionURL != null && redirectionURL.contains("/admin/login.jsp"))
				{
					appData.setIsLogout(true);
					parentActivity.handleLogout(true, "Session Timeout");
					return;
				}
			}
			// Only replies without an error message are processed; failures leave the current list
			// and progress state unchanged.
			if(apiRequest != null && apiResponse != null && apiResponse.getErrorMessage() == null)
			{
				int requestID = apiRequest.getRequestID();
				// Request ID 1 paired with a ZDSystemInfo reply marks the system-info result;
				// other requests are ignored.
				if(requestID == 1 && apiResponse instanceof ZDSystemInfo)
				{
					if(parentActivity != null)
					{
						systemInfo = (ZDSystemInfo)apiResponse;
						parentActivity.setSystemInformation(systemInfo);
						if(parentActivity != null)
						{
							parentActivity.runOnUiThread(new Runnable() 
							{
								@Override
								public void run() 
								{
									// The refresh button and progress bar are reset only when the
									// parent is currently displaying the "System" fragment.
									if(parentActivity.getFragmentBeingDisplayed().equals("System"))
									{
										parentActivity.setRefreshActionButtonState(false);
										parentActivity.hideShowProgressBar(false);
									}
									if(systemInfoView != null)
										systemInfoView.setVisibility(View.VISIBLE);
									// The child map must be rebuilt from the new systemInfo before
									// the adapter is recreated, or the list would show stale or
									// empty items.
									generateListOfExpandableListParentKeysAndTheirChildList();
									setupSystemDetailListView();
								}
							});
						}
					}
				}
			}
		}
	}
}
