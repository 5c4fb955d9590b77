/*
 * Shows a one-button dialog with a title and a message. The constructor stores its arguments
 * before calling show(), so they are ready whenever AbsDialog builds the view through
 * onInflateView and onInitView. isCancelable decides whether the back key closes the dialog.
 */
package cn.bd.aide.hszzfzgj.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bd.aide.hszzfzgj.R;
import cn.bd.aide.hszzfzgj.abs.AbsDialog;

/**
 * 确定对话框 <BR>
 */
public class AlertDialog extends AbsDialog {

	private String mTitle;
	private String mContent;
	private Button btn_yes;
	private boolean isCancelable;

	public AlertDialog(Context ctx, String title, String content,
			boolean isCancelable) {
		super(ctx);
		this.mTitle = title;
		this.mContent = content;
		this.isCancelable = isCancelable;
		show();
	}

	@Override
	protected View onInflateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.dialog_alert, null);
	}

	/**
	 * When isCancelable is false, back presses are ignored, and the dialog only goes away through
	 * the button handler the caller supplies.
	 */
	@Override
	public void onBackPressed() {
		if (isCancelable) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onInitView(View view) {
		super.onInitView(view);
		TextView tvTitle = (TextView) view.findViewById(R.id.title_dialog);
		tvTitle.setText(mTitle);
		TextView tvContent = (TextView) view.findViewById(R.id.content_dialog);
		tvContent.setText(mContent);
		btn_yes = ((Button) view.findViewById(R.id.btn_yes));
	}

	/**
	 * btn_yes is assigned in onInitView, so this works only after the view has been built; before
	 * that, btn_yes is null.
	 */
	public void btnYesOnClickListener(View.OnClickListener l) {
		btn_yes.setOnClickListener(l);
	}

	public void setBtnYesText(String text) {
		btn_yes.setText(text);
	}
}
