/*
 * Parses WLAN service configuration XML into ZDWlanData records, returned sorted by name. Each
 * wlansvc start tag creates a new current record and fills it from dozens of attributes. Child
 * elements qos, rrm, smartcast, queue-priority, avp-policy, wlan-schedule and wpa add their
 * attributes to that current record, and the matching wlansvc end tag appends the record to the
 * list. The constructor runs the whole SAX parse, and parseResponse only sorts and wraps the
 * result. Errors are logged in debug mode and swallowed.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDWlanData;
import com.cydebex.remote.model.ZDWlanDataResponse;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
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
 * Parser utility for parsing XML responses of WLAN data
 *
 */
public class ZDWlanDataParser extends DefaultHandler implements ZDResponseParser
{

    private ZDWlanDataResponse wlanDataResponse;
    private final Logger       log = Logger.getLogger(ZDWlanDataParser.class);
    
    private String             apiResponse;
    /**
     * Created lazily at the first wlansvc start tag, so it stays null when the document has none.
     */
    private List<ZDWlanData>   wlanDataList;
    /**
     * The record under construction. It is replaced at each wlansvc start tag and is not cleared
     * at the end tag, so a child element that appears later still writes into the most recent
     * record.
     */
    private ZDWlanData         data;

    public ZDWlanDataParser(String response) 
    {
        // The response and the input are set before parseDocument, which fills wlanDataList
        // through the callbacks.
        wlanDataResponse = new ZDWlanDataResponse();
        apiResponse = response;        
        parseDocument();
    }

    @Override
    public ZDAPIResponse parseResponse()
    {
    	
    	// The null check is needed because the list only exists once a wlansvc element has been
    	// seen; with none, the response receives null instead of an empty list.
    	if(wlanDataList != null){
    		Collections.sort(wlanDataList, new ZDWlanData.NameComparator());
    	}
        wlanDataResponse.setZdWlanDataList(wlanDataList);
        return wlanDataResponse;
    }

