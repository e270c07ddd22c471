/*
 * Hosts a dashboard screen whose four fragments share one layout. The dashboard fragment stays in
 * view, and the access point, client and WLAN fragments are shown or hidden over it by the toggle
 * methods and the back button. Two countdown timers drive polling. A data timer, rebuilt on each
 * start, reissues device, user, WLAN, client and monitoring requests, and a five-second graph
 * timer runs only while the dashboard is uncovered and shouldLoadGraph holds. Router responses
 * arrive through appEventOccured, which routes them by request ID to the fragments on the UI
 * thread and ends the session after a monitoring change.
 */
package com.cydebex.remote;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SearchView;

import com.cydebex.remote.fragment.AccessPointFragment;
import com.cydebex.remote.fragment.ClientsFragment;
import com.cydebex.remote.fragment.DashboardFragment;
import com.cydebex.remote.fragment.WLANFragment;
import com.cydebex.remote.model.ZDAPInfo;
import com.cydebex.remote.model.ZDAdminInfoListResponse;
import com.cydebex.remote.model.ZDAdminInfoModel;
import com.cydebex.remote.model.ZDRealTimeMonitorStatusResponse;
import com.cydebex.remote.model.ZDUserListModel;
import com.cydebex.remote.model.ZDUserListResponse;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.notification.SearchQueryListener;
import com.cydebex.remote.routerengine.DownloadBackupFile;
import com.cydebex.remote.routerengine.ZDAPIRequest;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.remote.views.CustomDialog;
import com.cydebex.remote.views.DialogEventListener;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.List;

