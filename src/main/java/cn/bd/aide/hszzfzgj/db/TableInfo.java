/*
 * Base for table descriptions: each subclass supplies a table name, a create statement and an
 * identifier column. From these, every instance derives its content URI and MIME types, and builds
 * a URI for a single row.
 */
package cn.bd.aide.hszzfzgj.db;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

public abstract class TableInfo implements BaseColumns {

    /**
     * These fields are set while the base constructor runs, before any subclass field exists, so
     * getTableName must return a constant and must not read instance state.
     */
    public final Uri CONTENT_URI =
            ADBProvider.BASE_CONTENT_URI.buildUpon().appendPath(getTableName()).build();

    public final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.gameboxforum."
            + getTableName();

    public final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gameboxforum."
            + getTableName();

    /**
     * 获取表名
     */
    public abstract String getTableName();

    /**
     * 创建数据表的语句
     */
    public abstract String createTableSql();

    /**
     * 获取指定的字段名，在{@link #buildIdentifierUri}使用
     */
    public abstract String getIdentifier();

    /**
     * 根据contentValues与getIdentifier()方法构建uri
     */
    public Uri buildIdentifierUri(ContentValues values) {
        // The row URI is the table URI plus the identifier's value as text. For example, ggid 42
        // gives the table URI followed by "/42".
        String identifier = values.getAsString(getIdentifier());
        return CONTENT_URI.buildUpon().appendPath(identifier).build();
    }

}
