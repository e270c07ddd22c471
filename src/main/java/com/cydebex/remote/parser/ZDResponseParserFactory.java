/*
 * Maps a numeric operation code to the parser for that kind of reply and builds it from the raw
 * response string. Each parser parses in its own constructor, so the object returned already holds
 * its result and the caller only needs parseResponse. Many codes share one parser class, and a
 * code with no case yields null, which callers must check for before use.
 */
package com.cydebex.remote.parser;

import com.cydebex.remote.utils.Utils;

import org.apache.log4j.Logger;

/**
 * ZDResponseParserFactory class &nbsp;&nbsp;&nbsp;&nbsp; <br/>
 * <br/>
 */

public class ZDResponseParserFactory
{
	private static final Logger log= Logger.getLogger(ZDResponseParserFactory.class);
	/**
	 * Returns a fully parsed parser for the given code, or null when the code is not listed; str
	 * is passed unchanged to the chosen constructor.
	 */
	public static ZDResponseParser getRequestParser(int operation, String str)
    {        
        if(Utils.isDebugMode())
            log.debug("getting parser for---  ");
        // Stays null for any unlisted code, for example 10, 15 or 0, and that null is what the
        // caller receives.
        ZDResponseParser requestParser = null;

        // Example: operation 212445 builds a ZDRealTimeMonitorParser over str, and operation 6 or
        // 699 builds a ZDWLANInfoParser.
        switch (operation)
        {
        case 1:
            requestParser  = new ZDSystemInfoParser(str);
            break;
        case 2:
            requestParser  = new ZDUsagesInfoParser(str);
            break;
        case 3:
            requestParser  = new ZDOSChartInfoParser(str);
            break;
        case 4:
            requestParser  = new ZDAPGroupParser(str);
            break;
        case 5:
        // Codes 5, 700, 6880 and 9999 fall through to the same ZDAPInfoParser.
        case 700:
        case 6880:
        case 9999:
            requestParser  = new ZDAPInfoParser(str);
            break;
        case 6:
        case 699:
            requestParser  = new ZDWLANInfoParser(str);
            break;
        // Also ZDAPInfoParser, the same class used for code 5 above and for code 31 below.
        case 7:
        case 36:
            requestParser  = new ZDAPInfoParser(str);
            break;
        case 8:
            requestParser  = new ZDWLANGroupInfoParser(str);
            break;
        case 9:
            requestParser  = new ZDDeviceInfoParser(str);
            break;
        // Codes 11 through 14, together with 37, 800, 2788, 3777 and 7007, all produce a
        // ZDActiveClientParser.
        case 11:
        case 800:
        case 7007:
            requestParser  = new ZDActiveClientParser(str);
            break;
        case 12:
            requestParser  = new ZDActiveClientParser(str);
            break;
        case 13:
            requestParser  = new ZDActiveClientParser(str);
            break;
        case 14:
        case 37:
        case 2788:
        case 3777:
            requestParser  = new ZDActiveClientParser(str);
            break;
        case 17:
            requestParser  = new ZDEventInfoParser(str);
            break;
        case 18:
            requestParser  = new ZDAlarmInfoParser(str);
            break;
        // Codes 21 through 27 all produce a ZDMonitorInfoParser.
        case 21:
            requestParser  = new ZDMonitorInfoParser(str);
            break;
        case 22:
            requestParser  = new ZDMonitorInfoParser(str);
            break;
        case 23:
            requestParser  = new ZDMonitorInfoParser(str);
            break;
        case 24:
            requestParser  = new ZDMonitorInfoParser(str);
            break;
        case 25:
            requestParser  = new ZDMonitorInfoParser(str);
            break;
        case 26:
            requestParser  = new ZDMonitorInfoParser(str);
            break;
        case 27:
            requestParser  = new ZDMonitorInfoParser(str);
            break;
        // Code 6879 further down builds this same ZDIdleTimeoutParser.
        case 29:
            requestParser  = new ZDIdleTimeoutParser(str);
            break;
        case 31:
            requestParser  = new ZDAPInfoParser(str);
            break;
        case 32:
            requestParser  = new ZDEventInfoParser(str);
            break;
        case 33:
            requestParser  = new ZDAlarmInfoParser(str);
            break;
        case 34:
            requestParser  = new ZDClearAllAlarmsParser(str);
            break;
        case 35:
            requestParser  = new ZDClearAllAlarmsParser(str);
            break;
        case 38:
            requestParser  = new ZDBonjourGatewayParser(str);
            break;
        case 39:
            requestParser  = new ZDBonjourGatewayParser(str);
            break;
        case 40:
            requestParser  = new ZDUserListParser(str);
            break;
        case 41:
            requestParser  = new ZDRolesListParser(str);
            break;
        case 42:
            requestParser  = new ZDAdminInfoParser(str);
            break;
        case 43:
            requestParser  = new ZDStandByModeParser(str);
            break;
        case 44:
            requestParser  = new ZDBlockDevicesParser(str);
            break;
        case 45:
            requestParser = new ZDSpectrumStartStopRequestParser(str);
            break;
        // Code 46 and the 500 to 508, 516 and 517 range all produce a
        // ZDConfigurationResponseParser.
        case 46:
        case 500:
        case 501:
        case 502:
        case 503:
        case 504:
        case 505:
        case 506:
        case 507:
        case 508:
        case 516:
        case 517:
            requestParser = new ZDConfigurationResponseParser(str);
            break;
        case 50:
            requestParser = new ZDWlanDataParser(str);
            break;
        case 51:
            requestParser = new ZDAAAServerParser(str);
            break;
        case 52:
            requestParser = new ZDGuestServiceParser(str);
            break;
        case 509:
            requestParser = new ZDBonjourBridgeListParser(str);
            break;
        case 511:
            requestParser = new ZDBonjourVlanListParser(str);
            break;
        case 513:
            requestParser = new ZDBonjourVlanListParser(str);
            break;
        case 601:
            requestParser = new ZDWLANDeleteRequestParser(str);
            break;
        case 610:
            requestParser = new ZDGuestPassSmsEmailParser(str);
            break;
        case 611:
            requestParser = new ZDGuestPassSmsEmailParser(str);
            break;
        case 666:
        case 77777:        
        case 888888:
            requestParser  = new ZDGuestPassListParser(str);
            break;
        // The four codes 6877, 6878, 9877 and 9878 share the count parser.
        case 6877:
        case 6878:
        case 9877:
        case 9878:
            requestParser  = new ZDCountParser(str);
            break;
        case 6879:
            requestParser  = new ZDIdleTimeoutParser(str);
            break;
        // Codes 212443 and 212444 both produce the same enable or disable parser.
        case 212443:
            requestParser  = new ZD_RTMEnableDisableParser(str);
            break;
        case 212444:
            requestParser  = new ZD_RTMEnableDisableParser(str);
            break;
        case 212445:
            requestParser = new ZDRealTimeMonitorParser(str);
            break;
        }
        // Construction has already run the parse, so callers only call parseResponse on the
        // result.
        return requestParser;
    }
}
