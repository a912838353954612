/*
 * Holds one recipe as a Realm record: post id, category, rating, title, description, image and two
 * boolean flags. Each realmGet$ or realmSet$ method reads or writes exactly one field, and most
 * public accessors call those methods instead of touching the fields. The constructors start
 * category at 0, description and image at empty strings, and both flags at false, while postid and
 * rating keep Java's default of 0.
 */
package net.elvotro.cooking.model;

import io.realm.RealmObject;
import io.realm.FoodItemRealmProxyInterface;

import java.io.Serializable;

/**
 * Realm model for one recipe, also Serializable so it can travel in an Intent or Bundle. The
 * realmGet$ and realmSet$ overrides come from FoodItemRealmProxyInterface and hold the actual
 * field access; the named getters and setters only forward to them.
 */
public class FoodItem extends RealmObject implements FoodItemRealmProxyInterface, Serializable {
    private int postid;

    private String title,description,image;

    private int category;

    private int rating;

    private boolean favorite;

    private boolean downloaded;

    public FoodItem() {
        category=0;
        description="";
        image="";
        favorite=false;
        downloaded=false;
    }

    /**
     * The empty-string defaults are overwritten by the arguments a few lines later, so description
     * and image end up as whatever was passed, null included.
     */
    public FoodItem(String title, String description, String image) {
        this.category=0;
        this.description="";
        this.image="";
        this.favorite=false;
        this.downloaded=false;
        this.title=title;
        this.description=description;
        this.image=image;
    }

    @Override
    public int realmGet$postid() {
        return postid;
    }

    public int getPostid() {
        return realmGet$postid();
    }

    /**
     * Goes through setPostid, which writes the field directly rather than through a realmSet$
     * method.
     */
    public void setPostidValue(int postid) {
        setPostid(postid);
    }

    public void setPostid(int postid) {
        this.postid = postid;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$favorite(boolean fav) {
        this.favorite = fav;
    }

    @Override
    public int realmGet$category() {
        return category;
    }

    @Override
    public void realmSet$category(int category) {
        this.category = category;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$downloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public void realmSet$rating(int rating) {
        this.rating = rating;
    }

    @Override
    public void realmSet$image(String image) {
        this.image = image;
    }

    /**
     * Forwards to realmSet$downloaded, which is the one setter that writes downloaded.
     */
    public void setDownloaded(boolean downloaded) {
        realmSet$downloaded(downloaded);
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    public String getTitle() {
        return realmGet$title();
    }

    @Override
    public int realmGet$rating() {
        return rating;
    }

    /**
     * Routes through realmSet$rating, so a rating of 4 is stored as 4 without any range check.
     */
    public void setRatingValue(int rating) {
        realmSet$rating(rating);
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    public String getDescription() {
        return realmGet$description();
    }

    @Override
    public String realmGet$image() {
        return image;
    }

    public String getImage() {
        return realmGet$image();
    }

    /**
     * There is no realmSet$ call from a public setter for favorite, so only realmSet$favorite
     * changes it.
     */
    @Override
    public boolean realmGet$favorite() {
        return favorite;
    }

    @Override
    public boolean realmGet$downloaded() {
        return downloaded;
    }

    /**
     * Reads through realmGet$downloaded, the same path that setDownloaded writes to.
     */
    public boolean isDownloaded() {
        return realmGet$downloaded();
    }
}
