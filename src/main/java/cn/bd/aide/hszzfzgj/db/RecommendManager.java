/*
 * Lazily created singleton that stores recommend entries in RecommendTable through the DAO's
 * ContentResolver calls. isExistLoadRecommend lets a caller choose between addLoadRecommend and
 * updateLoadRecommend. Rows whose endtime has passed can be purged, and one entry whose time
 * window contains the present moment can be drawn at random. Times are compared with
 * System.currentTimeMillis, so stored startime and endtime values must be in milliseconds.
 */
package cn.bd.aide.hszzfzgj.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.bd.aide.hszzfzgj.load.entity.LoadRecommendEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RecommendManager extends DAO<RecommendTable> {

	private static RecommendManager instance;

	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static RecommendManager getInstance() {
		if (instance == null) {
			instance = new RecommendManager();
		}
		return instance;
	}

	private RecommendManager() {

	}

	/**
	 * 保存推荐数据
	 */
	public void addLoadRecommend(Context context,LoadRecommendEntity loadRecommendEntity){
		// Writes all ten columns, including the ggid key; isnow is stored as 1 or 0, and reads
		// turn it back into true only for 1.
		ContentValues values = new ContentValues();
		values.put("ggid", loadRecommendEntity.ggid);
		values.put("subject", loadRecommendEntity.subject);
		values.put("img", loadRecommendEntity.img);
		values.put("stat", loadRecommendEntity.stat);
		values.put("url", loadRecommendEntity.url);
		values.put("startime", loadRecommendEntity.startime);
		values.put("endtime", loadRecommendEntity.endtime);
		values.put("pinurl", loadRecommendEntity.pinurl);
		values.put("clickpingurl", loadRecommendEntity.clickpingurl);
		values.put("isnow", loadRecommendEntity.isnow ? 1 : 0);

		insert(context, RecommendTable.class, values);
	}

	/**
	 * 更新推荐数据
	 */
	public void updateLoadRecommend(Context context,LoadRecommendEntity loadRecommendEntity){
		// Uses the same columns minus ggid, which instead selects the row to overwrite; if no row
		// has this ggid, nothing is written.
		ContentValues values = new ContentValues();
		values.put("subject", loadRecommendEntity.subject);
		values.put("img", loadRecommendEntity.img);
		values.put("stat", loadRecommendEntity.stat);
		values.put("url", loadRecommendEntity.url);
		values.put("startime", loadRecommendEntity.startime);
		values.put("endtime", loadRecommendEntity.endtime);
		values.put("pinurl", loadRecommendEntity.pinurl);
		values.put("clickpingurl", loadRecommendEntity.clickpingurl);
		values.put("isnow",loadRecommendEntity.isnow?1:0);

		String where = "ggid=?";
		String[] whereArgs = { String.valueOf(loadRecommendEntity.ggid) };

		update(context, RecommendTable.class, values, where, whereArgs);
	}

	/**
	 * 查询是否有相同的推荐数据
	 */
	public boolean isExistLoadRecommend(Context context,int ggid){
		Cursor cursor = null;
		boolean isExist = false;
		try {
			String where = "ggid=?";
			String[] selectionArgs = { String.valueOf(ggid) };

			// A null projection returns every column.
			cursor = query(context, RecommendTable.class, null, where, selectionArgs, null);
			// moveToFirst already fails on an empty cursor, so a null cursor, no matching row or
			// any exception all yield false.
			if (null != cursor && cursor.moveToFirst()) {
				isExist = (cursor.getCount() > 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isExist;
	}
	
	/**
	 * 清除已经过期了的推荐数据
	 */
	public void clearExpiredLoadRecommend(Context context){
		// Deletes rows whose endtime is earlier than now; a row whose endtime equals now survives
		// until a later call.
		String where = "endtime < ?";
		String whereArgs[] = {String.valueOf(System.currentTimeMillis())};
		delete(context, RecommendTable.class, where, whereArgs);
	}

	/**
	 * 获取所有的推荐数据
	 */
	public List<LoadRecommendEntity> getRecommends(Context context){
		List<LoadRecommendEntity> recommendList = new ArrayList<LoadRecommendEntity>();
		Cursor cursor = null;

		try {
			// Newest ggid first; only ggid and img are copied into each entity, so its other
			// fields keep their defaults.
			String sortOrder = "ggid desc";

			cursor = query(context, RecommendTable.class, null, null, null, sortOrder);

			while (null != cursor && cursor.moveToNext()) {
				LoadRecommendEntity loadRecommendEntity = new LoadRecommendEntity();
				loadRecommendEntity.ggid = cursor.getInt(cursor.getColumnIndex("ggid"));
				loadRecommendEntity.img = cursor.getString(cursor.getColumnIndex("img"));

				recommendList.add(loadRecommendEntity);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return recommendList;
	}
	
	/**
	 * 随机获取一条存储的已经发布有效的推荐数据
	 */
	public LoadRecommendEntity getValidLoadRecommendEntity(Context context){
		LoadRecommendEntity loadRecommendEntity = null;
		Cursor cursor = null;

		try {
			// Both bounds are strict: a row whose startime equals now is not yet valid, and one
			// whose endtime equals now is already excluded.
			String where = "startime<? and endtime>?";
			String time = String.valueOf(System.currentTimeMillis());
			String[] selectionArgs = { time, time };
			String sortOrder = "ggid desc";

			cursor = query(context, RecommendTable.class, null, where, selectionArgs, sortOrder);

			if (null != cursor && cursor.getCount() > 0) {
				// nextInt(count) yields 0 to count-1, so three valid rows give position 0, 1 or 2.
				// Every valid row is equally likely, and the ggid ordering does not bias the pick.
				int randomNum = new Random().nextInt(cursor.getCount());
				cursor.moveToPosition(randomNum);

				loadRecommendEntity = new LoadRecommendEntity();
				loadRecommendEntity.ggid = cursor.getInt(cursor.getColumnIndex("ggid"));
				loadRecommendEntity.subject = cursor.getString(cursor.getColumnIndex("subject"));
				loadRecommendEntity.img = cursor.getString(cursor.getColumnIndex("img"));
				loadRecommendEntity.stat = cursor.getInt(cursor.getColumnIndex("stat"));
				loadRecommendEntity.url = cursor.getString(cursor.getColumnIndex("url"));
				// Times are read with getLong because millisecond values exceed the int range.
				loadRecommendEntity.startime = cursor.getLong(cursor.getColumnIndex("startime"));
				loadRecommendEntity.endtime = cursor.getLong(cursor.getColumnIndex("endtime"));
				loadRecommendEntity.pinurl = cursor.getString(cursor.getColumnIndex("pinurl"));
				loadRecommendEntity.clickpingurl = cursor.getString(cursor.getColumnIndex("clickpingurl"));
				loadRecommendEntity.isnow =  cursor.getInt(cursor.getColumnIndex("isnow"))==1;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Null when no row is valid at this moment or the query threw.
		return loadRecommendEntity;
	}
	
	
	/**
	 * 随机获取一条存储的已经发布有效的推荐数据
	 */
	public LoadRecommendEntity getNowLoadRecommendEntity(Context context){
		// Uses the same query, random pick and column mapping as getValidLoadRecommendEntity;
		// isnow is read into the entity but does not narrow the selection.
		LoadRecommendEntity loadRecommendEntity = null;
		Cursor cursor = null;

		try {
			String where = "startime<? and endtime>?";
			String time = String.valueOf(System.currentTimeMillis());
			String[] selectionArgs = { time, time };
			String sortOrder = "ggid desc";

			cursor = query(context, RecommendTable.class, null, where, selectionArgs, sortOrder);

			if (null != cursor && cursor.getCount() > 0) {
				int randomNum = new Random().nextInt(cursor.getCount());
				cursor.moveToPosition(randomNum);

				loadRecommendEntity = new LoadRecommendEntity();
				loadRecommendEntity.ggid = cursor.getInt(cursor.getColumnIndex("ggid"));
				loadRecommendEntity.subject = cursor.getString(cursor.getColumnIndex("subject"));
				loadRecommendEntity.img = cursor.getString(cursor.getColumnIndex("img"));
				loadRecommendEntity.stat = cursor.getInt(cursor.getColumnIndex("stat"));
				loadRecommendEntity.url = cursor.getString(cursor.getColumnIndex("url"));
				loadRecommendEntity.startime = cursor.getLong(cursor.getColumnIndex("startime"));
				loadRecommendEntity.endtime = cursor.getLong(cursor.getColumnIndex("endtime"));
				loadRecommendEntity.pinurl = cursor.getString(cursor.getColumnIndex("pinurl"));
				loadRecommendEntity.clickpingurl = cursor.getString(cursor.getColumnIndex("clickpingurl"));
				loadRecommendEntity.isnow =  cursor.getInt(cursor.getColumnIndex("isnow"))==1;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return loadRecommendEntity;
	}
	

}
