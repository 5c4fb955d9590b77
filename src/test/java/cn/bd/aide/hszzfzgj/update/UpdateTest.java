package cn.bd.aide.hszzfzgj.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bd.aide.hszzfzgj.AppConfig;
import cn.bd.aide.hszzfzgj.AppRun;
import cn.bd.aide.hszzfzgj.R;
import cn.bd.aide.hszzfzgj.common.LoadCallback;
import cn.bd.aide.hszzfzgj.utils.DateUtils;
import cn.bd.aide.hszzfzgj.utils.FileUtils;
import cn.bd.aide.hszzfzgj.view.dialog.ConfirmDialog;
import cn.bd.aide.hszzfzgj.view.dialog.ForceUpdateDialog;
import cn.bd.aide.hszzfzgj.view.dialog.NormalUpdateDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private Activity act;
	private int ends;
	private int completes;

	@Rule
	public final AppRun run = new AppRun();

	@Before
	public void setUp() throws Exception {
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void check(boolean byHand) {
		UpdateUtils utils = UpdateUtils.instance(act, byHand);
		utils.setCallbackListener(() -> completes++);
		utils.chkSelfUpdate(new LoadCallback() {
			public void onLoadStart() {}
			public void onLoadEnd() { ends++; }
		});
	}

	private static Dialog dialogAfter(Dialog old) throws Exception {
		AppRun.until(() -> ShadowDialog.getLatestDialog() != old);
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private File apk(boolean force) {
		return new File(FileUtils.getUpdateApkPath(act, force));
	}

	private static void assertInstalls(File apk) throws Exception {
		Intent i = AppRun.nextStarted();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.fromFile(apk), i.getData());
	}

	/** No update goes on (toast only by hand); a network error shows error_net and goes on. */
	@Test
	public void noUpdateAndNetworkErrorGoOn() throws Exception {
		AppRun.set("version.properties", "version", "1");
		check(false);
		AppRun.until(() -> ends == 1);
		assertNull(ShadowToast.getTextOfLatestToast());
		check(true);
		AppRun.until(() -> ends == 2);
		assertEquals(act.getString(R.string.text_noupdate), ShadowToast.getTextOfLatestToast());
		AppRun.stop();
		check(false);
		AppRun.until(() -> ends == 3);
		assertEquals("Could not reach the server. Please try again.", ShadowToast.getTextOfLatestToast());
	}

	/** Normal update dialog once a day; later goes on; update now downloads the package. */
	@Test
	public void normalUpdateOnceADay() throws Exception {
		check(false);
		Dialog d = dialogAfter(null);
		assertTrue(d instanceof NormalUpdateDialog);
		d.findViewById(R.id.btn_no).performClick();
		assertEquals(1, ends);
		assertEquals(DateUtils.getCurrentDate(), AppConfig.get("auto_update_check_date", ""));
		check(false);
		AppRun.until(() -> ends == 2);
		assertSame(d, ShadowDialog.getLatestDialog());
		check(true);
		dialogAfter(d).findViewById(R.id.btn_yes).performClick();
		assertEquals(3, ends);
		AppRun.until(() -> apk(false).exists());
		assertEquals(new File(AppRun.data, "app.apk").length(), apk(false).length());
	}

	/** Force update downloads with progress to 100%; a failed download shows the failure alert. */
	@Test
	public void forceUpdateDownloadsOrAlerts() throws Exception {
		AppRun.set("version.properties", "force", "2");
		check(false);
		Dialog d = dialogAfter(null);
		assertTrue(d instanceof ForceUpdateDialog);
		d.findViewById(R.id.btn_yes).performClick();
		AppRun.until(() -> apk(true).exists() && "100%".equals(text(d, R.id.tv_curValue)));
		assertEquals(100, ((ProgressBar) d.findViewById(R.id.pb_forceupdate)).getProgress());
		assertEquals(new File(AppRun.data, "app.apk").length(), apk(true).length());

		apk(true).delete();
		AppRun.set("version.properties", "file", "missing.apk");
		check(false);
		Dialog f = dialogAfter(d);
		f.findViewById(R.id.btn_yes).performClick();
		assertEquals(act.getString(R.string.download_failure), text(dialogAfter(f), R.id.content_dialog));
		assertEquals(0, ends);
	}

	/** Too little space: toast and go on (normal), alert (force). */
	@Test
	public void tooLittleSpace() throws Exception {
		AppRun.set("version.properties", "size", "999999999999999");
		check(false);
		AppRun.until(() -> ends == 1);
		assertEquals(act.getString(R.string.download_need_more_space), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		AppRun.set("version.properties", "force", "2");
		check(false);
		assertEquals(act.getString(R.string.download_need_more_space), text(dialogAfter(null), R.id.content_dialog));
	}

	/** A newer package found at start offers its install (force alert; normal confirm yes/no). */
	@Test
	public void newerPackageOffersInstall() throws Exception {
		File app = new File(AppRun.data, "app.apk");
		Files.copy(app.toPath(), apk(true).toPath());
		check(false);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(act.getString(R.string.text_force_install_update), text(d, R.id.content_dialog));
		d.findViewById(R.id.btn_yes).performClick();
		assertInstalls(apk(true));

		apk(true).delete();
		Files.copy(app.toPath(), apk(false).toPath());
		check(false);
		Dialog c = ShadowDialog.getLatestDialog();
		assertTrue(c instanceof ConfirmDialog);
		c.findViewById(R.id.btn_yes).performClick();
		assertInstalls(apk(false));
		assertEquals(1, ends);
		check(false);
		Dialog no = ShadowDialog.getLatestDialog();
		assertNotSame(c, no);
		no.findViewById(R.id.btn_no).performClick();
		assertFalse(apk(false).exists());
		assertTrue(dialogAfter(no) instanceof NormalUpdateDialog);
	}

	/** An older (force) or foreign (normal) package is deleted and the server asked. */
	@Test
	public void olderForceForeignNormalDeleted() throws Exception {
		rejected("resources.ap_", "assets/hszzfzgj.apk");
	}

	/** A foreign (force) or unreadable (normal) package is deleted and the server asked. */
	@Test
	public void foreignForceUnreadableNormalDeleted() throws Exception {
		rejected("assets/hszzfzgj.apk", null);
	}

	/** An unreadable (force) or older (normal) package is deleted and the server asked. */
	@Test
	public void unreadableForceOlderNormalDeleted() throws Exception {
		rejected(null, "resources.ap_");
	}

	/**
	 * Puts each build file (null: unreadable bytes) at the force, then the normal update path; the
	 * check completes once each.
	 * Robolectric keeps what it read of a package by its path, so each path is read once a test.
	 */
	private void rejected(String force, String normal) throws Exception {
		AppRun.set("version.properties", "version", "1");
		File target = new File(System.getProperty("server.data")).getParentFile();
		String[] from = {force, normal};
		for (int i = 0; i < 2; i++) {
			File f = apk(i == 0);
			if (from[i] == null) {
				Files.write(f.toPath(), new byte[] {1, 2, 3});
			} else {
				Files.copy(new File(target, from[i]).toPath(), f.toPath());
			}
			check(false);
			assertFalse(f.exists());
			int n = i + 1;
			AppRun.until(() -> ends == n);
			assertEquals(n, completes); // once, when the server's answer comes
		}
		assertNull(ShadowDialog.getLatestDialog());
	}
}
