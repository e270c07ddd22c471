/*
 * Drives a form for creating a new WLAN or editing an existing one, then sends the result to the
 * router engine and waits for its reply. onCreateView reads the fragment arguments: the edit flag,
 * the existing WLAN, the AAA server response and the guest service response. It then hides rows
 * according to the controller version and builds the authentication-server choices. Next it fills
 * the form with either defaults or the loaded WLAN. Listeners are attached in onResume, and they
 * turn the save button on and show or hide dependent rows as selections change. Save validates the
 * form, builds a ZDWlanData (a new object or the loaded one) and sends it with this fragment as
 * listener. appEventOccured then handles the reply on the UI thread, either closing the screen or
 * showing the controller's message.
 */
package com.cydebex.remote.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.ToggleButton;

import com.cydebex.remote.DetailBaseActivity;
import com.cydebex.remote.NewWlanActivity;
import com.cydebex.remote.R;
import com.cydebex.remote.WlanDetailActivity;
import com.cydebex.remote.ZDRCApplication;
import com.cydebex.remote.adapters.SpinAdapter;
import com.cydebex.remote.model.KeyValueModel;
import com.cydebex.remote.model.ZDAAAServerInfo;
import com.cydebex.remote.model.ZDAAAServerResponse;
import com.cydebex.remote.model.ZDConfigurationResponse;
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

/**
 * Acts as its own listener for clicks, spinner selections, toggle changes, text changes on the
 * name field, and router-engine events, so every callback lands in the switch statements below,
 * keyed by view or request id.
 */
