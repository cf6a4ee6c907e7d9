package com.galnerex.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.PictureDrawable;
import android.net.Uri;

import com.e.d2d.data.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list thumbnail of a puzzle and the progress it reports (star: 60 + 4 dots). */
@RunWith(RobolectricTestRunner.class)
public class MySVGImageViewTest {

    @Test
    public void thumbnailDrawsTheConnectedPartAndReturnsTheProgress() {
        MySVGImageView view = new MySVGImageView(RuntimeEnvironment.getApplication(), null);
        Data data = new Data();
        data.uri = Uri.parse("asset:/data/o3/star");

        data.lastIndexes = new int[]{3, 0};
        assertEquals(3f / 64, view.loadData(data), 1e-6f);
        assertTrue(view.getDrawable() instanceof PictureDrawable);
        // untouched: 15% of each line is drawn and the value is negative
        data.lastIndexes = null;
        assertEquals(-9f / 64, view.loadData(data), 1e-6f);
        // finished: the whole picture
        data.lastIndexes = new int[]{59, 3};
        assertEquals(1f, view.loadData(data), 0f);
    }
}
