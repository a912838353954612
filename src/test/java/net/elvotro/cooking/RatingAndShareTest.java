/*
 * Checks MainActivity's back press, which counts presses in the ratenum preferences and, on the
 * third, shows the rating dialog instead of finishing. The dialog's buttons then set ratemode,
 * reset or set the count, and either finish or open the store page. Every rating test begins with
 * thirdBackPress, which checks the count after each of the first two starts. The last test picks
 * share from the drawer and checks the chooser's target intents for a text link and for a file.
 */
package net.elvotro.cooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.elvotro.cooking.objects.MyDialog;

/** The rating dialog with the back-press count, and sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class RatingAndShareTest extends Host {

    private static MainActivity main() throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Opens the same ratenum preferences file that the activity writes, so the values read here
     * are the app's stored counts; mode 0 is private.
     */
    private static SharedPreferences ratingPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ratenum", 0);
    }

    /** Two starts that each end with a back press, then a third start whose back press shows the dialog. */
    private static MainActivity thirdBackPress() throws Exception {
        // Each round starts a new MainActivity, so the count carries over only through the
        // preferences: it is 1 after the first back press and 2 after the second.
        for (int backPresses = 1; backPresses <= 2; backPresses++) {
            MainActivity main = main();
            main.onBackPressed();
            assertTrue(main.isFinishing());
            assertEquals(backPresses, ratingPrefs().getInt("ratenum", 0));
        }
        MainActivity main = main();
        main.onBackPressed();
        // The dialog is checked only after idleFor(100), which gives queued work time to show it.
        idleFor(100);
        assertTrue(main.ratingDialog.getDialog().isShowing());
        assertFalse(main.isFinishing());
        return main;
    }

    @Test
    public void theThirdBackPressShowsTheRatingDialogAndLaterFinishes() throws Exception {
        MainActivity main = thirdBackPress();
        // Once the dialog shows, the count is back to 0; the default of -1 tells a stored 0 apart
        // from a missing key.
        assertEquals(0, ratingPrefs().getInt("ratenum", -1));
        main.ratingDialog.getDialog().findViewById(R.id.rating_text_nexttime).performClick();
        assertTrue(main.isFinishing());
        // Next time stores no rating mode, so the read falls back to its default of 0.
        assertEquals(0, ratingPrefs().getInt("ratemode", 0));
    }

    @Test
    public void awesomeSavesTheRatingAndOpensTheStorePage() throws Exception {
        MainActivity main = thirdBackPress();
        main.ratingDialog.getDialog().findViewById(R.id.rating_text_awesome).performClick();
        assertEquals(1, ratingPrefs().getInt("ratemode", 0));
        assertEquals(5, ratingPrefs().getInt("ratenum", 0));
        // By default Robolectric does not check whether anything handles a started intent, so the
        // market link is recorded even though no store app exists here.
        assertEquals("market://details?id=net.elvotro.cooking", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void awesomeWithoutAStoreOpensTheStorePageOnTheWeb() throws Exception {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=net.elvotro.cooking"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        // The web url resolves to a made-up browser, and checkActivities(true) makes a start fail
        // when nothing resolves the intent, so the market link fails and the next started intent
        // is the web page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = thirdBackPress();
        main.ratingDialog.getDialog().findViewById(R.id.rating_text_awesome).performClick();
        assertEquals(web.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void badSavesTheRatingModeAndFinishesAndThenBackIsPlain() throws Exception {
        MainActivity main = thirdBackPress();
        main.ratingDialog.getDialog().findViewById(R.id.rating_text_bad).performClick();
        assertEquals(1, ratingPrefs().getInt("ratemode", 0));
        assertTrue(main.isFinishing());
        // After a bad rating, a new start's back press finishes at once and the count stays 0, so
        // presses are no longer counted once ratemode is 1.
        MainActivity again = main();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(0, ratingPrefs().getInt("ratenum", -1));
    }

    @Test
    public void theDrawerSharesTheAppAsALinkOrAsItsFile() throws Exception {
        MainActivity main = main();
        // Calls the activity's listener method directly with the share item from the drawer's
        // menu, rather than tapping a row.
        main.onNavigationItemSelected(((android.support.design.widget.NavigationView) main.findViewById(R.id.mainDrawer)).getMenu().findItem(R.id.action_share));
        idleFor(100);
        MyDialog dialog = (MyDialog) main.getFragmentManager().findFragmentByTag("mydialog");
        dialog.getDialog().findViewById(R.id.action_link).performClick();
        // Sharing goes through a chooser, so the intent to check is the one in its EXTRA_INTENT.
        Intent link = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", link.getType());
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).contains("http://recipes-app.example/cooking"));
        // The same dialog object serves the file button, and the file arrives as a uri with the
        // file scheme in EXTRA_STREAM.
        dialog.getDialog().findViewById(R.id.action_file).performClick();
        Intent file = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("file", ((android.net.Uri) file.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }
}
