/*
 * Drives a spectrum monitoring session against an access point. openConnectionAndStartSpectrum
 * reads the AP details from a Bundle, picks radio "0" or "1" and a frequency range through
 * setupConnection, builds a SpectrumEngine and a SpectrumGraphView, then starts a server thread
 * and a 4-second plotting timer. Start and stop requests go through the ZDRouterEngine singleton
 * with this object as listener. Their replies return through appEventOccured into startPlotting,
 * which either restarts monitoring or maps the server message to an error code shown through
 * SpectrumCallback. The flags backButtonPressed and errorOccured are shared by these paths and
 * gate the delayed restarts.
 */
package com.cydebex.remote.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.cydebex.remote.ApplicationData;
import com.cydebex.remote.model.ZDSpectrumStartStopResponse;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.notification.SpectrumCallback;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.remote.utils.Utils;
import com.cydebex.remote.views.SpectrumEngine;
import com.cydebex.remote.views.SpectrumGraphView;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Acts as the listener for the start and stop requests sent by enableSpectrumMonitoring and
 * stopSpectrumMonitoring.
 */
public class SpectrumGraphController implements AppEventListener {

	private final Logger log = Logger.getLogger(SpectrumGraphController.class);

	private Context context;
	private SpectrumEngine spectrumEngine;
	private SpectrumGraphView spectrumGraphView;
	/**
	 * Set when the session is stopped and reset by each openConnectionAndStartSpectrum; the 4000
	 * ms delayed runnables check it so no start is sent after a stop.
	 */
	private boolean backButtonPressed = false;
	/**
	 * Set by goBackToPriviousActivity; while it is true, startPlotting schedules no restart.
	 */
	private boolean errorOccured = false;
	private boolean spectrunRunBySameDevice = false;
	protected ZDRouterEngine mZDRouterEngine;
	private String spectrumServerPortNumber = null;
	/**
	 * Same object as this, set only by the two-argument constructor and handed to the
	 * SpectrumEngine constructor.
	 */
	private SpectrumGraphController graphController;
	private SpectrumCallback spectrumCallback;
	private String mApMacAddress;
	private String mFrequencyBand;
	private String startChannel2G;
	private String endChannel2G;
	private String startChannel5G;
	private String endChannel5G;
	private String mApIpaddress;
	private String mApNetmask;

	private String mSpectrumStatus;
	/**
	 * Radio index as a string, "0" for the 2.4 band and "1" for the 5 band; getSource also depends
	 * on it.
	 */
	private String mRadioId;
	private String spectrumServerIpAddress;
	private String spectrumServerport;
	private String spectrumModelNumber;
	private String source;
	private Timer plottingTimer;
	private Thread startServer;
	private Bundle savedInstanceState;
	/**
	 * Created in the constructor, so posted runnables run on the looper of the thread that built
	 * this controller.
	 */
	private Handler handler;
	private int errorCode;
	
	/**
	 * This and the three fields below are filled by setupConnection and passed to the engine when
	 * the connection opens or the band changes.
	 */
	private double mTotalBandwidthMHz;
	private double mSweepStartFrequency;
	private int startFrequencyMHZ;
	private int stopFrequencyMHZ;	


	/**
	 * Only this constructor sets context, callback and graphController, all of which
	 * openConnectionAndStartSpectrum uses.
	 */
	public SpectrumGraphController(Context context, SpectrumCallback spectrumCallback) {
		handler = new Handler();
		mRadioId = "0";
		this.context = context;
		this.spectrumCallback = spectrumCallback;
		graphController = this;
	}

	public SpectrumGraphController() {
		handler = new Handler();
		mRadioId = "0";
	}


	public SpectrumEngine getEngine() {
		return spectrumEngine;
	}

