package N

/** Told of config events; EwConfigSDK.getEventListener names none. */
interface EventListener

/** Told of config statistics; EwConfigSDK.getStatsListener names none. */
interface StatsListener

/** Answers remote requests of the custom platform; EwConfigSDK.getRemoteCallback names none. */
interface RemoteCallback
