package cn.bd.aide.hszzfzgj.common;

/**
 * Callbacks for each stage of a download. onDownload receives the completed size and the total
 * size.
 */
public interface DownloaderListener {

	/**
	 * 下载之前
	 */
	public void onPreDownload();

	/**
	 * 下载过程中
	 * @param downloadCompleteSize 完成大小
	 * @param fileSize 总大小
	 */
	public void onDownload(long downloadCompleteSize, long fileSize) ;

	/**
	 * 下载完成后
	 */
	public void onPostDownload();

	/**
	 * 成功
	 */
	public void onSuccess();

	/**
	 * 失败
	 */
	public void onFail();

}
