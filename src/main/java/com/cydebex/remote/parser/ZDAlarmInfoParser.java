/*
 * Turns the controller's alarm XML into a list of ZDAlarmInfo records, one per alarm element, in
 * document order. The constructor runs the SAX parse immediately, and startElement builds each
 * record from the element's attributes. parseResponse then attaches the finished list to a
 * ZDAlarmResponse. The time attribute is the only value converted: it is read as a long and stored
 * as formatted date text.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDAlarmInfo;
import com.cydebex.remote.model.ZDAlarmResponse;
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

public class ZDAlarmInfoParser extends DefaultHandler implements ZDResponseParser {

	private final Logger log = Logger.getLogger(ZDAlarmInfoParser.class);

	// this is the response received from the ZoneDirector
	private String apiresponse;

	/**
	 * Attribute names read from each alarm element; ALARM_ATTRIBUTE is the element name itself
	 * rather than an attribute.
	 */
	private static final String ID_ATTRIBUTE = "id";
	private static final String NAME_ATTRIBUTE = "name";
	private static final String ALWAYS_SEND_EMAIL_ATTRIBUTE = "always-send-mail";
	private static final String MESSAGE_ATTRIBUTE = "msg";
	private static final String SEVERITY_ATTRIBUTE = "severity";
	private static final String TIME_ATTRIBUTE = "time";
	private static final String C_ATTRIBUTE = "c";
	private static final String LMSG_ATTRIBUTE = "lmsg";
	private static final String OCCURS_ATTRIBUTE = "occurs";
	private static final String ALARM_ATTRIBUTE = "alarm";

	// model which keeps all accessed attributes values
	private ArrayList<ZDAlarmInfo> alarmInfolist;

	// model to keep the response from the parser after parsing
	private ZDAlarmResponse alarmInfoResponse;

	public ZDAlarmInfoParser(String response) {
		apiresponse = response;
		alarmInfoResponse = new ZDAlarmResponse();
		// The list must exist before parsing begins, because startElement appends to it during
		// parseDocument.
		alarmInfolist = new ArrayList<ZDAlarmInfo>();
		parseDocument();
	}

	private void parseDocument() {

		// A null response skips parsing, which leaves an empty list for parseResponse.
		if (apiresponse != null) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// keep external entities out of the parsed response
			try {
				// A factory that rejects either feature is still used, with its default entity
				// handling.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException | SAXException ignored) {
				// the parser does not support these features
			}
			try {
				SAXParser parser = factory.newSAXParser();

				InputSource source = new InputSource(new StringReader(apiresponse));
				parser.parse(source, this);

			} catch (ParserConfigurationException ex) {
				// Failures are only logged, and only in debug mode; alarms appended before a
				// SAXException are kept.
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

		// Only alarm elements are read, matched case-sensitively; absent attributes other than
		// time are stored as null.
		if (qName.equals(ALARM_ATTRIBUTE)) {
			if (attributes != null) {
				ZDAlarmInfo alarmInfo = new ZDAlarmInfo();
				String id = attributes.getValue(ID_ATTRIBUTE);
				alarmInfo.setId(id);
				String name = attributes.getValue(NAME_ATTRIBUTE);
				alarmInfo.setName(name);
				String always_send_mail = attributes.getValue(ALWAYS_SEND_EMAIL_ATTRIBUTE);
				alarmInfo.setAlways_send_mail(always_send_mail);
				String msg = attributes.getValue(MESSAGE_ATTRIBUTE);
				alarmInfo.setMsg(msg);
				String severity = attributes.getValue(SEVERITY_ATTRIBUTE);
				alarmInfo.setSeverity(severity);
				String time = attributes.getValue(TIME_ATTRIBUTE);
				// Without a time attribute, setTime is not called. With one, the text must be a
				// whole number: Long.valueOf turns "1500" into 1500, which Utils.getFormattedDate
				// renders with the pattern dd-MMM-yyyy HH:mm:ss.
				if (time != null) {
					long timestamp = Long.valueOf(time);
					String date = Utils.getFormattedDate("dd-MMM-yyyy HH:mm:ss", timestamp);
					alarmInfo.setTime(date);
				}
				String c = attributes.getValue(C_ATTRIBUTE);
				alarmInfo.setC(c);
				String lmsg = attributes.getValue(LMSG_ATTRIBUTE);
				alarmInfo.setImsg(lmsg);
				String occurs = attributes.getValue(OCCURS_ATTRIBUTE);
				alarmInfo.setOccurs(occurs);
				// Records are appended, so alarms with a repeated id are all kept and the order
				// follows the document.
				alarmInfolist.add(alarmInfo);

				if (Utils.isDebugMode()) {
					log.debug(ZDMonitorInfoParser.class.getName() + "NOW avgsignal IS:" + id + name + always_send_mail
							+ msg + severity + time + c + lmsg + occurs);
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equals(ALARM_ATTRIBUTE)) {
		}
	}

	@Override
	public ZDAPIResponse parseResponse() {
		// Attaches the list; it is empty when nothing was parsed.
		alarmInfoResponse.setAlarmInfo(alarmInfolist);
		return alarmInfoResponse;
	}
}
