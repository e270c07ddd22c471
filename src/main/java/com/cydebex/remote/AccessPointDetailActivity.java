/*
 * Shows one access point's details on a tabbed screen. The General, Spectrum and Clients tabs
 * share one container, and each tab swaps its fragment into it; an Edit view replaces that
 * container and hides the tabs. fragmentBeingDisplayed records which view is current and drives
 * tab changes, reloads and back navigation, while previousTab lets a Spectrum visit be undone. A
 * RefreshTimer started in onStart periodically refetches the AP information and the user and admin
 * lists, and those list results come back through appEventOccured. onCreate must call
 * setupActionBar before setupFragments, because the action bar setup is what reads the AP from the
 * intent.
 */
package com.cydebex.remote;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cydebex.remote.fragment.AccessPointClientsFragment;
import com.cydebex.remote.fragment.AccessPointDetailsFragment;
import com.cydebex.remote.fragment.AccessPointEditFragment;
import com.cydebex.remote.fragment.SpectrumFragment;
import com.cydebex.remote.model.ZDAPGroupResponse;
import com.cydebex.remote.model.ZDAPInfo;
import com.cydebex.remote.model.ZDAdminInfoListResponse;
import com.cydebex.remote.model.ZDAdminInfoModel;
import com.cydebex.remote.model.ZDUserListModel;
import com.cydebex.remote.model.ZDUserListResponse;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDAPIRequest;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;

import java.util.List;

public class AccessPointDetailActivity extends DetailBaseActivity implements AppEventListener, View.OnClickListener {

	private FragmentManager fragmentManager;
	private AccessPointDetailsFragment accessPointDetailFragment;
	private AccessPointClientsFragment accessPointClientFragment;
	private AccessPointEditFragment accessPointEditFragment;
	private SpectrumFragment accessPointSpectrumFragment;
	public ProgressBar apProgressBar, apClientsProgressBar;
	private LinearLayout container;
	private Handler handler;
	private ProgressDialog pDialog;
	private boolean progresShowing;
	private TextView title;
	private ImageView imageIcon;
	private ImageView backButton;
	private RefreshTimer refreshTimer;
	private TabHost tabHost;
	public TabWidget tabwidget;
	private ZDAPInfo zdInfo;
	private Menu optionsMenu;
	/**
	 * Holds "General", "Spectrum", "Clients" or "Edit". The literal "General" equals
	 * GENERAL_TAB_TITLE, so mixing literals and constants here is consistent.
	 */
	private String fragmentBeingDisplayed = "General";
	/**
	 * The tab shown before the last tab change. revertSpectrumTab uses it to return the user
	 * there.
	 */
	private String previousTab = GENERAL_TAB_TITLE;
	public static final String GENERAL_TAB_TITLE = "General", SPECTRUM_TAB_TITLE = "Spectrum", CLIENT_TAB_TITLE = "Clients";
	public static final String EDIT_AP_TITLE = "Edit";
	
	/**
	 * Posted from onStart to start the timer on the main looper. The null check matters because
	 * onDestroy clears refreshTimer.
	 */
	private final Runnable reloadRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(refreshTimer != null){
				refreshTimer.start();
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.access_point);
		tabHost = (TabHost)findViewById(R.id.tabHost);
		tabwidget = (TabWidget)findViewById(android.R.id.tabs);
		tabHost.setup();
		
		setupTab(tabHost,R.id.accessPointDetailContainer,GENERAL_TAB_TITLE);
		setupTab(tabHost,R.id.accessPointDetailContainer,SPECTRUM_TAB_TITLE);
		setupTab(tabHost,R.id.accessPointDetailContainer,CLIENT_TAB_TITLE);

