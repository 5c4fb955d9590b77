/*
 * Shows the cached splash ad image, then starts the screens LoadingActivity handed over under
 * START_INFO. If the ad or its image file is missing, the next screens start at once. Otherwise an
 * impression ping is sent, and a timer posted on resume moves on after the ad's stat seconds
 * unless skip or enter acts first. Every exit goes through startNextActivity, which finishes this
 * activity.
 */
package cn.bd.aide.hszzfzgj;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.bd.aide.hszzfzgj.abs.AbsActivity;
import cn.bd.aide.hszzfzgj.ads.utils.AdsUtils;
import cn.bd.aide.hszzfzgj.load.LoadRecommendManager;
import cn.bd.aide.hszzfzgj.load.entity.LoadRecommendEntity;
import cn.bd.aide.hszzfzgj.load.utils.LoadRecommendUtils;
import cn.bd.aide.hszzfzgj.utils.StringUtils;
import cn.bd.aide.hszzfzgj.webview.WebViewActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdSplashActivity extends AbsActivity{

	private LoadRecommendEntity mAD;

	private ImageView mSplash;

	private List<Bundle> bundles = new ArrayList<Bundle>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView() {
		setContentView(R.layout.activity_ad_splash_layout);

		mSplash = (ImageView)findViewById(R.id.ad_splash);

		setClickable(this, R.id.enter, R.id.skip);

		handleIntent();

		mAD = LoadRecommendManager.getInstance(this).getLoadingImage(this);
		if(mAD != null){
			File imageFile = LoadRecommendUtils.getImageFile(this, mAD);
			if(imageFile != null && imageFile.exists()){
				mSplash.setImageURI(Uri.fromFile(imageFile));
				// The impression ping is sent only when the image is actually shown.
				if(!StringUtils.isEmptyOrNull(mAD.pinurl)){
					AdsUtils.pinurl(mAD.pinurl);
				}
			}else{
				startNextActivity();
			}
		}else{
			startNextActivity();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.enter:
			// Enter sends the click ping and launches the queued screens, then opens the ad's url
			// with its subject as title.
			if(mAD != null){
				AdsUtils.clickpinurl(mAD.clickpingurl);
				startNextActivity();
				WebViewActivity.startActivity(this, mAD.url, mAD.subject);
			}
			break;
		case R.id.skip:
			// Skip cancels the pending timer so the next screens are not started a second time.
			removeRunnable(mStartActivityRunnable);
			startNextActivity();
			break;
		}
	}

	private Runnable mStartActivityRunnable = new Runnable() {

		@Override
		public void run() {
			startNextActivity();
		}
	};

	private void handleIntent(){
		if(getIntent() != null && getIntent().getExtras() != null){
			Serializable startInfo = getIntent().getExtras().getSerializable(LoadingActivity.START_INFO);
			// Only an ArrayList of Bundles, as LoadingActivity puts there, is read; addNewBundle
			// drops null entries.
			if(startInfo != null && startInfo instanceof ArrayList){
				@SuppressWarnings("unchecked")
				ArrayList<Bundle> inBundles = (ArrayList<Bundle>) startInfo;
				if(inBundles != null){
					for(Bundle bundle : inBundles){
						addNewBundle(bundle);
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The auto-advance timer is dropped when paused and posted again on resume.
		removeRunnable(mStartActivityRunnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The auto-advance timer, posted on every resume while the ad shows. stat is in seconds.
		// For example, stat 3 moves on automatically after 3000 ms.
		if(mAD != null && !isFinishing()){
			postRunnable(mStartActivityRunnable, mAD.stat * 1000);
		}
	}

	public void addNewBundle(Bundle bundle){
		if(bundle != null){
			bundles.add(bundle);
		}
	}

	private void startNextActivity(){
		// With no queued bundles, only the main screen opens. Otherwise the main screen is started
		// first when AppContext reports it is not loaded, then each bundle in order, so the queued
		// screens open over it.
		if(bundles.size() <= 0){
			startActivityBy(null);
			finish();
		}else{
			if(!AppContext.isMainLoaded()){
				startActivityBy(null);
			}
			for(int i = 0; i < bundles.size(); i++){
				startActivityBy(bundles.get(i));
			}
			finish();
		}
	}

	private void startActivityBy(Bundle bundle){
		ActivityNavigator.unwrapStartActivity(this, bundle);
	}
}
