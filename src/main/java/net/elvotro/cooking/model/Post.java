/*
 * Holds one post's fields as parsed from the server. PostAdapter reads title and thumbSrc, and id
 * and type can also be read. totalComments, status, premium and catId only have setters. Every
 * field is an int or a String, so default serialization covers the whole object when it is put in
 * an Intent.
 */
package net.elvotro.cooking.model;

import java.io.Serializable;

/**
 * One post of an online category, as the server lists it; Serializable so it can travel in an
 * Intent.
 */
public class Post implements Serializable {
    private int id, type, totalComments, status, premium, catId;
    private String title, thumbSrc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPremium(int premium) {
        this.premium = premium;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbSrc() {
        return thumbSrc;
    }

    public void setThumbSrc(String thumbSrc) {
        this.thumbSrc = thumbSrc;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }
}
