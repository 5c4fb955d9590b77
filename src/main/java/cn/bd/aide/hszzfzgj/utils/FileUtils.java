/*
 * Finds the app's storage folders and update file paths. getFolder picks the root and creates the
 * named subfolder when needed. The update apk paths and the download cache path all sit in the
 * same "update" folder.
 */
package cn.bd.aide.hszzfzgj.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders and files of the app, under its external files folder (its internal files folder when
 * no external storage is mounted).
 */
public class FileUtils {

	private static final String LOADING_IMAGE_FOLDER = "loading";
	private static final String SAVE_IMAGES_FOLDER = "images";
	private static final String UPDATE_FOLDER = "update";
	private static final String UPDATE_APK = "update.apk";
	private static final String FORCE_UPDATE_APK = "update_force.apk";
	private static final String UPDATE_CACHE = "update.tmp";

	private static File getFolder(Context context, String name) {
		// getExternalFilesDir(null) returns null when external storage is unavailable, which is
		// why the internal files folder is the fallback.
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		File folder = new File(root, name);
		if (!folder.exists()) {
			// The result of mkdirs is ignored; the folder is returned whether or not it could be
			// created.
			folder.mkdirs();
		}
		return folder;
	}

	/**
	 * 开屏广告图片目录
	 */
	public static File getLoadingImageFolder(Context context) {
		return getFolder(context, LOADING_IMAGE_FOLDER);
	}

	/**
	 * 保存图片目录
	 */
	public static File getSaveImagesFolder(Context context) {
		return getFolder(context, SAVE_IMAGES_FOLDER);
	}

	/**
	 * 更新包路径, 强制更新与普通更新各用一个文件
	 */
	public static String getUpdateApkPath(Context context, boolean isForce) {
		// Separate file names mean that downloading a normal update does not overwrite a forced
		// one, and the reverse.
		return new File(getFolder(context, UPDATE_FOLDER),
				isForce ? FORCE_UPDATE_APK : UPDATE_APK).getAbsolutePath();
	}

	/**
	 * 更新包下载中的临时文件路径
	 */
	public static String getUpdateCachePath(Context context) {
		// Because the cache file shares a folder with the apk files, moving it into place is a
		// rename within one folder.
		return new File(getFolder(context, UPDATE_FOLDER), UPDATE_CACHE).getAbsolutePath();
	}

	/**
	 * Free bytes of the external storage.
	 */
	public static long getAvailaleSize() {
		// Always measures the primary external storage, whichever root getFolder chose.
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	public static boolean deleteFile(String path) {
		// Also returns false when nothing exists at the path or when it is a non-empty directory.
		return new File(path).delete();
	}
}
