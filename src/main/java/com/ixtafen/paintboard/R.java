package com.ixtafen.paintboard;

public final class R {

/**
 * Animation resource IDs; a value that drifts from the packaged resources makes lookups fail.
 */
public static final class anim {
    public static int activity_close_enter = 2130771980;
    public static int activity_close_exit = 2130771981;
    public static int scale_in = 2130772019;
    public static int scale_out = 2130772020;
    public static int shake = 2130772021;
    public static int slide_in_right = 2130772022;
    public static int slide_in_up = 2130772023;
    public static int slide_out_down = 2130772024;
    public static int slide_out_left = 2130772025;
}

/**
 * Animator resource IDs, resolved at runtime against the packaged resources.
 */
public static final class animator {
    public static int fade_in = 2130837507;
    public static int fade_out = 2130837508;
}

/**
 * Attribute IDs. The R$styleable arrays repeat these exact values, so a changed ID here must
 * change there too, or indexed reads pick up the wrong attribute.
 */
public static final class attr {
    /**
     * This is the first entry of R$styleable.Brush and is read through Brush_alpha = 0.
     */
    public static int alpha = 2130968669;
    public static int angle = 2130968672;
    public static int angleJitter = 2130968673;
    /**
     * Not part of Brush; autoBias and biasHeight form R$styleable.SquareFrame.
     */
    public static int autoBias = 2130968685;
    public static int autoStrokeCount = 2130968693;
    public static int autoStrokeDistribution = 2130968694;
    public static int autoStrokeJointPitch = 2130968695;
    public static int autoStrokeLength = 2130968696;
    public static int autoStrokeStraight = 2130968697;
    public static int biasHeight = 2130968735;
    public static int brushSize = 2130968758;
    /**
     * Shared by CirclePageIndicator and LinePageIndicator, where it sits at indices 2 and 1.
     */
    public static int centered = 2130968793;
    public static int clipPadding = 2130968839;
    public static int colorPatchAlpha = 2130968888;
    public static int coloringType = 2130968905;
    /**
     * Appears as R$styleable.Brush[11], matching Brush_defaultColor = 11.
     */
    public static int defaultColor = 2130968972;
    public static int eclipseOffsetX = 2130969022;
    public static int eclipseOffsetY = 2130969023;
    public static int eclipseRadius = 2130969024;
    public static int endColor = 2130969037;
    public static int fadeDelay = 2130969102;
    public static int fadeLength = 2130969103;
    public static int fades = 2130969104;
    public static int fillColor = 2130969124;
    public static int footerColor = 2130969167;
    public static int footerIndicatorHeight = 2130969168;
    public static int footerIndicatorStyle = 2130969169;
    public static int footerIndicatorUnderlinePadding = 2130969170;
    public static int footerLineHeight = 2130969171;
    public static int footerPadding = 2130969172;
    public static int gapWidth = 2130969179;
    public static int headTail = 2130969185;
    public static int iconId = 2130969210;
    public static int innerRadius = 2130969237;
    public static int isEraser = 2130969240;
    public static int jitterBrightness = 2130969274;
    public static int jitterHue = 2130969275;
    public static int jitterSaturation = 2130969276;
    public static int layerBackground = 2130969287;
    public static int layerForeground = 2130969288;
    public static int layerMask = 2130969289;
    public static int layerMaskedShader = 2130969290;
    public static int lineEndAlphaScale = 2130969367;
    public static int lineEndFadeLength = 2130969368;
    public static int lineEndSizeScale = 2130969369;
    public static int lineEndSpeedLength = 2130969370;
    public static int linePosition = 2130969372;
    public static int lineTaperFadeLength = 2130969374;
    public static int lineTaperStartLength = 2130969375;
    public static int lineWidth = 2130969376;
    public static int maskDrawable = 2130969409;
    public static int maskImageArray0 = 2130969410;
    public static int maskImageArray1 = 2130969411;
    public static int maskImageArray2 = 2130969412;
    public static int maskImageArray3 = 2130969413;
    public static int maskImageArray4 = 2130969414;
    public static int maskImageArray5 = 2130969415;
    public static int maskImageArray6 = 2130969416;
    public static int maskImageArray7 = 2130969417;
    public static int maskImageArray8 = 2130969418;
    public static int maskImageArray9 = 2130969419;
    public static int maskRoundRadius = 2130969420;
    public static int maskWidth = 2130969421;
    public static int maxSize = 2130969466;
    public static int minSize = 2130969523;
    public static int name = 2130969565;
    public static int outerRadius = 2130969587;
    public static int pageColor = 2130969598;
    public static int playGround = 2130969620;
    public static int preview = 2130969645;
    public static int radius = 2130969656;
    public static int selectedBold = 2130969699;
    /**
     * Shared by the Line, Title and Underline indicators, at indices 4, 12 and 4.
     */
    public static int selectedColor = 2130969700;
    public static int smudgingPatchAlpha = 2130969751;
    public static int snap = 2130969755;
    public static int spacing = 2130969756;
    public static int spread = 2130969762;
    public static int startColor = 2130969771;
    public static int strokeColor = 2130969786;
    /**
     * Sits at index 8 in CirclePageIndicator and at index 5 in LinePageIndicator.
     */
    public static int strokeWidth = 2130969787;
    public static int textureDepth = 2130969909;
    public static int textureType = 2130969912;
    public static int threadPriority = 2130969917;
    public static int thumb = 2130969918;
    public static int titlePadding = 2130969947;
    public static int topPadding = 2130969962;
    public static int traceMode = 2130969967;
    public static int unselectedColor = 2130969988;
    public static int useDeviceAngle = 2130969992;
    public static int useFirstJitter = 2130969993;
    public static int useFlowingAngle = 2130969994;
    public static int useSmudging = 2130969997;
    public static int useThread = 2130969998;
    public static int vpiCirclePageIndicatorStyle = 2130970011;
    public static int vpiIconPageIndicatorStyle = 2130970012;
    public static int vpiLinePageIndicatorStyle = 2130970013;
    public static int vpiTabPageIndicatorStyle = 2130970014;
    public static int vpiTitlePageIndicatorStyle = 2130970015;
    public static int vpiUnderlinePageIndicatorStyle = 2130970016;
}

/**
 * Boolean resource IDs; the values are read from resources at runtime.
 */
public static final class bool {
    public static int help_dialog_floating = 2131034119;
    public static int landscape = 2131034122;
    public static int tablet = 2131034139;
    public static int top_indicator_center = 2131034140;
    public static int top_indicator_right = 2131034141;
}

/**
 * Dimension resource IDs; the sizes themselves live in the resources.
 */
public static final class dimen {
    public static int color_picker_gradient_margin = 2131165336;
    public static int color_picker_width = 2131165337;
    public static int process_view_size = 2131166034;
    public static int subscribe_margin = 2131166042;
}

/**
 * Drawable resource IDs. Each must match the packaged resource table, or a lookup loads the wrong
 * image or throws.
 */
public static final class drawable {
    public static int airbrush = 2131230822;
    public static int b01 = 2131230956;
    public static int b02 = 2131230957;
    public static int b05 = 2131230958;
    public static int b06 = 2131230959;
    public static int bg_bottom_line = 2131230964;
    public static int bg_curr_color = 2131230967;
    public static int bg_prev_color = 2131230971;
    public static int btn_blue_ = 2131230990;
    public static int circle_gray = 2131231016;
    public static int circle_white = 2131231018;
    public static int color_picker_advanced_select_handle = 2131231032;
    public static int crayon = 2131231059;
    public static int crop_ring = 2131231061;
    public static int knife = 2131231284;
    public static int pencil = 2131231526;
    public static int pencil_slim = 2131231528;
    public static int texture = 2131231590;
    public static int texture02 = 2131231591;
    public static int water_brush = 2131231702;
    public static int water_spot1 = 2131231703;
    public static int water_spot2 = 2131231704;
}

/**
 * View IDs; a mismatched value finds a different view or none, with no compile-time error.
 */
public static final class id {
    public static int bottom = 2131427548;
    public static int cancel = 2131427576;
    public static int colorSpectrum = 2131427628;
    public static int color_picker = 2131427631;
    public static int color_thumb = 2131427633;
    public static int currentColor = 2131427656;
    public static int gradient = 2131427893;
    public static int hard = 2131427903;
    public static int historyContainer = 2131427913;
    public static int hue = 2131427918;
    public static int imageAllTime = 2131427971;
    public static int imageInitTime = 2131427972;
    public static int lock = 2131428013;
    public static int none = 2131428305;
    public static int normal = 2131428306;
    public static int prevColor = 2131428381;
    public static int seek_bar = 2131428449;
    public static int select = 2131428452;
    public static int select2 = 2131428453;
    public static int top = 2131428579;
    public static int triangle = 2131428589;
    public static int underline = 2131428596;
    public static int viewSwitcher = 2131428613;
}

/**
 * Integer resource ID; the number itself is read from resources.
 */
public static final class integer {
    public static int app_bar_elevation_anim_duration = 2131492868;
}

/**
 * Layout resource IDs used for inflation, one per packaged layout.
 */
public static final class layout {
    public static int color_picker = 2131624007;
    public static int color_picker_advanced_component = 2131624008;
    public static int color_picker_container = 2131624009;
}

/**
 * Brush style resource IDs, resolved against the packaged resources at runtime.
 */
public static final class style {
    public static int Brush_AirBrush = 2132017465;
    public static int Brush_Crayon = 2132017466;
    public static int Brush_Eraser = 2132017467;
    public static int Brush_Knife = 2132017468;
    public static int Brush_Maker = 2132017469;
    public static int Brush_Pen = 2132017470;
    public static int Brush_Pencil = 2132017471;
    public static int Brush_WaterBrush = 2132017472;
    public static int Brush_WaterColor = 2132017473;
}

/**
 * Each int[] lists attribute IDs from R$attr, in ascending ID order. Each Name_attr constant is
 * that ID's position in its array, which is also its index in a TypedArray obtained with the
 * array.
 */
public static final class styleable {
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
}
