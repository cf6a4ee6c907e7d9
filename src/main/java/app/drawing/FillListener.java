package app.drawing;

import android.graphics.Rect;

/**
 * Hears of a ColorFiller's fills: onFill for each filled rect (the view that shows it), onFilled
 * once a fill has ended (the screen that saves it). The rect is in bitmap pixels, right and bottom
 * exclusive, and empty when nothing matched.
 */
public interface FillListener {

    default void onFill(Rect rect) {
    }

    default void onFilled(Rect bounds) {
    }
}
