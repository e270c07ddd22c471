/*
 * Feeds hand-written controller XML through ZDResponseParserFactory and checks the typed result
 * each operation code gives. Every test goes through the parse helper, which asks the factory for
 * the parser of one operation code, runs it at once and casts the ZDAPIResponse to the model class
 * the test expects for that code. The client test also sets the controller version held by the
 * ZDRCApplication singleton between two parses, because the same XML is expected to give different
 * radio types under different versions. The last test checks that the factory gives null for a
 * code it does not know.
 */
package com.cydebex.remote.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydebex.remote.ZDRCApplication;
import com.cydebex.remote.model.ZDAPInfoResponse;
import com.cydebex.remote.model.ZDActiveClientResponse;
import com.cydebex.remote.model.ZDActiveClientsInfo;
import com.cydebex.remote.model.ZDCountInfo;
import com.cydebex.remote.model.ZDGuestPassInfo;
import com.cydebex.remote.model.ZDGuestPassListResponse;
import com.cydebex.remote.model.ZDMonitorInfo;
import com.cydebex.remote.model.ZDSystemInfo;
import com.cydebex.remote.model.ZDWlanData;
import com.cydebex.remote.model.ZDWlanDataResponse;
import com.cydebex.remote.routerengine.ZDAPIResponse;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZDResponseParserFactoryTest {

	/**
	 * Chains the lookup and the parse with no null check, so it only suits codes the factory
	 * knows; the unknown code -1 is tested on the factory directly in the last test.
	 */
	private static ZDAPIResponse parse(int operation, String xml) {
		return ZDResponseParserFactory.getRequestParser(operation, xml).parseResponse();
	}

	@Test
	public void systemInfo() {
		ZDSystemInfo info = (ZDSystemInfo) parse(1, "<response><sysinfo uptime=\"3600\""
				+ " version=\"9.12.0.0 build 336\" model=\"ZD1200\" serial=\"S1\" maxap=\"50\"/>"
				+ "<identity name=\"lab\"/><time time=\"1700000000\"/>"
				+ "<adv-radio country=\"IND\" use-dfs-channels=\"1\"/></response>");
		// Only the version is checked among the sysinfo attributes; the name comes from the
		// identity element and the clock from the time element.
		assertEquals("9.12.0.0 build 336", info.getVersion());
		assertEquals("lab", info.getSystemName());
		// The time attribute is expected back as the same number of seconds, as a long.
		assertEquals(1700000000L, info.getCurrentZDTime());
		// The three-letter country of adv-radio is expected back in its two-letter form.
		assertEquals("IN", info.getCountry());
		assertNull(info.getErrorMessage());
		// Without country and only-centrino-channels attributes the rest is still read.
		info = (ZDSystemInfo) parse(1, "<response><identity name=\"lab\"/><adv-radio use-dfs-channels=\"0\"/></response>");
		assertEquals("lab", info.getSystemName());
		// With use-dfs-channels 0 and no only-centrino-channels attribute, channel optimization is
		// expected to read "2".
		assertEquals("2", info.getChannelOptimization());
	}

	@Test
	public void accessPointsAreSortedIntoTablesByState() {
		ZDAPInfoResponse response = (ZDAPInfoResponse) parse(5, "<response>"
				+ "<ap id=\"1\" mac=\"aa:00:00:00:00:01\" devname=\"lobby\" state=\"1\"><radio/></ap>"
				+ "<ap id=\"2\" mac=\"aa:00:00:00:00:02\" state=\"0\"><radio/></ap>"
				+ "<ap id=\"3\" mac=\"aa:00:00:00:00:03\" state=\"2\"><radio/></ap></response>");
		// getApInfos holds every ap whatever its state, keyed by MAC, so all three are counted;
		// the state only decides which extra table an ap also goes into.
		assertEquals(3, response.getApInfos().size());
		assertEquals("lobby", response.getApInfos().get("aa:00:00:00:00:01").getDevname());
		// The state 0 ap is expected alone in the disconnected table and the state 2 ap alone in
		// the unapproved one; the state 1 ap is in neither.
		assertEquals(Arrays.asList("aa:00:00:00:00:02"),
				Arrays.asList(response.getDisconnectedApInfo().keySet().toArray()));
		assertEquals(Arrays.asList("aa:00:00:00:00:03"),
				Arrays.asList(response.getUnApprovedApInfo().keySet().toArray()));
		// An ap with no child elements is sorted too, the last one included.
		response = (ZDAPInfoResponse) parse(5, "<response><ap id=\"2\" mac=\"aa:00:00:00:00:02\" state=\"0\"/>"
				+ "<ap id=\"3\" mac=\"aa:00:00:00:00:03\" state=\"2\"/></response>");
		assertEquals(Arrays.asList("aa:00:00:00:00:02"),
				Arrays.asList(response.getDisconnectedApInfo().keySet().toArray()));
		assertEquals(Arrays.asList("aa:00:00:00:00:03"),
				Arrays.asList(response.getUnApprovedApInfo().keySet().toArray()));
	}

	@Test
	public void clientRadioTypeFollowsTheControllerVersion() {
		// The same client XML is parsed twice; only the controller version set on the application
		// singleton before each parse differs.
		String xml = "<response><client mac=\"bb:00:00:00:00:01\" ip=\"10.0.0.9\" radio-type=\"11ng\""
				+ " rssi=\"30\" total-usage-bytes=\"2048\"/></response>";
		ZDRCApplication.getInstance().setZDControllerVersion("9.7.1");
		ZDActiveClientsInfo old = ((ZDActiveClientResponse) parse(7007, xml))
				.getActiveClientsInfo().get("bb:00:00:00:00:01");
		// The singleton keeps this value after the test ends.
		ZDRCApplication.getInstance().setZDControllerVersion("9.10");
		ZDActiveClientsInfo current = ((ZDActiveClientResponse) parse(7007, xml))
				.getActiveClientsInfo().get("bb:00:00:00:00:01");
		// old is read after the version was switched to 9.10 yet still holds 11g/n, so the radio
		// type is fixed when the response is parsed, not when the getter is called.
		assertEquals("11g/n", old.getRadioType());
		assertEquals("11b/g/n", current.getRadioType());
		assertEquals("10.0.0.9", current.getIpaddress());
	}

	@Test
	public void wlanConfigurationTakesItsPassphraseFromTheChild() {
		List<ZDWlanData> wlans = ((ZDWlanDataResponse) parse(50, "<response>"
				+ "<wlansvc id=\"1\" name=\"guest\" usage=\"guest\" encryption=\"wpa2\">"
				+ "<wpa cipher=\"aes\" passphrase=\"secret123\"/></wlansvc>"
				+ "<wlansvc id=\"2\" name=\"corp\" encryption=\"none\"/></response>"))
				.getZdWlanDataList();
		// Both wlansvc elements are kept, in document order, whether or not they have a wpa child.
		assertEquals(2, wlans.size());
		// The passphrase is read from the nested wpa element; a wlansvc without that child leaves
		// it null.
		assertEquals("secret123", wlans.get(0).getPasspharase());
		assertEquals("guest", wlans.get(0).getUsage());
		assertNull(wlans.get(1).getPasspharase());
	}

	@Test
	public void guestPassesComeNewestFirstAndAreEqualById() {
		List<ZDGuestPassInfo> passes = ((ZDGuestPassListResponse) parse(666, "<guest-list>"
				+ "<guest id=\"1\" full-name=\"old\" start-time=\"1000\" expire-time=\"2000\"/>"
				+ "<guest id=\"2\" full-name=\"new\" start-time=\"3000\" expire-time=\"4000\"/>"
				+ "<guest id=\"3\" full-name=\"unused\"/></guest-list>")).getZDGuestPassInfo();
		// Passes are expected newest first by start-time: id 2 (3000) before id 1 (1000), then id
		// 3, which has no start-time and reads as "0".
		assertEquals("new", passes.get(0).getFullName());
		assertEquals("old", passes.get(1).getFullName());
		assertEquals("0", passes.get(2).getStartTime());
		ZDGuestPassInfo probe = new ZDGuestPassInfo();
		probe.setId("1");
		// The probe carries only id 1, yet indexOf finds that pass at index 1, so the test relies
		// on ZDGuestPassInfo equality comparing ids alone.
		assertEquals(1, passes.indexOf(probe));
	}

	@Test
	public void monitorPointsContinueAcrossAttributes() {
		ZDMonitorInfo chart = (ZDMonitorInfo) parse(21,
				"<response><data title=\"cpu\" id=\"7\" v0=\"100,5,200,6\" v1=\"300,7\" v3=\"9\"/></response>");
		assertEquals(7, chart.getId());
		// Points of v0 and v1 are joined in order as strings; the 9 of v3 is left out, as reading
		// is expected to stop at the missing v2.
		assertEquals(Arrays.asList("100", "5", "200", "6", "300", "7"), chart.getDtapoints());
		ZDMonitorInfo empty = (ZDMonitorInfo) parse(21, "<response><data title=\"cpu\"/></response>");
		// A data element with no id attribute is expected to give -1.
		assertEquals(-1, empty.getId());
	}

	@Test
	public void countReadsTheAmount() {
		assertEquals(12, ((ZDCountInfo) parse(9877, "<response><result amount=\"12\"/></response>")).getAmount());
		// A result element with no amount attribute is expected to read as 0.
		assertEquals(0, ((ZDCountInfo) parse(9877, "<response><result/></response>")).getAmount());
		// A code with no parser makes the factory return null rather than throw.
		assertTrue(ZDResponseParserFactory.getRequestParser(-1, "<response/>") == null);
	}
}
