/*
 * Drives the online magazine screens (category list, a category's posts, one post's items and the
 * video screen) against RecipeServer. The server serves TABLES as tab-separated tables, plus extra
 * files at given API paths. Answers are counted through "payam" log lines that start with a known
 * prefix. volleyThreads is compared before and after a refresh or a page load, so a screen that
 * built a new request queue for it fails. refresh pulls the SwipeRefresh view and runs the clock
 * past its delay.
 */
package net.elvotro.cooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** The online magazine's screens, answered by stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class MagazineTest extends Host {
    /**
     * Category 1 has six posts (11–16), so a first page of five leaves one for the second page.
     * Category 2 has five posts (21–25), where 21 has type 2, so its second page is empty. Items
     * 1–5 give post 11 one item of each type. Item 6 is post 21's video.
     */
    private static final String[] TABLES = {
            "categories.tsv", "id\trel\ttitle\tdescription\timage\n1\t0\tمحلی\tغذاهای محلی\thttp://recipes.example/c.png\n2\t0\tویدیو\tآموزش\thttp://recipes.example/c.png\n",
            "posts.tsv", "post_id\tcatId\ttype\ttitle\tthumb_src\ttotal_comments\tstatus\tpremium\n"
            + "11\t1\t1\tیک\tt\t0\t1\t0\n12\t1\t1\tدو\tt\t0\t1\t0\n13\t1\t1\tسه\tt\t0\t1\t0\n14\t1\t1\tچهار\tt\t0\t1\t0\n15\t1\t1\tپنج\tt\t0\t1\t0\n16\t1\t1\tشش\tt\t0\t1\t0\n"
            + "21\t2\t2\tویدیو\tt\t0\t1\t0\n22\t2\t1\tمتن\tt\t0\t1\t0\n23\t2\t1\tسه\tt\t0\t1\t0\n24\t2\t1\tچهار\tt\t0\t1\t0\n25\t2\t1\tپنج\tt\t0\t1\t0\n",
            "items.tsv", "id\tmag_post_id\ttype\tvalue\tvalue2\n1\t11\ttext\tمتن\t\n2\t11\timage\thttp://recipes.example/i.png\t\n"
            + "3\t11\tvideo\thttp://recipes.example/v.mp4\thttp://recipes.example/i.png\n4\t11\ttext_ads\tآگهی\thttp://ads.example/text\n"
            + "5\t11\timage_ads\thttp://recipes.example/i.png\thttp://ads.example/image\n6\t21\tvideo\thttp://recipes.example/21.mp4\tp\n"};

    /**
     * Writes TABLES followed by the extra path/content pairs into one data folder.
     */
    private static File tables(String... more) throws Exception {
        String[] all = new String[TABLES.length + more.length];
        System.arraycopy(TABLES, 0, all, 0, TABLES.length);
        System.arraycopy(more, 0, all, TABLES.length, more.length);
        return data(all);
    }

    private static Intent open(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Counts the app's "payam" log lines that begin with prefix, one per answer logged.
     */
    private static long answers(String prefix) {
        return ShadowLog.getLogsForTag("payam").stream().filter(log -> log.msg.startsWith(prefix)).count();
    }

    /**
     * True when the latest AlertDialog is showing and its message begins with the app's error
     * text.
     */
    private static boolean errorDialogShows() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage().toString().startsWith("خطایی رخ داده است");
    }

    /** Pulls the list down and runs the clock past the refresh delay. */
    private static void refresh(Activity screen) {
        pull(screen.findViewById(R.id.swipeview));
        idleFor(600);
    }

    @Test
    public void onlineCategoriesAreListedOnceAfterARefreshAndATapOpensTheirPosts() throws Exception {
        serve(tables());
        Online_cats_Activity categories = start(open(Online_cats_Activity.class).putExtra("name", "مجله"));
        // Two categories in TABLES give two rows; row 1 is category 2.
        assertTrue(waitFor(() -> rows(categories, R.id.s_mRecycler) == 2));
        assertEquals("ویدیو", text(row(categories, R.id.s_mRecycler, 1), R.id.item_submain_title));
        // Counted after the first load, so the refresh must reuse the existing request queue.
        long threads = volleyThreads();
        refresh(categories);
        // Two answers, the first load plus the refresh, yet still two rows: the refresh replaced
        // the list rather than appending to it.
        assertTrue(waitFor(() -> answers("respons for getting") == 2));
        assertEquals(2, rows(categories, R.id.s_mRecycler));
        assertEquals(threads, volleyThreads());
        row(categories, R.id.s_mRecycler, 1).performClick();
        Intent posts = shadowOf(categories).getNextStartedActivity();
        // The tapped row's id goes out as cat_id and its title as name.
        assertEquals(2, posts.getIntExtra("cat_id", 0));
        assertEquals("ویدیو", posts.getStringExtra("name"));
    }

    @Test
    public void anErrornumAnswerShowsTheDialogAndAShortAnswerChangesNothing() throws Exception {
        // "[]" is answered and logged but adds no rows and opens no dialog; an errornum object
        // opens the error dialog.
        serve(tables("recipes.example/API/categories", "[]"));
        Online_cats_Activity categories = start(open(Online_cats_Activity.class));
        assertTrue(waitFor(() -> answers("respons for getting") == 1));
        assertEquals(0, rows(categories, R.id.s_mRecycler));
        assertFalse(errorDialogShows());
        serve(tables("recipes.example/API/categories", "{\"errornum\":\"3\"}"));
        start(open(Online_cats_Activity.class));
        assertTrue(waitFor(MagazineTest::errorDialogShows));
    }

    @Test
    public void postsArePagedByScrollingUntilAShortPageAndARefreshStartsOver() throws Exception {
        serve(tables());
        Cat_Posts_Activity posts = start(open(Cat_Posts_Activity.class).putExtra("cat_id", 1));
        // The first page of category 1 holds five of its six posts.
        assertTrue(waitFor(() -> rows(posts, R.id.s_mRecycler) == 5));
        idleFor(100);
        long threads = volleyThreads();
        // Reaching the end loads the next page, which holds only post 16, without starting another
        // Volley thread.
        posts.findViewById(R.id.s_mRecycler).scrollTo(0, 10000);
        assertTrue(waitFor(() -> rows(posts, R.id.s_mRecycler) == 6));
        assertEquals("شش", text(row(posts, R.id.s_mRecycler, 5), R.id.item_second_title));
        assertEquals(threads, volleyThreads());
        idleFor(100);
        // That page was shorter than five, so scrolling to the end again sends no third request;
        // the "respons is" count stays at 2 for the whole second.
        posts.findViewById(R.id.s_mRecycler).scrollTo(0, 0);
        posts.findViewById(R.id.s_mRecycler).scrollTo(0, 10000);
        assertFalse(waitFor(1000, () -> answers("respons is") > 2));
        posts.findViewById(R.id.s_mRecycler).scrollTo(0, 0);
        // A refresh loads from the first page again, leaving five rows that start with post 11.
        refresh(posts);
        assertTrue(waitFor(() -> rows(posts, R.id.s_mRecycler) == 5));
        assertEquals("یک", text(row(posts, R.id.s_mRecycler, 0), R.id.item_second_title));
        // a refresh while the next page is on its way starts over too
        idleFor(100);
        posts.findViewById(R.id.s_mRecycler).scrollTo(0, 10000);
        posts.findViewById(R.id.s_mRecycler).scrollTo(0, 0);
        pull(posts.findViewById(R.id.swipeview));
        // Real time passes so the in-flight page request can be answered before the clock runs
        // past the refresh delay; the list must still end up as the first five posts.
        Thread.sleep(1000);
        idleFor(600);
        assertTrue(waitFor(() -> rows(posts, R.id.s_mRecycler) == 5));
        assertEquals("یک", text(row(posts, R.id.s_mRecycler, 0), R.id.item_second_title));
    }

    @Test
    public void anEmptyPageEndsPagingAndAOneCharacterAnswerShowsTheDialog() throws Exception {
        // Category 9's first page is answered with the single character x.
        serve(tables("recipes.example/API/getPosts/cat/9/from/0", "x"));
        Cat_Posts_Activity posts = start(open(Cat_Posts_Activity.class).putExtra("cat_id", 2));
        // Category 2 fills exactly one page of five.
        assertTrue(waitFor(() -> rows(posts, R.id.s_mRecycler) == 5));
        idleFor(100);
        posts.findViewById(R.id.s_mRecycler).scrollTo(0, 10000);
        // The second page request gets "[]", since category 2 has no sixth post.
        assertTrue(waitFor(() -> answers("respons is :[]") == 1));
        posts.findViewById(R.id.s_mRecycler).scrollTo(0, 0);
        posts.findViewById(R.id.s_mRecycler).scrollTo(0, 10000);
        // After an empty page, scrolling to the end again sends no third request.
        assertFalse(waitFor(1000, () -> answers("respons is") > 2));
        assertFalse(errorDialogShows());
        start(open(Cat_Posts_Activity.class).putExtra("cat_id", 9));
        // The one-character answer for category 9 opens the error dialog.
        assertTrue(waitFor(MagazineTest::errorDialogShows));
    }

    @Test
    public void aVideoPostOpensTheVideoScreenAndOthersThePostScreen() throws Exception {
        serve(tables());
        Cat_Posts_Activity posts = start(open(Cat_Posts_Activity.class).putExtra("cat_id", 2));
        assertTrue(waitFor(() -> rows(posts, R.id.s_mRecycler) == 5));
        // Post 21 has type 2 and opens the video screen with its id as post_id; post 22 opens the
        // post screen with its title as name.
        row(posts, R.id.s_mRecycler, 0).performClick();
        Intent video = shadowOf(posts).getNextStartedActivity();
        assertEquals(Show_video_acitivity.class.getName(), video.getComponent().getClassName());
        assertEquals(21, video.getIntExtra("post_id", 0));
        row(posts, R.id.s_mRecycler, 1).performClick();
        Intent post = shadowOf(posts).getNextStartedActivity();
        assertEquals(Show_Post_Activity.class.getName(), post.getComponent().getClassName());
        assertEquals("متن", post.getStringExtra("name"));
    }

    @Test
    public void aPostShowsItsItemsByTypeAndOnlyVideoAndAdItemsReactToATap() throws Exception {
        serve(tables());
        Show_Post_Activity post = start(open(Show_Post_Activity.class).putExtra("post_id", 11).putExtra("name", "یک"));
        // Post 11's five items become five rows, in id order.
        assertTrue(waitFor(() -> rows(post, R.id.s_mRecycler) == 5));
        assertEquals("متن", text(row(post, R.id.s_mRecycler, 0), R.id.item_second_title));
        assertEquals(View.VISIBLE, row(post, R.id.s_mRecycler, 1).findViewById(R.id.item_second_image).getVisibility());
        // The image item hides its text and shows its picture, as ItemAdapter.bindItem decides for
        // image types.
        assertEquals(View.GONE, row(post, R.id.s_mRecycler, 1).findViewById(R.id.item_second_title).getVisibility());
        row(post, R.id.s_mRecycler, 0).performClick();
        row(post, R.id.s_mRecycler, 1).performClick();
        // Taps on the text and image rows start no activity.
        assertNull(shadowOf(post).getNextStartedActivity());
        row(post, R.id.s_mRecycler, 2).performClick();
        // The video row passes its value as video_url; the two ad rows open their value2 as the
        // intent data.
        assertEquals("http://recipes.example/v.mp4", shadowOf(post).getNextStartedActivity().getStringExtra("video_url"));
        row(post, R.id.s_mRecycler, 3).performClick();
        assertEquals("http://ads.example/text", shadowOf(post).getNextStartedActivity().getDataString());
        row(post, R.id.s_mRecycler, 4).performClick();
        assertEquals("http://ads.example/image", shadowOf(post).getNextStartedActivity().getDataString());
        long threads = volleyThreads();
        refresh(post);
        assertTrue(waitFor(() -> answers("respons for getting") == 2));
        // The refresh fetches the items again but the list keeps five rows and the same number of
        // Volley threads.
        assertEquals(5, rows(post, R.id.s_mRecycler));
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void theVideoScreenPlaysItsUrlAndPausesOnPause() throws Exception {
        ActivityController<Show_video_acitivity> screen = Robolectric.buildActivity(Show_video_acitivity.class,
                open(Show_video_acitivity.class).putExtra("video_url", "http://recipes.example/v.mp4")).setup();
        EasyVideoPlayer player = (EasyVideoPlayer) screen.get().findViewById(R.id.player);
        // Given video_url directly, the screen hands that URL to the player without asking the
        // server.
        assertEquals("http://recipes.example/v.mp4", player.getText().toString());
        // Runs the clock so playback can start before isPlaying is checked.
        idleFor(400);
        assertTrue(player.isPlaying());
        // Pausing the activity pauses the player.
        screen.pause();
        assertFalse(player.isPlaying());
    }

    @Test
    public void theVideoScreenOfAPostPlaysItsFirstVideo() throws Exception {
        serve(tables());
        // Post 21's first item of video type is item 6.
        Show_video_acitivity screen = start(open(Show_video_acitivity.class).putExtra("post_id", 21));
        EasyVideoPlayer player = (EasyVideoPlayer) screen.findViewById(R.id.player);
        assertTrue(waitFor(() -> player.getVisibility() == View.VISIBLE));
        assertEquals("http://recipes.example/21.mp4", player.getText().toString());
        long threads = volleyThreads();
        // Post 11 starts with a text and an image item, so its first video is item 3; opening this
        // second screen adds no Volley thread.
        Show_video_acitivity textFirst = start(open(Show_video_acitivity.class).putExtra("post_id", 11));
        EasyVideoPlayer itsPlayer = (EasyVideoPlayer) textFirst.findViewById(R.id.player);
        assertTrue(waitFor(() -> itsPlayer.getVisibility() == View.VISIBLE));
        assertEquals("http://recipes.example/v.mp4", itsPlayer.getText().toString());
        assertEquals(threads, volleyThreads());
    }
}
