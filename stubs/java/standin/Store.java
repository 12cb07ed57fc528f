// Stand-in for the data behind the dispatch server and the web APIs: accounts (drivers, PTT users,
// passengers), groups with members, banks, online sessions and orders, held in memory and seeded from
// stubs/data/seed.txt.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Records are field maps grouped by kind. Seed format, one record a line, '#' starts a comment:
 * kind|field=value|field=value...  Kinds: driver, ptt, passenger, group (members = msId,msId), bank, order.
 * Change a record's fields through set() (or while holding the store's lock).
 */
public class Store {

	public static final int OK = 0, UNKNOWN = 0x6081, WRONG_PWD = 0x6082, NO_GROUP = 0x6083, FROZEN = 0x6085;

	private final Map<String, List<Map<String, String>>> records = new LinkedHashMap<>();
	/** msIds logged in over TSP */
	private final Set<String> online = new LinkedHashSet<>();
	private long nextOrder = 20150001;

	/** The seed named by the system property standin.seed, else stubs/data/seed.txt under the working directory. */
	public static Store load() throws IOException {
		return load(Paths.get(System.getProperty("standin.seed", "stubs/data/seed.txt")));
	}

	public static Store load(Path seed) throws IOException {
		Store s = new Store();
		for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|");
			Map<String, String> r = new LinkedHashMap<>();
			for (int i = 1; i < f.length; i++) {
				int eq = f[i].indexOf('=');
				r.put(f[i].substring(0, eq), f[i].substring(eq + 1));
			}
			s.add(f[0], r);
		}
		return s;
	}

	public synchronized Map<String, String> add(String kind, Map<String, String> r) {
		records.computeIfAbsent(kind, k -> new ArrayList<>()).add(r);
		return r;
	}

	/** A copy of the list of one kind's records (the records themselves are live). */
	public synchronized List<Map<String, String>> all(String kind) {
		return new ArrayList<>(records.getOrDefault(kind, List.of()));
	}

	public synchronized Map<String, String> find(String kind, String field, String value) {
		for (Map<String, String> r : records.getOrDefault(kind, List.of()))
			if (value != null && value.equals(r.get(field)))
				return r;
		return null;
	}

	public synchronized void set(Map<String, String> r, String field, String value) {
		r.put(field, value);
	}

	public synchronized String get(Map<String, String> r, String field) {
		return r.get(field);
	}

	/** The driver or PTT account with this msId, or null. */
	public synchronized Map<String, String> account(String msId) {
		Map<String, String> r = find("driver", "msId", msId);
		return r != null ? r : find("ptt", "msId", msId);
	}

	/** The TSP CONN result code for this msId and password. */
	public synchronized int login(String msId, String password) {
		Map<String, String> a = account(msId);
		if (a == null)
			return UNKNOWN;
		if (!a.get("password").equals(password))
			return WRONG_PWD;
		if ("frozen".equals(a.get("state")))
			return FROZEN;
		if ("nogroup".equals(a.get("state")) || groupsOf(msId).isEmpty())
			return NO_GROUP;
		return OK;
	}

	public synchronized void setOnline(String msId, boolean on) {
		if (on)
			online.add(msId);
		else
			online.remove(msId);
	}

	public synchronized boolean isOnline(String msId) {
		return online.contains(msId);
	}

	public synchronized List<Map<String, String>> groupsOf(String msId) {
		List<Map<String, String>> ret = new ArrayList<>();
		for (Map<String, String> g : records.getOrDefault("group", List.of()))
			if (members(g.get("id")).contains(msId))
				ret.add(g);
		return ret;
	}

	public synchronized List<String> members(String groupId) {
		Map<String, String> g = find("group", "id", groupId);
		return g == null || g.get("members").isEmpty() ? List.of() : Arrays.asList(g.get("members").split(","));
	}

	/**
	 * A new open order; type 0 real-time, 2 booked (time = the booked time in ms), distance in km, lat/lon in degrees.
	 * state: open, grabbed, aboard, arrived, priced (fare = the driver's fare in tenths), paid or cancelled.
	 */
	public synchronized Map<String, String> newOrder(String passengerMsId, String startAddr, double startLat, double startLon,
			String endAddr, double endLat, double endLon, double distance, int price, int type, long time) {
		Map<String, String> p = find("passenger", "msId", passengerMsId);
		Map<String, String> o = new LinkedHashMap<>();
		o.put("num", String.valueOf(nextOrder++));
		o.put("passengerMsId", passengerMsId);
		o.put("passengerName", p == null ? passengerMsId : p.get("name"));
		o.put("passengerPhone", p == null ? passengerMsId : p.get("phone"));
		o.put("startAddr", startAddr);
		o.put("startLat", String.valueOf(startLat));
		o.put("startLon", String.valueOf(startLon));
		o.put("endAddr", endAddr);
		o.put("endLat", String.valueOf(endLat));
		o.put("endLon", String.valueOf(endLon));
		o.put("distance", String.valueOf(distance));
		o.put("price", String.valueOf(price));
		o.put("type", String.valueOf(type));
		o.put("time", String.valueOf(time));
		o.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		o.put("driverMsId", "");
		o.put("state", "open");
		return add("order", o);
	}

	/** The first driver to grab an open order gets it: true for that one, false for the rest. */
	public synchronized boolean grab(String num, String driverMsId) {
		Map<String, String> o = find("order", "num", num);
		if (o == null || !"open".equals(o.get("state")))
			return false;
		o.put("driverMsId", driverMsId);
		o.put("state", "grabbed");
		return true;
	}

	/** The driver's order that is grabbed but not yet paid or cancelled, or null. */
	public synchronized Map<String, String> orderOf(String driverMsId) {
		for (Map<String, String> o : records.getOrDefault("order", List.of()))
			if (driverMsId.equals(o.get("driverMsId")) && !"paid".equals(o.get("state")) && !"cancelled".equals(o.get("state")))
				return o;
		return null;
	}

	// ---- web API (standin.WebApi) ----
	// Seed kinds of the web: ep (companies: epId, epName, group = the TSP group an approved driver joins),
	// bind (a driver's withdrawal account: id, phone, accType 1 card / 2 Alipay, account, realName, bankId),
	// task (logistics tasks for /cpwl/dster/taskDetail, fields as json/ParserJson reads them).
	// Records the web adds: driver (registration), bind, withdrawal (phone, accountId, money, time).

	/** The last verification code made for each phone; phones whose registration code checked out. */
	final Map<String, String> codes = new java.util.HashMap<>();
	final Set<String> verified = new LinkedHashSet<>();
	/** Uploaded photos by the path they are served under after /zbcz, e.g. /upload/13800000001/head.jpg */
	final Map<String, byte[]> photos = new java.util.HashMap<>();

	/** The driver's balance: the seeded balance plus the fares of the paid orders, less the withdrawals. */
	public synchronized double balance(Map<String, String> driver) {
		double b = Double.parseDouble(driver.getOrDefault("balance", "0"));
		for (Map<String, String> o : all("order"))
			if (driver.get("msId").equals(o.get("driverMsId")) && "paid".equals(o.get("state")))
				b += fare(o);
		for (Map<String, String> w : all("withdrawal"))
			if (driver.get("phone").equals(w.get("phone")))
				b -= Double.parseDouble(w.get("money"));
		return b;
	}

	/** An order's fare in yuan: the one the driver priced (FOR_PRICE, in tenths), else the estimated price. */
	public static double fare(Map<String, String> o) {
		return o.get("fare") != null ? Integer.parseInt(o.get("fare")) / 10.0 : Double.parseDouble(o.get("price"));
	}
}
