package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDCountInfo;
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
 * Reads the amount attribute of the result element into a ZDCountInfo.
 */
public class ZDCountParser extends DefaultHandler implements ZDResponseParser {
	private final Logger log = Logger.getLogger(ZDCountParser.class);

	private String apiresponse;
	private ZDCountInfo countInfo;

	private final static String RESULT_TAG = "result";
	private final static String COUNT_ATTRIBUTE = "amount";

	public ZDCountParser(String apiresponse) {
		this.countInfo = new ZDCountInfo();
		this.apiresponse = apiresponse;
		this.parseDocument();
	}

	/**
	 * return the due bean
	 *
	 * @return ZDAPIResponse
	 */
	@Override
	public ZDAPIResponse parseResponse() {
		// Returns the same object on every call. Its value is fixed once the constructor finishes.
		return countInfo;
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

				// A malformed reply is logged as an error and leaves the amount at its
				// default.
				sp.parse(is, this);

			} catch (ParserConfigurationException catchException) {
				if (Utils.isDebugMode())
					log.debug("ParserConfig error" + catchException.getMessage());
			} catch (SAXException catchException) {
				log.error("SAXException : xml not well formed"
						+ catchException.getMessage(), catchException);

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
	 * this method is used to get the vlue of the attribute from startElement.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (qName.equals(RESULT_TAG)) {
			int temp;
			String count = attributes.getValue(COUNT_ATTRIBUTE);
			// A missing or blank amount leaves the count at ZDCountInfo's default. The blank check
			// trims but the parse does not. For example, "12" gives 12, while " 12" passes the
			// check and makes parseInt throw NumberFormatException, which parseDocument does not
			// catch.
			if (count != null && count.trim().length() > 0) {
				temp = Integer.parseInt(count);
				countInfo.setAmount(temp);
			}

		}
	}

	/*
	 * this method is used to check whether we reach end of the element. If we
	 * reached element which we are interested we can do some processing. Here we
	 * have not implemented which means we need not do anything in this parser
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
	}
}
