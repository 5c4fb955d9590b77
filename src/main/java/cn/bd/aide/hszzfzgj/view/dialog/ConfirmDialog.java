/*
 * Shows a dialog with a title, a message and two buttons. The constructor stores the text before
 * calling show(). Callers wire both buttons afterwards through the setter methods. The content is
 * a CharSequence, so styled text can be passed straight to the TextView.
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
public class ConfirmDialog extends AbsDialog {

	private String mTitle;
	private CharSequence mContent;
	private Button btn_yes;
	private Button btn_no;

	/**
	 * Title and content must be assigned before show(), because onInitView reads them when the
	 * view is built.
	 */
	public ConfirmDialog(Context ctx, String title, CharSequence content) {
		super(ctx);
		this.mTitle = title;
		this.mContent = content;
		show();
	}

	@Override
	protected View onInflateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.dialog_confirm, null);
	}

	@Override
	protected void onInitView(View view) {
		super.onInitView(view);
		TextView tvTitle = (TextView) view.findViewById(R.id.title_dialog);
		tvTitle.setText(mTitle);
		TextView tvContent = (TextView) view.findViewById(R.id.content_dialog);
		tvContent.setText(mContent);
		btn_yes = ((Button) view.findViewById(R.id.btn_yes));
		btn_no = ((Button) view.findViewById(R.id.btn_no));
	}

	/**
	 * Both button setters rely on onInitView having assigned the buttons, and each call replaces
	 * any earlier listener on that button.
	 */
	public void btnYesOnClickListener(View.OnClickListener l) {
		btn_yes.setOnClickListener(l);
	}

	public void btnNoOnClickListener(View.OnClickListener l) {
		btn_no.setOnClickListener(l);
	}

	public void setBtnYesText(String text) {
		btn_yes.setText(text);
	}

	public void setBtnNoText(String text) {
		btn_no.setText(text);
	}
}
