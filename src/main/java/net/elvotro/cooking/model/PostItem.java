package net.elvotro.cooking.model;

/**
 * One item of a post: its type (text, image, video, text_ads or image_ads) and its two values.
 */
public class PostItem {
    private int postId, id;
    /**
     * type is compared by exact string. For video, value is the video url and value2 its preview.
     * For text_ads and image_ads, value2 is the link a tap opens.
     */
    private String type, value, value2;

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }
}
