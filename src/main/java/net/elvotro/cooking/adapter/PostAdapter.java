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

public class PostAdapter extends RecyclerView.Adapter {

    List<Post> items;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    Typeface typeface;

    public PostAdapter(Context context, List<Post> items) {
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

        holder.title.setText(items.get(position).getTitle());

        Glide.with(context)
                .load(items.get(position).getThumbSrc())
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
