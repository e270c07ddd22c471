/*
 * Parses an XML usage-statistics reply with SAX, copying attributes of system elements into a
 * ZDUsageInfo object. The constructor runs the parse immediately, and parseResponse returns the
 * filled object. The max-concurrent-user counts come from one of two attribute families, chosen by
 * the controller version held by the application instance or in shared preferences. If the chosen
 * attribute is missing, the other family is tried. Parse errors are only logged in debug mode.
 */
package com.cydebex.remote.parser;

import android.content.SharedPreferences;

import com.cydebex.remote.ZDRCApplication;
import com.cydebex.remote.model.ZDUsageInfo;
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

public class ZDUsagesInfoParser extends DefaultHandler implements ZDResponseParser{

	//log4j object
	private final Logger log=Logger.getLogger(ZDUsagesInfoParser.class);
	
	/**
	 * Compared with the element name despite the constant's name.
	 */
	private static final String SYSTEM_ATTRIBUTE = "system";
	
	//1hr
	private static final String  BYTES_TRANSMITTED_1HOUR_ATTRIBUTE = "tx-bytes";
	/**
	 * Attributes holding the one-hour figures.
	 */
	private static final String  AVERAGE_SIGNAL_1HR_ATTRIBUTE = "avg-rssi-h";
	private static final String  NUMBER_OF_MAX_CONCURRENT_USERS_ATTRIBUTE = "num-sta-h";
	private static final String  MAX_CONCURRENT_USERS_ATTRIBUTE = "assoc-stas-h";
	private static final String  NUMBER_OF_ROGUE_1HR_ATTRIBUTE = "num-rogue-h";
	
	//24 hr
	private static final String  BYTES_TRANSMITTED_1DAY_ATTRIBUTE = "tx-bytes-d";
	/**
	 * Attributes holding the one-day figures.
	 */
	private static final String  AVERAGE_SIGNAL_1DAY_ATTRIBUTE = "avg-rssi-d";
	private static final String  NUMBER_OF_MAX_CONCURRENT_USERS_1DAY_ATTRIBUTE = "num-sta-d";
	private static final String  MAX_CONCURRENT_USERS_1DAY_ATTRIBUTE = "assoc-stas-d";
	private static final String  NUMBER_OF_ROGUE_DEVICES_1DAY_ATTRIBUTE = "num-rogue-d";
	
	//others
	private static final String  MAX_USERS_ATTRIBUTE = "num-sta";
	/**
	 * Has the same text as BYTES_TRANSMITTED_1HOUR_ATTRIBUTE, so byteTransmitted and
	 * bytestransmitted_1hr always receive the same value.
	 */
	private static final String  TRANSMITTED_BYTES_ATTRIBUTE = "tx-bytes";
	private static final String  AVERAGE_SIGNAL_ATTRIBUTE = "avg-rssi";
	private static final String  NUMBER_OF_ROGUE_DEVICES_ATTRIBUTE = "num-rogue";
	
	/**
	 * Raw XML; null skips parsing.
	 */
	private String apiresponse;
	/**
	 * Created up front, so parseResponse returns a non-null object even when nothing was parsed.
	 */
	private ZDUsageInfo usagesInfoResponse=new ZDUsageInfo();
	
	/**
	 * @param response xml response from server
	 */
	public ZDUsagesInfoParser(String response) {
		this.apiresponse=response;
		
		// Field initializers have run, so usagesInfoResponse exists before any callback fires.
		parseDocument();
	}
	
