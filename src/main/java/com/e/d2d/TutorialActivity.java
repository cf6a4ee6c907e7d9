/*
 * Runs the first-launch tutorial: a sample connect view guided by a Lottie hint animation, whose
 * step listener changes the title, hint and buttons as the user goes through the steps. When the
 * sample is finished, the play button appears and starts the tutorial coloring screen. The close
 * button asks for confirmation before skipping. Both the play and the skip path set the
 * "firstTime" preference to false before finishing.
 */
package com.e.d2d;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.e.d2d.color.ColorActivity;

public class TutorialActivity extends BaseActivity {
    SampleConnectView sampleView;
    LottieAnimationView animationView;
    TextView titleView;
    View niceWorkView;
    View playView;
    View closeView;
    View splashView;

    private void bindViews() {
        this.sampleView = findViewById(R.id.sample);
        this.animationView = findViewById(R.id.animation_view);
        this.titleView = findViewById(R.id.title);
        this.niceWorkView = findViewById(R.id.niceWork);
        this.playView = findViewById(R.id.play);
        this.closeView = findViewById(R.id.close);
        this.splashView = findViewById(R.id.splash);
    }

    /**
     * Handles only the close and play views; other ids do nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            new AlertDialog.Builder(this).setMessage(R.string.skip_tutorial).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Skipping counts as done, so the tutorial is not treated as a first run
                    // again.
                    PrefHelper.putBoolean2(TutorialActivity.this.getApplicationContext(), "firstTime", false);
                    TutorialActivity.this.finish();
                }
            }).setNegativeButton(android.R.string.cancel, null).show();
        } else if (id == R.id.play) {
            // The tutorial coloring screen starts before the flag is cleared and this screen
            // finishes.
            ColorActivity.startTutorial(this);
            PrefHelper.putBoolean2(this, "firstTime", false);
            finish();
        }
    }

    /**
     * onDestroy removes every pending callback and message on this handler.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static first-launch flag is set before the layout is inflated or ads are set up.
        InterstitialAdFragment.firstLaunch = true;
        setContentView(R.layout.activity_tutorial);
        bindViews();
        setupAds(false, null, false);
        this.sampleView.setAnimateView(this.animationView);
        this.sampleView.setListener(new SampleConnectView.StepListener() {
            @Override
            public void onStepFinished(int stepIndex, boolean state) {
                // A true state means the sample is complete: the title, close button and hint give
                // way to the nice-work view and the play button.
                if (state) {
                    TutorialActivity.this.titleView.setVisibility(View.GONE);
                    TutorialActivity.this.niceWorkView.setVisibility(View.VISIBLE);
                    TutorialActivity.this.playView.setVisibility(View.VISIBLE);
                    TutorialActivity.this.closeView.setVisibility(View.GONE);
                    TutorialActivity.this.animationView.setVisibility(View.GONE);
                } else if (stepIndex == 5) {
                    TutorialActivity.this.titleView.setTextColor(android.graphics.Color.WHITE);
                    TutorialActivity.this.closeView.setVisibility(View.VISIBLE);
                    TutorialActivity.this.animationView.cancelAnimation();
                    TutorialActivity.this.animationView.setComposition(com.airbnb.lottie.LottieCompositionFactory.fromAssetSync(TutorialActivity.this, "lottie/click.json").getValue());
                    TutorialActivity.this.animationView.playAnimation();
                } else if (stepIndex == 7) {
                    TutorialActivity.this.sampleView.hideAnimateView();
                    TutorialActivity.this.titleView.setTextColor(android.graphics.Color.BLACK);
                }
            }
        });

        // The pulse starts only after the listener is attached, so no step event is missed.
        sampleView.startPulse();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled during the tutorial.
    }
}
