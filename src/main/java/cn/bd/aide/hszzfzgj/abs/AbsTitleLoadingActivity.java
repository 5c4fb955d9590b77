/*
 * Specialises the title activity for screens that load data: the content area is a fixed layout
 * holding a LoadingView, and the subclass layout from contentViewId is inflated and placed inside
 * that view. The show methods switch the LoadingView between loading, message, empty and content
 * states, and a tap on the no-network, empty or message state calls startload again.
 */
package cn.bd.aide.hszzfzgj.abs;

import android.view.LayoutInflater;
import android.view.View;

import cn.bd.aide.hszzfzgj.R;
import cn.bd.aide.hszzfzgj.view.LoadingView;

public abstract class AbsTitleLoadingActivity extends AbsTitleActivity {

    protected LoadingView loadingView;

    @Override
    protected int resContentViewId() {
        return R.layout.activity_title_loading_layout;
    }

    @Override
    protected void onInitView(View view) {
        // loadingView must be found before the subclass content is added to it and before
        // initContentView runs.
        initLoadingView(view);
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(contentViewId(), null);
        loadingView.addContentLayout(contentView);
        initContentView(contentView);
    }

    private void initLoadingView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.loading);
        // All three tappable states retry the same way; the message text is not used.
        loadingView.setIClickListener(new LoadingView.IClickListener() {

            @Override
            public void clickNoNetwork() {
                startload();
            }

            @Override
            public void clickEmpty() {
                startload();
            }

            @Override
            public void clickMessage(String message) {
                startload();
            }
        });
    }

    /**
     * Like the other show methods, null-checked so it does nothing before onInitView has run.
     */
    protected void showLoadingView() {
        if (loadingView != null) {
            loadingView.showLoadLayout();
        }
    }

    protected void showErrorView(String error) {
        if (loadingView != null) {
            loadingView.showMessageLayout(error);
        }
    }

    protected void showEmptyView() {
        if (loadingView != null) {
            loadingView.showEmptyLayout();
        }
    }

    protected void showContentView() {
        if (loadingView != null) {
            loadingView.showContentView();
        }
    }

    protected abstract int contentViewId();

    protected abstract void initContentView(View contentView);

    /**
     * Starts loading; also called on every retry tap.
     */
    protected abstract void startload();
}
