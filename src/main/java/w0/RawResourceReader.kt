package w0

import android.content.Context
import android.content.res.Resources

/**
 * Reads raw resources as text.
 */
object RawResourceReader {
    /** The raw resource as UTF-8 text, or null when there is none under rawId. */
    @JvmStatic
    fun readRawText(context: Context, rawId: Int): String? = try {
        context.resources.openRawResource(rawId).bufferedReader().use { it.readText() }
    } catch (e: Resources.NotFoundException) {
        null
    }
}
