/*
 * Robolectric tests for ShareActivity. Each test inserts a row, opens the screen on its id with
 * open(), clicks a share button, and inspects what came out: the media scan broadcast, the chooser
 * intent, or a toast. setUp clears FileProvider's cached roots, so the URI of each test's new
 * cache dir resolves. It also registers a chooser activity, so chooser intents have a target.
 * assertSharedFile unwraps the chooser, checks the send intent's type and stream URI, and compares
 * the shared file's bytes with the expected ones.
 */
package com.e.d2d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.e.d2d.data.AppDatabase;
import com.e.d2d.data.Data;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/** The share screen: saving to Pictures/dot2dot, sharing through the FileProvider, the video export. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Application context, set again before each test.
     */
    Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // FileProvider keeps its roots once a process; each test has a new cache dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private, so reflection must make it accessible before it can be
        // cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Robolectric.setupContentProvider(PicassoProvider.class);   // the thumbnails load through Picasso
        // the system's chooser
        ComponentName chooser = new ComponentName("android", "Chooser");
        // Adds an activity with an ACTION_CHOOSER filter to the shadow package manager, so
        // starting a chooser resolves and is recorded.
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(chooser, new IntentFilter(Intent.ACTION_CHOOSER));
    }

    /**
     * Mutates d, giving it a name, the sample Uri and its new id, then waits until the screen has
     * loaded the row before idling.
     */
    ShareActivity open(Data d) throws Exception {
        d.name = "shared";
        d.uri = MyWorkTest.HEART;
        d.id = (int) AppDatabase.getInstance(ctx).dataDao().insert(d);
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class,
                new Intent(ctx, ShareActivity.class).putExtra(Intent.EXTRA_UID, d.id)).setup().get();
        ContentSyncTest.await(() -> a.data != null);
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The file behind a shared content:// Uri, which the FileProvider of the manifest maps. */
    void assertSharedFile(Intent chooser, String type, byte[] content) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file is looked up by the last path segment of the content URI.
        String name = uri.getLastPathSegment();
        // on Android java.io.tmpdir is the cache dir, which the provider's "share" path maps
        assertEquals(uri, FileProvider.getUriForFile(ctx, ctx.getString(R.string.authorities), new File(ctx.getCacheDir(), name)));
        // The same name under java.io.tmpdir is where the bytes were written, so they must equal
        // the expected content.
        assertArrayEquals(content, Files.readAllBytes(new File(System.getProperty("java.io.tmpdir"), name).toPath()));
    }

    @Test
    public void savesAColouringToPicturesAndSharesItThroughTheFileProvider() throws Exception {
        Data work = new Data();
        File snapshot = File.createTempFile("snapshot", ".png");
        byte[] png = "colouring".getBytes();
        Files.write(snapshot.toPath(), png);
        work.snapshotPath = snapshot.getPath();
        // All three picture paths point at one file, so whichever the screen reads, it gets the
        // same bytes.
        work.artPath = work.paintPath = snapshot.getPath();
        ShareActivity a = open(work);

        a.findViewById(R.id.share_gallery).performClick();
        // The first broadcast sent is the media scan, whose data Uri carries the saved file's
        // path.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        // The save lands in a dot2dot folder under the public Pictures directory.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dot2dot"),
                saved.getParentFile());
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));

        // Lets posted work from the save run before the next button is clicked.
        idle();
        a.findViewById(R.id.share_common).performClick();
        assertSharedFile(shadowOf(a).getNextStartedActivity(), "image/png;text/plain", png);
    }

    @Test
    public void sharingToAnAppThatIsNotInstalledSaysSoAndOpensNoChooser() throws Exception {
        Data work = new Data();
        File snapshot = File.createTempFile("snapshot", ".png");
        work.snapshotPath = work.artPath = work.paintPath = snapshot.getPath();
        ShareActivity a = open(work);

        a.findViewById(R.id.share_facebook).performClick();
        // No chooser or other activity is started when the target app is missing; a toast names it
        // instead.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertEquals(ctx.getString(R.string.format_app_miss, "facebook"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoExportRunsToTheHostsRefusalAndTheShareFallsBackToTheImage() throws Exception {
        Data line = new Data();
        File lineSnapshot = File.createTempFile("line", ".png");
        byte[] png = "line".getBytes();
        Files.write(lineSnapshot.toPath(), png);
        line.lineSnapshotPath = lineSnapshot.getPath();
        // Progress on every stroke together with a line snapshot makes the screen offer video, as
        // the next assertion checks.
        line.lastIndexes = MyWorkTest.progress(ctx, 1);
        line.gradientOffset = 2;   // the puzzle screen picks one when it opens the picture
        ShareActivity a = open(line);
        assertTrue(a.useVideo);

        a.findViewById(R.id.share_common).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // The share button first asks whether to share video or image; choosing video starts the
        // export and its progress dialog.
        choice.findViewById(R.id.shareVideo).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The export thread runs for real, so this polls up to 200 times 50 ms, about ten seconds,
        // until generating turns false.
        for (int i = 0; i < 200 && a.generating; i++) Thread.sleep(50);
        idle();

        // VideoCreator set up the H.264 encoder and the MP4 muxer for the temp file; Robolectric's
        // MediaCodec gives no input Surface, so the first frame fails there and the export stops
        boolean muxer = false;
        // Looks for the SoftInput log line that names the temp video, which shows the muxer was
        // set up before the failure.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SoftInput")) {
            muxer |= item.msg.equals("output will go to " + a.tempVideo);
        }
        assertTrue(muxer);
        assertFalse(progress.isShowing());
        // After the failure video is switched off, so the second share below sends the line PNG
        // instead.
        assertFalse(a.useVideo);
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        idle();
        a.findViewById(R.id.share_common).performClick();
        assertSharedFile(shadowOf(a).getNextStartedActivity(), "image/png;text/plain", png);
    }
}
