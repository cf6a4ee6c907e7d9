/*
 * Shows a one-time help overlay that teaches the user to slide the color set list. The first color
 * selection triggers showHelp. It highlights the color set area, plays a looping animation and
 * records the help key in preferences straight away. A scroll inside the highlighted area hides
 * the overlay and scrolls the list to position 1. hideHelp also clears the highlight and every
 * pending handler message.
 */
package com.e.d2d.color;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.e.d2d.AppConfig;
import com.e.d2d.PrefHelper;
import com.e.d2d.R;

import java.util.HashSet;
import java.util.Set;

class ColorHelpOverlay {
    /**
     * Keys marked this session, so repeat checks skip the preferences.
     */
    Set shownHelpKeys = new HashSet();
    ColorActivity activity;

    int tapCount, checkCount, scrollCount;
    boolean helpDisabled;

    public ColorHelpOverlay(ColorActivity activity) {

        this.activity = activity;

        // With ads enabled or the slide help already recorded, every isHelpShown call returns true
        // and markHelpShown stores nothing.
        helpDisabled = AppConfig.adsEnabled || isHelpShown("COLOR_HELP_SLIDE");
    }

    public boolean isHelpShown(String key) {
        return helpDisabled || shownHelpKeys.contains(key) || PrefHelper.getBoolean2(activity,
                key);
    }

    public void hideHelp() {
        activity.animationView.cancelAnimation();
        activity.animationView.setImageDrawable(null);
        activity.animationView.setVisibility(View.GONE);
        activity.helpContainer.setVisibility(View.GONE);
        activity.handler.removeCallbacksAndMessages(null);
        activity.maskView.clearHighlight();
    }

    public void onSelect() {
        ++checkCount;

        // checkCount is at least 1 after the increment, so the first selection shows the help
        // unless it was already shown.
        if (checkCount >= 1 && !isHelpShown("COLOR_HELP_SLIDE")) {
            showHelp();
        }
    }

    public void onScroll2() {
        ++tapCount;
    }

    public void onTap() {
        ++scrollCount;
    }

    public void markHelpShown(String key) {
        if (!helpDisabled && !shownHelpKeys.contains(key)) {
            PrefHelper.putBoolean2(activity, key, true);

            shownHelpKeys.add(key);
        }
    }


    public void showHelp() {
        activity.helpContainer.setVisibility(View.VISIBLE);
        activity.helpText.setText(R.string.help_slide);

        final Rect r = new Rect();
        activity.colorSetLayout.getGlobalVisibleRect(r);

        Path path = new Path();
        RectF region = new RectF(r);
        // Extends the highlight upward by half the toolbar height, e.g. 56 px for a 112 px
        // toolbar.
        region.top -= activity.toolbar.getHeight() / 2f;
        path.addRect(region, Path.Direction.CW);

        activity.maskView.setHighLightPath(path);

        activity.helpImage.setImageBitmap(null);

        activity.animationView.setVisibility(View.VISIBLE);
        activity.animationView.loop(true);
        activity.animationView.setAnimation("lottie/sliding.json");
        activity.animationView.playAnimation();

        // The help is marked before any interaction, so leaving without sliding still counts as
        // shown.
        markHelpShown("COLOR_HELP_SLIDE");

        final GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                hideHelp();

                activity.runWhenReady(new Runnable() {
                    @Override
                    public void run() {
                        activity.colorSetContainer.smoothScrollToPosition(1);
                        activity.slideHelpPending = false;
                    }
                });
                return true;
            }


        });

        activity.helpContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touches inside the highlight reach the detector, and the listener is
                // removed once the detector consumes one. Returning false lets every touch
                // continue to the views beneath.
                if (region.contains(event.getX(), event.getY())) {
                    if (detector.onTouchEvent(event)) {
                        activity.helpContainer.setOnTouchListener(null);
                    }
                }

                return false;
            }

        });
    }


}
