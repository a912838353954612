/*
 * Starts real screens under Robolectric against a local RecipeServer that Host.serve sets up as
 * the HTTP proxy, serving JSON files written to a temp data folder. The pop-up tests vary only the
 * status field of the pop-ads answer and check MainActivity's popupWindow and its two buttons. The
 * banner tests fill the BANNER template with two states and check which banner views become
 * visible and which link each opens. Negative checks first wait for a "payam" log line or run a
 * bounded waitFor, so "nothing shown" is asserted only after the answer had time to arrive.
 */
package net.elvotro.cooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.elvotro.cooking.objects.Category;

/** The main screen's pop-up ad and the banners, answered by stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends Host {
    /**
     * The two %d are state1 and state2. Banner 1 uses image1 and url1 (ending in go), and banner 2
     * uses image2 and url2 (ending in two).
     */
    private static final String BANNER = "{\"state1\":%d,\"image1\":\"http://banner.example/b.png\",\"url1\":\"http://banner.example/go\","
            + "\"state2\":%d,\"image2\":\"http://banner.example/b.png\",\"url2\":\"http://banner.example/two\"}";

    /**
     * Writes the pop-ads answer with the given status, plus a placeholder file at the image path
     * the answer points to.
     */
    private static File popup(String status) throws Exception {
        return data("recipes-app.example/ashpazkhune_pop_ads.php",
                "{\"status\":\"" + status + "\",\"adsurl\":\"http://shop.example/app\",\"imgurl\":\"http://recipes-app.example/p.png\",\"adstype\":\"app\"}",
                "recipes-app.example/p.png", "not read as a picture here");
    }

    /**
     * True once the app has logged the pop-up response, which shows the request has been answered.
     */
    private static boolean popupAnswered() {
        return ShadowLog.getLogsForTag("payam").stream().anyMatch(log -> log.msg.startsWith("respons for popup"));
    }

    private static MainActivity main() throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * With showalways, the pop-up appears on every start. Install opens adsurl as the started
     * activity's data and stores today's date under lastdateads. Close hides the window.
     */
    @Test
    public void showalwaysShowsThePopupWhoseButtonsOpenTheLinkOrClose() throws Exception {
        serve(popup("showalways"));
        MainActivity main = main();
        assertTrue(waitFor(() -> main.popupWindow != null && main.popupWindow.isShowing()));
        assertEquals("نصب برنامه", main.installAppButton.getText().toString());
        main.installAppButton.performClick();
        assertEquals("http://shop.example/app", shadowOf(main).getNextStartedActivity().getDataString());
        // Same yyyyMMdd form the preference is compared with.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertEquals(today, main.getPreferences(0).getString("lastdateads", ""));
        main.closeAdsButton.performClick();
        assertFalse(main.popupWindow.isShowing());
        MainActivity again = main();
        assertTrue(waitFor(() -> again.popupWindow != null && again.popupWindow.isShowing()));
    }

    /**
     * With showmine, a second start on the same day still receives the answer but creates no
     * pop-up.
     */
    @Test
    public void showmineShowsThePopupOnlyOnADayNotSaved() throws Exception {
        serve(popup("showmine"));
        MainActivity main = main();
        assertTrue(waitFor(() -> main.popupWindow != null && main.popupWindow.isShowing()));
        main.closeAdsButton.performClick();
        // Clears the first start's log lines, so popupAnswered waits for the second start's own
        // answer.
        ShadowLog.clear();
        MainActivity again = main();
        assertTrue(waitFor(AdsTest::popupAnswered));
        // waitFor returns false only after the full two seconds, so the window stayed null for
        // that whole time.
        assertFalse(waitFor(2000, () -> again.popupWindow != null));
    }

    @Test
    public void noadsShowsNothing() throws Exception {
        // With noads, the answer arrives but no pop-up window is ever built.
        serve(popup("noads"));
        MainActivity main = main();
        assertTrue(waitFor(AdsTest::popupAnswered));
        assertFalse(waitFor(2000, () -> main.popupWindow != null));
    }

    /**
     * Waits for the banner to show, taps it, and checks that the started activity's data is the
     * expected link.
     */
    private static void assertBannerOpensItsLink(Activity screen, int banner, String link) throws Exception {
        assertTrue(waitFor(() -> screen.findViewById(banner).getVisibility() == View.VISIBLE));
        screen.findViewById(banner).performClick();
        assertEquals(link, shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void bannersShowForStateOneAndOpenTheirLinks() throws Exception {
        // Three banner endpoints: only ashpazkhune_ads.php answers with both states 1, while the
        // other two set only state1.
        serve(data("banner.example/ads.php", String.format(BANNER, 1, 0),
                "www.recipes-app.example/ashpazkhune_ads.php", String.format(BANNER, 1, 1),
                "ads.example/banner_ads.php", String.format(BANNER, 1, 0)));
        new Category(-1);
        Intent app = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class);
        assertBannerOpensItsLink(start(app), R.id.banner1, "http://banner.example/go");
        // setClass and putExtra change app itself, so the Cat_Posts_Activity intent below still
        // carries item_id 1.
        assertBannerOpensItsLink(start(app.setClass(RuntimeEnvironment.getApplication(), Search_activity.class)), R.id.banner1, "http://banner.example/go");
        Activity page = start(app.setClass(RuntimeEnvironment.getApplication(), Tozih.class).putExtra("item_id", 1));
        // On Tozih, banner2 opens url1 and banner3 opens url2.
        assertBannerOpensItsLink(page, R.id.banner2, "http://banner.example/go");
        assertBannerOpensItsLink(page, R.id.banner3, "http://banner.example/two");
        assertBannerOpensItsLink(start(app.setClass(RuntimeEnvironment.getApplication(), Cat_Posts_Activity.class)), R.id.banner1, "http://banner.example/go");
    }

    /**
     * A state of 0 keeps SecondActivity's banner1 hidden. A Tozih that is destroyed right after
     * create keeps banner2 hidden, even though its endpoint answers state 1.
     */
    @Test
    public void aBannerStaysHiddenForAnotherStateOrAnAnswerAfterOnDestroy() throws Exception {
        serve(data("banner.example/ads.php", String.format(BANNER, 0, 0),
                "www.recipes-app.example/ashpazkhune_ads.php", String.format(BANNER, 1, 1)));
        Activity second = start(new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class));
        assertFalse(waitFor(2000, () -> second.findViewById(R.id.banner1).getVisibility() == View.VISIBLE));
        new Category(-1);
        ActivityController<Tozih> page = Robolectric.buildActivity(Tozih.class,
                new Intent(RuntimeEnvironment.getApplication(), Tozih.class).putExtra("item_id", 1)).create().destroy();
        assertFalse(waitFor(2000, () -> page.get().findViewById(R.id.banner2).getVisibility() == View.VISIBLE));
    }
}
