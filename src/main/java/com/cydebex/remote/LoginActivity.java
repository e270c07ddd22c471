/*
 * Drives the login screen: it reads host, user name and password, sends a chain of requests
 * through ZDRouterEngine and handles each reply in appEventOccured by its request ID until it
 * opens DashboardActivity. An accepted login fans out into user, role, admin and standby requests,
 * and updatePrevilige waits until all four replies have filled their fields. It then sets the
 * privilege and asks for system info, whose version check leads to the idle-timeout and
 * real-time-monitor replies that end the chain. Meanwhile JmDNS and a Cling UPnP service discover
 * hosts into discoveredServices, which feeds the popup list next to the host field together with
 * the recent-host history kept in shared preferences. A Wi-Fi receiver restarts both discovery
 * paths when the network changes.
 */
package com.cydebex.remote;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydebex.remote.adapters.ZDBonjureDiscoveryAdapter;
import com.cydebex.remote.model.ZDAdminInfoListResponse;
import com.cydebex.remote.model.ZDAdminInfoModel;
import com.cydebex.remote.model.ZDBonjorueDiscoveryModel;
import com.cydebex.remote.model.ZDRealTimeMonitorStatusResponse;
import com.cydebex.remote.model.ZDRolesListModel;
import com.cydebex.remote.model.ZDRolesListResponse;
import com.cydebex.remote.model.ZDStandByModeInfoResponse;
import com.cydebex.remote.model.ZDSystemInfo;
import com.cydebex.remote.model.ZDUserListModel;
import com.cydebex.remote.model.ZDUserListResponse;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDAPIRequest;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.remote.utils.Utils;
import com.cydebex.remote.views.CustomDialog;
import com.cydebex.remote.views.DialogEventListener;
import com.cydebex.rwanalytics.RWAnalytics;
import com.testfairy.TestFairy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

import org.apache.log4j.Logger;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;

/**
 * Receives router engine replies (AppEventListener), JmDNS service events (ServiceListener) and
 * password edits (TextWatcher), so all three kinds of callback land on this one instance and share
 * its fields.
 */
