/*
 * Lets a user edit a controller's system settings (name, IPv4/IPv6 addressing, VLAN, NTP time
 * sync, time zone, daylight saving, country code and channel options) and sends only the groups
 * that differ to the shared ZDRouterEngine. onCreateView builds the views, fills the spinners from
 * string-array resources and copies the ZDSystemInfo snapshot from the parent SystemActivity into
 * the fields; listeners are attached later in onResume, so that filling the form does not itself
 * enable Save. Toggles and spinners show or hide groups of rows through the enable/disable
 * helpers. Pressing Save runs configureZd, which validates in a fixed order, stops at the first
 * error dialog, and then picks among IP, VLAN, time and channel requests by comparing the form
 * with the snapshot. Progress dialogs close after delays on a Handler, and closing one returns to
 * the detail screen or logs out, depending on the logout flag.
 */
package com.cydebex.remote.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cydebex.remote.R;
import com.cydebex.remote.SystemActivity;
import com.cydebex.remote.adapters.SpinAdapter;
import com.cydebex.remote.model.KeyValueModel;
import com.cydebex.remote.model.ZDSystemInfo;
import com.cydebex.remote.model.systemConfiguration.ConfigurationDeviceIPSettings;
import com.cydebex.remote.model.systemConfiguration.SynchronizeWithNTPServer;
import com.cydebex.remote.model.systemConfiguration.SystemName;
import com.cydebex.remote.model.systemConfiguration.UpdateIndoorChannel;
import com.cydebex.remote.model.systemConfiguration.Vlan;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.remote.utils.Utils;
import com.cydebex.remote.views.CustomDialog;
import com.cydebex.remote.views.DialogEventListener;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A single fragment acts as the click, toggle, spinner-selection and touch listener for all of its
 * own views, so each callback switches on the view id to tell the sources apart.
 */
