package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDSpectrumStartStopResponse;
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
 * ZoneDirector API Spectrum Start & Stop Request Parser 
 */
public class ZDSpectrumStartStopRequestParser extends DefaultHandler implements ZDResponseParser {
    private String apiresponse=null;
    private final Logger log= Logger.getLogger(ZDSpectrumStartStopRequestParser.class);
    /**
     * Message attributes are held between the start and end of an xmsg element and copied to the
     * response at its end.
     */
    private String serverResponseMessage=null;
    private String serverResponseLMessage=null;
    /**
     * Returned even when parsing fails or finds no xmsg element, in which case no message is set.
     */
    private ZDSpectrumStartStopResponse spectrumStartStopResponse = new ZDSpectrumStartStopResponse();
    
    private static final String START_SPECTRUM_SERVER_RESPONSE_KEY="xmsg";
    private static final String START_SPECTRUM_SERVER_RESPONSE_ATTRIBUTE="msg";
    private static final String START_SPECTRUM_SERVER_LONG_RESPONSE_ATTRIBUTE="lmsg";
     
	/**
     * Constructor
     * 
     */
    public ZDSpectrumStartStopRequestParser(String response){
        this.apiresponse=response;
        parseDocument();
    }
    /**
     * Parses the saved ZD API XML String into {@code ZDSpectrumStartStopResponse} class
     */
    private void parseDocument(){
        // A null response skips parsing, and parseResponse returns the response with no messages
        // set.
        if(this.apiresponse!=null){
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // A parser that rejects these features is only logged, and parsing continues with its
            // defaults.
            try{
                // Refuse external entities in the received XML
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }catch (ParserConfigurationException | SAXException e){
                if(Utils.isDebugMode())
                    this.log.debug("Parser feature not supported" + e.getMessage());
            }
            // Parse errors are logged only in debug mode. Messages from an xmsg element that
            // closed before the error are kept.
            try{
                SAXParser parser= factory.newSAXParser();
                InputSource apiRequest= new InputSource(new StringReader(this.apiresponse));
                parser.parse(apiRequest,this);
            }catch (ParserConfigurationException e){
                if(Utils.isDebugMode())
                    this.log.debug("ParserConfig error" + e.getMessage());
            }catch (SAXException e){
                if(Utils.isDebugMode())
                    this.log.debug("SAXException : xml not well formed" + e.getMessage());
            }catch (IOException e){
                if(Utils.isDebugMode())
                    this.log.debug("IO error" + e.getMessage());
            }
        }
    }

    /**
     * Called on the Event Handler's startElement() method. 
     * SpectrumStartStopRequest information is extracted here and kept until endElement().    
     * 
     * @param uri The namespace uri of the element (if any, else empty string)
     * @param localName The "local name" (i.e. with namespace removed) if namespaces are enabled.
     * This is empty string if namespaces are disabled
     * @param qName The qualified name, i.e. the raw XML name of the element, including namespace 
     *  prefix if any. Use this when namespaces are not enabled
     * @param atts The attributes
     * @throws SAXException 
     */
    @Override
    public void startElement(String uri,String localName, String qName, Attributes atts) throws SAXException {
        // Unlike the other parsers, this match is case sensitive, so XMSG or Xmsg is ignored.
        if (qName.equals(START_SPECTRUM_SERVER_RESPONSE_KEY)) {
            if(atts!=null){
                // A missing attribute gives null here, which endElement then skips.
                serverResponseMessage=atts.getValue(START_SPECTRUM_SERVER_RESPONSE_ATTRIBUTE);
                serverResponseLMessage=atts.getValue(START_SPECTRUM_SERVER_LONG_RESPONSE_ATTRIBUTE);
            }
        }
    }
    /**
     * Called on the Event Handler's endElement() method. 
     * Extracted data are then saved here. 
     * 
     * @param uri The namespace uri of the element (if any, else empty string)
     * @param localName The "local name" (i.e. with namespace removed) if namespaces are enabled.
     * This is empty string if namespaces are disabled
     * @param qName The qualified name, i.e. the raw XML name of the element, including namespace 
     * prefix if any. Use this when namespaces are not enabled
     * @throws SAXException 
     */
    @Override
    public void endElement(String uri,String localName,String qName) throws SAXException {
        if(qName.equals(START_SPECTRUM_SERVER_RESPONSE_KEY)){
            // Only non-null values are copied. With several xmsg elements, a later one lacking an
            // attribute leaves the earlier value in place.
            if(serverResponseMessage!=null)
                spectrumStartStopResponse.setServerResponseMessage(serverResponseMessage);
            if(serverResponseLMessage!=null)
                spectrumStartStopResponse.setServerResponseLMessage(serverResponseLMessage);
        }
    }

    /* (non-Javadoc)
     * @see com.cydebex.remote.parser.ZDResponseParser#parseResponse()
     */
    @Override
    public ZDAPIResponse parseResponse() {
        // Returns the same object on every call, so changes by the caller are seen by later
        // callers.
        return this.spectrumStartStopResponse;
    }

}
