/*
 * Checks FoodRepository.getNextPostId on an empty store and after seeding. Step(40) writes postids
 * 40 and 41, and Tag(7) writes 7 and 8, so the highest is 41 and the next free one is 42. It also
 * checks that postid 40 holds Step's first food, with category 11.
 */
package net.elvotro.cooking;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.elvotro.cooking.objects.FoodRepository;
import net.elvotro.cooking.objects.Step;
import net.elvotro.cooking.objects.Tag;

/** The next free postid, which the seed numbers its foods from. */
@RunWith(RobolectricTestRunner.class)
public class FoodRepositoryTest {

    @Test
    public void theNextPostIdIsOneWhenEmptyElseTheHighestPlusOne() {
        assertEquals(1, new FoodRepository().getNextPostId());
        new Step(40);
        new Tag(7);
        assertEquals(42, new FoodRepository().getNextPostId());
        assertEquals("پیتزا مخلوط", new FoodRepository().findByPostId(40).getDescription());
        assertEquals(11, new FoodRepository().findByPostId(40).realmGet$category());
    }
}
