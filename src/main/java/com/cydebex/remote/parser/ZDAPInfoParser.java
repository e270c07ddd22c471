/*
 * Parses an XML access-point list into a ZDAPInfoResponse as soon as the parser is constructed;
 * parseResponse only hands back the result. Each SAX callback updates shared fields: an ap element
 * starts a new ZDAPInfo and sets the current mac and state. Spectrum-capability, spectrum-status
 * and radio elements hold their data in fields until that ap closes, and it is then stored in maps
 * keyed by mac. All maps and the done flag are copied into the response object only when the
 * closing response element is reached.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDAPInfo;
import com.cydebex.remote.model.ZDAPInfoResponse;
import com.cydebex.remote.model.ZDAPSpectrumCapabilityInfo;
import com.cydebex.remote.model.ZDAPSpectrumStatusInfo;
import com.cydebex.remote.model.ZDSpectrumRadioChannelInfo;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is the class for parsing the xml response for get ap list in database.
 */
public class ZDAPInfoParser extends DefaultHandler implements ZDResponseParser {

	/**
	 * The final string constants for APs
	 */
	
	private static final String MODEL_ATTRIBUTE = "model";
	private static final String AP_ID_ATTRIBUTE = "id";
	private static final String STATE_ATTRIBUTE = "state";
	private static final String SERIAL_NUMBER_ATTRIBUTE = "serial-number";
	private static final String DEV_NAME_ATTRIBUTE = "devname";
	private static final String DESCRIPTION_ATTRIBUTE = "description";
	
	private static final String MAC_ADDRESS_ATTRIBUTE = "mac";
	private static final String CHANNEL_11NG_ATTRIBUTE = "channel-11ng";
	private static final String IP_TYPE_ATTRIBUTE = "ip-type";
	private static final String CHANNEL_11NA_ATTRIBUTE = "channel-11na";
	private static final String IP_ADDRESS_ATTRIBUTE = "ip";
	private static final String EXTERNAL_IP_ATTRIBUTE = "ext-ip";
	private static final String CHANNELIZATION_11NG_ATTRIBUTE = "channelization-11ng";
	private static final String LOCATION_ATTRIBUTE = "location";
	private static final String MESH_MODE_ATTRIBUTE = "mesh-mode";
	private static final String NUMBER_OF_CLIENTS_ATTRIBUTE = "num-sta";
	private static final String CHANNELIZATION_11NA_ATTRIBUTE = "channelization-11na";
	/**
	 * Element whose done attribute supplies the done flag placed on the response.
	 */
	private static final String AP_DONE_ATTRIBUTE = "apstamgr-stat";
	private static final String DONE_FLAG_VALUE = "done";
	private static final String EXTERNAL_PORT_ATTRIBUTE = "ext-port";
	private static final String ALL_CLIENTS_ATTRIBUTE = "assoc-stas";
	private static final String GPS_ATTRIBUTE = "gps";
	private static final String MANAGEMENT_VLAN_ID_ATTRIBUTE = "mgmt-vlan-id";
	private static final String FIRMWARE_VERSION_ATTRIBUTE = "firmware-version";
	private static final String NETMASK = "netmask";
	private static final String AP_APPROVED_ATTRIBUTE = "approved";
	/**
	 * Attribute names read from a radio element, which sets the channel bounds of the ap being
	 * parsed.
	 */
	private static final String SPECTRUM_RADIO_CHANNEL_ATTRIBUTE = "radio";
	private static final String SPECTRUM_RADIO_CHANNEL_TYPE_ATTRIBUTE = "radio-type";
	private static final String SPECTRUM_RADIO_CHANNEL_SELECT_ATTRIBUTE = "channel-select";
	private static final String AVAILABLE_RADIO_CHANNEL_ATTRIBUTE = "avail-chan";
	private static final String RESPONSE_ATTRIBUTE = "response";
	
	private static final String SPECTRUM_CAPABILITY_ATTRIBUTE = "spectrum-capability";
	private static final String SPECTRUM_STATUS_ATTRIBUTE = "spectrum-status";
	private static final String SPECTRUM_RUNNING_STATUS_ATTRIBUTE = "running";
	private static final String AP_GROUP_ID_ATTRIBUTE="group-id";
	
	
	/** Spectrum supported constants*/
	private static final String SPECTRUM_11BG_ATTRIBUTE = "gn";
	private static final String SPECTRUM_RADIO_CHANNEL_11NG = "11ng";
	private static final String SPECTRUM_RADIO_CHANNEL_11NA = "11na";
	
