/*
 * Downloads a recommendation image, checks that the bytes are a known image type, and writes it to
 * a local file. The file's name comes from the image URL. The write step sets the shared
 * LoadingActivity.isAdLoading flag for the duration of the write and deletes partial files on
 * failure.
 */
package cn.bd.aide.hszzfzgj.load.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.bd.aide.hszzfzgj.LoadingActivity;
import cn.bd.aide.hszzfzgj.load.entity.LoadRecommendEntity;
import cn.bd.aide.hszzfzgj.utils.FileUtils;
import cn.bd.aide.hszzfzgj.utils.ImageUtils;
import cn.bd.aide.hszzfzgj.utils.NetworkUtils;
import cn.bd.aide.hszzfzgj.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LoadRecommendUtils {

	private static final String SUFFIX = ".dat";

	/**
	 * The name is the hash code of the image URL plus ".dat", so the same URL always maps to the
	 * same file; entity.img must be non-null here.
	 */
	public static File getImageFile(Context context, LoadRecommendEntity entity) {
		return new File(FileUtils.getLoadingImageFolder(context)
				.getAbsolutePath() +
				File.separator + entity.img.hashCode() + SUFFIX);

	}

	/**
	 * A null or empty URL is skipped. Data whose type ImageUtils cannot identify is not written.
	 * Any download or write exception is only printed.
	 */
	public static void saveImage(Context context, LoadRecommendEntity entity) {
		if (StringUtils.isEmptyOrNull(entity.img)) {
			return;
		}
		byte[] imageData = null;
		try {
			imageData = NetworkUtils.getUrl(context, entity.img);
			String imageType = ImageUtils.getImageType(imageData);
			if (imageType != null) {
				saveImageToSDCard(context, imageData, getImageFile(context, entity));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the absolute path on success, or null on null input or failure. The bytes are
	 * re-encoded as PNG at quality 100 whatever the target file's suffix.
	 */
	public static String saveImageToSDCard(Context context, byte[] imageData,
			File file) {
		String filename = null;
		if (imageData == null || context == null)
			return filename;
		BufferedOutputStream bos = null;
		boolean unfinished = true;
		try {
			LoadingActivity.isAdLoading = true;
			// With no target file given, a temporary ".png" file is created in the save-images
			// folder.
			if (file == null) {
				file = File.createTempFile("image", ".png",
						FileUtils.getSaveImagesFolder(context));
			}
			bos = new BufferedOutputStream(new FileOutputStream(file), 2048);
			// decodeByteArray yields null for undecodable data, so the compress call then throws
			// NullPointerException, which the catch below absorbs.
			Bitmap bm = BitmapFactory.decodeByteArray(imageData, 0,
					imageData.length);
			bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();
			// Set only after close succeeds, so any earlier exception leaves the cleanup branch
			// active.
			unfinished = false;
			filename = file.getAbsolutePath();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (NullPointerException e) {
		} finally {
			// unfinished stays true when writing failed and the stream may still be open
			if (unfinished && bos != null) {
				try {
					bos.flush();
					bos.close();
				} catch (IOException e) {
				} finally {
					LoadingActivity.isAdLoading = false;
				}
				// 未写完的文件不留下, 下次同步时重新下载
				file.delete();
			}
			LoadingActivity.isAdLoading = false;
		}

		return filename;
	}

}
