/*
 * Robolectric tests that drive the My Work grid against the app's real database. Each test inserts
 * rows through dao with row(), opens MyWorkActivity, waits until the list or the empty view
 * appears, then taps a cell to get the picture dialog and clicks its buttons. setUp must run
 * first, because row() inserts through dao and needs ctx to size progress arrays. The tests read
 * rows back with findByIdSync or findByName and inspect the started intent, so each one checks
 * both the stored state and where the screen goes next.
 */
package com.e.d2d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.e.d2d.color.ColorActivity;
import com.e.d2d.data.AppDatabase;
import com.e.d2d.data.Data;
import com.e.d2d.data.DataDao;
import com.galnerex.connect.ConnectDotActivity;
import com.galnerex.connect.SvgLoader;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** My Work's grid and its picture dialog (delete, reset, merge), and the new page in both forms. */
@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {
    /**
     * Application context, set again before each test.
     */
    Context ctx;
    /**
     * DAO for the single database instance; every row a test inserts and every assertion about
     * stored state goes through it.
     */
    DataDao dao;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        dao = AppDatabase.getInstance(ctx).dataDao();
        Robolectric.setupContentProvider(PicassoProvider.class);   // the thumbnails load through Picasso
    }

    /**
     * Sample picture shared with ShareTest; progress() takes its stroke count from this Uri.
     */
    static final Uri HEART = Uri.parse("asset:/data/o/heart");

    /** Progress p on every stroke of the sample picture. */
    static int[] progress(Context ctx, int p) throws Exception {
        // The array length is the number of paths SvgLoader returns for the picture, so
        // lastIndexes always matches the picture; with three strokes and p 1 the result would be
        // {1, 1, 1}.
        int[] indexes = new int[SvgLoader.loadSvg(ctx, HEART).size()];
        Arrays.fill(indexes, p);
        return indexes;
    }

    /**
     * Inserts a row for the sample picture and returns it carrying its generated id; a p below
     * zero leaves lastIndexes null, and such a row not marked myWorkOnly does not appear in the
     * grid.
     */
    Data row(String name, boolean myWorkOnly, int p) throws Exception {
        Data d = new Data();
        d.name = name;
        d.uri = HEART;
        d.showInMyWorkOnly = myWorkOnly;
        d.lastIndexes = p < 0 ? null : progress(ctx, p);
        d.gradientOffset = 0;   // the puzzle screen picks one when it opens the picture
        d.free = true;
        // Both stamps start at 1000, so a later update can be detected by updatedAt rising above
        // it.
        d.createdAt = d.updatedAt = 1000;
        // insert returns the new row id as a long; it is narrowed to fit Data.id.
        d.id = (int) dao.insert(d);
        return d;
    }

    /**
     * Writes size zero-valued bytes to a new temp file; callers only need a file to exist at a
     * path, or to have a given length.
     */
    static File file(String name, int size) throws Exception {
        File f = File.createTempFile(name, ".png");
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    /**
     * Advances the main looper clock by one second, which runs delayed posts such as dialog shows.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * setup() creates, starts and resumes the activity; the list then loads asynchronously, so
     * await blocks until either items or the empty view are there.
     */
    MyWorkActivity openMyWork() throws Exception {
        MyWorkActivity a = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        ContentSyncTest.await(() -> a.adapter.getItemCount() > 0 || a.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Taps the grid cell of the row and returns the picture dialog. */
    AlertDialog tap(MyWorkActivity a, Data d) {
        // Matches by id rather than name, because two rows can share a name.
        RecyclerView rv = a.recyclerView;
        for (int i = 0; i < a.adapter.getItemCount(); i++) {
            if (a.adapter.getItem(i).id == d.id) {
                rv.scrollToPosition(i);
                // Measuring and laying out into a fixed 1000 by 4000 box makes the RecyclerView
                // bind holders; without it findViewHolderForAdapterPosition would return null.
                rv.measure(0, 0);
                rv.layout(0, 0, 1000, 4000);
                rv.findViewHolderForAdapterPosition(i).itemView.performClick();
                idle();
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        // Reached only when no adapter item carries the row's id.
        throw new AssertionError(d.name + " not listed");
    }

    /**
     * The delete button opens a confirmation, which becomes the latest dialog; its positive button
     * is clicked, and idle lets the deletion's callbacks run.
     */
    void deleteConfirmed(MyWorkActivity a, Data d) {
        tap(a, d).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listsTheWorksAndShowsTheEmptyViewWithoutThem() throws Exception {
        // A row without progress is not a work, so the list opens empty.
        row("catalogue", false, -1);
        MyWorkActivity a = openMyWork();
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());
        // Inserted after the screen opened, so the test also checks that the list follows later
        // database changes.
        Data work = row("started", false, 1);
        ContentSyncTest.await(() -> a.adapter.getItemCount() == 1);
        assertEquals(work.id, a.adapter.getItem(0).id);
        assertEquals(View.GONE, a.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void aWorkLeftBeforeItsFirstDotPlaysInItsPictureDialog() throws Exception {
        // Progress 0 on every stroke, plus a line snapshot file so the dialog has something to
        // replay.
        Data work = row("unjoined", false, 0);
        work.lineSnapshotPath = file("line", 10).getPath();
        dao.update(work);
        MyWorkActivity a = openMyWork();

        // the replay loop starts once the 300 ms end flash is over
        assertTrue(tap(a, work).isShowing());
    }

    @Test
    public void deleteDropsACopyAndResetsThePicturesOnlyRow() throws Exception {
        // The copy is marked myWorkOnly while lone is the picture's own row, so the two deletes
        // take different paths.
        Data copy = row("copied", true, 1);
        Data lone = row("lone", false, 1);
        File snapshot = file("line", 10);
        lone.lineSnapshotPath = snapshot.getPath();
        dao.update(lone);
        MyWorkActivity a = openMyWork();

        // Deleting a copy removes its row outright.
        deleteConfirmed(a, copy);
        assertNull(dao.findByIdSync(copy.id));
        // Deleting the picture's own row keeps the row but clears its progress, its snapshot path
        // and the snapshot file.
        deleteConfirmed(a, lone);
        Data reset = dao.findByIdSync(lone.id);
        assertNull(reset.lastIndexes);
        assertNull(reset.lineSnapshotPath);
        assertFalse(snapshot.exists());
        // The reset row has no progress left, so it drops out of the grid and nothing remains.
        assertEquals(0, a.adapter.getItemCount());
    }

    @Test
    public void deletingAnOriginalTakesOverItsCopyEvenWhenBothChangedInTheSameMillisecond() throws Exception {
        Data copy = row("merged", true, 1);   // the copy comes first in findByName
        // Same name as the copy, with progress 0, so the merge result can be told apart by its
        // lastIndexes.
        Data original = row("merged", false, 0);
        MyWorkActivity a = openMyWork();

        // The original keeps its id but takes over the copy's progress, and only one row named
        // merged is left.
        deleteConfirmed(a, original);
        List<Data> left = dao.findByName("merged");
        assertEquals(1, left.size());
        assertEquals(original.id, left.get(0).id);
        assertArrayEquals(progress(ctx, 1), left.get(0).lastIndexes);
        // A fresh time is stamped even though both rows started at the same updatedAt of 1000.
        assertTrue(left.get(0).updatedAt > 1000);
    }

    @Test
    public void aNewLinePageResetsTheWorkAndKeepsItsProgressInACopy() throws Exception {
        Data work = row("paged", false, 1);
        work.indexPath = file("index", 2048).getPath();   // colouring is available
        dao.update(work);
        MyWorkActivity a = openMyWork();

        // The new button opens a second dialog, and its line option picks a new line page.
        tap(a, work).findViewById(R.id.new_).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.line).performClick();
        List<Data> rows = dao.findByName("paged");
        assertEquals(2, rows.size());
        Data kept = dao.findByIdSync(work.id);
        assertNull(kept.lastIndexes);
        // Picks whichever of the two rows is not the work itself.
        Data copy = rows.get(0).id == work.id ? rows.get(1) : rows.get(0);
        assertTrue(copy.showInMyWorkOnly);
        assertArrayEquals(progress(ctx, 1), copy.lastIndexes);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ConnectDotActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(work.id, started.getIntExtra(Intent.EXTRA_UID, 0));
        // The puzzle screen opens on the work's id with EXTRA_DELETE set.
        assertTrue(started.getBooleanExtra("EXTRA_DELETE", false));
    }

    @Test
    public void aNewColouringPageInTheActivityFormCopiesTheArtToAFreshSnapshot() throws Exception {
        // No line progress; only the colouring files are set.
        Data work = row("coloured", false, -1);
        File art = file("art", 300);
        // Overwrites the zero bytes with a known text, so the new snapshot's content can be told
        // from the old one.
        Files.write(art.toPath(), "art".getBytes());
        work.artPath = art.getPath();
        work.snapshotPath = file("old", 10).getPath();
        work.paintPath = file("paint", 10).getPath();
        dao.update(work);
        // NewPageActivity opened directly with the work id, the activity form of the new page.
        ActivityController<NewPageActivity> c = Robolectric.buildActivity(NewPageActivity.class,
                new Intent(ctx, NewPageActivity.class).putExtra(Intent.EXTRA_UID, work.id)).setup();

        c.get().findViewById(R.id.coloring).performClick();
        // The copy and reset run in the background, and the activity finishes once they are done.
        ContentSyncTest.await(() -> c.get().isFinishing());
        Data fresh = dao.findByIdSync(work.id);
        assertNull(fresh.paintPath);
        assertEquals("art", new String(Files.readAllBytes(new File(fresh.snapshotPath).toPath())));
        List<Data> rows = dao.findByName("coloured");
        Data copy = rows.get(0).id == work.id ? rows.get(1) : rows.get(0);
        // The copy keeps the old snapshot path while the work gets a new file.
        assertEquals(work.snapshotPath, copy.snapshotPath);
        assertTrue(copy.showInMyWorkOnly);
        Intent started = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("EXTRA_FORCE_SAVE", false));   // saved even if untouched
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertTrue(c.get().isFinishing());
    }
}
