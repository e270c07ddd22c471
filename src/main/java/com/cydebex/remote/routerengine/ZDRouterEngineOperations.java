/*
 * Describes a single HTTP call to a wireless controller's web admin interface and builds every
 * part of it. A constructor fixes the operation id and stores the arguments that operation needs.
 * getRequestString turns the id into an XML ajax-request body, and getRequestURL picks the admin
 * page to post to. getPostData supplies form fields for the login and guest-pass pages, and
 * getRequestType chooses GET or POST. Two pairs of static timestamps are shared by all instances
 * so that later pages of a paged query reuse the first page's request id. The cancel flag, view
 * type and callback listener are only stored here for whoever sends the request.
 */
package com.cydebex.remote.routerengine;

import com.cydebex.remote.ApplicationData;
import com.cydebex.remote.LoginActivity;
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
import com.cydebex.remote.notification.AppEventListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

/**
 * Each instance describes exactly one request. The operation id given to the constructor selects
 * the branch in every getter below. All other fields are read only by the branches that need them
 * and are left at their defaults otherwise.
 */
public class ZDRouterEngineOperations implements ZDAPIRequest {

	/**
	 * Set by every constructor and never changed afterwards. It selects the branch in
	 * getRequestString, getRequestURL, getPostData and getRequestType, and getRequestID returns
	 * it.
	 */
	private int mOperationId;
	/**
	 * Chart cases 21 to 27 write this into the id attribute, with mSample as nsamples and
	 * mInterval as interval. Case 28 ignores these three fields and uses fixed values.
	 */
	private int mMonitor_id;
	private int mInterval;
	private int mSample;
	/**
	 * Only case 47 reads this. It becomes the id of the ap element being deleted.
	 */
	private int apId;
	/**
	 * Case 18 uses this as the pieceStat start offset and mNumbertoRetrive as the page size.
	 * Together they select one page of the alarm list.
	 */
	private int mStartNumber;
	/**
	 * Stored through setViewType and returned by getViewType. Nothing in this class reads it to
	 * build a request.
	 */
	private int viewtype;
	/**
	 * Cases 34 and 35 use this as the suffix of their "rid.0." updater. It comes from a
	 * constructor and is separate from the local timestamp variable. If it was never set it stays
	 * 0, giving "rid.0.0".
	 */
	private long timeStamp;
	private long mNumbertoRetrive;

	/**
	 * Case 35 places this id unencoded in the del-alarm command.
	 */
	private String alarmId;
	/**
	 * Read by cases 7, 13, 14, 36, 37, 45, 49 and 6880. Cases 700 and 800 take their MAC from obj
	 * instead of this field.
	 */
	private String mMacAddress;
	/**
	 * Posted as form fields by getPostData, together with password, for operations 0 and 60.
	 * Neither value is XML-encoded because each one is sent as a name/value pair.
	 */
	private String userName;
	private String password;
	/**
	 * These three strings drive the paged cases 5 and 7007. A pid of null or "1" (in any letter
	 * case) marks the first page, which stores the shared timestamps; any other pid reuses them.
	 */
	private String start;
	private String pid;
	private String number;
	/**
	 * Read only by case 45. Each value is concatenated raw into the spectrum-analysis command, so
	 * a null field appears there as the text "null".
	 */
	private String spectrumServerport;
	private String spectrumServerIpAddress;
	private String source;
	private String radioId;
	private String spectrumStatus;

	/**
	 * Case 46 iterates this list directly. It must therefore be non-null when that operation is
	 * built, or the loop throws a NullPointerException.
	 */
	private List<String> blockedMacAddresses;

	/**
	 * Written by setCancelRequest and read by isCancelled. This class never consults it while
	 * building a request.
	 */
	boolean isCancelled;

	/**
	 * Source for case 48. That case sets it back to null once the body is built, so a second
	 * getRequestString call on the same instance returns null.
	 */
	private ZDAPInfo apInfo;

	/**
	 * Case 32 sets this to 300 just before using it as the page size. It has no effect before that
	 * call.
	 */
	private int maxLog;

	/**
	 * Case 33 sets this to 300 in the same way for the alarm list.
	 */
	private int maxAlarms;

	private final Logger log = Logger.getLogger(LoginActivity.class);
	private AppEventListener callbackListener;

	/**
	 * encode replaces AMP with AMP_CODED before any other character. This order keeps the entities
	 * it produces later from being escaped a second time.
	 */
	private static final String AMP = "&";
	private static final String AMP_CODED = "&amp;";
	/**
	 * Written as the sortNum or number attribute in cases 11, 31, 800, 7007 and 9999. The
	 * requested count is therefore the largest value a long can hold.
	 */
	private static final long MAX_LONG_VALUE = Long.MAX_VALUE;
	
	/**
	 * Static, so these values are shared by every instance in the process. Cases 5 and 7007 read
	 * and write them only while holding the class lock. The first pair serves AP-summary paging
	 * and the second pair serves top-client paging.
	 */
	static long oldTimestamp1 = 0L;
	static long oldTimestamp2 = 0L;
	static long oldTopClientTimestamp1 = 0L;
	static long oldTopClientTimestamp2 = 0L;

	/**
	 * Untyped payload for the cases that need a model object or a plain string. Each case casts it
	 * to the type it expects, so passing the wrong type throws ClassCastException when the body is
	 * built.
	 */
	private Object obj;

	/**
	 * Used for operations that need no arguments, such as fixed status queries and logout.
	 */
	public ZDRouterEngineOperations(int operation) {
		this.mOperationId = operation;
	}

	public ZDRouterEngineOperations(int operation, int apId) {
		this.mOperationId = operation;
		this.apId = apId;
	}

	public ZDRouterEngineOperations(int operation, int monitor_id, int interval, int sample) {
		this.mOperationId = operation;
		this.mMonitor_id = monitor_id;
		this.mInterval = interval;
		this.mSample = sample;
	}

	/**
	 * Builds a paged alarm query (case 18). Passing 1 and 15 yields start="1" number="15".
	 */
	public ZDRouterEngineOperations(int operation, int startnumber, long number_to_retrive) {
		this.mOperationId = operation;
		this.mStartNumber = startnumber;
		this.mNumbertoRetrive = number_to_retrive;
	}

	/**
	 * Passing (op, 5L) selects this constructor rather than the (int, int) one, because the long
	 * literal fixes the overload.
	 */
	public ZDRouterEngineOperations(int operation, long timeStamp) {
		this.mOperationId = operation;
		this.timeStamp = timeStamp;
	}

	public ZDRouterEngineOperations(int operation, ZDAPInfo request) {
		this.mOperationId = operation;
		this.apInfo = request;
	}

	/**
	 * Stores a MAC for the cases that read mMacAddress. A string that operations 62, 512, 601,
	 * 699, 700, 2788 or 3777 need in obj must go through the (Object, int) constructor, with its
	 * reversed argument order, instead.
	 */
	public ZDRouterEngineOperations(int operation, String macaddress) {
		this.mOperationId = operation;
		this.mMacAddress = macaddress;
	}

	/**
	 * Used by case 35, where the alarm id goes into the del-alarm command and timeStamp goes into
	 * its updater.
	 */
	public ZDRouterEngineOperations(int operation, String alarmId, long timeStamp) {
		this.mOperationId = operation;
		this.alarmId = alarmId;
		this.timeStamp = timeStamp;
	}

	/**
	 * Used by login operations 0 and 60, whose credentials are sent from getPostData.
	 */
	public ZDRouterEngineOperations(int operation, String userName, String password) {
		this.mOperationId = operation;
		this.userName = userName;
		this.password = password;
	}

	/**
	 * Strings for the paged cases 5 and 7007. Here pid "1" starts a new paging sequence.
	 */
	public ZDRouterEngineOperations(int operation, String start, String pid, String number) {
		this.mOperationId = operation;
		this.start = start;
		this.pid = pid;
		this.number = number;
	}

	/**
	 * The parameters arrive in a different order from the fields they fill: address, port, radio,
	 * source, MAC and then status. Callers must follow the parameter order.
	 */
	public ZDRouterEngineOperations(int operation, String spectrumServerIpAddress, String spectrumServerport,
			String radioId, String source, String macaddress, String status) {
		this.mOperationId = operation;
		this.spectrumServerIpAddress = spectrumServerIpAddress;
		this.radioId = radioId;
		this.spectrumServerport = spectrumServerport;
		this.source = source;
		this.mMacAddress = macaddress;
		this.spectrumStatus = status;

	}

	/**
	 * Supplies the MAC list for case 46. The list is stored as given, without copying.
	 */
	public ZDRouterEngineOperations(int opertion, List<String> macAddresses) {
		this.mOperationId = opertion;
		this.blockedMacAddresses = macAddresses;
	}

	/**
	 * The object comes first here, which lets this overload be told apart from the (int, String)
	 * constructor. It serves every case that casts obj.
	 */
	public ZDRouterEngineOperations(Object obj, int operation) {
		this.mOperationId = operation;
		this.obj = obj;
	}

