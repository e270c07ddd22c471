/*
 * Shows one access point's details as an expandable list, with edit, delete and approve buttons
 * whose visibility depends on controller version, user privilege, standby mode and the AP's own
 * state. onCreateView reads the AP from the arguments bundle key "AP_INFO". It then either asks
 * ZDRouterEngine for fresh AP details and the AP group list, or builds the list at once from the
 * bundle data. Engine replies come back through appEventOccured, which posts a completion flag per
 * request to the UI thread. networkRequestCompleted rebuilds the list only once both flags are
 * set, resolving the AP's group ID to a name through the group map. Replies to request IDs 47 and
 * 49 close the hosting activity.
 */
package com.cydebex.remote.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.cydebex.remote.AccessPointDetailActivity;
import com.cydebex.remote.ApplicationData;
import com.cydebex.remote.R;
import com.cydebex.remote.ZDRCApplication;
import com.cydebex.remote.adapters.DetailsAdapter;
import com.cydebex.remote.model.ZDAPGroupInfo;
import com.cydebex.remote.model.ZDAPGroupResponse;
import com.cydebex.remote.model.ZDAPInfo;
import com.cydebex.remote.model.ZDAPInfoResponse;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDAPIRequest;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.remote.utils.Utils;
import com.cydebex.remote.views.CustomDialog;
import com.cydebex.remote.views.DialogEventListener;
import com.cydebex.remote.views.ExpandableListItem;
import com.cydebex.remote.views.ExpandableListKey;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

@SuppressWarnings("deprecation")
public class AccessPointDetailsFragment extends Fragment implements AppEventListener, View.OnClickListener{
	
	/**
	 * Root view inflated in onCreateView; initializeUIComponents looks its children up from it, so
	 * it must be set first.
	 */
	private View accessPointDetailView;
	/**
	 * Created on the UI thread in onCreateView, so posting through it moves progress-dialog
	 * dismissal onto that thread.
	 */
	private Handler handler;
	
	/**
	 * Each label is used twice: as a group header title through its ExpandableListKey, and as the
	 * label of that group's child items.
	 */
	public static final String AP_NAME_TEXT = "Name";
	public static final String AP_STATUS_TEXT = "Status";
	public static final String AP_DESCRIPTION_TEXT = "Description";
	public static final String AP_LOCATION_TEXT = "Location";
	public static final String AP_GROUP_TEXT = "Group";
	public static final String AP_GPS_COORDINATES_TEXT = "GPS Coordinates";
	public static final String AP_LATITUDE_TEXT = "Latitude";
	public static final String AP_LONGITUDE_TEXT = "Longitude";
	public static final String AP_MAC_ADDRESS_TEXT = "MAC Address";
	public static final String AP_IP_ADDRESS_TEXT = "IP Address";
	public static final String AP_IP_TYPE_TEXT = "IP Type";
	public static final String AP_MODEL_TEXT = "Model";
	public static final String AP_SERIAL_NUMBER_TEXT = "Serial Number";
	public static final String AP_VERSION_TEXT = "Version";
	
	/**
	 * Cached group reply. While non-null, onCreateView skips the network fetch and
	 * editAPInformation receives it; resetAPGroupResponse clears it so the next onCreateView
	 * fetches again.
	 */
	private ZDAPGroupResponse apGroupResponse;
	/**
	 * The two flags are cleared when both requests are sent and set on the UI thread by each
	 * reply; the list is rebuilt only when both are true.
	 */
	private boolean apGroupRequestCompleted;
	/**
	 * Group ID to group name, built by getAPGroupList. While null, the Group header gets an empty
	 * child list.
	 */
	private HashMap <String,String> apGroupIDMap;
	private boolean apInfoRequestCompleted;
	private ZDAPInfoResponse apInfoResponse;
	/**
	 * The AP being shown: first the bundle copy, then replaced by the first entry of a detail
	 * reply.
	 */
	private ZDAPInfo zdInfo;

	private Button accessPointEditButton;
	private Button accessPointDeleteButton;
	private Button accessPointApproveButton;
	
