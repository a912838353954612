package net.elvotro.cooking.objects;

import io.realm.Realm;

import net.elvotro.cooking.model.FoodItem;

/**
 * Writes one share of the first foods in one transaction. Each food is {name of its picture
 * drawable, the name shown, the recipe text, its kind's category number}; the first gets
 * firstPostId, or the next free postid when that is -1, and the others the numbers after it.
 */
class Seed {

    /**
     * firstPostId -1 means the next free postid. Any other value is used as given, even if that
     * postid is taken.
     */
    static void write(int firstPostId, String[][] foods) {
        Realm realm = Realm.getDefaultInstance();
        // The next free postid is read before the transaction, so the new foods are not counted.
        int postid = firstPostId == -1 ? new FoodRepository().getNextPostId() : firstPostId;
        realm.beginTransaction();
        for (String[] food : foods) {
            FoodItem item = new FoodItem(food[0], food[1], food[2]);
            // The ids are consecutive. For example, 40 with two foods gives 40 and 41.
            item.setPostid(postid++);
            // food[3] must be a decimal number, or parseInt throws NumberFormatException.
            item.realmSet$category(Integer.parseInt(food[3]));
            realm.copyToRealm(item);
        }
        realm.commitTransaction();
    }
}
