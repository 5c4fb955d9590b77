/*
 * Exercises shared screen helpers under Robolectric: the browser's loading, error and content
 * panels, LoadingView's panels and the result-code mapping of Du91Protocol.updateLoadingView, an
 * AbsFragment subclass's helpers, and SmartImageView's load variants. Tests assert on view
 * visibility, text and Robolectric's record of started intents and dialogs, and tearDown stops
 * AppRun after each test.
 */
package cn.bd.aide.hszzfzgj.abs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bd.aide.hszzfzgj.AppRun;
import cn.bd.aide.hszzfzgj.R;
import cn.bd.aide.hszzfzgj.protocol.Du91Protocol;
import cn.bd.aide.hszzfzgj.protocol.IRequestHandle;
import cn.bd.aide.hszzfzgj.view.LoadingView;
import cn.bd.aide.hszzfzgj.view.imageview.SmartImageView;
import cn.bd.aide.hszzfzgj.webview.WebViewActivity;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingScreensTest {

	/** The browser shows loading, then the error; a tap on it loads again; a finished page shows content. */
	@Test
	public void browserLoadingErrorRetryContent() throws Exception {
		// Nothing has to answer on this address: the test calls the WebViewClient callbacks
		// itself, so the url is only recorded and compared.
		String url = "http://127.0.0.1:1/p";
		WebViewActivity a = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("flag_url", url).putExtra("flag_title", "T"));
		WebView web = a.findViewById(R.id.webview);
		var client = shadowOf(web).getWebViewClient();
		assertTrue(shown(a.loadingView, R.id.load_layout_load));
		// An error followed by the finish callback for the same url must leave the error panel up,
		// with the error description as its message.
		client.onReceivedError(web, -2, "down", url);
		client.onPageFinished(web, url);
		assertTrue(shown(a.loadingView, R.id.load_message_layout));
		assertEquals("down", text(a.loadingView, R.id.message_text));
		// Loading another url first makes the check below prove that the retry loaded the original
		// url again, not just kept the last one.
		web.loadUrl("about:blank");
		a.loadingView.findViewById(R.id.load_message_layout).performClick();
		assertTrue(shown(a.loadingView, R.id.load_layout_load));
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		client.onPageFinished(web, url);
		assertTrue(shown(a.loadingView, R.id.content_layout));
	}

	/** LoadingView panels call the listener on tap; updateLoadingView maps result codes and response errors. */
	@Test
	public void loadingViewPanelsAndErrorMapping() {
		LoadingView v = new LoadingView(RuntimeEnvironment.getApplication());
		// Each listener call appends a mark, so the final string records which panels were tapped
		// and in what order; "e n bad" means the empty panel, then no network, then the message
		// panel handing over its text.
		StringBuilder taps = new StringBuilder();
		v.setIClickListener(new LoadingView.IClickListener() {
			public void clickNoNetwork() { taps.append("n "); }
			public void clickEmpty() { taps.append("e "); }
			public void clickMessage(String m) { taps.append(m); }
		});
		v.showEmptyLayout();
		assertTrue(shown(v, R.id.load_layout_empty));
		v.findViewById(R.id.load_layout_empty).performClick();
		v.showNoFoundLayout("x");
		assertTrue(shown(v, R.id.load_layout_no_found));
		assertEquals("x", text(v, R.id.load_layout_no_found));

		AbsProtocol.Response r = new AbsProtocol.Response();
		// Code 1 selects the no-network panel rather than a message.
		assertTrue(Du91Protocol.updateLoadingView(v, 1, r, R.string.load_failed));
		assertTrue(shown(v, R.id.load_layout_nonetwork));
		v.findViewById(R.id.load_layout_nonetwork).performClick();
		String[] want = {"Could not reach the server. Please try again.", "The server sent an invalid answer.", "Loading failed."};
		// Codes 2 to 4 put their text in the message panel, in the order of want.
		for (int i = 0; i < 3; i++) {
			Du91Protocol.updateLoadingView(v, i + 2, r, R.string.load_failed);
			assertEquals(want[i], text(v, R.id.message_text));
		}
		r.ret = 5;
		r.msg = "bad";
		// With result code 0 a nonzero ret still counts as an error and its msg is shown; the tap
		// below hands that msg to clickMessage.
		assertTrue(Du91Protocol.updateLoadingView(v, 0, r, R.string.load_failed));
		v.findViewById(R.id.load_message_layout).performClick();
		r.msg = "";
		// An empty msg falls back to the default resource passed in, here text_error_loading.
		Du91Protocol.updateLoadingView(v, 0, r, R.string.text_error_loading);
		assertEquals("Loading failed. Tap to retry.", text(v, R.id.message_text));
		r.ret = 0;
		// Success is code 0 with ret 0, for which the method returns false.
		assertFalse(Du91Protocol.updateLoadingView(v, 0, r, R.string.load_failed));
		assertEquals("e n bad", taps.toString());
	}

	/** A fragment binds clicks, posts to the main looper from any thread, starts screens with extras, shows its tip, cancels requests on destroy. */
	@Test
	public void fragmentHelpers() throws Exception {
		var c = Robolectric.buildActivity(FragmentActivity.class).setup();
		Frag f = new Frag();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		f.getView().findViewById(1).performClick();
		assertEquals(1, f.clicked.getId());

		// ran[0] records whether the posted runnable ran on the main looper; ran[1] records the
		// flag the request handle received.
		boolean[] ran = new boolean[2];
		// posted from a thread without a looper, which returns at once
		Thread poster = new Thread(() -> f.postRunnable(() -> ran[0] = Looper.myLooper() == Looper.getMainLooper()));
		poster.start();
		// The bounded join and the isAlive check show that postRunnable did not block the posting
		// thread; the runnable waits in the main queue until the looper is idled.
		poster.join(5000);
		assertFalse(poster.isAlive());
		assertFalse(ran[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ran[0]);

		// Each name-value pair becomes a string extra on the started intent.
		f.todirect(WebViewActivity.class, new BasicNameValuePair("flag_url", "u"), new BasicNameValuePair("k", "v"));
		Intent next = AppRun.nextStarted();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("u v", next.getStringExtra("flag_url") + " " + next.getStringExtra("k"));

		f.showTip();
		var tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		f.dismissTip();
		assertFalse(tip.isShowing());

		SparseArray<IRequestHandle> req = new SparseArray<>();
		req.put(0, interrupt -> ran[1] = interrupt);
		f.onNewRequestHandle(req);
		// Destroying the activity destroys the fragment, which must call the registered handle
		// with true and empty the array it was given.
		c.pause().stop().destroy();
		assertTrue(ran[1]);
		assertEquals(0, req.size());
	}

	/** Loads by url (sized, fitted with listener), null-url fallback, resource and file uri loads; blockingGetWebImage gives a bitmap. */
	@Test
	public void smartImageLoads() throws Exception {
		String url = AppRun.start().base() + "img/1/ad1.png";
		var app = RuntimeEnvironment.getApplication();
		SmartImageView sized = new SmartImageView(app), fit = new SmartImageView(app), none = new SmartImageView(app),
				res = new SmartImageView(app), file = new SmartImageView(app);
		Object[] done = new Object[2];
		sized.setImageUrl(url, R.drawable.loading, 30, 20);
		fit.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
		fit.setImageUrl(url, R.drawable.back, d -> done[0] = d);
		// A null url loads nothing; the check below shows the view holds the first drawable
		// argument, back.
		none.setImageUrl(null, R.drawable.back, R.drawable.loading, 0, 0);
		res.setImageResource(R.drawable.ic_launcher, 10, 10);
		file.setImageUri(Uri.fromFile(new File(AppRun.data, "img/1/float.png")), 10, 10);
		SmartImageView.blockingGetWebImage(app, url, b -> done[1] = b);
		// Waits until the url, resource and file loads have each delivered a Glide bitmap and both
		// callbacks have run.
		AppRun.until(() -> loaded(sized) && loaded(fit) && loaded(res) && loaded(file) && done[0] != null && done[1] != null);
		assertEquals(R.drawable.back, shadowOf(none.getDrawable()).getCreatedFromResId());
	}

	/**
	 * A load counts as done when the view shows a GlideBitmapDrawable, either directly or as the
	 * second layer of a cross-fade TransitionDrawable.
	 */
	private static boolean loaded(SmartImageView v) {
		Drawable d = v.getDrawable();
		return (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d) instanceof GlideBitmapDrawable;
	}

	@After
	public void tearDown() {
		AppRun.stop();
	}

	/**
	 * A minimal AbsFragment: one child with id 1 inside a FrameLayout, bound for clicks through
	 * setClickable, with the last clicked view kept in clicked.
	 */
	public static class Frag extends AbsFragment {
		View clicked;

		protected View onInflateView(LayoutInflater i, ViewGroup g, Bundle b) {
			FrameLayout root = new FrameLayout(getActivity());
			root.addView(new View(getActivity()));
			root.getChildAt(0).setId(1);
			return root;
		}

		protected void onInitView(View root) {
			setClickable(root, 1, 2);
		}

		public void onClick(View v) {
			clicked = v;
		}
	}

	private static boolean shown(View parent, int id) {
		return parent.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
