/*
 * Lists the active wireless clients for one WLAN, whose name comes from the "WLAN_NAME_INFO"
 * argument. onCreateView inflates the layout, installs an empty adapter, shows the progress bar
 * and calls loadData, which either requests the client list from the router engine or redraws from
 * a response it already holds. The response arrives through appEventOccured and is kept in
 * mClientResponse. updateAPActiveClient then copies its clients into activeClientList and the
 * adapter on the UI thread.
 */
package com.cydebex.remote.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydebex.remote.R;
import com.cydebex.remote.WlanDetailActivity;
import com.cydebex.remote.ZDRCApplication;
import com.cydebex.remote.adapters.ApClientInfoAdapter;
import com.cydebex.remote.model.ZDActiveClientResponse;
import com.cydebex.remote.model.ZDActiveClientsInfo;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.remote.utils.Utils;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLANClientsFragment extends Fragment implements
		AppEventListener, View.OnClickListener {

	private WlanDetailActivity parentActivity;
	private View accessPointClientsView;
	private TextView noClientAvailable;
	private ListView apClientsListView;
	private ProgressBar apClientInfoProgressBar;
	/**
	 * Rebuilt from each response; the adapter is given a new list of its values, not the table
	 * itself.
	 */
	private Hashtable<String, ZDActiveClientsInfo> activeClientList;
	private ZDActiveClientResponse mClientResponse;
	private String mWLANName;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = (WlanDetailActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		accessPointClientsView = inflater.inflate(R.layout.wlan_clients,
				container, false);
		// Order matters: the WLAN name is read before any request, and the views and adapter are
		// set up before loadData so updateAPActiveClient finds them.
		getDataFromBundle();
		initializeUIComponents();
		populateListViewItems();
		showHideProgressBar(true);
		loadData();
		RWAnalytics.onClick(getActivity(), "AccessPointClientsView",
				"AccessPointClientsView loading",
				"AccessPointClientsView loading", null);
		return accessPointClientsView;
	}

	public void getDataFromBundle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mWLANName = bundle.getString("WLAN_NAME_INFO");
		}
	}

	public void loadData() {
		// A response kept from an earlier view is reused instead of sending a new request.
		if (mClientResponse == null) {
			getClientData();
		} else {
			updateAPActiveClient();
		}
	}

	@Override
	public void appEventOccured(AppEvent appEvent) {

		if (appEvent != null) {

			ZDAPIResponse apiResponse = appEvent.getApiResponse();
			// Logout runs on a login redirect, but a matching response is still applied below.
			if (parentActivity.isRedirectedToLogin(apiResponse)) {
				parentActivity.logout(true, "Session Timeout");
			}

			// Any other response type is ignored.
			if (apiResponse != null
					&& apiResponse instanceof ZDActiveClientResponse) {
				mClientResponse = (ZDActiveClientResponse) apiResponse;
				updateAPActiveClient();
			}
		}
	}

	@Override
	public void onClick(View arg0) {

	}

	public void showHideProgressBar(boolean visibility) {
		if (apClientInfoProgressBar != null) {
			if (visibility == true) {

				apClientInfoProgressBar.setVisibility(View.VISIBLE);
			} else
				apClientInfoProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	public void initializeUIComponents() {
		noClientAvailable = (TextView) accessPointClientsView
				.findViewById(R.id.noClientAvailable);
		apClientsListView = (ListView) accessPointClientsView
				.findViewById(R.id.accessPointClients);
		apClientInfoProgressBar = (ProgressBar) accessPointClientsView
				.findViewById(R.id.apClientProgressBar);
	}

	public void populateListViewItems() {
		// Starts empty, so the list shows nothing until a response is applied.
		activeClientList = new Hashtable<String, ZDActiveClientsInfo>();

		if (apClientsListView != null) {
			ApClientInfoAdapter apClientInfoAdapter = new ApClientInfoAdapter(
					getActivity(), new ArrayList<ZDActiveClientsInfo>(
							activeClientList.values()));
			apClientsListView.setAdapter(apClientInfoAdapter);
		}
	}

	public void getClientData() {
		ZDRouterEngine zDRouterEngine = ZDRouterEngine.getSingletonInstance();
		ZDRCApplication instance = ZDRCApplication.getInstance();
		String version = null;
		// The controller version from the application is preferred, falling back to the "version"
		// shared preference; if neither gives one, no request is sent and the progress bar stays
		// visible.
		if (instance != null) {
			version = instance.getZDControllerVersion();
			if (version == null)
				version = instance.getSharedPrefs().getString(
						"version", null);
		}

		// When Utils.isAsceningOrder("9.8", version) is true the clientListWlan9_8 request is
		// used, otherwise clientListWlan.
		if (version != null && Utils.isAsceningOrder("9.8", version)) {
			if (zDRouterEngine != null) {
				ZDRouterEngine.getSingletonInstance().clientListWlan9_8(
						mWLANName, this);
			}
		} else if (version != null) {
			ZDRouterEngine.getSingletonInstance().clientListWlan(mWLANName,
					this);
		}
	}

	public void updateAPActiveClient() {
		if (parentActivity != null) {
			// Posted with runOnUiThread so the list and views change on the UI thread, whatever
			// thread calls this method.
			parentActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (activeClientList != null && mClientResponse != null
							&& apClientsListView != null) {

						ApClientInfoAdapter apClientInfoAdapter = (ApClientInfoAdapter) apClientsListView
								.getAdapter();

						int activeClientInfo = mClientResponse
								.getActiveClientsInfo().size();

						// Clearing first drops clients left from the previous response; with no
						// clients, or no empty-text view, the table stays empty and the adapter
						// gets an empty list.
						activeClientList.clear();

						if (activeClientInfo == 0
								|| noClientAvailable == null) {
							if (noClientAvailable != null) {
								noClientAvailable.setVisibility(View.VISIBLE);
							}
						} else {

							noClientAvailable.setVisibility(View.INVISIBLE);
							Hashtable<String, ZDActiveClientsInfo> apClientList = mClientResponse
									.getActiveClientsInfo();
							if (apClientList != null) {
								activeClientList.putAll(apClientList);
							}
						}

						if (apClientInfoAdapter != null) {
							apClientInfoAdapter
									.setData(new ArrayList<ZDActiveClientsInfo>(
											activeClientList.values()));
							apClientInfoAdapter.notifyDataSetChanged();
						}
					}

					// The progress bar and refresh state are cleared even when the response could
					// not be applied.
					if (apClientInfoProgressBar != null
							&& parentActivity != null) {
						showHideProgressBar(false);
						parentActivity.setRefreshActionButtonState(false);
					}
				}
			});
		}
	}
}
