/*
 * Shows the details of one wireless client or one access point in a single list, with the rows
 * chosen by the selected tab. Callers push data in through updateUserInfo, updateAPInfo or
 * updateAPActiveClient. Each one caches the response, then posts to the UI thread to swap the list
 * and the no-data panel and to rebuild the adapter. The tab handlers set mCurrentlySelectedIndex
 * (0 general, 1 status, 2 clients) and redraw from the cached responses. The clients tab either
 * reuses a cached client reply or asks ZDRouterEngine for one, and that reply comes back through
 * appEventOccured.
 */
package com.cydebex.remote.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydebex.remote.LogDetailsActivity;
import com.cydebex.remote.R;
import com.cydebex.remote.adapters.ApClientInfoAdapter;
import com.cydebex.remote.adapters.ApInfoAdapter;
import com.cydebex.remote.model.ZDAPInfo;
import com.cydebex.remote.model.ZDAPInfoResponse;
import com.cydebex.remote.model.ZDActiveClientResponse;
import com.cydebex.remote.model.ZDActiveClientsInfo;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.remote.utils.Utils;
import com.cydebex.remote.views.ExpandableListItem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Class is to display access point and access point client details based on the tab selected.
 */
public class LogDetailsFragment extends Fragment implements AppEventListener {

	private View mView;
	private LogDetailsActivity parentActivity;
	private ListView mListview;
	private TextView mTitle;
	private RelativeLayout mNoDataAvailable;
	/**
	 * Tab index read by every redraw: 0 draws AP general rows, 1 draws AP status rows, 2 draws the
	 * AP's client list.
	 */
	private int mCurrentlySelectedIndex;
	/**
	 * Shared by updateUserInfo, updateAPActiveClient and appEventOccured; onClientsSelected treats
	 * null as "nothing cached yet" and sends a request instead of redrawing.
	 */
	private ZDActiveClientResponse mZDActiveClientResponse;
	/**
	 * Last AP reply, kept so tab switches can redraw without a new request and so getClientData
	 * can find the AP's MAC address.
	 */
	private ZDAPInfoResponse mZDAPInfoResponse;
	/**
	 * State value that setAcessPointDetail treats as connected; any other value, null included,
	 * shows disconnected.
	 */
	private static final String ON_STATE = "1";
	private ProgressBar mLoading;

	/**
	 * Android re-creates fragments through a public no-argument constructor. This path leaves
	 * parentActivity unset until appEventOccured takes it from the host activity.
	 */
	public LogDetailsFragment() {

	}

	/**
	 * The cast needs the host to be a LogDetailsActivity; any other Context throws
	 * ClassCastException here.
	 */
	public LogDetailsFragment(Context context) {
		parentActivity = (LogDetailsActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.log_details_fragment, container, false);
		mListview = (ListView) mView.findViewById(R.id.listview);
		mNoDataAvailable = (RelativeLayout) mView.findViewById(R.id.no_data_available);
		// Every newly created view starts on the General tab, whatever tab was shown before.
		mCurrentlySelectedIndex = 0;
		mView.setFocusableInTouchMode(true);
		mLoading = (ProgressBar) mView.findViewById(R.id.loading);
		return mView;
	}

