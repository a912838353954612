/*
 * Shows the kinds of one main category and opens SecondActivity for the kind tapped. onCreate
 * reads the "cat" and "name" extras, titles the toolbar with the name, and fills the adapter's
 * list from the static KINDS table. FIRST_KIND picks which rows of KINDS belong to the category,
 * and ICONS[cat] gives every row the same icon. Each row's Category2 carries its KINDS index in
 * its count field. onItemClick reads that index back and passes it on as "cat", together with the
 * kind's name.
 */
package net.elvotro.cooking;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.elvotro.cooking.adapter.SubMainAdapter;
import net.elvotro.cooking.objects.Category2;

/**
 * Lists the kinds of one main category; a kind opens SecondActivity with its recipes.
 */
public class SubMainActivity extends AppCompatActivity implements OnItemClickListener {
    // The kinds by their category number: name and a short description
    static final String[][] KINDS = {
            {"سوپ", "سوپ های گرم و مقوی"}, {"سالاد", "سالادهای ایرانی و فرنگی"}, {"کوکو", "کوکوهای سبزی و سیب زمینی"},
            {"کوفته", "کوفته های خانگی"}, {"دلمه", "دلمه برگ مو و سبزیجات"},
            {"پلو و چلو", "انواع پلو و چلو"}, {"خورشت", "خورشت های ایرانی"}, {"ماکارونی", "ماکارونی و پاستا"},
            {"ژله", "ژله های رنگی و میوه ای"}, {"تیرامیسو", "تیرامیسو و دسرهای لایه ای"}, {"بستنی", "بستنی های خانگی"},
            {"پیتزا", "پیتزاهای خانگی"}, {"ساندویچ", "ساندویچ های سرد و گرم"},
            {"کیک", "کیک های خانگی"}, {"شیرینی سنتی", "شیرینی های سنتی ایرانی"},
            {"نوشیدنی سرد", "شربت ها و آبمیوه ها"}, {"نوشیدنی گرم", "چای و دمنوش ها"}};
    // The first kind of each main category; the kinds of main category i run up to FIRST_KIND[i + 1]
    static final int[] FIRST_KIND = {0, 5, 8, 11, 13, 15, 17};
    /**
     * One icon per main category, six in all, lined up with the six ranges that the seven
     * FIRST_KIND entries mark out.
     */
    static final int[] ICONS = {R.drawable.icon_pishghaza, R.drawable.icon_ghaza, R.drawable.icon_deser_main,
            R.drawable.icon_fastfood, R.drawable.icon_cake, R.drawable.icon_noshidani};

    RecyclerView recycler;
    LinearLayoutManager layoutManager;
    SubMainAdapter adapter;
    Typeface typeface;
    /**
     * onCreate replaces this with the "name" extra, which is null when the Intent has none.
     */
    String title = "";
    ArrayList<Category2> kinds = new ArrayList<>();

    /**
     * Reads typeface and title, so it must run after onCreate has set both; the back arrow behaves
     * like the system back key.
     */
    private void setupToolbar() {
        ImageView backButton = (ImageView) findViewById(R.id.toolbar_back);
        Glide.with(this).load(R.drawable.back).into(backButton);
        TextView textView = (TextView) findViewById(R.id.toolbar_text);
        textView.setTypeface(typeface);
        textView.setText(title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayoutDirection only exists from API 17 on, so older devices keep their default
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setContentView(R.layout.activity_second);
        typeface = Typeface.createFromAsset(getAssets(), "Far_DastNevis.ttf");
        // cat defaults to 0 and must be 0 to 5, because the loop below reads FIRST_KIND[cat + 1]
        // and FIRST_KIND has seven entries.
        int cat = getIntent().getIntExtra("cat", 0);
        title = getIntent().getStringExtra("name");
        setupToolbar();

        recycler = (RecyclerView) findViewById(R.id.s_mRecycler);
        layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        // The adapter keeps this same list object, which is still empty here; the loop below fills
        // it in place.
        adapter = new SubMainAdapter(this, kinds);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // the kind's category number is kept as the count
        for (int kind = FIRST_KIND[cat]; kind < FIRST_KIND[cat + 1]; kind++) {
            Category2 category = new Category2(KINDS[kind][0], KINDS[kind][1], ICONS[cat]);
            category.setCount(kind);
            kinds.add(category);
        }
        // The rows were added after setAdapter, so the RecyclerView only shows them after this
        // notification.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, SecondActivity.class);
        // Sends the KINDS index, not the row position: in category 1, row 0 sends cat 5.
        intent.putExtra("cat", kinds.get(position).getCount());
        intent.putExtra("name", kinds.get(position).getName());
        startActivity(intent);
    }
}
