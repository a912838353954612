package net.elvotro.cooking.model;

import io.realm.RealmObject;
import io.realm.g;

import java.io.Serializable;

/**
 * Realm model for one recipe, also Serializable so it can travel in an Intent or Bundle. The
 * one-letter overrides come from the interface g and hold the actual field access; the named
 * getters and setters only forward to them.
 */
public class FoodItem extends RealmObject implements g, Serializable {
    private int postid;

    private String title,description,image;

    private int category;

    private int rating;

    private boolean favorite;

    private boolean downloaded;

    /**
     * Defaults keep description and image non-null and both flags false for a record that has only
     * been created.
     */
    public FoodItem() {
        category=0;
        description="";
        image="";
        favorite=false;
        downloaded=false;
    }

    /**
     * The defaults are set first and then overwritten by the arguments, so a null passed here is
     * stored as null.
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
    public int a() {
        return postid;
    }

    public int getPostid() {
        return a();
    }

    /**
     * Has the same effect as setPostid.
     */
    public void setPostidValue(int postid) {
        setPostid(postid);
    }

    public void setPostid(int postid) {
        this.postid = postid;
    }

    @Override
    public void a(String title) {
        this.title = title;
    }

    @Override
    public void a(boolean fav) {
        this.favorite = fav;
    }

    @Override
    public int b() {
        return category;
    }

    @Override
    public void b(int category) {
        this.category = category;
    }

    @Override
    public void b(String description) {
        this.description = description;
    }

    @Override
    public void b(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public void c(int rating) {
        this.rating = rating;
    }

    @Override
    public void c(String image) {
        this.image = image;
    }

    /**
     * Forwards to b(boolean), which is the one setter that writes downloaded.
     */
    public void setDownloaded(boolean downloaded) {
        b(downloaded);
    }

    @Override
    public String d() {
        return title;
    }

    public String getTitle() {
        return d();
    }

    @Override
    public int e() {
        return rating;
    }

    public void setRatingValue(int rating) {
        c(rating);
    }

    @Override
    public String f() {
        return description;
    }

    public String getDescription() {
        return f();
    }

    @Override
    public String g() {
        return image;
    }

    public String getImage() {
        return g();
    }

    @Override
    public boolean h() {
        return favorite;
    }

    @Override
    public boolean i() {
        return downloaded;
    }

    public boolean isDownloaded() {
        return i();
    }
}
