/*
 * Holds one category's fields as parsed from the server: id, rel, title, description and image.
 * CategoryAdapter reads the title, the description and the image string. rel can only be set.
 */
package net.elvotro.cooking.model;

/**
 * One online category, as the server lists it.
 */
public class Category {
    private int id, rel;
    private String title, description, image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRel(int rel) {
        this.rel = rel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
