/*
 * Binds FoodItem records from an ordered Realm collection to item_second rows and passes row taps
 * to an OnItemClickListener by position. Each row shows the record's description as its title and
 * a drawable looked up by the record's title. The items field starts as an inline collection that
 * reports size 0, and the constructor replaces it. The typeface loads once per adapter, and each
 * RecipeViewHolder applies it when built.
 */
package net.elvotro.cooking.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.realm.OrderedRealmCollection;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import net.elvotro.cooking.R;
import net.elvotro.cooking.Messenger;
import net.elvotro.cooking.OnItemClickListener;
import net.elvotro.cooking.model.FoodItem;

public class RealmItemAdapter extends RecyclerView.Adapter {

    // Empty placeholder collection until the real one is passed to the constructor
    OrderedRealmCollection<FoodItem> items =
            new OrderedRealmCollection() {
                // Element reads through get resolve here and yield null.
                public FoodItem getItem(int physicalPosition) {
                    return null;
                }

                // set forwards here after casting its argument to FoodItem, so a value that is not
                // a FoodItem throws ClassCastException.
                public FoodItem setItem(int physicalPosition, FoodItem value) {
                    return null;
                }

                // add(Object) forwards here with the same cast; nothing is stored and false is
                // returned.
                public boolean addItem(FoodItem value) {
                    return false;
                }

                // add(int, Object) forwards here and the value is discarded.
                public void insertItem(int physicalPosition, FoodItem value) {

                }

                // remove(int) forwards here and receives null.
                public FoodItem removeItem(int physicalPosition) {
                    return null;
                }

                @Override
                public void clear() {

                }

                @Override
                public boolean contains(Object o) {
                    return false;
                }

                @Override
                public boolean containsAll(Collection c) {
                    return false;
                }

                // Delegates to getItem, so any index yields null with no bounds check.
                @Override
                public Object get(int location) {
                    return getItem(location);
                }

                // Index lookups report 0 whatever the argument.
                @Override
                public int indexOf(Object o) {
                    return 0;
                }

                @Override
                public boolean isEmpty() {
                    return false;
                }

                // The iterator and list-iterator factories return null, so callers must not
                // iterate this collection.
                @Override
                public Iterator<FoodItem> iterator() {
                    return null;
                }

                @Override
                public int lastIndexOf(Object o) {
                    return 0;
                }

                @Override
                public ListIterator<FoodItem> listIterator() {
                    return null;
                }

                @Override
                public ListIterator<FoodItem> listIterator(int location) {
                    return null;
                }

                @Override
                public Object remove(int location) {
                    return removeItem(location);
                }

                @Override
                public boolean remove(Object o) {
                    return false;
                }

                @Override
                public boolean removeAll(Collection c) {
                    return false;
                }

                @Override
                public boolean retainAll(Collection c) {
                    return false;
                }

                @Override
                public Object set(int location, Object object) {
                    return setItem(location, (FoodItem) object);
                }

                // Reports 0, which is what getItemCount returns until the constructor replaces
                // items.
                @Override
                public int size() {
                    return 0;
                }

                @Override
                public List<FoodItem> subList(int start, int end) {
                    return null;
                }

                // Returns an empty array, while toArray(Object[]) below returns null.
                @Override
                public Object[] toArray() {
                    return new Object[0];
                }

                @Override
                public Object[] toArray(Object[] array) {
                    return null;
                }

                @Override
                public void add(int location, Object object) {
                    insertItem(location, (FoodItem) object);
                }

                @Override
                public boolean add(Object object) {
                    return addItem((FoodItem) object);
                }

                // The bulk add, remove and retain methods return false without changing anything.
                @Override
                public boolean addAll(int location, Collection collection) {
                    return false;
                }

                @Override
                public boolean addAll(Collection collection) {
                    return false;
                }
            };
    Context context;
    LayoutInflater inflater;
    Typeface typeface;

    /**
     * Set through setOnItemClickListener; bindItem's click handler calls it without a null check,
     * so it must be set before any tap.
     */
    OnItemClickListener listener;

    /**
     * Replaces the placeholder with the given collection reference and reads the font asset once.
     */
    public RealmItemAdapter(Context context, OrderedRealmCollection<FoodItem> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);

        typeface = Typeface.createFromAsset(context.getAssets(), "byekan.ttf");

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RecipeViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Reads the size from the collection passed in, so the count follows whatever that
        // collection reports when RecyclerView asks.
        return items.size();
    }

    public RecipeViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_second without attaching it, because RecyclerView attaches rows itself.
        View view = inflater.inflate(R.layout.item_second, parent, false);
        RecipeViewHolder viewHolder = new RecipeViewHolder(view);

        return viewHolder;
    }

    /**
     * The handler reports the position captured at bind time.
     */
    public void bindItem(RecipeViewHolder holder, final int position) {
        holder.itemSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        // Each bind reads the record again from the collection and logs its position and
        // description.
        FoodItem item = items.get(position);
        Messenger.logDebug("pos is:" + position + ",title is:" + item.getDescription());
        holder.title.setText(item.getDescription());
        // The drawable is found by using getTitle() as a resource name; getIdentifier gives 0 when
        // no drawable matches.
        int imageResource = context.getResources().getIdentifier(item.getTitle(), "drawable", context.getPackageName());
        Glide.with(context)
                .load(imageResource)
                .into(holder.image);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    class RecipeViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemSection;
        TextView title;
        ImageView image;

        /**
         * Views are looked up once, and only the title gets the typeface because it is the row's
         * only text.
         */
        public RecipeViewHolder(View itemView) {
            super(itemView);
            itemSection = (RelativeLayout) itemView.findViewById(R.id.item_main_section);
            title = (TextView) itemView.findViewById(R.id.item_second_title);
            image = (ImageView) itemView.findViewById(R.id.item_second_image);

            title.setTypeface(typeface);

        }
    }
}
