package listener

/**
 * The listener NetworkErrorDialog's builder keeps across re-creation; the dialog calls none of it.
 */
interface NetworkErrorListener
