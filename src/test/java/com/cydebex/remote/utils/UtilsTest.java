/*
 * Checks static helpers of Utils on fixed inputs: version order, address and netmask checks,
 * subnet host ranges, key generation, guest contact rules and time and size formatting. The date
 * test alone changes shared state, the JVM default time zone, and puts it back in a finally block.
 */
package com.cydebex.remote.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void versionOrderComparesEachDottedPartAsANumber() {
		// 9.9 before 9.10 holds only if each dotted part is compared as a number; as text "9"
		// sorts after "1".
		assertTrue(Utils.isAsceningOrder("9.9", "9.10"));
		// Text after the numbers is tolerated, equal versions count as ascending, and 8 against 7
		// in the second part decides against 9.7.1 whatever follows.
		assertTrue(Utils.isAsceningOrder("9.8", "9.12.0.0 build 336"));
		assertTrue(Utils.isAsceningOrder("9.7", "9.7"));
		assertFalse(Utils.isAsceningOrder("9.8", "9.7.1"));
		assertTrue(Utils.isAsceningOrder("9.5", "10.0"));
		assertFalse(Utils.isAsceningOrder("9.7", null));
	}

	@Test
	public void macAddressNeedsSixHexOctets() {
		// Colons or dashes are accepted, with hex digits in either case; five octets, a g or no
		// separators fail.
		assertTrue(Utils.isValidMacAddress("00:1a:2B:3c:4d:5e"));
		assertTrue(Utils.isValidMacAddress("00-1A-2B-3C-4D-5E"));
		assertFalse(Utils.isValidMacAddress("00:1a:2b:3c:4d"));
		assertFalse(Utils.isValidMacAddress("00:1a:2b:3c:4d:5g"));
		assertFalse(Utils.isValidMacAddress("001a2b3c4d5e"));
	}

	@Test
	public void netmaskGivesThePrefixAndTheHostRangeOfTheSubnet() {
		assertEquals(-1, Utils.isValidNetmask("255.255.0.255"));
		assertEquals(-1, Utils.isValidNetmask("255.255.255.256"));
		int bits = Utils.numberOfBitForIpAddressClass(Utils.isValidNetmask("255.255.255.0"));
		assertEquals(24, bits);
		String min = Utils.hostMinAddress(bits, "192.168.7.1");
		String max = Utils.hostMaxAddress(bits, "192.168.7.1");
		// A /24 around host .1 spans .1 to .254, leaving out the network .0 and the broadcast
		// .255, which is why .255 is out of scope below.
		assertEquals("192.168.7.1", min);
		assertEquals("192.168.7.254", max);
		assertTrue(Utils.isIpAddressOnSameScope(min, max, "192.168.7.200"));
		assertFalse(Utils.isIpAddressOnSameScope(min, max, "192.168.8.2"));
		assertFalse(Utils.isIpAddressOnSameScope(min, max, "192.168.7.255"));
		assertFalse(Utils.isValidIpAddress("192.168.7"));
		assertTrue(Utils.isValidIpv6Address("fe80::1"));
		assertTrue(Utils.isValidIpv6Address("::ffff:10.0.0.1"));
		// Two :: groups are rejected; one :: and the IPv4-mapped form pass.
		assertFalse(Utils.isValidIpv6Address("fe80::1::2"));
	}

	@Test
	public void wepKeysHaveTheLengthOfTheirSizeInHex() {
		String key64 = Utils.generateWepKey(Utils.WepKeys.BIT_KEY_64);
		String key128 = Utils.generateWepKey(Utils.WepKeys.BIT_KEY_128);
		// WEP keys of 64 and 128 bits carry 40 and 104 key bits, written as 10 and 26 hex digits;
		// being random, only length and hex content are checked.
		assertEquals(10, key64.length());
		assertEquals(26, key128.length());
		assertTrue(Utils.isHexStringValid(key64) && Utils.isHexStringValid(key128));
		assertFalse(Utils.isHexStringValid("12345abcdg"));
		String guestKey = Utils.generateRandomString() + "-" + Utils.generateRandomString();
		// Two random strings and a dash fit in 16 characters, so the strings together are at most
		// 15 long.
		assertTrue(guestKey.length() <= 16 && !guestKey.contains("&") && !guestKey.contains("#"));
	}

	@Test
	public void guestContactRules() {
		assertTrue(Utils.validateEmailId("guest@example.com"));
		assertFalse(Utils.validateEmailId("guest@example"));
		assertTrue(Utils.isValidPhoneNumber("5551234"));
		assertFalse(Utils.isValidPhoneNumber(""));
		assertFalse(Utils.isValidPhoneNumber("555-1234"));
		assertTrue(Utils.isValidCountryCode("+91"));
		assertFalse(Utils.isValidCountryCode(""));
		assertFalse(Utils.isValidCountryCode("1234"));
	}

	@Test
	public void datesAreFormattedFromEpochSeconds() {
		TimeZone zone = TimeZone.getDefault();
		// UTC is forced so the expected text does not depend on the machine's zone.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			assertEquals("2023/11/14 22:13:20",
					Utils.getFormattedDate("yyyy/MM/dd HH:mm:ss", 1700000000L));
			// Times 90 seconds apart give 90000, so the difference is in milliseconds.
			assertEquals(90000L, Utils.getDatedifference("yyyy/MM/dd HH:mm:ss",
					"2023/11/14 22:13:20", "2023/11/14 22:14:50"));
		} finally {
			TimeZone.setDefault(zone);
		}
		// 90061 seconds is 86400 + 3600 + 60 + 1: one day, hour, minute and second.
		assertEquals("1d 1h 1m 1s", Utils.convertSecToDMS("90061"));
		// 1536 bytes is 1.5 times 1024.
		assertEquals("1.5K", Utils.convertData(1536));
	}
}
