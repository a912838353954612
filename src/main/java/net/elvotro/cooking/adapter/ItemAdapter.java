package net.elvotro.cooking.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

import java.util.List;

import net.elvotro.cooking.model.Post;
import net.elvotro.cooking.model.PostItem;

/**
 * Shows a post's items by their type: text and text_ads show value as text, image and image_ads
 * show value as a picture, and video shows value2, its preview, as a picture.
 */
public class ItemAdapter extends RowAdapter<PostItem> {

    Post post;

    public ItemAdapter(Context context, List<PostItem> items) {
        super(context, items);
    }

    public void setPost(Post post) {
        this.post = post;
    }

    @Override
    void bindItem(RowViewHolder holder, PostItem item) {
        // null means the item is shown as text. text, text_ads and any other type end up here.
        String picture = null;
        if ("image".equals(item.getType()) || "image_ads".equals(item.getType())) {
            picture = item.getValue();
        } else if ("video".equals(item.getType())) {
            picture = item.getValue2();
        }
        // Both visibilities are set on every bind because rows are reused. Otherwise a text row
        // bound into a former image row would keep its image showing.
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
}
