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

/**
 * Collects the VLAN ids of a reply as ZDBonjourRuleInfo entries that carry only an id.
 */
public class ZDBonjourVlanListParser extends DefaultHandler implements
		ZDResponseParser {

	private final Logger log = Logger.getLogger(ZDBonjourVlanListParser.class);

	private String apiresponse;
	private ZDBonjourRuleResponse zdBonjourRuleResponse;
	private List<ZDBonjourRuleInfo> zdBonujorRuleList;

	private static String VLAN = "vlan";
	private static String ID = "id";

	public ZDBonjourVlanListParser(String apiresponse) {
		zdBonjourRuleResponse = new ZDBonjourRuleResponse();
		this.apiresponse = apiresponse;
		this.zdBonujorRuleList = new ArrayList<ZDBonjourRuleInfo>();
		// Parsing runs in the constructor, after the response and list exist, because startElement
		// writes into both.
		parseDocument();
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

				// On a parse failure the list keeps the vlans read before the error, and the
				// failure is only logged in debug mode.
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
		// An info object is built for every element, but it is kept only for a vlan element.
		ZDBonjourRuleInfo zdBonjourRuleInfo = new ZDBonjourRuleInfo();
		// used to set the vlan information in bean
		if (qName.equals(VLAN) && attributes != null) {
			String id = attributes.getValue(ID);
			zdBonjourRuleInfo.setId(id);
			this.zdBonujorRuleList.add(zdBonjourRuleInfo);
			// Type 513 and the list are set only when at least one vlan element appears. A reply
			// without any leaves the type unset and no list attached.
			this.zdBonjourRuleResponse.setType(513);
			// Setting the same list again on each vlan does not change the result. The response
			// holds the live list, so later vlans appear through it too.
			this.zdBonjourRuleResponse.setZdBonjourRuleInfo(zdBonujorRuleList);
		}

	}

	/*
	 * Nothing to do at the end of an element in this parser.
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.cydebex.remote.parser.ZDResponseParser#parseResponse()
	 */
	@Override
	public ZDAPIResponse parseResponse() {
		return this.zdBonjourRuleResponse;
	}

}
