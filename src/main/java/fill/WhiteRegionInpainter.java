package fill;

import android.graphics.Bitmap;

/**
 * Replaces each pixel whose red and green are both 255 (blue ignored) with a nearby non-white
 * pixel found by spiralling outward. Lookups read the original input, so filled pixels never feed
 * later ones.
 */
public class WhiteRegionInpainter {

  /**
   * setSource overwrites these; the spiral search uses the bitmap size taken in inpaint.
   */
  private int width = 1440, height = 1440;

  private Bitmap source, target;

  private final int[][] buffer = new int[4][2];

  /**
   * Array is indexed [y][x].
   */
  private static int nearestNonWhite(int[][] pixels, int x, int y, final int width, final int height) {
    int arrayX = x, arrayY = y;
    int rgb = pixels[arrayY][arrayX], r = rgb >> 16 & 0xFF, g = rgb >> 8 & 0xFF;
    if (r != 255 || g != 255) {
      return rgb;
    }

    // Step vectors: right, down, left, up.
    final int[][] vectors = { { 1, 0 }, { 0, 1 }, { -1, 0 }, { 0, -1 } };

    int sideLength = 1;

    int pixelsVisited = 0;
    // Walk outward in a spiral until a non-white pixel is found.
    while (true) {
      for (final int[] vector : vectors) {
        // Walk along this side of the spiral.
        for (int j = 0; j < sideLength; j++) {
          arrayX += vector[0];
          arrayY += vector[1];
          pixelsVisited++;

          // Skip positions outside the image.
          if (arrayX >= 0 && arrayY >= 0 && arrayX < width && arrayY < height) {
            int pixel = pixels[arrayY][arrayX];
            int pr = pixel >> 16 & 0xFF, pg = pixel >> 8 & 0xFF;
            if (pr != 255 || pg != 255) {
              return pixel;
            }
          }
        }
        // Lengthen the side after every second side of the spiral.
        if (pixelsVisited >= 2 * sideLength) {
          sideLength += 1;
          pixelsVisited = 0;
        }
      }
      // The spiral has left the image on every side without finding a non-white pixel.
      if (sideLength > 2 * (width + height)) {
        return rgb;
      }
    }
  }

  /**
   * Both bitmaps are unusable afterwards.
   */
  public void recycleBitmaps() {
    target.recycle();
    source.recycle();
  }

  /**
   * source and target must both be set, with target at least as large as source.
   */
  public void inpaint() {
    final int w = source.getWidth(), h = source.getHeight();

    int[][] input = new int[h][w];
    // Copy the source row by row into a two-dimensional array.
    int[] rowArray = new int[w];

    for (int y = 0; y < h; y++) {
      source.getPixels(rowArray, 0, w, 0, y, w, 1);
      System.arraycopy(rowArray, 0, input[y], 0, w);
    }

    // Scan from top-left to bottom-right
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        rowArray[x] = nearestNonWhite(input, x, y, w, h);
      }
      target.setPixels(rowArray, 0, w, 0, y, w, 1);
    }
  }

  public void setHeight(int h) {
    this.height = h;
  }

  public void setSource(Bitmap bitmap) {
    source = bitmap;
    width = bitmap.getWidth();
    height = bitmap.getHeight();
  }

  public void setTarget(Bitmap bitmap) {
    target = bitmap;
  }

  public void setWidth(int w) {
    this.width = w;
  }
}
