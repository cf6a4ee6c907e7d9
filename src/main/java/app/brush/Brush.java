/*
 * Loads a fixed set of brush presets from style resources, one Brush per entry of styleIds, and
 * caches them in static arrays shared by every caller. Each Brush copies its drawing parameters
 * out of a TypedArray once and then exposes them as plain public fields. ensurePresets fills the
 * cache under a lock the first time it runs. getPresets, getDefaultBrush and findType read that
 * cache, and findType needs it already filled. Size is kept in absolute units and can also be read
 * or set as a 0–1 ratio between minSize and maxSize.
 */
package app.brush;

import app.drawing.Logger2;
import app.drawing.SoundEffects;

import android.content.Context;
import android.content.res.TypedArray;

import com.ixtafen.paintboard.R;

public class Brush {

    /**
     * Static cache, null until ensurePresets loads it, then ordered the same as styleIds and
     * types.
     */
    private static Brush[] presets;
    /**
     * Normalized size of each preset as loaded, parallel to presets; set and logged in
     * ensurePresets.
     */
    private static float[] presetSizes;
    /**
     * Highest valid preset index, styleIds.length - 1, which is 8 for the nine styles listed.
     */
    public static int maxIndex;
    /**
     * Mask image attribute slots, read in this order by readAttributes; only the leading run of
     * set slots is kept.
     */
    private static int[] maskImageIds = new int[]{
            R.styleable.Brush_maskImageArray0,
            R.styleable.Brush_maskImageArray1,
            R.styleable.Brush_maskImageArray2,
            R.styleable.Brush_maskImageArray3,
            R.styleable.Brush_maskImageArray4,
            R.styleable.Brush_maskImageArray5,
            R.styleable.Brush_maskImageArray6,
            R.styleable.Brush_maskImageArray7,
            R.styleable.Brush_maskImageArray9,
    };

    public float angle;
    public float angleJitter;
    public int autoStrokeCount;
    public float autoStrokeDistribution;
    public float autoStrokeJointPitch;
    public int autoStrokeLength;
    public float autoStrokeStraight;
    public float colorPatchAlpha;
    public int coloringType;
    public int defaultColor;
    public boolean headTail;
    public boolean isEraser;
    public float jitterBrightness;
    public float jitterHue;
    public float jitterSaturation;
    public float lineEndAlphaScale;
    public int lineEndFadeLength;
    public float lineEndSizeScale;
    public float lineEndSpeedLength;
    public int lineTaperFadeLength;
    public int lineTaperStartLength;
    public int[] maskImageResourceIds;
    public float maxSize;
    public float minSize;
    public String name;
    public float brushSize;
    public float smudgingPatchAlpha;
    public float spacing;
    public float spread;
    public float textureDepth;
    public int textureType;
    public boolean traceMode;
    public boolean useFirstJitter;
    public boolean useFlowingAngle;
    public boolean useSmudging;
    public float alpha;

    /**
     * Position of this brush in the array loadBrushes built it into.
     */
    public final int index;
    /**
     * This order fixes each preset's index and must stay aligned with types, which findType
     * indexes the same way.
     */
    private static int[] styleIds = new int[]{
            R.style.Brush_WaterColor,
            R.style.Brush_Pen,
            R.style.Brush_Pencil,
            R.style.Brush_Crayon,
            R.style.Brush_Maker,
            R.style.Brush_WaterBrush,
            R.style.Brush_AirBrush,
            R.style.Brush_Knife,
            R.style.Brush_Eraser,
    };

    /**
     * Sound for each preset, matched to styleIds by position, so both arrays need the same length
     * and order.
     */
    private static SoundEffects.SoundType types[] = {
            SoundEffects.SoundType.WATERCOLOR,
            SoundEffects.SoundType.MARK,
            SoundEffects.SoundType.MARK,
            SoundEffects.SoundType.PASTEL,
            SoundEffects.SoundType.PASTEL,
            SoundEffects.SoundType.WATERCOLOR,
            SoundEffects.SoundType.WATERCOLOR,
            SoundEffects.SoundType.CRAYON,
            SoundEffects.SoundType.PASTEL, //橡皮擦
    };


