package listener

/** Told when a parameter read by a JsonParser rule changes. */
interface ParamListener
