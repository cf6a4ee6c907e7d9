// Stand-in for the maker's cross-promotion library (ad cards fetched from the maker's server, which
// can't be had here): it takes the calls, fetches no card, so hasAdCard is false and show shows
// nothing. Only the members the project calls.
package adcard;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class AdCardManager {
    private static final Map<String, Object> eventParams = new HashMap<>();
    private static boolean debug;

    private AdCardManager() {}

    public static void init(Context context, String appId, String channel) {}

    public static void setDebug(boolean enable) { debug = enable; }

    public static void putEventParam(String key, Object value) { eventParams.put(key, value); }

    public static boolean hasAdCard(Activity activity) { return false; }

    public static void show(Activity activity) {}
}
