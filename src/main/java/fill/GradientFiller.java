package fill;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

/**
 * Fills pixels whose red and green match one of the color keys (blue and alpha are ignored),
 * writes the result into the accept bitmap and widens the bounding box of matched pixels.
 */
public class GradientFiller {

  /** Feather radius; when positive the fill blends from fill color to gradient color by distance. */
  private float feather = 0;
  /** Start point of the gradient. */
  private PointF startPoint = new PointF();
  /** End point of the gradient. */
  private PointF endPoint = new PointF();
  /** Buffer that will contain direction from start to end. */
  private float[] direction = new float[2];
  /** Type of gradient and blending method. */

  public int mode = 1;

  /**
   * Up to four red keys stored as signed bytes. fill compares them after masking with 0xff, so red
   * 200 stored as -56 still matches 200.
   */
  public final byte[] keyRed = new byte[4];

  public final byte[] keyGreen = new byte[4];
  /** Number of color keys. */
  public int keyCount = 1;

  /** Target color of fill. Full ARGB value. */
  public int fillColor;

  /**
   * Read only when feather is positive. That path always writes alpha 255, so this color's alpha
   * has no effect.
   */
  public int gradientColor = Color.argb(0, 255, 255, 255);

  /**
   * Inclusive box of matched pixels. It accumulates across fill calls until resetBounds; if
   * nothing matched, minX and minY stay at Integer.MAX_VALUE.
   */
  public int minX, minY, maxX, maxY;
  /** Angle of the gradient direction from start to end, in degrees. */
  private float angle;

  /** Width and height of image. */
  private float sizeX, sizeY, halfSizeY;

  private float gradientLength, radius;

  /**
   * Lower bound for radius: image diagonal / 80, e.g. 800x600 gives 1000 / 80 = 12.5.
   */
  private float minRadius;

  private RectUpdateTask callback;

  /** Clamps v to the range [min, max]. */
  private static float clamp(final float v, final float min, final float max) {
    return v < min ? min : Math.min(v, max);
  }

  /** Screen blend to combine alpha. */
  private static int screenChannel(final int a, final int b) {
    // Screen blend: 128 over 128 gives 255 - 127 * 127 / 255 = 192 (integer division).
    return 255 - (255 - b) * (255 - a) / 255;
  }

  /** Blend to combine one color channel with next using alpha. */
  private static int blendChannel(final int src, final int src_a, final int dst, final int dst_a, final int out_a) {
    if (out_a == 0) {
      return 0;
    }
    // Source is weighted by its alpha, destination by its alpha times what the source leaves
    // uncovered. A zero output alpha returns 0 to avoid dividing by zero.
    return (src * 255 * src_a + dst * dst_a * (255 - src_a)) / (out_a * 255);
  }

  private static float distance(PointF a, PointF b) {
    final float dx = a.x - b.x;
    final float dy = a.y - b.y;
    return (float) Math.sqrt(dx * dx + dy * dy);
  }

  private static float dot(final float ax, final float ay, final float bx, final float by) {
    return ax * bx + ay * by;
  }

  private void expandBounds(final int x, final int y) {
    if (y < minY)
      minY = y;
    if (x < minX)
      minX = x;
    if (x > maxX)
      maxX = x;
    if (y > maxY)
      maxY = y;
  }

  public void reportBounds() {
    if (callback != null) {
      int[] bounds = new int[] { minX, minY, maxX, maxY };
      callback.publish(1, bounds);
    }
  }

