/*
 * Floating advertisement widget: a frame holding an image and a close control. Setting a URL loads
 * the image through Glide and makes the whole view tappable; a tap plays a 300 ms 3D rotation from
 * 0 to 180 degrees and, after the same 300 ms delay, opens the floating ad link in WebViewActivity
 * if AdsUtils reports a floating ad. The close control removes the view from its parent and
 * records the closure in the static MainActivity.isAdClosed flag.
 */
package cn.bd.aide.hszzfzgj.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import cn.bd.aide.hszzfzgj.MainActivity;
import cn.bd.aide.hszzfzgj.R;
import cn.bd.aide.hszzfzgj.ads.utils.AdsUtils;
import cn.bd.aide.hszzfzgj.load.LoadRecommendManager;
import cn.bd.aide.hszzfzgj.view.imageview.SmartImageView;
import cn.bd.aide.hszzfzgj.webview.WebViewActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class FloatingAdView extends FrameLayout {

    private SmartImageView mImageView;
    private View mClose;

    /**
     * Every constructor inflates the same layout, so the view works whether created in code or
     * from XML.
     */
    public FloatingAdView(Context context) {
        super(context);
        initView();
    }

    public FloatingAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FloatingAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Attaching to this view makes the layout's root a child of this FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_floating_ad_layout, this, true);
        mImageView = (SmartImageView) findViewById(R.id.floating_ad_image);
        mClose = findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is null once the view has already been removed, for example by an
                // earlier tap on close.
                ViewGroup parent = (ViewGroup)FloatingAdView.this.getParent();
                if( parent != null ){
                    parent.removeView(FloatingAdView.this);
                }
                // Set even when there was no parent to remove from.
                MainActivity.isAdClosed = true;
            }
        });
    }

    /**
     * Each call starts a new load and replaces the view's click listener.
     */
    public void setAdImageUrl(String url) {
        Glide.with(getContext())
                .load(url)
                .dontAnimate()
                .into(new SimpleTarget<GlideDrawable>() {
                    // SimpleTarget bypasses Glide's own view target, so the loaded drawable is set
                    // into the image view by hand.
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        mImageView.setImageDrawable(resource.getCurrent());
                    }
                });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                applyRotation(0, 180);
                // The delay equals the 300 ms rotation, so the page opens after the flip has
                // finished.
                postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // Checked at tap time; the opened URL comes from LoadRecommendManager, not
                        // from the image url passed to setAdImageUrl.
                        if (AdsUtils.hasFloatingAd(getContext())) {
                            WebViewActivity.startActivity(getContext(), LoadRecommendManager.getInstance(getContext()).getFloatingImageUrl(), "");
                        }

                    }
                }, 300);
            }
        });
    }

    /**
     * 创建3D翻转的方法
     *
     * @param start 起始角度
     * @param end   终止角度
     */
    private void applyRotation(float start, float end) {
        // 计算中心点
        final float centerX = getWidth() / 2.0f;
        final float centerY = getHeight() / 2.0f;

        // 创建一个3D旋转的Animation
        final Rotate3DAnimation rotation =
                new Rotate3DAnimation(start, end, centerX, centerY, 0, true);
        rotation.setDuration(300); // 动画持续时间为300ms
        rotation.setInterpolator(new AccelerateInterpolator()); // 设置插值器
        rotation.setFillAfter(false); // 动画结束后，让其在起始位置
        // 开始动画
        startAnimation(rotation);

    }

}
