// Stand-in for the maker's logging switch of its libraries (not served). Only the members the project
// calls.
package sdklog;

public final class SdkLog {
    private static boolean loggable;

    private SdkLog() {}

    public static void setLoggable(boolean enable) { loggable = enable; }
}
