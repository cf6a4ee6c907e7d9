package com.e.d2d.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * main() for "mvn -q test-compile exec:exec@run": Robolectric has no public way to boot outside
 * a JUnit runner, so this runs LaunchApp through JUnit.
 */
public final class AppLauncher {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(Request.method(LaunchApp.class, "launch"));
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