	private static final String SPECTRUM_11AN_ATTRIBUTE = "an";
	private static final String SPECTRUM_SNIFFER_ATTRIBUTE = "sniffer";
	private static final String SPECTRUM_RADIO_ID_ATTRIBUTE = "radio-id";
	private static final String SPECTRUM_IP_ADDRESS_ATTRIBUTE = "ip-addr";
	private static final String SPECTRUM_PORT_NUMBER_ATTRIBUTE = "port";
	/**
	 * Fallback bounds used when channel-select is "*": the start is always the default, and the
	 * end is the default only when avail-chan is absent.
	 */
	private static final String SPECTRUM_RADIO_START_CHANNEL_2G_DEFAULT_VALUE = "1";
	private static final String SPECTRUM_RADIO_END_CHANNEL_2G_DEFAULT_VALUE = "11";
	private static final String SPECTRUM_RADIO_START_CHANNEL_5G_DEFAULT_VALUE = "36";
	private static final String SPECTRUM_RADIO_END_CHANNEL_5G_DEFAULT_VALUE = "161";
	
	private final Logger log = Logger.getLogger(ZDAPInfoParser.class);
	
	/** The zap info response. */
	private ZDAPInfoResponse apInfoResponse = new ZDAPInfoResponse();

	/** The zap info. */
	private ZDAPInfo apInfo = null;
	
	/** The zap spectrum capability. */
	private ZDAPSpectrumCapabilityInfo apSpectrumCapability= null;
	
	/** The zap spectrum status. */
	private ZDAPSpectrumStatusInfo spectrumStatusInfo = null;
	
	/** The zap radiochannel info. */
	private ZDSpectrumRadioChannelInfo radioChannelInfo = null;
	
	/** The start channel 2G. */
	private String startChannel2G = null;
	
	/** The end channel 2G. */
	private String endChannel2G = null;
	
	/** The start channel 5G. */
	private String startChannel5G = null;
	
	/** The end channel 5G. */
	private String endChannel5G = null;
	
	/** The done flag. */
	private String doneFlag = "true";
	
	/** The AP state. */
	private String state = null;
	
	/** The AP mac address. */
	private String macaddress;
	
	/** The zap info list. */
	private Hashtable<String, ZDAPInfo> apInfolist;
	
	/** The zap info list. */
	private Hashtable<String, ZDAPInfo> unApprovedApInfoList;
	
	/** The zap info list. */
	private Hashtable<String, ZDAPInfo> disconnectedApInfoList;
	
	/** The list of zap info capable of spectrum running. */
	private List<ZDAPInfo> spectrumCapableApInfolist;
	
	/** The zap spectrum capability list. */
	private HashMap<String, ZDAPSpectrumCapabilityInfo> apSpectrumCapabilityList = null;
	
	/** The zap spectrum status list. */
	private HashMap<String, ZDAPSpectrumStatusInfo> apSpectrumStatusList = null;
	
	/** The zap radio info list. */
	private HashMap<String, ZDSpectrumRadioChannelInfo> radioChannelInfoList = null;
	
	/** The api response. */
	private String apiresponse;
	
	/**
	 * Instantiates a new AP info parser.
	 *
	 * @param response the response
	 */
	public ZDAPInfoParser(String response) {
		// The collections must exist before parseDocument runs, because the callbacks it triggers
		// write into them; the object is fully populated once the constructor returns.
		this.apiresponse = response;
		apInfolist = new Hashtable<String, ZDAPInfo>();
		unApprovedApInfoList = new Hashtable<String, ZDAPInfo>();
		disconnectedApInfoList = new Hashtable<String, ZDAPInfo>();
		spectrumCapableApInfolist = new ArrayList<ZDAPInfo>();
		apSpectrumCapabilityList = new HashMap<String, ZDAPSpectrumCapabilityInfo>();
		apSpectrumStatusList = new HashMap<String, ZDAPSpectrumStatusInfo>();
		radioChannelInfoList = new HashMap<String, ZDSpectrumRadioChannelInfo>();
		//Parse the xml document.
		parseDocument();

	}

