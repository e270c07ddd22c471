/*
 * Shows live spectrum analysis for one access point inside a fragment. When the view is created it
 * reads the AP from the arguments, builds four canvases (FFT, CDF, spectrogram and duty cycle) and
 * puts them in a small portrait container, then loads the AP details. The detail response arrives
 * in appEventOccured, and getApInformation copies capability, status and channel fields from it.
 * verifyPrivilieges then picks a band and hands it to checkUserPrivilege, validateAndStartRequest
 * and startSpectrumAnalysis, which start the SpectrumGraphController with a bundle. The controller
 * calls back through SpectrumCallback with data points, which are cached here and replotted
 * whenever the view switches between the small layout and the landscape ViewPager.
 */
package com.cydebex.remote.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cydebex.remote.AccessPointDetailActivity;
import com.cydebex.remote.ApplicationData;
import com.cydebex.remote.R;
import com.cydebex.remote.ZDRCApplication;
import com.cydebex.remote.model.RectPoints;
import com.cydebex.remote.model.ZDAPInfo;
import com.cydebex.remote.model.ZDAPInfoResponse;
import com.cydebex.remote.model.ZDAPSpectrumCapabilityInfo;
import com.cydebex.remote.model.ZDAPSpectrumStatusInfo;
import com.cydebex.remote.model.ZDSpectrumRadioChannelInfo;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.notification.SpectrumCallback;
import com.cydebex.remote.routerengine.ZDAPIRequest;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.remote.utils.Utils;
import com.cydebex.remote.views.CdfCanvasView;
import com.cydebex.remote.views.CustomDialog;
import com.cydebex.remote.views.DialogEventListener;
import com.cydebex.remote.views.DutyCycleCanvasView;
import com.cydebex.remote.views.FftCanvasView;
import com.cydebex.remote.views.SpectrogramCanvasView;
import com.cydebex.remote.views.SpectrumEngine;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Plays three listener roles: AppEventListener receives the AP detail response, OnClickListener
 * handles the band, sub-band and cancel buttons, and SpectrumCallback receives data, errors and
 * progress updates from the SpectrumGraphController created in onCreateView.
 */
public class SpectrumFragment extends Fragment implements AppEventListener, OnClickListener, SpectrumCallback {

    /**
     * Delay in milliseconds before the progress dialog is dismissed after onExpandClick or
     * onSmallView has moved the canvases and replotted the cached data.
     */
    private static final int WAIT_DURATION = 4000;

    /**
     * Set in onAttach. Dialogs, the tab host, orientation, the action bar and logout all go
     * through this activity.
     */
    private AccessPointDetailActivity parentActivity;

    private ZDRouterEngine mRouterEngine;

    /**
     * mSelectedButton is the current lower, middle or upper sub-band button. onClick compares it
     * by reference so that selecting the same sub-band again does nothing.
     */
    private Button spectrum2_4GHzButton, spectrum5GHzButton, lowerBandButton, middleBandButton, upperBandButton, mSelectedButton;

    /**
     * Visible in portrait and holds the four graphs at once. getGraphView checks its visibility to
     * decide which view supplies the plotting size.
     */
    private FrameLayout spectrumContainer_small;
    /**
     * Shown only in the expanded landscape mode, where mPager shows one graph per page.
     */
    private FrameLayout spectrumContainer_large;

    private ImageButton cancelButton;
    
    private View fftViewHeader, cdfViewHeader, spectroGramViewHeader, dutyCycleViewHeader;

    private TextView fftHeaderTextView, cdfHeaderTextView, spectroGramHeaderTextView, dutyCycleHeaderTextView, spectrumAnalysisUnAvailable;
    
    private LinearLayout fftView, cdfView, spectroGramView, dutyCycleView, bandSelectrors;

    private LinearLayout graphContainer;
    
    private ViewPager mPager;
    
    /**
     * mSelectedBand is "" when no band is active, or "2.4GHz" or "5GHz". The other strings are
     * filled from the AP detail response by getApInformation and passed on through createBundle,
     * and any of them may stay null when the response lacks the entry.
     */
    private String mSelectedBand = "", macAddress = null, ipaddress = null, netmask = null, apModel = null,
            apName = null, spectrumServerIpAddress = null, spectrumServerPortNumber = null, spectrumServerRadioId = null,
            spectrumRunningStatus = null, spectrum11anAttribute = null, spectrum11gnAttribute = null,
            spectrumSnifferAttribute = null, startChannel2G = null, endChannel2G = null, startChannel5G = null, endChannel5G = null;

    /**
     * Set by validateAndStartRequest when a running spectrum session's server IP equals this
     * device's IP. createBundle passes it to the controller.
     */
    private boolean spectrunRunBySameDevice;

    private ZDAPInfo zdApInfo;

    private ZDAPInfoResponse apInfoResponse;

    /**
     * Each of these three maps is keyed by AP MAC address and read with macAddress in
     * getApInformation.
     */
    private HashMap<String, ZDAPSpectrumCapabilityInfo> apSpectrumCapabilityList = null;

    private HashMap<String, ZDAPSpectrumStatusInfo> apSpectrumStatusList = null;

    private HashMap<String, ZDSpectrumRadioChannelInfo> radioChannelInfoList = null;

    /**
     * mHandler runs the delayed spectrum start, the UI work after the detail response and the
     * delayed dismissals. mProgressDialogHandler only carries the 30 s dialog timeout, so
     * dismissProgress can clear it without touching mHandler.
     */
    private Handler mHandler = new Handler();
    private Handler mProgressDialogHandler = new Handler();

    /**
     * Only one dialog exists at a time, because showProgresDialog returns early while it is
     * showing.
     */
    private ProgressDialog pDialog;
    
    private DutyCycleCanvasView dutyCycleCanvasView;
    
    private CdfCanvasView cdfCanvasView;
    
    private SpectrogramCanvasView spectrogramCanvasView;
    
    private FftCanvasView fftCanvasView;
    
    private SpectrumGraphController spectrumGraphController;
    
    /**
     * Latest lists delivered through the SpectrumCallback update methods. They are kept so
     * onExpandClick and onSmallView can replot them on the canvases in their new place. They stay
     * null until the first callback.
     */
    private List<String> currentFftDatapoints, maxHoldFftDatapoints, dutyCycleDatapoints;
    
    private List<RectPoints> cdfDatapoints, spectrogramInnerDatapoints, spectrogramOuterDatapoints;
    
    private View spectrumView;
    /**
     * Built by createBundle and read by the delayed runnable in startSpectrumAnalysis when it
     * runs. onCreateView declares a local of the same name that does not touch this field.
     */
    private Bundle bundle;

