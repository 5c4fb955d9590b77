/*
 * Base fragment that builds its view in two subclass steps and tracks request handles so they can
 * be cancelled when it is destroyed. It also offers helpers for click wiring, UI-thread posting,
 * the soft keyboard and a progress tip. Request code delivers each handle array through
 * onNewRequestHandle, and onDestroy walks the collected arrays and cancels them. Subclasses supply
 * onInflateView and onInitView and override onClick for the views registered with setClickable.
 */
package cn.bd.aide.hszzfzgj.abs;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cn.bd.aide.hszzfzgj.protocol.IRequestHandle;
import cn.bd.aide.hszzfzgj.protocol.NewRequestHandleCallback;
import cn.bd.aide.hszzfzgj.protocol.RequestCacheTools;
import cn.bd.aide.hszzfzgj.utils.IntentUtils;
import cn.bd.aide.hszzfzgj.view.ProgressTip;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public abstract class AbsFragment extends Fragment implements View.OnClickListener, NewRequestHandleCallback {

    /**
     * Filled lazily by onNewRequestHandle and emptied by cancelRequest; it stays null until the
     * first handle arrives.
     */
    private List<SparseArray<IRequestHandle>> requestHandles;

    /**
     * Created along with the fragment, so it is bound to the constructing thread's looper.
     * handleMessage does nothing, so messages sent here are ignored; the post methods below run
     * their runnables on it.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };
    private ProgressTip tip = null; // 进度提示器

    private void addRequestHandle(SparseArray<IRequestHandle> handle) {
        if (requestHandles == null) {
            requestHandles = new ArrayList<SparseArray<IRequestHandle>>();
        }
        requestHandles.add(handle);
    }

    /**
     * 取消请求
     */
    private void cancelRequest() {
        if (requestHandles != null) {
            for (int i = 0; i < requestHandles.size(); i++) {
                SparseArray<IRequestHandle> array = requestHandles.get(i);
                if (array != null) {
                    // Only HANDLE_KEY is read; the handle is cancelled with interruption and then
                    // dropped from its array.
                    IRequestHandle r = array.get(RequestCacheTools.HANDLE_KEY);
                    if (r != null) {
                        r.cancel(true);
                        array.remove(RequestCacheTools.HANDLE_KEY);
                    }
                }
            }
            // Clearing the list after cancelling means a second call finds nothing to cancel.
            requestHandles.clear();
        }
    }

    protected void todirect(Class<?> cls, BasicNameValuePair... name) {
        IntentUtils.start_activity(this.getActivity(), cls, name);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Each id is looked up under parent, and ids with no matching view are skipped. Every found
     * view gets this fragment as its listener, so its clicks arrive in onClick.
     */
    protected void setClickable(View parent, int... id) {
        for (int i = 0; i < id.length; i++) {
            View v = parent.findViewById(id[i]);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater passed in is not used; the activity's inflater goes to onInflateView, and
        // onInitView runs on the result before it is returned.
        View v = onInflateView(getActivity().getLayoutInflater(), container, savedInstanceState);//加载layout
        this.onInitView(v);//初始化控件
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequest();
    }

    @Override
    public void onNewRequestHandle(SparseArray<IRequestHandle> handle) {
        addRequestHandle(handle);
    }

    protected abstract View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化控件
     *
     * @param rootView
     */
    protected abstract void onInitView(View rootView);

    /**
     * 提交Runnable到ui线程
     *
     * @param runnable
     */
    protected void postRunnable(Runnable runnable) {
        if (runnable != null) {
            handler.post(runnable);
        }
    }

    /**
     * 提交Runnable到ui线程
     *
     * @param runnable
     */
    protected void postRunnable(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * 移除Runnable
     *
     * @param runnable
     */
    protected void removeRunnable(Runnable runnable) {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Uses only the URI's path component as a file path.
     */
    public File imageUri2File(Uri uri) {
        return new File(uri.getPath());
    }

    /**
     * 显示软键盘
     */
    public void showIME() {

    }

    /**
     * 隐藏软键盘
     */
    public void hideIME() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getActivity().getCurrentFocus();
        // Hides only when the input method is active and the activity has a focused view, whose
        // window token the hide call needs.
        if (imm.isActive() && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showTip() {
        // One ProgressTip is created on first use and reused after that; dismissTip does nothing
        // if showTip was never called.
        if (tip == null) {
            tip = new ProgressTip(getActivity());
        }
        tip.show();
    }

    protected void dismissTip() {
        if (tip != null) {
            tip.dismiss();
        }
    }
}
