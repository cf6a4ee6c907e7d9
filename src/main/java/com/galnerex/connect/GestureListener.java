/*
 * Turns single taps on a zoomed-in ConnectDotView into connecting the next dot. A tap is mapped
 * into content coordinates and tested within 25.6 units against the active stroke's next point,
 * then against the next point of each other unfinished stroke. A hit starts a 120 ms segment
 * animation; PointUpdateListener moves the line tip and LineAnimationEndListener calls
 * advanceStroke, which records the step and, when a stroke ends, moves on to the next unfinished
 * one or resets the view. All state lives in the ConnectDotView and is reached through its static
 * accessors.
 */
package com.galnerex.connect;

import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final ConnectDotView dotView;

    GestureListener(ConnectDotView view) {
        dotView = view;
    }

    /**
     * Moves the active stroke one point forward and refreshes the overlay markers. A finished
     * stroke either hands over to the next unfinished one and recenters after 300 ms or, when none
     * is left, starts the reset after 100 ms; onStrokeAdvanced fires on every step.
     */
    void advanceStroke() {
        ConnectDotView.setComplete(dotView, true);

        ++ConnectDotView.getProgress(dotView)[
                ConnectDotView.getActiveIndex(dotView)];
        // The hit guide goes off after each step.
        ConnectDotView.getOverlay(dotView).setShowHit(false);
        ConnectDotView.applyViewMatrix(dotView,
                ConnectDotView.getViewMatrix(dotView));
        dotView.refresh();
        if (ConnectDotView.getProgress(dotView)[
                ConnectDotView.getActiveIndex(dotView)] ==
                ConnectDotView.getStrokes(dotView).get(ConnectDotView.getActiveIndex(dotView)).getPointCount() - 1) {
            int nextUnfinishedStroke = ConnectDotView.findUnfinishedStrokeOf(dotView);
            if (nextUnfinishedStroke < 0) { // completely finished
                dotView.postDelayed(new ResetRunnable(this), 100);
            } else {
                ConnectDotView.selectStroke(
                        dotView, nextUnfinishedStroke); // move to next unfinished stroke
                dotView.postDelayed(new RecenterRunnable(this), 300);
            }
        }

        if (ConnectDotView.getCallback(dotView) != null) {
            ConnectDotView.getCallback(dotView).onStrokeAdvanced();
        }
    }

    /**
     * Animates a segment from the active stroke's last connected point to the next one over 120
     * ms.
     */
    private void startLineAnimation() {
        if (dotView.lineAnimator != null) { // already animating
            return;
        }

        dotView.onZoomStart();
        dotView.lineAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(120);
        dotView.lineAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        int progress = ConnectDotView.getProgress(dotView)[ConnectDotView.getActiveIndex(dotView)];

        ConnectDotView.setLineStart(dotView, ConnectDotView.getStrokes(dotView).get(ConnectDotView.getActiveIndex(dotView)).getPoint(progress));
        ConnectDotView.setLineEnd(dotView, ConnectDotView.getStrokes(dotView).get(ConnectDotView.getActiveIndex(dotView)).getPoint(progress+1));
        // lineCurrent starts as a copy of lineStart, so the first frame draws from the start
        // point.
        System.arraycopy(ConnectDotView.getLineStart(dotView), 0,
                ConnectDotView.getLineCurrent(dotView), 0, ConnectDotView.getLineStart(dotView).length);

        dotView.lineAnimator.addUpdateListener(new PointUpdateListener(this));
        dotView.lineAnimator.addListener(new LineAnimationEndListener(this));

        dotView.lineAnimator.start();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps do nothing until zoomed in past scale 1.
        if (!(ConnectDotView.getZoomScale(dotView) > 1f)) {
            return true;
        }

        // Maps the tap from screen into content coordinates, where stroke points live.
        ConnectDotView.getViewMatrix(dotView).invert(
                ConnectDotView.getInvertedMatrix(dotView));
        float[] tapPoint = new float[]{
                e.getX(), e.getY()
        };
        ConnectDotView.getInvertedMatrix(dotView).mapPoints(tapPoint);

        boolean started = false;
        for (int progress : ConnectDotView.getProgress(dotView)) {
            if (progress > 0) {
                started = true;
                break;
            }
        }

        // before any stroke has advanced, a tap on the current point instead of the next one goes to the callback
        if (!started && ConnectDotView.getCallback(dotView) != null) {
            float[] point = ConnectDotView.getStrokes(dotView).get(ConnectDotView.getActiveIndex(dotView)).getPoint(ConnectDotView.getProgress(dotView)[ConnectDotView.getActiveIndex(dotView)] + 1);
            if (Math.pow(point[0] - tapPoint[0], 2) + Math.pow(point[1] - tapPoint[1], 2)
                    > ConnectDotView.getHitRadiusSquared()) {
                point = ConnectDotView.getStrokes(dotView).get(ConnectDotView.getActiveIndex(dotView)).getPoint(ConnectDotView.getProgress(dotView)[ConnectDotView.getActiveIndex(dotView)]);
                if (Math.pow(point[0] - tapPoint[0], 2) + Math.pow(point[1] - tapPoint[1], 2)
                        < ConnectDotView.getHitRadiusSquared()) {
                    ConnectDotView.getCallback(dotView).onStrokeCancelled();
                    return true;
                }
            }
        }

        if (ConnectDotView.getProgress(dotView)[ConnectDotView.getActiveIndex(dotView)] >=
                ConnectDotView.getStrokes(dotView).get(ConnectDotView.getActiveIndex(dotView)).getPointCount() - 1) {
            return true; // active stroke already finished
        }
        float[] point = ConnectDotView.getStrokes(dotView).get(ConnectDotView.getActiveIndex(dotView)).getPoint(ConnectDotView.getProgress(dotView)[ConnectDotView.getActiveIndex(dotView)] + 1);
        // Squared-distance test: a tap 3 and 4 units away gives 25, well under 655.36.
        if (Math.pow(point[0] - tapPoint[0], 2) + Math.pow(point[1] - tapPoint[1], 2) <
                ConnectDotView.getHitRadiusSquared()) {
            startLineAnimation();
            return true;
        }

        // Otherwise the first other unfinished stroke whose next point is hit becomes active and
        // is advanced, unless a segment is already animating.
        for (int i = 0; i < ConnectDotView.getStrokes(dotView).size(); ++i) {
            if (i == ConnectDotView.getActiveIndex(dotView)) {
                continue;
            }
            SvgLoader.SvgPath svgPath = ConnectDotView.getStrokes(dotView).get(i);
            if (ConnectDotView.getProgress(dotView)[i] < svgPath.getPointCount() - 1) {
                point = svgPath.getPoint(ConnectDotView.getProgress(dotView)[i] + 1);
                if (Math.pow(point[0] - tapPoint[0], 2) + Math.pow(point[1] - tapPoint[1], 2) <
                        ConnectDotView.getHitRadiusSquared() && dotView.lineAnimator == null) {
                    ConnectDotView.selectStroke(dotView, i);
                    startLineAnimation();
                    break;
                }
            }
        }

        return true;
    }
}
