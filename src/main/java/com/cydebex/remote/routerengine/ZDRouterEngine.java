/*
 * Builds one request object per controller operation, attaches the caller's listener to it and
 * hands it to a fresh ZDHttpConnection that is given this engine as its own listener. Replies come
 * back through appEventOccured. A response with error code 502 goes only to the single engine-wide
 * listener. Any other response is run through a parser picked by the request's ID and then passed
 * to that request's own callback, unless the request was cancelled. Shared state is the lazily
 * created singleton, the engine-wide listener slot and a fixed paging window used by the activity
 * and alarm requests.
 */
package com.cydebex.remote.routerengine;

import com.cydebex.remote.model.BonjourStatus;
import com.cydebex.remote.model.ZDAPInfo;
import com.cydebex.remote.model.ZDBonjourRuleInfo;
import com.cydebex.remote.model.ZDGuestPassInfo;
import com.cydebex.remote.model.ZDWlanData;
import com.cydebex.remote.model.systemConfiguration.ConfigurationDeviceIPSettings;
import com.cydebex.remote.model.systemConfiguration.SynchronizeWithNTPServer;
import com.cydebex.remote.model.systemConfiguration.SystemName;
import com.cydebex.remote.model.systemConfiguration.UpdateIndoorChannel;
import com.cydebex.remote.model.systemConfiguration.Vlan;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.parser.ZDResponseParser;
import com.cydebex.remote.parser.ZDResponseParserFactory;

import java.util.List;

/**
 * Implements AppEventListener so that every ZDHttpConnection it creates reports back to this one
 * object, which then decides which listener sees the result.
 */
public class ZDRouterEngine implements AppEventListener {

	/**
	 * Created on the first getSingletonInstance call and kept afterwards; nothing in this class
	 * sets it back to null.
	 */
	private static ZDRouterEngine ZDRouterEngineInstance = null;
	/**
	 * Start index for allActivitiesOperation and allAlarmOperation; no method here writes it, so
	 * both always ask from 0.
	 */
	private int mStartNumber = 0;
	/**
	 * Count to fetch for the same two requests: Integer.MAX_VALUE, 2147483647, widened to long, so
	 * the window asks for everything from index 0; no method here changes it.
	 */
	private long mNumbertoRetrive = Integer.MAX_VALUE;
	/**
	 * Engine-wide listener that receives only responses whose error code is 502; while it is null
	 * such responses reach no one.
	 */
	private AppEventListener appEventListener;

	/**
	 * Returns the one engine, creating it on the first call; later calls get the same object and
	 * so share its listener slot and paging fields.
	 */
	public static final ZDRouterEngine getSingletonInstance() {
		if (ZDRouterEngineInstance == null) {
			ZDRouterEngineInstance = new ZDRouterEngine();
		}
		return ZDRouterEngineInstance;
	}

	/**
	 * Private so the only way to get an engine is through getSingletonInstance.
	 */
	private ZDRouterEngine() {

	}
	/**
	 * Replaces any listener set before; there is one slot, so the last caller wins until
	 * removeAppEventListener clears it.
	 */
	public void setAppEventListener(AppEventListener appEventListner){
		appEventListener = appEventListner;
	}

	/**
	 * Clears the engine-wide listener only while it is the given one, so a listener set later by
	 * another screen stays.
	 */
	public void removeAppEventListener(AppEventListener appEventListner){
		// Compared by reference, so passing an equal but distinct object leaves the slot
		// untouched.
		if(appEventListener == appEventListner){
			appEventListener = null;
		}
	}
	/**
	 * Builds a request from code 0 and the credentials, attaches eventListener and sends it; the
	 * returned object is the one whose callback and isCancelled flag appEventOccured reads when
	 * the reply arrives.
	 */
	public ZDAPIRequest loginOperation(String userName, String password,
			AppEventListener eventListener) {
		ZDAPIRequest mloginRequest = null;

		mloginRequest = new ZDRouterEngineOperations(
				0, userName, password);
		// The callback is set before create, so it is already on the request by the time the
		// connection reports back through this engine.
		mloginRequest.setCallbackListener(eventListener);

		if (mloginRequest != null) {
			// A new connection per request, given this engine rather than the caller's listener,
			// so every reply passes through appEventOccured first.
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mloginRequest);
		}

