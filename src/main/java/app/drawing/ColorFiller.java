package app.drawing;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Fills the regions of an index bitmap into a paint bitmap. A region is every pixel whose index
 * color has the same red and green as the pixel at a given point.
 */
public interface ColorFiller {

    /** 1 solid, 3 two-colour radial gradient. */
    void setFillType(int fillType);

    /** The paint bitmap to fill into from now on. */
    void updateBitmap(Bitmap paintBitmap);

    boolean isBusy();

    /**
     * Fills the region at point with colors[0]; with fill type 3 it blends radially from colors[0]
     * at the point to colors[1] at maxRadius.
     */
    void fill(int[] colors, int[] point, float maxRadius);

    /**
     * Fills every region under points (x, y pairs) in one pass; seed is where a gradient starts.
     */
    void fillBatch(int color, int endColor, int[] points, int[] seed);

    /** The bounds of the region at (x, y), right and bottom exclusive. */
    Rect getBounds(int x, int y);

    void setOnFillListener(FillListener listener);

    void dispose();
}
