/*
 * Turns Android touch events into stroke calls on a subclass, mapping each position through the
 * given matrix and timing it in milliseconds since the touch went down. A down starts the stroke,
 * each move feeds its batched samples oldest first, and an up adds a final point and then
 * finishes.
 */
package app.brush;

import android.graphics.PointF;
import android.view.MotionEvent;

public abstract class StrokeTracker {

    protected android.graphics.Matrix matrix;
    protected float[] mappedPoint;

    protected PointF[] points;

    public StrokeTracker(android.graphics.Matrix matrix) {
        mappedPoint = new float[2];
        points = new PointF[2];
        points[0] = new PointF();
        points[1] = new PointF();
        this.matrix = matrix;
    }

    /**
     * Writes into the shared mappedPoint buffer, so callers must read it before the next call; the
     * mapping is done in place.
     */
    private void mapPoint(float x, float y) {
        mappedPoint[0] = x;
        mappedPoint[1] = y;
        matrix.mapPoints(mappedPoint, mappedPoint);
    }

    protected void addPoint(float x, float y, long time, boolean coalesce) {
        extendTo(x, y, time);
    }

    protected void endStroke() {
        finish();
    }

    public void onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        long time = event.getEventTime() - event.getDownTime();

        // Other actions, such as cancel, cause no call.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mapPoint(x, y);
                onStrokeStart(mappedPoint[0], mappedPoint[1], time);
                break;
            case MotionEvent.ACTION_UP:
                mapPoint(x, y);
                addPoint(mappedPoint[0], mappedPoint[1], time, false);
                endStroke();
                break;
            case MotionEvent.ACTION_MOVE:
                // Historical samples are sent before the current one, so addPoint receives points
                // in time order.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    mapPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                    addPoint(mappedPoint[0], mappedPoint[1], event.getHistoricalEventTime(i)
                            - event.getDownTime(), true);
                }
                mapPoint(x, y);
                addPoint(mappedPoint[0], mappedPoint[1], time, true);

                // Keeps the last two raw, unmapped move positions.
                points[0].set(points[1]);
                points[1].set(event.getX(), event.getY());
                break;
        }
    }

    protected void onStrokeStart(float x, float y, long t) {
        startAt(x, y);
    }

    protected abstract void startAt(float x, float y);

    protected abstract void extendTo(float x, float y, float t);

    protected abstract void finish();
}
