/*
 * Reads a controller system summary from XML into a ZDDeviceInfo: access point count, authorized
 * client count, total client count and rogue device count. The constructor parses at once with
 * this object as the handler, and parseResponse returns the filled object. Every count is kept as
 * the attribute string, not converted to a number, so a missing attribute becomes null. The total
 * client count comes from assoc-stas when present and otherwise from num-total-sta, so replies
 * using either name fill the same field. Parse errors are caught and logged only in debug mode.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.ZDRCApplication;
import com.cydebex.remote.model.ZDDeviceInfo;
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
 * this class is used to stored the document information parsed from the xml
 * file.
 */
public class ZDDeviceInfoParser extends DefaultHandler implements
		ZDResponseParser {

	private final Logger log = Logger.getLogger(ZDDeviceInfoParser.class);

	private String apiresponse;
	private ZDDeviceInfo deviceInfoResponse;

	private final static String SYSTEM_ATTRIBUTE = "system";
	private final static String NUMBER_OF_AUTHORIZED_CLIENTS_ATTRIBUTE = "num-sta";
	private final static String TOTAL_NUMBER_OF_CLIENTS_ATTRIBUTE = "assoc-stas";
	/**
	 * Fallback name for the total client count, read only when assoc-stas is absent.
	 */
	private final static String TOTAL_NUMBER_OF_CLIENTS_LOWER_VERSION_ATTRIBUTE = "num-total-sta";
	private final static String NUMBER_OF_APS__ATTRIBUTE = "num-ap";
	private final static String NUMBER_OF_ROGUE_ATTRIBUTE = "num-rogue";

	/**
	 * Constructor of ZDDeviceInfoParser class
	 *
	 * @param apiresponse
	 */
	public ZDDeviceInfoParser(String apiresponse) {
		deviceInfoResponse = new ZDDeviceInfo();
		this.apiresponse = apiresponse;
		this.parseDocument();

	}

	/**
	 * this method is used to parse the document.
	 *
	 * @return void
	 */
	private void parseDocument() {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp;
		// A null reply skips parsing, leaving every count unset.
		if (this.apiresponse != null) {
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
	 * this method is used to get the information from the api response and save
	 * it in bean. (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 * java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// attributes is used without a null check here; SAX passes an empty Attributes object, not
		// null, when an element has no attributes.
		if (qName.equals(SYSTEM_ATTRIBUTE)) {
			String numberofap = attributes.getValue(NUMBER_OF_APS__ATTRIBUTE);
			deviceInfoResponse.setNumberofAP(numberofap);
			String numberofauthclientdevice = attributes
					.getValue(NUMBER_OF_AUTHORIZED_CLIENTS_ATTRIBUTE);
			deviceInfoResponse
					.setNumberofAuthClientDevices(numberofauthclientdevice);

			ZDRCApplication app = ZDRCApplication.getInstance();

			if (app != null && app.getZDControllerVersion() == null) {
				app.getSharedPrefs().getString("version", null);

			}
			String numberoftotalclientdevice = attributes
					.getValue(TOTAL_NUMBER_OF_CLIENTS_ATTRIBUTE);
			// Example: a system element with num-total-sta="12" and no assoc-stas stores "12". If
			// both are present, assoc-stas wins, and if neither is present the fallback stores
			// null.
			if (numberoftotalclientdevice != null) {
				deviceInfoResponse
						.setNumberofTotalClientDevices(numberoftotalclientdevice);
			} else {
				numberoftotalclientdevice = attributes
						.getValue(TOTAL_NUMBER_OF_CLIENTS_LOWER_VERSION_ATTRIBUTE);
				deviceInfoResponse
						.setNumberofTotalClientDevices(numberoftotalclientdevice);
			}

			String roguedevice = attributes.getValue(NUMBER_OF_ROGUE_ATTRIBUTE);
			deviceInfoResponse.setRoguedevices(roguedevice);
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
		super.endElement(uri, localName, qName);
	}

	/*
	 * (non-Javadoc)
	 * @see com.cydebex.remote.parser.ZDResponseParser#parseResponse()
	 */
	@Override
	public ZDAPIResponse parseResponse() {
		// Returns the same object on every call, already filled by the constructor's parse.
		return this.deviceInfoResponse;
	}

}
