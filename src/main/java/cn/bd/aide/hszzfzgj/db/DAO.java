/*
 * Typed base for data access classes. Each call resolves the table class to its TableInfo through
 * the application's helper, then goes through the ContentResolver with that table's CONTENT_URI.
 * The write methods report only whether an exception occurred.
 */
package cn.bd.aide.hszzfzgj.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.bd.aide.hszzfzgj.abs.AbsApplication;

public abstract class DAO<T extends TableInfo> {

	@SuppressWarnings("all")
	public TableInfo getTableInfo(Class c) {
		return AbsApplication.getInstance().getADBHelper().getTableInfo(c);
	}

	public final Cursor query(Context context,Class<T> tableInfoClz, String[] columns,
			String selection, String[] selectionArgs, String sortOrder) {
		TableInfo tableInfo = getTableInfo(tableInfoClz);
		// The caller owns the returned cursor and must close it.
		Cursor cursor = context.getContentResolver().query(tableInfo.CONTENT_URI,
				columns, selection, selectionArgs, sortOrder);
		return cursor;
	}

	public final boolean update(Context context,Class<T> tableInfoClz, ContentValues values,
			String selection, String[] selectionArgs) {
		boolean ret = false;
		try {
			context.getContentResolver().update(
					getTableInfo(tableInfoClz).CONTENT_URI,
					values,
					selection,
					selectionArgs);
			// True means no exception was thrown, not that any row changed.
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public final boolean delete(Context context,Class<T> tableInfoClz, String selection,
			String[] selectionArgs) {
		boolean ret = false;
		try {
			context.getContentResolver().delete(
					getTableInfo(tableInfoClz).CONTENT_URI,
					selection,
					selectionArgs);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public final boolean insert(Context context,Class<T> tableInfoClz, ContentValues values) {
		boolean ret = false;
		try {
			context.getContentResolver().insert(getTableInfo(tableInfoClz).CONTENT_URI, values);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

}
