package fill;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Keeps a source pixel only when the mask pixel at the offset position matches the red/green key.
 * All other pixels become fillColor, which is 0 (fully transparent).
 */
public class MaskReplacer {

  private Bitmap mask;
  private int maskWidth, maskHeight;

  /**
   * Default key is pure red; the mask's blue channel is never checked.
   */
  private int keyRed = 255, keyGreen = 0;

  private int offsetX = 0, offsetY = 0;
  /** Color written for pixels that are not kept. */
  private int fillColor = 0;

  /**
   * accept must be at least as large as source. A fully transparent source pixel is always
   * replaced, whatever the mask holds.
   */
  public void maskImage(Bitmap source, Bitmap accept) {
    final int width = source.getWidth(), height = source.getHeight(), count = width * height;
    final int[] pixels = new int[count], target = new int[count];

    source.getPixels(pixels, 0, width, 0, 0, width, height);

    // Source image to clip.
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        int index = y * width + x, p = pixels[index];
        // Must be visible pixel.
        if (Color.alpha(p) == 0) {
          target[index] = fillColor;
          continue;
        }
        if (mask == null) {
          target[index] = fillColor;
          continue;
        }
        // The offset shifts into mask coordinates. maskWidth and maskHeight are set separately and
        // must not exceed the mask bitmap's size, or getPixel throws.
        int dx = offsetX + x, dy = offsetY + y;
        if (dx < 0 || dy < 0 || dx >= maskWidth || dy >= maskHeight) {
          target[index] = fillColor;
          continue;
        }

        p = mask.getPixel(dx, dy);
        int r = Color.red(p), g = Color.green(p);

        // Discard pixels that differ from color key.
        if (r == keyRed && g == keyGreen) {
          target[index] = pixels[index];
        } else {
          target[index] = fillColor;
        }
      }
    }

    accept.setPixels(target, 0, width, 0, 0, width, height);
  }

  /**
   * Set mask that will be used.
   */
  public void setMask(final Bitmap mask) {
    this.mask = mask;
  }

  /**
   * Selects green color used as color-key to discard pixels in mask.
   */
  public void setKeyGreen(final short value) {
    keyGreen = value & 0xff; // Convert value back to unsigned, taking only the low byte.
  }

  public void setMaskHeight(final int h) {
    this.maskHeight = h;
  }

  /**
   * Selects red color used as color-key to discard pixels in mask.
   */
  public void setKeyRed(final short value) {
    keyRed = value & 0xff; // Convert value back to unsigned, taking only the low byte.
  }

  public void setMaskWidth(int width) {
    this.maskWidth = width;
  }

  public void setOffsetX(int value) {
    this.offsetX = value;
  }

  public void setOffsetY(int value) {
    this.offsetY = value;
  }
}
