/*
 * Runs each command at once while isNetworkConnected is true and otherwise queues it; a listener
 * registered at construction drains the queue in insertion order when a connected notification
 * arrives.
 */
package com.ixtafen.ads

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

class NetworkExecutor : Executor {

    private val pendingCommands = CopyOnWriteArrayList<Runnable>()

    init {
        addNetworkCallback {
            if (it && pendingCommands.isNotEmpty()) {
                pendingCommands.forEach {
                    it.run()
                    pendingCommands.remove(it)
                }
            }
        }
    }

    override fun execute(command: Runnable) {
        if (isNetworkConnected) {
            command.run()
        } else {
            pendingCommands.add(command)
        }
    }
}