		return mloginRequest;
	}
	
	/**
	 * Same pattern as loginOperation, using the one-argument constructor with code -1 and no
	 * credentials.
	 */
	public ZDAPIRequest logoutOperation(AppEventListener eventListener) {
		ZDAPIRequest mLogoutOperation = null;
		mLogoutOperation = new ZDRouterEngineOperations(
				-1);
		mLogoutOperation.setCallbackListener(eventListener);

		if (mLogoutOperation != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mLogoutOperation);
		}

		return mLogoutOperation;
	}
	
	/**
	 * Like the overload below, but it also stores viewType on the request before sending, so the
	 * handler of the reply can read it back from the request carried in the event.
	 */
	public ZDAPIRequest systemInfoOperation(
			int viewType, AppEventListener eventListener) {
		ZDAPIRequest mSystemInfoRequest = null;

		mSystemInfoRequest = new ZDRouterEngineOperations(
				1);
		mSystemInfoRequest.setCallbackListener(eventListener);
		mSystemInfoRequest.setViewType(viewType);

		if (mSystemInfoRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mSystemInfoRequest);
		}

		return mSystemInfoRequest;
	}
	
	/**
	 * Sends code 1 without setting a view type, so the request keeps whatever default
	 * ZDRouterEngineOperations gives it.
	 */
	public ZDAPIRequest systemInfoOperation(
			AppEventListener eventListener) {
		ZDAPIRequest mSystemInfoRequest = null;

		mSystemInfoRequest = new ZDRouterEngineOperations(
				1);
		mSystemInfoRequest.setCallbackListener(eventListener);

		if (mSystemInfoRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mSystemInfoRequest);
		}

		return mSystemInfoRequest;
	}

	/**
	 * Count query sent as code 9877 with no arguments besides the listener; the reply is parsed by
	 * whatever parser the factory returns for the request's ID.
	 */
	public ZDAPIRequest disconnectedAPCount(
			AppEventListener eventListener) {
		ZDAPIRequest mSystemInfoRequest = null;

		mSystemInfoRequest = new ZDRouterEngineOperations(
				9877);
		mSystemInfoRequest.setCallbackListener(eventListener);

		if (mSystemInfoRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mSystemInfoRequest);
		}

		return mSystemInfoRequest;
	}
	
	/**
	 * Same shape as disconnectedAPCount, with code 9878.
	 */
	public ZDAPIRequest unapprovesAPCount(
			AppEventListener eventListener) {
		ZDAPIRequest mSystemInfoRequest = null;

		mSystemInfoRequest = new ZDRouterEngineOperations(
				9878);
		mSystemInfoRequest.setCallbackListener(eventListener);

		if (mSystemInfoRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mSystemInfoRequest);
		}

		return mSystemInfoRequest;
	}
	
	/**
	 * Code 6877 with no arguments; disConnectedWLANCount differs only in using 6878.
	 */
	public ZDAPIRequest connectedWLANCount(
			AppEventListener eventListener) {
		ZDAPIRequest mSystemInfoRequest = null;

		mSystemInfoRequest = new ZDRouterEngineOperations(
				6877);
		mSystemInfoRequest.setCallbackListener(eventListener);

		if (mSystemInfoRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mSystemInfoRequest);
		}

		return mSystemInfoRequest;
	}

	/**
	 * Code 6878 with no arguments, otherwise identical to connectedWLANCount.
	 */
	public ZDAPIRequest disConnectedWLANCount(
			AppEventListener eventListener) {
		ZDAPIRequest mSystemInfoRequest = null;

		mSystemInfoRequest = new ZDRouterEngineOperations(
				6878);
		mSystemInfoRequest.setCallbackListener(eventListener);

		if (mSystemInfoRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mSystemInfoRequest);
		}

		return mSystemInfoRequest;
	}

	/**
	 * Code 2 with no arguments; the reply reaches eventListener only after passing through
	 * appEventOccured.
	 */
	public ZDAPIRequest usageOperation(AppEventListener eventListener) {
		ZDAPIRequest UsageRequest = null;
		UsageRequest = new ZDRouterEngineOperations(
				2);
		UsageRequest.setCallbackListener(eventListener);

		if (UsageRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(UsageRequest);
		}

		return UsageRequest;
	}

	/**
	 * Code 3 with no arguments.
	 */
	public ZDAPIRequest chartInfoOperation(AppEventListener eventListener) {
		ZDAPIRequest mChartInfoRequest = null;
		mChartInfoRequest = new ZDRouterEngineOperations(
				3);
		mChartInfoRequest.setCallbackListener(eventListener);

		if (mChartInfoRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mChartInfoRequest);
		}

		return mChartInfoRequest;
	}
	
	/**
	 * Passes the guest pass object first and code 611 second; the same ZDGuestPassInfo-then-code
	 * layout goes out with 610 from guestPassSmsOperation and with 61 from createNewGuest.
	 */
	public ZDAPIRequest guestPassEmailOperation(ZDGuestPassInfo guestPasInfo,
			AppEventListener eventListener) {
		ZDAPIRequest mUsgaeRequest = null;
		mUsgaeRequest = new ZDRouterEngineOperations(guestPasInfo,
				611);
		mUsgaeRequest.setCallbackListener(eventListener);

		if (mUsgaeRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mUsgaeRequest);
		}

		return mUsgaeRequest;
	}
	/**
	 * Differs from guestPassEmailOperation only in the code, 610 instead of 611.
	 */
	public ZDAPIRequest guestPassSmsOperation(ZDGuestPassInfo guestPasInfo,
			AppEventListener eventListener) {
		ZDAPIRequest mGuestPassSmsOperation = null;
		mGuestPassSmsOperation = new ZDRouterEngineOperations(guestPasInfo,
				610);
		mGuestPassSmsOperation.setCallbackListener(eventListener);

		if (mGuestPassSmsOperation != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mGuestPassSmsOperation);
		}

		return mGuestPassSmsOperation;
	}

	/**
	 * Code 4 with no arguments.
	 */
	public ZDAPIRequest manageAPGroupsOperation(
			AppEventListener eventListener) {
		ZDAPIRequest mManageAPGroupRequest = null;

		mManageAPGroupRequest = new ZDRouterEngineOperations(
				4);
		mManageAPGroupRequest.setCallbackListener(eventListener);

		if (mManageAPGroupRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mManageAPGroupRequest);
		}

		return mManageAPGroupRequest;
	}

	/**
	 * Passes start, pid and number to the constructor in that order after code 5, as strings with
	 * no checking here, so the caller must format them itself; the listener comes first in this
	 * signature but is attached after construction.
	 */
	public ZDAPIRequest apSummaryOperation(AppEventListener eventListener,String start,String pid,String number) {

		ZDAPIRequest mAPSummaryRequest = null;

		mAPSummaryRequest = new ZDRouterEngineOperations(
				5,start,pid,number);
		mAPSummaryRequest.setCallbackListener(eventListener);

		if (mAPSummaryRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mAPSummaryRequest);
		}

		return mAPSummaryRequest;
	}
	
	/**
	 * Code 6880 followed by the MAC string. The code comes first here, whereas apDetailOperation
	 * puts the string first, and that argument order decides which ZDRouterEngineOperations
	 * constructor runs.
	 */
	public ZDAPIRequest apSearchOperation(String macAddress,
			AppEventListener eventListener) {
		ZDAPIRequest mAPSearchOperation = null;

		mAPSearchOperation = new ZDRouterEngineOperations(
				6880,macAddress);
		mAPSearchOperation.setCallbackListener(eventListener);

		if (mAPSearchOperation != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mAPSearchOperation);
		}

		return mAPSearchOperation;
	}
	
	/**
	 * Same argument layout as apSummaryOperation, with code 7007 instead of 5.
	 */
	public ZDAPIRequest clientListPaginatedOperation(AppEventListener eventListener, String start, String pid,
			String number) {
		ZDAPIRequest mActiveDevicesPaginationRequest = null;

		mActiveDevicesPaginationRequest = new ZDRouterEngineOperations(
				7007,start,pid,number);
		mActiveDevicesPaginationRequest.setCallbackListener(eventListener);

		if (mActiveDevicesPaginationRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mActiveDevicesPaginationRequest);
		}

		return mActiveDevicesPaginationRequest;
	}
	
	
	/**
	 * Code 9999 with no paging strings, unlike apSummaryOperation.
	 */
	public ZDAPIRequest apSummaryOperationAll(AppEventListener eventListener) {

		ZDAPIRequest mAPSummaryRequest = null;

		mAPSummaryRequest = new
				ZDRouterEngineOperations(9999);
		mAPSummaryRequest.setCallbackListener(eventListener);

		if (mAPSummaryRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mAPSummaryRequest);
		}

		return mAPSummaryRequest;
	}

	/**
	 * String first, then code 700: the string-then-code constructor, not the code-then-string one
	 * used by apSearchOperation.
	 */
	public ZDAPIRequest apDetailOperation(AppEventListener eventListener,
			String macAddress) {
		ZDAPIRequest apDetailRequest= null;

		apDetailRequest = new ZDRouterEngineOperations(macAddress,700);
		apDetailRequest.setCallbackListener(eventListener);

		if (apDetailRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(apDetailRequest);
		}

		return apDetailRequest;
	}

	/**
	 * Code 6 with no arguments.
	 */
	public ZDAPIRequest activeWLANOperation(
			AppEventListener eventListener) {
		ZDAPIRequest mActiveWLANRequest = null;
		mActiveWLANRequest = new ZDRouterEngineOperations(
				6);
		mActiveWLANRequest.setCallbackListener(eventListener);
		if (mActiveWLANRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mActiveWLANRequest);
		}

		return mActiveWLANRequest;
	}
	
	/**
	 * wlanId first, then code 699, the same string-then-code layout as apDetailOperation.
	 */
	public ZDAPIRequest getWlanDetail(AppEventListener eventListener,
			String wlanId) {
		ZDAPIRequest mWlanDetailRequest = null;
		mWlanDetailRequest = new ZDRouterEngineOperations(wlanId,699);
		mWlanDetailRequest.setCallbackListener(eventListener);
		if (mWlanDetailRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mWlanDetailRequest);
		}

		return mWlanDetailRequest;
	}

	/**
	 * Code 7 followed by the AP MAC string.
	 */
	public ZDAPIRequest apSummaryOperationforAP(String ap_macAddress,
			AppEventListener eventListener) {
		ZDAPIRequest mAPSummaryRequestForAP = null;
		mAPSummaryRequestForAP = new ZDRouterEngineOperations(
				7,ap_macAddress);
		mAPSummaryRequestForAP.setCallbackListener(eventListener);
		if (mAPSummaryRequestForAP != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mAPSummaryRequestForAP);
		}

		return mAPSummaryRequestForAP;
	}
	/**
	 * Built the same way as apSummaryOperationforAP but with code 36 and the client MAC string.
	 */
	public ZDAPIRequest apSummaryOperationforAP_9_8(String client_macAddress,
			AppEventListener eventListener) {
		ZDAPIRequest mClientInfoMacAddress = null;
		mClientInfoMacAddress = new ZDRouterEngineOperations(
				36,client_macAddress);
		mClientInfoMacAddress.setCallbackListener(eventListener);
		if (mClientInfoMacAddress != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mClientInfoMacAddress);
		}

		return mClientInfoMacAddress;
	}

	/**
	 * Code 8 with no arguments.
	 */
	public ZDAPIRequest activeWLANGroupOperation(
			AppEventListener eventListener) {
		ZDAPIRequest mActiveWLANGroupRequest = null;
		mActiveWLANGroupRequest = new ZDRouterEngineOperations(
				8);
		mActiveWLANGroupRequest.setCallbackListener(eventListener);
		if (mActiveWLANGroupRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mActiveWLANGroupRequest);
		}

		return mActiveWLANGroupRequest;
	}

	/**
	 * Code 9 with no arguments.
	 */
	public ZDAPIRequest deviceInfoOperation(AppEventListener eventListener) {
		ZDAPIRequest mDeviceInfoRequest = null;
		mDeviceInfoRequest = new ZDRouterEngineOperations(
				9);
		mDeviceInfoRequest.setCallbackListener(eventListener);
		if (mDeviceInfoRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mDeviceInfoRequest);
		}

		return mDeviceInfoRequest;
	}
	
	/**
	 * Code 10 with no arguments.
	 */
	public ZDAPIRequest meshSummaryOpeartion(AppEventListener eventListener) {
		ZDAPIRequest mMeshSummaryRequest = null;
		mMeshSummaryRequest = new ZDRouterEngineOperations(
				10);
		mMeshSummaryRequest.setCallbackListener(eventListener);
		if (mMeshSummaryRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mMeshSummaryRequest);
		}

		return mMeshSummaryRequest;
	}

	/**
	 * Code 11 with no arguments; activeClientDeviceOperationCount is the same call with 6879.
	 */
	public ZDAPIRequest activeClientDeviceOperation(
			AppEventListener eventListener) {
		ZDAPIRequest mActiveClientDeviceRequest = null;
		mActiveClientDeviceRequest = new ZDRouterEngineOperations(
				11);
		mActiveClientDeviceRequest.setCallbackListener(eventListener);
		if (mActiveClientDeviceRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mActiveClientDeviceRequest);
		}

		return mActiveClientDeviceRequest;
	}
	
	/**
	 * Code 6879, sent without the MAC or paging arguments that other client requests carry.
	 */
	public ZDAPIRequest activeClientDeviceOperationCount(
			AppEventListener eventListener) {
		ZDAPIRequest mActiveClientDeviceRequest = null;
		mActiveClientDeviceRequest = new ZDRouterEngineOperations(
				6879);
		mActiveClientDeviceRequest.setCallbackListener(eventListener);
		if (mActiveClientDeviceRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mActiveClientDeviceRequest);
		}

		return mActiveClientDeviceRequest;
	}
	
	/**
	 * MAC first, then code 800. activeClientsForAP also sends a MAC, but with code 13 and the
	 * code-first constructor.
	 */
	public ZDAPIRequest getClientsForAP(
			AppEventListener eventListener, String macaddress) {
		ZDAPIRequest mActiveClientDeviceRequest = null;
		mActiveClientDeviceRequest = new ZDRouterEngineOperations(macaddress,
				800);
		mActiveClientDeviceRequest.setCallbackListener(eventListener);
		if (mActiveClientDeviceRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mActiveClientDeviceRequest);
		}

		return mActiveClientDeviceRequest;
	}
	
	/**
	 * Code 12 with no arguments.
	 */
	public ZDAPIRequest currentlyActiveClient(AppEventListener eventListener) {
		ZDAPIRequest mCurrentlyActiveClientRequest = null;
		mCurrentlyActiveClientRequest = new ZDRouterEngineOperations(
				12);
		mCurrentlyActiveClientRequest.setCallbackListener(eventListener);
		if (mCurrentlyActiveClientRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mCurrentlyActiveClientRequest);
		}

		return mCurrentlyActiveClientRequest;
	}

	/**
	 * Code 13 and the MAC, plus the caller's type stored as the view type; it is set before
	 * create, so it travels with the request into the reply event.
	 */
	public ZDAPIRequest activeClientsForAP(String macaddress_ap, int type,
			AppEventListener eventListener) {
		ZDAPIRequest mActiveClientsForAPRequest = null;
		mActiveClientsForAPRequest = new ZDRouterEngineOperations(
				13,macaddress_ap);
		mActiveClientsForAPRequest.setCallbackListener(eventListener);
		mActiveClientsForAPRequest.setViewType(type);
		if (mActiveClientsForAPRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mActiveClientsForAPRequest);
		}

		return mActiveClientsForAPRequest;
	}

	/**
	 * Same layout as activeClientsForAP, with code 14 and the type again stored as the view type.
	 */
	public ZDAPIRequest clientInfoMacAddress(String client_macAddress,
			int type, AppEventListener eventListener) {
		ZDAPIRequest mClientInfoMacAddress = null;
		mClientInfoMacAddress = new ZDRouterEngineOperations(
				14,client_macAddress);
		mClientInfoMacAddress.setCallbackListener(eventListener);
		mClientInfoMacAddress.setViewType(type);
		if (mClientInfoMacAddress != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mClientInfoMacAddress);
		}

		return mClientInfoMacAddress;
	}
	
	/**
	 * wlanName then code 3777, the string-first constructor; clientListWlan uses the same layout
	 * with 2788.
	 */
	public ZDAPIRequest clientListWlan9_8(String wlanName,AppEventListener eventListener) {
		ZDAPIRequest mClientInfoMacAddress = null;
		mClientInfoMacAddress = new ZDRouterEngineOperations(
				wlanName,3777);
		mClientInfoMacAddress.setCallbackListener(eventListener);
		if (mClientInfoMacAddress != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mClientInfoMacAddress);
		}

		return mClientInfoMacAddress;
	}
	
	/**
	 * Same as clientListWlan9_8 apart from code 2788.
	 */
	public ZDAPIRequest clientListWlan(String wlanName,AppEventListener eventListener) {
		ZDAPIRequest mClientInfoMacAddress = null;
		mClientInfoMacAddress = new ZDRouterEngineOperations(
				wlanName,2788);
		mClientInfoMacAddress.setCallbackListener(eventListener);
		if (mClientInfoMacAddress != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mClientInfoMacAddress);
		}

		return mClientInfoMacAddress;
	}
	
	/**
	 * Same as clientInfoMacAddress, including the view type, but with code 37.
	 */
	public ZDAPIRequest clientInfoMacAddress9_8(String client_macAddress,
			int type, AppEventListener eventListener) {
		ZDAPIRequest mClientInfoMacAddress = null;
		mClientInfoMacAddress = new ZDRouterEngineOperations(
				37,client_macAddress);
		mClientInfoMacAddress.setCallbackListener(eventListener);
		mClientInfoMacAddress.setViewType(type);
		if (mClientInfoMacAddress != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mClientInfoMacAddress);
		}

		return mClientInfoMacAddress;
	}

	/**
	 * Code 15 with no arguments.
	 */
	public ZDAPIRequest recentUserActivities(AppEventListener eventListener) {
		ZDAPIRequest mRecentUserActivities = null;
		mRecentUserActivities = new ZDRouterEngineOperations(
				15);
		mRecentUserActivities.setCallbackListener(eventListener);
		if (mRecentUserActivities != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mRecentUserActivities);
		}

		return mRecentUserActivities;
	}

	/**
	 * Code 16 with no arguments.
	 */
	public ZDAPIRequest recentSystemActivities(AppEventListener eventListener) {
		ZDAPIRequest mRecentSystemActivities = null;
		mRecentSystemActivities = new ZDRouterEngineOperations(
				16);
		mRecentSystemActivities.setCallbackListener(eventListener);
		if (mRecentSystemActivities != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mRecentSystemActivities);
		}

		return mRecentSystemActivities;
	}

	/**
	 * Passes the engine's mStartNumber and mNumbertoRetrive (an int and a long, 0 and
	 * Integer.MAX_VALUE as initialised), so each call asks for the whole list from the first
	 * entry.
	 */
	public ZDAPIRequest allActivitiesOperation(AppEventListener eventListener) {

		ZDAPIRequest mAllActivitiesRequest = null;
		mAllActivitiesRequest = new ZDRouterEngineOperations(
				17, mStartNumber, mNumbertoRetrive);
		mAllActivitiesRequest.setCallbackListener(eventListener);
		if (mAllActivitiesRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mAllActivitiesRequest);
		}

		return mAllActivitiesRequest;

	}

	/**
	 * Same paging window as allActivitiesOperation, with code 18.
	 */
	public ZDAPIRequest allAlarmOperation(AppEventListener eventListener) {
		ZDAPIRequest mAllAlarmRequest = null;
		mAllAlarmRequest = new ZDRouterEngineOperations(18,
				mStartNumber, mNumbertoRetrive);
		mAllAlarmRequest.setCallbackListener(eventListener);
		if (mAllAlarmRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mAllAlarmRequest);
		}

		return mAllAlarmRequest;
	}

	/**
	 * Code 19 with no arguments.
	 */
	public ZDAPIRequest apActivitieOperation(AppEventListener eventListener) {
		ZDAPIRequest mAPActivitiesRequest = null;
		mAPActivitiesRequest = new ZDRouterEngineOperations(
				19);
		mAPActivitiesRequest.setCallbackListener(eventListener);
		if (mAPActivitiesRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mAPActivitiesRequest);
		}

		return mAPActivitiesRequest;
	}

	/**
	 * Code 20 with no arguments.
	 */
	public ZDAPIRequest rogueDeviceOperation(AppEventListener eventListener) {
		ZDAPIRequest mRogueDeviceRequest = null;

		mRogueDeviceRequest = new ZDRouterEngineOperations(
				20);
		mRogueDeviceRequest.setCallbackListener(eventListener);

		if (mRogueDeviceRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mRogueDeviceRequest);
		}

		return mRogueDeviceRequest;
	}
	
	
	/**
	 * Code 31 with no arguments.
	 */
	public ZDAPIRequest mostUsedAPOperation(AppEventListener eventListener) {
		ZDAPIRequest mMostUsedAPOperation = null;
		mMostUsedAPOperation = new ZDRouterEngineOperations(
				31);
		mMostUsedAPOperation.setCallbackListener(eventListener);
		if (mMostUsedAPOperation != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mMostUsedAPOperation);
		}

		return mMostUsedAPOperation;
	}


	/**
	 * Forwards monitor id, interval and sample size in that order after code 21. The constructor
	 * therefore receives interval before sampleSize, even though this method takes sampleSize
	 * first; keep that order when editing.
	 */
	public ZDAPIRequest cpuUtilOperation(int currentMonitorId, int sampleSize,
			int interval, AppEventListener eventListener) {
		ZDAPIRequest mCpuUtilRequest = null;
		mCpuUtilRequest = new ZDRouterEngineOperations(21,
				currentMonitorId, interval, sampleSize);
		mCpuUtilRequest.setCallbackListener(eventListener);

		if (mCpuUtilRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mCpuUtilRequest);
		}

		return mCpuUtilRequest;
	}

	/**
	 * Same layout as cpuUtilOperation with code 22, again with interval ahead of sampleSize.
	 */
	public ZDAPIRequest memUtilOperation(int currentMonitorId, int sampleSize,
			int interval, AppEventListener eventListener) {
		ZDAPIRequest mMemUtilRequest = null;
		mMemUtilRequest = new ZDRouterEngineOperations(22,
				currentMonitorId, interval, sampleSize);
		mMemUtilRequest.setCallbackListener(eventListener);

		if (mMemUtilRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mMemUtilRequest);
		}

		return mMemUtilRequest;
	}

	/**
	 * Code 24 with the same interval-before-sampleSize forwarding; pktsTxOperation uses 23.
	 */
	public ZDAPIRequest pktsRxOperation(int currentMonitorId, int sampleSize, int interval,
			AppEventListener eventListener) {

		ZDAPIRequest mPktsRxRequest = null;
		mPktsRxRequest = new ZDRouterEngineOperations(24,
				currentMonitorId, interval, sampleSize);
		mPktsRxRequest.setCallbackListener(eventListener);

		if (mPktsRxRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mPktsRxRequest);
		}

		return mPktsRxRequest;
	}

	/**
	 * Code 23, otherwise identical to pktsRxOperation.
	 */
	public ZDAPIRequest pktsTxOperation(int currentMonitorId, int sampleSize, int interval,
			AppEventListener eventListener) {

		ZDAPIRequest mPktsTxRequest = null;
		mPktsTxRequest = new ZDRouterEngineOperations(23,
				currentMonitorId, interval, sampleSize);
		mPktsTxRequest.setCallbackListener(eventListener);

		if (mPktsTxRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mPktsTxRequest);
		}

		return mPktsTxRequest;
	}

	/**
	 * Code 25; the five-minute parameters are forwarded interval first, then sample size, as in
	 * the utilisation calls.
	 */
	public ZDAPIRequest bytesTxOperation(int monitorId,
			int mFiveMinuteSampleSize, int mFiveMinuteInterval,
			AppEventListener eventListener) {
		ZDAPIRequest mBytesTxRequest = null;
		mBytesTxRequest = new ZDRouterEngineOperations(
				25, monitorId, mFiveMinuteInterval,
				mFiveMinuteSampleSize);
		mBytesTxRequest.setCallbackListener(eventListener);

		if (mBytesTxRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mBytesTxRequest);
		}

		return mBytesTxRequest;

	}

	/**
	 * Code 26, otherwise identical to bytesTxOperation.
	 */
	public ZDAPIRequest bytesRxOperation(int monitorId,
			int mFiveMinuteSampleSize, int mFiveMinuteInterval,
			AppEventListener eventListener) {
		ZDAPIRequest mBytesRxRequest = null;
		mBytesRxRequest = new ZDRouterEngineOperations(
				26, monitorId, mFiveMinuteInterval,
				mFiveMinuteSampleSize);
		mBytesRxRequest.setCallbackListener(eventListener);

		if (mBytesRxRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mBytesRxRequest);
		}

		return mBytesRxRequest;

	}

	/**
	 * Code 27 with the same monitor, interval, sample-size order.
	 */
	public ZDAPIRequest numAuthorizedDevices(int monitorId,
			int mFiveMinuteSampleSize, int mFiveMinuteInterval,
			AppEventListener eventListener) {
		ZDAPIRequest mAuthorizedDeviceRequest = null;
		mAuthorizedDeviceRequest = new ZDRouterEngineOperations(
				27, monitorId, mFiveMinuteInterval,
				mFiveMinuteSampleSize);
		mAuthorizedDeviceRequest.setCallbackListener(eventListener);

		if (mAuthorizedDeviceRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mAuthorizedDeviceRequest);
		}

		return mAuthorizedDeviceRequest;

	}

	/**
	 * Code 28 with no arguments.
	 */
	public ZDAPIRequest numApsOperation(AppEventListener eventListener) {
		ZDAPIRequest mNumApsRequest = null;
		mNumApsRequest = new ZDRouterEngineOperations(28);
		mNumApsRequest.setCallbackListener(eventListener);
		if (mNumApsRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mNumApsRequest);
		}

		return mNumApsRequest;

	}

	/**
	 * Code 29 with no arguments.
	 */
	public ZDAPIRequest idleTimeoutOperation(AppEventListener eventListener) {
		ZDAPIRequest mIdleTimeoutRequest = null;

		mIdleTimeoutRequest = new ZDRouterEngineOperations(
				29);
		mIdleTimeoutRequest.setCallbackListener(eventListener);

		if (mIdleTimeoutRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mIdleTimeoutRequest);
		}

		return mIdleTimeoutRequest;
	}
	
	/**
	 * SystemName object first, then code 500; the configuration calls below use the same
	 * object-then-code layout with other codes in the 500s.
	 */
	public ZDAPIRequest changeSystemNameOperation(SystemName systemName,
			AppEventListener eventListener) {

		ZDAPIRequest mSystemNameRequest = null;
		mSystemNameRequest = new ZDRouterEngineOperations(systemName,
				500);
		mSystemNameRequest.setCallbackListener(eventListener);

		if (mSystemNameRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mSystemNameRequest);
		}
		return mSystemNameRequest;
	}

	/**
	 * Code 32 with no arguments.
	 */
	public ZDAPIRequest fetchLogs(AppEventListener eventListener) {
		ZDAPIRequest mLogRequest = null;

		mLogRequest = new ZDRouterEngineOperations(32);
		mLogRequest.setCallbackListener(eventListener);

		if (mLogRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mLogRequest);
		}
		return mLogRequest;
	}

	/**
	 * Code 33 with no arguments.
	 */
	public ZDAPIRequest fetchAlarms(AppEventListener eventListener) {

		ZDAPIRequest mAlarmsRequest = null;

		mAlarmsRequest = new ZDRouterEngineOperations(33);
		mAlarmsRequest.setCallbackListener(eventListener);
		if (mAlarmsRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mAlarmsRequest);
		}
		return mAlarmsRequest;
	}

	/**
	 * Code 34 and the caller's timestamp as a long; no alarm id is sent, unlike ClearAlarm.
	 */
	public ZDAPIRequest ClearAllAlarms(long timeStamp,
			AppEventListener eventListener) {

		ZDAPIRequest mClearAllAlarmsRequest = null;
		mClearAllAlarmsRequest = new ZDRouterEngineOperations(
				34, timeStamp);
		mClearAllAlarmsRequest.setCallbackListener(eventListener);

		if (mClearAllAlarmsRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mClearAllAlarmsRequest);
		}
		return mClearAllAlarmsRequest;
	}

	/**
	 * Code 35, then the alarm id and the timestamp in that order.
	 */
	public ZDAPIRequest ClearAlarm(String alarmId, long timestamp,
			AppEventListener eventListener) {
		ZDAPIRequest mClearAlarmRequest = null;
		mClearAlarmRequest = new ZDRouterEngineOperations(35,
				alarmId, timestamp);
		mClearAlarmRequest.setCallbackListener(eventListener);
		if (mClearAlarmRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mClearAlarmRequest);
		}
		return mClearAlarmRequest;
	}
	
	/**
	 * Six strings follow code 45 in the order of this method's parameters, so spectrumStatus is
	 * passed as text in whatever form the caller chooses.
	 */
	public ZDAPIRequest spectrumMonitoringOperation(
			String spectrumServerIpAddress, String spectrumServerport,
			String radioId, String source, String macaddress, String spectrumStatus,
			AppEventListener eventListener) {

		ZDAPIRequest startSpectralAnalysisOperation = new ZDRouterEngineOperations(
				45, spectrumServerIpAddress,
				spectrumServerport, radioId, source, macaddress, spectrumStatus);
		startSpectralAnalysisOperation.setCallbackListener(eventListener);

		if (startSpectralAnalysisOperation != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(startSpectralAnalysisOperation);
		}
		return startSpectralAnalysisOperation;

	}

	/**
	 * Code 38 with no arguments.
	 */
	public ZDAPIRequest getBonjureStatus(AppEventListener eventListener) {
		ZDAPIRequest mGetBonjureStatus = null;
		mGetBonjureStatus = new ZDRouterEngineOperations(
				38);
		mGetBonjureStatus.setCallbackListener(eventListener);

		if (mGetBonjureStatus != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mGetBonjureStatus);
		}
		return mGetBonjureStatus;
	}
	/**
	 * Code 39 with no arguments.
	 */
	public ZDAPIRequest getBonjureRules(AppEventListener eventListener) {
		ZDAPIRequest mGetBonjureRules = null;
		mGetBonjureRules = new ZDRouterEngineOperations(
				39);
		mGetBonjureRules.setCallbackListener(eventListener);

		if (mGetBonjureRules != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mGetBonjureRules);
		}
		return mGetBonjureRules;
	}
	
	/**
	 * Code 509 with no arguments.
	 */
	public ZDAPIRequest getBridgeServiceList(AppEventListener eventListener) {
		ZDAPIRequest mBridgeServiceList = null;
		mBridgeServiceList = new ZDRouterEngineOperations(
				509);
		mBridgeServiceList.setCallbackListener(eventListener);

		if (mBridgeServiceList != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mBridgeServiceList);
		}
		return mBridgeServiceList;
	}
	
	/**
	 * BonjourStatus then code 510; setBonjourCommand sends the same type of object with 515.
	 */
	public ZDAPIRequest setBonjourStatus(BonjourStatus status,AppEventListener eventListener) {
		ZDAPIRequest mBonjourStatus = null;
		mBonjourStatus = new ZDRouterEngineOperations(
				status,510);
		mBonjourStatus.setCallbackListener(eventListener);

		if (mBonjourStatus != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mBonjourStatus);
		}
		return mBonjourStatus;
	}
	
	/**
	 * Code 64 with no arguments.
	 */
	public ZDAPIRequest refreshBonjourList(AppEventListener eventListener) {
		ZDAPIRequest mRefreshBonjourList = null;
		mRefreshBonjourList = new ZDRouterEngineOperations(
				64);
		mRefreshBonjourList.setCallbackListener(eventListener);

		if (mRefreshBonjourList != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mRefreshBonjourList);
		}
		return mRefreshBonjourList;
	}
	
	/**
	 * Rule object then code 511; editBonjourRule sends the same type with 514.
	 */
	public ZDAPIRequest addNewBonjourRule(ZDBonjourRuleInfo ruleInfo,AppEventListener eventListener) {
		ZDAPIRequest mAddNewBonjourRule = null;
		mAddNewBonjourRule = new ZDRouterEngineOperations(
				ruleInfo,511);
		mAddNewBonjourRule.setCallbackListener(eventListener);

		if (mAddNewBonjourRule != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mAddNewBonjourRule);
		}
		return mAddNewBonjourRule;
	}

	/**
	 * Rule id string then code 512.
	 */
	public ZDAPIRequest deleteBonjourRule(String id,AppEventListener eventListener) {
		ZDAPIRequest mDeleteBonjourRule = null;
		mDeleteBonjourRule = new ZDRouterEngineOperations(
				id,512);
		mDeleteBonjourRule.setCallbackListener(eventListener);

		if (mDeleteBonjourRule != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mDeleteBonjourRule);
		}
		return mDeleteBonjourRule;
	}
	/**
	 * Id string then code 601; deleteGuestPass uses the same string-then-code layout with 62.
	 */
	public ZDAPIRequest deleteWlan(String id, AppEventListener eventListener) {
		ZDAPIRequest mDeleteWlanOperation = null;
		mDeleteWlanOperation = new ZDRouterEngineOperations(id,
				601);
		mDeleteWlanOperation.setCallbackListener(eventListener);
		if (mDeleteWlanOperation != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mDeleteWlanOperation);
		}
		return mDeleteWlanOperation;
	}
	/**
	 * Code 513 with no arguments.
	 */
	public ZDAPIRequest getVLANList(AppEventListener eventListener) {
		ZDAPIRequest mGetVlanList = null;
		mGetVlanList = new ZDRouterEngineOperations(
				513);
		mGetVlanList.setCallbackListener(eventListener);
		if (mGetVlanList != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mGetVlanList);
		}
		return mGetVlanList;
	}
	
	/**
	 * Same layout as addNewBonjourRule, with code 514.
	 */
	public ZDAPIRequest editBonjourRule(ZDBonjourRuleInfo ruleInfo,AppEventListener eventListener) {
		ZDAPIRequest mEditBonjourRule = null;
		mEditBonjourRule = new ZDRouterEngineOperations(
				ruleInfo,514);
		mEditBonjourRule.setCallbackListener(eventListener);

		if (mEditBonjourRule != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mEditBonjourRule);
		}
		return mEditBonjourRule;
	}
	
	/**
	 * Same layout as setBonjourStatus, with code 515.
	 */
	public ZDAPIRequest setBonjourCommand(BonjourStatus status,AppEventListener eventListener) {
		ZDAPIRequest mSetBonjourCommand = null;
		mSetBonjourCommand = new ZDRouterEngineOperations(
				status,515);
		mSetBonjourCommand.setCallbackListener(eventListener);

		if (mSetBonjourCommand != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mSetBonjourCommand);
		}
		return mSetBonjourCommand;
	}
	
	/**
	 * The IPv4-only and IPv6-only calls below take the same settings type; only the code differs,
	 * 501 here and 507 and 508 below.
	 */
	public ZDAPIRequest setDeviceIPSettings_IPV4_IPV6(ConfigurationDeviceIPSettings deviceIpSettings,AppEventListener eventListener) {
		ZDAPIRequest mSetDeviceIPSettings = null;
		mSetDeviceIPSettings = new ZDRouterEngineOperations(
				deviceIpSettings,501);
		mSetDeviceIPSettings.setCallbackListener(eventListener);

		if (mSetDeviceIPSettings != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mSetDeviceIPSettings);
		}
		return mSetDeviceIPSettings;
	}
	
	/**
	 * Code 507 with the settings object.
	 */
	public ZDAPIRequest setDeviceIPSettings_IPV4(ConfigurationDeviceIPSettings deviceIpSettings,AppEventListener eventListener) {
		ZDAPIRequest mSetDeviceIPSettings = null;
		mSetDeviceIPSettings = new ZDRouterEngineOperations(
				deviceIpSettings,507);
		mSetDeviceIPSettings.setCallbackListener(eventListener);

		if (mSetDeviceIPSettings != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mSetDeviceIPSettings);
		}
		return mSetDeviceIPSettings;
	}
	
	/**
	 * Code 508 with the settings object.
	 */
	public ZDAPIRequest setDeviceIPSettings_IPV6(ConfigurationDeviceIPSettings deviceIpSettings,AppEventListener eventListener) {
		ZDAPIRequest mSetDeviceIPSettings = null;
		mSetDeviceIPSettings = new ZDRouterEngineOperations(
				deviceIpSettings,508);
		mSetDeviceIPSettings.setCallbackListener(eventListener);

		if (mSetDeviceIPSettings != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mSetDeviceIPSettings);
		}
		return mSetDeviceIPSettings;
	}
	
	/**
	 * Code 502 with no payload. The 502 tested in appEventOccured is read from getErrorCode on the
	 * response, not from this request code.
	 */
	public ZDAPIRequest syncSystemTimeWithMobileOperation(AppEventListener eventListener) {
		ZDAPIRequest mSyncSystemTimeWithMobileOperation = null;
		mSyncSystemTimeWithMobileOperation = new ZDRouterEngineOperations(
				502);
		mSyncSystemTimeWithMobileOperation.setCallbackListener(eventListener);
		if (mSyncSystemTimeWithMobileOperation != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mSyncSystemTimeWithMobileOperation);
		}
		return mSyncSystemTimeWithMobileOperation;
	}
	
	/**
	 * Channel object then code 503.
	 */
	public ZDAPIRequest setUpdateIndoorChannel(UpdateIndoorChannel updateIndoorChannel,AppEventListener eventListener) {
		ZDAPIRequest mUpdateIndoorChannel = null;
		mUpdateIndoorChannel = new ZDRouterEngineOperations(
				updateIndoorChannel,503);
		mUpdateIndoorChannel.setCallbackListener(eventListener);

		if (mUpdateIndoorChannel != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mUpdateIndoorChannel);
		}
		return mUpdateIndoorChannel;
	}
	
	/**
	 * NTP settings object then code 504.
	 */
	public ZDAPIRequest updateTimeSynchronizeWithNTPServer(SynchronizeWithNTPServer synchronizeWithNTPServer,AppEventListener eventListener) {
		ZDAPIRequest mSynchronizeWithNTPServer = null;
		mSynchronizeWithNTPServer = new ZDRouterEngineOperations(
				synchronizeWithNTPServer,504);
		mSynchronizeWithNTPServer.setCallbackListener(eventListener);

		if (mSynchronizeWithNTPServer != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mSynchronizeWithNTPServer);
		}
		return mSynchronizeWithNTPServer;
	}
	
	/**
	 * Vlan object then code 505.
	 */
	public ZDAPIRequest setDeviceVLANSettings(Vlan deviceVlanSettings,AppEventListener eventListener) {
		ZDAPIRequest mDeviceVlanSettings = null;
		mDeviceVlanSettings = new ZDRouterEngineOperations(
				deviceVlanSettings,505);
		mDeviceVlanSettings.setCallbackListener(eventListener);

		if (mDeviceVlanSettings != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mDeviceVlanSettings);
		}
		return mDeviceVlanSettings;
	}
	/**
	 * Code 506 with no payload; the reply is routed through appEventOccured like any other.
	 */
	public ZDAPIRequest restartZDController(AppEventListener eventListener) {
		ZDAPIRequest mRestartZDConroller = null;
		mRestartZDConroller = new ZDRouterEngineOperations(
				506);
		mRestartZDConroller.setCallbackListener(eventListener);
		if (mRestartZDConroller != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mRestartZDConroller);
		}
		return mRestartZDConroller;
	}
	/**
	 * Code 666 with no arguments; the two calls below differ only in their codes, 77777 and
	 * 888888.
	 */
	public ZDAPIRequest getGuestPassList(AppEventListener eventListener) {
		ZDAPIRequest mguestPassListRequest = null;
		mguestPassListRequest = new ZDRouterEngineOperations(
				666);
		mguestPassListRequest.setCallbackListener(eventListener);

		if (mguestPassListRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mguestPassListRequest);
		}
		return mguestPassListRequest;
	}
	/**
	 * Code 77777 with no arguments.
	 */
	public ZDAPIRequest getNewMultipleGuestPassList(AppEventListener eventListener) {
		ZDAPIRequest mguestPassListRequest = null;
		mguestPassListRequest = new ZDRouterEngineOperations(
				77777);
		mguestPassListRequest.setCallbackListener(eventListener);

		if (mguestPassListRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mguestPassListRequest);
		}
		return mguestPassListRequest;
	}
	/**
	 * Code 888888 with no arguments.
	 */
	public ZDAPIRequest getNewSingleGuestPassList(AppEventListener eventListener) {
		ZDAPIRequest mguestPassListRequest = null;
		mguestPassListRequest = new ZDRouterEngineOperations(
				888888);
		mguestPassListRequest.setCallbackListener(eventListener);

		if (mguestPassListRequest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mguestPassListRequest);
		}
		return mguestPassListRequest;
	}
	
	/**
	 * Code 40 with no arguments.
	 */
	public ZDAPIRequest userListOperation(AppEventListener eventListener) {
		ZDAPIRequest mUserListOps = null;
		mUserListOps = new ZDRouterEngineOperations(
				40);
		mUserListOps.setCallbackListener(eventListener);

		if (mUserListOps != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mUserListOps);
		}

		return mUserListOps;
	}
	
	/**
	 * Code 212445. realTimeMonitorEnable and realTimeMonitorDisable use 212444 and 212443, so the
	 * three differ only in that code.
	 */
	public ZDAPIRequest realTimeMonitorStatus(AppEventListener eventListener) {
		ZDAPIRequest mUserListOps = null;
		mUserListOps = new ZDRouterEngineOperations(
				212445);
		mUserListOps.setCallbackListener(eventListener);

		if (mUserListOps != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mUserListOps);
		}

		return mUserListOps;
	}
	/**
	 * Code 212444 with no arguments.
	 */
	public ZDAPIRequest realTimeMonitorEnable(AppEventListener eventListener) {
		ZDAPIRequest mUserListOps = null;
		mUserListOps = new ZDRouterEngineOperations(
				212444);
		mUserListOps.setCallbackListener(eventListener);

		if (mUserListOps != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mUserListOps);
		}

		return mUserListOps;
	}
	/**
	 * Code 212443 with no arguments.
	 */
	public ZDAPIRequest realTimeMonitorDisable(AppEventListener eventListener) {
		ZDAPIRequest mUserListOps = null;
		mUserListOps = new ZDRouterEngineOperations(
				212443);
		mUserListOps.setCallbackListener(eventListener);

		if (mUserListOps != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mUserListOps);
		}

		return mUserListOps;
	}
	
	/**
	 * Code 41 with no arguments.
	 */
	public ZDAPIRequest rolesListOperation(AppEventListener eventListener) {
		ZDAPIRequest mRolesListOps = null;
		mRolesListOps = new ZDRouterEngineOperations(
				41);
		mRolesListOps.setCallbackListener(eventListener);

		if (mRolesListOps != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mRolesListOps);
		}

		return mRolesListOps;
	}
	
	/**
	 * Code 42 with no arguments.
	 */
	public ZDAPIRequest adminNameOperation(AppEventListener eventListener) {
		ZDAPIRequest mAdminNameOps = null;
		mAdminNameOps = new ZDRouterEngineOperations(
				42);
		mAdminNameOps.setCallbackListener(eventListener);

		if (mAdminNameOps != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mAdminNameOps);
		}

		return mAdminNameOps;
	}
	
	/**
	 * Code 43 with no arguments.
	 */
	public ZDAPIRequest standByModeOperation(AppEventListener eventListener) {
		ZDAPIRequest mStandByModeOps = null;
		mStandByModeOps = new ZDRouterEngineOperations(
				43);
		mStandByModeOps.setCallbackListener(eventListener);

		if (mStandByModeOps != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mStandByModeOps);
		}

		return mStandByModeOps;
	}
	
	/**
	 * Code 44 with no arguments; blockDeviceOperation below is the call that carries MAC
	 * addresses.
	 */
	public ZDAPIRequest blockDevicesOperation(AppEventListener eventListener) {
		ZDAPIRequest mBlockDevicesOps = null;
		mBlockDevicesOps = new ZDRouterEngineOperations(
				44);
		mBlockDevicesOps.setCallbackListener(eventListener);

		if (mBlockDevicesOps != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mBlockDevicesOps);
		}

		return mBlockDevicesOps;
	}

	// block
	public ZDAPIRequest blockDeviceOperation(List<String> macAddresses,
			AppEventListener eventListener) {
		ZDAPIRequest mBlockDeviceOps = null;
		// Code 46 with the caller's list of MAC strings as given; an empty or null list is not
		// rejected here.
		mBlockDeviceOps = new ZDRouterEngineOperations(
				46, macAddresses);
		mBlockDeviceOps.setCallbackListener(eventListener);

		if (mBlockDeviceOps != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mBlockDeviceOps);
		}

		return mBlockDeviceOps;
	}

	public ZDAPIRequest deleteAPOperation(int apId,
			AppEventListener eventListener) {
		ZDAPIRequest mDeleteAPOperation = null;
		// Code 47 and the integer AP id.
		mDeleteAPOperation = new ZDRouterEngineOperations(
				47,apId);
		mDeleteAPOperation.setCallbackListener(eventListener);
		if (mDeleteAPOperation != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mDeleteAPOperation);
		}

		return mDeleteAPOperation;
	}

	// Aps
	public ZDAPIRequest apConfigurationOperation(ZDAPInfo apInfo,
			AppEventListener eventListener) {
		ZDAPIRequest mApConfigurationOps = null;
		// Code 48 then the ZDAPInfo; this constructor takes the code first, unlike the
		// object-first configuration calls.
		mApConfigurationOps = new ZDRouterEngineOperations(
				48,apInfo);
		mApConfigurationOps.setCallbackListener(eventListener);

		if (mApConfigurationOps != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mApConfigurationOps);
		}

		return mApConfigurationOps;
	}

	public ZDAPIRequest apApproveOperation(String macAddress,
			AppEventListener eventListener) {
		ZDAPIRequest mApApproveOperation = null;
		// Code 49 followed by the MAC string.
		mApApproveOperation = new ZDRouterEngineOperations(
				49, macAddress);
		mApApproveOperation.setCallbackListener(eventListener);

		if (mApApproveOperation != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mApApproveOperation);
		}

		return mApApproveOperation;

	}

	// WLans
	public ZDAPIRequest wlanDataOperation(AppEventListener eventListener) {
		ZDAPIRequest mWlanDataOperation = null;
		// Code 50 with no arguments.
		mWlanDataOperation = new ZDRouterEngineOperations(
				50);
		mWlanDataOperation.setCallbackListener(eventListener);

		if (mWlanDataOperation != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mWlanDataOperation);
		}

		return mWlanDataOperation;
	}

	public ZDAPIRequest createNewWlan(ZDWlanData wlanData,
			AppEventListener eventListener) {
		ZDAPIRequest mCreateWlanOperation = null;

		// ZDWlanData with code 517; editWlan sends the same type with 516.
		mCreateWlanOperation = new ZDRouterEngineOperations(wlanData,
				517);
		mCreateWlanOperation.setCallbackListener(eventListener);

		if (mCreateWlanOperation != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mCreateWlanOperation);
		}

		return mCreateWlanOperation;
	}

	public ZDAPIRequest editWlan(ZDWlanData wlanData,AppEventListener eventListener) {
		ZDAPIRequest mEditWlan = null;
		// Same layout as createNewWlan, with code 516.
		mEditWlan = new ZDRouterEngineOperations(
				wlanData,516);
		mEditWlan.setCallbackListener(eventListener);
		if (mEditWlan != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mEditWlan);
		}
		return mEditWlan;
	}

	public ZDAPIRequest aaaServerListOperation(AppEventListener eventListener) {

		ZDAPIRequest mAAAserverList = null;
		// Code 51 with no arguments.
		mAAAserverList = new ZDRouterEngineOperations(
				51);
		mAAAserverList.setCallbackListener(eventListener);
		if (mAAAserverList != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mAAAserverList);
		}
		return mAAAserverList;
	}

	public ZDAPIRequest guestServerListOperation(AppEventListener eventListener) {

		ZDAPIRequest mGuestserverList = null;
		// Code 52 with no arguments.
		mGuestserverList = new ZDRouterEngineOperations(
				52);
		mGuestserverList.setCallbackListener(eventListener);
		if (mGuestserverList != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mGuestserverList);
		}
		return mGuestserverList;
	}

	public ZDAPIRequest guestLoginOperation(String userName, String password,
			AppEventListener eventListener) {

		ZDAPIRequest mGuestlogin = null;
		// Code 60 with the credentials, the same three-argument shape as the code 0 request in
		// loginOperation.
		mGuestlogin = new ZDRouterEngineOperations(
				60, userName, password);
		mGuestlogin.setCallbackListener(eventListener);
		if (mGuestlogin != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mGuestlogin);
		}
		return mGuestlogin;
	}
	
	public ZDAPIRequest loginOperationAuthServer(AppEventListener eventListener) {

		ZDAPIRequest mGuestlogin = null;
		// Code 777 with no credentials.
		mGuestlogin = new ZDRouterEngineOperations(
				777);
		mGuestlogin.setCallbackListener(eventListener);
		if (mGuestlogin != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mGuestlogin);
		}
		return mGuestlogin;
	}

	public ZDAPIRequest createNewGuest(ZDGuestPassInfo mZdGuestPassInfo,
			AppEventListener eventListener) {
		ZDAPIRequest mNewGuest = null;

		// ZDGuestPassInfo with code 61, the same layout as the guest pass email and SMS calls.
		mNewGuest = new ZDRouterEngineOperations(
				mZdGuestPassInfo,61);
		mNewGuest.setCallbackListener(eventListener);
		if (mNewGuest != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mNewGuest);
		}
		return mNewGuest;
	}

	public ZDAPIRequest deleteGuestPass(String id,
			AppEventListener eventListener) {
		ZDAPIRequest mDeleteGuestPass = null;
		// Id string then code 62.
		mDeleteGuestPass = new ZDRouterEngineOperations(
				id,62);
		mDeleteGuestPass.setCallbackListener(eventListener);
		if (mDeleteGuestPass != null) {
			ZDHttpConnection conn = new ZDHttpConnection(this);
			conn.create(mDeleteGuestPass);
		}
		return mDeleteGuestPass;
	}

	/**
	 * Runs for every reply from the connections this engine creates. Without a request the event
	 * is dropped entirely, even for error code 502. Otherwise a 502 goes to the engine-wide
	 * listener only. Any other event has its response replaced by the parsed one when a parser
	 * exists, then reaches the request's own callback unless that request is cancelled.
	 */
	@Override
	public void appEventOccured(AppEvent appEvent) {
		ZDAPIResponse apiResponse = appEvent.getApiResponse();
		ZDAPIRequest request = appEvent.getBaseAPIRequest();
		if (request != null) {
			// Read before branching. The 502 path never calls it, so the request's callback sees
			// nothing for that error.
			AppEventListener callbacklistner = request.getCallbackListener();

			// Error code 502 goes to the engine-wide listener instead of the request's callback
			if (apiResponse != null
					&& apiResponse.getErrorCode() == 502) {
				// With no engine-wide listener set, a 502 reply reaches no one.
				if(appEventListener != null){
					appEventListener.appEventOccured(appEvent);
				}
			} else {
				// A null response skips parsing, yet the event still reaches the callback below
				// with that null response.
				if (apiResponse != null) {
					// These three values are saved before parsing because parseResponse returns
					// the response that replaces apiResponse; copying them back keeps them whether
					// or not the parser set them.
					String responseData = apiResponse.getResponseData();
					String redirectionURL = apiResponse.getRedirectionURL();
					int responseCode = apiResponse.getResponseCode();
					// The parser is chosen from the request ID and the raw data; when the factory
					// returns null, the original unparsed response stays on the event.
					ZDResponseParser requestParser = ZDResponseParserFactory
							.getRequestParser((appEvent.getBaseAPIRequest()
									.getRequestID()), responseData);
					if (requestParser != null) {
						apiResponse = requestParser.parseResponse();
						apiResponse.setResponseData(responseData);
						apiResponse.setRedirectionURL(redirectionURL);
						apiResponse.setResponseCode(responseCode);
						// Put back on the event so the callback reads the parsed result rather
						// than the raw one.
						appEvent.setApiResponse(apiResponse);
					}
				}
				// Parsing has already run by this point, so a cancelled request is still parsed
				// but gets no callback; a request with no callback likewise gets nothing.
				if (request != null && ! request.isCancelled() && callbacklistner != null) {
					callbacklistner.appEventOccured(appEvent);
				} 

			}
		}

	}

	/**
	 * Empties the queue held by the ConnectionManager singleton. This engine keeps no list of
	 * requests, so its listener slot and paging fields are unchanged.
	 */
	public void cancelAllRequest() {
		ConnectionManager.getInstance().emptyQueue();
	}

}
