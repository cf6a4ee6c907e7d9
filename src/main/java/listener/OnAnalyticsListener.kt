package listener

/** The older analytics listener; EwEventSDK keeps none. */
interface OnAnalyticsListener