	/**
	 * Returns null for any id without a case here, such as -1, 0, 60, 61 and 777, which are sent
	 * through the URL or post data instead. Most cases tag the updater and requestId with the
	 * current time in milliseconds.
	 */
	@Override
	public String getRequestString() {
		String requestString = null;
		switch (mOperationId) {
		case 1:
			// Example: at 1234 ms the updater becomes sysinfo.1234.
			long timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getstat\" comp=\"system\" updater=\"sysinfo." + timestamp + "\""
					+ ">" + "</ajax-request>";
			break;
		case 2:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"usage." + timestamp + "\">"
					+ "<system/>" + "</ajax-request>";
			break;
		case 3:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"chartclientos." + timestamp
					+ "\">" + "<chartclientos type=\"chartclientos\"/>" + "</ajax-request>";
			break;
		case 4:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"apg-getter." + timestamp
					+ "\">" + "<apgroupview/>" + "</ajax-request>";
			break;
		case 5:
			timestamp = System.currentTimeMillis();
			// A second value, set 15000 ms after the first, is kept alongside the first-page
			// timestamp in the shared statics.
			long timeStamp1 = System.currentTimeMillis() + 15000;
			// Follow-up pages reuse the timestamps of the first page
			synchronized (ZDRouterEngineOperations.class) {
				if (pid != null && !pid.equalsIgnoreCase("1")) {
					timestamp = oldTimestamp1;
					timeStamp1 = oldTimestamp2;
				}else{
					oldTimestamp1 = timestamp;
					oldTimestamp2 = timeStamp1;
				}
			}
			// The first page names the ap selector together with its pieceStat.
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"apsummary." + timestamp + "\">"
					+ "<ap LEVEL=\"1\"/><pieceStat" + " requestId=\"apsummary." + timestamp + "\"" + " start=" + "\""
					+ start + "\"" + " pid=" + "\"" + pid + "\"" + " number=" + "\"" + number + "\"" + "/>"
					+ "</ajax-request>";
			// Later pages resend only the pieceStat with the reused requestId and drop the ap
			// selector element.
			if (pid != null && !pid.equalsIgnoreCase("1")) {
				requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"apsummary." + timestamp
						+ "\">" + "<pieceStat" + " requestId=\"apsummary." + timestamp + "\"" + " start=" + "\""
						+ start + "\"" + " pid=" + "\"" + pid + "\"" + " number=" + "\"" + number + "\"" + "/>"
						+ "</ajax-request>";
			}
			break;
		case 6:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"wlansummary." + timestamp
					+ "\">" + "<wlan LEVEL=\"1\"/>" + "</ajax-request>";
			break;
		case 7:
			timestamp = System.currentTimeMillis();
			// Only the MAC varies. The curid, interval and radio-id attributes are fixed text.
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"apinfo." + timestamp + "\">"
					+ "<ap mac=" + "\"" + this.mMacAddress + "\""
					+ " LEVEL=\"2\" curid=\"33\" interval=\"5\" radio-id=\"0\"/>" + "</ajax-request>";
			break;
		case 8:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"wlangroupsummary." + timestamp
					+ "\">" + "<wlangroup LEVEL=\"1\"/>" + "</ajax-request>";
			break;
		case 9:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"device." + timestamp + "\">"
					+ "<system/>" + "</ajax-request>";
			break;
		case 10:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"meshsummary." + timestamp
					+ "\">" + "<meshview/>" + "</ajax-request>";
			break;
		case 11:
			timestamp = System.currentTimeMillis();
			// Asks for clients sorted by total-usage-bytes, with sortDirection -1.
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"topclient." + timestamp + "\">"
					+ "<client LEVEL=\"2\" sortBy=\"total-usage-bytes\" sortDirection=\"-1\" sortNum=\""
					+ MAX_LONG_VALUE + "\"/>"
					+ "</ajax-request>";
			break;
		case 12:
			timestamp = System.currentTimeMillis();
			// A fixed first page of 15 clients. Its requestId and cleanupId share one timestamp.
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"clientsummary." + timestamp
					+ "\" GET_PREFERENCE=\"column-edit\">"
					+ "<client LEVEL=\"1\"/>"
					+ "<pieceStat start=\"0\" pid=\"1\" number=\"15\" requestId=\"clientsummary."
					+ timestamp
					+ "\" cleanupId=\"clientsummary."
					+ timestamp
					+ "\"/>"
					+ "</ajax-request>";
			break;
		case 13:
			timestamp = System.currentTimeMillis();
			// The same 15-row client page as case 12, filtered by the ap attribute set to
			// mMacAddress.
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"clientsummary." + timestamp
					+ "\" " + "GET_PREFERENCE=\"column-edit\">" + "<client LEVEL=\"1\" ap=" + "\"" + this.mMacAddress
					+ "\"" + "/>"
					+ "<pieceStat start=\"0\" pid=\"1\" number=\"15\" requestId=\"clientsummary." + timestamp + "\""
					+ " cleanupId=\"clientsummary." + timestamp + "\"/>" + "</ajax-request>";
			break;
		case 14:
			timestamp = System.currentTimeMillis();
			// Uses id -1 and interval 5 alongside the client MAC.
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"client." + timestamp + "\">"
					+ "<client mac=" + "\"" + this.mMacAddress + "\"" + " id=\"-1\" interval=\"5\"/>" + "</ajax-request>";
			break;
		case 15:
			timestamp = System.currentTimeMillis();
			// User-class events with START -5 and NUM 5, plus a 15-row pieceStat. Case 16 differs
			// only in the class and in the updater prefix.
			requestString = "<ajax-request action=\"getstat\" comp=\"eventd\" updater=\"uevent." + timestamp + "\">"
					+ "<xevent START=\"-5\" NUM=\"5\" c=\"user\"/>"
					+ "<pieceStat start=\"0\" pid=\"1\" number=\"15\" requestId=\"uevent." + timestamp + "\"" + "/>"
					+ "</ajax-request>";
			break;

		case 16:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getstat\" comp=\"eventd\" updater=\"sevent." + timestamp + "\">"
					+ "<xevent START=\"-5\" NUM=\"5\" c=\"system\"/>"
					+ "<pieceStat start=\"0\" pid=\"1\" number=\"15\" requestId=\"sevent." + timestamp + "\"" + "/>"
					+ "</ajax-request>";
			break;
		case 17:
			timestamp = System.currentTimeMillis();
			// The body is a constant string. Case 19 sends exactly the same text.
			requestString = "<ajax-request action=\"docmd\" comp=\"system\" updater=\"rid.0.9725950305438612\" xcmd=\"get-info\"><xcmd cmd=\"get-info\" type=\"ap\"/></ajax-request>";
			break;
		case 18:
			timestamp = System.currentTimeMillis();
			// Example: with mStartNumber 30 and mNumbertoRetrive 15 the body carries start="30"
			// number="15", sorted by time with sortDirection -1.
			requestString = "<ajax-request action=\"getstat\" comp=\"eventd\" updater=\"page." + timestamp + "\">"
					+ "<alarm sortBy=\"time\" sortDirection=\"-1\"/>" + "<pieceStat start="
					+ "\"" + this.mStartNumber + "\"" + " pid=\"1\" number=" + "\"" + this.mNumbertoRetrive + "\""
					+ " requestId=\"page." + timestamp + "\"" + " cleanupId=\"page." + timestamp + "\"" + "/>"
					+ "</ajax-request>";
			break;
		case 19:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"docmd\" comp=\"system\" updater=\"rid.0.9725950305438612\" xcmd=\"get-info\"><xcmd cmd=\"get-info\" type=\"ap\"/></ajax-request>";
			break;
		case 20:
			timestamp = System.currentTimeMillis();
			// Asks for rogue entries at LEVEL 1 with recognized set to !true.
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"roguesummary." + timestamp
					+ "\">" + "<rogue LEVEL=\"1\" recognized=\"!true\"/>" + "</ajax-request>";
			break;
		case 21:
			timestamp = System.currentTimeMillis();
			// Cases 21 to 27 share one layout and differ only in the chart type. Example: monitor
			// 5, samples 60 and interval 5 give id="5" nsamples="60" interval="5".
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"chartcpu." + timestamp + "\">"
					+ "<chart type=\"chartcpu\" id=" + "\"" + this.mMonitor_id + "\"" + " nsamples=" + "\""
					+ this.mSample + "\"" + " interval=" + "\"" + this.mInterval + "\"" + "/>" + "</ajax-request>";
			break;
		case 22:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"chartmem." + timestamp + "\">"
					+ "<chart type=\"chartmem\" id=" + "\"" + this.mMonitor_id + "\"" + " nsamples=" + "\""
					+ this.mSample + "\"" + " interval=" + "\"" + this.mInterval + "\"" + "/>" + "</ajax-request>";
			break;
		case 23:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"charttxpkts." + timestamp
					+ "\">" + "<chart type=\"charttxpkts\" id=" + "\"" + this.mMonitor_id + "\"" + " nsamples=" + "\""
					+ this.mSample + "\"" + " interval=" + "\"" + this.mInterval + "\"" + "/>" + "</ajax-request>";
			break;
		case 24:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"chartrxpkts." + timestamp
					+ "\">" + "<chart type=\"chartrxpkts\" id=" + "\"" + this.mMonitor_id + "\"" + " nsamples=" + "\""
					+ this.mSample + "\"" + " interval=" + "\"" + this.mInterval + "\"" + "/>" + "</ajax-request>";
			break;
		case 25:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"charttxbytes." + timestamp
					+ "\">" + "<chart type=\"charttxbytes\" id=" + "\"" + this.mMonitor_id + "\"" + " nsamples=" + "\""
					+ this.mSample + "\"" + " interval=" + "\"" + this.mInterval + "\"" + "/>" + "</ajax-request>";
			break;
		case 26:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"chartrxbytes." + timestamp
					+ "\">" + "<chart type=\"chartrxbytes\" id=" + "\"" + this.mMonitor_id + "\"" + " nsamples=" + "\""
					+ this.mSample + "\"" + " interval=" + "\"" + this.mInterval + "\"" + "/>" + "</ajax-request>";
			break;
		case 27:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"chartnumsta." + timestamp
					+ "\">" + "<chart type=\"chartnumsta\" id=" + "\"" + this.mMonitor_id + "\"" + " nsamples=" + "\""
					+ this.mSample + "\"" + " interval=" + "\"" + this.mInterval + "\"" + "/>" + "</ajax-request>";
			break;
		case 28:
			timestamp = System.currentTimeMillis();
			// Unlike cases 21 to 27, this chart uses fixed id, nsamples and interval values rather
			// than the constructor fields.
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"chartnumap." + timestamp
					+ "\">" + "<chart type=\"chartnumap\" id=\"-1\" nsamples=\"60\" interval=\"5\"/>"
					+ "</ajax-request>";
			break;
		case 29:
			timestamp = System.currentTimeMillis();
			// The same getconf admin request as case 42, apart from the spacing inside the admin
			// element.
			requestString = "<ajax-request action=\"getconf\" comp=\"system\" updater=\"idleTimeout." + timestamp + "\">"
					+ "<admin/>" + "</ajax-request>";
			break;
		case 31:
			timestamp = System.currentTimeMillis();
			// Asks for APs with state 1, sorted by num-sta with sortDirection -1.
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"topap." + timestamp
					+ "\"><ap LEVEL=\"1\" state=\"1\" sortBy=\"num-sta\" sortDirection=\"-1\" sortNum=\""
					+ MAX_LONG_VALUE + "\"/></ajax-request>";
			break;
		case 32:

			timestamp = System.currentTimeMillis();
			maxLog = 300;
			requestString = "<ajax-request action=\"getstat\" comp=\"eventd\" updater=\"allevent." + timestamp
					+ "\"><xevent sortBy=\"time\" sortDirection=\"-1\"/><pieceStat start=\"0\" pid=\"1\" number=\""
					+ maxLog + "\" requestId=\"allevent." + timestamp + "\"/></ajax-request>";
			break;
		case 33:
			timestamp = System.currentTimeMillis();
			maxAlarms = 300;
			// Reuses the allevent updater prefix from case 32 but selects alarm entries instead of
			// xevent entries.
			requestString = "<ajax-request action=\"getstat\" comp=\"eventd\" updater=\"allevent." + timestamp
					+ "\"><alarm sortBy=\"time\" sortDirection=\"-1\"/><pieceStat start=\"0\" pid=\"1\" number=\""
					+ maxAlarms + "\" requestId=\"allevent." + timestamp + "\"/></ajax-request>";
			break;
		case 34:
			timestamp = System.currentTimeMillis();
			// The updater suffix comes from the constructor's timeStamp rather than the current
			// time, so the caller controls it.
			requestString = "<ajax-request action=\"docmd\" comp=\"eventd\" updater=\"rid.0."
					+ this.timeStamp
					+ "\" xcmd=\"del-all-alarms\" checkAbility=\"6\"><xcmd cmd=\"del-all-alarms\"/></ajax-request>";
			break;
		case 35:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"docmd\" comp=\"eventd\" updater=\"rid.0."
					+ this.timeStamp
					+ "\" xcmd=\"del-alarm\" checkAbility=\"6\"><xcmd cmd=\"del-alarm\" id=\""
					+ this.alarmId
					+ "\"/></ajax-request>";
			break;
		case 36:
			timestamp = System.currentTimeMillis();
			// A lighter version of case 7 that sends only the AP MAC.
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"apinfo." + timestamp + "\">"
					+ "<ap mac=" + "\"" + this.mMacAddress + "\"" + "/>" + "</ajax-request>";
			break;
		case 37:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"client." + timestamp + "\">"
					+ "<client mac=" + "\"" + this.mMacAddress + "\"" + "/>" + "</ajax-request>";
			break;

		case 38:
			timestamp = System.currentTimeMillis();
			// Reads the current enable state. Case 510 writes it.
			requestString = "<ajax-request action=\"getstat\" comp=\"system\" updater=\"mdnsproxyrule-enable."
					+ timestamp + "\"><mdnsproxyrule-enable/></ajax-request>";
			break;

		case 39:

			timestamp = System.currentTimeMillis();
			// Lists the configured mDNS proxy rules. Cases 511, 512 and 514 add, delete and edit
			// them.
			requestString = "<ajax-request action=\"getconf\" comp=\"mdnsproxyrule-list\" updater=\"mdnsproxyrule."
					+ timestamp + "\"></ajax-request>";
			break;
		case 40:

			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getconf\" comp=\"user-list\" updater=\"page." + timestamp
					+ "\"></ajax-request>";
			break;
		case 41:

			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getconf\" comp=\"role-list\" updater=\"page." + timestamp
					+ "\"></ajax-request>";
			break;
		case 42:

			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getconf\" comp=\"system\" updater=\"idleTimeout." + timestamp + "\">"
					+ "<admin /></ajax-request>";
			break;

		case 44:
			timestamp = System.currentTimeMillis();
			// The ajax-request element closes itself and carries no child element.
			requestString = "<ajax-request action=\"getconf\" comp=\"acl-list\" updater=\"page." + timestamp + "\"/>";
			break;

		case 43:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getstat\" comp=\"cluster\" updater=\"cluster." + timestamp + "\"/>";
			break;

		case 45:
			timestamp = System.currentTimeMillis();
			log.info("----------Now request is to start monitoring------------");
			// Spectrum-analysis command. None of the seven values is encoded, so they must not
			// contain quotes or angle brackets.
			requestString = "<ajax-request action=\"docmd\" comp=\"stamgr\" updater=\"rid.0." + timestamp + "\" xcmd=\"spectrum-analysis\">" +
					"<xcmd cmd=\"spectrum-analysis\" tag=\"ap\" ap=\"" + mMacAddress + "\" enable=\"" + spectrumStatus + "\" radio-id=\"" + radioId +"\" source=\""+source+"\" ip-addr=\""+spectrumServerIpAddress+"\" port=\""+spectrumServerport +"\"/> </ajax-request>";
			break;
			
        case 46:
            // Builds the deny elements first and then wraps them in the fixed acl element with id
            // 1. An empty list produces an acl element with no deny children.
            String denyRequest = getDeniedMacAddressRequest(blockedMacAddresses);
            requestString = "<ajax-request action=\"updobj\" comp=\"acl-list\" updater=\"blocked-clients\">"
                    + "<acl id=\"1\" name=\"System\" description=\"System\" default-mode=\"allow\" EDITABLE=\"false\">"                
                    + denyRequest 
                    + "</acl></ajax-request>";
            break;
            
		case 47:
			// No timestamp is used here. The updater is the fixed string "ap".
			requestString = "<ajax-request updater=\"ap\" action=\"delobj\" comp=\"ap-list\"><ap id=\"" + apId
					+ "\"></ap></ajax-request>";
			break;
			
		case 48:            
            // With apInfo null this case leaves requestString null. Description, location and
            // devname are encoded; id, group, MAC and gps are written raw.
            if (apInfo != null) {
            	String description = apInfo.getDescription();
            	description = encode(description);
            	String location = apInfo.getLocation();
            	location = encode(location);
                requestString = "<ajax-request action=\"updobj\" " +
                                "comp=\"ap-list\" " +
                                "updater=\"ap\">" +
                                "<ap IS_PARTIAL=\"true\" " +
                                "id=\"" + apInfo.getApId() + "\" " +
                                "devname=\"" + encode(apInfo.getDevname()) + "\" " +
                                "group-id=\"" + apInfo.getGroupID() + "\" " +
                                "location=\"" + location + "\" " +
                                "mac=\"" + apInfo.getMacaddress() + "\" " +
                                "gps=\"" + apInfo.getGpscoordinates() + "\" " +
                                "description=\"" + description +"\">" +
                                "</ap></ajax-request>";
                apInfo = null;
            }
            break;
            
		case 49:
			timestamp = System.currentTimeMillis();
			// Approve command for the AP in mMacAddress. Its updater is "rid." plus the current
			// time, without the "0." used by other commands.
			requestString = "<ajax-request action=\"docmd\" comp=\"stamgr\" updater=\"rid." + timestamp
					+ "\" xcmd=\"approve\" checkAbility=\"10\">" + "<xcmd cmd=\"approve\" tag=\"ap\" ap=" + "\""
					+ this.mMacAddress + "\"" + "/>" + "</ajax-request>";
			break;
		case 50:
			timestamp = System.currentTimeMillis();
			// Fetches the WLAN service list with DECRYPT_X set to true.
			requestString = "<ajax-request action=\"getconf\" comp=\"wlansvc-list\" updater=\"wlan-getter." + timestamp
					+ "\" DECRYPT_X=\"true\"/>";
			break;

		case 51:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getconf\" comp=\"authsvr-list\" updater=\"authsvr2."
					+ timestamp + "\"/>";
			break;
		case 52:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getconf\" comp=\"guestservice-list\" updater=\"page." + timestamp
					+ "\"/>";
			break;
		
		case 62:
			log.info("----------Now request is for DELETE GUEST OPERATION ------------");
			// obj must be a String holding the guest id. It is inserted unencoded.
			String delid = (String) obj;
			requestString = "<ajax-request action=\"delobj\" comp=\"guest-list\" updater=\"guest\"><guest id=\"" + delid
					+ "\"/></ajax-request>";
			break;
			
        case 64:
			// The body is a constant, including its fixed updater text.
			requestString = "<ajax-request action=\"docmd\" comp=\"system\" updater=\"rid.0.2728194030933082\" xcmd=\"refresh-mdnsproxyrule\"><xcmd cmd=\"refresh-mdnsproxyrule\"/></ajax-request>";
			break;
		case 500:
			timestamp = System.currentTimeMillis();
			SystemName systemName = (SystemName) obj;
			// Only the system name is encoded. Example: "A&B" is sent as "A&amp;B".
			requestString = new StringBuilder("<ajax-request action=\"setconf\" comp=\"system\" updater=\"identity\"><identity name=\"").append(encode(systemName.getSystemName())).append("\"/></ajax-request>").toString();
			break;
		case 501:
			ConfigurationDeviceIPSettings deviceIPSettings = (ConfigurationDeviceIPSettings) obj;
			timestamp = System.currentTimeMillis();
			// Sends both IPv4 and IPv6 settings. Cases 507 and 508 send only the IPv4 half or only
			// the IPv6 half. Values are appended unencoded, and a null getter result appears as
			// the text "null".
			requestString = new StringBuilder("<ajax-request action=\"setconf\" comp=\"system\" updater=\"mgmt-ip\"><mgmt-ip by-dhcp=\"").append(deviceIPSettings.getIsDhcp()).
				  append("\" ip=\"").append(deviceIPSettings.getIpAddress()).
				  append("\" netmask=\"").append(deviceIPSettings.getNetmask()).
				  append("\" gateway=\"").append(deviceIPSettings.getGateway()).
				  append("\" dns1=\"").append(deviceIPSettings.getDns1()).
				  append("\" dns2=\"").append(deviceIPSettings.getDns2()).
				  append("\" by-ipv6-auto=\"").append(deviceIPSettings.getIpv6Auto()).
				  append("\" ipv6=\"").append(deviceIPSettings.getIpv6Address()).
				  append("\" prefixlength=\"").append(deviceIPSettings.getIpv6PrefixLength()).
				  append("\" ipv6-gateway=\"").append(deviceIPSettings.getIpv6Gateway()).
				  append("\" ipv6-dns1=\"").append(deviceIPSettings.getIpv6Dns1()).
				  append("\" ipv6-dns2=\"").append(deviceIPSettings.getIpv6Dns2()).
				  append("\" ipmode=\"").append(deviceIPSettings.getIpMode()).
				  append("\"/></ajax-request>").
				  toString();  
			break;
		case 502:
			timestamp = System.currentTimeMillis();
			// The set-time command takes whole seconds, so the milliseconds are divided by 1000
			// and truncated. Example: 123456789 ms becomes 123456.
			timestamp = timestamp / 1000;
			requestString = new StringBuilder("<ajax-request action=\"docmd\" comp=\"system\" updater=\"rid.0.06540530873462558\" xcmd=\"set-time\" checkAbility=\"4\"><xcmd cmd=\"set-time\" time=\"").append(timestamp).append("\"/></ajax-request>").toString();
			break;
		case 503:
			UpdateIndoorChannel updateIndoorChannel = (UpdateIndoorChannel) obj;
			// Sends the country code, DFS, centrino and indoor-channel flags as a partial update
			// (IS_PARTIAL true).
			requestString = new StringBuilder("<ajax-request action=\"setconf\" comp=\"system\" updater=\"country\"><adv-radio country=\"").append(updateIndoorChannel.getCountryCode()).append("\" use-dfs-channels=\"").append(updateIndoorChannel.getDfsChannels()).append("\" only-centrino-channels=\"").append(updateIndoorChannel.getCentrinoChannels()).append("\" indoor-channel-allow=\"").append(updateIndoorChannel.getIndoorChannels()).append("\" IS_PARTIAL=\"true\"/></ajax-request>").toString();
			break;
		case 504:
			timestamp = System.currentTimeMillis();
			SynchronizeWithNTPServer updateTime = (SynchronizeWithNTPServer) obj;
			// Here the time attribute carries milliseconds, whereas case 502 sends seconds.
			requestString = new StringBuilder("<ajax-request action=\"setconf\" comp=\"system\" updater=\"time\"><time by-ntp=\"").append(updateTime.getIsNTPAvailable()).append("\" ntp1=\"").append(updateTime.getNtpServer()).append("\" timezone=\"").append(updateTime.getTimezone()).append("\" daylight-saving=\"").append(updateTime.getDaylightSaving()).append("\" time=\"").append(timestamp).append("\"/></ajax-request>").toString();
			break;
		case 505:
			Vlan vlan = (Vlan) obj;
			// Always writes enabled="true". Only the VLAN id comes from obj.
			requestString = new StringBuilder("<ajax-request action=\"setconf\" comp=\"system\" updater=\"mgmt-ip\"><mgmt-vlan enabled=\"true\" vlan-id=\"").append(vlan.getVlan()).append("\" /></ajax-request>").toString();
			break;
		case 506:
			// A constant restart-srv command sent to the worker component.
			requestString = "<ajax-request action=\"docmd\" comp=\"worker\" updater=\"rid.0.654426014283672\" xcmd=\"restart-srv\" checkAbility=\"6\"><xcmd cmd=\"restart-srv\" action=\"undefined\"/></ajax-request>";
			break;
		case 507:
			ConfigurationDeviceIPSettings deviceIPSettings_ipv4 = (ConfigurationDeviceIPSettings) obj;
			timestamp = System.currentTimeMillis();
			requestString = new StringBuilder("<ajax-request action=\"setconf\" comp=\"system\" updater=\"mgmt-ip\"><mgmt-ip by-dhcp=\"").append(deviceIPSettings_ipv4.getIsDhcp()).
							  append("\" ip=\"").append(deviceIPSettings_ipv4.getIpAddress()).
							  append("\" netmask=\"").append(deviceIPSettings_ipv4.getNetmask()).
							  append("\" gateway=\"").append(deviceIPSettings_ipv4.getGateway()).
							  append("\" dns1=\"").append(deviceIPSettings_ipv4.getDns1()).
							  append("\" dns2=\"").append(deviceIPSettings_ipv4.getDns2()).
							  append("\" ipmode=\"").append(deviceIPSettings_ipv4.getIpMode()).
							  append("\"/></ajax-request>").
							  toString();
			
			break;
			
			case 508:
			ConfigurationDeviceIPSettings deviceIPSettings_ipv6 = (ConfigurationDeviceIPSettings) obj;
			timestamp = System.currentTimeMillis();
			requestString = new StringBuilder("<ajax-request action=\"setconf\" comp=\"system\" updater=\"mgmt-ip\"><mgmt-ip by-ipv6-auto=\"").append(deviceIPSettings_ipv6.getIpv6Auto()).
							  append("\" ipv6=\"").append(deviceIPSettings_ipv6.getIpv6Address()).
							  append("\" prefixlength=\"").append(deviceIPSettings_ipv6.getIpv6PrefixLength()).
							  append("\" ipv6-gateway=\"").append(deviceIPSettings_ipv6.getIpv6Gateway()).
							  append("\" ipv6-dns1=\"").append(deviceIPSettings_ipv6.getIpv6Dns1()).
							  append("\" ipv6-dns2=\"").append(deviceIPSettings_ipv6.getIpv6Dns2()).
							  append("\" ipmode=\"").append(deviceIPSettings_ipv6.getIpMode()).
							  append("\"/></ajax-request>").
							  toString();
			break;
			
			case 509:
			log.info("----------Now request is for BRIDGE SERVICE LIST OPERATION ------------");
			timestamp = System.currentTimeMillis();
			// Lists the mDNS services that a proxy rule can name.
			requestString = "<ajax-request action=\"getconf\" comp=\"mdnsservice-list\" updater=\"mdnsservice."
					+ timestamp + "\"/>";
			break;
		case 510:
			log.info("----------Now request is for SET BONJOUR STAUS OPERATION ------------");
			timestamp = System.currentTimeMillis();
			BonjourStatus status = (BonjourStatus) obj;
			// obj must be a BonjourStatus whose status is written as the enabled value.
			requestString = "<ajax-request action=\"setconf\" comp=\"system\" updater=\"mdnsproxyrule-enable\"><mdnsproxyrule-enable enabled=\""
					+ status.getStatus() + "\"/></ajax-request>";
			break;
			
		case 511:
			log.info("----------Now request is for ADDING NEW BONJOUR RULE ------------");
			timestamp = System.currentTimeMillis();
			ZDBonjourRuleInfo ruleInfo = (ZDBonjourRuleInfo) obj;
			// Only the name and notes are encoded. The service, rule type, interfaces and
			// bidirectional flag are written raw.
			requestString = "<ajax-request action=\"addobj\" " +
					"comp=\"mdnsproxyrule-list\" " +
					"updater=\"mdnsproxyrule\">" + "<mdnsproxyrule " +
					"name=\""
					+ encode(ruleInfo.getName()) + "\" " + "mdnsservice=\""
					+ ruleInfo.getMsdnservice() + "\" " + "rule_type=\""
					+ ruleInfo.getRuleType() + "\" " + "if_from=\""
					+ ruleInfo.getIfFrom() + "\" " + "if_to=\""
					+ ruleInfo.getIfTo() + "\" " + "bidirectional=\""
					+ ruleInfo.getBidirectional() + "\" " + "notes=\""
					+ encode(ruleInfo.getNotes()) + "\"/></ajax-request>";
			// The complete request body, including the rule name and notes, is written to the log.
			log.info("----------Now request is for ADDING NEW BONJOUR RULE ------------" + requestString);
			break;
			
		case 512:
			log.info("----------Now request is for BRIDGE SERVICE LIST OPERATION ------------");
			// obj must be a String holding the rule id to delete.
			String ruleid = (String) obj;
			requestString = "<ajax-request action=\"delobj\" " +
							"comp=\"mdnsproxyrule-list\" " +
							"updater=\"mdnsproxyrule\"><mdnsproxyrule " +
							"id=\""+ruleid +"\"/></ajax-request>";
			break;
			
		case 513:
			log.info("----------Now request is for VLANS LIST OPERATION ------------");
			timestamp = System.currentTimeMillis();
			// Asks the system for its VLAN list through a get-vlanlist command.
			requestString = "<ajax-request action=\"docmd\" comp=\"system\" updater=\"rid.0."
					+ timestamp
					+ "\" xcmd=\"get-vlanlist\"><xcmd cmd=\"get-vlanlist\"/></ajax-request>";
			break;
			
			case 514:
			log.info("----------Now request is for EDIT BONJOUR RULE ------------");
			timestamp = System.currentTimeMillis();
			ZDBonjourRuleInfo bonjourruleinfo = (ZDBonjourRuleInfo) obj;
			// The same attributes as case 511 plus the rule id, sent as updobj so that the
			// existing rule is changed.
			requestString = "<ajax-request action=\"updobj\" " +
					"comp=\"mdnsproxyrule-list\" " +
					"updater=\"mdnsproxyrule\">" + "<mdnsproxyrule " +
					"id=\""
					+ bonjourruleinfo.getId() + "\" " +"name=\""
					+ encode(bonjourruleinfo.getName()) + "\" " + "mdnsservice=\""
					+ bonjourruleinfo.getMsdnservice() + "\" " + "rule_type=\""
					+ bonjourruleinfo.getRuleType() + "\" " + "if_from=\""
					+ bonjourruleinfo.getIfFrom() + "\" " + "if_to=\""
					+ bonjourruleinfo.getIfTo() + "\" " + "bidirectional=\""
					+ bonjourruleinfo.getBidirectional() + "\" " + "notes=\""
					+ encode(bonjourruleinfo.getNotes()) + "\"/></ajax-request>";
			break;
			
			case 515:
			log.info("----------Now request is for SET BONJOUR COMMAND STATUS ------------");
			timestamp = System.currentTimeMillis();
			BonjourStatus commandstatus = (BonjourStatus) obj;
			// The status from obj is sent as the type of the set-mdnsproxyrule command.
			requestString = "<ajax-request action=\"docmd\" comp=\"system\" updater=\"rid.0."
					+ timestamp
					+ "\" xcmd=\"set-mdnsproxyrule\"><xcmd cmd=\"set-mdnsproxyrule\" type=\""
					+ commandstatus.getStatus() + "\"/></ajax-request>";
			break;
			
			case 516:
			ZDWlanData editWlanData = (ZDWlanData)obj;
            // Case 516 updates an existing WLAN and case 517 adds a new one. creatWlanRequest uses
            // the operation number to choose addobj or updobj.
            requestString = creatWlanRequest(editWlanData, 516);
			break;
			
			case 517:
			ZDWlanData wlanData = (ZDWlanData)obj;
            requestString = creatWlanRequest(wlanData, 517);			
			break;
			
			case 601:
			String id = (String) obj;
			// obj must be the WLAN service id as a String.
			requestString = "<ajax-request action=\"delobj\" " +
					 		"comp=\"wlansvc-list\" " +
					 		"updater=\"wlan\">" +
					 		"<wlansvc " +
					 		"id=\""+id +"\"/>" +
					 		"</ajax-request>";
			break;
			
			case 610:
			ZDGuestPassInfo guestPassSmsInfo = (ZDGuestPassInfo) obj;
			timestamp = System.currentTimeMillis();
			// Sends a guest pass by SMS. Name, key, WLAN and phone number are encoded; expiretime
			// is written raw.
			requestString = "<ajax-request action=\"docmd\" "+
					"comp=\"system\" "+
					"updater=\"rid.0."+
					timestamp +"\" "+
					"xcmd=\"send-sms\">"+
					"<xcmd cmd=\"send-sms\" "+
					"gentype=\"single\" "+
			
					"fullname=\""+encode(guestPassSmsInfo.getFullName())+"\" "+
					"key=\""+encode(guestPassSmsInfo.getKey())+"\" "+
					"expiretime=\""+guestPassSmsInfo.getExpireTime()+"\" "+
					"wlan=\""+encode(guestPassSmsInfo.getWlan())+"\" "+
					"phonenumber=\""+encode(guestPassSmsInfo.getPhoneNumber())+"\"/>"+
					"</ajax-request>";
			break;
			
			case 611:
			ZDGuestPassInfo guestPassEmailInfo = (ZDGuestPassInfo) obj;
			timestamp = System.currentTimeMillis();
			// The same command as case 610, with send-email and an email address in place of the
			// phone number.
			requestString = "<ajax-request action=\"docmd\" "+
					"comp=\"system\" "+
					"updater=\"rid.0."+
					timestamp +"\" "+
					"xcmd=\"send-email\">"+
					"<xcmd cmd=\"send-email\" "+
					"gentype=\"single\" "+
			
					"fullname=\""+encode(guestPassEmailInfo.getFullName())+"\" "+
					"key=\""+encode(guestPassEmailInfo.getKey())+"\" "+
					"expiretime=\""+guestPassEmailInfo.getExpireTime()+"\" "+
					"wlan=\""+encode(guestPassEmailInfo.getWlan())+"\" "+
					"emailaddr=\""+encode(guestPassEmailInfo.getEmail())+"\"/>"+
					"</ajax-request>";
			break;
			
			case 666:
			timestamp = System.currentTimeMillis();
			// Fetches the guest list with DECRYPT_X set to true. Cases 77777 and 888888 add a
			// creation filter to the same request.
			requestString = "<ajax-request action=\"getconf\" comp=\"guest-list\" updater=\"guest-list." + timestamp
					+ "\" DECRYPT_X=\"true\"/>";
			break;
			
			case 700:
			timestamp = System.currentTimeMillis();
			String macAddress = (String)obj;
			// Takes the MAC from obj rather than mMacAddress and asks for LEVEL 2 detail.
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"apinfo."+ 
					timestamp +"\">" +
					"<ap mac=\""+macAddress+ "\" LEVEL=\"2\"/>"+
					"</ajax-request>";
			break;
			
			case 3777:
			String wlanName = (String) obj;
			timestamp = System.currentTimeMillis();
			// Clients filtered by WLAN name. The name is encoded because it is user text.
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"client." + timestamp
					+ "\">" +"<client wlan=" + "\"" + encode(wlanName) + "\"" + "/>"+ "</ajax-request>";
			break;
			
			case 699:
			timestamp = System.currentTimeMillis();
			String wlanId = (String) obj;
			// obj must be the WLAN id as a String. It is inserted raw.
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"wlan."+ 
					timestamp +"\">" +
					"<wlan id=\""+wlanId+ "\" LEVEL=\"1\"/>"+
					"</ajax-request>";
			break;
				
		   case 6877:
			timestamp = System.currentTimeMillis();
			// Cases 6877 and 6878 differ only in the num-sta filter, "!0" versus "0". Both ask for
			// res-counter.
			requestString = "<ajax-request action=\"getstat\" " +
					"comp=\"stamgr\" updater=\"wlansummary."+timestamp+"\"  res-counter=\"yes\">"+
					"<wlan LEVEL=\"1\" num-sta=\"!0\" />"+
					"</ajax-request>";
			break; 
			
		   case 6878:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getstat\" " +
					"comp=\"stamgr\" updater=\"wlansummary."+timestamp+"\"  res-counter=\"yes\">"+
					"<wlan LEVEL=\"1\" num-sta=\"0\" />"+
					"</ajax-request>";
			break;
			
		   case 800:
			timestamp = System.currentTimeMillis();
			String mac = (String) obj;
			// Top clients for one AP, whose MAC comes from obj.
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"topclient." + timestamp + "\">"
					+ "<client LEVEL=\"2\" ap=\"" + mac
					+ "\" sortBy=\"total-usage-bytes\" sortDirection=\"-1\" sortNum=\"" + MAX_LONG_VALUE + "\"/>"
					+ "</ajax-request>";
			break;
			
		   case 9877:
			timestamp = System.currentTimeMillis();
			// Cases 9877 and 9878 are AP-summary counts that differ only in state, 0 versus 2.
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"apsummary." + timestamp
					+ "\" " + " res-counter=\"yes\">" + "<ap LEVEL =\"1\" state=\"0\" />" + "</ajax-request>";
			break;
			
		   case 9878:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"apsummary." + timestamp
					+ "\" " + " res-counter=\"yes\">" + "<ap LEVEL =\"1\" state=\"2\" />" + "</ajax-request>";
			break;
			
		   case 6880:   
			timestamp = System.currentTimeMillis();
			// Looks up the configuration of the single AP in mMacAddress with getconf, unlike the
			// getstat lookups.
			requestString = "<ajax-request action=\"getconf\" comp=\"ap-list\" updater=\"ap-list." + timestamp
					+ "\" DECRYPT_X=\"true\">" + "<ap  mac=\"" + this.mMacAddress + "\"" + "/>"
					+ "</ajax-request>";
			break;
			
		 case 2788:
			 
			String wlan = (String)obj;
			timestamp = System.currentTimeMillis();
			// Like case 3777, plus id -1 and interval 5.
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"client." + timestamp
					+ "\">" + "<client wlan=" + "\"" + encode(wlan) + "\"" + " id=\"-1\" interval=\"5\"/>"
					+ "</ajax-request>";
			break;
			 
		 case 7007:
			 
			timestamp = System.currentTimeMillis();
			// The same first-page and later-page scheme as case 5, but it uses its own pair of
			// statics. AP-summary paging and top-client paging therefore do not overwrite each
			// other's stored ids.
			long timeStampCurrent = System.currentTimeMillis() + 15000;
			// Follow-up pages reuse the timestamps of the first page
			synchronized (ZDRouterEngineOperations.class) {
				if (pid != null && !pid.equalsIgnoreCase("1")) {
					timestamp = oldTopClientTimestamp1;
					timeStampCurrent = oldTopClientTimestamp2;
				}else{
					oldTopClientTimestamp1 = timestamp;
					oldTopClientTimestamp2 = timeStampCurrent;
				}
			}
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"topclient." + timestamp
					+ "\">"
					+ "<client LEVEL=\"2\" sortBy=\"total-usage-bytes\" sortDirection=\"-1\" sortNum=\""
					+ MAX_LONG_VALUE + "\"/>" + "<pieceStat start=\"" + start + "\" pid=\"" + pid + "\" number=\""
					+ number + "\" requestId=\"topclient." + timestamp + "\"/>" + "</ajax-request>";
			break;
			
		 case 6879:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"topclient." + timestamp
					+ "\"  res-counter=\"yes\">" + "<client LEVEL=\"2\" />" + "</ajax-request>";
			break;
			
		 case 9999:
			timestamp = System.currentTimeMillis();
			// Asks for all APs in one piece: start 0, pid 1 and number set to the largest long.
			requestString = "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"apsummary." + timestamp + "\">"
					+ "<ap LEVEL=\"1\"/><pieceStat" + " requestId=\"apsummary." + timestamp + "\"" + " start=" + "\"0"
					+ "\"" + " pid=" + "\"1" + "\"" + " number=" + "\"" + MAX_LONG_VALUE + "\"" + "/>"
					+ "</ajax-request>";
			break;
			
		case 77777:
			timestamp = System.currentTimeMillis();
			// Cases 77777 and 888888 differ only in the creation filter, "new" versus
			// "new-single".
			requestString = "<ajax-request action=\"getconf\" comp=\"guest-list\" updater=\"guest-list." + timestamp
					+ "\" DECRYPT_X=\"true\"> <guest creation=\"new\"/> </ajax-request>";
			break;
			
		case 888888:
			timestamp = System.currentTimeMillis();
			requestString = "<ajax-request action=\"getconf\" comp=\"guest-list\" updater=\"guest-list." + timestamp
					+ "\" DECRYPT_X=\"true\"> <guest creation=\"new-single\"/> </ajax-request>";
			break;
			
		case 212443:
			// Cases 212443 and 212444 send the same chart order and differ only in enabled, false
			// versus true.
			requestString = "<ajax-request action=\"setconf\" comp=\"system\" updater=\"rtmSetter\"><realtime-monitor IS_PARTIAL=\"true\" order=\"chartcpu,chartnumsta,chartmem|charttxbytes,chartnumap,chartrxbytes|chartrxpkts,charttxpkts\" enabled=\"false\"/></ajax-request>";
			break;
		case 212444:
			requestString = "<ajax-request action=\"setconf\" comp=\"system\" updater=\"rtmSetter\"><realtime-monitor IS_PARTIAL=\"true\" order=\"chartcpu,chartnumsta,chartmem|charttxbytes,chartnumap,chartrxbytes|chartrxpkts,charttxpkts\" enabled=\"true\"/></ajax-request>";
			break;
		case 212445:
			// Reads the real-time monitor preference with a constant updater.
			requestString = "<ajax-request action=\"getstat\" comp=\"system\" updater=\"realtimePref.1408012594721.265\"><realtime-monitor/></ajax-request>";
			break;

		}
		// Stays null when no case matched, or when case 48 had no apInfo.
		return requestString;
	}

