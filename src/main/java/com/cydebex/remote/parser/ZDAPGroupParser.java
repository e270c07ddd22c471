package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDAPGroupInfo;
import com.cydebex.remote.model.ZDAPGroupResponse;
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
 * This class contains methods for parsing xml response for AP groups
 * through XML SAX Parser.
 */
public class ZDAPGroupParser extends DefaultHandler implements ZDResponseParser 
{

    private final Logger log = Logger.getLogger(ZDAPGroupParser.class);
    private static final String ID_ATTRIBUTE = "id";
    private static final String NAME_ATTRIBUTE = "name";
    private static final String DESCRIPTION_ATTRIBUTE = "description";
    private static final String NUMBER_OF_APS_ATTRIBUTE = "num-ap";
    private static final String NUMBER_OF_CLIENTS_ATTRIBUTE = "num-sta";

    // Parsed xml tags
    private static final String ACCESS_POINT_GROUP_VIEW_ATTRIBUTE = "apgroupview";
    private static final String ACCESS_POINT_GROUP_ATTRIBUTE = "group";

    // zdAPGroupList will be parsed and hold the XML attribute values
    private List<ZDAPGroupInfo> zdAPGroupList;

    // apGroupInfoResponse holds the AP group info. It
    // will be used as a value object after we parse the XML.
    private ZDAPGroupResponse apGroupInfoResponse = new ZDAPGroupResponse();

    // The ApiResponse which will be passed from the calling class
    private String apiresponse;

    /**
     * The response is parsed here in the constructor. zdAPGroupList is created only when the first
     * group element appears, so it stays null if there is none.
     */
    public ZDAPGroupParser(String apiresponse) {
        this.apiresponse = apiresponse;
        parseDocument();
    }

    /**
     * In this method we set the Object for SAXParser which basically sets the
     * SAX Parser ready for parsing
     */
    private void parseDocument() {
        // A null response skips parsing. Errors are logged only in debug mode, and the response
        // then gets no list unless an apgroupview end tag was already reached.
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
                    log.debug("SAXException : xml not well formed" + e.getMessage());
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
     * response. we store the values to zdAPGroupList based on
     * the qualified name
     */

    public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException 
    {
        // Group elements are collected wherever they appear, but the list reaches the response
        // only when an apgroupview element closes.
        if (qName.equals(ACCESS_POINT_GROUP_ATTRIBUTE)) {
            // initialise the APGrouplist only once
            if (zdAPGroupList == null) {
                zdAPGroupList = new ArrayList<ZDAPGroupInfo>();
            }
            ZDAPGroupInfo apGroupInfo = new ZDAPGroupInfo();

            // parse from XML
            String id = attrs.getValue(ID_ATTRIBUTE);
            apGroupInfo.setId(id);

            String name = attrs.getValue(NAME_ATTRIBUTE);
            apGroupInfo.setName(name);

            String description = attrs.getValue(DESCRIPTION_ATTRIBUTE);
            apGroupInfo.setDescription(description);

            // The AP and client counts are kept as raw attribute strings; a missing attribute
            // gives null.
            String numofaps = attrs.getValue(NUMBER_OF_APS_ATTRIBUTE);
            apGroupInfo.setNumofaps(numofaps);

            String numofclients = attrs.getValue(NUMBER_OF_CLIENTS_ATTRIBUTE);
            apGroupInfo.setNumofclients(numofclients);
            zdAPGroupList.add(apGroupInfo);
        }
    }

    /**
     * Called at the end of the each tag being parsed.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException 
    {
        // The list is attached only here. If no group preceded this tag, the list is still null
        // and null is set.
        if(qName.equalsIgnoreCase(ACCESS_POINT_GROUP_VIEW_ATTRIBUTE))
        {
            apGroupInfoResponse.setApGroupInfoList(zdAPGroupList);
        }
    }

    /**
     * This method returns the AP Group response holding the parsed
     * AP Group list to the calling class
     */
    public ZDAPIResponse parseResponse() {
        // The group list is present only if parsing reached an apgroupview end tag; otherwise it
        // is whatever the response held by default.
        return apGroupInfoResponse;
    }
}
