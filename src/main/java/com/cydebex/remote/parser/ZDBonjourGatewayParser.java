/*
 * Reads an XML reply about mDNS proxy rules into a ZDBonjourRuleResponse. The constructor stores
 * the reply text and runs a SAX parse at once, with this object as the handler, so the response is
 * complete when construction returns and parseResponse only hands it back. startElement builds one
 * ZDBonjourRuleInfo per mdnsproxyrule element into a shared list and records the enable flag from
 * mdnsproxyrule-enable. endElement sets the type code and attaches the list. A null reply or a
 * failed parse leaves the response as newly constructed, and failures are logged only in debug
 * mode.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDBonjourRuleInfo;
import com.cydebex.remote.model.ZDBonjourRuleResponse;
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

public class ZDBonjourGatewayParser extends DefaultHandler implements
		ZDResponseParser {

	private final Logger log = Logger.getLogger(ZDBonjourGatewayParser.class);

	private String apiresponse;

	private ZDBonjourRuleResponse zdBonjourRuleResponse;

	/**
	 * Holds one entry per rule in document order. This same list object is attached to the
	 * response, so entries added after it is attached still appear in it.
	 */
	private List<ZDBonjourRuleInfo> zdBonujorRuleList;

	private static String RULE = "mdnsproxyrule";

	private static String RULE_LIST = "mdnsproxyrule-list";

	private static String SERVICE = "mdnsservice";

	private static String IF_FROM = "if_from";

	private static String IF_TO = "if_to";

	private static String RULE_ENABLE = "mdnsproxyrule-enable";

	private static String ENABLED = "enabled";

	private static String NOTES_TAG = "notes";

	private static String ID = "id";

	/**
	 * The list must exist before parseDocument runs, because rule elements are added to it during
	 * the parse.
	 */
	public ZDBonjourGatewayParser(String apiresponse) {
		zdBonjourRuleResponse = new ZDBonjourRuleResponse();
		this.apiresponse = apiresponse;
		this.zdBonujorRuleList = new ArrayList<ZDBonjourRuleInfo>();
		this.parseDocument();
	}
	/*
	 * Parses the response with a SAX parser.
	 */
	private void parseDocument() {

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
	 * this method is used to do the set the documents which has to be stored in
	 * the respected model.
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 * java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// used to set the bonjour rule information in bean
		if (qName.equals(RULE) && attributes != null) {
			// getValue returns null for any attribute the element lacks, and that null is stored
			// as it is.
			ZDBonjourRuleInfo zdBonjourRuleInfo = new ZDBonjourRuleInfo();

			String service = attributes.getValue(SERVICE);
			zdBonjourRuleInfo.setMsdnservice(service);

			String if_from = attributes.getValue(IF_FROM);
			zdBonjourRuleInfo.setIfFrom(if_from);

			String if_to = attributes.getValue(IF_TO);
			zdBonjourRuleInfo.setIfTo(if_to);

			String id = attributes.getValue(ID);
			zdBonjourRuleInfo.setId(id);

			String notes = attributes.getValue(NOTES_TAG);
			zdBonjourRuleInfo.setNotes(notes);
			this.zdBonujorRuleList.add(zdBonjourRuleInfo);
			if (Utils.isDebugMode())
				log.debug(ZDMonitorInfoParser.class.getName()
						+ "NOW avgsignal IS:" + service + if_from + if_to);
		} else if (qName.equals(RULE_ENABLE) && attributes != null) {

			// Type 38 survives only when this element comes after the last closing rule or
			// rule-list tag; otherwise endElement overwrites it with 39.
			zdBonjourRuleResponse
					.setType(38);
			String enable = attributes.getValue(ENABLED);
			zdBonjourRuleResponse.setBonjourStatus(enable);
		}

	}

	/*
	 * this method is used to get the parsed documents from the xml file and
	 * stored in the model.
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// Runs at the close of every rule, setting type 39 and the same list again each time, so
		// one rule and many rules end in the same state.
		if (qName.equals(RULE)) {
			zdBonjourRuleResponse
					.setType(39);
			zdBonjourRuleResponse.setZdBonjourRuleInfo(this.zdBonujorRuleList);

		}
		// Covers a rule list that holds no rule elements: the type still becomes 39, but
		// setZdBonjourRuleInfo is never called, so the response keeps whatever rule info value the
		// model starts with.
		if (qName.equals(RULE_LIST)) {
			zdBonjourRuleResponse
					.setType(39);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.cydebex.remote.parser.ZDResponseParser#parseResponse()
	 */
	@Override
	public ZDAPIResponse parseResponse() {
		// Returns the same object on every call, because all parsing already happened in the
		// constructor.
		return this.zdBonjourRuleResponse;
	}

}
