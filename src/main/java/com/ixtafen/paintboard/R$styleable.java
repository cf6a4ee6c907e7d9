package com.ixtafen.paintboard;

/**
 * Each int[] lists attribute IDs from R$attr, in ascending ID order. Each Name_attr constant is
 * that ID's position in its array, which is also its index in a TypedArray obtained with the
 * array.
 */
public final class R$styleable {
    /**
     * There are 63 entries, indices 0..62. Inserting an ID means renumbering every Brush_* index
     * after it.
     */
    public static int[] Brush = new int[]{
            2130968669,
            2130968672, 2130968673, 2130968693, 2130968694, 2130968695, 2130968696,
            2130968697, 2130968758, 2130968888, 2130968905, 2130968972, 2130969022,
            2130969023, 2130969024, 2130969185, 2130969210, 2130969237, 2130969240,
            2130969274, 2130969275, 2130969276, 2130969287, 2130969288, 2130969289,
            2130969290, 2130969367, 2130969368, 2130969369, 2130969370, 2130969374,
            2130969375, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413,
            2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419,
            2130969420, 2130969421, 2130969466, 2130969523, 2130969565, 2130969587,
            2130969645, 2130969751, 2130969756, 2130969762, 2130969909, 2130969912,
            2130969917, 2130969918, 2130969967, 2130969992, 2130969993, 2130969994,
            2130969997, 2130969998};
    public static int Brush_alpha = 0;
    public static int Brush_angle = 1;
    public static int Brush_angleJitter = 2;
    public static int Brush_autoStrokeCount = 3;
    public static int Brush_autoStrokeDistribution = 4;
    public static int Brush_autoStrokeJointPitch = 5;
    public static int Brush_autoStrokeLength = 6;
    public static int Brush_autoStrokeStraight = 7;
    public static int Brush_brushSize = 8;
    public static int Brush_colorPatchAlpha = 9;
    public static int Brush_coloringType = 10;
    /**
     * Brush[11] is 2130968972, the same value as R$attr.defaultColor.
     */
    public static int Brush_defaultColor = 11;
    public static int Brush_eclipseOffsetX = 12;
    public static int Brush_eclipseOffsetY = 13;
    public static int Brush_eclipseRadius = 14;
    public static int Brush_headTail = 15;
    public static int Brush_iconId = 16;
    public static int Brush_innerRadius = 17;
    public static int Brush_isEraser = 18;
    public static int Brush_jitterBrightness = 19;
    public static int Brush_jitterHue = 20;
    public static int Brush_jitterSaturation = 21;
    public static int Brush_layerBackground = 22;
    public static int Brush_layerForeground = 23;
    public static int Brush_layerMask = 24;
    public static int Brush_layerMaskedShader = 25;
    public static int Brush_lineEndAlphaScale = 26;
    public static int Brush_lineEndFadeLength = 27;
    public static int Brush_lineEndSizeScale = 28;
    public static int Brush_lineEndSpeedLength = 29;
    public static int Brush_lineTaperFadeLength = 30;
    public static int Brush_lineTaperStartLength = 31;
    public static int Brush_maskDrawable = 32;
    public static int Brush_maskImageArray0 = 33;
    public static int Brush_maskImageArray1 = 34;
    public static int Brush_maskImageArray2 = 35;
    public static int Brush_maskImageArray3 = 36;
    public static int Brush_maskImageArray4 = 37;
    public static int Brush_maskImageArray5 = 38;
    public static int Brush_maskImageArray6 = 39;
    public static int Brush_maskImageArray7 = 40;
    public static int Brush_maskImageArray8 = 41;
    public static int Brush_maskImageArray9 = 42;
    public static int Brush_maskRoundRadius = 43;
    public static int Brush_maskWidth = 44;
    public static int Brush_maxSize = 45;
    public static int Brush_minSize = 46;
    public static int Brush_name = 47;
    public static int Brush_outerRadius = 48;
    public static int Brush_preview = 49;
    public static int Brush_smudgingPatchAlpha = 50;
    public static int Brush_spacing = 51;
    public static int Brush_spread = 52;
    public static int Brush_textureDepth = 53;
    public static int Brush_textureType = 54;
    public static int Brush_threadPriority = 55;
    public static int Brush_thumb = 56;
    public static int Brush_traceMode = 57;
    public static int Brush_useDeviceAngle = 58;
    public static int Brush_useFirstJitter = 59;
    public static int Brush_useFlowingAngle = 60;
    public static int Brush_useSmudging = 61;
    /**
     * This is the last slot, so it must equal Brush.length - 1.
     */
    public static int Brush_useThread = 62;
    /**
     * endColor has the lower ID, so it takes index 0 and startColor takes index 1.
     */
    public static int[] RadialGradient = new int[]{2130969037, 2130969771};
    public static int RadialGradient_endColor = 0;
    public static int RadialGradient_startColor = 1;
    public static int[] SquareFrame = new int[]{2130968685, 2130968735};
    public static int SquareFrame_autoBias = 0;
    public static int SquareFrame_biasHeight = 1;
    /**
     * The array has a single entry, so PaintBoard_playGround can only be 0.
     */
    public static int[] PaintBoard = new int[]{2130969620};
    public static int PaintBoard_playGround = 0;
    public static int[] CirclePageIndicator = new int[]{16842948, 16842964, 2130968793, 2130969124,
            2130969598, 2130969656, 2130969755, 2130969786, 2130969787};
    /**
     * Indices follow array position, not field order: android_orientation is 0 and
     * android_background is 1.
     */
    public static int CirclePageIndicator_android_background = 1;
    public static int CirclePageIndicator_android_orientation = 0;
    public static int CirclePageIndicator_centered = 2;
    public static int CirclePageIndicator_fillColor = 3;
    public static int CirclePageIndicator_pageColor = 4;
    public static int CirclePageIndicator_radius = 5;
    public static int CirclePageIndicator_snap = 6;
    public static int CirclePageIndicator_strokeColor = 7;
    public static int CirclePageIndicator_strokeWidth = 8;
    public static int[] LinePageIndicator = new int[]{16842964, 2130968793,
            2130969179, 2130969376, 2130969700, 2130969787, 2130969988};
    public static int LinePageIndicator_android_background = 0;
    public static int LinePageIndicator_centered = 1;
    public static int LinePageIndicator_gapWidth = 2;
    public static int LinePageIndicator_lineWidth = 3;
    public static int LinePageIndicator_selectedColor = 4;
    public static int LinePageIndicator_strokeWidth = 5;
    public static int LinePageIndicator_unselectedColor = 6;
    public static int[] TitlePageIndicator = new int[]{16842901, 16842904, 16842964, 2130968839,
            2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969372,
            2130969699, 2130969700, 2130969947, 2130969962};
    /**
     * These are declared in reverse: android_textSize is index 0, android_textColor 1,
     * android_background 2.
     */
    public static int TitlePageIndicator_android_background = 2;
    public static int TitlePageIndicator_android_textColor = 1;
    public static int TitlePageIndicator_android_textSize = 0;
    public static int TitlePageIndicator_clipPadding = 3;
    public static int TitlePageIndicator_footerColor = 4;
    public static int TitlePageIndicator_footerIndicatorHeight = 5;
    public static int TitlePageIndicator_footerIndicatorStyle = 6;
    public static int TitlePageIndicator_footerIndicatorUnderlinePadding = 7;
    public static int TitlePageIndicator_footerLineHeight = 8;
    public static int TitlePageIndicator_footerPadding = 9;
    public static int TitlePageIndicator_linePosition = 10;
    public static int TitlePageIndicator_selectedBold = 11;
    public static int TitlePageIndicator_selectedColor = 12;
    public static int TitlePageIndicator_titlePadding = 13;
    public static int TitlePageIndicator_topPadding = 14;
    public static int[] UnderlinePageIndicator = new int[]{16842964, 2130969102, 2130969103,
            2130969104, 2130969700};
    public static int UnderlinePageIndicator_android_background = 0;
    public static int UnderlinePageIndicator_fadeDelay = 1;
    public static int UnderlinePageIndicator_fadeLength = 2;
    public static int UnderlinePageIndicator_fades = 3;
    public static int UnderlinePageIndicator_selectedColor = 4;
    public static int[] ViewPagerIndicator = new int[]{2130970011, 2130970012,
            2130970013, 2130970014, 2130970015, 2130970016};
    public static int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
    public static int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
    public static int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
    public static int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
    public static int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 4;
    public static int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
}
