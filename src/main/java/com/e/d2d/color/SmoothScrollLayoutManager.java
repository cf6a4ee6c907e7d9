/*
 * Overrides smoothScrollToPosition so the target item stops centred in the RecyclerView's padded
 * area, at a slower pace. Each call creates a CenterSmoothScroller. Once the target view is laid
 * out, onTargetFound measures the offset between its centre and the layout centre on each
 * scrollable axis. It then issues one decelerating move over that distance.
 */
package com.e.d2d.color;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.e.d2d.recycyler.GalleryLayoutManager;

public class SmoothScrollLayoutManager extends GalleryLayoutManager {

    public SmoothScrollLayoutManager(int scrollOrientation) {
        super(scrollOrientation);
    }

    @Override
    public void smoothScrollToPosition(
            RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller =
                new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        public int calculateDxToCenter(View view) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            // A layout manager that cannot scroll horizontally gets no horizontal offset. The
            // vertical method below follows the same rule.
            if (layoutManager == null || !layoutManager.canScrollHorizontally()) {
                return 0;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                    .getLayoutParams();
            // Margins are added so the item's outer box, not only its decorated bounds, is
            // centred.
            int left = layoutManager.getDecoratedLeft(view) - params.leftMargin;
            int right = layoutManager.getDecoratedRight(view) + params.rightMargin;

            // Find layout center.
            int paddingLeft = layoutManager.getPaddingLeft();
            float totalWidth = layoutManager.getWidth() - layoutManager
                    .getPaddingRight() - paddingLeft;
            // This is the centre of the area inside the padding. For example, width 1000 with left
            // padding 40 and right padding 60 gives 40 + 900/2 = 490.
            float layoutCenterX = paddingLeft + totalWidth / 2.0f;

            // Find child center.
            int childWidth = (int) ((right - left) / 2.0f);
            // Half the width is truncated, so left 100 and right 301 give a centre of 200. The
            // result is positive when the child sits left of centre.
            int childCenterX = left + childWidth;

            // Return the difference.
            return (int) layoutCenterX - childCenterX;
        }

        public int calculateDyToCenter(View view) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager == null || !layoutManager.canScrollVertically()) {
                return 0;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                    .getLayoutParams();
            int top = layoutManager.getDecoratedTop(view) - params.topMargin;
            int bottom = layoutManager.getDecoratedBottom(view) + params.bottomMargin;

            // Find layout center.
            int paddingTop = layoutManager.getPaddingTop();
            float totalHeight = layoutManager.getHeight() - layoutManager
                    .getPaddingBottom() - paddingTop;
            float layoutCenterY = paddingTop + totalHeight / 2.0f;

            // Find child center.
            int childHeight = (int) ((bottom - top) / 2.0f);
            // The same calculation applies vertically. For example, height 800 with no padding
            // gives 400, and a child from 500 to 600 has centre 550, giving -150.
            int childCenterY = top + childHeight;

            // Return the difference.
            return (int) layoutCenterY - childCenterY;
        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
            int dx = calculateDxToCenter(targetView);
            int dy = calculateDyToCenter(targetView);
            // The straight-line distance decides only the duration. For example, dx 30 and dy 40
            // give 50.
            int distance = (int) Math.sqrt(dx * dx + dy * dy);
            // Scroll slower than the default deceleration
            final int time = calculateTimeForDeceleration(distance)*4;
            if (time > 0) {
                // The offsets are negated because they point from the child to the centre, while a
                // positive scroll moves content toward the start. With time 0 no update is issued.
                action.update(-dx, -dy, time, mDecelerateInterpolator);
            }
        }
    }
}
