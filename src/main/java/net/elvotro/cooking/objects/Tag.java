/*
 * Writes two drink rows through Seed.write with category numbers 15 and 16, the cold and hot drink
 * kinds in SubMainActivity.KINDS.
 */
package net.elvotro.cooking.objects;

/**
 * The first drinks: cold and hot drinks.
 */
public class Tag {

    public Tag(int firstPostId) {
        Seed.write(firstPostId, new String[][]{
                {"icon_noshidani", "شربت آلبالو", "آلبالو و شکر را با کمی آب بپزید تا غلیظ شود و صاف کنید. شربت را با آب خنک و یخ رقیق کنید.", "15"},
                {"icon_noshidani", "چای دارچین", "چای را با آب جوش دم کنید و یک چوب دارچین در قوری بگذارید. ده دقیقه صبر کنید و با عسل سرو کنید.", "16"}
        });
    }
}