	/**
	 * Bundle values replace earlier ones only when extra is non-null, so a null extra reuses the
	 * previous AP and channel settings. A band other than "2.4" or "5" skips setupConnection and
	 * keeps the prior radio and range.
	 */
	public void openConnectionAndStartSpectrum(Bundle extra ) {

		errorOccured = false;
		backButtonPressed = false;

		if (extra != null) {

			mApMacAddress = extra.getString("macAddress");
			mFrequencyBand = extra.getString("frequencyBand");
			spectrumModelNumber = extra.getString("apModelNumber");
			spectrunRunBySameDevice = extra.getBoolean("spectrumIsRunningBySameDevice", false);
			spectrumServerPortNumber = extra.getString("spectrumPort");
			startChannel2G = extra.getString("start_channel_2g");
			endChannel2G = extra.getString("end_channel_2g");
			startChannel5G = extra.getString("start_channel_5g");
			endChannel5G = extra.getString("end_channel_5g");
			mApIpaddress = extra.getString("ipaddress");
			mApNetmask = extra.getString("netmask");
		}

		if (mFrequencyBand != null && mFrequencyBand.equals("2.4")) {
			mRadioId = "0";
			setupConnection(0);
			spectrumCallback.disableBandLevels();

		} else if (mFrequencyBand != null && mFrequencyBand.equals("5")) {
			mRadioId = "1";
			setupConnection(1);
			spectrumCallback.enableBandLevels();
		}

		spectrumEngine = new SpectrumEngine(graphController);
		spectrumGraphView = new SpectrumGraphView(context, spectrumEngine, spectrumCallback, mRadioId);
		mZDRouterEngine = ZDRouterEngine.getSingletonInstance();

		// A fresh start opens the server and enables monitoring directly; if this device already
		// runs the spectrum or saved state is present, a stop is sent first and the start follows
		// 4 seconds later.
		if (!spectrunRunBySameDevice && savedInstanceState == null) {
			getPortAndEnableSpectrum();
		} else {
			stopAndStartSpectrum();
		}
		spectrumCallback.resetGraphs(); 

	}

	public double bandwidthMHz() {
		return mTotalBandwidthMHz;
	}
	
