/*
 * Scans a bitmap for pixels whose red and green channels equal a key, tracks the smallest box
 * around them, and publishes that box to a RectUpdateTask as left, top, right, bottom. Set the
 * keys and the callback, call findBounds, then call sendBounds.
 */
package fill;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Finds the bounds of pixels matching a color key and reports them as an int array instead of a Rect.
 */
public class ColorBoundsFinder {

  /**
   * These start at MAX_VALUE so the first match lowers them. With no match, top and left stay at
   * MAX_VALUE while right and bottom stay 0.
   */
  private int top = Integer.MAX_VALUE;
  private int left = Integer.MAX_VALUE;
  private int right = 0;
  private int bottom = 0;

  private int keyGreen, keyRed;
  private RectUpdateTask callback;

  public void release() {
    // STUB
  }

  public void findBounds(final Bitmap image) {
    final int width = image.getWidth(), height = image.getHeight();
    final int[] pixels = new int[width * height];
    image.getPixels(pixels, 0, width, 0, 0, width, height);

    top = Integer.MAX_VALUE;
    left = Integer.MAX_VALUE;
    right = 0;
    bottom = 0;

    for (int y = 0; y < height; y++) {
      int offset = y * width;
      for (int x = 0; x < width; x++) {
        int p = pixels[offset + x];
        int r = Color.red(p), g = Color.green(p);
        // Blue and alpha are ignored, and a key outside 0 to 255 never matches.
        if (r != keyRed || g != keyGreen)
          continue;
        if (top > y)
          top = y;
        if (left > x)
          left = x;
        if (right < x)
          right = x;
        if (bottom < y)
          bottom = y;
      }
    }
  }

  public void sendBounds() {
    if (callback != null) {
      // The values are in the order Rect.set takes them.
      int[] bounds = new int[] { left, top, right, bottom };
      callback.publish(1, bounds);
    }
  }

  public void resetBounds() {
    top = Integer.MAX_VALUE;
    left = Integer.MAX_VALUE;
    right = 0;
    bottom = 0;
  }

  public void setCallback(RectUpdateTask callback) {
    this.callback = callback;
  }

  public void setKeyGreen(short keyGreen) {
    this.keyGreen = keyGreen;
  }

  public void setKeyRed(short keyRed) {
    this.keyRed = keyRed;
  }
}
