package net.elvotro.cooking.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.List;

import net.elvotro.cooking.R;
import net.elvotro.cooking.OnItemClickListener;
import net.elvotro.cooking.model.Post;
import net.elvotro.cooking.model.PostItem;

/**
 * Shows a post's items by their type: text and text_ads show value as text, image and image_ads
 * show value as a picture, and video shows value2, its preview, as a picture.
 */
public class ItemAdapter extends RecyclerView.Adapter {

    List<PostItem> items;
    Post post;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    Typeface typeface;

    public ItemAdapter(Context context, List<PostItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);

        typeface = Typeface.createFromAsset(context.getAssets(), "byekan.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(inflater.inflate(R.layout.item_second, parent, false), typeface);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        RowViewHolder holder = (RowViewHolder) viewHolder;
        holder.itemSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        PostItem item = items.get(position);
        String picture = null;
        if ("image".equals(item.getType()) || "image_ads".equals(item.getType())) {
            picture = item.getValue();
        } else if ("video".equals(item.getType())) {
            picture = item.getValue2();
        }
        holder.title.setVisibility(picture == null ? View.VISIBLE : View.GONE);
        holder.image.setVisibility(picture == null ? View.GONE : View.VISIBLE);
        if (picture == null) {
            holder.title.setText(item.getValue());
        } else {
            Glide.with(context)
                    .load(picture)
                    .into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
