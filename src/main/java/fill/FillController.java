/*
 * Forwards fill settings to a GradientFiller, turning colors into packed ARGB ints and points into
 * PointF, and runs its fill, which changes only the input pixels that match a red/green key and
 * writes them into output. Call setSize before setGradient, because the radius depends on the
 * size. Call resetBounds before fill so that the reported bounds start fresh.
 */
package fill;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

/**
 * Wrapper around GradientFiller.
 */
public class FillController {

  private GradientFiller floodFiller = new GradientFiller();
  private int fillColor, gradientColor;
  /**
   * The filler has only four key slots, so the key arrays and keyCount must not exceed four.
   */
  private short[] keyReds = new short[4], keyGreens = new short[4];
  private int keyCount = 1;
  private int mode = 1;

  /**
   * Color with channels stored as shorts.
   */
  public static class ArgbColor {
    public short red, green, blue, alpha;

    public ArgbColor(short r, short g, short b, short a) {
      red = r;
      green = g;
      blue = b;
      alpha = a;
    }
  }

  /**
   * Create color using byte values.
   */
  private int toColor(ArgbColor color) {
    return Color.argb(color.alpha & 0xFFFF, color.red & 0xFFFF, color.green & 0xFFFF, color.blue & 0xFFFF);
  }

  public static class Point2 {
    public float x, y;

    public Point2(float x, float y) {
      this.x = x;
      this.y = y;
    }
  }

  public void release() {
    // STUB
  }

  public void fill(final Bitmap input, final Bitmap output) {
    floodFiller.fill(input, output);
  }

  public int getMode() {
    return this.mode;

  }

  public void reportBounds() {
    floodFiller.reportBounds();
  }

  public void resetBounds() {
    floodFiller.resetBounds();
  }

  public void setSize(final int width, final int height) {
    floodFiller.setSize(width, height);
  }

  public void setGradient(final Point2 start, final Point2 end) {
    // The points are copied into new PointF objects, and the filler keeps those.
    floodFiller.setGradient(new PointF(start.x, start.y), new PointF(end.x, end.y));
  }

  public void setCallback(RectUpdateTask callback) {
    floodFiller.setCallback(callback);
  }

  public void setGradientColor(final ArgbColor color) {
    gradientColor = toColor(color);
    floodFiller.gradientColor = gradientColor;
  }

  public void setMode(final int mode) {
    this.mode = mode;
    // Mode 1 writes fillColor directly, mode 2 fades along the gradient direction, and modes 3 and
    // 4 fade radially with opposite alpha. A positive feather overrides all of them.
    floodFiller.mode = mode;
  }

  public void setFeather(final float feather) {
    floodFiller.setFeather(feather);
  }

  public void setKeyGreens(short[] keyGreens) {
    this.keyGreens = keyGreens;
    // Update filler.
    for (int i = 0; i < keyGreens.length; i++) {
      // The value is narrowed to a byte, and the filler reads it back with & 0xff, so 200 becomes
      // -56 and still compares as 200.
      floodFiller.keyGreen[i] = (byte) keyGreens[i];
    }
  }

  public void setKeyReds(short[] keyReds) {
    this.keyReds = keyReds;
    // Update filler.
    for (int i = 0; i < keyReds.length; i++) {
      floodFiller.keyRed[i] = (byte) keyReds[i];
    }

  }

  public void setKeyCount(int count) {
    keyCount = count;
    floodFiller.keyCount = count;
  }

  public void setFillColor(final ArgbColor color) {
    fillColor = toColor(color);
    floodFiller.fillColor = fillColor;
  }
}
