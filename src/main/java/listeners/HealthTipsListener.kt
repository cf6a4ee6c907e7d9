package listeners

/**
 * The listener HealthTipsDialog keeps across re-creation; either button closes the dialog and calls
 * onDismiss.
 */
interface HealthTipsListener {
    fun onDismiss() {}
}