  /**
   * accept must be at least as large as source, because both are read with source's width and
   * height. Pixels matching no key keep accept's value; the first matching key wins.
   */
  public void fill(final Bitmap source, final Bitmap accept) {
    final int width = source.getWidth(), height = source.getHeight(), count = width * height;
    final int[] pixels = new int[count], target = new int[count];

    source.getPixels(pixels, 0, width, 0, 0, width, height);
    accept.getPixels(target, 0, width, 0, 0, width, height);

    final int fillRed = Color.red(fillColor);
    final int fillGreen = Color.green(fillColor);
    final int fillBlue = Color.blue(fillColor);
    final int fillAlpha = Color.alpha(fillColor);
    final int feathRed = Color.red(gradientColor);
    final int feathGreen = Color.green(gradientColor);
    final int feathBlue = Color.blue(gradientColor);
    final int feathAlpha = Color.alpha(gradientColor);

    for (int y = 0; y < height; y++) {
      int offset = y * width;
      for (int x = 0; x < width; x++) {
        int index = offset + x, p = pixels[index];
        int sr = p >> 16 & 0xff, sg = p >> 8 & 0xff;
        for (int i = 0; i < keyCount; i++) {
          // Skip pixels that don't match this color key.
          if ((keyRed[i] & 0xff) != sr || (keyGreen[i] & 0xff) != sg) {
            continue;
          }
          expandBounds(x, y);
          float factor;
          if (feather > 0) {
            // Blend from fill color to gradient color by distance from the start point.
            final float dx = x - startPoint.x, dy = y - startPoint.y;
            final float d = (float) Math.sqrt(dx * dx + dy * dy);

            // Linear ramp that saturates at the feather radius: feather 10, distance 5 gives
            // factor 0.5.
            factor = (d >= feather) ? 1 : d / feather;
            target[index] = Color.argb(
                255,
                (int) (fillRed + (feathRed - fillRed) * factor),
                (int) (fillGreen + (feathGreen - fillGreen) * factor),
                (int) (fillBlue + (feathBlue - fillBlue) * factor));

            break;
          }

          float a = 1;
          final float dx = x - startPoint.x, dy = y - startPoint.y;

          // Mode 1 writes fillColor unblended, replacing whatever accept held.
          if (mode == 1) {
            target[index] = fillColor;
            break;
          }

          switch (mode) {
          // Unknown modes give a = 0, so the full fill alpha is applied.
          default:
            a = 0;
            break;
          case 2: { // directional
            // Projection of the pixel offset onto the unit direction. Pixels behind the start get
            // a = 0.
            final float dot = dot(dx, dy, direction[0], direction[1]);
            if (dot < 0) {
              a = 0;
              break;
            }
            // Here a = dot / gradientLength, capped at 1: length 100, dot 25 gives 0.25.
            factor = dot >= gradientLength ? 0 : 1 - dot / gradientLength;
            a = 1 - factor;
            break;
          }
          case 3: { // radial
            float distRadial = (float) Math.hypot(dx, dy);
            factor = distRadial >= radius ? 0 : 1 - distRadial / radius;
            a = 1 - factor;
            break;
          }
          case 4: { // radial, inverted alpha

            float distRadial = (float) Math.hypot(dx, dy);
            factor = distRadial >= radius ? 0 : 1 - distRadial / radius;
            a = 1 - factor;
            break;
          }
          }
          a = clamp(a, 0, 1);

          int targetColor = target[index], target_r = Color.red(targetColor), target_g = Color.green(targetColor), target_b = Color.blue(targetColor), target_src_a = Color
              .alpha(targetColor);

          // Mode 4 uses a as fill coverage; other modes use 1 - a, so the fill is strongest near
          // the start. With fillAlpha 255 and a = 0.25 this gives 191.
          int src_a = (int) (mode == 4 ? a * fillAlpha : (1 - a) * fillAlpha);
          int target_a = screenChannel(src_a, target_src_a);
          target_r = blendChannel(fillRed, src_a, target_r, target_src_a, target_a);
          target_g = blendChannel(fillGreen, src_a, target_g, target_src_a, target_a);
          target_b = blendChannel(fillBlue, src_a, target_b, target_src_a, target_a);

          target[index] = Color.argb(target_a, target_r, target_g, target_b);

          break;
        }
      }
    }

    accept.setPixels(target, 0, width, 0, 0, width, height);

  }

  public void resetBounds() {
    // Call before fill; the max side starts at 0 because coordinates are never negative.
    minY = minX = Integer.MAX_VALUE;
    maxY = maxX = 0;

  }

  /**
   * Sets the image size and derives the minimum radius from it.
   */
  public void setSize(final float width, final float height) {
    sizeX = width;
    sizeY = height;
    halfSizeY = height / 2;
    // Must be called before setGradient, which reads minRadius once when computing radius.
    minRadius = (float) Math.hypot(width, height) / 80f;
  }

  public void setFeather(float feather) {
    this.feather = feather;
  }

  public void setCallback(RectUpdateTask callback) {
    this.callback = callback;
  }

  /**
   * Keeps the given points by reference.
   */
  public void setGradient(final PointF start, final PointF end) {
    startPoint = start;
    endPoint = end;
    gradientLength = distance(start, end);
    // Radius is twice the gradient length, but at least minRadius.
    radius = Math.max(gradientLength * 2, minRadius);

    float dx = end.x - start.x;
    float dy = end.y - start.y;

    // Start and end must differ; with zero length the float division makes both direction
    // components NaN.
    float length = (float) Math.sqrt(dx * dx + dy * dy);

    direction[0] = dx / length;
    direction[1] = dy / length;

    angle = (float) Math.toDegrees(Math.atan2(dy, dx));
  }
}
