/*
 * Extracts a username and idle timeout from an XML reply into a ZDIdleTimoutInfo. The constructor
 * parses the string right away. startElement copies the two attributes of an admin element into
 * the model, and parseResponse returns that model.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDIdleTimoutInfo;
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
 * The ZDIdleTimeoutParser will parse the details of Idle timeout.
 * 
 * 
 */
public class ZDIdleTimeoutParser extends DefaultHandler implements
		ZDResponseParser {

	private final Logger log = Logger.getLogger(ZDIdleTimeoutParser.class);

	/**
	 * Must exist before parseDocument runs, since startElement writes into it during the parse
	 * inside the constructor.
	 */
	private ZDIdleTimoutInfo idleTimeOutInfo;
	private String apiresponse;
	/**
	 * Compared with element names in startElement, while the other two constants are read as
	 * attribute names.
	 */
	private static final String ADMIN_ATTRIBUTE = "admin";

	private static final String USERNAME_ATTRIBUTE = "username";

	private static final String IDLE_TIMEOUT_ATTRIBUTE = "idletimeout";

	public ZDIdleTimeoutParser(String response) {
		this.idleTimeOutInfo = new ZDIdleTimoutInfo();
		apiresponse = response;
		parseDocument();
	}

	/**
	 * A null response skips parsing. XML, configuration and I/O errors are caught and logged only
	 * in debug mode, leaving any values already read.
	 */
	private void parseDocument() {
		if (apiresponse != null) {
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
						apiresponse));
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
			Attributes attributes) throws SAXException {
		// Every admin element overwrites both fields, so with several admin elements the last one
		// wins. Missing attributes are stored as null, and the timeout is kept as a raw string
		// with no numeric parsing.
		if (qName.equals(ADMIN_ATTRIBUTE)) {
			String username = attributes.getValue(USERNAME_ATTRIBUTE);
			this.idleTimeOutInfo.setUsername(username);

			String idleTimeout = attributes.getValue(IDLE_TIMEOUT_ATTRIBUTE);
			this.idleTimeOutInfo.setIdleTimeout(idleTimeout);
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
		// DefaultHandler's endElement does nothing, so closing tags have no effect.
		super.endElement(uri, localName, qName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cydebex.remote.parser.ZDResponseParser#parseResponse()
	 */
	@Override
	public ZDAPIResponse parseResponse() {
		// If no admin element was parsed, the model is returned with its initial values.
		return idleTimeOutInfo;
	}
}
