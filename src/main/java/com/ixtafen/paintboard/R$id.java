package com.ixtafen.paintboard;

/**
 * View IDs; a mismatched value finds a different view or none, with no compile-time error.
 */
public final class R$id {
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