	private void parseDocument() 
	{
		// A null response skips parsing and leaves wlanDataList null.
		if(apiResponse!= null)
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
	        try
	        {
	            SAXParser parser = factory.newSAXParser();
	            InputSource source = new InputSource(new StringReader(apiResponse));
	            // Synchronous; when it returns, every complete wlansvc element has been appended.
	            parser.parse(source, this);
	        }
	        catch (ParserConfigurationException e)
	        {
	            if (Utils.isDebugMode()) {log.debug("ParserConfig error" + e.getMessage());}
	        }
	        catch (SAXException e)
	        {
	            if (Utils.isDebugMode()) {log.debug("SAXException : xml not well formed" + e.getMessage());}
	        }
	        catch (IOException e)
	        {
	            // Only these checked exceptions are caught; runtime exceptions from a callback
	            // leave the constructor.
	            if (Utils.isDebugMode()) {log.debug("IO error" + e.getMessage());}
	        }
		}
		
	}

	/**
	 * Every external entity resolves to empty input, so nothing outside the string is read.
	 */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException
	{
		// External entities are never loaded
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		// Matched here ignoring case, while endElement and the child tags compare exactly.
		if(qName.equalsIgnoreCase("wlansvc"))
		{
			if(wlanDataList == null)
			{
				wlanDataList = new ArrayList<ZDWlanData>();
			}
			
			// A fresh record for each service; any absent attribute makes getValue return null,
			// and that null is stored as the field value.
			data = new ZDWlanData();
			data.setName(attributes.getValue("name"));
			
			data.setSsid(attributes.getValue("ssid"));
			data.setWlanDescription(attributes.getValue("description"));
			data.setAuth(attributes.getValue("authentication"));
			data.setEncryption(attributes.getValue("encryption"));
			data.setIsGuest(attributes.getValue("is-guest"));
			data.setMaxClients(attributes.getValue("max-clients-per-radio"));
			data.setUsage(attributes.getValue("usage"));
			
			// Accounting, DHCP option 82, idle timeout and access settings are copied as raw
			// strings; no conversion or validation happens here.
			data.setAcctServerId(attributes.getValue("acctsvr-id"));
			data.setAcctUpdateInterval(attributes.getValue("acct-upd-interval"));
			data.setDo80211d(attributes.getValue("do-802-11d"));
			data.setDoCallAdmissionControl(attributes.getValue("do-wmm-ac"));
			data.setDoDHCP82(attributes.getValue("option82"));
			data.setOption82AreaName(attributes.getValue("option82-areaName"));
			data.setOption82opt1(attributes.getValue("option82-opt1"));
			data.setOption82opt2(attributes.getValue("option82-opt2"));
			data.setOption82opt150(attributes.getValue("option82-opt150"));
			data.setOption82opt151(attributes.getValue("option82-opt151"));
			data.setDoForceDHCP(attributes.getValue("force-dhcp"));
			data.setForceDHCPTimeout(attributes.getValue("force-dhcp-timeout"));
			data.setDoParp(attributes.getValue("parp"));
			data.setDisableDGAF(attributes.getValue("dis-dgaf"));
			data.setDoAuthStats(attributes.getValue("authstats"));
			data.setStaInfoExtraction(attributes.getValue("sta-info-extraction"));
			data.setEnableType(attributes.getValue("enable-type"));
			data.setIdleTimeout(attributes.getValue("idle-timeout"));
			data.setMaxIdleTimeout(attributes.getValue("max-idle-timeout"));
			data.setIsGracePeriodSets(attributes.getValue("en-grace-period-sets"));
			data.setGracePeriodSets(attributes.getValue("grace-period-sets"));
			data.setWhiteListID(attributes.getValue("ci-whitelist-id"));
			data.setClientIsolation(attributes.getValue("client-isolation"));
			data.setGuestserviceId(attributes.getValue("guestservice-id"));
			data.setAclId(attributes.getValue("acl-id"));
			data.setVlanId(attributes.getValue("vlan-id"));
			data.setLocalBridge(attributes.getValue("local-bridge"));
			data.setDhcpsvrid(attributes.getValue("dhcpsvr-id"));
			data.setBgscan(attributes.getValue("bgscan"));
			data.setBalance(attributes.getValue("balance"));
			data.setBandBalance(attributes.getValue("band-balance"));
			data.setFastBss(attributes.getValue("fast-bss"));
			data.setDevicepolicyId(attributes.getValue("devicepolicy-id"));
			data.setPrecedenceId(attributes.getValue("precedence-id"));
			data.setRoleBasedAccessCtrl(attributes.getValue("role-based-access-ctrl"));
			data.setAutoProvisioning(attributes.getValue("auto-provisioning"));
			// Rate and proxy attributes follow the same pattern; setter names differ from
			// attribute names in places, for example tx-rate-24g goes to setTransmittRate.
			data.setTransmittRate(attributes.getValue("tx-rate-24g"));
			data.setOfdmRateOnly(attributes.getValue("ofdm-rate-only"));
			data.setBssMinrate(attributes.getValue("bss-minrate"));
			data.setCalledStationIdType(attributes.getValue("called-station-id-type"));
			data.setWebAuth(attributes.getValue("web-auth"));
			data.setPolicyId(attributes.getValue("policy-id"));
			data.setPolicy6Id(attributes.getValue("policy6-id"));
			data.setId(attributes.getValue("id"));
			data.setMacAuth1xFormat(attributes.getValue("mac-auth-1x-format"));
			data.setAuthsvrId(attributes.getValue("authsvr-id"));
			data.setWepKeyIndex(attributes.getValue("wep-key-index"));
			data.setWepKey(attributes.getValue("wep-key"));
			data.setXwepKey(attributes.getValue("x-wep-key"));
			data.setTransmittRateConfig(attributes.getValue("tx-rate-config"));
			data.setdVlan(attributes.getValue("dvlan"));
			data.setCloseSystem(attributes.getValue("close-system"));
			data.setMacAddrFormat(attributes.getValue("mac-addr-format"));
			data.setEapType(attributes.getValue("eap-type"));
			data.setHs20Id(attributes.getValue("hs20-id"));
			data.setHotspotId(attributes.getValue("hotspot-id"));
			data.setHotspotRevision(attributes.getValue("hotspot-revision"));
			data.setAutoProxy(attributes.getValue("auto-proxy"));
			data.setProxyAt(attributes.getValue("proxy-at"));
			data.setProxyExtUrl(attributes.getValue("proxy-ext-url"));
			data.setProxyUrlIpv6(attributes.getValue("proxy-url-ipv6"));
		}
		else if(qName.equals("qos"))
		{
			// A child element met before any wlansvc finds data null and is ignored.
			if (data != null)
			{
				// The qos child supplies the uplink and downlink presets of the enclosing service.
				data.setUplink(attributes.getValue("uplink-preset"));
				data.setDownlinkl(attributes.getValue("downlink-preset"));
			}
		}
		else if(qName.equals("rrm"))
		{
			if(data != null)
			{
				data.setNeighborReport(attributes.getValue("neighbor-report"));
			}
		}
		else if(qName.equals("smartcast"))
		{
			if(data != null)
			{
				data.setMulticastFilter(attributes.getValue("mcast-filter"));
			}
		}
		else if(qName.equals("queue-priority"))
		{
			if(data != null)
			{
				// The four queue priorities are read from one queue-priority element; its data
				// attribute is stored through setQueueData.
				data.setVoice(attributes.getValue("voice"));
				data.setVideo(attributes.getValue("video"));
				data.setQueueData(attributes.getValue("data"));
				data.setBackground(attributes.getValue("background"));
			}
		}
		else if(qName.equals("avp-policy"))
		{
			if(data != null)
			{
				data.setAvpEnabled(attributes.getValue("avp-enabled"));
				data.setAvpdenyId(attributes.getValue("avpdeny-id"));
			}
		}
		else if(qName.equals("wlan-schedule"))
		{
			if(data != null)
			{
				// The schedule is stored as the single value attribute string.
				data.setWlanScheduleValue(attributes.getValue("value"));
			}
		}
		else if(qName.equals("wpa"))
		{
			if (data != null)
			{
				// WPA settings, including the passphrase and dynamic PSK limits, are stored on the
				// current record as given.
				data.setCipher(attributes.getValue("cipher"));
				data.setPasspharase(attributes.getValue("passphrase"));
				data.setDynamicPsk(attributes.getValue("dynamic-psk"));
				data.setDynamicPskLength(attributes.getValue("dynamic-psk-len"));
				data.setLimitDpsk(attributes.getValue("limit-dpsk"));
				data.setLimitDpskValue(attributes.getValue("limit-dpsk-val"));
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
		// Appending at the end tag means all child elements of this service have already been
		// merged into data.
		if(qName.equals("wlansvc"))
		{
			// Adds the same object that the child elements updated.
			wlanDataList.add(data);
		}
	}
}
