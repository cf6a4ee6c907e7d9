package drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Paints the index map of a picture: every closed region of the line layer (4-connected pixels
 * that are not lines) gets its own key color, red = id & 0xff and green = id >> 8, blue 0, ids
 * counted from 1. Line pixels (alpha of at least 128) are left as the canvas holds them, so the
 * key R = G = 255 never names a region. The fill code finds a region again by that key.
 */
public class IndexPainter {

    private final Bitmap lines;
    private final Canvas canvas;
    private final Paint paint;

    public IndexPainter(Bitmap lines, Canvas canvas, Paint paint) {
        this.lines = lines;
        this.canvas = canvas;
        this.paint = paint;
    }

    /**
     * Returns the number of regions painted.
     */
    public int paint() {
        final int width = lines.getWidth(), height = lines.getHeight();
        int[] pixels = new int[width * height];
        lines.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] keys = new int[pixels.length];
        int[] stack = new int[pixels.length];
        int id = 0;
        for (int start = 0; start < pixels.length; start++) {
            if (keys[start] != 0 || isLine(pixels[start])) continue;
            if (++id == 0xffff) id++; // R = G = 255 is left for the lines
            int key = 0xff000000 | (id & 0xff) << 16 | (id >> 8 & 0xff) << 8;
            int top = 0;
            stack[top++] = start;
            keys[start] = key;
            while (top > 0) {
                int p = stack[--top], x = p % width;
                if (x > 0) top = visit(p - 1, key, pixels, keys, stack, top);
                if (x < width - 1) top = visit(p + 1, key, pixels, keys, stack, top);
                if (p >= width) top = visit(p - width, key, pixels, keys, stack, top);
                if (p + width < pixels.length) top = visit(p + width, key, pixels, keys, stack, top);
            }
        }
        Bitmap index = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        index.setPixels(keys, 0, width, 0, 0, width, height);
        canvas.drawBitmap(index, 0, 0, paint);
        index.recycle();
        return id;
    }

    private static int visit(int p, int key, int[] pixels, int[] keys, int[] stack, int top) {
        if (keys[p] == 0 && !isLine(pixels[p])) {
            keys[p] = key;
            stack[top++] = p;
        }
        return top;
    }

    private static boolean isLine(int pixel) {
        return pixel >>> 24 >= 128;
    }
}