	private ExpandableListView mListView;
	/**
	 * Header order here fixes group positions in the list view; mListDataChild is keyed by these
	 * same key instances.
	 */
	private List<ExpandableListKey> listDataHeader;
	private HashMap<ExpandableListKey, List<ExpandableListItem>> mListDataChild;
	
	private AccessPointDetailActivity parentActivity;
	private ZDRouterEngine engine;

	private ExpandableListKey apNameKey;
	private ExpandableListKey apStatusKey;
	private ExpandableListKey apDescriptionKey;
	private ExpandableListKey apLocationKey;
	private ExpandableListKey apGroupKey;
	private ExpandableListKey apGPSCoordinatesKey;
	private ExpandableListKey apMacAddressKey;
	private ExpandableListKey apIPAddressKey;
	private ExpandableListKey apIPTypeKey;
	private ExpandableListKey apModelKey;
	private ExpandableListKey apSerialNumberKey;
	private ExpandableListKey apVersionKey;
	/**
	 * Set by checkZDContollerVersion; when false, onCreateView hides edit and delete.
	 */
	private boolean isNineDotSevenAbove;
	private LinearLayout detail_container;
	private ProgressDialog pDialog;
	/**
	 * "1" means connected for an AP state and enabled for the controller standby flag.
	 */
	private static final String ON_STATE = "1";
	
	/**
	 * True only when the approved field equals "false", ignoring case; a null AP or a null field
	 * counts as approved.
	 */
	private boolean isUnapprovedAP(){
		if (zdInfo!=null) 
			if( zdInfo.getApproved()!=null)
				if (zdInfo.getApproved().equalsIgnoreCase("false"))
					return true;
		return false;
	}
	
    @Override
    @SuppressWarnings("ConstantConditions")
	public void onAttach(Activity activity) {
	    super.onAttach(activity);  
	    
	    // The cast fails with ClassCastException if the fragment is attached to any other activity
	    // type.
	    parentActivity = (AccessPointDetailActivity) activity;
	}
    
    /**
     * Does nothing before onCreateView has found the container.
     */
    public void hideShowDetail(boolean visibility){
    	if (detail_container!=null) {
    		if (visibility)
    			detail_container.setVisibility(View.VISIBLE);
    		else
    			detail_container.setVisibility(View.GONE);
		}
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		accessPointDetailView = inflater.inflate(R.layout.ap_details, container, false);
		detail_container=(LinearLayout) accessPointDetailView.findViewById(R.id.detail_container);
		handler = new Handler();
		
		// Without arguments zdInfo stays null, no fetch is sent and the list has headers only.
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			zdInfo = (ZDAPInfo)bundle.getSerializable("AP_INFO");
		}
		
		engine = ZDRouterEngine.getSingletonInstance();
		initializeUIComponents();
		accessPointEditButton.setOnClickListener(this);
		accessPointDeleteButton.setOnClickListener(this);
		accessPointApproveButton.setOnClickListener(this);

		// Keys must exist before the header list and child map are built, since both hold these
		// instances.
		allocateMemoryForExpandableListParentKeys();
		// Must run before the button-visibility block below, which reads isNineDotSevenAbove.
		checkZDContollerVersion();
		// Fetch only when no group reply is cached and the AP is approved; unapproved APs are
		// shown straight from the bundle data.
		if(apGroupResponse == null && parentActivity != null && !isUnapprovedAP()){
			parentActivity.hideShowAPProgressBar(true);
			makeNetworkRequestToFetchAPInformation();
		}else{
			if(apGroupResponse == null && parentActivity != null){
				parentActivity.hideShowAPProgressBar(false);
			}

			// Built without a fresh group reply, the Group row uses whatever apGroupIDMap already
			// holds and is empty if no map was built.
			generateListOfExpandableListParentKeys();
			generateListOfExpandableListParentKeysAndTheirChildList();
			setupAPDetailListView();
		}
		
