/*
 * Feeds puzzle files to SvgLoader.loadSvg and checks the SvgPath list it returns. One test reads a
 * packaged sample through an asset URI. The other serves an SVG string through Robolectric's
 * shadow content resolver and checks which paths are kept, how relative and last-coordinate
 * commands resolve, and how the viewBox scales the coordinates and the sampled copy.
 */
package com.galnerex.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Puzzle files: the encrypted samples and the SVG subset the loader reads. */
@RunWith(RobolectricTestRunner.class)
public class SvgLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void encryptedSampleGivesItsStrokesWithoutTheGuideLines() throws Exception {
        List paths = SvgLoader.loadSvg(context, Uri.parse("asset:/data/o3/star"));

        // Exactly two paths are expected, so any guide lines in the sample must be left out of the
        // result.
        assertEquals(2, paths.size());
        SvgLoader.SvgPath star = (SvgLoader.SvgPath) paths.get(0);
        assertEquals(Color.BLUE, star.color);
        assertEquals(60, star.getPointCount());
        assertArrayEquals(new float[]{1024, 280}, star.getPoint(0), 0f);
        // M924,1000 H1124 V1200 H924 z
        assertArrayEquals(new float[]{924, 1000, 1124, 1000, 1124, 1200, 924, 1200},
                ((SvgLoader.SvgPath) paths.get(1)).coords, 0f);
    }

    @Test
    public void relativeCommandsLastCoordinateAndViewBoxScale() throws Exception {
        Uri uri = Uri.parse("content://test/scaled");
        // Class a is declared but never used; b strokes black and c strokes green, and only the
        // two elements of class c are expected back.
        String svg = "<svg viewBox=\"0 0 1024 1024\"><style>\n.a{fill:none;}\n"
                + ".b{fill:none;stroke:#000000;}\n.c{fill:none;stroke:#00ff00;}\n</style>\n"
                + "<path class=\"b\" d=\"M0,0L10,10z\"/>\n"
                + "<path class=\"c\" d=\"M100,100l50,-20h-10v30L400,500\"/>\n"
                + "<polyline class=\"c\" points=\"10,10 20,20 30,30 40,40 50,50 60,60\"/>\n</svg>";
        // Registering the stream lets the content URI open without a real provider behind it.
        shadowOf(context.getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(svg.getBytes()));

        List paths = SvgLoader.loadSvg(context, uri);

        // the black outline is not a stroke; every coordinate doubles from 1024 to 2048
        assertEquals(2, paths.size());
        SvgLoader.SvgPath path = (SvgLoader.SvgPath) paths.get(0);
        // Traced before doubling: M100,100; l50,-20 gives 150,80; h-10 gives 140,80; v30 gives
        // 140,110; L gives 400,500.
        assertArrayEquals(new float[]{200, 200, 300, 160, 280, 160, 280, 220, 800, 1000},
                path.coords, 0f);
        // the overview's every-second-point copy lies in the same space
        SvgLoader.SvgPath polyline = (SvgLoader.SvgPath) paths.get(1);
        // The first and third points, 10,10 and 30,30, doubled to these values.
        assertArrayEquals(new float[]{20, 20, 60, 60}, new float[]{polyline.sampledCoords[0],
                polyline.sampledCoords[1], polyline.sampledCoords[2], polyline.sampledCoords[3]}, 0f);
    }
}
