/*
 * Shows one WLAN's details as a grouped expandable list, with edit and delete buttons that hand
 * off to the hosting WlanDetailActivity. onAttach stores that activity and its Resources first,
 * because every title lookup in onCreateView depends on them. onCreateView reads the serialized
 * "WlanData" argument and sets button visibility from the usage type and two ApplicationData
 * flags. It then builds the group keys, their display order, the key-to-rows map and the adapter,
 * in that order. refreshExpandableList swaps in new data and rebuilds only the map and adapter,
 * reusing the same keys.
 */
package com.cydebex.remote.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.cydebex.remote.ApplicationData;
import com.cydebex.remote.R;
import com.cydebex.remote.WlanDetailActivity;
import com.cydebex.remote.adapters.DetailsAdapter;
import com.cydebex.remote.model.ZDWlanData;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.utils.Utils;
import com.cydebex.remote.views.ExpandableListItem;
import com.cydebex.remote.views.ExpandableListKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WLANGeneralFragment extends Fragment implements AppEventListener, View.OnClickListener{

	/**
	 * Group keys for the list; the same instances go into listDataHeader and serve as keys in
	 * mListDataChild, so each group finds its rows only while both structures hold these exact
	 * objects.
	 */
	private ExpandableListKey wlanNameKey;
	private ExpandableListKey wlanessidKey;
	private ExpandableListKey wlanAuthenticationKey;
	private ExpandableListKey wlanEncryptionKey;
	private ExpandableListKey wlanAssociatedClientKey;
	private ExpandableListKey wlanBackgroundScanningKey;
	private ExpandableListKey wlanPktRecievedKey;
	private ExpandableListKey wlanBytesRecievedKey;
	private ExpandableListKey wlanPktTrasnimittedKey;
	private ExpandableListKey wlanBytesTransmittedKey;
	
	private WlanDetailActivity mWlanActivity;
	private Button mEditButton;
	private Button mDeleteButton;
	/**
	 * Filled from the fragment arguments in onCreateView and replaced by refreshExpandableList;
	 * the delete action reads its id from here.
	 */
	private ZDWlanData zdWlanInfo;
	private ProgressDialog pDialog;
	private View wlanGeneralView;
	private ApplicationData appData;
	/**
	 * Set in onAttach; every string lookup in this class goes through it, so none of them may run
	 * before the fragment is attached.
	 */
	private Resources res;
	private boolean isNineDotSevenAbove;
	private boolean isConfigurationAllowed;
	
	private ExpandableListView wlanDetailListView;
	private ArrayList<ExpandableListKey> listDataHeader;
	private HashMap<ExpandableListKey, List<ExpandableListItem>> mListDataChild;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		wlanGeneralView = inflater.inflate(R.layout.wlan_general, container, false);
		wlanDetailListView=(ExpandableListView)wlanGeneralView.findViewById(R.id.list_items);
		
		mEditButton = (Button) wlanGeneralView.findViewById(R.id.wlanEditButton);
		mDeleteButton = (Button) wlanGeneralView.findViewById(R.id.wlanDeleteButton);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// With no arguments, zdWlanInfo stays null, but getUsage below is called without a
			// check, so the "WlanData" argument is effectively required.
			zdWlanInfo = (ZDWlanData) bundle.getSerializable("WlanData");			
		}
		
		// check the build version.
		appData = ApplicationData.getInstance();
		isNineDotSevenAbove = appData.isNineDotSevenAbove();
		isConfigurationAllowed = appData.isConfigurationAllowed();
		
		
		String wlanType = zdWlanInfo.getUsage();
		
		// Usage "wispr", "hs20" or "autonomous" hides the edit button and frees its layout space;
		// any other value, including null, shows it.
		if((wlanType!=null) && 
				(wlanType.equals("wispr") 
						|| wlanType.equals("hs20")
						|| wlanType.equals("autonomous"))){
			mEditButton.setVisibility(View.GONE);
		}
		else{
			mEditButton.setVisibility(View.VISIBLE);
		}

		// Both flags must be true to wire the click handlers. Otherwise both buttons become
		// INVISIBLE, which overrides the GONE or VISIBLE choice above, and their space is kept.
		if ((isConfigurationAllowed) && (isNineDotSevenAbove)) {
			mEditButton.setOnClickListener(this);
			mDeleteButton.setOnClickListener(this);
			
		} else {
			mEditButton.setVisibility(View.INVISIBLE);
			mDeleteButton.setVisibility(View.INVISIBLE);
		}
		
		
		// Keys must exist before the header list and map reference them, and the adapter needs
		// both, so this order is required.
		allocateMemoryForExpandableListParentKeys();
		generateListOfExpandableListParentKeys();
		generateListOfExpandableListParentKeysAndTheirChildList();
		setupAPDetailListView();
		
		return wlanGeneralView;
	}
	
	/**
	 * Each group title comes from a string resource and is passed with the flag true.
	 */
	public void allocateMemoryForExpandableListParentKeys(){
		//strings should come from resources
		wlanNameKey=new ExpandableListKey(res.getString(R.string.wlanname),true);
		wlanessidKey=new ExpandableListKey(res.getString(R.string.essid),true);
		wlanAuthenticationKey=new ExpandableListKey(res.getString(R.string.auth_option),true);
		wlanEncryptionKey=new ExpandableListKey(res.getString(R.string.encryp_option),true);	
		wlanAssociatedClientKey=new ExpandableListKey(res.getString(R.string.no_of_client_device),true);
		wlanBackgroundScanningKey=new ExpandableListKey(res.getString(R.string.bg_scanning),true);
		wlanPktRecievedKey=new ExpandableListKey(res.getString(R.string.pkt_rcvd),true);
		wlanBytesRecievedKey=new ExpandableListKey(res.getString(R.string.byte_rcvd),true);
		wlanBytesTransmittedKey=new ExpandableListKey(res.getString(R.string.byte_trnsmtd),true);
		wlanPktTrasnimittedKey=new ExpandableListKey(res.getString(R.string.pkts_trnsmtd),true);
	}

	/**
	 * Insertion order here is the on-screen group order, so packets received, bytes received,
	 * packets transmitted, bytes transmitted appear in that sequence regardless of how the keys
	 * were created.
	 */
	public void generateListOfExpandableListParentKeys(){
		listDataHeader=new ArrayList<ExpandableListKey>();
	
		listDataHeader.add(wlanNameKey);
		listDataHeader.add(wlanessidKey);
		listDataHeader.add(wlanAuthenticationKey);
		listDataHeader.add(wlanEncryptionKey);
		listDataHeader.add(wlanAssociatedClientKey);
		listDataHeader.add(wlanBackgroundScanningKey);
		listDataHeader.add(wlanPktRecievedKey);
		listDataHeader.add(wlanBytesRecievedKey);
		listDataHeader.add(wlanPktTrasnimittedKey);
		listDataHeader.add(wlanBytesTransmittedKey);
	}
	
	/**
	 * Builds a fresh map on each call, giving every group a single name/value row. If zdWlanInfo
	 * is null, the map stays empty and the groups show with no rows.
	 */
	public void generateListOfExpandableListParentKeysAndTheirChildList(){		
		mListDataChild=new HashMap<ExpandableListKey, List<ExpandableListItem>>();
		if(zdWlanInfo!=null){
			ArrayList<ExpandableListItem> wlanNameItemList=new ArrayList<ExpandableListItem>();
			wlanNameItemList.add(new ExpandableListItem(res.getString(R.string.wlanname), zdWlanInfo.getName()));
			
			mListDataChild.put(wlanNameKey, wlanNameItemList);
			
			ArrayList<ExpandableListItem> apStatusItemList=new ArrayList<ExpandableListItem>();
			apStatusItemList.add(new ExpandableListItem(res.getString(R.string.essid), zdWlanInfo.getSsid()));
			
			mListDataChild.put(wlanessidKey, apStatusItemList);
			
			ArrayList<ExpandableListItem> apDescriptionItemList=new ArrayList<ExpandableListItem>();
			apDescriptionItemList.add(new ExpandableListItem(res.getString(R.string.auth_option),zdWlanInfo.getAuth()));
			
			mListDataChild.put(wlanAuthenticationKey, apDescriptionItemList);
			
			
			ArrayList<ExpandableListItem> apLocationItemList=new ArrayList<ExpandableListItem>();
			apLocationItemList.add(new ExpandableListItem(res.getString(R.string.encryp_option), zdWlanInfo.getEncryption()));
			
			mListDataChild.put( wlanEncryptionKey, apLocationItemList);
			
			ArrayList<ExpandableListItem> apGroupItemList=new ArrayList<ExpandableListItem>();
			apGroupItemList.add(new ExpandableListItem(res.getString(R.string.no_of_client_device), zdWlanInfo.getClientcount()));
			
			mListDataChild.put(wlanAssociatedClientKey, apGroupItemList);
			
			ArrayList<ExpandableListItem> mWlanBgScanning=new ArrayList<ExpandableListItem>();
			mWlanBgScanning.add(new ExpandableListItem(res.getString(R.string.bg_scanning), zdWlanInfo.getBg_scan()));
			
			mListDataChild.put(wlanBackgroundScanningKey, mWlanBgScanning);
			
			// Counters arrive as strings. A non-null value is parsed as a double, formatted by
			// Utils.convertData and suffixed with a unit; for example, "1500" is parsed as 1500.0
			// before formatting. Null shows as an empty string, while a non-numeric string makes
			// parseDouble throw NumberFormatException.
			String packetsReceived = zdWlanInfo.getTotal_pkt_rcvd();
			if (packetsReceived != null) {
				packetsReceived = Utils.convertData(Double.parseDouble((packetsReceived)))+" pkts";
			} else {
				packetsReceived = "";
			}
			
			ArrayList<ExpandableListItem> mWlanPktRecieved=new ArrayList<ExpandableListItem>();
			mWlanPktRecieved.add(new ExpandableListItem(res.getString(R.string.pkt_rcvd), packetsReceived));
			
			mListDataChild.put(wlanPktRecievedKey, mWlanPktRecieved);
			
			String packetsTransmitted = zdWlanInfo.getTotal_pkt_trnsmtd();
			if (packetsTransmitted != null) {
				packetsTransmitted = Utils.convertData(Double.parseDouble((packetsTransmitted)))+" pkts";
			} else {
				packetsTransmitted = "";
			}
			
			ArrayList<ExpandableListItem> mWlanPktTransimitted=new ArrayList<ExpandableListItem>();
			mWlanPktTransimitted.add(new ExpandableListItem(res.getString(R.string.pkts_trnsmtd), packetsTransmitted));
			
			mListDataChild.put(wlanPktTrasnimittedKey, mWlanPktTransimitted);
			
			String byteReceived = zdWlanInfo.getTotal_byte_rvcd();
			if (byteReceived != null) {
				byteReceived = Utils.convertData(Double.parseDouble((byteReceived)))+" bytes";
			} else {
				byteReceived = "";
			}
			
			ArrayList<ExpandableListItem> mWlanBytesRecieved=new ArrayList<ExpandableListItem>();
			mWlanBytesRecieved.add(new ExpandableListItem(res.getString(R.string.byte_rcvd), byteReceived));
			
			mListDataChild.put(wlanBytesRecievedKey, mWlanBytesRecieved);
			
			String byteTransmitted = zdWlanInfo.getTotal_byte_tranmtd();
			if (byteTransmitted != null) {
				byteTransmitted = Utils.convertData(Double.parseDouble((byteTransmitted)))+" bytes";
			} else {
				byteTransmitted = "";
			}
			
			ArrayList<ExpandableListItem> mWlanBytesTransimitted=new ArrayList<ExpandableListItem>();
			mWlanBytesTransimitted.add(new ExpandableListItem(res.getString(R.string.byte_trnsmtd), byteTransmitted));
			
			mListDataChild.put(wlanBytesTransmittedKey, mWlanBytesTransimitted);
		}
	}
	
	/**
	 * A new adapter is created on each call so refreshed data replaces the old rows. The list view
	 * check skips attaching when the layout has no list_items view.
	 */
	public void setupAPDetailListView(){		
		DetailsAdapter wlanDetailsAdapter=new DetailsAdapter(getActivity(),listDataHeader,mListDataChild,false);
		if(wlanDetailListView!=null){
			wlanDetailListView.setAdapter(wlanDetailsAdapter);
			wlanDetailListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				
				// Consume group clicks so groups never collapse.
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					// Returning true marks the click as handled, so ExpandableListView never runs
					// its default expand/collapse toggle on a group tap.
					return true;
				}
			});
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity
		// type. Resources are cached here for later lookups.
		mWlanActivity = (WlanDetailActivity)activity;
		res = mWlanActivity.getResources();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.wlanEditButton:
			
			// The edit check re-reads the original argument, not zdWlanInfo, so after a refresh
			// the usage test still reflects the data the fragment was created with. The
			// constant-first equals calls let a null usage fall through to onEditClick.
			ZDWlanData wlanCurrentData = (ZDWlanData)getArguments().getSerializable("WlanData");
			if(wlanCurrentData!=null){
				String wlanType = wlanCurrentData.getUsage();
				if("wispr".equals(wlanType)){
					mWlanActivity.showErrorMessage("WLAN Usage type Hotspot Service (WISPr) is not supported by the application.");
				}
				else if("hs20".equals(wlanType)){
					mWlanActivity.showErrorMessage("WLAN Usage type Hotspot 2.0 is not supported by the application.");
				}
				else if("autonomous".equals(wlanType)){
					mWlanActivity.showErrorMessage("WLAN Usage type Autonomous is not supported by the application");
				}
				else{
					mWlanActivity.onEditClick();
				}
			}
			break;
			
		case R.id.wlanDeleteButton:
			
			String id = "";
			// Delete uses zdWlanInfo, so after refreshExpandableList it sends the id of the
			// refreshed WLAN.
			id = zdWlanInfo.getId();
			mWlanActivity.deleteWlan(id);
			
			break;
			
		default:
			break;
		}
	}
	/**
	 * Removes the fragment registered under the given tag, if one exists; no transaction is
	 * committed when the tag matches nothing. commitAllowingStateLoss lets this run even after
	 * state was saved, at the cost of the removal possibly not being restored.
	 */
	public void dismissAlert(String tag)	{
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
		if (prev != null) {
			ft.remove(prev);
			ft.commitAllowingStateLoss();
		}
	}
	

	/**
	 * Events delivered to this listener are ignored.
	 */
	@Override
	public void appEventOccured(AppEvent appEvent) {
		
	}
	
	
	/**
	 * A new dialog is created and stored on every call, replacing the previous reference. Because
	 * it cannot be cancelled, it stays on screen until dismissed through pDialog.
	 */
	public void showBusyIndicator() {
    	pDialog = new ProgressDialog(getActivity());
    	pDialog.setMessage("Processing");
        pDialog.setTitle(res.getString(R.string.ZDRemote_title));
        pDialog.setCancelable(false);
        pDialog.show();
	}
	
	/**
	 * Only the first element is used, and an empty list throws IndexOutOfBoundsException. The
	 * existing keys are kept, while the row map and adapter are rebuilt from the new data.
	 */
	public void refreshExpandableList(List<ZDWlanData> freshWlanList){
		
		zdWlanInfo=freshWlanList.get(0);
		generateListOfExpandableListParentKeysAndTheirChildList();
		setupAPDetailListView();
		
	}
}
