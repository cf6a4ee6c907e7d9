/*
 * Decides when to show two one-time tutorial hints on the connect-dot screen and drives the
 * activity's views to show them. The activity reports every tap through onTap and every correct
 * tap through onCorrectTap, and these counters pick which hint appears. Each show method
 * highlights a view through the mask, plays a looping Lottie hand animation over it and records
 * the hint as shown, both in memory and in preferences, so it is not repeated.
 */
package com.galnerex.connect;

import android.graphics.Rect;
import android.view.View;

import com.airbnb.lottie.LottieCompositionFactory;
import com.e.d2d.AppConfig;
import com.e.d2d.MaskView;
import com.e.d2d.PrefHelper;
import com.e.d2d.R;

import java.util.HashSet;
import java.util.Set;

class ConnectHelpController {

	Set shownHelps = new HashSet();
	boolean skipHelp;
	ConnectDotActivity activity;
	int tapCount;
	int successCount;

	public ConnectHelpController(ConnectDotActivity activity) {
		this.activity = activity;
		// isHelpShown reads skipHelp while it is still false here, so this checks only the stored
		// flags; once set, skipHelp makes every hint count as shown and markHelpShown do nothing.
		this.skipHelp = AppConfig.adsEnabled || (isHelpShown("CONNECT_HELP_CURRENT") && isHelpShown("CONNECT_HELP_NEXT"));
	}

	public boolean isHelpShown(String key) {
		return skipHelp || shownHelps.contains(key) || PrefHelper.getBoolean2(activity, key);
	}

	public void hideHelp() {
		activity.animationView.cancelAnimation();
		activity.helpContainer.setVisibility(View.GONE);
		// A null token removes every pending callback and message on the activity handler.
		activity.handler.removeCallbacksAndMessages(null);
	}

	public void onTap() {
		tapCount++;
		// Taps made since the last correct one accumulate: from the third, the current-point hint
		// wins if that point is off screen; from the fifth, after at least one correct tap, the
		// next-point hint is shown.
		if (tapCount >= 3 && !isHelpShown("CONNECT_HELP_CURRENT") && !activity.dotView.isCurrentPointVisible())
			showCurrentHelp();
		else if (tapCount >= 5 && successCount >= 1 && !isHelpShown("CONNECT_HELP_NEXT"))
			showClueHelp();
	}

	public void onCorrectTap() {
		tapCount = 0;
		successCount++;
	}

	public void showClueHelp() {
		activity.lastClickTime = System.currentTimeMillis();
		Rect rect = new Rect();
		activity.findViewById(R.id.clue).getGlobalVisibleRect(rect);

		// Shifts the highlight up by half its height, e.g. a rect spanning y 100 to 140 becomes 80
		// to 120.
		rect.offset(0, -rect.height() / 2);

		activity.styleContainer.setVisibility(View.GONE);
		if (activity.styleContainer.getVisibility() == View.VISIBLE) {
			activity.styleButton.performClick();
		}
		activity.helpContainer.setVisibility(View.VISIBLE);

		activity.helpTextView.setText(R.string.help_clue);

		activity.maskView.setListener(new MaskView.MaskListener() {
			@Override
			public void onMaskTapped(MaskView view) {
				hideHelp();
				activity.dotView.zoomToNextPoint();
			}
		});

		activity.maskView.setHighlightBounds(rect);

		activity.animationView.loop(true);
		activity.animationView.cancelAnimation();
		activity.animationView.setComposition(LottieCompositionFactory.fromAssetSync(activity, "lottie/click2.json").getValue());
		activity.animationView.setVisibility(View.VISIBLE);
		float width = activity.getResources().getDimension(R.dimen.connect_animate_view_width);
		// Places the animation relative to the highlight center, left by 57 percent of the
		// animation width and up by 80 percent of the highlight height.
		activity.animationView.setTranslationX(rect.centerX() - (width * 0.57F));
		activity.animationView.setTranslationY(rect.centerY() - (rect.height() * 0.8F));
		activity.animationView.playAnimation();
		markHelpShown("CONNECT_HELP_NEXT");
	}

	public void showCurrentHelp() {
		activity.lastClickTime = System.currentTimeMillis();
		Rect rect = new Rect();
		activity.findViewById(R.id.current).getGlobalVisibleRect(rect);

		rect.offset(0, -rect.height() / 2);

		activity.styleContainer.setVisibility(View.GONE);
		if (activity.styleContainer.getVisibility() == View.VISIBLE) {
			activity.styleButton.performClick();
		}
		activity.helpContainer.setVisibility(View.VISIBLE);

		activity.helpTextView.setText(R.string.help_current);

		activity.maskView.setListener(new MaskView.MaskListener() {
			@Override
			public void onMaskTapped(MaskView view) {
				hideHelp();
				activity.dotView.focusCurrentStroke();
			}
		});

		activity.maskView.setHighlightBounds(rect);

		activity.animationView.loop(true);
		activity.animationView.cancelAnimation();
		activity.animationView.setComposition(LottieCompositionFactory.fromAssetSync(activity, "lottie/click.json").getValue());
		activity.animationView.setVisibility(View.VISIBLE);
		float width = activity.getResources().getDimension(R.dimen.connect_animate_view_width);
		activity.animationView.setTranslationX(rect.centerX() - (width * 0.44F));
		activity.animationView.setTranslationY(rect.centerY() - (rect.height() * 0.8F));
		activity.animationView.playAnimation();
		markHelpShown("CONNECT_HELP_CURRENT");
	}

	public void markHelpShown(String key) {
		if (skipHelp || shownHelps.contains(key)) return;

		PrefHelper.putBoolean2(activity, key, true);
		shownHelps.add(key);
	}
}
