package com.cydebex.remote.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;

import com.cydebex.remote.BuildConfig;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens and parsers: version order, address and input rules, dates, data
 * sizes, keys, and this device's network addresses.
 */
public class Utils {

	public enum WepKeys {
		BIT_KEY_64, BIT_KEY_128
	}

	private static final Pattern MAC_ADDRESS = Pattern
			.compile("([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}");
	private static final Pattern EMAIL = Pattern
			.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
	private static final Pattern SYSTEM_NAME = Pattern.compile("[A-Za-z0-9_-]{1,32}");
	private static final String HEX_DIGITS = "0123456789abcdef";
	private static final String RANDOM_CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	public static boolean isDebugMode() {
		return BuildConfig.DEBUG;
	}

	/**
	 * True when version is minVersion or later. Dotted parts are compared as numbers, so "9.10"
	 * comes after "9.9"; text after a part's digits ("0 build 336") is ignored, and a missing
	 * part counts as 0.
	 */
	public static boolean isAsceningOrder(String minVersion, String version) {
		if (version == null || minVersion == null) {
			return false;
		}
		String[] min = minVersion.trim().split("\\.");
		String[] current = version.trim().split("\\.");
		for (int i = 0; i < Math.max(min.length, current.length); i++) {
			long minPart = i < min.length ? leadingNumber(min[i]) : 0;
			long currentPart = i < current.length ? leadingNumber(current[i]) : 0;
			if (currentPart != minPart) {
				return currentPart > minPart;
			}
		}
		return true;
	}

