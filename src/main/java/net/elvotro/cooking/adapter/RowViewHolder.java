package net.elvotro.cooking.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.elvotro.cooking.R;

/**
 * The views of an item_second row, which PostAdapter and ItemAdapter share: a title and a picture.
 */
class RowViewHolder extends RecyclerView.ViewHolder {

    RelativeLayout itemSection;
    TextView title;
    ImageView image;

    RowViewHolder(View itemView, Typeface typeface) {
        super(itemView);
        itemSection = (RelativeLayout) itemView.findViewById(R.id.item_main_section);
        title = (TextView) itemView.findViewById(R.id.item_second_title);
        image = (ImageView) itemView.findViewById(R.id.item_second_image);

        title.setTypeface(typeface);
    }
}
