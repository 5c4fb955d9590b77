/*
 * Extends ImageView so that every way of setting its picture, whether from a URL string, a
 * resource ID or a Uri, becomes a Glide request that targets this view and is built on
 * getContext(). The overloads add a size override, a placeholder, a fallback and a completion
 * callback to the same request chain. Sizes of zero or less become Target.SIZE_ORIGINAL before
 * override, so callers can pass 0 for an unknown dimension. A static helper loads a URL as a
 * Bitmap without any view and hands it to a GlideBitmapResult.
 */
package cn.bd.aide.hszzfzgj.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

public class SmartImageView extends ImageView {

  public SmartImageView(Context context) {
    super(context);
  }

  public SmartImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setImageUrl(String url) {
    Glide.with(getContext()).load(url).into(this);
  }

  public void setImageUrl(String url, int width, int height) {
    // For example, width 0 and height 200 become override(SIZE_ORIGINAL, 200), which keeps the
    // source width and asks for height 200.
    if(width <= 0)
      width = Target.SIZE_ORIGINAL;
    if(height <= 0)
      height = Target.SIZE_ORIGINAL;
    Glide.with(getContext()).load(url).override(width, height).into(this);
  }

  public void setImageUrl(String url, int loadingDrawableResId) {
    Glide.with(getContext()).load(url).placeholder(loadingDrawableResId).into(this);
  }

  public void setImageUrl(String url, final int fallbackDrawableResId, final SmartImageResult.OnCompleteListener completeListener) {
    // Glide shows the fallback image when url is null. The listener only observes: returning false
    // from both callbacks lets Glide put the result or error image into this view as usual.
    Glide.with(getContext()).load(url).fallback(fallbackDrawableResId).listener(new RequestListener<String, GlideDrawable>() {
      @Override
      public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        return false;
      }

      @Override
      public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // The caller gets resource.getCurrent() once the load succeeds; completeListener hears
        // nothing when the load fails.
        if (completeListener != null)
          completeListener.onComplete(resource.getCurrent());
        return false;
      }
    }).into(this);
  }

  public void setImageUrl(String url, final int fallbackDrawableResId, final int loadingDrawableResId, final SmartImageResult.OnCompleteListener completeListener) {
    // Works like the overload above, plus a placeholder shown while the request runs.
    Glide.with(getContext()).load(url).placeholder(loadingDrawableResId).fallback(fallbackDrawableResId).listener(new RequestListener<String, GlideDrawable>() {
      @Override
      public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        return false;
      }

      @Override
      public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (completeListener != null)
          completeListener.onComplete(resource.getCurrent());
        return false;
      }
    }).into(this);
  }

  public void setImageUrl(String url, int loadingDrawableResId, int width, int height) {
    if(width <= 0)
      width = Target.SIZE_ORIGINAL;
    if(height <= 0)
      height = Target.SIZE_ORIGINAL;
    Glide.with(getContext()).load(url).override(width, height).placeholder(loadingDrawableResId).into(this);
  }

  public void setImageUrl(String url, int fallbackDrawableResId, int loadingDrawableResId, int width, int
      height) {
    if(width <= 0)
      width = Target.SIZE_ORIGINAL;
    if(height <= 0)
      height = Target.SIZE_ORIGINAL;
    Glide.with(getContext()).load(url).override(width, height).placeholder(loadingDrawableResId).fallback(fallbackDrawableResId).into(this);
  }

  /**
   * Overrides the framework method, so Glide also loads resource IDs instead of ImageView setting
   * them directly.
   */
  @Override
  public void setImageResource(int resId) {
    Glide.with(getContext()).load(resId).into(this);
  }

  public void setImageResource(int resId, int width, int height) {
    if(width <= 0)
      width = Target.SIZE_ORIGINAL;
    if(height <= 0)
      height = Target.SIZE_ORIGINAL;
    Glide.with(getContext()).load(resId).override(width, height).into(this);
  }

  public void setImageUri(Uri uri) {
    Glide.with(getContext()).load(uri).into(this);
  }

  public void setImageUri(Uri uri, int width, int height) {
    if(width <= 0)
      width = Target.SIZE_ORIGINAL;
    if(height <= 0)
      height = Target.SIZE_ORIGINAL;
    Glide.with(getContext()).load(uri).override(width, height).into(this);
  }

  /**
   * into() queues the request and returns at once, and the bitmap arrives later in
   * onResourceReady; a failed load never calls listener.
   */
  public static void blockingGetWebImage(final Context context, final String url, final GlideBitmapResult listener) {
    Glide.with(context)
        .load(url)
        .asBitmap()
        .into(new SimpleTarget<Bitmap>() {
          @Override
          public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            if (listener != null)
              listener.onBitmapLoaded(resource);
          }
        });
  }


  /**
   * Receives the Bitmap from blockingGetWebImage once Glide has decoded it.
   */
  public interface GlideBitmapResult {
    void onBitmapLoaded(Bitmap bitmap);
  }
}
