package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDClearAllAlarmsResponse;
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
 * Reads the id and type attributes of the response element of a clear-all-alarms reply.
 */
public class ZDClearAllAlarmsParser extends DefaultHandler implements
		ZDResponseParser {
	private final Logger log = Logger.getLogger(ZDClearAllAlarmsParser.class);

	private String apiresponse;
	private ZDClearAllAlarmsResponse clearAlarmsResponse;;

	private final static String RESPONSE_ATTRIBUTE = "response";
	private final static String ID_ATTRIBUTE = "id";
	private final static String TYPE_ATTRIBUTE = "type";

	public ZDClearAllAlarmsParser(String apiresponse) {
		this.clearAlarmsResponse = new ZDClearAllAlarmsResponse();
		this.apiresponse = apiresponse;
		// Parsing happens in the constructor, so clearAlarmsResponse must exist first because
		// startElement writes to it.
		this.parseDocument();
	}

	/**
	 * Parse the response using SAX parser
	 *
	 * @return void
	 */
	private void parseDocument() {
		if (this.apiresponse != null) {

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			try {
				sp = spf.newSAXParser();

				InputSource is = new InputSource(new StringReader(
						this.apiresponse));

				// Failures are only logged in debug mode. The caller then gets a response holding
				// whatever was set before the error, possibly nothing.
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
	 * this method is used to check whether we reach end of the element. If we
	 * reached element which we are interested we can do some processing. Here we
	 * have not implemented which means we need not do anything in this parser
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		super.endElement(uri, localName, qName);
	}

	/*
	 * this method is used to get the vlue of the attribute from startElement.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// If several response elements occur, the last one's id and type overwrite earlier ones. A
		// missing attribute is stored as null.
		if (qName.equals(RESPONSE_ATTRIBUTE) && attributes != null) {
			String id = attributes.getValue(ID_ATTRIBUTE);
			this.clearAlarmsResponse.setId(id);
			String type = attributes.getValue(TYPE_ATTRIBUTE);
			// The type is kept as the raw attribute string taken from the reply.
			this.clearAlarmsResponse.setType(type);

			if (Utils.isDebugMode())
				log.debug("" + ZDMonitorInfoParser.class.getName()
						+ "NOW INFO IS:" + id + type);
		}
	}

	/**
	 * return the due bean
	 *
	 * @return ZDAPIResponse
	 */
	@Override
	public ZDAPIResponse parseResponse() {
		return clearAlarmsResponse;
	}
}
