/*
 * Collects blocked-device MAC addresses from the controller's ACL list XML, taking deny entries
 * only from the acl named System. A boolean flag tracks whether the parser is inside that acl: it
 * is set when an acl element's name matches System and cleared when that acl closes. Deny entries
 * found while the flag is set are stored by MAC. The table is attached to the response when the
 * acl-list element closes, and all of this happens during construction.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDBlockDevicesResponse;
import com.cydebex.remote.model.ZDClientsModel;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ZDBlockDevicesParser extends DefaultHandler implements ZDResponseParser {

	private final Logger log = Logger.getLogger(ZDBlockDevicesParser.class);

	// this is the response received from the ZoneDirector
	private String apiResponse;

	// response returned after parsing
	private ZDBlockDevicesResponse response;

	// keys in the xml
	private static final String ACL_KEY = "acl";

	private static final String ACL_LIST_END_KEY = "acl-list";

	private static final String MAC_ADDRESS_KEY = "mac";

	private static final String DENY_KEY = "deny";

	private static final String NAME_KEY = "name";

	private static final String SYSTEM_KEY = "System";

	/**
	 * Created on the first accepted deny entry; if none is found, it is still null when handed to
	 * the response.
	 */
	private Hashtable<String, ZDClientsModel> zdBlockDevicesList;
	/**
	 * True only between the start and end tags of the System acl; deny entries anywhere else are
	 * ignored.
	 */
	private boolean isAclSystemTag = false;

	public ZDBlockDevicesParser(String response) {
		apiResponse = response;
		this.response = new ZDBlockDevicesResponse();
		parseDocument();
	}

	@Override
	public ZDAPIResponse parseResponse() {
		return response;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		if (qName.equalsIgnoreCase(ACL_KEY)) {
		    // The name comparison ignores case, so "system" also matches; every acl element must
		    // carry a name attribute for this check.
		    if(attributes.getValue(NAME_KEY).equalsIgnoreCase(SYSTEM_KEY))
		        isAclSystemTag = true;
		}

		if (qName.equalsIgnoreCase(DENY_KEY) && isAclSystemTag) {
			if (zdBlockDevicesList == null) {
				zdBlockDevicesList = new Hashtable<String, ZDClientsModel>();
			}
			ZDClientsModel blockDevice = new ZDClientsModel();
			String mac = attributes.getValue(MAC_ADDRESS_KEY);
			blockDevice.setMacAddress(mac);
			// Keyed by MAC, so a repeated deny for the same address leaves one entry.
			zdBlockDevicesList.put(mac, blockDevice);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
        // Closing an acl while the flag is set clears it, so acl elements after System do not
        // contribute.
        if (qName.equalsIgnoreCase(ACL_KEY) && isAclSystemTag) {
            isAclSystemTag = false;
        }
		if (qName.equalsIgnoreCase(ACL_LIST_END_KEY)) {
			// Without a closing acl-list tag, or after a parse error before it, the response never
			// receives the table.
			response.setZdBlockDevicesInfo(zdBlockDevicesList);
		}
	}

	private void parseDocument() {

		if (apiResponse != null) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// keep external entities out of the parsed response
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException | SAXException ignored) {
				// the parser does not support these features
			}
			try {
				SAXParser parser = factory.newSAXParser();

				InputSource source = new InputSource(new StringReader(apiResponse));
				parser.parse(source, this);

			} catch (ParserConfigurationException ex) {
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
}
