/*
 * Runs the app for inspection by hand. It passes stubs/server/data to serve, then starts the
 * launcher activity or the one named by the activity system property. For 30 rounds it advances
 * one second and starts any activity that the top screen opened. At the end it prints the visible
 * texts of the top screen and draws its decor view into a PNG under target/screenshots.
 */
package net.elvotro.cooking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its host would, with stubs/server answering for the servers: the launcher
 * activity that the manifest names, or the one that -Dactivity names. It follows the activities
 * that the app opens, then prints the one on top with the texts on its screen and writes
 * target/screenshots/<activity>.png. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends Host {

    @Test
    public void run() throws Exception {
        // Sends the app's log output to standard output, so it appears alongside the printed
        // texts.
        ShadowLog.stream = System.out;
        serve(new File("stubs/server/data"));
        String name = System.getProperty("activity");
        // A name given with -Dactivity is taken within the app package, so -Dactivity=About starts
        // net.elvotro.cooking.About.
        Intent intent = name == null
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("net.elvotro.cooking")
                : new Intent().setComponent(new ComponentName("net.elvotro.cooking", "net.elvotro.cooking." + name));
        Activity top = start(intent);
        // Each round follows at most one newly opened screen, so the run covers about 30 seconds
        // of scheduled time.
        for (int step = 0; step < 30; step++) {
            idleFor(1000);
            // The real 100 ms sleep gives work on other threads time to post its results before
            // the next round.
            Thread.sleep(100);
            Intent opened = shadowOf(top).getNextStartedActivity();
            // Intents with no component, such as chooser or view intents, are not started, so the
            // current screen stays on top.
            if (opened != null && opened.getComponent() != null) {
                top = start(opened);
            }
        }
        System.out.println("on top: " + top.getClass().getSimpleName());
        View screen = top.getWindow().getDecorView();
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size, and under the NATIVE graphics mode set
        // above, drawing fills in real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screenshots", top.getClass().getSimpleName() + ".png");
        // The file is named after the screen, so a later run that ends on the same screen
        // overwrites it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped along with all its children, so texts in a
        // hidden drawer are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
