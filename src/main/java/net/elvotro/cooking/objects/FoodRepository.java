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
        this.realm=Realm.getDefaultInstance();

    }


    /**
     * Matches on "description", the name shown as the title, and sorts by postid and then
     * "category", both descending, so the newest posts come first.
     */
    public RealmResults<FoodItem> findByTitle(String title)
    {
        return this.realm
                .where(FoodItem.class)
                .equalTo("description",title)
                .findAll()
                .sort("postid",Sort.DESCENDING,"category",Sort.DESCENDING);
    }

    /**
     * Returns the first match, or null when no food has this postid.
     */
    public FoodItem findByPostId(int postid)
    {
        return this.realm
                .where(FoodItem.class)
                .equalTo("postid",postid)
                .findFirst();
    }

    public boolean hasFoods()
    {
       RealmResults<FoodItem> items= this.realm.where(FoodItem.class).findAll();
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

            return realm.where(FoodItem.class)
                    .findAll()
                    .sort("postid")
                    .last().getPostid()+1;
        else
            return 1;

    }

    /**
     * The query string names the stored field "category".
     */
    public RealmResults<FoodItem> findByCategory(int categoryid)
    {
        Messenger.logDebug("gets foods of catagory num:"+categoryid);
        return  this.realm
                .where(FoodItem.class)
                .equalTo("category", categoryid)
                .findAll();
    }

    /**
     * The favorite flag is queried under the stored name "downloaded", the one that Tozih's heart
     * writes.
     */
    public RealmResults<FoodItem> findFavorites(){
        return  this.realm
                .where(FoodItem.class)
                .equalTo("downloaded", true)
                .findAll()
                .sort("postid",Sort.DESCENDING,"category",Sort.DESCENDING);
    }




}
