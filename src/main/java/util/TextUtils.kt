package util

import java.util.Locale

private val languagePrefix = Regex("^([a-z]{2}(?:[-_][A-Za-z]{2})?):")

/**
 * The entry of a topic title for the device language. An entry is "lang:text" (lang such as "en"
 * or "zh-TW") or plain text. A tag with the country beats the bare language; without a match
 * the first entry is taken, without its prefix. No entry gives "".
 */
fun localize(titles: List<String>?): String {
    if (titles.isNullOrEmpty()) return ""
    val locale = Locale.getDefault()
    val full = locale.language + "-" + locale.country
    var best: String? = null
    for (entry in titles) {
        val match = languagePrefix.find(entry) ?: continue
        val tag = match.groupValues[1].replace('_', '-')
        val text = entry.substring(match.value.length)
        if (tag.equals(full, ignoreCase = true)) return text
        if (best == null && tag.equals(locale.language, ignoreCase = true)) best = text
    }
    return best ?: titles[0].replaceFirst(languagePrefix, "")
}
