package listeners

/**
 * The listener HealthTipsDialog keeps across re-creation; the dialog calls none of it.
 */
interface HealthTipsListener
