package cn.bd.aide.hszzfzgj;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bd.aide.hszzfzgj.ads.utils.AdsUtils;
import cn.bd.aide.hszzfzgj.load.LoadRecommendManager;
import cn.bd.aide.hszzfzgj.load.utils.LoadRecommendUtils;
import cn.bd.aide.hszzfzgj.webview.WebViewActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static final ComponentName HELPER = new ComponentName("com.monlmhmnnlmfnkmpmhmemamp.com.hszz",
			"com.cyjh.elfin.activity.MainActivity");
	/** A ping with every placeholder filled. */
	private static final String FILLED = "/ping/\\w+\\?ggid=1&time=\\d{10}&codeid=[^&{}%]*&appid=[^&{}%]+&resolution=\\d+x\\d+&uid=";

	private Application app;

	@Rule
	public final AppRun run = new AppRun();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
	}

	/** Runs the ad sync until its floating ad and its first splash ad are stored. */
	private LoadRecommendManager sync() throws Exception {
		LoadRecommendManager m = LoadRecommendManager.getInstance(app);
		m.loadRecommend(app);
		AppRun.until(() -> AdsUtils.hasFloatingAd(app) && m.getLoadingImage(app) != null);
		return m;
	}

	/** With ad 1 (only) synced and its image saved, the launch without update followed to the splash. */
	private AdSplashActivity splash() throws Exception {
		AppRun.set("version.properties", "version", "1");
		AppRun.set("ads.properties", "ads", "1");
		LoadRecommendManager m = sync();
		AppRun.until(() -> LoadRecommendUtils.getImageFile(app, m.getLoadingImage(app)).exists() && !LoadingActivity.isAdLoading);
		AppRun.launch();
		return AppRun.open(AppRun.nextStarted());
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private String ping(String kind) throws Exception {
		String[] p = new String[1];
		AppRun.until(() -> {
			for (String s : AppRun.server.pings()) {
				p[0] = s.startsWith("/ping/" + kind) ? s : p[0];
			}
			return p[0] != null;
		});
		return p[0];
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The splash shows the synced ad, sends its display ping filled in, opens main after stat s. */
	@Test
	public void splashShowsAdPingsAndMovesOnAfterStat() throws Exception {
		AppRun.set("ads.properties", "ad.1.static", "5");
		AdSplashActivity splash = splash();
		long shown = SystemClock.uptimeMillis();
		assertNotNull(((ImageView) splash.findViewById(R.id.ad_splash)).getDrawable());
		assertOpens(MainActivity.class, AppRun.nextStarted());
		assertEquals(5000, SystemClock.uptimeMillis() - shown, 50);
		assertTrue(splash.isFinishing());
		assertTrue(ping("show").matches(FILLED));
	}

	/** Skip opens main at once, and the timer does not open it again. */
	@Test
	public void splashSkipOpensMainOnce() throws Exception {
		AdSplashActivity splash = splash();
		splash.findViewById(R.id.skip).performClick();
		assertOpens(MainActivity.class, next());
		assertTrue(splash.isFinishing());
		idle(10_000);
		assertNull(next());
	}

	/** Enter sends the click ping, opens main and the ad's page in the browser on top of it. */
	@Test
	public void splashEnterPingsAndOpensMainAndPage() throws Exception {
		splash().findViewById(R.id.enter).performClick();
		Intent page = next();
		assertOpens(WebViewActivity.class, page);
		assertOpens(MainActivity.class, next());
		assertEquals(AppRun.server.base() + "page/1", page.getStringExtra("flag_url"));
		assertEquals("Card guide", page.getStringExtra("flag_title"));
		assertTrue(ping("click").matches(FILLED));
	}

	/** With no stored ad, or one whose image is missing, the splash opens main at once. */
	@Test
	public void splashWithoutAdOrImageOpensMain() throws Exception {
		for (int i = 0; i < 2; i++) {
			if (i == 1) {
				AppRun.set("ads.properties", "ads", "1");
				AppRun.set("ads.properties", "ad.1.img", "none.png");
				sync();
			}
			AdSplashActivity splash = AppRun.open(new Intent(app, AdSplashActivity.class));
			assertOpens(MainActivity.class, next());
			assertTrue(splash.isFinishing());
		}
	}

	/** The four buttons open their pages in the browser titled with their labels; no stored floating ad: hidden. */
	@Test
	public void mainButtonsOpenPages() throws Exception {
		MainActivity main = main();
		int[] ids = {R.id.btn_main_1, R.id.btn_main_2, R.id.btn_main_3, R.id.btn_main_4};
		String[] urls = {"http://www.18183.com/hsct/kapai/", "http://www.18183.com/hsct/kazu/",
				"http://www.18183.com/hsct/gonglue/", "http://yuedu.18183.com/top-app/list/WVVFRFUyMA_D_D"};
		for (int i = 0; i < 4; i++) {
			TextView button = main.findViewById(ids[i]);
			button.performClick();
			Intent page = next();
			assertOpens(WebViewActivity.class, page);
			assertEquals(urls[i], page.getStringExtra("flag_url"));
			assertEquals(button.getText().toString(), page.getStringExtra("flag_title"));
		}
		assertEquals(View.GONE, ((View) main.findViewById(R.id.floating_ad_image).getParent()).getVisibility());
	}

	/** Start launches the installed helper at versionCode 1; at another version it installs the bundled one. */
	@Test
	public void startLaunchesInstalledHelper() throws Exception {
		MainActivity main = main();
		PackageInfo helper = new PackageInfo();
		helper.packageName = HELPER.getPackageName();
		helper.versionCode = 2;
		shadowOf(app.getPackageManager()).installPackage(helper);
		main.findViewById(R.id.start).performClick();
		assertEquals(Intent.ACTION_VIEW, next().getAction());
		helper.versionCode = 1;
		shadowOf(app.getPackageManager()).installPackage(helper);
		main.findViewById(R.id.start).performClick();
		assertEquals(HELPER, next().getComponent());
	}

	/** Without the helper, start copies the bundled apk and opens the installer; back on main, it launches it. */
	@Test
	public void startInstallsBundledHelperThenLaunchesIt() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.start).performClick();
		Intent install = next();
		File apk = new File(app.getFilesDir(), "hszzfzgj.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertArrayEquals(app.getAssets().open("hszzfzgj.apk").readAllBytes(), Files.readAllBytes(apk.toPath()));
		main.pause();
		PackageManager pm = app.getPackageManager();
		shadowOf(pm).installPackage(pm.getPackageArchiveInfo(apk.getPath(), 0));
		main.resume();
		assertEquals(HELPER, next().getComponent());
	}

	/** Back shows the toast and keeps main, a second back within 2 s exits; one after 2 s counts as a first. */
	@Test
	public void backTwiceExits() throws Exception {
		MainActivity main = main();
		main.onBackPressed();
		assertEquals(main.getString(R.string.press_back_again_for_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		long first = System.currentTimeMillis();
		AppRun.until(() -> System.currentTimeMillis() - first > 2000);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** The synced floating ad shows on main with its Glide image; a tap opens its page after the flip; close removes it. */
	@Test
	public void floatingAdShowsOpensAndCloses() throws Exception {
		sync();
		MainActivity main = main();
		ImageView image = main.findViewById(R.id.floating_ad_image);
		View ad = (View) image.getParent();
		assertEquals(View.VISIBLE, ad.getVisibility());
		AppRun.until(() -> image.getDrawable() != null);
		ad.performClick();
		assertNull(next());
		idle(300);
		Intent page = next();
		assertOpens(WebViewActivity.class, page);
		assertEquals(AppRun.server.base() + "page/float", page.getStringExtra("flag_url"));
		MainActivity.isAdClosed = false;
		main.findViewById(R.id.close).performClick();
		assertNull(ad.getParent());
		assertTrue(MainActivity.isAdClosed);
	}

	/** The browser opened from main's first button. */
	private WebViewActivity browser() throws Exception {
		main().findViewById(R.id.btn_main_1).performClick();
		return AppRun.open(next());
	}

	/** The browser titles its bar, loads the url, shows the page when it finishes; back closes it. */
	@Test
	public void browserShowsTitledPage() throws Exception {
		WebViewActivity web = browser();
		assertEquals(web.getString(R.string.btn_main_1), ((TextView) web.findViewById(R.id.head_title)).getText().toString());
		WebView view = web.findViewById(R.id.webview);
		String url = shadowOf(view).getLastLoadedUrl();
		assertEquals("http://www.18183.com/hsct/kapai/", url);
		assertFalse(view.isShown());
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		assertTrue(view.isShown());
		web.findViewById(R.id.head_back_btn).performClick();
		assertTrue(web.isFinishing());
	}
}
