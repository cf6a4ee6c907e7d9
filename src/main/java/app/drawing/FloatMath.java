package app.drawing;

/**
 * Clamping, linear mapping and interpolation for the drawing code.
 */
public final class FloatMath {

    private FloatMath() {
    }

    public static int clamp(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /**
     * Maps value from [inMin, inMax] onto [outMin, outMax], without clamping.
     */
    public static float map(float value, float inMin, float inMax, float outMin, float outMax) {
        return outMin + (outMax - outMin) * (value - inMin) / (inMax - inMin);
    }

    public static double map(double value, double inMin, double inMax, double outMin, double outMax) {
        return outMin + (outMax - outMin) * (value - inMin) / (inMax - inMin);
    }

    /**
     * Like map, but value is first clamped to [inMin, inMax], so the result stays in the output
     * range.
     */
    public static double mapRange(double value, double inMin, double inMax, double outMin, double outMax) {
        return map(Math.max(inMin, Math.min(value, inMax)), inMin, inMax, outMin, outMax);
    }

    public static float lerp(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }
}
