/*
 * Shows the details of one client in an expandable list with three groups, and lets a privileged
 * user block that client. onCreateView reads the client and the client lists from the fragment
 * arguments, builds the views and group keys, then asks the router engine for the client's details
 * with this fragment as the listener. The reply comes back through appEventOccured, which passes
 * it to updateActiveClientDetail; that method posts updateUI to the UI thread, which builds the
 * headers, the child rows and the adapter in that order. The block button sends a list of MAC
 * addresses to the engine, and a reply with request id 46 closes the hosting activity.
 */
package com.cydebex.remote.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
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

public class ClientStatusFragment extends Fragment implements  AppEventListener {

	
	private ExpandableListView mListView;

	/**
	 * Host activity, set in onAttach. It supplies resources, runs work on the UI thread, controls
	 * the refresh and progress state, and is finished when the client goes away or is blocked.
	 */
	private ClientDetailActivity parentActivity;

	
	private Resources res;
 
	private ZDRouterEngine engine;

	private ZDActiveClientResponse activeClientresponse;

	/**
	 * The entry picked from the controller's reply by this client's MAC. It is null when the reply
	 * does not contain that MAC, and then no child rows are built.
	 */
	private ZDActiveClientsInfo detailActiveClientInfo;
	
	/**
	 * Client passed in the arguments under "CLIENT_INFO". Its MAC is used for the request, for the
	 * lookup in the reply and for blocking.
	 */
	private ZDActiveClientsInfo zdclientInfo;

	/**
	 * Child rows for each group key, rebuilt on each detail update. The signal group may have no
	 * entry here.
	 */
	private HashMap<ExpandableListKey, List<ExpandableListItem>> mListDataChild;

	private ExpandableListKey connectedSinceKey;
	private ExpandableListKey signalKey;
	private ExpandableListKey packetsKey;
	/**
	 * Both lists come from the fragment arguments and are used only to build the MAC list sent
	 * with a block request.
	 */
	private List<ZDClientsModel> activeClientInfoList;
	private List<ZDClientsModel> blockDevicesInfoList;

	private List<ExpandableListKey> listDataHeader;

	private View clientDetailView;
	
