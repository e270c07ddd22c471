/*
 * Shows a device's system screen as three tabs (System, Traffic, Health), each backed by a
 * fragment in its own container, plus an edit screen that hides the tabs. The string field
 * fragmentBeingDisplayed records which view is up, and the tab listener, back handling and reload
 * all branch on it. Two self-restarting CountDownTimers drive updates: RefreshTimer reloads the
 * current tab and requests user and admin lists, and GraphRefresh, used only when
 * shouldLoadGraph() is true, reloads the health and traffic fragment data every five seconds. Both
 * timers are built in onStart and cancelled in onStop. Router engine responses come back through
 * appEventOccured and update the shared ApplicationData.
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
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cydebex.remote.fragment.SystemEditFragment;
import com.cydebex.remote.fragment.SystemGeneralFragment;
import com.cydebex.remote.fragment.SystemHealthFragment;
import com.cydebex.remote.fragment.SystemTrafficFragment;
import com.cydebex.remote.model.ZDAdminInfoListResponse;
import com.cydebex.remote.model.ZDAdminInfoModel;
import com.cydebex.remote.model.ZDRealTimeMonitorStatusResponse;
import com.cydebex.remote.model.ZDSystemInfo;
import com.cydebex.remote.model.ZDUserListModel;
import com.cydebex.remote.model.ZDUserListResponse;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDAPIRequest;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.views.CustomDialog;
import com.cydebex.remote.views.DialogEventListener;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.List;

public class SystemActivity extends DetailBaseActivity
	implements ActionBar.TabListener, AppEventListener, View.OnClickListener{
	
	/**
	 * Counts down a 600000 ms window and ticks at the interval read in onStart; since onFinish
	 * starts the timer again, it keeps ticking until onStop or onDestroy cancels it.
	 */
	public class RefreshTimer extends CountDownTimer {

		public RefreshTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restarts whatever timer the field holds now; onDestroy sets the field to null so a
			// late finish starts nothing.
			if (refreshTimer != null) {
				refreshTimer.start();
			}
		}

		@Override
		public void onTick(long arg0) {
			// Shows the spinner before reloading; reloadContent sets it again for System and
			// Traffic, but on the Health tab this line is the only one that sets it.
			setRefreshActionButtonState(true);
			reloadContent();
			requestUserCredentialDetail();
		}

	}
	
	/**
	 * Same restart-on-finish scheme as RefreshTimer, but with a 5000 ms tick, so a 600000 ms
	 * window gives 120 graph reloads before it restarts.
	 */
	public class GraphRefresh extends CountDownTimer {

		public GraphRefresh(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (mFiveSecRefreshTimer != null) {
				mFiveSecRefreshTimer.start();
			}
		}

		@Override
		public void onTick(long arg0) {

			// Each tick starts a new thread so both loadData calls run off the main thread, one
			// after the other, and a slow load does not hold up the next tick.
			Thread loaderThread = new Thread(){
				@Override
				public void run() {
					healthFragment.loadData();
					trafficFragment.loadData();
				}
			};
			loaderThread.start();

		}

	}
	
	/**
	 * These titles serve as the TabHost tags and as the values of fragmentBeingDisplayed;
	 * EDIT_SYSTEM_TITLE is not a tab and marks only the edit screen.
	 */
	public static final String SYSTEM_TAB_TITLE = "System";
	public static final String TRAFFIC_TAB_TITLE = "Traffic";
	public static final String HEALTH_TAB_TITLE = "Health";
	public static final String EDIT_SYSTEM_TITLE = "Edit";
	
	private SystemGeneralFragment systemFragment;
	private SystemTrafficFragment trafficFragment;
	private SystemHealthFragment healthFragment;
	private SystemEditFragment systemEditFragment;
	private FragmentManager fragmentManager;
	/**
	 * Starts as the System title because System is the first tab added, so the listener's guards
	 * treat it as already shown.
	 */
	private String fragmentBeingDisplayed = "System";
	/**
	 * Stays null until a caller uses setSystemInformation; setupFragments reads it when onCreate
	 * runs.
	 */
	private ZDSystemInfo systemInfo; 
	
	private Menu optionsMenu;
	private ImageView imageIcon;
	private TextView title;
	private ImageView backButton;
	private ProgressBar systemProgressBar;
	private TabHost tabHost;
	public TabWidget tabwidget;
	private ProgressDialog pDialog;
	private LinearLayout container;
	/**
	 * Rebuilt in each onStart; set to null in onDestroy.
	 */
	private RefreshTimer refreshTimer;
	private boolean isGraph;
	/**
	 * Built in onStart only when isGraph is true, so it can stay null for the activity's whole
	 * life.
	 */
	private GraphRefresh mFiveSecRefreshTimer;
	/**
	 * Queues graphReloadRunnable on the thread that created the activity, which is the main
	 * thread.
	 */
	private Handler graphHandler = new Handler();
	
	// Defines a Handler object that's attached to the UI thread
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.system_activity);
		
		// A TabHost found by id must have setup() called before any addTab, or adding tabs fails.
		tabHost = (TabHost) findViewById(R.id.tabHost);
		tabwidget = (TabWidget)findViewById(android.R.id.tabs);
		tabHost.setup();

		// Add the tabs
		setupTab(tabHost, R.id.system_fragment_container, SYSTEM_TAB_TITLE);
		// Each tab's tag is its title, and tabs are indexed in the order they are added, so System
		// at index 0 becomes the current tab.
		setupTab(tabHost, R.id.traffic_fragment_container, TRAFFIC_TAB_TITLE);
		setupTab(tabHost, R.id.health_fragment_container, HEALTH_TAB_TITLE);
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){

			public void onTabChanged(String tabId) {
		        
				// Asks for the real-time monitoring status on every tab change; the reply is
				// stored in appEventOccured, so the checks below see the value from an earlier
				// reply.
				mZDRouterEngine.realTimeMonitorStatus(SystemActivity.this);
				hideShowProgressBar(false);
				
		        if (tabId != null) {
					final String tabText = tabId;
					changeTabText();
					
					// Each branch fires only when the chosen tab differs from the view already
					// shown, so selecting the current tab again does nothing.
					if (fragmentBeingDisplayed != null && 
							tabText.equals(SYSTEM_TAB_TITLE) && 
								!fragmentBeingDisplayed.equals(SYSTEM_TAB_TITLE)) {
					
						RWAnalytics.onClick(SystemActivity.this,"System" ,
								"System Selected","System",null);
						setRefreshActionButtonState(false);
						fragmentBeingDisplayed = SYSTEM_TAB_TITLE;
						displaySystemInformation();
					} else if (fragmentBeingDisplayed != null && 
							tabText.equals(TRAFFIC_TAB_TITLE) && 
								!fragmentBeingDisplayed.equals(TRAFFIC_TAB_TITLE)) {
						
						// Warns only when the stored flag is the string "false" and the fragment
						// is showing a graph; the tab still switches either way.
						if (trafficFragment != null && 
								ApplicationData.getInstance().isRealTimeMonitoringEnabled().equals("false") &&
								trafficFragment.isGraphShowing()) {
							showDialogMessage("Real Time Monitoring is disabled, please enable it.", "ZD Remote");
						}
						
						RWAnalytics.onClick(SystemActivity.this,"System" ,
								"Traffic tab selected","Traffic tab selected",null);
						setRefreshActionButtonState(false);
						fragmentBeingDisplayed = TRAFFIC_TAB_TITLE;
						displayTrafficInformation();
					} else if (fragmentBeingDisplayed != null && 
							tabText.equals(HEALTH_TAB_TITLE) && 
								!fragmentBeingDisplayed.equals(HEALTH_TAB_TITLE)) {
						
						if (healthFragment != null && 
								ApplicationData.getInstance().isRealTimeMonitoringEnabled().equals("false") &&
								healthFragment.isGraphShowing()) {
							showDialogMessage("Real Time Monitoring is disabled, please enable it.", "ZD Remote");
						}
						RWAnalytics.onClick(SystemActivity.this,"System" ,
								"Health tab selected","Health tab selected",null);
						setRefreshActionButtonState(false);
						fragmentBeingDisplayed = HEALTH_TAB_TITLE;
						displayHealthInformation();
					}
		        }
		    }
		});
		// Colors the starting tab, since adding tabs does not fire the change listener.
		changeTabText();
		setupActionBar();
		initializeUIElements();
		// Runs after the tabs exist because the fragments are placed into the tabs' content
		// containers.
		setupFragments();
		
	}
	
	/**
	 * Builds the tab's label view from the tabs_bg layout and links the tag to the container view
	 * id.
	 */
	private void setupTab(TabHost tabHost, int id, String tag) {
		View tabview = createTabView(tabHost.getContext(), tag);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		tabSpec.setContent(id);
		tabSpec.setIndicator(tabview);
		tabHost.addTab(tabSpec);
	}

	private View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}
	
	/**
	 * Grays every tab label and then whites the current one, so exactly one label is highlighted
	 * after each call.
	 */
	@SuppressWarnings("deprecation")
	private void changeTabText() {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View tab = tabHost.getTabWidget().getChildTabViewAt(i);
			TextView t = ((TextView) tab.findViewById(R.id.tabsText));
			t.setTextColor(Color.GRAY);
		}
		TextView t = ((TextView) tabHost.getCurrentTabView().findViewById(R.id.tabsText));
		t.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Decides graph mode on each start; graphReloadRunnable checks the same flag before
		// starting the timer.
		isGraph = shouldLoadGraph();

		// start graph realtime refresh
		if(isGraph) {
			mFiveSecRefreshTimer = new GraphRefresh(600000, 5000);
			startGraphRefresh();
		}

		ZDRCApplication zdApp = ZDRCApplication.getInstance();
		long timeInterval = zdApp.getTimerInterval();
		// The tick length comes from the application; for example, a 30000 ms interval gives 20
		// reloads per 600000 ms window before onFinish restarts it.
		refreshTimer = new RefreshTimer(600000, timeInterval);
		if (refreshTimer != null) {
			refreshTimer.start();
		}
	}
	
	@Override
  protected void onStop() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		if (mFiveSecRefreshTimer != null) {
			mFiveSecRefreshTimer.cancel();
		}
	  super.onStop();
  }

	/**
	 * Replaces the standard action bar with a custom view that holds the title, an unused icon and
	 * a back button wired to onClick.
	 */
	public void setupActionBar() {
		ActionBar actionbar = getActionBar();
		
	    View mCustomView = LayoutInflater.from(this).inflate(R.layout.detail_action_bar, null);
	    
	    if (actionbar != null && mCustomView != null) {
	    	
	    	actionbar.setCustomView(mCustomView);
			actionbar.setDisplayShowCustomEnabled(true);
			actionbar.setDisplayShowTitleEnabled(false);
			actionbar.setDisplayShowHomeEnabled(true);
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			
			actionbar.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
			
			title = (TextView) mCustomView.findViewById(R.id.title);
			backButton = (ImageView) mCustomView.findViewById(R.id.back_button);
			imageIcon = (ImageView) mCustomView.findViewById(R.id.imageIcon);
			
			backButton.setOnClickListener(this);
			imageIcon.setImageResource(R.drawable.ap_icon);
			title.setText("ZoneDirector - System");
			imageIcon.setVisibility(View.GONE);
			
			// Hides the parent of the default home icon so only the custom view's back button
			// shows.
			View homeIcon = findViewById(android.R.id.home);
			((View)homeIcon.getParent()).setVisibility(View.GONE);
	    }
	}

	public void initializeUIElements() {
		container = (LinearLayout) findViewById(R.id.accessPointDetailContainer);
		systemProgressBar = (ProgressBar) findViewById(R.id.apProgressBar);
	}

	/**
	 * Places all three fragments at once and hides Traffic and Health, so the screen matches the
	 * initial System tab; the display methods assume these fields are set.
	 */
	public void setupFragments() {
		
		Bundle systemInfoBundle = new Bundle();
		systemInfoBundle.putSerializable("SYSTEM_INFO", systemInfo);
				
		systemFragment = new SystemGeneralFragment();
		trafficFragment = new SystemTrafficFragment();
		healthFragment = new SystemHealthFragment();
		
		fragmentManager = getSupportFragmentManager();
		
		if (fragmentManager != null) {
			
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			
			if (transaction != null) {
				transaction.replace(R.id.system_fragment_container, systemFragment);
				transaction.replace(R.id.traffic_fragment_container, trafficFragment);
				transaction.replace(R.id.health_fragment_container, healthFragment);
				transaction.hide(trafficFragment);
				transaction.hide(healthFragment);
				transaction.commit();
			}
		}
	}
	
	/**
	 * In edit mode, back returns to the System tab instead of leaving the activity.
	 */
	@Override
  public void onBackPressed() {
		
		if (fragmentBeingDisplayed != null &&
				fragmentBeingDisplayed.equals(EDIT_SYSTEM_TITLE)) {
			
			RWAnalytics.onClick(this,"System" ,
					"Back button pressed","Back",null);
			
			hideSystemEditScreen(false);
		} else {
			
			RWAnalytics.onClick(this,"System" ,
					"Back button pressed","Back",null);
			super.onBackPressed();
		}
  }

	@Override
  public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
  }

	@Override
  public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
  }
	
	/**
	 * Shows a CustomDialog of type 2 under the tag DIALOG_ERROR_TAG; OK dismisses it by that same
	 * tag, so the two strings must stay equal.
	 */
	protected void showDialogMessage(String message, String title)
	{
		CustomDialog dialog = CustomDialog.getDialog(2, title, message, false);
		dialog.setListener(new DialogEventListener() {
			
			@Override
			public void onYesClick() {
			}
			
			@Override
			public void onOkClick() {
				dismissAlert("DIALOG_ERROR_TAG");
			}
			
			@Override
			public void onNoClick() {
			}
			
		});
		dialog.show(getSupportFragmentManager().beginTransaction(), "DIALOG_ERROR_TAG");
	}

	@Override
  public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
  }
	
	/**
	 * Undoes editSystemInformation: shows the reload item and tabs, removes the edit fragment and
	 * returns to System, reloading it when loadingEnabled is true. The options menu must already
	 * exist, because hideShowRefreshMenuItem uses it without a null check.
	 */
	public void hideSystemEditScreen(boolean loadingEnabled) {
		
		hideShowRefreshMenuItem(true);
		displayTabs(true);
		
		fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (transaction != null) {
				transaction.remove(systemEditFragment);
				transaction.commitAllowingStateLoss();
			}
			
			fragmentBeingDisplayed = SYSTEM_TAB_TITLE;
			displaySystemInformation();
			if (loadingEnabled) {
				systemFragment.makeNetworkRequestToLoadSystemInformation();
			}
		}
	}
	
	public String getFragmentBeingDisplayed() {
		return fragmentBeingDisplayed;
	}
	
	/**
	 * Health hides the first menu item, while System and Traffic show it.
	 */
	public void displayHealthInformation() {

		if (optionsMenu != null) {
			optionsMenu.getItem(0).setVisible(false);
		}
		
		fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (transaction != null) {
				transaction.show(healthFragment);
				transaction.hide(trafficFragment);
				transaction.hide(systemFragment);
				transaction.commit();
			}
		}
	}
	
	public void displaySystemInformation() {
		
		if (optionsMenu != null) {
			optionsMenu.getItem(0).setVisible(true);
		}
		
		fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (transaction != null) {
				transaction.show(systemFragment);
				transaction.hide(trafficFragment);
				transaction.hide(healthFragment);
				// Uses commitAllowingStateLoss, which does not throw when called after the state
				// is saved, because hideSystemEditScreen can reach here at such times; plain
				// commit() would throw then.
				transaction.commitAllowingStateLoss();
			}
		}
	}
	
	public void displayTrafficInformation() {
		
		if (optionsMenu != null) {
			optionsMenu.getItem(0).setVisible(true);
		}
		
		fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (transaction != null) {
				transaction.show(trafficFragment);
				transaction.hide(healthFragment);
				transaction.hide(systemFragment);
				transaction.commit();
			}
		}
	}

	public void setSystemInformation(ZDSystemInfo systemInfo) {
		this.systemInfo = systemInfo;
	}
	
	public ZDSystemInfo getSystemInformation() {
		return systemInfo;
	}
	
	/**
	 * Only System and Traffic have a reload path; on Health or Edit nothing reloads, but the
	 * monitoring status request at the end always goes out.
	 */
	public void reloadContent()
	{
		if (fragmentBeingDisplayed != null &&
			fragmentBeingDisplayed.equals(SYSTEM_TAB_TITLE) &&
			systemFragment != null) {	
			setRefreshActionButtonState(true);
			systemFragment.makeNetworkRequestToLoadSystemInformation();
		} else if (fragmentBeingDisplayed != null &&
			fragmentBeingDisplayed.equals(TRAFFIC_TAB_TITLE) &&
			trafficFragment != null) {
			setRefreshActionButtonState(true);
			trafficFragment.makeNetworkRequest(true);
		}	
		
		mZDRouterEngine.realTimeMonitorStatus(this);
	}
	
	@Override
    public void onClick(final View v)
    {
	    // Only the custom action bar's back button is handled: it leaves edit mode, or otherwise
	    // finishes the activity.
	    switch(v.getId())
	    {
	    case R.id.back_button:
	    	hideKeyBoard(v);
			RWAnalytics.onClick(this,"System" ,
					"Back button pressed","Back",null);
			
	    	if (fragmentBeingDisplayed != null &&
					fragmentBeingDisplayed.equals(EDIT_SYSTEM_TITLE)) {
				hideSystemEditScreen(false);
			} else {
				finish();
			}
	    	break;
	    }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Keeps the menu so the display methods can show or hide items later; until the menu is
		// created those calls skip their menu steps.
		optionsMenu = menu;
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.dashboard_menu_second, optionsMenu);

		// Starts with the reload spinner on; it stays until some caller sets the state to false.
		setRefreshActionButtonState(true);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.reload_menu:
			RWAnalytics.onClick(this,"System" ,
					"Reload menu pressed","Reload",null);
			reloadContent();
			break;
		case R.id.logout:
			RWAnalytics.onClick(this,"System" ,
					"Logout menu pressed","Logout",null);
			handleLogout(true, "");
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * While visible, a blocking dialog covers the screen and the container is made invisible;
	 * passing false reverses both.
	 */
	public void startBlockingProgressBar(boolean visibility) {
		if (visibility) {
			showProgressDialog("Please wait while spectrum data is getting loaded.");
			if (container != null) {
				container.setVisibility(View.INVISIBLE);
			}
		} else {
			dismissProgressDialog();
			if (container != null) {
				container.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void showProgressDialog(String message) {
		// Skips the dialog when the activity is finishing or destroyed, since a window cannot be
		// shown on a dead activity.
		if (!SystemActivity.this.isDestroyed() && !SystemActivity.this.isFinishing()) {
			SpannableString title = new SpannableString("ZD Remote");
			// Shrinks the title to 80% and the message to 73% of the default text size.
			title.setSpan(new RelativeSizeSpan((float) 0.80), 0, title.length(), 0);
			SpannableString mess = new SpannableString(message);
			mess.setSpan(new RelativeSizeSpan((float) 0.73), 0, mess.length(), 0);
			pDialog = new ProgressDialog(this);
			pDialog.setMessage(mess);
			pDialog.setTitle(title);
			pDialog.setCancelable(false);
			pDialog.show();
		}
	}

	public void dismissProgressDialog() {
		
		// Posts to the main-thread handler, so callers on other threads can dismiss the dialog;
		// the isShowing check makes repeated calls harmless.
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
   * Hides all three tab fragments and puts a new edit fragment in its own container, then hides
   * the tabs and records the edit mode that back handling checks.
   */
  public void editSystemInformation() {
		
		hideShowRefreshMenuItem(false);
		
		fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			systemEditFragment = new SystemEditFragment(); 
			if (transaction != null) {
				transaction.hide(systemFragment);
				transaction.hide(healthFragment);
				transaction.hide(trafficFragment);
				// Zero resource ids turn off the transition animations for this change.
				transaction.setCustomAnimations(0, 0);
				transaction.replace(R.id.system_edit_fragment_container, systemEditFragment);
				transaction.commitAllowingStateLoss();
			}
			
			displayTabs(false);
			
			fragmentBeingDisplayed = EDIT_SYSTEM_TITLE;
		}
  }
	
	/**
	 * Callbacks can arrive on any thread, so all UI and state updates run inside runOnUiThread;
	 * responses that are null are ignored.
	 */
	@Override
	public void appEventOccured(AppEvent appEvent) {
		if (appEvent != null)
		{
			ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
			final ZDAPIResponse apiResponse = appEvent.getApiResponse();
			final int requestID = apiRequest.getRequestID();
			if (apiResponse != null)
			{
				runOnUiThread(new Runnable()
				{

					@Override
					public void run() {
						
						// A redirect to login starts a logout, but the switch below still
						// processes the same response.
						if (isRedirectedToLogin(apiResponse)) {
							handleLogout(true, "");
						}
						
						switch(requestID)
						{
						// Request 40 saves the user list and its size as the user count;
						// checkUserExistence runs even when the response has another type.
						case 40:
						{
							if(apiResponse!=null && apiResponse instanceof ZDUserListResponse)
							{
								ZDUserListResponse response = (ZDUserListResponse)apiResponse;
								List<ZDUserListModel> zdUserListInfo = response.getZdUserList();
								setUserListInfo(zdUserListInfo);
								
								int numberOfUsers = zdUserListInfo.size();
								ApplicationData.getInstance().setNumberOfUsers(numberOfUsers);
							}
							checkUserExistence();
							break;
						}
						// Request 42 saves the admin list and checks the user only when the
						// response has the expected type.
						case 42:
						{
							if(apiResponse!=null && apiResponse instanceof ZDAdminInfoListResponse)
							{
								ZDAdminInfoListResponse response = (ZDAdminInfoListResponse)apiResponse;
								List<ZDAdminInfoModel> zdAdminInfo = response.getAdminInfoModelList();
								setAdminInfo(zdAdminInfo);
								checkUserExistence();
							}
							break;
						}
						 
						// Request 212445 stores the monitoring flag that the tab listener checks
						// before warning about graphs.
						case 212445:
						{
							ZDRealTimeMonitorStatusResponse monitorStatusResponse = (ZDRealTimeMonitorStatusResponse)apiResponse;
							ApplicationData.getInstance().setRealTimeMonitoringEnabled(monitorStatusResponse.getRealtime_monitor_enabled());
							break;
						}	
					
						default:
							break;	
						}
					}
					
				});
			}
		}
	}
	
	/**
	 * Keeps the spinner and content mutually exclusive: true shows the spinner and hides the
	 * container, false does the opposite.
	 */
	public void hideShowProgressBar(boolean visibility) {
		if (visibility) {
			if (systemProgressBar != null) {
				systemProgressBar.setVisibility(View.VISIBLE);
			}
			
			if (container != null) {
				container.setVisibility(View.INVISIBLE);
			}
		} else {
			if (systemProgressBar != null) {
				systemProgressBar.setVisibility(View.INVISIBLE);
			}
			
			if (container != null) {
				container.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Swaps the reload item's icon for an indeterminate progress layout while refreshing; a null
	 * action view brings back the normal icon.
	 */
	public void setRefreshActionButtonState(final boolean refreshing) {
	    if (optionsMenu != null) {
	        final MenuItem refreshItem = optionsMenu.findItem(R.id.reload_menu);
	        if (refreshItem != null) {
	            if (refreshing) {
	            	refreshItem.setActionView(R.layout.actionbar_indeterminate_progres);
	            } else {
	            	refreshItem.setActionView(null);
	            }
	        }
	    }
	}
	
	/**
	 * Dereferences optionsMenu and the item directly, so it may only be called after
	 * onCreateOptionsMenu has run.
	 */
	public void hideShowRefreshMenuItem(final boolean visibility) {
		MenuItem refreshItem = optionsMenu.findItem(R.id.reload_menu);
		refreshItem.setVisible(visibility);
	}

	/**
	 * Does nothing when there is no action bar; hiding the tabs also hides the first menu item,
	 * which the edit screen relies on.
	 */
	public void displayTabs(boolean visibility) {
		final ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			if (visibility) {
				tabwidget.setVisibility(View.VISIBLE);
			} else {
				optionsMenu.getItem(0).setVisible(false);
				tabwidget.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing the dialog before destruction avoids leaking its window.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		
		if (refreshTimer != null) {
			refreshTimer.cancel();
			// Clearing the field stops RefreshTimer.onFinish from restarting a cancelled timer.
			refreshTimer = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * Sends two requests; their responses are handled in appEventOccured, which updates the user
	 * count and checks the user.
	 */
	private void requestUserCredentialDetail()
	{
	  mZDRouterEngine.userListOperation(SystemActivity.this);
	  mZDRouterEngine.adminNameOperation(SystemActivity.this);
	}
	
	/**
	 * Starts the graph timer by posting to graphHandler rather than calling start directly.
	 */
	public void startGraphRefresh() {
		graphHandler.post(graphReloadRunnable);
	}
	
	private final Runnable graphReloadRunnable = new Runnable() {
		
		@Override
		public void run() {

			// Starts only when a graph timer exists and graph mode is still on.
			if(mFiveSecRefreshTimer != null && isGraph) {
				mFiveSecRefreshTimer.start();
			}
		}
	};
}
