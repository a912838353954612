/*
 * Shows the about screen: a toolbar back image that calls onBackPressed, three text views drawn in
 * a font loaded from the app assets, and a logo image loaded through Glide.
 */
package net.elvotro.cooking;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class About extends AppCompatActivity {
    Typeface typeface;

    private void setupBackButton() {
        // Glide loads the drawable into the view and does not block this method.
        ImageView back = (ImageView) findViewById(R.id.toolbar_back);
        Glide.with(this).load(R.drawable.back).into(back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // This must run after setContentView, because findViewById returns null for these views
        // before the layout is set.
        setupBackButton();
        // The font is read from the assets each time onCreate runs and is kept in the field only
        // for the three text views.
        this.typeface = Typeface.createFromAsset(getAssets(), "byekan.ttf");
        TextView aboutText1 = (TextView) findViewById(R.id.about_text1);
        TextView aboutText2 = (TextView) findViewById(R.id.about_text2);
        TextView aboutText3 = (TextView) findViewById(R.id.about_text3);
        aboutText1.setTypeface(this.typeface);
        aboutText2.setTypeface(this.typeface);
        aboutText3.setTypeface(this.typeface);
        Glide.with(this).load(R.drawable.kurdsoft_white).into((ImageView) findViewById(R.id.image_about));
    }
}
