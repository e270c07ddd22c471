/*
 * Parses an XML WLAN listing into ZDWlanData records, one for each wlan element, and returns them
 * sorted by ZDWlanData.NameComparator. As in the other parsers, the constructor runs the SAX parse
 * with this object as the handler, and parseResponse only sorts and wraps the list afterwards. For
 * each element, startElement reads the common attributes, then looks up the controller version to
 * decide which set of attribute names holds the traffic counters and client count. Configuration,
 * parse and I/O errors are logged in debug mode and swallowed, leaving whatever records were read.
 */
package com.cydebex.remote.parser;

import android.content.SharedPreferences;

import com.cydebex.remote.ZDRCApplication;
import com.cydebex.remote.model.ZDWlanData;
import com.cydebex.remote.model.ZDWlanDataResponse;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XMl parser utility for parsing Wlan info XML response
 * */
public class ZDWLANInfoParser extends DefaultHandler implements ZDResponseParser
{
	private final Logger log = Logger.getLogger(ZDWLANInfoParser.class);
	
	private ZDWlanDataResponse wlanInfoResponse;
	private String apiresponse;
	private ArrayList<ZDWlanData> wlanInfolist;
	/**
	 * Counts wlan elements already closed; it is only read by the debug log line in startElement.
	 */
	private int tagcount=0;
	
	private static final String WLAN_ATTRIBUTE = "wlan";
	private static final String WLAN_ID_ATTRIBUTE = "id";
	private static final String WLAN_NAME_ATTRIBUTE = "name";
	private static final String SSID_ATTRIBUTE = "ssid";
	private static final String VLAN_ID_ATTRIBUTE = "vlan-id";
	private static final String AUTHENTICATION_ATTRIBUTE = "authentication";
	private static final String ENCRYPTION_ATTRIBUTE="encryption";
	private static final String BG_SCAN_ATTRIBUTE="bgscan";
	private static final String NUMBER_OF_CLIENTS_ATTRIBUTE = "num-sta";
	private static final String TOTAL_PACKETS_RECEIVED_ATTRIBUTE = "total-rx-pkts";
	private static final String TOTAL_BYTES_RECEIVED_ATTRIBUTE_ATTRIBUTE = "total-rx-bytes";
	private static final String TOTAL_TRANSMITTED_PACKETS_ATTRIBUTE_ATTRIBUTE = "total-tx-pkts";
	private static final String TOTAL_TRANSMITTED_BYTES_ATTRIBUTE_ATTRIBUTE = "total-tx-bytes";
	private static final String PACKETS_RECEIVED_ATTRIBUTE = "rx-pkts";
	private static final String TRANSMITTED_PACKETS_ATTRIBUTE = "tx-pkts";
	private static final String BYTES_RECEIVED_ATTRIBUTE = "rx-bytes";
	private static final String TRANSMITTED_BYTES_ATTRIBUTE = "tx-bytes";
	
	//Attribute to support new tags added in ZD 9.7 xml doc
	private static final String NUMBER_OF_CLIENTS_ATTRIBUTE_VERSION97 = "assoc-stas";
	
	/**
	 * Fields are set before parseDocument, because the callbacks it triggers add to wlanInfolist.
	 */
	public ZDWLANInfoParser(String response)
	{
		wlanInfoResponse = new ZDWlanDataResponse();
		apiresponse = response;
		wlanInfolist = new ArrayList<ZDWlanData>();
		parseDocument();
	}

	private void parseDocument()
	{
		// The factory is created even for a null response, but parsing is skipped in that case and
		// the list stays empty.
		SAXParserFactory factory = SAXParserFactory.newInstance();
	    if(apiresponse!=null)
	    {	    
		    try
		    {
		        SAXParser parser = factory.newSAXParser();
		        InputSource source = new InputSource(new StringReader(apiresponse));
		        // Drives startElement and endElement synchronously until the end of the document
		        // or the first error.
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
		        // Only these three checked exceptions are caught; a runtime exception raised in a
		        // callback leaves the constructor.
		        if (Utils.isDebugMode()) {log.debug("IO error" + e.getMessage());}
		    }
		    
	    }
	}

