// Stand-in for the house native ads' stats uploader, whose server (the maker's) can't be had here:
// nothing records stats in this build, so an upload has nothing to send; it says so in the log.
package com.ixtafen.nativead;

import android.content.Context;

import app.drawing.Logger2;

class AdPreloader {
    AdPreloader(Context context) {}

    void upload() {
        Logger2.debug("native ad stats: no stats server, nothing uploaded");
    }
}
