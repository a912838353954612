/* Stand-in for the interface that Realm generates for the model FoodItem, with the accessors
 * that FoodItem overrides. */
package io.realm;

public interface FoodItemRealmProxyInterface {
    int realmGet$postid();

    void realmSet$title(String title);

    void realmSet$favorite(boolean favorite);

    int realmGet$category();

    void realmSet$category(int category);

    void realmSet$description(String description);

    void realmSet$downloaded(boolean downloaded);

    void realmSet$rating(int rating);

    void realmSet$image(String image);

    String realmGet$title();

    int realmGet$rating();

    String realmGet$description();

    String realmGet$image();

    boolean realmGet$favorite();

    boolean realmGet$downloaded();
}
