/*
 * Shows the details of one logged event, either an access point (type 2) or a client (any other
 * type), in a single fragment placed under a three-tab host. onCreate reads the event and type
 * from the intent, attaches the fragment, builds the tabs, issues the first data request through
 * populateData and shows a blocking progress dialog. appEventOccured handles the resulting events:
 * it dismisses the dialog and passes the response to the fragment according to its request ID, or
 * logs out when the server redirects to its login page. While the activity is started, a
 * RefreshTimer repeats the same request, and onStop cancels it.
 */
package com.cydebex.remote;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cydebex.remote.fragment.LogDetailsFragment;
import com.cydebex.remote.model.ZDAPInfoResponse;
import com.cydebex.remote.model.ZDActiveClientResponse;
import com.cydebex.remote.model.ZDEventInfo;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDAPIRequest;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.remote.utils.Utils;
import com.cydebex.rwanalytics.RWAnalytics;

/**
 * Activity class for showing log details
 * 
 */

public class LogDetailsActivity extends DetailBaseActivity implements
		AppEventListener, ActionBar.TabListener {

	/**
	 * Event passed in the "LOG_OBJECT" extra; its access point or MAC address is what populateData
	 * queries.
	 */
	private ZDEventInfo mZDEventInfo;
	/**
	 * 2 selects the access point view (tab strip shown, AP requests); any other value, including
	 * the default 0, selects the client view.
	 */
	private int mType;
	private TabHost tabHost;
	private LogDetailsFragment mLogDetailsFragment;
	private TabWidget tabwidget;
	private ProgressDialog pDialog;
	private TextView mTitle;
	private ImageView backButton;

	private Menu optionsMenu;
	private Handler handler = new Handler();
	private RefreshTimer refreshTimer;
	/**
	 * Posted from onStart with a 500 ms delay to start the timer created there; onStop removes it
	 * so the timer cannot start after the activity stops.
	 */
	private final Runnable reloadRunnable = new Runnable() {
		@Override
		public void run() {
			if (refreshTimer != null) {
				refreshTimer.start();
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so setRefreshActionButtonState can find the reload item; until this runs, that
		// method does nothing.
		optionsMenu = menu;
		getMenuInflater().inflate(R.menu.logout_menu_second, menu);
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// After logout, control still falls through to the superclass call, as it does for any
		// other item.
		case R.id.logout:
			RWAnalytics.onClick(this, "Log details View",
					"Logout menu pressed", "Logout", null);
			handleLogout(true, "");
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs through runOnUiThread so timer ticks and event callbacks can call it; true replaces the
	 * reload item with an indeterminate progress layout and false restores the plain item.
	 */
	public void setRefreshActionButtonState(final boolean refreshing) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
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
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.log_details);
		mZDEventInfo = (ZDEventInfo) getIntent().getSerializableExtra(
				"LOG_OBJECT");
		// Without a "TYPE" extra this is 0, which takes the client path everywhere below.
		mType = getIntent().getIntExtra("TYPE", 0);

		mLogDetailsFragment = new LogDetailsFragment(LogDetailsActivity.this);

		Bundle bundel = new Bundle();
		bundel.putInt("TYPE", mType);
		mLogDetailsFragment.setArguments(bundel);

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.log_container_layout, mLogDetailsFragment);
		ft.commit();

		// Tab view
		tabHost = (TabHost) findViewById(R.id.tabHost);
		// setup() must run before addTab on a TabHost obtained with findViewById.
		tabHost.setup();
		tabwidget = (TabWidget) findViewById(android.R.id.tabs);
		// All three tabs share the same content view, so switching tabs never swaps views; the
		// change listener instead tells the fragment which section to show.
		setupTab(tabHost, R.id.log_container_layout, "General");

		setupTab(tabHost, R.id.log_container_layout, "Status");
		setupTab(tabHost, R.id.log_container_layout, "Clients");

		// Client views hide the strip, leaving the fragment on the General tab.
		if (mType == 2) {
			tabwidget.setVisibility(View.VISIBLE);
		} else {
			tabwidget.setVisibility(View.GONE);
		}

		// The listener is attached only after these switches, so they reach neither analytics nor
		// the fragment.
		tabHost.setCurrentTab(0);
		tabHost.setCurrentTab(1);
		tabHost.setCurrentTab(0);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

				// tabId is the tag given in setupTab, which is why it is compared with the same
				// literal strings.
				if (tabId != null) {
					changeTabText();

					String tabText = tabId;

					if (tabText.equals("General")) {
						RWAnalytics.onClick(LogDetailsActivity.this,
								"Log details View",
								"General Tab selected", "General", null);
						mLogDetailsFragment.onGeneralSelected();
					} else if (tabText.equals("Status")) {
						RWAnalytics.onClick(LogDetailsActivity.this,
								"Log details View",
								"Status Tab selected", "Status", null);
						mLogDetailsFragment.onStatusSelected();
					} else if (tabText.equals("Clients")) {
						RWAnalytics.onClick(LogDetailsActivity.this,
								"Log details View", "Client selected",
								"Client", null);
						mLogDetailsFragment.onClientsSelected();
					}
				}

			}
		});
		// Colours the initial tab, since the listener did not run for it.
		changeTabText();

		// The request goes out before the non-cancelable dialog appears; the dialog stays until a
		// matching response or onDestroy dismisses it.
		populateData(mType, mZDEventInfo);
		showProgressDialog();

		ActionBar actionbar = getActionBar();
		View customView = LayoutInflater.from(this).inflate(
				R.layout.detail_action_bar, null);
		mTitle = (TextView) customView.findViewById(R.id.title);
		setupActionBar(actionbar, customView);

		mLogDetailsFragment.setTitleView(mTitle);

	}

	private void setupTab(final TabHost tabHost, int id, final String tag) {
		View tabview = createTabView(tabHost.getContext(), tag);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		tabSpec.setContent(id);
		tabSpec.setIndicator(tabview);
		tabHost.addTab(tabSpec);
	}

	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

	/**
	 * Greys every tab label and then whites the current one; it relies on each indicator inflated
	 * from tabs_bg holding a tabsText view.
	 */
	private void changeTabText() {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View tab = tabHost.getTabWidget().getChildTabViewAt(i);
			TextView t = (TextView) tab.findViewById(R.id.tabsText);
			int color = Color.GRAY;
			t.setTextColor(color);
		}
		TextView t = (TextView) tabHost.getCurrentTabView().findViewById(
				R.id.tabsText);

		t.setTextColor(getResources().getColor(R.color.white));
	}

	private void showProgressDialog() {

		SpannableString title = new SpannableString("ZD Remote");
		// Each span covers the whole string, scaling the title to 0.8 and the message to 0.73 of
		// normal size.
		title.setSpan(new RelativeSizeSpan(0.8f), 0, title.length(), 0);
		SpannableString mess = new SpannableString("Processing");
		mess.setSpan(new RelativeSizeSpan(0.73f), 0, mess.length(), 0);

		pDialog = new ProgressDialog(this);

		pDialog.setMessage(mess);
		pDialog.setTitle(title);
		pDialog.setCancelable(false);

		pDialog.show();
	}

	/**
	 * Can be called repeatedly; it does nothing when the dialog was never created or is already
	 * gone.
	 */
	public void dismissProgressDialog() {
		if (pDialog != null) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void setupActionBar(ActionBar actionbar, View customView) {
		if (actionbar != null) {

			actionbar.setCustomView(customView);
			actionbar.setDisplayShowCustomEnabled(true);
			actionbar.setDisplayShowTitleEnabled(false);

			actionbar.setDisplayShowHomeEnabled(true);
			actionbar.setDisplayHomeAsUpEnabled(true);

			actionbar.setCustomView(customView);
			actionbar.setDisplayShowCustomEnabled(true);
			actionbar.setDisplayShowTitleEnabled(false);

			actionbar.setDisplayShowHomeEnabled(true);
			actionbar.setDisplayHomeAsUpEnabled(true);

			// The icon tells the two view types apart: the AP icon for type 2, the mobile icon
			// otherwise.
			if (mType == 2) {
				actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				((ImageView) customView.findViewById(R.id.imageIcon))
						.setImageResource(R.drawable.ap_icon);
			} else {
				((ImageView) customView.findViewById(R.id.imageIcon))
						.setImageResource(R.drawable.mobile_icon);
			}

			actionbar.setBackgroundDrawable(new ColorDrawable(
					Color.DKGRAY));

			mTitle = (TextView) customView.findViewById(R.id.title);

			backButton = (ImageView) customView
					.findViewById(R.id.back_button);
			// The custom back button only finishes this activity; it does not log out.
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RWAnalytics.onClick(LogDetailsActivity.this,
							"Log details View",
							"Back button pressed", "Back", null);
					LogDetailsActivity.this.finish();

				}
			});
			// Hides the container of the system home view, so the custom back button is the only
			// visible back control.
			View homeIcon = findViewById(android.R.id.home);
			((View) homeIcon.getParent()).setVisibility(View.GONE);
		}

	}

	/**
	 * The new thread only posts to the UI thread, which finishes this activity and then opens
	 * LoginActivity, adding "login_failed" only when isLoginFalied is true.
	 */
	public void logout(final boolean isLoginFalied, final String message) {
		Thread shuttingDownThread = new Thread() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(LogDetailsActivity.this,
								LoginActivity.class);
						if (isLoginFalied) {
							intent.putExtra("login_failed", message);
						}
						LogDetailsActivity.this.finish();

						startActivity(intent);
					}
				});

			}
		};
		shuttingDownThread.start();
	}

	private void populateData(int type, ZDEventInfo zdLogData) {
		ZDRCApplication instance = ZDRCApplication.getInstance();
		// The version comes from the application, falling back to the "version" shared preference;
		// if both are null, the older request methods are used.
		String version = null;
		if (instance != null) {
			version = instance.getZDControllerVersion();
			if (version == null) {
				version = instance.getSharedPrefs().getString(
						"version", null);
			}
		}
		// When Utils.isAsceningOrder accepts "9.8" followed by the controller version, the _9_8
		// variants are called; the 1017 passed to the client calls is the view type
		// appEventOccured checks for.
		if (version != null && Utils.isAsceningOrder("9.8", version)) {
			if (type == 2) {
				ZDRouterEngine.getSingletonInstance()
						.apSummaryOperationforAP_9_8(zdLogData.getAccesspoint(),
								this);
			} else {
				ZDRouterEngine.getSingletonInstance()
						.clientInfoMacAddress9_8(zdLogData.getMac(), 1017, this);
			}

		} else {
			if (type == 2) {
				ZDRouterEngine.getSingletonInstance().apSummaryOperationforAP(
						zdLogData.getAccesspoint(), this);
			} else {
				ZDRouterEngine.getSingletonInstance().clientInfoMacAddress(
						zdLogData.getMac(), 1017, this);
			}

		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,
			android.app.FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab,
			android.app.FragmentTransaction ft) {
		// Maps ActionBar tab positions 0, 1 and 2 to the same fragment calls the TabHost listener
		// makes.
		if (tab.getPosition() == 0) {

			RWAnalytics.onClick(LogDetailsActivity.this, "Log details View",
					"General Tab selected", "General", null);
			mLogDetailsFragment.onGeneralSelected();
		} else if (tab.getPosition() == 1) {
			RWAnalytics.onClick(LogDetailsActivity.this, "Log details View",
					"Status Tab selected", "Status", null);
			mLogDetailsFragment.onStatusSelected();
		} else if (tab.getPosition() == 2) {
			RWAnalytics.onClick(LogDetailsActivity.this, "Log details View",
					"Client selected", "Client", null);
			mLogDetailsFragment.onClientsSelected();
		}

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			android.app.FragmentTransaction ft) {

	}

	@Override
	public void appEventOccured(AppEvent appEvent) {
		ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
		ZDAPIResponse apiResponse = appEvent.getApiResponse();
		// The spinner is reset for every event, including one with no response.
		setRefreshActionButtonState(false);
		if (apiResponse == null) {
			return;
		}
		int requestID = apiRequest.getRequestID();
		String redirectionURL = apiResponse.getRedirectionURL();

		ApplicationData appData = ApplicationData.getInstance();

		// If user logged in from other device or session timeout occurs
		if (!appData.getIsLogout() && redirectionURL != null
				&& redirectionURL.contains("/admin/login.jsp")) {
			appData.setIsLogout(true);
			logout(true, "Session Timeout");
			return;
		}

		switch (requestID) {

		// Client info
		case 14:
		case 37:
			// Client responses count only when their request carries view type 1017; others are
			// ignored and leave the dialog up.
			if (apiRequest.getViewType() == 1017) {
				dismissProgressDialog();
				mLogDetailsFragment
						.updateUserInfo((ZDActiveClientResponse) apiResponse,
								false);
			}
			break;
		// AP info
		case 7:
		case 36:
			// Unlike the client cases, AP info is not filtered by view type.
			dismissProgressDialog();
			mLogDetailsFragment.updateAPInfo((ZDAPInfoResponse) apiResponse,
					false);
			break;

		// Active clients of the AP
		case 13:
			if (apiRequest.getViewType() == 1017) {
				dismissProgressDialog();
				mLogDetailsFragment
						.updateAPActiveClient((ZDActiveClientResponse) apiResponse);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		// Both steps are needed: the runnable may still be pending, or the timer may already be
		// counting.
		handler.removeCallbacks(reloadRunnable);
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog's window from outliving the activity.
		dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		ZDRCApplication zdApp = ZDRCApplication.getInstance();
		// Every tick repeats the request, so with an interval of 30000 ms one 600000 ms run gives
		// about 20 refreshes; CountDownTimer delivers its first tick right after start, so the
		// first refresh follows onStart by roughly 500 ms.
		long timeInterval = zdApp.getTimerInterval();
		// Set refresh time to 10 min - 600,000
		refreshTimer = new RefreshTimer(600000, timeInterval);
		handler.postDelayed(reloadRunnable, 500);
		super.onStart();
	}

	/**
	 * Background activity timer class
	 * 
	 */
	public class RefreshTimer extends CountDownTimer {

		/**
		 * Constructor
		 */
		public RefreshTimer(long millisInFuture, long countDownInterval) {
			// A fresh instance is created on each onStart, and onStop cancels it.
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restarts the timer held by the activity, so refreshing continues in 600000 ms cycles
			// until onStop cancels it.
			if (refreshTimer != null) {
				refreshTimer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Repeats the onCreate request without the dialog; the spinner set here is cleared in
			// appEventOccured when an event arrives.
			populateData(mType, mZDEventInfo);
			setRefreshActionButtonState(true);
		}
	}
}
