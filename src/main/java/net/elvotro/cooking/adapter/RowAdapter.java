/*
 * onCreateViewHolder inflates an item_second row and wraps it in a RowViewHolder. onBindViewHolder
 * first sets the row's tap handler, then passes the holder and the item at that position to the
 * subclass's bindItem. The byekan typeface is loaded once in the constructor and applied to each
 * holder's title. items is held by reference, so the owner changes the list and then notifies the
 * adapter.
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

import java.util.List;

import net.elvotro.cooking.R;
import net.elvotro.cooking.OnItemClickListener;

/**
 * What PostAdapter and ItemAdapter share: a list shown in item_second rows, a title and a
 * picture each, where a tap on a row calls onItemClick with its position.
 */
abstract class RowAdapter<T> extends RecyclerView.Adapter {

    List<T> items;
    Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    Typeface typeface;

    RowAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);

        typeface = Typeface.createFromAsset(context.getAssets(), "byekan.ttf");
    }

    /**
     * Called on every bind, recycled holders included, so any view state it changes for one item
     * it must also set for the others.
     */
    abstract void bindItem(RowViewHolder holder, T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(inflater.inflate(R.layout.item_second, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((RowViewHolder) holder).itemSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is read only when the row is tapped, so setListener must come before
                // any tap; the position is the one the row was last bound at.
                listener.onItemClick(position);
            }
        });
        bindItem((RowViewHolder) holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Inner class so the constructor can use the adapter's typeface.
     */
    class RowViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemSection;
        TextView title;
        ImageView image;

        RowViewHolder(View itemView) {
            super(itemView);
            itemSection = (RelativeLayout) itemView.findViewById(R.id.item_main_section);
            title = (TextView) itemView.findViewById(R.id.item_second_title);
            image = (ImageView) itemView.findViewById(R.id.item_second_image);

            title.setTypeface(typeface);
        }
    }
}
