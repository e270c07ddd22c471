/*
 * Builds a ZDRolesListResponse from a roles XML reply using SAX callbacks that run during
 * construction. Each role element starts a new ZDRolesListModel filled from its attributes. A
 * nested allow-wlansvc element's id is carried from its start tag to its end tag and passed to the
 * current role. At the role's end tag the model goes into a list. parseResponse copies that list
 * into the response, substituting an empty list when no role was seen.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDRolesListModel;
import com.cydebex.remote.model.ZDRolesListResponse;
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
 * Parser class for Roles List information
 *
 */
public class ZDRolesListParser extends DefaultHandler implements
		ZDResponseParser {
	private final Logger log= Logger.getLogger(ZDRolesListParser.class);
	/**
	 * Stays null until the first role element, so a null here means the reply contained no roles.
	 */
	private List<ZDRolesListModel> rolesList;
	/**
	 * The role currently open; startElement creates it and both endElement branches write to or
	 * store it.
	 */
	private ZDRolesListModel rolesListModel;
	
	private ZDRolesListResponse response= new ZDRolesListResponse();
	 private String apiResponse;
	 
	 /**
	  * Holds the id from the most recent allow-wlansvc start tag until that element's end tag uses
	  * it.
	  */
	 private String wlanID;
	 private String ALLOW_ALL_WLAN_KEY="allow-all-wlansvc";
	 private String ALLOW_WLAN_KEY="allow-wlansvc";
	 
	 private static final String NAME_KEY="name";
	 private static final String ID_KEY="id";
	 private static final String CAN_GENERATE_GUEST_PASS="can-generate-pass";
	 private static final String ADMIN_PRIVILEDGE_KEY="admin-priv";
	 private static final String ROLE_KEY="role";
	 
	 public ZDRolesListParser(String response)
	 {
		 // The reply must be stored first, because parseDocument reads this field.
		 this.apiResponse= response;
		 parseDocument();
	 }
	 
	
	 /* (non-Javadoc)
	 * @see com.cydebex.remote.parser.ZDResponseParser#parseResponse()
	 */
	public ZDAPIResponse parseResponse() 
	 {
		 // Example: a reply with two role elements hands over a two-item list, while an empty or
		 // unparseable reply hands over a new empty list instead of null.
		 if(rolesList!= null)
			 response.setRolesListModel(rolesList);	
		 else
			 response.setRolesListModel(new ArrayList<ZDRolesListModel>());
		 return response;
	 }
	/**
     * Parses the saved ZD API XML String into {@code ZDRolesListResponse} class
     */
    private void parseDocument()
    {
        if(this.apiResponse != null)
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            try
            {
                // Refuse external entities in the received XML
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (ParserConfigurationException | SAXException e)
            {
                if(Utils.isDebugMode())
                    this.log.debug("Parser feature not supported" + e.getMessage());
            }
            try
            {
                SAXParser parser= factory.newSAXParser();
                InputSource apiRequest= new InputSource(new StringReader(this.apiResponse));
                parser.parse(apiRequest,this);
            }
            catch (ParserConfigurationException e)
            {
                if(Utils.isDebugMode())
                    this.log.debug("ParserConfig error" + e.getMessage());
            }
            catch (SAXException e)
            {
                if(Utils.isDebugMode())
                    this.log.debug("SAXException : xml not well formed" + e.getMessage());
            }
            catch (IOException e)
            {
                if(Utils.isDebugMode())
                    this.log.debug("IO error" + e.getMessage());
            }
        }
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException 
	{
		// Element names are compared case-insensitively, so ROLE and role are treated alike.
		if(qName.equalsIgnoreCase(ROLE_KEY))
		{
			// The list is created lazily, on the first role element only.
			if(rolesList==null)
				rolesList= new ArrayList<ZDRolesListModel>();
			rolesListModel= new ZDRolesListModel();
			rolesListModel.setId(atts.getValue(ID_KEY));
			rolesListModel.setName(atts.getValue(NAME_KEY));
			String generatePass= atts.getValue(CAN_GENERATE_GUEST_PASS);
			// The setter is skipped when the attribute is absent, so the model keeps its own
			// default rather than receiving null.
			if(generatePass!=null)
				rolesListModel.setCanGenerateGuestPass(generatePass);
			rolesListModel.setPrivilege(atts.getValue(ADMIN_PRIVILEDGE_KEY));
			rolesListModel.setAllowAllWlanSvc(atts.getValue(ALLOW_ALL_WLAN_KEY));
		}else if(qName.equalsIgnoreCase(ALLOW_WLAN_KEY))
		{
			// Only the id is kept; it is applied when this element closes.
			wlanID= atts.getValue(ID_KEY);
		}
	}
	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(qName.equalsIgnoreCase(ROLE_KEY))
		{
			// Added at the closing tag, after any nested allow-wlansvc elements have already been
			// applied to this model.
			rolesList.add(rolesListModel);
		}
		if(qName.equalsIgnoreCase(ALLOW_WLAN_KEY))
		{
			// Called once per allow-wlansvc element, each time with that element's single id; for
			// a role with two such children, setWlanIds runs twice on the same model.
			rolesListModel.setWlanIds(wlanID);
		}
	}
}
