package net.elvotro.cooking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import com.android.volley.NetworkDispatcher;

import server.RecipeServer;

/** What the host does for the tests and RunApp: the server behind the proxy, the clock and the activities that the app starts. */
public abstract class Host {
    protected RecipeServer server;

    /** Starts stubs/server on a free port with the data folder and points the app's http traffic at it. */
    protected void serve(File data) throws IOException {
        // Replaces any earlier server, so one test can serve different data in turn.
        stopServer();
        // Port 0 lets the system choose a free port. getPort gives the one chosen.
        server = new RecipeServer(data, 0);
        // java.net's http traffic to any host goes through this proxy. The server then finds files
        // by host and path, as in "recipes-app.example/p.png".
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() {
        // Cleared after each test, so later requests do not go to a stopped port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** A data folder for the server made of the files given as path, content, path, content... */
    protected static File data(String... pathsAndContents) throws IOException {
        File folder = Files.createTempDirectory("data").toFile();
        // Arguments go in path, content pairs. An odd count throws on the last path.
        for (int i = 0; i < pathsAndContents.length; i += 2) {
            File file = new File(folder, pathsAndContents[i]);
            // Paths start with a host folder, which must exist before the write.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), pathsAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return folder;
    }

    /** Pulls the view down by most of its height, as a finger would. */
    protected static void pull(View view) {
        // The finger goes down 5 px from the top and moves to 5 px above the bottom. Events are at
        // 0, 50 and 100 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, view.getHeight() - 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, view.getHeight() - 5, 0));
    }

    /** Runs the main looper until the condition holds, for eight seconds or the time given at most; tells whether it came to hold. */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return waitFor(8000, condition);
    }

    protected static boolean waitFor(long millis, Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, so background threads such as Volley's get real time to
        // answer.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked before the deadline, so even with 0 ms the condition is tried once.
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Lets other threads deliver work to the looper before the next idle.
            Thread.sleep(20);
        }
    }

    /** How many of Volley's network threads are alive: each request queue starts its own. */
    protected static long volleyThreads() {
        // Tests compare this before and after an action, so an equal count shows that no new
        // request queue was started.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    /** Runs the main looper's clock on by the time. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Starts the activity that the intent names, as the host would, and brings it to the screen. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The intent must name its class explicitly, or getComponent returns null.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, resume and makes the window visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The item view at the position of a RecyclerView. */
    protected static View row(Activity activity, int recyclerId, int position) {
        // The first child of the view with recyclerId holds the rows. Only rows laid out are
        // counted.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(recyclerId)).getChildAt(0)).getChildAt(position);
    }

    /** How many items a RecyclerView shows. */
    protected static int rows(Activity activity, int recyclerId) {
        return ((ViewGroup) ((ViewGroup) activity.findViewById(recyclerId)).getChildAt(0)).getChildCount();
    }

    /** The text of a TextView in the view. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The activity that the one given started last, started in turn. */
    protected static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // Throws if the activity started nothing, since getNextStartedActivity then returns null.
        return start(shadowOf(from).getNextStartedActivity());
    }
}
