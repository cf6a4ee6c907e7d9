package com.galnerex.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Number labels beside the dots: sides facing a close neighbour are not used. */
@RunWith(RobolectricTestRunner.class)
public class LabelPlacerTest {

    private SvgLoader.SvgPath layout(float[] coords) {
        SvgLoader.SvgPath path = new SvgLoader.SvgPath();
        path.coords = coords;
        LabelPlacer placer = new LabelPlacer();
        placer.random = new Random(0);
        placer.layout(path, new Paint(), 2f);
        return path;
    }

    @Test
    public void labelsOfTwoCloseDotsPointAwayFromEachOther() {
        SvgLoader.SvgPath path = layout(new float[]{100, 100, 101, 100});

        assertTrue(path.pointFs[0].x < 100);
        assertEquals(100, path.pointFs[0].y, 0f);
        assertTrue(path.pointFs[1].x > 101);
    }

    @Test
    public void aCrowdedDotDoesNotPutItsLabelOnTheSideFacingAPlacedOne() {
        // dots 0, 1 and 3 lose every side; dot 0 then takes the top, where dot 1 lies
        SvgLoader.SvgPath path = layout(new float[]{115, 110, 115, 108, 113, 112, 114, 108, 111, 110});

        assertTrue(path.pointFs[0].y < 110);
        // dot 1's bottom side faces dot 0 and is blocked
        assertTrue(path.pointFs[1].y <= 108);
    }
}
