package cn.bd.aide.hszzfzgj.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the table and WHERE clause of one query, update or delete. Each where() clause is ANDed
 * with the earlier ones and its arguments are bound as parameters, in order.
 */
public class SelectionBuilder {

	private String table = null;
	private StringBuilder selection = new StringBuilder();
	private List<String> selectionArgs = new ArrayList<String>();

	public SelectionBuilder table(String table) {
		this.table = table;
		return this;
	}

	/**
	 * An empty or null selection is ignored together with its arguments.
	 */
	public SelectionBuilder where(String selection, String... selectionArgs) {
		if (TextUtils.isEmpty(selection)) {
			return this;
		}
		if (this.selection.length() > 0) {
			this.selection.append(" AND ");
		}
		this.selection.append("(").append(selection).append(")");
		if (selectionArgs != null) {
			Collections.addAll(this.selectionArgs, selectionArgs);
		}
		return this;
	}

	private String getSelection() {
		return selection.length() > 0 ? selection.toString() : null;
	}

	private String[] getSelectionArgs() {
		return selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[selectionArgs.size()]);
	}

	public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
		return db.query(table, columns, getSelection(), getSelectionArgs(), null, null, orderBy);
	}

	public int update(SQLiteDatabase db, ContentValues values) {
		return db.update(table, values, getSelection(), getSelectionArgs());
	}

	/**
	 * With no selection every row of the table is deleted.
	 */
	public int delete(SQLiteDatabase db) {
		return db.delete(table, getSelection(), getSelectionArgs());
	}
}
