/*
 * Shows one WLAN, passed in as the launching Intent's "WlanData" extra, on a two-tab screen whose
 * General and Clients fragments take turns in one container. A CountDownTimer built in onStart
 * ticks at the application's interval. Each tick requests user and admin lists and reloads the
 * visible tab, and the timer restarts itself when it finishes until onStop cancels it.
 * Router-engine results reach appEventOccured and are handled on the UI thread by request ID.
 * Editing lays a configuration fragment over the hidden detail view, and handleBack undoes that
 * before it will finish the activity. Deleting asks for confirmation, shows a progress dialog and,
 * on success, returns the WLAN id to the caller.
 */
package com.cydebex.remote;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.cydebex.remote.adapters.DetailsAdapter;
import com.cydebex.remote.fragment.WLANClientsFragment;
import com.cydebex.remote.fragment.WLANGeneralFragment;
import com.cydebex.remote.fragment.WlanConfigurationFragment;
import com.cydebex.remote.model.ZDAdminInfoListResponse;
import com.cydebex.remote.model.ZDAdminInfoModel;
import com.cydebex.remote.model.ZDUserListModel;
import com.cydebex.remote.model.ZDUserListResponse;
import com.cydebex.remote.model.ZDWLANDeleteResponse;
import com.cydebex.remote.model.ZDWlanData;
import com.cydebex.remote.model.ZDWlanDataResponse;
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
import java.util.List;

public class WlanDetailActivity extends DetailBaseActivity implements View.OnClickListener,AppEventListener, DialogEventListener
{

	/**
	 * Set in onCreateOptionsMenu. onEditClick, onClick and handleBack call getItem(0) on it, so
	 * they expect the menu to exist already; item 0 is hidden while the configuration fragment is
	 * shown.
	 */
	private Menu optionsMenu;
	private WlanConfigurationFragment mWlanConfigurationFragment;
	private WLANClientsFragment mWlanClientFragment;
	private WLANGeneralFragment mWLANGeneralFragment;
	/**
	 * Assigned only in onCreate from the "WlanData" extra. It is not replaced by refreshed data,
	 * so later reads still see the values from launch.
	 */
	private ZDWlanData zdWlanInfo;
	private TextView actionBarTitle;

	private RelativeLayout detailContainer;
	/**
	 * WLAN Detail List View
	 */
	private ExpandableListView wlanDetailListView;

	/**
	 * Parent Key object for the Expandable List
	 */
	private ExpandableListKey wlanNameKey;

	private ExpandableListKey wlanessidKey;

	private ExpandableListKey wlanAuthenticationKey;

	private ExpandableListKey wlanEncryptionKey;

	private ExpandableListKey wlanAssociatedClientKey;

	private ExpandableListKey wlanBackgroundScanningKey;

	private ExpandableListKey wlanPktRecievedKey;

	private ExpandableListKey wlanBytesRecievedKey;

	private ExpandableListKey wlanBytesTransmittedKey;

	private ExpandableListKey wlanPktTrasnimittedKey;

	/*
	 * 'listDataHeader' a list, store the parent keys for the expandable list
	 * and below line defines an mapping table containing parent key object to
	 * its child items
	 */
	private ArrayList<ExpandableListKey> listDataHeader;

	/**
	 * Each parent key maps to a list holding a single item; the map is rebuilt on every onResume.
	 */
	private HashMap<ExpandableListKey, List<ExpandableListItem>> mListDataChild;

	private static final String WLAN_DELETE_TITLE = "Delete WLAN";
	private static final String WLAN_DELETE_MESAGE = "Delete selected WLAN?";

	private ProgressDialog pDialog;

	private CustomDialog dialog;
	/**
	 * Created in onStart, started through reloadRunnable, and cancelled and set to null in onStop;
	 * RefreshTimer.onFinish restarts it only while this field is non-null.
	 */
	private CountDownTimer refreshTimer;
	/**
	 * Built with no Looper argument while the activity is constructed on the main thread, so
	 * posted runnables run on the UI thread.
	 */
	private Handler handler = new Handler();

