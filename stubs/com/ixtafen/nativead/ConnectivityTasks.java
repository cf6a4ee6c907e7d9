// Stand-in for the house native ads' network jobs of the maker's stats service, which can't be had
// here: when the network comes back there is nothing of that service waiting to be sent.
package com.ixtafen.nativead;

import android.content.Context;

final class ConnectivityTasks {
    private ConnectivityTasks() {}

    static void onConnected(Context context) {
    }
}
