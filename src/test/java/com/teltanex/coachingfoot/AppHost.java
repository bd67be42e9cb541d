package com.teltanex.coachingfoot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app the way its host does here: the game server's stand-in (stubs/server) on the local
 * port that the build reserved, and the main looper idled while the server's answers come in.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Starts the stand-in once per JVM (a system property marks it, since each Robolectric sandbox
     * loads this class anew), with the tests' own data file.
     */
    public static synchronized void startServer() throws Exception {
        if (System.getProperty("stub.server.started") != null) {
            return;
        }
        ProcessBuilder builder = new ProcessBuilder("python3", "stubs/server/server.py",
                "--port", System.getProperty("stub.server.port"),
                "--data", "src/test/resources/server-data.json");
        builder.redirectError(ProcessBuilder.Redirect.appendTo(new File("target/stub-server.log")));
        final Process server = builder.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("listening")) {
            // waits for the server to listen
        }
        if (line == null) {
            throw new IllegalStateException("the server stand-in did not start, see target/stub-server.log");
        }
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        System.setProperty("stub.server.started", "true");
    }

    /** Lets the app's clock run on for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Idles the main looper while the server answers, until the condition holds; false when the
     * time limit passes first.
     */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle(50);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** The next activity that the app started, or null when none comes within the time limit. */
    public static Intent nextStarted(long timeoutMillis) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                timeoutMillis);
        return next[0];
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(100);
        return activity;
    }

    /** Follows the next activity the app starts; fails when it isn't of the expected class. */
    public static <T extends Activity> T follow(Class<T> expected, long timeoutMillis) throws ClassNotFoundException {
        Intent next = nextStarted(timeoutMillis);
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got "
                    + (next == null ? "nothing" : next.getComponent().getClassName()));
        }
        return expected.cast(launch(next));
    }
}
