/*
 * Collects the settings for one guest pass or a batch of passes, checks them against local rules
 * and controller capacity limits, and sends them through the shared ZDRouterEngine. onCreate reads
 * the existing pass list from ApplicationData and the WLAN and guest-service lists from the
 * launching Intent. It then fills the spinners with defaults and hides some fields depending on
 * the controller version. Spinner, text and toggle callbacks store the chosen values in fields and
 * enable Save; Save validates, sends the request and shows a blocking progress dialog. Replies
 * arrive in appEventOccured: success finishes with a result Intent, and a failed creation triggers
 * one re-login and a resend.
 */
package com.cydebex.remote;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cydebex.remote.adapters.SpinAdapter;
import com.cydebex.remote.model.KeyValueModel;
import com.cydebex.remote.model.ZDGuestPassInfo;
import com.cydebex.remote.model.ZDGuestPassListResponse;
import com.cydebex.remote.model.ZDGuestServiceInfo;
import com.cydebex.remote.model.ZDGuestServiceResponse;
import com.cydebex.remote.model.ZDWlanData;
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

public class NewGuestPassActivity extends DetailBaseActivity implements
		View.OnClickListener, AppEventListener, AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener, TextWatcher {

	/**
	 * Spinners whose selections are copied into the matching *Value string fields by
	 * onItemSelected; each item is a KeyValueModel whose key is the shown label and whose value is
	 * what gets sent.
	 */
	private Spinner creationType;
	private Spinner validForUnits;
	private Spinner wlan;
	private Spinner sharable;
	private Spinner sessionUnits;
	private ImageView backButton;
	private TextView title;
	private Button savebutton;
	private EditText fullName;
	private EditText sessiontime;
	private EditText email;
	private EditText validfor;
	private EditText number;
	private EditText phonenumber;
	private EditText countryCode;
	private EditText key_wlan;
	private EditText remarks;
	/**
	 * Label views that are shown and hidden together with their input fields, so a hidden input
	 * never leaves a stray label behind.
	 */
	private TextView countryCodefield;
	private TextView sessionUnitsfield;
	private TextView sessiontimefield;
	private TextView emailfield;
	private TextView fullNamefield;
	private TextView phonenumberfield;
	private TextView key_wlanfield;
	private TextView numberfield;
	private TextView remarksfield;
	private ToggleButton guest_reLogs;

	private ZDRouterEngine engine;
	private Context mContext;
	private ImageView imageIcon;
	/**
	 * Holds CREATION_TYPE_SINGLE_VALUE or CREATION_TYPE_MULTIPLE_VALUE, or whatever value the
	 * creation-type array supplies; validation, request building and the result Intent all branch
	 * on it.
	 */
	private String creationTypeValue;
	private String validForUnitsValue;
	/**
	 * Name of the selected WLAN, which is sent with the pass and quoted in the self-service error
	 * message.
	 */
	private String wlanValue;
	/**
	 * Guest-service id of the selected WLAN, used to look up that WLAN's entry in
	 * guestAccessServiceList.
	 */
	private String wlanGuestAccessServiceId;
	private String sharableValue;
	private String sessionUnitsValue;
	/**
	 * Parallel arrays built in populateWlanList: index i holds the name and the id of the same
	 * WLAN.
	 */
	private CharSequence[] wlanListOptions;
	private CharSequence[] wlanListValues;

	private ProgressDialog pDialog;
	/**
	 * Spinner positions for the two creation types; the matching string values are the ones
	 * compared against creationTypeValue.
	 */
	private static int CREATION_TYPE_SINGLE = 0;
	private static int CREATION_TYPE_MULTIPLE = 1;
	private static String CREATION_TYPE_SINGLE_VALUE = "single";
	private static String CREATION_TYPE_MULTIPLE_VALUE = "multiple";
	private SharedPreferences sharedPref;
	/**
	 * Set when the progress dialog is shown and cleared when it is dismissed.
	 */
	private boolean progresShowing;
	private ZDGuestPassListResponse guestInfoResponse;
	private ZDGuestPassInfo mZdGuestPassInfo;
	private List<ZDGuestPassInfo> guestList;
	/**
	 * Preset count for a batch, written into the number field whenever the multiple type is
	 * chosen; it is also sent as the WLAN count for single passes.
	 */
	private String DEFAULT_GUESTPASS_NUMBER = "5";
	/**
	 * Count of passes already known when the screen opened; it is added to the requested count in
	 * the capacity checks.
	 */
	private int numberOfpreGeneratedGuestPasses = 0;
	private ArrayList<ZDWlanData> allowedWlanList;
	private ZDGuestServiceResponse guestAccessService;
	private List<ZDGuestServiceInfo> guestAccessServiceList;
	/**
	 * Self-service flag of the selected WLAN's guest service, as the string from
	 * ZDGuestServiceInfo; the string "true" blocks saving, and it stays null when no WLAN list was
	 * passed in.
	 */
	private String selfService;
	private LinearLayout guestRelogsHeader;
	private LinearLayout sharableLayout;
	private LinearLayout guestRelogsLayout;;
	private Menu optionsMenu;
	private boolean isNineDotEight = true;//Default Option it is 9.8 
	 private Handler handler=new Handler();
	/**
	 * Guards registerListeners so listeners are attached only on the first onResume; adding the
	 * text watchers again would make every callback run once per registration.
	 */
	private boolean listenersRegistered;
	/**
	 * Cleared at each Save and set on the first failed creation, so each Save gets at most one
	 * automatic re-login and resend.
	 */
	private boolean reloginAttempted;
	/**
	 * The order of calls matters: the views must be bound before populateDefaultPrefrences writes
	 * into them, and checkZDControlVersion runs last so it can hide fields that updateCreationType
	 * has just made visible.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guestpass_configuration);
		setupActionBar();

		mContext = this;
		engine = ZDRouterEngine.getSingletonInstance();
		// The pass list cached in ApplicationData supplies both the starting count for capacity
		// checks and the keys a new single pass must not repeat.
		guestInfoResponse = ApplicationData.getInstance()
				.getGuestInfoResponse();
		if (guestInfoResponse != null) {
			guestList = guestInfoResponse.getZDGuestPassInfo();
		}
		if (guestList != null) {
			numberOfpreGeneratedGuestPasses = guestList.size();
		}

		Intent intent = getIntent();
		allowedWlanList = (ArrayList<ZDWlanData>) intent
				.getSerializableExtra("WLAN_LIST");
		// The GUEST_ACCESS_SERVICE extra has to be present, since its list is read right away.
		guestAccessService = (ZDGuestServiceResponse) intent
				.getSerializableExtra("GUEST_ACCESS_SERVICE");
		guestAccessServiceList = guestAccessService.getGuestInfoList();
		inflateUIComponents();
		populateDefaultPrefrences();
		checkZDControlVersion();

	}

	/**
	 * Replaces the default title with a custom bar carrying the Guest Pass title and a back button
	 * that this activity handles in onClick.
	 */
	@SuppressLint("InflateParams") private void setupActionBar() {
		ActionBar actionbar = getActionBar();
		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.detail_action_bar, null);

		if (actionbar != null && mCustomView != null) {
			actionbar.setCustomView(mCustomView);
			actionbar.setDisplayShowCustomEnabled(true);
			actionbar.setDisplayShowTitleEnabled(false);
			actionbar.setDisplayShowHomeEnabled(true);
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar
					.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));

			title = (TextView) mCustomView.findViewById(R.id.title);
			backButton = (ImageView) mCustomView.findViewById(R.id.back_button);
			imageIcon = (ImageView) mCustomView.findViewById(R.id.imageIcon);
			backButton.setOnClickListener(this);
			imageIcon.setImageResource(R.drawable.ap_icon);
			title.setText("Guest Pass");
			imageIcon.setVisibility(View.GONE);
			// hide icon
			View homeIcon = findViewById(android.R.id.home);
			((View) homeIcon.getParent()).setVisibility(View.GONE);
		}
	}
	/**
	 * Loads the shared menu resource and hides its first item; the logout entry is handled in
	 * onOptionsItemSelected.
	 */
	@Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	         optionsMenu=menu;
	        MenuInflater inflater = getMenuInflater(); //instantiate a menu inflater
	         inflater.inflate(R.menu.dashboard_menu_second, optionsMenu); //set up the menu from an XML file
	         optionsMenu.getItem(0).setVisible(false);
	         
	        return super.onCreateOptionsMenu(menu);
	    }
	 
	 public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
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
	 
	/**
	 * Reads the controller version from the application, falling back to the "version" preference,
	 * and compares it with "9.8" through Utils.isAsceningOrder. When a version is known and the
	 * comparison is false, the email, phone, country code, sharable and re-login fields are hidden
	 * and isNineDotEight is cleared, so later switches back to the single type keep them hidden.
	 */
	private void checkZDControlVersion() {
		ZDRCApplication zdApp = ZDRCApplication.getInstance();
		String version = null;
		if (zdApp != null) {
			version = zdApp.getZDControllerVersion();
			if (version == null)
			{
				SharedPreferences sharedPrefs = zdApp.getSharedPrefs() ;
				version = sharedPrefs.getString("version", null);
			}
		}
		boolean isasceding = Utils.isAsceningOrder("9.8",
				version);
		
		// An unknown version keeps the 9.8 behaviour
		if (version!=null && !isasceding) {
			isNineDotEight = false;
			//Removing SharableDevices
			 email.setVisibility(View.GONE);
			 emailfield.setVisibility(View.GONE);
			 phonenumber.setVisibility(View.GONE);
			 phonenumberfield.setVisibility(View.GONE);
			 countryCode.setVisibility(View.GONE);
			 countryCodefield.setVisibility(View.GONE);
			 sharable.setVisibility(View.GONE);
			 sharableLayout.setVisibility(View.GONE);
			 
			 //RE authentication
			 guestRelogsLayout.setVisibility(View.GONE);
			 guestRelogsHeader.setVisibility(View.GONE);
		} else if (version!=null && isasceding)
		{
			isNineDotEight = true;
		    
		}
	}

	/**
	 * Binds every input and label and starts the session-time fields hidden, since they appear
	 * only while the re-login toggle is checked. Save starts disabled, and no path in this
	 * activity disables it again after a user change enables it.
	 */
	private void inflateUIComponents() {

		savebutton = (Button) findViewById(R.id.save_button);

		fullName = (EditText) findViewById(R.id.fullnamedata);
		this.fullNamefield = (TextView) findViewById(R.id.fullname);

		validfor = (EditText) findViewById(R.id.validitydata);
		email = (EditText) findViewById(R.id.emaildata);
		this.emailfield = (TextView) findViewById(R.id.email);
		phonenumber = (EditText) findViewById(R.id.phonedata);
		this.phonenumberfield = (TextView) findViewById(R.id.phone);

		countryCode = (EditText) findViewById(R.id.countrydata);
		this.countryCodefield = (TextView) findViewById(R.id.country);
		key_wlan = (EditText) findViewById(R.id.keydata);
		this.key_wlanfield = (TextView) findViewById(R.id.key);

		remarks = (EditText) findViewById(R.id.remarkdata);
		this.remarksfield = (TextView) findViewById(R.id.remark);

		creationType = (Spinner) findViewById(R.id.creationtype);
		
		validForUnits = (Spinner) findViewById(R.id.unitdata);
		wlan = (Spinner) findViewById(R.id.wlandata);
		
		number = (EditText) findViewById(R.id.numberdata);
		this.numberfield = (TextView) findViewById(R.id.number);
		
		sharable = (Spinner) findViewById(R.id.sharabledata);
		
		sessionUnits = (Spinner) findViewById(R.id.unitsdata);
		this.sessionUnitsfield = (TextView) findViewById(R.id.unitsmin);
		
		sessiontime = (EditText) findViewById(R.id.sessiondata);
		this.sessiontimefield = (TextView) findViewById(R.id.sessiontime);
		
		guest_reLogs = (ToggleButton) findViewById(R.id.guest_relogs_btn);		

		this.guestRelogsLayout = (LinearLayout) findViewById(R.id.guest_relogs);
		this.guestRelogsHeader = (LinearLayout) findViewById(R.id.guest_relogs_header);
		this.sharableLayout = (LinearLayout) findViewById(R.id.sharableLayout);
		sessionUnits.setVisibility(View.GONE);
		sessionUnitsfield.setVisibility(View.GONE);
		sessiontime.setVisibility(View.GONE);
		sessiontimefield.setVisibility(View.GONE);
		disableSaveButton();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onCreate, so the text set in populateDefaultPrefrences happens
		// before any watcher exists and does not by itself enable Save.
		if (!listenersRegistered) {
			registerListeners();
			listenersRegistered = true;
		}

	}

	private void registerListeners() {
		fullName.addTextChangedListener(this);
		validfor.addTextChangedListener(this);
		email.addTextChangedListener(this);
		phonenumber.addTextChangedListener(this);
		countryCode.addTextChangedListener(this);
		key_wlan.addTextChangedListener(this);
		remarks.addTextChangedListener(this);
		number.addTextChangedListener(this);
		sessiontime.addTextChangedListener(this);
		savebutton.setOnClickListener(this);
		
		// Each spinner listener is attached through post instead of directly, so it is attached
		// only after messages already queued on the main thread have run. onItemSelected enables
		// Save, and this delays when a spinner selection can first reach it.
		creationType.post(new Runnable() {
			@Override
			public void run() {
				creationType.setOnItemSelectedListener(NewGuestPassActivity.this);
			}
		});
		
		validForUnits.post(new Runnable() {
			@Override
			public void run() {
				validForUnits.setOnItemSelectedListener(NewGuestPassActivity.this);
			}
		});
		wlan.post(new Runnable() {
			@Override
			public void run() {
				wlan.setOnItemSelectedListener(NewGuestPassActivity.this);
			}
		});
		sharable.post(new Runnable() {
			@Override
			public void run() {
				sharable.setOnItemSelectedListener(NewGuestPassActivity.this);
			}
		});
		
		
		sessionUnits.post(new Runnable() {
			@Override
			public void run() {
				sessionUnits.setOnItemSelectedListener(NewGuestPassActivity.this);
			}
		});
		
		// Toggling re-login both enables Save and shows or hides the session-time fields through
		// onCheckedChanged.
		guest_reLogs.setOnCheckedChangeListener(this);

	}

	private void enableSaveButton() {
		savebutton.setEnabled(true);
		savebutton.setTextColor(Color.parseColor("#ffffff"));
	}

	private void disableSaveButton() {
		savebutton.setEnabled(false);
		savebutton.setTextColor(Color.parseColor("#2b2c2c"));
	}

	/**
	 * Fills the spinners from paired option and value string arrays and selects the first entry of
	 * each. The literals "day", "1" and "min" stand for those first entries' values; if an array's
	 * first value differed, the stored value and the shown selection would disagree until the user
	 * picks again.
	 */
	private void populateDefaultPrefrences() {
		List<KeyValueModel> creationList = getListFromArray(getResources()
				.getStringArray(R.array.creation_type_options), getResources()
				.getStringArray(R.array.creation_type_values));
		creationType.setAdapter((getArrayAdapter(creationList)));
		// Both the spinner position and creationTypeValue are set here, because validation reads
		// creationTypeValue even if the user never touches the spinner.
		this.creationType.setSelection(CREATION_TYPE_SINGLE);
		creationTypeValue = CREATION_TYPE_SINGLE_VALUE;
		updateCreationType(CREATION_TYPE_SINGLE);

		List<KeyValueModel> validUnitsList = getListFromArray(getResources()
				.getStringArray(R.array.unit_options), getResources()
				.getStringArray(R.array.unit_values));
		validForUnits.setAdapter(getArrayAdapter(validUnitsList));
		this.validForUnits.setSelection(CREATION_TYPE_SINGLE);
		validForUnitsValue = "day";

		populateWlanList();

		List<KeyValueModel> sharableList = getListFromArray(getResources()
				.getStringArray(R.array.sharable_options), getResources()
				.getStringArray(R.array.sharable_values));
		sharable.setAdapter(getArrayAdapter(sharableList));
		this.sharable.setSelection(CREATION_TYPE_SINGLE);
		sharableValue = "1";

		List<KeyValueModel> unitsList = getListFromArray(getResources()
				.getStringArray(R.array.units_options), getResources()
				.getStringArray(R.array.units_values));
		sessionUnits.setAdapter(getArrayAdapter(unitsList));
		this.sessionUnits.setSelection(CREATION_TYPE_SINGLE);
		sessionUnitsValue = "min";

		// The default key is two Utils.generateRandomString results joined by "-"; validation
		// still checks that key for length, ASCII and forbidden characters like any typed key.
		String firstrandom = Utils.generateRandomString();
		String secondrandom = Utils.generateRandomString();
		String key = firstrandom + "-" + secondrandom;
		key_wlan.setText(key);
		validfor.setText("1");

	}

	/**
	 * Single mode shows the per-guest fields and hides the count. The email, phone, country code
	 * and re-login rows come back only while isNineDotEight is true. Multiple mode hides the
	 * per-guest fields, shows the count and resets it to DEFAULT_GUESTPASS_NUMBER each time.
	 */
	private void updateCreationType(int type) {
		if (type == CREATION_TYPE_SINGLE) {
			fullName.setVisibility(View.VISIBLE);
			fullNamefield.setVisibility(View.VISIBLE);
			validfor.setVisibility(View.VISIBLE);
			wlan.setVisibility(View.VISIBLE);
			if(isNineDotEight)
			{
			 email.setVisibility(View.VISIBLE);
			 emailfield.setVisibility(View.VISIBLE);
			 phonenumber.setVisibility(View.VISIBLE);
			 phonenumberfield.setVisibility(View.VISIBLE);
			 countryCode.setVisibility(View.VISIBLE);
			 countryCodefield.setVisibility(View.VISIBLE);
			 guestRelogsLayout.setVisibility(View.VISIBLE);
			 guestRelogsHeader.setVisibility(View.VISIBLE);
			}
			key_wlan.setVisibility(View.VISIBLE);
			key_wlanfield.setVisibility(View.VISIBLE);

			remarks.setVisibility(View.VISIBLE);
			remarksfield.setVisibility(View.VISIBLE);

			number.setVisibility(View.GONE);
			numberfield.setVisibility(View.GONE);

		} else if (type == CREATION_TYPE_MULTIPLE) {
			fullName.setVisibility(View.GONE);
			fullNamefield.setVisibility(View.GONE);

			email.setVisibility(View.GONE);
			emailfield.setVisibility(View.GONE);

		
			phonenumber.setVisibility(View.GONE);
			phonenumberfield.setVisibility(View.GONE);

			countryCode.setVisibility(View.GONE);
			countryCodefield.setVisibility(View.GONE);

			key_wlan.setVisibility(View.GONE);
			key_wlanfield.setVisibility(View.GONE);

			remarks.setVisibility(View.GONE);
			remarksfield.setVisibility(View.GONE);

			number.setVisibility(View.VISIBLE);
			numberfield.setVisibility(View.VISIBLE);
			number.setText(DEFAULT_GUESTPASS_NUMBER);
		}

	}

	/**
	 * Reads shared preferences, validates, and only on success resets the re-login guard, sends
	 * the request and shows the dialog; a failed check leaves an error dialog open and sends
	 * nothing.
	 */
	public void configureZD() {
		sharedPref = ZDRCApplication.getInstance().getSharedPrefs();
		boolean isValidated = validateGuestPassParams();
		if (isValidated) {
			reloginAttempted = false;
			configureGuestPass();
			showProgressDialog("Processing");

		}
	}

	/**
	 * The message and title are shrunk to 73% and 80% of normal size. The dialog cannot be
	 * cancelled, so it stays until dismissProgressDialog or returnWithGuestList closes it.
	 */
	private void showProgressDialog(String message) {
		SpannableString mess = new SpannableString(message);
		mess.setSpan(new RelativeSizeSpan(0.73f), 0, mess.length(), 0);
		SpannableString title = new SpannableString("ZD Remote");
		title.setSpan(new RelativeSizeSpan(.80f), 0, title.length(), 0);
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage(mess);
		pDialog.setTitle(title);
		pDialog.setCancelable(false);
		pDialog.show();
		progresShowing = true;
	}

	/**
	 * Checks run in a fixed order, and the first failure shows its message and returns false.
	 * Capacity is checked against the model number: below 1200 the total may reach 1250 minus the
	 * user count, from 1200 up to below 2000 it may reach 2000 minus users, and above 2000 it may
	 * reach 5000 minus users. For example, model 1100 with 200 users and 1000 existing passes
	 * gives a limit of 1050, so a batch of 60 (total 1060) is rejected while 50 passes.
	 */
	private boolean validateGuestPassParams() {
		String message;
		ZDRCApplication zdApp = ZDRCApplication.getInstance();
		int actualModelNumber = zdApp.getModelNumber();
		int numberOfUsers = ApplicationData.getInstance().getNumberOfUsers();

		if (creationTypeValue.equals(CREATION_TYPE_MULTIPLE_VALUE)) {
			String numberPasses = number.getText().toString();
			int number;
			try {
				// A blank or non-numeric count fails here with the 1-to-100 message.
				number = Integer.parseInt(numberPasses);
			} catch (NumberFormatException e) {
				message = mContext.getResources().getString(
						R.string.guest_number_between1and100);
				showErrorMessage(message);
				return false;
			}
			if (numberPasses.equals("")) {
				message = mContext.getResources().getString(
						R.string.guest_number_between1and100);
				showErrorMessage(message);
				return false;
			}
			// After parsing, the batch size must lie between 1 and 100 inclusive, so "0" and "101"
			// are both rejected.
			if ((number < 1) || (number > 100)) {
				message = mContext.getResources().getString(
						R.string.guest_number_between1and100);
				showErrorMessage(message);
				return false;
			}

			if ((numberOfpreGeneratedGuestPasses + number) > (1250 - numberOfUsers)
					&& (actualModelNumber < 1200)) {
				message = mContext.getResources().getString(
						R.string.guest_maximumrange);
				showErrorMessage(message);
				return false;
			}
			if ((numberOfpreGeneratedGuestPasses + number) > (2000 - numberOfUsers)
					&& (actualModelNumber >= 1200 && actualModelNumber < 2000)) {
				message = mContext.getResources().getString(
						R.string.guest_2000_maximumrange);
				showErrorMessage(message);
				return false;
			}
			if ((numberOfpreGeneratedGuestPasses + number) > (5000 - numberOfUsers)
					&& (actualModelNumber > 2000)) {

				message = mContext.getResources().getString(
						R.string.guest_3000_maximumrange);
				showErrorMessage(message);
				return false;
			}
		}

		else if (creationTypeValue.equals(CREATION_TYPE_SINGLE_VALUE)) {

			// A single pass adds exactly one to the existing count: with model 1100, 200 users and
			// 1050 existing passes, 1051 exceeds 1050 and the pass is refused.
			if ((numberOfpreGeneratedGuestPasses + 1) > (1250 - numberOfUsers)
					&& (actualModelNumber < 1200)) {
				message = mContext.getResources().getString(
						R.string.guest_maximumrange);
				showErrorMessage(message);
				return false;
			}
			if ((numberOfpreGeneratedGuestPasses + 1) > (2000 - numberOfUsers)
					&& (actualModelNumber >= 1200 && actualModelNumber < 2000)) {
				message = mContext.getResources().getString(
						R.string.guest_2000_maximumrange);
				showErrorMessage(message);
				return false;
			}
			if ((numberOfpreGeneratedGuestPasses + 1) > (5000 - numberOfUsers)
					&& (actualModelNumber > 2000)) {

				message = mContext.getResources().getString(R.string.guest_3000_maximumrange);
				showErrorMessage(message);
				return false;
			}

			String fullNameValue = fullName.getText().toString();
			if (fullNameValue != null) {
				if (fullNameValue.trim().equals("")) {

					message = mContext.getResources().getString(
							R.string.Name_cannot_beempty);
					showErrorMessage(message);
					return false;
				}

				// The limit applies to the untrimmed text, so surrounding spaces count toward the
				// 20 characters, even though the empty check trims.
				if (fullNameValue.length() > 20) {

					message = mContext.getResources().getString(
							R.string.Name_shouldnotbe_greater_than_20Ch);
					showErrorMessage(message);
					return false;
				}
			}

			// The key is trimmed before checks and the same trimmed form is sent, so spaces the
			// user typed at either end are neither validated nor stored.
			String key = key_wlan.getText().toString().trim();
			if (key != null) {
				if (key.equals("")) {
					message = mContext.getResources().getString(
							R.string.Key_contain_between_2and16_characters);
					showErrorMessage(message);
					return false;
				}

				if(!Utils.isNameEssidValidASCII(key))
				{
					message = mContext.getResources().getString(
							R.string.Key_contain_between_2and16_characters);
					showErrorMessage(message);
					return false;
				}
				

				if (key.length() < 2 || key.length() > 16) {
					message = mContext.getResources().getString(
							R.string.Key_contain_between_2and16_characters);
					showErrorMessage(message);
					return false;
				}
				// An ASCII-valid key of legal length is still refused if it contains "&" or "#",
				// and that case has its own message.
				if(key.contains("&")||key.contains("#")){
					message = mContext.getResources().getString(
							R.string.guestkey_cannot_include);
					showErrorMessage(message);
					return false;
				}

				// Duplicate keys are detected by exact, case-sensitive comparison with every pass
				// in the list loaded at onCreate; passes with a null key are skipped.
				if (guestList != null) {
					if (guestList.size() > 0) {
						for (ZDGuestPassInfo passInfo : guestList) {
							String keyPass = passInfo.getKey();
							if (keyPass != null) {
								if (keyPass.equals(key)) {
									message = mContext
											.getResources()
											.getString(
													R.string.guestkey_alreadyexists);
									showErrorMessage(message);
									return false;
								}
							}
						}
					}
				}
			}
			// The two phone checks make the pair all-or-nothing: a country code alone fails on the
			// phone number, and a phone number alone fails on the country code. The message
			// differs depending on which field was filled.
			String phonenum = phonenumber.getText().toString();
			String countryCodeVal = countryCode.getText().toString();
			// if country code field or phone number field is not empty then we
			// need to validate both
			if (!countryCodeVal.trim().equals("")) {

				boolean countryValid = Utils.isValidCountryCode(countryCodeVal);
				if (!countryValid) {
					message = mContext.getResources().getString(
							R.string.valid_countrycode);
					showErrorMessage(message);
					return false;
				}

				boolean phonevalid = Utils.isValidPhoneNumber(phonenum);
				if (!phonevalid) {
					message = mContext.getResources().getString(
							R.string.valid_phonenumber);
					showErrorMessage(message);
					return false;
				}
			}

			if (!phonenum.trim().equals("")) {

				boolean phonevalid = Utils.isValidPhoneNumber(phonenum);
				if (!phonevalid) {
					message = mContext.getResources().getString(
							R.string.valid_countrycodeandPhonenumber);
					showErrorMessage(message);
					return false;
				}

				boolean countryValid = Utils.isValidCountryCode(countryCodeVal);
				if (!countryValid) {
					message = mContext.getResources().getString(
							R.string.valid_countrycode);
					showErrorMessage(message);
					return false;
				}
			}

			// Email is optional; only a non-empty value is checked with Utils.validateEmailId.
			String emailVlaue = email.getText().toString();
			if (emailVlaue.equals("")) {

			} else {
				boolean emailValid = Utils.validateEmailId(emailVlaue);
				if (!emailValid) {
					message = mContext.getResources().getString(
							R.string.valid_email);
					showErrorMessage(message);
					return false;
				}
			}

			String remarksVlaue = remarks.getText().toString();
			if (remarksVlaue.length() > 64) {
				message = mContext.getResources().getString(
						R.string.long_remarks);
				showErrorMessage(message);
				return false;
			}
		}

		// The validity period is checked for every creation type. Upper bounds depend on the unit
		// string: "day" allows up to 3652, "week" up to 521 and "hour" up to 87658, so 3653 days
		// is refused while 3652 passes. Any other unit has only the zero check.
		String validVlaue = validfor.getText().toString();
		String unitvalue = validForUnitsValue;

		int validIntegerValue;
		try {
			validIntegerValue = Integer.parseInt(validVlaue);
		} catch (NumberFormatException e) {
			message = mContext.getResources().getString(
					R.string.valid_positive_lessthan_10years);
			showErrorMessage(message);
			return false;
		}
		// "<=0" just for cornercases
		if (validVlaue.length() <= 0) {
			message = mContext.getResources().getString(
					R.string.valid_positive_lessthan_10years);
			showErrorMessage(message);
			return false;
		}
		if (unitvalue.equalsIgnoreCase("day")
				&& (validIntegerValue > 3652)) {

			message = mContext.getResources().getString(
					R.string.valid_positive_lessthan_10years);
			showErrorMessage(message);
			return false;
		}

		if (unitvalue.equalsIgnoreCase("week")
				&& (validIntegerValue > 521)) {

			message = mContext.getResources().getString(
					R.string.valid_positive_lessthan_10years);
			showErrorMessage(message);
			return false;
		}
		if (unitvalue.equalsIgnoreCase("hour")
				&& (validIntegerValue > 87658)) {

			message = mContext.getResources().getString(
					R.string.valid_positive_lessthan_10years);
			showErrorMessage(message);
			return false;
		}

		if (validIntegerValue == 0) {
			message = mContext.getResources().getString(
					R.string.valid_positive_lessthan_10years);
			showErrorMessage(message);
			return false;
		}
		// Reject the pass when the selected WLAN's guest service is self-service
		if (selfService != null && selfService.equals("true")) {
			message = mContext.getResources().getString(
					R.string.guest)
					+ "  \""
					+ wlanValue
					+ "\"  "

					+ mContext.getResources().getString(
							R.string.guest_wlan_error);
			showErrorMessage(message);
			return false;
		}

		// Session time is required only while its field is visible, which follows the re-login
		// toggle; a checked toggle with an empty field is refused.
		if (sessiontime.getVisibility() == View.VISIBLE) {
			String sessiontimeVlaue = sessiontime.getText().toString();
			// "<=0" just for cornercases
			if (sessiontimeVlaue.length() <= 0) {
				message = mContext.getResources().getString(
						R.string.positive_reauth);
				showErrorMessage(message);
				return false;
			}
		}
		return true;
	}

	/**
	 * Handles the same back button id as onClick but finishes without hiding the keyboard.
	 */
	public void backPressed(View v) {
		switch (v.getId()) {

		case R.id.back_button:
			RWAnalytics.onClick(this, "GuestPass View",
					"Back button pressed", "Back", null);
			finish();
			break;

		}

	}

	/**
	 * Back logs the click, hides the keyboard and finishes with no result set. Save logs the click
	 * and hands off to configureZD.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.back_button:
			RWAnalytics.onClick(this, "GuestPass View",
					"Back button pressed", "Back", null);
			hideKeyBoard(view);
			finish();
			break;

		case R.id.save_button:
			RWAnalytics.onClick(this, "GuestPass View", "Save", "Save",
					null);
			configureZD();
			break;

		}

	}

	/**
	 * Does nothing for a null or empty list, which leaves the WLAN spinner empty and wlanValue and
	 * selfService null. Otherwise each spinner item pairs a WLAN name as key with its id as value,
	 * and the first WLAN is preselected.
	 */
	private void populateWlanList() {
		if (allowedWlanList != null) {
			if (allowedWlanList.size() > 0) {

				wlanListOptions = new CharSequence[allowedWlanList.size()];
				wlanListValues = new CharSequence[allowedWlanList.size()];
				for (int i = 0; i < allowedWlanList.size(); i++) {
					wlanListOptions[i] = allowedWlanList.get(i).getName();
					wlanListValues[i] = allowedWlanList.get(i).getId();
				}

				String[] ListOptionsArray = new String[wlanListOptions.length];
				int i = 0;
				for (CharSequence ch : wlanListOptions) {
					ListOptionsArray[i++] = ch.toString();
				}

				String[] ListValuesArray = new String[wlanListValues.length];
				int j = 0;
				for (CharSequence ch : wlanListValues) {
					ListValuesArray[j++] = ch.toString();
				}

				List<KeyValueModel> wlanList = getListFromArray(
						ListOptionsArray, ListValuesArray);
				wlan.setAdapter(getArrayAdapter(wlanList));

				this.wlan.setSelection(0);
				wlanValue = allowedWlanList.get(0).getName();
				wlanGuestAccessServiceId = allowedWlanList.get(0)
						.getGuestserviceId();
				ZDGuestServiceInfo serviceInfo = new ZDGuestServiceInfo();
				serviceInfo.setId(wlanGuestAccessServiceId);
				// contains and indexOf depend on ZDGuestServiceInfo.equals, and the probe carries
				// only the id, so an entry is found only when equality matches on the id. If
				// nothing matches, the WLAN is treated as not self-service.
				if (guestAccessServiceList.contains(serviceInfo)) {
					int index = guestAccessServiceList.indexOf(serviceInfo);
					ZDGuestServiceInfo guestInfo = guestAccessServiceList
							.get(index);
					selfService = guestInfo.getSelfService();

				} else
					selfService = "false";

			}
		}

	}

	/**
	 * Pairs keys and values by index. The values array must be at least as long as the keys array,
	 * or indexing throws; extra values are ignored.
	 */
	private List<KeyValueModel> getListFromArray(String[] keys, String[] values) {
		List<KeyValueModel> keyModelList = new ArrayList<KeyValueModel>();
		for (int i = 0; i < keys.length; i++) {
			KeyValueModel keyvalueModel = new KeyValueModel();
			keyvalueModel.setKey(keys[i]);
			keyvalueModel.setValue(values[i]);
			keyModelList.add(keyvalueModel);
		}
		return keyModelList;
	}

	/**
	 * Every spinner on this screen is backed by a SpinAdapter over KeyValueModel items, which is
	 * why the selection handlers cast getSelectedItem to KeyValueModel.
	 */
	private SpinnerAdapter getArrayAdapter(List<KeyValueModel> values) {
		SpinAdapter userAdapter = new SpinAdapter(mContext,
				android.R.layout.simple_expandable_list_item_1, values);
		return userAdapter;
	}

	/**
	 * Any edit to any watched field, including text written by code after registration such as the
	 * batch count reset, enables Save.
	 */
	@Override
	public void afterTextChanged(Editable editable) {
		enableSaveButton();

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		enableSaveButton();
		switch (buttonView.getId()) {
		case R.id.guest_relogs_btn:
			reLogsModeChanged();
			break;
		}

	}

	/**
	 * The session unit spinner and time field, with their labels, follow the toggle state; the
	 * session-time check in validation keys off this visibility.
	 */
	private void reLogsModeChanged() {
		boolean isChecked = guest_reLogs.isChecked();
		if (isChecked) {
			sessionUnits.setVisibility(View.VISIBLE);
			sessiontime.setVisibility(View.VISIBLE);
			sessionUnitsfield.setVisibility(View.VISIBLE);
			sessiontimefield.setVisibility(View.VISIBLE);
		} else {
			sessionUnits.setVisibility(View.GONE);
			sessiontime.setVisibility(View.GONE);
			sessionUnitsfield.setVisibility(View.GONE);
			sessiontimefield.setVisibility(View.GONE);

		}

	}

	/**
	 * Every selection enables Save, then the parent's id picks which stored value to update.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		enableSaveButton();
		switch (parent.getId()) {
		case R.id.creationtype:
			KeyValueModel kvcreationModel = (KeyValueModel) creationType
					.getSelectedItem();
			creationTypeValue = kvcreationModel.getValue();
			if (creationTypeValue.equals(CREATION_TYPE_SINGLE_VALUE)) {
				// setSelection here targets the position that was just chosen. The value then
				// drives which set of fields updateCreationType shows.
				this.creationType.setSelection(CREATION_TYPE_SINGLE);
				updateCreationType(CREATION_TYPE_SINGLE);
			} else {
				this.creationType.setSelection(CREATION_TYPE_MULTIPLE);
				updateCreationType(CREATION_TYPE_MULTIPLE);
			}

			break;
		case R.id.unitdata:
			KeyValueModel kvalidForUnitsModel = (KeyValueModel) validForUnits
					.getSelectedItem();
			validForUnitsValue = kvalidForUnitsModel.getValue();
			break;
		case R.id.wlandata:
			KeyValueModel kvwlanModel = (KeyValueModel) wlan.getSelectedItem();
			// The item key is the WLAN name and the value its id. The id is used to find the full
			// ZDWlanData through indexOf, which depends on ZDWlanData.equals matching a probe that
			// has only its id set.
			wlanValue = kvwlanModel.getKey();
			String wlanID = kvwlanModel.getValue();
			ZDWlanData wlanDataTemp = new ZDWlanData();
			wlanDataTemp.setId(wlanID);
			int wlanIndex = allowedWlanList.indexOf(wlanDataTemp);
			ZDWlanData wlanData = allowedWlanList.get(wlanIndex);
			wlanGuestAccessServiceId = wlanData.getGuestserviceId();
			ZDGuestServiceInfo serviceInfo = new ZDGuestServiceInfo();
			serviceInfo.setId(wlanGuestAccessServiceId);
			// Repeats the lookup done in populateWlanList, so selfService always tracks the WLAN
			// currently selected.
			if (guestAccessServiceList.contains(serviceInfo)) {
				int index = guestAccessServiceList.indexOf(serviceInfo);
				ZDGuestServiceInfo guestInfo = guestAccessServiceList.get(index);
				selfService = guestInfo.getSelfService();

			} else
				selfService = "false";
			break;
		case R.id.sharabledata:
			KeyValueModel kvsharableModel = (KeyValueModel) sharable
					.getSelectedItem();
			sharableValue = kvsharableModel.getValue();
			break;
		case R.id.unitsdata:
			KeyValueModel kvsessionUnitsModel = (KeyValueModel) sessionUnits
					.getSelectedItem();
			sessionUnitsValue = kvsessionUnitsModel.getValue();
			break;

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Replies are routed by request id: 60 goes to loginResponse and 61 to
	 * guestPassCreationResponse, and any other id is ignored.
	 */
	@Override
	public void appEventOccured(AppEvent appEvent) {
		if (appEvent != null) {
			ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
			if (apiRequest != null) {
				switch (apiRequest.getRequestID()) {

				case 60:
					loginResponse(appEvent);
					break;

				case 61:
					guestPassCreationResponse(appEvent);
					break;

				}

			}
		}

	}

	/**
	 * Builds a ZDGuestPassInfo from the current fields and sends it. It also runs again after a
	 * re-login, so the resend reads whatever the fields hold at that moment. Multiple mode blanks
	 * every per-guest field and sends the typed count. Single mode sends the per-guest fields,
	 * DEFAULT_GUESTPASS_NUMBER as the WLAN count and the hidden count field as createToNum.
	 */
	private void configureGuestPass() {
		String creationvalue = creationTypeValue;
		String namevalue = "";
		String emailvalue = "";
		String countryCodeValue = "";
		String phonenumbervalue = "";
		String key_wlanvalue = "";
		String remarksvalue = "";
		String number = DEFAULT_GUESTPASS_NUMBER;
		String createToNum = "";
		String validforvalue = validfor.getText().toString();
		String unitvalue = validForUnitsValue;
		String wlanvalue = wlanValue;
		String sharablevalue = sharableValue;
		String reAuthTime = "";
		String reauthUnits = "";
		String isReauth = "off";

		if (creationvalue.equals(CREATION_TYPE_MULTIPLE_VALUE)) {
			namevalue = "";
			emailvalue = "";
			countryCodeValue = "";
			phonenumbervalue = "";
			key_wlanvalue = "";
			remarksvalue = "";
			number = this.number.getText().toString();
			createToNum = "";
		} else {
			namevalue = fullName.getText().toString();
			emailvalue = email.getText().toString();
			countryCodeValue = countryCode.getText().toString();
			phonenumbervalue = phonenumber.getText().toString();
			key_wlanvalue = key_wlan.getText().toString().trim();
			remarksvalue = remarks.getText().toString();
			number = DEFAULT_GUESTPASS_NUMBER;
			createToNum = this.number.getText().toString();
		}
		
		// Re-login settings are sent only while the toggle is checked; otherwise isReauth is "off"
		// and the time and units stay empty.
		boolean isReAuth = guest_reLogs.isChecked();
		if (isReAuth) {
			reAuthTime = sessiontime.getText().toString();
			reauthUnits = sessionUnitsValue;
			isReauth = "on";
		}

		mZdGuestPassInfo = new ZDGuestPassInfo();
		mZdGuestPassInfo.setCreation(creationvalue);
		mZdGuestPassInfo.setFullName(namevalue);
		mZdGuestPassInfo.setDuration(validforvalue);
		mZdGuestPassInfo.setUnit(unitvalue);
		mZdGuestPassInfo.setWlan(wlanvalue);
		mZdGuestPassInfo.setEmail(emailvalue);
		mZdGuestPassInfo.setCountryCode(countryCodeValue);
		mZdGuestPassInfo.setPhoneNumber(phonenumbervalue);
		mZdGuestPassInfo.setKey(key_wlanvalue);
		mZdGuestPassInfo.setRemarks(remarksvalue);
		mZdGuestPassInfo.setShareNumber(sharablevalue);
		mZdGuestPassInfo.setCreateToNum(createToNum);
		mZdGuestPassInfo.setNumberOfWLan(number);
		mZdGuestPassInfo.setIsReauth(isReauth);
		mZdGuestPassInfo.setStartTime(reAuthTime);
		mZdGuestPassInfo.setReauth_units(reauthUnits);
		engine.createNewGuest(mZdGuestPassInfo, this);
	}

	/**
	 * Reached after the re-login that guestPassCreationResponse starts. A redirect containing
	 * "/user/guestinfo.jsp" resends the pass; any other redirect closes the progress dialog and
	 * leaves the user on this screen.
	 */
	private void loginResponse(AppEvent appEvent) {
		if (appEvent != null) {
			ZDAPIResponse apiResponse = appEvent.getApiResponse();
			if (apiResponse != null) {
				String redirectionURL = apiResponse.getRedirectionURL();
				if (redirectionURL != null
						&& redirectionURL.contains("/user/guestinfo.jsp")) {
					configureGuestPass();
				} else {
					dismissProgressDialog();
				}

			}
		}

	}

	/**
	 * Any redirect containing /user/guestpass.jsp counts as success. Any other redirect logs in
	 * again with the stored credentials, and loginResponse then resends the same pass. If that
	 * resent creation fails too, the progress dialog is dismissed.
	 */
	private void guestPassCreationResponse(AppEvent appEvent) {
		if (appEvent != null) {
			ZDAPIResponse apiResponse = appEvent.getApiResponse();
			String redirectionURL = apiResponse.getRedirectionURL();
			if (redirectionURL != null) {
				if (redirectionURL.contains("/user/guestpass.jsp?e=")
						|| redirectionURL.contains("/user/guestpass.jsp")) {
					// The dialog dismissal and finish inside returnWithGuestList are posted to the
					// UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							returnWithGuestList();
						}
					});

				} else if (!reloginAttempted) {
					reloginAttempted = true;
					sharedPref = ZDRCApplication.getInstance()
							.getSharedPrefs();
					// The re-login uses the "Username" preference and the password held by the
					// application object.
					String userName = sharedPref.getString(
							"Username", null);
					String password = ZDRCApplication.getInstance()
							.getPassword();
					engine.guestLoginOperation(userName, password, this);

				} else {
					dismissProgressDialog();
				}
			} else {
				dismissProgressDialog();
			}

		} else {
			dismissProgressDialog();
		}
	}

	/**
	 * Finishes with a result only while the progress dialog is still showing; if it has already
	 * been dismissed, nothing happens and the screen stays open.
	 */
	private void returnWithGuestList() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
			progresShowing = false;
			removeActivity();
		}
	}

	/**
	 * Shows the error in a CustomDialog tagged "DIALOG_ERROR_TAG"; the OK handler dismisses by
	 * that same tag, so the two strings must stay equal.
	 */
	protected void showErrorMessage(String error_message) {
		Resources r = getResources();
		final CustomDialog dialog = CustomDialog.getDialog(
				2, r.getString(R.string.ZDRemote_title),
				error_message, false);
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
	 * Posting through handler, which is created with the activity, lets engine callbacks call this
	 * from any thread while the dialog is touched only on the thread that owns handler.
	 */
	public void dismissProgressDialog()
	 {
		 handler.post(new Runnable() {
			
			 @Override
			 public void run() {
			 if (pDialog!=null&&pDialog.isShowing()) {
					pDialog.dismiss();
					progresShowing=false;
				}
				
			 }
		 });
		

	}
	/**
	 * Works out what the caller is told. A batch reports the typed count. A single pass reports
	 * "1", SMS when both the phone and country code fields are non-empty, and email when the email
	 * field is non-empty; these tests do not trim.
	 */
	private void removeActivity() {
		String numberInt=null;
		boolean isEmail=false;
		boolean isSMS=false;
		boolean isSinglePassCreated=false;
		String value = creationTypeValue;
		if (value.equals(CREATION_TYPE_MULTIPLE_VALUE)) {
			numberInt = number.getText().toString();
			isEmail=false;
			isSMS=false;
			isSinglePassCreated=false;
		}
		else if (value.equals(CREATION_TYPE_SINGLE_VALUE)) {
			numberInt = "1";
			 String phone=phonenumber.getText().toString();
			 String countryCode1=countryCode.getText().toString();
			 if(!phone.equals("")&&!countryCode1.equals(""))
			 {
				 isSMS=true;
			 }
			String emailTemp=email.getText().toString();
			if(!emailTemp.equals(""))
			{
				isEmail=true;
			}
			isSinglePassCreated=true;

		}
		
		
		destroyActivity(numberInt, isEmail, isSMS, isSinglePassCreated);
	}

	/**
	 * The extra keys, including the spelling "EMAIl", have to match exactly what the launching
	 * activity reads; RESULT_OK is set before finish so the caller receives it.
	 */
	private void destroyActivity(String numberInt,boolean isEmail,boolean isSMS,boolean isSinglePassCreated) {
		Intent intent = new Intent();
		intent.putExtra("NUMBER_GUEST_PASS", numberInt);
		intent.putExtra("SMS", isSMS);
		intent.putExtra("EMAIl", isEmail);
		intent.putExtra("SINGLE_PASS", isSinglePassCreated);
		setResult(RESULT_OK, intent);
		finish();

	}
}
