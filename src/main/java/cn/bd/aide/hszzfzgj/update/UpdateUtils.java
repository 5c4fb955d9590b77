/*
 * Decides whether the app should install an update package it has already downloaded, or ask a
 * server for update information. chkSelfUpdate checks the forced-update APK path first and then
 * the normal one. A package with this app's name and a higher version code leads to an install
 * prompt. Any other package is deleted, and chkSelfUpdateAction queries the server instead. The
 * server reply selects no update, a normal update prompted at most once per day, or a forced
 * update, after the package size is compared with free storage. The context, load callback and
 * date-limit flag are static and are set by instance, so instance must run before chkSelfUpdate,
 * and each call replaces them for every existing object.
 */
package cn.bd.aide.hszzfzgj.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import cn.bd.aide.hszzfzgj.AppConfig;
import cn.bd.aide.hszzfzgj.R;
import cn.bd.aide.hszzfzgj.abs.AbsProtocol;
import cn.bd.aide.hszzfzgj.common.DownloaderListener;
import cn.bd.aide.hszzfzgj.common.LoadCallback;
import cn.bd.aide.hszzfzgj.protocol.Du91Protocol;
import cn.bd.aide.hszzfzgj.update.action.UpdateAction;
import cn.bd.aide.hszzfzgj.update.response.UpdateResponse;
import cn.bd.aide.hszzfzgj.utils.DateUtils;
import cn.bd.aide.hszzfzgj.utils.FileUtils;
import cn.bd.aide.hszzfzgj.utils.PackageUtils;
import cn.bd.aide.hszzfzgj.utils.ToastUtils;
import cn.bd.aide.hszzfzgj.view.dialog.AlertDialog;
import cn.bd.aide.hszzfzgj.view.dialog.ConfirmDialog;
import cn.bd.aide.hszzfzgj.view.dialog.ForceUpdateDialog;
import cn.bd.aide.hszzfzgj.view.dialog.NormalUpdateDialog;

import java.io.File;

/**
 * 描述：自动更新工具，用于检测已下载更新包 或 检测自动更新信息
 */
