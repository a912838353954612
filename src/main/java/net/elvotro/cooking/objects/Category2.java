/*
 * Holds a category's name, description, id and item count for display; count is not set by either
 * constructor and stays 0 until setCount is called.
 */
package net.elvotro.cooking.objects;

public class Category2 {

    String name;
    String description;
    int id;
    int count;


    /**
     * Leaves name and description null and id and count at 0.
     */
    public Category2()
    {

    }
    public Category2(String name,String description,int id)
    {
        this.description=description;
        this.id=id;
        this.name=name;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }
}
