/*
 * Turns an XML configuration reply into a ZDConfigurationResponse that holds the reply id plus a
 * short and a long message. The constructor runs the SAX parse with this object as the handler, so
 * parseResponse just returns what startElement filled in. Parse failures are caught and at most
 * logged in debug mode, which leaves unset fields at their defaults.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDConfigurationResponse;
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

public class ZDConfigurationResponseParser extends DefaultHandler implements
		ZDResponseParser {

	private final Logger log = Logger
			.getLogger(ZDConfigurationResponseParser.class);
	private String apiresponse;
	private ZDConfigurationResponse zdConfigurationResponse;
	private String ID_ATTRIBUTE = "id";
	private String SHORT_MSG_ATTRIBUTE = "msg";
	private String LONG_MSG_ATTRIBUTE = "lmsg";
	private String RESPONSE = "response";
	private String X_MSG_RESPONSE = "xmsg";

	/**
	 * Constructor of ZDConfigurationResponseParser class
	 *
	 * @param apiresponse
	 */
	public ZDConfigurationResponseParser(String apiresponse) {
		this.apiresponse = apiresponse;
		zdConfigurationResponse = new ZDConfigurationResponse();
		this.parseDocument();

	}

	/**
	 * this method is used to parse the document.
	 *
	 * @return void
	 */
	private void parseDocument() {
		// In debug mode the whole raw reply is logged before parsing, even when it is null.
		if (Utils.isDebugMode())
			log.debug("CONFIGURATIONrespopnse = " + this.apiresponse);
		// A null reply skips parsing entirely, so parseResponse returns a response with no id and
		// no messages set.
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
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 * java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// The two checks are independent, so response and xmsg elements may come in any order. If
		// either element appears more than once, the values from the last one win.
		if (qName.equals(RESPONSE) && attributes != null) {

			String id = attributes.getValue(ID_ATTRIBUTE);
			zdConfigurationResponse.setId(id);

			if (Utils.isDebugMode())
				log.debug(ZDMonitorInfoParser.class.getName() + "NOW INFO IS:"
						+ id);
		}

		if (qName.equals(X_MSG_RESPONSE) && attributes != null) {
			// Either attribute may be missing, in which case getValue returns null and null is
			// stored.
			String shortmessage = attributes.getValue(SHORT_MSG_ATTRIBUTE);
			String longmessage = attributes.getValue(LONG_MSG_ATTRIBUTE);
			zdConfigurationResponse.setsMessage(shortmessage);
			zdConfigurationResponse.setlMessage(longmessage);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals(RESPONSE)) {

		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.cydebex.remote.parser.ZDResponseParser#parseResponse()
	 */
	@Override
	public ZDAPIResponse parseResponse() {
		// Returns the same object on every call; nothing is parsed here.
		return this.zdConfigurationResponse;
	}

}
