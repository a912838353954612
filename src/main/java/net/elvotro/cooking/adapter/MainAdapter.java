/*
 * Binds a list of Category2 entries to item_main rows, each showing a name, description, image and
 * colored strip, and passes row taps to an OnItemClickListener by position. The typeface is loaded
 * once in the constructor and read by each view holder the adapter creates. Because of this, the
 * holders depend on their enclosing adapter instance.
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
import net.elvotro.cooking.OnItemClickListener;
import net.elvotro.cooking.objects.Category2;

public class MainAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by the constructor's list; the adapter keeps the reference it is given, so changes
     * to that list only appear after a notify call.
     */
    List<Category2> items = Collections.emptyList();
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    Typeface typeface;

    public MainAdapter(Context context, List<Category2> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);

        // Loaded once per adapter instead of once per row; MainViewHolder applies it when the
        // holder is created.
        typeface = Typeface.createFromAsset(context.getAssets(), "byekan.ttf");

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createViewHolder, which inflates item_main without attaching it to the
        // parent.
        return createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MainViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MainViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_main, parent, false);
        MainViewHolder viewHolder = new MainViewHolder(view);

        return viewHolder;
    }

    /**
     * The click handler captures the position at bind time; listener must be set through
     * setOnItemClickListener before any row is tapped, since it is called without a null check.
     */
    public void bindItem(MainViewHolder holder, final int position) {
        holder.itemSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        holder.firstTitle.setText(items.get(position).getName());
        holder.firstDescription.setText(items.get(position).getDescription());

        // getId() is handed to Glide as the image source, and getCount() below is used as a color
        // resource id for the strip.
        Glide.with(context)
                .load(items.get(position).getId())
                .into(holder.firstImage);

        holder.firstKhat.setBackgroundColor(context.getResources().getColor(items.get(position).getCount()));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    class MainViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemSection;
        TextView firstTitle;
        TextView firstDescription;
        ImageView firstImage;
        RelativeLayout firstKhat;

        /**
         * Looks up the row's views once so that binding only sets values; fonts are applied here
         * because they do not change per item.
         */
        public MainViewHolder(View itemView) {
            super(itemView);
            itemSection = (RelativeLayout) itemView.findViewById(R.id.item_main_section);
            firstTitle = (TextView) itemView.findViewById(R.id.item_first_title);
            firstDescription = (TextView) itemView.findViewById(R.id.item_first_description);
            firstImage = (ImageView) itemView.findViewById(R.id.item_first_image);
            firstKhat = (RelativeLayout) itemView.findViewById(R.id.first_khat);

            firstTitle.setTypeface(typeface);
            firstDescription.setTypeface(typeface);

        }
    }
}
