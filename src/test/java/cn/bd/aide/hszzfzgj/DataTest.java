/*
 * Checks the data layer without the server: the content provider behind the manifest authority,
 * table creation and upgrade in ADBHelper, the AppConfig store, and how AdsEntity parses, sorts
 * and maps type codes. Each test builds its own input in the Robolectric application. The helpers
 * at the end make ads from JSON text, list subjects through the resolver in ggid order, and build
 * ADBHelper subclasses that can add a table whose SQL cannot run.
 */
package cn.bd.aide.hszzfzgj;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import cn.bd.aide.hszzfzgj.ads.entity.AdsEntity;
import cn.bd.aide.hszzfzgj.ads.entity.IndexType;
import cn.bd.aide.hszzfzgj.db.ADBHelper;
import cn.bd.aide.hszzfzgj.db.RecommendTable;
import cn.bd.aide.hszzfzgj.db.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cn.bd.aide.hszzfzgj.ads.entity.IndexType.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

	/** The manifest's provider inserts, queries, updates and deletes rows by ggid uri and selection; getType, first too; unknown uri. */
	@Test
	public void providerRows() {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		Uri table = Uri.parse("content://cn.bd.aide.hszzfzgj.db/loadrecommend");
		Uri row7 = Uri.withAppendedPath(table, "7");
		// getType answers the directory type for the table uri and the item type for a uri ending
		// in one id.
		assertEquals("vnd.android.cursor.dir/vnd.gameboxforum.loadrecommend", cr.getType(table));
		assertEquals("vnd.android.cursor.item/vnd.gameboxforum.loadrecommend", cr.getType(row7));
		ContentValues v = new ContentValues();
		// One ContentValues is reused, each put overwriting ggid and subject; insert answers the
		// table uri with the new ggid appended, so 7 gives the table uri plus segment 7.
		for (int id = 7; id <= 9; id++) {
			v.put("ggid", id);
			v.put("subject", "s" + id);
			assertEquals(Uri.withAppendedPath(table, "" + id), cr.insert(table, v));
		}
		v.clear();
		v.put("subject", "new");
		// Row 7 is updated through its id uri and row 8 through a ggid selection on the table uri;
		// each reports one changed row.
		assertEquals(1, cr.update(row7, v, null, null));
		assertEquals(1, cr.update(table, v, "ggid=?", new String[] {"8"}));
		// subjects appends each subject and a space in ggid order, so rows 7, 8, 9 give "new new
		// s9 ".
		assertEquals("new new s9 ", subjects(cr, table));
		assertEquals("new ", subjects(cr, row7));
		// After deleting 7 by its uri and 9 by subject, only row 8 is left.
		assertEquals(1, cr.delete(row7, null, null));
		assertEquals(1, cr.delete(table, "subject=?", new String[] {"s9"}));
		assertEquals("new ", subjects(cr, table));
		// Two segments after the table match neither uri form, so query throws.
		assertThrows(UnsupportedOperationException.class, () -> subjects(cr, Uri.withAppendedPath(table, "x/y")));
	}

	/** A table that fails to create commits nothing: a first open stays at version 0, an upgrade keeps the rows. */
	@Test
	public void failedCreateCommitsNothing() {
		// The broken table makes the whole create fail without committing, so the opened database
		// still reports version 0.
		ADBHelper h = helper(1, true);
		assertEquals(0, h.getWritableDatabase().getVersion());
		h.close();
		// A clean version 1 create and one inserted row; reopening at version 2 with the broken
		// table fails the upgrade but leaves the row, counted as 1.
		h = helper(1, false);
		h.getWritableDatabase().execSQL("INSERT INTO loadrecommend (ggid) VALUES (5)");
		h.close();
		assertEquals(1, DatabaseUtils.queryNumEntries(helper(2, true).getWritableDatabase(), "loadrecommend"));
	}

	/**
	 * Every helper uses the same file t.db, so the helpers in one test share one database.
	 */
	private static ADBHelper helper(int version, boolean broken) {
		return new ADBHelper(RuntimeEnvironment.getApplication(), "t.db", version) {
			// The broken table is added after RecommendTable, so its failure comes after a create
			// that worked.
			protected void buildSubTables() {
				addTableInfo(RecommendTable.class);
				if (broken) {
					addTableInfo(Broken.class);
				}
			}
		};
	}

	public static class Broken extends TableInfo {
		public String getTableName() { return "broken"; }
		/**
		 * The statement is cut short, so running it throws during create or upgrade.
		 */
		public String createTableSql() { return "CREATE TABLE broken ("; }
		public String getIdentifier() { return _ID; }
	}

	private static String subjects(ContentResolver cr, Uri uri) {
		String s = "";
		// Only subject is projected, so it is column 0.
		try (Cursor c = cr.query(uri, new String[] {"subject"}, null, null, "ggid")) {
			while (c.moveToNext()) {
				s += c.getString(0) + " ";
			}
		}
		return s;
	}

	/** The store made at start keeps typed values in preferences, other types only in its properties file. */
	@Test
	public void appConfig() {
		// All five types are accepted, each set returning true.
		assertTrue(AppConfig.set("s", "v") && AppConfig.set("i", 3) && AppConfig.set("l", 4L)
				&& AppConfig.set("b", true) && AppConfig.set("f", 1.5f));
		AppConfig config = new AppConfig(RuntimeEnvironment.getApplication());
		assertEquals(3, config.getSharedPreferences().getInt("i", 0));
		assertEquals("v 3 4 true 1.5", AppConfig.get("s", "") + " " + AppConfig.get("i", 0) + " "
				+ AppConfig.get("l", 0L) + " " + AppConfig.get("b", false) + " " + AppConfig.get("f", 0f));
		assertEquals(4L, AppConfig.get("l", 0L));

		// A double is not a supported type: set returns false and stores nothing, and get with a
		// double default returns that default as the string "1.0".
		assertFalse(AppConfig.set("d", 2.5d));
		assertFalse(config.containsKey("d"));
		assertEquals("1.0", AppConfig.get("d", 1.0d));
		Properties p = new Properties();
		p.setProperty("d", "2.5");
		// set(Properties) writes into the properties file; the second call with only e keeps d, so
		// entries are merged, not replaced.
		config.set(p);
		p.clear();
		p.setProperty("e", "x");
		config.set(p);
		assertEquals("2.5", AppConfig.get("d", 1.0d));
		// After remove, d falls back to its default while e, still stored, reads as x even with a
		// double default.
		config.remove("d");
		assertEquals("1.0 x", AppConfig.get("d", 1.0d) + " " + AppConfig.get("e", 1.0d));

		assertTrue(config.containsKey("s"));
		// clear returns true and empties both the properties and the preferences.
		assertTrue(config.clear());
		assertFalse(config.containsKey("s"));
		assertEquals(0, config.getSharedPreferences().getAll().size());
	}

	/** Ad parse (unknown type to Web, display to 0-based, seconds to ms, abouts or null); sort by display order. */
	@Test
	public void adParseAndSort() throws Exception {
		// Type 99 is unknown and becomes Web; display 2 becomes displayorder 1; dateline 3 and
		// endtime 6, in seconds, become 3000 and 6000 ms.
		AdsEntity a = ad("{id:5,type:99,url:'u',display:2,dateline:3,abouts:{total:4,size:'9M',endtime:6}}");
		assertEquals("5 Web u 1 3000", a.id + " " + a.type + " " + a.url + " " + a.displayorder + " " + a.dateline);
		assertEquals("4 9M 6000", a.abouts.total + " " + a.abouts.size + " " + a.abouts.endtime);
		List<AdsEntity> ads = new ArrayList<>();
		// Ads are added with display 3, 1, 2 and matching ids, and without abouts, which stays
		// null.
		for (int display : new int[] {3, 1, 2}) {
			ads.add(ad("{id:" + display + ",display:" + display + "}"));
		}
		assertNull(ads.get(0).abouts);
		// The sort uses the ads' own ordering by display order, giving ids 1, 2, 3.
		Collections.sort(ads);
		assertEquals("123", "" + ads.get(0).id + ads.get(1).id + ads.get(2).id);
	}

	/** Ad type codes 1..11 map to IndexType and back for every IndexType. */
	@Test
	public void adTypeCodesBothWays() throws Exception {
		// byCode[code - 1] is the IndexType for a type code, so code 4 is Web, as is the unknown
		// type above.
		IndexType[] byCode = {Thread, Shop, Gift, Web, Info, Download, Event, Browser, GameGift, GameInfo, OtherBrowser};
		// Equal lengths mean every IndexType has a code, so the loop checks both directions for
		// all of them.
		assertEquals(IndexType.values().length, byCode.length);
		for (int code = 1; code <= byCode.length; code++) {
			assertEquals(byCode[code - 1], ad("{type:" + code + "}").type);
			assertEquals(code, AdsEntity.convertIndexType2Type(byCode[code - 1]));
		}
	}

	/**
	 * onParse reads from the JSONObject; org.json accepts the unquoted keys and single quotes used
	 * in these strings.
	 */
	private static AdsEntity ad(String json) throws Exception {
		AdsEntity a = new AdsEntity();
		a.onParse(new JSONObject(json));
		return a;
	}
}
