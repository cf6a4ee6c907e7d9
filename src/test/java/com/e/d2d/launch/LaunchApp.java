package com.e.d2d.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.e.d2d.AppConfig;
import contentserver.ContentServer;

/**
 * "Starts the app": boots Robolectric, starts the content server stand-in on this machine (its
 * sample pictures and topics), creates the manifest's providers, launches the LAUNCHER
 * activity in the manifest's Application, prints the texts on screen (with any dialog on top,
 * such as the privacy consent) and saves a screenshot; when the consent dialog shows, it taps
 * accept and prints and saves the home screen too, and again once back from the screen it opened.
 * Not a unit test (surefire's name patterns skip it); AppLauncher.main runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // the content server stand-in with its sample pictures and topics, on this machine
        ContentServer server = new ContentServer(new File("stubs/contentserver/content"), 0);
        AppConfig.contentServer = server.getBaseUrl();
        // the policy SDK's reachability ping and server clock ask this machine too
        System.setProperty("ewpolicy.ping.host", server.getBaseUrl());
        // the Remote Config stand-in fetches the online parameters from its sample values there
        System.setProperty("firebase.remoteconfig.url", server.getBaseUrl() + "remoteconfig.json");
        startProviders();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = pm.queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no LAUNCHER activity in the manifest");
        String name = found.get(0).activityInfo.name;
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        System.out.println("launching " + name + " in " + app.getClass().getName());

        try (ActivityController<? extends Activity> c =
                     Robolectric.buildActivity(cls, main.setClassName(app, name)).setup()) {
            Activity activity = c.get();
            settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            show(activity, dialog, "launch.png");
            int accept = app.getResources().getIdentifier("ew_policy_accept", "id", app.getPackageName());
            View acceptView = dialog != null && dialog.isShowing() && accept != 0
                    ? dialog.findViewById(accept) : null;
            if (acceptView != null) {
                System.out.println("tapping accept");
                acceptView.performClick();
                settle();
                Dialog next = ShadowDialog.getLatestDialog();
                show(activity, next != dialog ? next : null, "home.png");
                Intent started = shadowOf(activity).getNextStartedActivity();
                if (started != null) System.out.println("started next: " + started.getComponent().getClassName());
                System.out.println("back from it");   // the online parameters fetched at the launch now apply
                c.pause().resume();
                settle();
                show(activity, null, "back.png");
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Android creates the manifest's providers (androidx.startup: SdkX.init, Picasso, FileProvider)
     * before the Application's onCreate; Robolectric creates none, and the Application first. So this
     * creates them (less the skipped ones) and then runs the Application's onCreate again, to
     * register with the started SDK.
     */
    @SuppressWarnings("unchecked")
    public static void startProviders(String... skipped) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        for (ProviderInfo p : info.providers) {
            if (java.util.Arrays.asList(skipped).contains(p.name)) continue;
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(p.name)).create(p);
        }
        app.onCreate();
    }

    /** Runs the main looper, with a little time for posted and background work. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    private static void show(Activity activity, Dialog dialog, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("screen of " + activity.getClass().getSimpleName()
                + ", title: " + activity.getTitle());
        printTexts(decor, "  ");
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            System.out.println("dialog on top:");
            printTexts(top, "  ");
            canvas.drawARGB(0x99, 0, 0, 0);
            canvas.translate((bmp.getWidth() - top.getWidth()) / 2f, (bmp.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File dir = new File(System.getProperty("launch.screenshots", "target/screenshots"));
        dir.mkdirs();
        File out = new File(dir, file);
        try (FileOutputStream o = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screenshot: " + out.getAbsolutePath()
                + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }

    private static void printTexts(View v, String indent) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": "
                    + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i), indent);
        }
    }
}
