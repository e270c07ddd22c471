package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDAAAServerInfo;
import com.cydebex.remote.model.ZDAAAServerResponse;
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
 * This class contains methods for parsing xml response for AAA server
 * configuration through XML SAX Parser.
 */
public class ZDAAAServerParser extends DefaultHandler implements ZDResponseParser {

    private final Logger log = Logger.getLogger(ZDAAAServerParser.class);

    private static final String RADIUS_AUTH_TYPE = "radius-auth";
    private static final String LOCAL_TYPE = "local";

    // AAASERVERLIST will be parsed and hold the XML attribute values
    private List<ZDAAAServerInfo> aaaserverInfoList;
    private List<ZDAAAServerInfo> aaaRadiusServerList;
    /**
     * aaaServerResponse holds the current AAA server info. It
     * will be used as a value object after we parse the XML. This value object
     * has all the AAA server info.
     */
    private ZDAAAServerResponse aaaServerResponse = new ZDAAAServerResponse();

    /**
     * The ApiResponse which will be passed from the calling class.
     */
    private String apiresponse;

    /**
     * Parsing runs in the constructor, so both lists must exist before parseDocument is called. A
     * null response leaves them empty, and parseResponse still returns them.
     */
    public ZDAAAServerParser(String apiresponse) {
        this.apiresponse = apiresponse;
        aaaserverInfoList = new ArrayList<ZDAAAServerInfo>();
        aaaRadiusServerList = new ArrayList<ZDAAAServerInfo>();
        parseDocument();
    }

    /**
     * This method sets the Object for SAXParser which basically sets the SAX
     * Parser ready for parsing.
     */
    private void parseDocument() {
        // A null response skips parsing entirely. Parse and IO errors are logged only in debug
        // mode, and any servers collected before the error stay in the lists.
        if (apiresponse != null) {
            // get a factory
            SAXParserFactory spf = SAXParserFactory.newInstance();
            try {
                // get a new instance of parser
                SAXParser sp = spf.newSAXParser();
                // Create the Input Source and set the xml data in the input
                // source
                InputSource inputSource = new InputSource(new StringReader(apiresponse));
                // parse the input
                sp.parse(inputSource, this);
            } catch (ParserConfigurationException e) {
                if (Utils.isDebugMode()) {
                    log.debug("ParserConfig error" + e.getMessage());
                }
            } catch (SAXException e) {
                if (Utils.isDebugMode()) {
                    log.debug("" + e.getMessage());
                }
            } catch (IOException e) {
                if (Utils.isDebugMode()) {
                    log.debug("IO error" + e.getMessage());
                }
            }
        }
    }

    /**
     * External entities are never loaded; they resolve to empty content.
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
        return new InputSource(new StringReader(""));
    }

    /**
     * This method is called at the start of every tag in the parsed xml
     * response. we store the values to Radiusserver object based on the
     * qualified name.
     */
    public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
        // Only authsvr elements are read; every other tag is ignored.
        if (qName.equals("authsvr")) {
            if (attrs != null) {
                ZDAAAServerInfo aaaserverinfo = new ZDAAAServerInfo();

                // Parse the attribute ID from XML
                String Id = attrs.getValue("id");
                aaaserverinfo.setId(Id);

                // Parse the attribute name from XML
                String Name = attrs.getValue("name");
                aaaserverinfo.setName(Name);

                // Parse the attribute Type from XML
                String type = attrs.getValue("type");
                // Reads the type attribute a second time; the value is the same as type.
                aaaserverinfo.setType(attrs.getValue("type"));

                // Every authsvr element needs a type attribute for this check. RADIUS-auth and
                // local servers go into the radius list as well, so they appear in both lists.
                if (type.equals(RADIUS_AUTH_TYPE) || type.equals(LOCAL_TYPE)) {
                    aaaRadiusServerList.add(aaaserverinfo);
                }
                aaaserverInfoList.add(aaaserverinfo);
            }
        }

    }

    /**
     * Called at the end of the each tag being parsed.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    }

    /**
     * This method takes the AAA server list and set the list to the AAA server
     * model set the object to the AAA server info and return the object for the
     * calling class
     */
    public ZDAPIResponse parseResponse() {
        // Each call fills and returns the same response object with the lists built during
        // construction.
        aaaServerResponse.setAaaServerInfoList(aaaserverInfoList);

        aaaServerResponse.setRadiusServerInfoList(aaaRadiusServerList);

        return aaaServerResponse;
    }
}
