/*
 * Parses the controller's active-client XML into a table of client records keyed by MAC address.
 * The constructor stores the text and runs the SAX parse at once, so startElement fills the table
 * during construction and parseResponse only attaches it to the response model. Each client
 * element becomes one ZDActiveClientsInfo built from its attributes. Its radio type is rewritten
 * into a short label, and the mapping used depends on the controller version. Parse errors are
 * logged in debug mode and otherwise dropped, which leaves whatever clients were read before the
 * failure.
 */
package com.cydebex.remote.parser;

import android.content.SharedPreferences;

import com.cydebex.remote.ZDRCApplication;
import com.cydebex.remote.model.ZDActiveClientResponse;
import com.cydebex.remote.model.ZDActiveClientsInfo;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Acts as its own SAX handler: parseDocument passes this instance to the parser, so the callbacks
 * below write straight into the instance fields.
 */
public class ZDActiveClientParser extends DefaultHandler implements ZDResponseParser {

	private final Logger log = Logger.getLogger(ZDActiveClientParser.class);
	// this is the response received from the ZoneDirector
	private String apiresponse;

	private static final String MAC_ADDRESS_ATTRIBUTE = "mac";
	private static final String IPAddressAttribute = "ip";
	private static final String HostNameAttribute = "hostname";
	private static final String UserAttribute = "user";
	private static final String DeviceInfoAttribute = "dvcinfo";
	private static final String ChannelizationAttribute = "channelization";
	private static final String RadioTypeAttribute = "radio-type";
	private static final String SignalAttribute = "rssi";
	private static final String AuthMethodAttribute = "auth-method";
	private static final String ChannelAttribute = "channel";
	private static final String WLANAttribute = "wlan";
	private static final String UserDataTransmittedAttribute = "total-tx-bytes";
	private static final String UserPacketsTransmittedAttribute = "total-tx-pkts";
	private static final String UserPacketsReceivedAttribute = "total-rx-pkts";
	private static final String UserDataReceivedAttribute = "total-rx-bytes";
	private static final String UserDataUsageAttribute = "total-usage-bytes";
	private static final String TotalRetriesAttribute = "total-retries";
	private static final String BSSIDAddressAttiribute = "vap-mac";
	private static final String ClientVLANAttribute = "vlan";
	private static final String ConnectSinceAttribute = "first-assoc";
	private static final String APAddressAttribute = "ap";
	private static final String descriptionTag = "description";

	// model which keeps all accessed attributes values
	private Hashtable<String, ZDActiveClientsInfo> activeClientlist;

	// model to keep the response from the parser after parsing
	private ZDActiveClientResponse activeClientResponse;

	public ZDActiveClientParser(String response) {
		apiresponse = response;
		activeClientResponse = new ZDActiveClientResponse();
		// The table and the response model must exist before parseDocument runs, because the SAX
		// callbacks write into them during the parse.
		activeClientlist = new Hashtable<String, ZDActiveClientsInfo>();
		parseDocument();
	}

