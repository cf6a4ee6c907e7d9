package fill;

import android.graphics.Bitmap;
import android.graphics.Color;

public class DarkPixelFilter {
  private int check = 0;

  /**
   * Counts pixels with no red and alpha of at least 32 and returns black for them, else transparent.
   * @param p pixel
   * @return Black or transparent.
   */
  private static int countBlack(int p, int[] count) {
    // Unsigned shift yields alpha in 0..255.
    int alpha = (p >>> 24);
    // No red and sufficiently opaque.
    if (((p >>> 16) & 0xFF) <= 0 && alpha >= 32) {
      count[0]++;
      return Color.BLACK;
    }
    return Color.TRANSPARENT;
  }

  public void release() {
    // STUB
  }

  /**
   * output must be at least as large as input. Every pixel becomes either opaque black or
   * transparent.
   */
  public void filter(Bitmap input, Bitmap output) {
    final int width = input.getWidth(), height = input.getHeight(), len = width * height;
    int[] inputPixels = new int[len], outputPixels = new int[len], count = new int[1];
    input.getPixels(inputPixels, 0, width, 0, 0, width, height);

    for (int i = 0; i < len; i++) {
      outputPixels[i] = countBlack(inputPixels[i], count);
    }
    output.setPixels(outputPixels, 0, width, 0, 0, width, height);
  }
}
