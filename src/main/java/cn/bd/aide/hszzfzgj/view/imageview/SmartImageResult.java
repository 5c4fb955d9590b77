/*
 * Holds one image as either raw GIF bytes or a Bitmap; isGif records which constructor ran.
 */
package cn.bd.aide.hszzfzgj.view.imageview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class SmartImageResult {

  public boolean isGif;

  public byte[] mGif;
  public Bitmap mBitmap;

  public SmartImageResult(byte[] gif) {
    isGif = true;
    mGif = gif;
  }
  public SmartImageResult(Bitmap bitmap) {
    isGif = false;
    mBitmap = bitmap;
  }

  /**
   * A null argument to either constructor still sets isGif but makes this false.
   */
  public boolean hasImage() {
    return mGif != null || mBitmap != null;
  }

  public interface OnCompleteListener {

    void onComplete(Drawable drawable);
  }
}