	private static long leadingNumber(String part) {
		int end = 0;
		while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
			end++;
		}
		return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
	}

	public static boolean isValidMacAddress(String mac) {
		return mac != null && MAC_ADDRESS.matcher(mac.trim()).matches();
	}

	public static boolean isValidIpAddress(String ip) {
		return ipToLong(ip) != -1;
	}

	/**
	 * The address as an unsigned 32-bit number, or -1 when it is not four dotted numbers of 0 to
	 * 255.
	 */
	private static long ipToLong(String ip) {
		if (ip == null) {
			return -1;
		}
		String[] parts = ip.trim().split("\\.", -1);
		if (parts.length != 4) {
			return -1;
		}
		long value = 0;
		for (String part : parts) {
			if (part.length() == 0 || part.length() > 3 || !part.matches("\\d+")) {
				return -1;
			}
			int octet = Integer.parseInt(part);
			if (octet > 255) {
				return -1;
			}
			value = (value << 8) | octet;
		}
		return value;
	}

	private static String longToIp(long value) {
		return ((value >> 24) & 0xff) + "." + ((value >> 16) & 0xff) + "."
				+ ((value >> 8) & 0xff) + "." + (value & 0xff);
	}

	/**
	 * Eight groups of one to four hex digits, "::" standing once for one or more zero groups,
	 * and an IPv4 address in place of the last two groups.
	 */
	public static boolean isValidIpv6Address(String ip) {
		if (ip == null || ip.trim().length() == 0) {
			return false;
		}
		String address = ip.trim();
		int groups = 0;
		int lastColon = address.lastIndexOf(':');
		if (lastColon >= 0 && address.indexOf('.', lastColon) > 0) {
			if (!isValidIpAddress(address.substring(lastColon + 1))) {
				return false;
			}
			address = address.substring(0, lastColon + 1) + "0";
			groups++;
		}
		int compressed = address.indexOf("::");
		if (compressed != address.lastIndexOf("::")) {
			return false;
		}
		String[] sides = compressed >= 0
				? new String[] { address.substring(0, compressed), address.substring(compressed + 2) }
				: new String[] { address };
		for (String side : sides) {
			if (side.length() == 0) {
				continue;
			}
			for (String group : side.split(":", -1)) {
				if (!group.matches("[0-9A-Fa-f]{1,4}")) {
					return false;
				}
				groups++;
			}
		}
		return compressed >= 0 ? groups <= 7 : groups == 8;
	}

	/**
	 * The position of the netmask among the usable masks (/1 to /30, contiguous ones), or -1 when
	 * it is not one of them. numberOfBitForIpAddressClass turns the position into the prefix
	 * length.
	 */
	public static int isValidNetmask(String netmask) {
		long mask = ipToLong(netmask);
		for (int bits = 1; mask != -1 && bits <= 30; bits++) {
			if (mask == prefixMask(bits)) {
				return bits - 1;
			}
		}
		return -1;
	}

	public static int numberOfBitForIpAddressClass(int position) {
		return position + 1;
	}

	private static long prefixMask(int bits) {
		return (0xffffffffL << (32 - bits)) & 0xffffffffL;
	}

	/**
	 * The first host address of the subnet of ip with the given prefix length.
	 */
	public static String hostMinAddress(int bits, String ip) {
		return longToIp((ipToLong(ip) & prefixMask(bits)) + 1);
	}

	/**
	 * The last host address (before the broadcast address) of the subnet of ip.
	 */
	public static String hostMaxAddress(int bits, String ip) {
		return longToIp((ipToLong(ip) | (~prefixMask(bits) & 0xffffffffL)) - 1);
	}

	public static boolean isIpAddressOnSameScope(String hostMin, String hostMax, String ip) {
		long address = ipToLong(ip);
		return address != -1 && address >= ipToLong(hostMin) && address <= ipToLong(hostMax);
	}

	/**
	 * Formats a time given in epoch seconds.
	 */
	public static String getFormattedDate(String pattern, long epochSeconds) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(epochSeconds * 1000));
	}

	public static String getCurrentSystemDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/**
	 * Milliseconds from start to end, both in the given pattern; 0 when either does not parse.
	 */
	public static long getDatedifference(String pattern, String start, String end) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		try {
			return format.parse(end).getTime() - format.parse(start).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * Seconds as days, hours, minutes and seconds, leaving out the parts that are 0: "90061"
	 * gives "1d 1h 1m 1s".
	 */
	public static String convertSecToDMS(String seconds) {
		long total = Long.parseLong(seconds.trim());
		long[] values = { total / 86400, total % 86400 / 3600, total % 3600 / 60, total % 60 };
		String[] units = { "d", "h", "m", "s" };
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (values[i] != 0) {
				text.append(text.length() > 0 ? " " : "").append(values[i]).append(units[i]);
			}
		}
		return text.length() > 0 ? text.toString() : "0s";
	}

	/**
	 * A count or size scaled by 1024 to K, M or G with one decimal: 1536 gives "1.5K", 500
	 * gives "500".
	 */
	public static String convertData(double data) {
		String[] scaled = scaleData(data);
		return scaled[0] + scaled[1];
	}

	/**
	 * The same as convertData with the number in bold.
	 */
	public static Spanned convertDataIntoHtml(double data) {
		String[] scaled = scaleData(data);
		return Html.fromHtml("<b>" + scaled[0] + "</b>" + scaled[1]);
	}

	private static String[] scaleData(double data) {
		String[] units = { "K", "M", "G" };
		if (Math.abs(data) < 1024) {
			return new String[] { String.format(Locale.US, "%.0f", data), "" };
		}
		int unit = -1;
		while (Math.abs(data) >= 1024 && unit < units.length - 1) {
			data /= 1024;
			unit++;
		}
		return new String[] { String.format(Locale.US, "%.1f", data), units[unit] };
	}

	/**
	 * A signal-to-noise ratio in dB as a share of a strong signal: 0 dB or less is "0%", 50 dB
	 * or more is "100%".
	 */
	public static String signalPercentageFromdB(double dB) {
		long percent = Math.round(Math.max(0, Math.min(100, dB * 2)));
		return percent + "%";
	}

	/**
	 * WLAN names, ESSIDs and keys: printable ASCII only (space to tilde).
	 */
	public static boolean isNameEssidValidASCII(String text) {
		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 0x20 || c > 0x7e) {
				return false;
			}
		}
		return true;
	}

	public static boolean hasWhiteSpaces(String text) {
		for (int i = 0; text != null && i < text.length(); i++) {
			if (Character.isWhitespace(text.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	public static boolean isHexStringValid(String text) {
		return text != null && text.matches("[0-9A-Fa-f]+");
	}

	/**
	 * The index of value in array, or -1 when it is not there.
	 */
	public static int find(String[] array, String value) {
		for (int i = 0; array != null && i < array.length; i++) {
			if (array[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A random WEP key: 10 hex digits for 64-bit WEP, 26 for 128-bit.
	 */
	public static String generateWepKey(WepKeys keyType) {
		int length = keyType == WepKeys.BIT_KEY_64 ? 10 : 26;
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < length; i++) {
			key.append(HEX_DIGITS.charAt(RANDOM.nextInt(HEX_DIGITS.length())));
		}
		return key.toString();
	}

	/**
	 * Five random letters and digits, easy to read out (no 0/O, 1/l/I); two joined with "-"
	 * make an 11-character guest pass key.
	 */
	public static String generateRandomString() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			text.append(RANDOM_CHARACTERS.charAt(RANDOM.nextInt(RANDOM_CHARACTERS.length())));
		}
		return text.toString();
	}

	/**
	 * One to three digits, with or without a leading "+".
	 */
	public static boolean isValidCountryCode(String countryCode) {
		return countryCode != null && countryCode.trim().matches("\\+?\\d{1,3}");
	}

	/**
	 * Four to fifteen digits.
	 */
	public static boolean isValidPhoneNumber(String phoneNumber) {
		return phoneNumber != null && phoneNumber.trim().matches("\\d{4,15}");
	}

	public static boolean validateEmailId(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * One to 32 letters, digits, "-" and "_".
	 */
	public static boolean isValidSystemName(String name) {
		return name != null && SYSTEM_NAME.matcher(name.trim()).matches();
	}

	/**
	 * Printable ASCII only; the caller checks the length.
	 */
	public static boolean isValidAPDeviceName(String name) {
		return name != null && name.length() > 0 && isNameEssidValidASCII(name);
	}

	public static int getDimensionInPX(int dp, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * This device's IPv4 address on the subnet of the AP (given by the AP's netmask and address),
	 * or null when it has none there.
	 */
	public static String getLocalIpAddress(String apNetmask, String apIpAddress) {
		long mask = ipToLong(apNetmask);
		long apAddress = ipToLong(apIpAddress);
		if (mask == -1 || apAddress == -1) {
			return null;
		}
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface
					.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address instanceof Inet4Address
							&& (ipToLong(address.getHostAddress()) & mask) == (apAddress & mask)) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no interface list: no address
		}
		return null;
	}

	/**
	 * The BSSID of the Wi-Fi network the phone is on (wantBssid), or its IPv4 address there;
	 * null when it is not on Wi-Fi.
	 */
	public static String getBssidAndIpAddress(boolean wantBssid, Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi == null || !wifi.isConnected()) {
			return null;
		}
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null) {
			return null;
		}
		if (wantBssid) {
			return info.getBSSID();
		}
		// WifiInfo gives the address with its first byte lowest
		return longToIp(Integer.reverseBytes(info.getIpAddress()) & 0xffffffffL);
	}
}
