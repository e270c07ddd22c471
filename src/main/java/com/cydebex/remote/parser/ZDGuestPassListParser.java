/*
 * Turns an XML guest-pass list into a ZDGuestPassListResponse. The constructor parses the whole
 * string at once. During that parse, startElement builds one ZDGuestPassInfo per guest element and
 * appends it to a list created on the first guest-list or resultset tag. Afterwards parseResponse
 * sorts that list with ZDGuestPassInfo.sortDesccDate and hands it to the response object.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDGuestPassInfo;
import com.cydebex.remote.model.ZDGuestPassListResponse;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The ZDGuestPassListParser will parse the guest passes list available.
 * 
 * 
 */
public class ZDGuestPassListParser extends DefaultHandler implements
		ZDResponseParser {

	private final Logger log = Logger.getLogger(ZDGuestPassListParser.class);

	/**
	 * Stays null until a guest-list or resultset start tag is seen. If neither tag appears,
	 * parseResponse passes null to the response.
	 */
	private ArrayList<ZDGuestPassInfo> guestPassList;

	private final String GUEST_LIST_TAG = "guest-list";
	private final String RESULT_SET_TAG = "resultset";
	private final String GUEST_TAG = "guest";

	private final String CREATED_BY_ATTRIBUTE = "created-by";
	private final String COUNTDOWN_BY_ISSUED_ATTRIBUTE = "countdown-by-issued";
	private final String SHARED_GUESTPASS_ATTRIBUTE = "shared-guestpass";
	private final String FULL_NAME_ATTRIBUTE = "full-name";
	private final String ROLE_ID_ATTRIBUTE = "role-id";
	private final String WLAN_ATTRIBUTE = "wlan";
	private final String EMAIL_ATTRIBUTE = "email";
	private final String PHONE_NUMBER_ATTRIBUTE = "phone-number";
	private final String SHARE_NUMBER_ATTRIBUTE = "share-number";
	private final String REMARKS_ATTRIBUTE = "remarks";
	private final String STARTTIME_ATTRIBUTE = "start-time";
	private final String EXPRIYTIME_ATTRIBUTE = "expire-time";
	private final String ID_ATTRIBUTE = "id";
	private final String VALID_TIME = "valid-time";
	private final String CREATION_ATTRIBUTE = "creation";
	private final String KEY_ATTRIBUTE = "key";

	private ZDGuestPassListResponse guestPassListResponse;
	private String apiresponse;

	/**
	 * Parsing runs here, so every guest element has already been read when the constructor
	 * returns. A null response leaves the list null.
	 */
	public ZDGuestPassListParser(String response) {
		this.guestPassListResponse = new ZDGuestPassListResponse();
		apiresponse = response;
		parseDocument();
	}

	/**
	 * A null string skips parsing entirely. Parse errors are caught and logged only in debug mode.
	 * Any guests read before the error stay in the list, and the caller sees no exception.
	 */
	private void parseDocument() {
		if (apiresponse != null) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Either setFeature call may throw if the underlying parser does not recognise that
			// feature. The exception is ignored and parsing goes on with the factory defaults.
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
				// This object is the handler, so startElement is called back synchronously inside
				// this call.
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
		// The null check creates the list only once. A resultset nested in guest-list, or a
		// repeated tag, keeps appending to the same list instead of discarding earlier guests.
		if ((qName.equals(GUEST_LIST_TAG) || qName.equals(RESULT_SET_TAG))
				&& guestPassList == null) {
			guestPassList = new ArrayList<ZDGuestPassInfo>();
		}

		// Guests are appended to the list made by an earlier guest-list or resultset tag. Any
		// attribute that is absent comes back as null from getValue and is stored as null, except
		// the two times handled below.
		if (qName.equals(GUEST_TAG)) {
			ZDGuestPassInfo guestPassModel = new ZDGuestPassInfo();

			String id = attributes.getValue(ID_ATTRIBUTE);
			guestPassModel.setId(id);

			String createdBy = attributes.getValue(CREATED_BY_ATTRIBUTE);
			guestPassModel.setCreatedBy(createdBy);

			String countDownByIssued = attributes
					.getValue(COUNTDOWN_BY_ISSUED_ATTRIBUTE);
			guestPassModel.setCountDownbyIssued(countDownByIssued);

			String sharedGuestPass = attributes
					.getValue(SHARED_GUESTPASS_ATTRIBUTE);
			guestPassModel.setSharedGuestPass(sharedGuestPass);

			String fullName = attributes.getValue(FULL_NAME_ATTRIBUTE);
			guestPassModel.setFullName(fullName);

			String roleId = attributes.getValue(ROLE_ID_ATTRIBUTE);
			guestPassModel.setRoleId(roleId);

			String wlan = attributes.getValue(WLAN_ATTRIBUTE);
			guestPassModel.setWlan(wlan);

			String email = attributes.getValue(EMAIL_ATTRIBUTE);
			guestPassModel.setEmail(email);

			String phoneNumber = attributes.getValue(PHONE_NUMBER_ATTRIBUTE);
			guestPassModel.setPhoneNumber(phoneNumber);

			String shareNumber = attributes.getValue(SHARE_NUMBER_ATTRIBUTE);
			guestPassModel.setShareNumber(shareNumber);

			String remarks = attributes.getValue(REMARKS_ATTRIBUTE);
			guestPassModel.setRemarks(remarks);

			String startTime = attributes.getValue(STARTTIME_ATTRIBUTE);
			// A missing or blank start time becomes "0", so start-time="  " is stored as "0". The
			// expire-time below gets the same default.
			if (startTime == null || startTime.trim().length() == 0) {
				startTime = "0";
			}
			guestPassModel.setStartTime(startTime);

			String expiryTime = attributes.getValue(EXPRIYTIME_ATTRIBUTE);
			if (expiryTime == null || expiryTime.trim().length() == 0) {
				expiryTime = "0";
			}
			guestPassModel.setExpireTime(expiryTime);

			String creation = attributes.getValue(CREATION_ATTRIBUTE);
			guestPassModel.setCreation(creation);

			String key = attributes.getValue(KEY_ATTRIBUTE);
			guestPassModel.setKey(key);

			String validTime = attributes.getValue(VALID_TIME);
			// Set only when present, so an absent valid-time leaves whatever value ZDGuestPassInfo
			// starts with.
			if (validTime != null) {
				guestPassModel.setValidTime(validTime);
			}

			guestPassList.add(guestPassModel);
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
		// Sorts in place, so a second call sorts the same list again. A null list is skipped and
		// reaches the response as null.
		if (guestPassList != null) {
			Collections.sort(guestPassList,
					new ZDGuestPassInfo.sortDesccDate());
		}

		guestPassListResponse.setZDGuestPassInfo(guestPassList);
		return guestPassListResponse;
	}

}
