package cn.bd.aide.hszzfzgj.abs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Base screen: onCreate hands over to initView, and runnables are posted to the main thread.
 */
public abstract class AbsActivity extends Activity implements View.OnClickListener {

    /**
     * Bound to the main looper, so posted runnables always run on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * 初始化界面
     */
    protected abstract void initView();

    /**
     * Ids not found in the content view are skipped.
     */
    protected void setClickable(View.OnClickListener l, int... ids) {
        for (int i = 0; i < ids.length; i++) {
            View v = findViewById(ids[i]);
            if (v != null) {
                v.setOnClickListener(l);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 提交Runnable到ui线程
     */
    protected void postRunnable(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * 移除Runnable
     */
    protected void removeRunnable(Runnable runnable) {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
