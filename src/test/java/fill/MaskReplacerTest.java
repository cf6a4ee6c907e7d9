package fill;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The brush clip: only pixels whose mask pixel carries the region's red/green key stay. */
@RunWith(RobolectricTestRunner.class)
public class MaskReplacerTest {

    @Test
    public void keepsOnlyPixelsOfTheKeyedRegionAtTheOffset() {
        Bitmap mask = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
        mask.setPixel(0, 0, Color.rgb(10, 20, 0));
        mask.setPixel(1, 0, Color.rgb(10, 20, 99));   // blue is not part of the key
        mask.setPixel(2, 0, Color.rgb(10, 21, 0));
        mask.setPixel(3, 0, Color.rgb(10, 20, 0));
        Bitmap source = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        source.setPixel(2, 0, Color.TRANSPARENT);     // an invisible pixel is never kept
        Bitmap out = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);

        MaskReplacer r = new MaskReplacer();
        r.setMask(mask);
        r.setMaskWidth(4);
        r.setMaskHeight(1);
        r.setKeyRed((short) 10);
        r.setKeyGreen((short) 20);
        r.setOffsetX(1);
        r.maskImage(source, out);

        assertEquals(Color.BLUE, out.getPixel(0, 0));  // mask (1,0): key matches
        assertEquals(0, out.getPixel(1, 0));           // mask (2,0): green differs
        assertEquals(0, out.getPixel(2, 0));           // transparent source
    }

    @Test
    public void withoutMaskOrOutsideItEverythingIsCleared() {
        Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Bitmap out = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        out.eraseColor(Color.GREEN);
        MaskReplacer r = new MaskReplacer();
        r.maskImage(source, out);
        assertEquals(0, out.getPixel(0, 0));

        Bitmap mask = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.RED);                    // the default key, pure red
        r.setMask(mask);
        r.setMaskWidth(1);
        r.setMaskHeight(1);
        r.maskImage(source, out);
        assertEquals(Color.RED, out.getPixel(0, 0));
        assertEquals(0, out.getPixel(1, 0));           // x 1 lies outside the 1x1 mask
    }
}
