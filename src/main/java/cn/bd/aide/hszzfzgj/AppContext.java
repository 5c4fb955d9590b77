package cn.bd.aide.hszzfzgj;

import cn.bd.aide.hszzfzgj.abs.AbsApplication;
import cn.bd.aide.hszzfzgj.db.DBHelper;

/**
 * The application: builds the database helper and the settings store, and keeps the loaded flags
 * that decide how a navigation request is opened.
 */
public class AppContext extends AbsApplication<DBHelper> {

	/** True once MainActivity has been created. */
	private static boolean mainLoaded = false;

	/** True once LoadingActivity has finished its loading. */
	private boolean loaded = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// AppConfig keeps its store in static fields, so creating it once is enough.
		new AppConfig(this);
	}

	@Override
	public DBHelper createDBHelper() {
		return new DBHelper(this);
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static AppContext G() {
		return (AppContext) instance;
	}

	public static boolean isMainLoaded() {
		return mainLoaded;
	}

	public static void setMainLoaded(boolean loaded) {
		mainLoaded = loaded;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
