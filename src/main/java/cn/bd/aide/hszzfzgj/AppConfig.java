/*
 * Stores app settings as key-value pairs, either in the SharedPreferences file "appconfig" or in a
 * Properties file of the same name under a private directory. The constructor fills the static
 * fields that every static call reads, so it must run before get or set. Until then, set returns
 * false and get returns the defaults, as text for types other than the five preference types.
 * SAVE_TYPE is fixed to preference, so the file store is reached only when a preference branch
 * falls through: other value types in get, and clear without an editor.
 */
package cn.bd.aide.hszzfzgj;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 应用全局配置类
 * 
 * 使用SharedPreferences保存 <br>
 * 如果想改成保存到文件 请使用SAVE_TYPE切换保存类型
 */
public class AppConfig {
	enum StoreType {
		preference, file
	}

	/**
	 * 存储类型preference
	 */
	private static final StoreType SAVE_TYPE = StoreType.preference;

	private static Context mContext;

	private static final String APP_CONFIG = "appconfig";

	private static SharedPreferences mSettings;

	private static SharedPreferences.Editor mEditor;

	public static final String AUTO_UPDATE_CHECK_DATE_PREFERENCES = "auto_update_check_date";

	public AppConfig(Context context) {
		mContext = context;
		mSettings = mContext
				.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
		mEditor = mSettings.edit();
	}

	/**
	 * 获取系统偏好设置属性
	 * 
	 * @return 成功返回属性值，否则返回默认值
	 */
	public static Object get(String key, Object defaultValue) {
		// Only String, Integer, Long, Boolean and Float are read from preferences. Any other
		// default falls into the file case and comes back as a String: get("k", 1.5d) yields "1.5"
		// when the key is absent, and a null default yields "null".
		switch (SAVE_TYPE) {
		case preference:
			if (defaultValue instanceof String) {
				defaultValue = (mSettings != null) ? mSettings.getString(key,
						String.valueOf(defaultValue)) : String
						.valueOf(defaultValue);
				break;
			} else if (defaultValue instanceof Integer) {
				if (mSettings != null) {
					defaultValue = mSettings
							.getInt(key, (Integer) defaultValue);
				}
				break;
			} else if (defaultValue instanceof Long) {
				if (mSettings != null) {
					defaultValue = mSettings.getLong(key, (Long) defaultValue);
				}
				break;
			} else if (defaultValue instanceof Boolean) {
				if (mSettings != null) {
					defaultValue = mSettings
							.getBoolean(key, (Boolean) defaultValue);
				}
				break;
			} else if (defaultValue instanceof Float) {
				if (mSettings != null) {
					defaultValue = mSettings
							.getFloat(key, (Float) defaultValue);
				}
				break;
			}
			// 其他类型继续从配置文件中读取

		case file:
			Properties props = getProperties();
			if (props != null) {
				defaultValue = props.getProperty(key,
						String.valueOf(defaultValue));
			}
			break;

		default:
			break;
		}
		return defaultValue;
	}

	/**
	 * 保存属性
	 * 
	 * @param key
	 * @param value
	 */
	public static boolean set(String key, Object value) {
		boolean result = true;
		switch (SAVE_TYPE) {
		case preference:
			// In preference mode, a value of a type other than the five supported ones is not
			// stored, and set returns false.
			result = putObject(key, value, true);
			break;

		case file:
			Properties props = getProperties();
			if (props != null) {
				props.setProperty(key, String.valueOf(value));
				setProps(props);
			}
			break;

		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * 判断是否包含属性
	 */
	public boolean containsKey(String key) {

		switch (SAVE_TYPE) {
		case preference:
			return mSettings == null ? false : mSettings.contains(key);

		case file:
			Properties props = getProperties();
			if (props != null) {
				return props.containsKey(key);
			}
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * 清除所有属性
	 */
	public boolean clear() {
		switch (SAVE_TYPE) {
		case preference:
			if (mEditor != null) {
				mEditor.clear();
				// commit writes synchronously; its result is ignored and true is returned.
				mEditor.commit();
				return true;
			}
			// 没有编辑器时继续清除配置文件

		case file:
			Properties props = getProperties();
			if (props != null) {
				props.clear();
				setProps(props);
				return true;
			}
			break;

		default:
			break;
		}
		return false;
	}

	private static boolean putObject(String name, Object obj, boolean commit) {
		boolean success = false;
		if (mEditor != null) {
			// Each supported type is put and committed at once; a missing editor or an unsupported
			// type leaves success false.
			if (obj instanceof String) {
				mEditor.putString(name, String.valueOf(obj));
				success = mEditor.commit();
			} else if (obj instanceof Integer) {
				mEditor.putInt(name, ((Integer) obj).intValue());
				success = mEditor.commit();
			} else if (obj instanceof Long) {
				mEditor.putLong(name, ((Long) obj).longValue());
				success = mEditor.commit();
			} else if (obj instanceof Boolean) {
				mEditor.putBoolean(name, ((Boolean) obj).booleanValue());
				success = mEditor.commit();
			} else if (obj instanceof Float) {
				mEditor.putFloat(name, ((Float) obj).floatValue());
				success = mEditor.commit();
			}
		}

		return success;
	}

	public SharedPreferences getSharedPreferences() {
		return mSettings;
	}

	public static Properties getProperties() {
		FileInputStream fis = null;
		// Any failure, including a missing file or a context not yet set, is swallowed and leaves
		// props empty, so callers always get a non-null Properties.
		Properties props = new Properties();
		try {
			// 读取app_config目录下的config
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath() + File.separator
					+ APP_CONFIG);

			props.load(fis);
		} catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return props;
	}

	public static void setProps(Properties p) {
		FileOutputStream fos = null;
		try {
			// 把config建在(自定义)app_config的目录下
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			File conf = new File(dirConf, APP_CONFIG);
			// The whole set is written, replacing the file's previous contents.
			fos = new FileOutputStream(conf);

			p.store(fos, null);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 保存属性
	 */
	protected void set(Properties ps) {
		// Merges the given properties into the file's current ones and rewrites the file.
		Properties props = getProperties();
		props.putAll(ps);
		setProps(props);
	}

	/**
	 * 移除属性
	 * 
	 * @param key
	 */
	protected void remove(String... key) {
		// Each call reads the file, drops the keys and writes the full set back; absent keys are
		// ignored.
		Properties props = getProperties();
		for (String k : key)
			props.remove(k);
		setProps(props);
	}
}
