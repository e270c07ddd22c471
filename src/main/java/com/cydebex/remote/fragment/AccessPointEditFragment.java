/*
 * Lets the user edit an access point's name, description, location, GPS coordinates and group, and
 * sends the changes to the router engine. onCreateView reads the AP and its group list from the
 * fragment arguments, fills the form and preselects the group. onResume then attaches the
 * listeners that enable the Save button. On Save, configureZD checks each field in turn and stops
 * at the first failure with an error dialog. If any compared value changed, it sends a
 * configuration request and shows a blocking progress dialog. appEventOccured handles the reply by
 * dismissing that dialog and returning to the AP detail screen, unless the session has expired.
 */
package com.cydebex.remote.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.cydebex.remote.AccessPointDetailActivity;
import com.cydebex.remote.ApplicationData;
import com.cydebex.remote.R;
import com.cydebex.remote.model.ZDAPGroupInfo;
import com.cydebex.remote.model.ZDAPGroupResponse;
import com.cydebex.remote.model.ZDAPInfo;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.remote.utils.Utils;
import com.cydebex.remote.views.CustomDialog;
import com.cydebex.remote.views.DialogEventListener;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Acts as its own spinner selection listener, Save click listener and router engine event
 * listener, so all three callbacks share the fields below.
 */
public class AccessPointEditFragment extends Fragment implements AdapterView.OnItemSelectedListener,
		View.OnClickListener, AppEventListener {

	private Button saveButton;
	private View accessPointEditView;
	private EditText accessPointName;
	private EditText accessPointDescription;
	private EditText accessPointLocation;
	private EditText accessPointMacAddress;
	private EditText accessPointLatitude;
	private EditText accessPointLongitude;
	private Spinner accessPointSpinner;
	/**
	 * The AP being edited. configureZD writes the new values into this same object before sending
	 * it, so it doubles as the request payload.
	 */
	private ZDAPInfo zdInfo;
	/**
	 * Group names in spinner order. The spinner adapter is built on this list, so its indexes
	 * match the spinner positions.
	 */
	private ArrayList<String> apGroupList;
	private ZDAPGroupResponse apGroupResponse;
	/**
	 * Maps each group name to its group id. The spinner shows names, and this map turns the chosen
	 * name back into the id that is sent.
	 */
	private HashMap<String, String> apGroupIDMap;
	private AccessPointDetailActivity parentActivity;
	private ZDRouterEngine engine;
	/**
	 * Name of the currently selected group. It is set to the AP's own group during setup and
	 * replaced in onItemSelected.
	 */
	private String apGroupValue;
	/**
	 * Id looked up from apGroupValue just before saving. It is null when no group is selected or
	 * the name is not in the map.
	 */
	private String groupId;
	/**
	 * Non-null and showing only while a configuration request is pending. configureZD checks this
	 * to decide who navigates back.
	 */
	private ProgressDialog pDialog;
	/**
	 * Created in allocateMemory during onCreateView, so runnables posted to it run on the thread
	 * that built the view.
	 */
	protected Handler handler;
	/**
	 * Both flags must be true before networkRequestCompleted resets the toolbar and progress UI.
	 */
	private boolean apInfoRequestCompleted;
	private boolean apGroupRequestCompleted;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an AccessPointDetailActivity, otherwise this cast throws. Most
		// callbacks below depend on its methods.
		parentActivity = (AccessPointDetailActivity) activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		accessPointEditView = inflater.inflate(R.layout.access_point_edit,
				container, false);
		// Without arguments, zdInfo and apGroupResponse stay null. The form is then left blank and
		// the group list is empty.
		Bundle bundle = getArguments();
		if (bundle != null) {
			zdInfo = (ZDAPInfo) bundle.getSerializable("AP_INFO");
			apGroupResponse = (ZDAPGroupResponse) bundle.getSerializable("AP_GROUP_INFO");
		}
		// Order matters here: the view fields must exist before anything touches them, and the
		// handler and engine must be created first. apGroupList must also be built before the
		// spinner adapter wraps it.
		initializeUIComponents();
		allocateMemory();
		getAPGroupList();
		setupAPGroupSpinner();
		setAccessPointInformation();
		/**
		 * This is to hide soft key board when clicked on any where in the main layout.
		 */
		accessPointEditView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				InputMethodManager inputManager = (InputMethodManager)
						parentActivity.getSystemService(
								Context.INPUT_METHOD_SERVICE);
				View v = parentActivity.getCurrentFocus();
				if (v == null) {
					// Returning false in both branches leaves the touch unconsumed, so child views
					// still receive their own events.
					return false;
				}
				inputManager.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
		return accessPointEditView;
	}

	/**
	 * Any edit to a form field enables Save. The watchers are only added in onResume, so the text
	 * filled in by setAccessPointInformation does not count as an edit.
	 */
	private class GenericTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			enableSaveButton();
		}
	}

	/**
	 * Enables save button on AP edit screen.
	 */
	private void enableSaveButton() {
		saveButton.setEnabled(true);
		// White text shows the active state, and disableSaveButton switches it to a dark grey.
		saveButton.setTextColor(Color.parseColor("#ffffff"));
	}

	/**
	 * Disables save button on AP edit screen.
	 */
	private void disableSaveButton() {
		saveButton.setEnabled(false);
		saveButton.setTextColor(Color.parseColor("#2b2c2c"));
	}

	/**
	 * Handles refresh button click.
	 */
	public void refreshButtonClicked() {

	}

	/**
	 * Goes back to AP details screen.
	 */
	public void goBackToAPDetailScreen() {
		if (parentActivity != null) {
			parentActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					parentActivity.displayAPDetails();
					parentActivity.displayTabs(true);
				}
			});
		}

	}

	/**
	 * Shows progress dialog with given text.
	 *
	 * @param message mess displayed on the progress dialog.
	 */
	private void showProgressDialog(String message) {

		// The title is drawn at 80% size and the message at 73% size.
		SpannableString title = new SpannableString("ZD Remote");
		title.setSpan(new RelativeSizeSpan(0.80f), 0, title.length(), 0);

		SpannableString mess = new SpannableString(message);
		mess.setSpan(new RelativeSizeSpan(0.73f), 0, mess.length(), 0);

		pDialog = new ProgressDialog(this.getActivity());
		pDialog.setMessage(mess);
		pDialog.setTitle(title);
		// Setting false so that progress dialog never cancelable
		// until completing the task on network.
		pDialog.setCancelable(false);
		pDialog.show();
	}

	/**
	 * Dismisses progress dialog.
	 */
	private void dismissProgressDialog() {
		// Dismissal is posted through the handler, so it may be called from a callback on any
		// thread.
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
	 * Gets AP group list to display on AP edit screen.
	 */
	public void getAPGroupList() {
		// Both collections are rebuilt on each call, so calling again replaces the list rather
		// than adding to it.
		apGroupIDMap = new HashMap<String, String>();
		apGroupList = new ArrayList<String>();
		if (apGroupResponse != null) {
			List<ZDAPGroupInfo> apGroupInfoList = apGroupResponse
					.getApGroupInfoList();
			if (apGroupInfoList != null) {

				for (ZDAPGroupInfo info : apGroupInfoList) {
					if (apGroupList != null && apGroupIDMap != null
							&& info != null) {
						apGroupList.add(info.getName());
						// If two groups share a name, the list holds that name twice and the map
						// keeps only the later id.
						apGroupIDMap.put(info.getName(), info.getId());
					}
				}
			}
		}

	}
	
	/**
	 * Checks whether both APInfo and APGroupInfo network requests completed.
	 * If both are completed, stop progress bar with in refresh button on tool bar,
	 * hide the AP progress bar and disable the save button.
	 */
	public void networkRequestCompleted() {
		// Nothing happens until both requests have finished. Save is disabled again at that point
		// because the form now matches the server.
		if(apGroupRequestCompleted && apInfoRequestCompleted){
			//Stop refresh indicator
			if (parentActivity != null) {
				parentActivity.setRefreshActionButtonState(false);
				parentActivity.hideShowAPProgressBar(false);
				disableSaveButton();
			}
		}
	}
	
	/**
	 * Initializes all UI components on AP edit screen.
	 */
	public void initializeUIComponents() {

		accessPointName = (EditText) accessPointEditView
				.findViewById(R.id.accessPointNameValue);
		accessPointDescription = (EditText) accessPointEditView
				.findViewById(R.id.accessPointDescriptionValue);
		accessPointLocation = (EditText) accessPointEditView
				.findViewById(R.id.accessPointLocationValue);
		accessPointMacAddress = (EditText) accessPointEditView
				.findViewById(R.id.accessPointMacAddressValue);
		accessPointLatitude = (EditText) accessPointEditView
				.findViewById(R.id.accessPointLatitudeValue);
		accessPointLongitude = (EditText) accessPointEditView
				.findViewById(R.id.accessPointLongitudeValue);
		accessPointSpinner = (Spinner) accessPointEditView
				.findViewById(R.id.accessPointSpinner);
		saveButton = (Button) accessPointEditView
				.findViewById(R.id.accessPointSaveBtn);
		/**
		 * Disabling save button on initial software start.
		 * It will be enabled when there will be any change from user on UI data.
		 */
		disableSaveButton();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listeners are attached here rather than in onCreateView, so setting up the fields and
		// the spinner does not enable Save.
		registerListeners();
	}

	private void registerListeners() {
		saveButton.setOnClickListener(this);
		// The spinner listener is registered from a posted runnable, so it runs after work already
		// queued on the spinner's thread.
		accessPointSpinner.post(new Runnable() {

			@Override
			public void run() {
				accessPointSpinner.setOnItemSelectedListener(AccessPointEditFragment.this);
			}
		});
		accessPointName.addTextChangedListener(new GenericTextWatcher());
		accessPointDescription.addTextChangedListener(new GenericTextWatcher());
		accessPointLocation.addTextChangedListener(new GenericTextWatcher());
		accessPointMacAddress.addTextChangedListener(new GenericTextWatcher());
		accessPointLatitude.addTextChangedListener(new GenericTextWatcher());
		accessPointLongitude.addTextChangedListener(new GenericTextWatcher());
	}

	/**
	 * Gets the router engine and creates the UI handler.
	 */
	public void allocateMemory() {
		// The shared engine instance that configureZD uses to send the AP configuration.
		engine = ZDRouterEngine.getSingletonInstance();
		handler = new Handler();
	}

	/**
	 * Sets AP group spinner.
	 */
	public void setupAPGroupSpinner() {
		if(getActivity() != null) {
			// This is skipped while the fragment is detached from an activity, and the spinner
			// then has no adapter.
			ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(
					getActivity(),
					R.layout.spinner_item, apGroupList);
			adapter_state
					.setDropDownViewResource(R.layout.spinner_dropdown_item);

			if (accessPointSpinner != null) {
				accessPointSpinner.setAdapter(adapter_state);
				// Starts on the AP's own group, so a save that leaves the spinner alone keeps it.
				for (String name : apGroupList) {
					// Compares the AP's group id with each name's mapped id. For example, an AP
					// with group id "5" selects the name that maps to "5". If several names match,
					// the last one wins.
					if (zdInfo != null && zdInfo.getGroupID() != null && zdInfo.getGroupID().equals(apGroupIDMap.get(name))) {
						accessPointSpinner.setSelection(apGroupList.indexOf(name));
						apGroupValue = name;
					}
				}
			}
		}
	}

	/**
	 * Sets AP info details on AP edit screen.
	 */

	public void setAccessPointInformation() {
		if (zdInfo != null) {
			if (accessPointName != null) {
				accessPointName.setText(zdInfo.getDevname());
			}

			if (accessPointDescription != null) {
				accessPointDescription.setText(zdInfo.getDescription());
			}

			if (accessPointLocation != null) {
				accessPointLocation.setText(zdInfo.getLocation());
			}

			if (accessPointMacAddress != null) {
				accessPointMacAddress.setText(zdInfo.getMacaddress());
			}

			String gpsCoordinates = zdInfo.getGpscoordinates();
			StringTokenizer gpsCoordinatesTokanizer = new StringTokenizer(
					gpsCoordinates != null ? gpsCoordinates : "", ",");
			String latitude = "";
			String longitude = "";

			if (gpsCoordinatesTokanizer.hasMoreElements()) {
				latitude = gpsCoordinatesTokanizer.nextElement().toString();
			}
			if (gpsCoordinatesTokanizer.hasMoreElements()) {
				longitude = gpsCoordinatesTokanizer.nextElement().toString();
			}

			if (accessPointLatitude != null) {
				accessPointLatitude.setText(latitude);
			}

			if (accessPointLongitude != null) {
				accessPointLongitude.setText(longitude);
			}
		}
	}

	/**
	 * Configures given AP to ZD using ZD network request.
	 */
	public void configureZD() {
		// Every failed check below hides this bar again before it returns, so no branch leaves it
		// spinning.
		parentActivity.hideShowAPProgressBar(true);
		String apName = accessPointName.getText().toString();
		apName = apName.trim();
		// The name is trimmed once here, and that trimmed value is also what gets compared and
		// saved.
		boolean isSystemNameValid = validateApName(apName.trim());
		if (!isSystemNameValid) {
			String message = getResources().getString(
					R.string.devicename_limitation);
			showErrorMessage(message);
			parentActivity.hideShowAPProgressBar(false);

		} else {
			String description = accessPointDescription.getText().toString();
			boolean isDescriptionValid = isValidDescription(description);
			if (!isDescriptionValid) {
				String message = getResources().getString(
						R.string.description_containsupto);
				showErrorMessage(message);
				parentActivity.hideShowAPProgressBar(false);

			} else {
				String location = accessPointLocation.getText().toString();
				boolean isLocationValid = isValidLocation(location);
				if (!isLocationValid) {
					String message = getResources().getString(
							R.string.localtext_containsupto);
					showErrorMessage(message);
					parentActivity.hideShowAPProgressBar(false);

				} else {

					String latitude = accessPointLatitude.getText().toString();
					String longitude = accessPointLongitude.getText()
							.toString();
					// Latitude is checked only when it is filled in. A blank latitude is
					// normalised to "" so the pairing check below can compare the two.
					if (latitude != null && !latitude.trim().isEmpty()) {
						boolean isNumericLati = isNumeric(latitude);
						boolean isNumericLongi = isNumeric(longitude);

						if (!isNumericLati && !isNumericLongi) {
							String message = getResources().getString(
									R.string.GPS_coordinate_numeric);
							showErrorMessage(message);
							parentActivity.hideShowAPProgressBar(false);

							return;
						}

						// The substring includes the point itself, so a length over 9 means more
						// than eight decimal places. "12.12345678" passes, and "12.123456789"
						// gives ".123456789" (10 characters) and is rejected.
						if (latitude.contains(".")) {
							String decimaLengthLat = latitude
									.substring(latitude.indexOf("."));
							if (decimaLengthLat != null
									&& decimaLengthLat.length() > 9) {
								String message = getResources().getString(
										R.string.GPS_coordinate_upto);
								showErrorMessage(message);
								parentActivity.hideShowAPProgressBar(false);

								return;
							}

						}

						// Starts as false, so text that cannot be parsed falls through to the
						// invalid-coordinate error, just like a value outside -90 to 90.
						boolean isValidGPSCoordinates = false;
						try {
							double lat = Double.parseDouble(latitude);
							isValidGPSCoordinates = isGPSCoordinateValidForLatitude(lat);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						if (!isValidGPSCoordinates) {
							String message = getResources().getString(
									R.string.GPS_coordinate_invalid);
							showErrorMessage(message);
							parentActivity.hideShowAPProgressBar(false);

							return;
						}
					} else {
						latitude = "";
					}

					if (longitude != null && !longitude.trim().isEmpty()) {

						boolean isNumericLati = isNumeric(latitude);
						boolean isNumericLongi = isNumeric(longitude);

						if (!isNumericLati && !isNumericLongi) {
							String message = getResources().getString(
									R.string.GPS_coordinate_numeric);
							showErrorMessage(message);
							parentActivity.hideShowAPProgressBar(false);

							return;
						}
						if (longitude.contains(".")) {
							String decimaLengthLong = longitude
									.substring(longitude.indexOf("."));
							if (decimaLengthLong != null
									&& decimaLengthLong.length() > 9) {
								String message = getResources().getString(
										R.string.GPS_coordinate_upto);
								showErrorMessage(message);
								parentActivity.hideShowAPProgressBar(false);

								return;
							}

						}

						boolean isValidGPSCoordinates = false;
						try {
							double longi = Double.parseDouble(longitude);
							isValidGPSCoordinates = isGPSCoordinateValidForLong(longi);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

						if (!isValidGPSCoordinates) {
							String message = getResources().getString(
									R.string.GPS_coordinate_invalid);
							showErrorMessage(message);
							parentActivity.hideShowAPProgressBar(false);

							return;
						}
					} else {
						longitude = "";
					}

					// Coordinates must be given in pairs. For example, latitude "37.5" with an
					// empty longitude is rejected, while both empty is accepted as "no
					// coordinates".
					if (latitude.trim().isEmpty()
							&& !longitude.trim().isEmpty()
							|| !latitude.trim().isEmpty()
							&& longitude.trim().isEmpty()) {
						String message = getResources().getString(
								R.string.GPS_coordinate_invalid);
						showErrorMessage(message);
						parentActivity.hideShowAPProgressBar(false);

						return;
					}

					if (apGroupIDMap != null) {
						// Resolves the spinner's name back to an id. An unknown or null name gives
						// a null groupId.
						groupId = apGroupIDMap.get(apGroupValue);
					}

					// Builds the same "lat,long" form that setAccessPointInformation splits. When
					// both parts are blank it becomes "" rather than ",".
					String latLong = latitude + "," + longitude;
					if (latitude.trim().isEmpty() && longitude.trim().isEmpty()) {
						latLong = "";
					}

					if (zdInfo != null) {
						String oldAPName = zdInfo.getDevname();
						String oldDescription = zdInfo.getDescription();
						String oldLocation = zdInfo.getLocation();
						String oldGpscoordinates = zdInfo.getGpscoordinates();
						String oldGroupID = zdInfo.getGroupID();
						// A field is compared only when its old value is non-null. If any compared
						// field differs, every field is overwritten and sent; if none differs, no
						// request is made.
						if (oldAPName != null && !oldAPName.equals(apName)
								|| oldDescription != null
								&& !oldDescription.equals(description)
								|| oldLocation != null
								&& !oldLocation.equals(location)
								|| oldGpscoordinates != null
								&& !oldGpscoordinates.equals(latLong)
								|| oldGroupID != null
								&& !oldGroupID.equals(groupId)) {
							zdInfo.setDevname(apName);
							zdInfo.setDescription(description);
							zdInfo.setLocation(location);
							zdInfo.setGpscoordinates(latLong);
							zdInfo.setGroupID(groupId);
							engine.apConfigurationOperation(zdInfo, this);
							// The dialog is shown right after the request is sent. The showing
							// dialog stops the code below from navigating, so appEventOccured is
							// left to navigate.
							showProgressDialog("Processing");
						}
					} 
						// Runs whether or not a request was sent. It clears the progress bar and
						// the keyboard before leaving the screen.
						parentActivity.hideShowAPProgressBar(false);
						InputMethodManager inputManager = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (getActivity().getCurrentFocus() != null) {
							inputManager
									.hideSoftInputFromWindow(getActivity()
											.getCurrentFocus().getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
						}
						// Navigates back here only when no dialog is showing. While
						// a request is pending, appEventOccured does the navigation instead.
						if(pDialog == null || !pDialog.isShowing()){
							goBackToAPDetailScreen();
						}
				}
			}
		}
	}

	/**
	 * Shows error messages on on top of CustomDialog.
	 *
	 * @param message Message to show in CustomDialog.
	 */
	protected void showErrorMessage(String message) {
		CustomDialog dialog = CustomDialog.getDialog(2,
				getResources().getString(R.string.ZDRemote_title), message, false);
		dialog.setListener(new DialogEventListener() {

			@Override
			public void onYesClick() {
			}

			@Override
			public void onOkClick() {
				// Dismisses the dialog by the same tag it is shown with below.
				parentActivity.dismissAlert("DIALOG_ERROR_TAG");
			}

			@Override
			public void onNoClick() {

			}
		});
		dialog.show(getActivity().getSupportFragmentManager()
				.beginTransaction(), "DIALOG_ERROR_TAG");
	}

	/**
	 * Checks whether given string is type of numeric or not.
	 *
	 * @param str
	 * @return true if it is numeric else false.
	 */
	private static boolean isNumeric(String str) {
		boolean flag;
		try {
			// Any text that Double.parseDouble accepts counts as numeric, including forms such as
			// "1e3".
			Double.parseDouble(str);
			flag = true;
		} catch (NumberFormatException e) {
			flag = false;
		}

		return flag;
	}

	/**
	 * Validate AP name on AP detail edit screen
	 *
	 * @param apDeviceName
	 *            AP device name
	 * @return true if it is valid else false.
	 */
	private boolean validateApName(String apDeviceName) {
		// An empty or blank name is accepted, and so is one that Utils accepts and that is at most
		// 64 characters long.
		return apDeviceName.trim().equals("")
				|| Utils.isValidAPDeviceName(apDeviceName.trim())
				&& apDeviceName.length() <= 64;
	}

	/**
	 * Checks whether given string is valid description or not.
	 *
	 * @param toMacth
	 *            description for AP.
	 * @return true if it is valid as per guidelines or false.
	 */
	private boolean isValidDescription(String toMacth) {
		// The limit is 128 characters after trimming, so spaces at either end do not count toward
		// it. A null value fails.
		return toMacth != null
				&& toMacth.trim().length() <= 128;
	}

	/**
	 * Checks whether given string is location local text for AP.
	 *
	 * @param toMacth
	 *            location local text for AP.
	 * @return true if it is valid or false.
	 */
	private boolean isValidLocation(String toMacth) {
		// The limit is 64 characters after trimming, and a null value fails.
		return toMacth != null
				&& toMacth.trim().length() <= 64;
	}

	/**
	 * Checks whether given GPS latitude coordinates for AP is valid or not.
	 *
	 * @param latitude
	 *            GPS latitude
	 * @return true if it is valid or false.
	 */
	private boolean isGPSCoordinateValidForLatitude(double latitude) {
		// Both ends are included, so -90 and 90 are valid.
		return latitude >= -90.0
				&& latitude <= 90.0;
	}

	/**
	 * Checks whether given GPS longitude coordinates for AP is valid or not.
	 *
	 * @param longitude
	 *            GPS longitude
	 * @return true if it is valid or false.
	 */
	private boolean isGPSCoordinateValidForLong(double longitude) {
		// Both ends are included, so -180 and 180 are valid.
		return longitude >= -180.0
				&& longitude <= 180.0;
	}

	@Override
	public void appEventOccured(AppEvent appEvent) {
		// Check for session timeout
		if (appEvent != null) {
			ZDAPIResponse apiResponse = appEvent.getApiResponse();
			if (apiResponse != null) {
				String redirectionURL = apiResponse.getRedirectionURL();
				ApplicationData appData = ApplicationData.getInstance();
				// A redirect to the login page means the session has expired. The logout flag is
				// set before calling logout so that later events do not log out again.
				if (!appData.getIsLogout() && redirectionURL != null
						&& redirectionURL.contains("/admin/login.jsp")) {
					appData.setIsLogout(true);
					parentActivity.logout(true, "Session Timeout");
					// After a session timeout, the method returns here without dismissing the
					// dialog or navigating, and leaves that to the logout flow.
					return;
				}
			}
		}

		// Any other event, including a null event or response, counts as completion of the pending
		// save.
		dismissProgressDialog();
		goBackToAPDetailScreen();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Any selection, including reselecting the current group, enables Save.
		enableSaveButton();
		if (accessPointSpinner != null) {
			accessPointSpinner.setSelection(position);
			// The selected item is read back from the spinner and becomes the name that
			// configureZD resolves to a group id.
			apGroupValue = (String) accessPointSpinner.getSelectedItem();
			RWAnalytics.onClick(getActivity(), "AccessPointEditView", "Ap group selected", "Select Ap group",null);

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.accessPointSaveBtn:
			configureZD();
			// The analytics event is logged after configureZD returns, whether or not validation
			// passed.
			RWAnalytics.onClick(getActivity(), "AccessPointEditView", "Save Ap details clicked", "Save",null);
			break;

		default:

			break;
		}
	}

}