    static {
        maxIndex = styleIds.length - 1;
    }

    /**
     * Builds one Brush per style and gives each its array position as index; each TypedArray is
     * recycled right after reading, as the Android API requires.
     */
    public static Brush[] loadBrushes(Context context, int[] brushStyles) {
        int count = brushStyles.length;
        Brush[] brushes = new Brush[count];
        for (int i = 0; i < count; i++) {
            Brush b = new Brush(i);
            TypedArray a = context.obtainStyledAttributes(brushStyles[i],
                    R.styleable.Brush);
            b.readAttributes(a);
            a.recycle();
            brushes[i] = b;
        }
        return brushes;
    }

    /**
     * The unlocked null check skips the lock once presets are loaded; ensurePresets repeats the
     * check under the lock.
     */
    public static Brush[] getPresets(Context context) {
        if (presets == null) {
            ensurePresets(context);
        }
        return presets;
    }

    /**
     * Always goes through ensurePresets, then returns the last preset, built from the final entry
     * of styleIds.
     */
    public static Brush getDefaultBrush(Context context) {
        ensurePresets(context);
        return presets[presets.length - 1];
    }

    /**
     * Synchronized so two first callers cannot both load the presets.
     */
    public static synchronized void ensurePresets(Context context) {
        if (presets == null) {
            presets = loadBrushes(context, styleIds);
            presetSizes = new float[presets.length];
            for (int i = 0; i < presetSizes.length; i++) {
                presetSizes[i] = presets[i].normalizedSize();
                Logger2.log("init size:" + presetSizes[i] + " " + presets[i].normalizedSize());
            }
        }
    }

    /**
     * Unset attributes fall back to zero or false, except autoStrokeLength and alpha, which fall
     * back to 1; getDimension yields pixels, and name is null when the style has none.
     */
    private void readAttributes(TypedArray a) {
        angle = a.getFloat(R.styleable.Brush_angle, 0);
        angleJitter = a.getFloat(R.styleable.Brush_angleJitter, 0);
        autoStrokeCount = a.getInt(R.styleable.Brush_autoStrokeCount, 0);
        autoStrokeDistribution = a.getFloat(
                R.styleable.Brush_autoStrokeDistribution, 0);
        autoStrokeJointPitch = a.getFloat(
                R.styleable.Brush_autoStrokeJointPitch, 0);
        autoStrokeLength = a.getInt(R.styleable.Brush_autoStrokeLength, 1);
        autoStrokeStraight = a.getFloat(R.styleable.Brush_autoStrokeStraight,
                0);
        colorPatchAlpha = a.getFloat(R.styleable.Brush_colorPatchAlpha, 0);
        coloringType = a.getInt(R.styleable.Brush_coloringType, 0);
        isEraser = a.getBoolean(R.styleable.Brush_isEraser, false);
        jitterBrightness = a.getFloat(R.styleable.Brush_jitterBrightness, 0);
        jitterHue = a.getFloat(R.styleable.Brush_jitterHue, 0);
        jitterSaturation = a.getFloat(R.styleable.Brush_jitterSaturation, 0);
        lineEndAlphaScale = a
                .getFloat(R.styleable.Brush_lineEndAlphaScale, 0);
        lineEndFadeLength = a.getInt(R.styleable.Brush_lineEndFadeLength, 0);
        lineEndSizeScale = a.getFloat(R.styleable.Brush_lineEndSizeScale, 0);

        lineEndSpeedLength = a.getFloat(R.styleable.Brush_lineEndSpeedLength,
                0);

        lineTaperFadeLength = a.getInt(R.styleable.Brush_lineTaperFadeLength,
                0);
        lineTaperStartLength = a.getInt(
                R.styleable.Brush_lineTaperStartLength, 0);

        // Count the leading mask images that are set
        int maskCount = 0;
        for (int i = 0; i < maskImageIds.length; i++) {
            // Stops at the first unset slot: with slots 0 and 1 set, slot 2 unset and slot 3 set,
            // maskCount is 2 and slot 3 is ignored.
            if (a.getResourceId(maskImageIds[i], 0) != 0) maskCount++;
            else break;
        }

        // Second pass copies exactly the maskCount leading ids counted above.
        maskImageResourceIds = new int[maskCount];
        for (int i = 0; i < maskImageResourceIds.length; i++) {
            maskImageResourceIds[i] = a.getResourceId(maskImageIds[i], 0);
        }
        maxSize = a.getDimension(R.styleable.Brush_maxSize, 0);
        minSize = a.getDimension(R.styleable.Brush_minSize, 0);
        name = a.getString(R.styleable.Brush_name);
        brushSize = a.getDimension(R.styleable.Brush_brushSize, 0);
        smudgingPatchAlpha = a.getFloat(R.styleable.Brush_smudgingPatchAlpha,
                0);
        spacing = a.getFloat(R.styleable.Brush_spacing, 0);
        spread = a.getFloat(R.styleable.Brush_spread, 0);
        textureDepth = a.getFloat(R.styleable.Brush_textureDepth, 0);
        textureType = a.getInt(R.styleable.Brush_textureType, 0);
        traceMode = a.getBoolean(R.styleable.Brush_traceMode, false);
        useFirstJitter = a.getBoolean(R.styleable.Brush_useFirstJitter, false);
        useFlowingAngle = a
                .getBoolean(R.styleable.Brush_useFlowingAngle, false);
        useSmudging = a.getBoolean(R.styleable.Brush_useSmudging, false);
        defaultColor = a.getColor(R.styleable.Brush_defaultColor, 0);
        alpha = a.getFloat(R.styleable.Brush_alpha, 1f);
        headTail = a.getBoolean(R.styleable.Brush_headTail, false);
    }

