/*
 * Walks the recipe book through its screens. The splash either seeds recipes on a first start or
 * moves on after one second when data is already stored. The main screen lists six categories, and
 * a category leads to its kinds, then to recipes, then to a recipe page. The recipe page,
 * favourites, search, the about screen and the drawer each get their own test. FoodRepository
 * reads the stored data directly after the screens change it.
 */
package net.elvotro.cooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import net.elvotro.cooking.objects.Category;
import net.elvotro.cooking.objects.FoodRepository;
import net.elvotro.cooking.objects.Ingredient;
import net.elvotro.cooking.objects.Recipe;
import net.elvotro.cooking.objects.Step;
import net.elvotro.cooking.objects.Tag;

/** The recipe book, from the start to sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class RecipeBookTest extends Host {

    /**
     * Tests that read recipes by id call this first; the second test shows that, after it, the
     * splash does not seed again and the next post id is still 20.
     */
    private static void seed() {
        new Category(-1);
        new Recipe(-1);
        new Ingredient(-1);
        new Step(-1);
        new Tag(-1);
    }

    private static Intent open(Class<? extends Activity> screen) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void firstStartSeedsTheRecipesThenOpensTheMainScreen() throws Exception {
        Splash_Activity splash = start(open(Splash_Activity.class));
        // The seeded recipes are awaited with waitFor instead of being read at once, because
        // seeding is not finished when start returns.
        assertTrue(waitFor(() -> new FoodRepository().findByCategory(16).size() == 1));
        assertEquals(20, new FoodRepository().getNextPostId());
        // A first start holds the splash for 12 seconds: nothing has started at 11000 ms, and the
        // main screen starts once one more second has passed.
        idleFor(11000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withRecipesStoredTheSplashOpensTheMainScreenAfterOneSecondWithoutSeeding() throws Exception {
        seed();
        Splash_Activity splash = start(open(Splash_Activity.class));
        // With data already stored, the delay drops from twelve seconds to one.
        idleFor(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The 300 ms real sleep gives work outside the main looper time to finish before the next
        // post id is read, and that id must still be 20.
        Thread.sleep(300);
        assertEquals(20, new FoodRepository().getNextPostId());
    }

    @Test
    public void mainScreenShowsSixCategoriesAndItsIconsOpenSearchAndFavourites() throws Exception {
        MainActivity main = start(open(MainActivity.class));
        // Row index 5 is the sixth and last category.
        assertEquals(6, rows(main, R.id.mRecycler));
        assertEquals("نوشیدنی", text(row(main, R.id.mRecycler, 5), R.id.item_first_title));
        assertEquals("آشپزخونه", text(main.findViewById(R.id.app_bar), R.id.toolbar_text));
        main.findViewById(R.id.img_show_search).performClick();
        // getNextStartedActivity removes the intent it returns, so the second call reads the
        // favourites start, not the search start again.
        assertEquals(Search_activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.img_show_fav).performClick();
        assertEquals(Fav_acitivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCategoryOpensItsKindsAKindItsRecipesAndARecipeItsPage() throws Exception {
        seed();
        MainActivity main = start(open(MainActivity.class));
        // Row 1 is the second category; next(main) yields the screen that this click started, here
        // the list of kinds.
        row(main, R.id.mRecycler, 1).performClick();
        SubMainActivity kinds = next(main);
        assertEquals(3, rows(kinds, R.id.s_mRecycler));
        assertEquals("خورشت", text(row(kinds, R.id.s_mRecycler, 1), R.id.item_submain_title));
        row(kinds, R.id.s_mRecycler, 1).performClick();
        SecondActivity recipes = next(kinds);
        assertEquals(2, rows(recipes, R.id.s_mRecycler));
        assertEquals("خورشت قیمه", text(row(recipes, R.id.s_mRecycler, 1), R.id.item_second_title));
        row(recipes, R.id.s_mRecycler, 1).performClick();
        Tozih page = next(recipes);
        assertEquals("خورشت قیمه", text(page.getWindow().getDecorView(), R.id.tozihTitle));
    }

    @Test
    public void recipePageSharesTheRecipeAndItsHeartTogglesTheFavourite() throws Exception {
        seed();
        // The recipe page takes its recipe from the item_id extra, here recipe 2.
        Tozih page = start(open(Tozih.class).putExtra("item_id", 2));
        assertEquals("سالاد شیرازی", text(page.getWindow().getDecorView(), R.id.tozihTitle));
        assertTrue(text(page.getWindow().getDecorView(), R.id.textTozih).startsWith("خیار"));
        page.findViewById(R.id.sharee).performClick();
        // Sharing goes through a chooser; the shared text is the title, a colon, then the recipe
        // text, so it starts with the title followed by the text's first word.
        Intent shared = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("سالاد شیرازی : خیار"));

        // The heart toggles the recipe's downloaded flag, which marks it as a favourite, shows a
        // toast for each direction, and sets RESULT_OK.
        page.findViewById(R.id.img_fav).performClick();
        assertTrue(new FoodRepository().findByPostId(2).isDownloaded());
        assertEquals("این غذا به فهرست علاقه مندی ها اضافه شد.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        page.findViewById(R.id.img_fav).performClick();
        assertFalse(new FoodRepository().findByPostId(2).isDownloaded());
        assertEquals("این غذا از فهرست علاقه مندی ها حذف شد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesListNewestFirstOpenARecipeAndAreListedAfreshAfterAChange() throws Exception {
        seed();
        // Recipe 3 is marked first and recipe 11 second, so a newest-first list puts recipe 11 at
        // row 0.
        start(open(Tozih.class).putExtra("item_id", 3)).findViewById(R.id.img_fav).performClick();
        start(open(Tozih.class).putExtra("item_id", 11)).findViewById(R.id.img_fav).performClick();
        Fav_acitivity favourites = start(open(Fav_acitivity.class));
        assertEquals(2, rows(favourites, R.id.s_mRecycler));
        assertEquals("ژله میوه ای", text(row(favourites, R.id.s_mRecycler, 0), R.id.item_second_title));
        row(favourites, R.id.s_mRecycler, 0).performClick();
        Intent opened = shadowOf(favourites).getNextStartedActivity();
        assertEquals(11, opened.getIntExtra("item_id", 0));
        Tozih page = start(opened);
        page.findViewById(R.id.img_fav).performClick();
        // The result is fed back by hand because this test, not the favourites screen, started the
        // page; after recipe 11 is unmarked, the rebuilt list holds only recipe 3.
        shadowOf(favourites).receiveResult(opened, shadowOf(page).getResultCode(), null);
        assertEquals(1, rows(favourites, R.id.s_mRecycler));
        assertEquals("کوکو سبزی", text(row(favourites, R.id.s_mRecycler, 0), R.id.item_second_title));
    }

    @Test
    public void searchFindsByNameFromTheButtonOrTheKeyboardAndAnEmptyQueryListsNothing() throws Exception {
        seed();
        Search_activity search = start(open(Search_activity.class));
        EditText query = (EditText) search.findViewById(R.id.edit_search);
        query.setText("تیرامیسو");
        search.findViewById(R.id.do_search).performClick();
        assertEquals(1, rows(search, R.id.s_mRecycler));
        // An empty query leaves zero rows rather than listing every recipe.
        query.setText("");
        search.findViewById(R.id.do_search).performClick();
        assertEquals(0, rows(search, R.id.s_mRecycler));
        query.setText("پیتزا مخلوط");
        // IME_ACTION_SEARCH sent to the field has to run the same search as the button.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("پیتزا مخلوط", text(row(search, R.id.s_mRecycler, 0), R.id.item_second_title));
        row(search, R.id.s_mRecycler, 0).performClick();
        // The row opens the recipe page with the recipe's id, 16, as item_id.
        assertEquals(16, shadowOf(search).getNextStartedActivity().getIntExtra("item_id", 0));
    }

    @Test
    public void aboutScreenShowsItsTexts() throws Exception {
        About about = start(open(About.class));
        assertEquals("آشپزخونه", text(about.getWindow().getDecorView(), R.id.about_text1));
        about.findViewById(R.id.toolbar_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void drawerOpensFromTheToolbarListsItsItemsAndBackClosesIt() throws Exception {
        MainActivity main = start(open(MainActivity.class));
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.app_bar);
        // The toolbar's drawer button has no id here, so every ImageButton child is clicked, and
        // the navigation button is among them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        ListView drawer = (ListView) main.findViewById(R.id.mainDrawer);
        // mainDrawer is the NavigationView stub, a ListView, so the adapter count is the number of
        // menu items, 5.
        assertEquals(5, drawer.getAdapter().getCount());
        // Position 2, the third item, reaches the stub's item listener and opens favourites.
        drawer.performItemClick(null, 2, 0);
        assertEquals(Fav_acitivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // With the drawer open, back only closes it and the activity does not finish.
        main.onBackPressed();
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
    }
}
