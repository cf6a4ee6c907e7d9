/*
 * Drives MainActivity through Robolectric as a first-run user: the consent dialog, the tutorial,
 * the picture grid filled from the database, and what each tap, badge, drawer item and ad dialog
 * leads to. Before each test the process lifecycle providers are started and a PrefFlagState at 0
 * is registered for the policy state. After each test the activity is closed and, where
 * onlineParams was used, the config server is stopped and Remote Config is reset. The helpers
 * build on each other: home calls launch, accepts the consent and returns from the tutorial; card
 * finds a picture's view by name and tap clicks it; started reads what the shadow recorded.
 * Several tests set static AppConfig flags or times to steer the rate dialog and the
 * interstitials.
 */
package com.e.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e.d2d.data.AppDatabase;
import com.e.d2d.data.Data;
import com.e.d2d.data.DataDao;
import com.e.d2d.data.OnlineData;
import com.e.d2d.data.TopicManager;
import com.galnerex.connect.ConnectDotActivity;
import com.galnerex.connect.SvgLoader;
import com.google.android.material.navigation.NavigationView;
import com.e.d2d.launch.LaunchApp;
import com.ixtafen.nativead.AdManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.prefs.PrefFlagState;
import contentserver.ContentServer;
import utils.PolicyState;

/** The launch flow with the consent, the home grid, the taps on its pictures, drawer and menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final DataDao dao = AppDatabase.getInstance(app).dataDao();
    /**
     * Kept so tearDown can close the activity and tests can pause and resume it to mimic returning
     * to the screen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ContentServer configServer;

    @Before
    public void startLikeAndroid() throws Exception {
        // ProcessLifecycleOwner starts once a process, and Robolectric's outlives a test
        LaunchApp.startProviders("androidx.lifecycle.ProcessLifecycleOwnerInitializer");
        // A fresh flag store at 0 is registered before every test. The idle that follows runs
        // anything this or the provider start posted.
        PolicyState.manager().register(new PrefFlagState(app, "policy_state", 0));   // a first run
        idle();
    }

    @After
    public void tearDown() {
        // Closing destroys the activity, so a second launch within one test, as in the consent
        // test, gets a new one.
        if (controller != null) controller.close();
        if (configServer != null) {
            configServer.stop();
            // Both the property and the singleton are cleared so the next test's Remote Config
            // keeps neither this server's address nor its fetched values.
            System.clearProperty("firebase.remoteconfig.url");
            ReflectionHelpers.setStaticField(FirebaseRemoteConfig.class, "instance", null);   // its values go
        }
    }

    /** The online parameters: the Remote Config stand-in fetches the config server stand-in's samples. */
    private void onlineParams() throws IOException {
        configServer = new ContentServer(new File("stubs/contentserver/content"), 0);
        // Remote Config is pointed at remoteconfig.json in the sample folder served by this
        // server.
        System.setProperty("firebase.remoteconfig.url", configServer.getBaseUrl() + "remoteconfig.json");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the home screen and waits for the grid, which Room fills from a background thread. */
    private void launch() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Each round sleeps 10 ms of real time for the background query and advances 50 ms of
        // looper time for its posted results, up to 300 rounds. Three children means the three
        // sample pictures are bound.
        for (int i = 0; i < 300 && grid().getChildCount() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The home screen of a user who has accepted the consent (and skipped the first-run tutorial). */
    private void home() throws InterruptedException {
        launch();
        // The consent dialog is the latest one on a first run, and accepting it starts the
        // tutorial.
        click(ShadowDialog.getLatestDialog(), com.ixtafen.policy.R.id.ew_policy_accept);
        assertEquals(TutorialActivity.class.getName(), started().getComponent().getClassName());
        // The pause and resume also run the work the screen does on resume, such as showing
        // dialogs or ads that wait for the return.
        controller.pause().resume();   // back from the tutorial
        idle();
    }

    private RecyclerView grid() {
        return activity.findViewById(R.id.recyclerView);
    }

    private View card(String name) {
        // Searches adapter positions by name, then needs that position laid out to have a view
        // holder; the wait in launch provides this for the sample pictures.
        for (int i = 0; i < activity.adapter.getItemCount(); i++) {
            if (name.equals(activity.adapter.getItem(i).name)) {
                return grid().findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no card " + name);
    }

    private void tap(String name) {
        card(name).performClick();
        idle();
    }

    private static void click(Dialog dialog, int id) {
        // Idling after the click lets the dialog's handlers, and any dialog they open, run before
        // the test reads the latest dialog.
        dialog.findViewById(id).performClick();
        idle();
    }

    private Intent started() {
        // The shadow hands out each started intent once, so consecutive calls return the next one
        // or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Data row(String name) {
        return dao.findByName(name).get(0);
    }

    /** Saved progress: every line of the picture joined up to its point at index. */
    private void progress(String name, boolean finished) throws Exception {
        Data data = row(name);
        List<?> paths = SvgLoader.loadSvg(app, data.uri);
        // Each path gets one index. Finished sets it to the last point, count − 1; unfinished sets
        // it to 1. For example, a 10-point path gets 9 or 1.
        data.lastIndexes = new int[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            data.lastIndexes[i] = finished ? ((SvgLoader.SvgPath) paths.get(i)).getPointCount() - 1 : 1;
        }
        // Written back so the grid reads the progress when it binds, which shows the process or
        // done badge.
        dao.update(data);
    }

    @Test
    public void acceptingTheConsentOpensTheTutorialOnTheFirstRunOnly() throws Exception {
        launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        click(consent, com.ixtafen.policy.R.id.ew_policy_accept);

        assertFalse(consent.isShowing());
        assertEquals(TutorialActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(activity.isFinishing());

        controller.close();
        launch();   // the next start asks nothing and opens no tutorial
        // The same dialog object means the second launch showed no new dialog.
        assertTrue(ShadowDialog.getLatestDialog() == consent);
        assertNull(started());
    }

    @Test
    public void refusingTheConsentAsksToConfirmThenBackOrExit() throws Exception {
        launch();
        click(ShadowDialog.getLatestDialog(), com.ixtafen.policy.R.id.ew_policy_disagree);
        // Back from the refusal confirmation returns to a consent dialog, checked by its accept
        // button.
        click(ShadowDialog.getLatestDialog(), com.ixtafen.policy.R.id.ew_policy_back);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing() && again.findViewById(com.ixtafen.policy.R.id.ew_policy_accept) != null);

        click(again, com.ixtafen.policy.R.id.ew_policy_disagree);
        // Exit finishes the activity with no screen started.
        click(ShadowDialog.getLatestDialog(), com.ixtafen.policy.R.id.ew_policy_exit);
        assertTrue(activity.isFinishing());
        assertNull(started());
    }

    @Test
    public void gridShowsThePicturesWithTheirBadgesAndThumbnails() throws Exception {
        progress("star", false);
        progress("heart", true);
        Data fish = row("fish");
        // Setting onlineUpdatedAt equal to createdAt is what the grid shows as the new_ badge,
        // asserted below for fish and not for star.
        fish.onlineUpdatedAt = fish.createdAt;   // came with a content update, not opened yet
        dao.update(fish);
        launch();

        List<String> names = new ArrayList<>();
        for (int i = 0; i < activity.adapter.getItemCount(); i++) names.add(activity.adapter.getItem(i).name);
        assertEquals(List.of("star", "heart", "fish"), names);
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        View star = card("star"), heart = card("heart"), fishCard = card("fish");
        assertEquals(View.VISIBLE, star.findViewById(R.id.process).getVisibility());      // started
        assertEquals(View.GONE, star.findViewById(R.id.premium).getVisibility());         // free
        assertEquals(View.VISIBLE, heart.findViewById(R.id.done).getVisibility());        // finished
        assertEquals(View.GONE, heart.findViewById(R.id.process).getVisibility());
        assertEquals(View.VISIBLE, fishCard.findViewById(R.id.premium).getVisibility());  // paid
        assertEquals(View.VISIBLE, fishCard.findViewById(R.id.new_).getVisibility());
        assertEquals(View.GONE, star.findViewById(R.id.new_).getVisibility());
        // A non-null drawable shows the thumbnail was loaded into the card.
        assertTrue(((ImageView) fishCard.findViewById(R.id.im)).getDrawable() != null);   // thumbnail
    }

    @Test
    public void newFreePictureOpensThePuzzle() throws Exception {
        home();
        tap("star");
        ShadowActivity.IntentForResult puzzle = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ConnectDotActivity.class.getName(), puzzle.intent.getComponent().getClassName());
        // The puzzle receives the row id in EXTRA_UID and is started for result with request code
        // 200; subscribe uses 100.
        assertEquals(row("star").id, puzzle.intent.getIntExtra(Intent.EXTRA_UID, 0));
        assertEquals(200, puzzle.requestCode);
    }

    @Test
    public void paidPictureOpensTheSubscribeScreen() throws Exception {
        home();
        tap("fish");
        ShadowActivity.IntentForResult subscribe = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SubscribeActivity.class.getName(), subscribe.intent.getComponent().getClassName());
        assertEquals(100, subscribe.requestCode);
    }

    @Test
    public void videoPictureUnlocksWithARewardedAdAndOpens() throws Exception {
        home();
        View badge = card("heart").findViewById(R.id.premium);
        // The premium view shows both paid and video pictures; its selected state marks the video
        // case.
        assertTrue(badge.getVisibility() == View.VISIBLE && badge.isSelected());   // the video badge

        tap("heart");
        Dialog unlock = ShadowDialog.getLatestDialog();
        click(unlock, R.id.watch_ad_container);
        assertFalse(unlock.isShowing());
        Dialog ad = ShadowDialog.getLatestDialog();   // the ad network's placeholder
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));   // watched to the end
        // The close control is found by searching the ad dialog's views for the first Button.
        findButton(ad.getWindow().getDecorView()).performClick();
        idle();

        Data heart = row("heart");
        // The reward turns the row free and clears its video flag before the puzzle opens.
        assertTrue(heart.free && !heart.video);
        ShadowActivity.IntentForResult puzzle = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ConnectDotActivity.class.getName(), puzzle.intent.getComponent().getClassName());
        assertEquals(heart.id, puzzle.intent.getIntExtra(Intent.EXTRA_UID, 0));
    }

    @Test
    public void backFromAPuzzleHomeAsksForARatingThenShowsTheInterstitial() throws Exception {
        home();
        AppConfig.debugFlag = true;       // the puzzle asks for the rate dialog
        AppConfig.purchaseFlag = true;    // and for an interstitial
        // The first return shows only the rate dialog; the interstitial waits for the next return.
        controller.pause().resume();
        idle();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate.findViewById(R.id.hand));   // the rate dialog comes first
        click(rate, R.id.close);

        controller.pause().resume();      // the next return shows the waiting interstitial
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad != rate && ad.isShowing());
        // Both flags are cleared once used, so a further return shows neither dialog again.
        assertFalse(AppConfig.debugFlag || AppConfig.purchaseFlag);
        findButton(ad.getWindow().getDecorView()).performClick();   // closed, the next one loads
        idle();
    }

    @Test
    public void backHomeShowsTheInterstitialOnceItsIntervalHasPassed() throws Exception {
        onlineParams();   // interstitial_ad 40 (s)
        home();
        Dialog before = ShadowDialog.getLatestDialog();
        AppConfig.lastAdShownTime = SystemClock.elapsedRealtime();   // an ad closed just now
        // 30 s after the last ad is under the 40 s interval, so the return shows nothing new.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        controller.pause().resume();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() == before);   // not yet

        // 30 + 15 = 45 s has now passed, over the 40 s interval, so this return shows the ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        controller.pause().resume();
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();   // the ad network's placeholder
        assertTrue(ad != before && ad.isShowing());
        findButton(ad.getWindow().getDecorView()).performClick();
        idle();
    }

    /**
     * A depth-first search that returns the first Button in the tree, or null if there is none; it
     * lets the tests close ad dialogs without any view id.
     */
    private static Button findButton(View view) {
        if (view instanceof Button) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void startedPictureOpensThePictureDialog() throws Exception {
        progress("star", false);
        home();
        tap("star");
        Dialog picture = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, picture.findViewById(R.id.new_).getVisibility());   // no colouring page yet
        // Resuming uses a plain startActivity, so the intent is read with started rather than from
        // the for-result queue.
        click(picture, R.id.action_container);   // resume

        assertFalse(picture.isShowing());
        Intent puzzle = started();
        assertEquals(ConnectDotActivity.class.getName(), puzzle.getComponent().getClassName());
        assertEquals(row("star").id, puzzle.getIntExtra(Intent.EXTRA_UID, 0));
    }

    @Test
    public void drawerAndMenuOpenTheirScreens() throws Exception {
        home();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer item's handler as a tap would.
        drawer.getMenu().performIdentifierAction(R.id.about, 0);
        assertEquals(AboutActivity.class.getName(), started().getComponent().getClassName());

        // The options menu item is clicked through the shadow, which calls the activity's menu
        // handling.
        shadowOf(activity).clickMenuItem(R.id.my_works);
        assertEquals(MyWorkActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void topicBannersAndTheMoreTopicsRowComeBeforeThePictures() throws Exception {
        List<OnlineData.Topic> topics = new ArrayList<>();
        for (String name : new String[]{"shapes", "lines", "stars", "boats"}) {
            OnlineData.Topic topic = new OnlineData.Topic();
            topic.name = name;
            topic.img = name + ".png";
            // Titles are language-prefixed pairs; in English the card shows the en: text, which is
            // why "LINES" appears below.
            topic.title = List.of("xx:" + name, "en:" + name.toUpperCase());
            topic.bgColor = "#FFCC00";
            topic.textColor = "#000000";
            topic.buttonColor = "#FF6600";
            topics.add(topic);
        }
        // Saved before home so the launch reads all four topics.
        new TopicManager(app).save(topics);   // as the content sync leaves them
        home();

        // With two header rows the pictures start at position 2, which the loop below relies on.
        assertEquals(2000, activity.adapter.getItemViewType(0));   // a carousel of the first three
        assertEquals(3000, activity.adapter.getItemViewType(1));   // the fourth in "more topics"
        List<String> names = new ArrayList<>();
        for (int i = 2; i < activity.adapter.getItemCount(); i++) names.add(activity.adapter.getItem(i).name);
        assertEquals(List.of("star", "heart", "fish"), names);

        // The carousel is a nested RecyclerView inside the item at position 0.
        RecyclerView carousel = grid().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView);
        assertEquals(3, carousel.getAdapter().getItemCount());
        View lines = carousel.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("LINES", ((TextView) lines.findViewById(R.id.title)).getText().toString());   // in English
        lines.performClick();
        Intent topic = started();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("lines", topic.getStringExtra("EXTRA_TOPIC"));

        // The more topics row at position 1 holds the more button.
        grid().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.more).performClick();
        assertEquals(MoreTopicActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void houseAdOfTheNativeAdConfigJoinsTheGridUntilPremium() throws Exception {
        // Clearing the AdManager singleton makes it read this test's native ad config instead of
        // keeping state from an earlier test.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        onlineParams();   // native_switch 1, native_ads: one ad, a row after every two pictures
        try {
            home();   // fetched at the launch, the ads join when the screen is back from the tutorial
            RecyclerView.Adapter<?> rows = grid().getAdapter();
            assertEquals(4, rows.getItemCount());   // an ad after every two pictures: star, heart, ad, fish
            View ad = grid().findViewHolderForAdapterPosition(2).itemView;
            assertEquals("Paint", ((TextView) ad.findViewById(R.id.title)).getText().toString());
            // toAdapterPosition maps grid row 3 back to the picture index, skipping the ad row.
            assertEquals("fish", activity.adapter.getItem(activity.adapter.toAdapterPosition(3)).name);
            ad.performClick();
            // The click opens the ad's store link, which names the package in its id parameter.
            assertTrue(started().getData().toString().contains("id=com.example.paint"));   // its store page

            PurchaseStore.getInstance(activity).setSubscribed(true);
            // Request 100 with RESULT_OK while subscribed removes the ad row: 4 rows become 3.
            activity.onActivityResult(100, Activity.RESULT_OK, null);   // back from a paid subscription
            assertEquals(3, rows.getItemCount());
        } finally {
            // Reset in finally so a later test does not start as a subscriber, even when an
            // assertion here fails.
            PurchaseStore.getInstance(activity).setSubscribed(false);
        }
    }
}