		ApplicationData appData = ApplicationData.getInstance();
		String userPrivilege = appData.getUserPrevilege();
		// Any one of these conditions hides both edit and delete: controller below the 9.7 check,
		// configuration not allowed, missing or empty privilege, or standby mode "1".
		if(!isNineDotSevenAbove || !ZDRCApplication.getInstance().isConfigurationAllowed() || (userPrivilege==null) || (userPrivilege.isEmpty()) || appData.getZdStandbyModeEnable().equalsIgnoreCase(ON_STATE)){
			accessPointDeleteButton.setVisibility(View.GONE);
			accessPointEditButton.setVisibility(View.GONE);
		}else{
			// Privilege "op" may edit only, "ro" may do neither, and any other value may do both.
			if (userPrivilege.equalsIgnoreCase("op")) {
				accessPointDeleteButton.setVisibility(View.GONE);
				if(accessPointEditButton!=null)
					accessPointEditButton.setVisibility(View.VISIBLE);
			}else if (userPrivilege.equalsIgnoreCase("ro")) {
				accessPointDeleteButton.setVisibility(View.GONE);
				accessPointEditButton.setVisibility(View.GONE);
			}else{
				accessPointDeleteButton.setVisibility(View.VISIBLE);
				accessPointEditButton.setVisibility(View.VISIBLE);		
			}
			// An unapproved AP shows approve and never edit, overriding the privilege result
			// above.
			if (isUnapprovedAP()) {
				accessPointApproveButton.setVisibility(View.VISIBLE);
				if(accessPointEditButton!=null)
					accessPointEditButton.setVisibility(View.GONE);
			}else{
				accessPointApproveButton.setVisibility(View.GONE);
			}
		}
		
		// An AP whose state is known but not "1" never shows edit, whatever the branches above
		// chose; a null state leaves edit as it was.
		if (zdInfo!=null && zdInfo.getState()!=null) {
			if (!zdInfo.getState().equals(ON_STATE)) {
				accessPointEditButton.setVisibility(View.GONE);
			}
		}
		