	/**
	 * Update user info.
	 * 
	 * @param apiResponse
	 *            the api response
	 * @param isTabChange
	 *            the is tab change
	 */
	public void updateUserInfo(final ZDActiveClientResponse apiResponse, final boolean isTabChange) {

		mZDActiveClientResponse = apiResponse;
		// With no attached activity the UI work is dropped, but the response was already cached
		// above, so a later tab switch can still draw it.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Only a fresh data arrival hides the spinner; tab switches pass true and
					// leave it as it is.
					if (!isTabChange) {
						mLoading.setVisibility(View.GONE);
					}
					if (apiResponse != null) {
						int activeClientInfo = apiResponse.getActiveClientsInfo().size();
						if (activeClientInfo != 0) {
							// Only one client is shown: the first key the Hashtable enumeration
							// yields, which follows hash order, not insertion order.
							String mac = apiResponse.getActiveClientsInfo().keys().nextElement();
							ZDActiveClientsInfo ClientInfo = apiResponse.getActiveClientsInfo().get(mac);
							setActiveClientDetail(ClientInfo);
							if (mListview != null) {
								mListview.setVisibility(View.VISIBLE);
							}
							mNoDataAvailable.setVisibility(View.GONE);
						} else {
							if (mListview != null) {
								mListview.setVisibility(View.GONE);
							}
							mNoDataAvailable.setVisibility(View.VISIBLE);
							// setActiveClientDetail ignores null, so the title and the old adapter
							// stay as they were behind the no-data panel.
							setActiveClientDetail(null);
						}

					} else {
						if (mListview != null) {
							mListview.setVisibility(View.GONE);
						}
						mNoDataAvailable.setVisibility(View.VISIBLE);
						setActiveClientDetail(null);
					}
				}
			});
		}
	}

	/**
	 * Update ap info.
	 * 
	 * @param apiResponse
	 *            the api response
	 * @param isTabChange
	 *            the is tab change
	 */
	public void updateAPInfo(final ZDAPInfoResponse apiResponse, final boolean isTabChange) {

		mZDAPInfoResponse = apiResponse;
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!isTabChange) {
						mLoading.setVisibility(View.GONE);
					}
					// Null response, null map and empty map all fall through to the no-data
					// branch.
					if (apiResponse != null && apiResponse.getApInfos() != null && apiResponse.getApInfos().size() != 0) {
						// The values are copied into a list only to take the first one in the
						// collection's iteration order.
						ArrayList<ZDAPInfo> apList = new ArrayList<ZDAPInfo>(apiResponse.getApInfos().values());
						ZDAPInfo apInfo = apList.get(0);
						setAcessPointDetail(apInfo);
						if (mListview != null) {
							mListview.setVisibility(View.VISIBLE);
						}
						mNoDataAvailable.setVisibility(View.GONE);
					} else {
						if (mListview != null) {
							mListview.setVisibility(View.GONE);
						}
						mNoDataAvailable.setVisibility(View.VISIBLE);
						// The null path still reaches the adapter code in setAcessPointDetail,
						// with null row lists.
						setAcessPointDetail(null);
					}
				}
			});
		}
	}

	/**
	 * Update ap active client.
	 * 
	 * @param apiResponse
	 *            the api response
	 */
	public void updateAPActiveClient(final ZDActiveClientResponse apiResponse) {

		mZDActiveClientResponse = apiResponse;
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Unlike the other two update methods, this one hides the spinner every time,
					// because it is the end point of the Clients tab request.
					if (mLoading != null) {
						mLoading.setVisibility(View.GONE);
					}
					Hashtable<String, ZDActiveClientsInfo> activeClientList = null;
					if (apiResponse != null) {
						int activeClientInfo = apiResponse.getActiveClientsInfo().size();
						if (activeClientInfo != 0) {
							activeClientList = apiResponse.getActiveClientsInfo();
							if (mListview != null) {
								mListview.setVisibility(View.VISIBLE);
							}
							mNoDataAvailable.setVisibility(View.GONE);
						} else {
							if (mListview != null) {
								mListview.setVisibility(View.GONE);
							}
							mNoDataAvailable.setVisibility(View.VISIBLE);
						}
					} else {
						if (mListview != null) {
							mListview.setVisibility(View.GONE);
						}
						mNoDataAvailable.setVisibility(View.VISIBLE);
					}
					// The adapter is replaced only while the Clients tab is selected. If the user
					// has switched tabs, or the reply is empty, only visibility changes and the
					// previous adapter stays.
					if (mCurrentlySelectedIndex == 2 && activeClientList != null) {
						ApClientInfoAdapter apClientInfoAdapter = new ApClientInfoAdapter(getActivity(), new ArrayList<ZDActiveClientsInfo>(activeClientList.values()));
						mListview.setAdapter(apClientInfoAdapter);
					}
				}
			});
		}
	}

	/**
	 * Sets the acess point detail.
	 * 
	 * @param zdApInfo
	 *            the new acess point detail
	 */
	private void setAcessPointDetail(ZDAPInfo zdApInfo) {

		// Both lists stay null when zdApInfo is null, and are handed to the adapter that way.
		List<ExpandableListItem> general = null;
		List<ExpandableListItem> status = null;

		if (zdApInfo != null) {
			if (mTitle != null) {
				mTitle.setText(zdApInfo.getDevname() + "(" + zdApInfo.getIpaddress() + ")");
			}
			// This runs on every redraw of AP details, including tab switches; on the Clients tab
			// (a refresh) it asks for the AP's clients again.
			getClientData(zdApInfo);
			general = new ArrayList<ExpandableListItem>();
			general.add(new ExpandableListItem(getString(R.string.device_name), zdApInfo.getDevname()));
			general.add(new ExpandableListItem(getString(R.string.description), zdApInfo.getDescription()));
			general.add(new ExpandableListItem(getString(R.string.location), zdApInfo.getLocation()));
			general.add(new ExpandableListItem(getString(R.string.gps_coordinates), zdApInfo.getGpscoordinates()));
			general.add(new ExpandableListItem(getString(R.string.mac_address), zdApInfo.getMacaddress()));
			general.add(new ExpandableListItem(getString(R.string.ip_address), zdApInfo.getIpaddress()));
			general.add(new ExpandableListItem(getString(R.string.ip_type), zdApInfo.getIptype()));
			general.add(new ExpandableListItem(getString(R.string.model), zdApInfo.getModel()));
			general.add(new ExpandableListItem(getString(R.string.sn), zdApInfo.getSerialnumer()));
			general.add(new ExpandableListItem(getString(R.string.version), zdApInfo.getFirmwareversion()));

			status = new ArrayList<ExpandableListItem>();
			// The null check comes first so a missing state shows disconnected instead of
			// throwing.
			if (zdApInfo.getState() != null && zdApInfo.getState().equals(ON_STATE)) {
				status.add(new ExpandableListItem(getString(R.string.status), getResources().getString(R.string.connected)));
			} else {
				status.add(new ExpandableListItem(getString(R.string.status), getResources().getString(R.string.disconnected)));
			}
		}
		if (getActivity() != null) {
			ApInfoAdapter adapter = null;
			// On index 2 neither branch runs, so the list gets no adapter here; the client rows
			// come later through updateAPActiveClient.
			if (mCurrentlySelectedIndex == 0) {
				adapter = new ApInfoAdapter(getActivity(), general);

			} else if (mCurrentlySelectedIndex == 1) {
				adapter = new ApInfoAdapter(getActivity(), status);
			}
			mListview.setAdapter(adapter);
		}
	}

	/**
	 * Gets the client data.
	 * 
	 * @param zdApInfo
	 *            the zd ap info
	 */
	private void getClientData(ZDAPInfo zdApInfo) {
		// Only the Clients tab shows the reply (LogDetailsActivity, request 13 of view type 1017).
		if (mCurrentlySelectedIndex == 2) {
			// parentActivity may still be null if the fragment was built by the no-argument
			// constructor and no event has yet arrived to fill it in.
			ZDRouterEngine.getSingletonInstance().activeClientsForAP(zdApInfo.getMacaddress(), 1017, parentActivity);
		}
	}

	/**
	 * Sets the active client detail.
	 * 
	 * @param zdActiveclientInfo
	 *            the new active client detail
	 */
	private void setActiveClientDetail(ZDActiveClientsInfo zdActiveclientInfo) {

		// A null client changes nothing, so whatever was drawn before stays visible.
		if (zdActiveclientInfo != null) {
			if (mTitle != null) {
				if (zdActiveclientInfo.getIpaddress() != null && !zdActiveclientInfo.getIpaddress().trim().equals("")) {
					mTitle.setText(zdActiveclientInfo.getHostname() + "(" + zdActiveclientInfo.getIpaddress() + ")");
				} else {
					mTitle.setText(zdActiveclientInfo.getHostname());
				}

			}
			// Ten fixed rows, then connect time, channel, channelization, radio, optional signal,
			// received, transmitted and retries: 18 rows with a signal value, 17 without.
			List<ExpandableListItem> general = new ArrayList<ExpandableListItem>();
			general.add(new ExpandableListItem(getString(R.string.mac_address), zdActiveclientInfo.getMacAddress()));
			general.add(new ExpandableListItem(getString(R.string.os_type), zdActiveclientInfo.getDeviceinfo()));
			general.add(new ExpandableListItem(getString(R.string.host_name), zdActiveclientInfo.getHostname()));
			general.add(new ExpandableListItem(getString(R.string.user), zdActiveclientInfo.getUser()));
			general.add(new ExpandableListItem(getString(R.string.auth_method), zdActiveclientInfo.getAuthmethod()));
			general.add(new ExpandableListItem(getString(R.string.wlan), zdActiveclientInfo.getWlan()));
			general.add(new ExpandableListItem(getString(R.string.vlan), zdActiveclientInfo.getVlan()));
			general.add(new ExpandableListItem(getString(R.string.ip_address), zdActiveclientInfo.getIpaddress()));
			general.add(new ExpandableListItem(getString(R.string.access_point), zdActiveclientInfo.getApaddress()));
			general.add(new ExpandableListItem(getString(R.string.bssid), zdActiveclientInfo.getBssid()));

			String connectionSince = zdActiveclientInfo.getConnectsince();
			if (connectionSince != null) {
				// The value must be a whole number; anything else makes Long.parseLong throw
				// NumberFormatException, which nothing here catches.
				long val = Long.parseLong(connectionSince);
				connectionSince = Utils.getFormattedDate("yyyy/MM/dd HH:mm:ss", val);
			} else {
				connectionSince = "";
			}
			general.add(new ExpandableListItem(getString(R.string.connect_since), connectionSince));
			general.add(new ExpandableListItem(getString(R.string.channel), zdActiveclientInfo.getChannel()));
			general.add(new ExpandableListItem(getString(R.string.channelization), zdActiveclientInfo.getChannelization()));
			general.add(new ExpandableListItem(getString(R.string.radio), zdActiveclientInfo.getRadioType()));
			String signal = zdActiveclientInfo.getSignalDB();
			// With no signal value the row is left out entirely instead of shown empty, so the
			// rows after it move up by one.
			if (signal != null) {
				double val = Double.parseDouble(signal);
				general.add(new ExpandableListItem(getString(R.string.signal), Utils.signalPercentageFromdB(val)));
			}
			String userPacketsReceived = zdActiveclientInfo.getUserpacketsreceived();
			String userDataReceived = zdActiveclientInfo.getUserdatareceived();

			if (userPacketsReceived != null) {
				// Each present counter goes through Utils.convertData with a unit suffix; a
				// missing one becomes "" so the join below can tell which parts exist.
				userPacketsReceived = Utils.convertData(Double.parseDouble(userPacketsReceived)) + " pkts";
			} else {
				userPacketsReceived = "";
			}
			if (userDataReceived != null) {
				userDataReceived = Utils.convertData(Double.parseDouble(userDataReceived)) + " bytes";
			} else {
				userDataReceived = "";
			}
			String formattedValue;
			// Both present gives "<packets> pkts / <bytes> bytes"; only packets gives just the
			// packet part; neither gives an empty row value.
			if (!userPacketsReceived.isEmpty() && !userDataReceived.isEmpty()) {
				formattedValue = userPacketsReceived + " / " + userDataReceived;
			} else if (!userPacketsReceived.isEmpty()) {
				formattedValue = userPacketsReceived;
			} else {
				formattedValue = userDataReceived;
			}
			general.add(new ExpandableListItem(getString(R.string.received_from_client), formattedValue));
			String userPacketsTransmitted = zdActiveclientInfo.getUserpacketstransmitted();
			String userDataTransmitted = zdActiveclientInfo.getUserdatatransmitted();

			if (userPacketsTransmitted != null) {
				userPacketsTransmitted = Utils.convertData(Double.parseDouble(userPacketsTransmitted)) + " pkts";
			} else {
				userPacketsTransmitted = "";
			}
			if (userDataTransmitted != null) {
				userDataTransmitted = Utils.convertData(Double.parseDouble(userDataTransmitted)) + " bytes";
			} else {
				userDataTransmitted = "";
			}
			String formattedValueTransmitted;
			if (!userPacketsTransmitted.isEmpty() && !userDataTransmitted.isEmpty()) {
				formattedValueTransmitted = userPacketsTransmitted + " / " + userDataTransmitted;
			} else if (!userPacketsTransmitted.isEmpty()) {
				formattedValueTransmitted = userPacketsTransmitted;
			} else {
				formattedValueTransmitted = userDataTransmitted;
			}
			general.add(new ExpandableListItem(getString(R.string.transmitted_to_client), formattedValueTransmitted));

			String totalRetries = zdActiveclientInfo.getTotalRetries();
			if (totalRetries != null) {
				// The retry count is shown as received, without conversion, for example "7"
				// becomes "7 pkts".
				totalRetries = totalRetries + " pkts";
			} else {
				totalRetries = "";
			}
			general.add(new ExpandableListItem(getString(R.string.retry_failure), totalRetries));
			// The adapter is built even when mListview is null; it is attached only if the list
			// exists.
			ApInfoAdapter adapter = new ApInfoAdapter(getActivity(), general);
			if (mListview != null) {
				mListview.setAdapter(adapter);
			}
		}
	}

	/**
	 * Sets the title view.
	 * 
	 * @param title
	 *            the new title view
	 */
	public void setTitleView(TextView title) {
		// The title view is owned by the caller; every setter checks mTitle for null, so the
		// fragment works without one.
		mTitle = title;
	}

	/**
	 * On general selected.
	 */
	public void onGeneralSelected() {
		mCurrentlySelectedIndex = 0;
		// Redraws from the cached AP reply; passing true keeps the spinner as it is.
		updateAPInfo(mZDAPInfoResponse, true);
	}

	/**
	 * On status selected.
	 */
	public void onStatusSelected() {
		mCurrentlySelectedIndex = 1;
		updateAPInfo(mZDAPInfoResponse, true);
	}

	/**
	 * On clients selected.
	 */
	public void onClientsSelected() {
		// Spinner on and list hidden until client data is drawn; updateAPActiveClient turns the
		// spinner off again.
		mCurrentlySelectedIndex = 2;
		if (mLoading != null) {
			mLoading.setVisibility(View.VISIBLE);
		}
		if (mListview != null) {
			mListview.setVisibility(View.GONE);
		}

		// The cached response may also have been set by updateUserInfo, in which case it is
		// redrawn as the AP client list.
		if (mZDActiveClientResponse == null) {
			getClientData();
		} else {
			updateAPActiveClient(mZDActiveClientResponse);
		}

	}

	@Override
	public void onDestroy() {
		// Undoes the listener registration made in getClientData, so the engine stops calling a
		// destroyed fragment.
		ZDRouterEngine.getSingletonInstance().removeAppEventListener(this);
		super.onDestroy();
	}

	/**
	 * Gets the client data.
	 */
	public void getClientData() {
		ZDRouterEngine zDRouterEngine = ZDRouterEngine.getSingletonInstance();
		// Without a loaded AP reply no request is sent, so after onClientsSelected the spinner
		// stays visible.
		if (mZDAPInfoResponse != null && mZDAPInfoResponse.getApInfos() != null && mZDAPInfoResponse.getApInfos().size() > 0) {
			ArrayList<ZDAPInfo> apList = new ArrayList<ZDAPInfo>(mZDAPInfoResponse.getApInfos().values());
			ZDAPInfo apInfo = apList.get(0);
			if (zDRouterEngine != null) {
				// Registering before the request lets the reply reach appEventOccured on this
				// fragment.
				zDRouterEngine.setAppEventListener(this);
				ZDRouterEngine.getSingletonInstance().getClientsForAP(this, apInfo.getMacaddress());
			}

		}
	}

	@Override
	public void appEventOccured(final AppEvent appEvent) {
		if (appEvent != null) {
			ZDAPIResponse apiResponse = appEvent.getApiResponse();
			// Fills in the parent when the fragment was recreated through the no-argument
			// constructor.
			if (parentActivity == null && getActivity() instanceof LogDetailsActivity) {
				parentActivity = (LogDetailsActivity) getActivity();
			}
			if (parentActivity != null && parentActivity.isRedirectedToLogin(apiResponse)) {
				// After logout the method carries on, so a client response in the same event is
				// still cached and drawn.
				parentActivity.logout(true, "Session Timeout");
			}
			if (apiResponse != null && apiResponse instanceof ZDActiveClientResponse) {
				// Cached so later Clients tab selections redraw it without another request.
				mZDActiveClientResponse = (ZDActiveClientResponse) apiResponse;
				updateAPActiveClient(mZDActiveClientResponse);
			}
		}
	}
}
