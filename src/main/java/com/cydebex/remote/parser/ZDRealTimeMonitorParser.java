/*
 * Turns the real-time monitor XML reply into a ZDRealTimeMonitorStatusResponse by running a SAX
 * parse over the saved string while the object is being built. startElement is the only callback
 * that reads data: it copies the enabled and order attributes of a realtime-monitor element onto
 * the shared response object. parseResponse just hands back that object afterwards. Parse errors
 * are logged only in debug mode and then swallowed, so callers always get a response object,
 * possibly with nothing set.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDRealTimeMonitorStatusResponse;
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
 * Parser class for Real time Monitor service  
 *
 */
public class ZDRealTimeMonitorParser extends DefaultHandler implements ZDResponseParser
{
	private final Logger log= Logger.getLogger(ZDRealTimeMonitorParser.class);
	/**
	 * Created up front so parseResponse never returns null, even when the input is null or the
	 * parse fails.
	 */
	private ZDRealTimeMonitorStatusResponse response= new ZDRealTimeMonitorStatusResponse();
	private String apiResponse;
	
	/**
	 * Attribute names read from the realtime-monitor element; the constant name is used as it
	 * stands.
	 */
	private static final String ELABLED_ATTRIBUTE= "enabled";
	private static final String ORDER_ATTRIBUTE= "order";
	
	/**
     * Constructor
     * Saves the apiResponse XML and parse it
     * @param response
     */
    public ZDRealTimeMonitorParser(String response)
    {
        // The string must be stored before parseDocument runs, because parseDocument reads the
        // field rather than taking a parameter.
        this.apiResponse= response;
        parseDocument();
    }

	@Override
	public ZDAPIResponse parseResponse() 
	{
		// Parsing has already finished in the constructor, so every call returns the same, already
		// filled object.
		return response;
	}
    
	/**
     * Parses the saved ZD API XML String into {@code ZDRealTimeMonitorStatusResponse} class
     */
    private void parseDocument()
    {
        // A null reply skips parsing entirely, leaving the response with whatever defaults its
        // class gives.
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
                // If the first setFeature throws, the second is never attempted; parsing still
                // goes ahead with the factory's default settings.
                if(Utils.isDebugMode())
                    this.log.debug("Parser feature not supported" + e.getMessage());
            }
            try
            {
                SAXParser parser= factory.newSAXParser();
                InputSource apiRequest= new InputSource(new StringReader(this.apiResponse));
                // This object is the handler, so startElement runs during this call and writes
                // into response before parse returns.
                parser.parse(apiRequest,this);
            }
            catch (ParserConfigurationException e)
            {
                if(Utils.isDebugMode())
                    this.log.debug("ParserConfig error" + e.getMessage());
            }
            catch (SAXException e)
            {
                // Callbacks that ran before the error have already updated response, so a
                // truncated document can yield partly filled values.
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
    public void startElement(String uri,String localName, String qName, Attributes atts) throws SAXException
    {
        // Matched case-insensitively; if the element appears more than once, the last one's
        // attributes win.
        if(qName.equalsIgnoreCase("realtime-monitor"))
        {
            // Attributes.getValue returns null for an absent attribute, so a missing enabled or
            // order is stored as null.
            response.setRealtime_monitor_enabled(atts.getValue(ELABLED_ATTRIBUTE));
            response.setOrder(atts.getValue(ORDER_ATTRIBUTE));
	    }
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
    	// Delegates to DefaultHandler; no state is kept per element, so nothing needs closing
    	// here.
    	super.endElement(uri, localName, qName);
    }
}
