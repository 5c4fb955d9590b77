/* Stand-in for the host's part of a start (Robolectric is the host): starts the API stand-in on
 * loopback with its data folder, launches LoadingActivity from the launcher intent with the real
 * AppContext, follows each screen the app starts, does what only the system's installer and web
 * engine do, and saves a PNG of each screen (native graphics) under target/screens. The README's
 * start command runs it; a person's taps are scripted: "later" on the update dialog, "Enter" on
 * the splash, back in the browser, "start" on main. */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.bd.aide.hszzfzgj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	private final File screens = new File("target/screens");
	private int shots = 0;
	private ActivityController<?> main;
	private ActivityController<?> current;

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start(Integer.getInteger("api.port"), new File(System.getProperty("server.data")));
		System.out.println("API stand-in at " + server.base());
		screens.mkdirs();
		for (File old : screens.listFiles()) {
			old.delete();
		}
		try {
			Application app = RuntimeEnvironment.getApplication();
			Dialog shown = null;
			show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			for (int step = 0; step < 600; step++) {
				run(50);
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog != null && dialog != shown && dialog.isShowing()) {
					shown = dialog;
					run(300);
					shoot(dialog.getWindow().getDecorView(), dialog.getClass().getSimpleName());
					View later = dialog.findViewById(R.id.btn_no);
					if (later != null) {
						System.out.println("  tap: " + ((TextView) later).getText());
						later.performClick();
					}
				}
				// the app's starts since the last step, most recent first
				LinkedList<Intent> started = new LinkedList<Intent>();
				for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
					started.addFirst(next);
				}
				for (Intent next : started) {
					if (show(next)) {
						step = 600;
					}
				}
			}
			System.out.println("pings received: " + server.pings());
		} finally {
			server.stop();
		}
	}

	/** Opens what the app started, as the system would; true once the helper app has been started. */
	private boolean show(Intent intent) throws Exception {
		if ("application/vnd.android.package-archive".equals(intent.getType())) {
			String path = intent.getData().getPath();
			PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageArchiveInfo(path, 0);
			current.pause().stop();
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
			System.out.println("installer: installed " + info.packageName + " " + info.versionCode + " from " + path);
			current.restart().start().resume();
			return false;
		}
		if (!RuntimeEnvironment.getApplication().getPackageName().equals(intent.getComponent().getPackageName())) {
			System.out.println("started another app: " + intent.getComponent().flattenToShortString());
			return true;
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		leave(current);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		Activity activity = controller.get();
		String name = cls.getSimpleName();
		run(1000);
		if (name.equals("WebViewActivity")) {
			// the web engine's part: the page has loaded
			WebView web = (WebView) activity.findViewById(R.id.webview);
			shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
			System.out.println("  browser loaded: " + shadowOf(web).getLastLoadedUrl());
		}
		if (!activity.isFinishing()) {
			shoot(activity.getWindow().getDecorView(), name);
		}
		current = controller;
		if (name.equals("MainActivity")) {
			main = controller;
		} else if (name.equals("AdSplashActivity")) {
			tap(activity, R.id.enter);
		} else if (name.equals("WebViewActivity")) {
			tap(activity, R.id.head_back_btn);
			leave(controller);
			current = main.restart().start().resume();
			tap(main.get(), R.id.start);
		}
		return false;
	}

	/** The system's part when another screen comes up: pause and stop, destroy if finished. */
	private void leave(ActivityController<?> controller) {
		if (controller != null) {
			controller.pause().stop();
			if (controller.get().isFinishing()) {
				controller.destroy();
			}
		}
	}

	private void tap(Activity activity, int id) {
		View v = activity.findViewById(id);
		System.out.println("  tap: " + (v instanceof TextView ? ((TextView) v).getText() : activity.getResources().getResourceEntryName(id)));
		v.performClick();
	}

	/** Runs the main looper and real time together. */
	private void run(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	private void shoot(View root, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(screens, String.format("%02d-%s.png", ++shots, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		texts(root, texts);
		System.out.println("screen " + file + ":" + texts);
	}

	/** The text of each visible TextView, in layout order. */
	private void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