public class DashboardActivity extends DetailBaseActivity implements
		AppEventListener {

	/**
	 * Shared by both dialog helpers; each show call replaces the reference, so the dismiss methods
	 * only reach the most recently shown dialog.
	 */
	private ProgressDialog pDialog;
	private RefreshTimer refreshTimer;
	private GraphRefresh mFiveSecRefreshTimer;
	/**
	 * Created while the activity is constructed, so it posts to the main thread; the timer start
	 * runnables and dismissProgressDialog rely on that.
	 */
	private Handler handler = new Handler();
	private static final long ONE_SECOND = 1000;
	private ClientsFragment mClientFragment;
	private WLANFragment mWlanFragment;
	private AccessPointFragment mApFragment;
	private DashboardFragment mDashboardFragment;
	private FragmentManager fragmentManager;
	/**
	 * Cached result of shouldLoadGraph; startTimer(true) starts the graph timer only while it is
	 * true, and it is refreshed in onStart and after each monitoring status response.
	 */
	private boolean isGraph;
	/**
	 * Stays null until onCreateOptionsMenu runs; some helpers check for that, but
	 * hideShowSearchMenu and the toggle methods use it directly.
	 */
	private Menu optionsMenu;
	private SearchView searchView;
	private SearchQueryListener searchListener;
	private AlarmManagerReceiver alarmReceiver;

	/**
	 * Read from the application in onStart; a value above 2000 selects the reduced menu and skips
	 * the monitoring menu toggling.
	 */
	private int actualModelNumber;
	public boolean isTotalSelected() {
		return isTotalSelected;
	}

	public void setTotalSelected(boolean isTotalSelected) {
		this.isTotalSelected = isTotalSelected;
	}

	/**
	 * Defaults to true and is only read or written through the accessors above.
	 */
	private boolean isTotalSelected = true;

	@Override
	@SuppressLint("InflateParams")
	/**
	 * Method called in when DashboardActivity created,to initialize the Layout and Action bar. 
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);

		// Each fragment gets its own container, and the three overlays are hidden in the same
		// transaction, so the dashboard is what first appears and the isHidden checks elsewhere
		// start from a known state.
		fragmentManager = getSupportFragmentManager();

		FragmentTransaction fragementTransaction = fragmentManager
				.beginTransaction();
		mApFragment = new AccessPointFragment();
		mDashboardFragment = new DashboardFragment();
		mClientFragment = new ClientsFragment();
		mWlanFragment = new WLANFragment();
		fragementTransaction.replace(R.id.ap_container, mApFragment);
		fragementTransaction.replace(R.id.wlan_container, mWlanFragment);
		fragementTransaction.replace(R.id.dashboard_container, mDashboardFragment);
		fragementTransaction.replace(R.id.client_container, mClientFragment);

		fragementTransaction.hide(mApFragment);
		fragementTransaction.hide(mWlanFragment);
		fragementTransaction.hide(mClientFragment);

		fragementTransaction.commit();

		// Replaces the standard title and icon with a custom layout on a dark grey bar.
		ActionBar actionbar = getActionBar();
		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.dashboard_action_bar, null);

		if (actionbar != null) {
			actionbar.setCustomView(mCustomView);
			actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionbar.setBackgroundDrawable(new ColorDrawable(
					Color.DKGRAY));
			actionbar.setDisplayShowCustomEnabled(true);
			actionbar.setDisplayShowHomeEnabled(false); // to disable home
			actionbar.setDisplayShowTitleEnabled(false);
			
			actionbar.setDisplayHomeAsUpEnabled(false);
			actionbar.setIcon(android.R.color.transparent);
			// Hiding the parent of the home view also removes the space the hidden Up affordance
			// would take.
			View homeIcon = findViewById(android.R.id.home);
			// Parent of the Up button is the home button.
			((View) homeIcon.getParent()).setVisibility(View.GONE);

		}

		// Registration happens only on a fresh creation, not on recreation from saved state, while
		// onDestroy unregisters whenever the receiver field is set.
		if (savedInstanceState == null) {
			if (alarmReceiver == null) {
				// All three backup callbacks have empty bodies, so backup progress is not
				// reflected on this screen.
				alarmReceiver = new AlarmManagerReceiver(
						new DownloadBackupFile.BackupFileCallback() {

							@Override
							public void onStatusUpdate() {
							}

							@Override
							public void onFailed() {
							}

							@Override
							public void onCompleted() {
							}
						});
			}
			// The action string must match the one in setupAlarmManager so the repeating alarm
			// reaches this receiver.
			registerReceiver(alarmReceiver, new IntentFilter(
					"com.ruckus.android.broadcast.MAKEBACKUP"));
			setupAlarmManager();
		}

	}

	private void showProgressDialog() {
		// Scales the title to 80% and the message to 73% of normal text size by spanning each full
		// string.
		SpannableString title = new SpannableString("ZD Remote");
		title.setSpan(new RelativeSizeSpan(0.80f), 0, title.length(), 0);
		SpannableString mess = new SpannableString("Processing");
		mess.setSpan(new RelativeSizeSpan(0.73f), 0, mess.length(), 0);

		pDialog = new ProgressDialog(this);
		pDialog.setMessage(mess);
		pDialog.setTitle(title);
		pDialog.setCancelable(false);
		pDialog.show();
	}

	private void dismissProgressDialog() {
		// Posting through the main-thread handler lets this be called from appEventOccured outside
		// its UI runnable while the dismiss itself still runs on the UI thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (alarmReceiver != null) {
			unregisterReceiver(alarmReceiver);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		ZDRCApplication zdApp = ZDRCApplication
				.getInstance();
		// The interval is the data timer's tick period; with 600 seconds total, an interval of
		// 30000 ms gives about twenty refreshes per cycle before onFinish restarts it.
		long timeInterval = zdApp.getTimerInterval();
		actualModelNumber = zdApp.getModelNumber();
		// A new timer is built on every start, and its first start is delayed one second by
		// reloadRunnable; onStop cancels both.
		refreshTimer = new RefreshTimer(600 * ONE_SECOND , timeInterval); 	
		handler.postDelayed(reloadRunnable, ONE_SECOND);

		isGraph = shouldLoadGraph();

		// The graph timer is started only when none of the overlay fragments is visible, so the
		// dashboard itself is uncovered.
		if (mClientFragment != null && mWlanFragment != null
				&& mApFragment != null && mClientFragment.isHidden()
				&& mWlanFragment.isHidden() && mApFragment.isHidden()) {
			startTimer(true);
		}
	}

	@Override
	protected void onStop() {
		// Removing the pending runnables first keeps a timer from starting after the activity is
		// no longer visible.
		handler.removeCallbacks(reloadRunnable);
		handler.removeCallbacks(graphStartRunnable);
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		// startTimer(false) also cancels the graph timer and clears its running flag so the next
		// onStart can start a new one.
		if (mFiveSecRefreshTimer != null) {
			startTimer(false);
		}
		super.onStop();
	}

	private final Runnable graphStartRunnable = new Runnable() {
		@Override
		public void run() {
			// Each start builds a new 600-second timer ticking every five seconds, about 120 graph
			// reloads per cycle; the running flag keeps startTimer from queuing a second one
			// meanwhile.
			mFiveSecRefreshTimer = new GraphRefresh(
					600 * ONE_SECOND, 5 * ONE_SECOND);
			mFiveSecRefreshTimer.setRunning(true);
			mFiveSecRefreshTimer.start();
		}
	};

	private final Runnable reloadRunnable = new Runnable() {

		public void run() {
			// The field is null after logout has cleared resources, in which case nothing
			// restarts.
			if (refreshTimer != null) {
				refreshTimer.start();
			}
		}
	};

	/**
	 * Forwards search text to the registered listener and hides the
	 * keyboard when a query is submitted
	 */
	final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextChange(String newText) {
			// Forwards each keystroke to whichever fragment was last registered as the search
			// listener.
			searchListener.onQueryTextChanges(newText);
			return true;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			// Hides the keyboard using the search view's window token before handing the final
			// query on.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
			searchListener.querySubmitted(query);
			return true;
		}
	};

	/**
	 * Method to register SearchQueryListener for ClientsFragemnt
	 */
	public void registerClientSearchQueryListener() {
		// Only one fragment receives search events at a time; registering one replaces the other.
		searchListener = (SearchQueryListener) mClientFragment;
	}

	/**
	 * Method to register SearchQueryListener for AccessPointFragemnt
	 */
	public void registerAPSearchQueryListener() {
		searchListener = (SearchQueryListener) mApFragment;
	}

	/* When menu created we are checking what model it is and the user privilege, based on that, choosing the menu. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		MenuInflater inflater = getMenuInflater();

		ApplicationData appData = ApplicationData.getInstance();
		String userPrevilege = appData.getUserPrevilege();

		// Model numbers above 2000 always get the reduced menu; otherwise users whose privilege is
		// "op" or "ro", compared ignoring case, get it too, and only the rest get the home menu
		// with the monitoring items.
		if (actualModelNumber > 2000) {
			inflater.inflate(R.menu.dashboard_9_9_menu_second, optionsMenu);
		} else if (userPrevilege != null
				&& (userPrevilege.equalsIgnoreCase("op") || userPrevilege
						.equalsIgnoreCase("ro"))) {
			inflater.inflate(R.menu.dashboard_9_9_menu_second, optionsMenu);
		} else {
			inflater.inflate(R.menu.dashboard_9_9_home_menu, optionsMenu);
			// Sets the monitoring items' enabled state to match the current state as soon as the
			// menu exists.
			toggleActionarRTMSettings();
		}

		searchView = (SearchView) optionsMenu.findItem(R.id.action_search)
				.getActionView();
		searchView.setQueryHint("MAC Address");
		searchView.setOnQueryTextListener(queryTextListener);
		// Looks up the platform's id for the query text field by name so its text size can be set
		// to 14 scaled pixels.
		int id = searchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);

		EditText editText = (EditText) searchView.findViewById(id);
		editText.setTextSize(14);

		MenuItemCompat.setOnActionExpandListener(
				optionsMenu.findItem(R.id.action_search),
				new MenuItemCompat.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionCollapse(MenuItem arg0) {
						// Collapsing notifies the registered listener and also tells the client
						// fragment to close its search box, whichever fragment is showing.
						searchListener.searchCollapse();
						mClientFragment.oncloseSearchBox();
						return true;
					}

					@Override
					public boolean onMenuItemActionExpand(MenuItem arg0) {

						return true;
					}
				});
		// Search starts hidden; it is shown when the AP or client fragment is toggled into view.
		hideShowSearchMenu(false);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Method to hide and show Search Menu
	 * @param value
	 */
	public void hideShowSearchMenu(boolean value) {
		// Relies on the search item being the first item in whichever menu was inflated.
		optionsMenu.getItem(0).setVisible(value);
	}

	/**
	 * Method to hide Search View
	 */
	public void hideSearchView() {
		if (optionsMenu != null) {

			 MenuItem item = optionsMenu.findItem(R.id.action_search);
			 MenuItemCompat.collapseActionView(item);
		}
	}

	/**
	 * Method to show Custom Progress Dialog 
	 */
	public void showBusyIndicator() {
		// Unlike showProgressDialog, this uses plain text with the title string resource instead
		// of scaled spans.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Processing");
		pDialog.setTitle(getResources().getString(R.string.ZDRemote_title));
		pDialog.setCancelable(false);
		pDialog.show();
	}
	
	/**
	 * Method to dismissBusyIdicator
	 */
	public void dismissBusyIndicator() {	    
        // Does nothing when no dialog exists or it is no longer showing.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

	/**
	 * isSearchExpanded method is used to check whether the search filed in the title bar expanded or not
	 */
	public boolean isSearchExpanded() {
		if (optionsMenu != null) {
			MenuItem item = optionsMenu.findItem(R.id.action_search);
			if (item != null) {
				return item.isActionViewExpanded();
			}
		}
		return false;
	}

	//toggle RTM settings in dashboard.
	private void toggleActionarRTMSettings() {
		// Returns early for models above 2000 and for a missing menu or one with three or fewer
		// items, so only a larger menu is changed.
		if ((actualModelNumber > 2000) || (optionsMenu == null) || (optionsMenu.size() <= 3)) {
			return;
		}

		//Here we are changing enable and disable option in dashboard meu item.
		if (shouldLoadGraph()) {
			MenuItem item = optionsMenu.findItem(R.id.enableRTM);
			if (item != null) {
				item.setEnabled(false);
			}

			item = optionsMenu.findItem(R.id.disableRTM);
			if (item != null) {
				item.setEnabled(true);
			}
		} else {
			MenuItem item = optionsMenu.findItem(R.id.enableRTM);
			if (item != null) {
				item.setEnabled(true);
			}

			item = optionsMenu.findItem(R.id.disableRTM);
			if (item != null) {
				item.setEnabled(false);
			}
		}
	}
	
	/**
	 * When refresh option item is clicked, here we are collecting the updated data from device.
	 * @param item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.reload_menu:
			// Device info and WLAN data reload on every press; AP or client data reload only for
			// whichever overlay is visible, checked in that order, and its search box is
			// collapsed.
			mZDRouterEngine.deviceInfoOperation(this);
			mWlanFragment.loadData();
			if (!mApFragment.isHidden()) {
				mApFragment.loadData("refresh");
				hideSearchView();
			} else if (!mClientFragment.isHidden()) {
				mClientFragment.loadData("refresh");
				mClientFragment.refreshData();
				hideSearchView();
			} 
			{
				RWAnalytics.onClick(this, "DashboardView","Reload menu pressed","Reload",null);
				mDashboardFragment.loadData();
				mZDRouterEngine.realTimeMonitorStatus(this);

				// Shows a spinner in the reload item; setRefreshActionButtonState(false) removes
				// it again.
				setRefreshActionButtonState(true);
			}

			break;

		case R.id.enableRTM:
			// Both monitoring items go through a confirmation dialog warning of automatic logout,
			// because the enable or disable response ends the session in appEventOccured.
			showAlert(true, getResources().getString(R.string.ZDRemote_title),
					getResources().getString(
							R.string.application_logout_automatically));
			RWAnalytics.onClick(this, "DashboardView","Enable RTM menu pressed","Enable RTM",null);
			break;
		case R.id.disableRTM:
			showAlert(false, getResources().getString(R.string.ZDRemote_title),
					getResources().getString(
							R.string.application_logout_automatically));
			RWAnalytics.onClick(this, "DashboardView","Disable RTM menu pressed","Disable RTM",null);
			break;

		case R.id.logout:
			// Passing false means no login_failed extra is added to the login intent.
			logout(false, "");
			RWAnalytics.onClick(this, "DashboardView","Logout menu pressed","Logout",null);
			break;
		}
		// super is called for every item, handled here or not.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * When refreshing data, we are showing spinning progressbar.
	 * @param refreshing
	 */
	public void setRefreshActionButtonState(final boolean refreshing) {
		if (optionsMenu != null) {
			final MenuItem refreshItem = optionsMenu
					.findItem(R.id.reload_menu);
			if (refreshItem != null) {
				if (refreshing) {
					// Replacing the action view with an indeterminate progress layout turns the
					// reload icon into a spinner; null restores the icon.
					refreshItem
					.setActionView(R.layout.actionbar_indeterminate_progres);
				} else {
					refreshItem.setActionView(null);
				}
			}
		}
	}

	
	private void showAlert(final boolean state, String title, String message) {
		// The tag passed to show must match the one each button passes to dismissAlert.
		CustomDialog dialog = CustomDialog.getDialog(1, title, message, true);
		dialog.setListener(new DialogEventListener() {

			@Override
			public void onYesClick() {
				// Yes sends the request and shows a progress dialog, which the logout path in
				// appEventOccured dismisses once the response arrives.
				dismissAlert("DIALOG_YES_NO_TAG");
				updateRealTimeMonitoring(state);
				showProgressDialog();
			}

			@Override
			public void onOkClick() {
				dismissAlert("DIALOG_YES_NO_TAG");
			}

			@Override
			public void onNoClick() {
				dismissAlert("DIALOG_YES_NO_TAG");
			}
		});

		dialog.show(getSupportFragmentManager().beginTransaction(),
				"DIALOG_YES_NO_TAG");
	}

	/**
	 * Bsaed on the state, We are triggering RTM settings.
	 * @param state
	 */
	private void updateRealTimeMonitoring(boolean state) {
		// true sends the enable request and false the disable request through the shared engine
		// instance.
		if (state) {
			ZDRouterEngine.getSingletonInstance().realTimeMonitorEnable(this);
		} else {
			ZDRouterEngine.getSingletonInstance().realTimeMonitorDisable(this);
		}
	}

	private void requestUserCredentialDetail() {
		// Both responses are handled in appEventOccured as user list and admin info, each leading
		// to checkUserExistence.
		mZDRouterEngine.userListOperation(this);
		mZDRouterEngine.adminNameOperation(this);
	}

	/**
	 * 
	 * Method to attach and detach AccessPointFragment
	 */

	public void toggleAPFragment() {
		// Search is hidden first and shown again only if the AP fragment is becoming visible.
		hideShowSearchMenu(false);
		FragmentTransaction fragementTransaction = fragmentManager
				.beginTransaction();
		fragementTransaction.setCustomAnimations(R.anim.slide_in_right,
				R.anim.slide_out_left);
		if (mApFragment.isHidden()) {
			fragementTransaction.show(mApFragment);
			hideShowSearchMenu(true);
		} else {
			// Collapsing the search view before hiding the fragment also fires the collapse
			// listener, resetting the search state.
			optionsMenu.getItem(0).collapseActionView();
			hideShowSearchMenu(false);
			fragementTransaction.hide(mApFragment);
		}
		fragementTransaction.commit();
	}

	/**
	 * Method to attach and detach clientFragment
	 * 
	 */
	public void toggleClientFragment() {
		// Slides in from the left, the opposite of the AP toggle; the search item is shown with
		// the fragment and hidden with it.
		FragmentTransaction fragementTransaction = fragmentManager
				.beginTransaction();
		fragementTransaction.setCustomAnimations(R.anim.slide_in_left,
				R.anim.slide_out_right);
		if (mClientFragment.isHidden()) {
			fragementTransaction.show(mClientFragment);
			hideShowSearchMenu(true);
		} else {
			optionsMenu.getItem(0).collapseActionView();
			hideShowSearchMenu(false);
			fragementTransaction.hide(mClientFragment);
		}
		fragementTransaction.commit();
	}

	/**
	 * Method to attach and detach WlanFragment 
	 */
	public void toggleWlanFragment() {
		hideShowSearchMenu(false);
		FragmentTransaction fragementTransaction = fragmentManager
				.beginTransaction();
		// The selected list of whichever fragment ends up visible is refreshed.
		if (mWlanFragment.isHidden()) {
			fragementTransaction.show(mWlanFragment);
			mWlanFragment.updateSelectedList();
		} else {
			fragementTransaction.hide(mWlanFragment);
			mDashboardFragment.updateSelectedList();
		}
		fragementTransaction.commit();
	}

	/**
	 * Method to logout from the device
	 */
	public void logout(final boolean isLoginFalied, final String message) {
		// clearResources runs off the UI thread, then the activity finishes and opens the login
		// screen on the UI thread; the login_failed extra carries the message only when
		// isLoginFalied is true.
		Thread shuttingDownThread = new Thread() {
			@Override
			public void run() {
				clearResources();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						Intent intent = new Intent(DashboardActivity.this,
								LoginActivity.class);
						if (isLoginFalied) {
							intent.putExtra("login_failed",
									message);
						}
						// Finishing before starting the login screen leaves no dashboard to return
						// to with back.
						finish();
						startActivity(intent);
					}
				});
			}
		};

		shuttingDownThread.start();

	}

	/**
	 *Here we are cleaning up the all resources 
	 **/
	private void clearResources() {
		// Pending router requests are cancelled before the login state and application data are
		// cleared.
		ZDRouterEngine.getSingletonInstance().cancelAllRequest();
		ZDRCApplication.getInstance().setLoggedIn(false);
		ZDRCApplication.getInstance()
		.setIdleTimeOut(null);
		if (refreshTimer != null) {
			refreshTimer.cancel();
			// Nulling the timer stops RefreshTimer.onFinish and reloadRunnable from starting it
			// again.
			refreshTimer = null;
		}

		ZDRCApplication.getInstance()
				.setConfigurationAllowed(false);
		ApplicationData.getInstance().clearAll();
	}

	
	/**
	 * Method triggered when back button pressed. Handles the back navigations.
	 */
	@Override
	public void onBackPressed() {
		RWAnalytics.onClick(this, "DashboardView","Back button pressed","Back",null);
		// Back closes the first visible overlay in the order AP, client, WLAN; with none visible
		// the task moves to the background instead of the activity finishing.
		if (!mApFragment.isHidden()) {
			toggleAPFragment();
		} else if (!mClientFragment.isHidden()) {
			toggleClientFragment();
		} else if (!mWlanFragment.isHidden()) {
			toggleWlanFragment();
		} else {
			moveTaskToBack(true);
		}
	}

	private void setupAlarmManager() {
		PendingIntent pi = PendingIntent.getBroadcast(getBaseContext(), 0,
				new Intent("com.ruckus.android.broadcast.MAKEBACKUP"), 0);

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// 1st param (ELAPSED_REALTIME_WAKEUP) would let AlarmManager wake up the device when
		// it goes off
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + 1000 * 5, 1000 * 60 * 60, pi); // Millisec
																				// *
																				// Second
																				// *
																				// Minute
	}

	/**
	 * setDisconnectedAPCount this method is used to set the disconnected AP count on the Dashboard
	 */
	public void setDisconnectedAPCount(int disconnectedAPCount) {
		// The count is handed straight to the dashboard fragment.
		mDashboardFragment.setDisconnectedAPCount(disconnectedAPCount);
	}

	/**
	 * setBlockedClientCount this method is used to set the blocked client count on the Dashboard
	 */
	public void setBlockedClientCount(int blockedClientCount) {
		mDashboardFragment.setBlockedClientCount(blockedClientCount);
	}

	/*
	 * Called after the activity will be closed, to get triggered through the
	 * previous screen
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results returned with RESULT_OK are processed; the request code tells which detail
		// screen returned.
		if (resultCode == RESULT_OK) {
			// WLAN screen result
			if (requestCode == 4) {
				// With data, the returned WLAN id is removed from both lists locally; without data
				// both lists are reloaded and their progress indicators made visible.
				if (data != null) {
					String id = data
							.getStringExtra("202");
					mWlanFragment.deleteWlan(id);
					mDashboardFragment.deleteWlan(id);
				} else {
					mWlanFragment.loadData();
					mDashboardFragment.loadWlanData();
					if (mWlanFragment.mWidgetProgressIndicator != null) {
						mWlanFragment.mWidgetProgressIndicator
								.setVisibility(View.VISIBLE);
					}
					if (mDashboardFragment.wlanProgressBar != null) {
						mDashboardFragment.wlanProgressBar
								.setVisibility(View.VISIBLE);
					}
				}
			// AP information screen result
			} else if (requestCode == 6) {
				if (data != null) {
					String id = data
							.getStringExtra("2022");
					ZDAPInfo zdInfo = (ZDAPInfo) data
							.getSerializableExtra("SelecteAPInformation");
					String replaceid = data.getStringExtra("2024");

					// Deletion and replacement are checked independently, so one result can both
					// remove an AP and update another.
					if (id != null) {
						mApFragment.deleteAP(id);
					}

					if (zdInfo != null) {
						mApFragment.setAP(zdInfo, replaceid);
					}

				}

			// client screen result
			} else if (requestCode == 15) {
				if (data != null) {
					String macAddress = data
							.getStringExtra("2023");
					// Marks the returned MAC address as blocked in the client list.
					mClientFragment.blockedClient(macAddress);
				}
			}

		}
	}

	@Override
	public void appEventOccured(AppEvent appEvent) {
		ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
		final ZDAPIResponse apiResponse = appEvent.getApiResponse();

		// rid keeps the id for the logout check below, which runs outside the UI runnable.
		final int requestID = apiRequest.getRequestID();

		int rid = requestID;

		// Responses are processed only when present, and on the UI thread because the fragments
		// update views.
		if (apiResponse != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A login redirect triggers handleLogout, and the switch below still runs for
					// the same response.
					if (isRedirectedToLogin(apiResponse)) {
						handleLogout(true, "");
					}

					switch (requestID) {
					case 9: // device info
						mApFragment.deviceInfoResponse(apiResponse);
						mWlanFragment.deviceInfoResponse(apiResponse);
						mDashboardFragment.deviceInfoResponse(apiResponse);
						break;
					case 40: // user list
						if (apiResponse != null
								&& apiResponse instanceof ZDUserListResponse) {
							ZDUserListResponse response = (ZDUserListResponse) apiResponse;
							List<ZDUserListModel> zdUserListInfo = response
									.getZdUserList();
							setUserListInfo(zdUserListInfo);

							// The stored user count is the size of the returned list.
							int numberOfUsers = zdUserListInfo.size();
							ApplicationData.getInstance().setNumberOfUsers(
									numberOfUsers);

						}
						// Runs even when the response is not a user list.
						checkUserExistence();
						break;
					case 42: // admin info
						// Unlike the user list case, checkUserExistence runs here only for a
						// matching response type.
						if (apiResponse != null
								&& apiResponse instanceof ZDAdminInfoListResponse) {
							ZDAdminInfoListResponse response = (ZDAdminInfoListResponse) apiResponse;
							List<ZDAdminInfoModel> zdAdminInfo = response
									.getAdminInfoModelList();
							setAdminInfo(zdAdminInfo);
							checkUserExistence();
						}
						break;
					case 212445: // real time monitor status
						ZDRealTimeMonitorStatusResponse monitorStatusResponse = (ZDRealTimeMonitorStatusResponse) apiResponse;

						ApplicationData appData = ApplicationData
								.getInstance();
						// Stores the device's monitoring flag, then brings the menu items, the
						// dashboard and the graph timer in line with it; the timer is only started
						// here, never stopped.
						appData.setRealTimeMonitoringEnabled(monitorStatusResponse
								.getRealtime_monitor_enabled());
						toggleActionarRTMSettings();
						mDashboardFragment.checkRTMStatus();
						isGraph = shouldLoadGraph();
						if (isGraph)
							startTimer(true);
					}
				}
			});

		}

		// RTM enable or disable request: the device logs the user out
		if ((rid == 212444)
				|| (rid == 212443)) {

			// Marks the logout before starting it, then dismisses the progress dialog opened by
			// the confirmation; this runs whether or not a response is present.
			ApplicationData.getInstance().setIsLogout(true);

			logout(false, "");
			dismissProgressDialog();
		}

	}

	/**
	 * It is used to periodically reload the dashboard data
	 */
	public class RefreshTimer extends CountDownTimer {

		/**
		 * Repeats indefinitely: each 600-second run ticks once per interval, and onFinish starts
		 * it again while the activity still holds it.
		 */
		public RefreshTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (refreshTimer != null) {
				refreshTimer.start();
			}
		}

		@Override
		public void onTick(long arg0) {

			 // Each tick reissues the full set of dashboard requests; the first tick comes right
			 // after start, so a refresh follows one second after onStart.
			 mZDRouterEngine.deviceInfoOperation(DashboardActivity.this);
			 requestUserCredentialDetail();
			 mDashboardFragment.loadData();
			 mWlanFragment.loadData();
			 mClientFragment.refreshData();
			 mZDRouterEngine.realTimeMonitorStatus(DashboardActivity.this);
			 setRefreshActionButtonState(true);
		}

	}

	/**
	 * Drives the five-second graph reload; isRunning marks a live timer so startTimer does not
	 * queue a duplicate.
	 */
	public class GraphRefresh extends CountDownTimer {

		private boolean isRunning;

		public GraphRefresh(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// At the end of a run the flag is cleared and startTimer(true) posts a new timer after
			// one second, provided isGraph is still true.
			if (mFiveSecRefreshTimer != null) {
				mFiveSecRefreshTimer.setRunning(false);
				startTimer(true);
			}
		}

		private void setRunning(boolean isRunning) {
			this.isRunning = isRunning;
		}

		private boolean getRunning() {
			return this.isRunning;
		}

		@Override
		public void onTick(long arg0) {
			// Only the graph data is reloaded on each tick.
			mDashboardFragment.loadGraphData();
		}

	}

	/**
	 * It is used to start or stop the dashboard graph refresh
	 */
	public void startTimer(boolean startTimer) {

		if (startTimer) {
			// The remove-then-post pair means several calls within a second start just one timer,
			// one second after the last call.
			if (isGraph
					&& ((mFiveSecRefreshTimer == null) || !mFiveSecRefreshTimer
							.getRunning())) {
				handler.removeCallbacks(graphStartRunnable);
				handler.postDelayed(graphStartRunnable, ONE_SECOND);
			}
		} else {
			// Stopping also drops any queued start, so a stop shortly after a start leaves no
			// graph timer running.
			handler.removeCallbacks(graphStartRunnable);
			if (mFiveSecRefreshTimer != null) {
				mFiveSecRefreshTimer.setRunning(false);
				mFiveSecRefreshTimer.cancel();
				if (handler != null) {
					handler.removeCallbacks(graphStartRunnable);
				}
			}
		}

	}
}
