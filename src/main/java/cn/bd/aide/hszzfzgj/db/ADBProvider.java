/*
 * Content provider that serves every table registered in the app's ADBHelper under one authority.
 * On first use it gives each table two URI codes, one for the table and one for table/id. Each
 * CRUD call maps the URI back to its TableInfo, builds a SelectionBuilder for that table and
 * optional id, and runs it on the helper's database. Writes then notify observers of the URI.
 */
package cn.bd.aide.hszzfzgj.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.SparseArray;

import cn.bd.aide.hszzfzgj.abs.AbsApplication;

public abstract class ADBProvider extends ContentProvider {
	/**
	 * Spacing between tables' match codes: a remainder of 0 means the whole table, and a nonzero
	 * remainder means one row.
	 */
	private static final int DIVISOR = 100;

	/**
	 * 本APP的授权，注意修改
	 */
	public static final String CONTENT_AUTHORITY = "cn.bd.aide.hszzfzgj.db";

	public static final Uri BASE_CONTENT_URI = Uri.parse("content://"
			+ CONTENT_AUTHORITY);

	/**
	 * Maps a match code to its table; each table appears twice, under its table code and its row
	 * code.
	 */
	protected final SparseArray<TableInfo> tableMap = new SparseArray<TableInfo>();
	protected final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	protected ADBHelper dbHelper;

	/**
	 * The helper is not loaded here. initDBHelper runs at the start of getType, query, insert,
	 * update and delete.
	 */
	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Runs once; synchronized, so no other thread sees the helper before the matcher is filled.
	 * Match codes follow each table's position in getTableInfos.
	 */
	private synchronized void initDBHelper() {
		if (null == dbHelper) {
			dbHelper = AbsApplication.getInstance().getADBHelper();
			Object[] tableInfoArrays = dbHelper.getTableInfos();
			int type = 1;
			for (int i = 0; i < tableInfoArrays.length; ++i, ++type) {
				int code = type * DIVISOR;
				TableInfo tableInfo = (TableInfo) tableInfoArrays[i];

				uriMatcher.addURI(CONTENT_AUTHORITY, tableInfo.getTableName(),
						code);
				tableMap.put(code, tableInfo);

				++code;
				uriMatcher.addURI(CONTENT_AUTHORITY, tableInfo.getTableName()
						+ "/*", code);
				tableMap.put(code, tableInfo);
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		initDBHelper();
		int matchResult = uriMatcher.match(uri);
		TableInfo tableInfo = tableMap.get(matchResult);
		if (null == tableInfo) {
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		// A code with remainder 0, such as 200, is a table URI; 201 leaves 1 and is a single-row
		// URI. An unmatched URI gives NO_MATCH, which has no entry in the map, so it fails above.
		return (matchResult % DIVISOR) == 0 ? tableInfo.CONTENT_TYPE
				: tableInfo.CONTENT_ITEM_TYPE;
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		initDBHelper();
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
		SelectionBuilder builder = buildSimpleSelection(uri);
		Cursor cursor = builder.where(selection, selectionArgs).query(db,
				projection, sortOrder);

		return cursor;
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		initDBHelper();
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		final int match = uriMatcher.match(uri);
		TableInfo tableInfo = tableMap.get(match);
		if (null == tableInfo) {
			throw new UnsupportedOperationException("Unknown uri:" + uri);
		}

		// insertOrThrow throws on failure, so observers are notified only after a successful
		// insert. A row URI also resolves to its table here, and the returned URI is built from
		// the values, not from the new row id.
		db.insertOrThrow(tableInfo.getTableName(), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return tableInfo.buildIdentifierUri(values);
	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		initDBHelper();
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		SelectionBuilder builder = buildSimpleSelection(uri);

		// The row count comes from the builder, and observers are notified even when it is zero.
		int retVal = builder.where(selection, selectionArgs).delete(db);
		getContext().getContentResolver().notifyChange(uri, null);

		return retVal;
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		initDBHelper();
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		SelectionBuilder builder = buildSimpleSelection(uri);

		int retVal = builder.where(selection, selectionArgs).update(db, values);

		getContext().getContentResolver().notifyChange(uri, null);
		return retVal;
	}

	private SelectionBuilder buildSimpleSelection(Uri uri) {
		SelectionBuilder builder = new SelectionBuilder();

		final int match = uriMatcher.match(uri);
		TableInfo tableInfo = tableMap.get(match);
		if (null == tableInfo) {
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}

		builder.table(tableInfo.getTableName());

		// For a row URI such as table/42, path segment 1 ("42") is bound to the table's identifier
		// column; each caller then adds its own selection through where.
		if ((match % DIVISOR) > 0) {
			String identifier = uri.getPathSegments().get(1);
			builder.where(tableInfo.getIdentifier() + "=?", identifier);
		}

		return builder;
	}
}