    /**
     * Keeps a reference to the parent access point detail activity.
     */
    @Override
    public void onAttach(Activity activity) {
        // The host must be an AccessPointDetailActivity; any other activity makes this cast throw
        // ClassCastException.
        parentActivity = (AccessPointDetailActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Display the progress dialog while spectrum data is getting loaded.
     * @param message Message to be displayed on progressbar.
     */
    private void showProgresDialog(String message) {
        // This returns without showing anything when there is no activity, when the activity is
        // destroyed or finishing, or when a dialog is already showing, so dialogs never
        // stack.
        if (parentActivity == null || (parentActivity.isDestroyed() || parentActivity.isFinishing()) || (pDialog != null && pDialog.isShowing())) {
            return;
        }
        // The title is scaled to 80% of the normal text size and the message to 73%, each span
        // covering the whole string.
        SpannableString title = new SpannableString("ZD Remote");
        title.setSpan(new RelativeSizeSpan(0.8f), 0, title.length(), 0);

        SpannableString mess = new SpannableString(message);
        mess.setSpan(new RelativeSizeSpan(0.73f), 0, mess.length(), 0);
        pDialog = new ProgressDialog(parentActivity);
        pDialog.setMessage(mess);
        pDialog.setTitle(title);
        // Not cancelable by the user, so only dismissProgress, the 30 s timeout or onDestroy close
        // it.
        pDialog.setCancelable(false);
        pDialog.show();

        // Timeout of 30000 ms so the dialog never stays up indefinitely. dismissProgress removes
        // this callback when it dismisses a showing dialog.
        mProgressDialogHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismissProgress();

            }
        }, 30000);
    }

    /**
     * Binds every widget, wires the listeners and creates the controller, then builds the
     * canvases, places them and loads data. createGraphViews must run before
     * addViewsToSmallContainer, which skips null canvases. loadData comes last because
     * verifyPrivilieges uses the views bound above.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        spectrumView = inflater.inflate(R.layout.ap_spectrum, container, false);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // If the "AP_INFO" argument is missing, zdApInfo stays null and macAddress stays null.
            zdApInfo = (ZDAPInfo) bundle.getSerializable("AP_INFO");
        }

        if (zdApInfo != null) {
            macAddress = zdApInfo.getMacaddress();
        }

        spectrum2_4GHzButton = (Button) spectrumView.findViewById(R.id.spectrum2_4GHzButton);
        spectrum5GHzButton = (Button) spectrumView.findViewById(R.id.spectrum5GHzButton);
        spectrumAnalysisUnAvailable = (TextView) spectrumView.findViewById(R.id.noSpectrumCapability);

        graphContainer = (LinearLayout) spectrumView.findViewById(R.id.spectrumContainer);
        
        lowerBandButton = (Button) spectrumView.findViewById(R.id.lowerBandButton);
        middleBandButton = (Button) spectrumView.findViewById(R.id.middleBandButton);
        upperBandButton = (Button) spectrumView.findViewById(R.id.upperBandButton);
        
        bandSelectrors = (LinearLayout) spectrumView.findViewById(R.id.bandSelectors);
        
        cancelButton = (ImageButton) spectrumView.findViewById(R.id.cancelBtn);
        
        fftView = (LinearLayout) spectrumView.findViewById(R.id.first_graph);
        spectrumContainer_small = (FrameLayout) spectrumView.findViewById(R.id.spectrumContainer_small);
        spectrumContainer_large = (FrameLayout) spectrumView.findViewById(R.id.spectrumContainer_large);

        cdfView = (LinearLayout) spectrumView.findViewById(R.id.second_graph);
        spectroGramView = (LinearLayout) spectrumView.findViewById(R.id.third_graph);
        dutyCycleView = (LinearLayout) spectrumView.findViewById(R.id.fourth_graph);
        
        fftViewHeader = spectrumView.findViewById(R.id.first_header);
        cdfViewHeader = spectrumView.findViewById(R.id.second_header);
        spectroGramViewHeader = spectrumView.findViewById(R.id.third_header);
        dutyCycleViewHeader = spectrumView.findViewById(R.id.fourth_header);
        
        fftHeaderTextView = (TextView) fftViewHeader.findViewById(R.id.title);
        cdfHeaderTextView = (TextView) cdfViewHeader.findViewById(R.id.title);
        spectroGramHeaderTextView = (TextView) spectroGramViewHeader.findViewById(R.id.title);
        dutyCycleHeaderTextView = (TextView) dutyCycleViewHeader.findViewById(R.id.title);
        
        lowerBandButton.setOnClickListener(this);
        middleBandButton.setOnClickListener(this);
        upperBandButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        spectrum2_4GHzButton.setOnClickListener(this);
        spectrum5GHzButton.setOnClickListener(this);
        
        // Created before createGraphViews, which asks it for the radio id used to build each
        // canvas.
        spectrumGraphController = new SpectrumGraphController(getActivity(), this);
        
        fftHeaderTextView.setText(R.string.title_fft_chart);
        cdfHeaderTextView.setText(R.string.title_cdf_chart);
        spectroGramHeaderTextView.setText(R.string.title_spectrogram_chart);
        dutyCycleHeaderTextView.setText(R.string.title_duty_cycle);
        
        mPager = (ViewPager) spectrumView.findViewById(R.id.pager);
        // A limit of 4 is at least the adapter's 4 pages minus the current one, so every page
        // stays alive while swiping.
        mPager.setOffscreenPageLimit(4);
        
        // Each header's expand button opens the pager at its own index, 0 to 3, matching the page
        // order in ScreenSlidePagerAdapter.getItem.
        fftViewHeader.findViewById(R.id.expandBtn).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onExpandClick(0);
            }
        });
        
        cdfViewHeader.findViewById(R.id.expandBtn).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onExpandClick(1);
            }
        });
        spectroGramViewHeader.findViewById(R.id.expandBtn).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onExpandClick(2);
                
            }
        });
        dutyCycleViewHeader.findViewById(R.id.expandBtn).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onExpandClick(3);
            }
        });
        createGraphViews();
        addViewsToSmallContainer();
        loadData();
        return spectrumView;
    }
    
    /**
     * Handle on expand click.
     */
    private void onExpandClick(int index){
        
        // Switches to the expanded landscape mode. It hides the tabs, swaps the containers and
        // detaches the canvases from the small containers, because a view can have only one
        // parent, before pager pages attach them. It then rebuilds any missing canvases, sets the
        // adapter and replots the cached data at the pager's size.
        showProgresDialog("Please wait while spectrum data is getting loaded.");
        TabHost tabHost = (TabHost) parentActivity.findViewById(R.id.tabHost);
        tabHost.getTabWidget().setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        spectrumContainer_small.setVisibility(View.GONE);
        spectrumContainer_large.setVisibility(View.VISIBLE);
        changeViewOrientation();
        removeGraphs();
        createGraphViews();
        mPager.setAdapter(new ScreenSlidePagerAdapter(getFragmentManager()));
        mPager.setCurrentItem(index);
        // The small container is GONE now, so getGraphView returns mPager and the replot uses its
        // dimensions.
        int width = getGraphView().getWidth();
        int height = getGraphView().getHeight();
        // Type codes passed to updateCanvas: 1 and 2 are the two FFT lists, 6 is duty cycle, 3 is
        // CDF, and 4 and 5 are the two spectrogram lists.
        updateFFT_DutyCycle_Canvas(currentFftDatapoints, 1, height, width);
        updateFFT_DutyCycle_Canvas(maxHoldFftDatapoints, 2, height, width);
        updateFFT_DutyCycle_Canvas(dutyCycleDatapoints, 6, height, width);
        updateRectPlottingValues(cdfDatapoints, 3, height, width);
        updateRectPlottingValues(spectrogramInnerDatapoints, 4, height, width);
        updateRectPlottingValues(spectrogramOuterDatapoints, 5, height, width);
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                dismissProgress();
            }
        }, WAIT_DURATION);
    }
    
    /**
     * Hides the action bar and sets the view orientation to landscape.
     */
    public void changeViewOrientation(){
        // Reversed by the cancel button in onClick, which shows the action bar again and requests
        // portrait.
        parentActivity.getActionBar().hide();
        parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    
    /**
     * Creates only the canvases that are null, so existing ones keep their state across view
     * switches. After clearResources nulls them, new canvases are built with the controller's
     * current radio id.
     */
    private void createGraphViews(){
        String radioId = spectrumGraphController.getRadioId();
        if(dutyCycleCanvasView == null){
            dutyCycleCanvasView = new DutyCycleCanvasView(parentActivity, radioId, this);
        }
        
        if(cdfCanvasView == null){
            cdfCanvasView = new CdfCanvasView(parentActivity, radioId, this);
        }
        
        if(spectrogramCanvasView == null){
            spectrogramCanvasView = new SpectrogramCanvasView(parentActivity, radioId, this);
        }
        
        if(fftCanvasView == null){
            fftCanvasView = new FftCanvasView(parentActivity, radioId, this);
        }
    }

    /**
     * @return true, if the AP is not approved.
     */
    public boolean isUnApprovedAccessPoint() {
        // True only when the approved string equals "false", ignoring case. A null AP or a null
        // approved value counts as approved.
        return zdApInfo != null && zdApInfo.getApproved() != null && zdApInfo.getApproved().equalsIgnoreCase("false");
    }

    /**
     * Requests the AP details, or uses the already loaded ones.
     */
    public void loadData() {
        //if AP details are not loaded yet and this is an approved AP
        if (apInfoResponse == null && parentActivity != null && !isUnApprovedAccessPoint()) {
            // The response arrives asynchronously in appEventOccured, which dismisses this dialog
            // after verifyPrivilieges.
            showProgresDialog("Please wait while spectrum data is getting loaded.");
            mRouterEngine = ZDRouterEngine.getSingletonInstance();
            mRouterEngine.apDetailOperation(this, zdApInfo.getMacaddress());
        } else {
            // Get Spectrum supported radios
            getApInformation();
            // Check whether spectrum can be started or not
            verifyPrivilieges();
        }
    }

    /**
     * To listen the event occurred on AP Info request.
     */
    @Override
    public void appEventOccured(AppEvent appEvent) {
        //Automatic logout would happen if not already logging out, and if appropriate condition arise.
        if (appEvent != null) {
            // The session check runs before anything else. A redirect to the login page triggers
            // one logout, guarded by the shared isLogout flag so that several responses do not
            // each log out.
            ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
            ZDAPIResponse apiResponse = appEvent.getApiResponse();

            if (apiResponse != null) {
                String redirectionURL = apiResponse.getRedirectionURL();
                ApplicationData appData = ApplicationData.getInstance();
                if (!appData.getIsLogout()
                        && (redirectionURL != null
                            && redirectionURL.contains("/admin/login.jsp")
                                )) {
                    appData.setIsLogout(true);
                    parentActivity.logout(true, "Session Timeout");
                    return;
                }
            }

            // Cancelled requests and responses carrying an error message are ignored. Only request
            // ID 700 with a ZDAPInfoResponse is handled.
            if (apiRequest != null && !apiRequest.isCancelled() && apiResponse != null && apiResponse.getErrorMessage() == null) {
                if (apiRequest.getRequestID() == 700) {
                    if (apiResponse instanceof ZDAPInfoResponse) {
                        apInfoResponse = (ZDAPInfoResponse) apiResponse;
                        // Runs on the callback's thread and only assigns fields. The view and
                        // dialog work is posted through mHandler.
                        getApInformation();
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                verifyPrivilieges();
                                parentActivity.setRefreshActionButtonState(false);
                                dismissProgress();
                            }
                        });

                    }
                }
            }
        }

    }

    /**
     * Check whether the AP is spectrum capable or not & get all the required information for starting spectrum.
     */
    public void getApInformation() {
        // Needs a response with spectrum-capable info and a known AP. zdApInfo is then replaced by
        // the first AP in the response's table, and its MAC is used for every map lookup below.
        if (apInfoResponse != null && apInfoResponse.getspectrumCapableApInfos() != null && zdApInfo != null) {
            Hashtable<String, ZDAPInfo> apListtable = apInfoResponse.getApInfos();
            ArrayList<ZDAPInfo> apList = new ArrayList<ZDAPInfo>(apListtable.values());
            if (apList.size() > 0) {
                zdApInfo = apList.get(0);
                apSpectrumCapabilityList = apInfoResponse.getApSpectrumCapabilityList();
                apSpectrumStatusList = apInfoResponse.getApSpectrumStatusList();
                radioChannelInfoList = apInfoResponse.getRadioChannelInfoList();
                if (zdApInfo != null) {
                    macAddress = zdApInfo.getMacaddress();
                    ipaddress = zdApInfo.getIpaddress();
                    netmask = zdApInfo.getNetmask();
                    apModel = zdApInfo.getModel();
                    apName = zdApInfo.getDevname();
                }

                // Each group of fields is refreshed only when the map has an entry for this MAC.
                // Otherwise the previous values, possibly null, remain.
                if (apSpectrumStatusList != null && macAddress != null && apSpectrumStatusList.get(macAddress) != null) {
                    spectrumServerIpAddress = apSpectrumStatusList.get(macAddress).getSpectrumIpAddressAttribute();
                    spectrumServerPortNumber = apSpectrumStatusList.get(macAddress).getPortNumber();
                    spectrumServerRadioId = apSpectrumStatusList.get(macAddress).getSpectrumRadioIdAttribute();
                    spectrumRunningStatus = apSpectrumStatusList.get(macAddress).getSpectrumRunningStatus();
                }
                if (apSpectrumCapabilityList != null && macAddress != null && apSpectrumCapabilityList.get(macAddress) != null) {
                    spectrum11anAttribute = apSpectrumCapabilityList.get(macAddress).getSpectrum11anAttribute();
                    spectrum11gnAttribute = apSpectrumCapabilityList.get(macAddress).getSpectrum11gnAttribute();
                    spectrumSnifferAttribute = apSpectrumCapabilityList.get(macAddress).getSpectrumSnifferAttribute();
                }

                if (radioChannelInfoList != null && macAddress != null && radioChannelInfoList.get(macAddress) != null) {
                    startChannel2G = radioChannelInfoList.get(macAddress).getStartChannel2G();
                    endChannel2G = radioChannelInfoList.get(macAddress).getEndChannel2G();
                    startChannel5G = radioChannelInfoList.get(macAddress).getStartChannel5G();
                    endChannel5G = radioChannelInfoList.get(macAddress).getEndChannel5G();
                }
            }
        }
    }

    /**
     * Check whether spectrum analysis is available or not.
     */
    public void verifyPrivilieges() {
        // One specific controller version string combined with model r710 always shows the
        // unavailable message, whatever the capabilities say.
        if ((ZDRCApplication.getInstance().getZDControllerVersion().equalsIgnoreCase("9.12.0.0 build 336"))
                && (apModel != null && apModel.equalsIgnoreCase("r710"))) {
            spectrumAnalysisUnAvailable.setVisibility(View.VISIBLE);
        } else {
            // A value of "1" marks a band as supported, and 2.4 GHz wins when both are. For
            // example, with 11gn "1" and 11an "1", checkUserPrivilege("2.4") runs. With 11gn "0"
            // and 11an "1", the 5 GHz path runs.
            if (spectrum11gnAttribute != null && spectrum11gnAttribute.equals("1")) { // 2.4GHz
                spectrumAnalysisUnAvailable.setVisibility(View.GONE);
                checkUserPrivilege("2.4");

            } else {
                if (spectrum11anAttribute != null && spectrum11anAttribute.equals("1")) {

                    spectrumAnalysisUnAvailable.setVisibility(View.GONE);
                    checkUserPrivilege("5");

                } else {
                    // Device does not support spectrum analysis
                    spectrumAnalysisUnAvailable.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * To handle click event of spectrum fragment.
     */
    @Override
    public void onClick(View v) {

        // Fetched once. The three sub-band cases return early while the controller has no engine.
        SpectrumEngine spectrumEngine = spectrumGraphController.getEngine();
        switch (v.getId()) {
        case R.id.spectrum2_4GHzButton:
            // Clicking the band that is already active does nothing, because mSelectedBand holds
            // "2.4GHz" or "5GHz" once a start is confirmed.
            if (!mSelectedBand.equals("2.4GHz")) {
                checkUserPrivilege("2.4");
                RWAnalytics.onClick(getActivity(), "AccessPointSpectrumView", "Spectrum 2.4GHZ clicked", "Spectrum 2.4GHZ", null);
            }
            break;
        case R.id.spectrum5GHzButton:
            if (!mSelectedBand.equals("5GHz")) {
                // Marks the lower sub-band as current before starting 5 GHz, so a lower-band click
                // is ignored until another sub-band is chosen.
                mSelectedButton = lowerBandButton;
                checkUserPrivilege("5");
                RWAnalytics.onClick(getActivity(), "AccessPointSpectrumView", "Spectrum 5GHZ clicked", "Spectrum 5GHZ", null);
            }
            break;
        case R.id.cancelBtn:
            // Undoes onExpandClick: restores the tabs, moves the canvases back to the small view,
            // returns to portrait and shows the action bar.
            parentActivity.displayTabs(true);
            onSmallView();
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            parentActivity.getActionBar().show();
            break;
        case R.id.lowerBandButton:
            if (spectrumEngine == null || mSelectedButton == lowerBandButton) {
                return;
            }
            // changeBackground runs while mSelectedButton still points at the previous sub-band,
            // so that button is reset to white.
            changeBackground(R.id.lowerBandButton, lowerBandButton);
            mSelectedButton = lowerBandButton;
            // The connection index 1 goes with band string "1". The same pattern holds for middle
            // (2) and upper (3). The controller is switched first, then every canvas is told the
            // new band.
            spectrumGraphController.setupConnection(1);
            spectrumGraphController.resetFrequencyBand("1");
            spectrumGraphController.changeFrequencyBand();
            changeGraphBand("1");
            RWAnalytics.onClick(parentActivity, "AccessPointSpectrumView", "Spectrum lower band selected", "Spectrum lower band", null);
            break;
        case R.id.middleBandButton:
            if (spectrumEngine == null || mSelectedButton == middleBandButton) {
                return;
            }
            changeBackground(R.id.middleBandButton, middleBandButton);
            mSelectedButton = middleBandButton;
            spectrumGraphController.setupConnection(2);
            spectrumGraphController.resetFrequencyBand("2");
            spectrumGraphController.changeFrequencyBand();
            changeGraphBand("2");
            RWAnalytics.onClick(parentActivity, "AccessPointSpectrumView", "Spectrum middle band selected", "Spectrum middle band", null);

            break;

        case R.id.upperBandButton:
            if (spectrumEngine == null || mSelectedButton == upperBandButton) {
                return;
            }
            changeBackground(R.id.upperBandButton, upperBandButton);
            mSelectedButton = upperBandButton;
            spectrumGraphController.setupConnection(3);
            spectrumGraphController.resetFrequencyBand("3");
            spectrumGraphController.changeFrequencyBand();
            changeGraphBand("3");
            RWAnalytics.onClick(parentActivity, "AccessPointSpectrumView", "Spectrum upper band selected", "Spectrum upper band", null);
            break;
        }

    }
    
    /**
     * Passes the band string to each canvas that exists. resetGraphs calls this with the
     * controller's radio id instead of a sub-band number.
     */
    private void changeGraphBand(String mBand){
        if(fftCanvasView != null){
            fftCanvasView.changeBand(mBand);
        }
        
        if(cdfCanvasView != null){
            cdfCanvasView.changeBand(mBand);
        }
        
        if(spectrogramCanvasView != null){
            spectrogramCanvasView.changeBand(mBand);
        }
        
        if(dutyCycleCanvasView != null){
            dutyCycleCanvasView.changeBand(mBand);
        }
    }

    /**
     * Highlights the clicked sub-band button and resets the other two. The previous selection is
     * reset at the end; onClick never calls this when the clicked button is already selected, so
     * that reset does not undo the new highlight.
     */
    public void changeBackground(int clickedButtonID, Button clickedButton) {

        clickedButton.setBackgroundResource(R.drawable.spectrum_button_selected_bg);
        clickedButton.setTextColor(Color.WHITE);
        
        switch (clickedButtonID) {
        case R.id.lowerBandButton:
            middleBandButton.setTextColor(Color.BLACK);
            middleBandButton.setBackgroundResource(R.drawable.spectrum_button_white_bg);
            upperBandButton.setTextColor(Color.BLACK);
            upperBandButton.setBackgroundResource(R.drawable.spectrum_button_white_bg);
            break;
        case R.id.middleBandButton:
            lowerBandButton.setTextColor(Color.BLACK);
            lowerBandButton.setBackgroundResource(R.drawable.spectrum_button_white_bg);
                upperBandButton.setTextColor(Color.BLACK);
                upperBandButton.setBackgroundResource(R.drawable.spectrum_button_white_bg);
                break;
        case R.id.upperBandButton:
            middleBandButton.setTextColor(Color.BLACK);
            middleBandButton.setBackgroundResource(R.drawable.spectrum_button_white_bg);
            lowerBandButton.setTextColor(Color.BLACK);
            lowerBandButton.setBackgroundResource(R.drawable.spectrum_button_white_bg);
        
                break;
        }
        clickedButton.setBackgroundResource(R.drawable.spectrum_button_selected_bg);
        clickedButton.setTextColor(Color.WHITE);
            
        if (mSelectedButton != null) {
            mSelectedButton.setTextColor(Color.BLACK);
            mSelectedButton.setBackgroundResource(R.drawable.spectrum_button_white_bg);
        }

    }

    /**
     * Checks the user privilege and starts the spectrum request if allowed, otherwise displays an error dialog.
     * 
     * @param bandType
     *            Frequency band
     */
    public void checkUserPrivilege(String bandType) {
        // Only the "rw" privilege, ignoring case, may start spectrum. A null, empty or any other
        // value shows error 15.
        ApplicationData appData = ApplicationData.getInstance();
        String userPrevilege = appData. getUserPrevilege();
        if (userPrevilege == null || userPrevilege.isEmpty() || !userPrevilege.equalsIgnoreCase("rw")) {
            //Operator privilege cannot perform spectrum analysis. Directly display error message.
            displayErrorDialog(15);
        } else {
            validateAndStartRequest(bandType);
        }
    }

    /**
     * @param bssid
     * @return true, if spectrum is requested on the bssid provided.
     */

    private boolean isRequestingOnConnectedAp(String bssid) {
        boolean isRequestingOnSameDevice = false;
        // Compares the connected BSSID with this AP's MAC, ignoring case. Either being null gives
        // false.
        if (bssid != null && macAddress != null && macAddress.equalsIgnoreCase(bssid)) {
            isRequestingOnSameDevice = true;
        }
        return isRequestingOnSameDevice;
    }

    /**
     * @param ipAddress
     * 
     * @return true, if spectrum request is for spectrum already running in the same device.
     */

    private boolean isSpectrumAlreadyRunningByThisDevice(String ipAddress) {

        boolean isRunningBySameDevice = false;

        if (spectrumRunningStatus != null && !spectrumRunningStatus.equals("0")) {
            if (ipAddress != null && ipAddress.equals(spectrumServerIpAddress)) {
                isRunningBySameDevice = true;
            }
        }
        return isRunningBySameDevice;
    }

    /**
     * To create the bundle to hold attributes of spectrum engine.
     * 
     * @param frequencyBand
     *            Frequency band
     */
    public void createBundle(String frequencyBand) {
        // Replaces the field bundle each time. Values may be null when the detail response lacked
        // them, and the keys are the names the controller reads.
        bundle = new Bundle();
        bundle.putString("macAddress", macAddress);
        bundle.putString("frequencyBand", frequencyBand);
        bundle.putString("apModelNumber", apModel);
        bundle.putBoolean("spectrumIsRunningBySameDevice", spectrunRunBySameDevice);
        bundle.putString("spectrumPort", spectrumServerPortNumber);
        bundle.putString("start_channel_2g", startChannel2G);
        bundle.putString("end_channel_2g", endChannel2G);
        bundle.putString("start_channel_5g", startChannel5G);
        bundle.putString("end_channel_5g", endChannel5G);
        bundle.putString("apName", apName);
        bundle.putString("ipaddress", ipaddress);
        bundle.putString("netmask", netmask);
    }

    /**
     * To start the spectrum analysis process.
     * 
     * @param frequencyBand
     *            Frequency band
     */
    public void startSpectrumAnalysis(String frequencyBand) {
        // Only "2.4" selects the 2.4 GHz band. Any other value, including null, takes the 5 GHz
        // branch.
        if (frequencyBand != null && frequencyBand.equals("2.4")) {
            mSelectedBand = "2.4GHz";
            if (spectrum5GHzButton != null) {
                spectrum5GHzButton.setBackgroundResource(R.drawable.spectrum_button_white_bg);
                spectrum5GHzButton.setTextColor(getResources().getColor(R.color.black));
            }
            if (spectrum2_4GHzButton != null) {
                spectrum2_4GHzButton.setBackgroundResource(R.drawable.spectrum_button_selected_bg);
                spectrum2_4GHzButton.setTextColor(getResources().getColor(R.color.white));
            }

        } else {

            mSelectedBand = "5GHz";
            spectrum2_4GHzButton.setBackgroundResource(R.drawable.spectrum_button_white_bg);
            spectrum2_4GHzButton.setTextColor(getResources().getColor(R.color.black));
            spectrum5GHzButton.setBackgroundResource(R.drawable.spectrum_button_selected_bg);
            spectrum5GHzButton.setTextColor(getResources().getColor(R.color.white));
        }

        createBundle(frequencyBand);

        if (spectrumGraphController != null) {
            // Stops the current session first, then opens the new one 2000 ms later through
            // mHandler. The runnable reads the bundle field when it runs, so a createBundle call
            // within those 2 s changes what is sent.
            spectrumGraphController.stopSpectrumProcessTemp();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    spectrumGraphController.openConnectionAndStartSpectrum(bundle);
                }
            }, 2000);
        }
    }
    
    @Override
    public void onDestroy() {
        // Cancelled requests are skipped in appEventOccured, so no late AP response reaches a
        // destroyed fragment. After a stop, goBack has cancelled them before sending it, and a
        // cancel here would abort the stop on its way.
        if (spectrumGraphController == null || !spectrumGraphController.backButtonStatus()) {
            ZDRouterEngine.getSingletonInstance().cancelAllRequest();
        }
        // Clears pending delayed starts, dismissals and the 30 s timeout so none of them run
        // against a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
        mProgressDialogHandler.removeCallbacksAndMessages(null);
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Stops spectrum analysis.
     */
    public void goBack() {
        if (spectrumGraphController != null) {
            // Outstanding API requests are cancelled before the stop is sent, so onDestroy can see
            // backButtonStatus and skip its own cancel.
            ZDRouterEngine.getSingletonInstance().cancelAllRequest();
            spectrumGraphController.stopSpectrumProcess();
        }
    }

    /**
     * Displays the confirmation dialog for starting spectrum analysis.
     * @param frequencyBand
     *            Frequency band
     * @param errorCode
     *            Error code
     */

    private void showSpectrumDialog(final String frequencyBand, final int errorCode) {
        // Shown only while the fragment is attached. The dialog is shown through the support
        // fragment manager under the tag "DIALOG_YES_NO_TAG".
        if (parentActivity != null && isAdded()) {

            CustomDialog dialog = CustomDialog.getDialog(1, "Spectrum",
                    parentActivity.getResources().getString(R.string.start_spectrum_alert_message), true);
            dialog.setListener(new DialogEventListener() {
                @Override
                public void onYesClick() {
                    // The fragment may have been detached while the dialog was open. In that case
                    // the dialog is only closed and nothing starts.
                    if (!isAdded()) {
                        parentActivity.dismissAlert("DIALOG_YES_NO_TAG");
                    } else {
                        if (frequencyBand != null && frequencyBand.equals("2.4")) {
                            mSelectedBand = "2.4GHz";
                        } else {
                            mSelectedBand = "5GHz";
                        }
                        // Each band button is visible only when its capability is "1". INVISIBLE
                        // keeps the button's layout space, and updateGraphVisibility checks
                        // exactly this state.
                        if (spectrum11anAttribute != null && spectrum11anAttribute.equals("1")) {
                            spectrum5GHzButton.setVisibility(View.VISIBLE);
                        } else {
                            spectrum5GHzButton.setVisibility(View.INVISIBLE);
                        }

                        if (spectrum11gnAttribute != null && spectrum11gnAttribute.equals("1")) {
                            spectrum2_4GHzButton.setVisibility(View.VISIBLE);
                        } else {
                            spectrum2_4GHzButton.setVisibility(View.INVISIBLE);
                        }
                        startSpectrumAnalysis(frequencyBand);
                        // Runs after startSpectrumAnalysis has posted the delayed start. It does
                        // nothing if a progress dialog is already showing.
                        showProgresDialog("Please wait while spectrum data is getting loaded.");
                        parentActivity.dismissAlert("DIALOG_YES_NO_TAG");
                    }

                }

                @Override
                public void onOkClick() {

                }

                @Override
                public void onNoClick() {
                    // Declining reverts the spectrum tab only when no FFT spectrum thread is
                    // running, so declining a band change during a live session keeps the current
                    // view.
                    if (fftCanvasView == null || fftCanvasView.getSpectrumThread()== null || !fftCanvasView.getSpectrumThread().isRunning()) {
                        parentActivity.revertSpectrumTab();
                    }
                    parentActivity.dismissAlert("DIALOG_YES_NO_TAG");
                }

            });
            dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "DIALOG_YES_NO_TAG");
        }
    }

    /**
     * Verify the spectrum fields and selected frequency band before starting the spectrum.
     * 
     * @param frequencyBand
     *            Frequency band
     */
    private void validateAndStartRequest(String frequencyBand) {

        // Decision tree: a null status gives error 12. With status "0" (not running), the device
        // must report a BSSID, otherwise error 3, and the confirmation dialog follows. With a
        // running status, the device must report an IP, otherwise error 11.
        if (spectrumRunningStatus != null) {
            if (spectrumRunningStatus.equals("0")) {
                // Called with true for the value compared with this AP's MAC, and with false below
                // for the value compared with the server IP.
                String bssid = Utils.getBssidAndIpAddress(true, parentActivity);
                if (bssid != null) {
                    if (isRequestingOnConnectedAp(bssid)) {
                        showSpectrumDialog(frequencyBand, 1);
                    } else {
                        showSpectrumDialog(frequencyBand, 0);
                    }
                } else {
                    displayErrorDialog(3);
                }
            } else {
                String ipAddress = Utils.getBssidAndIpAddress(false, getActivity());
                if (ipAddress != null) {
                    spectrunRunBySameDevice = isSpectrumAlreadyRunningByThisDevice(ipAddress);
                    if (spectrunRunBySameDevice) {
                        // When this device already runs the session, a sniffer attribute of "1"
                        // restarts without asking. Any other non-null value asks first, and a null
                        // value does nothing.
                        if (spectrumSnifferAttribute != null) {
                            if (spectrumSnifferAttribute.equals("1")) {
                                startSpectrumAnalysis(frequencyBand);
                            } else {
                                showSpectrumDialog(frequencyBand, 0);
                            }
                        }
                    } else {
                        String busyBand = null;
                        // The busy band is derived from the radio id: "0" means 2.4 GHz, anything
                        // else, including null, means 5 GHz. For example, radio id "0" with a
                        // request for "2.4" gives showSpectrumDialog("2.4", 2), while a request
                        // for "5" gives code 0.
                        if (spectrumServerRadioId != null && spectrumServerRadioId.equals("0")) {
                            busyBand = "2.4";
                        } else {
                            busyBand = "5";
                        }
                        if (busyBand != null && frequencyBand != null && frequencyBand.equals(busyBand)) {
                            showSpectrumDialog(frequencyBand, 2);
                        } else {
                            showSpectrumDialog(frequencyBand, 0);
                        }
                    }
                } else {
                    displayErrorDialog(11);
                }
            }
        } else {
            // spectrum running status is not available
            displayErrorDialog(12);
        }
    }
    
    public void onSmallView(){
        // Mirror of onExpandClick. Setting the adapter to null detaches the pager pages, and
        // addViewsToSmallContainer moves each canvas back before the cached data is replotted at
        // fftView's size.
        showProgresDialog("Please wait while spectrum data is getting loaded.");
        spectrumContainer_small.setVisibility(View.VISIBLE);
        spectrumContainer_large.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        mPager.setAdapter(null);
        createGraphViews();
        addViewsToSmallContainer();
        int width = getGraphView().getWidth();
        int height = getGraphView().getHeight();
        updateFFT_DutyCycle_Canvas(currentFftDatapoints, 1, height, width);
        updateFFT_DutyCycle_Canvas(maxHoldFftDatapoints, 2, height, width);
        updateFFT_DutyCycle_Canvas(dutyCycleDatapoints, 6, height, width);
        updateRectPlottingValues(cdfDatapoints, 3, height, width);
        updateRectPlottingValues(spectrogramInnerDatapoints, 4, height, width);
        updateRectPlottingValues(spectrogramOuterDatapoints, 5, height, width);
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                dismissProgress();
            }
        }, WAIT_DURATION);
    }
    
    private void addViewsToSmallContainer(){
        if(fftCanvasView != null){
            // A view can have only one parent, so any old parent is emptied before the add.
            // removeAllViews also drops any other children that parent held.
            ViewGroup fftParents = (ViewGroup) fftCanvasView.getParent();    
            if(fftParents != null){
                fftParents.removeAllViews();
            }
            fftView.addView(fftCanvasView);
        }
        if(spectrogramCanvasView != null){
            ViewGroup spectrogramParents = (ViewGroup) spectrogramCanvasView.getParent();
            if(spectrogramParents != null){
                spectrogramParents.removeAllViews();
            }
            spectroGramView.addView(spectrogramCanvasView);
        }
        
        if(cdfCanvasView != null){
            ViewGroup cdfParents = (ViewGroup) cdfCanvasView.getParent();          
            if(cdfParents != null){
                cdfParents.removeAllViews();
            }
            cdfView.addView(cdfCanvasView);
        }
        
        if(dutyCycleCanvasView != null){
            ViewGroup dutyCycleParents = (ViewGroup) dutyCycleCanvasView.getParent();            
            if(dutyCycleParents != null){
                dutyCycleParents.removeAllViews();
            }
            dutyCycleView.addView(dutyCycleCanvasView);
        }
    }
    
    /**
     * Resets the selection of the frequency bands on the Spectrum fragment.
     */
    private void resetBandSelector() {
        // Clears both band highlights and mSelectedBand, so the next band click starts a request
        // again.
        if (spectrum5GHzButton != null) {
            spectrum5GHzButton.setBackgroundResource(R.drawable.spectrum_button_white_bg);
            spectrum5GHzButton.setTextColor(getResources().getColor(R.color.black));
        }
        if (spectrum2_4GHzButton != null) {
            spectrum2_4GHzButton.setBackgroundResource(R.drawable.spectrum_button_white_bg);
            spectrum2_4GHzButton.setTextColor(getResources().getColor(R.color.black));
        }
        mSelectedBand = "";
    }

    /**
     * To display the error dialogs.
     * 
     * @param errorCode
     *            Error code
     */
    @Override
    public void displayErrorDialog(int errorCode) {
        // Dismisses the progress dialog before the attachment check, so a spinner never outlives
        // an error on a detached fragment.
        dismissProgress();
        if (parentActivity == null || !isAdded()) {
            return;
        }
        parentActivity.hideShowAPProgressBar(false);
        // Takes the canvases out of the small containers. Only the OK click hides graphContainer.
        removeGraphs();
        String message = "";
        // Codes 8, 0 and any unlisted value leave the message empty but still show the dialog.
        switch (errorCode) {
        case 1:
            message = parentActivity.getResources().getString(R.string.connection_request_on_same_ap_error_message);
            break;
        case 2:
            message = parentActivity.getResources().getString(R.string.start_spectrum_error_message);
            break;
        case 3:
            message = parentActivity.getResources().getString(R.string.bssid_error_message);
            break;
        case 4:
            message = parentActivity.getResources().getString(R.string.spectrum_already_disabled_error_message);
            break;
        case 5:
            message = parentActivity.getResources().getString(R.string.spectrum_pending_error_message);
            break;
        case 6:
            message = parentActivity.getResources().getString(R.string.spectrum_msg_action_failed_error_message);
            break;
        case 7:
            message = parentActivity.getResources().getString(R.string.spectrum_run_on_other_radio_error_message);
            break;
        case 9:
            message = parentActivity.getResources().getString(R.string.spectrum_radio_in_mess_error_message);
            break;
        case 10:
            message = parentActivity.getResources().getString(R.string.spectrum_run_by_other_user_error_message);
            break;
        case 11:
            message = parentActivity.getResources().getString(R.string.ip_address_error_message);
            break;
        case 12:
            message = parentActivity.getResources().getString(R.string.spectrum_running_status_error_message);
            break;
        case 13:
            message = parentActivity.getResources().getString(R.string.spectrum_data_loading_time_elapsed);
            break;
        case 14:
        	message = parentActivity.getResources().getString(R.string.spectrum_engine_failure);
        	break;
        case 15:
            message = parentActivity.getResources().getString(R.string.errormsg_operator);
            break;
        case 16:
            message = parentActivity.getResources().getString(R.string.errormsg_connected_to_same_ap);
            break;

        default:
            break;
        }

        CustomDialog dialog = CustomDialog.getDialog(2, 
                parentActivity.getResources().getString(R.string.ZDRemote_title), message, false);
        dialog.setListener(new DialogEventListener() {
            @Override
            public void onYesClick() {

            }

            @Override
            public void onOkClick() {

                // OK on an attached fragment clears the band selection and hides the graphs, so
                // the user must choose a band again.
                if (!isAdded()) {
                    parentActivity.dismissAlert("DIALOG_ERROR_TAG");
                } else {
                    resetBandSelector();
                    parentActivity.dismissAlert("DIALOG_ERROR_TAG");
                    graphContainer.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void onNoClick() {

            }

        });
        dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "DIALOG_ERROR_TAG");
    }

    /**
     * Resets the selected frequency band.
     */
    @Override
    public void resetFrequencyBands() {
        // Called by the controller. Clearing the band lets the next click on the same band button
        // start again.
        this.mSelectedBand = "";
    }
    
    @Override
    public View getGraphView(){
        // In portrait this returns fftView. After onExpandClick has hidden the small container, it
        // returns mPager, so callers size their plots to whichever view is showing.
        return spectrumContainer_small.getVisibility() == View.VISIBLE ? fftView : mPager;
    }
    
    /**
     * Removes each canvas only from its small container. Canvases held by pager pages are left
     * where they are.
     */
    public void removeGraphs(){
        if(fftView != null){
            if(fftCanvasView != null){
                fftView.removeView(fftCanvasView);
            }
        }
    
        if(cdfView != null){
            if(cdfCanvasView != null){
                cdfView.removeView(cdfCanvasView);
            }
        }
    
        if(dutyCycleView != null){
            if(dutyCycleCanvasView != null){
                dutyCycleView.removeView(dutyCycleCanvasView);
            }
        }
    
        if(spectroGramView != null){
            if(spectrogramCanvasView != null){
                spectroGramView.removeView(spectrogramCanvasView);
            }
        }
    }

    /**
     * Nulling the canvases makes the next createGraphViews build fresh ones. goBack then cancels
     * requests and stops the spectrum process.
     */
    public void clearResources() {
        removeGraphs();
        fftCanvasView = null;
        cdfCanvasView = null;
        dutyCycleCanvasView = null;
        spectrogramCanvasView = null;
        goBack();
    }

    @Override
    public void updateGraphVisibility() {
        // Callbacks may arrive off the main thread, so the view change is run through
        // runOnUiThread. Nothing happens once the fragment has no activity.
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    // The unavailable message shows only when both capability attributes are null
                    // and both band buttons are INVISIBLE. Any other combination shows the graphs.
                    if(spectrum11anAttribute == null && spectrum11gnAttribute == null && spectrum2_4GHzButton.getVisibility() == View.INVISIBLE && spectrum5GHzButton.getVisibility() == View.INVISIBLE){
                        spectrumAnalysisUnAvailable.setVisibility(View.VISIBLE);
                        graphContainer.setVisibility(View.INVISIBLE);
                    }else{
                        spectrumAnalysisUnAvailable.setVisibility(View.INVISIBLE);
                        graphContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void dismissProgress() {
        // Safe to call from any thread: the check and dismissal run on the UI thread, and nothing
        // happens without an activity.
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                        // The 30 s timeout is cleared only when a dialog was actually dismissed.
                        mProgressDialogHandler.removeCallbacksAndMessages(null);
                    }
                }
            });
        }
    }

    @Override
    public void resetGraphs() {
        // The controller's radio id becomes the band string for every canvas.
        String radioId = spectrumGraphController.getRadioId();
        
        if(fftCanvasView != null){
            fftCanvasView.resetIsDismissed();
        }
        
        // Action bar shown means the small (portrait) view is active
        if(parentActivity != null && parentActivity.getActionBar() != null && parentActivity.getActionBar().isShowing()){
            removeGraphs();
            createGraphViews();
            changeGraphBand(radioId);
            addViewsToSmallContainer();
        }else{
            createGraphViews();
            changeGraphBand(radioId);
            mPager.setAdapter(new ScreenSlidePagerAdapter(getFragmentManager()));
        }
    }

    @Override
    public void disableBandLevels() {
        // Uses INVISIBLE rather than GONE, so the sub-band row keeps its space in the layout.
        bandSelectrors.setVisibility(View.INVISIBLE);
    }

    @Override
    public void enableBandLevels() {
        bandSelectrors.setVisibility(View.VISIBLE);
    }

    /**
     * Codes 1 (current FFT), 2 (max-hold FFT) and 6 (duty cycle) are cached. Any other code caches
     * nothing, and updateCanvas ignores codes outside 1 to 6.
     */
    @Override
    public void updateFFT_DutyCycle_Canvas(List<String> plottingDataPoints, int valueToBeUpdated, float height, float width) {
        if (valueToBeUpdated == 1) {
            currentFftDatapoints = plottingDataPoints;
        } else if (valueToBeUpdated == 2) {
            maxHoldFftDatapoints = plottingDataPoints;
        } else if (valueToBeUpdated == 6) {
            dutyCycleDatapoints = plottingDataPoints;
        }
        updateCanvas(valueToBeUpdated, height, width);
    }

    @Override
    public void updateRectPlottingValues(List<RectPoints> plottingDataPoints, int valueToBeUpdated, float height, float width) {
        // Codes 3 (CDF), 4 (spectrogram inner) and 5 (spectrogram outer) are cached before the
        // redraw.
        if (valueToBeUpdated == 3) {
            cdfDatapoints = plottingDataPoints;
        } else if (valueToBeUpdated == 4) {
            spectrogramInnerDatapoints = plottingDataPoints;
        } else if (valueToBeUpdated == 5) {
            spectrogramOuterDatapoints = plottingDataPoints;
        }
        updateCanvas(valueToBeUpdated, height, width);
    }
    
    private void updateCanvas(int valueToBeUpdated, float height, float width){
        if (valueToBeUpdated == 1 || valueToBeUpdated == 2) {
            // The FFT is drawn only once both lists are present. For example, after code 1 arrives
            // while the max-hold list is still null, nothing is drawn until code 2 arrives; from
            // then on either code redraws both.
            if(fftCanvasView != null && currentFftDatapoints != null && maxHoldFftDatapoints != null){
                fftCanvasView.updateDataList(currentFftDatapoints, maxHoldFftDatapoints, height, width);
            }
        } else if (valueToBeUpdated == 3) {
            if (cdfCanvasView != null && cdfDatapoints != null) {
                cdfCanvasView.plotValues(cdfDatapoints, height, width);
            }
        } else if (valueToBeUpdated == 4 || valueToBeUpdated == 5) {
            // The spectrogram likewise needs both the inner and outer lists before anything is
            // plotted.
            if (spectrogramCanvasView != null && spectrogramInnerDatapoints != null && spectrogramOuterDatapoints != null) {
                spectrogramCanvasView.plotValues(spectrogramInnerDatapoints, spectrogramOuterDatapoints, height,
                        width);
            }
        } else if (valueToBeUpdated == 6) {
            if (dutyCycleCanvasView != null && dutyCycleDatapoints != null) {
                dutyCycleCanvasView.updateGraphData(dutyCycleDatapoints, height, width);
            }
        }
    }
    
    /**
     * Supplies the four expanded pages, each wrapping one of this fragment's canvas views.
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for that
     * position.
     */
    private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment fragment = null;
            // Positions 0 to 3 match the indices the header expand buttons pass to onExpandClick.
            switch(pos){
                case 0:
                    fragment = SpectrumLargeFragment.newInstance(
                            getString(R.string.title_fft_chart), fftCanvasView);
                    break;
                case 1:
                    fragment = SpectrumLargeFragment.newInstance(
                            getString(R.string.title_cdf_chart), cdfCanvasView);
                    break;
                case 2:
                    fragment = SpectrumLargeFragment.newInstance(
                            getString(R.string.title_spectrogram_chart), spectrogramCanvasView);
                    break;
                case 3:
                    fragment = SpectrumLargeFragment.newInstance(
                            getString(R.string.title_duty_cycle), dutyCycleCanvasView);
                    break;
            }
            return fragment;
        }
        
        @Override
        public int getCount() {
            return 4;
        }
    }
}
