package com.galnerex.connect;

import android.graphics.Rect;
import android.view.View;

import com.airbnb.lottie.a_2;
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
		// skipHelp is still false here, so this check reads only the set and preferences.
		this.skipHelp = AppConfig.adsEnabled || (isHelpShown("CONNECT_HELP_CURRENT") && isHelpShown("CONNECT_HELP_NEXT"));
	}

	public boolean isHelpShown(String key) {
		// When skipHelp is set, every help counts as shown.
		return skipHelp || shownHelps.contains(key) || PrefHelper.getBoolean2(activity, key);
	}

	public void hideHelp() {
		activity.helpAnimationView.i();
		activity.helpLayout.setVisibility(View.GONE);
		activity.helpHandler.removeCallbacksAndMessages(null);
	}

	public void onTap() {
		tapCount++;
		// Three taps without a correct one bring current help; five, after at least one success,
		// bring clue help.
		if (tapCount >= 3 && !isHelpShown("CONNECT_HELP_CURRENT") && !activity.connectView.isCurrentHighlighted())
			showCurrentHelp();
		else if (tapCount >= 5 && successCount >= 1 && !isHelpShown("CONNECT_HELP_NEXT"))
			showClueHelp();
	}

	public void onCorrectTap() {
		// successCount is never reset, so one success keeps clue help reachable.
		tapCount = 0;
		successCount++;
	}

	public void showClueHelp() {
		activity.helpShownTime = System.currentTimeMillis();
		Rect rect = new Rect();
		activity.findViewById(R.id.clue).getGlobalVisibleRect(rect);

		// Shifts the highlight up by half its height.
		rect.offset(0, -rect.height() / 2);

		activity.popupView.setVisibility(View.GONE);
		if (activity.popupView.getVisibility() == View.VISIBLE) {
			activity.popupCloseButton.performClick();
		}
		activity.helpLayout.setVisibility(View.VISIBLE);

		activity.helpText.setText(R.string.help_clue);

		activity.maskView.setListener(new MaskView.MaskListener() {
			@Override
			public void onMaskTapped(MaskView view) {
				// Hiding first also clears every pending helpHandler message before the clue
				// shows.
				hideHelp();
				activity.connectView.showClue();
			}
		});

		activity.maskView.setHighlightBounds(rect);

		activity.helpAnimationView.p(true);
		activity.helpAnimationView.i();
		activity.helpAnimationView.setComposition(a_2.a_3.b(activity, "lottie/click2.json"));
		activity.helpAnimationView.setVisibility(View.VISIBLE);
		float width = activity.getResources().getDimension(R.dimen.connect_animate_view_width);
		// The 0.57 and 0.8 factors place the animation relative to the highlighted center.
		activity.helpAnimationView.setTranslationX(rect.centerX() - (width * 0.57F));
		activity.helpAnimationView.setTranslationY(rect.centerY() - (rect.height() * 0.8F));
		activity.helpAnimationView.q();
		markHelpShown("CONNECT_HELP_NEXT");
	}

	public void showCurrentHelp() {
		activity.helpShownTime = System.currentTimeMillis();
		Rect rect = new Rect();
		activity.findViewById(R.id.current).getGlobalVisibleRect(rect);

		rect.offset(0, -rect.height() / 2);

		activity.popupView.setVisibility(View.GONE);
		if (activity.popupView.getVisibility() == View.VISIBLE) {
			activity.popupCloseButton.performClick();
		}
		activity.helpLayout.setVisibility(View.VISIBLE);

		activity.helpText.setText(R.string.help_current);

		activity.maskView.setListener(new MaskView.MaskListener() {
			@Override
			public void onMaskTapped(MaskView view) {
				hideHelp();
				activity.connectView.highlightCurrent();
			}
		});

		activity.maskView.setHighlightBounds(rect);

		activity.helpAnimationView.p(true);
		activity.helpAnimationView.i();
		activity.helpAnimationView.setComposition(a_2.a_3.b(activity, "lottie/click.json"));
		activity.helpAnimationView.setVisibility(View.VISIBLE);
		float width = activity.getResources().getDimension(R.dimen.connect_animate_view_width);
		activity.helpAnimationView.setTranslationX(rect.centerX() - (width * 0.44F));
		activity.helpAnimationView.setTranslationY(rect.centerY() - (rect.height() * 0.8F));
		activity.helpAnimationView.q();
		markHelpShown("CONNECT_HELP_CURRENT");
	}

	public void markHelpShown(String key) {
		// Each key is written to preferences at most once per controller.
		if (skipHelp || shownHelps.contains(key)) return;

		PrefHelper.putBoolean2(activity, key, true);
		shownHelps.add(key);
	}
}
