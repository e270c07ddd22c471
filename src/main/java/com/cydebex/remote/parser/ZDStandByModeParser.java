/*
 * Reads a standby-mode reply and records the to-state attribute of its xmsg element in a
 * ZDStandByModeInfoResponse. The SAX parse runs inside the constructor with this object as
 * handler, so the response is filled before the constructor returns. parseResponse then returns
 * it. Only element starts are used; endElement is left empty.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDStandByModeInfoResponse;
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
 * Parser class for StandByMode information
 *
 */
public class ZDStandByModeParser extends DefaultHandler implements
		ZDResponseParser {
	private final Logger log= Logger.getLogger(ZDStandByModeParser.class);
	/**
	 * Created eagerly so a null input or a failed parse still returns a non-null response.
	 */
	private ZDStandByModeInfoResponse response= new ZDStandByModeInfoResponse();
	private String apiResponse;
	 
	private static final String XMSG_KEY="xmsg";
	private static final String TO_STATE_KEY="to-state";
		
	/**
	 * @param str
	 */
	public ZDStandByModeParser(String str) 
	{
		// Stored before parseDocument, which reads the field rather than a parameter.
		this.apiResponse= str;
		parseDocument();
	}
	/* (non-Javadoc)
	 * @see com.cydebex.remote.parser.ZDResponseParser#parseResponse()
	 */
	@Override
	public ZDAPIResponse parseResponse() 
	{
		// Always the same object, already filled during construction.
		return response;
	}
	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		// Case-insensitive match; if several xmsg elements occur, the last one's to-state is the
		// one kept.
		if(qName.equalsIgnoreCase(XMSG_KEY))
		{
			// A missing to-state attribute makes getValue return null, and that null is stored.
			response.setToState(atts.getValue(TO_STATE_KEY));
		}
	}
	 /* (non-Javadoc)
 	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
 	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
	}
	/**
     * Parses the saved ZD API XML String into {@code ZDStandByModeInfoResponse} class
     */
    private void parseDocument()
    {
        // With null input nothing is parsed and toState keeps its default.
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
                // startElement runs inside this call and writes directly into response.
                parser.parse(apiRequest,this);
            }
            catch (ParserConfigurationException e)
            {
                if(Utils.isDebugMode())
                    this.log.debug("ParserConfig error" + e.getMessage());
            }
            catch (SAXException e)
            {
                // A malformed reply is only logged in debug mode; any to-state already read before
                // the error is kept.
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
}
