package cn.bd.aide.hszzfzgj.abs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.bd.aide.hszzfzgj.R;

/**
 * Dialog in my_dialog_style. The view is built on the first show(): onInflateView gives it and
 * onInitView sets it up, so subclasses store their fields before calling show().
 */
public abstract class AbsDialog extends Dialog implements View.OnClickListener {

    protected Context mContext;

    public AbsDialog(Context context) {
        super(context, R.style.my_dialog_style);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = onInflateView(LayoutInflater.from(getContext()));
        setContentView(view);
        onInitView(view);
    }

    /**
     * 加载layout
     */
    protected abstract View onInflateView(LayoutInflater inflater);

    /**
     * 初始化控件
     */
    protected void onInitView(View view) {
    }

    @Override
    public void onClick(View v) {

    }
}