	private void parseDocument() {
		if(apiresponse!=null){
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				SAXParser parser = factory.newSAXParser();
				InputSource source = new InputSource(new StringReader(apiresponse));
				// Synchronous; all callbacks are done when this returns or throws.
				parser.parse(source, this);
			}catch (ParserConfigurationException e) {
				// Checked exceptions are swallowed, leaving whatever fields were already set.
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
		// Any external entity resolves to empty content.
		return new InputSource(new StringReader(""));
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Only system elements are read; a repeated one overwrites the earlier values.
		if(qName.equals(SYSTEM_ATTRIBUTE)){	

			// Missing attributes are stored as null throughout this branch.
			String maxuser=attributes.getValue(MAX_USERS_ATTRIBUTE);
			usagesInfoResponse.setMaxUser(maxuser);
				
			String bytetrnsmtd=attributes.getValue(TRANSMITTED_BYTES_ATTRIBUTE);
			usagesInfoResponse.setByteTransmitted(bytetrnsmtd);
				
			String rogue=attributes.getValue(NUMBER_OF_ROGUE_DEVICES_ATTRIBUTE);
			usagesInfoResponse.setRougeDevices(rogue);
				
			String avgsignal=attributes.getValue(AVERAGE_SIGNAL_ATTRIBUTE);
			usagesInfoResponse.setAvgSignal(avgsignal);
			
				// The version comes from the application's in-memory value first, then from the
				// "version" key in shared preferences. If there is no application instance, it
				// stays null and the older attribute names are used.
				String version = null;
				ZDRCApplication instance = ZDRCApplication.getInstance();
				if(instance != null){				
					version = instance.getZDControllerVersion();
					if(version == null){
						SharedPreferences sharedPref = instance.getSharedPrefs();
						version = sharedPref.getString("version", null);
					}
				}
				String maxuser_hr;
				String maxuser_24hr;
				// With a known version that Utils.isAsceningOrder accepts against "9.7", the
				// assoc-stas names are read; otherwise the num-sta names.
				if( version!= null && Utils.isAsceningOrder("9.7", version) ){//9.7 or higher version 
					maxuser_hr =attributes.getValue(MAX_CONCURRENT_USERS_ATTRIBUTE);
	        		usagesInfoResponse.setMaxconcurrentusers_1hr(maxuser_hr);	
					maxuser_24hr=attributes.getValue(MAX_CONCURRENT_USERS_1DAY_ATTRIBUTE);
	        		usagesInfoResponse.setMaxconcurrentusers_24hr(maxuser_24hr);	
				}else{//older version
					maxuser_hr =attributes.getValue(NUMBER_OF_MAX_CONCURRENT_USERS_ATTRIBUTE);
	        		usagesInfoResponse.setMaxconcurrentusers_1hr(maxuser_hr);	
					maxuser_24hr=attributes.getValue(NUMBER_OF_MAX_CONCURRENT_USERS_1DAY_ATTRIBUTE);
	        		usagesInfoResponse.setMaxconcurrentusers_24hr(maxuser_24hr);
				}
				//for fail safe
				if(maxuser_hr==null){  	
	        		// Fallback for each period on its own. In the older branch, an element with
	        		// assoc-stas-h="5" but no num-sta-h still stores "5". In the 9.7 branch this
	        		// re-reads the same name, so the value stays null.
	        		maxuser_hr =attributes.getValue(MAX_CONCURRENT_USERS_ATTRIBUTE);
	        		usagesInfoResponse.setMaxconcurrentusers_1hr(maxuser_hr);					
				}
				if(maxuser_24hr == null){						
					maxuser_24hr=attributes.getValue(MAX_CONCURRENT_USERS_1DAY_ATTRIBUTE);
	        		usagesInfoResponse.setMaxconcurrentusers_24hr(maxuser_24hr);
				}
			
				
			// The remaining hourly and daily figures are copied as raw strings, independent of the
			// version.
			String bytetrnsmtd_hr=attributes.getValue(BYTES_TRANSMITTED_1HOUR_ATTRIBUTE);
        	usagesInfoResponse.setBytestransmitted_1hr(bytetrnsmtd_hr);
			String rogue_hr=attributes.getValue(NUMBER_OF_ROGUE_1HR_ATTRIBUTE);
        	usagesInfoResponse.setRoguedevices_1hr(rogue_hr);
        	String avgsignal_hr=attributes.getValue(AVERAGE_SIGNAL_1HR_ATTRIBUTE);
        	usagesInfoResponse.setAvgsignal_1hr(avgsignal_hr);
        	String bytetrnsmtd_24hr=attributes.getValue(BYTES_TRANSMITTED_1DAY_ATTRIBUTE);
        	usagesInfoResponse.setBytestransmitted_24hr(bytetrnsmtd_24hr);
			String rogue_24hr=attributes.getValue(NUMBER_OF_ROGUE_DEVICES_1DAY_ATTRIBUTE);
        	usagesInfoResponse.setRoguedevices_24hr(rogue_24hr);
        	String avgsignal_24hr=attributes.getValue(AVERAGE_SIGNAL_1DAY_ATTRIBUTE);
        	usagesInfoResponse.setAvgsignal_24hr(avgsignal_24hr);
	
		}		
	}
	
	/**
	 * Nothing is done on end tags; all values are taken in startElement.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
	}
	
	/**
	 * Returns the same object each call.
	 */
	@Override
	public ZDAPIResponse parseResponse() {
		return usagesInfoResponse;
	}

}
