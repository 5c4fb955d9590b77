/*
 * Concrete helper for the magicbox.db database at version 1, registering RecommendTable as its
 * only table.
 */
package cn.bd.aide.hszzfzgj.db;

import android.content.Context;

public class DBHelper extends ADBHelper {
    private static final int DATABASE_VERSION = 1;
	
	private static final String DATABASE_NAME = "magicbox.db";
    
	
    public DBHelper(Context context) {
		super(context, DATABASE_NAME, DATABASE_VERSION);
	}

	@Override
	protected void buildSubTables() {
		addTableInfo(RecommendTable.class);
	}

}
