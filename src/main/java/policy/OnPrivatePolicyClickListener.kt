package policy

/**
 * The answer to the privacy consent dialog and its exit confirmation: the policy was accepted, or
 * refused and the app is to be left.
 */
interface OnPrivatePolicyClickListener {
    fun onAccept()

    fun onExit()
}
