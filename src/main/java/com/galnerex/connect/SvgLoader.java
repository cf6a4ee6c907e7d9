/*
 * Loads line-art SVG drawings from file, asset or content URIs and offers two views of them. One
 * view is a list of SvgPath point arrays parsed from path and polyline elements, scaled so the
 * viewBox height maps to 2048 and cached per URI. The other is the raw SVG text with its CSS style
 * rules rewritten: stroke width, hidden lines and stroke colour. Both views map style class names
 * to stroke colours and treat the red colour specially. When AppConfig.adsEnabled is false, file
 * and asset streams are decrypted through the shared cipher before either view reads them.
 */
package com.galnerex.connect;

import app.drawing.Logger2;
import com.e.d2d.AppConfig;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SvgLoader {

    /**
     * A null namespace makes XmlPullParser.require check only the event type and tag name, not the
     * namespace.
     */
    private static final String NAMESPACE = null;
    /**
     * Group 1 is the class name after the leading dot, and group 2 is the seven characters after
     * "stroke:". For example, ".st1{fill:none;stroke:#0000ff;}" yields "st1" and "#0000ff".
     */
    private static final Pattern STYLE_PATTERN = Pattern.compile("\\.(.+)\\{.*stroke:((.{7}))");
    private static final int RED_COLOR = Color.parseColor("#E60012");
    /**
     * Shared scratch buffer for parsePath's number runs; it is reset at the start of each path and
     * after each command letter.
     */
    private static final StringBuilder numberBuffer = new StringBuilder();
    /**
     * Characters treated as part of a number run in path data; any other character starts a new
     * command.
     */
    private static final Set<Character> numberChars = new HashSet<>();
    private static Cipher cipher;
    private static final Map<Uri, List<SvgPath>> cache;

    static {
        for(String c : "0 1 2 3 4 5 6 7 8 9".split(" ")) {
            numberChars.add(c.charAt(0));
        }

        numberChars.add('.');
        numberChars.add('-');
        numberChars.add(',');

        try {
            // If setup throws, the exception is only printed and cipher stays null.
            cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}, "DES"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Keyed by URI; entries are added only by loadSvgCached with reload false and are never
        // removed.
        cache = new HashMap<>();
    }

    /**
     * Breaks single-line SVG text into one string per tag by cutting after each '>'. The chunk
     * that closes a style block is rebuilt as one rule per entry.
     */
    private static String[] splitSvgLines(String text) {
        List<String> lines = new ArrayList<>();

        int lastIndex;
        // The loop ends when no further '>' exists; any text after the last '>' is dropped.
        for(int startIndex = 0; (lastIndex = text.indexOf(">", startIndex)) > 0; startIndex = lastIndex + 1) {
            String currentLine = text.substring(startIndex, lastIndex + 1).trim();
            if (currentLine.endsWith("</style>")) {
                currentLine = currentLine.substring(0, currentLine.length() - "</style>".length());
                // Short and named colours become seven-character hex so STYLE_PATTERN and the
                // colour checks in readSvgTextRecolored can match them.
                currentLine = currentLine.replaceAll(":#000;", ":#000000;");
                currentLine = currentLine.replaceAll("blue", "#0000ff");
                currentLine = currentLine.replaceAll("red", "#ff0000");
                currentLine = currentLine.replaceAll("green", "#008000");
                // Text up to and including the first '}' is discarded, so the first rule in the
                // block is not re-emitted.
                String appendLine = currentLine.substring(currentLine.indexOf("}") + 1);
                String[] attrs = appendLine.split("\\.");

                for(int j = 1; j < attrs.length; ++j) {
                    String attr = attrs[j];
                    int index0 = attr.indexOf("{");
                    int index1 = attr.indexOf("}");
                    // Each remaining rule, such as "st1{stroke:#0000ff;}", becomes
                    // ".st1{fill:none;stroke:#0000ff;stroke-miterlimit:10;}".
                    lines.add("." + attr.substring(0, index0) + "{fill:none;" + attr.substring(index0 + 1, index1) + "stroke-miterlimit:10;" + "}");
                }

                // The closing tag gets its own line, which readSvgTextRecolored uses to stop
                // editing.
                lines.add("</style>");
            } else {
                lines.add(currentLine);
            }
        }

        return lines.toArray(new String[0]);
    }

    private static InputStream openSvgStream(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        // Drops the leading '/' so asset paths are relative to the assets root; file URIs use the
        // full path instead.
        String path = uri.getPath().substring(1, uri.getPath().length());
        InputStream svgStream;
        int schemeType;
        switch (scheme) {
            case "file":
                schemeType = 0;
                break;
            case "asset":
                schemeType = 1;
                break;
            case "content":
                schemeType = 2;
                break;
            default:
                schemeType = -1;
                break;
        }

        switch (schemeType) {
            case 0:
                svgStream = new FileInputStream(uri.getPath());
                break;
            case 1:
                svgStream = context.getAssets().open(path);
                break;
            case 2:
                // Content streams return at once and so are never wrapped in the cipher.
                return context.getContentResolver().openInputStream(uri);
            default:
                throw new RuntimeException("not support scheme " + scheme);
        }

        if (!AppConfig.adsEnabled) {
            svgStream = new CipherInputStream(svgStream, cipher);
        }

        return svgStream;
    }

    public static List<SvgPath> loadSvg(Context context, Uri uri) throws IOException, XmlPullParserException {
        return loadSvgCached(context, uri, false);
    }

    public static List<SvgPath> loadSvgCached(Context context, Uri uri, boolean reload) throws IOException, XmlPullParserException {
        if (reload) {
            // A reload parses fresh data but neither reads nor updates the cache.
            return parseDocument(openSvgStream(context, uri));
        } else {
            // Parses only on the first request per URI, so later callers receive the same list
            // object.
            if (!cache.containsKey(uri)) {
                cache.put(uri, parseDocument(openSvgStream(context, uri)));
            }

            return cache.get(uri);
        }
    }

    /**
     * Closes the stream in every case, including when parsing throws.
     */
    private static List<SvgPath> parseDocument(InputStream svgStream) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();

        List<SvgPath> svgPaths;
        try {
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            parser.setInput(new InputStreamReader(svgStream));
            // Moves to the root start tag, which parseSvgElements requires to be svg.
            parser.nextTag();
            svgPaths = parseSvgElements(parser);
        } finally {
            svgStream.close();
        }

        return svgPaths;
    }

    /**
     * Expects the style element to be the very next event after the defs start tag, and the defs
     * end tag to follow right after the style end tag.
     */
    private static Map<String, Integer> parseDefs(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "defs");
        parser.next();
        Map<String, Integer> styles = parseStyles(parser);
        parser.next();
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "defs");

        return styles;
    }

    /**
     * Builds an SvgPath from the "points" attribute, or returns null for classes styled red or
     * black. Either way it leaves the parser one event past the start tag, which is the element's
     * own end tag when the polyline has no content.
     */
    private static SvgPath parsePolyline(XmlPullParser parser, Map<String, Integer> styles, float viewBoxHeight) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "polyline");
        String className = parser.getAttributeValue(null, "class").trim();
        if (styles.get(className) == RED_COLOR || styles.get(className) == Color.BLACK) {
            parser.next();
            return null;
        } else {
            String points = parser.getAttributeValue(null, "points").trim();
            SvgPath svgPath = new SvgPath();
            svgPath.color = styles.get(className);
            // Points may be "x,y x,y" pairs or bare numbers separated by whitespace; a comma
            // anywhere selects the pair form.
            String[] pointsArray = points.split("\\s+");
            boolean isSeperated = points.contains(",");
            float[] coords = new float[pointsArray.length * (isSeperated ? 2 : 1)];

            for(int i = 0; i < pointsArray.length; ++i) {
                String point = pointsArray[i].trim();
                if (isSeperated) {
                    String[] xyArray = point.split(",");
                    coords[i * 2] = Float.parseFloat(xyArray[0]);
                    coords[i * 2 + 1] = Float.parseFloat(xyArray[1]);
                } else {
                    coords[i] = Float.parseFloat(point);
                }
            }

            // Holds every second point. With 5 points (10 floats), the loop runs at i=0 and i=4,
            // copying points 0 and 2; the loop stops at i=8 because 8 is not below 6.
            float[] edges = new float[coords.length / 2];
            int i = 0;

            // keep every second point
            for(int j = 0; i < coords.length - 4; i += 4) {
                edges[j++] = coords[i];
                edges[j++] = coords[i + 1];
            }

            // Scales x and y alike by 2048/height. For example, a height of 1024 doubles (10,20)
            // to (20,40).
            if (Float.compare(2048.0F, viewBoxHeight) != 0) {
                Matrix matrix = new Matrix();
                matrix.postScale(2048.0F / viewBoxHeight, 2048.0F / viewBoxHeight);
                matrix.mapPoints(coords);
                matrix.mapPoints(edges);
            }

            svgPath.coords = coords;
            svgPath.sampledCoords = edges;
            parser.next();
            return svgPath;
        }
    }

    /**
     * Reads the style text into a map from class name to parsed stroke colour; rules that fail the
     * pattern are left out.
     */
    private static Map<String, Integer> parseStyles(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "style");
        // Leaves the parser on the style end tag when text was present, which the require at the
        // end checks.
        String stylesString = readStyleText(parser);
        String[] stypeListArray = stylesString.split("\\s+");
        Map<String, Integer> styles = new HashMap<>();
        // A single whitespace-free token means all rules sit on one line. It is trimmed and
        // normalised as in splitSvgLines, then cut after each '}' into separate rules.
        if (stypeListArray.length == 1) {
            int startIndex = 0;
            String styleLine = stypeListArray[0];
            styleLine = styleLine.substring(styleLine.indexOf("}") + 1, styleLine.length());
            styleLine = styleLine.replaceAll(":#000;", ":#000000;");
            styleLine = styleLine.replaceAll("blue", "#0000ff");
            styleLine = styleLine.replaceAll("red", "#ff0000");
            styleLine = styleLine.replaceAll("green", "#008000");

            List<String> stypeList = new ArrayList<>();
            int endIndex;
            // The test is "> 0", so a '}' at position 0 of the remaining text ends the scan.
            while ((endIndex = styleLine.indexOf("}", startIndex)) > 0) {
                ++endIndex;
                stypeList.add(styleLine.substring(startIndex, endIndex));
                startIndex = endIndex;
            }

            stypeListArray = stypeList.toArray(new String[0]);
        }

        int styleCount = stypeListArray.length;

        for(int k = 0; k < styleCount; ++k) {
            String style = stypeListArray[k];
            Matcher matcher = STYLE_PATTERN.matcher(style);
            if (matcher.find() && matcher.groupCount() > 2) {
                int color = Color.parseColor(matcher.group(2));
                styles.put(matcher.group(1), color);
            }
        }

        parser.require(XmlPullParser.END_TAG, NAMESPACE, "style");
        return styles;
    }

    /**
     * Walks the svg root's children and collects their shapes. Each handler leaves the parser on
     * the child's end tag, so the loop's END_TAG test fires only at the root end tag.
     */
    private static List<SvgPath> parseSvgElements(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<SvgPath> svgPaths = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "svg");
        Map<String, Integer> styles = null;
        String viewBoxString = parser.getAttributeValue(null, "viewBox").trim();
        viewBoxString = viewBoxString.trim();
        String[] viewBox = viewBoxString.split(" ");
        // The last viewBox number is taken as the height. For example, "0 0 100 200" gives 200.
        float viewBoxHeight = Float.parseFloat(viewBox[viewBox.length - 1].trim());

        while(parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                switch(tagName) {
                    case "defs":
                        // Shapes read the styles map current at the time they are met, so style
                        // data must come before any path or polyline.
                        styles = parseDefs(parser);
                        break;
                    case "path": {
                        SvgPath svgPath = parsePath(parser, styles, viewBoxHeight);
                        if (svgPath != null) {
                            svgPaths.add(svgPath);
                        }
                        break;
                    }
                    case "style":
                        styles = parseStyles(parser);
                        break;
                    case "polyline": {
                        SvgPath svgPath = parsePolyline(parser, styles, viewBoxHeight);
                        if (svgPath != null) {
                            svgPaths.add(svgPath);
                        }
                        break;
                    }
                    default:
                        // Skips unknown elements together with all their descendants.
                        skipElement(parser);
                        break;
                }
            }
        }

        return svgPaths;
    }

    /**
     * Returns the text content of the current element, or an empty string when the next event is
     * not text.
     */
    private static String readStyleText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String stylesString = "";
        if (parser.next() == XmlPullParser.TEXT) {
            stylesString = parser.getText();
            parser.nextTag();
        }

        return stylesString;
    }

    /**
     * Consumes events up to and including the matching end tag of the current start tag by
     * tracking nesting depth.
     */
    private static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        } else {
            int depth = 1;

            while(depth != 0) {
                switch(parser.next()) {
                    case XmlPullParser.START_TAG:
                        ++depth;
                        break;
                    case XmlPullParser.END_TAG:
                        --depth;
                }
            }

        }
    }

    /**
     * Shorthand that hides red lines and recolours the rest, with no main-line filter and black as
     * the colour.
     */
    public static String readSvgText(Context context, Uri uri, int strokeWidth) throws IOException {
        return readSvgTextStyled(context, uri, strokeWidth, true, true);
    }

    public static String readSvgTextStyled(Context context, Uri uri, int strokeWidth, boolean hideRedLines, boolean recolorLines) throws IOException {
        return readSvgTextFiltered(context, uri, strokeWidth, hideRedLines, recolorLines, false);
    }

    public static String readSvgTextFiltered(Context context, Uri uri, int strokeWidth, boolean hideRedLines, boolean recolorLines, boolean hideNonMainLines) throws IOException {
        return readSvgTextRecolored(context, uri, strokeWidth, hideRedLines, recolorLines, hideNonMainLines, "#000000");
    }

    /**
     * Returns the SVG text with its CSS rules edited line by line. This works only for lines after
     * a style open tag and before the first "</style>"; everything else passes through unchanged.
     */
    public static String readSvgTextRecolored(Context context, Uri uri, int strokeWidth, boolean hideRedLines, boolean recolorLines, boolean hideNonMainLines, String colorValue) throws IOException {
        InputStream stream = openSvgStream(context, uri);
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        List<String> lines = new ArrayList<>();

        String line;
        while((line = reader.readLine()) != null) {
            lines.add(line);
        }
        reader.close();

        // One-line files are split into per-tag lines first, so that each rule can be edited
        // separately.
        String[] svgLines = lines.size() == 1 ? splitSvgLines(lines.get(0)) : lines.toArray(new String[0]);
        // MAX_VALUE means no style block has been seen, so no line passes the "i >
        // styleStartIndex" test yet.
        int styleStartIndex = Integer.MAX_VALUE;

        for(int i = 0; i < svgLines.length; ++i) {
            String currentLine = svgLines[i];
            // The line holding the open tag itself is never edited.
            if (currentLine.contains("<style type=\"text/css\">") || currentLine.contains("<style>")) {
                styleStartIndex = i;
            } else {
                if (currentLine.contains("</style>")) {
                    break;
                }

                if (i > styleStartIndex) {
                    // Example: ".st0{fill:none;stroke:#E60012;}" with width 3 becomes
                    // ".st0{fill:none;stroke:#E60012;stroke-width:3;}".
                    if (!currentLine.contains("stroke-width")) {
                        int index = currentLine.indexOf("}");
                        currentLine = currentLine.substring(0, index) + "stroke-width:" + strokeWidth + ";" + "}";
                    }

                    // Evaluated as (hide red AND line is red) OR (hide non-main AND line is
                    // neither red nor black). It runs before recolouring, so it tests the line's
                    // original colour, in any letter case.
                    if (hideRedLines && currentLine.toUpperCase().contains("#E60012") || hideNonMainLines && !currentLine.toUpperCase().contains("#E60012") && !currentLine.toUpperCase().contains("#000000")) {
                        int index = currentLine.indexOf("}");
                        currentLine = currentLine.substring(0, index) + "visibility: hidden;" + "}";
                    }

                    if (recolorLines) {
                        // Splitting on ';' isolates declarations. Continuing the example gives
                        // ".st0{fill:none", "stroke:#E60012", "stroke-width:3", "visibility:
                        // hidden" and "}".
                        String[] elements = currentLine.split(";");

                        for(int j = 0; j < elements.length; ++j) {
                            if (elements[j].contains("stroke:#")) {
                                String[] pair = elements[j].split(":");
                                elements[j] = pair[0] + ":" + colorValue;
                                // Only the first stroke colour declaration is replaced, giving
                                // "stroke:#000000" with the default colour.
                                break;
                            }
                        }

                        currentLine = TextUtils.join(";", elements);
                    }

                    svgLines[i] = currentLine;
                }
            }
        }

        return TextUtils.join("\n", svgLines);
    }

    /**
     * Converts the "d" attribute into absolute points, returning null for classes styled red or
     * black. It throws with the class name when the class has no style entry.
     */
    private static SvgPath parsePath(XmlPullParser parser, Map<String, Integer> styles, float viewHeight) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "path");
        String className = parser.getAttributeValue(null, "class").trim();
        Integer color = styles.get(className);
        if (color != null) {
            if (color == RED_COLOR || color == Color.BLACK) {
                parser.next();
                return null;
            }
        } else {
            throw new RuntimeException(className);
        }

        SvgPath svgPath = new SvgPath();
        svgPath.color = color;
        String pathData = parser.getAttributeValue(null, "d").trim();
        // All whitespace is removed, so numbers must be separated by ',', by a '-' sign, or by a
        // command letter.
        pathData = pathData.replaceAll("\\s+", "");
        char[] points = pathData.toCharArray();
        List<PathSegment> segments = new ArrayList<>();
        PathSegment current = new PathSegment();
        int i = 0;
        numberBuffer.setLength(0);

        while(i < points.length) {
            char point = points[i++];
            // Any non-number character starts a fresh segment. A command with no numbers, such as
            // z, is never added to the list.
            if (!numberChars.contains(point)) {
                numberBuffer.setLength(0);
                current = new PathSegment();
                current.command = point;
            } else {
                numberBuffer.append(point);
                // A run ends at the last character or before a command letter. It is then split
                // into at most two values for the segment.
                if (i >= points.length || !numberChars.contains(points[i])) {
                    String matchString = numberBuffer.toString();
                    String[] matches;
                    // Without a comma, the last '-' after the start splits the run. For example,
                    // "10-5" gives 10 and -5, while "-7" stays one value.
                    if (!matchString.contains(",") && matchString.contains("-")) {
                        int index = numberBuffer.lastIndexOf("-");
                        if (index == 0) {
                            matches = new String[]{matchString};
                        } else {
                            matches = new String[]{numberBuffer.substring(0, index), numberBuffer.substring(index)};
                        }
                    } else {
                        // Comma runs use only the first two parts. For example, "10,20,30,40" sets
                        // 10 and 20.
                        matches = matchString.split(",");
                    }

                    try {
                        current.value1 = Float.parseFloat(matches[0]);
                        if (matches.length > 1) {
                            current.value2 = Float.parseFloat(matches[1]);
                        }

                        // Added once per command letter; if parsing throws, the exception is
                        // printed and the segment is dropped.
                        segments.add(current);
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        // Holds one point per segment, as consecutive x,y pairs.
        float[] coords = new float[segments.size() * 2];
        float[] edges = new float[coords.length / 2];
        float[] position = new float[2];

        // Tracks the pen position across segments. For example, "M10,20h5v-3" yields (10,20),
        // (15,20) and (15,17).
        for(i = 0; i < segments.size(); ++i) {
            PathSegment line = segments.get(i);
            switch(line.command) {
                case 'H':
                    position[0] = line.value1;
                    break;
                case 'L':
                case 'M':
                    position[0] = line.value1;
                    position[1] = line.value2;
                    break;
                case 'V':
                    position[1] = line.value1;
                    break;
                case 'h':
                    position[0] += line.value1;
                    break;
                case 'l':
                    position[0] += line.value1;
                    position[1] += line.value2;
                    break;
                case 'm':
                    position[0] = line.value1;
                    position[1] = line.value2;
                    break;
                case 'v':
                    position[1] += line.value1;
                    break;
                // An unsupported command is logged and repeats the previous position as its point.
                default:
                    Logger2.log("not support path operation " + line.command);
            }

            coords[i * 2] = position[0];
            coords[i * 2 + 1] = position[1];
        }

        // The sampling that follows works exactly as in parsePolyline, keeping every second point.
        i = 0;

        // keep every second point
        for(int j = 0; i < coords.length - 4; i += 4) {
            edges[j++] = coords[i];
            edges[j++] = coords[i + 1];
        }

        // Scaling is skipped when the height is already 2048, which leaves the coordinates
        // unchanged.
        if (Float.compare(2048.0F, viewHeight) != 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(2048.0F / viewHeight, 2048.0F / viewHeight);
            matrix.mapPoints(coords);
            matrix.mapPoints(edges);
        }

        svgPath.coords = coords;
        svgPath.sampledCoords = edges;
        // Steps past the start tag to the element's own end tag, which assumes the path element
        // has no content.
        parser.next();
        return svgPath;
    }

    /**
     * One command letter with up to two numbers; value2 stays 0 when only one number was given.
     */
    private static class PathSegment {
        char command;
        float value1;
        float value2;
    }

    /**
     * Holds one shape: coords as x,y pairs, a sampled subset, lazily built closed-outline edges,
     * and screen positions copied in by measure.
     */
    public static class SvgPath {
        public float[] coords;
        public float[] sampledCoords;
        public float[] edges;
        public int color;
        public boolean visible;
        float[] mappedCoords;
        PointF[] pointFs;
        Set<Integer> tags = new HashSet<>();

        /**
         * Emits one segment per point, each as four floats, to the next point, with the last point
         * wrapping back to the first. For example, 3 points give p0→p1, p1→p2 and p2→p0, which is
         * 12 floats.
         */
        public float[] buildEdges() {
            edges = new float[coords.length * 2];
            int coordSize = coords.length / 2;
            for (int i = 0; i < coordSize; ++i) {
                int nextIndex = i < coordSize - 1 ? i + 1 : 0;
                edges[i * 4] = coords[i * 2];
                edges[i * 4 + 1] = coords[i * 2 + 1];
                edges[i * 4 + 2] = coords[nextIndex * 2];
                edges[i * 4 + 3] = coords[nextIndex * 2 + 1];
            }
            return edges;
        }

        /**
         * Runs LabelPlacer on this path, then copies the resulting pointFs into the flat
         * mappedCoords array. getMappedPoint needs this to have been called first.
         */
        public void measure(Paint paint, float fontSize) {
            LabelPlacer labelPlacer = new LabelPlacer();
            labelPlacer.layout(this, paint, fontSize);
            // Sized from coords, so pointFs may fill at most one entry per point.
            mappedCoords = new float[coords.length];
            for (int i = 0; i < pointFs.length; ++i) {
                mappedCoords[i * 2] = pointFs[i].x;
                mappedCoords[i * 2 + 1] = pointFs[i].y;
            }
        }

        public int getPointCount() {
            return coords.length / 2;
        }

        /**
         * Builds the edges on first use and returns the stored array on later calls.
         */
        public float[] getEdges() {
            if (null == edges) {
                buildEdges();
            }
            return edges;
        }

        /**
         * Clamps only the upper end, so indexes past the end return the last point; the result is
         * a new two-element array.
         */
        public float[] getPoint(int index) {
            index = Math.min(index, getPointCount() - 1);
            return new float[]{coords[index * 2], coords[index * 2 + 1]};
        }

        public float[] getMappedPoint(int index) {
            index = Math.min(index, getPointCount() - 1);
            return new float[]{mappedCoords[index * 2], mappedCoords[index * 2 + 1]};
        }
    }
}