	private final ApplicationData appData= ApplicationData.getInstance();
	/**
	 * The privilege is read once, when the fragment is constructed, so later changes to it are not
	 * seen by this instance.
	 */
	private final String userPrevilege = appData.getUserPrevilege();
	// block button to block the client
	private Button blockButton;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the fragment is attached to any activity other than
		// ClientDetailActivity.
		parentActivity = (ClientDetailActivity) activity;
	}
	

	@Override
	public View onCreateView(
			final LayoutInflater inflater, final  ViewGroup container,
			final Bundle savedInstanceState) {
		clientDetailView = inflater.inflate(
				R.layout.client_general_info, container, false);
		mListView = (ExpandableListView) clientDetailView
				.findViewById(R.id.list_items);

		// res must be assigned before allocateMemoryForExpandableListParentKeys, which reads its
		// strings.
		res = parentActivity.getResources();

		final Bundle bundle = getArguments();
		if (bundle != null) {
			// If there is no bundle, these fields stay null and populateActiveDetailView sends no
			// request.
			zdclientInfo = (ZDActiveClientsInfo) bundle.getSerializable("CLIENT_INFO");
			activeClientInfoList = (List<ZDClientsModel>) bundle.getSerializable("Active_Clients");
			blockDevicesInfoList = (List<ZDClientsModel>) bundle.getSerializable("Blocked_Clients");
		}

		// Order matters here: blockButton must be found before the privilege check below, and
		// engine must be set before populateActiveDetailView, which skips the request while engine
		// is null.
		initializeUIComponents();

		allocateMemoryForExpandableListParentKeys();
		engine = ZDRouterEngine.getSingletonInstance();
		populateActiveDetailView();

		// The button is shown only when configuration is allowed, the privilege equals "rw"
		// ignoring case, and standby mode is not "1". Otherwise it is removed from the layout.
		if (ZDRCApplication.getInstance().isConfigurationAllowed() && userPrevilege!=null && !userPrevilege.isEmpty() && userPrevilege.equalsIgnoreCase("rw") && !(appData.getZdStandbyModeEnable().equalsIgnoreCase("1"))) {
			blockButton.setVisibility(View.VISIBLE);
			blockButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The reply to this request, with id 46, finishes the activity in
					// appEventOccured.
					engine.blockDeviceOperation(getUpdatedMacAddress(), ClientStatusFragment.this);
					RWAnalytics.onClick(ClientStatusFragment.this.getActivity(), "ClientStatusView", "Client Blocked Clicked", "Block", null);
				}
			});
		}else{
			blockButton.setVisibility(View.GONE);
		}
		return clientDetailView;
	}

	/*
	 * Step 1
	 */
	public void initializeUIComponents() {
		mListView = (ExpandableListView) clientDetailView
				.findViewById(R.id.list_items);
		blockButton = (Button) clientDetailView.findViewById(R.id.blockButton);

	}


	
	

	/*
	 * Step 2
	 */
	public void allocateMemoryForExpandableListParentKeys() {

		// These key instances serve both as list headers and as keys in mListDataChild, so the
		// same objects must be used in both places.
		connectedSinceKey = new ExpandableListKey(
				res.getString(R.string.connect_since), true);
		signalKey = new ExpandableListKey(res.getString(R.string.signal_val),
				true);
		packetsKey = new ExpandableListKey(res.getString(R.string.packets),
				true);

	}

	/*
	 * Step 3
	 */
	public void generateListOfExpandableListParentKeys() {

		// A fresh list on each update keeps repeated replies from adding the groups twice.
		listDataHeader = new ArrayList<ExpandableListKey>();

		listDataHeader.add(connectedSinceKey);
		listDataHeader.add(signalKey);
		listDataHeader.add(packetsKey);

	}

	/*
	 * Requests the client details from the controller
	 */
	public void populateActiveDetailView() {

		// Uses the version held by the application and falls back to the "version" value in shared
		// preferences.
		String ctrVersion  = null;
		final ZDRCApplication appInstance = ZDRCApplication.getInstance();
		if(appInstance != null){
			ctrVersion = appInstance.getZDControllerVersion();
			if (ctrVersion == null) {
				ctrVersion = appInstance.getSharedPrefs().getString("version", null);
			}
		}
		// 9.8 onwards we have to use new API for detail view
		if (ctrVersion != null && Utils.isAsceningOrder("9.8", ctrVersion)) {
			if (engine != null && zdclientInfo != null) {
				engine.clientInfoMacAddress9_8(zdclientInfo.getMacAddress(), 5, this);
			}
		} else {

			if (engine != null && zdclientInfo != null) {
				engine.clientInfoMacAddress(zdclientInfo.getMacAddress(), 5, this);
			}
		}
	}


	@Override
	public void appEventOccured(AppEvent appEvent) {
		if (appEvent != null) {
			ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
			ZDAPIResponse apiResponse = appEvent.getApiResponse();
			//If the response is login page instead - the session is indeed timed out
			//So logout the application
			if(parentActivity.isRedirectedToLogin(apiResponse)) {
				parentActivity.handleLogout(true, "Session Timeout");
			}
			if (apiRequest != null && apiResponse != null) {
				// Responses that carry an error message are ignored.
				if (apiResponse.getErrorMessage() == null) {
					switch (apiRequest.getRequestID()) {

					// Request ids 14 and 37 are handled the same way: as detail replies, one for
					// each API branch.
					case 14:

						if (apiRequest.getViewType() == 5) {
							updateActiveClientDetail(apiResponse);
						}
						break;
					case 37:
						if (apiRequest != null && apiRequest.getViewType() == 5) {
							updateActiveClientDetail(apiResponse);
						}
						break;
					// Block reply: the activity is closed on the UI thread.
					case 46:
						parentActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								parentActivity.finish();
							}
						});
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/*
	 * Step 4
	 */
	public void updateActiveClientDetail(ZDAPIResponse response) {
		if (response != null && response instanceof ZDActiveClientResponse) {
			activeClientresponse = (ZDActiveClientResponse) response;
			// An empty map means the client is gone. The user sees a toast, the progress state is
			// reset and the activity closes.
			if (activeClientresponse.getActiveClientsInfo().size() > 0) {
				// Look up this client's entry by its MAC address.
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
						Toast.makeText(parentActivity, "Client info no longer available", Toast.LENGTH_SHORT).show();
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

	/*
	 * Step 5
	 */
	public void updateUI() {
		// Headers come first, then the child rows, and the adapter is built last from both.
		generateListOfExpandableListParentKeys();

		setActiveClientDetail();

		setupClientDetailListView();
		if (parentActivity != null) {
			parentActivity.setRefreshActionButtonState(false);
			parentActivity.hideShowClientProgressBar(false);
		}
	}

	/*
	 * Step 6
	 */
	private void setActiveClientDetail() {
		if (detailActiveClientInfo != null) {
			mListDataChild = new HashMap<ExpandableListKey, List<ExpandableListItem>>();
			/*
			 * Populate Connected since group
			 */
			final ArrayList<ExpandableListItem> connectedList = new ArrayList<ExpandableListItem>();
			String connectionSince = detailActiveClientInfo.getConnectsince();

			if (connectionSince != null) {
				// connectsince is parsed as a long and formatted as a date. A non-numeric value
				// throws NumberFormatException.
				long val = Long.parseLong(connectionSince);
				connectionSince = Utils.getFormattedDate("yyyy/MM/dd HH:mm:ss", val);
			} else {
				connectionSince = "";
			}
			connectedList.add(new ExpandableListItem(res.getString(R.string.connect_since), connectionSince));

			mListDataChild.put(connectedSinceKey, connectedList);

			/*
			 * populate Signals group
			 */
			final ArrayList<ExpandableListItem> signalList = new ArrayList<ExpandableListItem>();
			String signal = detailActiveClientInfo.getSignalDB();
			// The signal group gets children only when a value is present. Its header is still
			// listed either way.
			if (signal != null) {
				final double val = Double.parseDouble(signal);
				signalList.add(new ExpandableListItem(res.getString(R.string.signal_val),
						Utils.signalPercentageFromdB(val)));
				mListDataChild.put(signalKey, signalList);
			}
			/*
			 * Populate Packets transceived group
			 */
			final ArrayList<ExpandableListItem> packetTransRecvList = new ArrayList<ExpandableListItem>();
			String userPacketsReceived = detailActiveClientInfo.getUserpacketsreceived();
			String userDataReceived = detailActiveClientInfo.getUserdatareceived();
			
			if (userPacketsReceived != null) {

				final double val = Double.parseDouble(userPacketsReceived);
				userPacketsReceived = Utils.convertData(val) + " pkts";

			} else {
				userPacketsReceived = "";
			}
			
			if (userDataReceived != null) {
				final double val = Double.parseDouble(userDataReceived);
				userDataReceived = Utils.convertData(val) + " bytes";				
			} else {
				userDataReceived = "";
			}
			
			// Combining the parts: with 1200 packets and 5000 bytes, both strings are non-empty
			// and are joined with " / ". With packets only, the packet text stays as it is.
			// Otherwise the data text is used, which may be empty.
			if (!userPacketsReceived.isEmpty() && !userDataReceived.isEmpty()) {	
				userPacketsReceived = userPacketsReceived + " / "+ userDataReceived;		
			}
			else if(!userPacketsReceived.isEmpty()) {
				//Nothing to do here
			}
			else
				userPacketsReceived=userDataReceived;
			
			// Labels for these rows are literal strings, not resources.
			packetTransRecvList.add(new ExpandableListItem("Received",userPacketsReceived ));

			String userPacketsTransmitted = detailActiveClientInfo.getUserpacketstransmitted();
			String userDataTransmitted = detailActiveClientInfo.getUserdatatransmitted();
			if (userPacketsTransmitted != null) {
				final double transmitval = Double
						.parseDouble(userPacketsTransmitted);
				userPacketsTransmitted = Utils.convertData(transmitval) + " pkts";
			} else {
				userPacketsTransmitted = "";
			}
			
			if (userDataTransmitted != null) {
				final double val = Double.parseDouble(userDataTransmitted);
				userDataTransmitted = Utils.convertData(val) + " bytes";				
			} else {
				userDataTransmitted = "";
			}
			
			if (!userPacketsTransmitted.isEmpty() && !userDataTransmitted.isEmpty()) {	
				userPacketsTransmitted = userPacketsTransmitted + " / "+ userDataTransmitted;		
			}
			else if(!userPacketsTransmitted.isEmpty()) {
				//Nothing to do here
			}
			else
				userPacketsTransmitted=userDataTransmitted;

			
			packetTransRecvList.add(new ExpandableListItem("Transmitted", userPacketsTransmitted));


			// The total retries value is shown under "Dropped" as given, with only " pkts"
			// appended and no conversion.
			String dropped = detailActiveClientInfo.getTotalRetries();
			if (dropped != null) {
				dropped = dropped + " pkts";
			} else {
				dropped = "";
			}
			packetTransRecvList.add(new ExpandableListItem("Dropped", dropped));

			mListDataChild.put(packetsKey, packetTransRecvList);
		}
	}

	/*
	 * This is the final step
	 */
	public void setupClientDetailListView() {
		final DetailsAdapter apDetailsAdapter = new DetailsAdapter(
				getActivity(), listDataHeader, mListDataChild, false);
		if (mListView != null) {
			mListView.setAdapter(apDetailsAdapter);
			// Group 2 is packetsKey, the third header added in
			// generateListOfExpandableListParentKeys.
			mListView.expandGroup(2);

			// groups cannot be collapsed
			mListView
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

						@Override
						public boolean onGroupClick(ExpandableListView parent,
								View v, int groupPosition, long id) {
							// Returning true consumes the click, so the groups never toggle.
							return true;
						}
					});
		}
	}

	/**
	 * Builds the list sent with a block request: every MAC that is already blocked, plus this
	 * client's MAC if it matches an active client, ignoring case. For example, blocked [A] with B
	 * active gives [A, B]. B is added once for each matching active entry.
	 */
	private List<String> getUpdatedMacAddress() {
		final List<String> macAddresses = new ArrayList<String>();
		if (blockDevicesInfoList != null) {
			for (ZDClientsModel info : blockDevicesInfoList) {
				macAddresses.add(info.getMacAddress());

			}
		}

		if (zdclientInfo != null && activeClientInfoList != null
				&& activeClientInfoList.size() > 0) {
			for (ZDClientsModel info : activeClientInfoList) {
				if (info.getMacAddress().equalsIgnoreCase(zdclientInfo.getMacAddress())) {
					macAddresses.add(zdclientInfo.getMacAddress());
				}
			}
		}

		return macAddresses;
	}
}