public class SystemEditFragment extends Fragment implements AppEventListener,
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener, View.OnTouchListener {

	/**
	 * Time-zone strings ordered from GMT+12 down to GMT-12; isEligibleForDaylightSaving uses them,
	 * both by position and as the full set of known values.
	 */
	private static final String[] TIMEZONE_ARRAY = { "GMT+12", "GMT+11",
			"GMT+10", "GMT+9", "GMT+8", "GMT+7", "GMT+6", "GMT+5", "GMT+4",
			"GMT+3", "GMT+2", "GMT+1", "GMT", "GMT-1", "GMT-2", "GMT-3",
			"GMT-4", "GMT-5", "GMT-6", "GMT-7", "GMT-8", "GMT-9", "GMT-10",
			"GMT-11", "GMT-12" };

	/**
	 * Country codes for which countryCodeChanged unchecks the channel-mode toggle and hides the
	 * channel rows and title.
	 */
	private static final String[] COUNTRIES_NOT_SUPPORTING_INDOOR_CHANNELS = {
			"AR", "BR", "CL", "CN", "CO", "EC", "EG", "HK", "IN", "ID", "I2",
			"I5", "KE", "KR", "MY", "MX", "NL", "NO", "PK", "PH", "QA", "R1",
			"RU", "SG", "ZA", "LK", "UY", "VN" };

	/**
	 * Value of a supported-network-stack spinner entry meaning IPv6 only; configureZd pairs it
	 * with an enabled IPv6 toggle to form ip mode "2".
	 */
	private static final String IPV6 = "1";
	/**
	 * Value of the supported-network-stack entry meaning IPv4 and IPv6 together; with IPv6 enabled
	 * it gives ip mode "3".
	 */
	private static final String IPV6_IPV4 = "0";

	/**
	 * Created on the thread that constructs the fragment and used to post the delayed closing of
	 * the progress dialog.
	 */
	protected Handler handler = new Handler();
	private ZDRouterEngine engine;

	// toggle buttons
	private ToggleButton channelModeToggle, daylightToggleButton,
			enableIpv6Toggle, ipv6ConfigAutoToggle, ipv4ConfigDHCPToggle,
			synchronizeZDClockToggle;
	/**
	 * Built at most once by showProgressDialog, which only creates a dialog while this is null;
	 * dismissProgressDialog and onDestroy close it.
	 */
	private ProgressDialog pDialog;

	private Button syncTimeWithiPadButton, systemEditSaveButton;
	private TextView currentSystemTime;

	private LinearLayout ipv6ConfigAutoParent, daylightParent,
			supportedNetworkStackParent, channelModeParent,
			ipv4ConfigDHCPParent, ntpServerParent, ipv6IPAddressParent,
			ipv6GatewayParent, ipv6PrefixLengthParent, ipv6PrimaryDNSParent,
			ipv6SecondaryDNSParent, ipv4IPAddressParent, ipv4NetmaskParent,
			ipv4GatewayParent, ipv4PrimaryDNSParent, ipv4SecondaryDNSParent,
			channelOptimizationParent;

	private TextView channelTitle;

	private Spinner supportedNetworkStackSpinner, timeZoneSpinner,
			countryCodeSpinner, channelOptimizationSpinner;

	// Edit texts
	private EditText systemNameValue, ipv4IPAddressValue, ipv4NetmaskValue,
			ipv4GatewayValue, ipv4PrimaryDNSValue, ipv4SecondaryDNSValue,
			ipv6IPAddressValue, ipv6PrefixLengthValue, ipv6GatewayValue,
			ipv6PrimaryDNSValue, ipv6SecondaryDNSValue, accessVlanValue,
			ntpServerValue;

	/**
	 * Settings read from the parent activity in onCreateView; every request method compares the
	 * form against it, so only changed values go to the engine.
	 */
	private ZDSystemInfo zdSystemInfo;
	private SystemActivity parentActivity;

	private View systemEditView;

	/**
	 * progresShowing mirrors whether pDialog is on screen; logout decides where
	 * goBackToSystemDetail goes; isIndoorChannelConfReq marks a pending channel confirmation; the
	 * two IP flags are set as side effects of the validators and read later in configureZd.
	 */
	private boolean progresShowing, logout, isIndoorChannelConfReq,
			isIpV6Enabled, isIpV4Enabled;

	/**
	 * The cast requires the host to be a SystemActivity; any other activity type throws
	 * ClassCastException here, before onCreateView relies on parentActivity.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = (SystemActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listeners are attached only now, after onCreateView has set the toggles and texts from
		// the snapshot, so that setup does not count as an edit and enable Save.
		setupListeners();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching to the container; the fragment manager adds the returned view
		// itself.
		systemEditView = inflater.inflate(R.layout.system_edit, container,
				false);
		// Order matters: the views must be looked up before the spinners receive adapters, and
		// zdSystemInfo and the adapters must exist before initializeSystemInformationEditFields
		// selects entries by value.
		initializeUIComponents();
		zdSystemInfo = parentActivity.getSystemInformation();
		engine = ZDRouterEngine.getSingletonInstance();
		setupSupportedNetworkStackSpinner();
		setupTimeZonesSpinner();
		setupCountryCodeSpinner();
		setupChannelOptimizationSpinner();
		initializeSystemInformationEditFields();
		// Touching any empty area of the form hides the soft keyboard; returning false lets the
		// touch continue to the views beneath.
		systemEditView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				hideKeyboard();
				return false;
			}
		});
		return systemEditView;
	}

	private void enableSaveButton() {
		// White text marks the button as usable; disableSaveButton greys it out again.
		systemEditSaveButton.setEnabled(true);
		systemEditSaveButton.setTextColor(Color.parseColor("#ffffff"));
	}

	private void disableSaveButton() {
		// Called once during view setup, so Save stays disabled until a field, toggle or spinner
		// changes.
		systemEditSaveButton.setEnabled(false);
		systemEditSaveButton.setTextColor(Color.parseColor("#2b2c2c"));
	}

	public void hideKeyboard() {

		// Hiding needs the window token of the focused view; with nothing focused there is no
		// token, so the method returns without doing anything.
		InputMethodManager inputManager = (InputMethodManager) parentActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = parentActivity.getCurrentFocus();

		if (v == null)
			return;
		else
			inputManager.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

	}

	public void syncTimeWithiPad() {
		// Passes a null callback, so no result of the sync reaches this fragment.
		engine.syncSystemTimeWithMobileOperation(null);
	}

	public void setCurrentSystemTime() {
		// Formats the device's current time as month/day/year with a 12-hour clock and AM/PM
		// marker, the same pattern used when the form is first filled.
		String systemTime = Utils
				.getCurrentSystemDate("MM/dd/yyyy hh:mm:ss a");
		currentSystemTime.setText(systemTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.systemEditSaveBtn:
			// The keyboard is hidden before validation so that an error dialog is not covered by
			// it.
			hideKeyboard();
			configureZd();
			// The analytics event is logged after configureZd returns, whether or not validation
			// passed.
			RWAnalytics.onClick(getActivity(), "SystemEditView",
					"Edit system buttom selected", "EDIT", null);
			break;

		case R.id.syncTimeWithiPad:
			// Sends the sync request immediately, with no confirmation dialog and no check of the
			// form.
			syncTimeWithiPad();
			RWAnalytics.onClick(getActivity(), "SystemEditView",
					"Sync time with my devices selected",
					"Sync time with my devices selected", null);
			break;
		default:
			break;
		}

	}

	private void setupListeners() {
		// The toggles share one handler, onCheckedChanged, which enables Save and then updates
		// visibility by the id of the toggle.
		enableIpv6Toggle.setOnCheckedChangeListener(this);
		ipv4ConfigDHCPToggle.setOnCheckedChangeListener(this);
		ipv6ConfigAutoToggle.setOnCheckedChangeListener(this);
		synchronizeZDClockToggle.setOnCheckedChangeListener(this);
		daylightToggleButton.setOnCheckedChangeListener(this);
		channelModeToggle.setOnCheckedChangeListener(this);
		syncTimeWithiPadButton.setOnClickListener(this);
		systemEditSaveButton.setOnClickListener(this);
		// Touching the current time refreshes it through onTouch, because the label is only set
		// once when the form is filled.
		currentSystemTime.setOnTouchListener(this);

		// Each text field gets its own watcher, and all of them only enable Save; the watchers are
		// added after the texts were set in onCreateView, so the initial values do not enable it.
		systemNameValue.addTextChangedListener(new GenericTextWatcher());
		ipv4IPAddressValue.addTextChangedListener(new GenericTextWatcher());
		ipv4NetmaskValue.addTextChangedListener(new GenericTextWatcher());
		ipv4GatewayValue.addTextChangedListener(new GenericTextWatcher());
		ipv4PrimaryDNSValue.addTextChangedListener(new GenericTextWatcher());
		ipv4SecondaryDNSValue.addTextChangedListener(new GenericTextWatcher());
		ipv6IPAddressValue.addTextChangedListener(new GenericTextWatcher());
		ipv6PrefixLengthValue.addTextChangedListener(new GenericTextWatcher());
		ipv6GatewayValue.addTextChangedListener(new GenericTextWatcher());
		ipv6PrimaryDNSValue.addTextChangedListener(new GenericTextWatcher());
		ipv6SecondaryDNSValue.addTextChangedListener(new GenericTextWatcher());
		accessVlanValue.addTextChangedListener(new GenericTextWatcher());
		ntpServerValue.addTextChangedListener(new GenericTextWatcher());

		// Posting defers attaching the selection listener to a later turn of the UI message queue,
		// after the setSelection calls made in onCreateView, so those programmatic selections do
		// not enable Save or re-run the visibility rules.
		supportedNetworkStackSpinner.post(new Runnable() {
			@Override
			public void run()

			{
				supportedNetworkStackSpinner
						.setOnItemSelectedListener(SystemEditFragment.this);
			}
		});

		timeZoneSpinner.post(new Runnable() {
			@Override
			public void run()

			{
				timeZoneSpinner
						.setOnItemSelectedListener(SystemEditFragment.this);
			}
		});
		countryCodeSpinner.post(new Runnable() {
			@Override
			public void run()

			{
				countryCodeSpinner
						.setOnItemSelectedListener(SystemEditFragment.this);
			}
		});
		channelOptimizationSpinner.post(new Runnable() {
			@Override
			public void run()

			{
				channelOptimizationSpinner
						.setOnItemSelectedListener(SystemEditFragment.this);
			}
		});
	}

	@Override
	public void appEventOccured(AppEvent appEvent) {

	}

	/**
	 * Any selection, including choosing the entry already shown, enables Save before the
	 * spinner-specific handling below.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		enableSaveButton();
		KeyValueModel kvModel;
		String value;
		switch (parent.getId()) {

		case R.id.supportedNetworkStackSpinner:
			// Stack choice: IPV6_IPV4 shows both configuration toggles and lets each one decide
			// whether its manual-address rows appear; IPV6 hides the IPv4 rows and keeps only the
			// IPv6 auto toggle.
			kvModel = (KeyValueModel) supportedNetworkStackSpinner
					.getSelectedItem();
			if (kvModel.getValue().equals(IPV6_IPV4)) {
				ipv6ConfigAutoParent.setVisibility(View.VISIBLE);
				ipv4ConfigDHCPParent.setVisibility(View.VISIBLE);
				if (ipv6ConfigAutoToggle.isChecked()) {
					disableIpv6Settings();
				} else {
					enableIpv6Settings();
				}

				if (ipv4ConfigDHCPToggle.isChecked()) {
					disableIpv4Settings();
				} else {
					enableIpv4Settings();
				}

			} else if (kvModel.getValue().equals(IPV6)) {
				disableIpv4Settings();
				ipv6ConfigAutoParent.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the space of the IPv4 DHCP row, whereas IpV6SettingsChanged uses
				// GONE for the same row when IPv6 only is set.
				ipv4ConfigDHCPParent.setVisibility(View.INVISIBLE);
				if (ipv6ConfigAutoToggle.isChecked()) {
					disableIpv6Settings();
				} else {
					enableIpv6Settings();
				}
			}
			break;

		case R.id.timeZoneSpinner:
			// Shows the daylight-saving row only for zones that isEligibleForDaylightSaving
			// accepts; for example "GMT+5" shows it and "GMT+3" hides it.
			kvModel = (KeyValueModel) timeZoneSpinner.getSelectedItem();
			value = kvModel.getValue();
			boolean isEligible = isEligibleForDaylightSaving(value);
			if (isEligible) {
				daylightParent.setVisibility(View.VISIBLE);
			} else {
				daylightParent.setVisibility(View.GONE);

			}
			break;

		case R.id.countryCodeSpinner:
			// Country changes go through countryCodeChanged, which is shared with the initial form
			// fill so that both paths apply the same channel visibility rules.
			kvModel = (KeyValueModel) countryCodeSpinner.getSelectedItem();
			String countryCodeValue = kvModel.getValue();
			countryCodeChanged(countryCodeValue);

			break;

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Looks up each view from the inflated layout and stores it in a field; this runs before any
	 * other method that touches these fields.
	 */
	private void initializeUIComponents() {

		supportedNetworkStackSpinner = (Spinner) systemEditView
				.findViewById(R.id.supportedNetworkStackSpinner);
		timeZoneSpinner = (Spinner) systemEditView
				.findViewById(R.id.timeZoneSpinner);
		countryCodeSpinner = (Spinner) systemEditView
				.findViewById(R.id.countryCodeSpinner);
		channelOptimizationSpinner = (Spinner) systemEditView
				.findViewById(R.id.channelOptimizationSpinner);
		systemNameValue = (EditText) systemEditView
				.findViewById(R.id.systemNameValue);
		ipv4IPAddressValue = (EditText) systemEditView
				.findViewById(R.id.ipv4IPAddressValue);
		ipv4NetmaskValue = (EditText) systemEditView
				.findViewById(R.id.ipv4NetmaskValue);
		ipv4GatewayValue = (EditText) systemEditView
				.findViewById(R.id.ipv4GatewayValue);
		ipv4PrimaryDNSValue = (EditText) systemEditView
				.findViewById(R.id.ipv4PrimaryDNSValue);
		ipv4SecondaryDNSValue = (EditText) systemEditView
				.findViewById(R.id.ipv4SecondaryDNSValue);
		ipv6IPAddressValue = (EditText) systemEditView
				.findViewById(R.id.ipv6IPAddressValue);
		ipv6PrefixLengthValue = (EditText) systemEditView
				.findViewById(R.id.ipv6PrefixLengthValue);
		ipv6GatewayValue = (EditText) systemEditView
				.findViewById(R.id.ipv6GatewayValue);
		ipv6PrimaryDNSValue = (EditText) systemEditView
				.findViewById(R.id.ipv6PrimaryDNSValue);
		ipv6SecondaryDNSValue = (EditText) systemEditView
				.findViewById(R.id.ipv6SecondaryDNSValue);
		accessVlanValue = (EditText) systemEditView
				.findViewById(R.id.accessVlanValue);
		ntpServerValue = (EditText) systemEditView
				.findViewById(R.id.ntpServerValue);

		enableIpv6Toggle = (ToggleButton) systemEditView
				.findViewById(R.id.enableIpv6Toggle);

		ipv4ConfigDHCPToggle = (ToggleButton) systemEditView
				.findViewById(R.id.ipv4ConfigToggle);

		ipv6ConfigAutoToggle = (ToggleButton) systemEditView
				.findViewById(R.id.ipv6ConfigAutoToggle);

		synchronizeZDClockToggle = (ToggleButton) systemEditView
				.findViewById(R.id.synchronizeZDClockToggle);

		daylightToggleButton = (ToggleButton) systemEditView
				.findViewById(R.id.daylightToggleButton);

		channelModeToggle = (ToggleButton) systemEditView
				.findViewById(R.id.channelModeToggle);

		syncTimeWithiPadButton = (Button) systemEditView
				.findViewById(R.id.syncTimeWithiPad);

		systemEditSaveButton = (Button) systemEditView
				.findViewById(R.id.systemEditSaveBtn);

		// Save starts disabled; it is enabled only by the edit listeners attached in onResume.
		disableSaveButton();

		currentSystemTime = (TextView) systemEditView
				.findViewById(R.id.currentSystemTime);

		ntpServerParent = (LinearLayout) systemEditView
				.findViewById(R.id.ntpServerParent);

		ipv6ConfigAutoParent = (LinearLayout) systemEditView
				.findViewById(R.id.ipv6ConfigAutoParent);

		ipv4ConfigDHCPParent = (LinearLayout) systemEditView
				.findViewById(R.id.ipv4ConfigParent);

		daylightParent = (LinearLayout) systemEditView
				.findViewById(R.id.daylightSavingParent);

		supportedNetworkStackParent = (LinearLayout) systemEditView
				.findViewById(R.id.supportedNetworkStackParent);

		channelModeParent = (LinearLayout) systemEditView
				.findViewById(R.id.channelModeParent);

		channelTitle = (TextView) systemEditView
				.findViewById(R.id.channel_title);

		channelOptimizationParent = (LinearLayout) systemEditView
				.findViewById(R.id.channelOptimizationParent);

		// ipv6 linear layout
		ipv6IPAddressParent = (LinearLayout) systemEditView
				.findViewById(R.id.ipv6IPAddressParent);
		ipv6GatewayParent = (LinearLayout) systemEditView
				.findViewById(R.id.ipv6GatewayParent);
		ipv6PrefixLengthParent = (LinearLayout) systemEditView
				.findViewById(R.id.ipv6PrefixParent);
		ipv6PrimaryDNSParent = (LinearLayout) systemEditView
				.findViewById(R.id.ipv6PrimaryDNSParent);
		ipv6SecondaryDNSParent = (LinearLayout) systemEditView
				.findViewById(R.id.ipv6SecondaryDNSParent);

		// ipv4 linear layout
		ipv4IPAddressParent = (LinearLayout) systemEditView
				.findViewById(R.id.ipv4IPAddressParent);
		ipv4NetmaskParent = (LinearLayout) systemEditView
				.findViewById(R.id.ipv4NetmaskParent);
		ipv4GatewayParent = (LinearLayout) systemEditView
				.findViewById(R.id.ipv4GatewayParent);
		ipv4PrimaryDNSParent = (LinearLayout) systemEditView
				.findViewById(R.id.ipv4PrimaryDNSParent);
		ipv4SecondaryDNSParent = (LinearLayout) systemEditView
				.findViewById(R.id.ipv4SecondaryDNSParent);
	}

	/**
	 * Pairs the two arrays by index, so entry i gets key keyArray[i] and value valueArray[i]; a
	 * value array shorter than the key array throws ArrayIndexOutOfBoundsException, and extra
	 * values are ignored.
	 */
	private List<KeyValueModel> getListFromArray(String[] keyArray,
			String[] valueArray) {
		List<KeyValueModel> keyModelList = new ArrayList<KeyValueModel>();
		for (int i = 0; i < keyArray.length; i++) {
			KeyValueModel keyvalueModel = new KeyValueModel();
			keyvalueModel.setKey(keyArray[i]);
			keyvalueModel.setValue(valueArray[i]);
			keyModelList.add(keyvalueModel);
		}
		return keyModelList;
	}

	public void setupSupportedNetworkStackSpinner() {
		// The order of entries in these resource arrays fixes the positions that
		// initializeSystemInformationEditFields passes to setSelection(0) and setSelection(1) for
		// ip modes "3" and "2".
		List<KeyValueModel> supportedNetworkStackList = getListFromArray(
				getResources().getStringArray(R.array.supported_network_options),
				getResources().getStringArray(R.array.supported_network_values));

		supportedNetworkStackSpinner
				.setAdapter(getArrayAdapter(supportedNetworkStackList));
	}

	public void setupTimeZonesSpinner() {
		// Spinner values must match the strings stored in the snapshot's time zone, because the
		// initial selection is found by value and isEligibleForDaylightSaving compares against
		// TIMEZONE_ARRAY.
		List<KeyValueModel> timeZonesList = getListFromArray(getResources()
				.getStringArray(R.array.timezone_options), getResources()
				.getStringArray(R.array.timezone_values));
		timeZoneSpinner.setAdapter(getArrayAdapter(timeZonesList));
	}

	public void setupCountryCodeSpinner() {
		// The values here are the codes that countryCodeChanged compares with "US" and with
		// COUNTRIES_NOT_SUPPORTING_INDOOR_CHANNELS.
		List<KeyValueModel> countryCodeList = getListFromArray(getResources()
				.getStringArray(R.array.country_code_options), getResources()
				.getStringArray(R.array.country_code_values));
		countryCodeSpinner.setAdapter(getArrayAdapter(countryCodeList));
	}

	public void setupChannelOptimizationSpinner() {
		// The values of this array are read by updateIndoorChannel, which treats "0" and "1"
		// specially and any other value as the third option.
		List<KeyValueModel> channelOptimizationList = getListFromArray(
				getResources()
						.getStringArray(R.array.channel_optimization_options),
				getResources().getStringArray(R.array.channel_optimization_values));
		channelOptimizationSpinner.setAdapter(getArrayAdapter(channelOptimizationList));
	}
	
	// create adapter
	private SpinnerAdapter getArrayAdapter(List<KeyValueModel> values) {
		// All four spinners use the same SpinAdapter and item layout, and every item is a
		// KeyValueModel, which the many getSelectedItem casts in this class rely on.
		SpinAdapter userAdapter = new SpinAdapter(getActivity(),
				R.layout.spinner_item, values);
		return userAdapter;
	}

	/**
	 * With a null snapshot nothing is filled and the form keeps its layout defaults; configureZd
	 * also returns early in that case.
	 */
	public void initializeSystemInformationEditFields() {
		if (zdSystemInfo != null) {
			String systemTime = Utils
					.getCurrentSystemDate("MM/dd/yyyy hh:mm:ss a");
			String systemName = zdSystemInfo.getSystemName();
			String ipv6AutoValue = zdSystemInfo.getIpv6_attribute();
			String ipv6IpAddress = zdSystemInfo.getIpv6_ip_attribute();
			String ipMode = zdSystemInfo.getIpmode();
			String ipv4Auto = zdSystemInfo.getDhcp();
			String ipAddress = zdSystemInfo.getIPAdress();
			String netMaskValue = zdSystemInfo.getNetmask();
			String gatewayValue = zdSystemInfo.getGateway();
			String primaryDNSValue = zdSystemInfo.getDns1();
			String secondaryDNSValue = zdSystemInfo.getDns2();
			String prefixLengthValue = zdSystemInfo.getPrefixlength();
			String ipv6Gateway = zdSystemInfo.getIpv6_gateway();
			String ipv6PrimaryDns = zdSystemInfo.getIpv6_dns1();
			String ipv6SecondaryDns = zdSystemInfo.getIpv6_dns2();
			String accessVlan = zdSystemInfo.getVlan_id();
			String ntpserver = zdSystemInfo.getNtpserver();
			String ntpAttributeValue = zdSystemInfo.getNtp_attribute();
			String timeZoneValue = zdSystemInfo.getTimezone();
			String dayLightSavingValue = zdSystemInfo.getDaylight_saving();
			String countryCodeValue = zdSystemInfo.getCountry();
			String channelOptimizationValue = zdSystemInfo.getChannelOptimization();
			String indoorChannelValue = zdSystemInfo.getIndoor_channel();

			// ipv4 dhcp setting initialization
			if (ipv4Auto.equals("true")) {
				ipv4ConfigDHCPToggle.setChecked(true);
			} else {
				ipv4ConfigDHCPToggle.setChecked(false);
			}
			// The DHCP toggle decides whether the manual IPv4 rows show: checked hides them,
			// unchecked shows them; onCheckedChanged applies the same rule later.
			if (ipv4ConfigDHCPToggle.isChecked()) {
				disableIpv4Settings();
			} else {
				enableIpv4Settings();
			}

			// A null IPv6 auto value leaves the toggle in its layout default rather than forcing
			// it off.
			if (ipv6AutoValue != null) {
				if (ipv6AutoValue.equals("true")) {
					ipv6ConfigAutoToggle.setChecked(true);
				} else {
					ipv6ConfigAutoToggle.setChecked(false);
				}
			}

			// IP Mode
			if (ipMode.equals("1")) {
				// ip mode "1" hides the stack choice and turns IPv6 off, "2" selects spinner
				// position 1 with IPv6 on, "3" selects position 0 with IPv6 on; any other value
				// leaves these controls as they are.
				supportedNetworkStackParent.setVisibility(View.GONE);
				enableIpv6Toggle.setChecked(false);
				IpV6SettingsChanged(false);
			} else if (ipMode.equals("2")) {
				supportedNetworkStackParent.setVisibility(View.VISIBLE);
				supportedNetworkStackSpinner.setSelection(1);
				enableIpv6Toggle.setChecked(true);
				IpV6SettingsChanged(true);
			} else if (ipMode.equals("3")) {
				supportedNetworkStackParent.setVisibility(View.VISIBLE);
				supportedNetworkStackSpinner.setSelection(0);
				enableIpv6Toggle.setChecked(true);
				IpV6SettingsChanged(true);
			}

			// The NTP server row is only visible while clock synchronisation is on, matching the
			// check in onCheckedChanged.
			if (ntpAttributeValue.equals("true")) {
				synchronizeZDClockToggle.setChecked(true);
				ntpServerParent.setVisibility(View.VISIBLE);

			} else {
				synchronizeZDClockToggle.setChecked(false);
				ntpServerParent.setVisibility(View.GONE);

			}

			// The time zone is checked here against the stored string, before the spinner is moved
			// to it at the end of this method.
			boolean isEligible = isEligibleForDaylightSaving(timeZoneValue);
			if (isEligible) {
				daylightToggleButton.setVisibility(View.VISIBLE);
			} else {
				daylightParent.setVisibility(View.GONE);

			}
			// Only the exact string "true" checks the daylight toggle; any other value, such as
			// "TRUE", leaves it unchecked.
			if (dayLightSavingValue.equals("true")) {
				daylightToggleButton.setChecked(true);
			} else {
				daylightToggleButton.setChecked(false);
			}

			if (indoorChannelValue != null) {
				// Indoor channel value "1" checks the channel-mode toggle; a null value leaves the
				// toggle untouched.
				if (indoorChannelValue.equals("1")) {
					channelModeToggle.setChecked(true);
				} else
					channelModeToggle.setChecked(false);
			}
			// Run before the spinner selections, so the channel rows already match the stored
			// country; a listed country also unchecks the channel-mode toggle set just above.
			countryCodeChanged(countryCodeValue);
			systemNameValue.setText(systemName);
			ipv4IPAddressValue.setText(ipAddress);
			ipv4NetmaskValue.setText(netMaskValue);
			ipv4GatewayValue.setText(gatewayValue);
			ipv4PrimaryDNSValue.setText(primaryDNSValue);
			ipv4SecondaryDNSValue.setText(secondaryDNSValue);
			ipv6IPAddressValue.setText(ipv6IpAddress);
			ipv6PrefixLengthValue.setText(prefixLengthValue);
			ipv6GatewayValue.setText(ipv6Gateway);
			ipv6PrimaryDNSValue.setText(ipv6PrimaryDns);
			ipv6SecondaryDNSValue.setText(ipv6SecondaryDns);
			accessVlanValue.setText(accessVlan);
			ntpServerValue.setText(ntpserver);
			currentSystemTime.setText(systemTime);
			
			// Spinners are positioned by matching value rather than by label; an unmatched value
			// falls back to position 0.
			int index = getIndexBasedOnValue(channelOptimizationSpinner,channelOptimizationValue);
			channelOptimizationSpinner.setSelection(index);
			index = getIndexBasedOnValue(countryCodeSpinner,countryCodeValue);
			countryCodeSpinner.setSelection(index);
			index = getIndexBasedOnValue(timeZoneSpinner,timeZoneValue);
			timeZoneSpinner.setSelection(index);
		}
	}
	/**
	 * Scans every entry and keeps the last index whose value equals the argument, so with
	 * duplicate values the later one wins, and with no match the result is 0.
	 */
	private int getIndexBasedOnValue(Spinner spinner, String value)
	{
		int index = 0;
		KeyValueModel model;
		for (int i = 0; i < spinner.getCount(); i++) {
			model = (KeyValueModel)spinner.getItemAtPosition(i);
			if(model.getValue().equals(value))
				index =  i;
		}
		return index;
	}

	/**
	 * Three cases: "US" shows the channel mode, optimisation and title; a listed country unchecks
	 * the mode and hides all three; any other code shows the mode and title but hides
	 * optimisation.
	 */
	private void countryCodeChanged(String countryCode) {
		if (countryCode.equals("US")) {
			channelModeParent.setVisibility(View.VISIBLE);
			channelOptimizationParent.setVisibility(View.VISIBLE);
			channelTitle.setVisibility(View.VISIBLE);
		} else if (Arrays.asList(COUNTRIES_NOT_SUPPORTING_INDOOR_CHANNELS)
				.contains(countryCode)) {
			channelModeToggle.setChecked(false);
			channelModeParent.setVisibility(View.GONE);
			channelOptimizationParent.setVisibility(View.GONE);
			channelTitle.setVisibility(View.GONE);
		} else {
			channelModeParent.setVisibility(View.VISIBLE);
			channelOptimizationParent.setVisibility(View.GONE);
			channelTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the visibility of the IPv6 and IPv4 rows from the IPv6 toggle, the stack spinner and
	 * the two auto toggles; "1" below has the same value as IPV6.
	 */
	private void IpV6SettingsChanged(boolean ipv6value) {
		KeyValueModel kvModel = (KeyValueModel) supportedNetworkStackSpinner
				.getSelectedItem();
		String supportedNetworkStack = kvModel.getValue();

		// With IPv6 on, the four conditions split on stack ("1" or IPV6_IPV4) and on the IPv6 auto
		// toggle; for example IPV6_IPV4 with auto on hides the IPv6 rows and shows IPv4 rows only
		// while DHCP is off.
		if (ipv6value) {
			ipv6ConfigAutoParent.setVisibility(View.VISIBLE);
			supportedNetworkStackParent.setVisibility(View.VISIBLE);
			if (supportedNetworkStack.equals("1")
					&& ipv6ConfigAutoToggle.isChecked()) {
				disableIpv6Settings();
				disableIpv4Settings();
				ipv4ConfigDHCPParent.setVisibility(View.GONE);
			}
			if (supportedNetworkStack.equals("1")
					&& !ipv6ConfigAutoToggle.isChecked()) {
				enableIpv6Settings();
				disableIpv4Settings();
				ipv4ConfigDHCPParent.setVisibility(View.GONE);
			}
			if (supportedNetworkStack.equals(IPV6_IPV4)
					&& ipv6ConfigAutoToggle.isChecked()) {
				disableIpv6Settings();
				ipv4ConfigDHCPParent.setVisibility(View.VISIBLE);

				if (!ipv4ConfigDHCPToggle.isChecked()) {
					enableIpv4Settings();
				} else if (ipv4ConfigDHCPToggle.isChecked()) {
					disableIpv4Settings();
				}
			}
			if (supportedNetworkStack.equals(IPV6_IPV4)
					&& !ipv6ConfigAutoToggle.isChecked()) {
				enableIpv6Settings();
				ipv4ConfigDHCPParent.setVisibility(View.VISIBLE);

				if (!ipv4ConfigDHCPToggle.isChecked()) {
					enableIpv4Settings();
				} else if (ipv4ConfigDHCPToggle.isChecked()) {
					disableIpv4Settings();
				}
			}
		} else { // case Ipv6 is disabled
			// With IPv6 off, every IPv6 control is removed from the layout and the IPv4 rows
			// follow the DHCP toggle alone.
			disableIpv6Settings();
			ipv6ConfigAutoParent.setVisibility(View.GONE);
			supportedNetworkStackParent.setVisibility(View.GONE);
			ipv4ConfigDHCPParent.setVisibility(View.VISIBLE);

			if (!ipv4ConfigDHCPToggle.isChecked()) {
				enableIpv4Settings();
			} else if (ipv4ConfigDHCPToggle.isChecked()) {
				disableIpv4Settings();
			}
		}

	}

	private void enableIpv6Settings() {
		// Shows the five manual IPv6 rows; used when IPv6 is not set to automatic.
		ipv6IPAddressParent.setVisibility(View.VISIBLE);
		ipv6GatewayParent.setVisibility(View.VISIBLE);
		ipv6PrefixLengthParent.setVisibility(View.VISIBLE);
		ipv6PrimaryDNSParent.setVisibility(View.VISIBLE);
		ipv6SecondaryDNSParent.setVisibility(View.VISIBLE);
	}

	private void disableIpv6Settings() {
		// GONE removes the rows from the layout entirely, so the rows below move up.
		ipv6IPAddressParent.setVisibility(View.GONE);
		ipv6GatewayParent.setVisibility(View.GONE);
		ipv6PrefixLengthParent.setVisibility(View.GONE);
		ipv6PrimaryDNSParent.setVisibility(View.GONE);
		ipv6SecondaryDNSParent.setVisibility(View.GONE);
	}

	/**
	 * Returns false for the twelve listed positions (GMT+12, GMT+11, GMT+3, GMT+2, GMT+1, GMT-3,
	 * GMT-4, GMT-5, GMT-6, GMT-8, GMT-9, GMT-11) and for any string outside TIMEZONE_ARRAY; for
	 * example "GMT-7" is true and "GMT-8" is false.
	 */
	private boolean isEligibleForDaylightSaving(String value) {
		if (value.equals(TIMEZONE_ARRAY[1]) || value.equals(TIMEZONE_ARRAY[17])
				|| value.equals(TIMEZONE_ARRAY[18])
				|| value.equals(TIMEZONE_ARRAY[20])
				|| value.equals(TIMEZONE_ARRAY[21])
				|| value.equals(TIMEZONE_ARRAY[16])
				|| value.equals(TIMEZONE_ARRAY[23])
				|| value.equals(TIMEZONE_ARRAY[11])
				|| value.equals(TIMEZONE_ARRAY[10])
				|| value.equals(TIMEZONE_ARRAY[9])
				|| value.equals(TIMEZONE_ARRAY[15])
				|| value.equals(TIMEZONE_ARRAY[0]))
			return false;
		else if (Arrays.asList(TIMEZONE_ARRAY).contains(value))
			return true;
		else
			return false;

	}

	private void enableIpv4Settings() {
		// Shows the five manual IPv4 rows; used when DHCP is off.
		ipv4IPAddressParent.setVisibility(View.VISIBLE);
		ipv4NetmaskParent.setVisibility(View.VISIBLE);
		ipv4GatewayParent.setVisibility(View.VISIBLE);
		ipv4PrimaryDNSParent.setVisibility(View.VISIBLE);
		ipv4SecondaryDNSParent.setVisibility(View.VISIBLE);
	}

	private void disableIpv4Settings() {
		// Hides the manual IPv4 rows; their texts stay in the fields and are still read by
		// configureZd and configureDeviceIpRequest.
		ipv4IPAddressParent.setVisibility(View.GONE);
		ipv4NetmaskParent.setVisibility(View.GONE);
		ipv4GatewayParent.setVisibility(View.GONE);
		ipv4PrimaryDNSParent.setVisibility(View.GONE);
		ipv4SecondaryDNSParent.setVisibility(View.GONE);
	}

	/**
	 * Compares the IPv4 address text for exact string equality, so the same address with different
	 * formatting, such as a leading zero, counts as different.
	 */
	public boolean compareWithManagementIP(String managementIp) {
		String ipAddressValue = ipv4IPAddressValue.getText().toString();
		if (managementIp.equals(ipAddressValue)) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the whole form, then validates in a fixed order and shows one error dialog for the
	 * first failure; after that it sends the name and, depending on what changed, an IP, VLAN, or
	 * time and channel update.
	 */
	public void configureZd() {

		String systemName = systemNameValue.getText().toString();
		String ipv6AutoValue;
		// Toggle states are turned into the strings "true" and "false" because the snapshot stores
		// them that way and they are compared with equals.
		if (ipv6ConfigAutoToggle.isChecked()) {
			ipv6AutoValue = "true";
		} else {
			ipv6AutoValue = "false";
		}

		String ipv6IpAddress = ipv6IPAddressValue.getText().toString();
		String ipv6Enabled;
		if (enableIpv6Toggle.isChecked()) {
			ipv6Enabled = "true";
		} else {
			ipv6Enabled = "false";
		}

		KeyValueModel kvModel = (KeyValueModel) supportedNetworkStackSpinner
				.getSelectedItem();
		String supportedNwStateValue = kvModel.getValue();
		// IPv6 off gives "1", IPv6 on with stack "1" gives "2", IPv6 on with stack "0" gives "3";
		// configureDeviceIpRequest derives the mode the same way.
		String ipMode = null;
		if (ipv6Enabled.equals("false")) {
			ipMode = "1";
		} else if (ipv6Enabled.equals("true")
				&& supportedNwStateValue.equals("1")) {
			ipMode = "2";
		} else if (ipv6Enabled.equals("true")
				&& supportedNwStateValue.equals("0")) {
			ipMode = "3";
		}

		String ipv4Dhcp;
		if (ipv4ConfigDHCPToggle.isChecked()) {
			ipv4Dhcp = "true";
		} else {
			ipv4Dhcp = "false";
		}
		String ipv4Address = ipv4IPAddressValue.getText().toString();
		String netMaskValue = ipv4NetmaskValue.getText().toString();
		String gatewayValue = ipv4GatewayValue.getText().toString();
		String primaryDNSValue = ipv4PrimaryDNSValue.getText().toString();
		if (primaryDNSValue == null) {
			primaryDNSValue = "";
		}
		String secondaryDNSValue = ipv4SecondaryDNSValue.getText().toString();
		if (secondaryDNSValue == null) {
			secondaryDNSValue = "";
		}
		String prefixLengthValue = ipv6PrefixLengthValue.getText().toString();
		String ipv6Gateway = ipv6GatewayValue.getText().toString();
		if (ipv6Gateway == null) {
			ipv6Gateway = "";
		}
		String ipv6PrimaryDnsValue = ipv6PrimaryDNSValue.getText().toString();
		if (ipv6PrimaryDnsValue == null) {
			ipv6PrimaryDnsValue = "";
		}
		String ipv6SecondaryDnsValue = ipv6SecondaryDNSValue.getText()
				.toString();
		if (ipv6SecondaryDnsValue == null) {
			ipv6SecondaryDnsValue = "";
		}
		String accessVlan = accessVlanValue.getText().toString();
		String ntpserver = ntpServerValue.getText().toString();
		String ntpAttributeValue;
		if (synchronizeZDClockToggle.isChecked()) {
			ntpAttributeValue = "true";
		} else {
			ntpAttributeValue = "false";
		}

		// A name made only of spaces counts as empty.
		if (systemName == null || systemName.trim().equals("")) {
			String message = getResources().getString(
					R.string.system_name_notempty);
			showErrorMessage(message);
		} else {
			// Checked only after the emptiness test, so a blank name never reaches
			// validateSystemName.
			boolean isSystemNameValid = validateSystemName(systemName);
			if (!isSystemNameValid) {
				String message = getResources().getString(
						R.string.system_name_upto);
				showErrorMessage(message);
			} else {
				// Without a snapshot there is nothing to compare against, so nothing is sent and
				// no message is shown.
				if (zdSystemInfo == null) {
					return;
				}
				String managementIp = zdSystemInfo.getManagementIp();
				// The entered IPv4 address must differ from the snapshot's management IP; the
				// message ends with the management IP followed by a closing bracket.
				boolean isIpAddressEqualsTomanagementIP = compareWithManagementIP(managementIp);
				if (isIpAddressEqualsTomanagementIP) {
					String message = getResources().getString(
							R.string.IPaddress_mustbe_different)
							+ managementIp + "]";
					showErrorMessage(message);
				} else {
					// validateIpv4Ip also sets isIpV4Enabled, which the IPv4 netmask, gateway and
					// DNS checks below depend on, so it must run before them.
					if (!validateIpv4Ip()) {
						String message = getResources().getString(
								R.string.IPV4Address)
								+ ipv4Address
								+ getResources().getString(
										R.string.not_valid_IP);
						showErrorMessage(message);
					} else {
						// Reset first so that when IPv6 is off the IPv6 detail checks below are
						// skipped; validateIpv6Ip sets it again only when IPv6 is on.
						isIpV6Enabled = false;
						if (ipv6Enabled.equals("true")) {
							if (!validateIpv6Ip()) {
								String message = getResources().getString(
										R.string.IPV6Address)
										+ ipv6IpAddress
										+ getResources().getString(
												R.string.not_valid_IP);
								showErrorMessage(message);
								return;
							}
						}

						// These checks run only when IPv4 is configured manually, meaning DHCP is
						// off and the stack includes IPv4.
						if (isIpV4Enabled) {
							// A result of -1 marks the netmask as invalid; other results are
							// passed on to compute how many bits the mask covers.
							int position = Utils.isValidNetmask(netMaskValue);
							if (position == -1) {
								String message = getResources().getString(
										R.string.IPV4Netmask)
										+ netMaskValue
										+ getResources()
												.getString(
														R.string.not_valid_netmask);
								showErrorMessage(message);
								return;
							}

							else if (gatewayValue.equals("")) {
								String message = getResources().getString(
										R.string.Gateway_not_empty);
								showErrorMessage(message);
								return;
							} else if (!Utils.isValidIpAddress(gatewayValue)) {
								String message = getResources().getString(
										R.string.IPV4_Gateway)
										+ gatewayValue
										+ getResources().getString(
												R.string.not_valid_IP);
								showErrorMessage(message);
								return;
							} else {
								// The host range is computed from the gateway and the mask bits,
								// and the IPv4 address must lie within it, so address and gateway
								// share one subnet.
								int netMaskBits = Utils
										.numberOfBitForIpAddressClass(position);
								String hostMax = Utils.hostMaxAddress(
										netMaskBits, gatewayValue);
								String hostMin = Utils.hostMinAddress(
										netMaskBits, gatewayValue);

								boolean isGatewayValid = Utils
										.isIpAddressOnSameScope(hostMin,
												hostMax, ipv4Address);
								if (!isGatewayValid) {
									String message = getResources().getString(
											R.string.two_IPAddress)
											+ ipv4Address
											+ " , "
											+ gatewayValue
											+ " , "
											+ getResources().getString(
													R.string.on_different_subnet)
											+ netMaskValue;
									showErrorMessage(message);
									return;
								}
							}

							// The DNS fields are optional; an empty or all-space value is not
							// checked, while anything else must be a valid IPv4 address.
							if (primaryDNSValue != null
									&& !primaryDNSValue.trim().equals("")) {
								boolean isDNSValid = Utils
										.isValidIpAddress(primaryDNSValue);
								if (!isDNSValid) {
									String message = getResources().getString(
											R.string.IPV4_primary_DNS)
											+ primaryDNSValue
											+ getResources().getString(
													R.string.not_valid_IP);
									showErrorMessage(message);
									return;
								}
							}

							if (secondaryDNSValue != null
									&& !secondaryDNSValue.trim().equals("")) {
								boolean isDNSValid = Utils
										.isValidIpAddress(secondaryDNSValue);
								if (!isDNSValid) {
									String message = getResources().getString(
											R.string.IPV4_secondary_DNS)
											+ secondaryDNSValue
											+ getResources().getString(
													R.string.not_valid_IP);
									showErrorMessage(message);
									return;
								}
							}
						}

						// IPv6 details are checked only when IPv6 is on and not automatic, the
						// state left by validateIpv6Ip.
						if (isIpV6Enabled) {
							if (!ipv6Gateway.trim().equals("")) {
								boolean isGatewayValid = Utils
										.isValidIpv6Address(ipv6Gateway);
								if (!isGatewayValid) {
									String message = getResources().getString(
											R.string.IPV6_Gateway)
											+ ipv6Gateway
											+ getResources().getString(
													R.string.not_valid_IP);
									showErrorMessage(message);
									return;
								}
							}

							// An empty text makes parseInt throw, which takes the same
							// prefix-length error path as a non-numeric text.
							int prefixLength = 0;
							if (prefixLengthValue != null) {
								try {
									prefixLength = Integer
											.parseInt(prefixLengthValue);
								} catch (NumberFormatException e) {
									String message = getResources().getString(
											R.string.IPV6_prefix_length);
									showErrorMessage(message);
									return;
								}
							}

							// Accepts 16 to 128 inclusive; for example "64" passes, while "8" or
							// "200" shows the prefix-length error.
							if (prefixLengthValue == null
									|| prefixLengthValue.equals("")
									|| prefixLength < 16 || prefixLength > 128) {
								String message = getResources().getString(
										R.string.IPV6_prefix_length);
								showErrorMessage(message);
								return;
							}

							// Optional like the IPv4 DNS fields; only a non-blank value must be a
							// valid IPv6 address.
							if (!ipv6PrimaryDnsValue.trim().equals("")) {
								boolean isDNSValid = Utils
										.isValidIpv6Address(ipv6PrimaryDnsValue);
								if (!isDNSValid) {
									String message = getResources().getString(
											R.string.IPV6_primary_DNS)
											+ ipv6PrimaryDnsValue
											+ getResources().getString(
													R.string.not_valid_IP);
									showErrorMessage(message);
									return;
								}
							}

							if (!ipv6SecondaryDnsValue.trim().equals("")) {
								boolean isDNSValid = Utils
										.isValidIpv6Address(ipv6SecondaryDnsValue);
								if (!isDNSValid) {
									String message = getResources().getString(
											R.string.IPV6_secondary_DNS)
											+ ipv6SecondaryDnsValue
											+ getResources().getString(
													R.string.not_valid_IP);
									showErrorMessage(message);
									return;
								}
							}
						}

						// An empty VLAN shows the range message and ends validation without
						// returning early, because nothing else follows in this branch.
						if (accessVlan == null || accessVlan.equals("")) {
							String message = getResources().getString(
									R.string.VLAN_range);
							showErrorMessage(message);
						} else {
							try {
								// Valid VLAN ids are 1 to 4094 inclusive; "0", "4095" or
								// non-numeric text shows the same range message.
								int vlanId = Integer.parseInt(accessVlan);
								if (vlanId < 1 || vlanId > 4094) {
									String message = getResources().getString(
											R.string.VLAN_range);
									showErrorMessage(message);
									return;
								}
							} catch (NumberFormatException e) {
								String message = getResources().getString(
										R.string.VLAN_range);
								showErrorMessage(message);
								return;
							}

							// The name is sent as soon as validation passes, before any
							// confirmation dialog, and only when it differs from the snapshot.
							configureSystemNameRequest();

							// A changed ip mode needs a confirmation that the controller will
							// restart; answering yes sets logout, sends the IP settings and
							// requests the restart.
							if (!ipMode.equals(zdSystemInfo.getIpmode())) {

								String message = getResources().getString(
										R.string.Change_IP_restart_ZD);
								CustomDialog dialog = CustomDialog.getDialog(
										1,
										getResources().getString(
												R.string.ZDRemote_title),
										message, true);
								// The dialog is shown under the same tag that onNoClick passes to
								// dismissAlert, so the tag links the two.
								dialog.setListener(new DialogEventListener() {

									@Override
									public void onYesClick() {
										logout = true;
										configureDeviceIpRequest();
										restartZoneDirector();
									}

									@Override
									public void onOkClick() {

									}

									@Override
									public void onNoClick() {
										logout = false;
										dismissAlert("DIALOG_YES_NO_TAG");
									}
								});
								dialog.show(getActivity()
										.getSupportFragmentManager(),
										"DIALOG_YES_NO_TAG");
							} else {

								// The IP groups are tried in turn: a change to DHCP, IPv4 address
								// or netmask is sent with logout set; otherwise a change to IPv6
								// auto or address; otherwise the gateway and DNS comparison below.
								String ipv4AutoValue = zdSystemInfo.getDhcp();
								String ipv4Ip = zdSystemInfo.getIPAdress();
								if (ipv4AutoValue != null
										&& ipv4Ip != null
										&& (!ipv4Dhcp.equals(zdSystemInfo
												.getDhcp())
												|| !ipv4Address
														.equals(zdSystemInfo
																.getIPAdress()) || !netMaskValue
													.equals(zdSystemInfo
															.getNetmask()))) {
									logout = true;
									configureDeviceIpRequest();
								}

								else {
									String ipv6Auto = zdSystemInfo
											.getIpv6_attribute();
									String ipv6IP = zdSystemInfo
											.getIpv6_ip_attribute();

									// Both stored IPv6 values must be non-null before the
									// comparison runs; otherwise this branch falls through to the
									// remaining checks.
									if (ipv6Auto != null
											&& ipv6IP != null
											&& (!ipv6AutoValue
													.equals(zdSystemInfo
															.getIpv6_attribute()) || !ipv6IpAddress
													.equals(zdSystemInfo
															.getIpv6_ip_attribute()))) {
										logout = true;
										configureDeviceIpRequest();
									} else

									{
										// When these gateway or DNS texts differ from the stored
										// values, a device-IP request is sent;
										// configureDeviceIpRequest repeats its own full comparison
										// before sending anything.
										if (!ipv6GatewayValue
												.getText()
												.toString()
												.equals(zdSystemInfo
														.getIpv6_gateway())
												|| !gatewayValue
														.equals(zdSystemInfo
																.getIpv6_gateway())
												|| !primaryDNSValue
														.equals(zdSystemInfo
																.getDns1())
												|| !secondaryDNSValue
														.equals(zdSystemInfo
																.getDns2())
												|| !ipv6PrimaryDnsValue
														.equals(zdSystemInfo
																.getIpv6_dns1())
												|| !ipv6SecondaryDnsValue
														.equals(zdSystemInfo
																.getIpv6_dns2())) {
											configureDeviceIpRequest();
										}
										// A changed VLAN also needs a restart confirmation; in
										// that case the time and channel updates in the final else
										// are not sent during this save.
										final String newAccessVlan = accessVlanValue
												.getText().toString();
										if (!zdSystemInfo.getVlan_id().equals(newAccessVlan)) {
											final Vlan access_vlan = new Vlan();
											access_vlan.setVlan(newAccessVlan);

											String message = getResources()
													.getString(
															R.string.restart_ZD);
											CustomDialog dialog = CustomDialog
													.getDialog(
															1,
															getResources()
																	.getString(
																			R.string.ZDRemote_title),
															message, true);
											dialog.setListener(new DialogEventListener() {

												@Override
												public void onYesClick() {
													// On yes, the progress dialog shows, the VLAN and
													// restart requests are sent, and
													// dismissProgressDialog closes it about five seconds
													// later and logs out because logout was set.
													if (!progresShowing) {
														showProgressDialog("Processing");
													}
													logout = true;
													engine.setDeviceVLANSettings(
															access_vlan, null);
													restartZoneDirector();
													dismissProgressDialog();
												}

												@Override
												public void onOkClick() {

												}

												@Override
												public void onNoClick() {
													dismissAlert("DIALOG_YES_NO_TAG");
												}
											});
											dialog.show(
													getActivity()
															.getSupportFragmentManager()
															.beginTransaction(),
													"DIALOG_YES_NO_TAG");
										} else {

											// With clock synchronisation on, an empty or blank NTP
											// server is rejected before any time or channel
											// request is sent.
											if (ntpAttributeValue
													.equals("true")
													&& (ntpserver == null || ntpserver
															.trim().equals(""))) {
												String message = getResources()
														.getString(
																R.string.NTP_not_empty);
												showErrorMessage(message);
											} else {
												// Both requests compare with the snapshot themselves
												// and send only when something differs;
												// updateIndoorChannel may instead open a
												// confirmation and set isIndoorChannelConfReq.
												syncTimeNtpServerRequest();
												updateIndoorChannel();

												// The progress dialog is skipped while the channel
												// confirmation is pending, so it does not cover that
												// dialog; the posted dismissal then returns to the
												// detail screen only if a dialog is showing.
												if (progresShowing == false
														&& isIndoorChannelConfReq == false) {
													showProgressDialog("Processing");
												}
												dismissProgressDialog();
												// Cleared once this save has been handled, so the
												// next save starts without a pending confirmation.
												isIndoorChannelConfReq = false;
											}

										}

									}

								}

							}

						}
					}
				}
			}
		}

	}

	/**
	 * Removes the dialog fragment registered under the tag, if any; committing with state loss
	 * allows this even after the activity has saved its state.
	 */
	private void dismissAlert(String dialogTag) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager()
				.findFragmentByTag(dialogTag);
		if (prev != null) {
			ft.remove(prev);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Shows a single-button dialog whose OK removes it under the same tag it was shown with.
	 */
	protected void showErrorMessage(String message) {

		CustomDialog dialog = CustomDialog.getDialog(
				2,
				getResources().getString(R.string.ZDRemote_title), message,
				false);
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
		dialog.show(getActivity().getSupportFragmentManager()
				.beginTransaction(), "DIALOG_ERROR_TAG");
	}

	/**
	 * Builds the channel settings from the country spinner, the channel-mode toggle and the
	 * optimisation spinner, and asks for confirmation only when they differ from the snapshot.
	 */
	private void updateIndoorChannel() {
		KeyValueModel kvModel = (KeyValueModel) channelOptimizationSpinner
				.getSelectedItem();
		String channelOptimization = kvModel.getValue();
		kvModel = (KeyValueModel) countryCodeSpinner.getSelectedItem();
		String newCountryCode = kvModel.getValue();
		String newIndoorChannel;
		if (channelModeToggle.isChecked()) {
			newIndoorChannel = "1";
		} else {
			newIndoorChannel = "0";
		}

		String newDfsChannel;
		String newCentrinoChannel;

		// Optimisation value "0" gives dfs "0" and centrino "0", "1" gives dfs "0" and centrino
		// "1", and any other value gives dfs "1" and centrino "0".
		if (channelOptimization.equals("0")) {
			newDfsChannel = "0";
			newCentrinoChannel = "0";
		} else if (channelOptimization.equals("1")) {
			newDfsChannel = "0";
			newCentrinoChannel = "1";
		} else {
			newDfsChannel = "1";
			newCentrinoChannel = "0";
		}

		// Any of the four values differing from the snapshot triggers the request; for example
		// changing only the country from "US" to another code does.
		if (!newCentrinoChannel.equals(zdSystemInfo.getCentrino_channels())
				|| !newDfsChannel.equals(zdSystemInfo.getDfs_channels())
				|| !newCountryCode.equals(zdSystemInfo.getCountry())
				|| !newIndoorChannel.equals(zdSystemInfo.getIndoor_channel())) {
			isIndoorChannelConfReq = true;
			final UpdateIndoorChannel indoorChannelModel = new UpdateIndoorChannel();
			indoorChannelModel.setDfsChannels(newDfsChannel);
			indoorChannelModel.setCentrinoChannels(newCentrinoChannel);
			indoorChannelModel.setCountryCode(newCountryCode);
			indoorChannelModel.setIndoorChannels(newIndoorChannel);

			String message = getResources().getString(
					R.string.reset_all_channel);
			CustomDialog dialog = CustomDialog.getDialog(
					1,
					getResources().getString(R.string.system_config), message,
					true);
			dialog.setListener(new DialogEventListener() {

				@Override
				public void onYesClick() {
					// The confirmation is removed first, then the request is sent and the progress
					// dialog shows until dismissProgressDialog closes it about five seconds later.
					dismissAlert("DIALOG_YES_NO_TAG");
					engine.setUpdateIndoorChannel(indoorChannelModel, null);
					if (!progresShowing) {
						showProgressDialog("Processing");
					}
					dismissProgressDialog();
				}

				@Override
				public void onOkClick() {

				}

				@Override
				public void onNoClick() {
					dismissAlert("DIALOG_YES_NO_TAG");
				}
			});
			dialog.show(getActivity().getSupportFragmentManager()
					.beginTransaction(), "DIALOG_YES_NO_TAG");

		}
	}

	/**
	 * Creates and shows a non-cancelable dialog only when pDialog is null; the title and message
	 * are drawn smaller through relative size spans.
	 */
	private void showProgressDialog(String message) {

		if (pDialog == null) {
			SpannableString title = new SpannableString(
					"ZD Remote");
			title.setSpan(new RelativeSizeSpan(0.8f), 0, title.length(), 0);
			SpannableString mess = new SpannableString(message);
			mess.setSpan(new RelativeSizeSpan(0.73f), 0, mess.length(), 0);
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage(mess);
			pDialog.setTitle(title);
			pDialog.setCancelable(false);
			pDialog.show();
			progresShowing = true;
		}
	}

	/**
	 * Closes a showing progress dialog so that it does not outlive the fragment.
	 */
	@Override
	public void onDestroy() {

		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
			progresShowing = false;
		}

		super.onDestroy();
	}

	/**
	 * Rebuilds the full IP configuration from the form and sends it only when at least one field
	 * differs from the snapshot, choosing the engine call by ip mode.
	 */
	private void configureDeviceIpRequest() {
		ConfigurationDeviceIPSettings deviceIPSettings = new ConfigurationDeviceIPSettings();

		String ipv6Enabled;
		if (enableIpv6Toggle.isChecked()) {
			ipv6Enabled = "true";
		} else {
			ipv6Enabled = "false";
		}

		KeyValueModel kvModel = (KeyValueModel) supportedNetworkStackSpinner
				.getSelectedItem();
		String supportedNwStateValue = kvModel.getValue();
		// Same mapping as in configureZd: IPv6 off gives "1", IPv6 on with stack "1" gives "2",
		// and with stack "0" gives "3".
		String ipMode = null;
		if (ipv6Enabled.equals("false")) {
			ipMode = "1";
		} else if (ipv6Enabled.equals("true")
				&& supportedNwStateValue.equals("1")) {
			ipMode = "2";
		} else if (ipv6Enabled.equals("true")
				&& supportedNwStateValue.equals("0")) {
			ipMode = "3";
		}

		String newDns1 = ipv4PrimaryDNSValue.getText().toString();
		if (newDns1 == null) {
			newDns1 = "";
		}
		String newDns2 = ipv4SecondaryDNSValue.getText().toString();
		if (newDns2 == null) {
			newDns2 = "";
		}
		String newGateway = ipv4GatewayValue.getText().toString();
		String newipAddress = ipv4IPAddressValue.getText().toString();
		String newNetmask = ipv4NetmaskValue.getText().toString();
		String newIpv4Dhcp;
		if (ipv4ConfigDHCPToggle.isChecked()) {
			newIpv4Dhcp = "true";
		} else {
			newIpv4Dhcp = "false";
		}
		String newIpv6Address = ipv6IPAddressValue.getText().toString();
		String newIpv6Auto;
		if (ipv6ConfigAutoToggle.isChecked()) {
			newIpv6Auto = "true";
		} else {
			newIpv6Auto = "false";
		}
		String newIpv6Dns1 = ipv6PrimaryDNSValue.getText().toString();
		if (newIpv6Dns1 == null) {
			newIpv6Dns1 = "";
		}
		String newIpv6Dns2 = ipv6SecondaryDNSValue.getText().toString();
		if (newIpv6Dns2 == null) {
			newIpv6Dns2 = "";
		}
		String newIpv6PrefixLength = ipv6PrefixLengthValue.getText().toString();
		String newIpv6Gateway = ipv6GatewayValue.getText().toString();

		// Every field goes in the request together, so a change to any one of them resends the
		// whole IPv4 and IPv6 configuration.
		if ((ipMode != null && !ipMode.equals(zdSystemInfo.getIpmode()))
				|| !newDns1.equals(zdSystemInfo.getDns1())
				|| !newDns2.equals(zdSystemInfo.getDns2())
				|| !newGateway.equals(zdSystemInfo.getGateway())
				|| !newipAddress.equals(zdSystemInfo.getIPAdress())
				|| !newNetmask.equals(zdSystemInfo.getNetmask())
				|| !newIpv4Dhcp.equals(zdSystemInfo.getDhcp())
				|| !newIpv6Address.equals(zdSystemInfo.getIpv6_ip_attribute())
				|| !newIpv6Auto.equals(zdSystemInfo.getIpv6_attribute())
				|| !newIpv6Gateway.equals(zdSystemInfo.getIpv6_gateway())
				|| !newIpv6PrefixLength.equals(zdSystemInfo.getPrefixlength())
				|| !newIpv6Dns1.equals(zdSystemInfo.getIpv6_dns1())
				|| !newIpv6Dns2.equals(zdSystemInfo.getIpv6_dns2())) {
			deviceIPSettings.setDns1(newDns1);
			deviceIPSettings.setDns2(newDns2);
			deviceIPSettings.setGateway(newGateway);
			deviceIPSettings.setIpAddress(newipAddress);
			deviceIPSettings.setNetmask(newNetmask);
			deviceIPSettings.setIsDhcp(newIpv4Dhcp);
			deviceIPSettings.setIpv6Address(newIpv6Address);
			deviceIPSettings.setIpv6Auto(newIpv6Auto);
			deviceIPSettings.setIpv6Dns1(newIpv6Dns1);
			deviceIPSettings.setIpv6Dns2(newIpv6Dns2);
			deviceIPSettings.setIpv6PrefixLength(newIpv6PrefixLength);
			deviceIPSettings.setIpv6Gateway(newIpv6Gateway);
			deviceIPSettings.setIpMode(ipMode);
			// Shows progress only if no dialog is already up, so nested requests during one save
			// share one dialog.
			if (progresShowing == false) {
				showProgressDialog("Processing");
			}
			// Mode "2" uses the IPv6-only call, "3" the combined call and "1" the IPv4-only call,
			// each with a null callback.
			if (ipMode.equals("2")) {
				engine.setDeviceIPSettings_IPV6(deviceIPSettings, null);
			} else if (ipMode.equals("3")) {
				engine.setDeviceIPSettings_IPV4_IPV6(deviceIPSettings, null);
			} else if (ipMode.equals("1")) {
				engine.setDeviceIPSettings_IPV4(deviceIPSettings, null);
			}

			// This runnable waits five seconds and then calls dismissProgressDialog, which waits
			// another five, so the dialog closes about ten seconds after the request.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissProgressDialog();
				}
			}, 5000);
		}
	}

	/**
	 * After five seconds, closes the progress dialog only if it is still showing and then leaves
	 * the edit screen; if no dialog is showing, it does nothing.
	 */
	public void dismissProgressDialog() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
					progresShowing = false;
					goBackToSystemDetail();
				}

			}
		}, 5000);

	}

	/**
	 * logout set by a restart or address change ends the session through the parent activity;
	 * otherwise the edit screen is hidden to return to the system details.
	 */
	private void goBackToSystemDetail() {
		if (logout) {
			parentActivity.handleLogout(true, "");
		} else {
			parentActivity.hideSystemEditScreen(true);
		}
	}

	/**
	 * Rejects names whose trimmed form starts with "_" or "-" before Utils checks the characters
	 * of the untrimmed name.
	 */
	private boolean validateSystemName(String systemName) {
		if (!systemName.trim().startsWith("_")
				&& !systemName.trim().startsWith("-")) {
			if (Utils.isValidSystemName(systemName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Besides validating, sets isIpV4Enabled: IPv6 only, or DHCP on, counts as valid with IPv4
	 * checks turned off; a manual IPv4 address turns them on and must be a valid address.
	 */
	private boolean validateIpv4Ip() {
		KeyValueModel kvModel = (KeyValueModel) supportedNetworkStackSpinner
				.getSelectedItem();
		String supportedNetworkStack = kvModel.getValue();
		if ((enableIpv6Toggle.isChecked())
				&& supportedNetworkStack.equals(IPV6)) {
			isIpV4Enabled = false;
			return true;
		} else if ((enableIpv6Toggle.isChecked())
				&& supportedNetworkStack.equals(IPV6_IPV4)) {
			if (ipv4ConfigDHCPToggle.isChecked()) {
				isIpV4Enabled = false;
				return true;
			} else {
				String ipAddressValue = ipv4IPAddressValue.getText().toString();
				isIpV4Enabled = true;
				return Utils.isValidIpAddress(ipAddressValue);
			}

		} else if (!enableIpv6Toggle.isChecked()) {
			if (ipv4ConfigDHCPToggle.isChecked()) {
				isIpV4Enabled = false;
				return true;
			} else {
				String ipAddressValue = ipv4IPAddressValue.getText().toString();
				isIpV4Enabled = true;
				return Utils.isValidIpAddress(ipAddressValue);
			}
		}
		// Reached only if IPv6 is on and the stack value matches neither constant.
		return false;
	}

	/**
	 * Sets isIpV6Enabled to true only for manual IPv6, then checks the address text in every case,
	 * whether auto is on or not.
	 */
	private boolean validateIpv6Ip() {
		if (ipv6ConfigAutoToggle.isChecked()) {
			isIpV6Enabled = false;
		} else {
			isIpV6Enabled = true;
		}
		String ipV6AddressValue = ipv6IPAddressValue.getText().toString();
		return Utils.isValidIpv6Address(ipV6AddressValue);
	}

	/**
	 * Sends the name only when it differs from the snapshot, by exact comparison including spaces
	 * and letter case.
	 */
	private void configureSystemNameRequest() {
		SystemName systemName = new SystemName();
		String newSystemName = systemNameValue.getText().toString();

		if (!newSystemName.equals(zdSystemInfo.getSystemName())) {
			systemName.setSystemName(newSystemName);
			engine.changeSystemNameOperation(systemName, null);

		}
	}

	private void restartZoneDirector() {
		// Requests the restart with a null callback; the later logout happens through
		// dismissProgressDialog, not through a reply to this call.
		engine.restartZDController(null);
	}

	/**
	 * Sends time zone, NTP server, daylight saving and NTP on/off together, but only when at least
	 * one of them differs from the snapshot.
	 */
	private void syncTimeNtpServerRequest() {
		KeyValueModel kvModel = (KeyValueModel) timeZoneSpinner
				.getSelectedItem();
		String newTimeZone = kvModel.getValue();
		String newNtpServer = ntpServerValue.getText().toString();
		String newDayLightSaving;
		if (daylightToggleButton.isChecked()) {
			newDayLightSaving = "true";
		} else {
			newDayLightSaving = "false";
		}
		String newIsNTPAvailable;
		if (synchronizeZDClockToggle.isChecked()) {
			newIsNTPAvailable = "true";
		} else {
			newIsNTPAvailable = "false";
		}

		if (!newTimeZone.equals(zdSystemInfo.getTimezone())
				|| !newNtpServer.equals(zdSystemInfo.getNtpserver())
				|| !newDayLightSaving.equals(zdSystemInfo.getDaylight_saving())
				|| !newIsNTPAvailable
						.equals(zdSystemInfo.getNtp_attribute())) {
			SynchronizeWithNTPServer syncServer = new SynchronizeWithNTPServer();
			syncServer.setIsNTPAvailable(newIsNTPAvailable);
			syncServer.setDaylightSaving(newDayLightSaving);
			syncServer.setTimezone(newTimeZone);
			syncServer.setNtpServer(newNtpServer);
			engine.updateTimeSynchronizeWithNTPServer(syncServer, null);
		}

	}

	/**
	 * Every toggle enables Save; the daylight and channel-mode toggles have no case below, so they
	 * only do that.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		enableSaveButton();
		switch (buttonView.getId()) {
		case R.id.enableIpv6Toggle:
			// Passes the toggle state on to IpV6SettingsChanged, which sets visibility for the
			// stack spinner and both address groups.
			if (enableIpv6Toggle.isChecked()) {
				IpV6SettingsChanged(true);
			} else {
				IpV6SettingsChanged(false);
			}
			break;

		case R.id.ipv4ConfigToggle:
			if (ipv4ConfigDHCPToggle.isChecked()) {
				disableIpv4Settings();
			} else {
				enableIpv4Settings();
			}
			break;

		case R.id.ipv6ConfigAutoToggle:
			if (ipv6ConfigAutoToggle.isChecked()) {
				disableIpv6Settings();
			} else {
				enableIpv6Settings();
			}
			break;

		case R.id.synchronizeZDClockToggle:
			if (synchronizeZDClockToggle.isChecked()) {
				ntpServerParent.setVisibility(View.VISIBLE);

			} else {
				ntpServerParent.setVisibility(View.GONE);

			}
			break;

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Refreshes the shown time when the label is touched; returning false lets the touch reach
		// other handlers.
		switch (v.getId()) {
		case R.id.currentSystemTime:
			setCurrentSystemTime();
			break;
		}
		return false;
	}

	/**
	 * One instance per text field; only afterTextChanged acts, enabling Save after any edit,
	 * including deleting text.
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
		public void afterTextChanged(Editable s) {
			enableSaveButton();
		}
	}

}
