package listeners

/**
 * Told when the user closes the "not game time" notice (HealthTipsDialog): the game is to be left.
 */
interface HealthTipsListener {
    fun onExit()
}
