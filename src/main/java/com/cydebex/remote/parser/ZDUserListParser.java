/*
 * Collects the name and role-id of each user element, parsed with SAX, into a list held by a
 * ZDUserListResponse. The constructor parses at once. The list is created on the first user
 * element and handed to the response on each closing user tag. parseResponse guarantees the
 * response carries a non-null list, installing an empty one when no user element was closed.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDUserListModel;
import com.cydebex.remote.model.ZDUserListResponse;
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

public class ZDUserListParser extends DefaultHandler implements ZDResponseParser{

	//log4j object
	private final Logger log=Logger.getLogger(ZDUserListParser.class);
		
	
		/**
		 * Returned by parseResponse; it receives the list from endElement.
		 */
		private ZDUserListResponse response = new ZDUserListResponse();
		private static final String USER_KEY = "user";
		private static final String NAME_KEY = "name";
		private static final String ROLE_ID_KEY = "role-id";
		/**
		 * Null until the first user element starts.
		 */
		private List<ZDUserListModel> zdUserInfoList;
		private String apiResponse;
		/**
		 * @param response
		 *            xml response from server
		 */
		public ZDUserListParser(String response) {
			apiResponse = response;
			// Field initializers have run, so response exists when the callbacks fire.
			parseDocument();
		}
		
		/* (non-Javadoc)
		 * @see com.cydebex.remote.parser.ZDResponseParser#parseResponse()
		 */
		@Override
		public ZDAPIResponse parseResponse() {
			// The list is still null for null input, a document without users, or a parse that
			// failed before the first closing user tag; an empty list is installed then.
			List<ZDUserListModel> userList = response.getZdUserList();
			if(userList==null){
				response.setZdUserList(new ArrayList<ZDUserListModel>());
			}
			return response;
		}
		
		private void parseDocument() {
			if (apiResponse != null) {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				try {
					SAXParser parser = factory.newSAXParser();
					InputSource source = new InputSource(new StringReader(apiResponse));
					// Synchronous; every user has been handled when this returns or throws.
					parser.parse(source, this);
				} catch (ParserConfigurationException e) {
					// Failures are swallowed, keeping any users collected before the error.
					if (Utils.isDebugMode())
						log.debug("ParserConfig error" + e.getMessage());
				} catch (SAXException e) {
					if (Utils.isDebugMode())
						log.debug("SAXException : xml not well formed" + e.getMessage());
				} catch (IOException e) {
					if (Utils.isDebugMode())
						log.debug("IO error" + e.getMessage());
				}
			}
		}
		
		// external entities are never loaded
		@Override
		public InputSource resolveEntity(String publicId, String systemId)
				throws IOException, SAXException {
			// External entities resolve to empty content.
			return new InputSource(new StringReader(""));
		}
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Matched case-insensitively, so <User> and <USER> also count. Every match adds an
			// entry, and duplicates are kept. Missing attributes give null fields.
			if (qName.equalsIgnoreCase(USER_KEY)) {
				if(zdUserInfoList == null)
				{
					zdUserInfoList = new ArrayList<ZDUserListModel>();
				}
				ZDUserListModel userInfo= new ZDUserListModel();
				userInfo.setUserName(attributes.getValue(NAME_KEY));
				userInfo.setRoleId(attributes.getValue(ROLE_ID_KEY));
				zdUserInfoList.add(userInfo);
			} 
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)throws SAXException {
			// The list is handed to the response at each closing user tag, so the response holds
			// it once the first user ends.
			if (qName.equalsIgnoreCase(USER_KEY)) {
				if(zdUserInfoList!= null){
					response.setZdUserList(zdUserInfoList);	
				}else{
					response.setZdUserList(new ArrayList<ZDUserListModel>());
				}
				
			}
			}
}
