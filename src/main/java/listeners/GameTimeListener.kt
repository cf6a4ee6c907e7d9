package listeners

/**
 * Told when the minors' game time starts (true) or ends (false).
 */
interface GameTimeListener {
    fun onGameTimeChanged(isStart: Boolean)
}