	private void parseDocument() {

		// A null response skips parsing entirely, so parseResponse then hands back an empty table.
		if (apiresponse != null) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// keep external entities out of the parsed response
			try {
				// A factory that rejects either feature is still used below, with its default
				// entity handling.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException | SAXException ignored) {
				// the parser does not support these features
			}
			try {
				SAXParser parser = factory.newSAXParser();

				InputSource source = new InputSource(new StringReader(apiresponse));
				// Parses synchronously: SAX calls startElement and endElement on this object for
				// every tag before parse returns.
				parser.parse(source, this);

			} catch (ParserConfigurationException ex) {
				// Failures are only logged, and only in debug mode; clients stored before a
				// SAXException stay in the table.
				if (Utils.isDebugMode()) {
					log.debug("ParserConfig error" + ex.getMessage());
				}
			} catch (SAXException ex) {
				if (Utils.isDebugMode()) {
					log.debug("SAXException : xml not well formed" + ex.getMessage());
				}
			} catch (IOException ex) {
				if (Utils.isDebugMode()) {
					log.debug("IO error" + ex.getMessage());
				}
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		// Only client elements are read, matched case-sensitively; all data comes from attributes,
		// so no character handling is needed.
		if (qName.equals("client")) {
			if (attributes != null) {
				ZDActiveClientsInfo activeClientsInfo = new ZDActiveClientsInfo();
				String ip = attributes.getValue(IPAddressAttribute);
				activeClientsInfo.setIpaddress(ip);
				// key for the hashtable
				String mac = attributes.getValue(MAC_ADDRESS_ATTRIBUTE);
				activeClientsInfo.setMacAddress(mac);
				String user = attributes.getValue(UserAttribute);
				activeClientsInfo.setUser(user);
				String deviceinfo = attributes.getValue(DeviceInfoAttribute);
				activeClientsInfo.setDeviceinfo(deviceinfo);
				String hostname = attributes.getValue(HostNameAttribute);
				activeClientsInfo.setHostname(hostname);
				String channelization = attributes.getValue(ChannelizationAttribute);
				activeClientsInfo.setChannelization(channelization);
				String radio_type = attributes.getValue(RadioTypeAttribute);
                // The radio type is rewritten only when present; otherwise setRadioType is never
                // called and the model keeps its default.
                if (radio_type != null)
				{
				    String version = null;
				    // The version is looked up again for every client element, first from the
				    // application singleton and then from the shared preferences key "version"; if
				    // the singleton is null or both sources give null, version stays null.
				    ZDRCApplication zdrcObj = ZDRCApplication.getInstance();
				    if(zdrcObj != null)
				    {
                        version = zdrcObj.getZDControllerVersion();
                        if(version == null)
                        {
                            SharedPreferences sharedPref = zdrcObj.getSharedPrefs();
                            version = sharedPref.getString("version", null);
                        }
				    }
				    // A null version, or one that Utils.isAsceningOrder does not accept after
				    // "9.8", selects the older mapping. Example: "11ng" becomes "11b/g/n" with the
				    // 9.8 mapping but "11g/n" with the 9.6 one.
				    if(version != null && Utils.isAsceningOrder("9.8", version))
	                    activeClientsInfo.setRadioType(getRadiotypeShortForm9_8(radio_type));
	                else
	                    activeClientsInfo.setRadioType(getRadiotypeShortForm9_6(radio_type));
				}
				// Like the fields above, these four are set even when the attribute is absent,
				// storing null.
				String rssi = attributes.getValue(SignalAttribute);
				activeClientsInfo.setSignalDB(rssi);
				String authmethod = attributes.getValue(AuthMethodAttribute);
				activeClientsInfo.setAuthmethod(authmethod);
				String channel = attributes.getValue(ChannelAttribute);
				activeClientsInfo.setChannel(channel);
				String wlan = attributes.getValue(WLANAttribute);
				activeClientsInfo.setWlan(wlan);
				
				// From here on each attribute is copied only when present, so a missing one leaves
				// the model's own default rather than null.
				String UserDataTransmitted = attributes.getValue(UserDataTransmittedAttribute);
				if(UserDataTransmitted != null)
				    activeClientsInfo.setUserdatatransmitted(UserDataTransmitted);
				String UserPacketsTransmitted = attributes.getValue(UserPacketsTransmittedAttribute);
				if(UserPacketsTransmitted != null)
				    activeClientsInfo.setUserpacketstransmitted(UserPacketsTransmitted);
				String UserPacketsReceived  = attributes.getValue(UserPacketsReceivedAttribute);
				if(UserPacketsReceived != null)
				    activeClientsInfo.setUserpacketsreceived(UserPacketsReceived);
				String UserDataReceived  = attributes.getValue(UserDataReceivedAttribute);
				if(UserDataReceived != null)
				    activeClientsInfo.setUserdatareceived(UserDataReceived);
				String TotalRetries = attributes.getValue(TotalRetriesAttribute);
				if(TotalRetries != null)
				    activeClientsInfo.setTotalRetries(TotalRetries);
				String BSSID = attributes.getValue(BSSIDAddressAttiribute);
				if(BSSID != null)
				    activeClientsInfo.setBssid(BSSID);
				String ClientVLAN = attributes.getValue(ClientVLANAttribute);
				if(ClientVLAN != null)
				    activeClientsInfo.setVlan(ClientVLAN);
				String APAddress = attributes.getValue(APAddressAttribute);
				if(APAddress != null)
				    activeClientsInfo.setApaddress(APAddress);
				String ConnectSince = attributes.getValue(ConnectSinceAttribute);
				if(ConnectSince != null)
				    activeClientsInfo.setConnectsince(ConnectSince);
				String description = attributes.getValue(descriptionTag);
				if (description != null) 
				    activeClientsInfo.setDescription(description);

				// Usage bytes are copied unconditionally again and may store null.
				String total_bytes_usage = attributes.getValue(UserDataUsageAttribute);
				activeClientsInfo.setUserdatausage(total_bytes_usage);

				// Keyed by MAC address, so a later client element with the same mac replaces the
				// earlier record.
				activeClientlist.put(mac, activeClientsInfo);
				
				if (Utils.isDebugMode()) {
					log.debug(ZDMonitorInfoParser.class.getName() + "NOW INFO IS:" + ip + mac + user + deviceinfo
							+ hostname + radio_type + channelization + channel + rssi + authmethod + wlan);
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equals("client")) {
		}
	}

	@Override
	public ZDAPIResponse parseResponse() {
		// Attaches the table filled during construction; it is empty if the response was null or
		// no client element was read.
		activeClientResponse.setActiveClientsInfo(activeClientlist);
		return activeClientResponse;
	}

	/**
	 * Newer mapping, matched case-insensitively. "11ac" gives "11a/n/ac", and any unlisted code,
	 * such as "11b", falls through to "11b/g".
	 */
	private String getRadiotypeShortForm9_8(String v) {
	    
        if (v.equalsIgnoreCase("11a")) 
            return "11a";
        else if (v.equalsIgnoreCase("11ng")) 
            return "11b/g/n";
        else if (v.equalsIgnoreCase("11na")) 
            return "11a/n";
        else if (v.equalsIgnoreCase("11ac")) 
            return "11a/n/ac";
        else
            return "11b/g";
    }
	
	/**
	 * Older mapping with no "11ac" case, so "11ac" yields "11b/g" here; "11ng" yields "11g/n"
	 * rather than "11b/g/n".
	 */
	private String getRadiotypeShortForm9_6(String v) {

		if (v.equalsIgnoreCase("11a")) {
			return "11a";
		} else if (v.equalsIgnoreCase("11ng")) {
			return "11g/n";
		} else if (v.equalsIgnoreCase("11na")) {
			return "11a/n";
		} else {
			return "11b/g";
		}
	}
}
