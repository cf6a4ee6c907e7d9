package com.ixtafen.paintboard;

/**
 * Brush style resource IDs, resolved against the packaged resources at runtime.
 */
public final class R$style {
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