    public Brush(int index) {
        this.index = index;
    }

    /**
     * Maps brushSize onto 0–1 between minSize and maxSize, so min 2, max 10 and size 4 give 0.25;
     * equal min and max make the float division give NaN or Infinity.
     */
    public float normalizedSize() {
        return (brushSize - minSize) / (maxSize - minSize);
    }

    /**
     * Inverse of normalizedSize: ratio 0.25 with min 2 and max 10 gives 2 + 8 * 0.25 = 4; ratios
     * outside 0–1 are not clamped here.
     */
    public float sizeFromRatio(float ratio) {
        return minSize + (maxSize - minSize) * ratio;
    }

    public boolean setNormalizedSize(float value) {
        if (value < 0.f) {
            value = 0.f;
        } else if (value > 1.f) {
            value = 1.f;
        }

        float size = sizeFromRatio(value);
        // Input is clamped to 0–1 first, so 1.5 acts as 1; changes under 0.04 leave brushSize as
        // it is and return false, so with min 2 and max 10, value 0.5 gives 6 and a current size
        // of 6.02 stays.
        if (Math.abs(brushSize - size) < 0.04f) return false;
        brushSize = size;
        return true;
    }

    @Override
    public String toString() {
        // With no mask id, it prints none. With exactly one, it prints that id; otherwise it prints
        // the first two.
        return "Brush " + angle + ", " + angleJitter + ", " + autoStrokeCount
                + ", " + name + ", " + isEraser + ", "
                + maskImageResourceIds.length + ", "
                + (maskImageResourceIds.length == 0 ? ""
                : maskImageResourceIds.length == 1 ? String.valueOf(maskImageResourceIds[0])
                : maskImageResourceIds[0] + "/" + maskImageResourceIds[1]);
    }

    /**
     * Matches by reference, not by field values, so only objects taken from presets find their own
     * sound and any other brush gets types[0]. presets is read without a null check and must
     * already be loaded.
     */
    public static SoundEffects.SoundType findType(Brush brush) {
        for (int i = 0; i < presets.length; ++i) {
            if (presets[i] == brush)
                return types[i];
        }
        return types[0];
    }
}
