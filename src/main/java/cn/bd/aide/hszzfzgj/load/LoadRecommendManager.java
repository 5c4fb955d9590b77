/*
 * Singleton that holds the latest screen-wide recommendation info and keeps the recommendation
 * database in step with the server. When it is created, it reads the saved info from preferences.
 * loadRecommend sends a request whose type depends on the screen density. On success, one
 * background task adds or updates each entry, removes expired ones and downloads missing images.
 * At the same time, the in-memory info is replaced and saved again. The image getters return the
 * cached fields, or null before any info exists, and the loading-image lookups go to the database
 * manager.
 */
package cn.bd.aide.hszzfzgj.load;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.bd.aide.hszzfzgj.R;
import cn.bd.aide.hszzfzgj.abs.AbsProtocol;
import cn.bd.aide.hszzfzgj.db.RecommendManager;
import cn.bd.aide.hszzfzgj.load.action.LoadRecommendAction;
import cn.bd.aide.hszzfzgj.load.entity.LoadRecommendEntity;
import cn.bd.aide.hszzfzgj.load.response.LoadRecommendResponse;
import cn.bd.aide.hszzfzgj.load.utils.LoadRecommendPreference;
import cn.bd.aide.hszzfzgj.load.utils.LoadRecommendUtils;
import cn.bd.aide.hszzfzgj.protocol.Du91Protocol;
import cn.bd.aide.hszzfzgj.utils.DisplayUtils;

import java.util.List;

public class LoadRecommendManager {

	private static LoadRecommendManager instance;
	private LoadRecommendInfo info;

	private LoadRecommendManager(Context context){
		readLoadRecommend(context);
	}

	/**
	 * Only the context from the first call is used to read preferences; later contexts are
	 * ignored.
	 */
	public static LoadRecommendManager getInstance(Context context){
		if(instance==null){
			instance = new LoadRecommendManager(context);
		}
		return instance;
	}
	
	private void readLoadRecommend(Context context){
		// The check means preferences are read only while no info is held. In practice this
		// happens once, from the constructor.
		if(info==null){
			info = LoadRecommendPreference.getLastestRecommend(context);
		}
	}

	public LoadRecommendEntity getLoadingImage(Context context){
		return RecommendManager.getInstance().getValidLoadRecommendEntity(context);
	}
	
	public LoadRecommendEntity getNowImage(Context context){
		return RecommendManager.getInstance().getNowLoadRecommendEntity(context);
	}

	public String getPullDownImageUrl(){
		return info!=null?info.getBgimg():null;
	}
	
	public String getPullDownImageDisplayUrl(){
		return info!=null?info.getAppdownurl():null;
	}
	
	public String getFloatingImage(){
		return info!=null?info.getXfimg():null;
	}
	
	public String getFloatingImageUrl(){
		return info!=null?info.getXfurl():null;
	}
	
	// 按屏幕密度选择图片规格
	private int getLoadType(Context context){
		// Maps density to a size bucket at or below 160, 240 and 320 dpi. For example, 213 dpi is
		// above 160 but at most 240, so it gives type 2; 480 dpi gives type 4.
		int densityDpi = DisplayUtils.getDensityDpi(context);
		if(densityDpi<=DisplayMetrics.DENSITY_MEDIUM){
			return 1;
		}else if(densityDpi<=DisplayMetrics.DENSITY_HIGH){
			return 2;
		}else if(densityDpi<=DisplayMetrics.DENSITY_XHIGH){
			return 3;
		}else{
			return 4;
		}
	}
	
	public void loadRecommend(final Context context){
		final int type = getLoadType(context);
		LoadRecommendAction action = LoadRecommendAction.newInstance(context,type);
		action.request(new AbsProtocol.Callback<LoadRecommendResponse>() {
			@Override
			public void onCallback(int statusCode, AbsProtocol.Response<LoadRecommendResponse> response) {
				String errorMessage = Du91Protocol.showErrorMsg(context, statusCode, response, R.string.load_failed);
				// A non-null message means the request failed, so the stored data and cached info
				// stay unchanged.
				if (errorMessage != null) {
					return;
				}
				refreshLoadRecommend(context,response.userData);
			}
		});
		
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void refreshLoadRecommend(Context context, final LoadRecommendResponse response){
		// From Honeycomb on, execute runs tasks one after another, so the thread pool is used to
		// let this task run in parallel with others.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new AddLoadRecomendTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
		}else{
			new AddLoadRecomendTask(context).execute(response);
		}

		// The info is replaced on the calling thread at once, without waiting for the database
		// work in the background task.
		info = LoadRecommendInfo.from(response);
		LoadRecommendPreference.saveLatestRecommend(context, info);
	}
	
	private class AddLoadRecomendTask extends AsyncTask<LoadRecommendResponse, Void, Void>{

		private Context context;
		
		public AddLoadRecomendTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(LoadRecommendResponse... params) {
			try{
				LoadRecommendResponse response = params[0];
				List<LoadRecommendEntity> stars = response.stars;
				for(int i=0;i<stars.size();i++){
					LoadRecommendEntity star = stars.get(i);
					if(!RecommendManager.getInstance().isExistLoadRecommend(context, star.ggid)){
						RecommendManager.getInstance().addLoadRecommend(context, star);
					}else{
						RecommendManager.getInstance().updateLoadRecommend(context, star);
					}
				}
				// Expired rows are removed before the download pass, so images for expired entries
				// are not fetched.
				RecommendManager.getInstance().clearExpiredLoadRecommend(context);

				List<LoadRecommendEntity> imgs = RecommendManager.getInstance().getRecommends(context);
				for(LoadRecommendEntity entity:imgs){
					// An image is downloaded only when its file is missing, so a later refresh
					// does not fetch it again.
					if(!LoadRecommendUtils.getImageFile(context, entity).exists()){
						LoadRecommendUtils.saveImage(context, entity);
					}
				}

			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

	}

}
