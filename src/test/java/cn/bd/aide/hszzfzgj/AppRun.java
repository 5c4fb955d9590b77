package cn.bd.aide.hszzfzgj;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.os.Looper;

import cn.bd.aide.hszzfzgj.load.LoadRecommendManager;
import cn.bd.aide.hszzfzgj.protocol.KeyInfo;
import cn.bd.aide.hszzfzgj.protocol.KeyInfoManager;

import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import server.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the API stand-in on the port the app is pointed at (surefire sets api.domain),
 * serving a fresh copy of the built data folder, and the main looper run alongside real threads.
 */
public final class AppRun extends ExternalResource {

	/** As a @Rule: start() before each test, stop() after it. */
	@Override
	protected void before() throws Throwable {
		start();
	}

	@Override
	protected void after() {
		stop();
	}

	public static ApiServer server;
	public static File data;

	/** A new process: the app's per-process singletons and keys start empty. */
	public static ApiServer start() throws Exception {
		KeyInfoManager.contentkeyInfo = KeyInfo.createDefContentKey();
		KeyInfoManager.apikeyInfo = KeyInfo.createDefApiKey();
		AppContext.setMainLoaded(false);
		for (Class<?> c : new Class<?>[] {LoadRecommendManager.class, PushAgent.class}) {
			java.lang.reflect.Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		data = Files.createTempDirectory("server-data").toFile();
		copy(new File(System.getProperty("server.data")), data);
		server = ApiServer.start(Integer.getInteger("api.port"), data);
		return server;
	}

	public static void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Changes one key of a data file; the server reads its data at each request. */
	public static void set(String file, String key, String value) throws IOException {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(data, file))) {
			p.load(in);
		}
		p.setProperty(key, value);
		try (FileOutputStream out = new FileOutputStream(new File(data, file))) {
			p.store(out, null);
		}
	}

	/**
	 * Runs the main looper and real time until done, at most 15 s; the looper's clock never runs
	 * ahead of the real one, which the app reads too.
	 */
	public static void until(Callable<Boolean> done) throws Exception {
		long end = System.nanoTime() + 15_000_000_000L;
		while (!done.call()) {
			assertTrue("timed out", System.nanoTime() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	/** The next screen the app started, waiting for it. */
	public static Intent nextStarted() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Builds and shows the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The app as the launcher starts it. */
	public static LoadingActivity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Robolectric's legacy decoder lacks SDK 35's file variant, which the ad splash's image uses;
	 * robolectric.properties of this package adds it. */
	@Implements(ImageDecoder.class)
	public static class FileDecoder extends ShadowImageDecoder {
		@Implementation(minSdk = 34)
		protected static ImageDecoder nCreate(FileDescriptor fd, long n, boolean a, ImageDecoder.Source s) {
			return nCreate(new FileInputStream(fd), new byte[4096], a, s);
		}
	}

	private static void copy(File from, File to) throws IOException {
		for (File f : from.listFiles()) {
			File t = new File(to, f.getName());
			if (f.isDirectory()) {
				t.mkdirs();
				copy(f, t);
			} else {
				Files.copy(f.toPath(), t.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
