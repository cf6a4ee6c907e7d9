package app.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import fill.ColorBoundsFinder;
import fill.FillController;
import fill.RectUpdateTask;

import java.util.concurrent.CountDownLatch;

/**
 * ColorFiller on the fill/ kernels: FillController fills every pixel of the index bitmap whose red
 * and green match a key into the paint bitmap, ColorBoundsFinder measures a region. Fills run on
 * the caller's thread; rectListener hears each filled rect, the fill listener each finished fill.
 */
public class BitmapColorFiller implements ColorFiller {

    /** FillController holds at most four keys. */
    private static final int MAX_KEYS = 4;

    private final Bitmap indexBitmap;
    private Bitmap paintBitmap;
    private final FillListener rectListener;
    private final boolean notifyRects;
    private FillListener fillListener;
    private final FillController controller = new FillController();
    private final ColorBoundsFinder boundsFinder = new ColorBoundsFinder();
    private final Rect result = new Rect();
    private final RectUpdateTask receiver = new RectUpdateTask(result, new int[1]);
    private int fillType = 1;
    private volatile boolean busy;

    /**
     * @param notifyRects whether rectListener hears the rect of each fill
     */
    public BitmapColorFiller(Context context, Bitmap indexBitmap, Bitmap paintBitmap,
                             FillListener rectListener, boolean notifyRects) {
        this.indexBitmap = indexBitmap;
        this.paintBitmap = paintBitmap;
        this.rectListener = rectListener;
        this.notifyRects = notifyRects;
        controller.setSize(indexBitmap.getWidth(), indexBitmap.getHeight());
        controller.setCallback(receiver);
        boundsFinder.setCallback(receiver);
    }

    @Override
    public void setFillType(int fillType) {
        this.fillType = fillType;
        controller.setMode(fillType);
    }

    @Override
    public void updateBitmap(Bitmap paintBitmap) {
        this.paintBitmap = paintBitmap;
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    @Override
    public void fill(int[] colors, int[] point, float maxRadius) {
        int endColor = colors.length > 1 ? colors[1] : colors[0];
        fillKeys(colors[0], endColor, point, point, fillType == 1 ? 0 : maxRadius);
    }

    @Override
    public void fillBatch(int color, int endColor, int[] points, int[] seed) {
        float radius = 0;
        if (fillType != 1) {
            Rect bounds = getBounds(seed[0], seed[1]);
            radius = (float) Math.hypot(bounds.width(), bounds.height());
        }
        fillKeys(color, endColor, points, seed, radius);
    }

    /**
     * One pass over the index for up to four keys. A positive radius blends from color at seed to
     * endColor at that distance; 0 fills color solid.
     */
    private synchronized void fillKeys(int color, int endColor, int[] points, int[] seed, float radius) {
        busy = true;
        try {
            int count = Math.min(points.length / 2, MAX_KEYS);
            short[] reds = new short[count];
            short[] greens = new short[count];
            for (int i = 0; i < count; i++) {
                int key = indexBitmap.getPixel(points[i * 2], points[i * 2 + 1]);
                reds[i] = (short) Color.red(key);
                greens[i] = (short) Color.green(key);
            }
            controller.setKeyCount(count);
            controller.setKeyReds(reds);
            controller.setKeyGreens(greens);
            controller.setFillColor(argb(color));
            controller.setGradientColor(argb(endColor));
            controller.setGradient(new FillController.Point2(seed[0], seed[1]),
                    new FillController.Point2(seed[0] + Math.max(radius, 1) / 2, seed[1]));
            controller.setFeather(radius);
            controller.resetBounds();
            controller.fill(indexBitmap, paintBitmap);
            publish(true);
        } finally {
            busy = false;
        }
        Rect filled = new Rect(result);
        if (notifyRects && rectListener != null) {
            rectListener.onFill(filled);
        }
        if (fillListener != null) {
            fillListener.onFilled(filled);
        }
    }

    @Override
    public synchronized Rect getBounds(int x, int y) {
        int key = indexBitmap.getPixel(x, y);
        boundsFinder.setKeyRed((short) Color.red(key));
        boundsFinder.setKeyGreen((short) Color.green(key));
        boundsFinder.findBounds(indexBitmap);
        publish(false);
        return new Rect(result);
    }

    /**
     * Takes the inclusive box the kernel reports and leaves it in result, right and bottom
     * exclusive; a box that matched nothing becomes empty.
     */
    private void publish(boolean fromFill) {
        receiver.setLatch(new CountDownLatch(1));
        if (fromFill) {
            controller.reportBounds();
        } else {
            boundsFinder.sendBounds();
        }
        if (result.left > result.right || result.top > result.bottom) {
            result.setEmpty();
        } else {
            result.right++;
            result.bottom++;
        }
    }

    private static FillController.ArgbColor argb(int color) {
        return new FillController.ArgbColor((short) Color.red(color), (short) Color.green(color),
                (short) Color.blue(color), (short) Color.alpha(color));
    }

    @Override
    public void setOnFillListener(FillListener listener) {
        fillListener = listener;
    }

    @Override
    public void dispose() {
        controller.release();
        boundsFinder.release();
        fillListener = null;
    }
}
