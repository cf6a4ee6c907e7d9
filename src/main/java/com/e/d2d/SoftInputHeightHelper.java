/*
 * Reports a height to a listener: first the banner height from the ads SDK, then, while enabled,
 * either a cached height or one measured from the layout. It measures by chaining hierarchy
 * listeners three levels below the content view, from a FrameLayout to a child group to a view
 * whose class name ends in "AdView". It takes that view's laid-out height once it is under 30% of
 * the screen height. The result is cached in a static field for later calls, and the inner
 * listeners are removed once it is reported.
 */
package com.e.d2d;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import com.ixtafen.sdkx.SdkxKt;

public abstract class SoftInputHeightHelper {
    /**
     * Cached measured height; 0 means not yet measured, which starts a new measurement.
     */
    private static int keyboardHeight;

    private static boolean enabled;

    static int getKeyboardHeight() {
        return keyboardHeight;
    }

    static void setKeyboardHeight(int keyboardHeight) {
        SoftInputHeightHelper.keyboardHeight = keyboardHeight;
    }

    public static void observeKeyboardHeight(Activity context, OnSoftInputHeightListener listener) {
        // Always called first with the SDK value; while enabled it may be called again with the
        // cached or measured height.
        listener.onHeightChanged(SdkxKt.getAds().getBannerHeight());
        if (!enabled) {
            return;
        }
        if (keyboardHeight > 0) {
            listener.onHeightChanged(keyboardHeight);
            return;
        }
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // With heightPixels 2400 the limit is 720: a 150 px ad view is accepted, while a 900 px
        // one is skipped until a later layout pass reports it smaller.
        final int heightLimit = (int) (displayMetrics.heightPixels * 0.3f);
        ViewGroup group = context.findViewById(android.R.id.content);
        // Weak, so the waiting layout listener does not keep the listener, often an activity,
        // alive.
        final WeakReference<OnSoftInputHeightListener> listenerRef = new WeakReference<>(listener);
        // walk down the view hierarchy until an ad view is attached, then take its measured height
        group.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(final View parent, final View child) {
                // Compares simple class names, so subclasses of FrameLayout do not match.
                if (FrameLayout.class.getSimpleName().equals(child.getClass().getSimpleName())) {
                    if (!(child instanceof ViewGroup)) {
                        return;
                    }
                    ((ViewGroup) child).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                        @Override
                        public void onChildViewAdded(final View parent, final View child) {
                            if (!(child instanceof ViewGroup)) {
                                return;
                            }
                            ((ViewGroup) child).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                                @Override
                                public void onChildViewAdded(final View p, final View c) {
                                    final String name = c.getClass().getSimpleName();
                                    // Matched by class-name suffix, since the concrete ad view
                                    // class is not referenced here.
                                    if (name.endsWith("AdView")) {
                                        c.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                int h = c.getHeight();
                                                if (h < heightLimit) {
                                                    // Removed before reporting, so the height is cached
                                                    // and delivered only once.
                                                    c.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                    setKeyboardHeight(h);
                                                    OnSoftInputHeightListener target = listenerRef.get();
                                                    if (target != null) {
                                                        target.onHeightChanged(getKeyboardHeight());
                                                    }
                                                    // p is the third-level group; this clears its
                                                    // listener and every descendant's, while the
                                                    // listeners on the content view and the FrameLayout
                                                    // remain.
                                                    detachListeners(p);
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onChildViewRemoved(View parent, View child) {

                                }
                            });
                        }

                        @Override
                        public void onChildViewRemoved(View parent, View child) {

                        }
                    });
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
    }

    /**
     * Depth-first: clears the view's hierarchy listener, then recurses into each child; does
     * nothing while disabled.
     */
    public static void detachListeners(View view) {
        if (!enabled) {
            return;
        }
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setOnHierarchyChangeListener(null);
            for (int i = 0, n = ((ViewGroup) view).getChildCount(); i < n; i++) {
                detachListeners(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public interface OnSoftInputHeightListener {
        void onHeightChanged(int height);
    }
}