public class LoginActivity extends BaseActivity implements AppEventListener,
		ServiceListener, TextWatcher {
	private final Logger log = Logger.getLogger(LoginActivity.class);
	private EditText userNameEditText;
	private EditText passwordEditText;
	private EditText ipAddressEditText;
	private RelativeLayout logoLayout;
	/**
	 * Handles of the requests in flight; cancelLoginRequests flags each non-null one as cancelled,
	 * so replies to them are dropped at the top of appEventOccured.
	 */
	private ZDAPIRequest mLoginRequest;
	private ZDAPIRequest mSystemInfoRequest;
	private ZDAPIRequest mIdleRequest;
	private ZDAPIRequest userListRequest;
	private ZDAPIRequest roleListRequest;
	private ZDAPIRequest adminNameRequest;
	private ZDAPIRequest standByModeRequest;
	private ImageButton popupButton;
	private LinearLayout loginlayout;
	private ListView bonjureDiscovery;
	private ProgressBar bonjourProgress;
	private TextView noZoneDirector;
	private ProgressBar loginProgress;
	private ZDBonjureDiscoveryAdapter bonjureAdapter;
	private Button loginBtn;
	private Handler handler;
	public  Context context;
	/**
	 * The same type string is used to add and to remove the JmDNS listener, so both calls must
	 * keep using this constant.
	 */
	private static final String SERVICE_TYPE = "_ruckus-zd._tcp.local.";
	private JmDNS jmdns = null;
	/**
	 * Host address to model name, filled by the UPnP callbacks and copied onto matching discovered
	 * entries by updateModelNames; entries are only ever added here.
	 */
	private HashMap<String, String> modelIpMap = new HashMap<String, String>();
	/**
	 * Model name of the last UPnP device read; the Wi-Fi receiver resets it to null on a network
	 * change.
	 */
	private String modelName;
	/**
	 * True while the UPnP service is bound; onDestroy and the Wi-Fi receiver unbind only when it
	 * is set, so it must follow every bind and unbind.
	 */
	public boolean isbound = false;
	/**
	 * Id of the Wi-Fi network last seen by the receiver; it starts at 0, so the first state
	 * broadcast with a different network id clears the discovered list.
	 */
	private int networkId;
	/**
	 * Set when the login reply redirects to the warning page; the next login reply that carries a
	 * pre block clears it and shows that block as a warning.
	 */
	private boolean setLoginRedirectionFor9_10 = false;
	private  SharedPreferences sharedPref;
	/**
	 * Preference key of the comma-separated host history; each entry is either an address or
	 * "address-model".
	 */
	private static String RECENT_IP_AddRESS_HISTORY_PREFS_KEY = "recent_ips";
	private Hashtable<String, String> recentIps;
	/**
	 * Hosts found by JmDNS or UPnP. Changes happen on the main thread: discovery callbacks post
	 * through runOnUiThread, and onServiceConnected and the receiver's onReceive run there by
	 * default.
	 */
	private List<ZDBonjorueDiscoveryModel> discoveredServices;
	/**
	 * Set by cancelLoginRequests and cleared by performLogin; while set, appEventOccured returns
	 * at once and idletimeout skips its last step.
	 */
	private boolean isCanceled;
	public WifiReceiver receiver;
	/**
	 * Results of the four requests sent by sendRoleManagementRequest; each stays null until its
	 * reply arrives, and updatePrevilige acts only when all four are set.
	 */
	private List<ZDUserListModel> userList;
	private List<ZDRolesListModel> rolesList;
	private List<ZDAdminInfoModel> adminList;
	private ZDStandByModeInfoResponse standbymodeResponse;
	private View popuplayout;
	private PopupWindow popupWindow;
	/**
	 * True until the first onResume shows the privacy alert, so it appears once per instance
	 * instead of on every resume.
	 */
	private boolean shownAlert = true;
	
	@Override
	protected void onResume() {
		super.onResume();

		if (shownAlert) {
			shownAlert = false;
			RWAnalytics.showPrivacyAlert(LoginActivity.this);
		}

	}

	/**
	 * Remembers whether the keyboard was last seen as open, so the logo visibility changes only on
	 * a transition and not on every layout pass.
	 */
	boolean isOpened = false;
	private void setListenerToRootView() {
		final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Compares the window's full height with the content view's height; e.g. a
						// 1920 px root and an 1100 px content view give 820, above 100, so the
						// logo is hidden to leave room for the fields.
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
						if (heightDiff > 100) { // a large height difference means the soft keyboard is shown
							if(!isOpened){
								logoLayout.setVisibility(View.GONE);
							}
							isOpened =true;
						} else if(isOpened){
							isOpened = false;
							logoLayout.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	public  EditText getHostView(){
		return ipAddressEditText;
	}

	public EditText getPasswordView(){
		return passwordEditText;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An existing instance was brought to front; close this one
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// Finishing here skips all setup below, so no service is bound and no receiver
			// registered; onDestroy's isbound and null checks then do nothing.
			finish();
		} else {
			// The base context does the bind, and onDestroy unbinds through this same field.
			context = getBaseContext();
			if(!isbound){
				isbound = context.bindService(new Intent(this, AndroidUpnpServiceImpl.class), serviceConnection, BIND_AUTO_CREATE);
			}

			// requestWindowFeature must come before setContentView, or the platform throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.login_layout);

			// A caller can start this screen with a "login_failed" extra; here only the "Ip
			// Changed" value raises an alert, while onNewIntent also shows other values.
			if(getIntent() != null){
				String message = getIntent().getStringExtra("login_failed");
				if(message != null){
					if(message.equals("Ip Changed")){
						showAlert(getString(R.string.ZDRemote_title),
								context.getResources().getString(R.string.IPSetting_changed));
					}
				}
			}

			ApplicationData.getInstance().setNetworkFailureShowing(false);

			// From here on the router engine delivers request replies to appEventOccured of this
			// instance.
			ZDRouterEngine.getSingletonInstance().setAppEventListener(this);

			logoLayout = (RelativeLayout) findViewById(R.id.logoLayout);

			userNameEditText = (EditText) findViewById(R.id.usrName);

			passwordEditText = (EditText) findViewById(R.id.password);
			ipAddressEditText = (EditText) findViewById(R.id.ipAddr);
			loginProgress = (ProgressBar)findViewById(R.id.logging_in);

			RWAnalytics.beginTestFairy(this);
			loginBtn = (Button) findViewById(R.id.loginBtn);
			popupButton =(ImageButton) findViewById(R.id.popupbutton);
			loginlayout =  (LinearLayout)findViewById(R.id.loginlayout);

			recentIps = new Hashtable<String, String>();

			discoveredServices = new ArrayList<ZDBonjorueDiscoveryModel>();

			sharedPref = ZDRCApplication.getInstance().getSharedPrefs();

			String ipAddressHistory = sharedPref.getString(RECENT_IP_AddRESS_HISTORY_PREFS_KEY, null);

			if (ipAddressHistory != null) {
				String[] separated = ipAddressHistory.split(",");
				if (separated != null) {
					for (String string : separated) {

						if (string.contains("-")) {
							String[] ip_name = string.split("-");
							String ip = ip_name[0];
							recentIps.put(ip, string);

						} else {
							recentIps.put(string, string);

						}
					}
				}
			}

			// Prefills the user name that sendRoleManagementRequest saved on the last accepted
			// login.
			if (userNameEditText != null) {
				String username = sharedPref.getString("Username", null);
				if (username != null) {
					userNameEditText.setText(username);
				}
			}

			popupButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					if(v.getId() == R.id.popupbutton){
						// Hides the keyboard, then rebuilds the popup window; popupWindow also
						// creates or refreshes bonjureAdapter, so the count checked next comes
						// from the adapter just refreshed.
						InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ipAddressEditText.getWindowToken(), 0);
						popupWindow();
						if(bonjureAdapter != null && bonjureAdapter.getCount()>0){
							bonjourProgress.setVisibility(View.GONE);

							// The popup is located and shown 100 ms later, after the keyboard-hide
							// request, and opens 23 px below the button's bottom edge.
							handler.postDelayed(new  Runnable() {

								@Override
								public void run() {
									final Rect r = locateView(v);
									popupWindow.showAtLocation(v, Gravity.TOP, 0, r.bottom+23);
								}

							}, 100);


						}
						else{
							// With an empty adapter the user gets an alert instead, and a popup
							// still open from an earlier click is closed.
							showAlert(getString(R.string.ZDRemoteControl_title), getString(R.string.nolocalorremoteZD));
							if(popupWindow != null && popupWindow.isShowing()){
								popupWindow.dismiss();
							}
						}
					}else{
						// Reached only if this listener serves a view other than the popup button;
						// it closes the popup.
						bonjourProgress.setVisibility(View.GONE);
						popupWindow.dismiss();
					}
				}

				/**
				 * This method calculates view rect on screen
				 */
				private Rect locateView(View v)
				{
					// Returns null for a null view and when getLocationOnScreen throws; otherwise
					// the rect spans the view's width and height from its screen position.
					Rect location = null;
					int[] loc_int = new int[2];
					if (v == null) return null;
					try
					{
						v.getLocationOnScreen(loc_int);
					} catch (NullPointerException npe)
					{
						//Happens when the view doesn't exist on screen anymore.
						return location;
					}
					location = new Rect();
					location.left = loc_int[0];
					location.top = loc_int[1];
					location.right = loc_int[0] + v.getWidth();
					location.bottom = loc_int[1] + v.getHeight();
					return location;
				}
			});

			// Created here, after the popup listener is installed but before any click can run it,
			// since the click posts through this handler.
			handler = new Handler();


			if (loginBtn != null) {
				loginBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The button text selects the mode: "login" starts a login, and once
						// performLogin has switched it to "cancel", the same button cancels the
						// pending requests and restores the form.
						if(loginBtn.getText().equals(getString(R.string.login)))
							performLogin();

						else if(loginBtn.getText().equals(getString(R.string.cancel_btn))){
							cancelLoginRequests();
							loginProgress.setVisibility(View.GONE);
							enableLoginFields();
							loginBtn.setText(getString(R.string.login));		
						}
					}

				});
			}

			if (passwordEditText != null) {
				passwordEditText
						.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								// The keyboard's Done action on the password field also logs in;
								// returning false leaves the default handling of the action in
								// place.
								if (actionId == EditorInfo.IME_ACTION_DONE) {
									performLogin();
								}
								return false;
							}
						});
				// The watcher enables the login button once the password has non-blank text; the
				// button starts disabled just below.
				passwordEditText.addTextChangedListener(this);
			}

			loginBtn.setEnabled(false);
			// JmDNS discovery starts here; UPnP discovery started with the bind above and reports
			// through serviceConnection.
			registerJMDNS();
			setListenerToRootView();

			// After 10 s the discovery spinner is hidden even if nothing was found, and
			// listUpdated sets the empty-list label on tablets.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if(bonjourProgress != null){
						bonjourProgress.setVisibility(View.GONE);
					}
					listUpdated();

				}
			}, 10000);
			// Connectivity and Wi-Fi state broadcasts both reach WifiReceiver, which acts only on
			// the Wi-Fi state action; onDestroy unregisters it.
			receiver = new WifiReceiver();
			IntentFilter filterRefreshUpdate = new IntentFilter();
			filterRefreshUpdate.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filterRefreshUpdate.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			registerReceiver(receiver, filterRefreshUpdate);
		}
	}

	/**
	 * Builds a fresh PopupWindow on each call and stores it and its progress bar in fields. The
	 * list gets a copy of discoveredServices, so later discovery changes reach it only through
	 * setUpdatedData. The history list is passed only when the adapter is first created, so it
	 * holds the entries read in onCreate.
	 */
	@SuppressLint("InflateParams")
	private PopupWindow popupWindow() {

		LayoutInflater layoutInflater  = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
		popuplayout = layoutInflater.inflate(R.layout.popuplayout, null);  
		popupWindow = new PopupWindow(this);

		bonjureDiscovery = (ListView)popuplayout.findViewById(R.id.bonjureDiscovery);
		bonjourProgress = (ProgressBar)popuplayout.findViewById(R.id.bonjourProgress);
		List<ZDBonjorueDiscoveryModel> bonjoreList = new ArrayList<ZDBonjorueDiscoveryModel>();
		bonjoreList.addAll(discoveredServices);
		if(bonjureAdapter != null){
			bonjureAdapter.setUpdatedData(bonjoreList);
		}
		else{
			ArrayList<String> recentList = new  ArrayList<String>(recentIps.values());
			bonjureAdapter = new ZDBonjureDiscoveryAdapter(this, bonjoreList,recentList);
			bonjureAdapter.setUpdatedData(bonjoreList);
		}
		bonjureDiscovery.setAdapter(bonjureAdapter);

		popupWindow.setFocusable(true);

		//params to display the window below edit box of login screen
		popupWindow.setWidth(loginlayout.getWidth());
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Height is 250 dp in pixels, rounded up: at density 2.0 that is 500 px, at 1.5 it is 375
		// px.
		int dp = (int) Math.ceil(250 * metrics.density);
		popupWindow.setHeight(dp);

		// set the list view as pop up window content
		popupWindow.setContentView(popuplayout);
		return popupWindow;
	}

	/**
	 * Checks host, user name and password in that order, stopping at the first blank one with a
	 * toast, then stores host and user in appData and sends the login request if the host text
	 * passes Patterns.WEB_URL. While a request is out the form is locked and the button becomes a
	 * cancel button, until a reply, a refusal or a cancel restores it.
	 */
	private void performLogin() {
		String eventName = "Login View";
		String selectedOption = "Login Selected";
		RWAnalytics.onClick(this, eventName, selectedOption, "Login", null);
		// Clearing the flag lets replies to this new attempt through appEventOccured after an
		// earlier cancel.
		isCanceled = false;
		if(mZDRouterEngine == null)
			mZDRouterEngine = ZDRouterEngine.getSingletonInstance();

		String userName =userNameEditText.getText().toString();
		String password =passwordEditText.getText().toString();
		String ipAddress = ipAddressEditText.getText().toString();

		if (ipAddress == null || ipAddress.trim().equals("")) {
			Toast.makeText(this,getString(R.string.hostname_not_empty), Toast.LENGTH_SHORT).show();
			RWAnalytics.onClick(this, eventName,
					"Login success", "Success",
					null);
			return;

		}

		if (userName == null || userName.trim().equals("")) {
			Toast.makeText(this, getString(R.string.username_not_empty), Toast.LENGTH_SHORT).show();
			RWAnalytics.onClick(this, eventName,
					"Username cannot be empty.", "Username empty.",
					null);
			return;
		}

		if (password == null || password.trim().equals("")) {
			Toast.makeText(this, getString(R.string.password_not_empty), Toast.LENGTH_SHORT).show();
			RWAnalytics.onClick(this, eventName,
					"Password cannot be empty.", "Password empty.",
					null);
			return;
		}

		if (ipAddress == null || ipAddress.trim().isEmpty()
				|| userName == null || userName.trim().isEmpty()
				|| password == null || password.trim().isEmpty()) {

			Toast.makeText(this,
					getString(R.string.loginerror_entervalid),
					Toast.LENGTH_SHORT).show();
			RWAnalytics.onClick(this, eventName,
					"Login Unsuccess", "Unsuccess",
					null);
		} else {

			if (appData != null){
				appData.setIpAddress(ipAddress, null);
				appData.setUserName(userName);		
			}


			InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
			boolean isMatches = Patterns.WEB_URL.matcher(ipAddress).matches();			
			if(isMatches){
				disableLoginFields();
				// The reply reaches appEventOccured, where the redirect and login-page checks run
				// for replies with request ID 0.
				mLoginRequest = mZDRouterEngine.loginOperation(userName,password, this);
				loginProgress.setVisibility(View.VISIBLE);
				loginBtn.setText(getString(R.string.cancel_btn));

			}else{
				enableLoginFields();
				loginProgress.setVisibility(View.GONE);
				loginBtn.setText(getString(R.string.login));
				String title = getResources().getString(R.string.host_title);
				String message = getResources().getString(R.string.invalid_url);
				showAlert(title, message);
			}	
		}
	}

	/**
	 * Called by JmDNS on its own thread once a service requested in serviceAdded is resolved;
	 * addresses are parsed there and merged into discoveredServices on the UI thread, skipping
	 * ones already listed.
	 */
	@Override
	public void serviceResolved(ServiceEvent event) {

		final List<String> ipAddressList = resolveIPAddress(event.getInfo().toString());

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				for(String ipAddress : ipAddressList){

					if (!isIpExists(ipAddress, discoveredServices)) {
						ZDBonjorueDiscoveryModel zdbon = new ZDBonjorueDiscoveryModel();
						zdbon.setIpaddress(ipAddress);
						discoveredServices.add(zdbon);
					}
				}
				// Model names learned through UPnP are copied onto matching entries, including
				// ones just added.
				updateModelNames();
				if(bonjourProgress != null){
					bonjourProgress.setVisibility(View.GONE);
				}
				if(bonjureAdapter!=null){
					List<ZDBonjorueDiscoveryModel> bonjoreList = new ArrayList<ZDBonjorueDiscoveryModel>();
					bonjoreList.addAll(discoveredServices);
					bonjureAdapter.setUpdatedData(bonjoreList);
				}
			}
		});
	}

	/**
	 * Removes each entry whose service name, which only updateModelNames sets from UPnP model
	 * names, equals the removed service's name.
	 */
	@Override
	public void serviceRemoved(ServiceEvent event) {
		if(Utils.isDebugMode())
			log.debug(event.getInfo().toString());

		final String serviceName = event.getName();

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				for (int index = 0; index < discoveredServices.size(); index++) {

					ZDBonjorueDiscoveryModel zdbon = discoveredServices.get(index);

					if (serviceName.equals(zdbon.getServiceName())) {

						discoveredServices.remove(index);
						// Stepping back after a remove keeps the loop from skipping the element
						// that slid into the freed slot; with matches at 1 and 2, removing 1 moves
						// the old 2 to index 1, which is checked next.
						index--;
					}
				}
				if(bonjureAdapter!=null){
					List<ZDBonjorueDiscoveryModel> bonjoreList = new ArrayList<ZDBonjorueDiscoveryModel>();
					bonjoreList.addAll(discoveredServices);
					bonjureAdapter.setUpdatedData(bonjoreList);
				}
			}
		});
	}

	@Override
	public void serviceAdded(ServiceEvent event) {
		if(Utils.isDebugMode())
			log.debug(event.getInfo().toString());
		// Only type and name are known at this point; with persistent set to true JmDNS keeps
		// resolving, and the addresses arrive later in serviceResolved.
		jmdns.requestServiceInfo(event.getType(), event.getName(), true);
	}

	/**
	 * JmDNS.create opens network sockets, so it runs on a new thread; the jmdns field is set from
	 * that thread, and on IOException it stays null and no listener is added.
	 */
	void registerJMDNS(){

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					jmdns = JmDNS.create();

					jmdns.addServiceListener(SERVICE_TYPE, LoginActivity.this);

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * Runs after a login reply redirects to the dashboard, or after the user continues past a
	 * warning. It marks the app logged in, saves the user name and keeps the password, then sends
	 * four requests whose replies are handled under IDs 40 to 43.
	 */
	private void  sendRoleManagementRequest(){
		ZDRCApplication.getInstance().setLoggedIn(true);
		appData.setIsLogout(false);

		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("Username", userNameEditText.getText().toString());
		ZDRCApplication.getInstance().setPassword(passwordEditText.getText().toString());
		// commit writes synchronously, so the user name is stored before the requests go out.
		editor.commit();

		userListRequest = mZDRouterEngine.userListOperation(this);
		roleListRequest = mZDRouterEngine.rolesListOperation(this);
		adminNameRequest = mZDRouterEngine.adminNameOperation(this);

		standByModeRequest = mZDRouterEngine.standByModeOperation(this);

	}

	/**
	 * Dispatches each router engine reply by its request ID. The ID checks are separate ifs, so a
	 * login reply can pass the redirect handling and then the later block for the same ID. A reply
	 * with an error message, or no reply object, ends the attempt through loginNotPermitted.
	 */
	@Override
	public void appEventOccured(final AppEvent appEvent) {
		// Ignore missing events and events of cancelled requests
		if(appEvent == null || isCanceled || 
				appEvent.getBaseAPIRequest().isCancelled()){
			return;
		}

		final int operationID = appEvent.getBaseAPIRequest().getRequestID();

		final ZDAPIResponse zdApiResponse = appEvent.getApiResponse();
		// The success path is a reply without an error message; the redirect URL read here is
		// reused by the checks below.
		if (zdApiResponse != null && zdApiResponse.getErrorMessage() == null) {
			String redirectionURL = zdApiResponse.getRedirectionURL();
			if (redirectionURL != null
					&& operationID == 0) {

				String protocol = null;
				if (redirectionURL.endsWith("/tohttps.jsp")) {
					protocol = "https://";
				} else if (redirectionURL.endsWith("/tohttp.jsp")) {
					protocol = "http://";
				}

				if (protocol != null) {
					appData.setIpAddress(appData.getIpAddress(), protocol);
					String userName = userNameEditText.getText().toString();
					String password = passwordEditText.getText().toString();

					mLoginRequest = mZDRouterEngine.loginOperation(userName,
							password, this);
					return;
				}else{
					// A redirect to the login warning page sets the flag in appData and on this
					// screen and logs in again; the reply to that second attempt carries the
					// warning that the pre block check shows. It returns whether or not the resend
					// happened, so nothing below sees this reply.
					if (redirectionURL != null && redirectionURL.contains("admin/login_warning.jsp"))
					{
						if (ApplicationData.getInstance() != null){

							ApplicationData.getInstance().setLoginRedirectionFor9_10(true);
							setLoginRedirectionFor9_10 = true;
							if (userNameEditText != null && userNameEditText.getText() != null &&
									passwordEditText != null && passwordEditText.getText() != null && 
									mZDRouterEngine != null)
							{
								String userName = userNameEditText.getText().toString();
								String password = passwordEditText.getText().toString();

								mLoginRequest = mZDRouterEngine.loginOperation(userName,password,this);
								return;
							}
						}
						return;
					}

				}
			}

			// For ID 777 the dashboard redirect is the only success sign; a page with the
			// incorrect-login text ends the attempt, and any other page goes to
			// loginOperationAuthServer.
			if (operationID == 777) {
				String responseData = zdApiResponse.getResponseData();
				if (operationID == 777 &&
						redirectionURL != null && redirectionURL.contains("admin/dashboard.jsp"))
				{
					sendRoleManagementRequest();
				}
				else{
					if (responseData != null && responseData.contains("The login information that you entered is incorrect")){
						loginNotPermitted("The login information that you entered is incorrect. Please try again.");
						String eventName = "Login View";
						String selectedOption = "Login response from ZD";
						RWAnalytics.onClick(this, eventName, selectedOption, "Login Unsuccess", null);
					} 
					else{

						mZDRouterEngine.loginOperationAuthServer(this);
					}
				}
			}

			// For a login reply the checks run in this order and stop at the first match: a
			// pending warning page, an auth-server step, a failure marker, a textarea warning, a
			// dashboard redirect, then HTTP 302 as a moved host; anything else is a failed login.
			if(operationID == 0){
				String responseData = zdApiResponse.getResponseData();
				if(responseData != null && responseData.contains("<pre") && setLoginRedirectionFor9_10)
				{
					setLoginRedirectionFor9_10  = false;
					// Takes the text between the end of the opening pre tag and "</pre>": for
					// "<pre class='w'>Text</pre>" the index moves to the ">" after "<pre", one
					// past it, and the substring yields "Text".
					int index = responseData.indexOf("<pre");
					index = responseData.indexOf(">", index);
					index = index + 1;
					int lastIndex = responseData.indexOf("</pre>", index);
					String warnMsg =  responseData.substring(index, lastIndex);
					showWarning("Ruckus Wireless",warnMsg);
				}
				else if (responseData != null && responseData.contains("Authenticating..."))
				{
					mZDRouterEngine.loginOperationAuthServer(this);
				}
				else if (responseData != null && responseData.contains("loginfailed"))
				{
					loginNotPermitted(getString(R.string.loginerror_entervalid));
				}

				else if(responseData != null && responseData.contains("textarea_id"))
				{

					// Same extraction for the element marked textarea_id: from the ">" after the
					// quoted id up to "</textarea>", so "<textarea
					// id="textarea_id">Note</textarea>" gives "Note".
					int index = responseData.indexOf("\"textarea_id\"");
					index = responseData.indexOf(">", index);
					index = index + 1;
					int lastIndex = responseData.indexOf("</textarea>", index);
					String warnMsg =  responseData.substring(index, lastIndex);
					showWarning("Ruckus Wireless",warnMsg);
				}
				else if(redirectionURL != null && redirectionURL.contains("admin/dashboard.jsp"))

				{

					sendRoleManagementRequest();
				}
				else if (zdApiResponse.getResponseCode() == 302)
				{
					// A 302 that is not a dashboard redirect is reported as the host having moved.
					loginNotPermitted(getString(R.string.loginerror_host_moved));
				}
				else
				{
					loginNotPermitted(getString(R.string.loginerror_entervalid));
				}
			}

			// System info reply for view type 1006, which updatePrevilige requests; it is used
			// only after sendRoleManagementRequest has marked the app logged in.
			if (operationID == 1
					&& appEvent.getBaseAPIRequest().getViewType() == 1006) {

				if (ZDRCApplication.getInstance().isLoggedIn()) {
					ZDAPIResponse apiResponse = appEvent
							.getApiResponse();
					if (apiResponse != null
							&& apiResponse instanceof ZDSystemInfo) {
						ZDSystemInfo systemInfo = (ZDSystemInfo) apiResponse;
						String version = systemInfo.getVersion();
						String modelNumber = systemInfo.getModel();

						ZDRCApplication app = ZDRCApplication.getInstance();

						// The first run of digits in the model text becomes the model number, or 0
						// when there is none.
						if (modelNumber != null) {
							modelNumber = modelNumber.trim();
							Pattern patern = Pattern.compile("\\d+");
							Matcher matcher = patern.matcher(modelNumber);
							int modelIntegervalue = 0;

							if (matcher.find()) {
								modelIntegervalue = Integer.parseInt(matcher
										.group());
							}

							// A model text whose first digits are 1200 gives 1200, inside 1100 to
							// 2000, so 120000 ms; 3050, or 0 for no digits, gives 30000 ms.
							app.setModelNumber(modelIntegervalue);
							// 120 s refresh interval for models 1100 - 2000, 30 s otherwise
							if ((modelIntegervalue >= 1100)
									&& (modelIntegervalue <= 2000)) {
								app.setTimerInterval(120000L);
							} else {
								app.setTimerInterval(30000L);
							}
						}
						// The version check decides whether the chain goes on with the idle
						// timeout request; the version is saved and the configuration flag set
						// either way.
						loginIfVersionAllowed(version);
						commitFirmwareVersion(version);
						// Configuration is allowed when Utils.isAsceningOrder accepts "9.7"
						// followed by the reported version.
						if(Utils.isAsceningOrder("9.7", version)){
							ZDRCApplication.getInstance().setConfigurationAllowed(true);
						}
						else{
							ZDRCApplication.getInstance().setConfigurationAllowed(false);
						}
						appData.setMacAddress(systemInfo.getMacAddress());
					}
				} else {
					loginNotPermitted(getString(R.string.loginerror_entervalid));
				}
			}

			// Idle timeout reply; idletimeout goes on with the real-time monitor status request.
			if (operationID == 29) {
				idletimeout(appEvent);
			}

			if (operationID == 212445) {
				// Handled as the real-time monitor status reply, the last step: the flag is stored
				// and the dashboard opens on the UI thread.
				final ZDRealTimeMonitorStatusResponse monitorStatusResponse = (ZDRealTimeMonitorStatusResponse) zdApiResponse;
				appData.setRealTimeMonitoringEnabled(monitorStatusResponse.getRealtime_monitor_enabled());                	
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						startZDRemoteActivity();
						enableLoginFields();
						loginProgress.setVisibility(View.INVISIBLE);
						loginBtn.setVisibility(View.INVISIBLE);
					}
				});
			}

			// Each of IDs 40 to 43 stores its result when the reply has the expected type and then
			// calls updatePrevilige, which goes on only once all four are present; a reply of
			// another type leaves its field null.
			if(operationID == 40){
				ZDAPIResponse apiResponse =  appEvent.getApiResponse();
				if(apiResponse != null && apiResponse instanceof ZDUserListResponse){
					ZDUserListResponse response = (ZDUserListResponse) apiResponse;
					userList = response.getZdUserList();
				}
				updatePrevilige();
			}

			if(operationID == 41){
				ZDAPIResponse apiResponse =  appEvent.getApiResponse();
				if(apiResponse != null && apiResponse instanceof ZDRolesListResponse){
					ZDRolesListResponse response = (ZDRolesListResponse) apiResponse;
					rolesList = response.getRolesListModel();
				}
				updatePrevilige();
			}

			if(operationID == 42){
				ZDAPIResponse apiResponse =  appEvent.getApiResponse();
				if(apiResponse != null && apiResponse instanceof ZDAdminInfoListResponse){
					ZDAdminInfoListResponse response = (ZDAdminInfoListResponse) apiResponse;
					adminList = response.getAdminInfoModelList();
				}
				updatePrevilige();
			}
			if(operationID == 43){
				ZDAPIResponse apiResponse =  appEvent.getApiResponse();
				if(apiResponse != null && apiResponse instanceof ZDStandByModeInfoResponse){
					ZDStandByModeInfoResponse standbymode = (ZDStandByModeInfoResponse) apiResponse;
					standbymodeResponse = standbymode;
				}
				updatePrevilige();
			}

		} else if (zdApiResponse != null
				&& zdApiResponse.getErrorMessage() != null) {
			// The reply's own error text is shown; no reply object counts as a request timeout.
			loginNotPermitted(zdApiResponse.getErrorMessage());
		} else {
			loginNotPermitted(getString(R.string.requesttimeout));
		}
	}

	/**
	 * Shows a two-button dialog with warning text taken from the login reply; continue resumes the
	 * chain through sendRoleManagementRequest, quit unlocks the form and restores the login
	 * button. The spinner is hidden through the handler so that step runs on the main thread.
	 */
	private void showWarning(final String title,final  String message){
		handler.post(new Runnable() {
			@Override
			public void run() {
				loginProgress.setVisibility(View.GONE);
			}
		});
		CustomDialog dialog = CustomDialog.getTwoBtnDialog(title, message, getString(R.string.continue_), getString(R.string.quit), true);
		dialog.setListener(new DialogEventListener() {

			@Override
			public void onYesClick() {
				loginProgress.setVisibility(View.VISIBLE);
				sendRoleManagementRequest();
				dismissAlert("DIALOG_YES_NO_TAG");

			}

			@Override
			public void onOkClick() {
			}

			@Override
			public void onNoClick() {
				enableLoginFields();
				loginBtn.setText(getString(R.string.login));
				dismissAlert("DIALOG_YES_NO_TAG");
			}
		});		
		dialog.show(getSupportFragmentManager().beginTransaction(),
				"DIALOG_YES_NO_TAG");
	}

	/**
	 * Ends a login attempt: unlocks the fields, shows the message and restores the login button,
	 * all posted to the UI thread so callers on any thread can use it.
	 */
	private void loginNotPermitted(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				enableLoginFields();
				Toast.makeText(LoginActivity.this, message,
						Toast.LENGTH_SHORT).show();
				loginProgress.setVisibility(View.GONE);
				loginBtn.setVisibility(View.VISIBLE);
				loginBtn.setText(getString(R.string.login));

			}
		});
	}

	/**
	 * Stops JmDNS discovery on a worker thread, then on the main thread stores the host in the
	 * history and asks for the real-time monitor status, whose reply opens the dashboard. A cancel
	 * made in between is honoured by the isCanceled check.
	 */
	private void idletimeout(final AppEvent appEvent) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				unregisterJmdns();
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (!isCanceled) {
							String recentIp = ipAddressEditText.getText().toString();

							if (recentIp.startsWith("https://") || recentIp.startsWith("http://")) {

								recentIp = recentIp.substring(recentIp.indexOf("://") + 3);
							}
							addNewIPToHistory(recentIp);
							ZDRouterEngine.getSingletonInstance()
							.realTimeMonitorStatus(LoginActivity.this);
						}
					}
				});

			}
		}).start();

	}

	/**
	 * Three outcomes: no version shows an unsupported alert naming the minimum version; a version
	 * that Utils.isAsceningOrder accepts after the minimum sends the idle timeout request; any
	 * other version shows an alert naming both. Both refusals unlock the form on the UI thread.
	 */
	private void loginIfVersionAllowed(String version) {
		final String minSystemVersion = ZDRCApplication.getInstance().getZDMinVersion();
		if (version == null) {
			final String title = getString(R.string.Unsupportedzd_title);
			final String message =  getString(R.string.invalid_version)+" "+minSystemVersion+" "+ getString(R.string.orgreater);

			runOnUiThread(new Runnable() {
				public void run() {
					showAlert(title, message);
					enableLoginFields();
					loginProgress.setVisibility(View.GONE);
					loginBtn.setVisibility(View.VISIBLE);
					loginBtn.setText(getString(R.string.login));
				}
			});

		}
		else if (Utils.isAsceningOrder(minSystemVersion, version)) {

			mIdleRequest = mZDRouterEngine.idleTimeoutOperation(this);
		} else {

			final String title = getString(R.string.Unsupportedzd_title);
			final String message =  getString(R.string.found_zd)
					+" "+
					version+
					getString(R.string.requires_version) 
					+" "+minSystemVersion
					+" "+
					getString(R.string.orgreater);
			runOnUiThread(new Runnable() {
				public void run() {
					showAlert(title, message);
					enableLoginFields();
					loginProgress.setVisibility(View.GONE);
					loginBtn.setVisibility(View.VISIBLE);
					loginBtn.setText(getString(R.string.login));
				}
			});
		}
	}

	/**
	 * Unlike onCreate, a new intent also shows login_failed values other than "Ip Changed", using
	 * the message text as given.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if(intent != null){
		String message = intent.getStringExtra("login_failed");
		if(message != null){
			if(message.equals("Ip Changed")){
				
				showAlert(getString(R.string.ZDRemote_title),
						getString(R.string.IPSetting_changed));
			}else{
				 Resources res = getResources();
				 if (res != null) { 
			showAlert(getString(R.string.ZDRemote_title),
					message);
				 }
			}
		}
		}
	}

	/**
	 * Releases what onCreate set up: the UPnP registry listener is removed before unbinding so it
	 * gets no further device events, then the Wi-Fi receiver is unregistered and JmDNS stopped.
	 */
	@Override
	protected void onDestroy() {
		if (isbound) {
			if (upnpService != null) {
				upnpService.getRegistry().removeListener(registryListener);
			}

			context.unbindService(serviceConnection);
			isbound = false;
		}

		if(receiver != null){
			unregisterReceiver(receiver);
		}
		unregisterJmdns();
		super.onDestroy();
	}

	private List<String> resolveIPAddress(String serviceInfo) {

		List<String> ipAddressList = new ArrayList<String>();
		if(serviceInfo != null && serviceInfo.contains("address:") && serviceInfo.contains("status:")) {
			String ipAddresses = serviceInfo.substring(serviceInfo.indexOf("address:"), serviceInfo.indexOf("status:"));
			
			String[] separated = ipAddresses.split("/");
			for(int index = 0; index < separated.length; index++){
				int portIndex = separated[index].lastIndexOf(':');
				if(!separated[index].contains("address") && portIndex >= 0) {
					ipAddressList.add(separated[index].substring(0, portIndex));
				}
			}
			
			
			return ipAddressList;
		}
		return ipAddressList;

	}

	/**
	 * Records the host under a numbered key, tags the session with the saved user name, then opens
	 * DashboardActivity and finishes this screen so back does not return to the login form.
	 */
	private void startZDRemoteActivity() {
		String recentIp = ipAddressEditText.getText().toString();
		// Hashtable.contains tests values, that is the stored history entries; new text is saved
		// under the key equal to the table size, with "recentIpCount" set to that size, so with
		// three entries it goes under "3".
		if (!recentIps.contains(recentIp)) {


			SharedPreferences.Editor editor = sharedPref.edit();

			int recentIpCount = recentIps.size();
			editor.putInt("recentIpCount", recentIpCount);

			editor.putString(String.valueOf(recentIpCount), recentIp);

			editor.commit();
		}

		String username = sharedPref.getString("Username", null);
		if (username != null) {
			TestFairy.setCorrelationId(username);
		}
			Intent intent =  new Intent(context, DashboardActivity.class);
			startActivity(intent);
			finish();
	}

	/**
	 * One-button error dialog shown under "DIALOG_ERROR_TAG"; OK dismisses it by that tag.
	 */
	private void showAlert(final String title, final String message) {

		CustomDialog dialog = CustomDialog.getDialog(2,
				title, message, false);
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
		dialog.show(getSupportFragmentManager().beginTransaction(),
				"DIALOG_ERROR_TAG");

	}

	/**
	 * The listener is removed at once, while close runs on its own thread since it does network
	 * I/O. The instance is captured in a local because the field is nulled right after, so a later
	 * registerJMDNS creates a new one.
	 */
	private void unregisterJmdns() {

		if (jmdns != null) {
			jmdns.removeServiceListener(SERVICE_TYPE, this);
		}
		final JmDNS jmdnsToClose = jmdns;

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (jmdnsToClose != null) {
						jmdnsToClose.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		jmdns = null;

	} 

	private boolean addNewIPToHistory(String ipAddress) {

		// The model name is the service name of the discovered entry with this address, or null if
		// none.
		String modelName = getModelNameFromLocalZoneDirectors(ipAddress);

		SharedPreferences.Editor editor = sharedPref.edit();
		String previousValues = sharedPref.getString(
				RECENT_IP_AddRESS_HISTORY_PREFS_KEY, "");
		Set<String> keyset = recentIps.keySet();

		if (!keyset.contains(ipAddress)) {

			if (modelName == null) {

				editor.putString(RECENT_IP_AddRESS_HISTORY_PREFS_KEY, previousValues + ipAddress + ",");

			} else {
				editor.putString(RECENT_IP_AddRESS_HISTORY_PREFS_KEY, previousValues
						+ ipAddress + "-" + modelName + ",");
			}

			editor.commit();
		}

		return true;
	}

	/**
	 * Handles Cling registry events: a device with a base URL host and a model name is recorded in
	 * modelIpMap and merged into discoveredServices, and a removed device drops its entries. List
	 * and adapter changes are posted to the UI thread.
	 */
	private class BrowseRegistryListener extends DefaultRegistryListener {

		@Override
		public void remoteDeviceDiscoveryStarted(Registry registry,
				RemoteDevice device) {

			if (device == null || device.getDetails() == null || 
					device.getDetails().getBaseURL() == null) {

				return;
			}
			try {
				final String ipAddress = device.getDetails().getBaseURL().getHost();

				if (ipAddress != null) {
					modelName = device.getDetails().getModelDetails().getModelName();
					if(modelName != null){
						modelIpMap.put(ipAddress, modelName);
						// The service is bound in onCreate before the list is created, so the UPnP
						// callbacks create it if they run first.
						if (discoveredServices == null) {
							discoveredServices = new ArrayList<ZDBonjorueDiscoveryModel>();
						}

						if (discoveredServices != null) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (!isIpExists(ipAddress, discoveredServices)) {

										ZDBonjorueDiscoveryModel zdbon = new ZDBonjorueDiscoveryModel();
										zdbon.setIpaddress(ipAddress);
										discoveredServices.add(zdbon);
									}

									updateModelNames();
									if(bonjureAdapter!=null){
										List<ZDBonjorueDiscoveryModel> bonjoreList = new ArrayList<ZDBonjorueDiscoveryModel>();
										bonjoreList.addAll(discoveredServices);	
										if(bonjourProgress != null){
											bonjourProgress.setVisibility(View.GONE);
										}
										bonjureAdapter.setUpdatedData(bonjoreList);
									}
								}
							});
						}

					}
				}
			} catch (Exception e) {
				// devices with incomplete details are ignored
			}
		}

		@Override
		public void remoteDeviceDiscoveryFailed(Registry registry,
				RemoteDevice device, Exception ex) {
		}

		@Override
		public void remoteDeviceAdded(Registry registry, final RemoteDevice device) {
		}

		/**
		 * Drops every entry whose address equals the removed device's host; the iterator allows
		 * removal during the walk.
		 */
		@Override
		public void remoteDeviceRemoved(final Registry registry, final RemoteDevice device) {
			try {
				if(device != null){
					final String hostName = device.getDetails().getBaseURL().getHost();

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
						Iterator<ZDBonjorueDiscoveryModel> iterator = discoveredServices.iterator();
						while (iterator.hasNext()) {
							if(iterator.next().getIpaddress().equals(hostName)) {
								iterator.remove();
							}
						}
						if(bonjureAdapter!=null){
							List<ZDBonjorueDiscoveryModel> bonjoreList = new ArrayList<ZDBonjorueDiscoveryModel>();
							bonjoreList.addAll(discoveredServices);    
							bonjureAdapter.setUpdatedData(bonjoreList);
						}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void localDeviceAdded(Registry registry, LocalDevice device) {
		}

		@Override
		public void localDeviceRemoved(Registry registry, LocalDevice device) {
		}

	}

	/**
	 * Matches addresses ignoring case; a null list or address reports false.
	 */
	private boolean isIpExists(String ipAddress, List<ZDBonjorueDiscoveryModel> discoveryList) {

		boolean ipExists = false;

		if (discoveryList == null || ipAddress == null) {
			return false;
		}

		for (ZDBonjorueDiscoveryModel obj : discoveryList) {

			if (obj.getIpaddress().equalsIgnoreCase(ipAddress)) {
				ipExists = true;
				break;
			}
		}
		return ipExists;

	}

	//committing the prefs to save the FW version
	private boolean commitFirmwareVersion(String version){

		// Saves the version under "version" and in the application object; without preferences
		// neither is stored and false is returned.
		if (sharedPref != null) {

			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("version", version);
			editor.commit();
			ZDRCApplication.getInstance().setZDControllerVersion(version);
			return true;
		}
		return false;
	}

	/**
	 * Runs its body only when all four lists are present and clears them on the way out, so one
	 * call goes on and later ones find nulls. An admin name match gets "rw"; a user match takes
	 * its role's privilege and guest pass flag; a user whose role id is not listed is refused; a
	 * name in neither list gets "rw". Each accepting path requests system info for view type 1006;
	 * true is returned only for an admin or role match.
	 */
	private synchronized boolean updatePrevilige(){
		if(userList != null && rolesList != null && adminList != null && standbymodeResponse != null){

			String userName = appData.getUserName();
			//super and admin user check
			for(ZDAdminInfoModel model : adminList){
				if(model.getAdminName().equalsIgnoreCase(userName)){

					appData.setUserPrevilege("rw");
					appData.setZdStandbyModeEnable(standbymodeResponse.getToState());
					appData.setCanGenerateGuestPass(false);
					clearLoginLists();
					mSystemInfoRequest = mZDRouterEngine.systemInfoOperation(1006, this);
					return true;	
				}
			}
			//userCheck 
			for(ZDUserListModel model : userList){

				if(model.getUserName().equalsIgnoreCase(userName)){

					for(ZDRolesListModel roleModel : rolesList){
						// Role ids are compared ignoring case; a user with role "5" takes the
						// privilege and guest pass setting of the role whose id is "5".
						if(model.getRoleId().equalsIgnoreCase(roleModel.getId())){
							appData.setZdStandbyModeEnable(standbymodeResponse.getToState());
							appData.setUserPrevilege(roleModel.getPrivilege());

							// Only the exact text "true" enables guest passes.
							if(roleModel.getCanGenerateGuestPass().equals("true")){
								appData.setCanGenerateGuestPass(true);   				    
							}
							else{
								appData.setCanGenerateGuestPass(false);
							}
							appData.setRoleId(roleModel.getId());
							clearLoginLists();
							mSystemInfoRequest = mZDRouterEngine.systemInfoOperation(1006, this);
							return true;	
						}
					}
					clearLoginLists();
					loginNotPermitted(getString(R.string.loginerror_entervalid));
					return false;
				} 
			}

			// user is neither an admin nor a listed user
			appData.setUserPrevilege("rw");
			appData.setCanGenerateGuestPass(false);
			appData.setZdStandbyModeEnable(standbymodeResponse.getToState());
			clearLoginLists();
			mSystemInfoRequest = mZDRouterEngine.systemInfoOperation(1006, this);
			return false;

		}

		return false;
	}

	/**
	 * Flags each request handle as cancelled and sets isCanceled so appEventOccured drops later
	 * replies; clearing the lists keeps partial results of an aborted attempt out of the next one.
	 */
	private void cancelLoginRequests() {
		String eventName = "Login View";
		RWAnalytics.onClick(this, eventName, "Back button pressed", "Back",	
				null);
		isCanceled = true;
		if (mLoginRequest != null) {
			mLoginRequest.setCancelRequest(true);
		}

		if (mSystemInfoRequest != null) {
			mSystemInfoRequest.setCancelRequest(true);
		}

		if (mIdleRequest != null) {
			mIdleRequest.setCancelRequest(true);
		}
		if (userListRequest != null) {
			userListRequest.setCancelRequest(true);
		}
		if (roleListRequest != null) {
			roleListRequest.setCancelRequest(true);
		}

		if (adminNameRequest != null) {
			adminNameRequest.setCancelRequest(true);
		}
		if (standByModeRequest != null) {
			standByModeRequest.setCancelRequest(true);
		}
		clearLoginLists();

	}

	/**
	 * The four lists of one login are used once: the replies to its requests arrive on their own
	 * threads, and only the first updatePrevilige that finds all four goes on with them.
	 */
	private void clearLoginLists() {
		userList = null;
		rolesList = null;
		adminList = null;
		standbymodeResponse = null;
	}

	/**
	 * Back cancels pending requests before closing the screen.
	 */
	@Override
	public void onBackPressed() {
		cancelLoginRequests();
		finish();
	}

	/**
	 * Finds the service name of the discovered entry with this address; contains and indexOf rely
	 * on the model type's equals, so a match needs that equality to go by address.
	 */
	private String getModelNameFromLocalZoneDirectors(String IPAddress) {
		ZDBonjorueDiscoveryModel model = new ZDBonjorueDiscoveryModel();
		model.setIpaddress(IPAddress);
		String serviceName = null;

		if (discoveredServices.contains(model)) {
			int index = discoveredServices.indexOf(model);
			ZDBonjorueDiscoveryModel modelTemp = discoveredServices.get(index);
			serviceName = modelTemp.getServiceName();
		}

		return serviceName;

	}

	/**
	 * Acts only on tablets and only when the label view is set: shows the no-hosts label when the
	 * adapter is empty and the spinner is gone, and hides it when the adapter has entries.
	 */
	public void listUpdated() {
	       if (ZDRCApplication.getInstance().isTablet()) {
	            if (bonjureAdapter != null && bonjureAdapter.getCount()==0 && noZoneDirector != null) {
	                if(bonjourProgress.getVisibility()==View.GONE){
	                    noZoneDirector.setVisibility(View.VISIBLE);
	                }
	            }else if (noZoneDirector != null) {
	                noZoneDirector.setVisibility(View.GONE);
	            }
	        }
		}

	/**
	 * Copies model names from modelIpMap onto entries with the same address; this match is exact
	 * and case-sensitive, unlike isIpExists.
	 */
	private void updateModelNames(){

		Set<String> ips = modelIpMap.keySet();

		for(ZDBonjorueDiscoveryModel model : discoveredServices){
			if(ips.contains(model.getIpaddress())){
				model.setServiceName(modelIpMap.get(model.getIpaddress()));
			}
		}
	}

	/**
	 * Closes the popup if one has been built.
	 */
	public void dismissPopUpWindow(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}
	/**
	 * On a Wi-Fi state broadcast with a new network id it clears the discovered hosts and the
	 * adapter; on a connected state it unbinds and rebinds the UPnP service and restarts JmDNS so
	 * discovery runs on the current network.
	 */
	public class WifiReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			WifiManager wifiManager =(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String action = intent.getAction();

			if (wifiManager != null) {
				NetworkInfo networkInfo = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

				WifiInfo wifiInfo = wifiManager.getConnectionInfo();

				if (wifiInfo != null && action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

					if (networkId != wifiInfo.getNetworkId()) {
						networkId = wifiInfo.getNetworkId();
						if(discoveredServices != null)
							discoveredServices.clear();
						modelName = null;

						runOnUiThread(new Runnable() {
							@Override
							public void run() {


								if(bonjureAdapter!=null){
									List<ZDBonjorueDiscoveryModel> bonjoreList = new ArrayList<ZDBonjorueDiscoveryModel>();
									bonjoreList.addAll(discoveredServices);    
									bonjureAdapter.setUpdatedData(bonjoreList);
								}
							}
						});
					}
					// Each connected broadcast restarts discovery, also on the same network.
					if (networkInfo != null	&& networkInfo.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED)) {

						if (isbound) {
							if (upnpService != null) {
								upnpService.getRegistry().removeListener(registryListener);
							}

							context.unbindService(serviceConnection);
							isbound = false;

							unregisterJmdns();

						}
						if (!isbound) {
							isbound = context.bindService(new Intent(context, AndroidUpnpServiceImpl.class),
									serviceConnection, BIND_AUTO_CREATE);
							registerJMDNS();
						}

					}
				}
			}
		}
	}



	/**
	 * Set while the UPnP service is connected and null after a disconnect; onDestroy and the
	 * receiver check it before removing the registry listener.
	 */
	private AndroidUpnpService upnpService;
	private BrowseRegistryListener registryListener = new BrowseRegistryListener();
	/**
	 * On connection it registers the registry listener, merges the devices already known to the
	 * registry, then starts a search whose results reach BrowseRegistryListener.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			upnpService = (AndroidUpnpService) service;
			upnpService.getRegistry().addListener(registryListener);
			Collection<Device> devicesList = upnpService.getRegistry().getDevices();

			for (Device device : devicesList) {

				try {
					String ipAddress = device
							.getDetails().getBaseURL().getHost();

					if (ipAddress != null) {

						modelName = device.getDetails().getModelDetails().getModelName();
						if (modelName != null) {

							modelIpMap.put(ipAddress, modelName);

							if (discoveredServices == null) {
								discoveredServices = new ArrayList<ZDBonjorueDiscoveryModel>();
							}

							if (discoveredServices != null) {

								if (!isIpExists(ipAddress, discoveredServices)) {

									ZDBonjorueDiscoveryModel zdbon = new ZDBonjorueDiscoveryModel();
									zdbon.setIpaddress(ipAddress);

									discoveredServices.add(zdbon);

								}
								updateModelNames();

								if(bonjureAdapter!=null){ 
									// The list is copied before posting, so the UI thread gets a
									// snapshot of this moment.
									final List<ZDBonjorueDiscoveryModel> bonjoreList = new ArrayList<ZDBonjorueDiscoveryModel>();
									bonjoreList.addAll(discoveredServices);  

									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if(bonjourProgress != null){
												bonjourProgress.setVisibility(View.GONE);
											}                                	
											bonjureAdapter.setUpdatedData(bonjoreList);
										}
									});
								}

							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			upnpService.getControlPoint().search();

		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			upnpService = null;
		}
	};

	/**
	 * Blank means empty after trim, so a password of only spaces keeps the login button disabled.
	 */
	@Override
	public void afterTextChanged(Editable arg0) {
		// Login is only enabled when a password is entered
		if(passwordEditText != null && passwordEditText.getText().toString().trim().equals("")){
			loginBtn.setEnabled(false);
		}else if (passwordEditText != null && !passwordEditText.getText().toString().trim().equals("")) {
			loginBtn.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Mirror of disableLoginFields: that one runs when a login request goes out, and this one on
	 * each end of an attempt, such as a failure, a cancel, a version refusal, quitting a warning
	 * or opening the dashboard.
	 */
	private void enableLoginFields(){
		userNameEditText.setEnabled(true);
		userNameEditText.setFocusableInTouchMode(true);
		passwordEditText.setEnabled(true);
		passwordEditText.setFocusableInTouchMode(true);
		ipAddressEditText.setEnabled(true);
		ipAddressEditText.setFocusableInTouchMode(true);
		popupButton.setEnabled(true);
	}
	private void disableLoginFields(){
		userNameEditText.setEnabled(false);
		userNameEditText.setFocusableInTouchMode(false);
		passwordEditText.setEnabled(false);
		passwordEditText.setFocusableInTouchMode(false);
		ipAddressEditText.setEnabled(false);
		ipAddressEditText.setFocusableInTouchMode(false);
		popupButton.setEnabled(false);
	}
	
}