		return accessPointDetailView;
	}
	
	/**
	 * Forces the next onCreateView to fetch again instead of building from the cached reply.
	 */
	public void resetAPGroupResponse(){
		apGroupResponse=null;
	}
	
	/**
	 * Needs accessPointDetailView already inflated; all three buttons are then used without null
	 * checks in onCreateView.
	 */
	public void initializeUIComponents(){
		mListView = (ExpandableListView) accessPointDetailView.findViewById(R.id.list_items);
		accessPointEditButton = (Button) accessPointDetailView.findViewById(R.id.apEditButton);
		accessPointDeleteButton = (Button) accessPointDetailView.findViewById(R.id.apDeleteButton);
		accessPointApproveButton = (Button) accessPointDetailView.findViewById(R.id.apApproveButton);
	}
	
	/**
	 * Makes new key instances on every call, so the header list and child map must be rebuilt
	 * afterwards to use the same keys.
	 */
	public void allocateMemoryForExpandableListParentKeys(){
		apNameKey = new ExpandableListKey(AP_NAME_TEXT, true);
		apStatusKey = new ExpandableListKey(AP_STATUS_TEXT, true);
		apDescriptionKey = new ExpandableListKey(AP_DESCRIPTION_TEXT, true);
		apLocationKey = new ExpandableListKey(AP_LOCATION_TEXT, true);
		apGroupKey = new ExpandableListKey(AP_GROUP_TEXT, true);
		apGPSCoordinatesKey = new ExpandableListKey(AP_GPS_COORDINATES_TEXT, true);
		apMacAddressKey = new ExpandableListKey(AP_MAC_ADDRESS_TEXT, true);
		apIPAddressKey = new ExpandableListKey(AP_IP_ADDRESS_TEXT, true);
		apIPTypeKey = new ExpandableListKey(AP_IP_TYPE_TEXT, true);
		apModelKey = new ExpandableListKey(AP_MODEL_TEXT, true);
		apSerialNumberKey = new ExpandableListKey(AP_SERIAL_NUMBER_TEXT, true);
		apVersionKey = new ExpandableListKey(AP_VERSION_TEXT, true);
	}
	
	/**
	 * GPS Coordinates is added sixth, at index 5, which is the position setupAPDetailListView
	 * expands.
	 */
	public void generateListOfExpandableListParentKeys(){
		listDataHeader = new ArrayList<ExpandableListKey>();
		listDataHeader.add(apNameKey);
		listDataHeader.add(apStatusKey);
		listDataHeader.add(apDescriptionKey);
		listDataHeader.add(apLocationKey);
		listDataHeader.add(apGroupKey);
		listDataHeader.add(apGPSCoordinatesKey);
		listDataHeader.add(apMacAddressKey);
		listDataHeader.add(apIPAddressKey);
		listDataHeader.add(apIPTypeKey);
		listDataHeader.add(apModelKey);
		listDataHeader.add(apSerialNumberKey);
		listDataHeader.add(apVersionKey);
	}
	
	/**
	 * Leaves the map empty when there is no AP or the fragment is detached. Otherwise every group
	 * gets one child, except GPS, which gets two.
	 */
	public void generateListOfExpandableListParentKeysAndTheirChildList() {
		mListDataChild = new HashMap<ExpandableListKey, List<ExpandableListItem>>();
		
		if (zdInfo != null && getActivity() != null) {
			String name;
			ArrayList<ExpandableListItem> apNameItemList = new ArrayList<ExpandableListItem>();
			name = zdInfo.getDevname();
			apNameItemList.add(new ExpandableListItem(AP_NAME_TEXT, name));
			mListDataChild.put(apNameKey, apNameItemList);
			
			String state ;
			// Only state "1" counts as connected; null and any other value show the disconnected
			// string.
			if (zdInfo.getState() != null && zdInfo.getState().equals(ON_STATE)) {
				state = getActivity().getString(R.string.connected);
			} else {
				state = getActivity().getString(R.string.disconnected);
			}
			
			ArrayList<ExpandableListItem> apStatusItemList = new ArrayList<ExpandableListItem>();
			apStatusItemList.add(new ExpandableListItem(AP_STATUS_TEXT, state));
			mListDataChild.put(apStatusKey, apStatusItemList);
			
			String description;
			ArrayList<ExpandableListItem> apDescriptionItemList = new ArrayList<ExpandableListItem>();
			description = zdInfo.getDescription();
			apDescriptionItemList.add(new ExpandableListItem(AP_DESCRIPTION_TEXT, description));
			mListDataChild.put(apDescriptionKey, apDescriptionItemList);
			
			String location;
			ArrayList<ExpandableListItem> apLocationItemList = new ArrayList<ExpandableListItem>();
			location = zdInfo.getLocation();
			apLocationItemList.add(new ExpandableListItem(AP_LOCATION_TEXT, location));
			mListDataChild.put(apLocationKey, apLocationItemList);
			
			String groupID, groupName;
			ArrayList<ExpandableListItem> apGroupItemList = new ArrayList<ExpandableListItem>();
			// If the map exists but lacks the AP's group ID, the child is added with a null name.
			if (apGroupIDMap != null) {
				groupID = zdInfo.getGroupID();
				groupName = apGroupIDMap.get(groupID);
				apGroupItemList.add(new ExpandableListItem(AP_GROUP_TEXT, groupName));
			}
			mListDataChild.put(apGroupKey, apGroupItemList);
			
			String[] gpsCoordinates;
			ArrayList<ExpandableListItem> apGPSCoordinatesItemList = new ArrayList<ExpandableListItem>();
			// The parser always returns two slots, so both indexes are safe; a missing part is
			// passed on as null.
			gpsCoordinates = parseLatitudeAndLongitude(zdInfo.getGpscoordinates());
			apGPSCoordinatesItemList.add(new ExpandableListItem(AP_LATITUDE_TEXT, gpsCoordinates[0]));
			apGPSCoordinatesItemList.add(new ExpandableListItem(AP_LONGITUDE_TEXT, gpsCoordinates[1]));
			mListDataChild.put(apGPSCoordinatesKey, apGPSCoordinatesItemList);
			
			String macAddress;
			ArrayList<ExpandableListItem> apMacAddressItemList = new ArrayList<ExpandableListItem>();
			macAddress = zdInfo.getMacaddress();
			apMacAddressItemList.add(new ExpandableListItem(AP_MAC_ADDRESS_TEXT, macAddress));
			mListDataChild.put(apMacAddressKey, apMacAddressItemList);
			
			String ipAddress;
			ArrayList<ExpandableListItem> apIPAddressItemList = new ArrayList<ExpandableListItem>();
			ipAddress = zdInfo.getIpaddress();
			apIPAddressItemList.add(new ExpandableListItem(AP_IP_ADDRESS_TEXT, ipAddress));
			mListDataChild.put(apIPAddressKey, apIPAddressItemList);
			
			String ipType;
			ArrayList<ExpandableListItem> apIPTypeItemList = new ArrayList<ExpandableListItem>();
			ipType = zdInfo.getIptype();
			apIPTypeItemList.add(new ExpandableListItem(AP_IP_TYPE_TEXT, ipType));
			mListDataChild.put(apIPTypeKey, apIPTypeItemList);
			
			String model;
			ArrayList<ExpandableListItem> apModelItemList = new ArrayList<ExpandableListItem>();
			model = zdInfo.getModel();
			apModelItemList.add(new ExpandableListItem(AP_MODEL_TEXT, model));
			mListDataChild.put(apModelKey, apModelItemList);
			
			String serialNumber;
			ArrayList<ExpandableListItem> apSerialNumberItemList = new ArrayList<ExpandableListItem>();
			serialNumber = zdInfo.getSerialnumer();
			apSerialNumberItemList.add(new ExpandableListItem(AP_SERIAL_NUMBER_TEXT, serialNumber));
			mListDataChild.put(apSerialNumberKey, apSerialNumberItemList);
			
			String version;
			ArrayList<ExpandableListItem> apVersionItemList = new ArrayList<ExpandableListItem>();
			version = zdInfo.getFirmwareversion();
			apVersionItemList.add(new ExpandableListItem(AP_VERSION_TEXT, version));
			mListDataChild.put(apVersionKey, apVersionItemList);
		}
	}
	
	public void setupAPDetailListView(){
		// listDataHeader must already be built; the adapter takes both structures as they stand.
		DetailsAdapter apDetailsAdapter = new DetailsAdapter(getActivity(), 
				listDataHeader, mListDataChild, true);
		if(mListView != null) {
			mListView.setAdapter(apDetailsAdapter);
			// Group 5 is the GPS coordinates group
			mListView.expandGroup(5);
			
			// Consume group clicks so groups cannot be collapsed or expanded
			mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					// Returning true consumes the click, so groups stay in the state
					// setupAPDetailListView left them in.
					return true;
				}
			});
		}
	}
	
	@SuppressWarnings("deprecation")
	public String[] parseLatitudeAndLongitude(String latitudeAndLongitude){
		String[] gpsCoordinates = new String[2];
		
		if (latitudeAndLongitude != null) {
			StringTokenizer gpsCoordinatesTokanizer = new StringTokenizer(latitudeAndLongitude, ",");
			if (gpsCoordinatesTokanizer.hasMoreElements()) {
				gpsCoordinates[0] = gpsCoordinatesTokanizer.nextElement().toString();
			}
			if (gpsCoordinatesTokanizer.hasMoreElements()) {
				gpsCoordinates[1] = gpsCoordinatesTokanizer.nextElement().toString();
			}			
		}
		return gpsCoordinates;
	}
	
	/**
	 * Asks for confirmation first; the delete request is sent only from onYesClick, and its reply
	 * comes back through appEventOccured.
	 */
	public void deleteAccessPoint() {
		Context context = getActivity();
		if( context!= null) {
			CustomDialog dialog = CustomDialog.getDialog(1, getActivity().getResources().getString(R.string.delete_ap_title), getActivity().getResources().getString(R.string.delete_ap), true);
			// Inside the anonymous listener this would mean the listener, so the fragment is
			// captured here to be passed to the engine as the reply receiver.
			final AccessPointDetailsFragment fragment1 = this;
			dialog.setListener(new DialogEventListener() {
				@Override
				public void onYesClick() {
					showProgressDialog("Processing");
					// Integer.parseInt throws NumberFormatException if the AP ID is not a plain
					// integer.
					engine.deleteAPOperation(Integer.parseInt(zdInfo.getApId()), fragment1);
					parentActivity.hideShowAPProgressBar(true);
				}

				@Override
				public void onOkClick() { }

				@Override
				public void onNoClick() {
					parentActivity.dismissAlert("DIALOG_YES_NO_TAG");
				}
			});
			// The tag must match the one onNoClick passes to dismissAlert.
			dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "DIALOG_YES_NO_TAG");
		}
		
	}
	
	/**
	 * Sends the detail and group requests, then clears both flags so networkRequestCompleted waits
	 * for two new replies. A null zdInfo sends nothing.
	 */
	public void makeNetworkRequestToFetchAPInformation(){
		ZDRouterEngine engine = ZDRouterEngine.getSingletonInstance();
		if (zdInfo != null) {
			engine.apDetailOperation(this, zdInfo.getMacaddress());
			engine.manageAPGroupsOperation(this);
			apGroupRequestCompleted = false;
			apInfoRequestCompleted = false;			
		}
	}
	
	/**
	 * Adopts the first value of the reply's table as the shown AP; an empty or missing table
	 * leaves zdInfo unchanged.
	 */
	public void updateAPDetails(){
		ArrayList<ZDAPInfo> apList = null;
		if (apInfoResponse != null && apInfoResponse.getApInfos() != null) {
			Hashtable<String, ZDAPInfo> apListtable = apInfoResponse.getApInfos();
			apList = new ArrayList<ZDAPInfo>(apListtable.values());	
			if (apList.size() > 0) {
				zdInfo = apList.get(0);	
			}else if (isUnapprovedAP()) {
				
			}else {
			}
		}
		
	}
	
	/**
	 * Rebuilds the map from scratch on each call and skips null entries; if two groups share an
	 * ID, the later name wins.
	 */
	public void getAPGroupList(){
		apGroupIDMap = new HashMap<String, String>();
		if (apGroupResponse != null) {
			List<ZDAPGroupInfo> apGroupInfoList = apGroupResponse.getApGroupInfoList();
			if (apGroupInfoList != null) {
				for (ZDAPGroupInfo info : apGroupInfoList) {
					if(apGroupIDMap != null && info != null){
						apGroupIDMap.put(info.getId(), info.getName());
					}
				}
			}
		}	
	}
	
	/**
	 * Runs on the UI thread from each reply's runnable; the first reply returns early and the
	 * second does the rebuild and stops the spinner.
	 */
	public void networkRequestCompleted() {
		if(apGroupRequestCompleted && apInfoRequestCompleted && parentActivity != null){
			getAPGroupList();
				updateUI();
				parentActivity.setRefreshActionButtonState(false);
				parentActivity.hideShowAPProgressBar(false);
				if(zdInfo != null && zdInfo.getDevname() != null){
					parentActivity.setTitle(zdInfo.getDevname());
				}
		}
		
	}
	
	/**
	 * Relies on parentActivity being non-null, which networkRequestCompleted checks before calling
	 * it.
	 */
	public void updateUI() {
		generateListOfExpandableListParentKeys();
		generateListOfExpandableListParentKeysAndTheirChildList();
		
		setupAPDetailListView();
		parentActivity.setRefreshActionButtonState(false);
	}
	
	@Override
	public void appEventOccured(AppEvent appEvente) {
		if(appEvente != null){
			ZDAPIRequest apiRequest = appEvente.getBaseAPIRequest();
			final ZDAPIResponse apiResponse = appEvente.getApiResponse();

			if(apiResponse != null){
				String redirectionURL = apiResponse.getRedirectionURL();
				ApplicationData appData = ApplicationData.getInstance();
					// A redirect to the login page means the session has expired
					if(!appData.getIsLogout()){
						if(redirectionURL != null){
							if(redirectionURL.contains("/admin/login.jsp")){
								appData.setIsLogout(true);
								parentActivity.logout(true, "Session Timeout");
								return;
							}
						}
					}
			}
			
			if((apiRequest != null) && (apiResponse != null)) {
				int requestID;
				// A reply carrying an error message sets neither flag, so the rebuild and spinner
				// hiding in networkRequestCompleted do not happen.
				if(apiResponse.getErrorMessage() == null){
					requestID = apiRequest.getRequestID();
					if(requestID == 700 && apiResponse instanceof ZDAPInfoResponse){
						apInfoResponse = (ZDAPInfoResponse) apiResponse;
						// Runs on the callback's thread, before the UI runnable, so zdInfo is
						// already replaced when networkRequestCompleted rebuilds.
						updateAPDetails();	
						if(parentActivity != null){
							parentActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									apInfoRequestCompleted = true;
									networkRequestCompleted();
								}
								
							});
						}
					}
					if(requestID == 4  && apiResponse instanceof ZDAPGroupResponse){
						apGroupResponse = (ZDAPGroupResponse) apiResponse;
						if(parentActivity != null){
							parentActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									apGroupRequestCompleted = true;
									networkRequestCompleted();
								}
								
							});
						}
					}
				}
			}
			
			// IDs 47 and 49 are handled even when the reply carries an error message.
			if ((apiRequest != null)) {
				if (apiRequest.getRequestID() == 47) {
					if(parentActivity != null){
						parentActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dismissProgressDialog();
								parentActivity.hideShowAPProgressBar(false);
								Intent intent = new Intent();
								// Returns the AP's MAC to the caller under extra key "2022" before
								// finishing.
								intent.putExtra("2022", zdInfo.getMacaddress());
								parentActivity.setResult(Activity.RESULT_OK, intent);
								parentActivity.finish();
							}
							
						});
					}
				}else if (apiRequest.getRequestID() == 49) {
					if(parentActivity != null){
						parentActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dismissProgressDialog();
								parentActivity.hideShowAPProgressBar(false);
								parentActivity.finish();
							}
							
						});
					}
				}
			}
		}	
	}

	/**
	 * The dialog cannot be cancelled by the user, so only dismissProgressDialog closes it. Each
	 * call replaces pDialog, leaving any earlier dialog without a reference.
	 */
	private void showProgressDialog(String message) {
		SpannableString title = new SpannableString("ZD Remote");
		title.setSpan(new RelativeSizeSpan(0.8f), 0, title.length(), 0);
		SpannableString mess = new SpannableString(message);
		mess.setSpan(new RelativeSizeSpan(0.73f), 0, mess.length(), 0);
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage(mess);
		pDialog.setTitle(title);
		pDialog.setCancelable(false);
		pDialog.show();
	}
	
	/**
	 * Posting through the handler lets reply callbacks on any thread call this; the isShowing
	 * check makes a second call harmless.
	 */
	private void dismissProgressDialog(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
			}
		});
	}	
	/**
	 * Reads the version from the application first and falls back to shared preference "version".
	 * The flag is true only when Utils.isAsceningOrder("9.7", version) returns true, and false
	 * when no version is found.
	 */
	public void checkZDContollerVersion() {
		
		ZDRCApplication application = ZDRCApplication.getInstance();
		String version = null;
		if (application != null) {
			version = application.getZDControllerVersion();
			if (version == null) {
				version = application.getSharedPrefs().getString("version", null);
			}
		}
		if (version != null) {
			if (Utils.isAsceningOrder("9.7", version)) {
				this.isNineDotSevenAbove = true;
			} else {
				this.isNineDotSevenAbove = false;
			}
		}else {
			this.isNineDotSevenAbove = false;
		}
		
	}
	
	/**
	 * Also requests the group list, but unlike makeNetworkRequestToFetchAPInformation it does not
	 * clear the completion flags.
	 */
	public void makeNetworkRequestToApproveAP(){
		showProgressDialog("Processing");
		ZDRouterEngine engine = ZDRouterEngine.getSingletonInstance();
		engine.apApproveOperation(zdInfo.getMacaddress(),this);
		engine.manageAPGroupsOperation(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.apApproveButton:
			makeNetworkRequestToApproveAP();
			parentActivity.hideShowAPProgressBar(true);
			break;
		case R.id.apEditButton:
			if (parentActivity != null) {
				parentActivity.editAPInformation(apGroupResponse);
				RWAnalytics.onClick(getActivity(), "AccessPointDetailsView", "Edit Ap clicked", "Edit AP", null);
			}
			break;
		case R.id.apDeleteButton:
			deleteAccessPoint();
			RWAnalytics.onClick(getActivity(), "AccessPointDetailsView", "Delete Ap clicked", "Delete AP", null);
			break;
		default:
			break;
		}
	}

}
