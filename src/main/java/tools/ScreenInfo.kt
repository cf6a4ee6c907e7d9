package tools

import android.content.Context
import android.content.res.Configuration

/**
 * Screen facts the consent dialog lays itself out by.
 */
object ScreenInfo {
    /** Portrait: the dialog keeps its own heights. */
    @JvmStatic
    fun isCompactLayout(context: Context): Boolean =
        context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE

    /** A tablet (smallest width 600dp or more). */
    @JvmStatic
    fun isLargeScreen(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id != 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
