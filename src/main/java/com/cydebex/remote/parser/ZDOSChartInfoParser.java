/*
 * Reads a client operating-system distribution from an XML reply into a ZDOSChartInfo. The
 * constructor parses at once. startElement copies eight per-OS attributes of a data element into
 * the model, and parseResponse returns it.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDOSChartInfo;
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
 * It parses the Client OS type distribution information.
 * 
 * 
 */
public class ZDOSChartInfoParser extends DefaultHandler implements
		ZDResponseParser {

	private final Logger log = Logger.getLogger(ZDOSChartInfoParser.class);

	/**
	 * Created before parseDocument, because startElement writes into it during construction.
	 */
	private ZDOSChartInfo chartInfo;

	private String apiresponse;
	/**
	 * This is the element name checked in startElement. The constants below are attribute names on
	 * that element, matched case-sensitively, so Mac_OS matches but mac_os does not.
	 */
	private static final String DATA_ATTRIBUTE = "data";

	private static final String WINDOWS_ATTRIBUTE = "Windows";

	private static final String ANDORID_ATTRIBUTE = "Android";

	private static final String LINUX_ATTRIBUTE = "Linux";

	private static final String MAC_OS_ATTRIBUTE = "Mac_OS";
	
	private static final String APPLE_IOS_ATTRIBUTE = "Apple_iOS";
	
	private static final String OTHERS_ATTRIBUTE = "Others";
	
	private static final String BLACKBERRY_PHONE_ATTRIBUTE = "BlackBerry";
	
	private static final String WINDOWS_PHONE_ATTRIBUTE = "Windows_Mobile";	

	public ZDOSChartInfoParser(String response) {
		this.chartInfo = new ZDOSChartInfo();
		apiresponse = response;
		parseDocument();
	}

	/**
	 * A null response skips parsing. Any SAX, configuration or I/O error is caught and logged only
	 * in debug mode, so values set before the error remain and no exception reaches the caller.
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
		// Each data element overwrites all eight fields, so the last one in the document wins. An
		// absent attribute sets its field to null rather than keeping an earlier value.
		if (qName.equals(DATA_ATTRIBUTE)) {

			// Values are stored as the raw attribute strings, with no numeric parsing.
			String Windows = attributes.getValue(WINDOWS_ATTRIBUTE);
			chartInfo.setWindows(Windows);

			String linux = attributes.getValue(LINUX_ATTRIBUTE);
			chartInfo.setLinux(linux);

			String mac_os = attributes.getValue(MAC_OS_ATTRIBUTE);
			chartInfo.setMacOS(mac_os);

			String android = attributes.getValue(ANDORID_ATTRIBUTE);
			chartInfo.setAndroid(android);
			
			String apple_iOS = attributes.getValue(APPLE_IOS_ATTRIBUTE);
			chartInfo.setApple_iOS(apple_iOS);
			
			String others = attributes.getValue(OTHERS_ATTRIBUTE);
			chartInfo.setOthers(others);
			
			String blackberry = attributes.getValue(BLACKBERRY_PHONE_ATTRIBUTE);
			chartInfo.setBlackberry(blackberry);
			
			String windows_mobile = attributes.getValue(WINDOWS_PHONE_ATTRIBUTE);
			chartInfo.setWindows_mobile(windows_mobile);
			
			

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
		// Delegates to DefaultHandler, whose endElement does nothing.
		super.endElement(uri, localName, qName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cydebex.remote.parser.ZDResponseParser#parseResponse()
	 */
	@Override
	public ZDAPIResponse parseResponse() {
		// Returns the model even when no data element was found, with its fields at their initial
		// values.
		return chartInfo;
	}

}
