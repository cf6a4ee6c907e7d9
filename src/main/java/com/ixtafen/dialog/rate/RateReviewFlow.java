/*
 * Starts the Play in-app review: it requests review info, launches the review flow when that
 * request succeeds, and hands failures to RateSupport.onReviewFailed. Each step runs from a Task
 * completion listener, so requestReview returns before any result arrives.
 */
package com.ixtafen.dialog.rate;

import android.app.Activity;

import app.drawing.Logger2;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

abstract class RateReviewFlow {
    /**
     * Only logs the error; recovery is left to the completion listener.
     */
    private static void fallbackOnFailure(Activity activity, Exception error) {
        Logger2.error("review flow failed:" + error);
    }

    private static void fallbackIfUnsuccessful(Activity activity, Task<Void> reviewFlowTask) {
        if (!reviewFlowTask.isSuccessful()) {
            RateSupport.onReviewFailed(activity);
        }

    }

    /**
     * A failed info request goes straight to onReviewFailed without launching any flow.
     */
    private static void launchReviewOnReady(ReviewManager manager, Activity activity, Task<ReviewInfo> request) {
        if (request.isSuccessful()) {
            ReviewInfo reviewInfo = request.getResult();
            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
            // A failed flow fires both this listener and the failure listener; only this one
            // calls onReviewFailed, so it runs once per failure.
            flow.addOnCompleteListener((reviewFlowTask) -> {
                fallbackIfUnsuccessful(activity, reviewFlowTask);
            });
            flow.addOnFailureListener((error) -> {
                fallbackOnFailure(activity, error);
            });
        } else {
            RateSupport.onReviewFailed(activity);
        }

    }

    /**
     * Checks that the Tasks class can be loaded before touching the review API; if not, it only
     * logs, and onReviewFailed is not called.
     */
    public static void requestReview(Activity activity) {
        if (RateSupport.isClassAvailable("com.google.android.gms.tasks.Task")) {
            ReviewManager manager = ReviewManagerFactory.create(activity);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener((reviewTask) -> {
                launchReviewOnReady(manager, activity, reviewTask);
            });
        } else {
            Logger2.error("评分发起失败:class not find com.google.android.gms.tasks.Task");
        }

    }
}
