/*
 * Reads the controller's administrator list XML into ZDAdminInfoModel entries that hold a user
 * name and a privilege. Parsing runs inside the constructor. startElement collects one entry per
 * admin element, and the list is handed to the response model only when the resultset element
 * closes. parseResponse then guarantees a non-null list, which may be empty.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDAdminInfoListResponse;
import com.cydebex.remote.model.ZDAdminInfoModel;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ZDAdminInfoParser extends DefaultHandler implements ZDResponseParser {

	private final Logger log = Logger.getLogger(ZDAdminInfoParser.class);

	// this is the response received from the ZoneDirector
	private String apiResponse;

	// response returned after parsing
	private ZDAdminInfoListResponse response;

	/**
	 * Created lazily on the first admin element, so it stays null when none appears.
	 */
	private List<ZDAdminInfoModel> adminInfoList;

	private static final String ADMIN_KEY = "admin";

	private static final String USERNAME_KEY = "username";

	private static final String ADMIN_PRIVILEDGE_KEY = "privilege";

	private static final String RESULT_SET_END_KEY = "resultset";

	public ZDAdminInfoParser(String response) {
		apiResponse = response;
		this.response = new ZDAdminInfoListResponse();
		parseDocument();
	}

	@Override
	public ZDAPIResponse parseResponse() {
		// No list is set if the response was null, if parsing failed before resultset closed, or
		// if there was no resultset element. An empty list is substituted so callers need no null
		// check.
		List<ZDAdminInfoModel> adminList = response.getAdminInfoModelList();
		if (adminList == null) {
			response.setAdminInfoModelList(new ArrayList<ZDAdminInfoModel>());
		}
		return response;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		// Tag names are compared ignoring case; a missing username or privilege attribute is
		// stored as null.
		if (qName.equalsIgnoreCase(ADMIN_KEY)) {
			if (adminInfoList == null) {
				adminInfoList = new ArrayList<ZDAdminInfoModel>();
			}
			ZDAdminInfoModel adminInfo = new ZDAdminInfoModel();
			adminInfo.setAdminName(attributes.getValue(USERNAME_KEY));
			adminInfo.setPrivilege(attributes.getValue(ADMIN_PRIVILEDGE_KEY));
			adminInfoList.add(adminInfo);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		// The collected list is attached only at the closing resultset tag; a document without one
		// never reaches this point.
		if (qName.equalsIgnoreCase(RESULT_SET_END_KEY)) {
			if (adminInfoList != null) {
				response.setAdminInfoModelList(adminInfoList);
			} else {
				response.setAdminInfoModelList(new ArrayList<ZDAdminInfoModel>());
			}
		}
	}

	private void parseDocument() {

		if (apiResponse != null) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// keep external entities out of the parsed response
			try {
				// If the factory rejects either feature, the parse still proceeds with the
				// factory's default entity handling.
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
				// A failure before resultset closes leaves no list attached, so parseResponse
				// returns an empty one.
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
