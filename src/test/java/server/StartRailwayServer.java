package server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;

/**
 * Starts the stand-in railway server once per test JVM, before the first test and outside
 * Robolectric's sandboxes (registered as surefire's "listener"). Its threads are daemons.
 */
public class StartRailwayServer extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        startOnce();
    }

    @Override
    public void testStarted(Description description) {
        startOnce();
    }

    private static synchronized void startOnce() {
        if (System.getProperty("railway.server.started") != null) {
            return;
        }
        System.setProperty("railway.server.started", "true");
        try {
            RailwayServer.start(new File(System.getProperty("basedir", ".")));
        } catch (Exception e) {
            System.err.println("Stand-in railway server not started: " + e);
        }
    }
}
