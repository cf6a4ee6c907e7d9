/*
 * Robolectric tests for ColorActivity, run with native graphics so bitmaps hold real pixels.
 * Before each test a sample row is written with art, gradient art and index PNGs in the files dir.
 * open() starts the screen on the row's id and waits until loading ends, and taps go through the
 * view's image matrix. The loader and save threads run for real, so waitFor both idles the looper
 * and sleeps. The tests then read the saved row and its files, the started intents, or the custom
 * colour store.
 */
package com.e.d2d.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.e.d2d.R;
import com.e.d2d.ShareActivity;
import com.e.d2d.data.AppDatabase;
import com.e.d2d.data.Data;
import com.e.d2d.data.DataDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The colouring screen opened for a sample work: a 40x40 picture with a line at x 20 between two
 * regions (index keys red 1 and red 2).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ColorActivityTest {

    /**
     * Application context, set again before each test.
     */
    private Context context;
    private DataDao dao;
    /**
     * Id of the sample row; open() and every assertion about saved state use it.
     */
    private int id;

    @Before
    public void sampleWork() throws IOException {
        context = RuntimeEnvironment.getApplication();
        Bitmap art = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Bitmap index = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                // Index pixels left of x 20 get key red 1 and the rest red 2, so a tap at x 10
                // fills only the left region.
                index.setPixel(x, y, Color.rgb(x < 20 ? 1 : 2, 0, 0));
            }
        }
        for (int y = 0; y < 40; y++) {
            // The black line at x 20 is drawn in the art only.
            art.setPixel(20, y, Color.BLACK);
        }
        Data data = new Data();
        data.name = "sample";
        data.showInMyWorkOnly = true;
        // Starts at 1, so a save can be seen moving updatedAt forward.
        data.updatedAt = 1;
        data.artPath = png(art, "art");
        data.gradientArtPath = png(art, "art2");
        data.indexPath = png(index, "index");
        dao = AppDatabase.getInstance(context).dataDao();
        id = (int) dao.insert(data);
    }

    @Test
    public void fillAndLineStyleAreSavedWithTheRowOnLeaving() {
        ColorActivity activity = open();
        // Picture point (10, 20) lies in the left region.
        tapImage(activity, 10, 20);
        activity.onClick(activity.lineStyleButton);
        activity.radioGroup.check(R.id.black);
        assertTrue(activity.paintBoard.isSelected());

        activity.onBackPressed();
        waitFor(activity::isFinishing);
        Data saved = dao.findByIdSync(id);
        // The chosen line style is stored as 3.
        assertEquals(3, saved.style);
        assertTrue(saved.updatedAt > 1);
        Bitmap paint = BitmapFactory.decodeFile(saved.paintPath);
        // The tapped region holds the initial fill colour, while a right-region pixel stays 0.
        assertEquals(ContextCompat.getColor(context, R.color.init), paint.getPixel(10, 20));
        assertEquals(0, paint.getPixel(30, 20));
        assertTrue(new File(saved.snapshotPath).length() > 0);
    }

    @Test
    public void doneSharesThePictureById() {
        ColorActivity activity = open();
        activity.doneButton.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(id, share.getIntExtra(Intent.EXTRA_UID, -1));
    }

    @Test
    public void theSlideHelpShowsOnTheFirstColourChoiceOnly() {
        ColorActivity activity = open();
        // The first colour choice brings up the slide help.
        activity.colorSetLayout.cells[3].performClick();
        assertEquals(View.VISIBLE, activity.helpContainer.getVisibility());
        assertEquals(context.getString(R.string.help_slide), activity.helpText.getText().toString());
        activity.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, activity.helpContainer.getVisibility());

        ColorActivity again = open();
        // A second screen with a new choice keeps the help hidden, so having seen it was
        // remembered.
        again.colorSetLayout.cells[4].performClick();
        assertEquals(View.GONE, again.helpContainer.getVisibility());
    }

    @Test
    public void aLockedSetShowsItsLock() {
        ColorActivity activity = open();
        ColorSetAdapter adapter = activity.colorSetAdapter;
        // Gradient sets are loaded so that set 2 is a locked one.
        adapter.setColorSets(ColorActivity.loadColorSetsFor(activity, "gradient"), false);
        ColorSetAdapter.ColorSetViewHolder holder = adapter.onCreateViewHolder(activity.colorSetContainer, 0);
        adapter.bindColorSet(holder, 2);
        assertEquals(View.VISIBLE, holder.view.lockView.getVisibility());
        adapter.bindColorSet(holder, 1);                        // the first two sets are always open
        assertEquals(View.GONE, holder.view.lockView.getVisibility());
    }

    /** The colour screen with the picker open on the first, empty custom cell. */
    private ColorActivity openPickerOnAnEmptyCustomCell() {
        ColorActivity activity = open();
        // The action menu must be open before addButton can be clicked; idling lets it animate.
        activity.actionMenu.open(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.addButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the menu closes
        // Selects the first set in the set list, whose cells are the custom colours.
        activity.colorSetContainer.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.colorSetLayout.cells[0].performClick();        // an empty custom cell: the picker
        return activity;
    }

    @Test
    public void aPickedCustomColourIsStored() {
        ColorActivity activity = openPickerOnAnEmptyCustomCell();
        activity.colorPickerContainer.findViewById(com.ixtafen.paintboard.R.id.select).performClick();

        int picked = activity.colorPicker.getColor();
        assertEquals(picked, activity.tintView.getColor());
        // The picked colour lands in the first entry of the stored custom sets.
        assertEquals(picked, new CustomColorStore(context).getColorSets()[0][0][0]);
    }

    @Test
    public void aColourPickedAfterACancelledCellEditLeavesTheCellEmpty() {
        ColorActivity activity = openPickerOnAnEmptyCustomCell();
        // Backing out of the picker dialog cancels editing the cell.
        activity.pickerDialog.onBackPressed();                  // cancelled
        idle();
        activity.customColorContainer.performClick();           // the picker again, from the preview
        activity.colorPickerContainer.findViewById(com.ixtafen.paintboard.R.id.select).performClick();

        assertEquals(activity.colorPicker.getColor(), activity.tintView.getColor());
        // 0 means the custom cell stayed empty.
        assertEquals(0, new CustomColorStore(context).getColorSets()[0][0][0]);
    }

    private ColorActivity open() {
        ColorActivity activity = Robolectric.buildActivity(ColorActivity.class,
                new Intent(context, ColorActivity.class).putExtra(Intent.EXTRA_UID, id)).setup().get();
        waitFor(() -> activity.loaded);
        return activity;
    }

    private void tapImage(ColorActivity activity, float x, float y) {
        float[] p = {x, y};
        // Maps picture coordinates through the image matrix into view coordinates.
        activity.tintView.getImageMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        // A down then an up at the same time and place form a tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, p[0], p[1], 0);
            activity.tintView.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    /**
     * Writes the bitmap as a PNG in the files dir and returns its absolute path; PNG is lossless,
     * so the quality value of 100 has no effect on the pixels.
     */
    private String png(Bitmap bitmap, String name) throws IOException {
        File file = new File(context.getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds of 10 ms of looper time plus a 10 ms sleep; if the condition never
        // holds, the final assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);                  // the loader and save threads run for real
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
