/*
 * Draws a circular progress ring: a full track circle with a colored arc that starts at the top
 * and runs clockwise, and optionally a percentage label. setProcess rebuilds both paths from a
 * fraction and decides visibility, while onDraw only paints what those paths hold, so nothing
 * shows before the first setProcess call. setShowPercent switches to percent mode, which changes
 * colors, stroke widths, rounding step and ring size; step and size take effect on the next
 * setProcess.
 */
package com.e.d2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ProcessView extends View {

    private Paint strokePaint;
    private Paint textPaint;
    private Paint trackPaint;
    private Path progressPath;
    private Path trackPath;
    private Rect textBounds = new Rect();
    private String percentText;
    private boolean showPercent;

    public ProcessView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context) {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.parseColor("#FFB300"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // Widths are density-scaled: 4 dp here, changed to 3 dp in percent mode.
        strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 4);

        // The track copies every stroke setting and differs only in color.
        trackPaint = new Paint(strokePaint);
        trackPaint.setColor(Color.parseColor("#DBDBDB"));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#42A5F5"));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize(context.getResources().getDisplayMetrics().density * 7);
        textPaint.setStrokeWidth(1.2F);

        progressPath = new Path();
        trackPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!progressPath.isEmpty()) {
            canvas.drawPath(trackPath, trackPaint);
            canvas.drawPath(progressPath, strokePaint);
            if (showPercent) {
                // With center alignment, x is nudged right by a fifth of the text width and the
                // baseline dropped by 0.6 of the text height from the view's center.
                canvas.drawText(percentText, getWidth() / 2.0F + textBounds.width() * 0.2f, getHeight() / 2.0F + textBounds.height() * 0.6f, textPaint);
            }
        }
    }

    public void setProcess(float process) {
        // Outside percent mode the ring shows only for a fraction strictly between 0 and 1, so
        // both 0 and a finished 1 hide it; percent mode shows any value.
        if (showPercent || (process > 0 && process < 1)) {
            setVisibility(VISIBLE);
            float step = showPercent ? 100 : 10;
            // Example: 0.37 in ring mode gives v 3 and sweep 0.3, which is 108 degrees; 0.05 gives
            // v 0, raised to 0.1.
            int v = (int) (process * step);
            // Round down to the step, but always show at least one step
            float sweep = Math.max(1 / step, v / step);


            RectF oval = new RectF();
            oval.top = 0;
            oval.left = 0;

            // The side length comes from dimension resources, not from the view's measured size,
            // and percent mode swaps in a different dimension.
            int size = getContext().getResources().getDimensionPixelOffset(com.ixtafen.paintboard.R.dimen.process_view_size);
            if (showPercent) {
                size = getContext().getResources().getDimensionPixelOffset(R.dimen.connect_process_size);
            }
            oval.right = size;
            oval.bottom = size;
            // A 12% inset on each side keeps the stroke inside the square: a size of 100 px gives
            // an oval from 12 to 88.
            oval.inset(size * 0.12f, size * 0.12f);
            progressPath.reset();
            // 270 degrees is the top in Android's clockwise angles, so the arc grows clockwise
            // from twelve o'clock.
            progressPath.addArc(oval, 270, sweep * 360);
            trackPath.reset();
            trackPath.addArc(oval, 0, 360);

            if (showPercent) {
                // The label truncates, so 0.456 becomes "45%"; its bounds are measured here for
                // the offsets used in onDraw.
                percentText = (int) (process * 100) + "%";
                textPaint.getTextBounds(percentText, 0, percentText.length(), textBounds);
            }

            invalidate();
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Recolors the arc to the label color and thins both strokes to 3 dp.
     */
    public void setShowPercent(boolean showPercent) {
        this.showPercent = showPercent;
        strokePaint.setColor(textPaint.getColor());
        strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 3);
        trackPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 3);
    }
}
