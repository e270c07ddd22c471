/*
 * Parses an XML system-information reply with SAX into a single ZDSystemInfo object. The
 * constructor stores the text and runs the parse at once, so parseResponse only hands back the
 * object that startElement has already filled. startElement checks each element's qualified name
 * and copies the attributes of matching elements into setters. A repeated element therefore
 * overwrites the earlier values, except the VLAN id, which is set only once. Parse errors are only
 * logged in debug mode, and any fields set before the error are kept.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDSystemInfo;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.utils.Utils;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ZDSystemInfoParser extends DefaultHandler implements ZDResponseParser{

	//log4j object
	private final Logger log=Logger.getLogger(ZDSystemInfoParser.class);
	
	/**
	 * Element names compared with qName using equals, so the match is case-sensitive.
	 */
	private static final String SYSTEM_INFO_KEY = "sysinfo";
	private static final String IDENTITY_KEY = "identity";
	private static final String MANAGEMENT_VLAN_KEY = "mgmt-vlan";
	private static final String MANAGEMENT_IP_KEY = "mgmt-ip";
	private static final String TIME_KEY = "time";
	private static final String ADV_RADIO_KEY = "adv-radio";
	private static final String PORT_KEY = "port";
	private static final String ADDIF = "addif";
	
	/**
	 * Attributes read from the sysinfo element.
	 */
	private static final String UPTIME_ATTRIBUTE = "uptime";
	private static final String VERSION_ATTRIBUTE = "version";
	private static final String MODEL_ATTRIBUTE = "model";
	private static final String SERIAL_ATTRIBUTE = "serial";
	private static final String MAX_AP_ATTRIBUTE = "maxap";
	
	/**
	 * Attributes of identity, mgmt-vlan and mgmt-ip; the "ip" name is also read from addif into a
	 * separate field.
	 */
	private static final String SYSTEM_NAME_ATTRIBUTE = "name";
	private static final String VLAN_ID_ATTRIBUTE = "vlan-id";
	private static final String IP_ADDRESS_ATTRIBUTE = "ip";
	private static final String NETMASK_ATTRIBUTE = "netmask";
	private static final String GATEWAY_ATTRIBUTE = "gateway";
	private static final String DNS1_ATTRIBUTE = "dns1";
	private static final String DNS2_ATTRIBUTE = "dns2";
	private static final String IP_MODE_ATTRIBUTE = "ipmode";
	private static final String IPV6_IP_ATTRIBUTE = "ipv6";
	private static final String IPV6_PREFIX_LENGTH_ATTRIBUTE = "prefixlength";
	private static final String IPV6_GATEWAY_ATTRIBUTE = "ipv6-gateway";
	private static final String IPV6_DNS1_ATTRIBUTE = "ipv6-dns1";
	private static final String IPV6_DNS2_ATTRIBUTE = "ipv6-dns2";
	private static final String DHCP_ATTRIBUTE = "by-dhcp";
	private static final String IPV6_AUTO_ATTRIBUTE = "by-ipv6-auto";
	
	/**
	 * Attributes of the time element; TIME_ATTRIBUTE has the same text as TIME_KEY but is looked
	 * up as an attribute, not as an element name.
	 */
	private static final String  TIMEZONES_ATTRIBUTE = "timezone";
	private static final String  TIME_ATTRIBUTE = "time";
	private static final String  DAYLIGHT_SAVING_ATTRIBUTE = "daylight-saving";
	private static final String NTP_ATTRIBUTE_ATTRIBUTE = "by-ntp";
	private static final String NTP_SERVER_ATTRIBUTE = "ntp1";
	
	/**
	 * enabled is read from addif, mac from port.
	 */
	private static final String  ENABLED_ATTRIBUTE = "enabled";
    private static final String  MAC_ADDRESS_ATTRIBUTE = "mac";

	/**
	 * Attributes of the adv-radio element.
	 */
	private static final String  COUNTRY_ATTRIBUTE = "country";
	private static final String  INDOOR_CHANNELS_ATTRIBUTE = "indoor-channel-allow";
	private static final String  DFS_CHANNELS_ATTRIBUTE = "use-dfs-channels";
	private static final String  CENTRINO_CHANNELS_ATTRIBUTE = "only-centrino-channels";
	
	
	/**
	 * Raw XML text; when it is null, parsing is skipped entirely.
	 */
	private String apiresponse;
	/**
	 * Created when the field is declared, so parseResponse returns this same instance even for
	 * null input or a failed parse.
	 */
	private ZDSystemInfo sysInfoResponse=new ZDSystemInfo();
	
	/**
	 * @param response xml response from server
	 */
	public ZDSystemInfoParser(String response) {
		this.apiresponse=response;
		
		// Field initializers have already run at this point, so the callbacks fired during parsing
		// find sysInfoResponse ready.
		parseDocument();
	}
	
	/**
	 * Builds a new SAX parser on each call and registers this object as the handler, so the
	 * callbacks below write into sysInfoResponse.
	 */
	private void parseDocument() {
		if(apiresponse!=null){
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				SAXParser parser = factory.newSAXParser();
				InputSource source = new InputSource(new StringReader(apiresponse));
				// Parsing is synchronous: every startElement call has finished when parse returns
				// or throws.
				parser.parse(source, this);
			}catch (ParserConfigurationException e) {
				// Each checked exception is swallowed, and the caller learns of a failure only
				// through missing fields.
				if(Utils.isDebugMode())
					log.debug("ParserConfig error"+e.getMessage());
			} catch (SAXException e) {
				if(Utils.isDebugMode())
					log.debug("SAXException : xml not well formed"+e.getMessage());
			} catch (IOException e) {
				if(Utils.isDebugMode())
					log.debug("IO error"+e.getMessage());
			}
		}
	}
	
	// external entities are never loaded
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
			throws IOException, SAXException {
		// Whatever publicId or systemId names, an empty reader is supplied, so a referenced entity
		// expands to no content.
		return new InputSource(new StringReader(""));
	}
	
	/**
	 * The branches are independent ifs, not an else chain; the element names are distinct, so at
	 * most one branch applies to a given element.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		//systemName
		if(qName.equals(IDENTITY_KEY)){
			// A missing name attribute passes null to the setter.
			String name=attributes.getValue(SYSTEM_NAME_ATTRIBUTE);
			sysInfoResponse.setSystemName(name);
		}
		
		//vlanId
		if(qName.equals(MANAGEMENT_VLAN_KEY) && sysInfoResponse.getVlan_id()==null){
			// The null check above keeps only the first mgmt-vlan element. A missing or empty
			// vlan-id becomes "1"; for example, <mgmt-vlan vlan-id=""/> stores "1".
			String vLanId=attributes.getValue(VLAN_ID_ATTRIBUTE);
			if(vLanId != null && !vLanId.equals("")){
				sysInfoResponse.setVlan_id(vLanId);
			}else{
				sysInfoResponse.setVlan_id("1");	
			}
				
		}
		
		//ipaddress ,netmask ,gateway ,dns1 ,dns2 ,ipmode, ipv6_ip_attribute,  prefixlength ,ipv6_gateway,
		//ipv6_dns1,ipv6_dns2,dhcp,ipv6_dhcp
		if(qName.equals(MANAGEMENT_IP_KEY)){
			// Missing attributes give null and are stored as null, except the IPv6 gateway and DNS
			// values below.
			String ip=attributes.getValue(IP_ADDRESS_ATTRIBUTE);
			String netmask=attributes.getValue(NETMASK_ATTRIBUTE);
			String gateway=attributes.getValue(GATEWAY_ATTRIBUTE);
			String  dns_1=attributes.getValue(DNS1_ATTRIBUTE);
			String dns_2=attributes.getValue(DNS2_ATTRIBUTE);
			String ipMode=attributes.getValue(IP_MODE_ATTRIBUTE);
			String ipv6IP_address=attributes.getValue(IPV6_IP_ATTRIBUTE);
			String ipv6PrefixLength=attributes.getValue(IPV6_PREFIX_LENGTH_ATTRIBUTE);
			String ipv6Gateway=attributes.getValue(IPV6_GATEWAY_ATTRIBUTE);
			// Missing IPv6 gateway and DNS values are stored as empty strings, not null.
			if(ipv6Gateway==null)ipv6Gateway="";
			String ipv6Dns1=attributes.getValue(IPV6_DNS1_ATTRIBUTE);
			if(ipv6Dns1==null)ipv6Dns1="";
			String ipv6Dns2=attributes.getValue(IPV6_DNS2_ATTRIBUTE);
			if(ipv6Dns2==null)ipv6Dns2="";

			String dhcp=attributes.getValue(DHCP_ATTRIBUTE);
			String ipv6Auto=attributes.getValue(IPV6_AUTO_ATTRIBUTE);

			sysInfoResponse.setIPAdress(ip);
			sysInfoResponse.setNetmask(netmask);
			sysInfoResponse.setGateway(gateway);
			sysInfoResponse.setDns1(dns_1);
			sysInfoResponse.setDns2(dns_2);
			sysInfoResponse.setIpmode(ipMode);
			sysInfoResponse.setIpv6_ip_attribute(ipv6IP_address);
			sysInfoResponse.setPrefixlength(ipv6PrefixLength);
			sysInfoResponse.setIpv6_gateway(ipv6Gateway);
			sysInfoResponse.setIpv6_dns1(ipv6Dns1);
			sysInfoResponse.setIpv6_dns2(ipv6Dns2);
			sysInfoResponse.setDhcp(dhcp);
			// by-ipv6-auto defaults to "false" when absent, while by-dhcp is stored as-is,
			// possibly null.
			if(ipv6Auto  == null)
                ipv6Auto = "false";
            sysInfoResponse.setIpv6_attribute(ipv6Auto);

		}
		//cTimezone, currentZDTime, daylight_saving, ntp_attribute,ntp_server
		if(qName.equals(TIME_KEY)){
			String ntpServer=attributes.getValue(NTP_SERVER_ATTRIBUTE);
			String timeZone=attributes.getValue(TIMEZONES_ATTRIBUTE);
			String dayLightSaving=attributes.getValue(DAYLIGHT_SAVING_ATTRIBUTE);
			String ntp=attributes.getValue(NTP_ATTRIBUTE_ATTRIBUTE);
			String time=attributes.getValue(TIME_ATTRIBUTE);
			
			sysInfoResponse.setNtpserver(ntpServer);
			sysInfoResponse.setTimezone(timeZone);
			
			// The time is parsed only when it is non-blank and not the literal "null"; otherwise
			// the stored current time is left unchanged. Long.parseLong needs a plain decimal
			// number, and its NumberFormatException is not among the exceptions that parseDocument
			// catches.
			if(time != null && time.trim().length() > 0 && !time.equalsIgnoreCase("null"))
			sysInfoResponse.setCurrentZDTime(Long.parseLong(time));
			
			// A missing daylight-saving attribute is treated as "true"; any present value,
			// including "false", is passed through.
			if(dayLightSaving==null)
				sysInfoResponse.setDaylight_saving("true");
			else
				sysInfoResponse.setDaylight_saving(dayLightSaving);
			
			// ntp is stored as read and may be null.
			sysInfoResponse.setNtp_attribute(ntp);
		}
		//advanced with channel settings
		if(qName.equals(ADV_RADIO_KEY)){
			
			String country = attributes.getValue(COUNTRY_ATTRIBUTE);
			String indoorChannel=attributes.getValue(INDOOR_CHANNELS_ATTRIBUTE);
			String dfsChannel=attributes.getValue(DFS_CHANNELS_ATTRIBUTE);
			String centrinoChannels=attributes.getValue(CENTRINO_CHANNELS_ATTRIBUTE);
			// Only the exact value "IND" is rewritten to "IN"; every other value, including null,
			// passes unchanged.
			if("IND".equals(country)) country="IN";
			sysInfoResponse.setCountry(country);
			
			// A missing indoor-channel-allow, or the literal "null", becomes "0".
			if(indoorChannel == null || indoorChannel.equals("null"))  indoorChannel = "0";			
			sysInfoResponse.setIndoor_channel(indoorChannel);
			sysInfoResponse.setDfs_channels(dfsChannel);
			sysInfoResponse.setCentrino_channels(centrinoChannels);
			
			// Derives channel optimization. DFS "0" with centrino "0" gives "0"; DFS "0" with
			// centrino "1" gives "1"; everything else gives "2". For example, use-dfs-channels="1"
			// with only-centrino-channels="0" gives "2", as does a missing DFS attribute.
			if(dfsChannel != null && dfsChannel.equals("0") && "0".equals(centrinoChannels))
				sysInfoResponse.setChannelOptimization("0");		
			else if(dfsChannel != null && dfsChannel.equals("0") && "1".equals(centrinoChannels))
				sysInfoResponse.setChannelOptimization("1");
			else
				sysInfoResponse.setChannelOptimization("2");
		}
			
		//macAddress
		
		if(qName.equals(PORT_KEY)){
			// Each port element overwrites the MAC, so the last port in the document wins.
			String mac=attributes.getValue(MAC_ADDRESS_ATTRIBUTE);
			sysInfoResponse.setMacAddress(mac);
		}
		
		//uptime , version , model, serial, licensedAP
		if(qName.equals(SYSTEM_INFO_KEY)){
				
			// All sysinfo values are stored as raw strings with no conversion; absent ones become
			// null.
			String uptime = attributes.getValue(UPTIME_ATTRIBUTE);
			sysInfoResponse.setUptime(uptime);
				
			String version = attributes.getValue(VERSION_ATTRIBUTE);
			sysInfoResponse.setVersion(version);
				
			String model = attributes.getValue(MODEL_ATTRIBUTE);
			sysInfoResponse.setModel(model);
				
			String serial = attributes.getValue(SERIAL_ATTRIBUTE);
			sysInfoResponse.setSerial(serial);
				
			String licensedAp = attributes.getValue(MAX_AP_ATTRIBUTE);
			sysInfoResponse.setLicensedAP(licensedAp);
		}
			
			//management ip
		if(qName.equals(ADDIF)){
                
            // Both addif values are stored raw; the ip here fills the management-IP field,
            // separate from the mgmt-ip address.
            String isManagementIpEnabled = attributes.getValue(ENABLED_ATTRIBUTE);
            sysInfoResponse.setIsManagementIpEnabled( isManagementIpEnabled );
                
            String ip = attributes.getValue(IP_ADDRESS_ATTRIBUTE);
            sysInfoResponse.setManagementIp( ip );
		}
	}

	/**
	 * All fields are captured in startElement, so the end tag needs no handling beyond the
	 * default.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
	}
	
	/**
	 * Returns the same object on every call; it is never null.
	 */
	@Override
	public ZDAPIResponse parseResponse() {
		return sysInfoResponse;
	}

}
