package com.ixtafen.paintboard;

/**
 * Attribute IDs. The R$styleable arrays repeat these exact values, so a changed ID here must
 * change there too, or indexed reads pick up the wrong attribute.
 */
public final class R$attr {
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
