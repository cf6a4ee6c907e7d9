/*
 * A star-rating dialog that animates a hand over the bar to prompt a rating. The first touch on
 * the bar stops that prompt and reveals the rate button. On click, ratings at or below
 * customProgress go to FeedbackDialog. Higher ratings go to in-app review, but only once and only
 * in release builds with the Play review class present; otherwise they open the store. All
 * configuration comes through Builder.create, which initialises GlobalPool before constructing the
 * dialog.
 */
package com.ixtafen.dialog.rate

import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.ixtafen.pool.GlobalPool
import com.ixtafen.pool.expand.SpfHelper
import feedback.FeedbackDialog

import java.util.Locale

/**
 * The constructor is private, so instances come only from Builder.create. The dialog is not
 * cancelable and ignores back presses, so only the close button or the rate button can dismiss it.
 */
internal class IxtafenRateDialog private constructor(private val activity: FragmentActivity) :
    Dialog(activity, R.style.IxtafenRateDialog) {
    private val ratingBar: RatingBar by lazy {
        findViewById(R.id.ratingBar)
    }
    private val ivHand: ImageView by lazy {
        findViewById(R.id.ivHand)
    }
    private val tvTip: TextView by lazy {
        findViewById(R.id.tvTip)
    }
    private val btRate: TextView by lazy {
        findViewById(R.id.btRate)
    }
    /**
     * This is the feedback threshold. With the default 3, a rating of 3 goes to feedback and a
     * rating of 4 goes to review or the store.
     */
    private var customProgress = 3f
    private var ixtafenAppId = ""
    private var ixtafenAppSecret = ""
    private var isReleaseVersion = false
    private var enableJump = true
    private var handler = Handler(Looper.getMainLooper())
    /**
     * This flag ensures the hint animator is configured and started once. Otherwise each focus
     * gain would add another update listener.
     */
    private var isFirstStart = true
    private var isTouchRatingBar = false
    /**
     * The animator runs from 1 to 7, and its value drives both the bar progress and the hand
     * offset.
     */
    private val valueAnimator = ValueAnimator.ofFloat(1f, 7f)
    private var onRateDialogListener: OnRateDialogListener? = null

    init {
        setContentView(R.layout.ixtafen_lib_rate_layout)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //拦截内容区域的点击
        findViewById<View>(R.id.conLayout).setOnClickListener {

        }
        // The animator is cancelled before dismissing so its updates stop writing to the views.
        findViewById<View>(R.id.ivClose).setOnClickListener {
            if (RateSupport.isFastClick())
                return@setOnClickListener
            valueAnimator.cancel()
            dismiss()
        }
        setCancelable(false)
        ratingBar.stepSize = 1f
        ratingBar.setIsIndicator(false)
        btRate.visibility = View.INVISIBLE
        ivHand.visibility = View.INVISIBLE
        // The button is enabled only for at least one star, so a zero rating cannot be submitted.
        ratingBar.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { _, rating, _ ->
                btRate.isEnabled = rating >= 1
            }
        // Returning false leaves touch handling to the RatingBar. Only the first touch hides the
        // tip, shows the button and stops the hint.
        ratingBar.setOnTouchListener { _, _ ->
            if (!isTouchRatingBar) {
                isTouchRatingBar = true
                tvTip.visibility = View.INVISIBLE
                btRate.visibility = View.VISIBLE
                ivHand.visibility = View.INVISIBLE
                valueAnimator.cancel()
            }
            false
        }
        btRate.setOnClickListener {
            if (RateSupport.isFastClick())
                return@setOnClickListener

            // The Int progress is compared against the Float threshold.
            if (ratingBar.progress <= customProgress) {
                onRateDialogListener?.onRate(ratingBar.progress)
                // With jumping disabled, the listener still receives the rating but the dialog
                // stays open.
                if(enableJump){
                    // If either credential is empty, both are passed as empty strings.
                    if (ixtafenAppId.isEmpty() || ixtafenAppSecret.isEmpty()) {
                        FeedbackDialog.show(activity, verName, "", "")
                    } else {
                        FeedbackDialog.show(activity, verName, ixtafenAppId, ixtafenAppSecret)
                    }
                    dismiss()
                }
            } else {
                onRateDialogListener?.onRate(ratingBar.progress)
                if (isReleaseVersion) {
                    //首先检查google必须类是否存在，不存在任务是非谷歌环境之间跳转
                    if (RateSupport.isClassAvailable("com.google.android.play.core.review.ReviewManager")) {
                        //首次评分使用谷歌应用内评分，之后跳转商店
                        if(enableJump){
                            // The stored flag defaults to true, so only the first high rating
                            // requests in-app review. Writing false afterwards sends later high
                            // ratings to the store.
                            if (SpfHelper.getBoolean("com.ixtafen.dialog.rate.first", true)) {
                                RateReviewFlow.requestReview(activity)
                                SpfHelper.set("com.ixtafen.dialog.rate.first", false)
                                // After a review request, the dialog is dismissed two seconds
                                // later rather than immediately.
                                handler.postDelayed({
                                    dismiss()
                                }, 2000)
                            } else {
                                RateSupport.openStore(activity)
                                dismiss()
                            }
                        }
                    } else {
                        if(enableJump){
                            RateSupport.openStore(activity)
                            dismiss()
                        }
                    }
                } else {
                    //非release版本直接跳转商店
                    if(enableJump){
                        RateSupport.openStore(activity)
                        dismiss()
                    }
                }
            }
        }
    }

    private val verName: String
        get() {
            // The package manager is queried on every access; nothing is cached.
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }

    override fun dismiss() {
        super.dismiss()
        // Clearing the listener stops callbacks once the dialog is closed.
        onRateDialogListener = null
    }

    internal fun enableJump(enable:Boolean):IxtafenRateDialog{
        enableJump=enable;
        return this
    }
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The hint starts on the first focus gain, when the bar has a measured width for the
        // offset.
        if (isFirstStart && hasFocus) {
            isFirstStart = false
            val layoutDirectionFromLocale =
                TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
            val isRTL = layoutDirectionFromLocale == View.LAYOUT_DIRECTION_RTL
            ivHand.visibility = View.VISIBLE
            valueAnimator.duration = 1200
            valueAnimator.repeatCount = ValueAnimator.INFINITE
            valueAnimator.repeatMode = ValueAnimator.RESTART
            valueAnimator.addUpdateListener { animation ->
                ratingBar.progress = (animation.animatedValue as Float).toInt()
                if (isRTL) {
                    ivHand.translationX =
                        -((animation.animatedValue as Float) - 2) / 5 * ratingBar.width
                } else {
                    ivHand.translationX =
                        ((animation.animatedValue as Float) - 1) / 5 * ratingBar.width
                }
            }
            valueAnimator.start()
        }
    }


    internal fun setAppId(ixtafenAppId: String):IxtafenRateDialog {
        this.ixtafenAppId = ixtafenAppId
        return this
    }

    internal fun setAppSecret(ixtafenAppSecret: String):IxtafenRateDialog {
        this.ixtafenAppSecret = ixtafenAppSecret
        return this
    }

    internal fun setCustomProgress(customProgress: Float):IxtafenRateDialog {
        this.customProgress = customProgress
        return this
    }

    fun setListener(listener: OnRateDialogListener?):IxtafenRateDialog {
        this.onRateDialogListener = listener
        return this
    }

    interface OnRateDialogListener {
        fun onRate(progress: Int)
    }

    /**
     * The builder keeps customProgress and enableJump and copies them onto the dialog in create.
     * setCustomProgress takes whole stars as an Int.
     */
    class Builder {
        private var customProgress = 3f
        private var enableJump = true
        fun setCustomProgress(customProgress: Int): Builder {
            this.customProgress = customProgress.toFloat()
            return this
        }

        fun create(
            activity: FragmentActivity,
            ixtafenAppId: String,
            ixtafenAppSecret: String,
            isReleaseVersion: Boolean
        ): IxtafenRateDialog {
            // GlobalPool is initialised with the application before the dialog exists.
            GlobalPool.init(activity.application)
            val ixtafenRateDialog = IxtafenRateDialog(activity)
            ixtafenRateDialog.setCustomProgress(customProgress)
            ixtafenRateDialog.setReleaseVersion(isReleaseVersion)
            ixtafenRateDialog.setAppId(ixtafenAppId)
            ixtafenRateDialog.setAppSecret(ixtafenAppSecret)
            ixtafenRateDialog.enableJump(enableJump)
            return ixtafenRateDialog
        }

    }

    internal fun setReleaseVersion(releaseVersion: Boolean): IxtafenRateDialog {
        isReleaseVersion = releaseVersion
        return  this
    }

    /**
     * Back presses are swallowed, so the dialog stays open.
     */
    override fun onBackPressed() {

    }

}
