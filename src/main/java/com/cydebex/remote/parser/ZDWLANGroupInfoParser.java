/*
 * Parses an XML reply into a list of WLAN group records and returns them wrapped in a
 * ZDWLANGroupResponse. The constructor stores the string and at once runs a SAX parse with this
 * object as the handler, so the list is already filled when parseResponse is called. startElement
 * builds one record for each wlangroup element from its id, name and description attributes.
 * Configuration, parse, I/O and null pointer errors are caught and only logged in debug mode, so
 * the caller gets whatever records were read before the failure, possibly none.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDWLANGroupInfo;
import com.cydebex.remote.model.ZDWLANGroupResponse;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML response parser for WLAN Group info response
 */
public class ZDWLANGroupInfoParser extends DefaultHandler implements ZDResponseParser
{
   
    private final Logger log  = Logger.getLogger(ZDWLANGroupInfoParser.class);   
    private ZDWLANGroupResponse wlanGroupResponse;
    private String apiresponse;
    /**
     * Filled by startElement during construction; parseResponse hands this same list to the
     * response object.
     */
    private ArrayList<ZDWLANGroupInfo> wlanGroupInfolist;
   
    
   private static final String WLAN_GROUP_ATTRIBUTE            = "wlangroup";
   private static final String ID_ATTRIBUTE                    = "id";
   private static final String DESCRIPTION_ATTRIBUTE           = "description";
   private static final String WLAN_NAME_ATTRIBUTE             = "name";
 
    /**
     * All the work happens here: the response, the input and the list must be set before
     * parseDocument, because the SAX callbacks add to wlanGroupInfolist.
     */
    public ZDWLANGroupInfoParser(String response) 
    {
        wlanGroupResponse = new ZDWLANGroupResponse();
    	apiresponse = response;
    	wlanGroupInfolist=new ArrayList<ZDWLANGroupInfo>();
        parseDocument();    	
	}

	private void parseDocument()
    {
        // A null response skips parsing, so parseResponse returns an empty list.
        if(apiresponse!=null){
	        SAXParserFactory factory = SAXParserFactory.newInstance();
	       
	        try
	        {
		        SAXParser parser = factory.newSAXParser();
		        InputSource source = new InputSource(new StringReader(apiresponse));
		        // Runs synchronously, calling startElement and endElement on this object, and
		        // returns only at the end of the document or at the first error.
		        parser.parse(source, this);
		    }
		    catch (ParserConfigurationException e)
		    {
		        if (Utils.isDebugMode()) {log.debug("ParserConfig error" + e.getMessage());}
		    }
		    catch (SAXException e)
		    {
		        if (Utils.isDebugMode()) {log.debug("SAXException : xml not well formed" + e.getMessage());}
		    }
		    catch (IOException e)
		    {
		        if (Utils.isDebugMode()) {log.debug("IO error" + e.getMessage());}
		    }
		    catch(NullPointerException e)
		    {
		    	// Null pointer exceptions raised during the parse are caught as well, so they do
		    	// not reach the caller of the constructor; the message text is the same as for I/O
		    	// errors.
		    	if (Utils.isDebugMode()) {log.debug("IO error" + e.getMessage());}
		    }
         }
    
    }

	/**
	 * Every external entity resolves to empty input, so a document that references outside
	 * resources is parsed without fetching them.
	 */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException
	{
		// External entities are never loaded
		return new InputSource(new StringReader(""));
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        
		// Matches the raw tag name exactly and with case. For example, <wlangroup id="1" name="g"
		// description="d"/> yields one record with those three values, and other elements are
		// ignored.
		if (qName.equals(WLAN_GROUP_ATTRIBUTE))
		{
            // If an attribute is absent, getValue returns null, and the record keeps a null field
            // instead of being skipped.
            if (attributes == null) 
            {
                return; //empty response
            }
            
            ZDWLANGroupInfo wlanGroupInfo= new ZDWLANGroupInfo();
            
            String id = attributes.getValue(ID_ATTRIBUTE);
            wlanGroupInfo.setId(id);
            
            String name = attributes.getValue(WLAN_NAME_ATTRIBUTE);
            wlanGroupInfo.setWlanName(name);
            
            String description = attributes.getValue(DESCRIPTION_ATTRIBUTE);
            wlanGroupInfo.setDescription(description);
  
            // The record is complete at its start tag, so nested content is never read.
            wlanGroupInfolist.add(wlanGroupInfo);
        }
		
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        // Closing wlangroup tags need no handling, because each record was already added at its
        // start tag.
        if (qName.equals(WLAN_GROUP_ATTRIBUTE))
        {
        }
    }

    /**
     * Attaches the list and returns the same response instance each time this is called.
     */
    public ZDAPIResponse parseResponse()
    {
        wlanGroupResponse.setWlanGroupInfos(wlanGroupInfolist);       
        return wlanGroupResponse;
    }
	
}