	private FragmentManager fragmentManager;

	private TabHost tabHost;
	public TabWidget tabwidget;
	public static final String CLIENT_TAB_TITLE = "Clients";
	public static final String GENERAL_TAB_TITLE = "General";
	/**
	 * Holds one of the two tab-title constants and is assigned nothing else, which is why loadData
	 * and appEventOccured can compare it with == against GENERAL_TAB_TITLE.
	 */
	private String fragmentBeingDisplayed = GENERAL_TAB_TITLE;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wlan_details);
		tabHost = (TabHost) findViewById(R.id.tabHost);
		tabwidget = (TabWidget) findViewById(android.R.id.tabs);
		// A TabHost found by id must have setup() called before tabs are added to it.
		tabHost.setup();
		// Both tabs name the same container as their content; what is actually shown there is
		// decided by the fragment transactions in the display methods.
		setupTab(tabHost, R.id.wlanDetailContainer, GENERAL_TAB_TITLE);
		setupTab(tabHost, R.id.wlanDetailContainer, CLIENT_TAB_TITLE);
		tabHost.setCurrentTab(0);

		// These switches happen before the change listener is attached, so they swap no fragments
		// and leave tab 0 selected.
		tabHost.setCurrentTab(1);
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId)
			{
				// Tab ids are the title strings given to newTabSpec, so they can be matched
				// against the title constants. A fragment is swapped only when the chosen tab
				// differs from the one being shown, but the label colours are refreshed on every
				// change.
				if (tabId != null)
				{
					String tabText = tabId;
					if ((fragmentBeingDisplayed != null) && (tabText.equals(GENERAL_TAB_TITLE))
							&& !(fragmentBeingDisplayed.equals(GENERAL_TAB_TITLE)))
					{
						fragmentBeingDisplayed = GENERAL_TAB_TITLE;
						displayWlanGeneralDetails();
					}
					else if ((fragmentBeingDisplayed != null) && (tabText.equals(CLIENT_TAB_TITLE))
							&& !(fragmentBeingDisplayed.equals(CLIENT_TAB_TITLE)))
					{
						fragmentBeingDisplayed = CLIENT_TAB_TITLE;
						displayWlanClientsDetails();
					}
					changeTabText();
				}
			}

		});
		/**
		 * ActionBar initialization and setup
		 */
		ActionBar actionbar = getActionBar();
		// The Intent must carry a ZDWlanData under "WlanData": the action bar title below and
		// every later load read its name and id.
		zdWlanInfo = (ZDWlanData) getIntent().getSerializableExtra("WlanData");
		if (actionbar != null)
		{
			actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionbar.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
			actionbar.setDisplayShowCustomEnabled(true);
			actionbar.setDisplayShowHomeEnabled(false);
			actionbar.setDisplayShowTitleEnabled(false);
			actionbar.setCustomView(R.layout.detail_action_bar);
			View view = actionbar.getCustomView();
			actionBarTitle = (TextView) view.findViewById(R.id.title);
			actionBarTitle.setText(zdWlanInfo.getName());
			ImageView imageIcon = (ImageView) view.findViewById(R.id.imageIcon);
			imageIcon.setImageResource(R.drawable.wifi_symbol);
		}
		// Fragments must exist before displayWlanGeneralDetails runs, because it places
		// mWLANGeneralFragment into the container.
		this.initializeUIComponents();
		setupFragments();
		displayWlanGeneralDetails();
	}

	private void setupFragments()
	{
		// The General fragment gets the whole ZDWlanData, while the Clients fragment gets only the
		// name under "WLAN_NAME_INFO". Neither gets arguments when zdWlanInfo is null.
		Bundle wlanInfoBundle = new Bundle();
		wlanInfoBundle.putSerializable("WlanData", zdWlanInfo);
		mWLANGeneralFragment = new WLANGeneralFragment();
		if ((mWLANGeneralFragment != null) && (zdWlanInfo != null))
		{
			mWLANGeneralFragment.setArguments(wlanInfoBundle);
		}

		mWlanClientFragment = new WLANClientsFragment();
		if ((mWlanClientFragment != null) && (zdWlanInfo != null))
		{
			Bundle wlannameBundle = new Bundle();
			wlannameBundle.putString("WLAN_NAME_INFO", zdWlanInfo.getName());
			mWlanClientFragment.setArguments(wlannameBundle);
		}

	}

	private void displayWlanGeneralDetails()
	{
		fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null)
		{
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			List<Fragment> fragments = fragmentManager.getFragments();
			// Skips the replace when the fragment manager already holds this instance, so
			// re-selecting the tab does not add the same fragment again. The transaction is then
			// left uncommitted.
			if (((fragments != null) && fragments.contains(mWLANGeneralFragment))
					|| (transaction == null))
			{
				// do nothing
			}
			else if (transaction != null)
			{
				transaction.replace(R.id.wlanDetailContainer, mWLANGeneralFragment);
				transaction.commit();
			}
		}
	}

	/**
	 * Mirrors displayWlanGeneralDetails for the Clients fragment, with the same already-present
	 * check.
	 */
	private void displayWlanClientsDetails()
	{
		fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null)
		{
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			List<Fragment> fragments = fragmentManager.getFragments();
			if (((fragments != null) && fragments.contains(mWlanClientFragment))
					|| (transaction == null))
			{
				// do nothing
			}
			else if (transaction != null)
			{
				transaction.replace(R.id.wlanDetailContainer, mWlanClientFragment);
				transaction.commit();
			}
		}
	}

	private void changeTabText()
	{
		// Greys every tab label, then whites the current one. Each indicator must be the tabs_bg
		// layout containing tabsText, as createTabView builds it.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
		{
			View tab = tabHost.getTabWidget().getChildTabViewAt(i);
			TextView t = (TextView) tab.findViewById(R.id.tabsText);
			t.setTextColor(Color.GRAY);
		}
		TextView t = (TextView) tabHost.getCurrentTabView().findViewById(R.id.tabsText);
		t.setTextColor(getResources().getColor(R.color.white));
	}

	private void setupTab(TabHost tabHost, int id, String tag)
	{
		View tabview = createTabView(tabHost.getContext(), tag);
		// The tag serves as both the tab id and the label text, which is what lets onTabChanged
		// compare ids with titles.
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		tabSpec.setContent(id);
		tabSpec.setIndicator(tabview);
		tabHost.addTab(tabSpec);
	}

	private static View createTabView(final Context context, final String text)
	{
		// With a null root, the layout parameters declared on the root of tabs_bg are not applied
		// when inflating.
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		ZDRCApplication zdApp = ZDRCApplication.getInstance();
		long timeInterval = zdApp.getTimerInterval();
		// The countdown spans 600000 ms, which is ten minutes. For example, a 30000 ms interval
		// gives a tick about every 30 s, about 20 per cycle, before onFinish starts the next
		// cycle.
		refreshTimer = new RefreshTimer(600000L, timeInterval);
		// start() is posted rather than called directly, so the first countdown begins after
		// onStart returns.
		this.handler.post(reloadRunnable);
	}

	@Override
	protected void onStop()
	{
		// Nulling the field stops onFinish from restarting the timer after the activity stops; the
		// next onStart builds a new one.
		if (refreshTimer != null)
		{
			refreshTimer.cancel();
			refreshTimer = null;
		}
		super.onStop();
	}

	private void requestUserCredentialDetail()
	{
		// Both requests name this activity as listener, so their results come back through
		// appEventOccured.
		mZDRouterEngine.userListOperation(this);
		mZDRouterEngine.adminNameOperation(this);
	}

	public void allocateMemoryForExpandableListParentKeys()
	{
		wlanNameKey = new ExpandableListKey(getString(R.string.wlanname), true);
		wlanessidKey = new ExpandableListKey(getString(R.string.essid), true);
		wlanAuthenticationKey = new ExpandableListKey(getString(R.string.auth_option), true);
		wlanEncryptionKey = new ExpandableListKey(getString(R.string.encryp_option), true);
		wlanAssociatedClientKey = new ExpandableListKey(
				getString(R.string.no_of_client_device), true);
		wlanBackgroundScanningKey = new ExpandableListKey(getString(R.string.bg_scanning), true);
		wlanPktRecievedKey = new ExpandableListKey(getString(R.string.pkt_rcvd), true);
		wlanBytesRecievedKey = new ExpandableListKey(getString(R.string.byte_rcvd), true);
		wlanBytesTransmittedKey = new ExpandableListKey(getString(R.string.byte_trnsmtd), true);
		wlanPktTrasnimittedKey = new ExpandableListKey(getString(R.string.pkts_trnsmtd), true);
	}

	/**
	 * Insertion order here is the display order of the groups: packets transmitted comes before
	 * bytes transmitted.
	 */
	public void generateListOfExpandableListParentKeys()
	{
		// generate list of expandable list parent keys
		listDataHeader = new ArrayList<ExpandableListKey>();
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

	public void generateListOfExpandableListParentKeysAndTheirChildList()
	{
		// generate list of child of each expandable list category with their
		// values
		mListDataChild = new HashMap<ExpandableListKey, List<ExpandableListItem>>();
		// With no WLAN data the map stays empty.
		if (zdWlanInfo != null)
		{
			ArrayList<ExpandableListItem> wlanNameItemList = new ArrayList<ExpandableListItem>();
			wlanNameItemList.add(new ExpandableListItem(getString(R.string.wlanname), zdWlanInfo
					.getName()));
			mListDataChild.put(wlanNameKey, wlanNameItemList);

			ArrayList<ExpandableListItem> apStatusItemList = new ArrayList<ExpandableListItem>();
			apStatusItemList.add(new ExpandableListItem(getString(R.string.essid), zdWlanInfo
					.getSsid()));
			mListDataChild.put(wlanessidKey, apStatusItemList);

			ArrayList<ExpandableListItem> apDescriptionItemList = new ArrayList<ExpandableListItem>();
			apDescriptionItemList.add(new ExpandableListItem(getString(R.string.auth_option),
					zdWlanInfo.getAuth()));
			mListDataChild.put(wlanAuthenticationKey, apDescriptionItemList);

			ArrayList<ExpandableListItem> apLocationItemList = new ArrayList<ExpandableListItem>();
			apLocationItemList.add(new ExpandableListItem(getString(R.string.encryp_option),
					zdWlanInfo.getEncryption()));
			mListDataChild.put(wlanEncryptionKey, apLocationItemList);

			ArrayList<ExpandableListItem> apGroupItemList = new ArrayList<ExpandableListItem>();
			apGroupItemList.add(new ExpandableListItem(getString(R.string.no_of_client_device),
					zdWlanInfo.getClientcount()));
			mListDataChild.put(wlanAssociatedClientKey, apGroupItemList);

			ArrayList<ExpandableListItem> mWlanBgScanning = new ArrayList<ExpandableListItem>();
			mWlanBgScanning.add(new ExpandableListItem(getString(R.string.bg_scanning), zdWlanInfo
					.getBg_scan()));
			mListDataChild.put(wlanBackgroundScanningKey, mWlanBgScanning);

			// Null counters show as an empty string. Otherwise the text is parsed as a double,
			// formatted by Utils.convertData and given a unit suffix: "1500" becomes
			// Utils.convertData(1500.0) + " pkts". Non-numeric text makes parseDouble throw
			// NumberFormatException.
			String packetsReceived = zdWlanInfo.getTotal_pkt_rcvd();
			if (packetsReceived != null)
			{
				packetsReceived = Utils.convertData(Double.parseDouble(packetsReceived)) + " "
						+ "pkts";
			}
			else
			{
				packetsReceived = "";
			}
			ArrayList<ExpandableListItem> mWlanPktRecieved = new ArrayList<ExpandableListItem>();
			mWlanPktRecieved.add(new ExpandableListItem(getString(R.string.pkt_rcvd),
					packetsReceived));
			mListDataChild.put(wlanPktRecievedKey, mWlanPktRecieved);

			String packetsTransmitted = zdWlanInfo.getTotal_pkt_trnsmtd();
			if (packetsTransmitted != null)
			{
				packetsTransmitted = Utils.convertData(Double.parseDouble(packetsTransmitted)) + " "
						+ "pkts";
			}
			else
			{
				packetsTransmitted = "";
			}
			ArrayList<ExpandableListItem> mWlanPktTransimitted = new ArrayList<ExpandableListItem>();
			mWlanPktTransimitted.add(new ExpandableListItem(getString(R.string.pkts_trnsmtd),
					packetsTransmitted));
			mListDataChild.put(wlanPktTrasnimittedKey, mWlanPktTransimitted);

			String byteReceived = zdWlanInfo.getTotal_byte_rvcd();
			if (byteReceived != null)
			{
				byteReceived = Utils.convertData(Double.parseDouble(byteReceived)) + " "
						+ "bytes";
			}
			else
			{
				byteReceived = "";
			}
			ArrayList<ExpandableListItem> mWlanBytesRecieved = new ArrayList<ExpandableListItem>();
			mWlanBytesRecieved.add(new ExpandableListItem(getString(R.string.byte_rcvd),
					byteReceived));
			mListDataChild.put(wlanBytesRecievedKey, mWlanBytesRecieved);

			String byteTransmitted = zdWlanInfo.getTotal_byte_tranmtd();
			if (byteTransmitted != null)
			{
				byteTransmitted = Utils.convertData(Double.parseDouble(byteTransmitted)) + " "
						+ "bytes";
			}
			else
			{
				byteTransmitted = "";
			}
			ArrayList<ExpandableListItem> mWlanBytesTransimitted = new ArrayList<ExpandableListItem>();
			mWlanBytesTransimitted.add(new ExpandableListItem(getString(R.string.byte_trnsmtd),
					byteTransmitted));
			mListDataChild.put(wlanBytesTransmittedKey, mWlanBytesTransimitted);

		}
	}

	/**
	 * Find References of Views on the screen and initialize their variables
	 */
	public void initializeUIComponents()
	{
		detailContainer = (RelativeLayout) findViewById(R.id.detail_container);
	}

	private void loadData()
	{
		// On the General tab the WLAN's id is sent to the router engine and the reply comes back
		// as an event. On the Clients tab the fragment fetches its own data.
		if (fragmentBeingDisplayed == GENERAL_TAB_TITLE)
		{
			ZDRouterEngine engine = ZDRouterEngine.getSingletonInstance();
			engine.getWlanDetail(this, zdWlanInfo.getId());
		}
		else
		{
			mWlanClientFragment.getClientData();

		}

	}

	public void setupAPDetailListView()
	{
		DetailsAdapter apDetailsAdapter = new DetailsAdapter(this, listDataHeader, mListDataChild,
				false);
		// The adapter is attached only when the list view has been set.
		if (null != wlanDetailListView)
		{
			wlanDetailListView.setAdapter(apDetailsAdapter);
			// Listview Group click listener
			wlanDetailListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
			{
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
						long id)
				{
					// Returning true consumes group taps, so groups cannot be expanded or
					// collapsed by tapping.
					return true;
				}
			});
		}
	}

	@Override
	protected void onResume()
	{

		super.onResume();
		// The child map and adapter are rebuilt on each resume from the current zdWlanInfo.
		this.generateListOfExpandableListParentKeysAndTheirChildList();
		this.setupAPDetailListView();
	}

	public void showErrorMessage(String message)
	{
		CustomDialog dialog = CustomDialog.getDialog(2, getResources()
				.getString(R.string.ZDRemote_title), message, false);
		dialog.setListener(new DialogEventListener()
		{

			@Override
			public void onYesClick()
			{
			}

			@Override
			public void onOkClick()
			{
				// Dismisses by the same tag the dialog is shown under below; the tags must stay in
				// step.
				dismissAlert("DIALOG_ERROR_TAG");
			}

			@Override
			public void onNoClick()
			{
			}
		});
		dialog.show(getSupportFragmentManager().beginTransaction(), "DIALOG_ERROR_TAG");
	}

	/**
	 * Does the same steps as the wlanEditButton case in onClick. The configuration fragment
	 * receives all the Intent extras, including "WlanData", and goes on the back stack under
	 * "WLAN_CONFIGURATION". The detail container and menu item 0 are hidden until handleBack
	 * restores them.
	 */
	public void onEditClick()
	{
		RWAnalytics.onClick(this, "Wlan", "Edit WLAN", "Edit WLAN", null);
		fragmentManager = getSupportFragmentManager();

		FragmentTransaction fragementTransaction = fragmentManager.beginTransaction();
		mWlanConfigurationFragment = new WlanConfigurationFragment();
		mWlanConfigurationFragment.setArguments(getIntent().getExtras());
		fragementTransaction.replace(R.id.configuration_container, mWlanConfigurationFragment);
		fragementTransaction.addToBackStack("WLAN_CONFIGURATION");
		fragementTransaction.commit();
		optionsMenu.getItem(0).setVisible(false);
		detailContainer.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.wlanEditButton:
				RWAnalytics.onClick(this, "Wlan", "Edit WLAN", "Edit WLAN", null);
				fragmentManager = getSupportFragmentManager();

				FragmentTransaction fragementTransaction = fragmentManager.beginTransaction();
				mWlanConfigurationFragment = new WlanConfigurationFragment();
				mWlanConfigurationFragment.setArguments(getIntent().getExtras());
				fragementTransaction.replace(R.id.configuration_container,
						mWlanConfigurationFragment);
				fragementTransaction.addToBackStack("WLAN_CONFIGURATION");
				fragementTransaction.commit();
				optionsMenu.getItem(0).setVisible(false);
				detailContainer.setVisibility(View.GONE);

				break;
			case R.id.wlanDeleteButton:
				// This case only records the click; the confirmation and request are in
				// deleteWlan.
				RWAnalytics.onClick(this, "Wlan", "Delete WLAN", "Delete WLAN", null);
				break;
			default:
				break;
		}
	}

	public void destroyWLANConfigurationFragment()
	{
		// Removes or collapses the configuration fragment when it is visible; otherwise this
		// finishes the activity.
		this.handleBack();
	}

	public void logout(boolean isLoginFalied, String message)

	{
		// The worker thread only hands the work back to the UI thread, where the activity is
		// finished and LoginActivity started. The failure message is passed as "login_failed" only
		// when isLoginFalied is true, and the result always carries the "Session Timeout" extra.
		Thread shuttingDownThread = new Thread()
		{
			@Override
			public void run()
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Intent intent = new Intent(WlanDetailActivity.this, LoginActivity.class);
						if (isLoginFalied == true)
						{
							intent.putExtra("login_failed", message);
						}
						setResult(Activity.RESULT_OK, new Intent().putExtra("Session Timeout",
								124512));
						finish();
						startActivity(intent);
					}
				});
			}
		};
		shuttingDownThread.start();
	}


	public void deleteWlan(final String id)
	{
		// Any earlier confirmation under the same tag is dismissed first, so two confirmation
		// dialogs are not stacked.
		dismissAlert("DIALOG_YES_NO_TAG");
		dialog = CustomDialog.getDialog(1, WLAN_DELETE_TITLE,
				WLAN_DELETE_MESAGE, true);
		dialog.setListener(new DialogEventListener()
		{
			@Override
			public void onYesClick()
			{
				dismissAlert("DIALOG_YES_NO_TAG");
				// The request is sent before the busy indicator appears; handleDeleteResponse
				// dismisses the indicator when the result arrives.
				ZDRouterEngine.getSingletonInstance().deleteWlan(id, WlanDetailActivity.this);
				showBusyIndicator();
			}

			@Override
			public void onOkClick()
			{
			}

			@Override
			public void onNoClick()
			{
				dismissAlert("DIALOG_YES_NO_TAG");
			}
		});

		dialog.show(getSupportFragmentManager().beginTransaction(), "DIALOG_YES_NO_TAG");
	}

	public void showBusyIndicator()
	{
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Processing");
		pDialog.setTitle(getResources().getString(R.string.ZDRemote_title));
		// Not cancelable, so the user cannot dismiss it; it stays until the delete response
		// arrives.
		pDialog.setCancelable(false);
		pDialog.show();
	}

	public void handleDeleteResponse(ZDAPIResponse apiResponse, int requestID)
	{
		// The progress dialog is dismissed before the response is checked, so it closes even when
		// the response is null or of another type.
		if ((pDialog != null) && (pDialog.isShowing()))
		{
			pDialog.dismiss();
		}
		if ((apiResponse != null) && (apiResponse instanceof ZDWLANDeleteResponse))
		{
			ZDWLANDeleteResponse res = (ZDWLANDeleteResponse) apiResponse;
			String msg = res.getServerResponseLMessage();
			// A non-null server message is taken as a failure and shown to the user. A null
			// message is taken as success: the WLAN id is returned under key "202" with RESULT_OK
			// and the activity finishes.
			if (msg != null)
			{
				dismissAlert("DIALOG_ERROR_TAG");
				dialog = CustomDialog.getDialog(2, WLAN_DELETE_TITLE, msg,
						false);
				dialog.setListener(new DialogEventListener()
				{
					@Override
					public void onYesClick()
					{
					}

					@Override
					public void onOkClick()
					{
						dismissAlert("DIALOG_ERROR_TAG");
					}

					@Override
					public void onNoClick()
					{
					}
				});
				dialog.show(getSupportFragmentManager().beginTransaction(),
						"DIALOG_ERROR_TAG");

			}
			else
			{
				Intent intent = new Intent();
				intent.putExtra("202", zdWlanInfo.getId());
				setResult(Activity.RESULT_OK, intent);
				finish();

			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Kept for later visibility changes to item 0 and for the reload spinner.
		optionsMenu = menu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.dashboard_menu_second, optionsMenu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.reload_menu:
				RWAnalytics.onClick(this, "Wlan", "Reload menu pressed", "Reload", null);
				// The spinner shown here is cleared in refreshExpandableList when fresh General
				// data arrives.
				setRefreshActionButtonState(true);
				loadData();
				break;
			case R.id.logout:
				RWAnalytics.onClick(this, "Wlan", "Logout menu pressed", "Logout", null);
				handleLogout(true, "");
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void backPressed(View v)
	{
		// Called from the layout's back button; the keyboard is hidden after the back handling
		// runs.
		switch (v.getId())
		{
			case R.id.back_button:
				RWAnalytics.onClick(this, "Wlan", "Back button pressed", "Back", null);
				handleBack();
				hideKeyBoard(v);
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		handleBack();
	}

	public void handleBack()
	{
		// Back first collapses an expanded advanced section. Otherwise it removes the
		// configuration fragment and restores the detail view and menu item;
		// commitAllowingStateLoss lets that removal commit even after state has been saved. Either
		// way, data is reloaded.
		if ((this.mWlanConfigurationFragment != null) && (mWlanConfigurationFragment.isVisible()))
		{
			if (mWlanConfigurationFragment.isAdvancedExapanded())
			{
				mWlanConfigurationFragment.hideAdvancedView();
			}
			else if (!mWlanConfigurationFragment.isAdvancedExapanded())
			{
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragementTransaction = fragmentManager.beginTransaction();
				fragementTransaction.remove(mWlanConfigurationFragment);
				fragementTransaction.commitAllowingStateLoss();
				detailContainer.setVisibility(View.VISIBLE);
				optionsMenu.getItem(0).setVisible(true);
			}
			loadData();
		}
		else
		{
			this.finish();
		}
	}

	@Override
	public void appEventOccured(AppEvent appEvent)
	{
		final ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
		final ZDAPIResponse apiResponse = appEvent.getApiResponse();
		final int requestID = apiRequest.getRequestID();
		// Events with no response are ignored. Everything below touches views or dialogs, so it
		// runs on the UI thread.
		if (apiResponse != null)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// After a redirect to login, logout starts but the switch below still runs for
					// this response.
					if (isRedirectedToLogin(apiResponse)==true)
					{
						handleLogout(true, "");
					}
					switch (requestID)
					{

						// Stores the user list and its size. checkUserExistence runs even when the
						// response is not a ZDUserListResponse.
						case 40:
							if ((apiResponse != null) && (apiResponse instanceof ZDUserListResponse))
							{
								ZDUserListResponse response = (ZDUserListResponse) apiResponse;
								List<ZDUserListModel> zdUserListInfo = response.getZdUserList();
								WlanDetailActivity.this.setUserListInfo(zdUserListInfo);
								int numberOfUsers = zdUserListInfo.size();
								ApplicationData.getInstance().setNumberOfUsers(numberOfUsers);
							}
							WlanDetailActivity.this.checkUserExistence();
							break;
						// Here checkUserExistence runs only when the response is the expected
						// type.
						case 42:
							if ((apiResponse != null) && (apiResponse instanceof ZDAdminInfoListResponse))
							{
								ZDAdminInfoListResponse response = (ZDAdminInfoListResponse) apiResponse;
								List<ZDAdminInfoModel> zdAdminInfo = response.getAdminInfoModelList();
								WlanDetailActivity.this.setAdminInfo(zdAdminInfo);
								WlanDetailActivity.this.checkUserExistence();
							}
							break;
						case 601:
							handleDeleteResponse(apiResponse, requestID);
							break;
						// Fresh WLAN data is applied only while the General tab is shown;
						// otherwise it is dropped.
						case 699:
							if (apiResponse instanceof ZDWlanDataResponse)
							{
								if (fragmentBeingDisplayed == GENERAL_TAB_TITLE)
								{
									refreshExpandableList(apiResponse);
								}
							}
					}
				}
			});
		}
	}

	public void setRefreshActionButtonState(final boolean refreshing)
	{
		// Does nothing before the menu exists. While refreshing, the reload item shows an
		// indeterminate progress layout, and null restores its icon.
		if (optionsMenu != null)
		{
			final MenuItem refreshItem = optionsMenu.findItem(R.id.reload_menu);
			if (refreshItem != null)
			{
				if (refreshing)
				{
					refreshItem.setActionView(R.layout.actionbar_indeterminate_progres);
				}
				else
				{
					refreshItem.setActionView(null);
				}
			}
		}
	}

	private void refreshExpandableList(ZDAPIResponse apiResponse)
	{
		if (apiResponse != null)
		{
			// The caller has already checked the type, so this cast holds.
			ZDWlanDataResponse response = (ZDWlanDataResponse) apiResponse;
			List<ZDWlanData> freshWlanList = response.getZdWlanDataList();
			setRefreshActionButtonState(false);

			// An empty list means the WLAN no longer exists: a toast names it and the activity
			// finishes. runOnUiThread runs the block at once because this is already the UI
			// thread.
			if (freshWlanList.size() <= 0)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(
								WlanDetailActivity.this,
								zdWlanInfo.getName() + " " + getString(R.string.Wlan_nolonger),
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});

			}
			else
			{
				// The title is reset from the name read at launch, not from freshWlanList.
				mWLANGeneralFragment.refreshExpandableList(freshWlanList);
				actionBarTitle.setText(this.zdWlanInfo.getName());
			}
		}
	}

	/**
	 * An inner class, so it reads the activity's refreshTimer field. onFinish restarts the
	 * countdown only while that field is set, which turns the ten-minute timer into a repeating
	 * cycle.
	 */
	public class RefreshTimer extends CountDownTimer
	{
		public RefreshTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			if (refreshTimer != null)
			{
				refreshTimer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Each tick requests the user and admin lists, reloads the visible tab and shows the
			// spinner.
			requestUserCredentialDetail();
			loadData();
			setRefreshActionButtonState(true);

		}

	}

	private final Runnable reloadRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Starts the timer only if onStop has not already cleared it.
			if (refreshTimer != null)
			{
				refreshTimer.start();
			}
		}
	};
}
