/*
 * Controller stand-in: a plain replacement for the wireless LAN controller that the app runs over
 * its XML API, since no controller can be had here. It is written from what the app sends
 * (routerengine) and what its parsers read, and is no copy of any real controller.
 *
 * Its state is one XML document, loaded at start from controller.xml beside this file (or the path
 * given) and changed in memory by the app's requests. It listens on 127.0.0.1 only, over HTTPS,
 * with a self-signed certificate that keytool makes at start.
 *
 * Start it from the project folder, with the JDK only:  java stubs/controller/Controller.java PORT [DATA.xml]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Controller {

	/** Request attributes that select elements; the others (LEVEL, sortBy, interval...) do not. */
	private static final Set<String> FILTERS = Set.of("mac", "ap", "wlan", "id", "state", "num-sta");

	private final Document doc;
	private final long started = System.currentTimeMillis();
	private final Set<String> sessions = new HashSet<>();
	private final Set<String> guestSessions = new HashSet<>();
	/** Per guest session token: the account that logged in to it, the creator of its passes. */
	private final Map<String, String> guestCreators = new HashMap<>();
	/** Per chart type: the id last given and the time of its last sample. */
	private final Map<String, long[]> charts = new HashMap<>();
	/** The passes of the latest guest pass creation, asked for as creation="new" or "new-single". */
	private List<Element> newGuests = new ArrayList<>();
	private String newGuestsKind = "";
	/** Per AP MAC: the connection over which the AP streams spectrum sweeps to the app. */
	private final Map<String, Socket> spectrumStreams = new HashMap<>();
	/** Seconds that the controller's clock is ahead of this machine's (set-time). */
	private long clockOffset;

	private record Reply(int status, String location, String cookie, String body) {
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		File data = new File(args.length > 1 ? args[1] : "stubs/controller/controller.xml");
		Controller controller = new Controller(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data));
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
		server.createContext("/", controller::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("Controller stand-in ready: type 127.0.0.1:" + port + " into the app");
	}

	Controller(Document doc) {
		this.doc = doc;
	}

	/** A TLS context on a new self-signed key pair for 127.0.0.1, made by keytool in a temporary folder. */
	private static SSLContext selfSigned() throws Exception {
		char[] pass = UUID.randomUUID().toString().toCharArray();
		Path dir = Files.createTempDirectory("controller");
		File store = dir.resolve("key.p12").toFile();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "controller", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365", "-dname",
				"CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(),
				"-storepass", new String(pass), "-keypass", new String(pass)).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool could not make a certificate");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, pass);
		}
		store.delete();
		dir.toFile().delete();
		KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(keys, pass);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(managers.getKeyManagers(), null, null);
		return context;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
			String base = "https://" + exchange.getRequestHeaders().getFirst("Host");
			synchronized (this) {
				reply = route(exchange.getRequestURI().getPath(), exchange.getRequestURI().getQuery(), base, cookie, body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, null, null, String.valueOf(e));
		}
		if (reply.location != null) {
			exchange.getResponseHeaders().add("Location", reply.location);
		}
		if (reply.cookie != null) {
			exchange.getResponseHeaders().add("Set-Cookie", reply.cookie);
		}
		if (reply.body == null) {
			exchange.sendResponseHeaders(reply.status, -1);
		} else {
			byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(reply.status, bytes.length);
			exchange.getResponseBody().write(bytes);
		}
		exchange.close();
	}

	private Reply route(String path, String query, String base, String cookie, String body) throws Exception {
		switch (path) {
		case "/admin/login.jsp":
			if ("logout=1".equals(query)) {
				sessions.removeIf(cookie::contains);
				return new Reply(302, base + "/admin/login.jsp", null, null);
			}
			if (admin(form(body)) == null) {
				return new Reply(200, null, null, "<html><body><div id=\"loginfailed\">Log in failed</div></body></html>");
			}
			return new Reply(302, base + "/admin/dashboard.jsp", "_appwebSessionId=" + token(sessions) + "; path=/", null);
		case "/user/user_login_guestpass.jsp":
			Element account = admin(form(body));
			if (account == null) {
				return new Reply(200, null, null, "<html><body>loginfailed</body></html>");
			}
			String guestToken = token(guestSessions);
			guestCreators.put(guestToken, accountName(account));
			return new Reply(302, base + "/user/guestinfo.jsp", "-ejs-session-=" + guestToken + "; path=/", null);
		case "/user/guestinfo.jsp":
			if (guestSessions.stream().noneMatch(cookie::contains)) {
				return new Reply(302, base + "/user/user_login_guestpass.jsp", null, null);
			}
			createGuests(form(body), guestCreators.get(guestSessions.stream().filter(cookie::contains).findFirst().get()));
			return new Reply(302, base + "/user/guestpass.jsp", null, null);
		default:
		}
		if (sessions.stream().noneMatch(cookie::contains)) {
			return new Reply(302, base + "/admin/login.jsp", null, null);
		}
		switch (path) {
		case "/admin/_savebackup.jsp":
			return new Reply(200, null, null, xml(doc));
		case "/admin/_cmdstat.jsp":
		case "/admin/_conf.jsp":
			Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(body))).getDocumentElement();
			StringBuilder payload = new StringBuilder();
			for (Element element : answer(request)) {
				payload.append(xml(element));
			}
			return new Reply(200, null, null, "<ajax-response><response type=\"object\" id=\""
					+ request.getAttribute("updater").replace("\"", "&quot;") + "\">" + payload + "</response></ajax-response>");
		default:
			return new Reply(404, null, null, null);
		}
	}

	private static String token(Set<String> into) {
		String token = UUID.randomUUID().toString().replace("-", "");
		into.add(token);
		return token;
	}

	private static Map<String, String> form(String body) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	/** The admin account, or the user of the user list with a password, that the form's username and password name, or null. */
	private Element admin(Map<String, String> form) {
		List<Element> accounts = elements(section("system"), "admin");
		accounts.addAll(elements(section("user-list"), "user"));
		for (Element admin : accounts) {
			if (accountName(admin).equalsIgnoreCase(form.get("username"))
					&& admin.hasAttribute("password") && admin.getAttribute("password").equals(form.get("password"))) {
				return admin;
			}
		}
		return null;
	}

	/** The name of an admin account (username) or of a user of the user list (name). */
	private static String accountName(Element account) {
		return account.getAttribute(account.hasAttribute("username") ? "username" : "name");
	}

	private List<Element> answer(Element request) {
		String action = request.getAttribute("action");
		Element section = section(request.getAttribute("comp"));
		List<Element> asked = elements(request, null);
		Element query = asked.isEmpty() ? null : asked.get(0);
		switch (action) {
		case "getstat":
			if (query == null) {
				return systemInfo(section);
			}
			if (query.getTagName().equals("chart")) {
				return List.of(chart(query));
			}
			List<Element> found = select(query, elements(request, "pieceStat"));
			if ("yes".equals(request.getAttribute("res-counter"))) {
				Element result = doc.createElement("result");
				result.setAttribute("amount", String.valueOf(found.size()));
				return List.of(result);
			}
			return found;
		case "getconf":
			Element list = doc.createElement(query != null && query.getTagName().equals("admin") ? "resultset" : section.getTagName());
			List<Element> entries = query == null ? elements(section, null)
					: !query.hasAttribute("creation") ? elements(section, query.getTagName())
					: query.getAttribute("creation").equals(newGuestsKind) ? newGuests : List.of();
			for (Element entry : entries) {
				Element copy = (Element) list.appendChild(entry.cloneNode(true));
				copy.removeAttribute("password");
			}
			return List.of(list);
		case "docmd":
			return docmd(query);
		default:
			return change(action, section, query);
		}
	}

	/** The system settings (no request element): each with the uptime and the clock as they are now. */
	private List<Element> systemInfo(Element section) {
		List<Element> all = new ArrayList<>();
		for (Element element : elements(section, null)) {
			Element copy = (Element) element.cloneNode(true);
			copy.removeAttribute("password");
			if (copy.getTagName().equals("sysinfo")) {
				long uptime = Long.parseLong(copy.getAttribute("uptime"));
				copy.setAttribute("uptime", String.valueOf(uptime + (System.currentTimeMillis() - started) / 1000));
			} else if (copy.getTagName().equals("time")) {
				copy.setAttribute("time", String.valueOf(now()));
			}
			all.add(copy);
		}
		return all;
	}

	/** The elements that a getstat request names, filtered, sorted and paged as it asks. */
	private List<Element> select(Element query, List<Element> pieceStat) {
		List<Element> found = new ArrayList<>();
		for (Element element : view(query.getTagName())) {
			boolean matches = true;
			for (String name : FILTERS) {
				String wanted = query.getAttribute(name);
				if (!query.hasAttribute(name) || wanted.equals("-1")) {
					continue;
				}
				String value = element.getAttribute(name);
				matches &= wanted.startsWith("!") ? !value.equals(wanted.substring(1)) : value.equals(wanted);
			}
			if (matches) {
				found.add(element);
			}
		}
		String sortBy = query.getAttribute("sortBy");
		if (!sortBy.isEmpty()) {
			Comparator<Element> order = Comparator.comparingLong(element -> number(element.getAttribute(sortBy)));
			found.sort("-1".equals(query.getAttribute("sortDirection")) ? order.reversed() : order);
		}
		if (!pieceStat.isEmpty()) {
			int start = (int) Math.min(number(pieceStat.get(0).getAttribute("start")), found.size());
			long number = number(pieceStat.get(0).getAttribute("number"));
			found = found.subList(start, (int) Math.min(found.size(), start + number));
		}
		return found;
	}

	/** Copies of the elements of one kind, with what follows from the other state filled in. */
	private List<Element> view(String name) {
		List<Element> clients = elements(section("client-list"), "client");
		List<Element> view = new ArrayList<>();
		switch (name) {
		case "system":
			Element stats = doc.createElement("system");
			for (int i = 0; i < section("stamgr").getAttributes().getLength(); i++) {
				Node counter = section("stamgr").getAttributes().item(i);
				stats.setAttribute(counter.getNodeName(), counter.getNodeValue());
			}
			// num-ap counts the connected APs: the AP panel adds the disconnected and unapproved ones to it
			stats.setAttribute("num-ap", String.valueOf(having(elements(section("ap-list"), "ap"), "state", "1").size()));
			stats.setAttribute("num-sta", String.valueOf(clients.size()));
			stats.setAttribute("assoc-stas", String.valueOf(clients.size()));
			stats.setAttribute("tx-bytes", String.valueOf(sum(clients, "total-tx-bytes")));
			view.add(stats);
			break;
		case "ap":
			for (Element ap : elements(section("ap-list"), "ap")) {
				Element copy = (Element) ap.cloneNode(true);
				copy.setAttribute("num-sta", String.valueOf(having(clients, "ap", ap.getAttribute("mac")).size()));
				view.add(copy);
			}
			break;
		case "wlan":
			for (Element wlansvc : elements(section("wlansvc-list"), "wlansvc")) {
				Element wlan = doc.createElement("wlan");
				for (String copied : List.of("id", "name", "ssid", "vlan-id", "authentication", "encryption", "bgscan")) {
					wlan.setAttribute(copied, wlansvc.getAttribute(copied));
				}
				List<Element> on = having(clients, "wlan", wlansvc.getAttribute("name"));
				wlan.setAttribute("num-sta", String.valueOf(on.size()));
				wlan.setAttribute("assoc-stas", String.valueOf(on.size()));
				for (String counter : List.of("rx-pkts", "rx-bytes", "tx-pkts", "tx-bytes")) {
					wlan.setAttribute(counter, String.valueOf(sum(on, "total-" + counter)));
				}
				view.add(wlan);
			}
			break;
		case "apgroupview":
			Element groups = doc.createElement("apgroupview");
			for (Element group : elements(section("apgroup-list"), "group")) {
				Element copy = (Element) group.cloneNode(true);
				List<Element> aps = having(elements(section("ap-list"), "ap"), "group-id", group.getAttribute("id"));
				int stations = 0;
				for (Element ap : aps) {
					stations += having(clients, "ap", ap.getAttribute("mac")).size();
				}
				copy.setAttribute("num-ap", String.valueOf(aps.size()));
				copy.setAttribute("num-sta", String.valueOf(stations));
				groups.appendChild(copy);
			}
			view.add(groups);
			break;
		default:
			NodeList all = doc.getElementsByTagName(name);
			for (int i = 0; i < all.getLength(); i++) {
				view.add((Element) all.item(i).cloneNode(true));
			}
		}
		return view;
	}

	/**
	 * A monitor chart: the first request (id -1, or an id this chart did not give) gets nsamples
	 * points that end now; a request with the id last given gets the points since then.
	 */
	private Element chart(Element query) {
		String type = query.getAttribute("type");
		long interval = Math.max(1, number(query.getAttribute("interval")));
		long asked = number(query.getAttribute("id"));
		long[] state = charts.get(type);
		long now = now();
		long first;
		if (state == null || state[0] != asked) {
			state = new long[] { state == null ? 0 : state[0], 0 };
			charts.put(type, state);
			first = now - (Math.max(1, number(query.getAttribute("nsamples"))) - 1) * interval;
		} else {
			first = Math.min(state[1] + interval, now);
		}
		StringBuilder points = new StringBuilder();
		for (long time = first; time <= now; time += interval) {
			points.append(points.length() > 0 ? "," : "").append(time).append(',').append(chartValue(type));
			state[1] = time;
		}
		state[0]++;
		Element data = doc.createElement("data");
		data.setAttribute("title", type);
		data.setAttribute("id", String.valueOf(state[0]));
		data.setAttribute("prev-id", String.valueOf(asked));
		data.setAttribute("interval", String.valueOf(interval));
		data.setAttribute("v0", points.toString());
		return data;
	}

	/**
	 * Nothing here is sampled: cpu and mem repeat the fixed values stored on stamgr and the other
	 * types are the client list's current totals, so each line stays flat until the document
	 * changes, unlike a real controller, which measures its own load and traffic.
	 */
	private long chartValue(String type) {
		List<Element> clients = elements(section("client-list"), "client");
		switch (type) {
		case "chartcpu":
			return number(section("stamgr").getAttribute("cpu"));
		case "chartmem":
			return number(section("stamgr").getAttribute("mem"));
		case "chartnumsta":
			return clients.size();
		default: // charttxbytes, chartrxpkts...: the clients' totals
			return sum(clients, "total-" + type.substring(5, 7) + "-" + type.substring(7));
		}
	}

	private List<Element> docmd(Element xcmd) {
		Element msg = doc.createElement("xmsg");
		msg.setAttribute("msg", "");
		switch (xcmd.getAttribute("cmd")) {
		case "del-all-alarms":
			elements(section("eventd"), "alarm").forEach(alarm -> alarm.getParentNode().removeChild(alarm));
			break;
		case "del-alarm":
			having(elements(section("eventd"), "alarm"), "id", xcmd.getAttribute("id"))
					.forEach(alarm -> alarm.getParentNode().removeChild(alarm));
			break;
		case "approve":
			for (Element ap : having(elements(section("ap-list"), "ap"), "mac", xcmd.getAttribute("ap"))) {
				ap.setAttribute("state", "1");
				ap.setAttribute("approved", "true");
			}
			break;
		case "set-time":
			// Only the offset that now() adds changes; the machine clock is untouched, whereas a
			// real controller sets its own clock.
			clockOffset = number(xcmd.getAttribute("time")) - System.currentTimeMillis() / 1000;
			break;
		case "spectrum-analysis":
			for (Element ap : having(elements(section("ap-list"), "ap"), "mac", xcmd.getAttribute("ap"))) {
				Element status = elements(ap, "spectrum-status").get(0);
				boolean enable = "1".equals(xcmd.getAttribute("enable"));
				if (enable && "1".equals(status.getAttribute("running"))
						&& !status.getAttribute("ip-addr").equals(xcmd.getAttribute("ip-addr"))) {
					msg.setAttribute("msg", "E_SpectrumRunByOtherUser");
					break;
				}
				status.setAttribute("running", enable ? "1" : "0");
				for (String copied : List.of("radio-id", "ip-addr", "port")) {
					status.setAttribute(copied, xcmd.getAttribute(copied));
				}
				Socket stream = spectrumStreams.remove(ap.getAttribute("mac"));
				if (stream != null) {
					close(stream);
				}
				if (enable) {
					Socket to = new Socket();
					spectrumStreams.put(ap.getAttribute("mac"), to);
					new Thread(() -> streamSpectrum(to, xcmd.getAttribute("ip-addr"), (int) number(xcmd.getAttribute("port")))).start();
				}
			}
			break;
		case "send-sms":
		case "send-email":
			boolean sms = xcmd.getAttribute("cmd").equals("send-sms");
			// Nothing is sent: success needs only a non-blank phone number or email address,
			// unlike a real controller, which hands the message to its SMS provider or mail
			// server.
			boolean sent = !xcmd.getAttribute(sms ? "phonenumber" : "emailaddr").isBlank();
			msg = doc.createElement(sent ? "success" : "failed");
			msg.setAttribute("msg", sent ? (sms ? "I_SuccessToProvider" : "I_SuccessTestNotif")
					: (sms ? "E_FailSmsContent" : "E_FailEmailContent"));
			break;
		default:
		}
		return List.of(msg);
	}

	/**
	 * The AP's part of spectrum analysis: connects to the app at address:port, reads the 4-byte
	 * frames that ask for a range (start and stop MHz, big-endian) at any time, and streams sweeps
	 * of the asked range until the socket is closed. A sweep is one sample each 0.3125 MHz from
	 * start + 0.25, written as records "seq:dBm@MHz,dBm@MHz,...," of 55 samples, a few ms apart:
	 * a noise floor with three carriers that move from sweep to sweep.
	 */
	private static void streamSpectrum(Socket socket, String address, int port) {
		AtomicInteger range = new AtomicInteger();
		try (socket) {
			socket.connect(new InetSocketAddress(address, port), 10000);
			socket.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			Thread frames = new Thread(() -> {
				try {
					while (true) {
						range.set(in.readInt());
					}
				} catch (IOException closed) {
					// the stream has ended
				}
			});
			frames.start();
			OutputStream out = socket.getOutputStream();
			Random random = new Random();
			long record = 0;
			for (int sweep = 0; !socket.isClosed(); sweep++) {
				int asked = range.get();
				int start = asked >>> 16;
				int stop = asked & 0xffff;
				int samples = (int) ((stop - start) / 0.3125);
				StringBuilder data = new StringBuilder();
				for (int k = 0; k < samples; k++) {
					double frequency = start + 0.25 + k * 0.3125;
					// Unlike a real AP, which reports what its radio measures, these levels are
					// made up: a random floor of -95 to -89 dBm, raised near three carriers whose
					// centres step across the range with each sweep. A 2400 to 2500 MHz request
					// gives 320 samples, sent as five records of 55 and one of 45.
					double level = -95 + random.nextInt(7);
					for (int carrier = 0; carrier < 3; carrier++) {
						double centre = start + ((stop - start) * (carrier + 1) / 4.0 + sweep * (carrier + 1)) % (stop - start);
						level = Math.max(level, -40 - 3 * Math.abs(frequency - centre) - random.nextInt(4));
					}
					data.append(String.format(Locale.ROOT, "%d@%.6f,", (int) level, frequency));
					if ((k + 1) % 55 == 0 || k == samples - 1) {
						out.write((++record + ":" + data).getBytes(StandardCharsets.US_ASCII));
						data.setLength(0);
						Thread.sleep(5);
					}
				}
				Thread.sleep(samples > 0 ? 100 : 10);
			}
		} catch (IOException | InterruptedException e) {
			// closed by enable="0", or the app is gone
		}
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** setconf, addobj, updobj and delobj on the section that comp names. */
	private List<Element> change(String action, Element section, Element sent) {
		Element msg = doc.createElement("xmsg");
		msg.setAttribute("msg", "");
		List<Element> same = elements(section, sent.getTagName());
		switch (action) {
		case "setconf":
			if (same.isEmpty()) {
				same.add((Element) section.appendChild(doc.createElement(sent.getTagName())));
			}
			if (sent.hasAttribute("time")) { // the time of op 504 is in milliseconds
				long time = number(sent.getAttribute("time"));
				clockOffset = (time > 100000000000L ? time / 1000 : time) - System.currentTimeMillis() / 1000;
				sent.removeAttribute("time");
			}
			merge(same.get(0), sent, false);
			break;
		case "addobj":
			if (!having(same, "name", sent.getAttribute("name")).isEmpty()) {
				msg.setAttribute("lmsg", "The name " + sent.getAttribute("name") + " already exists.");
				break;
			}
			Element added = (Element) section.appendChild(doc.createElement(sent.getTagName()));
			merge(added, sent, true);
			added.setAttribute("id", String.valueOf(maxId(same) + 1));
			break;
		case "updobj":
			for (Element element : having(same, "id", sent.getAttribute("id"))) {
				merge(element, sent, !"true".equals(sent.getAttribute("IS_PARTIAL")));
			}
			break;
		case "delobj":
			having(same, "id", sent.getAttribute("id")).forEach(element -> section.removeChild(element));
			break;
		default:
		}
		return List.of(msg);
	}

	/** Copies the sent attributes (not the all-capital request flags) and, if asked, its children. */
	private void merge(Element into, Element sent, boolean children) {
		for (int i = 0; i < sent.getAttributes().getLength(); i++) {
			Node attribute = sent.getAttributes().item(i);
			if (!attribute.getNodeName().equals(attribute.getNodeName().toUpperCase())) {
				into.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
			}
		}
		if (children) {
			elements(into, null).forEach(into::removeChild);
			elements(sent, null).forEach(child -> into.appendChild(doc.importNode(child, true)));
		}
	}

	/** Op 61: one pass, or createToNum passes for gentype=multiple, valid for duration duration-units. */
	private void createGuests(Map<String, String> form, String creator) {
		boolean multiple = "multiple".equals(form.get("gentype"));
		long count = multiple ? number(form.get("createToNum")) : 1;
		String unit = String.valueOf(form.get("duration-unit"));
		long valid = number(form.get("duration")) * (unit.startsWith("hour") ? 3600 : unit.startsWith("week") ? 604800 : 86400);
		Element list = section("guest-list");
		long id = maxId(elements(list, "guest"));
		newGuests = new ArrayList<>();
		newGuestsKind = multiple ? "new" : "new-single";
		SecureRandom random = new SecureRandom();
		for (int n = 0; n < count; n++) {
			Element guest = doc.createElement("guest");
			guest.setAttribute("id", String.valueOf(++id));
			String name = form.getOrDefault("fullname", "");
			guest.setAttribute("full-name", multiple ? (name.isEmpty() ? "Guest" : name) + "-" + (n + 1) : name);
			String key = form.getOrDefault("key", "");
			if (multiple || key.isEmpty()) {
				StringBuilder made = new StringBuilder();
				while (made.length() < 10) {
					made.append((char) ('A' + random.nextInt(26)));
				}
				key = made.toString();
			}
			guest.setAttribute("key", key);
			guest.setAttribute("wlan", form.getOrDefault("guest-wlan", ""));
			guest.setAttribute("email", form.getOrDefault("email", ""));
			String phone = form.getOrDefault("phonenumber", "");
			guest.setAttribute("phone-number", phone.isEmpty() ? "" : form.getOrDefault("countrycode", "") + phone);
			guest.setAttribute("remarks", form.getOrDefault("remarks", ""));
			guest.setAttribute("share-number", form.getOrDefault("number", "1"));
			guest.setAttribute("shared-guestpass", String.valueOf(number(form.get("number")) > 1));
			guest.setAttribute("created-by", creator);
			guest.setAttribute("countdown-by-issued", "false");
			guest.setAttribute("role-id", "1");
			guest.setAttribute("creation", String.valueOf(now()));
			guest.setAttribute("start-time", String.valueOf(now()));
			guest.setAttribute("expire-time", String.valueOf(now() + valid));
			guest.setAttribute("valid-time", String.valueOf(valid));
			list.appendChild(guest);
			newGuests.add(guest);
		}
	}

	private long now() {
		return System.currentTimeMillis() / 1000 + clockOffset;
	}

	/** The top-level element named name: each is named after the comp that asks for it. */
	private Element section(String name) {
		List<Element> found = elements(doc.getDocumentElement(), name);
		return found.isEmpty() ? doc.createElement(name) : found.get(0);
	}

	/** The child elements of parent, all of them or those named name. */
	private static List<Element> elements(Element parent, String name) {
		List<Element> found = new ArrayList<>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && (name == null || child.getNodeName().equals(name))) {
				found.add((Element) child);
			}
		}
		return found;
	}

	private static List<Element> having(List<Element> elements, String attribute, String value) {
		List<Element> found = new ArrayList<>();
		for (Element element : elements) {
			if (element.getAttribute(attribute).equals(value)) {
				found.add(element);
			}
		}
		return found;
	}

	private static long maxId(List<Element> elements) {
		long max = 0;
		for (Element element : elements) {
			max = Math.max(max, number(element.getAttribute("id")));
		}
		return max;
	}

	private static long sum(List<Element> elements, String attribute) {
		long sum = 0;
		for (Element element : elements) {
			sum += number(element.getAttribute(attribute));
		}
		return sum;
	}

	private static long number(String text) {
		try {
			return Long.parseLong(String.valueOf(text).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String xml(Node node) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter out = new StringWriter();
		transformer.transform(new DOMSource(node), new StreamResult(out));
		return out.toString();
	}
}
