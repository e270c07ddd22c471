/*
 * Shows the list of guest passes on the controller and lets the user create new passes, inspect or
 * delete one, and send a new pass by SMS or email. A RefreshTimer started in onStart polls on each
 * tick. Each tick requests system info and user/admin details, and replies arrive in
 * appEventOccured, switched on request id. Each reply's case requests the next piece: system info
 * leads to the pass list and the guest service, the pass list to the WLAN list, and the WLAN list
 * to the roles. The roles build allowedWlanListPerRole, which enables the Add button. Results from
 * the detail and creation screens come back through onActivityResult and update the shared
 * guestInfoResponse in place.
 */
package com.cydebex.remote;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydebex.remote.model.ZDAdminInfoListResponse;
import com.cydebex.remote.model.ZDAdminInfoModel;
import com.cydebex.remote.model.ZDGuestPassInfo;
import com.cydebex.remote.model.ZDGuestPassListResponse;
import com.cydebex.remote.model.ZDGuestPassSmsEmail;
import com.cydebex.remote.model.ZDGuestServiceResponse;
import com.cydebex.remote.model.ZDRolesListModel;
import com.cydebex.remote.model.ZDRolesListResponse;
import com.cydebex.remote.model.ZDSystemInfo;
import com.cydebex.remote.model.ZDUserListModel;
import com.cydebex.remote.model.ZDUserListResponse;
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
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * The purpose of creating this class is to view the guest pass list , guest
 * pass detail page, generate guest pass page
 * 
 */

