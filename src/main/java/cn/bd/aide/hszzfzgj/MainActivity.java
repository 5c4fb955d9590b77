/*
 * Main screen: buttons open fixed web pages in WebViewActivity, a floating ad sits in the bottom
 * right corner, and push registration starts. The start button launches an external package only
 * when exactly the expected version is installed. Otherwise it copies a bundled APK from assets to
 * private storage and requests installation, and onResume launches the package once it appears.
 */
package cn.bd.aide.hszzfzgj;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.bd.aide.hszzfzgj.abs.AbsFragmentActivity;
import cn.bd.aide.hszzfzgj.ads.FloatingAdView;
import cn.bd.aide.hszzfzgj.ads.utils.AdsUtils;
import cn.bd.aide.hszzfzgj.load.LoadRecommendManager;
import cn.bd.aide.hszzfzgj.utils.DisplayUtils;
import cn.bd.aide.hszzfzgj.utils.LogUtils;
import cn.bd.aide.hszzfzgj.utils.PackageUtils;
import cn.bd.aide.hszzfzgj.utils.ToastUtils;
import cn.bd.aide.hszzfzgj.webview.WebViewActivity;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MainActivity extends AbsFragmentActivity {

	private static final String PACKAGE_NAME = "com.monlmhmnnlmfnkmpmhmemamp.com.hszz";
	private static final String ACTIVITY = "com.cyjh.elfin.activity.MainActivity";
	private static final String FILE_NAME = "hszzfzgj.apk";
	/**
	 * The only installed versionCode accepted as ready to launch; any other value, higher or
	 * lower, triggers a fresh install from assets.
	 */
	private static final int VERSION = 1;

	private static final long PRESS_BACK_INTERVAL = 2000;

	private static final String URL_BTN_MAIN_1 = "http://www.18183.com/hsct/kapai/";
	private static final String URL_BTN_MAIN_2 = "http://www.18183.com/hsct/kazu/";
	private static final String URL_BTN_MAIN_3 = "http://www.18183.com/hsct/gonglue/";
	private static final String URL_BTN_MAIN_4 = "http://yuedu.18183.com/top-app/list/WVVFRFUyMA_D_D";

	/**
	 * Time of the last back press that showed the exit toast; starting at 0 means the first press
	 * always just shows the toast.
	 */
	private long exitTime = 0;
	private boolean mInstalled = false;

	private PushAgent mPushAgent;

	public static boolean isAdClosed = false;

	private FloatingAdView mAdView;

	protected void onCreate(Bundle savedInstanceState) {

		initUmentParams();

		// Set before the views exist so that NavigationReceiver, reading this flag, starts
		// navigation targets directly instead of routing them through LoadingActivity.
		AppContext.setMainLoaded(true);
		super.onCreate(savedInstanceState);

		initViews();

		String device_token = UmengRegistrar.getRegistrationId(this);
		LogUtils.i("device_token", "device_token:" + device_token);

		initAdLayout();

		// 打开LoadingActivity以START_INFO交给本界面的记录界面
		@SuppressWarnings("unchecked")
		ArrayList<Bundle> starts = (ArrayList<Bundle>) getIntent().getSerializableExtra(LoadingActivity.START_INFO);
		// Each bundle is handed to ActivityNavigator in list order; a missing extra leaves starts
		// null and the loop does nothing.
		for (int i = 0; starts != null && i < starts.size(); i++) {
			ActivityNavigator.unwrapStartActivity(this, starts.get(i));
		}
	}

	private void initAdLayout() {
		mAdView = new FloatingAdView(this);
		RelativeLayout root = (RelativeLayout) findViewById(R.id.root_layout);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = DisplayUtils.getPXByDP(this, 50);
		lp.rightMargin = DisplayUtils.getPXByDP(this, 10);
		root.addView(mAdView, lp);
		// The ad view is always added to the layout but is hidden with GONE when no floating ad is
		// available, so it takes no space.
		if (AdsUtils.hasFloatingAd(this)) {
			LoadRecommendManager manager = LoadRecommendManager
					.getInstance(this);
			final String floating = manager.getFloatingImage();
			mAdView.setAdImageUrl(floating);
		} else {
			mAdView.setVisibility(View.GONE);
		}
	}

	private void initUmentParams() {
		try {
			mPushAgent = PushAgent.getInstance(this);
			mPushAgent.onAppStart();
			mPushAgent.enable();

			mPushAgent.setPushIntentServiceClass(UmengPushIntentService.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		setContentView(R.layout.activity_main_layout);
		setClickable(this, R.id.start, R.id.btn_main_1, R.id.btn_main_2,
				R.id.btn_main_3, R.id.btn_main_4);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.start:

			PackageInfo apk = PackageUtils.getPackageInfo(this, PACKAGE_NAME);

			// Example: an installed versionCode of 2 fails the equality test, so the bundled APK
			// is extracted and installed again rather than the installed app being launched.
			if (apk != null && apk.versionCode == VERSION) {
				startApp();
			} else {
				release();
			}

			break;
		case R.id.btn_main_1:
			WebViewActivity.startActivity(this, URL_BTN_MAIN_1,
					getString(R.string.btn_main_1));
			break;
		case R.id.btn_main_2:
			WebViewActivity.startActivity(this, URL_BTN_MAIN_2,
					getString(R.string.btn_main_2));
			break;
		case R.id.btn_main_3:
			WebViewActivity.startActivity(this, URL_BTN_MAIN_3,
					getString(R.string.btn_main_3));
			break;
		case R.id.btn_main_4:
			WebViewActivity.startActivity(this, URL_BTN_MAIN_4,
					getString(R.string.btn_main_4));
			break;
		default:
			break;
		}
	}

	private void release() {
		// 复制到本应用的私有目录: 其他应用无法在复制与安装之间替换它
		String filePath = getFilesDir()
				.getAbsolutePath() + File.separator + FILE_NAME;
		// Installation is requested only when the copy reports success, which happens only after
		// the whole asset was written.
		if (copyApkFromAssets(this, FILE_NAME, filePath)) {
			PackageUtils.installPackage(this, filePath);
			mInstalled = true;
		}
	}

	private boolean copyApkFromAssets(Context context, String fileName,
			String path) {
		boolean copyIsFinish = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open(fileName);
			File file = new File(path);
			file.createNewFile();
			fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			// read returns -1 at end of stream, which ends the loop; each pass writes only the i
			// bytes just read.
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			// 安装程序等其他应用只能读取它
			file.setReadable(true, false);
			copyIsFinish = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) fos.close();
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return copyIsFinish;
	}

	@Override
	protected void onResume() {
		super.onResume();
		PackageInfo apk = PackageUtils.getPackageInfo(this, PACKAGE_NAME);
		// Only presence is checked here, not the version, and only after this activity has
		// requested an install.
		if (apk != null && mInstalled) {
			startApp();
			mInstalled = false;
		}
	}

	private void startApp() {
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName(PACKAGE_NAME, ACTIVITY);
		intent.setComponent(componentName);
		intent.setAction(Intent.ACTION_MAIN);
		try {
			// A negative request code makes this behave like startActivity, so no result comes
			// back; if the component cannot be started, the exception is printed and nothing
			// opens.
			startActivityForResult(intent, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onBackPressed() {
		// Example: a first press at 10000 ms shows the toast and stores 10000; a second press at
		// 11500 ms is 1500 apart, not over 2000, so the activity finishes.
		if ((System.currentTimeMillis() - exitTime) > PRESS_BACK_INTERVAL) {
			ToastUtils.show(this, R.string.press_back_again_for_exit);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
}
