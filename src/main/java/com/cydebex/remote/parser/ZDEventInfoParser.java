/*
 * Converts an XML event log reply into a ZDEventInfoResponse holding one ZDEventInfo per xevent
 * element, in document order. The constructor runs the SAX parse, and startElement appends each
 * event to a list owned by the parser. The list is attached to the response only when
 * parseResponse is called, so the response holds no events before that call. Parse errors are
 * caught and logged only in debug mode, and any events added before the error are kept and still
 * returned.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDEventInfo;
import com.cydebex.remote.model.ZDEventInfoResponse;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ZDEventInfoParser extends DefaultHandler implements
		ZDResponseParser {
	private final Logger log = Logger.getLogger(ZDEventInfoParser.class);

	private String apiresponse;
	private ZDEventInfoResponse eventInfoResponse;
	/**
	 * Filled during the constructor's parse and handed to the response by parseResponse, which
	 * passes this same list object each time.
	 */
	private ArrayList<ZDEventInfo> eventInfolist = null;

	private final static String CAUSE_ATTRIBUTE = "c";
	private final static String ADMIN_ATTRIBUTE = "admin";
	private final static String AP_ADDRESS_ATTRIBUTE = "ap";
	private final static String MAC_ADDRESS_ATTRIBUTE = "mac";
	private final static String IP_ADDRESS_ATTRIBUTE = "ip";
	private final static String LMSG_ATTRIBUTE = "lmsg";
	private final static String SEVERITY_ATTRIBUTE = "severity";
	private final static String TIME_ATTRIBUTE = "time";
	private final static String XEVENT_ATTRIBUTE = "xevent";

	public ZDEventInfoParser(String apiresponse) {
		this.eventInfoResponse = new ZDEventInfoResponse();
		this.apiresponse = apiresponse;
		this.eventInfolist = new ArrayList<ZDEventInfo>();
		this.parseDocument();
	}

	/*
	 * Parses the response with a SAX parser.
	 */
	private void parseDocument() {
		if (this.apiresponse != null) {

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			try {
				sp = spf.newSAXParser();

				InputSource is = new InputSource(new StringReader(
						this.apiresponse));

				sp.parse(is, this);

			} catch (ParserConfigurationException catchException) {
				if (Utils.isDebugMode())
					log.debug("ParserConfig error" + catchException.getMessage());
			} catch (SAXException catchException) {
				if (Utils.isDebugMode())
					log.debug("SAXException : xml not well formed"
							+ catchException.getMessage());

			} catch (IOException catchException) {
				if (Utils.isDebugMode())
					log.debug("IO error" + catchException.getMessage());
			}
		}
	}

	/*
	 * External entities resolve to an empty input so the response cannot pull
	 * in outside content.
	 */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}

	/*
	 * this method is used to do the set the documents which has to be stored in
	 * the respected model.
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 * java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// used to set the event information in bean
		if (qName.equals(XEVENT_ATTRIBUTE) && attributes != null) {
			ZDEventInfo eventInfo = new ZDEventInfo();
			String datetime = attributes.getValue(TIME_ATTRIBUTE);

			// A missing time attribute leaves the event's datetime unset. A value that is not a
			// whole number makes Long.valueOf throw NumberFormatException, which parseDocument
			// does not catch, so it propagates out of the constructor.
			if (datetime != null) {
				Long timestamp = Long.valueOf(datetime);
				// The reply's time value goes to Utils.getFormattedDate together with this pattern
				// of day, abbreviated month, four-digit year and 24-hour time.
				String strDateFormat = "dd-MMM-yyyy HH:mm:ss";
				String formattedDate = Utils.getFormattedDate(strDateFormat,
						timestamp);
				eventInfo.setDatetime(formattedDate);
			}
			String severity = attributes.getValue(SEVERITY_ATTRIBUTE);
			eventInfo.setSeverity(severity);

			String activity_lmsg = attributes.getValue(LMSG_ATTRIBUTE);
			eventInfo.setActivity_lmsg(activity_lmsg);

			String cause = attributes.getValue(CAUSE_ATTRIBUTE);
			eventInfo.setCause(cause);

			String admin = attributes.getValue(ADMIN_ATTRIBUTE);
			eventInfo.setAdmin(admin);

			String ip = attributes.getValue(IP_ADDRESS_ATTRIBUTE);
			eventInfo.setIp(ip);

			String mac = attributes.getValue(MAC_ADDRESS_ATTRIBUTE);
			eventInfo.setMac(mac);

			String ap = attributes.getValue(AP_ADDRESS_ATTRIBUTE);
			eventInfo.setAccesspoint(ap);
			// Events are appended in the order the parser meets them. The other attributes are
			// stored as raw strings, or null when absent.
			eventInfolist.add(eventInfo);
		}
	}

	/*
	 * Nothing to do at the end of an element in this parser.
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.cydebex.remote.parser.ZDResponseParser#parseResponse()
	 */
	@Override
	public ZDAPIResponse parseResponse() {
		// Calling this more than once sets the same list again and returns the same response
		// object.
		eventInfoResponse.setEventInfo(eventInfolist);
		return eventInfoResponse;
	}

}