	/**
	 * Replaces every external entity with empty input, so no outside resource is fetched.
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
	    // Exact, case-sensitive match on the raw tag name; every other element is ignored.
	    if (qName.equals(WLAN_ATTRIBUTE))
	    {
	    	if (attributes == null)
	    	{
	            return; //empty response
	        }
	    	  	
	    	// Shows how many wlan elements have closed so far, so the first element logs 0.
	    	if (Utils.isDebugMode()) {log.debug("TAGCOUNT NOW COUNT  IS --" +tagcount);}
	    	
	    	ZDWlanData wlanInfo= new ZDWlanData();
	    	
	    	//Counter attribute names depend on whether the controller runs 9.7 or an earlier release
	    	
	    	String id = attributes.getValue(WLAN_ID_ATTRIBUTE);
	    	wlanInfo.setId(id);
	    	String name = attributes.getValue(WLAN_NAME_ATTRIBUTE);
	        wlanInfo.setName(name);
	        String ssid = attributes.getValue(SSID_ATTRIBUTE);
	        wlanInfo.setSsid(ssid);
	        String vlanid = attributes.getValue(VLAN_ID_ATTRIBUTE);
	        wlanInfo.setVlanid(vlanid);
	        String authentication = attributes.getValue(AUTHENTICATION_ATTRIBUTE);
	        wlanInfo.setAuth(authentication);
	        String encryption = attributes.getValue(ENCRYPTION_ATTRIBUTE);
	        wlanInfo.setEncryption(encryption);
	        String bgscan = attributes.getValue(BG_SCAN_ATTRIBUTE);
	        wlanInfo.setBg_scan(bgscan);
	          
	        // The version is looked up again for each wlan element. It comes from the application
	        // instance first and falls back to the "version" shared preference; with no
	        // application instance it stays null.
	        ZDRCApplication zDRCApp = ZDRCApplication.getInstance();
    		String version=null;
    		if(zDRCApp!=null)
    		{
    			version=zDRCApp.getZDControllerVersion();
    			if(version ==null)
    			{
    				SharedPreferences sharedPref = zDRCApp.getSharedPrefs(); 
        			version = sharedPref.getString("version", null);        							
    			}
    		}
    		
	        // The later attribute names are chosen only when a version is known and
	        // Utils.isAsceningOrder("9.7", version) holds. For example, received packets are then
	        // read from rx-pkts instead of total-rx-pkts, and the client count from assoc-stas
	        // instead of num-sta.
	        if(version!=null && Utils.isAsceningOrder("9.7", version))
	        {
	        	 String pktreceived = attributes.getValue(PACKETS_RECEIVED_ATTRIBUTE);
	        	 wlanInfo.setTotal_pkt_rcvd(pktreceived);
	        	
	      		 String byterecvd = attributes.getValue(BYTES_RECEIVED_ATTRIBUTE);
	      		 wlanInfo.setTotal_byte_rvcd(byterecvd);
	      		 
	      		 String pkttrnsmtd = attributes.getValue(TRANSMITTED_PACKETS_ATTRIBUTE);
	      		 wlanInfo.setTotal_pkt_trnsmtd(pkttrnsmtd);
	      		 
	      		 String bytestrnsmtd = attributes.getValue(TRANSMITTED_BYTES_ATTRIBUTE);
	      		 wlanInfo.setTotal_byte_tranmtd(bytestrnsmtd);
	      		 
	      		 String numofclient = attributes.getValue(NUMBER_OF_CLIENTS_ATTRIBUTE_VERSION97);
		         wlanInfo.setClientcount(numofclient);  
	            
	    	 }
	    	 else{
	    		 
	      		 // The same setters are called in both branches, so later code sees the same
	      		 // fields whichever names the controller used.
	      		 String pktreceived = attributes.getValue(TOTAL_PACKETS_RECEIVED_ATTRIBUTE);
	      		 wlanInfo.setTotal_pkt_rcvd(pktreceived);
	        	
	      		 String byterecvd = attributes.getValue(TOTAL_BYTES_RECEIVED_ATTRIBUTE_ATTRIBUTE);
	      		 wlanInfo.setTotal_byte_rvcd(byterecvd);
	      		 
	      		 String pkttrnsmtd = attributes.getValue(TOTAL_TRANSMITTED_PACKETS_ATTRIBUTE_ATTRIBUTE);
	      		 wlanInfo.setTotal_pkt_trnsmtd(pkttrnsmtd);
	      		 
	      		 String bytestrnsmtd = attributes.getValue(TOTAL_TRANSMITTED_BYTES_ATTRIBUTE_ATTRIBUTE);
	      		 wlanInfo.setTotal_byte_tranmtd(bytestrnsmtd);
	      		 
	      		 String numofclient = attributes.getValue(NUMBER_OF_CLIENTS_ATTRIBUTE);
		         wlanInfo.setClientcount(numofclient);  
	    		 
	    	 }   	       
	        // Added at the start tag; nested content is not read.
	        wlanInfolist.add(wlanInfo);
	    }
	}
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		if (qName.equals(WLAN_ATTRIBUTE))
		{
			// Counts only closing tags matched exactly as wlan.
			tagcount++;
		}
	}
	public ZDAPIResponse parseResponse()
	{
		// Sorts the shared list in place on each call, so the response and this parser see the
		// same order.
		Collections.sort(wlanInfolist, new ZDWlanData.NameComparator());
		wlanInfoResponse.setZdWlanDataList(wlanInfolist);
		return wlanInfoResponse;
	}
	
}
