/* Stand-in for the support library's LinearLayoutManager: its counts are read from the item
 * views of the RecyclerView that it is set on and the part of them that shows. */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    private boolean isOnScreen(View item) {
        int top = recyclerView.getScrollY();
        return item.getBottom() > top && item.getTop() < top + recyclerView.getHeight();
    }

    /** The position of the first item that shows, or -1 when none does. */
    public int findFirstVisibleItemPosition() {
        for (int i = 0; i < recyclerView.items.getChildCount(); i++) {
            if (isOnScreen(recyclerView.items.getChildAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Before setLayoutManager this throws NullPointerException here; the support library returns
     * 0.
     */
    public int getItemCount() {
        return recyclerView.adapter == null ? 0 : recyclerView.adapter.getItemCount();
    }

    /** How many item views show. */
    public int getChildCount() {
        int count = 0;
        for (int i = 0; i < recyclerView.items.getChildCount(); i++) {
            if (isOnScreen(recyclerView.items.getChildAt(i))) {
                count++;
            }
        }
        return count;
    }
}