	@Override
	public String getRequestURL() {
		// The stored address is read on every call and used directly as the URL prefix. It must
		// already be the base that the admin paths are appended to.
		String ipAddress = ApplicationData.getInstance().getIpAddress();
		String requestURL = null;
		switch (mOperationId) {
		// -1 logs out through the login page with logout=1. Operation 0 posts credentials to the
		// same page.
		case -1:
			requestURL = ipAddress + "/admin/login.jsp?logout=1";
			break;
		case 0:
			requestURL = ipAddress + "/admin/login.jsp";
			break;
			
		// Every getconf, setconf, addobj, updobj and delobj body built above posts to the
		// configuration page.
		case 29:
		case 39:
		case 40:
		case 41:
		case 42:
		case 44:
		case 46:
		case 47:
		case 48:
		case 50:
		case 51:
		case 52:
		case 62:
		case 500:
		case 501:
		case 503:
		case 504:
		case 505:
		case 507:
		case 508:
		case 509:
		case 510:
		case 511:
		case 512:
		case 514:
		case 516:
		case 517:
		case 601:
		case 666:
		case 6880:
		case 77777:
		case 212443:
		case 212444:
		case 888888:
			requestURL = ipAddress + "/admin/_conf.jsp";
			break;
			
		// Listed explicitly even though the default branch gives the same URL.
		case 45:
		case 502:
		case 506:
			requestURL = ipAddress + "/admin/_cmdstat.jsp";
			break;
			
		// Operations 60 and 61 post form fields from getPostData to the guest pages instead of
		// sending an XML body.
		case 60:

			requestURL = ipAddress + "/user/user_login_guestpass.jsp";
			break;
		case 61:
			requestURL = ipAddress + "/user/guestinfo.jsp";
			break;
		// The only operation sent as GET (see getRequestType). It loads the login page without
		// posting credentials.
		case 777:
			requestURL = ipAddress + "/admin/login.jsp";
			break;
		// Covers the getstat and docmd operations and any id not listed above.
		default:
            requestURL = ipAddress + "/admin/_cmdstat.jsp";
		}
		return requestURL;
	}

