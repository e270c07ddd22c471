/*
 * Shows the details of one guest pass passed in through the launching intent, and lets the user
 * delete it or resend it by SMS or email. onCreate reads the pass and an optional role list from
 * intent extras, builds twelve header keys, puts them in order, and fills one child row per header
 * for an expandable list. Delete, SMS and email requests go through the shared ZDRouterEngine
 * singleton, which reports back through appEventOccured; this activity registers as the engine's
 * listener when the view is populated and unregisters in onDestroy. Responses are routed by
 * request id to handlers that hide the progress UI and show the result in a dialog, and a finished
 * delete returns the pass id to the caller and closes the screen.
 */
package com.cydebex.remote;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydebex.remote.adapters.DetailsAdapter;
import com.cydebex.remote.model.ZDGuestPassInfo;
import com.cydebex.remote.model.ZDGuestPassSmsEmail;
import com.cydebex.remote.model.ZDRolesListModel;
import com.cydebex.remote.model.ZDRolesListResponse;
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

public class GuestViewDetailActivity extends DetailBaseActivity implements AppEventListener,
																View.OnClickListener {
	
	private ExpandableListView guestDetailListView = null;
	/**
	 * Guest pass shown by this screen, read once from the "RESPONE_OBJECT" extra; when it is null
	 * the detail rows stay empty and the SMS and email buttons keep their layout visibility.
	 */
	private ZDGuestPassInfo zdGuestPassInfo;
	/**
	 * Non-cancellable dialog shown while a delete is pending; each showBusyIndicator call creates
	 * a new one, and the delete response dismisses it.
	 */
	private ProgressDialog pDialog;
	private ProgressBar mLoadingIndicator;
	private Button deleteButton;
	private List<ExpandableListKey> listDataHeader;
	/**
	 * Maps each header key to its single child row; it is rebuilt in setGuestPassDetailView and
	 * stays null until a non-null pass reaches that method.
	 */
	private HashMap<ExpandableListKey, List<ExpandableListItem>> mListDataChild;
	private Button smsButton;
	private Button emailButton;
	private Context context;
	/**
	 * Header keys are created once in allocateMemoryForExpandableListParentKeys and reused as both
	 * the header list entries and the map keys, so the same instances must be used in both places.
	 */
	private ExpandableListKey guestNameKey;
	private ExpandableListKey roleKey;
	private ExpandableListKey Key;
	private ExpandableListKey emailKey;
	private ExpandableListKey phoneKey;
	private ExpandableListKey remarkKey;
	private ExpandableListKey starttimeKey;
	private ExpandableListKey expireKey;
	private ExpandableListKey creatorKey;
	private ExpandableListKey sharedguestKey;
	private ExpandableListKey sharednoKey;
	private ExpandableListKey wlanKey;
	/**
	 * Roles from the "ROLE_LIST_CONSTANT" extra, used only to turn the pass's role id into a name;
	 * null when the extra is absent.
	 */
	private List<ZDRolesListModel> rolesList;
	private ZDRolesListResponse rolesListResponse;
	private final ApplicationData appData = ApplicationData.getInstance();
	private ImageView backButton;
	private ImageView imageIcon;
	private TextView title;
	/**
	 * Field initializers run in textual order, so appData above is already set when this runs;
	 * setGuestPassDetailView refreshes the value, and the delete check in onClick reads it.
	 */
	private String userPrevilege = appData.getUserPrevilege();
	private Resources res;
	private Menu optionsMenu ;
	/**
	 * Result of the write-permission check, recomputed on each delete click and each detail
	 * rebuild; it decides whether the pass key is shown and whether delete goes ahead.
	 */
	private boolean isConfigurationAllowed;

	 @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 
		 optionsMenu = menu;
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.dashboard_menu_second, optionsMenu);
			// The first item of the inflated menu is hidden on this screen; the logout and reload
			// cases below stay handled.
			optionsMenu.getItem(0).setVisible(false);
			return super.onCreateOptionsMenu(menu);
	}
	 
	 @Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Handle item selection
			switch (item.getItemId()) {
			
			 // Reload only records an analytics event; nothing is fetched again.
			 case R.id.reload_menu:
				 RWAnalytics.onClick(this, "GuestPass View", "Reload menu pressed", "Reload", null);
					break;
				
			 case R.id.logout:
					handleLogout(true,"");
					RWAnalytics.onClick(this, "GuestPass View", "Logout menu pressed", "Logout", null);
				break;
				
				default:
					break;
			}
			return super.onOptionsItemSelected(item);
		}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guest_general_info);
		res = getResources();
		context = this;
		// Both extras are cast directly, so a value of another Serializable type would throw
		// ClassCastException; an absent extra gives null.
		zdGuestPassInfo = (ZDGuestPassInfo) getIntent().getSerializableExtra("RESPONE_OBJECT");
		rolesListResponse = (ZDRolesListResponse) getIntent().getSerializableExtra("ROLE_LIST_CONSTANT");
		if(rolesListResponse !=null){
			rolesList = rolesListResponse.getRolesListModel();
		}
		// Runs after the pass is read, because the action bar title uses its full name.
		setupActionBar();
		guestDetailListView = (ExpandableListView) findViewById(R.id.list_items);
		mLoadingIndicator = (ProgressBar) findViewById(R.id.widgetProgressIndicator);	
		deleteButton = (Button) findViewById(R.id.deleteButton);
		emailButton = (Button) findViewById(R.id.emailButton);
		smsButton = (Button) findViewById(R.id.smsButton);
		emailButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		
		// Delete is offered only when the application allows configuration, the privilege is "rw"
		// in any letter case, and standby mode is not "1"; otherwise the button is removed from
		// layout and never gets a click listener.
		if (ZDRCApplication.getInstance().isConfigurationAllowed() && userPrevilege != null && !userPrevilege.isEmpty() && userPrevilege.equalsIgnoreCase("rw") && !appData.getZdStandbyModeEnable().equalsIgnoreCase("1"))
		{
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(this);
		}
		else
		{
			deleteButton.setVisibility(View.GONE);
		}
		if(zdGuestPassInfo != null){
			String email = zdGuestPassInfo.getEmail();
			String sms = zdGuestPassInfo.getPhoneNumber();
			// A blank or whitespace-only value hides the button, so "  " counts as no address; the
			// phone check below works the same way.
			if(email != null && !email.trim().equals("")){
				emailButton.setVisibility(View.VISIBLE);
			}else{
				emailButton.setVisibility(View.GONE);
			}
			if(sms != null && !sms.trim().equals("")){
				smsButton.setVisibility(View.VISIBLE);
			}else{
				smsButton.setVisibility(View.GONE);
			}
		}
		mLoadingIndicator.setVisibility(View.GONE);
		// The keys must exist before populateView, which orders them into the header list and uses
		// them as map keys; creating them needs res, which is set above.
		allocateMemoryForExpandableListParentKeys();
		populateView(zdGuestPassInfo);
	}
	
	public void showBusyIndicator() {
		// The dialog is always built but shown only while the activity is neither finishing nor
		// destroyed.
		pDialog = new ProgressDialog(this);
        pDialog.setMessage("Processing");
		pDialog.setTitle(getResources().getString(R.string.ZDRemote_title));
		pDialog.setCancelable(false);
		if (!GuestViewDetailActivity.this.isFinishing() && !GuestViewDetailActivity.this.isDestroyed()) {
			pDialog.show();
		}
	}

	@SuppressLint("InflateParams")
	public void setupActionBar() {
		

		// The inflated layout replaces the default title with a custom view that holds the back
		// button and the pass name; nothing is set up when getActionBar returns null.
		ActionBar actionbar = getActionBar();
		LayoutInflater inflator = LayoutInflater.from(this);
		View mCustomView = inflator.inflate(R.layout.detail_action_bar, null);
		if (actionbar != null && mCustomView != null) {
			actionbar.setCustomView(mCustomView);
			actionbar.setDisplayShowCustomEnabled(true);
			actionbar.setDisplayShowTitleEnabled(false);
			actionbar.setDisplayShowHomeEnabled(true);
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.DKGRAY));
			title = (TextView) mCustomView.findViewById(R.id.title);
			backButton = (ImageView) mCustomView.findViewById(R.id.back_button);
			imageIcon = (ImageView) mCustomView.findViewById(R.id.imageIcon);
			backButton.setOnClickListener(this);
			imageIcon.setImageResource(R.drawable.ap_icon);
			// The title keeps the layout's text unless both the pass and its full name are
			// present.
			if (zdGuestPassInfo != null && zdGuestPassInfo.getFullName() != null && title != null) {
				title.setTextColor(Color.parseColor("#212121"));
				title.setText(zdGuestPassInfo.getFullName());
			}
			imageIcon.setVisibility(View.GONE);
			// Hides the parent of the platform home view, so only the custom back button is shown.
			View homeIcon = findViewById(android.R.id.home);
			((View) homeIcon.getParent()).setVisibility(View.GONE);
		}
	}

	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
		// The back button in the bar only finishes; unlike onBackPressed it does not cancel
		// requests on the engine.
		case R.id.back_button:
			finish();
			RWAnalytics.onClick(this, "GuestPass View", "Back button pressed", "Back", null);
			break;
		case R.id.emailButton:
			RWAnalytics.onClick(this, "GuestPass View", "Email selected", "Email", null);
			// The indicator stays visible until guestPassEmailResponse hides it; the SMS case
			// below pairs with guestPassSmsResponse in the same way.
			mLoadingIndicator.setVisibility(View.VISIBLE);
			ZDRouterEngine.getSingletonInstance().guestPassEmailOperation(zdGuestPassInfo, GuestViewDetailActivity.this);
			break;
		case R.id.deleteButton:
			RWAnalytics.onClick(this, "GuestPass View", "Delete GuestPass called", "Delete", null);
			// The check runs again at click time with the current field and application state, and
			// only a passing check opens the confirmation dialog.
			if (ZDRCApplication.getInstance().isConfigurationAllowed() && userPrevilege != null && !userPrevilege.isEmpty() && userPrevilege.equalsIgnoreCase("rw") && !appData.getZdStandbyModeEnable().equalsIgnoreCase("1"))
			{
				isConfigurationAllowed = true;
			}
			else
			{
				isConfigurationAllowed = false;
			}
			if (isConfigurationAllowed)
			{
				deleteGuestpass();
			}
			break;
		case R.id.smsButton:
			RWAnalytics.onClick(this, "GuestPass View", "SMS selected", "SMS", null);
			mLoadingIndicator.setVisibility(View.VISIBLE);
			ZDRouterEngine.getSingletonInstance().guestPassSmsOperation(zdGuestPassInfo, GuestViewDetailActivity.this);
			break;
		}
	}

	/**
	 * Asks for confirmation before deleting and does nothing when context is null; every listener
	 * callback passes "DIALOG_YES_NO_TAG" to dismissAlert, so it must stay equal to the tag used
	 * in show below.
	 */
	private void deleteGuestpass() {
		if (context != null) {
			String message;
			// res is set in onCreate; the else branch reads resources directly if it has not been
			// set.
			if (res != null) {
				message = res.getString(R.string.delete_selected_guest_pass);
			} else {
				message = getResources().getString(R.string.delete_selected_guest_pass);
			}
			CustomDialog customDialog = CustomDialog.getDialog(1, getString(R.string.delete_guest_pass), message, true);
			customDialog.setListener(new DialogEventListener() {

				@Override
				public void onYesClick() {

					// With no pass, Yes does nothing and the dialog stays open.
					if (zdGuestPassInfo != null) {
						ZDRouterEngine zdRouterEngine = ZDRouterEngine.getSingletonInstance();
						// The request is sent before the busy dialog appears; the result arrives
						// through appEventOccured, whose delete branch dismisses that dialog.
						zdRouterEngine.deleteGuestPass(zdGuestPassInfo.getId(),GuestViewDetailActivity.this);
						dismissAlert("DIALOG_YES_NO_TAG");
						showBusyIndicator();
						RWAnalytics.onClick(GuestViewDetailActivity.this, "GuestPass View", "Delete Confirmation Yes button pressed", "Delete", null);
					}
				}

				@Override
				public void onOkClick() {
					dismissAlert("DIALOG_YES_NO_TAG");
				}

				@Override
				public void onNoClick() {
					RWAnalytics.onClick(GuestViewDetailActivity.this, "GuestPass View", "Delete Confirmation No button pressed", "Delete", null);
					dismissAlert("DIALOG_YES_NO_TAG");
				}
			});
			if (!isFinishing() && !isDestroyed()) {
				customDialog.show(getSupportFragmentManager().beginTransaction(),"DIALOG_YES_NO_TAG");
			}
		}
	}

	/**
	 * Registers this activity with the engine so responses reach appEventOccured, then builds the
	 * header order before the child rows, since the adapter built in setGuestPassDetailView needs
	 * both.
	 */
	private void populateView(ZDGuestPassInfo zdGuestPassInfo) {

		ZDRouterEngine zdRouterEngine = ZDRouterEngine.getSingletonInstance();
		zdRouterEngine.setAppEventListener(GuestViewDetailActivity.this);
		generateListOfExpandableListParentKeys();
		setGuestPassDetailView(zdGuestPassInfo);
		if (mLoadingIndicator != null) {
			mLoadingIndicator.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before destruction so later responses from the singleton engine are not
		// delivered to this screen.
		ZDRouterEngine.getSingletonInstance().removeAppEventListener(this);
		super.onDestroy();
	}

	@Override
	public void appEventOccured(final AppEvent appEvent) {

		// Events with no request, or whose request was cancelled, are dropped without touching the
		// UI.
		if (appEvent != null) {
			final ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
			if (apiRequest != null && !apiRequest.isCancelled()) {
				final ZDAPIResponse apiResponse = appEvent.getApiResponse();
				// The handlers change views and show dialogs, so they run on the main thread;
				// runOnUiThread runs the block at once when already on that thread and posts it
				// otherwise.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (apiResponse != null) {
							ApplicationData appData = ApplicationData.getInstance();
							String redirectionURL = apiResponse.getRedirectionURL();
							// A redirect to the login page means the session has ended; the logout
							// flag is set before handleLogout, so a second response redirected the
							// same way does not trigger another logout.
							if(!appData.getIsLogout() && redirectionURL != null && redirectionURL.contains("/admin/login.jsp")){
								appData.setIsLogout(true);
								handleLogout(true,"Session Timeout");

							}else if(apiRequest != null)
							switch(apiRequest.getRequestID()){
							// Delete completion dismisses the busy dialog, returns the pass id
							// under extra "203" with RESULT_OK, and closes the screen; request ids
							// not listed in this switch are ignored.
							case 62:
								if (pDialog != null && pDialog.isShowing()) {
									pDialog.dismiss();
								}
								Intent intent = new Intent();
								intent.putExtra("203",zdGuestPassInfo.getId());    
								setResult(RESULT_OK, intent);
								finish();
								break;
							case 610:
								guestPassSmsResponse(apiResponse);
								break;
							case 611:
								guestPassEmailResponse(apiResponse);
								break;
							}
						}
					}
				});
			}
		}
	}

	@Override
	public void onBackPressed() {
		ZDRouterEngine zDRouterEngine = ZDRouterEngine.getSingletonInstance();
		// Cancels every pending request on the shared engine before the default back handling
		// finishes the activity.
		zDRouterEngine.cancelAllRequest();
		super.onBackPressed();
	}
	
	/**
	 * First hides the indicator shown by the SMS click, then maps the server's type and message
	 * codes to a dialog text; for example, type "failure" with "E_FailTestNoCredit" shows "No
	 * credit available on SMS Server." Responses of another class, and unlisted codes, show
	 * nothing.
	 */
	public void guestPassSmsResponse(ZDAPIResponse guestPassSmsResponse) {
		if(mLoadingIndicator != null){
			mLoadingIndicator.setVisibility(View.GONE);
		}
		if(guestPassSmsResponse != null && guestPassSmsResponse instanceof ZDGuestPassSmsEmail){
			ZDGuestPassSmsEmail info = (ZDGuestPassSmsEmail) guestPassSmsResponse;
			String type = info.getType();
			String message = info.getMsg();
			if (type != null && type.equals("failure")) {
				if (message != null && message.equals("E_FailSmsServer")) {
					showErrorMessage("Please Configure SMS Server on ZoneDirector.");
				} else if (message != null && message.equals("E_FailTestNotif")) {
					showErrorMessage("SMS not sent");
				} else if (message != null && message.equals("E_FailTestNoCredit")) {
					showErrorMessage("No credit available on SMS Server.");
				} else if (message != null && message.equals("E_FailSmsContent")) {
					showErrorMessage("Please Configure SMS Server on ZoneDirector.");
				} else if (message != null && message.equals("E_FailDisabledSmsServer")) {
					showErrorMessage("Please Configure SMS Server on ZoneDirector.");
				}
			} else if (type != null && type.equals("success")) {
				// Success is reported only for this exact code; the email handler expects a
				// different one, "I_SuccessTestNotif".
				if (message != null && message.equals("I_SuccessToProvider")) {
					showErrorMessage("SMS Sent successfully.");
				}
			}
		}
	}
	
	/**
	 * Follows the same scheme as guestPassSmsResponse with email codes: three of the failure codes
	 * give the same configure message, and "E_FailTestNotif" gives "Email not sent".
	 */
	public void guestPassEmailResponse(ZDAPIResponse guestPassEmailResponse) {
		if(mLoadingIndicator != null){
			mLoadingIndicator.setVisibility(View.GONE);
		}
		if(guestPassEmailResponse != null && guestPassEmailResponse instanceof ZDGuestPassSmsEmail){
			ZDGuestPassSmsEmail info = (ZDGuestPassSmsEmail) guestPassEmailResponse;
			if (info != null) {
				String type = info.getType();
				String message = info.getMsg();
				if (type != null && type.equals("failure")) {
					if (message != null && message.equals("E_FailTestNotif")) {
						showErrorMessage("Email not sent");
					} else if (message != null && message.equals("E_FailEmailServer")) {
						showErrorMessage("Please Configure Email Server on ZoneDirector.");
					} else if (message != null && message.equals("E_FailEmailContent")) {
						showErrorMessage("Please Configure Email Server on ZoneDirector.");
					} else if (message != null && message.equals("E_FailDisabledEmailServer")) {
						showErrorMessage("Please Configure Email Server on ZoneDirector.");
					} 
				} else if (type != null && type.equals("success")) {
					if (message != null && message.equals("I_SuccessTestNotif")) {
						showErrorMessage("Email Sent successfully.");
					}
				} 
			}
		}
	}
	/**
	 * Used for success texts as well as errors; only the OK callback acts, and it closes the
	 * dialog by the same "DIALOG_ERROR_TAG" passed to show.
	 */
	protected void showErrorMessage(String message) {
		CustomDialog customDialog = CustomDialog.getDialog(2, getResources().getString(R.string.ZDRemote_title), message, false);
		customDialog.setListener(new DialogEventListener() {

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
		if (!isFinishing() && !isDestroyed()) {
			customDialog.show(getSupportFragmentManager().beginTransaction(),"DIALOG_ERROR_TAG");
		}
	}
	
	
	private void setGuestPassDetailView(ZDGuestPassInfo zdGuestInfo) {
		// Reads the privilege again so the key row follows the current value, not the one captured
		// when the activity was constructed.
		userPrevilege = appData.getUserPrevilege();
		if (ZDRCApplication.getInstance().isConfigurationAllowed() && userPrevilege != null && !userPrevilege.isEmpty() && userPrevilege.equalsIgnoreCase("rw") && !appData.getZdStandbyModeEnable().equalsIgnoreCase("1"))
		{
			isConfigurationAllowed = true;
		}
		else
		{
			isConfigurationAllowed = false;
		}
		
		if (zdGuestInfo != null) {

			// A new map on each call; every group gets exactly one child row whose label repeats
			// its header text.
			mListDataChild = new HashMap<ExpandableListKey, List<ExpandableListItem>>();
			ArrayList<ExpandableListItem> guestNameList = new ArrayList<ExpandableListItem>();
			guestNameList.add(new ExpandableListItem(res.getString(R.string.guestname), zdGuestInfo.getFullName()));
			mListDataChild.put(guestNameKey, guestNameList);

			ArrayList<ExpandableListItem> roleList = new ArrayList<ExpandableListItem>();
			// The role row shows a name looked up in rolesList, not the raw role id.
			String rolename = getRoleName(zdGuestInfo.getRoleId());
			roleList.add(new ExpandableListItem(res.getString(R.string.role), rolename));
			mListDataChild.put(roleKey, roleList);
			
			ArrayList<ExpandableListItem> keyList = new ArrayList<ExpandableListItem>();
			// The pass key itself is shown only to users who pass the permission check; others see
			// the protected text, and if getResources returned null the key group would have no
			// child row.
			if(isConfigurationAllowed)
			{
				keyList.add(new ExpandableListItem(getString(R.string.key), zdGuestInfo.getKey()));
			}
			else
			{
				if(getResources() != null)
				{
				  keyList.add(new ExpandableListItem(getString(R.string.key), 	getResources().getString(R.string.protected_text)));
				}
			}
			mListDataChild.put(Key, keyList);

			ArrayList<ExpandableListItem> emailList = new ArrayList<ExpandableListItem>();
			emailList.add(new ExpandableListItem(getString(R.string.email), zdGuestInfo.getEmail()));
			mListDataChild.put(emailKey, emailList);

			ArrayList<ExpandableListItem> phoneList = new ArrayList<ExpandableListItem>();
			phoneList.add(new ExpandableListItem(getString(R.string.phonenum), zdGuestInfo.getPhoneNumber()));
			mListDataChild.put(phoneKey, phoneList);

			ArrayList<ExpandableListItem> remarkList = new ArrayList<ExpandableListItem>();
			remarkList.add(new ExpandableListItem(getString(R.string.remarks), zdGuestInfo.getRemarks()));
			mListDataChild.put(remarkKey, remarkList);

			String createTime = zdGuestInfo.getStartTime();
			String startTime = null;
			// The string is parsed as an int and widened to long, so a non-numeric value throws
			// NumberFormatException, which nothing here catches; "0" becomes "N/A", any other
			// number is formatted by Utils with the yyyy/MM/dd HH:mm:ss pattern, and a null string
			// leaves the row value null.
			if (createTime != null) {
				long startTimevalue = Integer.parseInt(createTime);
				if (startTimevalue == 0) {
					startTime = "N/A";
				} else {
					startTime = Utils.getFormattedDate("yyyy/MM/dd HH:mm:ss", startTimevalue);
				}
			}
			ArrayList<ExpandableListItem> starttimeList = new ArrayList<ExpandableListItem>();
			starttimeList.add(new ExpandableListItem(getString(R.string.createtime), startTime));
			mListDataChild.put(starttimeKey, starttimeList);

			String expireTime = zdGuestInfo.getExpireTime();
			String endtime = null;
			if (expireTime != null) {
				// Follows the same rules as the start time: null stays null, "0" gives "N/A", and
				// other numbers are formatted.
				long endTimevalue = Integer.parseInt(expireTime);
				if (endTimevalue == 0) {
					endtime = "N/A";
				} else {
					endtime = Utils.getFormattedDate("yyyy/MM/dd HH:mm:ss", endTimevalue);
				}
			}
			ArrayList<ExpandableListItem> expiretimeList = new ArrayList<ExpandableListItem>();
			expiretimeList.add(new ExpandableListItem(getString(R.string.expires), endtime));
			mListDataChild.put(expireKey, expiretimeList);

			ArrayList<ExpandableListItem> creatorList = new ArrayList<ExpandableListItem>();
			creatorList.add(new ExpandableListItem(getString(R.string.creator), zdGuestInfo.getCreatedBy()));
			mListDataChild.put(creatorKey, creatorList);

			ArrayList<ExpandableListItem> sharedguestpassList = new ArrayList<ExpandableListItem>();
			sharedguestpassList.add(new ExpandableListItem(getString(R.string.sharedguestpass), zdGuestInfo.getSharedGuestPass()));
			mListDataChild.put(sharedguestKey, sharedguestpassList);

			ArrayList<ExpandableListItem> sharednumList = new ArrayList<ExpandableListItem>();
			sharednumList.add(new ExpandableListItem(getString(R.string.sharednum), zdGuestInfo.getShareNumber()));
			mListDataChild.put(sharednoKey, sharednumList);

			ArrayList<ExpandableListItem> wlanList = new ArrayList<ExpandableListItem>();
			wlanList.add(new ExpandableListItem(getString(R.string.wlan_name), zdGuestInfo.getWlan()));
			mListDataChild.put(wlanKey, wlanList);

		}
		// Built even when zdGuestInfo is null; the headers are then paired with whatever map this
		// field already holds, which is null on the first call.
		DetailsAdapter detailsAdapter = new DetailsAdapter(context, listDataHeader, mListDataChild,false);
		if(guestDetailListView != null) {
			guestDetailListView.setAdapter(detailsAdapter);

			// Groups stay expanded; clicks on a group header are consumed
			guestDetailListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					return true;
				}
			});
		}
	}

	/**
	 * The name of the role in rolesList whose id is id. An unknown id or a missing role list gives
	 * "".
	 */
	private String getRoleName(String id) {
		String roleName = "";
		if(rolesList != null){
			for (ZDRolesListModel role : rolesList) {
				// The loop does not stop at a match, so when ids repeat, the last match wins:
				// roles with ids "1","1" and names "A","B" give "B" for id "1".
				if (role.getId().equals(id)) {
					roleName = role.getName();
				}
			}
		}

		return roleName;
	}
	
	/**
	 * Sets the display order of the twelve groups; it must run after
	 * allocateMemoryForExpandableListParentKeys, or the list holds nulls.
	 */
	public void generateListOfExpandableListParentKeys() {

		listDataHeader = new ArrayList<ExpandableListKey>();
		listDataHeader.add(guestNameKey);
		listDataHeader.add(roleKey);
		listDataHeader.add(Key);
		listDataHeader.add(emailKey);
		listDataHeader.add(phoneKey);
		listDataHeader.add(remarkKey);
		listDataHeader.add(starttimeKey);
		listDataHeader.add(expireKey);
		listDataHeader.add(creatorKey);
		listDataHeader.add(sharedguestKey);
		listDataHeader.add(sharednoKey);
		listDataHeader.add(wlanKey);
	}
	
	/**
	 * Creates the twelve header keys from string resources; res must already be set, as it is in
	 * onCreate, or this throws NullPointerException.
	 */
	public void allocateMemoryForExpandableListParentKeys(){
		guestNameKey = new ExpandableListKey(res.getString(R.string.guestname), true);
		roleKey = new ExpandableListKey(res.getString(R.string.role), true);
		Key = new ExpandableListKey(res.getString(R.string.key), true);
		emailKey = new ExpandableListKey(res.getString(R.string.email), true);
		phoneKey = new ExpandableListKey(res.getString(R.string.phonenum), true);
		remarkKey = new ExpandableListKey(res.getString(R.string.remarks), true);
		starttimeKey = new ExpandableListKey(res.getString(R.string.createtime), true);
		expireKey = new ExpandableListKey(res.getString(R.string.expires), true);
		creatorKey = new ExpandableListKey(res.getString(R.string.creator), true);
		sharedguestKey = new ExpandableListKey(res.getString(R.string.sharedguestpass), true);
		sharednoKey = new ExpandableListKey(res.getString(R.string.sharednum), true);
		wlanKey = new ExpandableListKey(res.getString(R.string.wlan_name), true);
	}
}
