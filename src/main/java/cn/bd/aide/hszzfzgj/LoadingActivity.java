/*
 * onResume starts the wait once: a WaitLoader blocks on a latch that the self-update callback
 * counts down. Its onPostExecute, on the main thread, calls loadDone, which marks the app loaded
 * and tops the wait up to DELAY_MILLIS. doStartAct then opens the splash ad screen when an ad
 * image is ready, and MainActivity otherwise. Launch bundles taken from the first intent and from
 * later ones are handed on as START_INFO to whichever screen opens.
 */
package cn.bd.aide.hszzfzgj;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.bd.aide.hszzfzgj.abs.AbsActivity;
import cn.bd.aide.hszzfzgj.common.LoadCallback;
import cn.bd.aide.hszzfzgj.load.LoadRecommendManager;
import cn.bd.aide.hszzfzgj.load.entity.LoadRecommendEntity;
import cn.bd.aide.hszzfzgj.load.utils.LoadRecommendUtils;
import cn.bd.aide.hszzfzgj.update.UpdateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * 应用启动等待界面<br>
 * <br>
 * 等待更新检查完成并至少显示2秒后<br>
 * 显示开屏广告或启动记录的所有界面<br>
 * 
 */
public class LoadingActivity extends AbsActivity {

	/** 需要加载的模块, 每加载完一次就自动更新一次倒数计数器 */
	private final static int LOAD_MODULE_COUNT = 1;

	/** 本界面加载显示时间 */
	private final static int DELAY_MILLIS = 2000;

    public final static String START_INFO = "start_info";

	private CountDownLatch latch;

	/** 数据广告信息 */
	private LoadRecommendEntity mSplashAd;

	private ArrayList<Bundle> bundles = new ArrayList<Bundle>(2);

	public static boolean isAdLoading = false;

	private boolean startLoaded = false;

	private long startMillis = 0L;

	private int mWaitCount = 0;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_loading);

		addNewBundle(getIntent().getBundleExtra(ActivityNavigator.BUNDLE));

		startMillis = System.currentTimeMillis();
		// The latch count equals the number of awaited modules; here only the update check in
		// doChkUpdate counts it down.
		latch = new CountDownLatch(LOAD_MODULE_COUNT);

        mSplashAd = LoadRecommendManager.getInstance(this).getLoadingImage(this);
        LoadRecommendManager.getInstance(this).loadRecommend(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Bundle it = intent.getBundleExtra(ActivityNavigator.BUNDLE);
		if(null != it){
			addNewBundle(it);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void startLoad()
	{
		// startLoaded keeps later resumes from starting a second loader and update check.
		if(!startLoaded){
			startLoaded = true;
			WaitLoader loader = new WaitLoader();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				// The thread pool is used so the blocking await does not hold the serial executor
				// that execute() uses on newer platforms.
				loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				loader.execute();
			}
			doChkUpdate();
		}
	}

	class WaitLoader extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try { latch.await(); } catch (InterruptedException e) { e.printStackTrace(); }
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loadDone();
		}
	}

	private void loadDone()
	{
		// 标记应用已加载完毕
		ActivityNavigator.setAppLoaded(this, true);

		// For example, if 700 ms passed since initView, the remaining 1300 ms are waited; past
		// 2000 ms the next screen starts at once.
		long waitMillis = DELAY_MILLIS - (System.currentTimeMillis() - startMillis);

		if(waitMillis <= 0){
			doStartAct();
		}else{
			postRunnable(new Runnable() {
				@Override
				public void run() {
					doStartAct();
				}
			}, waitMillis);
		}
	}

	private void doStartAct(){
		if(mSplashAd != null){
			showSplash(mSplashAd);
		}else{
			// When no ad was read at startup, the ad the manager reports now is tried before going
			// straight to the main screen.
			LoadRecommendEntity re = LoadRecommendManager.getInstance(this).getNowImage(this);
			if(re != null){
				showSplash(re);
			}else{
				startAllActivity();
				finish();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		startLoad();
	}

	public void addNewBundle(Bundle bundle){
		if(bundle != null){
			bundles.add(bundle);
		}
	}

	private void startAllActivity(){
		Intent it = new Intent(this, MainActivity.class);
		if(bundles.size() > 0){
			it.putExtra(START_INFO, bundles);
		}
		startActivity(it);
	}

	private void showSplash(final LoadRecommendEntity splashAd){
		File file = LoadRecommendUtils.getImageFile(this, splashAd);
		if(file != null){
			// While the image is missing or isAdLoading is set, the check is retried every
			// DELAY_MILLIS up to three times, adding at most 6000 ms, before falling back to the
			// main screen.
			if(!file.exists() || isAdLoading){
				if(mWaitCount < 3){
					mWaitCount ++;
					postRunnable(new Runnable() {

						@Override
						public void run() {
							showSplash(splashAd);
						}
					}, DELAY_MILLIS);
				}else{
					startAllActivity();
					finish();
				}
			}else{
				Intent it = new Intent(this, AdSplashActivity.class);
                if(bundles.size() > 0){
                    it.putExtra(START_INFO, bundles);
                }
				startActivity(it);
				finish();
			}
		}else{
			startAllActivity();
			finish();
		}
	}

	private void doChkUpdate(){
		UpdateUtils.instance(this, false).chkSelfUpdate(new LoadCallback() {

			@Override
			public void onLoadStart() {

			}

			@Override
			public void onLoadEnd() {
				latch.countDown();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back is consumed so the user cannot leave before startup finishes.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
