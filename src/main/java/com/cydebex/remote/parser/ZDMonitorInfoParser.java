/*
 * Reads a chart data element from an XML monitoring reply into a ZDMonitorInfo. The constructor
 * parses at once. startElement copies the title, id, prev-id and interval attributes, and gathers
 * data points spread across attributes v0, v1, v2 and so on into one list. parseResponse returns
 * the filled model.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.model.ZDMonitorInfo;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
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
 * The ZDMonitorInfoParser will parse the monitoring log information.
 * 
 * 
 */
public class ZDMonitorInfoParser extends DefaultHandler implements
		ZDResponseParser {

	private final Logger log = Logger.getLogger(ZDMonitorInfoParser.class);

	private ZDMonitorInfo monitorInfoResponse;

	private String apiresponse;
	
	private static final String DATA_ATTRIBUTE = "data";
	
	/**
	 * First data-point attribute. Later chunks use the same letter with rising numbers, built as
	 * "v"+i in startElement.
	 */
	public static final String PARSE_KEY_DATA_POINT_V0 = "v0";

	public static final String PARSE_KEY_TITLE = "title";

	public static final String PARSE_KEY_ID = "id";

	public static final String PARSE_KEY_PREV_ID = "prev-id";

	public static final String PARSE_KEY_INTERVAL = "interval";


	public ZDMonitorInfoParser(String response) {
		monitorInfoResponse = new ZDMonitorInfo();

		apiresponse = response;
		parseDocument();
	}

	/**
	 * A null response skips parsing. SAX, configuration and I/O errors are caught and logged only
	 * in debug mode.
	 */
	private void parseDocument() {
		if (apiresponse != null) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				// keep the parser from resolving external entities
				factory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				factory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
			} catch (Exception e) {
				// feature not supported by this parser
			}
			try {
				// parsing
				SAXParser parser = factory.newSAXParser();
				InputSource source = new InputSource(new StringReader(
						apiresponse));
				parser.parse(source, this);
			} catch (ParserConfigurationException e) {
				if (Utils.isDebugMode()) {
					log.debug("ParserConfig error" + e.getMessage());
				}
			} catch (SAXException e) {
				if (Utils.isDebugMode()) {
					log.debug("SAXException : xml not well formed"
							+ e.getMessage());
				}
			} catch (IOException e) {
				if (Utils.isDebugMode()) {
					log.debug("IO error" + e.getMessage());
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 * java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Each data element overwrites the earlier values, so with several data elements the last
		// one wins.
		if (qName.equals(DATA_ATTRIBUTE)) {

			String type = attributes.getValue(PARSE_KEY_TITLE);
			monitorInfoResponse.setType(type);
			
			String id = attributes.getValue(PARSE_KEY_ID);
			// The id is parsed only when it is non-blank and not the literal text null; otherwise
			// setId is not called and the model keeps its default. A non-numeric id makes
			// Integer.parseInt throw NumberFormatException.
			if(id!=null && id.trim().length()>0 && !id.equalsIgnoreCase("null")){
				monitorInfoResponse.setId(Integer.parseInt(id.trim()));
			}
			
			String previous_id = attributes.getValue(PARSE_KEY_PREV_ID);
			monitorInfoResponse.setPreviousId(previous_id);
			
			String interval = attributes.getValue(PARSE_KEY_INTERVAL);
			monitorInfoResponse.setInterval(interval);
			
			String datapoints = attributes.getValue(PARSE_KEY_DATA_POINT_V0);
			// Stays null when v0 is absent, even if v1 or later attributes exist.
			List<String> datapointsList = null;
			int i =1;
			// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before
			// addAll. Without the copy, addAll would throw UnsupportedOperationException.
			if(datapoints!=null){
				// data points continue in attributes v1, v2, ... until one is missing
				datapointsList = new ArrayList<String>(Arrays.asList(datapoints.split(",")));
				// Example: v0="1,2,3", v1="4,5" and no v2 give [1, 2, 3, 4, 5]. If v1 is absent
				// but v2 is present, v2 is never read. split drops trailing empty pieces, so
				// "1,2," yields two points.
				while(true){
					String axisPoints = attributes.getValue("v"+i);
					if(axisPoints!=null){
						datapointsList.addAll(Arrays.asList(axisPoints.split(",")));
					}else{
						break;
					}
					i++;
				}
			}
			monitorInfoResponse.setDatapoints(datapointsList);
			
			if (Utils.isDebugMode()) {
				// The values are concatenated with no separators between them.
				log.debug(ZDMonitorInfoParser.class.getName()
						+ "NOW INFO IS:" + type + id + previous_id + interval + datapoints);
			}

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cydebex.remote.parser.ZDResponseParser#parseResponse()
	 */
	@Override
	public ZDAPIResponse parseResponse() {
		// Returns the same model on each call, filled during construction.
		return monitorInfoResponse;
	}

}
