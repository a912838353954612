/*
 * Binds Category2 entries to item_submain rows with a name, description and image, logging each
 * tap before passing its position to the OnItemClickListener. Each holder finds its views once and
 * sets the shared typeface when it is built, so binding only fills in values.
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

import java.util.Collections;
import java.util.List;

import net.elvotro.cooking.R;
import net.elvotro.cooking.Messenger;
import net.elvotro.cooking.OnItemClickListener;
import net.elvotro.cooking.objects.Category2;

public class SubMainAdapter extends RecyclerView.Adapter {

    /**
     * Holds the list reference passed to the constructor; getItemCount reads its size directly.
     */
    List<Category2> items = Collections.emptyList();
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    Typeface typeface;

    public SubMainAdapter(Context context, List<Category2> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);

        // Loaded once and applied by each SubMainViewHolder when it is built.
        typeface = Typeface.createFromAsset(context.getAssets(), "byekan.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SubMainViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public SubMainViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_submain, parent, false);
        SubMainViewHolder viewHolder = new SubMainViewHolder(view);

        return viewHolder;
    }

    /**
     * position is fixed when the row is bound; listener must be set before a tap, since it is
     * called without a null check.
     */
    public void bindItem(SubMainViewHolder holder, final int position) {
        holder.itemSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Messenger.logDebug("position clicked from adapter : " + position);
                listener.onItemClick(position);
            }
        });

        holder.title.setText(items.get(position).getName());
        holder.description.setText(items.get(position).getDescription());

        // getId() is passed to Glide as the image source.
        Glide.with(context)
                .load(items.get(position).getId())
                .into(holder.image);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    class SubMainViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemSection;
        TextView title;
        TextView description;
        ImageView image;


        /**
         * Finds the four row views once and applies the adapter's typeface to both text views.
         */
        public SubMainViewHolder(View itemView) {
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
