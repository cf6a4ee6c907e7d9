package ids

/** The parameter keys one JsonParser rule reads. */
class ParamIds private constructor(val keys: Set<String>) {
    companion object {
        @JvmStatic
        fun fromKeys(keys: Set<String>) = ParamIds(keys.toSet())
    }
}
