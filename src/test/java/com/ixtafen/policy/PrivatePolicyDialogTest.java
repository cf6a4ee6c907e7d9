/*
 * Tests the privacy consent dialog built by EwPolicySDK.createPrivatePolicyDialog. It covers
 * accepting, disagreeing with its confirmation, surviving recreation, the mainland read checkbox
 * and toast, where the disagree button goes, and a link opening a document. builder() sets the
 * publish area and a listener that records "accept" or "exit" in answers. The static shown() and
 * click() helpers idle the main looper so posted dialogs and clicks take effect. EwPolicySDKTest
 * uses them as well. setUp registers a flag store over "policy_state" with PolicyState before each
 * test.
 */
package com.ixtafen.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixtafen.policy.dialog.PrivatePolicyContentDialog;
import com.ixtafen.policy.dialog.PrivatePolicyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.prefs.PrefFlagState;
import policy.OnPrivatePolicyClickListener;
import utils.PolicyState;

/** The privacy consent dialog, its exit confirmation and its links, as SdkX's launch flow shows them. */
@RunWith(RobolectricTestRunner.class)
public class PrivatePolicyDialogTest {
    private final List<String> answers = new ArrayList<>();
    private final OnPrivatePolicyClickListener listener = new OnPrivatePolicyClickListener() {
        @Override public void onAccept() { answers.add("accept"); }
        @Override public void onExit() { answers.add("exit"); }
    };
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        PolicyState.manager().register(new PrefFlagState(activity, "policy_state", 0));
    }

    /**
     * Dialogs are shown through the main looper, so it is idled before the latest one is read.
     */
    static Dialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idles after the click so whatever it posted, such as a follow-up dialog, is in place before
     * the next check.
     */
    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PrivatePolicyDialog.Builder builder(int area) {
        return EwPolicySDK.createPrivatePolicyDialog(activity).setPublishArea(area).setOnPrivatePolicyClickListener(listener);
    }

    @Test
    public void acceptKeepsTheFlagSoTheDialogIsNotAskedAgain() {
        builder(EwPolicySDK.GP_OVERSEAS).show();
        Dialog dialog = shown();
        click(dialog, R.id.ew_policy_accept);

        assertEquals(Arrays.asList("accept"), answers);
        assertFalse(dialog.isShowing());
        assertTrue(EwPolicySDK.isAcceptedPrivatePolicy(activity));
        // A new PrefFlagState over the same preferences reads flag 1 back, so acceptance is kept
        // in preferences and not only in memory.
        assertTrue(new PrefFlagState(activity, "policy_state", 0).checkFlags(1L, null));   // stored
    }

    @Test
    public void disagreeThenBackReopensItAndExitLeaves() {
        builder(EwPolicySDK.GP_OVERSEAS).show();
        click(shown(), R.id.ew_policy_disagree);
        Dialog confirm = shown();
        // The overseas area shows the GP wording in the exit confirmation's title.
        assertEquals(activity.getString(R.string.ew_policy_exit_policy_confirm_title_gp),
                ((TextView) confirm.findViewById(R.id.ew_exit_confirm_title)).getText().toString());

        click(confirm, R.id.ew_policy_back);
        Dialog again = shown();
        // "back" from the confirmation shows the consent dialog again, and a second disagree
        // followed by exit gives one "exit".
        assertTrue(again instanceof PrivatePolicyDialog && again.isShowing());
        click(again, R.id.ew_policy_disagree);
        click(shown(), R.id.ew_policy_exit);

        assertEquals(Arrays.asList("exit"), answers);
        assertFalse(EwPolicySDK.isAcceptedPrivatePolicy(activity));
    }

    @Test
    public void theDialogAndItsListenerOutliveRecreation() {
        // Shown through the fragment manager, so recreating the activity rebuilds the dialog.
        builder(EwPolicySDK.GP_OVERSEAS).show(activity.getSupportFragmentManager());
        Dialog before = shown();
        controller.recreate();
        Dialog after = shown();

        assertTrue(after != before && after instanceof PrivatePolicyDialog && after.isShowing());
        click(after, R.id.ew_policy_accept);
        // The rebuilt dialog still answers through the listener given to the builder.
        assertEquals(Arrays.asList("accept"), answers);
    }

    @Test
    public void mainlandReadCheckboxMustBeTickedAndToastActionNeedsASecondTap() throws Exception {
        builder(EwPolicySDK.CN_CHINA).setReadCheckBoxVisible()
                .setOnClickDisagreeAction(EwPolicySDK.DisagreeAction.ShowToast).show();
        Dialog dialog = shown();
        click(dialog, R.id.ew_policy_accept);
        assertEquals(activity.getString(R.string.ew_policy_private_policy_checkbox_toast), ShadowToast.getTextOfLatestToast());
        // With the read checkbox shown and not ticked, accept only shows a toast: no answer,
        // dialog still open.
        assertTrue(answers.isEmpty() && dialog.isShowing());

        click(dialog, R.id.ew_policy_disagree);
        assertEquals(activity.getString(R.string.ew_policy_exit_policy_tip), ShadowToast.getTextOfLatestToast());
        // The ShowToast action makes the first disagree a toast only.
        assertTrue(dialog.isShowing());
        // Half a second of real time passes before the second tap, which then exits.
        Thread.sleep(500);
        click(dialog, R.id.ew_policy_disagree);
        assertEquals(Arrays.asList("exit"), answers);
    }

    @Test
    public void disagreePlacements() {
        builder(EwPolicySDK.GP_OVERSEAS).setDisagreeState(EwPolicySDK.DisagreeState.Invisible).show();
        assertEquals(View.GONE, shown().findViewById(R.id.ew_policy_disagree).getVisibility());
        // Accept closes this dialog before the next one is built.
        click(ShadowDialog.getLatestDialog(), R.id.ew_policy_accept);

        // portrait phones have no room below: the button goes left of accept
        builder(EwPolicySDK.GP_OVERSEAS).setDisagreeState(EwPolicySDK.DisagreeState.OnBottom).show();
        View disagree = shown().findViewById(R.id.ew_policy_disagree);
        // The disagree button is constrained with its right edge against accept's left.
        assertEquals(R.id.ew_policy_accept, ((ConstraintLayout.LayoutParams) disagree.getLayoutParams()).rightToLeft);
    }

    @Test
    public void aLinkOpensItsDocumentForTheAccount() {
        builder(EwPolicySDK.GP_OVERSEAS).replaceURLSpan(EwPolicySDK.PolicyAccountType.GP_COLOR_FIT).show();
        TextView msg = shown().findViewById(R.id.ew_policy_private_policy_msg);
        URLSpan[] links = ((Spanned) msg.getText()).getSpans(0, msg.length(), URLSpan.class);
        assertEquals("ew://" + activity.getPackageName() + "/terms", links[1].getURL());

        links[1].onClick(msg);
        Dialog viewer = shown();
        assertTrue(viewer instanceof PrivatePolicyContentDialog);
        // Clicking the link opens a PrivatePolicyContentDialog whose WebView gets the document as
        // HTML through loadDataWithBaseURL, holding the account's name.
        String html = shadowOf((WebView) viewer.findViewById(R.id.ew_policy_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Terms of Service") && html.contains("Studio Zeta"));
    }
}
