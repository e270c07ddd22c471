/*
 * Displays the router's logs and alarms in a tabbed screen where every tab shares one container
 * holding a single LogViewFragment, and the fragment is told which category to show. loadData
 * sends four requests through the router engine singleton with this activity as listener. Replies
 * come back through appEventOccured, are posted to the main-thread handler, and are routed by
 * request ID in runEvent to the fragment. A repeating countdown timer created in onStart keeps
 * calling loadData until onStop cancels it. The search box in the options menu filters the
 * fragment, and its query is reapplied after each refresh.
 */
package com.cydebex.remote;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.MenuItemCompat.OnActionExpandListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.cydebex.remote.fragment.LogViewFragment;
import com.cydebex.remote.model.ZDAdminInfoListResponse;
import com.cydebex.remote.model.ZDAdminInfoModel;
import com.cydebex.remote.model.ZDAlarmResponse;
import com.cydebex.remote.model.ZDClearAllAlarmsResponse;
import com.cydebex.remote.model.ZDEventInfoResponse;
import com.cydebex.remote.model.ZDUserListModel;
import com.cydebex.remote.model.ZDUserListResponse;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDAPIRequest;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.List;

public class LogViewActivity extends DetailBaseActivity implements OnClickListener, AppEventListener {
	
	private Menu optionsMenu;
	private SearchView searchView;
	private TextView title;
	private ImageView backButton;
	private ImageView imageIcon;
	private LogViewFragment logViewFragment;
	/**
	 * Both flags are cleared by loadData and set when the logs (32) and alarms (33) replies are
	 * handled.
	 */
	private boolean isAlarmsRespons;
	private boolean isLogsResponse;
	/**
	 * Created in onStart and set to null in onStop; RefreshTimer restarts itself only while this
	 * is non-null, so nulling it ends the loop.
	 */
	private CountDownTimer refreshTimer;
	private TabHost tabHost;
	/**
	 * Each tag is both the tab's visible label and the id compared in onTabChanged.
	 */
	private final String ALARMS_TAB_KEY="Alarms";
	private final String USERS_TAB_KEY="User";
	private final String ALL_EVENTS_TAB_KEY="All";
	private final String SYSTEM_TAB_KEY="System";
	/**
	 * Created with no looper argument during construction, so posted runnables run on the thread
	 * that built the activity.
	 */
	private Handler handler=new Handler();
	
