/*
 * A RowAdapter for Post rows: bindItem puts the title in the text view and has Glide load thumbSrc
 * into the image, while RowAdapter handles layout, taps and the typeface.
 */
package net.elvotro.cooking.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.util.List;

import net.elvotro.cooking.model.Post;

/**
 * Shows each post's title and thumbnail.
 */
public class PostAdapter extends RowAdapter<Post> {

    public PostAdapter(Context context, List<Post> items) {
        super(context, items);
    }

    @Override
    void bindItem(RowViewHolder holder, Post post) {
        holder.title.setText(post.getTitle());

        Glide.with(context)
                .load(post.getThumbSrc())
                .into(holder.image);
    }
}
