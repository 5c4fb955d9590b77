/*
 * Base SQLite helper that keeps table descriptions in a static map keyed by class simple name. The
 * subclass fills the map while the helper is being constructed. The helper then uses the map to
 * create every table on first open, and to drop and recreate them all when the version changes.
 * ADBProvider reads the same map through getTableInfos to assign its URI codes.
 */
package cn.bd.aide.hszzfzgj.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class ADBHelper extends SQLiteOpenHelper {
	private static final String TAG = "DBHelper";

	/**
	 * Static, so every helper instance and every DAO lookup share one registry; the constructor
	 * clears it before the subclass refills it.
	 */
	public static Map<String, TableInfo> tableMap = new HashMap<String, TableInfo>();

	public ADBHelper(Context context, String databaseName, int databaseVersion) {
		super(context, databaseName, null, databaseVersion);
		tableMap.clear();
		// This call runs inside the base constructor, before any subclass field initializers, so
		// implementations can rely only on static state and the classes they pass in.
		buildSubTables();
	}

	@SuppressWarnings("all")
	public <T> TableInfo addTableInfo(Class<T> tClass) {
		TableInfo result = null;
		String tableName = tClass.getSimpleName();
		if (tableMap.containsKey(tableName)) {
			result = tableMap.get(tableName);
		} else {
			try {
				result = (TableInfo) tClass.newInstance();
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			tableMap.put(tableName, result);
		}

		return result;
	}

	@SuppressWarnings("all")
	public TableInfo getTableInfo(Class c) {
		return addTableInfo(c);
	}

	/**
	 * Values come back in HashMap iteration order, and the provider numbers its match codes in
	 * this order.
	 */
	public Object[] getTableInfos() {
		Collection<TableInfo> tableInfos = tableMap.values();
		return tableInfos.toArray();
	}

	/**
	 * 子类必须实现此方法，并在其中添加表信息，参考addTableInfo(Class)
	 */
	protected abstract void buildSubTables();

	@Override
	public final void onCreate(SQLiteDatabase sqLiteDatabase) {
		// If table creation throws, setTransactionSuccessful is skipped and endTransaction rolls
		// back every table created so far.
		sqLiteDatabase.beginTransaction();
		try {
			createAllTables(sqLiteDatabase);
			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		sqLiteDatabase.endTransaction();
	}

	private void createAllTables(SQLiteDatabase sqLiteDatabase) {
		Collection<TableInfo> tableInfos = tableMap.values();
		for (TableInfo info : tableInfos) {
			String sql = info.createTableSql();
			if (null == sql) {
				continue;
			}

			sqLiteDatabase.execSQL(sql);
		}
	}

	private void dropAllTables(SQLiteDatabase sqLiteDatabase) {
		Collection<TableInfo> tableInfos = tableMap.values();
		for (TableInfo info : tableInfos) {
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "
					+ info.getTableName());
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == newVersion) {
			return;
		}
		db.beginTransaction();
		try {
			// Any version change discards all stored rows, because every registered table is
			// dropped and recreated inside one transaction.
			dropAllTables(db);
			createAllTables(db);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.endTransaction();
	}
}
