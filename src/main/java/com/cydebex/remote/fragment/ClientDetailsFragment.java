/*
 * Shows the details of one wireless client as an expandable list of one-row groups and lets a
 * read-write user block that client. onCreateView reads the client, the active list and the
 * blocked list from the fragment arguments, builds the group keys once, and asks the router engine
 * for the client's details, passing itself as listener with view type 5. Answers arrive in
 * appEventOccured, which hands detail responses to updateActiveClientDetail; that method moves to
 * the UI thread, where updateUI rebuilds the header list, the child map and the adapter. The block
 * button sends the blocked MACs plus this client's MAC and shows a busy dialog; the answer closes
 * the dialog and finishes the parent activity with the MAC as its result.
 */
package com.cydebex.remote.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.cydebex.remote.ApplicationData;
import com.cydebex.remote.ClientDetailActivity;
import com.cydebex.remote.R;
import com.cydebex.remote.ZDRCApplication;
import com.cydebex.remote.adapters.DetailsAdapter;
import com.cydebex.remote.model.ZDActiveClientResponse;
import com.cydebex.remote.model.ZDActiveClientsInfo;
import com.cydebex.remote.model.ZDClientsModel;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDAPIRequest;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.remote.utils.Utils;
import com.cydebex.remote.views.ExpandableListItem;
import com.cydebex.remote.views.ExpandableListKey;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClientDetailsFragment extends Fragment implements AppEventListener {
	/**
	 * Client passed in under "CLIENT_INFO"; its MAC is used for the detail request, for the lookup
	 * in the response and for the block list and result, so the fragment expects this argument to
	 * be present.
	 */
	private ZDActiveClientsInfo zdclientInfo;
	/**
	 * Clients already blocked, from "Blocked_Clients"; every MAC here is resent with each block
	 * request.
	 */
	private List<ZDClientsModel> blockDevicesInfoList;
	private ExpandableListKey macKey, osTypeKey, hostNameKey, userKey,
			authKey, wlanKey, vlanKey, IPAddressKey, accesspointKey, bssidKey,
			channelKey, channelizationKey, radioKey;

	/**
	 * Group order shown by the list; rebuilt in updateUI from the same key objects that index
	 * mListDataChild, so each header finds its child rows.
	 */
	private List<ExpandableListKey> listDataHeader;
	/**
	 * One single-item row list per group key, replaced each time a detail response contains this
	 * client.
	 */
	private HashMap<ExpandableListKey, List<ExpandableListItem>> mListDataChild;

	/**
	 * Entry for this client's MAC in the latest detail response; null when that response has no
	 * entry for the MAC.
	 */
	private ZDActiveClientsInfo detailActiveClientInfo;
	private ZDActiveClientResponse activeClientresponse;
	/**
	 * Active clients from "Active_Clients", used only to check that this client is still active
	 * before adding it to a block request.
	 */
	private List<ZDActiveClientsInfo> activeClientInfoList;
	
	private ExpandableListView mListView;
	private ZDRouterEngine engine;
	private Button blockButton;
	private View clientDetailView;
	private Resources res;
	private ProgressDialog pDialog;
	private ClientDetailActivity parentActivity;
	/**
	 * userPrevilege below is read once, when the fragment is constructed, so a privilege change
	 * takes effect only in a new fragment.
	 */
	private final ApplicationData appData = ApplicationData.getInstance();
	private final String  userPrevilege =appData.getUserPrevilege();
	
	/**
	 * Created with the fragment and tied to the looper of the thread that built it;
	 * dismissProgressDialog posts through it so the dialog is closed on that thread even when
	 * called from an engine callback.
	 */
	private Handler handler = new Handler();
	
	public ClientDetailsFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast makes this fragment usable only inside ClientDetailActivity; another host
		// activity throws ClassCastException here.
		parentActivity = (ClientDetailActivity) activity;
	}
	
	/**
	 * Non-cancelable, so the user cannot leave the screen while a block request runs; only
	 * dismissProgressDialog closes it.
	 */
	public void showBusyIndicator(){
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Processing");
		pDialog.setTitle(getResources().getString(R.string.ZDRemote_title));
		pDialog.setCancelable(false);
		pDialog.show();
	}
	
	private void dismissProgressDialog(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Guards against a block answer arriving before any dialog was created or after it
				// was already closed.
				if ((pDialog != null) && pDialog.isShowing()) {
					pDialog.dismiss();
				}
			}
		});
	}
	
	/************************
	 * onCreateView :override method of activity/fragment life cycle.
	 * 
	 * @param inflater
	 *            :LayoutInflater object
	 * @param container
	 *            :ViewGroup object
	 * @param savedInstanceState
	 *            :Bundle object
	 * @return View
	 ************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		clientDetailView = inflater.inflate(
				R.layout.client_general_info, container, false);
		mListView = (ExpandableListView) clientDetailView
				.findViewById(R.id.list_items);
		// Resources come from the activity set in onAttach, which the fragment lifecycle runs
		// before onCreateView; allocateMemoryForExpandableListParentKeys depends on this.
		res = parentActivity.getResources();
		Bundle bundle = getArguments();
		if(bundle != null) {
			zdclientInfo = (ZDActiveClientsInfo)bundle.getSerializable("CLIENT_INFO");	
			activeClientInfoList = (List<ZDActiveClientsInfo>)bundle.getSerializable("Active_Clients");
			blockDevicesInfoList	=	(List<ZDClientsModel>)bundle.getSerializable("Blocked_Clients");
		}

		// Views must be found before the keys are built and before the request is sent, because a
		// quick answer reaches updateUI, which uses blockButton and mListView.
		initializeUIComponents();
		allocateMemoryForExpandableListParentKeys();

		engine = ZDRouterEngine.getSingletonInstance();
		// The request is sent before the block button is set up, but its answer is applied later
		// on the UI thread, so the button state set below is in place by then.
		populateActiveDetailView();	
		// Blocking needs all of: configuration allowed by the application, privilege "rw" in any
		// case, and standby mode not "1"; updateUI repeats the same test before showing the
		// button.
		if (ZDRCApplication.getInstance().isConfigurationAllowed() && userPrevilege !=null && !userPrevilege.isEmpty() && userPrevilege.equalsIgnoreCase("rw") 
		&& !appData.getZdStandbyModeEnable().equalsIgnoreCase("1")) {
			// Hidden until the client details have loaded; updateUI() shows it again
			blockButton.setVisibility(View.GONE);
			blockButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Built at click time, so it reflects the lists passed in with the arguments,
					// not later detail responses.
					List<String> macList = getUpdatedMacAddress();
					engine.blockDeviceOperation(macList, ClientDetailsFragment.this);
					RWAnalytics.onClick(getActivity(), "ClientDetailsView", "Blocked clicked", "Block", null);
					// The dialog opens after the request is handed to the engine; it is closed by
					// the ID 46 branch of appEventOccured, including when that request gets no
					// response.
					showBusyIndicator();
				}

			});
		} 
		else {
			// Users without block rights never see the button, and updateUI will not show it for
			// them either.
			blockButton.setVisibility(View.GONE);
		}
		return clientDetailView;
	}

	/************************
	 * initializeUIComponents:Initialize the user interface component for this
	 * instance
	 * 
	 * @return void
	 ************************/

	public void initializeUIComponents() {
		// Both views come from the inflated layout, so this must run after clientDetailView is set
		// in onCreateView.
		mListView = (ExpandableListView) clientDetailView
				.findViewById(R.id.list_items);
		blockButton = (Button) clientDetailView.findViewById(R.id.blockButton);
	}

	/************************
	 * allocateMemoryForExpandableListParentKeys allocate memory for parent
	 * keys.
	 ************************/

	public void allocateMemoryForExpandableListParentKeys() {
		// Each key is created once per view; the same instances are later used both in the header
		// list and as map keys, which keeps header and rows matched.
		macKey = new ExpandableListKey(
				res.getString(R.string.mac_address), true);
		osTypeKey = new ExpandableListKey(res.getString(R.string.os_type),
				true);
		hostNameKey = new ExpandableListKey(
				res.getString(R.string.host_name), true);
		userKey = new ExpandableListKey(res.getString(R.string.user), true);
		authKey = new ExpandableListKey(
				res.getString(R.string.auth_method), true);
		wlanKey = new ExpandableListKey(res.getString(R.string.wlan), true);
		vlanKey = new ExpandableListKey(res.getString(R.string.vlan), true);
		IPAddressKey = new ExpandableListKey(
				res.getString(R.string.ip_address), true);
		accesspointKey = new ExpandableListKey(
				res.getString(R.string.access_point), true);
		bssidKey = new ExpandableListKey(res.getString(R.string.bssid), true);
		channelKey = new ExpandableListKey(res.getString(R.string.channel),
				true);
		channelizationKey = new ExpandableListKey(
				res.getString(R.string.channelization), true);
		radioKey = new ExpandableListKey(res.getString(R.string.radio), true);
	}

	/************************
	 * generateListOfExpandableListParentKeys generate the list of parent keys
	 * that added to the expandable list item
	 ************************/

	public void generateListOfExpandableListParentKeys() {
		// A new list on every update, in the fixed order MAC, OS, host, user, auth, WLAN, VLAN,
		// IP, access point, BSSID, channel, channelization, radio.
		listDataHeader = new ArrayList<ExpandableListKey>();
		listDataHeader.add(macKey);
		listDataHeader.add(osTypeKey);
		listDataHeader.add(hostNameKey);
		listDataHeader.add(userKey);
		listDataHeader.add(authKey);
		listDataHeader.add(wlanKey);
		listDataHeader.add(vlanKey);
		listDataHeader.add(IPAddressKey);
		listDataHeader.add(accesspointKey);
		listDataHeader.add(bssidKey);
		listDataHeader.add(channelKey);
		listDataHeader.add(channelizationKey);
		listDataHeader.add(radioKey);

	}

	/************************
	 * populateActiveDetailView(): create and send a request. On receiving a
	 * response, it populate the client details in list view
	 ************************/

	public void populateActiveDetailView() {
		/**
		 * If the version is known and is 9.8 or later, we call the
		 * clientInfoMacAddress9_8() API. Otherwise, we call the
		 * clientInfoMacAddress() API.
		 */
		ZDRCApplication instance = ZDRCApplication.getInstance();
		// The version comes first from the running application and, if unset there, from the
		// "version" value saved in shared preferences; it stays null when neither has one.
		String version = null;
		if (instance != null) {
			version = instance.getZDControllerVersion();
			if (version == null) {
				SharedPreferences sharedPrefs = instance.getSharedPrefs();
				version = sharedPrefs.getString("version", null);
			}
		}

		// A null version always takes the older request; otherwise Utils.isAsceningOrder decides
		// whether "9.8" and the controller version are in ascending order, choosing the 9.8
		// request.
		if ((version != null) && Utils.isAsceningOrder("9.8",version)) {
			engine.clientInfoMacAddress9_8(
					zdclientInfo.getMacAddress(), 5, this);
		} else {
			engine.clientInfoMacAddress(
					zdclientInfo.getMacAddress(), 5, this);
		}
	}

	/**
	 * updates the UI when AppEevent occurs.
	 * 
	 * @param appEvent
	 *            :app event occurred.
	 */
	@Override
	public void appEventOccured(AppEvent appEvent) {
		if (appEvent == null) {
			return;
		}
		final ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
		ZDAPIResponse apiResponse = appEvent.getApiResponse();
		// A redirect to login starts logout but does not stop processing, so the rest of the event
		// is still handled.
		if(parentActivity.isRedirectedToLogin(apiResponse)){
			parentActivity.handleLogout(true, "Session Timeout");
		}
		// Events without a request cannot be matched to an ID and are ignored.
		if(apiRequest == null) return;
		// A block request that gets no answer still closes its busy dialog.
		if(apiResponse == null) {
			if(apiRequest.getRequestID() == 46) dismissProgressDialog();
			return;
		}
		// Responses carrying an error message are dropped without any UI change.
		if (apiResponse.getErrorMessage() == null ) {
			switch (apiRequest.getRequestID()){
			// IDs 14 and 37 both carry client details; the view type check keeps only answers to
			// requests this fragment sent with 5, ignoring the same IDs sent by other screens.
			case 14:
				if(apiRequest.getViewType() == 5)
					updateActiveClientDetail(apiResponse);
				break;
			case 37:
				if(apiRequest.getViewType() == 5){
					updateActiveClientDetail(apiResponse);
				}
				break;
			case 46:
				// Finishing the activity must run on the UI thread, and the dialog close is posted
				// through the handler as well.
				parentActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						dismissProgressDialog();
						
						Intent returnIntent = new Intent();
						// The caller gets this client's MAC under the extra key "2023" with
						// RESULT_OK, so it can treat the client as blocked.
						returnIntent.putExtra("2023", zdclientInfo.getMacAddress() );		
							parentActivity.setResult(Activity.RESULT_OK, returnIntent); 
						parentActivity.finish();
					}
				});
				break;
			}
		}
	}

	/**
	 * updates the UI with the currently active client details
	 * 
	 * @param apiResponse
	 *            :response holding the active clients
	 */
	public void updateActiveClientDetail(ZDAPIResponse apiResponse) {
		if (apiResponse == null) {
			return;
		}
		// Other response types are ignored, so a detail request answered with an unexpected type
		// leaves the screen unchanged.
		if (apiResponse instanceof ZDActiveClientResponse) {
			activeClientresponse = (ZDActiveClientResponse) apiResponse;
			// A response with no active clients means the controller no longer reports any; the
			// screen shows a short message, stops the refresh indicators and closes.
			if(activeClientresponse.getActiveClientsInfo().size() > 0) {
				// The map is keyed by MAC; if this client's MAC is not a key the result is null
				// and updateUI builds no new child map.
				detailActiveClientInfo = activeClientresponse.getActiveClientsInfo().get(zdclientInfo.getMacAddress());
				parentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateUI();				
					}
				});
			} else {
				parentActivity.runOnUiThread(new Runnable() {				
					@Override
					public void run() {
	 					Toast.makeText(parentActivity, "Client info no longer available",Toast.LENGTH_SHORT).show();
						if (parentActivity != null) {
							parentActivity.setRefreshActionButtonState(false);
							parentActivity.hideShowClientProgressBar(false);
							parentActivity.finish();
						}
					}
				});
			}
		}
	}
	
	public void updateUI(){
		// Same permission test as in onCreateView; the button becomes visible only once details
		// have arrived.
		if(ZDRCApplication.getInstance().isConfigurationAllowed()   && userPrevilege !=null && !userPrevilege.isEmpty() && userPrevilege.equalsIgnoreCase("rw") 
		&& !appData.getZdStandbyModeEnable().equalsIgnoreCase("1")){
			blockButton.setVisibility(View.VISIBLE);
		}
		// Order matters: headers and child map must exist before the adapter is created from them
		// in setupClientDetailListView.
		generateListOfExpandableListParentKeys();
		setActiveClientDetail();
		setupClientDetailListView();
		if(parentActivity!=null){
			parentActivity.setRefreshActionButtonState(false);
			parentActivity.hideShowClientProgressBar(false);
		}
	}

	/**
	 * FunctionName : setActiveClientDetail() Purpose : This function will set
	 * Active client details data in ExpandableListKey
	 * 
	 * @return : void
	 */
	private void setActiveClientDetail() {
		// With no entry for this client, mListDataChild keeps whatever map an earlier response
		// produced, or stays null on the first response.
		if(detailActiveClientInfo!=null){
			mListDataChild = new HashMap<ExpandableListKey, List<ExpandableListItem>>();
			
			ArrayList<ExpandableListItem> apNameItemList = new ArrayList<ExpandableListItem>();
			apNameItemList.add(new ExpandableListItem(
					res.getString(R.string.mac_address), detailActiveClientInfo.getMacAddress()));
			mListDataChild.put(macKey, apNameItemList);
			
			ArrayList<ExpandableListItem> osTypeList = new ArrayList<ExpandableListItem>();
			osTypeList.add(new ExpandableListItem(
					res.getString(R.string.os_type), detailActiveClientInfo.getDeviceinfo()));
			mListDataChild.put(osTypeKey, osTypeList);
			
			ArrayList<ExpandableListItem> hostNameList = new ArrayList<ExpandableListItem>();
			hostNameList.add(new ExpandableListItem(
					res.getString(R.string.host_name), detailActiveClientInfo.getHostname()));
			mListDataChild.put(hostNameKey, hostNameList);
			
			ArrayList<ExpandableListItem> userList = new ArrayList<ExpandableListItem>();
			userList.add(new ExpandableListItem(
					res.getString(R.string.user), detailActiveClientInfo.getUser()));
			mListDataChild.put(userKey, userList);
			
			ArrayList<ExpandableListItem> authMethodList = new ArrayList<ExpandableListItem>();
			authMethodList.add(new ExpandableListItem(
					res.getString(R.string.auth_method), detailActiveClientInfo.getAuthmethod()));
			mListDataChild.put(authKey, authMethodList);
			
			ArrayList<ExpandableListItem> wlanList = new ArrayList<ExpandableListItem>();
			wlanList.add(new ExpandableListItem(
					res.getString(R.string.wlan), detailActiveClientInfo.getWlan()));
			mListDataChild.put(wlanKey, wlanList);
			
			ArrayList<ExpandableListItem> vlanList = new ArrayList<ExpandableListItem>();
			vlanList.add(new ExpandableListItem(
					res.getString(R.string.vlan), detailActiveClientInfo.getVlan()));
			mListDataChild.put(vlanKey, vlanList);
			
			ArrayList<ExpandableListItem> ipAddressList = new ArrayList<ExpandableListItem>();
			ipAddressList.add(new ExpandableListItem(
					res.getString(R.string.ip_address), detailActiveClientInfo.getIpaddress()));
			mListDataChild.put(IPAddressKey, ipAddressList);
			
			ArrayList<ExpandableListItem> accessPointList = new ArrayList<ExpandableListItem>();
			// The access point row prefers the description; a null or empty description falls back
			// to the AP address, so a named AP shows its name and an unnamed one its address.
			if (detailActiveClientInfo.getDescription() != null && !detailActiveClientInfo.getDescription().equals("")) {
				accessPointList.add(new ExpandableListItem(
						res.getString(R.string.access_point), detailActiveClientInfo.getDescription()));
			}
			else
			{
				accessPointList.add(new ExpandableListItem(
						res.getString(R.string.access_point), detailActiveClientInfo.getApaddress()));
			}
			mListDataChild.put(accesspointKey, accessPointList);
			
			ArrayList<ExpandableListItem> bssidList = new ArrayList<ExpandableListItem>();
			bssidList.add(new ExpandableListItem(
					res.getString(R.string.bssid), detailActiveClientInfo.getBssid()));
			mListDataChild.put(bssidKey, bssidList);
			
			ArrayList<ExpandableListItem> channelList = new ArrayList<ExpandableListItem>();
			channelList.add(new ExpandableListItem(
					res.getString(R.string.channel), detailActiveClientInfo.getChannel()));
			mListDataChild.put(channelKey, channelList);
			
			ArrayList<ExpandableListItem> channelizationList = new ArrayList<ExpandableListItem>();
			channelizationList.add(new ExpandableListItem(
					res.getString(R.string.channelization), detailActiveClientInfo.getChannelization()));
			mListDataChild.put(channelizationKey, channelizationList);
			
			ArrayList<ExpandableListItem> radioList = new ArrayList<ExpandableListItem>();
			radioList.add(new ExpandableListItem(
					res.getString(R.string.radio), detailActiveClientInfo.getRadioType()));
			mListDataChild.put(radioKey, radioList);
		}
	}

	/**
	 * FunctionName : setupClientDetailListView() Purpose : This function will
	 * set the Active Client details data in ExpandableListView adapter
	 * 
	 * @return : void
	 */
	public void setupClientDetailListView() {
		// A new adapter is created for every response, so the list always shows the latest map;
		// the false flag is passed to DetailsAdapter unchanged.
		DetailsAdapter detailsAdapter = new DetailsAdapter(getActivity(),
				listDataHeader, mListDataChild, false);
		if(mListView != null){
			mListView.setAdapter(detailsAdapter);
			mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					// Returning true consumes group clicks, so tapping a header never collapses or
					// expands it.
					return true;
				}
			});
		}
	}
	
	/**
	 * Builds the full list sent to blockDeviceOperation: every MAC already blocked, plus this
	 * client's MAC if it is still in the active list (compared without regard to case). For
	 * example, blocked [A, B] and this client C still active gives [A, B, C]. A MAC listed twice
	 * in the active list is added twice.
	 */
	private List<String> getUpdatedMacAddress(){
		// Blocked MACs come first, in their list order, followed by this client's MAC.
		List<String> macAddresses = new ArrayList<String>();
		if(blockDevicesInfoList != null){
			for(ZDClientsModel info : blockDevicesInfoList) {
					macAddresses.add(info.getMacAddress());
			}
		}
		// Without the client or with an empty active list, only the already-blocked MACs are sent.
		if(zdclientInfo != null && activeClientInfoList != null && activeClientInfoList.size() > 0) {
			for(int i = 0; i < activeClientInfoList.size(); i++) {
				final Object nextObject = activeClientInfoList.get(i);
				if(nextObject instanceof ZDActiveClientsInfo) {
					ZDActiveClientsInfo info = activeClientInfoList.get(i);
					if  (info.getMacAddress().equalsIgnoreCase(zdclientInfo.getMacAddress()))	
					macAddresses.add(zdclientInfo.getMacAddress());
				}
			}
		}
		return macAddresses;
		
	}
	
}
