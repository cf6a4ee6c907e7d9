package app.drawing;

import android.graphics.Bitmap;

/**
 * Bitmap allocation that retries once after a garbage collection when memory runs out.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            Logger2.warn("createBitmap " + width + "x" + height + " out of memory, retrying");
            System.gc();
            return Bitmap.createBitmap(width, height, config);
        }
    }
}
