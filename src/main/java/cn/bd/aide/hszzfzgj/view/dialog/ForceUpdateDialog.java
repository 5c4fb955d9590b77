/*
 * Runs a mandatory app update. The dialog cannot be cancelled, and the back key does nothing.
 * Pressing yes clears the update cache and starts an UpdateDownloader with this dialog as its
 * listener. Each download callback first forwards to the caller's DownloaderListener, then updates
 * the progress bar, percent text and buttons. A failure restores the yes button and release notes
 * so the user can retry, and the exit button ends the process.
 */
package cn.bd.aide.hszzfzgj.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bd.aide.hszzfzgj.R;
import cn.bd.aide.hszzfzgj.abs.AbsDialog;
import cn.bd.aide.hszzfzgj.common.DownloaderListener;
import cn.bd.aide.hszzfzgj.update.UpdateDownloader;
import cn.bd.aide.hszzfzgj.update.UpdateUtils;
import cn.bd.aide.hszzfzgj.update.response.UpdateResponse;
import cn.bd.aide.hszzfzgj.utils.StringUtils;

/**
 * 强制更新对话框 <BR>
 */
public class ForceUpdateDialog extends AbsDialog implements DownloaderListener {

	private String mTitle;
	private String mContent;
	private String mInfo;
	private UpdateResponse mData;
	private TextView tvContent;
	private ProgressBar pb;
	private TextView tvInfo;
	private View btn_yes;
	private View btn_exit;
	private ScrollView svInfo;
	private TextView tv_curValue;
	private DownloaderListener mListener;

	/**
	 * mListener is called without a null check in every download callback, so it must be non-null.
	 */
	public ForceUpdateDialog(Context ctx, String title, String content,
			UpdateResponse data, DownloaderListener l) {
		super(ctx);
		this.mTitle = title;
		this.mContent = content;
		this.mData = data;
		this.mListener = l;
		setCancelable(false);
		show();
	}

	@Override
	protected View onInflateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.dialog_forceupdate, null);
	}

	@Override
	protected void onInitView(View view) {
		super.onInitView(view);
		TextView tvTitle = (TextView) view.findViewById(R.id.title_dialog);
		tvTitle.setText(mTitle);
		tvContent = (TextView) view.findViewById(R.id.content_dialog);
		tvContent.setText(mContent);
		svInfo = (ScrollView) view.findViewById(R.id.sv_info);
		tvInfo = (TextView) view.findViewById(R.id.info_dialog);
		// The release-notes area appears only when data is present and its info text is not empty.
		if (mData != null && !StringUtils.isEmptyOrNull(mData.info)) {
			svInfo.setVisibility(View.VISIBLE);
			tvInfo.setText(mData.info);
		} else {
			svInfo.setVisibility(View.GONE);
		}
		btn_yes = view.findViewById(R.id.btn_yes);
		btn_yes.setOnClickListener(this);
		btn_exit = view.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(this);
		pb = (ProgressBar) view.findViewById(R.id.pb_forceupdate);
		tv_curValue = (TextView) view.findViewById(R.id.tv_curValue);
	}

	@Override
	public void onBackPressed() {
		// 强制更新, 屏蔽返回键
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the dialog's own buttons are checked.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_yes:
			// With null data, pressing yes does nothing, so the user can only exit.
			if (mData != null) {
				btn_yes.setVisibility(View.GONE);
				svInfo.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
				pb.setProgress(0);
				tvContent.setText(R.string.download_updating);
				// 开始下载
				UpdateUtils.cleanUpdateCache(mContext);
				UpdateDownloader download = new UpdateDownloader(mContext,
						mData.downurl, UpdateUtils.getCachePath(mContext), true);
				download.setListener(this);
				download.start();
			}
			break;
		case R.id.btn_exit:
			// Ends the whole process rather than just closing the dialog.
			System.exit(0);
			break;
		}
	}

	@Override
	public void onPreDownload() {
		mListener.onPreDownload();
		tv_curValue.setVisibility(View.VISIBLE);
		pb.setVisibility(View.VISIBLE);
		tv_curValue.setText("");
		pb.setProgress(0);
		btn_yes.setVisibility(View.GONE);
		svInfo.setVisibility(View.GONE);
		btn_exit.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDownload(long rcvSize, long fileSize) {
		mListener.onDownload(rcvSize, fileSize);
		// For example, 512 of 2048 bytes gives 51200 / 2048 = 25. Results over 100, when more
		// bytes arrive than fileSize, are capped. A fileSize of 0 throws ArithmeticException.
		long percent = (rcvSize * 100 / fileSize);
		if (percent > 100) {
			percent = 100;
		}
		pb.setProgress((int) percent);
		tv_curValue.setText(percent + "%");
	}

	@Override
	public void onSuccess() {
		mListener.onSuccess();
	}

	@Override
	public void onFail() {
		mListener.onFail();
		tv_curValue.setVisibility(View.GONE);
		pb.setVisibility(View.GONE);
		btn_exit.setVisibility(View.GONE);
		btn_yes.setVisibility(View.VISIBLE);
		svInfo.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPostDownload() {
		mListener.onPostDownload();
	}
}
