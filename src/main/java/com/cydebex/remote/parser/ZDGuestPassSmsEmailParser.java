/*
 * Reads the reply to a guest-pass SMS or email request and records whether it reported success or
 * failure. The constructor parses the string at once. startElement fills the ZDGuestPassSmsEmail
 * model from a success or failed element, and parseResponse returns that model.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDGuestPassSmsEmail;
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

public class ZDGuestPassSmsEmailParser extends DefaultHandler implements
		ZDResponseParser {
	private final Logger log = Logger.getLogger(ZDGuestPassSmsEmailParser.class);

	/**
	 * Created before parseDocument runs, because startElement writes into it during the parse.
	 */
	private ZDGuestPassSmsEmail guestPassEmailSms;
	private String apiresponse;

	private static final String FAILED_TAG = "failed";
	private static final String SUCCESS_TAG = "success";
	private static final String MSG_ATTRIBUTE = "msg";

	/**
	 * A null response skips parsing and leaves the model with its initial values.
	 */
	public ZDGuestPassSmsEmailParser(String response) {
		this.guestPassEmailSms = new ZDGuestPassSmsEmail();
		apiresponse = response;
		parseDocument();
	}

	/**
	 * XML, configuration and I/O errors are logged only in debug mode. Whatever was set before the
	 * error is kept.
	 */
	private void parseDocument() {
		if (apiresponse != null) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// If the parser rejects either feature, the exception is ignored and parsing
			// continues.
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
		// The two tags are checked independently. When a document holds several success or failed
		// elements, the last one in document order decides both msg and type. A missing msg
		// attribute is stored as null.
		if (qName.equals(FAILED_TAG)) {
			this.guestPassEmailSms.setMsg(attributes.getValue(MSG_ATTRIBUTE));
			this.guestPassEmailSms.setType("failure");
		}
		if (qName.equals(SUCCESS_TAG)) {
			this.guestPassEmailSms.setMsg(attributes.getValue(MSG_ATTRIBUTE));
			this.guestPassEmailSms.setType("success");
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
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cydebex.remote.parser.ZDResponseParser#parseResponse()
	 */
	@Override
	public ZDAPIResponse parseResponse() {
		// Returns the same object on each call. If no success or failed element was found, its
		// type and msg are never set here.
		return guestPassEmailSms;
	}
}
