/*
 * Checks the request layer: what an update or recommend POST sends, how its JSON answer is read
 * and its skey stored, the single retry after an invalid-key answer, and Du91Protocol's mapping of
 * result codes and ret values to text. Answers arrive through the callback on other threads and
 * collect in answers, which AppRun.until polls.
 */
package cn.bd.aide.hszzfzgj.protocol;

import android.content.Context;
import android.os.Build;

import cn.bd.aide.hszzfzgj.AppRun;
import cn.bd.aide.hszzfzgj.R;
import cn.bd.aide.hszzfzgj.abs.AbsProtocol;
import cn.bd.aide.hszzfzgj.load.action.LoadRecommendAction;
import cn.bd.aide.hszzfzgj.update.action.UpdateAction;
import cn.bd.aide.hszzfzgj.update.response.UpdateResponse;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final List<AbsProtocol.Response<?>> answers = new ArrayList<>();

	@Rule
	public final AppRun run = new AppRun();

	/**
	 * Counts the answer it waits for before sending, so it returns after exactly one new callback
	 * from the update check for this package at versioncode 1.
	 */
	private void ask() throws Exception {
		int n = answers.size() + 1;
		UpdateAction.newInstance(app, app.getPackageName(), 1).request((code, r) -> answers.add(r));
		AppRun.until(() -> answers.size() == n);
	}

	/** A POST carries imei/market/Authorization, base and action params, skey only with security on; ret/msg/stime/skey/body are read; no thread is left behind. */
	@Test
	public void requestCarriesHeadersAndParams() throws Exception {
		// The rule's server is stopped first so this recording server can bind the same api.port
		// address.
		AppRun.stop();
		List<String> got = new ArrayList<>();
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("api.port")), 0);
		s.createContext("/", ex -> {
			Headers h = ex.getRequestHeaders();
			// One line per request: method, whether an imei header exists, the market and
			// Authorization values, then the form body.
			got.add(ex.getRequestMethod() + " " + h.containsKey("imei") + " " + h.getFirst("market") + " "
					+ h.getFirst("Authorization") + " " + new String(ex.getRequestBody().readAllBytes(), UTF_8));
			byte[] b = "{\"ret\":0,\"msg\":\"ok\",\"stime\":7,\"skey\":\"k7\",\"body\":{\"status\":1,\"stars\":[],\"suspend\":[]}}".getBytes(UTF_8);
			ex.getResponseHeaders().set("Connection", "close");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		try {
			ask();
			LoadRecommendAction.newInstance(app, 2).request((code, r) -> answers.add(r));
			AppRun.until(() -> answers.size() == 2);
		} finally {
			s.stop(0);
		}
		String base = "ware=" + Build.VERSION.RELEASE + "&apilevel=" + Build.VERSION.SDK_INT + "&openid=hszza405&curver=1";
		// Both requests carry an empty market header and an OAuth header with an empty usertoken.
		String head = "POST true  OAuth usertoken=\"\" ";
		// The update request ends with an empty skey, as no key has been given yet; the recommend
		// request sends no skey at all.
		assertEquals(head + "packagename=" + app.getPackageName() + "&versioncode=1&" + base + "&skey=", got.get(0));
		assertEquals(head + "type=2&" + base, got.get(1));
		AbsProtocol.Response<?> r = answers.get(0);
		assertEquals("0 ok 7 k7 1", r.ret + " " + r.msg + " " + r.stime + " " + r.skey + " " + ((UpdateResponse) r.userData).status);
		// The answer's skey is kept as the content key, while the api key stays empty.
		assertEquals("k7", KeyInfoManager.G().getSkey(KeyInfoManager.KeyType.contentkey));
		assertEquals("", KeyInfoManager.G().getSkey(KeyInfoManager.KeyType.apikey));
		// each answer's parse thread ends once it has handed the answer on
		AppRun.until(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(e -> e.getClassName().endsWith("AbsProtocol") && e.getMethodName().equals("postRunnable")));
	}

	/** An answer with ret -11 for a missing key: the new skey is saved and one retry succeeds; a second -11 reaches the callback. */
	@Test
	public void invalidKeyRetriesOnce() throws Exception {
		// With no key yet, the first request is refused with -11 and a fresh skey; the saved key
		// makes the one retry succeed, so the callback sees ret 0.
		ask();
		AbsProtocol.Response<?> r = answers.get(0);
		assertEquals(0, r.ret);
		assertEquals(2, ((UpdateResponse) r.userData).version);
		assertEquals(r.skey, KeyInfoManager.G().getSkey(KeyInfoManager.KeyType.contentkey));
		// a key the server never gave, not replaced by its older stime
		KeyInfoManager.contentkeyInfo.setStime(Integer.MAX_VALUE);
		KeyInfoManager.contentkeyInfo.setSkey("stale");
		// The -11 answer's skey is not saved over the stale key because its stime is older, so the
		// retry fails again and that second -11 reaches the callback without a body.
		ask();
		assertEquals(-11, answers.get(1).ret);
		assertNull(answers.get(1).userData);
	}

	/** Result codes 1/2/3/other and a ret with or without msg map to messages. */
	@Test
	public void errorsMapToMessages() {
		int def = R.string.load_failed;
		AbsProtocol.Response<Object> r = new AbsProtocol.Response<>();
		// With ret 0, codes 1 to 3 have fixed messages, code 9 gives the default, and 0 gives
		// null.
		assertEquals("No network connection.", Du91Protocol.showErrorMsg(app, 1, r, def));
		assertEquals("Could not reach the server. Please try again.", Du91Protocol.showErrorMsg(app, 2, r, def));
		assertEquals("The server sent an invalid answer.", Du91Protocol.showErrorMsg(app, 3, r, def));
		assertEquals(app.getString(def), Du91Protocol.showErrorMsg(app, 9, r, def));
		assertNull(Du91Protocol.showErrorMsg(app, 0, r, def));
		// At code 0 a nonzero ret gives its msg, or the default string while msg is unset.
		r.ret = 5;
		assertEquals(app.getString(def), Du91Protocol.showErrorMsg(app, 0, r, def));
		r.msg = "bad key";
		assertEquals("bad key", Du91Protocol.showErrorMsg(app, 0, r, def));
	}
}