	/**
	 * Parses the xml document for get ap list in db.
	 */
	private void parseDocument() {
		// A null response skips parsing entirely, so parseResponse returns a response on which
		// none of the lists or the done flag were set.
		if (apiresponse != null) {
			// get a factory
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Feature setup has its own try so that a parser rejecting these features still parses
			// the response.
			try {
				// keep external entities out of the parsed response
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException | SAXException fe) {
				// the parser does not support these features; parse with its defaults
			}
			// Checked parse errors are swallowed, with a debug log only in debug mode; anything
			// collected before the error never reaches the response unless the closing response
			// element was already processed. Runtime exceptions thrown from the callbacks are not
			// caught here and leave the constructor.
			try {
				// get a new instance of parser
				SAXParser sp = spf.newSAXParser();
				InputSource input = new InputSource(new StringReader(apiresponse));
				// This object is the handler, so startElement and endElement run in document order
				// and build up the shared fields.
				sp.parse(input, this);
			} catch (ParserConfigurationException e) {
				if (Utils.isDebugMode()) {
					log.debug("ParserConfig error" + e.getMessage());
				}
			} catch (SAXException se) {
				if (Utils.isDebugMode()) {
					log.debug("SAXException : xml not well formed" + se.getMessage());
				}
			} catch (IOException ie) {
				if (Utils.isDebugMode()) {
					log.debug("IO error" + ie.getMessage());
				}
			}
		}
	}

