/*
 * Wraps one indeterminate ProgressDialog, built for an activity with the loading string. show and
 * dismiss each check isShowing first, so a repeated call in a row does nothing.
 */
package cn.bd.aide.hszzfzgj.view;

import android.app.Activity;
import android.app.ProgressDialog;

import cn.bd.aide.hszzfzgj.R;

/**
 * 进度提示器: a small indeterminate progress dialog saying "loading".
 */
public class ProgressTip {

	private ProgressDialog dialog;

	public ProgressTip(Activity activity) {
		dialog = new ProgressDialog(activity);
		dialog.setIndeterminate(true);
		dialog.setMessage(activity.getString(R.string.loading));
	}

	public void show() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
