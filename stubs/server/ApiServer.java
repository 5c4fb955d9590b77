/* Stand-in for the app's API server (index and version APIs, ad images, update package, ad pings):
 * a loopback HTTP server that computes every answer from a data folder (see data/*.properties). */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final File dataDir;
	/** Every skey given out; each stays valid while the server runs. */
	private final Set<String> skeys = ConcurrentHashMap.newKeySet();
	private final List<String> pings = Collections.synchronizedList(new ArrayList<String>());

	private ApiServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Binds 127.0.0.1:port (0: any free port) and serves the files and answers of dataDir. */
	public static ApiServer start(int port, File dataDir) throws IOException {
		return new ApiServer(port, dataDir);
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** The ping requests received so far, path and query as sent, in order. */
	public List<String> pings() {
		return new ArrayList<String>(pings); // copied under the list's lock
	}

	public void stop() {
		http.stop(0);
		pool.shutdown();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			ex.getResponseHeaders().set("Connection", "close"); // no kept connection outlives a restart
			String path = ex.getRequestURI().getPath().substring(1);
			if (path.equals("v1/app/index") || path.equals("v1/app/ver")) {
				byte[] json = json(api(path, form(ex))).getBytes(UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				ex.sendResponseHeaders(200, json.length);
				ex.getResponseBody().write(json);
			} else if (path.startsWith("img/") && !path.contains("..")) {
				file(ex, new File(dataDir, path), "image/png");
			} else if (path.startsWith("pkg/") && !path.contains("..")) {
				file(ex, new File(dataDir, path.substring(4)), "application/vnd.android.package-archive");
			} else if (path.startsWith("ping/")) {
				String ping = ex.getRequestURI().getRawPath()
						+ (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery());
				pings.add(ping);
				System.out.println("ApiServer ping: " + ping);
				ex.sendResponseHeaders(200, -1);
			} else {
				ex.sendResponseHeaders(404, -1);
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace(); // the JDK server would drop it silently
			throw e;
		} finally {
			ex.close();
		}
	}

	/** The whole answer: ret -11 for an skey never given out (also ""), else ret 0 and the body. */
	private Map<String, Object> api(String path, Map<String, String> form) throws IOException {
		long now = System.currentTimeMillis() / 1000;
		String skey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		skeys.add(skey);
		String sent = form.get("skey");
		if (sent != null && !skeys.contains(sent)) {
			return obj("ret", -11, "msg", "skey invalid", "stime", now, "skey", skey);
		}
		Object body = path.endsWith("index") ? index(form.get("type"), now) : version(form.get("versioncode"));
		return obj("ret", 0, "msg", "ok", "stime", now, "skey", skey, "body", body);
	}

	/** Ads with image urls for the density type and times relative to now, the floating ad, the pull-down image and link. */
	private Map<String, Object> index(String type, long now) throws IOException {
		Properties p = load("ads.properties");
		String base = base();
		List<Object> stars = new ArrayList<Object>();
		for (String id : p.getProperty("ads").split(",")) {
			String k = "ad." + id.trim() + ".";
			long start = now + Long.parseLong(p.getProperty(k + "start"));
			long end = now + Long.parseLong(p.getProperty(k + "end"));
			stars.add(obj("ggid", Integer.parseInt(id.trim()), "subject", p.getProperty(k + "subject"),
					"img", base + "img/" + type + "/" + p.getProperty(k + "img"),
					"static", Integer.parseInt(p.getProperty(k + "static")), "url", base + p.getProperty(k + "url"),
					"startime", start, "endtime", end, "pinurl", base + p.getProperty(k + "ping"),
					"clickpingurl", base + p.getProperty(k + "clickping"), "isnow", start <= now && now < end));
		}
		List<Object> suspend = new ArrayList<Object>();
		if (p.getProperty("suspend.img") != null) {
			suspend.add(obj("img", base + "img/" + type + "/" + p.getProperty("suspend.img"),
					"url", base + p.getProperty("suspend.url")));
		}
		return obj("bgimg", base + "img/" + type + "/" + p.getProperty("bgimg"), "appdownurl",
				base + p.getProperty("appdownurl"), "stars", stars, "suspend", suspend);
	}

	/** Status 0 when up to date, 2 below the force threshold, else 1; size the file's or the override. */
	private Map<String, Object> version(String versioncode) throws IOException {
		Properties p = load("version.properties");
		int version = Integer.parseInt(p.getProperty("version"));
		int code = versioncode == null ? 0 : Integer.parseInt(versioncode.trim());
		int status = code >= version ? 0 : code < Integer.parseInt(p.getProperty("force", "0")) ? 2 : 1;
		String file = p.getProperty("file");
		long size = Long.parseLong(p.getProperty("size", String.valueOf(new File(dataDir, file).length())));
		return obj("downurl", base() + "pkg/" + file, "litpic", p.getProperty("litpic", ""), "status", status,
				"version", version, "versionname", p.getProperty("versionname"), "size", size,
				"info", p.getProperty("info", ""));
	}

	private Properties load(String name) throws IOException {
		Properties p = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(new File(dataDir, name)), UTF_8)) {
			p.load(in);
		}
		return p;
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
		}
		return form;
	}

	private static void file(HttpExchange ex, File f, String type) throws IOException {
		if (!f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, f.length());
		try (OutputStream out = ex.getResponseBody()) {
			Files.copy(f.toPath(), out);
		}
	}

	/** A JSON object, keys in the order given. */
	private static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	/** Writes maps, lists and strings as JSON, numbers and booleans as they print. */
	private static String json(Object v) {
		if (v instanceof Map) {
			return ((Map<?, ?>) v).entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue()))
					.collect(Collectors.joining(",", "{", "}"));
		} else if (v instanceof List) {
			return ((List<?>) v).stream().map(ApiServer::json).collect(Collectors.joining(",", "[", "]"));
		} else if (v instanceof String) {
			StringBuilder sb = new StringBuilder("\"");
			for (char c : ((String) v).toCharArray()) {
				sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			return sb.append('"').toString();
		}
		return String.valueOf(v);
	}
}
