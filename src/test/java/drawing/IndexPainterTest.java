/*
 * Runs IndexPainter over a 5x3 line layer with one opaque black column at x 2, then checks the key
 * painted into a white index bitmap on each side of it.
 */
package drawing;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The index map: each closed region of the line layer gets its own red/green key. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class IndexPainterTest {

    @Test
    public void linesSplitTheRegionsAndKeepTheCanvas() {
        Bitmap lines = Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 3; y++) {
            lines.setPixel(2, y, Color.BLACK);           // a line from top to bottom
        }
        lines.setPixel(4, 1, 0x40000000);                // faint: not a line
        Bitmap index = Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888);
        index.eraseColor(Color.WHITE);

        // The third constructor argument is null here. paint returns the count of regions found,
        // which is 2 for the two sides of the column.
        int regions = new IndexPainter(lines, new Canvas(index), null).paint();

        assertEquals(2, regions);
        assertEquals(Color.rgb(1, 0, 0), index.getPixel(0, 0));
        assertEquals(Color.rgb(1, 0, 0), index.getPixel(1, 2));
        // The line pixel itself gets no key, so the index keeps the white it was erased to.
        assertEquals(Color.WHITE, index.getPixel(2, 1));
        assertEquals(Color.rgb(2, 0, 0), index.getPixel(3, 0));
        // The faint pixel at (4,1) is keyed with the right region (red 2) rather than split off
        // from it.
        assertEquals(Color.rgb(2, 0, 0), index.getPixel(4, 1));
    }
}