	/**
	 * Counts down ten minutes and ticks at the app's configured interval, reloading data on each
	 * tick; when it finishes it starts again, so it loops until onStop. With a 30000 ms interval
	 * that is about 20 reloads per cycle.
	 */
	public class RefreshTimer extends CountDownTimer {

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
		public void onTick(long millisUntilFinished) {
			loadData();
			setRefreshActionButtonState(true);
		}

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The tick interval comes from the application object, while the total length is fixed at
		// 10 * 60 * 1000 = 600000 ms.
		ZDRCApplication zdApp = ZDRCApplication.getInstance();		
		long timeInterval = zdApp.getTimerInterval();
		refreshTimer = new RefreshTimer(10 * 60 * 1000, timeInterval);
		// The start is delayed by 2000 ms; the null check inside covers an onStop that runs within
		// that delay.
		handler.postDelayed(new Runnable() {
		
		
			@Override
			public void run() {
				if (refreshTimer != null) {
					refreshTimer.start();
				}
			}
		}, 2000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpActionbar();
	    setContentView(R.layout.logs_activity);
	    tabHost=(TabHost)findViewById(R.id.tabHost);
	    tabHost.setup();
	    
	    // All four tabs point at the same container, so switching tabs never swaps views; only the
	    // fragment's filtering changes.
	    setupTab(tabHost, R.id.logs_container, ALARMS_TAB_KEY);
	    setupTab(tabHost, R.id.logs_container, SYSTEM_TAB_KEY);
	    setupTab(tabHost, R.id.logs_container, USERS_TAB_KEY);
	    setupTab(tabHost, R.id.logs_container, ALL_EVENTS_TAB_KEY);
	    // Index 3 is the fourth tab added, "All", and it is selected before the listener is
	    // attached, so no onTabChanged call happens for this first selection.
	    tabHost.setCurrentTab(3);
	    changeTabText();
	    
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

				// Tab changes are ignored until setUpFragment has created the fragment. Each
				// branch logs the click, tells the fragment which category to show and resets the
				// search.
				if (tabId != null && logViewFragment != null) {
					changeTabText();
					if (tabId.equals(ALARMS_TAB_KEY)) {
						RWAnalytics.onClick(LogViewActivity.this,
								"Log details View", "Alarm Selected ",
								"Alarm Log Adapter", null);
						logViewFragment.onAlarmsSelected(null);
						clearSearchView();
					} else if (tabId.equals(SYSTEM_TAB_KEY)) {
						RWAnalytics.onClick(LogViewActivity.this,
								"Log details View", "System Selected",
								"System", null);
						logViewFragment.onSystemSelected(null);
						clearSearchView();
					} else if (tabId.equals(USERS_TAB_KEY)) {
						RWAnalytics.onClick(LogViewActivity.this,
								"Log details View", "User tab selected",
								"User icon", null);
						logViewFragment.onUsersSelected(null);
						clearSearchView();
					} else if (tabId.equals(ALL_EVENTS_TAB_KEY)) {
						RWAnalytics.onClick(LogViewActivity.this,
								"Log details View", "All tab selected",
								"All Logs Selected", null);
						logViewFragment.onAllSelected(null);
						clearSearchView();
					}
				}
			}
		});
	    // Runs last, which creates the fragment and starts the first load.
	    setUpFragment();
	    
	    
		
		
		
	}
	
	@Override
	protected void onStop() {
		
		// Cancelling and then nulling the field both stops the current countdown and stops
		// onFinish from restarting it.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		super.onStop();
	}


	/**
	 * Gets the engine lazily if it is not set yet. The flags are reset before any request goes
	 * out, so the spinner stays up until fresh logs and alarms have both arrived.
	 */
	public void loadData() {
		if (mZDRouterEngine == null) {
			mZDRouterEngine = ZDRouterEngine.getSingletonInstance();
		}
		
		isLogsResponse = false;
		isAlarmsRespons = false;
		mZDRouterEngine.fetchLogs(this);
		mZDRouterEngine.fetchAlarms(this);
		mZDRouterEngine.userListOperation(this);
		mZDRouterEngine.adminNameOperation(this);

	}

	private void setupTab(TabHost tabHost, int id, String tag) {
		View tabview = createTabView(tabHost.getContext(), tag);
		TabSpec tabSpec = tabHost.newTabSpec(tag);
		tabSpec.setContent(id);
		tabSpec.setIndicator(tabview);
		tabHost.addTab(tabSpec);
	}
	
	/**
	 * Inflates a tabs_bg layout for each tab and puts the tag text in its tabsText view;
	 * changeTabText later depends on that view being there.
	 */
	private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        
        tv.setText(text);
        return view;
    }
	
	/**
	 * Turns every tab label grey, then turns the current tab's label white, so exactly one tab is
	 * highlighted.
	 */
	private void changeTabText(){
		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++)
	    {
	      View tab = tabHost.getTabWidget().getChildTabViewAt(i);
	      TextView t = (TextView) tab.findViewById(R.id.tabsText);
	      t.setTextColor(Color.GRAY);
	    }
		TextView t = (TextView)tabHost.getCurrentTabView().findViewById(R.id.tabsText);
		t.setTextColor(getResources().getColor(R.color.white));;
	}
	
	/**
	 * Commits the fragment before loadData so it exists to receive the replies.
	 */
	private void setUpFragment() {
		logViewFragment = new LogViewFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.logs_container, logViewFragment);
		ft.commit();
		loadData();
	}

	/**
	 * Runs before setContentView. If there is no action bar or the custom view fails to inflate,
	 * it returns early and title, backButton and imageIcon stay null.
	 */
	private void setUpActionbar() {
		final ActionBar actionbar = getActionBar();
		View mCustomView = LayoutInflater.from(this).inflate(R.layout.detail_action_bar, null);
		if(actionbar == null || mCustomView == null)
		{
			return;
		}
		actionbar.setCustomView(mCustomView);
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionbar.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setIcon(android.R.color.transparent);
		// Hides the parent of the system home view, taking the home area out of the bar.
		View homeIcon = findViewById(android.R.id.home);
		((View) homeIcon.getParent()).setVisibility(View.GONE);
		title = (TextView) mCustomView.findViewById(R.id.title);
		backButton=(ImageView)mCustomView.findViewById(R.id.back_button);
		imageIcon = (ImageView) mCustomView.findViewById(R.id.imageIcon);
		imageIcon.setVisibility(View.GONE);
		title.setText("Log");
		backButton.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is stored first because inflateLogsMenu and setRefreshActionButtonState read
		// optionsMenu; the spinner is shown right away because a load is normally still running.
		optionsMenu = menu;
		inflateLogsMenu(R.menu.log_menu_potrait);
		setRefreshActionButtonState(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.reload_menu:
			RWAnalytics.onClick(this,"Log details View","Reload menu pressed","Reload",null);
			setRefreshActionButtonState(true);
			loadData();
			break;
		case R.id.logout:
			RWAnalytics.onClick(this,"Log details View","Logout menu pressed","Logout",null);
			handleLogout(true, "");
			break;
		case R.id.clear_alarms:
			RWAnalytics.onClick(this,"Log details View","Clear alarm selected","Clear alarm selected",null);
			// Clearing is handed to the fragment rather than sent from here.
			logViewFragment.onClearClicked();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only the portrait log menu is handled; any other id inflates nothing.
	 */
	private void inflateLogsMenu(int id) {
		MenuInflater inflater = getMenuInflater();
		switch (id) {

		case R.menu.log_menu_potrait:
			inflater.inflate(id, optionsMenu);
			// The fragment adds its own items to the same menu.
			logViewFragment.inflatemenuItems(optionsMenu);
			searchView=(SearchView) optionsMenu.findItem(R.id.action_search).getActionView();
			// Looks up the platform's internal query text field by name so its text size can be
			// set to 14.
			int id1 = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
			EditText editText = (EditText) searchView.findViewById(id1);
			editText.setTextSize(14);
			searchView.setOnQueryTextListener(queryTextListener);
			MenuItemCompat.setOnActionExpandListener(optionsMenu.findItem(R.id.action_search), new OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Collapsing the search item resets the query so the fragment's list is no longer
				// filtered.
				clearSearchView();
				return true;
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}
		});
			break;

		default:
			break;
		}
	}
	
	/**
	 * While refreshing, the reload item's action view is replaced by a progress layout; passing
	 * false restores the icon. It does nothing before the menu exists.
	 */
	public void setRefreshActionButtonState(final boolean refreshing) {
		if (optionsMenu != null) {
			final MenuItem refreshItem = optionsMenu
					.findItem(R.id.reload_menu);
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
	 * Resets the query to empty and hides the keyboard; both steps are skipped if the search view
	 * has not been created.
	 */
	private void clearSearchView(){
		if(searchView!=null){
			searchView.setQuery("", true);
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(searchView!=null){
			imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_button:
			RWAnalytics.onClick(this,"Log details View","Back button pressed","Back",null);
			finish();
			break;
		}
	}

	/**
	 * A reply that redirects to the admin login page sets the logout flag instead of updating the
	 * UI. Once that flag is set, every later event is ignored. Events with no response are
	 * dropped. All other events are handed to the handler so runEvent runs on the main thread.
	 */
	@Override
	public void appEventOccured(AppEvent appEvent) {
		ZDAPIResponse apiResponse = appEvent.getApiResponse();
		if (apiResponse != null) {
			String redirectionURL = apiResponse.getRedirectionURL();
			ApplicationData appData = ApplicationData.getInstance();
			if (!appData.getIsLogout() && redirectionURL != null && redirectionURL.contains("/admin/login.jsp")) {
				appData.setIsLogout(true);
			} else if(!appData.getIsLogout()) {
				handler.post(new runnable(appEvent));
				
			}
		}
	}
	
	/**
	 * Routes each reply to the fragment by request ID. After logs, alarms or clear-all, any
	 * non-blank search text is applied again so the refreshed list stays filtered; a single-alarm
	 * delete does not reapply it.
	 */
	public void runEvent(AppEvent appEvent){
		
		if (appEvent != null) {
			ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
			ZDAPIResponse apiResponse = appEvent.getApiResponse();			
			if (apiRequest != null) {				
				switch (apiRequest.getRequestID()) {
				case 32: // logs fetched
					logViewFragment.updateLogs((ZDEventInfoResponse)apiResponse);
					isLogsResponse=true;
					if(searchView!=null){
						String searchText = searchView.getQuery().toString();
						if(searchText!=null && !searchText.trim().equals("")){
							logViewFragment.queryText(searchText);
						}
					}
					break;
				case 33: // alarms fetched
					isAlarmsRespons=true;
					logViewFragment.updateAlarms((ZDAlarmResponse)apiResponse);
					if(searchView!=null){
						String searchQuery = searchView.getQuery().toString();
						if(searchQuery!=null && !searchQuery.trim().equals("")){
							logViewFragment.queryText(searchQuery);
						}
					}
					break;
				case 34: // all alarms cleared
					logViewFragment.deleteAllAlarms((ZDClearAllAlarmsResponse)apiResponse);
					if(searchView!=null){
						String searchData = searchView.getQuery().toString();
						if(searchData!=null && !searchData.trim().equals("")){
							logViewFragment.queryText(searchData);
						}
					}
					break;
				
				case 35: // single alarm deleted
					logViewFragment.deleteAlarm((ZDClearAllAlarmsResponse)apiResponse);
					break;
				case 40: // user list
					if (apiResponse != null && (apiResponse instanceof ZDUserListResponse)) {
						ZDUserListResponse response = (ZDUserListResponse) apiResponse;
						List<ZDUserListModel> zdUserListInfo = response.getZdUserList();
						setUserListInfo(zdUserListInfo);
						int numberOfUsers = zdUserListInfo.size();
						ApplicationData.getInstance().setNumberOfUsers(numberOfUsers);
					}
					// Runs even when the reply is not a user list, unlike the admin info case
					// below, where it runs only for a valid reply.
					checkUserExistence();
					break;
				case 42: // admin info
					if (apiResponse != null && (apiResponse instanceof ZDAdminInfoListResponse)) {
						ZDAdminInfoListResponse response = (ZDAdminInfoListResponse) apiResponse;
						List<ZDAdminInfoModel> zdAdminInfo = response.getAdminInfoModelList();
						setAdminInfo(zdAdminInfo);
						checkUserExistence();
					}
					break;
				}
				// The spinner is hidden only once both logs and alarms have arrived. These flags
				// are cleared at the start of each load in loadData.
				if(isAlarmsRespons && isLogsResponse){
					findViewById(R.id.widgetProgressIndicator).setVisibility(View.GONE);
					setRefreshActionButtonState(false);
				}
			}
		}
		
	}
	
	
	
	/**
	 * Carries one event across to the handler's thread and runs runEvent there.
	 */
	public class runnable implements Runnable{
		AppEvent appEvent;
		
		public runnable(AppEvent appEvent) {
			this.appEvent=appEvent;
		}
		@Override
		public void run() {
			runEvent(appEvent);
		}
	}
	
	/**
	 * Built as a field initializer, so it reads logViewFragment only when a callback fires. Every
	 * text change filters the fragment live; submitting only logs the action and hides the
	 * keyboard.
	 */
	final SearchView.OnQueryTextListener queryTextListener=new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(final String newText) {
				logViewFragment.queryText(newText);
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(final String query) {
				RWAnalytics.onClick(LogViewActivity.this,"Log details View","Search log selected","Search log selected",null);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if(searchView!=null){
					imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
				}
				return true;
			}
		};
		
	/**
	 * Sends the current time in milliseconds with the request. It uses the engine field that
	 * loadData sets.
	 */
	public void clearAlarms(){

		mZDRouterEngine.ClearAllAlarms(System.currentTimeMillis(),LogViewActivity.this);
	
	}

}