public class WlanConfigurationFragment extends Fragment implements View.OnClickListener,
	AppEventListener, AdapterView.OnItemSelectedListener,CompoundButton.OnCheckedChangeListener, TextWatcher {

	private Button generateWep;
	private Spinner wlanType;
	private Spinner wlanGuestAccessService;
	private Spinner wlanAuthMethod;
	private Spinner wlanEncryptionMethod;
	private Spinner wlanEncryptionAlgoMethod;
	private Spinner wlankeyId;
	private Spinner wlanPriority;
	private Spinner wlanUplink;
	private Spinner wlanDownlink;
	private Spinner wlanAuthenticationServer;
	private EditText wlanName;
	private EditText wlanEssid;
	private EditText wlanDescription;
	private EditText wlanPassphrase;
	private EditText wlanKey;
	private EditText wlanTimeout;
	private EditText wlanMaxClients;
	private ToggleButton wlanWebAuthentication;
	private LinearLayout wlanWebAuthenticationRow;
	private LinearLayout wlanEncryptionAlgoMethodRow;
	private LinearLayout wlanPassphraseRow;
	private LinearLayout wlankeyIdRow;
	private LinearLayout wlanKeyRow;
	private ToggleButton wlanMulticastFilter;
	private ToggleButton wlanTunnelWlanTraffic;
	private ToggleButton wlanProxyArp;
	private LinearLayout wlanProxyArpRow;
	private LinearLayout generateWepRow;
	private ToggleButton wlanBgScanning;
	private ToggleButton wlanLoadBalancing;
	private LinearLayout wlanLoadBalancingRow;
	private ToggleButton wlan80211d;
	private ToggleButton wlanClientFingerPrinting;
	private Button saveWlan;
	private ProgressDialog pDialog;
	/**
	 * True when the arguments ask to edit an existing WLAN; it picks editExistingWlan over
	 * createNewWlan on save and stops the name-to-ESSID mirroring in afterTextChanged.
	 */
	private boolean isEdit;
	private ZDAAAServerResponse aaaServerResponse;
	private List<ZDAAAServerInfo> aaaServerList;
	private List<ZDGuestServiceInfo> guestServiceList;
	private ZDGuestServiceResponse guestServerResponse;
	private DetailBaseActivity mActivity;
	/**
	 * Spinner models for the authentication-server spinner, one per authentication method family;
	 * populateAuthServerList fills them and updateAuthenticationServer swaps them in. They stay
	 * null when no AAA server list was passed.
	 */
	private List<KeyValueModel> openServerModelList;
	private List<ZDAAAServerInfo> openServerList;
	private List<KeyValueModel> eap_802_1ServerModelList;
	private List<ZDAAAServerInfo> EAP_802_1ServerList;
	private List<KeyValueModel> MAC_ServerModelList;
	private List<ZDAAAServerInfo> MAC_serverList;
	/**
	 * Guest service names and ids as parallel arrays. guestServerListOptions staying null is how
	 * onItemSelected tells that no guest service list was passed, and it refuses the guest type in
	 * that case.
	 */
	private CharSequence guestServerListOptions[];
	private CharSequence guestServerListValues[];
	private FrameLayout wlanConfiguration;
	private FrameLayout wlanAdvancedConfiguration;
	private RelativeLayout advancedCollapse;
	private RelativeLayout advancedExpand;
	private RelativeLayout advancedExpandLarge;
	/**
	 * Set while the advanced panel replaces the main panel, and cleared by hideAdvancedView;
	 * onItemSelected reads it to decide whether spinner callbacks may enable saving.
	 */
	private boolean isAdvancedExapanded;
	/**
	 * Separate toggle state for the large-layout expander, which shows the advanced panel beside
	 * the main one instead of swapping them.
	 */
	private boolean isLargeAdvancedExapanded;
	
	private LinearLayout sendUserPwdView;
	private LinearLayout wlanBssTransitionView;
	private LinearLayout wlanAuthenticationServerRow;
	private LinearLayout guestaccessServiceView;
	
	private ToggleButton wlanSendUsername;
	private ToggleButton wlanBssTransition;
	
	/**
	 * Fixed values that createNewWlan writes into every new WLAN; editExistingWlan does not touch
	 * these fields, so an edited WLAN keeps whatever the controller sent.
	 */
	private static final String POLICY_6ID = "2";
	private static final String POLICY_ID = "2";
	private static final String RATE_LIMITING_DISABLED = "DISABLE";
	
	private static final String AUTH_METHOD_OPEN = "open";
	private static final String AUTH_METHOD_EAP_802_1 = "802.1x-eap";
	private static final String AUTH_METHOD_EAP_802_1_MAC_ADDRESS = "mac-eap";
	private static final String AUTH_METHOD_MAC_ADDRESS = "mac-auth";
	
	private static final String ENCRIPTION_METHOD_NONE = "none";
	private static final String ENCRIPTION_METHOD_WEP_128 = "wep128";
	private static final String ENCRIPTION_METHOD_WEP_64 = "wep64";
	private static final String ENCRIPTION_METHOD_WPA = "wpa";
	private static final String ENCRIPTION_METHOD_WPA2 = "wpa2";
	private static final String ENCRIPTION_METHOD_WPA_MIXED = "wpa-mixed";
	
	/**
	 * Values of the WLAN type spinner, compared with KeyValueModel values and with the usage field
	 * of a loaded WLAN.
	 */
	private static String WLAN_TYPE_GUEST = "guest";
	private static String WLAN_TYPE_STANDARD = "user";
	
	/**
	 * Values of the priority spinner; each one maps to a set of four queue numbers when saving and
	 * is recovered from the voice queue when loading.
	 */
	private static final String PRIORITY_HIGH = "High";
	private static final String PRIORITY_LOW = "Low";
	private static final String WHITE_LIST_ID = "0";
	private static final String PRECEDENCE_ID = "1";
	private static final String DM_RATE_ONLY = "false";
	private static final String DHCP_SRVRID  = "0";
	private static final String IDLE_TIMEOUT = "true";
	private static final String DEVICE_POLICY_ID = "";

	private static final String ACCT_UPDATE_INTERVAL = "10";
	private static final String VLAN_ID = "1";
	private static final String DO_AUTH_STATS= "0";
	private static final String ENABLE_TYPE = "0";
	private static final String DO_FORCE_DHCP = "0";
	private static final String DO_CALL_ADMISSION_CONTROL = "disabled";
	private static final String DO_DHCP_82 = "0";
	private static final String DISABLE_DGAF = "0";
	/**
	 * Pair used by decode to turn an escaped ampersand in a loaded name or ESSID back into a plain
	 * one.
	 */
	private static final String AMP_CODED = "&amp;";
	private static final String AMP = "&";
	private static final String BSS_MINRATE = "0";

	private static final String FORCE_DHCP_TIMEOUT = "10";
	private static final String ACCT_SERVER_ID="0";
	
	private static String CALLED_STATION_ID_TYPE="0";
	private static String TRANSMISSION_RATE="1";
	/**
	 * Both start true so that, while the advanced panel is open, the first uplink and first
	 * downlink selection callbacks do not enable the save button; see onItemSelected.
	 */
	private boolean isDownlinkFirstTime=true;
	private boolean isUplinkFirstTime=true;
	private static final String MAX_IDLE_TIMEOUT="5";
	private static final String MAX_CLIENTS_VALUE="100";
	/**
	 * In edit mode this is the same object that came in the arguments; editExistingWlan overwrites
	 * its fields and sends it back, so unchanged fields keep their loaded values.
	 */
	private ZDWlanData newWlanModel;
	private ZDWlanData wlanCurrentData;
	/**
	 * Defaults to true and keeps that value when no controller version is known; updateUIElements
	 * may set it to false, which hides the BSS transition and guest service rows and changes
	 * validation and save behavior.
	 */
	private boolean isNineDotEight=true;
	/**
	 * One shared watcher for every text field except the name, which uses the fragment itself so
	 * that it can also mirror the ESSID.
	 */
	private final GenericTextWatcher genericTextWatcher=new GenericTextWatcher();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a DetailBaseActivity; any other host throws
		// ClassCastException here, before the view exists. mActivity is later used to dismiss
		// error dialogs.
		mActivity=(DetailBaseActivity)activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The arguments bundle must be present; a missing bundle would throw on the next line. A
		// missing EDIT_KEY reads as false, which means create mode.
		Bundle bundle=getArguments();
		isEdit=bundle.getBoolean("EDIT_KEY");
		if(isEdit)
		{
			wlanCurrentData=(ZDWlanData)bundle.getSerializable("WlanData");
			
		}
		
			// These are read in both modes. Either may be absent, which leaves aaaServerList or
			// guestServiceList null and skips the matching populate step.
			aaaServerResponse=(ZDAAAServerResponse)bundle.getSerializable("RESPONE_AAA_OBJECT");
			guestServerResponse=(ZDGuestServiceResponse)bundle.getSerializable("GUST_LIST");

			if(aaaServerResponse!=null)
				aaaServerList=aaaServerResponse.getAaaServerInfoList();
			
			
			if(guestServerResponse!=null)
				guestServiceList=guestServerResponse.getGuestInfoList();
		
		// Inflated without a parent; the fragment manager attaches the returned view.
		View mView = inflater.inflate(R.layout.wlan_edit_screen, null);
		// Order matters: the view fields must exist before anything else runs. updateUIElements
		// must set isNineDotEight before the populate methods read it, and the server model lists
		// must exist before populateUiElements or populatDefaultUiElements calls
		// updateAuthenticationServer.
		inflateUIComponents(mView);
		updateUIElements();
		populateAuthServerList();
		populateGuestServerList();
		if(isEdit)
		{
			populateUiElements(wlanCurrentData);
		}
		else
		{
			populatDefaultUiElements();
		}
		
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Listeners go on only after onCreateView has finished filling the form, so the
		// programmatic setup does not count as user edits.
		registerListeners();
	}
	
	private void registerListeners() {
		// Each text watcher is removed before it is added because onResume can run many times for
		// one view; without the removal a field would collect duplicate watchers. Click and
		// checked listeners are setters, so they simply replace the old one.
		wlanName.removeTextChangedListener(this);
		wlanName.addTextChangedListener(this);
		wlanEssid.removeTextChangedListener(genericTextWatcher);
		wlanEssid.addTextChangedListener(genericTextWatcher);
		wlanDescription.removeTextChangedListener(genericTextWatcher);
		wlanDescription.addTextChangedListener(genericTextWatcher);
		wlanPassphrase.removeTextChangedListener(genericTextWatcher);
		wlanPassphrase.addTextChangedListener(genericTextWatcher);
		wlanKey.removeTextChangedListener(genericTextWatcher);
		wlanKey.addTextChangedListener(genericTextWatcher);
		wlanTimeout.removeTextChangedListener(genericTextWatcher);
		wlanTimeout.addTextChangedListener(genericTextWatcher);
		wlanMaxClients.removeTextChangedListener(genericTextWatcher);
		wlanMaxClients.addTextChangedListener(genericTextWatcher);
		
		saveWlan.setOnClickListener(this);

		// The large-layout expander is looked up by id and may be absent from the inflated layout,
		// so it is wired only when found.
		if(advancedExpandLarge!=null)
		{
		advancedExpandLarge.setOnClickListener(this);
		}
		advancedExpand.setOnClickListener(this);
		generateWep.setOnClickListener(this);
		
		advancedCollapse.setOnClickListener(this);
		
		// Spinner listeners are attached through post, so registration waits until work already
		// queued on each spinner has run. Selections made during setup are therefore settled
		// before this fragment starts reacting to them.
		wlanType.post(new Runnable() {
			public void run() {
				wlanType.setOnItemSelectedListener(WlanConfigurationFragment.this);
			}
		});
		wlanAuthMethod.post(new Runnable() {
			public void run() {
				wlanAuthMethod.setOnItemSelectedListener(WlanConfigurationFragment.this);
			}
		});
		
		wlanEncryptionMethod.post(new Runnable() {
			public void run() {
				wlanEncryptionMethod.setOnItemSelectedListener(WlanConfigurationFragment.this);
			}
		});
		
		wlanEncryptionAlgoMethod.post(new Runnable() {
			public void run() {
				wlanEncryptionAlgoMethod.setOnItemSelectedListener(WlanConfigurationFragment.this);
			}
		});
		
		wlanAuthenticationServer.post(new Runnable() {
			public void run() {
				wlanAuthenticationServer.setOnItemSelectedListener(WlanConfigurationFragment.this);
			}
		});
		
		wlanPriority.post(new Runnable() {
			public void run() {
				wlanPriority.setOnItemSelectedListener(WlanConfigurationFragment.this);
			}
		});
		
		wlanUplink.post(new Runnable() {
			public void run() {
				wlanUplink.setOnItemSelectedListener(WlanConfigurationFragment.this);
			}
		});
		
		wlanDownlink.post(new Runnable() {
			public void run() {
				wlanDownlink.setOnItemSelectedListener(WlanConfigurationFragment.this);
			}
		});		
		
		// Only these four toggles report changes; the multicast, proxy ARP, load balancing,
		// 802.11d, fingerprinting and send-username toggles do not enable the save button when
		// flipped.
		wlanTunnelWlanTraffic.setOnCheckedChangeListener(this);
		wlanBgScanning.setOnCheckedChangeListener(this);
		wlanBssTransition.setOnCheckedChangeListener(this);
		wlanWebAuthentication.setOnCheckedChangeListener(this);
		
	}
	
	private void updateUIElements()
	{
		// The version comes from the application object first, and falls back to the "version"
		// shared preference when the application has none cached.
		ZDRCApplication app=ZDRCApplication.getInstance();
		String controllerVersion=null;
		if(app!=null)
		{

			controllerVersion=app.getZDControllerVersion();
			if(controllerVersion==null)
			{
			controllerVersion=app.getSharedPrefs().getString("version", null);
			}
		}
		// The helper is called even when the version is null, but its result is used only with a
		// non-null version. With no version neither branch runs, nothing is hidden and
		// isNineDotEight stays true.
		boolean isAscending=Utils.isAsceningOrder("9.8", controllerVersion);
		if(controllerVersion!=null&&!isAscending){
			isNineDotEight=false;
			wlanBssTransitionView.setVisibility(View.GONE);
			guestaccessServiceView.setVisibility(View.GONE);
		}else if(controllerVersion!=null&&isAscending){
			isNineDotEight=true;
			sendUserPwdView.setVisibility(View.GONE);
		}
	}
	
	private void populateGuestServerList()
	{
		if(guestServiceList!=null)
		{
			guestServerListOptions=new CharSequence[guestServiceList.size()];
			guestServerListValues=new CharSequence[guestServiceList.size()];
			
			for(int index=0;index<guestServiceList.size();index++)
			{
			guestServerListOptions[index]=guestServiceList.get(index).getName();
			guestServerListValues[index]=guestServiceList.get(index).getId();
			}

			// The CharSequence arrays are copied into String arrays because getListFromArray takes
			// String arrays; the CharSequence fields are kept for the null and length checks in
			// onItemSelected.
			int index=0;
			String guestServerNames[]=new String[guestServerListOptions.length];
			for(CharSequence charSequence:guestServerListOptions)
			{
				guestServerNames[index++]=charSequence.toString();
			}
			
			index=0;
			String guestServerValues[]=new String[guestServerListValues.length];
			for(CharSequence charSequence:guestServerListValues)
			{
				guestServerValues[index++]=charSequence.toString();
			}
			
			List<KeyValueModel> wlanGuestServerList=getListFromArray(guestServerNames, guestServerValues);
			wlanGuestAccessService.setAdapter(getArrayAdapter(wlanGuestServerList));
			
		}
	}
	
	private void populateAuthServerList()
	{
		
		if(aaaServerList!=null)
		{
			openServerList=new ArrayList<ZDAAAServerInfo>();
			EAP_802_1ServerList=new ArrayList<ZDAAAServerInfo>();
			MAC_serverList=new ArrayList<ZDAAAServerInfo>();
			for(int index=0;index<aaaServerList.size();index++)
			{
				String type=aaaServerList.get(index).getType();
				// Types outside these four are placed in no list at all.
				if(type.equals("local") || type.equals("ad") || type.equals("radius-auth") || type.equals("ldap"))
				{
				openServerList.add(aaaServerList.get(index));
				}
				
				if(type.equals("local") || type.equals("radius-auth"))
				{
					EAP_802_1ServerList.add(aaaServerList.get(index));
				}
				
				if(type.equals("radius-auth"))
				{
					MAC_serverList.add(aaaServerList.get(index));
				}
				
			}
			
			if(openServerList!=null)
			{
				openServerModelList=new ArrayList<KeyValueModel>();
				for(int index=0;index<openServerList.size();index++)
				{
					KeyValueModel kvModel=new KeyValueModel();
					kvModel.setKey(openServerList.get(index).getName());
					kvModel.setValue(openServerList.get(index).getId());
					openServerModelList.add(kvModel);
				}
			}
			
			if(EAP_802_1ServerList!=null)
			{
				eap_802_1ServerModelList=new ArrayList<KeyValueModel>();
			for(int index=0;index<EAP_802_1ServerList.size();index++)
			{
				KeyValueModel kvModel=new KeyValueModel();
				kvModel.setKey(EAP_802_1ServerList.get(index).getName());
				kvModel.setValue(EAP_802_1ServerList.get(index).getId());
				eap_802_1ServerModelList.add(kvModel);
			}
			}
			
			if(MAC_serverList!=null)
			{
				MAC_ServerModelList=new ArrayList<KeyValueModel>();
			for(int index=0;index<MAC_serverList.size();index++)
			{
				KeyValueModel kvModel=new KeyValueModel();
				kvModel.setKey(MAC_serverList.get(index).getName());
				kvModel.setValue(MAC_serverList.get(index).getId());
				MAC_ServerModelList.add(kvModel);
			}
			}
		}
	}
	
	private void inflateUIComponents(View view) {

		wlanConfiguration = (FrameLayout) view.findViewById(R.id.wlan_configuration);
		wlanAdvancedConfiguration = (FrameLayout) view.findViewById(R.id.wlan_advanced_configuration);
		advancedExpand = (RelativeLayout) wlanConfiguration.findViewById(R.id.advanced_expand);
		advancedCollapse = (RelativeLayout) wlanAdvancedConfiguration.findViewById(R.id.advanced_collapse);
		advancedExpandLarge = (RelativeLayout) view.findViewById(R.id.advanced_expand_large_view);
		guestaccessServiceView=(LinearLayout)view.findViewById(R.id.guestaccessServiceView);
		wlanName = (EditText) view.findViewById(R.id.wlanname);
		wlanEssid = (EditText) view.findViewById(R.id.wlanessid);
		wlanType = (Spinner) view.findViewById(R.id.wlantype);
		wlanAuthMethod = (Spinner) view.findViewById(R.id.wlanauthenticationmethod);
		wlanEncryptionMethod = (Spinner) view.findViewById(R.id.wlanencryptionmethod);
		wlanEncryptionAlgoMethod = (Spinner) view.findViewById(R.id.wlanencryptionalgorithm);
		wlanEncryptionAlgoMethodRow = (LinearLayout) view.findViewById(R.id.wlanencryptionalgorithm_row);
		wlanPassphrase = (EditText) view.findViewById(R.id.wlanpassphrase);
		wlanPassphraseRow = (LinearLayout) view.findViewById(R.id.wlanpassphrase_row);
		wlankeyId = (Spinner) view.findViewById(R.id.wlankeyid);
		wlankeyIdRow = (LinearLayout) view.findViewById(R.id.wlankeyid_row);
		wlanKey = (EditText) view.findViewById(R.id.wlankey);
		wlanKeyRow = (LinearLayout) view.findViewById(R.id.wlankey_row);
		wlanWebAuthentication = (ToggleButton) view.findViewById(R.id.wlanwebauthentication);
		wlanWebAuthenticationRow = (LinearLayout) view.findViewById(R.id.wlanwebauthentication_row);
		wlanAuthenticationServer = (Spinner) view.findViewById(R.id.wlanauthenticationserver);
		wlanAuthenticationServerRow = (LinearLayout) view.findViewById(R.id.wlanauthenticationserver_row);
		wlanPriority = (Spinner) view.findViewById(R.id.wlanpriority);
		wlanDescription = (EditText) view.findViewById(R.id.wlandescription);
		generateWep = (Button) view.findViewById(R.id.wlan_generate_wep_key);
		generateWepRow = (LinearLayout) view.findViewById(R.id.wlan_generate_wep_key_row);
		saveWlan = (Button) view.findViewById(R.id.save_wlan);
		
		// Save starts disabled and is enabled only by later user interaction, so an untouched form
		// cannot be submitted.
		disableSaveButton();
		
		wlanUplink = (Spinner) view.findViewById(R.id.wlanuplink);
		wlanDownlink = (Spinner) view.findViewById(R.id.wlandownlink);
		
		wlanMulticastFilter = (ToggleButton) view.findViewById(R.id.wlanmulticastfilter);
		wlanTunnelWlanTraffic = (ToggleButton) view.findViewById(R.id.wlantunnelwlantraffic);
		wlanProxyArp = (ToggleButton) view.findViewById(R.id.wlanproxyarpenabled);
		wlanProxyArpRow = (LinearLayout) view.findViewById(R.id.wlanproxyarpenabled_row);
		wlanBgScanning = (ToggleButton) view.findViewById(R.id.wlanbgscanning);
		wlanLoadBalancing = (ToggleButton) view.findViewById(R.id.wlanloadbalancing);
		wlanLoadBalancingRow = (LinearLayout) view.findViewById(R.id.wlanloadbalancing_row);
		
		wlanMaxClients = (EditText) view.findViewById(R.id.wlanmaxclients);
		wlan80211d = (ToggleButton) view.findViewById(R.id.wlan80211d);
		wlanClientFingerPrinting = (ToggleButton) view.findViewById(R.id.wlanclientfingerprinting);
		wlanTimeout = (EditText) view.findViewById(R.id.wlantimeout);
		wlanSendUsername=(ToggleButton)view.findViewById(R.id.wlan_send_username);
		sendUserPwdView=(LinearLayout)view.findViewById(R.id.send_username_pwd_view);
		wlanBssTransition=(ToggleButton)view.findViewById(R.id.wlan_bss_transition);
		wlanBssTransitionView=(LinearLayout)view.findViewById(R.id.bss_transition_view);
		wlanGuestAccessService=(Spinner)view.findViewById(R.id.wlanguestaccessservice);
		
		
	}

	/**
	 * Enabled and disabled states use white and dark text so the button's look follows its state.
	 */
	private void enableSaveButton() {
		saveWlan.setEnabled(true);
		saveWlan.setTextColor(Color.parseColor("#ffffff"));
	}

	private void disableSaveButton() {
		saveWlan.setEnabled(false);
		saveWlan.setTextColor(Color.parseColor("#2b2c2c"));
	}

	@Override
	public void appEventOccured(final AppEvent appEvent) {

		if(appEvent!=null)
		{
			final ZDAPIResponse apiResponse=appEvent.getApiResponse();
			if(apiResponse!=null)
			{
				// Only these two host types are checked for a session timeout; with any other host
				// the response goes on to the request handling below.
				if (getActivity() instanceof NewWlanActivity) {
					NewWlanActivity newWlanActivity=(NewWlanActivity)getActivity();
					boolean isRedirected=newWlanActivity.isRedirectedToLogin(apiResponse);
					if(isRedirected)
					{
						newWlanActivity.handleLogout(true,"Session Timeout");
						return;
					}
					
				} else if (getActivity() instanceof WlanDetailActivity) {
					WlanDetailActivity detailActivity=(WlanDetailActivity)getActivity();
					boolean isRedirected=detailActivity.isRedirectedToLogin(apiResponse);
					if(isRedirected)
					{
						detailActivity.handleLogout(true,"Session Timeout");
						return;
					}
				}

				
				
			ZDAPIRequest apiRequest=appEvent.getBaseAPIRequest();
			if(apiRequest!=null)
			{
			final int requestID=apiRequest.getRequestID();
			
			// A detached fragment has no activity, and the reply is then dropped without touching
			// the dialog.
			if(getActivity()!=null)
			{
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						switch (requestID) {
			
						// create and edit WLAN responses
						case 516:
						case 517:
							
							// A non-null message from the configuration response is treated as
							// failure: the dialog closes, the screen stays and the message is
							// shown. A null message closes the dialog and leaves the screen.
							if(apiResponse instanceof ZDConfigurationResponse)
							{
								ZDConfigurationResponse response=(ZDConfigurationResponse)apiResponse;
								String message=response.getlMessage();
								if(response.getlMessage()!=null)
								{
									dismissProgressDialog(false);
									showErrorMessage(message);
								}
								else
								{
									dismissProgressDialog(true);									
								}
								
							}
							
							break;
						
						}
					}
				});
			}
		}
			}
		}
		
	}

	/**
	 * Does nothing unless the progress dialog is showing, so a late second reply cannot navigate
	 * twice. The flag is true only on the success path of appEventOccured, and it then returns
	 * from the detail screen or finishes the new-WLAN screen.
	 */
	public void dismissProgressDialog(boolean isCalledFromClick) {
		if (pDialog != null) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
				if(isCalledFromClick)
				{
					Activity activity=getActivity();
					if(activity instanceof WlanDetailActivity)
					{
						((WlanDetailActivity)activity).handleBack();
					}
					else if(activity instanceof NewWlanActivity)
					{
						((NewWlanActivity)activity).finishActivity();
					}
					
				}
			}
		}
	}
	
	
	private void configureZD()
	{
		if(isEdit)
		editExistingWlan();
		else
		createNewWlan();
	}
	
	private void editExistingWlan()
	{
		boolean isValidationPassed=validateWlanParameters();
		
		if(!isValidationPassed)
		{
			return;
		}

		String wlanNameValue = wlanName.getText().toString();
		String wlanEssidValue = wlanEssid.getText().toString();
		String wlanDescriptionValue = wlanDescription.getText().toString();
		String usageType=((KeyValueModel)wlanType.getSelectedItem()).getValue();

			String maxClientPerRadio=wlanMaxClients.getText().toString();
			String timeoutValue=wlanTimeout.getText().toString();

			String authenticationMethod=((KeyValueModel)wlanAuthMethod.getSelectedItem()).getValue();
			String encryptionMethod=((KeyValueModel)wlanEncryptionMethod.getSelectedItem()).getValue();
			String idleTimeout=wlanTimeout.getText().toString();
			boolean fastBssValue=wlanBssTransition.isChecked();

			// Validation has already checked that the timeout is numeric. The form shows minutes
			// and the model stores seconds, so 5 becomes 300.
			int idleTimeoutInteger=Integer.parseInt(idleTimeout);
			idleTimeoutInteger=idleTimeoutInteger*60;


			String isGuest=null;
			if(usageType.equals(WLAN_TYPE_STANDARD))
			{
				isGuest="false";
			}
			else if(usageType.equals(WLAN_TYPE_GUEST))
			{
				isGuest="true";
			}

			String guestServerID=null;
			// A guest WLAN always gets web authentication enabled. Its guest service id is sent
			// only in 9.8 mode and stays null otherwise.
			if(usageType.equals(WLAN_TYPE_GUEST))
			{
				newWlanModel.setWebAuth("enabled");
				if(isNineDotEight)
				{
					KeyValueModel guestAccessServiceModel=(KeyValueModel)wlanGuestAccessService.getSelectedItem();
					guestServerID=guestAccessServiceModel.getValue();
				}
			}
			else
			{
				// Web authentication is written only while its row is shown, so a hidden row
				// leaves the loaded value in place.
				if(wlanWebAuthenticationRow.getVisibility()==View.VISIBLE)
				{
					if(wlanWebAuthentication.isChecked())
					{
						newWlanModel.setWebAuth("enabled");
					}
					else
					{
						newWlanModel.setWebAuth("disabled");
					}
				}
			}

			String do80211d=null;
			if(wlan80211d.isChecked())
			{
				do80211d="enabled";
			}
			else
			{
				do80211d="disabled";
			}

			String doparp=null;
			if(wlanProxyArp.isChecked())
			{
				doparp="1";
			}
			else
			{
				doparp="0";
			}
			String senduserNamePswd=null;
			if(sendUserPwdView.getVisibility()==View.VISIBLE)
			{
				if(wlanSendUsername.isChecked())
				{
				senduserNamePswd="true";
				}
				else
				{
					senduserNamePswd="false";
				}
			}
			
			
			String multicast=null;
			if(wlanMulticastFilter.isChecked())
			{
				multicast="enabled";
			}
			else
			{
				multicast="disabled";
			}

			// The tunnel, background scanning and load-balancing toggles are stored inverted, with
			// checked as "0" and unchecked as "1". Proxy ARP and fingerprinting store checked as
			// "1". populateUiElements reads them back with the same mapping.
			String doTunelMode=null;
			if(wlanTunnelWlanTraffic.isChecked())
			{
				doTunelMode="0";
			}
			else
			{
				doTunelMode="1";
			}

			KeyValueModel upLinkModel=(KeyValueModel)wlanUplink.getSelectedItem();
			KeyValueModel downLinkModel=(KeyValueModel)wlanDownlink.getSelectedItem();
			String uplinkValue=upLinkModel.getValue();
			String  downlinkValue=downLinkModel.getValue();


			String bgScanning=null;
			if(wlanBgScanning.isChecked())
			{
				bgScanning="0";
			}
			else
			{
				bgScanning="1";
			}

			String loadBalancing=null;
			if(wlanLoadBalancing.isChecked())
			{
				loadBalancing="0";
			}
			else
			{
				loadBalancing="1";
			}

			String clientFingerPrinting=null;
			if(wlanClientFingerPrinting.isChecked())
			{
				clientFingerPrinting="1";
			}
			else
			{
				clientFingerPrinting="0";
			}

			String voice=null;
			String video=null;
			String data=null;
			String background=null;
			
			// High priority maps the voice, video, data and background queues to 0, 2, 4 and 6;
			// Low maps them to 1, 3, 5 and 7. Any other value leaves all four null.
			// populateUiElements recovers the choice from the voice queue alone.
			KeyValueModel priorityModel=(KeyValueModel)wlanPriority.getSelectedItem();

			if(priorityModel.getValue().equals(PRIORITY_HIGH))
			{
				voice="0";
				video="2";
				data="4";
				background="6";
			}
			else if(priorityModel.getValue().equals(PRIORITY_LOW))
			{
				voice="1";
				video="3";
				data="5";
				background="7";
			}

			
			// The server id is taken only while its row is shown, since a hidden spinner may still
			// hold a list for another method.
			if(wlanAuthenticationServerRow.getVisibility()==View.VISIBLE)
			{
			KeyValueModel authenticationserverModel=(KeyValueModel)wlanAuthenticationServer.getSelectedItem();
				newWlanModel.setAuthsvrId(authenticationserverModel.getValue());
			}
			if(encryptionMethod.equals(ENCRIPTION_METHOD_WEP_64)||encryptionMethod.equals(ENCRIPTION_METHOD_WEP_128))
			{
				// With 802.1X EAP the WEP key comes from the server, so the key fields are blanked
				// and the index is forced to "0". Otherwise the one key field fills both key
				// properties and the chosen key id sets the index.
				if(authenticationMethod.equals(AUTH_METHOD_EAP_802_1))
				{
					newWlanModel.setWepKey("");
					newWlanModel.setXwepKey("");
					newWlanModel.setWepKeyIndex("0");
				}
				else
				{
					String wepKey=wlanKey.getText().toString();
					String xwepKey=wlanKey.getText().toString();
					KeyValueModel keyIdModel=(KeyValueModel)wlankeyId.getSelectedItem();
					String wepKeyIndex=keyIdModel.getValue();
					
					newWlanModel.setWepKey(wepKey);
					newWlanModel.setXwepKey(xwepKey);
					newWlanModel.setWepKeyIndex(wepKeyIndex);
				}
			}

			else if(encryptionMethod.equals(ENCRIPTION_METHOD_WPA)||
					encryptionMethod.equals(ENCRIPTION_METHOD_WPA2)||
					encryptionMethod.equals(ENCRIPTION_METHOD_WPA_MIXED))
			{
				// The cipher is always taken from the algorithm spinner for the WPA family; the
				// passphrase is blanked for 802.1X EAP and copied from the form otherwise.
				KeyValueModel encryptionValueModel=(KeyValueModel)wlanEncryptionAlgoMethod.getSelectedItem();

				if(authenticationMethod.equals(AUTH_METHOD_EAP_802_1))
				{
					newWlanModel.setCipher(encryptionValueModel.getValue());
					newWlanModel.setPasspharase("");


				}
				else
				{
					newWlanModel.setCipher(encryptionValueModel.getValue());
					newWlanModel.setPasspharase(wlanPassphrase.getText().toString());
					
				}
			}
			
			// Stays null outside 9.8 mode, so the BSS transition setting is not sent to those
			// controllers.
			String fastBss=null;
			if(isNineDotEight)	
			{
				if(fastBssValue)
				{
					fastBss="enabled";
				}
				else
				{
					fastBss="disabled";
				}
			}


			newWlanModel.setName(wlanNameValue);
			newWlanModel.setSsid(wlanEssidValue);
			newWlanModel.setWlanDescription(wlanDescriptionValue);
			newWlanModel.setIsGuest(isGuest);
			newWlanModel.setAuth(authenticationMethod);
			newWlanModel.setEncryption(encryptionMethod);
			newWlanModel.setIdleTimeout(timeoutValue);
			newWlanModel.setMaxClients(maxClientPerRadio);
			newWlanModel.setUsage(usageType);

			newWlanModel.setDo80211d(do80211d);
			newWlanModel.setDoParp(doparp);
			newWlanModel.setMaxIdleTimeout(String.valueOf(idleTimeoutInteger));
			newWlanModel.setMulticastFilter(multicast);

			newWlanModel.setLocalBridge(doTunelMode);

			newWlanModel.setUplink(uplinkValue);
			newWlanModel.setDownlinkl(downlinkValue);

			newWlanModel.setBgscan(bgScanning);
			newWlanModel.setBalance(loadBalancing);
			newWlanModel.setStaInfoExtraction(clientFingerPrinting);

			newWlanModel.setVoice(voice);
			newWlanModel.setVideo(video);		
			newWlanModel.setBackground(background);
			newWlanModel.setQueueData(data);
			newWlanModel.setMacAuth1xFormat(senduserNamePswd);
			newWlanModel.setFastBss(fastBss);

			newWlanModel.setGuestserviceId(guestServerID);

		// The reply comes back through appEventOccured, which closes the dialog shown next.
		ZDRouterEngine.getSingletonInstance().editWlan(newWlanModel,this);
		showProgressDialog("Processing");
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Makes a fresh key sized to the selected WEP variant and puts it in the key field. The
		// button row is shown only for the two WEP methods; with any other selection wepKey stays
		// null.
		case R.id.wlan_generate_wep_key:
			enableSaveButton();
			String wepKey=null;
			KeyValueModel kvModelEncryption=(KeyValueModel)wlanEncryptionMethod.getSelectedItem();
			if(kvModelEncryption.getValue().equals(ENCRIPTION_METHOD_WEP_64))
			{
			wepKey=Utils.generateWepKey(Utils.WepKeys.BIT_KEY_64);
			}
			else  if(kvModelEncryption.getValue().equals(ENCRIPTION_METHOD_WEP_128))
			{
				wepKey=Utils.generateWepKey(Utils.WepKeys.BIT_KEY_128);
			}
			wlanKey.setText(wepKey);
			RWAnalytics.onClick(getActivity(), "WLANConfigView", "generate WEP key", "Generate", null);

			break;
		
		case R.id.advanced_expand:
			showAdvancedView();
			RWAnalytics.onClick(getActivity(), "WLANConfigView", "Advance wlan details selected", "Advance wlan", null);

			break;

		case R.id.advanced_collapse:
			hideAdvancedView();
			RWAnalytics.onClick(getActivity(), "WLANConfigView", "Advance wlan details closed selected", "Advance wlan", null);

			break;

		case R.id.advanced_expand_large_view:
			collapseAdvancedView();
			break;
		case R.id.save_wlan:
			// The keyboard is hidden first so it does not cover the error dialog or the progress
			// dialog that configureZD may show.
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(wlanName.getWindowToken(), 0);
			
			configureZD();
			RWAnalytics.onClick(getActivity(), "WLANConfigView", "Save wlan details selected", "Save", null);

			break;
		}
		
	}
	
	/**
	 * Besides swapping panels, this clears both first-time flags so that any later uplink or
	 * downlink change enables saving, even after the panel is reopened.
	 */
	public void hideAdvancedView() {
		wlanConfiguration.setVisibility(View.VISIBLE);
		wlanAdvancedConfiguration.setVisibility(View.GONE);
		isAdvancedExapanded=false;
		isDownlinkFirstTime=false;
		isUplinkFirstTime=false;
	}

	/**
	 * Toggles the advanced panel under the main one for the large layout, without hiding the main
	 * panel and without touching isAdvancedExapanded.
	 */
	public void collapseAdvancedView()
	{
		if(!isLargeAdvancedExapanded)
		{
			wlanAdvancedConfiguration.setVisibility(View.VISIBLE);
			isLargeAdvancedExapanded=true;
		}
		else
		{
			isLargeAdvancedExapanded=false;
			wlanAdvancedConfiguration.setVisibility(View.GONE);
		}
			

	}
	private void showAdvancedView() {
		wlanConfiguration.setVisibility(View.GONE);
		wlanAdvancedConfiguration.setVisibility(View.VISIBLE);
		isAdvancedExapanded=true;
	}

	
	/**
	 * Exposes whether the advanced panel currently replaces the main one; it is set by
	 * showAdvancedView and cleared by hideAdvancedView.
	 */
	public boolean isAdvancedExapanded()
	{
		return isAdvancedExapanded;
	}
	
	
	protected void showErrorMessage(String message)
	{
		mActivity.dismissAlert("DIALOG_ERROR_TAG");

		CustomDialog alertDlg=CustomDialog.getDialog(2, getResources().getString(R.string.ZDRemote_title), message, false);

		alertDlg.setListener(new DialogEventListener() {
			@Override
			public void onYesClick() {
			}
			@Override
			public void onOkClick() {
				mActivity.dismissAlert("DIALOG_ERROR_TAG");
			}
			@Override
			public void onNoClick() {
			}
		});



		FragmentTransaction fragTransaction=getActivity().getSupportFragmentManager().beginTransaction();
		alertDlg.show(fragTransaction, "DIALOG_ERROR_TAG");
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		if(isAdvancedExapanded)
		{
			if(!isUplinkFirstTime&&!isDownlinkFirstTime)
			{
		enableSaveButton();
			}
		}
		else
		{
			enableSaveButton();
		}
		
		switch (parent.getId()) {
		
		case R.id.wlanuplink:
		{
			isDownlinkFirstTime=false;
			KeyValueModel kvUpLinkModel = (KeyValueModel) wlanUplink.getSelectedItem();
			String upLinkValue=kvUpLinkModel.getValue();
			if(upLinkValue.equals(RATE_LIMITING_DISABLED))
			{
				wlanDownlink.setSelection(0);
			}
			else
			{
				KeyValueModel kvDLModel = (KeyValueModel) wlanDownlink.getSelectedItem();
				if(kvDLModel.getValue().equals(RATE_LIMITING_DISABLED))
				{
					int position2=getIndexBasedOnValue(wlanDownlink, upLinkValue);
					wlanDownlink.setSelection(position2);
				}
			}
			break;
		}
		
		case R.id.wlandownlink:
		{
			isUplinkFirstTime=false;
			KeyValueModel kvDownLinkModel = (KeyValueModel) wlanDownlink.getSelectedItem();
			String value=kvDownLinkModel.getValue();
			if(value.equals(RATE_LIMITING_DISABLED))
			{
				wlanUplink.setSelection(0);
			}
			else
			{
				KeyValueModel kvUpLinkModel = (KeyValueModel) wlanUplink.getSelectedItem();
				if(kvUpLinkModel.getValue().equals(RATE_LIMITING_DISABLED))
				{
					int position2=getIndexBasedOnValue(wlanUplink, value);
					wlanUplink.setSelection(position2);
				}
			}
			break;
		}
		case R.id.wlantype:
			KeyValueModel kvModel = (KeyValueModel) wlanType.getSelectedItem();
			// In 9.8 mode a guest WLAN needs guest services. With no list the choice is refused
			// and the type reverts to the first entry; with services present the first one is
			// preselected. The rows are then rebuilt for the new type.
			if(isNineDotEight&&kvModel.getValue().equals(WLAN_TYPE_GUEST))
			{
				if(guestServerListOptions==null)
				{
				String message=getResources().getString(R.string.no_guest_access);
				showErrorMessage(message);
				wlanType.setSelection(0);
				
				}
				else if(guestServerListOptions.length>0)
				{
					wlanGuestAccessService.setSelection(0);
					wlanTypeChanged();
				}
				else
				{
					wlanTypeChanged();
				}
			}
			else
			{
			wlanTypeChanged();
			}
			break;
		case R.id.wlanauthenticationmethod:
			KeyValueModel kvWlanAuthModel = (KeyValueModel) wlanAuthMethod.getSelectedItem();
			// Both MAC-based methods need at least one RADIUS server in the MAC list. Without one,
			// an error is shown and the method reverts to the first entry, whose own selection
			// callback then runs.
			if(kvWlanAuthModel.getValue().equals(AUTH_METHOD_EAP_802_1_MAC_ADDRESS)||
					kvWlanAuthModel.getValue().equals(AUTH_METHOD_MAC_ADDRESS))
			{
				if(MAC_ServerModelList.size()>0)
				{
					setViewVisibility(sendUserPwdView,true);
				}
				else
				{
					String message=getResources().getString(R.string.no_radius_available);
					showErrorMessage(message);
					wlanAuthMethod.setSelection(0);
					setViewVisibility(sendUserPwdView,false);
				}
				
			}
			else
			{
				setViewVisibility(sendUserPwdView,false);
			}
			authenticationOptionsChanged();
			break;
		case R.id.wlanencryptionmethod:
			KeyValueModel kVEncryptionModel =(KeyValueModel) wlanEncryptionMethod.getSelectedItem();
			String newValue=kVEncryptionModel.getValue();
			// The WPA family preselects algorithm entry 1, the same default used for a new WLAN.
			// WEP resets the key id and clears the key, so a key from the other WEP length never
			// carries over.
			if(newValue.equals(ENCRIPTION_METHOD_WPA)||newValue.equals(ENCRIPTION_METHOD_WPA2)||newValue.equals(ENCRIPTION_METHOD_WPA_MIXED))
			{
				wlanEncryptionAlgoMethod.setSelection(1);
				
			}
			else if(newValue.equals(ENCRIPTION_METHOD_WEP_64)||newValue.equals(ENCRIPTION_METHOD_WEP_128))
			{
				wlankeyId.setSelection(0);
				wlanKey.setText("");
			}
			
			
			// The rows are refreshed after the defaults above so that visibility follows the new
			// encryption method.
			encryptionMethodChanged();
			break;
		case R.id.wlanwebauthentication:
			boolean webAuthIsChecked=wlanWebAuthentication.isChecked();

			if(webAuthIsChecked)
			{
				setViewVisibility(wlanAuthenticationServerRow, true);
			}
			else
			{
				setViewVisibility(wlanAuthenticationServerRow, false);
			}
			
			break;
			
		}
		
		
	}

	private void encryptionMethodChanged()
	{
		KeyValueModel kvModel = (KeyValueModel) wlanAuthMethod.getSelectedItem();

		if (kvModel.getValue().equals(AUTH_METHOD_OPEN)) {
			updateWlanEncryption();
			updateAuthenticationServer(AUTH_METHOD_OPEN);
		} else if (kvModel.getValue().equals(AUTH_METHOD_EAP_802_1)) {
			
			KeyValueModel kvModelEncryption = (KeyValueModel) wlanEncryptionMethod.getSelectedItem();
			
			if(kvModelEncryption.getValue().equals(ENCRIPTION_METHOD_WPA))
			{
				setViewVisibility(wlanEncryptionAlgoMethodRow, true);
				setViewVisibility(wlankeyIdRow, false);
			}
			else if(kvModelEncryption.getValue().equals(ENCRIPTION_METHOD_WPA2))
			{
				setViewVisibility(wlanEncryptionAlgoMethodRow, true);
				setViewVisibility(wlankeyIdRow, false);
			}
			else if(kvModelEncryption.getValue().equals(ENCRIPTION_METHOD_WPA_MIXED))
			{
				setViewVisibility(wlanEncryptionAlgoMethodRow, true);
				setViewVisibility(wlankeyIdRow, false);
			}
			else if(kvModelEncryption.getValue().equals(ENCRIPTION_METHOD_WEP_64))
			{
				setViewVisibility(wlanEncryptionAlgoMethodRow, false);
				setViewVisibility(wlankeyIdRow, false);
			}
			else if(kvModelEncryption.getValue().equals(ENCRIPTION_METHOD_WEP_128))
			{
				setViewVisibility(wlanEncryptionAlgoMethodRow, false);
				setViewVisibility(wlankeyIdRow, false);
			}
			
			else if(kvModelEncryption.getValue().equals(ENCRIPTION_METHOD_NONE))
			{
				setViewVisibility(wlanEncryptionAlgoMethodRow, false);
				setViewVisibility(wlankeyIdRow, false);
			}
				
			// Reloads the EAP server list and selects its first entry, so a server chosen earlier
			// is replaced here.
			updateAuthenticationServer(AUTH_METHOD_EAP_802_1);
		} else if (kvModel.getValue().equals(AUTH_METHOD_MAC_ADDRESS)) {
			updateAuthenticationServer(AUTH_METHOD_MAC_ADDRESS);
			updateWlanEncryption();
		} else if (kvModel.getValue().equals(AUTH_METHOD_EAP_802_1_MAC_ADDRESS)) {
			setViewVisibility(wlanPassphraseRow, false);
			setViewVisibility(wlanEncryptionAlgoMethodRow, false);
			setViewVisibility(wlankeyIdRow, false);
			setViewVisibility(wlanKeyRow, false);
			setViewVisibility(generateWepRow, false);
			setViewVisibility(wlanWebAuthenticationRow, false);
			setViewVisibility(wlanAuthenticationServerRow, true);
			updateAuthenticationServer(AUTH_METHOD_EAP_802_1_MAC_ADDRESS);
			setViewVisibility(wlanBssTransitionView, false);
		}
	
	}

	private void bssTransitionUpdated() {
		// Swaps the encryption choices between the BSS-transition list and the standard list, then
		// selects the "none" entry, or the first entry if the list has none.
		boolean isChecked=wlanBssTransition.isChecked();
		if(isChecked)
		{
			List<KeyValueModel> wlanEncryptionList = getListFromArray(
					getResources().getStringArray(R.array.ap_encryption_bss_options),
					getResources().getStringArray(R.array.ap_encryption_bss_values));
			wlanEncryptionMethod.setAdapter(getArrayAdapter(wlanEncryptionList));
		}
		else
		{
			List<KeyValueModel> wlanEncryptionList = getListFromArray(
					getResources().getStringArray(R.array.ap_encryption_options),
					getResources().getStringArray(R.array.ap_encryption_values));
			wlanEncryptionMethod.setAdapter(getArrayAdapter(wlanEncryptionList));
		}
		int index=getIndexBasedOnValue(wlanEncryptionMethod, "none");
		wlanEncryptionMethod.setSelection(index);
	}
	
	private int getIndexBasedOnValue(Spinner spinner,String value)
	{
		int index=0;
		for(int i=0;i<spinner.getCount();i++)
		{
			KeyValueModel model=(KeyValueModel)spinner.getItemAtPosition(i);
			String modelValue=model.getValue();
			if(modelValue.equals(value))
			{
				index=i;
			}
		}
		return index;
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
/**
 * Sets the authentication method list to match the WLAN type. The selection is reset to 0 before
 * the adapter is replaced, and the new adapter then starts at its first entry. The standard type
 * shows the web-auth row and derives the server row from the toggle. The guest type hides both
 * rows, and in 9.8 mode it also shows the guest service row.
 */
private void wlanTypeChanged(){
	KeyValueModel kVModel = (KeyValueModel) wlanType.getSelectedItem();
	String newWlanType=kVModel.getValue();
		wlanAuthMethod.setSelection(0);

	
	if (newWlanType.equals(WLAN_TYPE_STANDARD))
	{
		List<KeyValueModel> wlanAuthMethodList = getListFromArray(
				getResources().getStringArray(R.array.authentication_options),
				getResources().getStringArray(R.array.authentication_values));
		wlanAuthMethod.setAdapter(getArrayAdapter(wlanAuthMethodList));
		setViewVisibility(wlanWebAuthenticationRow, true);
		webAuthenticationChanged();
		if(isNineDotEight)
		setViewVisibility(guestaccessServiceView, false);
	}
	
	else if (newWlanType.equals(WLAN_TYPE_GUEST))
	{
		List<KeyValueModel> wlanAuthMethodList = getListFromArray(
				getResources().getStringArray(R.array.guest_authentication_options),
				getResources().getStringArray(R.array.guest_authentication_values));
		wlanAuthMethod.setAdapter(getArrayAdapter(wlanAuthMethodList));
		setViewVisibility(wlanAuthenticationServerRow, false);
		setViewVisibility(wlanWebAuthenticationRow, false);
		if(isNineDotEight)
			setViewVisibility(guestaccessServiceView, true);
	}
}

private void webAuthenticationChanged()
{
	if(wlanWebAuthentication.isChecked())
	{
		setViewVisibility(wlanAuthenticationServerRow, true);
	}
	else
	{
		setViewVisibility(wlanAuthenticationServerRow, false);
	}
}
private void tunnelModeChanged()
{
	boolean isChecked=wlanTunnelWlanTraffic.isChecked();
	
	if(isChecked)
	{
		setViewVisibility(wlanProxyArpRow, false);
	}
	else
	{
		setViewVisibility(wlanProxyArpRow, true);
	}
}
private void populatDefaultUiElements()
{
	List<KeyValueModel> wlanTypeList = getListFromArray(
			getResources().getStringArray(R.array.ap_type_options),
			getResources().getStringArray(R.array.ap_type_values));
	wlanType.setAdapter(getArrayAdapter(wlanTypeList));
	wlanType.setSelection(0);
	
	// Runs before the encryption adapter exists; wlanTypeChanged does not read the encryption
	// spinner, so that is fine here.
	wlanTypeChanged();
	
	
	wlanPassphrase.setText("");
	wlanDescription.setText("");
	wlanWebAuthentication.setChecked(false);
	webAuthenticationChanged();
	
	List<KeyValueModel> wlanApEncryptionAlgoList = getListFromArray(
			getResources().getStringArray(R.array.ap_encryption_algorithm_options),
			getResources().getStringArray(R.array.ap_encryption_algorithm_values));
	wlanEncryptionAlgoMethod.setAdapter(getArrayAdapter(wlanApEncryptionAlgoList));
	wlanEncryptionAlgoMethod.setSelection(1);

	List<KeyValueModel> wlanWepkeyList = getListFromArray(
			getResources().getStringArray(R.array.key_id_options),
			getResources().getStringArray(R.array.key_id_values));
	wlankeyId.setAdapter(getArrayAdapter(wlanWepkeyList));
	wlankeyId.setSelection(0);
	
	List<KeyValueModel> wlanPriorityList = getListFromArray(
			getResources().getStringArray(R.array.priority_options),
			getResources().getStringArray(R.array.priority_values));
	wlanPriority.setAdapter(getArrayAdapter(wlanPriorityList));
	wlanPriority.setSelection(0);

	List<KeyValueModel> wlanUplinkList = getListFromArray(
			getResources().getStringArray(R.array.uplink_options),
			getResources().getStringArray(R.array.uplink_values));
	wlanUplink.setAdapter(getArrayAdapter(wlanUplinkList));
	wlanUplink.setSelection(0);

	List<KeyValueModel> wlanDownLinkList = getListFromArray(
			getResources().getStringArray(R.array.downlink_options),
			getResources().getStringArray(R.array.downlink_values));
	wlanDownlink.setAdapter(getArrayAdapter(wlanDownLinkList));
	wlanDownlink.setSelection(0);

	
	wlanMulticastFilter.setChecked(false);
	wlanTunnelWlanTraffic.setChecked(false);
	tunnelModeChanged();
	wlanProxyArp.setChecked(false);
	
	wlanBgScanning.setChecked(false);
	wlanLoadBalancing.setChecked(false);
	
	backgroundScanningChanged();
	wlan80211d.setChecked(true);
	wlanClientFingerPrinting.setChecked(true);
	
	wlanTimeout.setText("5");
	wlanMaxClients.setText("100");
	
	setViewVisibility(sendUserPwdView, false);
	wlanSendUsername.setChecked(false);
	
	wlanBssTransition.setChecked(false);
	
	// The encryption adapter is set before authenticationOptionsChanged, so that call finds an
	// adapter and only replaces its list instead of resetting the selection chosen here.
	List<KeyValueModel> wlanEncryptionList = getListFromArray(
			getResources().getStringArray(R.array.ap_encryption_options),
			getResources().getStringArray(R.array.ap_encryption_values));
	wlanEncryptionMethod.setAdapter(getArrayAdapter(wlanEncryptionList));
	wlanEncryptionMethod.setSelection(5);
	
	authenticationOptionsChanged();
	
}
	

private void updateAuthenticationServer(String authMethod)
{
	
		if (authMethod.equals(AUTH_METHOD_OPEN)) {
			
			wlanAuthenticationServer.setAdapter(getArrayAdapter(openServerModelList));
			wlanAuthenticationServer.setSelection(0);
		} else if (authMethod.equals(AUTH_METHOD_EAP_802_1)) {
			wlanAuthenticationServer.setAdapter(getArrayAdapter(eap_802_1ServerModelList));
			wlanAuthenticationServer.setSelection(0);
		} else if (authMethod.equals(AUTH_METHOD_MAC_ADDRESS)) {
			wlanAuthenticationServer.setAdapter(getArrayAdapter(MAC_ServerModelList));
			wlanAuthenticationServer.setSelection(0);
		} else if (authMethod.equals(AUTH_METHOD_EAP_802_1_MAC_ADDRESS)) {
			wlanAuthenticationServer.setAdapter(getArrayAdapter(MAC_ServerModelList));
			wlanAuthenticationServer.setSelection(0);
		}
}


private void updateWlanEncryption()
{
	KeyValueModel kvModel = (KeyValueModel) wlanEncryptionMethod.getSelectedItem();

	if(kvModel.getValue().equals(ENCRIPTION_METHOD_WPA))
	{
		setViewVisibility(wlanEncryptionAlgoMethodRow, true);
		setViewVisibility(wlanPassphraseRow, true);
		setViewVisibility(wlankeyIdRow, false);
		setViewVisibility(wlanKeyRow, false);
		setViewVisibility(generateWepRow, false);
	}
	else if(kvModel.getValue().equals(ENCRIPTION_METHOD_WPA2))
	{
		setViewVisibility(wlanEncryptionAlgoMethodRow, true);
		setViewVisibility(wlanPassphraseRow, true);
		setViewVisibility(wlankeyIdRow, false);
		setViewVisibility(wlanKeyRow, false);
		setViewVisibility(generateWepRow, false);
	}
	else if(kvModel.getValue().equals(ENCRIPTION_METHOD_WPA_MIXED))
	{
		setViewVisibility(wlanEncryptionAlgoMethodRow, true);
		setViewVisibility(wlanPassphraseRow, true);
		setViewVisibility(wlankeyIdRow, false);
		setViewVisibility(wlanKeyRow, false);
		setViewVisibility(generateWepRow, false);
	}
	else if(kvModel.getValue().equals(ENCRIPTION_METHOD_WEP_64))
	{
		setViewVisibility(wlanEncryptionAlgoMethodRow, false);
		setViewVisibility(wlanPassphraseRow, false);
		setViewVisibility(wlankeyIdRow, true);
		setViewVisibility(wlanKeyRow, true);
		setViewVisibility(generateWepRow, true);
	}
	else if(kvModel.getValue().equals(ENCRIPTION_METHOD_WEP_128))
	{
		setViewVisibility(wlanEncryptionAlgoMethodRow, false);
		setViewVisibility(wlanPassphraseRow, false);
		setViewVisibility(wlankeyIdRow, true);
		setViewVisibility(wlanKeyRow, true);
		setViewVisibility(generateWepRow, true);
	}
	else if(kvModel.getValue().equals(ENCRIPTION_METHOD_NONE))
	{
		setViewVisibility(wlanEncryptionAlgoMethodRow, false);
		setViewVisibility(wlanPassphraseRow, false);
		setViewVisibility(wlankeyIdRow, false);
		setViewVisibility(wlanKeyRow, false);
		setViewVisibility(generateWepRow, false);
	}

	
	
}

private void authenticationOptionsChanged() {
		
	KeyValueModel kvModel = (KeyValueModel) wlanAuthMethod.getSelectedItem();
	

		if (kvModel.getValue().equals(AUTH_METHOD_OPEN)) {
			if(isNineDotEight&&wlanBssTransition.isChecked())
			{
				List<KeyValueModel> wlanEncryptionMethodList = getListFromArray(
						getResources().getStringArray(R.array.ap_encryption_bss_options),
						getResources().getStringArray(R.array.ap_encryption_bss_values));
				
				if(wlanEncryptionMethod.getAdapter()==null)
				{
					wlanEncryptionMethod.setAdapter(getArrayAdapter(wlanEncryptionMethodList));
					wlanEncryptionMethod.setSelection(2);
				}
				else
				{
					SpinAdapter spindapter=(SpinAdapter)wlanEncryptionMethod.getAdapter();
					spindapter.updateList(wlanEncryptionMethodList);
				}
			}
			else
			{
				List<KeyValueModel> wlanEncryptionMethodList = getListFromArray(
						getResources().getStringArray(R.array.ap_encryption_options),
						getResources().getStringArray(R.array.ap_encryption_values));
				if(wlanEncryptionMethod.getAdapter()==null)
				{
					wlanEncryptionMethod.setAdapter(getArrayAdapter(wlanEncryptionMethodList));
					wlanEncryptionMethod.setSelection(5);
				}
				else
				{
					SpinAdapter spindapter=(SpinAdapter)wlanEncryptionMethod.getAdapter();
					spindapter.updateList(wlanEncryptionMethodList);
				}
			}
			
			
			KeyValueModel kvModelWlanType = (KeyValueModel) wlanType.getSelectedItem();
			// A guest WLAN with open authentication shows neither web authentication nor a server;
			// other types reload the open server list.
			if(!kvModelWlanType.getValue().equals(WLAN_TYPE_GUEST))
			{
				setViewVisibility(wlanWebAuthenticationRow, true);
				
				updateAuthenticationServer(AUTH_METHOD_OPEN);
			}
			else
			{
				setViewVisibility(wlanWebAuthenticationRow, false);
				setViewVisibility(wlanAuthenticationServerRow, false);
				
			}

			updateWlanEncryption();
			if(isNineDotEight)
				setViewVisibility(wlanBssTransitionView,true);

		} else if (kvModel.getValue().equals(AUTH_METHOD_EAP_802_1)) {
			
			// 802.1X EAP needs no passphrase or typed WEP key, so those rows are hidden whatever
			// the encryption is.
			setViewVisibility(wlanPassphraseRow, false);
			setViewVisibility(wlanKeyRow, false);
			setViewVisibility(generateWepRow, false);
			if(isNineDotEight&&wlanBssTransition.isChecked())
			{
				List<KeyValueModel> wlanEncryptionMethodList = getListFromArray(
						getResources().getStringArray(R.array.ap_encryption_bss_options),
						getResources().getStringArray(R.array.ap_encryption_bss_values));
				
				if(wlanEncryptionMethod.getAdapter()==null)
				{
					wlanEncryptionMethod.setAdapter(getArrayAdapter(wlanEncryptionMethodList));
					wlanEncryptionMethod.setSelection(2);
				}
				else
				{
					SpinAdapter spindapter=(SpinAdapter)wlanEncryptionMethod.getAdapter();
					spindapter.updateList(wlanEncryptionMethodList);
				}
			}
			else
			{
				List<KeyValueModel> wlanEncryptionMethodList = getListFromArray(
						getResources().getStringArray(R.array.ap_encryption_options),
						getResources().getStringArray(R.array.ap_encryption_values));
				
				if(wlanEncryptionMethod.getAdapter()==null)
				{
					wlanEncryptionMethod.setAdapter(getArrayAdapter(wlanEncryptionMethodList));
					wlanEncryptionMethod.setSelection(5);
				}
				else
				{
					SpinAdapter spindapter=(SpinAdapter)wlanEncryptionMethod.getAdapter();
					spindapter.updateList(wlanEncryptionMethodList);
				}
			
			}
			setViewVisibility(wlanWebAuthenticationRow, false);
			setViewVisibility(wlanAuthenticationServerRow, true);
			updateAuthenticationServer(AUTH_METHOD_EAP_802_1);
			// The row visibility here repeats the EAP branch of encryptionMethodChanged, using the
			// selection left after the list update.
			KeyValueModel kvModelEncryption = (KeyValueModel) wlanEncryptionMethod.getSelectedItem();
			if(kvModelEncryption.getValue().equals(ENCRIPTION_METHOD_WPA))
			{
				setViewVisibility(wlanEncryptionAlgoMethodRow, true);
				setViewVisibility(wlankeyIdRow, false);
			}
			else if(kvModelEncryption.getValue().equals(ENCRIPTION_METHOD_WPA2))
			{
				setViewVisibility(wlanEncryptionAlgoMethodRow, true);
				setViewVisibility(wlankeyIdRow, false);
			}
			else if(kvModelEncryption.getValue().equals(ENCRIPTION_METHOD_WPA_MIXED))
			{
				setViewVisibility(wlanEncryptionAlgoMethodRow, true);
				setViewVisibility(wlankeyIdRow, false);
			}
			else if(kvModelEncryption.getValue().equals(ENCRIPTION_METHOD_WEP_64))
			{
				setViewVisibility(wlanEncryptionAlgoMethodRow, false);
				setViewVisibility(wlankeyIdRow, false);
			}
			else if(kvModelEncryption.getValue().equals(ENCRIPTION_METHOD_WEP_128))
			{
				setViewVisibility(wlanEncryptionAlgoMethodRow, false);
				setViewVisibility(wlankeyIdRow, false);
			}
			else if(kvModelEncryption.getValue().equals(ENCRIPTION_METHOD_NONE))
			{
				setViewVisibility(wlanEncryptionAlgoMethodRow, false);
				setViewVisibility(wlankeyIdRow, false);
			}
			
			if(isNineDotEight)
				setViewVisibility(wlanBssTransitionView,true);
		}
		else if (kvModel.getValue().equals(AUTH_METHOD_MAC_ADDRESS)) {
			
			// MAC authentication always uses the standard encryption list and hides BSS
			// transition, even in 9.8 mode.
			List<KeyValueModel> wlanEncryptionMethodList = getListFromArray(
					getResources().getStringArray(R.array.ap_encryption_options),
					getResources().getStringArray(R.array.ap_encryption_values));
			if(wlanEncryptionMethod.getAdapter()==null)
			{
				wlanEncryptionMethod.setAdapter(getArrayAdapter(wlanEncryptionMethodList));
				wlanEncryptionMethod.setSelection(5);
			}
			else
			{
				SpinAdapter spindapter=(SpinAdapter)wlanEncryptionMethod.getAdapter();
				spindapter.updateList(wlanEncryptionMethodList);
			}
			
			setViewVisibility(wlanWebAuthenticationRow, false);
			setViewVisibility(wlanAuthenticationServerRow, true);
			updateAuthenticationServer(AUTH_METHOD_MAC_ADDRESS);
			updateWlanEncryption();
			setViewVisibility(wlanBssTransitionView,false);
			
		} else if (kvModel.getValue().equals(AUTH_METHOD_EAP_802_1_MAC_ADDRESS)) {
			// The MAC-plus-EAP combination gets a reduced encryption list, and every passphrase,
			// key and web-auth row is hidden.
			List<KeyValueModel> wlanEncryptionMethodList = getListFromArray(
					getResources().getStringArray(R.array.ap_encryption_options_none),
					getResources().getStringArray(R.array.ap_encryption_values_none));
			setViewVisibility(wlanPassphraseRow,false);
			setViewVisibility(wlanEncryptionAlgoMethodRow, false);
			if(wlanEncryptionMethod.getAdapter()==null)
			{
				wlanEncryptionMethod.setAdapter(getArrayAdapter(wlanEncryptionMethodList));
				wlanEncryptionMethod.setSelection(0);
			}
			else
			{
				SpinAdapter spindapter=(SpinAdapter)wlanEncryptionMethod.getAdapter();
				spindapter.updateList(wlanEncryptionMethodList);
			}
			
			setViewVisibility(wlankeyIdRow, false);
			setViewVisibility(wlanKeyRow, false);
			setViewVisibility(generateWepRow, false);
			setViewVisibility(wlanWebAuthenticationRow, false);
			setViewVisibility(wlanAuthenticationServerRow, true);
			
			updateAuthenticationServer(AUTH_METHOD_EAP_802_1_MAC_ADDRESS);
			setViewVisibility(wlanBssTransitionView,false);

			}
	
	
}

	private void backgroundScanningChanged() {
		// Load balancing is offered only while background scanning is unchecked.
		boolean isChecked = wlanBgScanning.isChecked();
		if (isChecked) {
			setViewVisibility(wlanLoadBalancingRow, false);
		} else {
			setViewVisibility(wlanLoadBalancingRow, true);
		}
	}

	
	private void setViewVisibility(View view, boolean visibility) {
		// Ignores null views so rows missing from a layout do not break callers. GONE is used
		// rather than INVISIBLE so that hidden rows take no space.
		if (view != null) {
			if (visibility) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}

	
	private List<KeyValueModel> getListFromArray(String[] keys,String values[])
	{
		List<KeyValueModel> keyModelList=new ArrayList<KeyValueModel>();
		
		for(int index=0;index<keys.length;index++)
		{
			KeyValueModel keyvalueModel=new KeyValueModel();
			keyvalueModel.setKey(keys[index]);
			keyvalueModel.setValue(values[index]);
			keyModelList.add(keyvalueModel);
		}
		
		return keyModelList;
	}
	
	

	 private SpinnerAdapter getArrayAdapter(List<KeyValueModel> values) {
			// Each call builds a new adapter, so setting it on a spinner replaces the previous
			// list instead of sharing one.
			SpinAdapter userAdapter = new SpinAdapter(getActivity(),
					R.layout.spinner_item, values);

			return userAdapter;
	}
	 
	 /**
	  * Replaces every "&amp;" with "&" in a single pass. For example, "A &amp; B" becomes "A & B".
	  * It is applied only to the name and ESSID, not the description.
	  */
	 private String decode(String toDecode)
	 {
		 String decodedString=null;
		 if(toDecode.contains(AMP_CODED))
		 {
			decodedString = toDecode.replace(AMP_CODED, AMP);
		 }
		 else
		 {
			 decodedString = toDecode;
		 }
		 return decodedString;
	 }
	 private void updateNewWlanModel(ZDWlanData wData)
	 {
		 newWlanModel=wData;
	 }
	 
	 private void populateUiElements(ZDAPIResponse apiResponse)
		{
			ZDWlanData wlanData=(ZDWlanData)apiResponse;
			updateNewWlanModel(wlanData);
				String wlanNameValue = wlanData.getName();
				wlanNameValue=decode(wlanNameValue);
				String wlanEssidValue = wlanData.getSsid();
				wlanEssidValue=decode(wlanEssidValue);
				String wlanDescriptionValue = wlanData.getWlanDescription();
				String isGuest=wlanData.getIsGuest();
				String guestServiceID=wlanData.getGuestserviceId();
				String usageType=wlanData.getUsage();
				String wlanTypeValue=null;

				String wlanEncryptionValue = wlanData.getEncryption();
				String wlanAuthenticationValue=wlanData.getAuth();
				String wlanWebAuthValue=wlanData.getWebAuth();
				String wlanWebUthserver=wlanData.getAuthsvrId();
				String wlanVoicevalue=wlanData.getVoice();
				
				String wlanUpLinkValue=wlanData.getUplink();
				String wlanDownLinkValue=wlanData.getDownlinkl();
				
				String wlanMulticastValue=wlanData.getMulticastFilter();
				String tunnelTraffic=wlanData.getLocalBridge();
				String wlanParpValue=wlanData.getDoParp();
			
				String wlanbackgroundScanning=wlanData.getBgscan();
				String wlanLoadBalancingValue=wlanData.getBalance();
				String wlanMaxClientValue=wlanData.getMaxClients();
				String wlanSupport802_11d=wlanData.getDo80211d();
				String wlanClietnFIngerprinting=wlanData.getStaInfoExtraction();
				
				String wlanInactiveTimeout=wlanData.getMaxIdleTimeout();
				String bssFast=wlanData.getFastBss();
				// Stays -1 when no timeout was loaded; the timeout field then shows the default of
				// 5 instead.
				int wlanInactiveInteger=-1;
				if(wlanInactiveTimeout!=null)
				{
				wlanInactiveInteger=Integer.parseInt(wlanInactiveTimeout);
				// Converts stored seconds to minutes for display by integer division, so 300 gives
				// 5 and 90 gives 1.
				wlanInactiveInteger=wlanInactiveInteger/60;
				
				}
				String sendUserName=wlanData.getMacAuth1xFormat();
				
				
				wlanName.setText(wlanNameValue);
				wlanEssid.setText(wlanEssidValue);				
				wlanDescription.setText(wlanDescriptionValue);
				
				// The explicit guest flag wins; the usage field is consulted only when the flag is
				// absent.
				if(isGuest!=null)
				{
					if(isGuest.equals("false"))
					{ 
						wlanTypeValue=WLAN_TYPE_STANDARD;
					}
					else if(isGuest.equals("true"))
					{
						wlanTypeValue=WLAN_TYPE_GUEST;
					}
				}
				else 
				{
					if(usageType.equals(WLAN_TYPE_GUEST))
					{
						wlanTypeValue=WLAN_TYPE_GUEST;
					}
					else if(usageType.equals(WLAN_TYPE_STANDARD))
					{
						wlanTypeValue=WLAN_TYPE_STANDARD;
					}
				}
				
				List<KeyValueModel> wlanTypeList = getListFromArray(
						getResources().getStringArray(R.array.ap_type_options),
						getResources().getStringArray(R.array.ap_type_values));
				wlanType.setAdapter(getArrayAdapter(wlanTypeList));
				wlanType.setSelection(getIndexBasedOnValue(wlanType, wlanTypeValue));
				
				if(isNineDotEight&&wlanTypeValue.equals(WLAN_TYPE_GUEST))
				{
					// The guest service is selected before wlanTypeChanged, which only toggles
					// that row and does not reset it.
					wlanGuestAccessService.setSelection(getIndexBasedOnValue(wlanGuestAccessService, guestServiceID));
				}
				
				// wlanTypeChanged replaces the authentication list and resets its selection, so
				// the loaded method must be selected after this call.
				wlanTypeChanged();				
				
				
				wlanAuthMethod.setSelection(getIndexBasedOnValue(wlanAuthMethod, wlanAuthenticationValue));
				updateAuthenticationServer(wlanAuthenticationValue);
				List<KeyValueModel> wlanWepkeyList = getListFromArray(
						getResources().getStringArray(R.array.key_id_options),
						getResources().getStringArray(R.array.key_id_values));
				wlankeyId.setAdapter(getArrayAdapter(wlanWepkeyList));
				
				List<KeyValueModel> wlanApEncryptionAlgoList = getListFromArray(
						getResources().getStringArray(R.array.ap_encryption_algorithm_options),
						getResources().getStringArray(R.array.ap_encryption_algorithm_values));
				wlanEncryptionAlgoMethod.setAdapter(getArrayAdapter(wlanApEncryptionAlgoList));
				// WEP restores the key and key index unless the method is 802.1X EAP, and in both
				// cases the passphrase is cleared. The WPA family restores the cipher and, except
				// with EAP, the passphrase.
				if(wlanEncryptionValue.equals(ENCRIPTION_METHOD_WEP_64)||wlanEncryptionValue.equals(ENCRIPTION_METHOD_WEP_128))
				{
					if(wlanAuthenticationValue.equals(AUTH_METHOD_EAP_802_1))
					{
						wlanKey.setText("");
						wlankeyId.setSelection(getIndexBasedOnValue(wlankeyId, "0"));
					}
					else{
						String wepKey=wlanData.getWepKey();
						String wepKeyIndex=wlanData.getWepKeyIndex();
						wlanKey.setText(wepKey);
						wlankeyId.setSelection(getIndexBasedOnValue(wlankeyId, wepKeyIndex));
					}
					wlanPassphrase.setText("");
				}
				else if(wlanEncryptionValue.equals(ENCRIPTION_METHOD_WPA)||wlanEncryptionValue.equals(ENCRIPTION_METHOD_WPA2)||wlanEncryptionValue.equals(ENCRIPTION_METHOD_WPA_MIXED))
				{
					if(wlanAuthenticationValue.equals(AUTH_METHOD_EAP_802_1))
					{
						wlanPassphrase.setText("");
						wlanEncryptionAlgoMethod.setSelection(getIndexBasedOnValue(wlanEncryptionAlgoMethod, wlanData.getCipher()));
					}
					else{
						wlanEncryptionAlgoMethod.setSelection(getIndexBasedOnValue(wlanEncryptionAlgoMethod, wlanData.getCipher()));
						wlanPassphrase.setText(wlanData.getPasspharase());
					}
				}
				
				// The send-username row is shown whenever the loaded WLAN carries the setting,
				// whatever its value.
				if(sendUserName!=null)
				{
					if(sendUserName.equals("true"))
					{
						setViewVisibility(sendUserPwdView, true);
						wlanSendUsername.setChecked(true);
					}
					else
					{
						setViewVisibility(sendUserPwdView, true);
						wlanSendUsername.setChecked(false);
					}
				}
				else
				{
					setViewVisibility(sendUserPwdView, false);
					wlanSendUsername.setChecked(false);
				}
				
				if(isNineDotEight)
				{
					// Only "enabled" and "disabled" change the toggle; any other value leaves it
					// as set by the layout.
					if(bssFast!=null)
					{
						if(bssFast.equals("enabled"))
						{
							wlanBssTransition.setChecked(true);
						}
						else if(bssFast.equals("disabled"))
						{
							wlanBssTransition.setChecked(false);
						}
					}
					else
					{
						wlanBssTransition.setChecked(false);
					}	
				}
				// bssTransitionUpdated sets a fresh encryption list, and
				// authenticationOptionsChanged then adjusts it in place. Only after both can the
				// loaded encryption be selected; encryptionMethodChanged then recomputes the rows
				// for it.
				bssTransitionUpdated();
				
				authenticationOptionsChanged();
				wlanEncryptionMethod.setSelection(getIndexBasedOnValue(wlanEncryptionMethod, wlanEncryptionValue));
				encryptionMethodChanged();
				
				// A stored server id shows the server row and selects that server, or the first
				// entry if it is not in the current list.
				if(wlanWebUthserver!=null)
				{
					setViewVisibility(wlanAuthenticationServerRow, true);
					wlanAuthenticationServer.setSelection(getIndexBasedOnValue(wlanAuthenticationServer, wlanWebUthserver));
				}
				else
				{
					setViewVisibility(wlanAuthenticationServerRow, false);
				}
				
				// With no stored web-auth value the toggle is turned off and the row keeps its
				// earlier visibility; with a value, the row is shown.
				if(wlanWebAuthValue==null)
				{
					wlanWebAuthentication.setChecked(false);
				}
				else
				{
					if(wlanWebAuthValue.equals("enabled"))
					wlanWebAuthentication.setChecked(true);
				else if(wlanWebAuthValue.equals("disabled"))
					wlanWebAuthentication.setChecked(false);
				setViewVisibility(wlanWebAuthenticationRow, true);
				}
				
				webAuthenticationChanged();
				// For guest usage, both rows are hidden again after webAuthenticationChanged,
				// since guest WLANs always use web authentication.
				if(usageType.equals(WLAN_TYPE_GUEST))
				{
					setViewVisibility(wlanWebAuthenticationRow, false);
					setViewVisibility(wlanAuthenticationServerRow, false);
				}
				
				List<KeyValueModel> wlanPriorityList = getListFromArray(
						getResources().getStringArray(R.array.priority_options),
						getResources().getStringArray(R.array.priority_values));
				wlanPriority.setAdapter(getArrayAdapter(wlanPriorityList));
				
			// Voice queue "1" means Low and "0" means High; a missing value also gives High, while
			// any other value leaves the spinner at its first entry.
			if(wlanVoicevalue!=null)
			{
				if(wlanVoicevalue.equals("1"))
				{
					wlanPriority.setSelection(getIndexBasedOnValue(wlanPriority, "Low"));
				}
				else if(wlanVoicevalue.equals("0"))
				{
					wlanPriority.setSelection(getIndexBasedOnValue(wlanPriority, "High"));
				}
			}	
			else
			{
				wlanPriority.setSelection(getIndexBasedOnValue(wlanPriority, "High"));
			}
				
				List<KeyValueModel> wlanUplinkList = getListFromArray(
						getResources().getStringArray(R.array.uplink_options),
						getResources().getStringArray(R.array.uplink_values));
				wlanUplink.setAdapter(getArrayAdapter(wlanUplinkList));

				List<KeyValueModel> wlanDownLinkList = getListFromArray(
						getResources().getStringArray(R.array.downlink_options),
						getResources().getStringArray(R.array.downlink_values));
				wlanDownlink.setAdapter(getArrayAdapter(wlanDownLinkList));
			
				
			// Missing link rates fall back to the DISABLE entry.
			if(wlanUpLinkValue!=null)
			{
				wlanUplink.setSelection(getIndexBasedOnValue(wlanUplink, wlanUpLinkValue));
				
			}
			else
			{
				wlanUplink.setSelection(getIndexBasedOnValue(wlanUplink, RATE_LIMITING_DISABLED));
			}
				
			if(wlanDownLinkValue!=null)
			{
				wlanDownlink.setSelection(getIndexBasedOnValue(wlanDownlink, wlanDownLinkValue));
			}
			else
			{
				wlanDownlink.setSelection(getIndexBasedOnValue(wlanDownlink, RATE_LIMITING_DISABLED));
			}
	
			
			if(wlanMulticastValue!=null)
			{
				if(wlanMulticastValue.equals("enabled"))
				{
					wlanMulticastFilter.setChecked(true);
				}
				else
				{  
					wlanMulticastFilter.setChecked(false);
				}
			}
			else
			{
				wlanMulticastFilter.setChecked(false);
			}
			
			// Tunnel, background scanning and load balancing are stored inverted: "0" checks the
			// toggle and "1" clears it.
			if(tunnelTraffic!=null)
			{
				if(tunnelTraffic.equals("0"))
				{
					wlanTunnelWlanTraffic.setChecked(true);
				}
				else if(tunnelTraffic.equals("1"))
				{  
					wlanTunnelWlanTraffic.setChecked(false);
				}
			}
			else
			{
				wlanTunnelWlanTraffic.setChecked(false);
			}
			
			if(wlanParpValue!=null)
			{
				if(wlanParpValue.equals("0"))
				{
					wlanProxyArp.setChecked(false);
				}
				else if(wlanParpValue.equals("1"))
				{
					wlanProxyArp.setChecked(true);
				}
			}
			else
			{
				wlanProxyArp.setChecked(false);
			}
			// Rows that depend on toggles are refreshed after the toggles are restored, because
			// setChecked here runs before listeners are attached.
			tunnelModeChanged();
			
			if(wlanbackgroundScanning!=null)
			{
				if(wlanbackgroundScanning.equals("0"))
				{
					wlanBgScanning.setChecked(true);
				}
				else if(wlanbackgroundScanning.equals("1"))
				{
					wlanBgScanning.setChecked(false);
				}
			}
			else
			{
				wlanBgScanning.setChecked(false);
			}
			
			if(wlanLoadBalancingValue!=null)
			{
				if(wlanLoadBalancingValue.equals("0"))
				{
					wlanLoadBalancing.setChecked(true);
				}
				else if(wlanLoadBalancingValue.equals("1"))
				{
					wlanLoadBalancing.setChecked(false);
				}
			}
			else
			{
				wlanLoadBalancing.setChecked(false);
			}
			backgroundScanningChanged();
			// Missing values use the same defaults as a new WLAN: 100 clients, 802.11d on,
			// fingerprinting on and a 5-minute timeout.
			if(wlanMaxClientValue!=null)
			{
				wlanMaxClients.setText(wlanMaxClientValue);
			}
			else
			{
				wlanMaxClients.setText("100");
			}
			
			if(wlanSupport802_11d!=null)
			{
				if(wlanSupport802_11d.equals("enabled"))
				{
					wlan80211d.setChecked(true);
				}
				else if(wlanSupport802_11d.equals("disabled"))
				{
					wlan80211d.setChecked(false);
				}
			}
			else
			{
				wlan80211d.setChecked(true);
			}
			
			if(wlanClietnFIngerprinting!=null)
			{
				if(wlanClietnFIngerprinting.equals("1"))
				{
					wlanClientFingerPrinting.setChecked(true);
				}
				else if(wlanClietnFIngerprinting.equals("0"))
				{
					wlanClientFingerPrinting.setChecked(false);
				}
			}
			else
			{
				wlanClientFingerPrinting.setChecked(true);
			}
			
			if(wlanInactiveTimeout!=null)
			{
				wlanTimeout.setText(wlanInactiveInteger+"");
			}
			else
			{
				wlanTimeout.setText("5");
			}
		}
	 
	 
		private boolean validateWlanParameters()
		{
			boolean isValidationPassed=true;
			String wlanNameValue = wlanName.getText().toString();
			String wlanEssidValue = wlanEssid.getText().toString();
			String authMethodValue=((KeyValueModel)wlanAuthMethod.getSelectedItem()).getValue();
			String encryptionMethodValue=((KeyValueModel)wlanEncryptionMethod.getSelectedItem()).getValue();
			String passphraseValue=wlanPassphrase.getText().toString();
			String keyValue=wlanKey.getText().toString();
			String encryntionMethodNames[]={ENCRIPTION_METHOD_WPA,ENCRIPTION_METHOD_WPA2,ENCRIPTION_METHOD_WPA_MIXED,ENCRIPTION_METHOD_WEP_64,ENCRIPTION_METHOD_WEP_128,ENCRIPTION_METHOD_NONE};
			String maxClientValue=wlanMaxClients.getText().toString();
			String inactivityTimeout=wlanTimeout.getText().toString();
			
			// The branches below treat the result as a position in encryntionMethodNames: at most
			// 2 is the WPA family, 3 is wep64 and 4 is wep128. None, at 5, needs no key check.
			int index=Utils.find(encryntionMethodNames, encryptionMethodValue);
			
			if(wlanNameValue.isEmpty())
			{
				String message=getResources().getString(R.string.name_not_empty);
				showErrorMessage(message);
				isValidationPassed=false;
			}
			else if(!Utils.isNameEssidValidASCII(wlanNameValue)||(wlanNameValue.length()<1||wlanNameValue.length()>32))
			{
				String message=getResources().getString(R.string.name_range);
				showErrorMessage(message);
				isValidationPassed=false;
			}
			else if(wlanEssidValue.isEmpty())
			{
				String message=getResources().getString(R.string.essid_not_empty);
				showErrorMessage(message);
				isValidationPassed=false;
			}
			else if(!Utils.isNameEssidValidASCII(wlanEssidValue)||(wlanEssidValue.length()<1||wlanEssidValue.length()>32))
			{
				String message=getResources().getString(R.string.essid_range);
				showErrorMessage(message);
				isValidationPassed=false;
			}
			else if(wlanDescription.getText().length()>64)
			{
				String message=getResources().getString(R.string.description_range);
				showErrorMessage(message);
				isValidationPassed=false;
			}
			else
			{
				// Keys and passphrases are not checked for 802.1X EAP, since they are not sent in
				// that case.
				if(!authMethodValue.equals(AUTH_METHOD_EAP_802_1))
				{
				if(index<=2)
				{
					// A passphrase must be 8 to 63 characters long and contain no whitespace.
					if(passphraseValue.length() < 8 || passphraseValue.length() >63 || Utils.hasWhiteSpaces(passphraseValue))
					{
						String message=getResources().getString(R.string.passphrase_range);
						showErrorMessage(message);
						return false;
					}
					
				}
				else if(index==3)
				{
					
					// A WEP-64 key must be exactly 10 hexadecimal characters and a WEP-128 key
					// exactly 26; both length and hex content share one message per variant.
					if(keyValue.length()!=10)
					{
						String message=getResources().getString(R.string.wlan_wep64_length);
						showErrorMessage(message);
						return false;
					}
						
					else
					{
						if(!Utils.isHexStringValid(keyValue))
						{
							String message=getResources().getString(R.string.wlan_wep64_length);
							showErrorMessage(message);
							return false;
						}
					}
				}
				else if(index==4)
				{				
					if(keyValue.length()!=26)
					{
						String message=getResources().getString(R.string.wep128_length);
						showErrorMessage(message);
						return false;
					}
					else
					{
						if(!Utils.isHexStringValid(keyValue))
						{
							String message=getResources().getString(R.string.wep128_length);
							showErrorMessage(message);
							return false;
						}
					}
				}
				}
				
				try
				{
					// Clients per radio must parse as an integer from 1 to 512. Text that does not
					// parse, including an empty field, fails with the same message.
					int maxClientIntegerValue=Integer.parseInt(maxClientValue);
					
					if(maxClientIntegerValue<1||maxClientIntegerValue>512)
				{
					String message=getResources().getString(R.string.client_range);
					showErrorMessage(message);
					return false;
				}
				
				}
				catch(NumberFormatException e)
				{
					String message=getResources().getString(R.string.client_range);
					showErrorMessage(message);
					return false;
				}
				
				// The inactivity timeout is in minutes, from 1 to 10 in 9.8 mode and from 1 to 500
				// otherwise, so the multiplication by 60 in the save methods cannot overflow.
				if(isNineDotEight)
				{
					
					try
					{
						int inactivityTimeoutIntegerValue=Integer.parseInt(inactivityTimeout);
						
						if(inactivityTimeoutIntegerValue<1||inactivityTimeoutIntegerValue>10)
					{
						String message=getResources().getString(R.string.inactivity_range);
						showErrorMessage(message);
						return false;
					}
					
					}
					catch(NumberFormatException e)
					{
						String message=getResources().getString(R.string.inactivity_range);
						showErrorMessage(message);
						return false;
					}
				}
				else
				{
					try
					{
						int inactivityTimeoutIntegerValue=Integer.parseInt(inactivityTimeout);
						
						if(inactivityTimeoutIntegerValue<1||inactivityTimeoutIntegerValue>500)
					{
						String message=getResources().getString(R.string.inactivity_range_large);
						showErrorMessage(message);
						return false;
					}
					
					}
					catch(NumberFormatException e)
					{
						String message=getResources().getString(R.string.inactivity_range_large);
						showErrorMessage(message);
						return false;
					}
				
				}
				
			}
				
			return isValidationPassed;
		}
	 
	 private void createNewWlan()
	{
		
			boolean isValidationPassed=validateWlanParameters();
			
			if(!isValidationPassed)
			{
				return;
			}

			ZDWlanData wlanData=new ZDWlanData();
			String wlanNameValue = wlanName.getText().toString();
			String wlanEssidValue = wlanEssid.getText().toString();
			String wlanDescriptionValue = wlanDescription.getText().toString();
			String usageType=((KeyValueModel)wlanType.getSelectedItem()).getValue();


				String maxClientPerRadio=wlanMaxClients.getText().toString();
				String timeoutValue=wlanTimeout.getText().toString();

				String authenticationMethod=((KeyValueModel)wlanAuthMethod.getSelectedItem()).getValue();
				String encryptionMethod=((KeyValueModel)wlanEncryptionMethod.getSelectedItem()).getValue();
				String idleTimeout=wlanTimeout.getText().toString();
				boolean fastBssValue=wlanBssTransition.isChecked();
				String wlanScheduleValue="0x0:0x0:0x0:0x0:0x0:0x0:0x0:0x0:0x0:0x0:0x0:0x0:0x0:0x0:0x0:0x0:"+
				"0x0:0x0:0x0:0x0:0x0:0x0:0x0:0x0:0x0:0x0:0x0:0x0";

				int idleTimeoutInteger=Integer.parseInt(idleTimeout);
				idleTimeoutInteger=idleTimeoutInteger*60;
				
				
				
				
				String isGuest=null;
				if(usageType.equals(WLAN_TYPE_STANDARD))
				{
					isGuest="false";
				}
				else if(usageType.equals(WLAN_TYPE_GUEST))
				{
					isGuest="true";
				}

				String guestServerID=null;
				// Unlike the edit path, web authentication is only ever written as enabled here;
				// an unchecked or hidden toggle leaves the field unset.
				if(usageType.equals(WLAN_TYPE_GUEST))
				{
					wlanData.setWebAuth("enabled");
					if(isNineDotEight)
					{
						guestServerID=((KeyValueModel)wlanGuestAccessService.getSelectedItem()).getValue();
					}
				}
				else
				{
					if(wlanWebAuthenticationRow.getVisibility()==View.VISIBLE)
					{
						if(wlanWebAuthentication.isChecked())
						{
							wlanData.setWebAuth("enabled");
						}
					}
				}

				String do80211d=null;
				if(wlan80211d.isChecked())
				{
					do80211d="enabled";
				}
				else
				{
					do80211d="disabled";
				}

				String doparp=null;
				if(wlanProxyArp.isChecked())
				{
					doparp="1";
				}
				else
				{
					doparp="0";
				}
				
				String senduserNamePswd=null;
				if(sendUserPwdView.getVisibility()==View.VISIBLE)
				{
					if(wlanSendUsername.isChecked())
					{
					senduserNamePswd="true";
					}
					else
					{
						senduserNamePswd="false";
					}
				}
				
				
				String multicast=null;
				if(wlanMulticastFilter.isChecked())
				{
					multicast="enabled";
				}
				else
				{
					multicast="disabled";
				}

				String doTunelMode=null;
				if(wlanTunnelWlanTraffic.isChecked())
				{
					doTunelMode="0";
				}
				else
				{
					doTunelMode="1";
				}

				String  uplinkValue=((KeyValueModel)wlanUplink.getSelectedItem()).getValue();
				String  downlinkValue=((KeyValueModel)wlanDownlink.getSelectedItem()).getValue();


				String bgScanning=null;
				if(wlanBgScanning.isChecked())
				{
					bgScanning="0";
				}
				else
				{
					bgScanning="1";
				}

				String loadBalancing=null;
				if(wlanLoadBalancing.isChecked())
				{
					loadBalancing="0";
				}
				else
				{
					loadBalancing="1";
				}

				String clientFingerPrinting=null;
				if(wlanClientFingerPrinting.isChecked())
				{
					clientFingerPrinting="1";
				}
				else
				{
					clientFingerPrinting="0";
				}


				String voice=null;
				String video=null;
				String data=null;
				String background=null;

				if(((KeyValueModel)wlanPriority.getSelectedItem()).getValue().equals(PRIORITY_HIGH))
				{
					voice="0";
					video="2";
					data="4";
					background="6";
				}
				else if(((KeyValueModel)wlanPriority.getSelectedItem()).getValue().equals(PRIORITY_LOW))
				{
					voice="1";
					video="3";
					data="5";
					background="7";
				}


				if(wlanAuthenticationServerRow.getVisibility()==View.VISIBLE)
				{
				wlanData.setAuthsvrId(((KeyValueModel)wlanAuthenticationServer.getSelectedItem()).getValue());
				}
				// WEP and WPA data follow the same rules as in editExistingWlan: blanked for
				// 802.1X EAP and copied from the form otherwise.
				if(encryptionMethod.equals(ENCRIPTION_METHOD_WEP_64)||encryptionMethod.equals(ENCRIPTION_METHOD_WEP_128))
				{
					if(authenticationMethod.equals(AUTH_METHOD_EAP_802_1))
					{
						wlanData.setWepKey("");
						wlanData.setXwepKey("");
						wlanData.setWepKeyIndex("0");

					}
					else
					{
						String wepKey=wlanKey.getText().toString();
						String xwepKey=wlanKey.getText().toString();
						String wepKeyIndex=((KeyValueModel)wlankeyId.getSelectedItem()).getValue();
						wlanData.setWepKey(wepKey);
						wlanData.setXwepKey(xwepKey);
						wlanData.setWepKeyIndex(wepKeyIndex);
					}
				}

				else if(encryptionMethod.equals(ENCRIPTION_METHOD_WPA)||
						encryptionMethod.equals(ENCRIPTION_METHOD_WPA2)||
						encryptionMethod.equals(ENCRIPTION_METHOD_WPA_MIXED))
				{


					if(authenticationMethod.equals(AUTH_METHOD_EAP_802_1))
					{
						wlanData.setCipher(((KeyValueModel)wlanEncryptionAlgoMethod.getSelectedItem()).getValue());
						wlanData.setPasspharase("");

					}
					else
					{
						wlanData.setCipher(((KeyValueModel)wlanEncryptionAlgoMethod.getSelectedItem()).getValue());
						wlanData.setPasspharase(wlanPassphrase.getText().toString());
					}
				}
				
				String fastBss=null;
				if(isNineDotEight)	
				{
					if(fastBssValue)
					{
						fastBss="enabled";
					}
					else
					{
						fastBss="disabled";
					}
				}


				wlanData.setName(wlanNameValue);
				wlanData.setSsid(wlanEssidValue);
				wlanData.setWlanDescription(wlanDescriptionValue);
				wlanData.setIsGuest(isGuest);
				wlanData.setAuth(authenticationMethod);
				wlanData.setEncryption(encryptionMethod);
				wlanData.setIdleTimeout(timeoutValue);
				wlanData.setMaxClients(maxClientPerRadio);
				wlanData.setUsage(usageType);

				wlanData.setDo80211d(do80211d);
				wlanData.setDoParp(doparp);
				wlanData.setMaxIdleTimeout(String.valueOf(idleTimeoutInteger));
				wlanData.setMulticastFilter(multicast);

				wlanData.setLocalBridge(doTunelMode);

				wlanData.setUplink(uplinkValue);
				wlanData.setDownlinkl(downlinkValue);

				wlanData.setBgscan(bgScanning);
				wlanData.setBalance(loadBalancing);
				wlanData.setStaInfoExtraction(clientFingerPrinting);

				wlanData.setVoice(voice);
				wlanData.setVideo(video);		
				wlanData.setBackground(background);
				wlanData.setQueueData(data);
				
				wlanData.setWlanScheduleValue(wlanScheduleValue);
				wlanData.setMacAuth1xFormat(senduserNamePswd);
				
				
				// These fields have no controls on the form; every new WLAN gets the constants
				// declared at the top of the class.
				wlanData.setAcctUpdateInterval(ACCT_UPDATE_INTERVAL);
				wlanData.setAcctServerId(ACCT_SERVER_ID);
				wlanData.setDoCallAdmissionControl(DO_CALL_ADMISSION_CONTROL);
				wlanData.setDoDHCP82(DO_DHCP_82);
				wlanData.setDisableDGAF(DISABLE_DGAF);
				wlanData.setDoAuthStats(DO_AUTH_STATS);
				wlanData.setEnableType(ENABLE_TYPE);
				wlanData.setDoForceDHCP(DO_FORCE_DHCP);
				wlanData.setForceDHCPTimeout(FORCE_DHCP_TIMEOUT);
				wlanData.setIdleTimeout(IDLE_TIMEOUT);
				wlanData.setPolicy6Id(POLICY_6ID);
				wlanData.setPolicyId(POLICY_ID);
				wlanData.setWhiteListID(WHITE_LIST_ID);				
				wlanData.setVlanId(VLAN_ID);
				wlanData.setDhcpsvrid(DHCP_SRVRID);
				wlanData.setDevicepolicyId(DEVICE_POLICY_ID);
				wlanData.setPrecedenceId(PRECEDENCE_ID);
				wlanData.setOfdmRateOnly(DM_RATE_ONLY);				
				wlanData.setBssMinrate(BSS_MINRATE);
				wlanData.setTransmittRate(TRANSMISSION_RATE);
				wlanData.setCalledStationIdType(CALLED_STATION_ID_TYPE);
				wlanData.setFastBss(fastBss);
				
				wlanData.setGuestserviceId(guestServerID);
				

			
			// As with edits, the reply is handled in appEventOccured, which closes the progress
			// dialog opened next.
			ZDRouterEngine.getSingletonInstance().createNewWlan(wlanData,this);
			showProgressDialog("Processing");
		
	}
	 
	 private void showProgressDialog(String message)
	 {
		 SpannableString s = new SpannableString("ZD Remote");
			s.setSpan(new RelativeSizeSpan(0.80f), 0, s.length(), 0);
			
			SpannableString mess = new SpannableString(message);
			mess.setSpan(new RelativeSizeSpan(0.73f), 0, mess.length(), 0);
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage(mess);
			pDialog.setCancelable(false);
			pDialog.setTitle(s);
			pDialog.show();		 
	 }
	 
	 
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		enableSaveButton();
		switch (buttonView.getId()) {
		case R.id.wlantunnelwlantraffic:
			tunnelModeChanged();
			break;
		case R.id.wlanbgscanning:
			backgroundScanningChanged();
			break;
		case R.id.wlan_bss_transition:
			if(isNineDotEight)
			{
			bssTransitionUpdated();
			}
			break;
		case R.id.wlanwebauthentication:
			webAuthenticationChanged();
			break;
		}

	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
		enableSaveButton();
		String wlanNameValue = wlanName.getText().toString();
		
		if(!isEdit)
		{
		  wlanEssid.setText(wlanNameValue);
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
	 * Used for every text field except the name; its only effect is to enable saving after any
	 * text change.
	 */
	private class GenericTextWatcher implements TextWatcher
	{
		@Override
		public void afterTextChanged(Editable editable) {
			enableSaveButton();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	
}
