/* Stand-in for the interface that Realm generates for the model FoodItem, with the accessors
 * that FoodItem overrides. */
package io.realm;

public interface g {
    int a();

    void a(String title);

    void a(boolean favorite);

    int b();

    void b(int category);

    void b(String description);

    void b(boolean downloaded);

    void c(int rating);

    void c(String image);

    String d();

    int e();

    String f();

    String g();

    boolean h();

    boolean i();
}
