package com.ixtafen.event.database

import android.app.Application
import storage.DaoMaster

/**
 * Opens the greenDAO database file "ew_event" through the generated DevOpenHelper.
 */
internal class DatabaseHelper(application: Application): DaoMaster.DevOpenHelper(application, "ew_event", null)
