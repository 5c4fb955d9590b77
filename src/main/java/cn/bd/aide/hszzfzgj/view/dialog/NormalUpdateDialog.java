/*
 * Shows an optional update offer with a title, a message and release notes, plus yes and no
 * buttons. The constructor stores its arguments before show(), so onInitView can use them when
 * building the view. The notes area is hidden when there are no notes. Callers attach button
 * behaviour and labels afterwards.
 */
package cn.bd.aide.hszzfzgj.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bd.aide.hszzfzgj.R;
import cn.bd.aide.hszzfzgj.abs.AbsDialog;
import cn.bd.aide.hszzfzgj.utils.StringUtils;

/**
 * 正常更新对话框 <BR>
 */
public class NormalUpdateDialog extends AbsDialog {

	private String mTitle;
	private String mContent;
	private String mInfo;
	private Button btn_yes;
	private Button btn_no;

	/**
	 * info may be null or empty; in that case, no notes area is shown.
	 */
	public NormalUpdateDialog(Context ctx, String title, String content,
			String info) {
		super(ctx);
		this.mTitle = title;
		this.mContent = content;
		this.mInfo = info;
		show();
	}

	@Override
	protected View onInflateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.dialog_normalupdate, null);
	}

	@Override
	protected void onInitView(View view) {
		super.onInitView(view);
		TextView tvTitle = (TextView) view.findViewById(R.id.title_dialog);
		tvTitle.setText(mTitle);
		TextView tvContent = (TextView) view.findViewById(R.id.content_dialog);
		tvContent.setText(mContent);
		ScrollView svInfo = (ScrollView) view.findViewById(R.id.sv_info);
		// The notes scroll view appears only for non-empty info, so an empty string leaves no
		// blank box.
		if (!StringUtils.isEmptyOrNull(mInfo)) {
			svInfo.setVisibility(View.VISIBLE);
			TextView tvInfo = (TextView) view.findViewById(R.id.info_dialog);
			tvInfo.setText(mInfo);
		} else {
			svInfo.setVisibility(View.GONE);
		}
		// The buttons are kept in fields for the setters below, which work only after onInitView
		// has run.
		btn_yes = ((Button) view.findViewById(R.id.btn_yes));
		btn_no = ((Button) view.findViewById(R.id.btn_no));
	}

	/**
	 * Each call replaces the previous listener. The dialog adds no dismiss of its own, so the
	 * listener must handle closing.
	 */
	public void btnYesOnClickListener(View.OnClickListener l) {
		btn_yes.setOnClickListener(l);
	}

	public void btnNoOnClickListener(View.OnClickListener l) {
		btn_no.setOnClickListener(l);
	}

	/**
	 * Only changes the label; the button's click behaviour is unchanged.
	 */
	public void setBtnYesText(String text) {
		btn_yes.setText(text);
	}

	public void setBtnNoText(String text) {
		btn_no.setText(text);
	}
}
