/*
 * Shows one selected client in two tabs, General and Status, each backed by its own fragment that
 * receives the client, the active-client list and the blocked-device list read from the launching
 * intent. onCreate builds the tabs, then setupActionBar reads the intent extras into fields, and
 * only after that does setupFragments bundle those fields into fragment arguments. While the
 * activity is started, a CountDownTimer ticks at the application's interval; each tick starts a
 * thread that requests the user and admin lists and repopulates both fragments. The router engine
 * reports results through appEventOccured, which handles them on the UI thread. The reload menu
 * item refreshes only the visible fragment.
 */
package com.cydebex.remote;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.cydebex.remote.fragment.ClientDetailsFragment;
import com.cydebex.remote.fragment.ClientStatusFragment;
import com.cydebex.remote.model.ZDActiveClientsInfo;
import com.cydebex.remote.model.ZDAdminInfoListResponse;
import com.cydebex.remote.model.ZDAdminInfoModel;
import com.cydebex.remote.model.ZDClientsModel;
import com.cydebex.remote.model.ZDUserListModel;
import com.cydebex.remote.model.ZDUserListResponse;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDAPIRequest;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the general details and the status of a selected client in tabs.
 * 
 */
public class ClientDetailActivity extends DetailBaseActivity implements
		View.OnClickListener, AppEventListener {

	/**
	 * Used as the tab label, the tab tag and the tab id passed to the change listener, and stored
	 * in fragmentBeingDisplayed, so all of these must stay equal.
	 */
	public static final String GENERAL_TAB_TITLE = "General";

	public static final String STATUS_TAB_TITLE = "Status";

	/**
	 * Reference to back button.
	 */
	private ImageView backButton;

	/**
	 * Context used to get the activity context.
	 */
	private Context context;

	/**
	 * Reference to active client info.
	 */
	private ZDActiveClientsInfo clientInfo;

	/**
	 * List of active clients.
	 */
	private ArrayList<ZDActiveClientsInfo> activeClientInfoList;

	/**
	 * List of blocked devices.
	 */
	private ArrayList<ZDClientsModel> blockDevicesInfoList;

	/**
	 * Reference to fragment which is showing detailed info of active client.
	 */
	private ClientDetailsFragment clientDetailFragment;

	/**
	 * Reference to fragment which is showing detailed info of status of client.
	 */
	private ClientStatusFragment clientStatusFragment;

	/**
	 * TabHost object.
	 */
	private TabHost tabHost;

	/**
	 * Navigation title for the action bar.
	 */
	private TextView title;

	/**
	 * Reference to icon of mobile.
	 */
	private ImageView imageIcon;

	/**
	 * Handler reference is used to periodic update.
	 */
	private Handler handler;

	/**
	 * Variable is used for periodic update time.
	 */
	private RefreshTimer refreshTimer;

	/**
	 * Variable to hold the fragment manager, Fragment manager is used to
	 * interact with fragments.
	 */
	private FragmentManager fragmentManager;

	/**
	 * Title of the tab whose fragment is currently being shown.
	 */
	private String fragmentBeingDisplayed = GENERAL_TAB_TITLE;

	/**
	 * Progressdialog to be shown while network request
	 */
	private ProgressDialog pDialog;

	/**
	 * Boolean used for refresh animation
	 */
	private boolean progresShowing;

	/**
	 * Menu for options menu
	 */
	private Menu optionsMenu;

	/**
	 * Starts the periodic refresh timer.
	 */
	private final Runnable reloadRunnable = new Runnable() {

		// Posted with zero delay from onStart, so the timer starts from the handler's queue after
		// onStart returns rather than inside it.
		public void run() {

			if (refreshTimer != null) {
				refreshTimer.start();
			}

		}

	};
	/**
	 * Assigned only at the end of onCreate; hideShowClientProgressBar checks it for null so it can
	 * be called before then.
	 */
	private ProgressBar clientProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Save a reference to the context.
		context = this;
		setContentView(R.layout.client_detail);
		tabHost = (TabHost) findViewById(R.id.tabHost);
		// TabHost needs setup() before tabs can be added when it is taken from a layout instead of
		// a TabActivity.
		tabHost.setup();
		
		// Both tabs point at the same container; what it shows is swapped by fragment transactions
		// in the change listener, not by the TabHost.
		this.setupTab(tabHost, R.id.clientDetailContainer, GENERAL_TAB_TITLE);
		this.setupTab(tabHost, R.id.clientDetailContainer, STATUS_TAB_TITLE);
		// Ends with the General tab current. The change listener is attached only afterwards, so
		// these switches start no fragment transaction and log no analytics.
		tabHost.setCurrentTab(1);
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (tabId == null)
					return;
				// Acts only when the chosen tab differs from fragmentBeingDisplayed, so selecting
				// the tab already shown just recolours the labels.
				String tabText = tabId;
				changeTabText();
				if (fragmentBeingDisplayed != null
						&& tabText.equals(GENERAL_TAB_TITLE)
						&& !fragmentBeingDisplayed.equals(GENERAL_TAB_TITLE)) {

					RWAnalytics.onClick(ClientDetailActivity.this,
							"ClientDetailsView",
							"General Tab selected",
							GENERAL_TAB_TITLE, null);

					fragmentBeingDisplayed = GENERAL_TAB_TITLE;
					displayclientDetails();
				} else if (fragmentBeingDisplayed != null
						&& tabText.equals(STATUS_TAB_TITLE)
						&& !fragmentBeingDisplayed.equals(STATUS_TAB_TITLE)) {

					RWAnalytics.onClick(ClientDetailActivity.this,
							"ClientDetailsView",
							"Status Tab selected",
							STATUS_TAB_TITLE, null);

					fragmentBeingDisplayed = STATUS_TAB_TITLE;
					displayclientstausDetails();
				}
			}
		});

		// The listener has not run for the initial tab, so the label colours are set here once.
		changeTabText();
		// Order matters: setupActionBar fills clientInfo and both lists from the intent,
		// setupFragments copies them into the bundle, and displayclientDetails needs
		// clientDetailFragment to exist.
		this.setupActionBar();
		setupFragments();
		displayclientDetails();
		clientProgressBar = (ProgressBar) findViewById(R.id.clientProgressBar);
	}

	/**
	 * INVISIBLE rather than GONE keeps the bar's layout space while hidden.
	 */
	public void hideShowClientProgressBar(boolean visibility) {
		if (visibility) {
			if(clientProgressBar != null) {
				clientProgressBar.setVisibility(View.VISIBLE);
			}
		} else {
			if(clientProgressBar != null) {
				clientProgressBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The tag given here becomes the tabId seen in onTabChanged.
	 */
	private void setupTab(TabHost tabHost, int id, String tag) {
		View tabview = createTabView(tabHost.getContext(), tag);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		tabSpec.setContent(id);
		tabSpec.setIndicator(tabview);
		tabHost.addTab(tabSpec);
	}

	private static View createTabView(Context context, final String text) {

		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg,
				null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

	/**
	 * Greys every tab label, then whitens the current one; each indicator must contain
	 * R.id.tabsText, which createTabView guarantees.
	 */
	private void changeTabText() {
		int childCount = tabHost.getTabWidget().getChildCount();
		for (int i = 0; i < childCount; i++) {
			View tab = tabHost.getTabWidget().getChildTabViewAt(i);
			TextView t = (TextView) tab.findViewById(R.id.tabsText);
			t.setTextColor(Color.GRAY);
		}
		TextView t = (TextView) tabHost.getCurrentTabView().findViewById(
				R.id.tabsText);
		t.setTextColor(getResources().getColor(R.color.white));
	}

	public void setupActionBar() {

		final ActionBar actionbar = getActionBar();
		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.detail_action_bar, null);

		if (actionbar != null && mCustomView != null) {

			actionbar.setCustomView(mCustomView);
			actionbar.setDisplayShowCustomEnabled(true);
			actionbar.setDisplayShowTitleEnabled(false);
			actionbar.setDisplayShowHomeEnabled(true);
			actionbar.setDisplayHomeAsUpEnabled(true); // show or hide the
														// default home button
			actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionbar.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));

			title = (TextView) mCustomView.findViewById(R.id.title);
			backButton = (ImageView) mCustomView.findViewById(R.id.back_button);
			imageIcon = (ImageView) mCustomView.findViewById(R.id.imageIcon);
			// Attach event to action bar items
			backButton.setOnClickListener(this);

			// Hides the parent of the system home view so only the custom back button and title
			// remain.
			View homeIcon = findViewById(android.R.id.home);

			((View) homeIcon.getParent()).setVisibility(View.GONE);

		}

		// Retrieve sent information from recall intent.
		if (getIntent() != null) {

			// Missing extras leave the fields null; the list casts are unchecked, so the extras
			// must hold lists of the stated types.
			clientInfo = (ZDActiveClientsInfo) getIntent()
					.getSerializableExtra(
							"SelecteClientInformation");

			activeClientInfoList = (ArrayList<ZDActiveClientsInfo>) getIntent()
					.getSerializableExtra("Active_Clients");

			blockDevicesInfoList = (ArrayList<ZDClientsModel>) getIntent()
					.getSerializableExtra("Blocked_Clients");

			clientInfo = (ZDActiveClientsInfo) getIntent()
					.getSerializableExtra(
							"SelecteClientInformation");

		}

		// Prefers the hostname; a null or empty hostname falls back to the MAC address, and if
		// both are null the title keeps its layout text.
		if (title != null && clientInfo != null) {

			if (clientInfo.getHostname() != null
					&& !clientInfo.getHostname().equals("")) {

				title.setText(clientInfo.getHostname());

			} else if (clientInfo.getMacAddress() != null) {

				title.setText(clientInfo.getMacAddress());
			}

		}

		imageIcon.setImageResource(R.drawable.mobile_icon);
	}

	@Override
	protected void onStart() {
		super.onStart();

		/*
		 * Instantiating the refresh timer and posting its start on the UI
		 * thread.
		 */
		ZDRCApplication zdApp = ZDRCApplication.getInstance();

		long timeInterval = zdApp.getTimerInterval();

		// Runs for 600000 ms (10 minutes) ticking every timeInterval ms; onFinish restarts it, so
		// refreshing continues until onStop. For example, an interval of 30000 gives about 20
		// ticks per round.
		refreshTimer = new RefreshTimer(600000, timeInterval);

		handler = new Handler();
		handler.postDelayed(reloadRunnable, 0);

	}

	@Override
	protected void onStop() {

		// Stops further ticks; a new timer is built on the next onStart.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}

		super.onStop();
	}

	private void setupFragments() {

		// The same bundle instance is given to both fragments, so they share one set of arguments.
		Bundle clientInfoBundle = new Bundle();
		clientInfoBundle.putSerializable(
				"CLIENT_INFO", clientInfo);
		clientInfoBundle.putSerializable("Blocked_Clients",
				blockDevicesInfoList);
		clientInfoBundle.putSerializable("Active_Clients",
				activeClientInfoList);

		// Creating instance of client detail fragment.
		clientDetailFragment = new ClientDetailsFragment();
		if (clientDetailFragment != null && clientInfoBundle != null)
			clientDetailFragment.setArguments(clientInfoBundle);

		// Creating instance of client status fragment.
		clientStatusFragment = new ClientStatusFragment();
		if (clientStatusFragment != null && clientInfoBundle != null)
			clientStatusFragment.setArguments(clientInfoBundle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Initializing the options menu item.
		optionsMenu = menu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.dashboard_menu_second, optionsMenu);
		
		// Spinner and progress bar are switched on as soon as the menu exists; this class only
		// ever turns them on, and the public methods let other code turn them off.
		setRefreshActionButtonState(true);
		hideShowClientProgressBar(true);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.reload_menu:

			RWAnalytics.onClick(this, "ClientDetailsView",
					"Reload menu pressed", "Reload",
					null);

			reloadContent();

			break;

		case R.id.logout:

			RWAnalytics.onClick(this, "ClientDetailsView",
					"Logout menu pressed", "Logout",
					null);

			handleLogout(true, "");
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * handler is assigned in onStart, so this must be called after the activity has started; the
	 * dismiss itself runs on the handler's thread.
	 */
	public void dismissProgressDialog() {

		handler.post(new Runnable() {

			@Override
			public void run() {

				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
					progresShowing = false;
				}
			}

		});
	}


	/**
	 * This method is used to display progress indicator for menu items for user
	 * experiace.
	 * 
	 * @param refreshing
	 */
	public void setRefreshActionButtonState(final boolean refreshing) {
		// Does nothing until onCreateOptionsMenu has stored the menu.
		if (optionsMenu != null) {
			final MenuItem refreshItem = optionsMenu
					.findItem(R.id.reload_menu);
			if (refreshItem != null) {
				if (refreshing) {
					refreshItem
							.setActionView(R.layout.actionbar_indeterminate_progres);
				} else {
					refreshItem.setActionView(null);
				}
			}
		}
	}

	/**
	 * fragmentBeingDisplayed holds one title, so at most one of the two branches runs.
	 */
	private void reloadContent() {

		// Reloading general fragment.
		if (fragmentBeingDisplayed != null
				&& fragmentBeingDisplayed.equals(GENERAL_TAB_TITLE)
				&& clientDetailFragment != null) {
			
			setRefreshActionButtonState(true);
			hideShowClientProgressBar(true);
			clientDetailFragment.populateActiveDetailView();
			
		}

		// Reloading status fragment.
		if (fragmentBeingDisplayed != null
				&& fragmentBeingDisplayed.equals(STATUS_TAB_TITLE)
				&& clientStatusFragment != null) {
			setRefreshActionButtonState(true);
			hideShowClientProgressBar(true);
			clientStatusFragment.populateActiveDetailView();
		}
	}

	@Override
	protected void onDestroy() {
		// Clean up code for dialog
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
			progresShowing = false;
		}

		super.onDestroy();
	}

	private class RefreshTimer extends CountDownTimer {

		public RefreshTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// Restarts the same timer object so the 10-minute cycle repeats.
			if (refreshTimer != null) {
				refreshTimer.start();
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {

			// A new thread per tick keeps the network requests and fragment reloads off the
			// timer's callback thread; populateActiveDetailView is therefore called from a
			// background thread.
			Thread loaderThread = new Thread() {
				@Override
				public void run() {

					// Reload user credential details
					requestUserCredentialDetail();

					if (clientDetailFragment != null) {
						clientDetailFragment.populateActiveDetailView();
					}

					if (clientStatusFragment != null) {

						clientStatusFragment.populateActiveDetailView();
					}

				}
			};

			if (loaderThread != null) {
				loaderThread.start();
			}

			// Runs on the timer's callback thread, right after the loader thread is started, not
			// after it finishes.
			setRefreshActionButtonState(true);
			hideShowClientProgressBar(true);
		}

	}

	/**
	 * Both operations take this activity as listener; their results return through appEventOccured
	 * as request ids 40 (users) and 42 (admins).
	 */
	private void requestUserCredentialDetail() {

		// Request the user list
		mZDRouterEngine.userListOperation(this);

		// Request the admin name
		mZDRouterEngine.adminNameOperation(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:

			RWAnalytics.onClick(this, "ClientDetailsView",
					"Back button pressed", "Back",
					null);

			finish();
			break;

		default:
			break;
		}
	}

	private void displayclientstausDetails() {

		// replace swaps whatever fragment is in the shared container; fade-in on enter, no exit
		// animation.
		fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			if (transaction != null) {
				transaction.setCustomAnimations(R.anim.fade_in, 0);
				transaction.replace(R.id.clientDetailContainer,
						clientStatusFragment);
				transaction.commit();
			}
		}
	}

	private void displayclientDetails() {
		fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			if (transaction != null) {
				transaction.setCustomAnimations(R.anim.fade_in, 0);
				transaction.replace(R.id.clientDetailContainer,
						clientDetailFragment);
				transaction.commit();
			}
		}
	}

	@Override
	public void appEventOccured(AppEvent appEvent) {

		final ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
		final ZDAPIResponse apiResponse = appEvent.getApiResponse();

		// apiRequest is used without a null check, so every event must carry a request.
		final int requestID = apiRequest.getRequestID();

		if (apiResponse != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A response that redirects to login triggers logout, but the switch below
					// still runs for the same response.
					if (isRedirectedToLogin(apiResponse))
						handleLogout(true, "");

					switch (requestID) {

					// User list response
					case 40:

						if (apiResponse != null
								&& apiResponse instanceof ZDUserListResponse) {

							ZDUserListResponse response = (ZDUserListResponse) apiResponse;
							List<ZDUserListModel> zdUserListInfo = response
									.getZdUserList();

							setUserListInfo(zdUserListInfo);
							// The list size becomes the application-wide user count; a list of 3
							// users stores 3.
							int numberOfUsers = zdUserListInfo.size();
							// Setting number of users in the application data.
							ApplicationData.getInstance().setNumberOfUsers(
									numberOfUsers);

						}

						// Runs for id 40 whether or not the response was a user list; for id 42 it
						// runs only when the admin list type matches.
						checkUserExistence();

						break;

					// Admin info list response
					case 42:

						if (apiResponse != null
								&& apiResponse instanceof ZDAdminInfoListResponse) {

							ZDAdminInfoListResponse response = (ZDAdminInfoListResponse) apiResponse;
							List<ZDAdminInfoModel> zdAdminInfo = response
									.getAdminInfoModelList();

							setAdminInfo(zdAdminInfo);

							checkUserExistence();
						}

						break;

					}
				}
			});
		}

	}

}
