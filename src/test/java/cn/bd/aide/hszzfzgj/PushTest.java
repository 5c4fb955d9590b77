package cn.bd.aide.hszzfzgj;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.webkit.WebView;

import cn.bd.aide.hszzfzgj.webview.WebViewActivity;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Application app;

	@Rule
	public final AppRun run = new AppRun();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
	}

	/** A push becomes a notification whose tap opens its web page (pushtype 1) or main. */
	@Test
	public void pushNotificationOpensItsTarget() throws Exception {
		AppContext.setMainLoaded(true);
		ActivityNavigator.setAppLoaded(app, true);
		Notification n = push("Push9w", ",title:'T',text:'X',ticker:'K',extra:{pushtype:'1',weburl:'http://h/w'}");
		assertEquals("T", shadowOf(n).getContentTitle().toString());
		assertEquals("X", shadowOf(n).getContentText().toString());
		assertEquals("K", n.tickerText.toString());
		n.contentIntent.send();
		Intent web = next(WebViewActivity.class);
		assertEquals("http://h/w", web.getStringExtra("flag_url"));
		assertEquals("T", web.getStringExtra("flag_title"));
		push("Push9m", ",extra:{pushtype:'2',weburl:'http://h/m'}").contentIntent.send();
		next(MainActivity.class);
	}

	/** Cold navigation with no ad opens loading, main, then the page. */
	@Test
	public void coldNavigationWithoutAd() throws Exception {
		AppRun.set("version.properties", "version", "1");
		AppRun.set("ads.properties", "ads", "3");
		ActivityNavigator.wrapStartActivity(app, ActivityNavigator.buildWebViewBundle("G", "http://h/g"));
		AppRun.open(next(LoadingActivity.class));
		AppRun.open(next(MainActivity.class));
		WebViewActivity web = AppRun.open(next(WebViewActivity.class));
		assertEquals("http://h/g", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** Main ran once; in a new process a push, tapped, opens loading, the ad, main, the page; click tracked. */
	@Test
	public void coldPushThroughAdSplash() throws Exception {
		AppRun.open(new Intent(app, MainActivity.class));
		AppRun.stop();
		AppRun.start();
		AppRun.set("version.properties", "version", "1");
		PushAgent.getInstance(app).handMessage("{msg_id:'Push10',title:'A',extra:{pushtype:'1',weburl:'http://h/a'}}");
		notified("Push10", shadowOf(app).getNextStartedService()).contentIntent.send();
		AppRun.open(next(LoadingActivity.class));
		AppRun.open(next(AdSplashActivity.class));
		// the splash starts main, then the page; Robolectric hands back the last started first
		assertEquals("http://h/a", next(WebViewActivity.class).getStringExtra("flag_url"));
		next(MainActivity.class);
		assertTrue(UTrack.getInstance(app).clicked.contains("Push10"));
	}

	/** Dismissing the notification tracks the message as dismissed. */
	@Test
	public void dismissTracked() throws Exception {
		push("Push11", "").deleteIntent.send();
		AppRun.until(() -> UTrack.getInstance(app).dismissed.contains("Push11"));
	}

	/** The flags play_sound/vibrate/lights choose the defaults: all on ALL, else their bits (none 0). */
	@Test
	public void playFlagsChooseDefaults() throws Exception {
		for (int b = 0; b <= 7; b++) {
			Notification n = push("PushD" + b, ",play_sound:" + ((b & 1) > 0) + ",play_vibrate:"
					+ ((b & 2) > 0) + ",play_lights:" + ((b & 4) > 0));
			assertEquals(b == 7 ? Notification.DEFAULT_ALL : b, n.defaults);
		}
	}

	/** A body that is not JSON gives no notification (the next message still does). */
	@Test
	public void nonJsonBodyIgnored() throws Exception {
		Robolectric.buildService(UmengPushIntentService.class, body("not json")).create().startCommand(0, 1)
				.get().onStartCommand(body("{msg_id:'PushOk'}"), 0, 2);
		AppRun.until(() -> !nm().getAllNotifications().isEmpty());
		assertEquals(1, nm().getAllNotifications().size());
	}

	private Intent body(String json) {
		return new Intent(app, UmengPushIntentService.class).putExtra("body", json);
	}

	private ShadowNotificationManager nm() {
		return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
	}

	/** Hands {msg_id:id + rest} to the push service as the system would; its notification. */
	private Notification push(String id, String rest) throws Exception {
		return notified(id, body("{msg_id:'" + id + "'" + rest + "}"));
	}

	/** Starts the push service with the intent; the notification it makes for message id. */
	private Notification notified(String id, Intent start) throws Exception {
		Robolectric.buildService(UmengPushIntentService.class, start).create().startCommand(0, 1);
		AppRun.until(() -> nm().getNotification(id.hashCode()) != null);
		return nm().getNotification(id.hashCode());
	}

	private static Intent next(Class<?> cls) throws Exception {
		Intent it = AppRun.nextStarted();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return it;
	}
}