	/**
	 * The 4000 ms delay separates the stop request from the new start; the start is skipped if a
	 * stop of the whole process ran in between.
	 */
	public void stopAndStartSpectrum() {
		log.debug("Stop monitoring request");
		stopSpectrumMonitoring();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (!backButtonPressed) {
					getPortAndEnableSpectrum();
				}
			}
		}, 4000);
	}

	/**
	 * openConnection runs on the new thread, not the caller's. A return of -1 means no port, and
	 * then no frequencies are configured. Plotting starts before the thread does, so the timer
	 * runs while the connection is still pending.
	 */
	public void getPortAndEnableSpectrum() {
		startServer = new Thread() {

			@Override
			public void run() {
				if (spectrumEngine != null) {
					int port = spectrumEngine.openConnection();
					if (-1 != port) {
						spectrumEngine.configureStartStopFrequencies(mSweepStartFrequency, startFrequencyMHZ, stopFrequencyMHZ);
					}
				}
			}
		};
		
		startPlottingGraphs();

		if (null != startServer) {
			startServer.start();
		}
	}

	/**
	 * Each call makes a new Timer that redraws the four charts at once and then every 4000 ms on
	 * the timer's own thread; clearResources cancels the one stored last.
	 */
	public void startPlottingGraphs() {
		spectrumCallback.updateGraphVisibility();
		plottingTimer = new Timer();

		if (plottingTimer != null) {
			plottingTimer.schedule(new TimerTask() {
				@Override
				public void run() {

					if (null != spectrumGraphView) {
						spectrumGraphView.drawDutyCycleChart();
						spectrumGraphView.drawCDFChart();
						spectrumGraphView.drawSpectrogram();
						spectrumGraphView.drawFFTChart();
					}

				}
			}, 0, 4000);
		}
	}

	/**
	 * A port of -1 is ignored; any other port is stored as a string and the enable request is sent
	 * with it.
	 */
	public void sendMonitoringRequest(int serverPort) {
		if (-1 != serverPort) {
			this.spectrumServerPortNumber = Integer.toString(serverPort);
			log.debug("Start monitoring request at macAdress:" + mApMacAddress + " At port: " + this.spectrumServerPortNumber);
			enableSpectrumMonitoring();
		}
	}

	public boolean backButtonStatus() {
		return backButtonPressed;
	}


	/**
	 * Unlike stopSpectrumProcessTemp, the stop reply comes back to appEventOccured. With
	 * backButtonPressed now true, startPlotting's condition admits any message, so a known error
	 * string can still raise a dialog.
	 */
	public void stopSpectrumProcess() {
		backButtonPressed = true;
		clearResources();
		stopSpectrumMonitoring();
	}

	/**
	 * The stop request gets an empty listener, so its reply never reaches startPlotting and cannot
	 * cause a dialog or a restart.
	 */
	public void stopSpectrumProcessTemp() {
		backButtonPressed = true;
		clearResources();
		stopSpectrumMonitoringTemp();
	}

	public void resetFrequencyBand(String frequencyBand) {
		if (spectrumGraphView != null) {
			spectrumGraphView.changeBand(frequencyBand);
		}
	}


	/**
	 * A null model or any of the three listed model numbers gives "2". Other models give "1" for
	 * radio "0", "0" for radio "1", and "2" otherwise.
	 */
	public String getSource() {
		String source;
		if (spectrumModelNumber == null) {
			source = "2";
		} else if (spectrumModelNumber.equals("zf7321") || spectrumModelNumber.equals("zf7321-u") || spectrumModelNumber.equals("zf7441")) {
			source = "2";
		} else {
			if (mRadioId != null && mRadioId.equals("0")) {
				source = "1";
			} else if (mRadioId != null && mRadioId.equals("1")) {
				source = "0";
			} else {
				source = "2";
			}
		}
		return source;
	}

	/**
	 * Sets the total bandwidth, the sweep start and a bounded start/stop range from the channel
	 * strings. parseInt throws NumberFormatException on null or non-numeric input, which selects
	 * the band's default range. An unknown type leaves all four values unchanged.
	 */
	public void setupConnection(int spectrumBandType) {
		switch (spectrumBandType) {
		case 0:
			//SAPI Set up frequency 2.4
			mTotalBandwidthMHz = 80.0;
			mSweepStartFrequency = 2403.25;
			try {
				// Channels are 5 MHz apart from channel 1: start "1" gives 2403, and end "11"
				// gives 2422 + 50 = 2472.
				startFrequencyMHZ = 2403 + ((Integer.parseInt(startChannel2G) - 1) * 5);
				stopFrequencyMHZ = 2422 + ((Integer.parseInt(endChannel2G) - 1) * 5);
			} catch (NumberFormatException e) {
				startFrequencyMHZ = 2402;
				stopFrequencyMHZ = 2472;
			}

			break;
		case 1:
			//SAPI Set up frequency 5.1
			mTotalBandwidthMHz = 160.0;
			mSweepStartFrequency = 5171.25;

			try {
				// Start "36" gives 5171, and end "64" gives 5190 + 28 * 5 = 5330.
				startFrequencyMHZ = 5171 + ((Integer.parseInt(startChannel5G) - 36) * 5);
				stopFrequencyMHZ = 5190 + ((Integer.parseInt(endChannel5G) - 36) * 5);
			} catch (NumberFormatException e) {
				startFrequencyMHZ = 5170;
				stopFrequencyMHZ = 5330;
			}

			// The stop is always set to 5330; a start at or above it resets the whole range to
			// 5170–5330, for example channel "149", which gives 5736.
			if (startFrequencyMHZ >= 5330) {
				startFrequencyMHZ = 5170;
				stopFrequencyMHZ = 5330;
			} else {
				stopFrequencyMHZ = 5330;
			}
			break;
		case 2:
			//SAPI Set up frequency 5.4
			mTotalBandwidthMHz = 250.0;
			mSweepStartFrequency = 5491.25;
			try {
				// Same channel formula as case 1: start "100" gives 5491 and end "140" gives 5710,
				// which the clamp below leaves unchanged.
				startFrequencyMHZ = 5171 + ((Integer.parseInt(startChannel5G) - 36) * 5);
				stopFrequencyMHZ = 5190 + ((Integer.parseInt(endChannel5G) - 36) * 5);
			} catch (NumberFormatException e) {
				startFrequencyMHZ = 5490;
				stopFrequencyMHZ = 5710;
			}

			// The range is kept within 5490 to 5710; one that misses it is replaced by it.
			startFrequencyMHZ = Math.max(startFrequencyMHZ, 5490);
			stopFrequencyMHZ = Math.min(stopFrequencyMHZ, 5710);
			// A range that is inverted or empty after clamping falls back to the full span. For
			// example, start "149" gives 5736 and end "165" gives 5835, which is clamped to 5710.
			if (startFrequencyMHZ >= stopFrequencyMHZ) {
				startFrequencyMHZ = 5490;
				stopFrequencyMHZ = 5710;
			}
			break;
		case 3:
			//SAPI Set up frequency 5.7
			mTotalBandwidthMHz = 150.0;
			mSweepStartFrequency = 5736.25;
			try {
				startFrequencyMHZ = 5171 + ((Integer.parseInt(startChannel5G) - 36) * 5);
				stopFrequencyMHZ = 5190 + ((Integer.parseInt(endChannel5G) - 36) * 5);
			} catch (NumberFormatException e) {
				startFrequencyMHZ = 5735;
				stopFrequencyMHZ = 5815;
			}

			// A stop at or below 5815 selects the fixed range 5735–5815; otherwise only a start at
			// or below 5735 is raised to 5735. Start "149" (5736) with end "165" (5835) is kept as
			// is.
			if (stopFrequencyMHZ <= 5815) {
				startFrequencyMHZ = 5735;
				stopFrequencyMHZ = 5815;
			} else if (startFrequencyMHZ <= 5735 && stopFrequencyMHZ >= 5735) {
				startFrequencyMHZ = 5735;
			}
			break;
		}
	}

	public String getRadioId() {
		return mRadioId;
	}

	/**
	 * If Utils.getLocalIpAddress returns null, no request is sent. Status "1" asks to enable,
	 * while stopSpectrumMonitoring sends "0" with the same other fields.
	 */
	public void enableSpectrumMonitoring() {
		spectrumServerIpAddress = Utils.getLocalIpAddress(mApNetmask, mApIpaddress);	
		spectrumServerport = spectrumServerPortNumber;
		source = getSource();
		mSpectrumStatus = "1";

		if (mZDRouterEngine != null && spectrumServerIpAddress != null) {
			mZDRouterEngine.spectrumMonitoringOperation(spectrumServerIpAddress, spectrumServerport, mRadioId, source, mApMacAddress, mSpectrumStatus, this);
		}
	}

	public void stopSpectrumMonitoring() {
		spectrumServerIpAddress = Utils.getLocalIpAddress(mApNetmask, mApIpaddress);	
		spectrumServerport = spectrumServerPortNumber;
		source = getSource();
		mSpectrumStatus = "0";

		if (mZDRouterEngine != null && spectrumServerIpAddress != null) {
			mZDRouterEngine.spectrumMonitoringOperation(spectrumServerIpAddress, spectrumServerport, mRadioId, source, mApMacAddress, mSpectrumStatus, this);
		}
	}

	public void stopSpectrumMonitoringTemp() {
		spectrumServerIpAddress = Utils.getLocalIpAddress(mApNetmask, mApIpaddress);	
		spectrumServerport = spectrumServerPortNumber;
		source = getSource();
		mSpectrumStatus = "0";

		if (mZDRouterEngine != null && spectrumServerIpAddress != null) {
			mZDRouterEngine.spectrumMonitoringOperation(spectrumServerIpAddress, spectrumServerport, mRadioId, source, mApMacAddress, mSpectrumStatus, new AppEventListener() {


				@Override
				public void appEventOccured(AppEvent event) {

				}
			});

		}
	}

	/**
	 * Handling continues when the message is null, or is neither empty nor
	 * "E_SpectrumAlreadyDisabled", or the back flag is set; any other message is ignored here.
	 */
	public void startPlotting(ZDAPIResponse apiResp){

		if (apiResp != null) {
			if (apiResp instanceof ZDSpectrumStartStopResponse) {
				ZDSpectrumStartStopResponse spectrumResponse = (ZDSpectrumStartStopResponse) apiResp;
				String serverResponseMessage = spectrumResponse.getServerResponseMessage();

				if (null != serverResponseMessage) {
					log.debug(" Response message from zd: " + serverResponseMessage);
				}
				if (serverResponseMessage == null || (!serverResponseMessage.equals("") &&
						!serverResponseMessage.equals("E_SpectrumAlreadyDisabled")) || backButtonPressed) {
					// Any message other than "E_SpectrumAlreadyEnabled" takes the error path. That
					// message, or a null one, leads to a restart unless an error has already
					// occurred.
					if (serverResponseMessage != null && !serverResponseMessage.equals("E_SpectrumAlreadyEnabled")) {
						goBackToPriviousActivity(serverResponseMessage);
					} else if (!errorOccured) {
						// Spectrum already enabled (or no message): restart monitoring
						stopSpectrumMonitoring();
						handler.postDelayed(new Runnable() {
							public void run() {
								if (!backButtonPressed) {
									enableSpectrumMonitoring();
								}
							}
						}, 4000);
					}
				}
			}
		}	
	}

	/**
	 * Each known message maps to a fixed code. Unknown messages, "E_SpectrumAlreadyEnabled" and
	 * null give 0, which shows nothing. errorOccured is set in every case, which blocks later
	 * restarts in startPlotting. Example: "E_SpectrumPending" gives 5 and posts a dialog.
	 */
	public void goBackToPriviousActivity(String serverResponseMessage) {
		errorOccured = true;
		errorCode = 0;
		if (serverResponseMessage != null && serverResponseMessage.equals("E_SpectrumAlreadyDisabled")) {
			errorCode = 4;

		} else if (serverResponseMessage != null && serverResponseMessage.equals("E_SpectrumPending")) {
			errorCode = 5;

		} else if (serverResponseMessage != null && serverResponseMessage.equals("MSG_action_failed")) {
			errorCode = 6;

		} else if (serverResponseMessage != null && serverResponseMessage.equals("E_SpectrumRunByOtherUser")) {
			errorCode = 10;

		} else if (serverResponseMessage != null && serverResponseMessage.equals("E_SpectrumRunOnOtherRadio")) {
			errorCode = 7;	
		} else if (serverResponseMessage != null && serverResponseMessage.equals("E_SpectrumAlreadyEnabled")) {					
			errorCode = 0;

		} else if (serverResponseMessage != null && serverResponseMessage.equals("E_SpectrumRadioInMesh")) {
			errorCode = 9;						

		} else if (serverResponseMessage != null && serverResponseMessage.equals("S_loading_time_elapsed")) {
			errorCode = 13;

		} else if (serverResponseMessage != null && serverResponseMessage.equals("S_spectrum_engine_failure")) {
			errorCode = 14;

		} else if (serverResponseMessage != null && serverResponseMessage.equals("S_connected_to_same_ap")) {
			errorCode = 16;

		} else {
			errorCode = 0;        

		}

		if (errorCode > 0) {
			// Posted to the handler so the dialog and the band reset run on the handler's thread,
			// whichever thread delivered the response.
			handler.post(new Runnable() {    

				@Override
				public void run() {
					spectrumCallback.displayErrorDialog(errorCode);
					spectrumCallback.resetFrequencyBands();   
				}
			});        
		}		
	}

	/**
	 * Stops the server before cancelling the timer. Any exception is only printed, so the stop
	 * request that follows in stopSpectrumProcess still runs.
	 */
	public void clearResources() {
		try {
			if (null != spectrumEngine) {
				spectrumEngine.stopSpectrumServer();  
			}

			if (plottingTimer != null) {
				plottingTimer.cancel();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void appEventOccured(AppEvent event) {
		if (event != null && event.getApiResponse() != null) {
			int operationID = event.getBaseAPIRequest().getRequestID();
			ZDAPIResponse apiResponse = event.getApiResponse();

			ApplicationData applicationData = ApplicationData.getInstance();
			if (apiResponse != null) {

				String redirectionURL = apiResponse.getRedirectionURL();

				// While the logout flag is unset, a redirect containing "/admin/login.jsp" sets it
				// and ends handling, so that response is never plotted.
				if (!applicationData.getIsLogout()) {
					if (redirectionURL != null) {
						// Redirect to the login page means the session has expired
						if (redirectionURL.contains("/admin/login.jsp")) {
							applicationData.setIsLogout(true);
							return;
						}
					}
				}
			}

			if (apiResponse != null) {

				// Only replies to request ID 45 that are a ZDSpectrumStartStopResponse reach
				// startPlotting; all others are ignored.
				if (operationID == 45) {

					ZDAPIResponse apiResp = event.getApiResponse();
					
					if (apiResp != null) {
						if (apiResp instanceof ZDSpectrumStartStopResponse) {
							startPlotting(apiResp);
						}
					}	            	
				}
			}
		}
	}

	/**
	 * Needs spectrumEngine, so call it only after openConnectionAndStartSpectrum. It sends the
	 * range from the last setupConnection.
	 */
	public void changeFrequencyBand() {
		spectrumEngine.changeFrequencyBand(mSweepStartFrequency, startFrequencyMHZ, stopFrequencyMHZ);
	}
}
