/*
 * Builds a ZDGuestServiceResponse from the guestservice elements of an XML reply. The constructor
 * parses immediately. startElement begins a ZDGuestServiceInfo for each guestservice tag, and
 * endElement appends it to the list when that tag closes; guestInfo carries the entry between the
 * two callbacks. parseResponse then attaches the list to the response.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDGuestServiceInfo;
import com.cydebex.remote.model.ZDGuestServiceResponse;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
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
 * The Class ZDGuestServiceParser.
 * 
 * 
 */
public class ZDGuestServiceParser extends DefaultHandler implements
		ZDResponseParser {

	private final Logger log = Logger.getLogger(ZDGuestServiceParser.class);

	/** The guest service response. */
	private ZDGuestServiceResponse guestResponse;

	/** The api response. */
	private String apiResponse;

	/** The guest info list. */
	private List<ZDGuestServiceInfo> guestInfoList;

	/** The guest info. */
	private ZDGuestServiceInfo guestInfo;

	/**
	 * Instantiates a new zD guest service parser.
	 * 
	 * @param response
	 *            the response
	 */
	public ZDGuestServiceParser(String response) {
		guestResponse = new ZDGuestServiceResponse();
		apiResponse = response;
		// Parsing runs inside the constructor, so parseResponse can be called as soon as the
		// object exists.
		parseDocument();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cydebex.remote.parser.ZDResponseParser#parseResponse()
	 */
	@Override
	public ZDAPIResponse parseResponse() {
		// Passes the list as it is, which is null if no guestservice element was seen.
		guestResponse.setGuestInfoList(guestInfoList);
		return guestResponse;
	}

	/**
	 * A null response skips parsing. Parse failures are caught and logged only in debug mode, so
	 * entries completed before the failure remain in the list.
	 */
	private void parseDocument() {
		if (apiResponse != null) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				// keep the parser from resolving external entities
				factory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				factory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
			} catch (Exception e) {
				// feature not supported by this parser
			}
			try {
				// parsing
				SAXParser parser = factory.newSAXParser();
				InputSource source = new InputSource(new StringReader(
						apiResponse));
				parser.parse(source, this);
			} catch (ParserConfigurationException e) {
				if (Utils.isDebugMode()) {
					log.debug("ParserConfig error" + e.getMessage());
				}
			} catch (SAXException e) {
				if (Utils.isDebugMode()) {
					log.debug("SAXException : xml not well formed"
							+ e.getMessage());
				}
			} catch (IOException e) {
				if (Utils.isDebugMode()) {
					log.debug("IO error" + e.getMessage());
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 * java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attrs) throws SAXException {
		// The tag name is compared ignoring case, so GuestService also matches.
		if (qName.equalsIgnoreCase("guestservice")) {
			// The list is created lazily on the first guestservice tag, which is why it stays null
			// when the reply has none.
			if (guestInfoList == null) {
				guestInfoList = new ArrayList<ZDGuestServiceInfo>();
			}
			// Replaced on each start tag. name, id and self-service are stored as strings and are
			// null when absent.
			guestInfo = new ZDGuestServiceInfo();
			String name = attrs.getValue("name");
			guestInfo.setName(name);
			String id = attrs.getValue("id");
			guestInfo.setId(id);
			String selfService = attrs.getValue("self-service");
			guestInfo.setSelfService(selfService);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// An entry is added only when its closing tag arrives, so a guestservice element cut off
		// by a parse error never reaches the list.
		if (qName.equalsIgnoreCase("guestservice")) {
			guestInfoList.add(guestInfo);
		}
	}

}
