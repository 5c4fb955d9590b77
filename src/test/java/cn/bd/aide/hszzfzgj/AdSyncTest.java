/*
 * Checks the ad sync end to end under xhdpi. Rows are seeded into the recommend table, a sync runs
 * against the local test server, and then the table, the floating-ad fields, the pull-down image
 * and the saved latest recommend are compared with what the server's data folder holds. The AppRun
 * rule clears the manager's singleton before the test, so getInstance builds a fresh one.
 */
package cn.bd.aide.hszzfzgj;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.bd.aide.hszzfzgj.db.RecommendTable;
import cn.bd.aide.hszzfzgj.load.LoadRecommendManager;
import cn.bd.aide.hszzfzgj.load.entity.LoadRecommendEntity;
import cn.bd.aide.hszzfzgj.load.utils.LoadRecommendPreference;
import cn.bd.aide.hszzfzgj.load.utils.LoadRecommendUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AdSyncTest {

	@Rule
	public final AppRun run = new AppRun();

	/** The xhdpi (type 3) sync updates a stored ad, adds the live one, drops expired ones, keeps the floating ad and pull-down image, downloads the images. */
	@Test
	public void syncStoresAdsFloatingAdAndImages() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ContentResolver cr = app.getContentResolver();
		Uri uri = new RecommendTable().CONTENT_URI;
		// Seeds ggid 1 with an end time that is never reached and ggid 9 with end time 1000, long
		// past, both with subject old, so the sync has one row to update and one to drop.
		for (int ggid : new int[] {1, 9}) {
			ContentValues v = new ContentValues();
			v.put("ggid", ggid);
			v.put("subject", "old");
			v.put("endtime", ggid == 1 ? Long.MAX_VALUE : 1000L);
			cr.insert(uri, v);
		}
		// These are the image urls served for density type 3; the ads array is built only so
		// LoadRecommendUtils can say where each image is saved.
		String img = AppRun.server.base() + "img/3/";
		LoadRecommendEntity[] ads = new LoadRecommendEntity[2];
		for (int i = 0; i < 2; i++) {
			ads[i] = new LoadRecommendEntity();
			ads[i].img = img + "ad" + (i + 1) + ".png";
		}
		LoadRecommendManager.getInstance(app).loadRecommend(app);
		// Waits until both image files are non-empty, which comes after the rows are stored and
		// the downloads end; until fails the test after 15 s.
		AppRun.until(() -> LoadRecommendUtils.getImageFile(app, ads[0]).length() > 0
				&& LoadRecommendUtils.getImageFile(app, ads[1]).length() > 0);

		StringBuilder rows = new StringBuilder();
		try (Cursor c = cr.query(uri, null, null, null, "ggid")) {
			while (c.moveToNext()) {
				rows.append(c.getInt(c.getColumnIndex("ggid"))).append(' ')
						.append(c.getString(c.getColumnIndex("subject"))).append(' ')
						.append(c.getString(c.getColumnIndex("img"))).append(';');
			}
		}
		// Rows are read in ggid order: 1 is rewritten with the server's subject and image, 2 is
		// added, and expired 9 is gone.
		assertEquals("1 Card guide " + ads[0].img + ";2 Deck guide " + ads[1].img + ";", rows.toString());
		// getInstance returns the manager the sync ran on; the pull-down image is the first ad's
		// image.
		LoadRecommendManager m = LoadRecommendManager.getInstance(app);
		assertEquals(img + "float.png", m.getFloatingImage());
		assertEquals(AppRun.server.base() + "page/float", m.getFloatingImageUrl());
		assertEquals(img + "float.png", LoadRecommendPreference.getLastestRecommend(app).getXfimg());
		assertEquals(img + "ad1.png", m.getPullDownImageUrl());
		assertEquals(AppRun.server.base() + "pkg/app.apk", LoadRecommendPreference.getLastestRecommend(app).getAppdownurl());
	}
}
