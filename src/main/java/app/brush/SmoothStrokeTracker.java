/*
 * Smooths a stroke by joining input points with quadratic curves through their midpoints, and
 * tracks how path length and time advance along the newest curve. addPoint extends the shared Path
 * and refreshes four length and four time control values. getPointAt turns a length along the path
 * into a position, plus a value computed from those controls.
 */
package app.brush;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.Arrays;

public abstract class SmoothStrokeTracker extends StrokeTracker {
    // Interpolates the time for a curve parameter from the length and time control values
    private static float solveParam(float p0, float p1, float p2, float t0, float t1, float t2,
            float l) {
        // Divides the length quadratic's derivative by the time quadratic's derivative at
        // parameter l: lengths 0, 5, 10 with times 0, 50, 100 give 5 / 50 = 0.1.
        return ((p0 - 2 * p1 + p2) * l - (p0 - p1)) / ((t0 - 2 * t1 + t2) * l - (t0 - t1));
    }

    // Solves the quadratic curve of the length control values for the given length
    private static float solveQuadratic(float p0, float p1, float p2, float l) {
        float a = p0 - 2 * p1 + p2;
        float b = p0 - p1;
        float c = p0 - l;
        float l0;
        // Takes the plus root of a*s² - 2*b*s + c = 0, so controls 0, 2, 8 and length 2 give (-2 +
        // sqrt(12)) / 4 ≈ 0.366; with a = 0 it is linear, and 0, 5, 10 with length 5 give 0.5.
        if (a == 0) {
            l0 = c / (2 * b);
        } else {
            l0 = (float) ((b + Math.sqrt(b * b - a * c)) / a);
        }
        return l0;
    }

    private float[] lengths;

    private float[] times;

    private PointF lastPoint;

    private float[] tmpPosition;

    private float lastTime;

    private final Path path;

    private final PathMeasure pathMeasure;

    public SmoothStrokeTracker(android.graphics.Matrix matrix) {
        super(matrix);
        lengths = new float[4];
        times = new float[4];
        lastPoint = new PointF();
        tmpPosition = new float[2];
        path = new Path();
        pathMeasure = new PathMeasure();
    }

    @Override
    protected void addPoint(float x, float y, long t, boolean moving) {
        // The previous point is the control and the midpoint to the new point is the end, so
        // joined segments stay smooth.
        path.quadTo(lastPoint.x, lastPoint.y, (lastPoint.x + x) / 2, (lastPoint.y + y) / 2);
        lastPoint.set(x, y);
        pathMeasure.setPath(path, false);

        float l = pathMeasure.getLength();
        float time = (lastTime + t) / 2;
        if (moving) {
            // First move of a stroke: a length of 8 gives controls 0, 2, 4, and then lengths[3]
            // becomes 8.
            if (lengths[2] == 0) {
                lengths[0] = 0;
                lengths[1] = l / 4;
                lengths[2] = l / 2;
                times[0] = 0;
                times[1] = time / 4;
                times[2] = time / 2;
            } else {
                lengths[0] = lengths[2];
                lengths[1] = lengths[3];
                // Same midpoint rule as the path: the new end control lies halfway between the
                // previous last value and the new length.
                lengths[2] = (lengths[1] + l) / 2;

                times[0] = times[2];
                times[1] = times[3];
                times[2] = (times[1] + time) / 2;
            }
            lengths[3] = l;
            times[3] = time;
            super.addPoint(x, y, t, moving);
        } else {
            // On lift the curve ends at the full length, and the previous time is passed on
            // instead of the lift time.
            lengths[0] = lengths[2];
            lengths[1] = lengths[3];
            lengths[2] = l;
            times[0] = times[2];
            times[1] = times[3];
            times[2] = lastTime;
            super.addPoint(x, y, ((long) (lastTime)), moving);
        }
        lastTime = t;
    }

    @Override
    protected void onStrokeStart(float x, float y, long t) {
        path.reset();
        path.moveTo(x, y);
        lastPoint.set(x, y);
        Arrays.fill(lengths, 0);
        Arrays.fill(times, 0);
        lastTime = 0;
        super.onStrokeStart(x, y, t);
    }

    // Writes the position and time at the given length into result; false when out of range
    public boolean getPointAt(float length, float[] result) {
        // Returns false until a move gives a nonzero length, and for lengths past lengths[2];
        // result needs room for three values.
        if (lengths[2] == 0)
            return false;
        if (length > lengths[2])
            return false;

        pathMeasure.getPosTan(length, tmpPosition, null);

        float param = solveQuadratic(lengths[0], lengths[1], lengths[2], length);
        float time = solveParam(lengths[0], lengths[1], lengths[2],
                times[0], times[1], times[2], param);

        result[0] = tmpPosition[0];
        result[1] = tmpPosition[1];
        result[2] = time;
        return true;
    }

}
