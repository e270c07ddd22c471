/*
 * Shows the wireless clients of one access point in a list inside the hosting detail activity.
 * onCreateView reads the access point from the fragment arguments and sets an empty adapter on the
 * list. It then shows the parent's progress bar and either requests clients from the router engine
 * singleton or redraws from a response it already holds. The engine answers through
 * appEventOccured, which stores the client response and calls updateAPActiveClient to refill the
 * shared table, toggle the empty message and stop the progress indicators on the UI thread.
 */
package com.cydebex.remote.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydebex.remote.AccessPointDetailActivity;
import com.cydebex.remote.R;
import com.cydebex.remote.adapters.ApClientInfoAdapter;
import com.cydebex.remote.model.ZDAPInfo;
import com.cydebex.remote.model.ZDActiveClientResponse;
import com.cydebex.remote.model.ZDActiveClientsInfo;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.ArrayList;
import java.util.Hashtable;

public class AccessPointClientsFragment extends Fragment implements AppEventListener{

	private ZDActiveClientResponse mClientResponse;
	private Hashtable<String, ZDActiveClientsInfo> activeClientList; 
	private AccessPointDetailActivity parentActivity;
	private ListView apClientsListView;
	private TextView noClientAvailable;
	private ZDAPInfo zdAPInfo;
	private String apMacAddress;
	private View accessPointClientsView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment can only be attached to an AccessPointDetailActivity; any
		// other host throws ClassCastException here.
		parentActivity = (AccessPointDetailActivity) activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		accessPointClientsView = inflater.inflate(R.layout.ap_clients, container, false);
		// Order matters: the view lookups need the inflated layout, and the adapter must be on the
		// list before loadData runs, because updateAPActiveClient only fills an adapter it finds
		// there.
		getDataFromBundle();
		initializeUIComponents();
		populateListViewItems();
		showHideProgressBar(true);
		loadData();
		RWAnalytics.onClick(getActivity(), "AccessPointClientsView", "AccessPointClientsView loading", "AccessPointClientsView loading", null);
		return accessPointClientsView;
	}
	
	public void getDataFromBundle(){
		Bundle bundle = getArguments();
		if(bundle != null){
			// If there is no "AP_INFO" entry, apMacAddress stays null and that null is passed on
			// to the client request.
			zdAPInfo = (ZDAPInfo)bundle.getSerializable("AP_INFO");		
		}
		if(zdAPInfo != null){
			apMacAddress = zdAPInfo.getMacaddress();
		}
	}
	
	public void loadData(){
		// A stored response is reused when the view is recreated, so no new request is sent; the
		// first creation always makes a request.
		if(mClientResponse == null){
			getClientData();
		}else{
			updateAPActiveClient();
		}
	}

	@Override
	public void appEventOccured(AppEvent appEvent) {
		if(appEvent != null){
			ZDAPIResponse apiResponse = appEvent.getApiResponse();
			// The session check runs for every event, including ones that are not client
			// responses, and logout does not stop the rest of this method.
			if(parentActivity.isRedirectedToLogin(apiResponse)){
				parentActivity.logout(true, "Session Timeout");
			}
			if(apiResponse != null && (apiResponse instanceof ZDActiveClientResponse)){
				mClientResponse = (ZDActiveClientResponse)apiResponse;
				updateAPActiveClient();
			}
		}
	}

	public void showHideProgressBar(boolean visibility){
		if(parentActivity != null){
			if(visibility){
				parentActivity.hideShowAPClientsProgressBar(true);
			}else{
				parentActivity.hideShowAPClientsProgressBar(false);
			}
		}
	}

	public void initializeUIComponents(){
		noClientAvailable = (TextView)accessPointClientsView.findViewById(R.id.noClientAvailable);
		apClientsListView = (ListView)accessPointClientsView.findViewById(R.id.accessPointClients);
	}

	public void populateListViewItems(){
		activeClientList = new Hashtable<String, ZDActiveClientsInfo>();
		if(apClientsListView != null){
			// The table was just created empty, so the adapter starts with no rows and is filled
			// later through setData.
			ApClientInfoAdapter apClientInfoAdapter = new ApClientInfoAdapter(getActivity(), new ArrayList<ZDActiveClientsInfo>(activeClientList.values()));
			apClientsListView.setAdapter(apClientInfoAdapter);
		}
	}

	public void getClientData(){
		ZDRouterEngine zDRouterEngine = ZDRouterEngine.getSingletonInstance();
		if(zDRouterEngine != null){
			// The listener is registered before the request so the answer can be delivered back to
			// this fragment; onDestroy removes it again.
			zDRouterEngine.setAppEventListener(this);
			ZDRouterEngine.getSingletonInstance().getClientsForAP(this, apMacAddress);
		}	
	}
	
	@Override
	public void onDestroy() {
		ZDRouterEngine.getSingletonInstance().removeAppEventListener(this);
		super.onDestroy();
	}

	public void updateAPActiveClient() {
		if (parentActivity != null) {
			parentActivity.runOnUiThread(new Runnable() {
				public void run() { 
					Hashtable<String, ZDActiveClientsInfo> apClientList;
					if (activeClientList != null && mClientResponse != null && apClientsListView != null) {
						ApClientInfoAdapter apClientInfoAdapter = (ApClientInfoAdapter) apClientsListView.getAdapter();
						int activeClientInfo = mClientResponse.getActiveClientsInfo().size();
						// The table is cleared and refilled from the response each time, so
						// clients missing from a newer response drop out of the list.
						activeClientList.clear();
						if(activeClientInfo != 0 && noClientAvailable != null){
							noClientAvailable.setVisibility(View.INVISIBLE);
							apClientList = mClientResponse.getActiveClientsInfo();
							if (apClientList != null) {
								activeClientList.putAll(apClientList);
							}
						}else{
							if(noClientAvailable != null){
								noClientAvailable.setVisibility(View.VISIBLE);
							}
						}
						if (apClientInfoAdapter != null) {
							apClientInfoAdapter.setData(new ArrayList<ZDActiveClientsInfo>(activeClientList.values()));
							apClientInfoAdapter.notifyDataSetChanged();
						}
					}
					// The progress indicators are reset even when the guard above skipped the
					// update, for example when no response has been stored yet.
					if(parentActivity != null){
						showHideProgressBar(false);
						parentActivity.setRefreshActionButtonState(false);
						parentActivity.hideShowAPClientsProgressBar(false);
					}
				}
			});
		}
	}
}
