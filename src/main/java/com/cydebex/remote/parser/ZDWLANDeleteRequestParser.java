/*
 * Reads the msg, lmsg, from and name attributes of an xmsg element into fields when the element
 * starts. It copies them into a ZDWLANDeleteResponse only when that element ends. The constructor
 * runs the parse, and parseResponse returns the response object. Because of this two-step order, a
 * parse that fails before the closing tag leaves the response without these values, even if they
 * were read. Errors are only logged in debug mode.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDWLANDeleteResponse;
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

/**
 * This class parses the  xml response from server
 * after a wlan is deleted from controller
 */
public class ZDWLANDeleteRequestParser extends DefaultHandler implements ZDResponseParser{

	//log4j object
	private final Logger log=Logger.getLogger(ZDWLANDeleteRequestParser.class);
	
	/**
	 * Element name matched case-sensitively in both callbacks.
	 */
	private static final String WLAN_RESPONSE_KEY = "xmsg";
	private static final String WLAN_SERVER_RESPONSE_ATTRIBUTE = "msg";//"Deleted WLAN 'aprc'"
	private static final String WLAN_LONG_RESPONSE_ATTRIBUTE = "lmsg";//"Deleted WLAN 'aprc'"
	private static final String WLAN_FROM_ATTRIBUTE = "from";//"Dashboard"
	private static final String WLAN_NAME_ATTRIBUTE = "name";//"aprc"
	
	/**
	 * Raw XML; null skips parsing.
	 */
	private String apiresponse=null;
	
	/**
	 * Hold the attribute values between startElement and endElement; they stay null when absent.
	 */
	private String serverResponseMessage=null;
	private String serverResponseLMessage=null;
	private String from=null;
	private String name=null;
	/**
	 * Created eagerly, so parseResponse never returns null.
	 */
	private ZDWLANDeleteResponse wlanDeleteResponse=new ZDWLANDeleteResponse();
	
	/**
	 * @param response xml response from server
	 */
	public ZDWLANDeleteRequestParser(String response) {
		this.apiresponse=response;
		
		// Field initializers have run, so wlanDeleteResponse exists when the callbacks fire.
		parseDocument();
	}
	
	private void parseDocument() {
		if(apiresponse!=null){
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				SAXParser parser = factory.newSAXParser();
				InputSource source = new InputSource(new StringReader(apiresponse));
				// Synchronous; both callbacks for xmsg have run when this returns normally.
				parser.parse(source, this);
			}catch (ParserConfigurationException e) {
				// Checked exceptions are swallowed; the caller sees only unset fields.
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
		// External entities resolve to empty content.
		return new InputSource(new StringReader(""));
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(qName.equals(WLAN_RESPONSE_KEY)){
			if(attributes!=null){
				// A repeated xmsg overwrites the fields, and a missing attribute resets its field
				// to null.
				this.serverResponseMessage=attributes.getValue(WLAN_SERVER_RESPONSE_ATTRIBUTE);
				this.serverResponseLMessage=attributes.getValue(WLAN_LONG_RESPONSE_ATTRIBUTE);
				this.from=attributes.getValue(WLAN_FROM_ATTRIBUTE);
				this.name=attributes.getValue(WLAN_NAME_ATTRIBUTE);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(qName.equals(WLAN_RESPONSE_KEY)){
			// Copies the captured values only at the closing tag; with several xmsg elements, each
			// end copies the most recent values.
			wlanDeleteResponse.setServerResponseMessage(serverResponseMessage);
			
			wlanDeleteResponse.setServerResponseLMessage(serverResponseLMessage);
			wlanDeleteResponse.setFrom(from);
			wlanDeleteResponse.setName(name);
		}
	}
	
	@Override
	public ZDAPIResponse parseResponse() {
		// Returns the same object each call.
		return wlanDeleteResponse;
	}
	
}