public class UpdateUtils 
implements DownloaderListener
{
	
	// 无新版本
	public static final int STATUS_UPDATE_NOUPDATE = 0;
	// 有新版本可更新
	public static final int STATUS_UPDATE_NORMALUPDATE = 1;
	// 有新版本需强制更新
	public static final int STATUS_UPDATE_FORCEUPDATE = 2;

	/**
	 * Static, so it is shared by every instance; set by instance and read by chkSelfUpdate, the
	 * server callback and onFail.
	 */
	private static Context mContext = null;
	/**
	 * On most paths onLoadEnd is called on this once the check has finished, so the caller can
	 * continue.
	 */
	private static LoadCallback mLoadCallback = null;
	/**
	 * True for a manual check: the once-per-day limit is skipped, and a toast reports when there
	 * is no update.
	 */
	private static boolean mIgnoreDateLimit = false;
	/**
	 * Non-null only after a forced-update dialog has been built; onFail uses it to decide whether
	 * a failed download must end the process.
	 */
	private ForceUpdateDialog forceUpdateDialog;
	/**
	 * Receives onComplete when the server reply arrives, and in chkSelfUpdate when a package file
	 * is still on disk.
	 */
	private CallbackListener listener;

	public void setCallbackListener(CallbackListener listener) {
		this.listener = listener;
	}

	public interface CallbackListener {
		void onComplete();
	}

	/**
	 * 功能:获取实例
	 */
	public static UpdateUtils instance(Context context, boolean ignoreDateLimit)
	{
		mContext = context;
		mIgnoreDateLimit = ignoreDateLimit;
		// A new object is returned each time, but it works on the static fields set just above.
		return new UpdateUtils();
	}
	
	/**
	 * 功能:本地程序是否需要更新
	 */
	public void chkSelfUpdate(LoadCallback loadCallback)
	{
		// Stored before the context check; if mContext is null, nothing further runs and onLoadEnd
		// is never called.
		mLoadCallback = loadCallback;
		if (mContext != null)
		{
			// 检查新版本
			File forceUpdateFile = new File(FileUtils.getUpdateApkPath(mContext, true));
			// Both paths are built here, but the normal package is only examined when no forced
			// package file exists.
			File updateFile = new File(FileUtils.getUpdateApkPath(mContext, false));
			// 甭管是不是静默更新，都先检查强制更新吧
			// 如果有更新包，并且更新包的版本大于当前版本
			if (forceUpdateFile.isFile() && forceUpdateFile.exists())
			{
				PackageManager pm = mContext.getPackageManager();
				// The archive is parsed from disk; a null result means it cannot be read as a
				// package, and the file is deleted below.
				PackageInfo info = pm.getPackageArchiveInfo(FileUtils.getUpdateApkPath(mContext, true),
						PackageManager.GET_ACTIVITIES);
				if (info != null) {
					int apkVersionCode = info.versionCode;
					int curVersionCode = PackageUtils.getSelfVersionCode(mContext);
					// 检查该更新包包名是否正确
					String apkPackageName = info.packageName;
					String curPackageName = mContext.getPackageName();
					// A package for a different app, compared case-insensitively, is treated as
					// invalid and removed.
					if (apkPackageName.equalsIgnoreCase(curPackageName)) {
						// For example, a package with version code 12 while 11 is installed gets
						// the install prompt; 11 or lower means it is already installed.
						if (apkVersionCode > curVersionCode) {
							// Only a confirm handler is set, and it installs the forced package;
							// this path does not call onLoadEnd.
							AlertDialog dialog = new AlertDialog(
									mContext,
									mContext.getString(R.string.text_newupdate),
									mContext.getString(R.string.text_force_install_update),
									false);
							dialog.btnYesOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									PackageUtils.installPackage(mContext,
											FileUtils.getUpdateApkPath(mContext, true));
								}
							});
						} else {
							// 如果更新包版本小于等于当前版本了。说明已经更完了，删除更新包
							try {
								// The boolean result of delete is ignored; the catch only covers
								// thrown exceptions.
								forceUpdateFile.delete();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							// 重新检测更新信息
							chkSelfUpdateAction(mContext);
						}
					}else{
						// 如果包名与当前包名不匹配。说明这个包不对，删除更新包
						try
						{
							forceUpdateFile.delete();
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
						// 重新检测更新信息
						chkSelfUpdateAction(mContext);
					}
				}else{
					try {
						forceUpdateFile.delete();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// 重新检测更新信息
					chkSelfUpdateAction(mContext);
				}

				// 更新包已删除时, 重新检测的回调才算完成
				if(listener!=null && forceUpdateFile.exists())
				{
					// Reached only while the forced package is still on disk, as on the
					// install-prompt path; after a successful delete, chkSelfUpdateAction notifies
					// the listener itself.
					listener.onComplete();
				}
			}
			// 再处理普通更新
			else if (updateFile.isFile() && updateFile.exists())
			{
				PackageManager pm = mContext.getPackageManager();
				PackageInfo info = pm.getPackageArchiveInfo(FileUtils.getUpdateApkPath(mContext, false),
						PackageManager.GET_ACTIVITIES);
				if (info != null) {
					int apkVersionCode = info.versionCode;
					int curVersionCode = PackageUtils.getSelfVersionCode(mContext);
					// 检查该更新包包名是否正确
					String apkPackageName = info.packageName;
					String curPackageName = mContext.getPackageName();
					if (apkPackageName.equalsIgnoreCase(curPackageName)) {
						if (apkVersionCode > curVersionCode) {
							// 如果更新包的版本大于当前版本并且是非强制更新，弹出提示用户是否安装的对话框
							final ConfirmDialog dialog = new ConfirmDialog(
									mContext,
									mContext.getText(R.string.text_plz_confirm).toString(),
									mContext.getText(R.string.text_install_update_confirm).toString());
							// Installing leaves the package file in place and ends loading.
							dialog.btnYesOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 点击安装后也执行取消更新操作
									PackageUtils.installPackage(mContext, FileUtils.getUpdateApkPath(mContext, false));
									dialog.dismiss();
									if (mLoadCallback != null) {
										mLoadCallback.onLoadEnd();
									}
								}
							});
							dialog.btnNoOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Declining deletes the normal package and asks the server
									// again, which may offer the same update under the daily
									// limit.
									dialog.dismiss();
									// 取消更新，删除更新包
									try {
										updateFile.delete();
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									chkSelfUpdateAction(mContext);
								}
							});
						} else {
							// 如果更新包版本小于等于当前版本了。说明已经更完了，删除更新包
							try {
								updateFile.delete();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							// 重新检测更新信息
							chkSelfUpdateAction(mContext);
						}
					}else{
						// 如果包名与当前包名不匹配。说明这个包不对，删除更新包
						try
						{
							updateFile.delete();
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
						// 重新检测更新信息
						chkSelfUpdateAction(mContext);
					}
				}else{
					try {
						updateFile.delete();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// 重新检测更新信息
					chkSelfUpdateAction(mContext);
				}

				// 更新包已删除时, 重新检测的回调才算完成
				if(listener!=null && updateFile.exists())
				{
					// As with the forced branch, this fires only while the normal package file
					// still exists.
					listener.onComplete();
				}
			}
			else
			{
				// 没有任何更新包才执行检测更新操作
				chkSelfUpdateAction(mContext);
			}
		}
	}
	
	/**
	 * <br>功能：自动更新
	 */
	private void chkSelfUpdateAction(final Context context)
	{
		// Sends this app's package name and installed version code so the server can compare
		// versions.
		UpdateAction action = UpdateAction.newInstance(context,PackageUtils.getSelfPackName(context),PackageUtils.getSelfVersionCode(context));
		action.request(new AbsProtocol.Callback<UpdateResponse>() {
			
			@Override
			public void onCallback(int code, AbsProtocol.Response<UpdateResponse> resp) {

				// Fires for every reply, including null and error replies, before the reply is
				// examined.
				if(listener!=null)
				{
					listener.onComplete();
				}
				// A missing reply or payload ends loading without recording the check date.
				if(resp==null||resp.userData==null)
				{
					if(mLoadCallback!=null)
					{
						mLoadCallback.onLoadEnd();
					}
					return;
				}
				
				// When showError reports an error, loading ends and the check date is not stored
				// either.
				if(Du91Protocol.showError(context, code, resp,  R.string.error_updateinfo))
				{
					if (mLoadCallback != null) {
						mLoadCallback.onLoadEnd();
					}
				}
				else {
					final UpdateResponse data = resp.userData;
					// Read before the null check below, so a null payload would fail here.
					long updateSize = data.size;

					if (data != null) {
						if (data.status == STATUS_UPDATE_NOUPDATE) {
							if (mLoadCallback != null) {
								mLoadCallback.onLoadEnd();
							}
							// 这里是手动自动更新
							if (mIgnoreDateLimit) {
								ToastUtils.show(mContext, mContext.getString(R.string.text_noupdate));
							}

						} else {
							// 在确认本地存储空间有足够的空间来容纳升级包的情况下才执行升级包下载的动作
							long availaleSize = FileUtils.getAvailaleSize();
							// Example: a size of 30 against 20 available skips the download; a
							// forced update shows a dialog that ends the process, and a normal
							// update shows a toast.
							if (updateSize > availaleSize) {
								// The forced branch never calls onLoadEnd; confirming kills the
								// process.
								if (data.status == STATUS_UPDATE_FORCEUPDATE) {
									// 强制更新的情况下点击确认则退出程序
									AlertDialog dialog = new AlertDialog(context, context.getString(R.string.text_newupdate),
											context.getString(R.string.download_need_more_space), false);
									dialog.btnYesOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// 退出程序
											android.os.Process.killProcess(android.os.Process.myPid());
										}
									});
								} else if (data.status == STATUS_UPDATE_NORMALUPDATE) {
									if (mLoadCallback != null) {
										mLoadCallback.onLoadEnd();
									}
									ToastUtils.show(context, R.string.download_need_more_space);
								}
							} else {
								// 如果是强制更新则执行强制升级提示
								if (data.status == STATUS_UPDATE_FORCEUPDATE) {
									// The dialog gets this object as its download listener, so a
									// failed download reaches onFail; createForceUpdateDialog
									// formats the same title and message itself.
									forceUpdateDialog = createForceUpdateDialog(context, context.getText(R.string.text_newupdate).toString(),
											String.format(context.getString(R.string.text_memo_forceupdate), data.versionname),
											data);
								} else if (data.status == STATUS_UPDATE_NORMALUPDATE) {
									// 如果是普通升级则提示每天更新一次
									String lastDate = "2000-01-01";
									if (!mIgnoreDateLimit) {
										lastDate = (String) AppConfig.get(
												AppConfig.AUTO_UPDATE_CHECK_DATE_PREFERENCES, "2000-01-01");
									}

									// 最多一天检测更新一次
									if (!DateUtils.isToday(lastDate)) {
										final NormalUpdateDialog dialog = new NormalUpdateDialog(
												context,
												context.getString(R.string.text_newupdate),
												String.format(context.getString(R.string.text_memo_update), data.versionname), data.info
										);

										dialog.setBtnYesText(context.getString(R.string.text_updatenow));
										dialog.setBtnNoText(context.getString(R.string.text_updatelater));
										dialog.btnYesOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// 清理更新包缓存后再执行更新包下载动作
												cleanUpdateCache(context);
												// 启动升级包下载
												UpdateDownloader updateDownloader = new UpdateDownloader(context, data.downurl,
														getCachePath(context), false);
												updateDownloader.start();
												if (mLoadCallback != null) {
													mLoadCallback.onLoadEnd();
												}
												dialog.dismiss();
											}
										});
										dialog.btnNoOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												if (mLoadCallback != null) {
													mLoadCallback.onLoadEnd();
												}
												dialog.dismiss();
											}
										});
									} else {
										if (mLoadCallback != null) {
											mLoadCallback.onLoadEnd();
										}
									}
								}
							}
						}
					}
					// Saved for every non-error reply, including no-update replies and ones where
					// the user chose later, so the next automatic check that day shows no normal
					// prompt.
					String today = DateUtils.getCurrentDate();
					AppConfig.set(AppConfig.AUTO_UPDATE_CHECK_DATE_PREFERENCES, today);
				}
			}
		});
	}

	/**
	 * 创建强制升级弹出框
	 * @param context
	 * @param title
	 * @param content
	 * @param data
     * @return
     */
	private ForceUpdateDialog createForceUpdateDialog(Context context, String title, String content, UpdateResponse data) {
		// The title and content parameters are not used; the strings are formatted again from the
		// resources and the data's version name.
		forceUpdateDialog = new ForceUpdateDialog(
				context,
				context.getText(R.string.text_newupdate).toString(),
				String.format(context.getString(R.string.text_memo_forceupdate), data.versionname),
				data, this);
		return forceUpdateDialog;
	}
	
	/**
	 * True selects the forced-update package path and false the normal one, matching the paths
	 * checked in chkSelfUpdate.
	 */
	public static String getApkPath(Context context, boolean isForceUpdate)
	{
		return FileUtils.getUpdateApkPath(context, isForceUpdate);
	}
	
	public static String getCachePath(Context context)
	{
		return FileUtils.getUpdateCachePath(context);
	}
	
	/**
	 * 功能：清除更新包缓存
	 * @param context
	 */
	public static void cleanUpdateCache(Context context) {
		String cachePath = FileUtils.getUpdateCachePath(context);
		File cacheFile = new File(cachePath);
		// Only a regular file is deleted; a directory at the cache path is left alone.
		if (cacheFile.isFile() && cacheFile.exists()) {
			FileUtils.deleteFile(cachePath);
		}
	}

	/**
	 * <br>功能：下载前准备
	 */
	@Override
	public void onPreDownload() {

	}

	/**
	 * <br>功能：更新下载状态，已下载{rcvSize}
	 */
	@Override
	public void onDownload(long rcvSize, long fileSize) {

	}

	/**
	 * <br>功能：下载成功后的处理
	 */
	@Override
	public void onSuccess() {
	}

	/**
	 * <br>功能：下载失败后的处理
	 */
	@Override
	public void onFail() {
		// Only a failed download after a forced-update dialog ends the app; a failed normal
		// download produces no reaction here.
		if (forceUpdateDialog != null) {
			AlertDialog dialog = new AlertDialog(
					mContext,
					mContext.getString(R.string.text_newupdate),
					mContext.getString(R.string.download_failure),
					false);
			// Confirming kills the current process, since a forced update cannot continue without
			// the package.
			dialog.btnYesOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 退出程序
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
		}
	}

	/**
	 * <br>功能：下载结束后的处理
	 */
	@Override
	public void onPostDownload() {

	}
}