	@Override
	public int getRequestID() {
		return mOperationId;
	}

	@Override
	public List<NameValuePair> getPostData() {
		// Returns null for every id except 0, 60 and 61. The other operations carry their content
		// in getRequestString.
		List<NameValuePair> nameValuePairs = null;
		switch (mOperationId) {
		case 0:

			nameValuePairs = new ArrayList<NameValuePair>();
			// The login form is sent with an empty url field and a fixed ok value.
			nameValuePairs.add(new BasicNameValuePair("url", ""));
			nameValuePairs.add(new BasicNameValuePair("username", this.userName));
			nameValuePairs.add(new BasicNameValuePair("password", this.password));
			nameValuePairs.add(new BasicNameValuePair("ok", "Log In"));

			break;
		case 60:
			// The capacity of 2 is only an initial size; the list grows to hold the three pairs.
			nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("username", this.userName));
			nameValuePairs.add(new BasicNameValuePair("password", this.password));
			nameValuePairs.add(new BasicNameValuePair("ok", "Log In"));
			break;
		case 61:

			// obj must be a ZDGuestPassInfo. getShareNumber fills both number and limitnumber, and
			// batchpass is always sent empty.
			ZDGuestPassInfo guestPassInfo = (ZDGuestPassInfo) obj;
			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("gentype", guestPassInfo.getCreation()));
			nameValuePairs.add(new BasicNameValuePair("fullname", guestPassInfo.getFullName()));
			nameValuePairs.add(new BasicNameValuePair("duration", guestPassInfo.getDuration()));
			nameValuePairs.add(new BasicNameValuePair("duration-unit", guestPassInfo.getUnit()));
			nameValuePairs.add(new BasicNameValuePair("guest-wlan", guestPassInfo.getWlan()));
			nameValuePairs.add(new BasicNameValuePair("email", guestPassInfo.getEmail()));
			nameValuePairs.add(new BasicNameValuePair("countrycode", guestPassInfo.getCountryCode()));
			nameValuePairs.add(new BasicNameValuePair("phonenumber", guestPassInfo.getPhoneNumber()));
			nameValuePairs.add(new BasicNameValuePair("key", guestPassInfo.getKey()));
			nameValuePairs.add(new BasicNameValuePair("remarks", guestPassInfo.getRemarks()));
			nameValuePairs.add(new BasicNameValuePair("number", guestPassInfo.getShareNumber()));
			nameValuePairs.add(new BasicNameValuePair("createToNum", guestPassInfo.getNumberOfWLan()));
			nameValuePairs.add(new BasicNameValuePair("batchpass", ""));
			nameValuePairs.add(new BasicNameValuePair("reauth", guestPassInfo.getIsReauth()));
			nameValuePairs.add(new BasicNameValuePair("reauth-time", guestPassInfo.getStartTime()));
			nameValuePairs.add(new BasicNameValuePair("reauth-unit", guestPassInfo.getReauth_units()));
			nameValuePairs.add(new BasicNameValuePair("limitnumber", guestPassInfo.getShareNumber()));
			break;
		}
		return nameValuePairs;
	}

	@Override
	public HttpRequestType getRequestType() {
		// Every id except 777 is POST, including ids that have no body or URL case.
		HttpRequestType type;
		switch (mOperationId) {
		case 777:
			type = HttpRequestType.GET;
			break;
		default:
			type = HttpRequestType.POST;
			break;
		}
		return type;
	}

	@Override
	public boolean isCancelled() {
		return isCancelled;
	}

	/**
	 * Only stores the flag. Stopping the request is left to the code that sends it.
	 */
	@Override
	public void setCancelRequest(boolean isCancelled) {
		this.isCancelled = isCancelled;
	}

	@Override
	public void setViewType(int viewtype) {
		this.viewtype = viewtype;
	}

	@Override
	public int getViewType() {
		return this.viewtype;
	}

	/**
	 * Each MAC becomes one deny element of type single, in list order. Example: ["m1","m2"]
	 * produces two elements, for m1 and then m2. MACs are not encoded.
	 */
	private String getDeniedMacAddressRequest(List<String> blockedMacAddresses) {
		String deniedMacAddresRequest = "";
		for (String macAddress : blockedMacAddresses) {
			deniedMacAddresRequest = deniedMacAddresRequest + "<deny mac=\"" + macAddress + "\" type=\"single\"/>";
		}
		return deniedMacAddresRequest;
	}
	
	/**
	 * Operation 517 yields addobj with no id. Any other value yields updobj carrying data's id.
	 * Each attribute is written only when its getter is non-null, so an update sends only the
	 * fields that were set.
	 */
	private String creatWlanRequest(ZDWlanData data,int operation) {
    	String nodeElements;
    	if(operation==517) {
    		nodeElements = "<ajax-request action=\"addobj\" comp=\"wlansvc-list\" updater=\"wlan\"><wlansvc ";
    	}
    	else{
    		nodeElements = "<ajax-request action=\"updobj\" comp=\"wlansvc-list\" updater=\"wlan\"><wlansvc ";
    		nodeElements+=" id=\""+data.getId()+"\"";
    	}
    	
    	// Name, SSID, description and the two proxy URLs are encoded because they are free text.
    	// The remaining attributes are written raw.
    	if (data.getName() != null) {
    		nodeElements +=  " name=\"" + encode(data.getName()) + "\"";
        }  
    	if (data.getSsid() != null) {
    		nodeElements +=  " ssid=\"" + encode(data.getSsid()) + "\""; 
        }  
    	if (data.getWlanDescription() != null) {
    		nodeElements += " description=\"" + encode(data.getWlanDescription()) + "\"";
        }
        if (data.getAuth() != null) {
        	nodeElements +=  " authentication=\"" + data.getAuth() + "\"";
        }  	
        if (data.getEncryption() != null) {
        	nodeElements += " encryption=\"" + data.getEncryption() + "\"";
        }
        if (data.getIsGuest() != null) {
        	nodeElements += " is-guest=\"" + data.getIsGuest() + "\"";
        }
        if (data.getMaxClients() != null) {
        	nodeElements += " max-clients-per-radio=\"" + data.getMaxClients() + "\"";
        }
        if (data.getUsage() != null) {
        	nodeElements += " usage=\"" + data.getUsage() + "\"";
        }
        if (data.getAcctServerId() != null) {
        	nodeElements += " acctsvr-id=\"" + data.getAcctServerId() + "\"";
        }
        if (data.getAcctUpdateInterval() != null) {
        	nodeElements += " acct-upd-interval=\"" + data.getAcctUpdateInterval() + "\"";
        }
        if (data.getDo80211d() != null) {
        	nodeElements += " do-802-11d=\"" + data.getDo80211d() + "\"";
        }
        if (data.getDoCallAdmissionControl() != null) {
        	nodeElements += " do-wmm-ac=\"" + data.getDoCallAdmissionControl() + "\"";
        }
        if (data.getDoDHCP82() != null) {
        	nodeElements += " option82=\"" + data.getDoDHCP82() + "\"";
        }
        if (data.getOption82opt1() != null) {
        	nodeElements += " option82-opt1=\"" + data.getOption82opt1() + "\"";
        }
        if (data.getOption82opt2() != null) {
        	nodeElements += " option82-opt2=\"" + data.getOption82opt2() + "\"";
        }
        if (data.getOption82opt150() != null) {
        	nodeElements += " option82-opt150=\"" + data.getOption82opt150() + "\"";
        }
        if (data.getOption82opt151() != null) {
        	nodeElements += " option82-opt151=\"" + data.getOption82opt151() + "\"";
        }
        if (data.getOption82AreaName() != null) {
        	nodeElements += " option82-areaName=\"" + data.getOption82AreaName() + "\"";
        }
        if (data.getDoForceDHCP() != null) {
        	nodeElements += " force-dhcp=\"" + data.getDoForceDHCP() + "\"";
        }
        if (data.getForceDHCPTimeout() != null) {
        	nodeElements += " force-dhcp-timeout=\"" + data.getForceDHCPTimeout() + "\"";
        }
        if (data.getDoParp() != null) {
        	nodeElements += " parp=\"" + data.getDoParp() + "\"";
        }
        if (data.getDisableDGAF() != null) {
        	nodeElements += " dis-dgaf=\"" + data.getDisableDGAF() + "\"";
        }
        if (data.getDoAuthStats() != null) {
        	nodeElements += " authstats=\"" + data.getDoAuthStats() + "\"";
        }
        if (data.getStaInfoExtraction() != null) {
        	nodeElements += " sta-info-extraction=\"" + data.getStaInfoExtraction() + "\"";
        }
        if (data.getEnableType() != null) {
        	nodeElements += " enable-type=\"" + data.getEnableType() + "\"";
        }
        if (data.getIdleTimeout() != null) {
        	nodeElements += " idle-timeout=\"" + data.getIdleTimeout() + "\"";
        }
        if (data.getMaxIdleTimeout() != null) {
        	nodeElements += " max-idle-timeout=\"" + data.getMaxIdleTimeout() + "\"";
        }
        if (data.getIsGracePeriodSets() != null) {
        	nodeElements += " en-grace-period-sets=\"" + data.getIsGracePeriodSets() + "\"";
        }
        if (data.getGracePeriodSets() != null) {
        	nodeElements += " grace-period-sets=\"" + data.getGracePeriodSets() + "\"";
        }
        if (data.getWhiteListID() != null) {
        	nodeElements += " ci-whitelist-id=\"" + data.getWhiteListID() + "\"";
        }
        if (data.getClientIsolation() != null) {
        	nodeElements += " client-isolation=\"" + data.getClientIsolation() + "\"";
        }
        if (data.getGuestserviceId() != null) {
        	nodeElements += " guestservice-id=\"" + data.getGuestserviceId() + "\"";
        }
        if (data.getAclId() != null) {
        	nodeElements += " acl-id=\"" + data.getAclId() + "\"";
        }
        if (data.getVlanId() != null) {
        	nodeElements += " vlan-id=\"" + data.getVlanId() + "\"";
        }
        if (data.getLocalBridge() != null) {
        	nodeElements += " local-bridge=\"" + data.getLocalBridge() + "\"";
        }
        if (data.getDhcpsvrid() != null) {
        	nodeElements += " dhcpsvr-id=\"" + data.getDhcpsvrid() + "\"";
        }
        if (data.getBgscan() != null) {
        	nodeElements += " bgscan=\"" + data.getBgscan() + "\"";
        }
        if (data.getBalance() != null) {
        	nodeElements += " balance=\"" + data.getBalance() + "\"";
        }
        if (data.getBandBalance() != null) {
        	nodeElements += " band-balance=\"" + data.getBandBalance() + "\"";
        }
        if (data.getFastBss() != null) {
        	nodeElements += " fast-bss=\"" + data.getFastBss() + "\"";
        }
        if (data.getDevicepolicyId() != null) {
        	nodeElements += " devicepolicy-id=\"" + data.getDevicepolicyId() + "\"";
        }
        if (data.getPrecedenceId() != null) {
        	nodeElements += " precedence-id=\"" + data.getPrecedenceId() + "\"";
        }
        if (data.getRoleBasedAccessCtrl() != null) {
        	nodeElements += " role-based-access-ctrl=\"" + data.getRoleBasedAccessCtrl() + "\"";
        }
        if (data.getAutoProvisioning() != null) {
        	nodeElements += " auto-provisioning=\"" + data.getAutoProvisioning() + "\"";
        }
        if (data.getTransmittRate() != null) {
        	nodeElements += " tx-rate-24g=\"" + data.getTransmittRate() + "\"";
        }
        if (data.getOfdmRateOnly() != null) {
        	nodeElements += " ofdm-rate-only=\"" + data.getOfdmRateOnly() + "\"";
        }
        if (data.getBssMinrate() != null) {
        	nodeElements += " bss-minrate=\"" + data.getBssMinrate() + "\"";
        }
        if (data.getCalledStationIdType() != null) {
        	nodeElements += " called-station-id-type=\"" + data.getCalledStationIdType() + "\"";
        }
        if (data.getWebAuth() != null) {
        	nodeElements += " web-auth=\"" + data.getWebAuth() + "\"";
        }
        if (data.getPolicyId() != null) {
        	nodeElements += " policy-id=\"" + data.getPolicyId() + "\"";
        }
        if (data.getPolicy6Id() != null) {
        	nodeElements += " policy6-id=\"" + data.getPolicy6Id() + "\"";
        }
        if (data.getMacAuth1xFormat() != null) {
        	nodeElements += " mac-auth-1x-format=\"" + data.getMacAuth1xFormat() + "\"";
        }
        if (data.getAuthsvrId() != null) {
        	nodeElements += " authsvr-id=\"" + data.getAuthsvrId() + "\"";
        }
        if (data.getdVlan() != null) {
        	nodeElements += " dvlan=\"" + data.getdVlan() + "\"";
        }
        if (data.getCloseSystem() != null) {
        	nodeElements += " close-system=\"" + data.getCloseSystem() + "\"";
        }
        if (data.getMacAddrFormat() != null) {
        	nodeElements += " mac-addr-format=\"" + data.getMacAddrFormat() + "\"";
        }
        if (data.getEapType() != null) {
        	nodeElements += " eap-type=\"" + data.getEapType() + "\"";
        }
        if (data.getHs20Id() != null) {
        	nodeElements += " hs20-id=\"" + data.getHs20Id() + "\"";
        }
        if (data.getHotspotId() != null) {
        	nodeElements += " hotspot-id=\"" + data.getHotspotId() + "\"";
        }
        if (data.getHotspotRevision() != null) {
        	nodeElements += " hotspot-revision=\"" + data.getHotspotRevision() + "\"";
        }
        if (data.getAutoProxy() != null) {
        	nodeElements += " auto-proxy=\"" + data.getAutoProxy() + "\"";
        }
        if (data.getProxyAt() != null) {
        	nodeElements += " proxy-at=\"" + data.getProxyAt() + "\"";
        }
        if (data.getProxyExtUrl() != null) {
        	nodeElements += " proxy-ext-url=\"" + encode(data.getProxyExtUrl()) + "\"";
        }
        if (data.getProxyUrlIpv6() != null) {
        	nodeElements += " proxy-url-ipv6=\"" + encode(data.getProxyUrlIpv6()) + "\"";
        }
        // The WEP key fields are written without encoding, unlike the WPA passphrase below.
        if (data.getWepKey() != null) {
        	nodeElements += " wep-key=\"" + data.getWepKey() + "\"";
        }
        if (data.getXwepKey() != null) {
        	nodeElements += " x-wep-key=\"" + data.getXwepKey() + "\"";
        }
        if (data.getWepKeyIndex() != null) {
            nodeElements += " wep-key-index=\"" + data.getWepKeyIndex() + "\"";
        }
    	// Child elements are collected here and follow the wlansvc start tag in this order: qos,
    	// rrm, smartcast, wpa, queue-priority, wlan-schedule and avp-policy.
    	String additionalNode = new String();
        String uplink = data.getUplink();
        String downlink = data.getDownlinkl();
		// A qos element is written only when both the uplink and the downlink preset are set.
		if (uplink != null && downlink != null) {
			String ratingNode = "<qos uplink-preset=\"" + uplink + "\" downlink-preset=\"" + downlink + "\"/>";			
	    	additionalNode += ratingNode;
		}
		
		String rrm = data.getNeighborReport();
		if(rrm!=null){
			String radioResourceMgmntNode = "<rrm neighbor-report=\""+rrm+"\"/>";
			additionalNode += radioResourceMgmntNode;
		}
		
		String multicastFilter = data.getMulticastFilter();
		if(multicastFilter!=null){
			String multicastFilteringNode = "<smartcast mcast-filter=\""+multicastFilter+"\"/>";
			additionalNode +=multicastFilteringNode;
		}
		
		String wpaCipherNode = null;
		String cipher=data.getCipher();
		String passpharase=data.getPasspharase();
		String encryption = data.getEncryption();
		// The wpa node is only sent for WPA type encryptions
		if ((encryption != null)&&(!encryption.equals("none"))&&
				(!encryption.equals("wep64"))&&
				(!encryption.equals("wep128"))&&
				(cipher!=null)&&(passpharase!=null)&&(cipher.length() != 0)) {
				// This holds whenever the outer test passed, so wpaCipherNode is non-null before
				// the appends below.
				if((cipher.length() != 0)&&(!encryption.equals("none"))){
					wpaCipherNode = "<wpa cipher=\"" + cipher + "\" x-passphrase=\"" + encode(passpharase) + "\" passphrase=\"" + encode(passpharase) + "\"";
				}
		// The dynamic PSK attributes can only appear inside the wpa element. When no wpa element
		// is written they are dropped.
		if (data.getDynamicPsk() != null) {
			wpaCipherNode += " dynamic-psk=\"" + data.getDynamicPsk() + "\"";		
		}
		if (data.getDynamicPskLength() != null) {
			wpaCipherNode += " dynamic-psk-len=\"" + data.getDynamicPskLength() + "\"";		
		}
		if (data.getLimitDpsk() != null) {
			wpaCipherNode += " limit-dpsk=\"" + data.getLimitDpsk() + "\"";		
		}
		if (data.getLimitDpskValue() != null) {
			wpaCipherNode += " limit-dpsk-val=\"" + data.getLimitDpskValue() + "\"";		
		}
		
		// Closes the wpa element only after every optional attribute has been appended.
		wpaCipherNode += "/>";
		additionalNode +=wpaCipherNode; 
		}
		// The voice value alone decides whether this element is written. Any of video, data or
		// background that is null appears as "null".
		String priority = data.getVoice();
		if (priority != null) {
			String queuePriority = "<queue-priority voice=\"" + priority + "\" video=\"" + data.getVideo() + "\" data=\"" + data.getQueueData() + "\" background=\"" + data.getBackground() + "\"/>";
			additionalNode += queuePriority;
		}
		
		if (data.getWlanScheduleValue() != null) {
			String wlanSchedule = "<wlan-schedule value=\"" + data.getWlanScheduleValue() + "\"/>";
			additionalNode += wlanSchedule;
		}
		
		// Both values are required. If either one is missing, the avp-policy element is omitted
		// entirely.
		if (data.getAvpEnabled() != null && data.getAvpdenyId() != null){
			String avpPolicy = "<avp-policy avp-enabled=\""+data.getAvpEnabled()+"\" avpdeny-id=\""+data.getAvpdenyId()+ "\" />";
			additionalNode += avpPolicy;
		}
		
		// Closes the wlansvc start tag, then appends the child elements and the closing tags.
		return nodeElements + ">" + additionalNode + "</wlansvc></ajax-request>";
    }
	
	/**
	 * Escapes the five XML special characters so user text can sit inside a double-quoted
	 * attribute. Ampersand goes first so the entities added later keep their own ampersands.
	 * Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Null is returned unchanged and then
	 * appears as "null" when concatenated.
	 */
	private String encode(String toDecode) {
		if (toDecode == null) {
			return null;
		}
		return toDecode.replace(AMP, AMP_CODED)
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	
	@Override
	public void setCallbackListener(AppEventListener callbackListener) {
		// Stored for the code that runs the request. Nothing in this class calls the listener.
		this.callbackListener = callbackListener;

	}

	@Override
	public AppEventListener getCallbackListener() {	
		return callbackListener;
	}
}
