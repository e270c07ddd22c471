/*
 * Reads the type and id attributes of a response element from the XML reply to an RTM enable or
 * disable request into a ZD_RTMEnableDisableResponse. The constructor logs the raw reply, then
 * runs the SAX parse with this object as the handler. parseResponse returns the filled object.
 * Configuration, parse and I/O errors are logged in debug mode and swallowed, which leaves the
 * fields unset.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZD_RTMEnableDisableResponse;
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
 * XML parser for RTM enable / Disable response
 *
 */
public class ZD_RTMEnableDisableParser extends DefaultHandler implements ZDResponseParser
{
	
	
	private ZD_RTMEnableDisableResponse response;
	private String apiResponse;
	private final Logger log = Logger.getLogger(ZD_RTMEnableDisableParser.class);
	
	private static final String TYPE_ATTRIBUTE = "type";
	private static final String ID_ATTRIBUTE = "id";

	/**
	 * Constructor
	 */
	public ZD_RTMEnableDisableParser(String response) 
	{
		this.response =  new ZD_RTMEnableDisableResponse();
		// Written at error level on every construction, whether or not debug mode is on.
		log.error("response:: "+response);
		this.apiResponse = response;
		// The response object and the input must exist before parsing, because startElement writes
		// into the response.
		parseDocument();
	}
	
	@Override
	public ZDAPIResponse parseResponse()
	{
		// Same instance every call; type and id stay unset if parsing failed or no response
		// element was found.
		return response;
	}

	private void parseDocument() 
	{
		// A null reply skips parsing entirely.
		if(apiResponse!=null)
		{	    
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try
			{
		        SAXParser parser = factory.newSAXParser();
		        InputSource source = new InputSource(new StringReader(apiResponse));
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
		}
	}

	/**
	 * External entities resolve to empty input, so none is fetched.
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
		// Matched ignoring case; if several response elements appear, the last one's values
		// overwrite the earlier ones.
		if (qName.equalsIgnoreCase("response"))
		{
			response.setType(attributes.getValue(TYPE_ATTRIBUTE));
			response.setID(attributes.getValue(ID_ATTRIBUTE));
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
		// DefaultHandler's endElement does nothing, so closing tags have no effect.
		super.endElement(uri, localName, qName);
	}
}
