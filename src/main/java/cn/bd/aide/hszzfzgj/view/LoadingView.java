/*
 * Switches one inflated layout between six panels: no network, loading, empty data, message, not
 * found, and the caller's content. Every panel is hidden at construction, and each show method
 * makes this view visible, shows one panel and hides the other five. Callers put their real view
 * in through addContentLayout and reveal it with showContentView. Taps on the no-network, empty
 * and message panels go to the IClickListener, if one is set; the message tap also passes the text
 * currently shown.
 */
package cn.bd.aide.hszzfzgj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bd.aide.hszzfzgj.R;

/**
 * 加载中界面, 包括加载中. 空数据提示. 无网络提示. 消息提示. 未找到及内容界面 <BR>
 */
public class LoadingView extends LinearLayout implements View.OnClickListener {

	// 没有网络layout
	private View layoutnonetwork;

	// 加载中layout
	private View layoutload;

	// 空数据layout
	private View layoutempty;
	// 消息错误layout
	private View layoutmessage;
	private View layoutnofound;
	private ViewGroup contentLayout;
	private IClickListener listener;
	private TextView messageText;

	public LoadingView(Context context) {
		super(context);
		initView(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The init calls must keep this order, because initNoFoundLayout reads layoutmessage, which
	 * initMessageLayout sets. Each panel id must exist in loading_layout, or the following
	 * setVisibility call throws NullPointerException.
	 */
	private void initView(Context context) {
		View bodyView = LayoutInflater.from(getContext()).inflate(
				R.layout.loading_layout, null);

		initNoNetworkLayout(bodyView);
		initLoadLayout(bodyView);
		initEmptyLayout(bodyView);
		initMessageLayout(bodyView);
		initNoFoundLayout(bodyView);
		initContentLayout(bodyView);

		// The inflated body is the only child and fills this view in both directions.
		removeAllViews();
		addView(bodyView, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
	}

	private void initNoNetworkLayout(View bodyView) {
		layoutnonetwork = bodyView.findViewById(R.id.load_layout_nonetwork);
		layoutnonetwork.setOnClickListener(this);
		layoutnonetwork.setVisibility(View.GONE);
	}

	private void initLoadLayout(View bodyView) {
		layoutload = bodyView.findViewById(R.id.load_layout_load);
		layoutload.setVisibility(View.GONE);
	}

	private void initEmptyLayout(View bodyView) {
		layoutempty = bodyView.findViewById(R.id.load_layout_empty);
		layoutempty.setOnClickListener(this);
		layoutempty.setVisibility(View.GONE);
	}

	private void initMessageLayout(View bodyView) {
		layoutmessage = bodyView.findViewById(R.id.load_message_layout);
		layoutmessage.setOnClickListener(this);
		this.messageText = (TextView) layoutmessage
				.findViewById(R.id.message_text);
		layoutmessage.setVisibility(View.GONE);
	}

	/**
	 * Changes the text of the empty-data panel. Any exception, such as a missing text view, is
	 * swallowed and the old text stays.
	 */
	public void setEmptyText(String str) {
		try {
			if (layoutempty != null) {
				TextView tv = (TextView) layoutempty
						.findViewById(R.id.empty_nodata_text);
				tv.setText(str);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Every show method sets all six panels explicitly, so the result never depends on which panel
	 * was shown before.
	 */
	public void showNoNetworkLayout() {
		setVisibility(View.VISIBLE);
		layoutnonetwork.setVisibility(View.VISIBLE);
		layoutload.setVisibility(View.GONE);
		layoutempty.setVisibility(View.GONE);
		layoutmessage.setVisibility(View.GONE);
		layoutnofound.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
	}

	public void showLoadLayout() {
		setVisibility(View.VISIBLE);
		layoutnonetwork.setVisibility(View.GONE);
		layoutload.setVisibility(View.VISIBLE);
		layoutempty.setVisibility(View.GONE);
		layoutmessage.setVisibility(View.GONE);
		layoutnofound.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
	}

	public void showEmptyLayout() {
		setVisibility(View.VISIBLE);
		layoutnonetwork.setVisibility(View.GONE);
		layoutload.setVisibility(View.GONE);
		layoutempty.setVisibility(View.VISIBLE);
		layoutmessage.setVisibility(View.GONE);
		layoutnofound.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
	}

	/**
	 * The message stays in messageText after the panel is shown, and onClick later reads it back
	 * from there.
	 */
	public void showMessageLayout(String message) {
		setVisibility(View.VISIBLE);
		layoutnonetwork.setVisibility(View.GONE);
		layoutload.setVisibility(View.GONE);
		layoutempty.setVisibility(View.GONE);
		layoutmessage.setVisibility(View.VISIBLE);
		layoutnofound.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		this.messageText.setText(message);
	}

	/**
	 * Re-reads messageText from layoutmessage, so initMessageLayout must already have run, or this
	 * throws NullPointerException.
	 */
	private void initNoFoundLayout(View bodyView) {
		layoutnofound = bodyView.findViewById(R.id.load_layout_no_found);
		layoutnofound.setVisibility(View.GONE);
		messageText = (TextView) layoutmessage.findViewById(R.id.message_text);
	}

	/**
	 * The not-found panel's root is cast to TextView, so that view must be a TextView, or this
	 * throws ClassCastException.
	 */
	public void showNoFoundLayout(String message) {
		setVisibility(View.VISIBLE);
		layoutnonetwork.setVisibility(View.GONE);
		layoutload.setVisibility(View.GONE);
		layoutempty.setVisibility(View.GONE);
		layoutmessage.setVisibility(View.GONE);
		layoutnofound.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		((TextView) layoutnofound).setText(message);
	}

	private void initContentLayout(View bodyView) {
		contentLayout = (ViewGroup) bodyView.findViewById(R.id.content_layout);
		contentLayout.setVisibility(View.GONE);
	}

	/**
	 * The child fills the content container but stays hidden until showContentView is called. Each
	 * call adds another child rather than replacing the earlier one.
	 */
	public void addContentLayout(View childView) {
		contentLayout.addView(childView, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	public void showContentView() {
		setVisibility(View.VISIBLE);
		layoutnonetwork.setVisibility(View.GONE);
		layoutload.setVisibility(View.GONE);
		layoutempty.setVisibility(View.GONE);
		layoutmessage.setVisibility(View.GONE);
		layoutnofound.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The loading, not-found and content panels get no click listener, so only these three ids
		// arrive here.
		switch (v.getId()) {
		case R.id.load_layout_nonetwork:// 没有网络界面
			if (listener != null) {
				listener.clickNoNetwork();
			}
			break;
		case R.id.load_layout_empty:// 空数据界面
			if (listener != null) {
				listener.clickEmpty();
			}
			break;
		case R.id.load_message_layout:// 消息提示界面
			String message = messageText.getText().toString();
			if (listener != null) {
				listener.clickMessage(message);
			}
			break;
		}
	}

	/**
	 * Passing null stops the callbacks, because each case checks for null first.
	 */
	public void setIClickListener(IClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Callbacks for taps on the no-network, empty-data and message panels.
	 */
	public interface IClickListener {
		public void clickNoNetwork();

		public void clickEmpty();

		public void clickMessage(String message);
	}
}