	/**
	 * (non-Javadoc).
	 *
	 * @param uri as the Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed
	 * @param localName as the local name (without prefix), or the empty string if Namespace processing is not being performed  
	 * @param qName the element type name
	 * @param attributes as the attributes attached to the element. If there are no attributes, it shall be an empty Attributes object 
	 * @throws SAXException as any SAX exception, possibly wrapping another exception
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(String, String, String, Attributes)
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// The default "true" survives only if no such element appears; an element lacking the done
		// attribute sets the flag to null, since Attributes.getValue returns null for a missing
		// name.
		if (qName != null){
			if(qName.equals(AP_DONE_ATTRIBUTE)&& attributes != null){
				doneFlag = attributes.getValue(DONE_FLAG_VALUE);
			}
		}
		if (qName != null){
			if(qName.equals(SPECTRUM_RADIO_CHANNEL_ATTRIBUTE)&& attributes != null){
				String radioType = attributes.getValue(SPECTRUM_RADIO_CHANNEL_TYPE_ATTRIBUTE);
				String radioChannelSelected = attributes.getValue(SPECTRUM_RADIO_CHANNEL_SELECT_ATTRIBUTE);
				String availableRadioChannels = attributes.getValue(AVAILABLE_RADIO_CHANNEL_ATTRIBUTE);
				if(radioType != null && radioType.equals(SPECTRUM_RADIO_CHANNEL_11NG)){
					// With "*", the start is the default and the end is the last available
					// channel; for example, avail-chan "1,6,11,13" gives start "1" and end "13",
					// and a missing avail-chan gives end "11".
					if(radioChannelSelected != null && radioChannelSelected.equals("*")){
						startChannel2G=SPECTRUM_RADIO_START_CHANNEL_2G_DEFAULT_VALUE;
						if(availableRadioChannels != null){
							List<String> availableChannelList = Arrays.asList(availableRadioChannels.split(","));
							if(availableChannelList != null ){
								endChannel2G=availableChannelList.get((availableChannelList.size())-1);
							}else{
								endChannel2G=SPECTRUM_RADIO_END_CHANNEL_2G_DEFAULT_VALUE;
							}
						}else{
							endChannel2G=SPECTRUM_RADIO_END_CHANNEL_2G_DEFAULT_VALUE;
						}
					}else if(radioChannelSelected != null){
						
						// An explicit list gives its first and last entries as the bounds; for
						// example, "1,6,11" yields start "1" and end "11", and a single "6" yields
						// "6" for both.
						List<String> channelList = Arrays.asList(radioChannelSelected.split(","));
						
						if(channelList != null ){
							// String.split drops trailing empty strings, so a value such as ","
							// produces an empty list; get(0) then throws, and the bounds keep
							// whatever they held before.
							try{
								
							startChannel2G=channelList.get(0);
							endChannel2G=channelList.get(channelList.size()-1);
							
							}catch(IndexOutOfBoundsException ie){
								
							}
						}
						
					}
					
				}else if(radioType != null && radioType.equals(SPECTRUM_RADIO_CHANNEL_11NA)){
				// Same rules for the 11na radio with the 5G defaults; for example, "*" with no
				// avail-chan gives "36" to "161", and "36,40,44" gives "36" to "44".
				if(radioChannelSelected != null && radioChannelSelected.equals("*")){
					startChannel5G=SPECTRUM_RADIO_START_CHANNEL_5G_DEFAULT_VALUE;
					if(availableRadioChannels != null){
						List<String> availableChannelList = Arrays.asList(availableRadioChannels.split(","));
						if(availableChannelList != null ){
							endChannel5G=availableChannelList.get((availableChannelList.size())-1);
						}else{
							endChannel5G=SPECTRUM_RADIO_END_CHANNEL_5G_DEFAULT_VALUE;
						}
					}else{
						endChannel5G=SPECTRUM_RADIO_END_CHANNEL_5G_DEFAULT_VALUE;
					}
				}else if(radioChannelSelected != null){
					List<String> channelList = Arrays.asList(radioChannelSelected.split(","));
					if(channelList != null ){
						try{
						startChannel5G=channelList.get(0);
						endChannel5G=channelList.get(channelList.size()-1);
						}catch(IndexOutOfBoundsException ie){
							
						}
					}
				}
				
				
				}
			}
		}
		// The capability object stays pending until the ap closes, but membership in the
		// spectrum-capable list is decided here from the current apInfo, so this element must come
		// after its ap opens. An ap is added once for each qualifying element.
		if(qName != null && qName.equals(SPECTRUM_CAPABILITY_ATTRIBUTE) && attributes != null){
			apSpectrumCapability = new ZDAPSpectrumCapabilityInfo();
			String spectrum11bg = attributes.getValue(SPECTRUM_11BG_ATTRIBUTE);
			apSpectrumCapability.setSpectrum11gnAttribute(spectrum11bg);
			String spectrum11an = attributes.getValue(SPECTRUM_11AN_ATTRIBUTE);
			apSpectrumCapability.setSpectrum11anAttribute(spectrum11an);
			String spectrumSniffer = attributes.getValue(SPECTRUM_SNIFFER_ATTRIBUTE);
			apSpectrumCapability.setSpectrumSnifferAttribute(spectrumSniffer);
			// Only the value "1" qualifies; for example, gn="1" with an="0" adds the ap, while
			// gn="0" with an missing does not.
			if(((spectrum11an != null && spectrum11an.equalsIgnoreCase("1")) || 
					(spectrum11bg != null && spectrum11bg.equalsIgnoreCase("1"))) && apInfo != null){
				spectrumCapableApInfolist.add(apInfo);
			}
		}
		
		// Held in a field and attached to the current mac when the ap closes; a second status
		// element inside the same ap replaces the first.
		if(qName != null && qName.equals(SPECTRUM_STATUS_ATTRIBUTE) && attributes != null){
			
			spectrumStatusInfo = new ZDAPSpectrumStatusInfo();
			String spectrumRunningStatus = attributes.getValue(SPECTRUM_RUNNING_STATUS_ATTRIBUTE);
			spectrumStatusInfo.setSpectrumRunningStatus(spectrumRunningStatus);
			
			String spectrumRadioId = attributes.getValue(SPECTRUM_RADIO_ID_ATTRIBUTE);
			spectrumStatusInfo.setSpectrumRadioIdAttribute(spectrumRadioId);
			
			String ipAddress = attributes.getValue(SPECTRUM_IP_ADDRESS_ATTRIBUTE);
			spectrumStatusInfo.setSpectrumIpAddressAttribute(ipAddress);
			
			String portNumber = attributes.getValue(SPECTRUM_PORT_NUMBER_ATTRIBUTE);
			spectrumStatusInfo.setPortNumber(portNumber);
			
		}
		
		
		// Every attribute is read by name, and a missing one passes null to its setter.
		if (qName != null && qName.equals("ap") && attributes != null) {
			 
			    apInfo = new ZDAPInfo();
			    apInfo.setApId(attributes.getValue(AP_ID_ATTRIBUTE));
				// The mac is kept in a field because it is the key for every map, including the
				// ones written in later callbacks and in endElement.
				macaddress = attributes.getValue(MAC_ADDRESS_ATTRIBUTE);
				apInfo.setMacaddress(macaddress);
				
				String devname = attributes.getValue(DEV_NAME_ATTRIBUTE);
				apInfo.setDevname(devname);
				
				String description = attributes.getValue(DESCRIPTION_ATTRIBUTE);
				apInfo.setDescription(description);
				
				String location = attributes.getValue(LOCATION_ATTRIBUTE);
				apInfo.setLocation(location);
				
				String model = attributes.getValue(MODEL_ATTRIBUTE);
				apInfo.setModel(model);
				
				// The state is kept in a field because the filing happens on a later
				// element or when the ap closes.
				state = attributes.getValue(STATE_ATTRIBUTE);
				apInfo.setState(state);
				
				
				String mesh_mode = attributes.getValue(MESH_MODE_ATTRIBUTE);
				apInfo.setMesh_mode(mesh_mode);
				
				String ipaddress = attributes.getValue(IP_ADDRESS_ATTRIBUTE);
				apInfo.setIpaddress(ipaddress);
				
				String ext_ipaddress = attributes.getValue(EXTERNAL_IP_ATTRIBUTE);
				apInfo.setExt_ipaddress(ext_ipaddress);
				
				String ext_port = attributes.getValue(EXTERNAL_PORT_ATTRIBUTE);
				apInfo.setExt_port(ext_port);
				
				String mgmt_vlan_id = attributes.getValue(MANAGEMENT_VLAN_ID_ATTRIBUTE);
				apInfo.setMgmt_vlan_id(mgmt_vlan_id);
			
				
				String channel_11ng = attributes.getValue(CHANNEL_11NG_ATTRIBUTE);
				apInfo.setChannel_11ng(channel_11ng);
				
				String channelization_11ng = attributes.getValue(CHANNELIZATION_11NG_ATTRIBUTE);
				apInfo.setChannelization_11ng(channelization_11ng);
				
				String channel_11na = attributes.getValue(CHANNEL_11NA_ATTRIBUTE);
				apInfo.setChannel_11na(channel_11na);
				
				String channelization_11na = attributes.getValue(CHANNELIZATION_11NA_ATTRIBUTE);
				apInfo.setChannelization_11na(channelization_11na);
				
				// Falls back between the two client counts; for example, with num-sta absent and
				// assoc-stas="5", both clients and allClients become "5".
				String clients = attributes.getValue(NUMBER_OF_CLIENTS_ATTRIBUTE);
				if(clients != null){
					apInfo.setClients(clients);
				}else{
					String clients1 = attributes.getValue(ALL_CLIENTS_ATTRIBUTE);
					apInfo.setClients(clients1);
				}
				
				String allClients = attributes.getValue(ALL_CLIENTS_ATTRIBUTE);
				if(allClients != null){
					apInfo.setAllClients(allClients);
				}else{
					String allClients1 = attributes.getValue(NUMBER_OF_CLIENTS_ATTRIBUTE);
					apInfo.setAllClients(allClients1);
				}
				
				String gpscoordinates = attributes.getValue(GPS_ATTRIBUTE);
				apInfo.setGpscoordinates(gpscoordinates);
				
				String iptype = attributes.getValue(IP_TYPE_ATTRIBUTE);
				apInfo.setIptype(iptype);
				
				String serialnumer = attributes.getValue(SERIAL_NUMBER_ATTRIBUTE);
				apInfo.setSerialnumer(serialnumer);
				
				String firmwareversion = attributes.getValue(FIRMWARE_VERSION_ATTRIBUTE);
				apInfo.setFirmwareversion(firmwareversion);
			
				
				String spectrum11bg = attributes.getValue(SPECTRUM_11BG_ATTRIBUTE);
				apInfo.setSpectrum11bg(spectrum11bg);
				
				String spectrum11an = attributes.getValue(SPECTRUM_11AN_ATTRIBUTE);
				apInfo.setSpectrum11an(spectrum11an);
				
				String netmask = attributes.getValue(NETMASK);
				apInfo.setNetmask(netmask);
				
				String groupID=attributes.getValue(AP_GROUP_ID_ATTRIBUTE);
				apInfo.setGroupID(groupID);
				
				String approved=attributes.getValue(AP_APPROVED_ATTRIBUTE);
				apInfo.setApproved(approved);
				
				// Every ap element needs a mac attribute, because Hashtable throws
				// NullPointerException on a null key; an ap whose mac repeats an earlier one
				// replaces it in this map.
				apInfolist.put(macaddress, apInfo);
			
			
		}else{
			// Runs for every non-ap element, including those handled above, so an ap is filed as
			// soon as a child element opens. State "2" files it as unapproved, "1" files it
			// nowhere, and any other value, such as "0", files it as disconnected. State and mac
			// are not cleared, so later elements re-put the same pair under the same key.
			if(state != null){
				if(state.equalsIgnoreCase("2")){
					unApprovedApInfoList.put(macaddress, apInfo);
				}else if(!state.equalsIgnoreCase("1")){
					disconnectedApInfoList.put(macaddress, apInfo);
				}
			}
		}
		
	}

	/**
	 * (non-Javadoc).
	 *
	 * @param uri the Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed
	 * @param localName the local name (without prefix), or the empty string if Namespace processing is not being performed
	 * @param qName the element type name
	 * @throws SAXException as any SAX exception, possibly wrapping another exception
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(String, String, String)
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		// SAX parsers always supply the qualified name here, so qName is not null-checked as it is
		// in startElement.
		if (qName.equals("ap")) {
			
			// Capability and status gathered while this ap was open are attached under its mac.
			if((macaddress != null) && (apSpectrumCapability != null)){
				apSpectrumCapabilityList.put(macaddress,apSpectrumCapability);
			}
			if((macaddress != null) && (spectrumStatusInfo != null)){
				apSpectrumStatusList.put(macaddress,spectrumStatusInfo);
			}
			// Cleared so that a following ap without these elements does not inherit this ap's
			// data.
			apSpectrumCapability = null;
			spectrumStatusInfo = null;
			// Filing is repeated here so that an ap with no child elements is still placed in the
			// unapproved or disconnected map.
			if(state != null){
				if(state.equalsIgnoreCase("2")){
					unApprovedApInfoList.put(macaddress, apInfo);
				}else if(!state.equalsIgnoreCase("1")){
					disconnectedApInfoList.put(macaddress, apInfo);
				}
			}
			
			// Built for every ap, so an ap with no radio elements gets an entry whose four bounds
			// are null.
			radioChannelInfo = new ZDSpectrumRadioChannelInfo();
			radioChannelInfo.setStartChannel2G(startChannel2G);
			radioChannelInfo.setEndChannel2G(endChannel2G);
			radioChannelInfo.setStartChannel5G(startChannel5G);
			radioChannelInfo.setEndChannel5G(endChannel5G);
			if((macaddress != null) && (radioChannelInfo != null)){
				radioChannelInfoList.put(macaddress,radioChannelInfo);
				
				// Reset so that the next ap's bounds start as null instead of carrying over from
				// this one.
				startChannel2G = null;
				endChannel2G = null;
				startChannel5G = null;
				endChannel5G = null;
				radioChannelInfo = null;
			}
		}
		
		
		// This is the only place results reach the response, so a document that never closes a
		// response element leaves the response object as constructed.
		if (qName.equals(RESPONSE_ATTRIBUTE)) {
			// The maps are handed over by reference, with no copies made at this point.
			apInfoResponse.setDoneFlag(doneFlag);
			apInfoResponse.setApInfos(apInfolist);
			apInfoResponse.setUnApprovedApInfo(unApprovedApInfoList);
			apInfoResponse.setDisconnectedApInfo(disconnectedApInfoList);
			apInfoResponse.setApSpectrumCapabilityList(apSpectrumCapabilityList);
			apInfoResponse.setApSpectrumStatusList(apSpectrumStatusList);
			apInfoResponse.setSpectrumCapableApInfos(spectrumCapableApInfolist);
			apInfoResponse.setRadioChannelInfoList(radioChannelInfoList);
			
		}
	}

	/* (non-Javadoc)
	 * @see com.cydebex.remote.parser.ZDResponseParser#parseResponse()
	 */
	public ZDAPIResponse parseResponse() {
		// Returns the same object on every call; its contents were fixed during construction.
		return apInfoResponse;
	}

	

}
