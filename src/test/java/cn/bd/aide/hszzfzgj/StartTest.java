/*
 * Starts the app from the launcher as LoadingActivity and checks three things: it consumes the
 * back key, it starts AdSplashActivity no earlier than 2000 ms after the start time it recorded,
 * and it then finishes itself.
 */
package cn.bd.aide.hszzfzgj;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public final AppRun run = new AppRun();

	/** The launcher start checks for updates, syncs the ads and opens the splash after 2 s. */
	@Test
	public void launchOpensSplashOfSyncedAd() throws Exception {
		AppRun.set("version.properties", "version", "1");
		LoadingActivity loading = AppRun.launch();
		assertTrue(loading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		Intent next = AppRun.nextStarted();
		assertEquals(AdSplashActivity.class.getName(), next.getComponent().getClassName());
		// startMillis is private, so reflection reads it; once the splash has been started, now
		// minus that time must be at least 2000 ms.
		java.lang.reflect.Field shown = LoadingActivity.class.getDeclaredField("startMillis");
		shown.setAccessible(true);
		assertTrue(System.currentTimeMillis() - shown.getLong(loading) >= 2000);
		assertTrue(loading.isFinishing());
	}
}
