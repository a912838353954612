/*
 * Lists the foods of one category, chosen by the launching Intent, with the same server-fetched ad
 * banner as the search screen. onCreate reads the category id from the "cat" extra and the title
 * from "name". It then queries the repository once and binds those results to the RecyclerView;
 * nothing here reloads the list afterwards. A tap opens Tozih with the tapped item's post id. The
 * banner reply is ignored once onDestroy has set destroyed.
 */
package net.elvotro.cooking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.elvotro.cooking.adapter.RealmItemAdapter;
import net.elvotro.cooking.model.FoodItem;
import net.elvotro.cooking.objects.FoodRepository;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondActivity extends AppCompatActivity implements OnItemClickListener {
    int categoryId;
    RealmResults<FoodItem> results;
    RealmItemAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    Typeface font;
    /**
     * Replaced in onCreate by the "name" extra, which is null when the Intent lacks it;
     * setupToolbar displays whatever is stored here.
     */
    String  title="";
    FoodRepository foodRepository;
    ImageView bannerView;
    /**
     * Set by onDestroy; the banner callback does nothing once it is true.
     */
    boolean destroyed=false;
    Context context;
    /**
     * The rnd values join five random ints (URL) and two (form body) as decimal text. A reply
     * whose state1 is 1 shows image1 and makes a tap open url1.
     */
    private void loadBanner() {
        Random rand = new Random();
        String url = "http://banner.example/ads.php?rnd=" + rand.nextInt(999999999) + rand.nextInt(999999999) + rand.nextInt(999999999) + rand.nextInt(999999999) + rand.nextInt(999999999);
        Messenger.logDebug("banner url is :" + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Replies can land after onDestroy because of the long retry policy; this check
                // drops them.
                if (!destroyed) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int state = obj.getInt("state1");
                        if (state == 1) {
                            bannerView.setVisibility(View.VISIBLE);
                            String imageUrl = obj.getString("image1");
                            final String url2 = obj.getString("url1");
                            Glide.with(context).load(imageUrl).into(bannerView);
                            bannerView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
                                    startActivity(browserIntent);

                                }
                            });
                        }

                    } catch (JSONException e) {
                        Messenger.logDebug("error in json: " + e);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Messenger.logDebug("error: " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Random rand = new Random();
                params.put("rnd", "" + rand.nextInt(999999999) + rand.nextInt(999999999));
                return params;
            }
        };
        // Allows a 25000 ms first timeout and up to 4 retries, so at most five attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 4, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ((MyApplication) getApplication()).getRequestQueue().add(request);
    }

    private void setupToolbar(){
        ImageView backButton = (ImageView) findViewById(R.id.toolbar_back);
        Glide.with(this).load(R.drawable.back).into(backButton);
        TextView textView = (TextView) findViewById(R.id.toolbar_text);
        textView.setTypeface(font);
        textView.setText(title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, Tozih.class);
        intent.putExtra("item_id" , results.get(position).getPostid());
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces left-to-right layout from API 17 on, where setLayoutDirection exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setContentView(R.layout.activity_second);
        foodRepository=new FoodRepository();
        font= Typeface.createFromAsset(this.getAssets(), "Far_DastNevis.ttf");
        Intent intent = getIntent();
        // -1 is the fallback when the Intent has no "cat" extra, and that value is still passed to
        // findByCategory below.
        categoryId = intent.getIntExtra("cat" , -1);
        Messenger.logDebug("getting foods of catagory number :"+categoryId);
        title = intent.getStringExtra("name");
        // Called only after title is read, because setupToolbar shows it.
        setupToolbar();
        results =foodRepository.findByCategory(categoryId);
        recyclerView = (RecyclerView) findViewById(R.id.s_mRecycler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RealmItemAdapter(this,results);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();

        bannerView =(ImageView)findViewById(R.id.banner1);
       // Assigned before loadBanner so the response callback's Glide call has a context.
       context=this;
        loadBanner();

    }
    @Override
    protected void onDestroy() {
       // Set before super.onDestroy so that later banner replies are skipped.
       destroyed=true;
        super.onDestroy();
    }
}
