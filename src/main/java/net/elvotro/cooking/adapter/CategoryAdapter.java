/*
 * Binds a list of model Category objects to item_submain rows. Each row shows its title, its
 * description and a picture that Glide loads from the image string. onBindViewHolder sets a click
 * handler that reports the row position to the listener given through setListener. The byekan
 * typeface is loaded once per adapter, and every holder applies it to both text views.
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

import java.util.List;

import net.elvotro.cooking.R;
import net.elvotro.cooking.OnItemClickListener;
import net.elvotro.cooking.model.Category;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, so getItemCount and binding always see the caller's current list; the
     * caller changes it and then notifies the adapter.
     */
    List<Category> items;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    Typeface typeface;

    public CategoryAdapter(Context context, List<Category> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);

        typeface = Typeface.createFromAsset(context.getAssets(), "byekan.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.item_submain, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
        // The handler captures the position the row was bound at and reads listener only on a tap,
        // so setListener must have been called before any row can be tapped.
        holder.itemSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        holder.title.setText(items.get(position).getTitle());
        holder.description.setText(items.get(position).getDescription());

        Glide.with(context)
                .load(items.get(position).getImage())
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * An inner class, so its constructor can read the adapter's typeface field.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemSection;
        TextView title;
        TextView description;
        ImageView image;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            itemSection = (RelativeLayout) itemView.findViewById(R.id.item_main_section);
            title = (TextView) itemView.findViewById(R.id.item_submain_title);
            description = (TextView) itemView.findViewById(R.id.item_submain_description);
            image = (ImageView) itemView.findViewById(R.id.item_submain_image);

            title.setTypeface(typeface);
            description.setTypeface(typeface);
        }
    }
}
