package support

/**
 * Where a pool entry's value comes from; StateEntry.getSource names none.
 */
interface ValueSource
