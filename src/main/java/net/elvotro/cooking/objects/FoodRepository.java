package net.elvotro.cooking.objects;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import net.elvotro.cooking.Messenger;
import net.elvotro.cooking.model.FoodItem;

/**
 * Query helper over the default Realm instance taken when the repository is built.
 */
public class FoodRepository {

    private Realm realm;

    public FoodRepository()
    {
        this.realm=Realm.k();

    }


    /**
     * Matches on the stored field name "onvan" and sorts by postid and then "catagory", both
     * descending, so the newest posts come first.
     */
    public RealmResults<FoodItem> findByTitle(String title)
    {
        return this.realm
                .a(FoodItem.class)
                .a("onvan",title)
                .a()
                .sort("postid",Sort.DESCENDING,"catagory",Sort.DESCENDING);
    }

    /**
     * Returns the first match, or null when no food has this postid.
     */
    public FoodItem findByPostId(int postid)
    {
        return this.realm
                .a(FoodItem.class)
                .a("postid",postid)
                .b();
    }

    public boolean hasFoods()
    {
       RealmResults<FoodItem> items= this.realm.a(FoodItem.class).a();
        Messenger.logDebug("foods count in db are :"+items.size());
        return items.size()>0;
    }

    /**
     * Example: if the stored postids are 3, 7 and 5, the next one is 8, and an empty store gives
     * 1.
     */
    public int getNextPostId()
    {
        // highest stored postid plus one, or 1 when there are no foods yet
        if(hasFoods())

            return realm.a(FoodItem.class)
                    .a()
                    .a("postid")
                    .c().getPostid()+1;
        else
            return 1;

    }

    /**
     * The stored field is named "catagory", so the query string must match that spelling.
     */
    public RealmResults<FoodItem> findByCategory(int categoryid)
    {
        Messenger.logDebug("gets foods of catagory num:"+categoryid);
        return  this.realm
                .a(FoodItem.class)
                .a("catagory", categoryid)
                .a();
    }

    /**
     * The favorite flag is queried under the stored name "is_favorite".
     */
    public RealmResults<FoodItem> findFavorites(){
        return  this.realm
                .a(FoodItem.class)
                .a("is_favorite", true)
                .a()
                .sort("postid",Sort.DESCENDING,"catagory",Sort.DESCENDING);
    }




}
