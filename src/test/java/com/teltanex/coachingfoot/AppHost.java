package com.teltanex.coachingfoot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.teltanex.coachingfoot.helpers.CFManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app the way its host does here: the game server's stand-in (stubs/server) on the local
 * port that the build reserved, and the main looper idled while the server's answers come in.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the stand-in with the tests' own data file (see {@link #startServer(String)}). */
    public static synchronized void startServer() throws Exception {
        if (System.getProperty("stub.server.started") == null) {
            startServer(writeTestData());
        }
    }

    /**
     * Starts the stand-in on the given data file once per JVM (a system property marks it, since each
     * Robolectric sandbox loads this class anew).
     */
    public static synchronized void startServer(String dataFile) throws Exception {
        if (System.getProperty("stub.server.started") != null) {
            return;
        }
        ProcessBuilder builder = new ProcessBuilder("python3", "stubs/server/server.py",
                "--port", System.getProperty("stub.server.port"), "--data", dataFile);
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
        System.setProperty("stub.server.pid", String.valueOf(server.pid()));
        System.setProperty("stub.server.started", "true");
    }

    /**
     * The server's data with two users of the tests' own who hold tokens (the server gives none):
     * rich@example.com with a team (a copy of user 1) and richnoteam@example.com without (a copy
     * of user 7), both with the password rich12345.
     */
    private static String writeTestData() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        JSONArray users = data.getJSONArray("users");
        users.put(richCopy(users, "1", "90", "rich"));
        users.put(richCopy(users, "7", "91", "richnoteam"));
        // repair@example.com: user 1 with midfielder 159 for 149, a 4th player of club 5, so the server asks for repair
        JSONObject repair = richCopy(users, "1", "92", "repair").put("tokens", 0);
        for (int i = 0; i < repair.getJSONArray("team").length(); i++) {
            if (repair.getJSONArray("team").getJSONObject(i).getString("player").equals("149")) {
                repair.getJSONArray("team").getJSONObject(i).put("player", "159");
            }
        }
        users.put(repair);
        Path file = Paths.get("target/server-data.json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        return file.toString();
    }

    private static JSONObject richCopy(JSONArray users, String fromId, String id, String name) throws Exception {
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("id").equals(fromId)) {
                JSONObject user = new JSONObject(users.getJSONObject(i).toString());
                user.put("id", id).put("email", name + "@example.com").put("password", "rich12345")
                        .put("username", name).put("phone", "+2169000" + id).put("tokens", 100);
                if (user.has("name_team") && !user.isNull("name_team") && !user.getString("name_team").isEmpty()) {
                    user.put("name_team", "Team " + name);
                }
                return user;
            }
        }
        throw new IllegalStateException("no user " + fromId);
    }

    /** Starts the server (once) and gives the app a fresh manager, as a new process would have. */
    public static void freshApp() throws Exception {
        startServer();
        CFManager.recreateInstance(RuntimeEnvironment.getApplication(), true);
    }

    /** Starts the app from its launcher and follows it to the screen it opens. */
    public static Activity start() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = nextStarted(5000);
        if (next == null) {
            throw new AssertionError("SplashScreen opened nothing");
        }
        return launch(next);
    }

    /** Logs in on the login screen, as a user types it, and follows to the screen that opens. */
    public static Activity logIn(LoginActivity login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.emailInputView)).setText(email);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_connexion).performClick();
        Intent next = nextStarted(15000);
        return next == null ? null : launch(next);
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
            try {
                if (condition.getAsBoolean()) {
                    return true;
                }
            } catch (AssertionError notYet) {
                // a list row not laid out yet (the list is being reloaded): asked again
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Runs the app's due tasks one at a time while the server answers, until the condition holds,
     * so that a test can act between two of them; false when the time limit passes first.
     */
    public static boolean stepUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(1);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        return true;
    }

    /**
     * Runs the app's tasks until the stand-in's log after the given length shows the call, then
     * holds the stand-in still once that answer is written; false when the call doesn't come.
     */
    public static boolean holdServerAfter(int from, String call) throws Exception {
        if (!stepUntil(() -> serverLogFrom(from).contains(call), 10000)) {
            return false;
        }
        Thread.sleep(50); // the answer's body is written
        holdServer(true);
        return true;
    }

    /** Holds the stand-in still (SIGSTOP) or lets it go on (SIGCONT), as a slow server would answer late. */
    public static void holdServer(boolean hold) throws Exception {
        new ProcessBuilder("kill", hold ? "-STOP" : "-CONT", System.getProperty("stub.server.pid")).start().waitFor();
    }

    /** The server stand-in's log after the given length, empty when it can't be read. */
    public static String serverLogFrom(int from) {
        try {
            return serverLog().substring(from);
        } catch (java.io.IOException e) {
            return "";
        }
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

    /** The server stand-in's log so far; a test notes its length first and reads what follows. */
    public static String serverLog() throws java.io.IOException {
        return new String(Files.readAllBytes(Paths.get("target/stub-server.log")), StandardCharsets.UTF_8);
    }

    /** The first shown view under root whose text is the given text (a TextView or a button), or null. */
    public static android.view.View withText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && root.isShown()
                && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