		tabHost.setCurrentTab(0);
		// Tab ids are the tag strings given to setupTab, so tabId can be compared directly with
		// the title constants.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (tabId!=null) {
					String tabText = tabId;
					// When leaving Spectrum, the reload item hidden there is shown again and the
					// spectrum fragment is told to stop its progress and release its resources.
					if(fragmentBeingDisplayed != null && fragmentBeingDisplayed.equals(SPECTRUM_TAB_TITLE)  && !tabText.equals(SPECTRUM_TAB_TITLE)){
						if(accessPointSpectrumFragment != null){
							optionsMenu.findItem(R.id.reload_menu).setVisible(true);
							accessPointSpectrumFragment.dismissProgress();
							accessPointSpectrumFragment.clearResources();
						}
					}
					// Each branch acts only on a real change of tab: it records the old view in
					// previousTab and updates fragmentBeingDisplayed before swapping fragments.
					// The first menu item is hidden only while Spectrum is shown.
					if(fragmentBeingDisplayed != null && tabText.equals(GENERAL_TAB_TITLE) && !fragmentBeingDisplayed.equals(GENERAL_TAB_TITLE)){
						optionsMenu.getItem(0).setVisible(true);
						previousTab = fragmentBeingDisplayed;
						// fragmentBeingDisplayed is set to General before displayAPDetails runs,
						// so the Edit-only reset inside that method is skipped on a tab switch.
						fragmentBeingDisplayed = GENERAL_TAB_TITLE;
						displayAPDetails();
					}else if(fragmentBeingDisplayed != null && tabText.equals(SPECTRUM_TAB_TITLE) && !fragmentBeingDisplayed.equals(SPECTRUM_TAB_TITLE) ){
						optionsMenu.getItem(0).setVisible(false);
						previousTab = fragmentBeingDisplayed;
						fragmentBeingDisplayed = SPECTRUM_TAB_TITLE;
						displaySpectrumAnalysis();
					}else if(fragmentBeingDisplayed != null && tabText.equals(CLIENT_TAB_TITLE) && !fragmentBeingDisplayed.equals(CLIENT_TAB_TITLE)){
						optionsMenu.getItem(0).setVisible(true);
						previousTab = fragmentBeingDisplayed;
						fragmentBeingDisplayed = CLIENT_TAB_TITLE;
						displayAPClients();
					}
					// Labels are recolored after every change so that only the current tab is
					// highlighted.
					changeTabText();
				}
			}
		});
		
		changeTabText();
		setupActionBar();
		initializeUIElements();
		// Runs after setupActionBar, so zdInfo from the intent is already available to go into the
		// fragment bundle.
		setupFragments();
		displayAPDetails();
	}
	
	/**
	 * Tab indexes follow the order in which onCreate added the tabs: 0 is General and 2 is
	 * Clients. A previous Edit view maps to General, and a previous Spectrum leaves the tab
	 * unchanged.
	 */
	public void revertSpectrumTab(){
		if (previousTab.equals(CLIENT_TAB_TITLE)) {
			tabHost.setCurrentTab(2);
		
		}else if(previousTab.equals(GENERAL_TAB_TITLE) || previousTab.equals(EDIT_AP_TITLE)) {
			tabHost.setCurrentTab(0);
		
		}
	}
	
	
	/**
	 * The tag serves as both the tab id and the label. All three tabs point at the same container,
	 * and the visible content comes from whichever fragment is swapped into it.
	 */
	private void setupTab(final TabHost tabHost, final int id,final String tag) {
        View tabview = createTabView(tabHost.getContext(), tag);

        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setContent(id);
        tabSpec.setIndicator(tabview);
        tabHost.addTab(tabSpec);
    }

    @SuppressLint("InflateParams") private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }
	
    /**
     * Sets every tab label to gray and then makes the current tab's label white, so exactly one
     * label stands out.
     */
    private void changeTabText()  {
    	 for(int i=0;i<tabHost.getTabWidget().getChildCount();i++) 
         {
             View tab = tabHost.getTabWidget().getChildTabViewAt(i);
            ((TextView) tab.findViewById(R.id.tabsText)).setTextColor(Color.GRAY);
         }
    	 TextView t = ((TextView) tabHost.getCurrentTabView().findViewById(R.id.tabsText));
    	  t.setTextColor(getResources().getColor(R.color.white));
    }
	
	@SuppressLint("InflateParams")
	public void setupActionBar(){
		ActionBar actionbar = getActionBar();
		
		final View mCustomView = LayoutInflater.from(this).inflate(R.layout.detail_action_bar, null);
		if(actionbar!= null && mCustomView !=null){
			 
			actionbar.setCustomView(mCustomView);            
	        actionbar.setDisplayShowCustomEnabled(true);
	        actionbar.setDisplayShowTitleEnabled(false);  
	        actionbar.setDisplayShowHomeEnabled(true);
	        actionbar.setDisplayHomeAsUpEnabled(true);
	        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	        actionbar.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
	        title = (TextView) mCustomView.findViewById(R.id.title);
	        backButton = (ImageView)mCustomView.findViewById(R.id.back_button);
	        imageIcon = (ImageView)mCustomView.findViewById(R.id.imageIcon);
	        backButton.setOnClickListener(this);
	        View homeIcon = findViewById(android.R.id.home);
	        ((View) homeIcon.getParent()).setVisibility(View.GONE);
		}
		
		if(getIntent() !=null){
			zdInfo = (ZDAPInfo)getIntent().getSerializableExtra("SelecteAPInformation");
		}
		
		if(title != null && zdInfo!= null){
			title.setText(zdInfo.getDevname());
		}
		
		imageIcon.setImageResource(R.drawable.ap_icon);
	}
	
	/**
	 * The title changes only once both the custom title view and the AP information exist.
	 */
	public void setTitle(String titleStr){
		if(title != null && zdInfo!= null){
			title.setText(titleStr);
		}
	}
	
	@Override
	protected void onStart() {
		ZDRCApplication zdApp = ZDRCApplication.getInstance();
		long timeInterval = zdApp.getTimerInterval();
		refreshTimer = new RefreshTimer( 10*60 * 1000L, timeInterval);
		handler = new Handler();
		handler.post(reloadRunnable);
		super.onStart();
	}
	
	
	@Override
	protected void onStop() {
		if(refreshTimer != null){
			refreshTimer.cancel();
		}
		super.onStop();
	}

	public void initializeUIElements(){
		container = (LinearLayout)findViewById(R.id.accessPointDetailContainer);
		apProgressBar = (ProgressBar)findViewById(R.id.apProgressBar);
		apClientsProgressBar = (ProgressBar)findViewById(R.id.apClientsProgressBar);
	}
	
	/**
	 * All three fragments get the same bundle, which carries the AP under "AP_INFO".
	 */
	public void setupFragments(){
		
		Bundle accessPointInfoBundle = new Bundle();
		accessPointInfoBundle.putSerializable("AP_INFO", zdInfo);
		
		accessPointDetailFragment = new AccessPointDetailsFragment();
		if(accessPointDetailFragment != null && accessPointInfoBundle !=null){
			accessPointDetailFragment.setArguments(accessPointInfoBundle);
		}
		
		accessPointClientFragment = new AccessPointClientsFragment();
		if(accessPointClientFragment != null && accessPointInfoBundle !=null){
			accessPointClientFragment.setArguments(accessPointInfoBundle);
		}
		
		accessPointSpectrumFragment = new SpectrumFragment(); 
		if(accessPointSpectrumFragment != null && accessPointInfoBundle != null){
			accessPointSpectrumFragment.setArguments(accessPointInfoBundle);
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is kept so the tab listener and the reload helpers can change its items. The
		// reload item starts out showing its progress view.
		optionsMenu = menu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.dashboard_menu_second, optionsMenu);
		setRefreshActionButtonState(true);
		
		return super.onCreateOptionsMenu(menu);
	}
	
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.reload_menu:
			reloadContent();
			break;
		case R.id.logout:
			logout(true, "");
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public void onBackPressed() {
		if(fragmentBeingDisplayed != null && fragmentBeingDisplayed.equals("Edit")){
			displayTabs(true);
			displayAPDetails();
			fragmentBeingDisplayed = "General";
		}else if(fragmentBeingDisplayed != null && fragmentBeingDisplayed.equals("General")){
			Intent returnIntent = new Intent();
			returnIntent.putExtra("SelecteAPInformation",zdInfo);
			// The result extra key "2024" is used exactly as written; the caller must read the
			// same key.
			returnIntent.putExtra("2024",zdInfo.getMacaddress());
	        setResult(Activity.RESULT_OK, returnIntent);
	        finish();
		}else if(fragmentBeingDisplayed!= null && fragmentBeingDisplayed.equals("Spectrum") && accessPointSpectrumFragment!= null){
			if(!getActionBar().isShowing()){
				displayTabs(true);
				accessPointSpectrumFragment.onSmallView();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				getActionBar().show();
				return;
			}else{
				 accessPointSpectrumFragment.goBack();
			}
			super.onBackPressed();
		}else {
			super.onBackPressed();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Shows a new edit fragment built with the AP and its group response. It hides the tabs and
	 * the reload item and marks the view as Edit, so back, reload and onClick all route through
	 * that state.
	 */
	public void editAPInformation(ZDAPGroupResponse apGroupResponse){
		fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			Bundle accessPointInfoBundle = new Bundle();
			accessPointInfoBundle.putSerializable("AP_INFO", zdInfo);
			accessPointInfoBundle.putSerializable("AP_GROUP_INFO", apGroupResponse);
				accessPointEditFragment = new AccessPointEditFragment();
				if(accessPointEditFragment != null && accessPointInfoBundle !=null){
					accessPointEditFragment.setArguments(accessPointInfoBundle);
				}
				if (transaction != null) {
					transaction.setCustomAnimations(R.anim.fade_in, 0);
					transaction.replace(R.id.accessPointDetailContainer, accessPointEditFragment);
					transaction.commit();
				}
			displayTabs(false);
			fragmentBeingDisplayed = "Edit";
		}
	}
	
	/**
	 * Replaces the container only when the detail fragment is not already among the manager's
	 * fragments. When coming from Edit, fragmentBeingDisplayed still reads "Edit" at this point,
	 * so the group response is reset and the fade animation is skipped.
	 */
	public void displayAPDetails(){
		if(accessPointDetailFragment != null){
			accessPointDetailFragment.hideShowDetail(true);
		}
		fragmentManager  = getSupportFragmentManager();

		if (fragmentManager!= null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			
			List<Fragment> fragments = fragmentManager.getFragments();
			if ((fragments == null || !fragments.contains(accessPointDetailFragment)) && transaction != null) {
				if(fragmentBeingDisplayed.equals("Edit")){
					accessPointDetailFragment.resetAPGroupResponse();
				}else{
					transaction.setCustomAnimations(R.anim.fade_in, 0);
				}
				transaction.replace(R.id.accessPointDetailContainer, accessPointDetailFragment);
				transaction.commit();
				fragmentBeingDisplayed = "General";
			}
		}
	}

	
	/**
	 * Tells the detail fragment to hide its detail, then swaps in the clients fragment unless it
	 * is already present.
	 */
	public void displayAPClients(){
		if(accessPointDetailFragment != null){
			accessPointDetailFragment.hideShowDetail(false);
		}
		fragmentManager  = getSupportFragmentManager();

		if (fragmentManager!= null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			
			List<Fragment> fragments = fragmentManager.getFragments();
			if ((fragments == null || !fragments.contains(accessPointClientFragment)) && transaction != null) {
				transaction.setCustomAnimations(R.anim.fade_in, 0);
				transaction.replace(R.id.accessPointDetailContainer, accessPointClientFragment);
				transaction.commit();
			}
		}
	}

	
	/**
	 * Works the same way as displayAPClients, but with the spectrum fragment.
	 */
	public void displaySpectrumAnalysis(){
		if(accessPointDetailFragment != null){
			accessPointDetailFragment.hideShowDetail(false);
		}
		fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			List<Fragment> fragments = fragmentManager.getFragments();
			if ((fragments == null || !fragments.contains(accessPointSpectrumFragment)) && transaction != null) {
				transaction.setCustomAnimations(R.anim.fade_in, 0);
				transaction.replace(R.id.accessPointDetailContainer, accessPointSpectrumFragment);
				transaction.commit();
			}
		}
	}

	
	/**
	 * Dismisses through the handler so callers on any thread reach the UI thread. The handler is
	 * created in onStart, so this must run after onStart.
	 */
	public void dismissProgressDialog(){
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
	 * The progress bar and the content container are always toggled in opposite directions, so the
	 * loading indicator replaces the content instead of overlaying it.
	 */
	public void hideShowAPProgressBar(boolean visibility){
		if (visibility) {
			if(apProgressBar!=null){
				apProgressBar.setVisibility(View.VISIBLE);
			}
			if(container!= null){
				container.setVisibility(View.INVISIBLE);
			}
		}else{
			if(apProgressBar!=null){
				apProgressBar.setVisibility(View.INVISIBLE);
			}
			if(container!= null){
				container.setVisibility(View.VISIBLE);
			}
		}
	}

	
	/**
	 * Behaves like hideShowAPProgressBar, but uses the clients progress bar over the same
	 * container.
	 */
	public void hideShowAPClientsProgressBar(boolean visibility){
		if (visibility) {
			if(apClientsProgressBar!=null){
				apClientsProgressBar.setVisibility(View.VISIBLE);
			}
			if(container!= null){
				container.setVisibility(View.INVISIBLE);
			}
		}else{
			if(apClientsProgressBar!=null){
				apClientsProgressBar.setVisibility(View.INVISIBLE);
			}
			if(container!= null){
				container.setVisibility(View.VISIBLE);
			}
		}

	}
	
	/**
	 * Shows or hides the tab strip together with the reload item. When tabs reappear on Spectrum,
	 * the reload item stays hidden to match the tab listener.
	 */
	public void displayTabs(boolean visibility){
		ActionBar actionbar = getActionBar();
		if(actionbar!= null){
			if(visibility){
				tabwidget.setVisibility(View.VISIBLE);
				if(fragmentBeingDisplayed !=null && fragmentBeingDisplayed.equals(SPECTRUM_TAB_TITLE)){
					//do nothing
				}else{
					hideShowReloadIcon(true);
				}
			}else{
				tabwidget.setVisibility(View.GONE);
				hideShowReloadIcon(false);
			}
		}
		
	}
	
	@Override
	public void appEventOccured(AppEvent appEvent) {
		if (appEvent != null) {
			final ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
			final ZDAPIResponse apiResponse = appEvent.getApiResponse();
			final int requestID = apiRequest.getRequestID();

				if (apiResponse != null) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							if (isRedirectedToLogin(apiResponse)) {
								handleLogout(true, "");
							}
							
							switch (requestID) {
		
							// user list request
							case 40:
								if (null != apiResponse && apiResponse instanceof ZDUserListResponse) {
		
									ZDUserListResponse response = (ZDUserListResponse) apiResponse;
									List<ZDUserListModel> zdUserListInfo = response.getZdUserList();
									setUserListInfo(zdUserListInfo);
									int numberOfUsers = zdUserListInfo.size();
									ApplicationData.getInstance().setNumberOfUsers(numberOfUsers);
								}
								checkUserExistence();
								break;
		
							// admin info request
							case 42:
								if (null != apiResponse && apiResponse instanceof ZDAdminInfoListResponse) {
									ZDAdminInfoListResponse response = (ZDAdminInfoListResponse) apiResponse;
									List<ZDAdminInfoModel> zdAdminInfo = response.getAdminInfoModelList();
									setAdminInfo(zdAdminInfo);
									checkUserExistence();
								}
								break;

							default:
								break;
							}
						}
					});
				}
		}
	}


	/**
	 * Swaps the reload item's action view for the indeterminate progress layout, or passes null to
	 * restore the plain icon. Before the menu exists, this does nothing.
	 */
	public void setRefreshActionButtonState(boolean refreshing) {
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

	
	private void hideShowReloadIcon(boolean visibity){
		MenuItem refreshItem = optionsMenu.findItem(R.id.reload_menu);
		if (refreshItem != null) {
			refreshItem.setVisible(visibity);
		}
	}
	
	
	/**
	 * Skips only when the AP's approved value is exactly "false"; a missing AP or missing value
	 * still reloads. The work depends on the current view: Clients refetches client data, General
	 * refetches details, Edit delegates to the edit fragment, and Spectrum only shows the progress
	 * bar and the spinner.
	 */
	public void reloadContent(){
		if (zdInfo == null || zdInfo.getApproved() == null ||
				!zdInfo.getApproved().equals("false")) {
			if(fragmentBeingDisplayed != null && fragmentBeingDisplayed.equals(CLIENT_TAB_TITLE)){
				if(accessPointClientFragment!= null){
					setRefreshActionButtonState(true);
					hideShowAPClientsProgressBar(true);
					accessPointClientFragment.getClientData();
				}
			}else if(fragmentBeingDisplayed != null && fragmentBeingDisplayed.equals(SPECTRUM_TAB_TITLE)){
				if(this.accessPointSpectrumFragment != null){
					hideShowAPProgressBar(true);
					setRefreshActionButtonState(true);
				}
			}else if(fragmentBeingDisplayed != null && fragmentBeingDisplayed.equals(GENERAL_TAB_TITLE)){
				if(accessPointDetailFragment!= null){
					setRefreshActionButtonState(true);
					reloadAPDetails();
				}
			}else if(fragmentBeingDisplayed != null && fragmentBeingDisplayed.equals(EDIT_AP_TITLE)){
				if(accessPointEditFragment!= null){
					hideShowAPProgressBar(true);
					setRefreshActionButtonState(true);
					accessPointEditFragment.refreshButtonClicked();
				}		
			}
		}
	}
	
	
	//Reload the AP details.
	public void reloadAPDetails(){
		// The progress bar is shown before the fetch starts, so the container stays hidden while
		// the request runs.
		hideShowAPProgressBar(true);
		accessPointDetailFragment.makeNetworkRequestToFetchAPInformation();
	}
	
	public void logout(boolean isLoginFalied, String message) {
		handleLogout(isLoginFalied, message);
	}

	/**
	 * Being an inner class, this reads the activity's refreshTimer field. onFinish restarts that
	 * timer, so refreshing runs in repeating 10-minute cycles until the field is cancelled or
	 * cleared.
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
		public void onTick(long arg0) {
			// Every tick sets the reload spinner, refetches the AP information and requests the
			// user and admin lists.
			setRefreshActionButtonState(true);
			accessPointDetailFragment.makeNetworkRequestToFetchAPInformation();
			requestUserCredentialDetail();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
			progresShowing = false;
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		super.onDestroy();
	}
	
	//Make user Info request and admin Info request.
		private void requestUserCredentialDetail() {
			// This activity, an AppEventListener, is passed to both operations on the shared
			// router engine.
			ZDRouterEngine.getSingletonInstance().userListOperation(AccessPointDetailActivity.this);
			ZDRouterEngine.getSingletonInstance().adminNameOperation(AccessPointDetailActivity.this);
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_button:
				hideKeyBoard(v);
				if (accessPointSpectrumFragment == null || fragmentBeingDisplayed == null || !fragmentBeingDisplayed.equals(SPECTRUM_TAB_TITLE)) {
					if (fragmentBeingDisplayed != null && fragmentBeingDisplayed.equals("General")) {
						Intent returnIntent = new Intent();
						returnIntent.putExtra("SelecteAPInformation",zdInfo);
						returnIntent.putExtra("2024",zdInfo.getMacaddress());
				        setResult(Activity.RESULT_OK,returnIntent);
				        finish();
					} else if(fragmentBeingDisplayed != null && fragmentBeingDisplayed.equals(EDIT_AP_TITLE)) {
						displayTabs(true);
						displayAPDetails();
						fragmentBeingDisplayed = "General";
						break;
					}
				}
				finish();
				break;
			default:
				break;
			}
		}
}