public class GuestPassActivity extends DetailBaseActivity implements
		AppEventListener, OnClickListener {

	/**
	 * Usage value a WLAN must report to count as a guest WLAN when building
	 * allowedWlanListPerRole.
	 */
	private static String WLAN_TYPE_GUEST = "guest";
	private ApplicationData appData;
	private ImageView imageIcon, backButton;
	private Handler handler;
	private TextView title, mTotal, noGuestPass;
	private ListView mGuestListView;
	private Context context;
	private Button addButton;
	private List<ZDRolesListModel> rolesList;
	private List<ZDWlanData> zdWlanList;
	/**
	 * Guest WLANs the current user's role may issue passes for. It starts empty, is refilled on
	 * every roles reply, and is passed whole to NewGuestPassActivity; the Add button refuses to
	 * open that screen while it is empty.
	 */
	private ArrayList<ZDWlanData> allowedWlanListPerRole = new ArrayList<ZDWlanData>();
	private ZDRolesListResponse rolesListResponse;
	/**
	 * guestInfoResponse backs the list adapter and is replaced or appended to by each pass-list
	 * reply. tempPrevious is the snapshot taken when the Add screen is launched, used afterwards
	 * to work out which passes are new.
	 */
	private ZDGuestPassListResponse guestInfoResponse, tempPrevious;
	private GuestInfoAdapter mGuestInfoAdapter;
	private ZDSystemInfo systemInfo;
	/**
	 * Controller clock from the last system-info reply, in the same units as a pass's expire time;
	 * 0 until the first reply, which makes every row show N/A.
	 */
	private long currentTimestamp = 0;
	private String currentZDTime = null;
	private Runnable reloadRunnable;
	private RefreshTimer refreshTimer;
	private ProgressBar mWidgetProgressIndicator;
	private Menu optionsMenu;
	private View total_badge;
	private ZDGuestServiceResponse guestServerResponse;
	/**
	 * Set only once a guest service reply has been stored; Add stays blocked until then.
	 */
	private boolean isguestResponse;
	private boolean isSMS, isEmail;
	private boolean isCreatedSuccessfully;
	/**
	 * Whether the last creation was a single pass; with exactly one new pass this picks the
	 * detailed dialog over the list dialog.
	 */
	private boolean isSinglePassCreated;
	private ProgressDialog pDialog;
	private String userPrevilege;
	private boolean isConfigurationAllowed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Posted from onStart so the timer is started on the main thread; starting a
		// CountDownTimer fires its first onTick at once, so data loads immediately.
		reloadRunnable = new Runnable() {
			@Override
			public void run() {
				if (refreshTimer != null) {
					refreshTimer.start();
				}
			}
		};
		setContentView(R.layout.guest_pass_widget);
		total_badge = findViewById(R.id.total_badge);
		setupActionBar();
		mGuestListView = (ListView) findViewById(R.id.guestlistView);
		mWidgetProgressIndicator = (ProgressBar) findViewById(R.id.widgetProgressIndicator);
		addButton = (Button) findViewById(R.id.add_button);
		noGuestPass = (TextView) findViewById(R.id.no_guest_pass_avaialable);
		addButton.setOnClickListener(this);
		// Stays disabled until the roles reply has built the allowed WLAN list in
		// updateAllowedWlanList.
		addButton.setEnabled(false);
		appData = ApplicationData.getInstance();
		mWidgetProgressIndicator.setVisibility(View.VISIBLE);
		mTotal = (TextView) findViewById(R.id.count);
		if (mGuestListView != null) {
			mGuestListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					RWAnalytics.onClick(GuestPassActivity.this,
							"GuestPass View", "Guest pass list item clicked",
							"Item clicked from guest pass list", null);
					// Position maps straight into guestInfoResponse's list, the same list the
					// adapter counts, so the row and the pass stay aligned.
					ZDGuestPassInfo zdGuestPassInfo = guestInfoResponse
							.getZDGuestPassInfo().get(position);
					Intent intent = new Intent(GuestPassActivity.this,
							GuestViewDetailActivity.class);
					intent.putExtra("RESPONE_OBJECT", zdGuestPassInfo);
					intent.putExtra("ROLE_LIST_CONSTANT", rolesListResponse);
					// Request code 11 marks the detail screen; onActivityResult reads a deleted
					// pass id back from it.
					startActivityForResult(intent, 11);
				}
			});
		}
	}

	/**
	 * Entry point of the reload chain: the system-info reply (case 1) records the controller time
	 * and then requests the pass list and the guest service.
	 */
	public void loadData() {
		ZDRouterEngine mZDRouterEngine = ZDRouterEngine.getSingletonInstance();
		mZDRouterEngine.systemInfoOperation(this);
	}

	protected void onStart() {
		ZDRCApplication zdApp = ZDRCApplication.getInstance();
		long timeInterval = zdApp.getTimerInterval();
		// Counts down ten minutes, ticking every interval set in the application; each tick
		// reloads, and onFinish restarts the timer so polling continues until onStop.
		refreshTimer = new RefreshTimer(600000L, timeInterval);
		// Created with no arguments on the main thread, so every later handler.post runs its UI
		// work there.
		handler = new Handler();
		handler.post(reloadRunnable);
		super.onStart();
	}

	public void setupActionBar() {
		ActionBar actionbar = getActionBar();
		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.detail_action_bar, null);
		if (actionbar != null && mCustomView != null) {
			actionbar.setCustomView(mCustomView);
			actionbar.setDisplayShowCustomEnabled(true);
			actionbar.setDisplayShowTitleEnabled(false);
			actionbar.setDisplayShowHomeEnabled(true);
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setBackgroundDrawable(new ColorDrawable(
					Color.DKGRAY));
			title = (TextView) mCustomView.findViewById(R.id.title);
			backButton = (ImageView) mCustomView.findViewById(R.id.back_button);
			imageIcon = (ImageView) mCustomView.findViewById(R.id.imageIcon);
			backButton.setOnClickListener(this);
			imageIcon.setImageResource(R.drawable.ap_icon);
			title.setText("Guest Pass");
			title.setTextColor(Color.parseColor("#192129"));
			imageIcon.setVisibility(View.GONE);
			// Hides the parent of the system home view so only the custom action bar layout is
			// visible.
			View home = findViewById(android.R.id.home);
			((View) home.getParent()).setVisibility(View.GONE);

		}
	}

	@Override
	public void onBackPressed() {
		ZDRouterEngine mZDRouterEngine = ZDRouterEngine.getSingletonInstance();
		// Cancelling pending requests makes appEventOccured drop their replies, since it ignores
		// cancelled requests.
		mZDRouterEngine.cancelAllRequest();
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			RWAnalytics.onClick(this, "GuestPass View", "Back button pressed",
					"Back", null);
			finish();
			break;
		case R.id.add_button:
			RWAnalytics.onClick(this, "GuestPass View", "Add selected", "Add",
					null);
			// Both a non-empty allowed WLAN list and a stored guest service reply are needed,
			// because both are handed to the creation screen.
			if (allowedWlanListPerRole != null
					&& allowedWlanListPerRole.size() > 0 && isguestResponse) {
				Intent intent = new Intent(this, NewGuestPassActivity.class);
				appData.setGuestInfoResponse(guestInfoResponse);
				intent.putExtra("WLAN_LIST", allowedWlanListPerRole);
				intent.putExtra("GUEST_ACCESS_SERVICE",
						guestServerResponse);
				startActivityForResult(intent, 12);
				// Snapshot of the list as it stood before creation; showCreatedList() subtracts it
				// from the refreshed list to find the new passes.
				tempPrevious = guestInfoResponse;
			} else {
				// Reached when the roles reply has given no guest WLAN for this user or the guest
				// service reply has not yet arrived.
				showErrorMessage("There is no guest WLAN for "
						+ appData.getUserName() + ". Please contact the network administrator for more information.",
						getResources().getString(R.string.ZDRemote_title));

			}
			break;
		default:
			break;

		}
	}

	/**
	 * API to show Error message
	 * 
	 * @param message
	 *            the message text
	 * @param title
	 *            the dialog title
	 */

	protected void showErrorMessage(String message, String title) {

		// Also used for the SMS and email success notices, not only errors; OK dismisses the
		// dialog by the same tag it is shown under.
		CustomDialog dialog = CustomDialog.getDialog(
				2, title, message, false);
		dialog.setListener(new DialogEventListener() {
			public void onYesClick() {
			}

			public void onOkClick() {
				dismissAlert("DIALOG_ERROR_TAG");
			}

			public void onNoClick() {
			}
		});
		// Skipped once the activity is finishing or destroyed, when there is no window to attach
		// the dialog to.
		if (!isFinishing() && !isDestroyed()) {
			dialog.show(getSupportFragmentManager().beginTransaction(),
					"DIALOG_ERROR_TAG");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.dashboard_menu_second, optionsMenu);
		// Starts the spinner at once because the first load is already under way when the menu is
		// created.
		setRefreshActionButtonState(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.reload_menu:
			RWAnalytics.onClick(this, "GuestPass View",
					"Reload menu pressed", "Reload", null);
			setRefreshActionButtonState(true);
			loadData();
			break;
		case R.id.logout:
			RWAnalytics.onClick(this, "GuestPass View",
					"Logout menu pressed", "Logout", null);
			handleLogout(true, "");
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void appEventOccured(AppEvent appEvent) {

		ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
		// Replies to requests cancelled in onBackPressed are dropped here; the progress dialog is
		// still dismissed at the end.
		if (apiRequest != null && !apiRequest.isCancelled()) {
			final ZDAPIResponse apiResponse = appEvent.getApiResponse();
			final int requestID = apiRequest.getRequestID();
			if (null != apiResponse) {
				String redirectionURL = apiResponse.getRedirectionURL();
				ApplicationData appData = ApplicationData.getInstance();
				// A redirect to the login page means the session expired; the isLogout flag makes
				// only the first such reply log out.
				if (!appData.getIsLogout() && redirectionURL != null
						&& redirectionURL.contains("/admin/login.jsp")) {
					appData.setIsLogout(true);
					handleLogout(true, "Session Timeout");
					return;
				}
				switch (requestID) {
				case 1:
					systemInfo = (ZDSystemInfo) apiResponse;
					// The formatted currentZDTime is kept alongside currentTimestamp; getView
					// formats the timestamp itself each time it is called.
					currentTimestamp = systemInfo.getCurrentZDTime();
					currentZDTime = Utils.getFormattedDate(
							"yyyy/MM/dd HH:mm:ss", currentTimestamp);
					mZDRouterEngine.getGuestPassList(this);
					mZDRouterEngine.guestServerListOperation(this);
					break;
				// A full list reply replaces guestInfoResponse; the WLAN request that follows
				// continues the chain toward the roles reply, which enables Add.
				case 666:
					// Updating the guest pass data
					updateGuestPassList(apiResponse, requestID);
					ZDRouterEngine.getSingletonInstance().wlanDataOperation(
							this);
					break;
				// Replies after creating passes on newer controllers carry only the new passes,
				// which updateGuestPassList appends to the existing list.
				case 77777:
				case 888888:
					// Updating the guest pass data
					updateGuestPassList(apiResponse, requestID);
					ZDRouterEngine.getSingletonInstance().wlanDataOperation(
							this);
					break;
				case 41:
					updateRoleList(apiResponse);
					break;
				case 50:
					updateWlanList(apiResponse);
					// The roles are requested only after the WLANs are stored, because
					// updateAllowedWlanList needs both lists.
					ZDRouterEngine.getSingletonInstance().rolesListOperation(
							this);
					break;
				case 610:
					handler.post(new Runnable() {
						public void run() {
							guestPassSmsResponse(apiResponse);
						}
					});
					break;
				case 611:
					handler.post(new Runnable() {
						public void run() {
							guestPassEmailResponse(apiResponse);
						}
					});
					break;
				case 40:
					if (apiResponse != null
							&& apiResponse instanceof ZDUserListResponse) {
						ZDUserListResponse response = (ZDUserListResponse) apiResponse;
						final List<ZDUserListModel> zdUserListInfo = response
								.getZdUserList();
						setUserListInfo(zdUserListInfo);
						int numberOfUsers = zdUserListInfo.size();
						ApplicationData.getInstance().setNumberOfUsers(
								numberOfUsers);
					}
					// Runs even when the reply is not a user list, so the existence check always
					// follows an id-40 reply.
					checkUserExistence();
					break;
				case 42:
					if (apiResponse != null
							&& apiResponse instanceof ZDAdminInfoListResponse) {
						ZDAdminInfoListResponse response = (ZDAdminInfoListResponse) apiResponse;
						final List<ZDAdminInfoModel> zdAdminInfo = response
								.getAdminInfoModelList();
						setAdminInfo(zdAdminInfo);
						checkUserExistence();
					}
					break;
				case 52:
					updateGuestList(apiResponse);
					break;
				default:
					break;
				}
				// Resets the refresh spinner after any reply that is not cancelled and not a
				// session timeout, whatever its id.
				handler.post(new Runnable() {
					public void run() {
						setRefreshActionButtonState(false);
					}
				});
			}
		}
		dismissProgressDialog();

	}

	/**
	 * Storing the service reply and setting isguestResponse is all it does; no UI changes here.
	 */
	private void updateGuestList(ZDAPIResponse apiResponse) {

		if (apiResponse != null
				&& apiResponse instanceof ZDGuestServiceResponse) {
			guestServerResponse = (ZDGuestServiceResponse) apiResponse;
			isguestResponse = true;
		}

	}

	/**
	 * All list changes run on the main thread through the handler because they touch the adapter
	 * and views. For id 666 the response becomes the list; for 77777 or 888888 the new passes are
	 * appended. If a creation is pending, the new passes are shown first, and then the badge and
	 * adapter are refreshed.
	 */
	private void updateGuestPassList(final ZDAPIResponse apiResponse,
			final int requestId) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (apiResponse != null
						&& apiResponse instanceof ZDGuestPassListResponse) {
					List<ZDGuestPassInfo> mulitplePassesList = null;
					if (requestId == 77777 || requestId == 888888) {
						ZDGuestPassListResponse mulitplePassesResponse = (ZDGuestPassListResponse) apiResponse;
						mulitplePassesList = mulitplePassesResponse
								.getZDGuestPassInfo();
						if (mulitplePassesList != null) {
							guestInfoResponse.getZDGuestPassInfo().addAll(
									mulitplePassesList);
						}

					} else {
						guestInfoResponse = (ZDGuestPassListResponse) apiResponse;
					}

					// The flag set by setShowDialog is consumed by the first list reply that
					// follows, so the created-passes dialog appears once per creation.
					if (isCreatedSuccessfully) {
						isCreatedSuccessfully = false;
						if (requestId == 666) {
							showCreatedList();
						} else {
							// For append replies the reply's own list is exactly the new passes,
							// so no diff against tempPrevious is needed.
							showCreatedList(mulitplePassesList);
						}
					}
					if (guestInfoResponse.getZDGuestPassInfo() != null) {
						updateBadgetCount();

						if (mGuestInfoAdapter != null) {
							mGuestInfoAdapter.notifyDataSetChanged();
						} else {
							// The adapter is created lazily on the first list that is not null; it
							// reads guestInfoResponse directly, so later replies only need
							// notifyDataSetChanged.
							mGuestInfoAdapter = new GuestInfoAdapter(context);
							mGuestListView.setAdapter(mGuestInfoAdapter);
						}
					} else {
						noGuestPass.setVisibility(View.VISIBLE);
						total_badge.setVisibility(View.GONE);

					}

				}
			}
		});
	}

	/**
	 * An empty list hides the loading indicator and badge and shows the empty message; otherwise
	 * the badge shows the count, for example 3 passes gives "3".
	 */
	private void updateBadgetCount() {
		int size = guestInfoResponse.getZDGuestPassInfo().size();
		if (size == 0) {
			mWidgetProgressIndicator.setVisibility(View.GONE);
			noGuestPass.setVisibility(View.VISIBLE);
			total_badge.setVisibility(View.GONE);
		} else {
			noGuestPass.setVisibility(View.GONE);
			total_badge.setVisibility(View.VISIBLE);
			mTotal.setText(String.valueOf(size));
			mTotal.requestFocus();
		}
	}

	/**
	 * Works out the new passes after a full reload: a copy of the current list minus the snapshot
	 * in tempPrevious. For example, a snapshot of A and B and a current list of A, B and C leaves
	 * C. removeAll matches entries by ZDGuestPassInfo's equals.
	 */
	private void showCreatedList() {
		List<ZDGuestPassInfo> guestPassList = guestInfoResponse
				.getZDGuestPassInfo();
		List<ZDGuestPassInfo> guestPassListPrevious = null;
		if (tempPrevious != null) {
			guestPassListPrevious = tempPrevious.getZDGuestPassInfo();
		}
		List<ZDGuestPassInfo> guestPassListCurrent = null;
		if (guestPassList != null) {
			guestPassListCurrent = new ArrayList<ZDGuestPassInfo>(guestPassList);
			if (guestPassListPrevious != null) {
				guestPassListCurrent.removeAll(guestPassListPrevious);
			}

			if (guestPassListCurrent != null) {
				showCreatedList(guestPassListCurrent);

			}
		}
	}

	/**
	 * Called after the creation screen returns. On controllers reported as 9.9 or above it fetches
	 * only the new single or multiple passes; otherwise it reloads the whole list. The flags
	 * stored here are read when the list reply arrives.
	 */
	public void setShowDialog(final String number, boolean isSMS,
			boolean isEmail, boolean isSinglePassCreated) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (mWidgetProgressIndicator != null) {
					mWidgetProgressIndicator.setVisibility(View.VISIBLE);
				}
			}
		});
		appData = ApplicationData.getInstance();
		if (appData.isNineDotNineAbove()) {

			if (isSinglePassCreated) {
				ZDRouterEngine.getSingletonInstance().getNewSingleGuestPassList(
						this);
			} else {

				ZDRouterEngine.getSingletonInstance()
						.getNewMultipleGuestPassList(this);
			}
		} else {
			ZDRouterEngine.getSingletonInstance().getGuestPassList(this);
		}

		this.isSMS = isSMS;
		this.isEmail = isEmail;
		isCreatedSuccessfully = true;
		this.isSinglePassCreated = isSinglePassCreated;
	}

	/**
	 * Posted because appEventOccured calls it for every event; it only acts if showProgressDialog
	 * has created a dialog that is still showing.
	 */
	public void dismissProgressDialog() {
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
	 * Picks the detailed dialog only when a single pass was created and exactly one new pass was
	 * found; every other case, including a null or larger list, uses the list dialog.
	 */
	private void showCreatedList(final List<ZDGuestPassInfo> newGuestPassInfos) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isSinglePassCreated) {
					if (newGuestPassInfos != null
							&& newGuestPassInfos.size() == 1) {
						showSingleGuestPassList(newGuestPassInfos);
					} else {
						showMultipleGuestPassList(newGuestPassInfos);
					}
				} else {
					showMultipleGuestPassList(newGuestPassInfos);
				}
			}
		});

	}

	/**
	 * Maps the controller's SMS result codes to dialogs. Failure codes for a missing, disabled or
	 * unconfigured SMS server share one message. A failure or success code not listed here shows
	 * nothing, but the loading indicator is always hidden.
	 */
	public void guestPassSmsResponse(ZDAPIResponse guestPassSmsResponse) {
		if (mWidgetProgressIndicator != null) {
			mWidgetProgressIndicator.setVisibility(View.GONE);
		}
		ZDGuestPassSmsEmail info = null;
		String type = null;
		String message = null;
		if (guestPassSmsResponse != null
				&& guestPassSmsResponse instanceof ZDGuestPassSmsEmail) {
			info = (ZDGuestPassSmsEmail) guestPassSmsResponse;
			type = info.getType();
			message = info.getMsg();
			if (type != null && type.equals("failure")) {
				if (message != null && message.equals("E_FailSmsServer")) {
					showErrorMessage(
							"Please Configure SMS Server on ZoneDirector.",
							getResources().getString(R.string.ZDRemote_title));
				} else if (message != null
						&& message.equals("E_FailTestNotif")) {
					showErrorMessage("SMS not sent", getResources().getString(
							R.string.ZDRemote_title));
				} else if (message != null
						&& message.equals("E_FailTestNoCredit")) {
					showErrorMessage("No credit available on SMS Server.",
							getResources().getString(R.string.ZDRemote_title));
				} else if (message != null
						&& message.equals("E_FailSmsContent")) {
					showErrorMessage(
							"Please Configure SMS Server on ZoneDirector.",
							getResources().getString(R.string.ZDRemote_title));
				} else if (message != null
						&& message.equals("E_FailDisabledSmsServer")) {
					showErrorMessage(
							"Please Configure SMS Server on ZoneDirector.",
							getResources().getString(R.string.ZDRemote_title));
				}

			} else if (type != null && type.equals("success")) {
				if (message != null && message.equals("I_SuccessToProvider")) {
					showErrorMessage("SMS Sent successfully.",
							getResources().getString(R.string.ZDRemote_title));
				}
			}
		}
	}

	/**
	 * Same mapping as the SMS handler for the email reply to guestPassEmailOperation; unknown
	 * codes show nothing.
	 */
	public void guestPassEmailResponse(ZDAPIResponse guestPassEmailResponse) {
		if (mWidgetProgressIndicator != null) {
			mWidgetProgressIndicator.setVisibility(View.GONE);
		}
		ZDGuestPassSmsEmail info = null;
		String type = null;
		String message = null;
		if (guestPassEmailResponse != null
				&& guestPassEmailResponse instanceof ZDGuestPassSmsEmail) {
			info = (ZDGuestPassSmsEmail) guestPassEmailResponse;
			if (info != null) {
				type = info.getType();
				message = info.getMsg();
				if (type != null && type.equals("failure")) {
					if (message != null && message.equals("E_FailTestNotif")) {
						showErrorMessage("Email not sent", getResources()
								.getString(R.string.ZDRemote_title));
					} else if (message != null
							&& message.equals("E_FailEmailServer")) {
						showErrorMessage(
								"Please Configure Email Server on ZoneDirector.",
								getResources().getString(R.string.ZDRemote_title));
					} else if (message != null
							&& message.equals("E_FailEmailContent")) {
						showErrorMessage(
								"Please Configure Email Server on ZoneDirector.",
								getResources().getString(R.string.ZDRemote_title));
					}else if (message != null
							&& message.equals("E_FailDisabledEmailServer")) {
						showErrorMessage(
								"Please Configure Email Server on ZoneDirector.",
								getResources().getString(R.string.ZDRemote_title));
					}
				} else if (type != null && type.equals("success")) {
					if (message != null
							&& message.equals("I_SuccessTestNotif")) {
						showErrorMessage("Email Sent successfully.",
								getResources()
										.getString(R.string.ZDRemote_title));
					}

				}
			}

		}
	}

	/**
	 * The roles reply is the last step of the chain, so it triggers building the allowed WLAN list
	 * and enabling Add.
	 */
	public void updateRoleList(ZDAPIResponse apiResponse) {
		if (apiResponse != null
				&& apiResponse instanceof ZDRolesListResponse) {
			rolesListResponse = (ZDRolesListResponse) apiResponse;
			rolesList = rolesListResponse.getRolesListModel();
			updateAllowedWlanList();
		}
	}

	public void updateWlanList(ZDAPIResponse apiResponse) {
		if (apiResponse != null
				&& apiResponse instanceof ZDWlanDataResponse) {
			ZDWlanDataResponse zdWlanDataResponse = (ZDWlanDataResponse) apiResponse;
			zdWlanList = zdWlanDataResponse.getZdWlanDataList();
		}
	}

	/**
	 * This function is for creating the allowed wlan List form the role list
	 * and wlan list
	 */
	private void updateAllowedWlanList() {
		ApplicationData appData = ApplicationData.getInstance();
		String roleId = appData.getRoleId();
		if (rolesList != null && zdWlanList != null) {

			for (ZDRolesListModel roleModel : rolesList) {
				if (roleId.equals((roleModel).getId())) {
					String isAllWlanAllowed = roleModel.getAllowAllWlanSvc();
					appData.setUserPrevilege(roleModel.getPrivilege());
					if (isAllWlanAllowed.equals("true")) {
						if (allowedWlanListPerRole != null) {
							allowedWlanListPerRole.clear();
						}
						for (ZDWlanData zdWlanDataModel : zdWlanList) {
							String usageType = zdWlanDataModel.getUsage();
							if (usageType != null
									&& usageType.equals(WLAN_TYPE_GUEST)) {
								allowedWlanListPerRole.add(zdWlanDataModel);
							}
						}
					} else if (isAllWlanAllowed.equals("false")) {
						if (allowedWlanListPerRole != null) {
							allowedWlanListPerRole.clear();
						}
						ArrayList<String> wlanIds = roleModel.getWlanIds();

						for (ZDWlanData zdWlanDataModel : zdWlanList) {
							// A WLAN id listed twice in the role adds that WLAN twice.
							for (int i = 0; i < wlanIds.size(); i++) {
								String usageType = zdWlanDataModel.getUsage();
								if (wlanIds.get(i).equals(
										zdWlanDataModel.getId())
										&& usageType != null
										&& usageType.equals(WLAN_TYPE_GUEST)) {
									allowedWlanListPerRole
											.add(zdWlanDataModel);
								}
							}
						}
					}
				}
			}
		}
		// Runs even when either list is missing, so Add is enabled and the indicator hidden after
		// every roles reply; an empty list is then caught by the Add click check.
		handler.post(new Runnable() {
			@Override
			public void run() {
				addButton.setEnabled(true);
				mWidgetProgressIndicator.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * This function is for setting the state of refresh button
	 * 
	 * value true for animating the refresh button false for resetting the
	 * refresh button
	 */
	public void setRefreshActionButtonState(boolean refreshing) {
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

	@Override
	protected void onStop() {
		// Nulling the timer also stops onFinish from restarting it; onStart builds a fresh one.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		super.onStop();
	}

	/**
	 * Repeats loading for as long as the activity is started: onTick reloads and onFinish starts
	 * the same timer again while it is still the active one.
	 */
	public class RefreshTimer extends CountDownTimer {
		public RefreshTimer(long millisInFuture, long countdownInterval) {
			super(millisInFuture, countdownInterval);
		}

		@Override
		public void onFinish() {
			if (refreshTimer != null)
				refreshTimer.start();
		}

		@Override
		public void onTick(long arg0) {
			// Requests user and admin details on every tick as well as the guest data, so
			// checkUserExistence runs with each poll.
			requestUserCredentialDetail();
			loadData();
			setRefreshActionButtonState(true);
		}
	}

	private void requestUserCredentialDetail() {
		mZDRouterEngine.userListOperation(this);
		mZDRouterEngine.adminNameOperation(this);
	}

	/**
	 * Rows read guestInfoResponse directly; getItem and getItemId just return the position.
	 */
	private class GuestInfoAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public GuestInfoAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return guestInfoResponse == null ? 0 : (guestInfoResponse
					.getZDGuestPassInfo() == null ? 0 : guestInfoResponse
					.getZDGuestPassInfo().size());

		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView,
				ViewGroup parent) {
			ZDGuestPassInfo zdGuestPassInfo = guestInfoResponse
					.getZDGuestPassInfo().get(position);
			View mconvertView = convertView;
			ViewHolder mHolder = null;
			if (mconvertView == null) {
				mHolder = new ViewHolder();
				mconvertView = LayoutInflater.from(context).inflate(
						R.layout.guest_pass_list_item, parent, false);
				mHolder.mtitle = (TextView) mconvertView
						.findViewById(R.id.textvalue1);
				mHolder.mvalue = (TextView) mconvertView
						.findViewById(R.id.textvalue2);
				mHolder.progress = (ProgressBar) mconvertView
						.findViewById(R.id.remaining_timeprogress);
				mHolder.remainingCount = (TextView) mconvertView
						.findViewById(R.id.remainingCount);
				mconvertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) mconvertView.getTag();
			}
			mHolder.mtitle.setText(zdGuestPassInfo.getFullName());
			// Rebuilt on every row so the key shows only while configuration is allowed, the
			// privilege is "rw" and standby mode is not "1"; otherwise a placeholder is shown.
			userPrevilege = appData.getUserPrevilege();
			if (ZDRCApplication.getInstance().isConfigurationAllowed()
					&& userPrevilege != null && !userPrevilege.isEmpty()
					&& userPrevilege.equalsIgnoreCase("rw")
					&& !appData.getZdStandbyModeEnable().equalsIgnoreCase("1"))
				isConfigurationAllowed = true;
			 else
				isConfigurationAllowed = false;
			if (isConfigurationAllowed)
				mHolder.mvalue.setText(zdGuestPassInfo.getKey());
			else mHolder.mvalue.setText(R.string.protected_text);
			
			
			
			
			// Start and expire times arrive as numeric strings; a value of 0 is treated as unset,
			// which leaves that timestamp null and the row at N/A.
			long expireTime = Long.parseLong(guestInfoResponse
					.getZDGuestPassInfo().get(position).getExpireTime());
			long createTime = Long.parseLong(guestInfoResponse
					.getZDGuestPassInfo().get(position).getStartTime());
			String currtimestamp = Utils.getFormattedDate(
					"yyyy/MM/dd HH:mm:ss", currentTimestamp);
			String endtimestamp = null;
			if (expireTime != 0) {
				endtimestamp = Utils.getFormattedDate("yyyy/MM/dd HH:mm:ss",
						expireTime);
			}
			String starttimestamp = null;
			if (createTime != 0) {
				starttimestamp = Utils.getFormattedDate(
						"yyyy/MM/dd HH:mm:ss", createTime);
			}
			long remaingtime = 0;
			if (endtimestamp != null) {
				// The remaining and total spans are computed by Utils from the controller time,
				// start and expire, all formatted with the same pattern.
				remaingtime = Utils.getDatedifference("yyyy/MM/dd HH:mm:ss",
						currtimestamp, endtimestamp);
			}
			long totalremaingtime = 0;
			if (starttimestamp != null && endtimestamp != null) {
				totalremaingtime = Utils.getDatedifference(
						"yyyy/MM/dd HH:mm:ss", starttimestamp, endtimestamp);
			}
			int progress = 0;
			if (currentTimestamp != 0 && remaingtime != 0
					&& totalremaingtime != 0) {

				// The bar shows elapsed share: 1800 remaining of 7200 total gives 25 percent left,
				// so progress is 75.
				progress = 100 - (int) computePercentage(remaingtime,
						totalremaingtime);
				mHolder.progress.setProgress(progress);
				String remainingText = computeRemainingTime(expireTime);
				mHolder.remainingCount.setText(Html.fromHtml(remainingText));

			} else {
				mHolder.progress.setProgress(0);
				mHolder.remainingCount.setText("N/A");
			}

			// Rows with under 40 percent elapsed get the grey text, later ones the blue; N/A rows
			// count as 0 and stay grey.
			if (progress < 40) {
				mHolder.remainingCount.setTextColor(Color
						.parseColor("#4d4d4d"));
			} else {
				mHolder.remainingCount.setTextColor(Color
						.parseColor("#80bdf3"));
			}

			mHolder.progress.setVisibility(View.VISIBLE);
			mHolder.remainingCount.setVisibility(View.VISIBLE);

			return mconvertView;
		}

		private class ViewHolder {
			private TextView mtitle;
			private TextView mvalue;
			private ProgressBar progress;
			private TextView remainingCount;
		}

		/**
		 * Splits the time left into days, hours, minutes and seconds, assuming second units. For
		 * example, 90061 left gives 90061 / 86400 = 1 day, remainder 3661 gives 1 hour, remainder
		 * 61 gives 1 minute and 1 second, so "1d 1h 1m 1s" in bold-number HTML. Zero parts are
		 * left out, and an expired pass returns an empty string.
		 */
		private String computeRemainingTime(long expireTime) {
			long days = 0;
			long hours = 0;
			long minutes = 0;
			long seconds = 0;
			StringBuffer remainingText = new StringBuffer();
			if (expireTime > currentTimestamp) {
				long remaingDays = expireTime - currentTimestamp;
				days = remaingDays / 86400L;
				long abovedays = remaingDays
						% 86400L;
				hours = abovedays / 3600L;
				long abovehours = abovedays
						% 3600L;
				minutes = abovehours / 60L;
				seconds = abovehours % 60L;

			}
			if (days != 0) {
				remainingText.append("<b>" + days + "</b>d ");
			}
			if (hours != 0) {
				remainingText.append("<b>" + hours + "</b>h ");
			}
			if (minutes != 0) {
				remainingText.append("<b>" + minutes + "</b>m ");
			}

			if (seconds != 0) {
				remainingText.append("<b>" + seconds + "</b>s");
			}
			return remainingText.toString();
		}

		/**
		 * Remaining time as a percentage of the pass's whole span; the caller guarantees a
		 * non-zero total.
		 */
		private double computePercentage(long remainingtime,
				long totalremaingdays) {
			double progress = remainingtime * 1.0 / totalremaingdays * 100.0;
			return progress;
		}
	}

	/** Call back method **/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			// Request code for delete guest pass
			if (requestCode == 11 && data != null) {
				String id = data
						.getStringExtra("203");
				deleteGuestFromList(id);
			} else if (requestCode == 12) {
				// Request 12 is the creation screen; its result is passed on to this activity's
				// caller, and a returned count starts the fetch that shows the new passes.
				setResult(Activity.RESULT_OK);
				final String number = data
						.getStringExtra("NUMBER_GUEST_PASS");
				boolean isSMS = data.getBooleanExtra(
						"SMS", false);
				boolean isEmail = data.getBooleanExtra(
						"EMAIl", false);

				boolean isSinglePass = data.getBooleanExtra(
						"SINGLE_PASS", false);
				if (number != null) {
					setShowDialog(number, isSMS, isEmail, isSinglePass);
				}
			}
		}
	}

	/**
	 * Removes the pass locally without reloading. A probe object carrying only the id is matched
	 * through ZDGuestPassInfo's equals, and an id not found leaves the list unchanged; the badge
	 * and adapter are then refreshed.
	 */
	public void deleteGuestFromList(String id) {
		ZDGuestPassInfo zdGuestPassInfo = new ZDGuestPassInfo();
		zdGuestPassInfo.setId(id);
		if (guestInfoResponse != null) {
			List<ZDGuestPassInfo> zdGuestPassInfoList = guestInfoResponse
					.getZDGuestPassInfo();
			if (zdGuestPassInfoList.contains(zdGuestPassInfo)) {
				int index = zdGuestPassInfoList.indexOf(zdGuestPassInfo);
				zdGuestPassInfoList.remove(index);
			}
			guestInfoResponse.setZDGuestPassInfo(zdGuestPassInfoList);
			if (mGuestInfoAdapter != null) {
				mGuestInfoAdapter.notifyDataSetChanged();
			}
			if (guestInfoResponse.getZDGuestPassInfo() != null) {
				updateBadgetCount();
			} else {
				noGuestPass.setVisibility(View.VISIBLE);
				total_badge.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Shows the one new pass with its name, key and validity in a three-button dialog. The
	 * validity text depends on the pass: "countdown by issued" shows the valid-until time, a valid
	 * time shows the duration plus the end time, and otherwise the third wording is used.
	 */
	private void showSingleGuestPassList(
			final List<ZDGuestPassInfo> newGuestPassInfos) {
		if (mWidgetProgressIndicator != null) {
			mWidgetProgressIndicator.setVisibility(View.GONE);
		}
		final ZDGuestPassInfo guestPassInfo = newGuestPassInfos.get(0);
		String guestPassName = guestPassInfo.getFullName();
		String expireTime = guestPassInfo.getExpireTime();
		String coutnDownyIssued = guestPassInfo.getCountDownbyIssued();
		String key = guestPassInfo.getKey();
		String endtime = null;
		if (expireTime != null) {
			long endTimevalue = Integer.parseInt(expireTime);
			endtime = Utils.getFormattedDate("yyyy/MM/dd HH:mm:ss",
					endTimevalue);

		}
		if (context != null) {

			View view = getLayoutInflater().inflate(R.layout.three_btn_dialog,
					null);
			final Dialog alertDialog = new Dialog(this);

			// The no-title feature must be requested before setContentView, which Android requires
			// for window features.
			alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

			alertDialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			GradientDrawable drawable = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
							0xe6888888, 0xff000000 });
			drawable.setCornerRadius(6);
			drawable.setStroke(2, 0xdd000000);
			alertDialog.getWindow().setBackgroundDrawable(drawable);
			alertDialog.setContentView(view);

			TextView tv = (TextView) view.findViewById(R.id.title);
			tv.setText(R.string.guest_pass_generated);

			TextView msgTv = (TextView) view.findViewById(R.id.msg);

			if (coutnDownyIssued != null
					&& coutnDownyIssued.equals("true")) {
				msgTv.setText(getResources().getString(
						R.string.here_is_generated_guest)
						+ " "
						+ guestPassName
						+ ".\n"
						+ getResources().getString(R.string.key)
						+ " "
						+ key
						+ "\n"
						+ getResources().getString(R.string.guest_valild_until)
						+ " " + endtime);

			} else if (guestPassInfo.getValidTime() != null) {
				String validFor = Utils.convertSecToDMS(guestPassInfo
						.getValidTime());
				msgTv.setText(getResources().getString(
						R.string.here_is_generated_guest)
						+ " "
						+ guestPassName
						+ ".\n"
						+ getResources().getString(R.string.key)
						+ " "
						+ key
						+ "\n"
						+ getResources().getString(
								R.string.valid_for_oneday_once_activated_1)
						+ " "
						+ validFor
						+ " "
						+ getResources().getString(
								R.string.valid_for_oneday_once_activated_2)
						+ " " + endtime);
			} else
				msgTv.setText(getResources().getString(
						R.string.here_is_generated_guest)
						+ " "
						+ guestPassName
						+ ".\n"
						+ getResources().getString(R.string.key)
						+ " "
						+ key
						+ "\n"
						+ " "
						+ getResources().getString(
								R.string.valid_for_oneday_once_activated_3)
						+ endtime);

			// Not cancelable, so the dialog closes only through OK, Email or SMS.
			alertDialog.setCancelable(false);
			Button email = (Button) view.findViewById(R.id.email);
			Button sms = (Button) view.findViewById(R.id.sms);

			// Email and SMS buttons appear only if the creation screen asked for them. Each
			// dismisses the dialog, shows the indicator and sends this pass; the reply comes back
			// as request 611 or 610.
			if (isEmail) {
				email.setVisibility(View.VISIBLE);
				email.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						if (mWidgetProgressIndicator != null) {
							mWidgetProgressIndicator.setVisibility(View.VISIBLE);
						}
						ZDRouterEngine.getSingletonInstance()
								.guestPassEmailOperation(guestPassInfo,
										GuestPassActivity.this);
						RWAnalytics.onClick(GuestPassActivity.this,
								"GuestPass View", "Email selected", "Email",
								null);

					}
				});
			}
			if (isSMS) {
				sms.setVisibility(View.VISIBLE);
				sms.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						if (mWidgetProgressIndicator != null) {
							mWidgetProgressIndicator.setVisibility(View.VISIBLE);
						}
						ZDRouterEngine.getSingletonInstance()
								.guestPassSmsOperation(guestPassInfo,
										GuestPassActivity.this);
						RWAnalytics.onClick(GuestPassActivity.this,
								"GuestPass View", "SMS selected", "SMS", null);

					}
				});
			}

			Button ok = (Button) view.findViewById(R.id.ok);

			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			if (!isFinishing() && !isDestroyed()) {
				alertDialog.show();
			}

		}
	}

	/**
	 * Creates the dialog that dismissProgressDialog closes, with the title and message text scaled
	 * down to 80% and 73%.
	 */
	private void showProgressDialog() {
		SpannableString title = new SpannableString("ZD Remote");
		title.setSpan(new RelativeSizeSpan(0.8f), 0, title.length(), 0);
		SpannableString mess = new SpannableString("Processing");
		mess.setSpan(new RelativeSizeSpan(0.73f), 0, mess.length(), 0);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(mess);
		pDialog.setTitle(title);
		pDialog.setCancelable(false);
		if (!isFinishing() && !isDestroyed()) {
			pDialog.show();
		}
	}

	/**
	 * Lists each new pass as its name and formatted expire time in a plain dialog. The empty click
	 * listeners leave closing to AlertDialog's default, which dismisses on an item or button
	 * click.
	 */
	private void showMultipleGuestPassList(
			final List<ZDGuestPassInfo> newGuestPassInfos) {

		if (mWidgetProgressIndicator != null) {
			mWidgetProgressIndicator.setVisibility(View.GONE);
		}
		if (newGuestPassInfos != null) {
			int numberPasses = newGuestPassInfos.size();
			// One entry per new pass, filled in list order by the loop below.
			CharSequence[] guestPasses = new CharSequence[numberPasses];
			int position = 0;
			for (ZDGuestPassInfo guestPass : newGuestPassInfos) {
				String name = guestPass.getFullName();
				String expireTime = guestPass.getExpireTime();
				String endtime = null;
				if (expireTime != null) {
					long endTimevalue = Integer.parseInt(expireTime);
					endtime = Utils.getFormattedDate("yyyy/MM/dd HH:mm:ss",
							endTimevalue);

				}
				String item = name + "                      " + endtime;
				guestPasses[position] = item;
				position++;
			}

			if (context != null) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);

				alertDialogBuilder.setTitle("Latest generated guest pass list");
				alertDialogBuilder.setItems(guestPasses,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});

				AlertDialog alertDialog = alertDialogBuilder.create();
				if (!isFinishing() && !isDestroyed()) {
					alertDialog.show();
				}
			}
		}
	}
}
