/*
 * Reads Bonjour gateway service XML into two lists. One holds an entry per mdnsservice element.
 * The other holds a rule entry per service element nested inside an mdnsservice, carrying that
 * parent's name and id plus the service type. The fields name, id and flag hold the current parent
 * between callbacks. Both lists are attached to the response as they grow, and parsing runs within
 * the constructor, so parseResponse only returns the model.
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

public class ZDBonjourBridgeListParser extends DefaultHandler implements ZDResponseParser{

	private final Logger log = Logger.getLogger(ZDBonjourBridgeListParser.class);
	
	// this is the response received from the ZoneDirector
	private String apiresponse;

	private static String MDNSSERVICE ="mdnsservice";
	private static String SERVICE ="service";
	private static String NAME ="name";
	private static String ID ="id";
	private static String TYPE ="type";

	private List<ZDBonjourRuleInfo> zdBonujorRuleList;
	private List<ZDBonjourRuleInfo> zdBonujorRuleBridgeList;
	
	// response returned after parsing
	private ZDBonjourRuleResponse zdBonjourRuleResponse;

	/**
	 * Name and id of the most recent mdnsservice, copied into every nested service entry.
	 */
	private String name;
	private String id;
	/**
	 * True outside any mdnsservice; service elements seen while it is true, including any before
	 * the first mdnsservice, are skipped.
	 */
	private boolean flag = true;

	
	public ZDBonjourBridgeListParser(String response){
		apiresponse = response;
		zdBonjourRuleResponse = new ZDBonjourRuleResponse();
		zdBonujorRuleList = new ArrayList<ZDBonjourRuleInfo>();
		zdBonujorRuleBridgeList = new ArrayList<ZDBonjourRuleInfo>();
		parseDocument();
	}

	private void parseDocument()
	{
		if(apiresponse != null)
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// keep external entities out of the parsed response
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException | SAXException ignored) {
				// the parser does not support these features
			}
			try 
			{
				SAXParser parser = factory.newSAXParser();
				
				InputSource source = new InputSource(new StringReader(apiresponse));
				parser.parse(source, this);
				
			} catch (ParserConfigurationException ex) {
				if(Utils.isDebugMode()){
					log.debug("ParserConfig error" + ex.getMessage());
				}
			} catch (SAXException ex) {
				if(Utils.isDebugMode()){
					log.debug("SAXException : xml not well formed" + ex.getMessage());
				}
			} catch (IOException ex) {
				if(Utils.isDebugMode()){
					log.debug("IO error" + ex.getMessage());
				}
			}
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// A fresh entry is made on every start tag, but it is kept only if one of the branches
		// below adds it.
		ZDBonjourRuleInfo zdBonjourRuleInfo = new ZDBonjourRuleInfo();
		
		if (qName.equals(MDNSSERVICE)) {
			if (attributes != null) {
				flag = false;
				name = attributes.getValue(NAME);
				id= attributes.getValue(ID);
				zdBonjourRuleInfo.setName(name);
				zdBonjourRuleInfo.setId(id);
				
				zdBonujorRuleBridgeList.add(zdBonjourRuleInfo);
				// The same list object is set again on each add, so the response holds the current
				// list.
				zdBonjourRuleResponse.setZdBonjourRuleBridgeInfo(zdBonujorRuleBridgeList);
			}
		}
		
		if (qName.equals(SERVICE) && !flag) {
			if (attributes != null) {
						String type = attributes.getValue(TYPE);
						
						if(zdBonjourRuleInfo!=null){
							zdBonjourRuleInfo.setName(name);
							zdBonjourRuleInfo.setId(id);
							zdBonjourRuleInfo.setRuleType(type);
							
							zdBonujorRuleList.add(zdBonjourRuleInfo);
						}
						// The response type is set only once a nested service entry has been
						// recorded.
						zdBonjourRuleResponse.setType(509);
						zdBonjourRuleResponse.setZdBonjourRuleInfo(zdBonujorRuleList);
			}
	   }
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		if (qName.equals(MDNSSERVICE)) {
			// Ends the current parent; its name and id remain in the fields but go unused until
			// the next mdnsservice replaces them.
			flag = true;
		}
	}

	@Override
	public ZDAPIResponse parseResponse() {
		// The lists are attached only if at least one matching element was found; otherwise the
		// model is returned without them.
		return zdBonjourRuleResponse;
	}

}
