/*
 * Exercises EwPolicySDK under Robolectric. It covers the start with a restored auth state, the
 * policy text builder and the offline dialog. It also covers real-name auth with ID checking, a
 * minor's game time and the school-age notice. The game-time test serves a Date header from a
 * local socket and points the ewpolicy.ping.host property at it, so ServerClock reads its time.
 * The other tests point that property at loopback port 9. Dialogs are found and clicked through
 * the helpers of PrivatePolicyDialogTest, which idle the main looper. calls collects listener
 * callbacks in the order they come.
 */
package com.ixtafen.policy;

import static com.ixtafen.policy.PrivatePolicyDialogTest.click;
import static com.ixtafen.policy.PrivatePolicyDialogTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtafen.policy.dialog.HealthTipsDialog;
import com.ixtafen.policy.dialog.NetworkErrorDialog;
import com.ixtafen.policy.dialog.RealNameAuthDialog;
import com.ixtafen.pool.GlobalPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.prefs.PrefFlagState;
import listeners.RealNameAuthListener;
import listeners.HealthTipsListener;
import utils.PolicyState;
import utils.PrefsProvider;
import utils.ServerClock;

/** The SDK's start, the policy text, network check, real-name auth, game time and school age. */
@RunWith(RobolectricTestRunner.class)
public class EwPolicySDKTest {
    private final List<String> calls = new ArrayList<>();
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The SDK keeps its flags through PolicyState.manager, so each test registers a store over
        // the "policy_state" preferences first.
        PolicyState.manager().register(new PrefFlagState(activity, "policy_state", 0));
    }

    @Test
    public void startRestoresTheAuthStateAndGivesThePoolTheGender() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start's ping goes to loopback port 9 instead of a real host.
        System.setProperty("ewpolicy.ping.host", "http://127.0.0.1:9");
        // auth_state 3 is expected back as DatabaseCompareAuth and user_sex true as the pool's
        // gender "girl"; commit writes before the start reads.
        PrefsProvider.getStore(app).edit().putInt("auth_state", 3).putBoolean("user_sex", true).commit();
        new PrefFlagState(app, "policy_state", 0).addFlags(4L);
        // The pool is set up before the start, which hands it the gender.
        GlobalPool.init(app);
        new EwPolicySDK.Builder(app).withRestoreAuthState().initialize();

        assertEquals(EwPolicySDK.AuthState.DatabaseCompareAuth, EwPolicySDK.realNameAuthState(app));
        Thread.sleep(500);   // the pool's providers are registered on the start's thread
        assertEquals("girl", GlobalPool.INSTANCE.getValue("gender"));
    }

    @Test
    public void policyTextFillsInTheAccount() {
        String cn = EwPolicySDK.createPolicyContent(activity).setAccountType(EwPolicySDK.PolicyAccountType.MAINLAND_CHINA).build();
        // With a mainland China account, the text holds the Chinese title, the account's display
        // name and publisher.example, and no "[" is left in it.
        assertTrue(cn.contains("隐私政策") && cn.contains(EwPolicySDK.PolicyAccountType.MAINLAND_CHINA.getDisplayName())
                && cn.contains("publisher.example") && !cn.contains("["));

        // Document type 2 gives the terms text with the given account and email in place of the
        // default address; colors come out as hex, so Color.BLACK reads #000000.
        String custom = EwPolicySDK.createPolicyContent(activity).setAccount("Acme", "help@acme.test", false)
                .setDocumentType(2).setForeColor(0x112233).setBgColor(Color.BLACK).build();
        assertTrue(custom.contains("Terms of Service") && custom.contains("Acme") && custom.contains("help@acme.test")
                && !custom.contains("Privacy@ixtafen.cc") && custom.contains("#112233") && custom.contains("#000000"));

        // build without any account must throw IllegalStateException; reaching the next line means
        // it did not.
        try {
            EwPolicySDK.createPolicyContent(activity).build();
            throw new AssertionError("built without an account");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void offlineShowsTheNetworkDialog() {
        // Robolectric starts with an active network; setting the active network info to null makes
        // the check report offline.
        assertTrue(EwPolicySDK.isNetworkAvailable(activity));
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(EwPolicySDK.isNetworkAvailable(activity));

        // The offline check itself shows the NetworkErrorDialog, so it is the latest dialog right
        // after.
        Dialog dialog = shown();
        assertTrue(dialog instanceof NetworkErrorDialog && dialog.isShowing());
        click(dialog, R.id.ew_policy_goto_setting);
        // The dialog's settings button starts the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    private final RealNameAuthListener authListener = new RealNameAuthListener() {
        @Override public void onSuccess() { calls.add("success"); }
        @Override public void onExit() { calls.add("exit"); }
    };

    /**
     * Shows the real-name dialog and fills both fields without submitting, leaving the submit to
     * the caller.
     */
    private Dialog authDialog(String name, String idNumber) {
        EwPolicySDK.createRealNameAuthDialog(activity).setListener(authListener).show();
        Dialog dialog = shown();
        ((EditText) dialog.findViewById(R.id.ew_policy_name_input)).setText(name);
        ((EditText) dialog.findViewById(R.id.ew_policy_id_card_input)).setText(idNumber);
        return dialog;
    }

    @Test
    public void realNameAuthKeepsAValidIdNumberOnly() {
        Dialog dialog = authDialog("张三", "110105201506010025");   // wrong check digit
        click(dialog, R.id.ew_policy_submit);
        // An invalid number calls neither listener method and keeps the dialog open.
        assertTrue(calls.isEmpty() && dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.ew_policy_id_card_input)).setText("110105201506010024");
        // Only the last digit differs from the rejected number, so this submit succeeds.
        click(dialog, R.id.ew_policy_submit);
        assertEquals(Arrays.asList("success"), calls);
        assertEquals(EwPolicySDK.AuthState.LocalIDCardNoAuth, EwPolicySDK.realNameAuthState(activity));
        assertEquals("110105201506010024", EwPolicySDK.realNameAuthVerifiedId(activity));
        // The birthday is read from the ID: its digits 20150601 give the year 2015, old enough for
        // school age.
        assertEquals(2015, EwPolicySDK.getUserBirthday(activity).get(java.util.Calendar.YEAR));
        assertTrue(EwPolicySDK.isSchoolAge(activity));
        assertEquals(Boolean.TRUE, EwPolicySDK.isGirl(activity));
    }

    @Test
    public void realNameAuthInputsTakeKeysAndOnlyBackIsBlocked() {
        Dialog dialog = authDialog("张三", "1101");
        EditText id = dialog.findViewById(R.id.ew_policy_id_card_input);
        id.requestFocus();
        id.setSelection(4);
        // With the cursor after "1101", backspace deletes one character, showing the dialog passes
        // keys on to the focused input.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));   // backspace
        assertEquals("110", id.getText().toString());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A full back press, down then up, leaves the dialog open.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void closingRealNameAuthAsksAndExitTellsTheListener() {
        // Closing asks first; "continue" brings back a new real-name dialog, and only "exit"
        // reaches the listener.
        click(authDialog("", ""), R.id.ew_policy_close);
        click(shown(), R.id.ew_policy_continue);
        Dialog again = shown();
        assertTrue(again instanceof RealNameAuthDialog && again.isShowing());

        click(again, R.id.ew_policy_close);
        click(shown(), R.id.ew_policy_exit);
        assertEquals(Arrays.asList("exit"), calls);
    }

    @Test
    public void aMinorPlaysOnlyInTheEveningHourOfFreeDays() throws Exception {
        // The date sits in an array so the server thread sees the values the test writes into it
        // later.
        String[] date = {"Wed, 03 Jan 2024 04:00:00 GMT"};   // 12:00 in GMT+8
        // Port 0 lets the system pick a free port on loopback, with a backlog of 5.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Skips the request headers up to the blank line; a client that hangs up early
                    // makes readLine return null, and the NullPointerException is ignored.
                    while (!in.readLine().isEmpty()) { }
                    // The reply carries only a Date header and an empty body, which is all the
                    // clock sync reads.
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nDate: " + date[0] + "\r\nContent-Length: 0\r\n\r\n").getBytes());
                } catch (IOException | NullPointerException ignored) {
                }
            }
        }).start();
        try {
            System.setProperty("ewpolicy.ping.host", "http://127.0.0.1:" + server.getLocalPort());
            PrefsProvider.getStore(activity).edit().putLong("user_birthday", 1433088000000L).commit();   // 2015-06-01
            // 1704254400000 ms is Wed 03 Jan 2024 04:00 GMT, the same moment the server reports.
            syncTo(1704254400000L);
            assertFalse(EwPolicySDK.isGameTime(activity));
            assertEquals(0, EwPolicySDK.remainGameTimeSec(activity));
            // From Wednesday 12:00 to Friday 20:00 in GMT+8 is 50 hours, 180000 seconds.
            assertEquals((2 * 24 + 8) * 3600, EwPolicySDK.nextGameTimeSec(activity));   // Friday 20:00

            // Outside game time the check shows a HealthTipsDialog and returns true; a second
            // check while it is open returns false.
            assertTrue(EwPolicySDK.checkGameTime(activity, new HealthTipsListener() {
                @Override public void onDismiss() { calls.add("dismiss"); }
            }));
            Dialog tips = shown();
            assertTrue(tips instanceof HealthTipsDialog);
            assertFalse(EwPolicySDK.checkGameTime(activity, new HealthTipsListener() {}));   // already showing
            click(tips, R.id.ew_policy_i_know);
            assertFalse(tips.isShowing());
            assertEquals(Arrays.asList("dismiss"), calls);

            date[0] = "Wed, 03 Jan 2024 12:30:00 GMT";   // 20:30 in GMT+8, not a free day
            syncTo(1704285000000L);
            // From Wednesday 20:30 to Friday 20:00 is two days less half an hour, 171000 seconds.
            assertEquals(2 * 24 * 3600 - 1800, EwPolicySDK.nextGameTimeSec(activity));   // Friday 20:00

            date[0] = "Sat, 06 Jan 2024 12:30:00 GMT";   // 20:30 in GMT+8
            syncTo(1704544200000L);
            assertTrue(EwPolicySDK.isGameTime(activity));
            // Saturday 20:30 is inside the evening hour, so 1800 seconds remain until 21:00.
            assertEquals(1800, EwPolicySDK.remainGameTimeSec(activity));

            EwPolicySDK.registerGameTimeListener(isStart -> calls.add(isStart ? "start" : "end"));
            new EwPolicySDK.Builder(RuntimeEnvironment.getApplication()).withGameTime().initialize();
            // Half an hour of looper time brings the clock to 21:00, so the registered listener
            // gets "end" after the earlier "dismiss".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
            assertEquals(Arrays.asList("dismiss", "end"), calls);                       // 21:00
        } finally {
            // Closing the socket makes accept throw and the server loop end; the ping host goes
            // back to port 9 for later tests.
            server.close();
            System.setProperty("ewpolicy.ping.host", "http://127.0.0.1:9");
        }
    }

    private void syncTo(long serverTime) throws InterruptedException {
        ServerClock.sync(activity);
        // The sync may finish after it returns, so this polls up to 250 times at 20 ms until
        // ServerClock is within a minute of the expected time.
        for (int i = 0; i < 250 && Math.abs(ServerClock.now() - serverTime) > 60_000; i++) Thread.sleep(20);
    }

    @Test
    public void schoolAgeNoticeNamesTheAge() {
        EwPolicySDK.createSchoolAgeDialog(activity).show();
        CharSequence msg = ((TextView) shown().findViewById(R.id.ew_policy_school_age_msg)).getText();
        // The notice text is expected to name the age of 8 years.
        assertTrue(msg.toString().contains("本游戏是一款休闲类游戏") && msg.toString().contains("8周岁"));
    }
}
